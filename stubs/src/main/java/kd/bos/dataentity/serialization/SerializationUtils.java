/* Stand-in for the platform that loads these plug-ins: JSON, through fastjson. */
package kd.bos.dataentity.serialization;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.alibaba.fastjson.JSON;

public class SerializationUtils {
	public static String toJsonString(Object object) {
		return JSON.toJSONString(object);
	}

	public static <T> T fromJsonString(String json, Class<T> type) {
		return JSON.parseObject(json, type);
	}

	/** The object in Base64-encoded JSON. */
	public static Object deSerializeFromBase64(String base64) {
		return JSON.parse(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8));
	}
}

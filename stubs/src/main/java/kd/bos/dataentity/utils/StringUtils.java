/* Stand-in for the platform that loads these plug-ins: string checks. */
package kd.bos.dataentity.utils;

public class StringUtils {
	public static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	public static boolean isNotBlank(String value) {
		return !isBlank(value);
	}
}

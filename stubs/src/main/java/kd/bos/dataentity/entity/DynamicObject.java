/* Stand-in for the platform that loads these plug-ins: one row of an entity, its values by property name. */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.entity.MainEntityType;

public class DynamicObject {
	private final String entity;
	private final Map<String, Object> values = new LinkedHashMap<>();

	public DynamicObject(String entity) {
		this.entity = entity;
	}

	public Object get(String property) {
		return values.get(property);
	}

	public void set(String property, Object value) {
		values.put(property, value);
	}

	public String getString(String property) {
		Object value = values.get(property);
		return value == null ? null : String.valueOf(value);
	}

	public long getLong(String property) {
		Object value = values.get(property);
		return value instanceof Number ? ((Number) value).longValue() : value == null ? 0L : Long.parseLong(value.toString());
	}

	public boolean getBoolean(String property) {
		return Boolean.parseBoolean(String.valueOf(values.get(property)));
	}

	public MainEntityType getDataEntityType() {
		return new MainEntityType(entity, values.keySet());
	}

	/** A copy holding the id and the given properties, or all of them when none is given. */
	public DynamicObject copy(String... properties) {
		DynamicObject copy = new DynamicObject(entity);
		if (properties.length == 0) {
			copy.values.putAll(values);
		}
		for (String property : properties) {
			copy.set(property.trim(), get(property.trim()));
		}
		copy.values.putIfAbsent("id", get("id"));
		return copy;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(values);
	}
}

/* Stand-in for the platform that loads these plug-ins: an entity's property names. */
package kd.bos.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class MainEntityType {
	private final String name;
	private final Map<String, String> properties = new LinkedHashMap<>();

	public MainEntityType(String name, Collection<String> propertyNames) {
		this.name = name;
		propertyNames.forEach(property -> properties.put(property, property));
	}

	public String getName() {
		return name;
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}

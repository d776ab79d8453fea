/* Stand-in for the platform that loads these plug-ins: a filter "property = value". */
package kd.bos.orm.query;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
	private final String property;
	private final String cp;
	private final Object value;

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	/** Whether a row passes the filter; "=" is the one comparison served. */
	public boolean test(DynamicObject row) {
		return "=".equals(cp) && String.valueOf(value).equals(String.valueOf(row.get(property)));
	}

	@Override
	public String toString() {
		return property + " " + cp + " " + value;
	}
}

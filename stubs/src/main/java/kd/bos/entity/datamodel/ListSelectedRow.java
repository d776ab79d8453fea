/* Stand-in for the platform that loads these plug-ins: a row selected in a list. */
package kd.bos.entity.datamodel;

public class ListSelectedRow {
	private Object primaryKeyValue;

	public ListSelectedRow() {
	}

	public ListSelectedRow(Object primaryKeyValue) {
		this.primaryKeyValue = primaryKeyValue;
	}

	public Object getPrimaryKeyValue() {
		return primaryKeyValue;
	}

	public void setPrimaryKeyValue(Object primaryKeyValue) {
		this.primaryKeyValue = primaryKeyValue;
	}
}

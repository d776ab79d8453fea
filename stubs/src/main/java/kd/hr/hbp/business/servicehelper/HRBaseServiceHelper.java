/* Stand-in for the platform that loads these plug-ins: reads one entity's rows from the store. */
package kd.hr.hbp.business.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
	private final String entity;

	public HRBaseServiceHelper(String entity) {
		this.entity = entity;
	}

	/** The row with that pk, holding the id and the comma-separated fields; null when none. */
	public DynamicObject queryOriginalOne(String fields, Object pk) {
		DynamicObject row = DataStore.find(entity, pk);
		return row == null ? null : row.copy(fields.split(","));
	}

	/** The first row that passes the filter, holding the id and the fields (all for ""); null when none. */
	public DynamicObject queryOne(String fields, QFilter filter) {
		List<DynamicObject> rows = DataStore.rows(entity);
		for (DynamicObject row : rows == null ? List.<DynamicObject>of() : rows) {
			if (filter.test(row)) {
				return fields.isEmpty() ? row.copy() : row.copy(fields.split(","));
			}
		}
		return null;
	}
}

/* Stand-in for the platform that loads these plug-ins: an entity's metadata, read off its rows in the store. */
package kd.bos.entity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.DataStore;

public class EntityMetadataCache {
	public static MainEntityType getDataEntityType(String entity) {
		List<DynamicObject> rows = DataStore.rows(entity);
		if (rows == null) {
			throw new KDBizException("实体" + entity + "不存在");
		}
		Set<String> properties = new LinkedHashSet<>();
		rows.forEach(row -> properties.addAll(row.getDataEntityType().getProperties().keySet()));
		return new MainEntityType(entity, properties);
	}
}

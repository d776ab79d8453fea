/* Stand-in for the platform that loads these plug-ins: the one in-memory store of entity rows, filled from the runner's input. */
package kd.bos.orm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;

public final class DataStore {
	private static final Map<String, List<DynamicObject>> ROWS = new HashMap<>();
	private static final AtomicLong IDS = new AtomicLong(1000000);

	/** Replaces the store with the rows of the input: entity -> list of rows. */
	public static synchronized void load(JSONObject rows) {
		ROWS.clear();
		if (rows != null) {
			rows.forEach((entity, list) -> ((List<?>) list).forEach(row -> {
				DynamicObject object = new DynamicObject(entity);
				((JSONObject) row).forEach(object::set);
				add(object);
			}));
		}
	}

	public static synchronized void add(DynamicObject row) {
		ROWS.computeIfAbsent(row.getDataEntityType().getName(), entity -> new ArrayList<>()).add(row);
	}

	/** The rows of an entity, null when the store knows no such entity. */
	public static synchronized List<DynamicObject> rows(String entity) {
		List<DynamicObject> rows = ROWS.get(entity);
		return rows == null ? null : new ArrayList<>(rows);
	}

	public static synchronized DynamicObject find(String entity, Object pk) {
		for (DynamicObject row : ROWS.getOrDefault(entity, List.of())) {
			if (String.valueOf(row.get("id")).equals(String.valueOf(pk))) {
				return row;
			}
		}
		return null;
	}

	/** Writes a copy of the row, giving a new row its id. */
	public static synchronized void save(DynamicObject row) {
		if (row.getLong("id") == 0L) {
			row.set("id", IDS.incrementAndGet());
		}
		String entity = row.getDataEntityType().getName();
		List<DynamicObject> rows = ROWS.get(entity);
		if (rows != null) {
			rows.remove(find(entity, row.get("id")));
		}
		add(row.copy());
	}
}

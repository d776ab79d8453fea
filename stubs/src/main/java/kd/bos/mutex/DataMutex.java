/* Stand-in for the platform that loads these plug-ins: the process's one table of record locks. */
package kd.bos.mutex;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;

public class DataMutex implements Closeable {
	private static final Map<String, Map<String, String>> LOCKS = new ConcurrentHashMap<>();

	/** Frees every lock, for the next run. */
	public static void reset() {
		LOCKS.clear();
	}

	public static DataMutex create() {
		return new DataMutex();
	}

	/** The holder of the record's lock in that group (userid, opkey), null when none holds it. */
	public Map<String, String> getLockInfo(String pkId, String groupId, String entity) {
		Map<String, String> lock = LOCKS.get(entity + "/" + pkId);
		return lock != null && groupId.equals(lock.get("groupid")) ? new HashMap<>(lock) : null;
	}

	/** Takes the record's lock for the current user; false when it is held already. */
	public boolean require(String pkId, String groupId, String entity, String opKey) {
		Map<String, String> lock = new HashMap<>();
		lock.put("userid", String.valueOf(RequestContext.get().getCurrUserId()));
		lock.put("groupid", groupId);
		lock.put("opkey", opKey);
		return LOCKS.putIfAbsent(entity + "/" + pkId, lock) == null;
	}

	/** Frees the record's lock when the current user took it with that operation key. */
	public boolean release(String pkId, String entity, String opKey) {
		Map<String, String> lock = LOCKS.get(entity + "/" + pkId);
		return lock != null && opKey.equals(lock.get("opkey"))
				&& String.valueOf(RequestContext.get().getCurrUserId()).equals(lock.get("userid"))
				&& LOCKS.remove(entity + "/" + pkId, lock);
	}

	@Override
	public void close() throws IOException {
	}
}

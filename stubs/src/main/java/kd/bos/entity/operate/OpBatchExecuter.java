/* Stand-in for the platform that loads these plug-ins: runs an operation on its keys in batches and keeps each task's
 * state by task id. The operation succeeds on the keys the store holds and fails on the others; a
 * row with needconfirm = true asks for an interaction until the interaction option answers
 * sponsor = Yes. A cancelled task stops between batches. */
package kd.bos.entity.operate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.orm.DataStore;

public class OpBatchExecuter implements Runnable {
	private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();

	private final String taskId;
	private final String entity;
	private final String opKey;
	private final List<Object> pkIds;
	private final OperateOption option;
	private final int batchSize;
	private ListSelectedRowCollection listSelectedRows;
	private OperateOption interactionOption;

	private static class Task {
		volatile int progress;
		volatile String tip;
		volatile String result;
		volatile String errorMessage;
		volatile boolean finished;
		volatile boolean completed;
		volatile boolean error;
		volatile boolean interaction;
		volatile boolean cancel;
	}

	public OpBatchExecuter(String taskId, String entity, String opKey, Set<Object> pkIds, OperateOption option,
			int batchSize) {
		this.taskId = taskId;
		this.entity = entity;
		this.opKey = opKey;
		this.pkIds = new ArrayList<>(pkIds);
		this.option = option;
		this.batchSize = batchSize;
		TASKS.putIfAbsent(taskId, new Task());
	}

	public void setListSelectedRows(ListSelectedRowCollection listSelectedRows) {
		this.listSelectedRows = listSelectedRows;
	}

	public void setInteractionOption(OperateOption interactionOption) {
		this.interactionOption = interactionOption;
	}

	@Override
	public void run() {
		Task task = TASKS.get(taskId);
		List<Object> done = new ArrayList<>();
		List<Object> missing = new ArrayList<>();
		boolean answered = interactionOption != null
				&& "Yes".equals(interactionOption.getVariableValue("sponsor", null));
		for (int from = 0; from < pkIds.size() && !task.cancel; from += batchSize) {
			int to = Math.min(from + batchSize, pkIds.size());
			for (Object pkId : pkIds.subList(from, to)) {
				DynamicObject row = DataStore.find(entity, pkId);
				if (row != null && row.getBoolean("needconfirm") && !answered) {
					task.interaction = true;
					task.finished = true;
					return;
				}
				(row == null ? missing : done).add(pkId);
			}
			task.progress = to * 100 / pkIds.size();
			task.tip = opKey + " " + to + "/" + pkIds.size();
		}
		if (!missing.isEmpty()) {
			task.errorMessage = opKey + "失败，数据不存在：" + missing;
			task.error = true;
		} else if (!task.cancel) {
			task.result = JSON.toJSONString(done);
			task.completed = true;
		}
		task.finished = true;
	}

	private static Task task(String taskId) {
		return TASKS.getOrDefault(taskId, new Task());
	}

	public static boolean isCompleted(String taskId) {
		return task(taskId).completed;
	}

	public static boolean isFinished(String taskId) {
		return task(taskId).finished;
	}

	public static boolean isInteraction(String taskId) {
		return task(taskId).interaction;
	}

	public static boolean isError(String taskId) {
		return task(taskId).error;
	}

	public static String getErrorMessage(String taskId) {
		return task(taskId).errorMessage;
	}

	public static int getProgress(String taskId) {
		return task(taskId).progress;
	}

	public static String getProgressTip(String taskId) {
		return task(taskId).tip;
	}

	public static String getOperationResult(String taskId) {
		return task(taskId).result;
	}

	public static void setFinished(String taskId, boolean finished) {
		task(taskId).finished = finished;
	}

	public static void setInteraction(String taskId, boolean interaction) {
		task(taskId).interaction = interaction;
	}

	public static void setCancel(String taskId, boolean cancel) {
		task(taskId).cancel = cancel;
	}

	public static void clearCache(String taskId) {
		TASKS.remove(taskId);
	}
}

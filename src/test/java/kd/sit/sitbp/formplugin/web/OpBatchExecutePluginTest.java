/*
 * Checks the batch-operation list and its execution dialog. A selection above the bill parameter's
 * batch size diverts the operation into a modal dialog. The dialog runs the batches on ticks and
 * hands the result back so the list can complete the operation. Failures and missing rows are
 * reported, and closing waits for the task before it releases locks and refreshes the list.
 */
package kd.sit.sitbp.formplugin.web;

import static kd.sit.sitbp.formplugin.web.HostRun.logged;
import static kd.sit.sitbp.formplugin.web.HostRun.notLogged;
import static kd.sit.sitbp.formplugin.web.HostRun.run;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.bos.orm.DataStore;
import kd.bos.threads.ThreadPools;

class OpBatchExecutePluginTest {

	/**
	 * Sets batch size 2 for sitbp_opdata and seeds rows 11 to 13, with row 13's needconfirm set by
	 * the first %s. User 1 holds an audit lock on row 12. The remaining %s fill in the selection,
	 * the operation variables and any extra actions.
	 */
	private static final String LIST = "{user: 1, rows: {bos_billparameter: [{id: 1, formid: 'sitbp_opdata', opbatchcount: 2}], "
			+ "sitbp_opdata: [{id: 11}, {id: 12}, {id: 13, needconfirm: %s}]}, "
			+ "locks: [{entity: 'sitbp_opdata', pk: '12', opkey: 'audit', user: 1}], "
			+ "form: {formId: 'sitbp_batchoplist'}, actions: ['select %s', 'op audit %s'%s]}";
	private static final String DIVERTED = "[sitbp_batchoplist] operation audit cancelled";

	private static List<String> list(String selection, String variables, String actions) throws Exception {
		return run(String.format(LIST, false, selection, variables, actions));
	}

	@Test
	void aSelectionLargerThanTheBatchSizeOpensTheDialog() throws Exception {
		// Four picks with one repeat make three distinct keys, above the size of 2. Audit is
		// cancelled, and the dialog gets keys 13, 11 and 12 in first-seen order.
		List<String> log = list("13 11 11 12", "", "");
		logged(log, "[sitbp_batchoplist] showForm sitbp_defaultbatchexecute Modal {", "\"pkids\":[13,11,12]",
				"\"listselectedrows\":\"[{\\\"primaryKeyValue\\\":13},{\\\"primaryKeyValue\\\":11},",
				"\"operateoption\":{}", "\"permissionentityid\":\"sitbp_opdata\"", "\"beginOpBatch\":true",
				"\"entitynumber\":\"sitbp_opdata\"", "\"batchsize\":2", "\"opkey\":\"audit\"",
				"[sitbp_defaultbatchexecute] opened", DIVERTED);
		// A batch size variable of 1 diverts as well, and OpBatchExecuteMeta names the dialog
		// form, here sitbp_otherbatch.
		logged(list("11 12", "batchop_batchsize=1 OpBatchExecuteMeta=sitbp_otherbatch", ""),
				"showForm sitbp_otherbatch Modal", DIVERTED);
		// Two rows at size 2, size 0, or an already completed batch each run audit directly.
		for (String[] ranAsItIs : new String[][] {{"11 12", ""}, {"11 12 13", "batchop_batchsize=0"},
				{"11 12 13", "batchop_completed=true"}}) {
			log = list(ranAsItIs[0], ranAsItIs[1], "");
			logged(log, "[sitbp_batchoplist] operation audit {");
			notLogged(log, "showForm", "cancelled");
		}
		// Selecting 100 keys where only row 11 exists and no bill parameter is seeded makes audit
		// fail.
		String hundred = IntStream.rangeClosed(1, 100).mapToObj(String::valueOf).collect(Collectors.joining(" "));
		log = run("{rows: {sitbp_opdata: [{id: 11}]}, form: {formId: 'sitbp_batchoplist'}, actions: ['select "
				+ hundred + "', 'op audit']}");
		logged(log, "[sitbp_batchoplist] operation audit {} failed");
	}

	@Test
	void theDialogRunsTheBatchesAndTheParentCompletesTheOperation() throws Exception {
		// The dialog starts the progress bar and shows the batch tip. It has no task ID before the
		// first tick and one after. Once done, the list completes audit with all three keys, then
		// the dialog closes and stops the bar.
		List<String> log = list("11 12 13", "", ", 'cache taskid', 'tick', 'cache taskid', 'tick'");
		logged(log, "[sitbp_defaultbatchexecute] progressbarap start",
				"[sitbp_defaultbatchexecute] lblprogress text: 正在批量执行，请稍候……",
				"[sitbp_defaultbatchexecute] cache taskid null", "[sitbp_defaultbatchexecute] cache taskid id",
				"[sitbp_batchoplist] operation audit {batchop_completed=true, batchop_result=[11,12,13], "
						+ "permissionentityid=sitbp_opdata} succeeded",
				"[sitbp_defaultbatchexecute] sendFormAction page1", "[sitbp_defaultbatchexecute] closed",
				"[sitbp_defaultbatchexecute] progressbarap stop");
		// With needconfirm on row 13 it takes three ticks, and all three keys still come back.
		log = run(String.format(LIST, true, "11 12 13", "", ", 'tick', 'tick', 'tick'"));
		logged(log, "batchop_result=[11,12,13]", "[sitbp_defaultbatchexecute] closed");
		// Missing row 14 is reported as an audit error, and no completed audit reaches the list.
		log = list("11 12 14", "", ", 'tick', 'tick'");
		logged(log, "[sitbp_batchoplist] error message: audit失败，数据不存在：[14]",
				"[sitbp_defaultbatchexecute] sendFormAction page1", "[sitbp_defaultbatchexecute] closed");
		notLogged(log, "batchop_completed");
		// Opened on its own, without batch parameters, the dialog cancels its opening.
		logged(run("{form: {formId: 'sitbp_defaultbatchexecute'}}"), "[sitbp_defaultbatchexecute] open cancelled");
	}

	@Test
	void aRunningTaskShowsItsProgress() throws Exception {
		list("11 12 13", "", "");
		FormView dialog = FormView.VIEWS.get("page2");
		// Both ticks run while this thread holds the DataStore class monitor, and the dialog is
		// expected to show progress 0. awaitIdle waits for the thread pool before the log is read.
		synchronized (DataStore.class) {
			dialog.tick();
			dialog.tick();
		}
		ThreadPools.awaitIdle();
		logged(FormView.LOG, "[sitbp_defaultbatchexecute] progressbarap progress 0");
	}

	@Test
	void closingWaitsForTheTaskThenReleasesTheLocksAndRefreshesTheParent() throws Exception {
		String mutex = "NeedReleaseMutex=true MutexEntityNumber=sitbp_opdata MutexEntityPKIds=";
		// Closing while the task runs is refused, and row 12 stays locked by user 1. After the
		// ticks, the list refreshes and the lock reads null.
		List<String> log = list("11 12 13", mutex + "WzEyLDEzXQ==",
				", 'close', 'lock sitbp_opdata 12 audit', 'tick', 'tick', 'lock sitbp_opdata 12 audit'");
		logged(log, "[sitbp_defaultbatchexecute] close refused", "lock sitbp_opdata/12 {userid=1",
				"[sitbp_batchoplist] operation refresh {} succeeded", "[sitbp_batchoplist] lock sitbp_opdata/12 null");
		// A MutexEntityPKIds of %%% leads to a business error about releasing the lock.
		log = list("11 12 13", mutex + "%%%", ", 'tick', 'tick'");
		logged(log, "business error: 释放锁异常：");
	}
}

/*
 * Checks the history block base-data edit page embedded in a host panel. It covers which toolbar
 * items show for each status, how a new record takes its customer key, and how edit and
 * modify-after-audit check the master record and the modify lock. It also covers how save, cancel
 * and close return to view and release the lock.
 */
package kd.sit.sitbp.formplugin.web;

import static kd.sit.sitbp.formplugin.web.HostRun.logged;
import static kd.sit.sitbp.formplugin.web.HostRun.notLogged;
import static kd.sit.sitbp.formplugin.web.HostRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.form.FormView;
import kd.sit.sitbp.formplugin.web.newhismodel.SITNewHisBlockBaseDataCommEdit;

class NewHisBlockBaseDataCommEditTest {

	private static final String FORM = "[sitbp_hisblockbasedata] ";
	/**
	 * Matching is by substring, so BEFORE_AUDIT and VIEW_ONLY also match lines that begin with
	 * advbar_modifyafteraudit.
	 */
	private static final String BEFORE_AUDIT = FORM + "visible true: advbar_modify";
	private static final String VIEW_ONLY = FORM + "visible false: advbar_modify";
	private static final String AFTER_AUDIT = FORM + "visible true: advbar_modifyafteraudit, advbar_viewhis";
	private static final String WITH_HIS = FORM + "visible true: advbar_viewhis";
	private static final String NO_HIS = FORM + "visible false: advbar_viewhis";

	/** The panel on row 21 (status, datastatus, current version), in the embedding page, then the actions. */
	private static List<String> panel(String row, String form, String params, String actions) throws Exception {
		// row holds three comma-separated values: status, datastatus and iscurrentversion. For
		// example, "C,-2,true" gives status C, datastatus -2 and iscurrentversion true. Users 1
		// and 2 are seeded for the lock tips, and hsi_file row 7 in status C serves as the master.
		String[] values = row.split(",");
		return run("{user: 1, rows: {bos_user: [{id: 1, name: '张三'}, {id: 2, name: '李四'}], hsi_file: [{id: 7, status: 'C'}], "
				+ form + ": [{id: 21, boid: 21, status: '" + values[0] + "', datastatus: '" + values[1]
				+ "', iscurrentversion: " + values[2] + "}]}, parent: {formId: 'sitbp_embedhost'}, form: {formId: '" + form
				+ "', pkId: 21, status: 'VIEW', customParams: {embedform_panel: 'embedpanel', " + params + "}}, actions: ["
				+ actions + "]}");
	}

	private static List<String> panel(String row, String params, String actions) throws Exception {
		return panel(row, "sitbp_hisblockbasedata", params, actions);
	}

	@Test
	void theToolbarFollowsTheStatus() throws Exception {
		// Status A shows modify. B is view only without history. C shows the after-audit items. D
		// is view only with history.
		logged(panel("A,1,true", "", ""), BEFORE_AUDIT);
		List<String> log = panel("B,1,true", "", "");
		logged(log, VIEW_ONLY, NO_HIS);
		notLogged(log, WITH_HIS);
		logged(panel("C,1,true", "", ""), AFTER_AUDIT);
		logged(panel("D,1,true", "", ""), VIEW_ONLY, WITH_HIS);
		// With iscurrentversion false, the log holds both a visible and a hidden history line.
		logged(panel("X,1,false", "", ""), WITH_HIS, NO_HIS);
		// A status param of C turns row status A into the after-audit toolbar.
		logged(panel("A,1,true", "status: 'C'", ""), AFTER_AUDIT);
		// With isFollowSelfStatus, status C still gives the before-audit toolbar of row status A,
		// while status E gives view only with history.
		logged(panel("A,1,true", "status: 'C', isFollowSelfStatus: 'true'", ""), BEFORE_AUDIT);
		logged(panel("A,1,true", "status: 'E', isFollowSelfStatus: 'true'", ""), VIEW_ONLY, WITH_HIS);
		// isOnlyView hides history even at status C. A history page with datastatus -2 hides it
		// too.
		logged(panel("C,1,true", "isOnlyView: 'true'", ""), NO_HIS);
		logged(panel("C,-2,true", "ishispage: true", ""), NO_HIS);
		// ismodify, and a new record, log neither modify visibility nor a bill status.
		notLogged(panel("A,1,true", "ismodify: true", ""), "advbar_modify", "bill status");
		notLogged(run("{form: {formId: 'sitbp_hisblockbasedata', status: 'ADDNEW'}}"), "advbar_modify", "bill status");
	}

	@Test
	void aNewRecordTakesTheCustomerKey() throws Exception {
		// A new record gets customerKeyValue in the field named by customerKeyProp, here taxfile
		// set to 9, with id 0.
		logged(run("{form: {formId: 'sitbp_hisblockbasedata', status: 'ADDNEW', customParams: {customerKeyProp: 'taxfile', "
				+ "customerKeyValue: 9}}, actions: ['record']}"), FORM + "record {\"id\":0,\"taxfile\":9}");
	}

	@Test
	void editAndModifyAfterAuditCheckTheMasterAndTheLock() throws Exception {
		String master = "mainStatus: 'C', mainEntityNumber: 'hsi_file', mainDataId: %s";
		// In both cases the master check fails. Master row 8 does not exist, and row 7 is given
		// together with mainStatus A while it holds C. Each time the host shows a refresh error
		// and the edit is cancelled.
		for (String gone : new String[] {"8", "'7', mainStatus: 'A'"}) {
			List<String> log = panel("A,1,true", String.format(master, gone), "'op edit'");
			logged(log, "[sitbp_embedhost] error: 数据状态已更新，请刷新后再试。", FORM + "sendFormAction page1",
					FORM + "operation edit cancelled");
		}
		// User 2's edit takes the modify lock on record 21. User 1 is then told by tip that user 2
		// is editing, and user 2's modify-after-audit is cancelled. User 1 cancelling leaves user
		// 2's lock in place.
		List<String> log = panel("A,1,true", String.format(master, 7), "'user 2', 'op edit', 'user 1', 'op edit', "
				+ "'lock sitbp_hisblockbasedata 21 modify', 'user 2', 'op modifyafteraudit', 'user 1', 'item advbar_cancel', "
				+ "'lock sitbp_hisblockbasedata 21 modify'");
		logged(log, FORM + "status EDIT", FORM + "visible true: advbar_save, advbar_cancel",
				"lock sitbp_hisblockbasedata/21 {userid=2, opkey=modify",
				FORM + "tip: 李四正在编辑该记录，当前无法进行修改。", FORM + "operation modifyafteraudit cancelled");
		notLogged(log, "lock sitbp_hisblockbasedata/21 null");
		// From status C, modify-after-audit shows its save and cancel items, the log holds status
		// A, and the params mark the page as a history page.
		log = panel("C,1,true", "", "'op modifyafteraudit', 'record', 'params', 'item advbar_cancelafteraudit'");
		logged(log, FORM + "visible true: advbar_saveafteraudit, advbar_cancelafteraudit", "\"status\":\"A\"",
				FORM + "params {\"ishispage\":true");
	}

	@Test
	void aSaveReturnsToViewAndReleasesTheLock() throws Exception {
		// The save carries status C from the params, returns to view, refreshes and frees the
		// lock. No tip appears, so the second edit finds no lock left behind.
		List<String> log = panel("A,1,true", "status: 'C', isFollowSelfStatus: 'true'",
				"'op edit', 'op save', 'lock sitbp_hisblockbasedata 21 modify', 'op edit'");
		logged(log, FORM + "operation save {pageId=page2, status=C} succeeded", FORM + "status VIEW",
				FORM + "bill status VIEW", FORM + "operation refresh", "lock sitbp_hisblockbasedata/21 null");
		notLogged(log, "tip:");
		// Saving after audit reports success, reopens record 21 in view in the host and frees the
		// lock.
		log = panel("C,1,true", "", "'op modifyafteraudit', 'op saveafteraudit', 'lock sitbp_hisblockbasedata 21 modify'");
		logged(log, FORM + "success: 保存成功", "[sitbp_embedhost] showForm sitbp_hisblockbasedata VIEW {", "pk 21",
				FORM + "sendFormAction page1", "lock sitbp_hisblockbasedata/21 null");
		// On hcsi_sinsurfile the success message is logged by the host.
		logged(panel("C,1,true", "hcsi_sinsurfile", "", "'op modifyafteraudit', 'op saveafteraudit'"),
				"[sitbp_embedhost] success: 保存成功");
		// isChangeViewStatusToView=false leaves the host with a single showForm line.
		log = panel("C,1,true", "", "'op modifyafteraudit', 'op saveafteraudit isChangeViewStatusToView=false'");
		assertEquals(1, log.stream().filter(line -> line.startsWith("[sitbp_embedhost] showForm")).count());
	}

	@Test
	void aCancelReloadsTheRecordOrTheEmbeddingPanel() throws Exception {
		// Cancelling an edit returns to view, refreshes and frees the lock.
		List<String> log = panel("A,1,true", "", "'op edit', 'item advbar_cancel', 'lock sitbp_hisblockbasedata 21 modify'");
		logged(log, FORM + "status VIEW", FORM + "operation refresh", "lock sitbp_hisblockbasedata/21 null");
		// A new record has nothing to reload, so cancel runs donothing_cancelmodify and the host
		// reopens its embed panel.
		log = run("{parent: {formId: 'sitbp_embedhost'}, form: {formId: 'sitbp_hisblockbasedata', status: 'ADDNEW', "
				+ "customParams: {embedform_panel: 'embedpanel'}}, actions: ['item advbar_cancel']}");
		logged(log, FORM + "operation donothing_cancelmodify", "[sitbp_embedhost] embedpanel showForm",
				FORM + "sendFormAction page1");

		panel("A,1,true", "", "'op edit'");
		FormView view = FormView.VIEWS.get("page2");
		// With the changed-confirm flag in the page cache, cancel stays in edit.
		view.getPageCache().put(SITNewHisBlockBaseDataCommEdit.PROPERTY_CHANGED_CONFIRM, "1");
		view.itemClick("advbar_cancel");
		notLogged(FormView.LOG, FORM + "status VIEW");
		view.getPageCache().remove(SITNewHisBlockBaseDataCommEdit.PROPERTY_CHANGED_CONFIRM);
		SITNewHisBlockBaseDataCommEdit plugin = new SITNewHisBlockBaseDataCommEdit();
		plugin.setView(view);
		SITNewHisBlockBaseDataCommEdit.showChangeForm(view, plugin, "修改");
		// Answering Cancel to the continue_close confirm also stays in edit. Answering Yes returns
		// to view and refreshes.
		view.answer("continue_close", MessageBoxResult.Cancel);
		notLogged(FormView.LOG, FORM + "status VIEW");
		logged(FormView.LOG, FORM + "confirm continue_close OKCancel: 检测到您有更改内容，是否不保存直接取消？\\r\\n若不保存，将丢失这些更改。 "
				+ "buttons {2=返回编辑, 6=直接取消}");
		SITNewHisBlockBaseDataCommEdit.showChangeForm(view, plugin, "修改");
		view.answer("continue_close", MessageBoxResult.Yes);
		logged(FormView.LOG, FORM + "status VIEW", FORM + "operation refresh");
	}

	@Test
	void closingThePageFreesItsLock() throws Exception {
		// Closing the page frees its lock.
		logged(panel("A,1,true", "", "'op edit', 'close', 'lock sitbp_hisblockbasedata 21 modify'"),
				FORM + "closed", "lock sitbp_hisblockbasedata/21 null");
	}
}

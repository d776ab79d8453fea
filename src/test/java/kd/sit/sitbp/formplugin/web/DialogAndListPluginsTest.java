/*
 * Runs dialog and list forms through the runner and checks the log lines it collects. The forms
 * covered are the operation result dialog, the F7 that may return nothing, the history base-data
 * list, the inherited check-right app lookup and the page frame home's main status. Each run takes
 * a JSON input that names the form, its parameters, seeded rows and the actions to perform.
 */
package kd.sit.sitbp.formplugin.web;

import static kd.sit.sitbp.formplugin.web.HostRun.logged;
import static kd.sit.sitbp.formplugin.web.HostRun.notLogged;
import static kd.sit.sitbp.formplugin.web.HostRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.form.IFormView;
import kd.bos.mvc.form.FormView;

class DialogAndListPluginsTest {

	/**
	 * Opens the form under a sitbp_embedhost parent, which the dialogs return their data to.
	 */
	private static final String PARENT = "parent: {formId: 'sitbp_embedhost'}, ";

	@Test
	void operationResultShowsTitleAndMessageAndReturnsTrueOnConfirm() throws Exception {
		// With a title, a message and hasMore true, every text shows and nothing is hidden. The
		// confirm button returns true, then the dialog closes.
		List<String> log = run("{" + PARENT + "form: {formId: 'sitbp_operationresult', customParams: "
				+ "{title: '审核结果', errorMsg: '2条失败', hasMore: true}}, actions: ['click buttonap']}");
		logged(log, "[sitbp_operationresult] ftitle text: 审核结果", "[sitbp_operationresult] fcontent content: 2条失败",
				"[sitbp_operationresult] returnDataToParent true", "[sitbp_operationresult] closed");
		notLogged(log, "visible false");
	}

	@Test
	void operationResultHidesEmptyTitleAndMoreAndReturnsFalseOnMore() throws Exception {
		// Without a title, the title line is hidden. hasMore given as the string 'true' still
		// leaves btnmore hidden, and clicking more returns false.
		List<String> log = run("{" + PARENT + "form: {formId: 'sitbp_operationresult', customParams: "
				+ "{errorMsg: '失败', hasMore: 'true'}}, actions: ['click btnmore']}");
		logged(log, "[sitbp_operationresult] visible false: flexline", "[sitbp_operationresult] visible false: btnmore",
				"[sitbp_operationresult] returnDataToParent false", "[sitbp_operationresult] closed");
	}

	@Test
	void allowNullF7ReturnsSelectionOrEmpty() throws Exception {
		String f7 = "{" + PARENT + "form: {formId: 'sitbp_allownullf7'}, actions: [";
		// With row 5 selected, OK returns a one-element list of its primary key. With nothing
		// selected, OK returns an empty list. Both cases close the form.
		logged(run(f7 + "'select 5', 'click btnok']}"),
				"[sitbp_allownullf7] returnDataToParent [{\"primaryKeyValue\":5}]", "[sitbp_allownullf7] closed");
		logged(run(f7 + "'click btnok']}"), "[sitbp_allownullf7] returnDataToParent []", "[sitbp_allownullf7] closed");
	}

	@Test
	void hisBaseDataListHidesInsertAndCompare() throws Exception {
		List<String> log = run("{form: {formId: 'sitbp_hisbasedatalist'}}");
		// The exact log shows the list opening and then hiding only the insert and version-compare
		// buttons, in that order.
		assertEquals(List.of("[sitbp_hisbasedatalist] opened as page1 (list)",
				"[sitbp_hisbasedatalist] visible false: insertdatabtn",
				"[sitbp_hisbasedatalist] visible false: versionchangecomparebtn"), log);
	}

	@Test
	void checkRightAppIdIsTheShowParameterOrTheDefault() throws Exception {
		// The show parameter's checkRightAppId is used over the default, and once it is set to
		// null the default is used.
		run("{form: {formId: 'sitbp_adminorgpermlist', checkRightAppId: 'hsit'}}");
		IFormView list = FormView.VIEWS.get("page1");
		SITAdminOrgPermList plugin = new SITAdminOrgPermList();
		plugin.setView(list);
		assertEquals("hsit", plugin.getCheckRightAppId("hsbs"));
		list.getFormShowParameter().setCheckRightAppId(null);
		assertEquals("hsbs", plugin.getCheckRightAppId("hsbs"));
		// The bill, base-data edit and form plugin bases also fall back to the default, since all
		// of them share the one view whose parameter is now null.
		SITCoreBaseBillPlugin bill = new SITCoreBaseBillPlugin() {
		};
		SITDataBaseEdit edit = new SITDataBaseEdit() {
		};
		SITBaseFormPlugin form = new SITBaseFormPlugin() {
		};
		bill.setView(list);
		edit.setView(list);
		form.setView(list);
		assertEquals("hsbs", bill.getCheckRightAppId("hsbs"));
		assertEquals("hsbs", edit.getCheckRightAppId("hsbs"));
		assertEquals("hsbs", form.getCheckRightAppId("hsbs"));
	}

	@Test
	void pageFrameHomeTakesTheMainRowStatus() throws Exception {
		// Seeds hsi_file row 7 in status C. The params action logs the form's custom params.
		String rows = "{rows: {hsi_file: [{id: 7, status: 'C'}]}, actions: ['params'], form: {formId: ";
		// On the page frame home, the matching main row replaces the given mainStatus A with the
		// row's C.
		logged(run(rows + "'sitbp_pageframehome', customParams: {mainEntityNumber: 'hsi_file', mainDataId: '7', "
				+ "mainStatus: 'A'}}}"),
				"[sitbp_pageframehome] params {\"mainDataId\":\"7\",\"mainStatus\":\"C\",\"mainEntityNumber\":\"hsi_file\"}");
		// Another form keeps its params as given, with no mainStatus added.
		logged(run(rows + "'hcsi_filebase', customParams: {mainEntityNumber: 'hsi_file', mainDataId: 7}}}"),
				"[hcsi_filebase] params {\"mainDataId\":7,\"mainEntityNumber\":\"hsi_file\"}");
		// Without mainEntityNumber the params stay as given.
		logged(run(rows + "'sitbp_pageframehome', customParams: {mainDataId: 7}}}"),
				"[sitbp_pageframehome] params {\"mainDataId\":7}");
		// Row 8 does not exist, so the given status A stays.
		logged(run(rows + "'sitbp_pageframehome', customParams: {mainEntityNumber: 'hsi_file', mainDataId: 8, "
				+ "mainStatus: 'A'}}}"),
				"[sitbp_pageframehome] params {\"mainDataId\":8,\"mainStatus\":\"A\",\"mainEntityNumber\":\"hsi_file\"}");
	}
}

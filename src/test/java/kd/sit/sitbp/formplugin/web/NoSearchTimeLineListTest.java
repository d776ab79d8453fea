/*
 * Checks the list without a time line. Its addnew button is hidden for parent data status B or E.
 * addnew opens the bill form only for a user granted the item, in a container or a modal depending
 * on showtype.
 */
package kd.sit.sitbp.formplugin.web;

import static kd.sit.sitbp.formplugin.web.HostRun.logged;
import static kd.sit.sitbp.formplugin.web.HostRun.notLogged;
import static kd.sit.sitbp.formplugin.web.HostRun.run;

import java.util.List;

import org.junit.jupiter.api.Test;

class NoSearchTimeLineListTest {

	/**
	 * User 1 holds the grant on hsit_taxfile in app 2XYZ, which is also the checkRightAppId. The
	 * first %s is showtype and the second is the actions.
	 */
	private static final String INPUT = "{user: 1, rows: {bos_devportal_bizapp: [{id: '2XYZ', number: 'hsit'}]}, "
			+ "grants: [{user: 1, app: '2XYZ', form: 'hsit_taxfile', item: '47156aff000000ac'}], "
			+ "form: {formId: 'sitbp_notimelinelist', formName: '个税档案', billFormId: 'hsit_taxfile', "
			+ "checkRightAppId: '2XYZ', customParams: {parentdatastatus: 'A', showtype: %s}}, actions: [%s]}";

	@Test
	void addnewIsHiddenForParentStatusBOrE() throws Exception {
		String list = "{form: {formId: 'sitbp_notimelinelist', billFormId: 'hsit_taxfile', customParams: %s}}";
		logged(run(String.format(list, "{parentdatastatus: 'B'}")), "[sitbp_notimelinelist] visible false: addnew");
		logged(run(String.format(list, "{parentdatastatus: 'E'}")), "[sitbp_notimelinelist] visible false: addnew");
		// Status A, no status, and a numeric 5 hide nothing.
		for (String params : new String[] {"{parentdatastatus: 'A'}", "{}", "{parentdatastatus: 5}"}) {
			notLogged(run(String.format(list, params)), "visible");
		}
	}

	@Test
	void addnewOpensTheBillFormOnlyWithTheRight() throws Exception {
		// showtype 2 opens the form in the container and passes the params on.
		List<String> log = run(String.format(INPUT, 2, "'item addnew'"));
		logged(log, "[sitbp_notimelinelist] showForm hsit_taxfile InContainer {\"parentdatastatus\":\"A\",\"showtype\":2}",
				"[hsit_taxfile] opened as page2 (form)");
		// showtype 99 opens the form as a modal instead.
		logged(run(String.format(INPUT, 99, "'item addnew'")),
				"[sitbp_notimelinelist] showForm hsit_taxfile Modal {\"parentdatastatus\":\"A\",\"showtype\":99}");
		// User 3 has no grant, so a tip names the form and nothing opens.
		log = run(String.format(INPUT, 2, "'user 3', 'item addnew'"));
		logged(log, "[sitbp_notimelinelist] tip: 当前用户不具有个税档案的新增权限，请联系管理员。");
		notLogged(log, "showForm");
	}
}

/*
 * Checks the tax file relate page. Its side bar is built from siderentry, and the current entry
 * and the top page open on load. Clicking an entry opens its page in the main panel according to
 * its page type, after a permission check.
 */
package kd.sit.sitbp.formplugin.web;

import static kd.sit.sitbp.formplugin.web.HostRun.logged;
import static kd.sit.sitbp.formplugin.web.HostRun.notLogged;
import static kd.sit.sitbp.formplugin.web.HostRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.bos.form.container.Container;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;

class TaxFileRelatePagePluginTest {

	/**
	 * Seven side entries, each given as number, pagetype and page. Each entry's zh_CN name is its
	 * number followed by 页.
	 */
	private static final String SIDER = "[" + Stream.of("base,1,hsit_base", "his,2,hsit_hissideview",
			"tax,2,hsit_taxhis", "dy,3,hsit_dy", "other,4,hsit_base", "nogrant,3,hsit_nogrant", "nolist,2,hsit_nolist")
			.map(entry -> entry.split(",")).map(entry -> String.format("{\"number\":\"%s\",\"name\":{\"zh_CN\":\"%s页\"},"
					+ "\"page\":\"%s\",\"pagetype\":\"%s\"}", entry[0], entry[0], entry[2], entry[1]))
			.collect(Collectors.joining(",")) + "]";
	/**
	 * User 1 is granted every page except hsit_nogrant.
	 */
	private static final String GRANTS = Stream.of("hsit_base", "hsit_hissideview", "hsit_taxhis", "hsit_dy", "hsit_nolist")
			.map(page -> "{user: 1, app: '2XYZ', form: '" + page + "', item: '2A5WA/Z4YAET'}").collect(Collectors.joining(","));

	/**
	 * Each click first focuses the relate page and then clicks the label. checkRightAppId hsit
	 * maps to app ID 2XYZ through bos_devportal_bizapp.
	 */
	private static List<String> open(String parentParams, String... clicks) throws Exception {
		return run("{user: 1, rows: {bos_devportal_bizapp: [{id: '2XYZ', number: 'hsit'}], hsit_hissideview: [{id: 5, boid: 3}], "
				+ "hsit_taxhis: [{id: 6, taxfile: 9}]}, grants: [" + GRANTS + "], parent: {formId: 'sitbp_embedhost', "
				+ "customParams: " + parentParams + "}, form: {formId: 'sitbp_taxfilerelatepage', checkRightAppId: 'hsit', "
				+ "customParams: {siderentry: '" + SIDER + "', currentRelatePage: 'base', taxfileid: 1234567890123, "
				+ "toppage: '[{\"page\":\"hsit_top\",\"name\":{\"zh_CN\":\"档案头\"}}]'}}, actions: ["
				+ Stream.of(clicks).map(click -> "'focus sitbp_taxfilerelatepage', 'click " + click + "'")
						.collect(Collectors.joining(", ")) + "]}");
	}

	@Test
	void theSideBarListsTheEntriesAndOpensTheCurrentAndTopPages() throws Exception {
		List<String> log = open("{}");
		// On load there are seven labels, and entry base opens as a new record. base is selected
		// and the others unselected. The top page opens in baseinfopanel, with its page ID kept in
		// the pageids cache.
		logged(log, "[sitbp_taxfilerelatepage] custom control metas [{\"id\":\"flexpanelrelateinfo\",\"items\":[{\"id\":\"base\","
				+ "\"text\":\"base页\",\"type\":\"Label\"},{\"id\":\"his\",\"text\":\"his页\",\"type\":\"Label\"},",
				"[sitbp_taxfilerelatepage] showForm hsit_base InContainer in mainpagepanel ADDNEW {",
				"\"pageName\":{\"zh_CN\":\"base页\"}", "pk null bill ADDNEW", "[hsit_base] opened as page3 (base)",
				"[sitbp_taxfilerelatepage] base style selected", "[sitbp_taxfilerelatepage] his style unselected",
				"[sitbp_taxfilerelatepage] showForm hsit_top \"档案头\" InContainer in baseinfopanel {}");
		FormView page = FormView.VIEWS.get("page2");
		assertEquals("{\"hsit_top\":\"page4\"}", page.getPageCache().get("pageids"));
		Container panel = page.getControl("flexpanelrelateinfo");
		assertEquals(7, panel.getItems().size());
		assertEquals("nolist页", ((Label) panel.getItems().get(6)).getText());
	}

	@Test
	void aClickedEntryOpensItsPageByType() throws Exception {
		// his takes boid 3 from the parent's relateFileIds and filters to non-current versions.
		// tax has no such ID and filters by the tax file ID. dy, of type 3, opens without hisPage.
		// nogrant gets a no-permission error, and nolist fails to open its list.
		List<String> log = open("{relateFileIds: {hsit_his: 3}}", "his", "tax", "dy", "other", "nogrant", "nolist");
		logged(log, "[sitbp_taxfilerelatepage] his style selected",
				"[sitbp_taxfilerelatepage] showForm hsit_hissideview InContainer in mainpagepanel {",
				"\"boid\":\"3\"", "\"type\":\"list\"", "\"hisPage\":\"versionlist\"", "\"pageName\":{\"zh_CN\":\"his页\"}",
				"filters [boid = 3, iscurrentversion = 0]", "[hsit_hissideview] opened",
				"filters [taxfile.boid = 1234567890123, iscurrentversion = 0]", "\"boid\":\"null\"",
				"[sitbp_taxfilerelatepage] showForm hsit_dy InContainer in mainpagepanel {",
				"[sitbp_taxfilerelatepage] error: 无查询历史版本信息权限，请联系管理员。",
				"[sitbp_taxfilerelatepage] business error: 打开列表异常：");
		// Entry other also points at hsit_base, yet hsit_base is shown only once.
		assertEquals(1, log.stream().filter(line -> line.contains("showForm hsit_base")).count());
		assertEquals(0, log.stream().filter(line -> line.contains("showForm hsit_dy") && line.contains("hisPage")).count());
		notLogged(log, "hsit_nogrant] opened", "hsit_nolist] opened");
		// Without relateFileIds, the his page does not open.
		notLogged(open("{}", "his"), "hsit_hissideview] opened");
	}
}

/* Stand-in for the platform that loads these plug-ins: the history pages. */
package kd.hr.hbp.common.constants.history;

public enum HisPageEnum {
	VERSION_LIST_PAGE("versionlist");

	private final String page;

	HisPageEnum(String page) {
		this.page = page;
	}

	public String getPage() {
		return page;
	}
}

/*
 * History basic-data list that hides insertdatabtn before the list columns are built. After the
 * base data binding runs, it also hides versionchangecomparebtn.
 */
package kd.sit.sitbp.formplugin.web;

import java.util.EventObject;

import kd.bos.form.events.BeforeCreateListColumnsArgs;

public final class SITHisBaseDataList extends SITDataBaseList {
	@Override
	public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
		this.getView().setVisible(false, new String[]{"insertdatabtn"});
	}

	@Override
	public void afterBindData(EventObject event) {
		super.afterBindData(event);
		this.getView().setVisible(false, new String[]{"versionchangecomparebtn"});
	}
}

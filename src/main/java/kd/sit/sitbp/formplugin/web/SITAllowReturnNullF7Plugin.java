/*
 * F7 list whose OK button hands the current selected-row collection to the parent view and closes.
 * The collection is returned as is, with no check that any row is selected, so the parent can
 * receive an empty selection.
 */
package kd.sit.sitbp.formplugin.web;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;
import kd.bos.list.IListView;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @description 允许返回空的F7弹出界面
 */
public final class SITAllowReturnNullF7Plugin extends SITBaseFormPlugin {

	@Override
	public void registerListener(EventObject event) {
		this.addClickListeners("btnok");
	}

	@Override
	public void click(EventObject evt) {
		String key = ((Control) evt.getSource()).getKey();
		if (HRStringUtils.equals(key, "btnok")) {
			IListView view = (IListView) this.getView();
			ListSelectedRowCollection selectedRows = view.getSelectedRows();
			this.getView().returnDataToParent(selectedRows);
			this.getView().close();
		}
	}
}

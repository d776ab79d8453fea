/*
 * List plugin that controls the addnew toolbar item. beforeBindData hides addnew when the
 * parentdatastatus custom parameter is B or E. A click on addnew first checks the current user's
 * permission on the list's bill form, then opens that form. The new form reuses this list's custom
 * parameters and its showtype, falling back to a modal window.
 */
package kd.sit.sitbp.formplugin.web;

import java.text.MessageFormat;
import java.util.EventObject;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbp.business.appnum.AppHelper;
import kd.sit.sitbp.business.servicehelper.SITPermissionServiceHelper;

/**
 * @ClassName: SITNoSearchTimeLineList
 * @description: 无搜索条件的列表，打开此列表的同时，打开对应的时间轴面板desc
 */
public final class SITNoSearchTimeLineList extends AbstractListPlugin {
	@Override
	public void registerListener(EventObject eventObject) {
		super.registerListener(eventObject);
		this.addItemClickListeners(new String[]{"advcontoolbarap"});
	}

	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		// 当前视图的父单据状态是B或E时，隐藏新增按钮
		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		Object sinSurFileStatus = customParams.get("parentdatastatus");
		// Only a String status is compared; a missing parameter or a value of another type leaves
		// addnew visible.
		if (!(sinSurFileStatus instanceof String)) {
			return;
		}
		if (HRStringUtils.equals("B", (String) sinSurFileStatus)
				|| HRStringUtils.equals("E", (String) sinSurFileStatus)) {
			this.getView().setVisible(Boolean.FALSE, new String[] {"addnew"});
		}
	}

	@Override
	public void itemClick(ItemClickEvent evt) {
		String key = evt.getItemKey();
		switch (key) {
			case "addnew" :
				IListView listView = (IListView) this.getView();
				String billFormId = listView.getBillFormId();
				// The app number is looked up from the show parameter's check-right app id and
				// passed to hasPerm with the user id, the bill form id and the fixed id string. If
				// hasPerm denies access, the plugin only shows a tip naming this form and opens
				// nothing.
				if (!SITPermissionServiceHelper.hasPerm(RequestContext.get().getCurrUserId(), AppHelper
						.getAppNumberById(this.getView().getFormShowParameter().getCheckRightAppId()), billFormId,
						"47156aff000000ac")) {
					this.getView().showTipNotification(MessageFormat.format(
							ResManager.loadKDString("当前用户不具有{0}的新增权限，请联系管理员。", "SITNoSearchTimeLineList_0",
									"sit-sitbp-formplugin", new Object[0]),
							this.getView().getFormShowParameter().getFormName()));
				} else {
					this.openNewView(billFormId);
				}
				break;
			default :
				break;
		}
	}

	private void openNewView(String billFormId) {
		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		FormShowParameter formShowParameter = new FormShowParameter();
		formShowParameter.setFormId(billFormId);
		int showType = (Integer) customParams.get("showtype");
		// When ShowType.forValue yields null for the stored code, the form opens as Modal; a known
		// code is used as it is.
		formShowParameter.getOpenStyle().setShowType(
				ShowType.forValue(showType) == null ? ShowType.Modal : ShowType.forValue(showType));
		// The same custom parameter map, including parentdatastatus and showtype, is given to the
		// newly opened form.
		formShowParameter.setCustomParams(customParams);
		this.getView().showForm(formShowParameter);
	}
}

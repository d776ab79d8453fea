/*
 * Abstract base for list plugins such as SITAdminOrgPermList and SITHisBaseDataList;
 * getCheckRightAppId delegates to SITPermissionServiceHelper with the list view.
 */
package kd.sit.sitbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;
import kd.sit.sitbp.business.servicehelper.SITPermissionServiceHelper;

/**
 * @ClassName: SITDataBaseList
 * @description:基础信息列表基类desc
 */
public abstract class SITDataBaseList extends AbstractListPlugin {

	protected String getCheckRightAppId(String defaultAppId) {
		return SITPermissionServiceHelper.getCheckRightAppId(this.getView(), defaultAppId);
	}

}

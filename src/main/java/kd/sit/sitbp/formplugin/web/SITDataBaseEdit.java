/*
 * Abstract base for basic-data edit plugins; getCheckRightAppId hands the current view and the
 * given default app id to SITPermissionServiceHelper.
 */
package kd.sit.sitbp.formplugin.web;

import kd.bos.base.AbstractBasePlugIn;
import kd.sit.sitbp.business.servicehelper.SITPermissionServiceHelper;

/**
 * @ClassName: SITDataBaseEdit
 * @description:基础信息编辑页基类desc
 */
public abstract class SITDataBaseEdit extends AbstractBasePlugIn {

	protected String getCheckRightAppId(String defaultAppId) {
		return SITPermissionServiceHelper.getCheckRightAppId(this.getView(), defaultAppId);
	}

}

/*
 * Abstract bill-plugin base with the same getCheckRightAppId delegation, passing the current view
 * and default app id.
 */
package kd.sit.sitbp.formplugin.web;

import kd.bos.bill.AbstractBillPlugIn;
import kd.sit.sitbp.business.servicehelper.SITPermissionServiceHelper;

public abstract class SITCoreBaseBillPlugin extends AbstractBillPlugIn {

	protected String getCheckRightAppId(String defaultAppId) {
		return SITPermissionServiceHelper.getCheckRightAppId(this.getView(), defaultAppId);
	}

}

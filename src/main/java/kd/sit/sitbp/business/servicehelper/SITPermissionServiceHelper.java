/*
 * Decides which app rights are checked against, and asks the permission service whether a user
 * holds a permission item on a form in that app.
 */
package kd.sit.sitbp.business.servicehelper;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.sit.sitbp.business.appnum.AppHelper;

/**
 * SIT权限服务
 */
public final class SITPermissionServiceHelper {

	/**
	 * 校验权限的应用：界面参数的校验权限应用，没有时取默认应用
	 */
	public static String getCheckRightAppId(IFormView view, String defaultAppId) {
		String checkRightAppId = view.getFormShowParameter().getCheckRightAppId();
		// Blank means null, empty or whitespace only, and any of these falls back to the default.
		return StringUtils.isBlank(checkRightAppId) ? defaultAppId : checkRightAppId;
	}

	/**
	 * 用户在应用下是否拥有表单的权限项；应用可传编码或ID，权限服务按应用ID校验
	 */
	public static boolean hasPerm(Long userId, String app, String formId, String permItemId) {
		// The argument is first looked up as an app number. If no app has that number, it is
		// passed on unchanged as an ID. For example, hsit resolves to its ID, while 2XYZ matches
		// no number and is used as it is.
		String appId = AppHelper.getAppIdByNumber(app);
		return PermissionServiceHelper.checkPermission(userId, appId == null ? app : appId, formId, permItemId);
	}
}

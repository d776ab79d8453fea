/*
 * Abstract form-plugin base; getCheckRightAppId delegates to SITPermissionServiceHelper with this
 * view and the given default app id.
 */
package kd.sit.sitbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.sit.sitbp.business.servicehelper.SITPermissionServiceHelper;

/**
 * SIT项目引用的BD: sit-sitbp 插件基类
 */
public abstract class SITBaseFormPlugin extends AbstractFormPlugin {

	protected String getCheckRightAppId(String defaultAppId) {
		return SITPermissionServiceHelper.getCheckRightAppId(this.getView(), defaultAppId);
	}

}

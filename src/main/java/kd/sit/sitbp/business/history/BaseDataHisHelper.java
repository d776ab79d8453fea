/*
 * Reads the ishispage show parameter as text. Only text equal to "true", in any case, gives true,
 * so a missing parameter gives false.
 */
package kd.sit.sitbp.business.history;

import kd.bos.form.IFormView;

/**
 * 基础资料历史版本
 */
public final class BaseDataHisHelper {

	/**
	 * 界面是否以历史页面打开（界面参数ishispage）
	 */
	public static boolean isHisPage(IFormView view) {
		return Boolean.parseBoolean(String.valueOf(view.getFormShowParameter().getCustomParam("ishispage")));
	}
}

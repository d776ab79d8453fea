/*
 * Converts between an app's ID and its number by querying one bos_devportal_bizapp row matched on
 * the other field. Each lookup returns null when no row matches.
 */
package kd.sit.sitbp.business.appnum;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 应用ID与应用编码的转换
 */
public final class AppHelper {

	private static final HRBaseServiceHelper APP_HELPER = new HRBaseServiceHelper("bos_devportal_bizapp");

	public static String getAppNumberById(String appId) {
		DynamicObject app = APP_HELPER.queryOne("number", new QFilter("id", "=", appId));
		return app == null ? null : app.getString("number");
	}

	public static String getAppIdByNumber(String appNumber) {
		DynamicObject app = APP_HELPER.queryOne("id", new QFilter("number", "=", appNumber));
		return app == null ? null : app.getString("id");
	}
}

/* Stand-in for the platform that loads these plug-ins: custom param values. */
package kd.hr.hbp.common.util;

public class HRJSONUtils {
	/** The param as a Long: a number, or a number's text; null when it is missing. */
	public static Long getLongValOfCustomParam(Object param) {
		return param instanceof Number ? Long.valueOf(((Number) param).longValue())
				: param == null ? null : Long.valueOf(param.toString());
	}
}

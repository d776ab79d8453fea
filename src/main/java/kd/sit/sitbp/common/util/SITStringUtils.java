/*
 * Null-tolerant string checks. Null counts as empty, two nulls are equal, and null never equals a
 * non-null value.
 */
package kd.sit.sitbp.common.util;

/**
 * 字符串工具
 */
public final class SITStringUtils {

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean equals(String one, String other) {
		return one == null ? other == null : one.equals(other);
	}
}

/* Stand-in for the platform that loads these plug-ins: the mutex group of an entity's operation. */
package kd.bos.form.operate;

public class MutexHelper {
	public static String getMutexGroupId(String entityId, String operateKey) {
		return entityId + "." + operateKey;
	}
}

/* Stand-in for the platform that loads these plug-ins: the permission service, which grants only what the input's grants (rows of perm_grant:
 * user, app, form, item) grant. */
package kd.bos.servicehelper.permission;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

public class PermissionServiceHelper {
	public static boolean checkPermission(long userId, String appId, String formId, String permItemId) {
		List<DynamicObject> grants = DataStore.rows("perm_grant");
		return grants != null && grants.stream().anyMatch(grant -> grant.getLong("user") == userId
				&& String.valueOf(appId).equals(grant.getString("app")) && String.valueOf(formId).equals(grant.getString("form"))
				&& String.valueOf(permItemId).equals(grant.getString("item")));
	}
}

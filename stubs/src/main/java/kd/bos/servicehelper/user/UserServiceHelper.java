/* Stand-in for the platform that loads these plug-ins: users, the rows of bos_user. */
package kd.bos.servicehelper.user;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class UserServiceHelper {
	public static Map<String, Object> getUserInfoByID(long userId) {
		DynamicObject user = new HRBaseServiceHelper("bos_user").queryOriginalOne("name", userId);
		if (user == null) {
			return null;
		}
		Map<String, Object> info = new HashMap<>();
		info.put("id", userId);
		info.put("name", user.getString("name"));
		return info;
	}
}

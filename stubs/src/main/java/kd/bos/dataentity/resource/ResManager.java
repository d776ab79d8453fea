/* Stand-in for the platform that loads these plug-ins: resource texts, as written, formatted only when arguments are given. */
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {
	public static String loadKDString(String text, String resourceId, String project, Object... args) {
		return args.length == 0 ? text : MessageFormat.format(text, args);
	}
}

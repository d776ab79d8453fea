/* Stand-in for the platform that loads these plug-ins: new ids. */
package kd.bos.servicehelper;

import java.util.concurrent.atomic.AtomicLong;

public class DBServiceHelper {
	private static final AtomicLong IDS = new AtomicLong();

	public static String genStringId() {
		return "id" + IDS.incrementAndGet();
	}
}

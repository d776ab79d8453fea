/* Stand-in for the platform that loads these plug-ins: loggers by class. */
package kd.bos.logging;

public class LogFactory {
	public static Log getLog(Class<?> type) {
		return new Log(type.getName());
	}
}

/* Stand-in for the platform that loads these plug-ins: a logger, on java.util.logging. */
package kd.bos.logging;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
	private final Logger logger;

	Log(String name) {
		logger = Logger.getLogger(name);
	}

	public void info(String message, Object... args) {
		logger.log(Level.FINE, () -> message + (args.length == 0 ? "" : " " + Arrays.toString(args)));
	}

	public void error(String message, Throwable error) {
		logger.warning(message + " " + error);
	}

	public void error(Throwable error) {
		logger.warning(String.valueOf(error));
	}
}

package an.log;

import java.util.logging.Level;
import java.util.logging.Logger;

import an.config.ConfigElement;

/**
 * Stands in for EnterpriseJavaXACML's LogFactory (not served by Maven Central): sets the level of
 * the library's logger from the "level" attribute of the log configuration element.
 */
public class LogFactory {

	public static final String LOGGER_NAME = "an";

	public static void initialize(ConfigElement logConfig) {
		String level = logConfig.getAttributeValueByName("level");
		if (level != null) {
			Logger.getLogger(LOGGER_NAME).setLevel(Level.parse(level));
		}
	}

	public static Logger getLogger() {
		return Logger.getLogger(LOGGER_NAME);
	}
}

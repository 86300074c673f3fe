package com.jaldefen.logger;

/**
 * ILogger over a log4j logger. Names are dotted, so a level set on "IGA_CORE" also applies to
 * "IGA_CORE.AGC" unless that logger has its own; "root" is the root logger.
 */
public class Logger implements ILogger {

	private final org.apache.log4j.Logger logger;

	/**
	 * Each getImpl call makes a new wrapper, but log4j gives the same logger for the same name, so
	 * a level set through one wrapper holds for all.
	 */
	protected Logger(org.apache.log4j.Logger logger) {
		this.logger = logger;
	}

	public static ILogger getImpl(String name) {
		// A null name, or "root" in any case, gives the root logger; its level then applies to
		// every logger without its own.
		if (name == null || name.equalsIgnoreCase("root"))
			return new Logger(org.apache.log4j.Logger.getRootLogger());
		return new Logger(org.apache.log4j.Logger.getLogger(name));
	}

	public static ILogger getImpl(Class<?> clazz) {
		return getImpl(clazz.getName());
	}

	public void debug(Object message) {
		logger.debug(message);
	}

	public void debug(Object message, Throwable t) {
		logger.debug(message, t);
	}

	public void info(Object message) {
		logger.info(message);
	}

	public void info(Object message, Throwable t) {
		logger.info(message, t);
	}

	public void warn(Object message) {
		logger.warn(message);
	}

	public void warn(Object message, Throwable t) {
		logger.warn(message, t);
	}

	/**
	 * An exception passed as the message is written with its stack trace.
	 */
	public void error(Object message) {
		if (message instanceof Throwable)
			logger.error(message.toString(), (Throwable) message);
		else
			logger.error(message);
	}

	public void error(Object message, Throwable t) {
		logger.error(message, t);
	}

	public void fatal(Object message) {
		logger.fatal(message);
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public void setLevel(Level level) {
		logger.setLevel(level == null ? null : level.getLog4jLevel());
	}
}

package com.jaldefen.logger;

/**
 * The logger the backend writes to: one per realm and application (see Log.getLog), or per name
 * (Logger.getImpl).
 */
public interface ILogger {

	public void debug(Object message);

	public void debug(Object message, Throwable t);

	public void info(Object message);

	public void info(Object message, Throwable t);

	public void warn(Object message);

	public void warn(Object message, Throwable t);

	public void error(Object message);

	public void error(Object message, Throwable t);

	public void fatal(Object message);

	public boolean isDebugEnabled();

	/**
	 * A null level drops the logger's own level, so it takes its parent's again.
	 */
	public void setLevel(Level level);
}

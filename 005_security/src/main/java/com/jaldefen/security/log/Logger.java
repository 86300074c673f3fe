package com.jaldefen.security.log;

import java.util.HashMap;

/**
 * Logger.java<br>
 * Classe Logger di tutti i log che le classi utilizzano.<br>
 */

public class Logger {

	/**
	 * DEBUG - xint<br>
	 * Debug.<br>
	 */
	public static final int DEBUG = 0;
	/**
	 * INFO - xint<br>
	 * Informational.<br>
	 */
	public static final int INFO = 1;
	/**
	 * WARNING - xint<br>
	 * Warnings (non-fatal errors).<br>
	 */
	public static final int WARNING = 2;
	/**
	 * ERROR - xint<br>
	 * Errors (fatal errors).<br>
	 */
	public static final int ERROR = 3;

	/**
	 * The threshold is static, so one setting applies to every Logger and every destination. It
	 * defaults to ERROR, so only error messages pass until setLogLevel lowers it.
	 */
	private static int level = ERROR;
	/**
	 * The map is shared by all instances, keyed by destination name, and created lazily.
	 */
	private static HashMap loggers;
	
	/**
	 * Logger<br>
	 * Costruttore.<br>
	 * @param iLog ISecurityLog
	 * @param logKey java.lang.String
	 */
	public Logger ( ISecurityLog iLog, String logKey ) {
		if ( loggers == null ) loggers = new HashMap();
		// Registering under a key that is already present replaces the earlier log. The Logger
		// object itself holds no state.
		loggers.put( logKey, iLog );
	}

	/**
	 * Logger<br>
	 * Costruttore.<br>
	 * @param iLog ISecurityLog
	 */
	public Logger ( ISecurityLog iLog ) {
	    // The "default" key is the destination used by printLog calls that give no destKey.
	    this( iLog, "default" );
	}

    /**
     * getLogLevel
     * @return int
     */
    public static int getLogLevel ( ) {
        return level;
    }

    /**
     * setLogLevel
     * @param nlevel int
     */
    public static void setLogLevel ( int nlevel ) {
        // Values outside DEBUG..ERROR, for example -1 or 4, are ignored and the current level is
        // kept.
        if ( nlevel < DEBUG || nlevel > ERROR ) return;
        level = nlevel;
    }

	/**
	 * printLog<br>
	 * Scrive nel log con il livello di warning specificato<br>
	 * e il messaggio.<br>
	 * @param msg java.lang.String
	 * @param level int
	 * @param className java.lang.String
	 */
	public static synchronized void printLog ( String msg, int level, String className ) {
	    // A message passes when its level is at or above the threshold. With the threshold at
	    // WARNING (2), INFO (1) is dropped and ERROR (3) is written.
	    if ( !checkLevel( level ) ) return;
	    // A level above ERROR, for example 7, passes checkLevel but matches no case, so nothing is
	    // written.
	    switch ( level ) {

	    case DEBUG:
	        getLog().debug( msg, className );
	        break;

	    case INFO:
	        getLog().info( msg, className );
	        break;

	    case WARNING:
	        getLog().warning( msg, className );
	        break;

	    case ERROR:
	        getLog().error( msg, className );
	        break;

	    }
	}

	/**
	 * printLog<br>
	 * Scrive nel log con il livello di warning specificato<br>
	 * e il messaggio e l'eccezione passata.<br>
	 * @param msg java.lang.String
	 * @param th java.lang.Throwable
	 * @param level int
	 * @param className java.lang.String
	 */
	public static synchronized void printLog ( String msg, Throwable th, int level, String className ) {
	    if ( !checkLevel( level ) ) return;
	    switch ( level ) {

	    case DEBUG:
	        getLog().debug( msg, th, className );
	        break;

	    case INFO:
	        getLog().info( msg, th, className );
	        break;

	    case WARNING:
	        getLog().warning( msg, th, className );
	        break;

	    case ERROR:
	        getLog().error( msg, th, className );
	        break;

	    }
	}

	/**
	 * printLog<br>
	 * Scrive nel log con il livello di warning specificato<br>
	 * e il messaggio.<br>
	 * @param msg java.lang.String
	 * @param level int
	 * @param className java.lang.String
	 * @param destKey java.lang.String
	 */
	public static synchronized void printLog ( String msg, int level, String className, String destKey ) {
	    // An unknown or unregistered destKey falls back to the "default" log rather than failing.
	    if ( !checkLevel( level ) ) return;
	    switch ( level ) {

	    case DEBUG:
	        getLog(destKey).debug( msg, className );
	        break;

	    case INFO:
	        getLog(destKey).info( msg, className );
	        break;

	    case WARNING:
	        getLog(destKey).warning( msg, className );
	        break;

	    case ERROR:
	        getLog(destKey).error( msg, className );
	        break;

	    }
	}

	/**
	 * printLog<br>
	 * Scrive nel log con il livello di warning specificato<br>
	 * e il messaggio e l'eccezione passata.<br>
	 * @param msg java.lang.String
	 * @param th java.lang.Throwable
	 * @param level int
	 * @param className java.lang.String
	 * @param destKey java.lang.String
	 */
	public static synchronized void printLog ( String msg, Throwable th, int level, String className, String destKey ) {
	    if ( !checkLevel( level ) ) return;
	    switch ( level ) {

	    case DEBUG:
	        getLog(destKey).debug( msg, th, className );
	        break;

	    case INFO:
	        getLog(destKey).info( msg, th, className );
	        break;

	    case WARNING:
	        getLog(destKey).warning( msg, th, className );
	        break;

	    case ERROR:
	        getLog(destKey).error( msg, th, className );
	        break;

	    }
	}

	/**
	 * Metodo per ottenere l'interfaccia sul logger.<br>
	 * @return ISecurityLog
	 */
	private static synchronized ISecurityLog getLog ( ) {
		if ( loggers == null ) loggers = new HashMap();
		ISecurityLog iLog = (ISecurityLog)loggers.get( "default" );
		// The emergency log has debug off. It is stored so that later calls reuse the same
		// instance.
		if ( iLog == null ) { // c'è bisogno di un DefaultLog di emergenza
			iLog = new DefaultSecurityLog();
			loggers.put( "default", iLog );
		}
		return iLog;
	}

	/**
	 * Metodo per ottenere l'interfaccia sul logger.<br>
	 * @param logKey java.lang.String
	 * @return ISecurityLog
	 */
	private static synchronized ISecurityLog getLog ( String logKey ) {
		// No log has been registered yet, so the default path creates the fallback.
		if ( loggers == null ) return getLog( );
		ISecurityLog iLog = (ISecurityLog)loggers.get( logKey );
		if ( iLog == null ) iLog = getLog( );
		return iLog;
	}

	/**
	 * Metodo per il controllo del livello di Warning.<br>
	 * @param ulevel int
	 * @return boolean
	 */
	private static boolean checkLevel ( int ulevel ) {
	    if ( ulevel >= level ) return true;
	    return false;
	}

}

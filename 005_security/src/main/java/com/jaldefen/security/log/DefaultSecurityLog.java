package com.jaldefen.security.log;

import java.io.PrintStream;

/**
 * DefaultSecurityLog.java<br>
 * Default di qualsiasi applicazione.<br>
 * Implementa un output di defualt a "video".<br>
 */

public class DefaultSecurityLog implements ISecurityLog {

    /**
     * Starts false and is only set by the Properties constructor. It gates DEBUG output alone;
     * INFO, WARNING and ERROR always print.
     */
    boolean debug = false;

    /**
     * Package-private constructor used by Logger for its fallback log. It leaves debug off.
     */
    DefaultSecurityLog () {
        // void
    }

    /**
     * DefaultSecurityLog<br>
     * Costruttore.<br>
     * @param prop java.util.Properties
     */
    public  DefaultSecurityLog ( java.util.Properties prop ) {
        // With null properties the log is built with debug off.
        if ( prop == null ) return;
        // A missing DEBUG key defaults to "NO". Only "YES" in any letter case turns debug on;
        // values like "true" or "1" leave it off.
        String tmp = prop.getProperty( "DEBUG", "NO" );
        if ( tmp.equalsIgnoreCase( "YES" ) ) debug = true;
    }

    /**
     * debug<br>
     * Scrive un messaggio di livello DEBUG.<br>
     * @param msg java.lang.String
     * @param sourceMsg java.lang.String
     */
    public void debug ( String msg, String sourceMsg ) {
        // The output line has the form "[source] DEBUG: msg", and the other levels follow the same
        // pattern.
        if ( debug ) System.out.println( "[" + sourceMsg + "] DEBUG: " + msg );
    }

    /**
     * debug<br>
     * Scrive un messaggio di livello DEBUG assieme all'eccezione Throwable.<br>
     * @param msg java.lang.String
     * @param th java.lang.Throwable
     * @param sourceMsg java.lang.String
     */
    public void debug ( String msg, Throwable th, String sourceMsg ) {
        if ( debug ) {
            System.out.println( "[" + sourceMsg + "] DEBUG: " + msg );
            // The stack trace goes to the same System.out stream as the message line. Flushing
            // keeps the trace next to that line before the method returns.
            java.io.PrintStream ps = new PrintStream( System.out );
            // th must not be null, or a NullPointerException is thrown after the message line has
            // already printed.
            th.printStackTrace( ps );
            ps.flush();
        }
    }

    /**
     * info<br>
     * Scrive un messaggio di livello INFO assieme all'eccezione Throwable.<br>
     * @param msg java.lang.String
     * @param th java.lang.Throwable
     * @param sourceMsg java.lang.String
     */
    public void info ( String msg, Throwable th, String sourceMsg ) {
        System.out.println( "[" + sourceMsg + "] INFO: " + msg );
        java.io.PrintStream ps = new PrintStream( System.out );
        th.printStackTrace( ps );
        ps.flush();
    }

    /**
     * info<br>
     * Scrive un messaggio di livello INFO.<br>
     * @param msg java.lang.String
     * @param sourceMsg java.lang.String
     */
    public void info ( String msg, String sourceMsg ) {
        System.out.println( "[" + sourceMsg + "] INFO: " + msg );
    }

    /**
     * warning<br>
     * Scrive un messaggio di livello WARNING.<br>
     * @param msg java.lang.String
     * @param sourceMsg java.lang.String
     */
    public void warning ( String msg, String sourceMsg ) {
        System.out.println( "[" + sourceMsg + "] WARNING: " + msg );
    }

    /**
     * warning<br>
     * Scrive un messaggio di livello WARNING assieme all'eccezione Throwable.<br>
     * @param msg java.lang.String
     * @param th java.lang.Throwable
     * @param sourceMsg java.lang.String
     */
    public void warning ( String msg, Throwable th, String sourceMsg ) {
        System.out.println( "[" + sourceMsg + "] WARNING: " + msg );
        java.io.PrintStream ps = new PrintStream( System.out );
        th.printStackTrace( ps );
        ps.flush();
    }

    /**
     * error<br>
     * Scrive un messaggio di livello ERROR.<br>
     * @param msg java.lang.String
     * @param sourceMsg java.lang.String
     */
    public void error ( String msg, String sourceMsg ) {
        System.out.println( "[" + sourceMsg + "] ERROR: " + msg );
    }

    /**
     * error<br>
     * Scrive un messaggio di livello ERROR assieme all'eccezione Throwable.<br>
     * @param msg java.lang.String
     * @param th java.lang.Throwable
     * @param sourceMsg java.lang.String
     */
    public void error ( String msg, Throwable th, String sourceMsg ) {
        System.out.println( "[" + sourceMsg + "] ERROR: " + msg );
        java.io.PrintStream ps = new PrintStream( System.out );
        th.printStackTrace( ps );
        ps.flush();
    }

}

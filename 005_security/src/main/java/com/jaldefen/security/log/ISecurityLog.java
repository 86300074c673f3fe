package com.jaldefen.security.log;

/**
 * ISecurityLog.java<br>
 * Interfaccia che definisce i metodi per implementare l'interfaccia standard delle classi Log<br>
 * per gestire il log attraverso la classe SecurityContext.<br>
 */

public interface ISecurityLog {

	/**
	 * debug<br>
	 * Scrive un messaggio nel file di log a livello DEBUG.<br>
	 * @param msg java.lang.String
	 * @param sourceMsg java.lang.String
	 */
	public void debug ( String msg, String sourceMsg );

	/**
	 * debug<br>
	 * Scrive un messaggio nel file di log a livello DEBUG<br>
	 * passando come parametro anche l 'eccezione che ha generato<br>
	 * il messaggio.<br>
	 * @param msg java.lang.String
	 * @param th java.lang.Throwable
	 * @param sourceMsg java.lang.String
	 */
	public void debug ( String msg, Throwable th, String sourceMsg );

	/**
	 * info<br>
	 * Scrive un messaggio nel file di log a livello INFO<br>
	 * passando come parametro anche l 'eccezione che ha generato<br>
	 * il messaggio.<br>
	 * @param msg java.lang.String
	 * @param th java.lang.Throwable
	 * @param sourceMsg java.lang.String
	 */
	public void info ( String msg, Throwable th, String sourceMsg );

	/**
	 * info<br>
	 * Scrive un messaggio nel file di log a livello INFO.<br>
	 * @param msg java.lang.String
	 * @param sourceMsg java.lang.String
	 */
	public void info ( String msg, String sourceMsg );

	/**
	 * warning<br>
	 * Scrive un messaggio nel file di log a livello WARNING.<br>
	 * @param msg java.lang.String
	 * @param sourceMsg java.lang.String
	 */
	public void warning ( String msg, String sourceMsg );

	/**
	 * warning<br>
	 * Scrive un messaggio nel file di log a livello WARNING<br>
	 * passando come parametro anche l 'eccezione che ha generato<br>
	 * il messaggio.<br>
	 * @param msg java.lang.String
	 * @param th java.lang.Throwable
	 * @param sourceMsg java.lang.String
	 */
	public void warning ( String msg, Throwable th, String sourceMsg );

	/**
	 * error<br>
	 * Scrive un messaggio nel file di log a livello ERROR.<br>
	 * @param msg java.lang.String
	 * @param sourceMsg java.lang.String
	 */
	public void error ( String msg, String sourceMsg );

	/**
	 * error<br>
	 * Scrive un messaggio nel file di log a livello ERROR<br>
	 * passando come parametro anche l 'eccezione che ha generato<br>
	 * il messaggio.<br>
	 * @param msg java.lang.String
	 * @param th java.lang.Throwable
	 * @param sourceMsg java.lang.String
	 */
	public void error ( String msg, Throwable th, String sourceMsg );

}

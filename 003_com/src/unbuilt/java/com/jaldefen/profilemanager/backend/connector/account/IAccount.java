package com.jaldefen.profilemanager.backend.connector.account;

import java.sql.Date;

/**
 * setPathPropFile must be called before write, since implementations read their configuration from
 * that file.
 */
public interface IAccount {
	/**
	 * Definizione path e nome del file di proprieta 
	 */
	public void setPathPropFile(String pathToPropertiesFile)  throws Exception;
	
	/* 
	* Write Accounting Info
	*
	* @param evento Codice evento.
	* @param cosa Oggetto in relazione all'evento (Ruolo sul quale e stato applicato un update, ecc..).
	* @param chi Userid dell'operatore.
	* @param achi Userid dell'utente.
	* @param cod_operation Codice dell'operazione eseguita dall'operatore.
	* @param quando Data di esecuzione dell'operazione.
	*/
	public boolean write(String evento, String cosa, String chi, String achi, String cod_operation, Date quando);

}

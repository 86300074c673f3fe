package com.jaldefen.security;

import com.jaldefen.security.log.ISecurityLog;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

/**
 *  Classe di utilita' per l'utilizzo specifico della Administration
 *  di utenti autenticati
 */

public class SecurityContextADMIN extends SecurityContext implements Serializable
{

	/**
	 * Fixed realm used by both login overloads of this class, so an admin login can never target
	 * another realm.
	 */
	private String ADMIN_REALM_LABEL = "PM_ADM";


	/**
	 * Used only by clone(), which sets the cache right after construction.
	 */
	protected SecurityContextADMIN() {
		super();
	}


	/**
	 * Metodo di costruzione della classe che, a partire da un set di proprieta' passato come parametro,
	 * crea la Classe Cache,  per interrogare il Security Server prelevare le informazioni per un utente.
	 */
	public SecurityContextADMIN (final Properties securityProperties) throws SecurityFWException
	{
		super(securityProperties);
	}


	/**
	 * Metodo di costruzione della classe che, a partire da un set di proprieta' passato come parametro,
	 * crea la Classe Cache,  per interrogare il Security Server prelevare le informazioni per un utente.
	 * <br>
	 * In fase di logout (o in fase di errore) viene chiamato il metodo della classe notifierLog
	 */
	public SecurityContextADMIN (final Properties securityProperties, final ISecurityLog notifierLog) throws SecurityFWException
	{
		super(securityProperties, notifierLog);
	}



	/**
	 * Esegue il Login dell'utente la cui identita userID deve essere passato come parametro,
	 * solo se la sua password (pwd) si trova nelle specifiche dell'Organizzazione (Reallm)
	 * predefinita .
	 * Altrimenti ritorna FALSE
	 * @param userid Login name dell'utente.
	 * @param pwd Password dell'utente
	 */
	public boolean login(final String userid, final String pwd) throws SecurityFWException
	{
		return super.login(userid, pwd, ADMIN_REALM_LABEL );
	}


	/**
	 * Esegue il Login dell'utente solo conoscendo il suo DN (DISTINGUISHED_NAME), e non necessita
	 * anche dell'uid, sull'Organizzazione (Reallm) di amministrazione predefinita.
	 * Altrimenti ritorna FALSE.
	 * @param dn DISTINGUISHED_NAME dell'utente (tipicamente definito nella SSO)
	 */
	public boolean loginDn(final String dn) throws SecurityFWException
	{
		return super.loginDn(dn, ADMIN_REALM_LABEL);
	}

	//-------------------------------------------------------------*

	public Enumeration getRealmsAdm() throws SecurityFWException
	{
		return cache.getRealmsAdm();
	}



	public boolean isRealmADM(String realmName) throws SecurityFWException
	{
		// Compares against the realm of the current login, ignoring case; a null realm from the
		// cache would throw NullPointerException here.
		String currentRealm = getRealmName();
		return ( currentRealm.equalsIgnoreCase(realmName) );
	}





   /**
	* Reperisce user/password per DBBroker dal security server
	* @param realm
	*/
   public String getDBUser(String realm) throws SecurityFWException
   {
	   return cache.getDBUser(realm);
	}




	/**
	 * Implementazione del metodo clone()
	 */
	public SecurityContextADMIN clone() throws CloneNotSupportedException {
		SecurityContextADMIN sc = new SecurityContextADMIN();
		// Builds a SecurityContextADMIN rather than the parent type, so the copy keeps the admin
		// methods and the fixed realm.
		sc.cache = cache.clone();
		return sc;
	}



}

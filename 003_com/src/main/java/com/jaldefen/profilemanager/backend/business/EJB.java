package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.data.mapping.ReadToken;
import com.jaldefen.profilemanager.data.mapping.TokenControl;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.AuthorizationException;
import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * Base class for the business beans. It holds the caller's token, the db user and the last
 * modifying user, and provides the authorization checks.
 */
public class EJB {

	/**
	 * lista dei diritti
	 */
	protected ReadToken readToken;

	/**
	 * nome del dbUser
	 */
	protected String dbUser;

	/**
	 * ultimo utente che ha effettuato una modifica
	 */
	protected String last_mod_usr;

	/**
	 * Verifica l'autorizzazione della singola funzionalità
	 * 
	 * @param functionality
	 * @param token
	 * @param realmAdm
	 * @return ReadToken
	 * @throws AuthorizationException
	 * @throws PMSecurityException
	 */
	protected ReadToken checkAuthorization(String functionality, String token, String realmAdm)
			throws AuthorizationException, PMSecurityException, BackendException {
		// Wraps the single functionality in a list so both overloads share one code path.
		ArrayList<String> array = new ArrayList<String>();
		array.add(functionality);
		return checkAuthorization(array, token, realmAdm);
	}

	/**
	 * Verifica le autorizzazioni delle funzionalita
	 * 
	 * @param arrayFunct
	 * @param token
	 * @param realmAdm
	 * @return ReadToken
	 * @throws AuthorizationException
	 * @throws PMSecurityException
	 */
	protected ReadToken checkAuthorization(ArrayList<String> arrayFunct, String token, String realmAdm)
			throws AuthorizationException, PMSecurityException, BackendException {

		// This local dbUser, derived from the realm being administered, shadows the field. It is
		// used only for logging and the functionality check.
		String dbUser = Global.getDBUser(realmAdm);

		Log.getLog(dbUser).info("Funzionalita: -" + arrayFunct);

		ReadToken readToken = new ReadToken(token, true);

		String loggedRealm = readToken.getSecEntityName("REALM");

		// The token itself is verified against the db user of the realm the caller logged into,
		// which can differ from realmAdm.
		String loggedDBUser = Global.getDBUser(loggedRealm);

		TokenControl.getInstance().verifyXML(token, loggedDBUser);

		// Code 12 (password change required) is raised only after the token has been verified.
		if (readToken.mustChangePwd()) {
			throw new PMSecurityException(12);
		}

		// se NON e un contesto di amministrazione
		if (!readToken.isContextAdmin()) {

			// In a non-admin context the functionality list is never checked; only the realm
			// pairing and the application are.
			return checkUserAuthorization(arrayFunct, readToken, realmAdm);

		} else {
			// se contiene il dominio che si vuole amministrare
			if (!readToken.containRealmAdm(realmAdm)) {
				throw new PMSecurityException(402);
			}
		}
		// se non si vuole verificare nessuna funzionalità
		// mi accerto solo che possa amministrare il realm
		if (arrayFunct.isEmpty()) {
			// An empty list means only the admin-realm membership is required.
			return readToken;
		}

		ArrayList<String> array = new ArrayList<String>();

		for (int i = 0; i < arrayFunct.size(); i++) {

			String tmp = arrayFunct.get(i);

			// se è una funzionalita di ricerca
			if (tmp.startsWith("FIND_")) {
				// mi estraggo le equivalenti funzionalità di modifica
				String functionality_modify = null;

				// "FIND_" is 5 characters long. For example, FIND_USER yields the list
				// [MODIFY_USER, FIND_USER], so the modify right also satisfies a find.
				functionality_modify = "MODIFY_"
						+ tmp.substring(5);
				array.add(functionality_modify);
			}
			array.add(tmp);
		}

		// Fails with 401 unless some AUTHORIZED_FUN key matches the expanded list.
		if (!isFuntionalityAuth(readToken, array, dbUser)) {
			throw new PMSecurityException(401);
		}
		return readToken;

	}// end checkAuthorization

	/**
	 * Checks a non-admin caller: it must log in to realmAdm or to a realm paired with it, and its
	 * application must be authorized.
	 */
	private ReadToken checkUserAuthorization(ArrayList<String> arrayFunct, ReadToken readToken, String realmAdm)
			throws PMSecurityException, BackendException {
		String dbUser = Global.getDBUser(realmAdm);

		// non è un amministratore
		readToken.setIsAdmin(false);

		// se è un dominio diverso da quello da amministrare
		String loginRealm = readToken.getSecEntityName("realm").toUpperCase();

		// The login realm was upper-cased, so the AUTHORIZED_REALM_PAIR keys must be upper case to
		// match.
		if (!loginRealm.equalsIgnoreCase(realmAdm)) {

			HashMap hM = (HashMap) GlobalSetting.getParameter("AUTHORIZED_REALM_PAIR");
			// se il dominio di login non è nella Hash dei domini autorizzati a
			// vedere i dati di questa gestione Utenti
			if (hM == null || !hM.containsKey(loginRealm)) {
				throw new PMSecurityException(402);
			} else {
				// estraggo il dominio da amministrare
				String realmPair = (String) hM.get(loginRealm);
				// se non è lo stesso del dominio da amministrare
				if (realmPair == null || !realmPair.equalsIgnoreCase(realmAdm)) {
					throw new PMSecurityException(402);
				}
			}
		}

		String application = readToken.getCurrentApplication();

		if (!isApplicationAuth(application, dbUser)) {
			throw new PMSecurityException(408);
		}

		return readToken;
	}// end checkUserAuthorization

	/**
	 * genera il cod_operation nella struttura PM_nnn..
	 * 
	 * @return String
	 */
	protected String generateCod_Operation() {
		// Result is "PM_" followed by the absolute value of the random long; for example, -42
		// becomes "PM_42".
		Random rnd = Global.generateRandom();
		long l = rnd.nextLong();
		if (l < 0)
			l = l * -1;
		return "PM_" + l;

	}

	/**
	 * Accounting is best-effort. It is skipped when SCHEDULER_ACCOUNTING_REPEAT is below 1 or
	 * cannot be read, and write failures are rolled back without being reported to the caller.
	 */
	protected void writeToAccount(int evento, String cosa, String achi, String chi, String cod_oper, String dbUser) {
		// Prima verifico se la rendicontazione è resa disponibile
		int i = 0;
		try {
			i = Integer.parseInt(RealmSetting.getRealmPropertyValue("SCHEDULER_ACCOUNTING_REPEAT",
					dbUser));
			// se è minore di 1 non faccio alcun tentativo
			if (i < 1)
				return;
		} catch (BackendException ex) {
			ex.printStackTrace();
			return;
		}

		SQLH sql = new SQLH();
		try {
			sql.setConnection(true, dbUser, null, cod_oper);
			sql.writeToAccount(evento, cosa, achi, chi, cod_oper);
			sql.closeConnection();
		} catch (Exception ex2) {
			sql.rollback(true);
		}

	}

	/**
	 * The match is case-insensitive on the keys only. A missing or empty AUTHORIZED_APP map denies
	 * every application.
	 */
	private boolean isApplicationAuth(String applicationName, String dbUser) throws PMSecurityException, BackendException {

		HashMap hM = (HashMap) GlobalSetting.getParameter("AUTHORIZED_APP");
		if (hM != null && !hM.isEmpty()) {

			Iterator iter = hM.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				if (key.equalsIgnoreCase(applicationName)) {
					return true;
				}
			}
			return false;
		}

		Log.getLog(dbUser).error("Nessuna Applicazione autorizzata nel Tag AUTHORIZED_APP");
		return false;
	}

	/**
	 * Access is granted if any AUTHORIZED_FUN key is found by the token for the given list. A
	 * missing or empty map denies everything.
	 */
	private boolean isFuntionalityAuth(ReadToken readToken, ArrayList array, String dbUser) throws PMSecurityException, BackendException {

		HashMap hM = (HashMap) GlobalSetting.getParameter("AUTHORIZED_FUN");
		if (hM != null && !hM.isEmpty()) {

			Iterator iter = hM.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				if (readToken.containFunctionality(key, array)) {
					return true;
				}
			}
			return false;
		}

		Log.getLog(dbUser).error("Nessuna Funzionalita autorizzata nel Tag AUTHORIZED_FUN");
		return false;
	}

	public ReadToken getReadToken() {
		return readToken;
	}

	public void setReadToken(ReadToken readToken) {
		this.readToken = readToken;
	}

	public String getDbUser() {
		return dbUser;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public String getLast_mod_usr() {
		return last_mod_usr;
	}

	public void setLast_mod_usr(String last_mod_usr) {
		this.last_mod_usr = last_mod_usr;
	}
}

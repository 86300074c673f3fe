package com.jaldefen.profilemanager.backend.business.interceptors;

import com.jaldefen.profilemanager.backend.business.EJB;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.data.mapping.ReadToken;
import com.jaldefen.security.token.TokenControl;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.AuthorizationException;
import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

public class PMInterceptor {

	/**
	 * Every intercepted method must take the token as its second-to-last parameter and the realm
	 * as its last, both Strings. Otherwise the cast fails or the index is out of range.
	 */
	@AroundInvoke
	public Object startStop(InvocationContext ctx) throws Exception {
		
		// Lettura Parametri
		String token = (String)ctx.getParameters()[ctx.getParameters().length-2];
		String realm = (String)ctx.getParameters()[ctx.getParameters().length-1];
		
		//Verifica Autorizzazione
		ArrayList<String> auth = new ArrayList<String>();
		// A method without the annotation gives an empty list. Admins are then checked only for
		// their relation to the realm, and normal users for realm and application.
		AuthorizedBy authBy = ctx.getMethod().getAnnotation(AuthorizedBy.class);
		if(authBy != null){
			String[] authList =  authBy.auths();
			if(authList != null){
				for(String authName : authList){
					auth.add(authName);
				}
			}
		}

		// Authorization runs before anything is set on the EJB, so a rejected call throws before
		// proceed() and never reaches the business method.
		ReadToken rT = checkAuthorization(auth, token, realm);
		// Setta il readtoken nell'EJB
		EJB ejb = (EJB)ctx.getTarget();
		// The intercepted target must be an EJB subclass, or the cast above throws
		// ClassCastException.
		ejb.setReadToken(rT);
		
		// Setta il nome dell'operatore nell'EJB
		String	last_mod_usr = rT.getLastModUser();
		ejb.setLast_mod_usr(last_mod_usr);
		
		// Setta il db del realm nell'EJB
		String dbUser = Global.getDBUser(realm);
		ejb.setDbUser(dbUser);
		
		//log di start
		Log.getLog(dbUser).info("[START] "+ dbUser);
		
		// Chiamata alla relativa funzionalita
		Object ret = null;
	    // If proceed() throws, the exception propagates and the STOP line is not logged.
	    ret = ctx.proceed();
		
		//log di stop
		Log.getLog(dbUser).info("[STOP] " + dbUser);
		return ret;
  }

	/* ********************************************************************************************
	 *
	 * 	Autorization
	 *
	 */
	
	protected ReadToken checkAuthorization(ArrayList<String> arrayFunct, String token, String realmAdm ) throws AuthorizationException, PMSecurityException, Exception {
    	
		// Estraggo il Nome del Db del realm amministrato
		String	dbUser = Global.getDBUser(realmAdm);
		Log.getLog(dbUser).info("Funzionalita: -" + arrayFunct );		
	
		// ---------- Recupero il realm dell'utente loggato dal token ------------
		ReadToken readToken = new ReadToken(token, true);
		String loggedRealm = readToken.getSecEntityName("REALM");
		String loggedDBUser = Global.getDBUser(loggedRealm);
		
		// -----------------------------------------------------------------------
	
		// Controllo che il token passato sia un token valido
		((TokenControl) Global.getRealmElement("TokenControl", loggedDBUser)).verifyXML(token);
	
		// Runs after the token signature check and before the admin split, so a pending password
		// change blocks admins too.
		if (readToken.mustChangePwd()){
			throw new PMSecurityException(12);
		}

		// Se l'utente loggato non e' ADMIN controllo l'autorizzazione come utente normale
		if (!readToken.isContextAdmin()) {
			// ---------- Controllo la Funzionalita per User Normal ------------
			return checkUserAuthorization(arrayFunct,readToken,realmAdm);
			// -----------------------------------------------------------------
		}

		// --- Verifico se l'utente loggato e' in relation con il realm ADM  ---
		if (!readToken.containRealmAdm(realmAdm))
			throw new PMSecurityException(402);
		
		// Visto che l'utente loggato e' in relation con il realm ADM passato
		// allora controllo se ha la funzionalita richiesta
		if (arrayFunct.isEmpty())
			return readToken;

		// Per ogni funzionalita FIND_ e' accettata anche la relativa MODIFY_
		ArrayList<String> array = new ArrayList<String>();
		// Each FIND_ entry also accepts its MODIFY_ counterpart. substring(5) drops the
		// 5-character "FIND_" prefix, so FIND_ROLE adds MODIFY_ROLE and then FIND_ROLE.
		for (int i = 0; i < arrayFunct.size(); i++) {
			String tmp = arrayFunct.get(i);    
			if(tmp.startsWith("FIND_")){
			    String functionality_modify = null;
			    functionality_modify = "MODIFY_" + tmp.substring(5);
			    array.add(functionality_modify);
			}
			array.add(tmp);
		}

		// Controllo le funzionalita 
		if (!isFuntionalityAuth(readToken,array, dbUser))
			throw new PMSecurityException(401);

		return readToken;
	}
	
	
	/**
	 * A non-admin passes if the token's realm equals the administered realm or is paired with it
	 * in AUTHORIZED_REALM_PAIR, and if its current application is listed in AUTHORIZED_APP.
	 */
	private ReadToken checkUserAuthorization(ArrayList<String> arrayFunct, ReadToken readToken, String realmAdm ) throws PMSecurityException, BackendException {
		
		// Estraggo il Nome del Db del realm amministrato
		String dbUser = Global.getDBUser(realmAdm);
		
		readToken.setIsAdmin(false);

		// ------ Recupero il realm dell'utente loggato dal token ---------
		// e controllo se può accedere 
		// controllo che l'utente loggato possegga il realm con cui si vuol loggare	
		String loginRealm = readToken.getSecEntityName("realm").toUpperCase();
		// The pair lookup below uses the upper-cased login realm, so AUTHORIZED_REALM_PAIR keys
		// must be upper case to match.
		if(!loginRealm.equalsIgnoreCase(realmAdm))
		{
			// Controllo il tag GlobalSettings AUTHORIZED_REALM_PAIR
			HashMap hM = (HashMap)GlobalSetting.getParameter("AUTHORIZED_REALM_PAIR");
		
			if( hM == null || !hM.containsKey(loginRealm) )
				throw new PMSecurityException(402);
	
			// The paired realm is compared ignoring case.
			String realmPair = (String)hM.get(loginRealm);
			
			if( realmPair == null || !realmPair.equalsIgnoreCase(realmAdm) )
				throw new PMSecurityException(402);
		}
		// -----------------------------------------------------------------
		
		// Recupero l'applicazione su cui l'utente loggato sta tentando di
		// autenticarsi.
		String application = readToken.getCurrentApplication();
		
		// --- Controllo che l'applicazione sia autorizzata
		if(!isApplicationAuth(application, dbUser))
			throw new PMSecurityException(408);
		
		
		// ritorno il token dell'utente loggato
		return readToken;
		
	}
	
	/**
	 * True if the token holds any functionality from the list under any key of AUTHORIZED_FUN.
	 * Only the keys are used. A missing or empty setting denies everything.
	 */
	private boolean isFuntionalityAuth(ReadToken readToken,  ArrayList array,  String dbUser) throws PMSecurityException, BackendException {
		
		HashMap hM = (HashMap)GlobalSetting.getParameter("AUTHORIZED_FUN");
		
		// Se non esiste il tag AUTHORIZED_FUN ritorno false
		if(hM == null || hM.isEmpty()){
			Log.getLog(dbUser).error("Nessuna Funzionalita autorizzata nel Tag AUTHORIZED_FUN");
			return false;
		}
		
		Iterator iter = hM.keySet().iterator();
		String key;
		while(iter.hasNext())
		{
			key = (String)iter.next();
			
			if( readToken.containFunctionality(key,array) )
					return true;
		}
		return false;
	}
	
	
	/**
	 * Applications are matched against AUTHORIZED_APP keys ignoring case. A missing or empty
	 * setting denies every application.
	 */
	private boolean isApplicationAuth(String applicationName, String dbUser ) throws PMSecurityException, BackendException {
		
		// prendo il tag AUTHORIZED_APP globalsetting
		HashMap hM = (HashMap)GlobalSetting.getParameter("AUTHORIZED_APP");
	
		// Se non esiste il tag AUTHORIZED_APP ritorno false
		if(hM == null || hM.isEmpty()){
			Log.getLog(dbUser).error("Nessuna Applicazione autorizzata nel Tag AUTHORIZED_APP");
			return false;
		}
		
		Iterator iter = hM.keySet().iterator();
		String key;
				
		// controllo se l'appl. che voglio acc sia autorizzata.
		while(iter.hasNext())
		{
			key = (String)iter.next();
			if ( key.equalsIgnoreCase(applicationName) )
				return true;
		}
		return false;
	}
}

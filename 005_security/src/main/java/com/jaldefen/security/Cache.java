package com.jaldefen.security;

import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.security.Iconnector.IConnector;
import com.jaldefen.security.log.DefaultSecurityLog;
import com.jaldefen.security.log.ISecurityLog;
import com.jaldefen.security.log.Logger;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.WarningException;

import common.errorhandling.PMErrorMapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Client-side session facade: holds the current token wrapped in a ReadToken and delegates remote
 * calls to an IConnector chosen at construction. Most getters call getToken() first so an expired
 * token is refreshed before it is read.
 */
public class Cache implements Serializable {
	
	/**
	 * Error code of the last WarningException raised by a login or refresh. Login leaves it
	 * unchanged on success with no warning; refresh and logout reset it to 0.
	 */
	int warning = 0;
	/**
	 * Error code of the last warning raised by checkUserIDAndPwdApplication, reset to 0 at the
	 * start of each check.
	 */
	int warningApplication = 0;
	
    private IConnector pmc;
	private String application = null;
	private ReadToken readToken;

	/**
	 * Used only by clone(), which fills every field itself.
	 */
	private Cache() {}
	
	public Cache(Properties securityProperties) throws SecurityFWException {
		this(securityProperties,null);	
	}
	
    /**
     * Order matters: the error mapping and Logger are set up before the connector is loaded, so
     * failures during connector init are reported through them. A null iLog is replaced by a
     * DefaultSecurityLog built from the same properties.
     */
    public Cache(Properties securityProperties,ISecurityLog iLog) throws SecurityFWException {
		// indica il tipo di implementazioe per il gestione degli errori
		PMErrorMapping.setCustomError(new SecApiError());
		
		// Starts with an empty ReadToken so the object has a token holder before any login.
		readToken = new ReadToken();
		
		// definizione di un logger personalizzato
		
		if (iLog==null) iLog = new DefaultSecurityLog(securityProperties);
		
		new Logger(iLog);
		Logger.setLogLevel(0);
		
		String implementationClass;

		// CONNECTOR_IMPL_CLASS selects the IConnector implementation by class name; without it the
		// EJB3 remote connector is loaded.
		if (!securityProperties.containsKey("CONNECTOR_IMPL_CLASS")) {
			implementationClass = "com.jaldefen.security.connectors.ejbconnector.EJB3RemoteConnector";
		} else
			implementationClass = securityProperties.getProperty("CONNECTOR_IMPL_CLASS");


		try {
			// The class must have a public no-argument constructor and implement IConnector; any
			// other failure, including a ClassCastException or an init error, is rethrown with
			// only its message.
			pmc = (IConnector) Class.forName(implementationClass).newInstance();

			pmc.init(securityProperties);
		} catch (ClassNotFoundException ex) {
			throw new SecurityFWException("Classe " + implementationClass
					+ " da istanziare non trovata.",
					this.getClass().getName());
		} catch (Exception ex) {
			throw new SecurityFWException(ex.getMessage(), getClass().getName());
		}

	}

	/**
	 * Metodo di login attraverso USERID/PWD/REALM.
	 * @param userID
	 * @param pwd
	 * @param realm
	 * @return
	 * @throws SecurityFWException
	 */
	public boolean login(String userID, String pwd, String realm)
			throws SecurityFWException {
		// Both userID and pwd are required; realm may be null and is passed through as is.
		String token = null;
		if (userID == null || pwd == null)
			throw new SecurityFWException(SecApiError.PWD_MUST_BE_SETTED,
					this.getClass().getName());

		try {
			// autentica l'user e imposta il realm logico.
			token = pmc.login(userID, pwd, realm);
		} catch (WarningException ex) {
			// A warning still counts as a successful login: the token carried by the exception is
			// used and its code is kept in the warning field.
			token = ex.getResult();
			warning = ex.getErrorCode();
		} catch (BackendException ex) {
			throw new SecurityFWException(ex.getErrorCode(), this.getClass()
					.getName());
		}
		// Returns false and keeps the previous token when the connector yields no token. On
		// success, an application set earlier is applied again to the new token, because a fresh
		// login token has no application bound to it.
		if (token != null) {
			readToken = new ReadToken(token);
			// sui login i set applicazione vengono eseguiti finche' non ne
			// viene impostato uno valido
			if (application != null)
				setApplication(application);
			return true;
		} else
			return false;
	}

	/**
	 * Metodo di login attraverso USERID/REALM, senza PWD.
	 * @param userID
	 * @param realm
	 * @return boolean
	 */
    public boolean login(String userID, String realm)
      throws SecurityFWException {
      
      // Same flow as login(userID, pwd, realm) but without a password. A null userID is still
      // reported with the password-required error code.
      String token = null;
      
	  if (userID == null)
		  throw new SecurityFWException(SecApiError.PWD_MUST_BE_SETTED,
			this.getClass().getName());

	  try {
		// autentica l'user e imposta il realm logico.
		  token = pmc.loginAP(userID, realm);
      } catch (WarningException ex) {
		token = ex.getResult();
		warning = ex.getErrorCode();
	} catch (BackendException ex) {
		throw new SecurityFWException(ex.getErrorCode(), this.getClass()
				.getName());
	}
	if (token != null) {
		readToken = new ReadToken(token);
		// sui login i set applicazione vengono eseguiti finche' non ne
		// viene impostato uno valido
		if (application != null)
			setApplication(application);
		return true;
	} else
		return false;
	}

	/**
	 * Operazione di logout.
	 */
	public void logout() {
		// Drops the application as well, so the next login does not rebind it automatically.
		application = null;
		readToken = new ReadToken();
		warning = 0;
	}

	/**
	 * autentica il dn sul realm indicato.
	 */
	public boolean loginDN(String dn, String realm) throws SecurityFWException {
		// Unlike the password logins, WarningException is not caught here, so a warning reaches
		// the caller as a BackendException subtype, if it is one, or propagates.
		String token = null;
		if (dn == null)
			throw new SecurityFWException("DN is null", this.getClass()
					.getName());

		try {
			// autentica l'user e imposta il realm logico.
			token = pmc.loginDN(dn, realm);
		} catch (BackendException ex) {
			throw new SecurityFWException(ex.getErrorCode(), this.getClass()
					.getName());
		}
		if (token != null) {
			readToken = new ReadToken(token);
			// sui login i set applicazione vengono eseguiti finche' non ne
			// viene impostato uno valido
			if (application != null)
				setApplication(application);
			return true;
		} else
			return false;
	}

	
	/**
	 * autentica il userid sul realm indicato.
	 */
	public boolean loginUserId(String userId, String realm) throws SecurityFWException {
		// Same flow as loginDN, keyed on the user id. No warning handling.
		String token = null;
		if (userId == null)
			throw new SecurityFWException("UserId is null", this.getClass()
					.getName());

		try {
			token = pmc.loginUserId(userId, realm);
		} catch (BackendException ex) {
			throw new SecurityFWException(ex.getErrorCode(), this.getClass()
					.getName());
		}
		
		if (token != null) {
			readToken = new ReadToken(token);
			if (application != null)
				setApplication(application);
			return true;
		} else
			return false;
	}

	/**
	 * 
	 * Metodo per il login attraverso lo scambio di messaggi SAML.
	 * 
	 * @param samlMessage
	 * @param ipUtenteConnesso
	 * 
	 */		
	public boolean loginSAML_1_0(String samlMessage, String ipUtenteConnesso, String realm) 
		throws SecurityFWException {
		// The application is read from the returned token's "Application" entry instead of being
		// reapplied through setApplication. A null samlMessage is reported with the user-required
		// error code.
		String token = null;
		if (samlMessage == null)
			throw new SecurityFWException(SecApiError.USER_MUST_BE_SETTED,
					this.getClass().getName());
		
			try {

				token = pmc.loginSAML_1_0(samlMessage, ipUtenteConnesso, realm);
			} catch (WarningException ex) {
				token = ex.getResult();
				warning = ex.getErrorCode();
			} catch (BackendException ex) {
				throw new SecurityFWException(ex.getErrorCode(), this
						.getClass().getName());
			}
			if (token == null)
				return false;
			else {
				readToken = new ReadToken(token);
				// Overwrites any application set before this call, including with null when the
				// token has no such entry.
				this.application = readToken.getName("Application");
				if (application != null);
				return true;
			}
	} 	

	   /**
	   * Restitiusce l'elenco di Represented di quest'utente, 
	   * null se non ne possiede
	   * 
	   * @return ArrayList - ArrayList di Represented
	   * 
	   * 
	   */
	public ArrayList getRepresenteds() throws SecurityFWException {
		// rinnova il token se scaduto
		getToken();
		return readToken.getRepresenteds();
	}	
		
	/**
	* inizia la rappresentanza di un nuovo represented
	* 
	* @param String - code
	* 
	* 
	*/
	public void startRepresented(String code) throws SecurityFWException {
		// The connector returns a new token that replaces the current one; it is built from
		// getToken(), so an expired token is refreshed first.
		String token = pmc.startRepresented(getToken(),code);
		readToken = new ReadToken(token);
	}

	/**
	 * termina la rappresentanza di un represented
	 * 
	 * 
	 */
	public void stopRepresented() throws SecurityFWException {
		String token = pmc.stopRepresented(getToken());
		readToken = new ReadToken(token);
	}

	/**
   * Controlla se l'utente sta rappresentando qualcuno nella sua 
   * login attuale (una rappresentanza e' stata attivata ma non 
   * non ancora terminata), true se è cosi altrimenti false*
   * 
   * 
   * @return boolean - true/false
   */
	public boolean isRepresentedWorking() throws SecurityFWException {
		getToken();
		return readToken.isRepresentedWorking();
	}
	
	
	/**
    * Restituisce l'elenco dei parametri del represented che sta
    * rappresentando in quest'utente; null se non e' collegato ad un represented, 
    * o se incorso di collegamento non ha trovato un account valido per quest'applicazione
    * (errore interno segnalato dal log)
    * 
    * @return Hashable - lista di coppia parametro valore 
    * <br>
    * 
    */
	public Hashtable getRepresentedWorkingParameters() throws SecurityFWException {
		getToken();
		return readToken.getRepresentedWorkingParameters();
	}

	/**
    * Restituisce il valore del parametro attivo del represented 
    * che sta rappresentando questo utente; null se non lo possiede o non e' 
    * attualmente collegato ad un represented o se durante la rappresentazione 
    * del represented non e' stato trovato un account per questa applicazione
    * (errore interno)
	*
    * @param paramName nome del parametro
    * @return stringa contenente il valore del parametro richiesto del represented attivo
    */
	public String getRepresentedWorkingParameter(String paramName) throws SecurityFWException {
		getToken();
		return readToken.getRepresentedWorkingParameter(paramName);
	}	
	   
	   /**
	    * Restituisce il valore del parametro richiesto del represented; null se non lo possiede
	    * 
	    * @param representedCode codice del represented richiesto 
	    * @param paramName nome del parametro del represented richiesto 
	    * @return stringa contenente il valore del parametro richiesto del represented
	    */
		public String getRepresentedParameter(String representedCode, String paramName) throws SecurityFWException {
			getToken();
			return readToken.getRepresentedParameter(representedCode,paramName);
		}	
	   
		   /**
		    * Restituisce i parametri del represented; null se non lo possiede o non è compreso nell'elenco.
		    * 
		    * @param representedCode codice del represented richiesto 
		    * @return la hashtable contiene la lista dei parametri e dei valori per il represented
		    */
			public Hashtable getRepresentedParameters(String representedCode) throws SecurityFWException {
				getToken();
				return readToken.getRepresentedParameters(representedCode);
			}
		
    /**
     * Operazione che permette l'autenticazione speciale per le 
     * associazioni autenticazioni applicazione - realm 
     * 
     * @param application
     *		
     */
	public void setApplication(String application) throws SecurityFWException {
		String token;
		this.application = application;
		// The application is stored before the remote call, so it is kept for later logins even if
		// this call throws.
		token = pmc.getApplicationAuth(getToken(), null, application);
		readToken = new ReadToken(token);
	}

	public String getCurrentApplication() throws SecurityFWException {
		getToken();
		return readToken.getCurrentApplication();
	}

	/**
	 * Restitiusce la lista delle Applicazioni previste per tale utente, null se
	 * non ne possiede.
	 * 
	 * @return ArrayList - ArrayList di Applications.
	 */
	public ArrayList getApplications() throws SecurityFWException {
		getToken();
		return readToken.getApplications();
	}

	/**
	 * Restituisce l'elenco dei ruoli previsti per tale applicazionee utente,
	 * null se non ne possiede.
	 * 
	 * @return ArrayList - ArrayList di Roles.
	 */
	public ArrayList getRoles() throws SecurityFWException {
		getToken();
		return readToken.getRoles();
	}

	
	/**
	 * Restituisce l'elenco dei ruoli previsti per tale applicazionee utente,
	 * a partire da una funzionalità dell'applicazione;
	 * null se non ne possiede.
	 * 
	 * @param funName - funzionalità di cui si vogliono ottenere i ruoli
	 * @return ArrayList - ArrayList di Roles.
	 */
	public ArrayList getRolesByFunctionality(String funName) throws SecurityFWException {
		getToken();
		return readToken.getRolesByFunctionality(funName);
	}

	/**
	 * Restituisce l'elenco dei ruoli previsti per tale applicazione di un utente,
	 * a partire da un elenco di profili;
	 * Il parametro funTypeName serve nel caso si vogliano recuperare i ruoli per una tipologia di funzionalità specifica
    * Le tipologie sono: NORMAL attivita di aggiornamento e LOOK attivita di interrogazione
	 * 
	 * @param profileNames - profili di cui si vogliono ottenere i ruoli associati
	 * @param funTypeName - parametro che identifica la tipologia di funzione
	 * 
	 * @return ArrayList - ArrayList di Roles.
	 */
	public ArrayList getRolesByProfiles(ArrayList<String> profileNames, String funTypeName) throws SecurityFWException {
		getToken();
		return readToken.getRolesByProfiles(profileNames,funTypeName);
	}

	/**
	 * Restituisce l'insieme dei realm modificabili.
	 * 
	 * @return Enumeration - enumerazione dei realm modificabili.
	 */
	public Enumeration getRealmsAdm() throws SecurityFWException {
		getToken();
		return readToken.getRealmsAdm();
	}

	/**
	 * Restituisce l'utente del realm richiesto.
	 * 
	 * @param realmName
	 *            realm richiesto.
	 * 
	 * @return String - l'utente del realmo, null altrimenti.
	 */
	public String getDBUser(String realmName) throws SecurityFWException {
		getToken();
		return readToken.getDBUser(realmName);
	}

	/**
	 * Restituisce il codice del realm sul quale sta lavorando questo utente.
	 * 
	 * @return String - il codice del realm.
	 */
	public String getRealmName() throws SecurityFWException {
		getToken();
		return readToken.getRealmName();
	}

	/**
	 * Restituisce codice dell'utente.
	 * 
	 * @return String - codice dell'utente.
	 */
	public String getUserName() throws SecurityFWException {
		getToken();
		return readToken.getUserName();
	}

	/**
	 * Restituisce il valore del parametro richiesto dell'utente.
	 * 
	 * @param paramName
	 *            nome del parametro richiesto.
	 * @return String - il valore del parametro richiesto, null altrimenti.
	 */
	public String getUserParameter(String paramName) throws SecurityFWException {
		getToken();
		return readToken.getUserParameter(paramName);
	}

	/**
	 * Restituisce l'insieme dei parametri dell'utente.
	 * 
	 * @return Hashtable - l'insieme delle coppie elencate parametro/valore,
	 *         null altrimenti.
	 */
	public Hashtable<String, String> getUserParameters() throws SecurityFWException {
		getToken();
		return readToken.getUserParameters();
	}

	/**
	 * Restituisce l'elenco di l'insieme delle funzionalita' del tipo specificato
	 * 
	 * @param type
	 *            tipo di funzionalita' di cui si stanno cercando le
	 *            associazioni. Se la String Ë vuota vengono restituite tutte le
	 *            funzionalita'. Le tipologie sono: NORMAL attivita di
	 *            aggiornamento LOOK attivita di interrogazione @ return
	 *            ArrayList - ArrayList di Funzionalita'
	 * 
	 */
	public ArrayList getFunctionalities(String type) throws SecurityFWException {
		getToken();
		return readToken.getFunctionalities(type);
	}

	/**
	 * Restituisce l'elenco di l'insieme delle funzionalita' associati ai ruoli
	 * passati.
	 * 
	 * @param rolesName
	 *            ruoli di cui si stanno cercando le funzionalita'
	 * @return ArrayList - ArrayList di Funzionalita' con il seguente formato
	 *         <TIPO FUNZIONALITA>.<NOME FUNZIONALITA> Esempio: NORMAL.MNUP75
	 */
	public ArrayList getFunctionalitiesByRoles(ArrayList rolesName) throws SecurityFWException {
		getToken();
		return readToken.getFunctionalitiesByRoles(rolesName);
	}

	/**
	 * Verifica se ruoli sono autorizzati per l'esecuzione di una funzione.
	 * 
	 * @param roles
	 *            - ruoli di cui verificare l'auotrizzazione.
	 * @param functionalities
	 *            - functionalitÌ da autorizzare.
	 * 
	 * @return boolean[] - array di valori [TRUE/FALSE] tali da indicare per ogni
	 *         elemento di roles se tale ruolo ha l'autorizzazione richiesta.
	 */
	public boolean[] isFunctionalitiesAuth(ArrayList roles,
			ArrayList functionalities) throws SecurityFWException {
		getToken();
		return readToken.isFunctionalitiesAuth(roles, functionalities);
	}

	/**
	 * Verifica se i ruoli sono autorizzati sui profili passati.
	 * @param roles
	 *            - ruoli di cui verificare l'auotrizzazione.
	 * @param profile
	 *            - profili da autorizzare.
	 * 
	 * @return boolean[] - array di valori [TRUE/FALSE] tali da indicare per ogni
	 *         elemento di roles se tale ruolo ha l'autorizzazione richiesta.
	 */
	public boolean[] isProfileAuth(ArrayList roles,
			ArrayList<String> profile) throws SecurityFWException {
		getToken();
		return readToken.isProfileAuth(roles, profile);
	}

	/**
	 * Restituisce il codice dell'unitÃ  organizzativa corrente.
	 * 
	 * @return String - codice dell'unitÃ  organizzativa corrente, null
	 *         altrimenti.
	 */
	public String getCurrentOUCode() throws SecurityFWException {
		getToken();
		return readToken.getCurrentOU();
	}

	/**
	 * Restituisce l'insieme dei figli dell'unita' organizzativa passata.
	 * 
	 * @param ouCode
	 *            codice dell'organizational unit di cui cercare i figli.
	 * @param hier
	 *            gerarchia su cui eseguire la ricerca.
	 * @param oneLevel
	 *            indica se recuperare soltanto il primo livello.
	 * @return ArrayList - lista delle organizational unit figlie.
	 */
	public ArrayList getOUChildren(String ouCode, String hier,
			boolean oneLevel) throws SecurityFWException {
		// Read from the server on every call, not from the cached token.
		return pmc.getOUChildren(getToken(), ouCode, hier, oneLevel);
	}

	/**
	 * Restituisce il valore del parametro richiesto dell'organizational unit
	 * passata.
	 * 
	 * @param orgUnitCode
	 *            codice dell'organizational unit richiesta.
	 * @param parameterName
	 *            nome del parametro richiesto.
	 * @return String - il valore del parametro richiesto, null altrimenti.
	 */
	public String getOUParameter(String orgUnitCode, String parameterName)
			throws SecurityFWException {
		getToken();
		return readToken.getOUParameter(orgUnitCode, parameterName);
	}

	/**
	 * Restituisce l'insieme dei parametri dell'organizational unit richiesta.
	 * 
	 * @param orgUnitCode
	 *            codice dell'organizational unit richiesta.
	 * @return Hashtable - l'insieme delle coppie elencate parametro/valore,
	 *         null altrimenti.
	 */
	public Hashtable getOUParameters(String orgUnitCode) throws SecurityFWException {
		getToken();
		return readToken.getOUParameters(orgUnitCode);
	}

	/**
	 * Restituisce la lista dei codici delle organizational unit autorizzate per
	 * questo utente.
	 * 
	 * @return ArrayList - ArrayList di codici di ou.
	 */
	public ArrayList getOUsCode() throws SecurityFWException {
		getToken();
		return readToken.getOUsCode();
	}

	/**
	 * Restituisce la lista delle risorse per famiglia, tipo e risorsa.
	 * 
	 * @param family
	 *            famiglia della risorsa.
	 * @param type
	 *            tipo di risorsa.
	 * @param resource
	 *            risorsa.
	 * @return ArrayList - la lista delle risorse ottenute.
	 */
	public ArrayList getResources(String family, String type,
			String resource) throws SecurityFWException {
		// A null roles list asks for resources without role filtering.
		return pmc.getResources(this.getToken(), null, family, type,
				resource);
	}

	/**
	 * Restituisce la lista delle risorse per famiglia, tipo e risorsa
	 * associate ai ruoli passati.
	 * 
	 * @param roles
	 *            ruoli per la quale recuperare le risorse.
	 * @param family
	 *            famiglia della risorsa.
	 * @param type
	 *            tipo di risorsa.
	 * @param resource
	 *            risorsa.
	 * @return ArrayList - la lista delle risorse ottenute.
	 */
	public ArrayList getResourcesByRoles(ArrayList roles, String family,
			String type, String resource) throws SecurityFWException {
		return pmc.getResources(this.getToken(), roles, family, type,
				resource);
	}

	/**
	 * Restituisce la lista delle risorse per famiglia, tipo e risorsa
	 * associate ai ruoli del profilo passato.
	 * 
	 * @param profile
	 *            profilo per il quale recuperare le risorse.
	 * @param family
	 *            famiglia della risorsa.
	 * @param type
	 *            tipo di risorsa.
	 * @param resource
	 *            risorsa.
	 * @return ArrayList - la lista delle risorse ottenute.
	 */
	public ArrayList<String> getResourcesByProfile(String profile, String family,
			String type, String resource) throws SecurityFWException {
		// Reads the cached token without calling getToken(), so an expired token is not refreshed
		// before the roles are looked up. No roles gives an empty list and no remote call.
		ArrayList<String> alRoles = readToken.getRolesByProfile(profile);
		if (alRoles == null || alRoles.size() == 0)
			return new ArrayList<String>();
		return getResourcesByRoles(alRoles, family, type, resource);
	}

	/**
	 * Restituisce la lista delle risorse per famiglia e tipo associate ai
	 * ruoli della funzionalita' passata.
	 * 
	 * @param functionality
	 *            funzioanlita' per la quale recuperare le risorse
	 * @param family
	 *            famiglia della risorsa.
	 * @param type
	 *            tipo di risorsa.
	 * @return ArrayList - la lista delle risorse ottenute.
	 */
	public ArrayList getResourcesByFunctionality(String functionality, String family,
			String type) throws SecurityFWException {

		// No roles for the functionality gives an empty list and no remote call.
		ArrayList roles = getRolesByFunctionality(functionality);

		if (roles == null || roles.size() == 0)
			return new ArrayList();

		return pmc.getResources(this.getToken(), roles, family, type,
				null);

	}

	/**
	 * Verifica se l'utente e' autorizzato all'entitlement richiesto.
	 * 
	 * @param profilo
	 *            profilo da controllare.
	 * @param serviceName
	 *            nome del servizio.
	 * @param value
	 *            valore da verificare.
	 * @return resultObjBean - bean contenete il risultato dell' operazione.
	 */
	public ResultObjBean isEntitlementAuth(String profilo, String serviceName,
			String value) throws SecurityFWException {
		return pmc.isEntitlementAuth(this.getToken(), profilo, serviceName,
				value);
	}
	
	public HashMap<String, String> getExtInfo() throws SecurityFWException {
	    return pmc.getExtInfo(this.getToken());
	}
	   
	public void setUserIDAndPwdApplication(String userid, String pwd, String application) throws SecurityFWException {
         pmc.setUserIDAndPwdApplication(this.getToken(),userid,pwd,application);
	}

	public void changeUserIDAndPwdApplication(String userid, String newPWD, String oldPWD, String application) throws SecurityFWException {
       pmc.changeUserIDAndPwdApplication(this.getToken(),userid, newPWD,oldPWD,application);
	}

	public void checkUserIDAndPwdApplication(String userid, String pwd, String application) throws SecurityFWException {
		try {
			// Cleared first so a successful check leaves no warning from an earlier check.
			warningApplication = 0;  // prendo in considerazioni i errori di warning se vogliamo validarli;
		     pmc.checkUserIDAndPwdApplication(this.getToken(), userid,pwd,application);
		} catch (WarningException ex) {
			warningApplication =  ex.getErrorCode();
		} catch (BackendException ex) {
			throw new SecurityFWException(ex.getErrorCode(), this.getClass()
					.getName());
		}
	}

	public Hashtable checkAccountApplication(String application) throws SecurityFWException {
        // An empty result gives an empty Hashtable instead of passing the list to the token
        // reader.
        ArrayList info = pmc.checkAccountApplication(this.getToken(),application);
        if (info.isEmpty()) return new Hashtable();
        else return readToken.getAccountApplInfo(info);
	}

	
    public void  refresh() throws SecurityFWException {
    	String token = null;
    	// Cleared before the call, so after a refresh without warning the field is 0.
    	warning = 0;
    	try {
			// il refresh può restituire warning
			token = pmc.refresh(readToken.getToken());
		} catch (WarningException ex) {
			token = ex.getResult();
			warning = ex.getErrorCode();
		} catch (BackendException ex) {
			throw new SecurityFWException(ex.getErrorCode(), this.getClass()
					.getName());
		}
		// Replaces the token even when the connector returned null.
		readToken = new ReadToken(token);

    }
	
	public String getToken() throws SecurityFWException {
		// Refresh on demand: every getter that calls this first sees a token that is not expired.
		if (readToken.isExpired()) this.refresh();
		return readToken.getToken();
	}

	/**
	 * Restituisce il numero di versione della release.
	 */
	final public String getVersion() {
		String date = "Data rilascio 25/01/2009";
		String version = "Versione 6.00.000";

		return (version + "\n" + date);
	}

	@Override
	public String toString() {

		return (getVersion() + "\n" + readToken.toString());
	}

	@Override
	protected Cache clone() throws CloneNotSupportedException {
        // Copies the scalar fields and clones both the connector and the token holder, so the copy
        // can refresh or switch application without changing this instance.
        Cache c = new Cache();
        c.application = application;
        c.warning = warning;
        c.warningApplication = warningApplication;
        c.pmc = pmc.clone();        
        c.readToken = readToken.clone();        
		return c;
	}
}

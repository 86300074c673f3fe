package com.jaldefen.security;

import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.security.log.ISecurityLog;
import com.jaldefen.security.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Classe di utilita' da utilizzare per la gestione 
 *  di utenti autenticati e per autentiare utenti
 */

public class SecurityContext implements Serializable {

  /**
   * Realm of the administration (the one SecurityContextADMIN logs in to).
   */
  public static final String ADMIN_REALM_KEY = "PM_ADM";

  /**
   * Every public method delegates to this object, so it is null only in an instance built by the
   * protected no-argument constructor and not yet given a cache, as clone() does; any call in
   * between throws NullPointerException.
   */
  protected Cache cache=null;

  /**
   * Used only by clone(), which fills cache right after construction.
   */
  protected SecurityContext() {
     super();
  }



  /**
   * Metodo di costruzione della classe che, a partire da un set di proprieta' passato come parametro,
   * crea la Classe Cache,  per interrogare il Security Server prelevare le informazioni per un utente.
   */
  public SecurityContext (final Properties securityProperties) throws SecurityFWException  {
     cache = new Cache(securityProperties);
  }


  
   /**
	* Metodo di costruzione della classe che, a partire da un set di proprieta' passato come parametro,
	* crea la Classe Cache,  per interrogare il Security Server prelevare le informazioni per un utente.
	* <br>
	* In fase di logout (o in fase di errore) viene chiamato il metodo della classe notifierLog
    */
   public SecurityContext (final Properties securityProperties, final ISecurityLog notifierLog ) throws SecurityFWException  {
      cache = new Cache(securityProperties, notifierLog );
   }

  
  /**
   * Restituisce il numero di giorni prima della scadenza della password.
   */
  public int getWarning() {
      return cache.warning;
  }   

  
  /**
   * Restituisce il numero di giorni prima della scadenza della password per l'applicazione.
   */
  public int getWarningPwdApplication() {
      return cache.warningApplication;
  }   




  

  /**
   * Esegue il Login dell'utente la cui identita userID deve essere passato come parametro, 
   * solo se la sua password (pwd) si trova nelle specifiche dell'Organizzazione (Reallm) indicata come terzo 
   * parametro realm e l'application indicata in secprops.
   * Altrimenti ritorna FALSE
   * @param userID Login name dell'utente.
   * @param pwd Password dell'utente
   */
  public boolean login(final String userID, final String pwd,  final String realm) throws SecurityFWException {
	return cache.login(userID, pwd, realm);
  }			 

  

  /**
   * Cancella tutti gli attributi dell'utente utilizzati in memoria
   */
 public void logout() {
	cache.logout();
 }


	/**
	 * Esegue il Login dell'utente solo conoscendo il suo DN (DISTINGUISHED_NAME), e non necessita anche dell'uid. 
	 * La password (pwd) si trova nelle specifiche dell'Organizzazione (Reallm) indicata come secondo
	 * parametro realm e l'application indicata in secprops. 
     * <br>
	 * Altrimenti ritorna FALSE.
	 * @param dn DISTINGUISHED_NAME dell'utente (tipicamente definito nella SSO)
	 * @param realm Organizzazione (Reallm)  
	 */
  	public boolean loginDn(final String dn, final String realm) throws SecurityFWException {
		return cache.loginDN(dn, realm);
	}


   //-------------------------------------------------------------*

   /**
	 * Effettua il settaggio come utente correte dell'utente indicato e si occupa di verificare se password è scaduta
	 * per l'applicazione corrente.
	 * <br>
     * N.B. Le proprietà dell'utente NON vengono riletti, quindi si suppone che questi 
     * siano stati correttamente letti ad inizio sessione.   
     * <br> 
     * Lo scopo di questo metodo è determinare se un certo utente possa lavorare
     * con l'applicazione indicata in secprops.
     */
   public boolean loginUserId (final String userId, final String realm) throws SecurityFWException {
	  return cache.loginUserId( userId, realm);
   }


	/**
	 * Setta l'applicazione in uso dal container, e verifica se password è scaduta per tale applicazione.
	 * <br>
	 * ATTENZIONE: Evitare di utilizzare questo metodo perchè viene verificata la password utente
	 * ma non per l'applicazione, quindi potrete esservi situazioni in cui un'applicazione sia abilitata
	 * ma una verifica fatta successivamente, con la setCurrentApplication() indichi che la password è scaduta.
     */
    @Deprecated
	public void setApplication (final String application )  {
		try {
			cache.setApplication( application );
		} catch (SecurityFWException ex) {
			// The exception is only logged, never rethrown, so a caller cannot tell whether the
			// application was set; setCurrentApplication lets the same exception through.
			Logger.printLog("Attenzione! Eseguire il setApplication() dopo il login:\n"+ex.toString(), 3,getClass().getName());
		}
 	}
 

 	/**
	 * Come il setAplication ma solleva un'eccezione se password è scaduta.
	 */
  	public void setCurrentApplication (final String application ) throws SecurityFWException {
 	   cache.setApplication(application );
  	}

 	

	/**
	 * Effettua il refresh dei dati principali utente tra la cache in memoria e il security server (ad eccezione del Represented)
	 * <br>
	 * Non e' da utilizzare se non in casi eccezionali!
	 */
	public void refresh() throws SecurityFWException{
		 cache.refresh();
	}

 

    public void changePassword(String newPassword) throws SecurityFWException {
    	// No userid or old password is passed, and the application is fixed to "ProfileManager",
    	// whatever application is current.
    	cache.changeUserIDAndPwdApplication(null, newPassword,null, "ProfileManager");
    }

 	 
    public void changePassword(String newPassword, String oldPWD) throws SecurityFWException {
    	// Same as the one-argument version, but also passes the old password to the cache.
    	cache.changeUserIDAndPwdApplication(null, newPassword, oldPWD, "ProfileManager");
    }

 	

 	/**
	 * Ritorna l'organizzazione interna cui e' settato l'utente (OU)
	 */
	public String getCurrentOUCODE() throws SecurityFWException {
		return cache.getCurrentOUCode();
	}
   

 	/**
	 * Ritorna la collection delle Organizzazioni interne (OU) a cui e' settato l'utente tramite il ritrovamento
	 * del suo DN
	 */
	public ArrayList getOUsCode() throws SecurityFWException {
		return cache.getOUsCode();
	}
	

    /**
	 * Ritorna la collection di ruoli associati all'utente al Realm specificato nel login e all'applicazione corrente.
	 * </br>
	 * ATTENZIONE: L'utente potra' utilizzare come i suoi ruoli, solo quelli ritrovati.
	 * </br>
	 * @return  ArrayList<String> con le ROLE associate all'utente
	 */
	public ArrayList getRoles() throws SecurityFWException {
		return cache.getRoles();
	} 
   

     /**
      * Restituisce il Realm (Organizzazione) con cui e' stato fatto il Login
      */
     public String getRealmName() throws SecurityFWException {
          return cache.getRealmName();
     }

      
  
     //-------------------------------------------------------------*
    
 	/**
	* Legge il parametro 'paramName' specificato sulle proprieta' utente.
	* Ritorna null se parametro non trovato.
	*/
	public String getUserParameter(String paramName) throws SecurityFWException {
		// The comparison ignores case, so "distinguished_name" is also mapped to "DN"; a null
		// paramName throws NullPointerException here before the cache is reached.
		if (paramName.equalsIgnoreCase("DISTINGUISHED_NAME")) paramName = "DN"; //compatibilita'
		return cache.getUserParameter(paramName);
	}
    
    
	/**
	* Restituisce una tabella hash dei parametri (cioè le properties) 
	* specificati a livello utente.
	* ATTENZIONE: Loperatore che le riceve non deve modificare.
	* <br>
	*/
	public Hashtable<String,String> getUserParameters() throws SecurityFWException {
		return cache.getUserParameters();
	}


   
   // - - - - - - - - - - - - - - - - - - - - -

 	/**
	 * Legge il parametro 'paramName' specificato sulle proprieta' dell'OU corrente.
	 * Ritorna null se parametro non trovato.
	 * <br>
	 * ATTENZIONE: Va fatta attenzione sull'OU corrente perche' varia nel tempo!!! 
	 */
	public String getCurrentOUParameter(String paramName) throws SecurityFWException {
		// A null OU code makes the cache use the current OU, which can change during the session,
		// so two calls may read different OUs.
		return cache.getOUParameter(null, paramName);
	}
    
    
	/**
	* Restituisce una tabella hash dei parametri (cioè le properties) 
	* specificati a livello di OU corrente.
	* ATTENZIONE: Loperatore che le riceve non deve modificare.
	*/
	public Hashtable getCurrentOUParameters() throws SecurityFWException {
		// A null OU code selects the current OU, as in getCurrentOUParameter.
		return cache.getOUParameters(null);
	}
   


   // - - - - - - - - - - - - - - - - - - - - -

   /**
	* Legge il parametro <B>paramName</B> specificto sulle proprieta' di <B>OUCode</B>
    * Ritorna null se parametro non trovato.
	* Da utilizzare solo se necessario, e non
	* per leggere le propieta' dell'unita' interna corrente!!
	*/
    public String getOUParameter(final String OUCode, final String paramName) throws SecurityFWException {
	  return cache.getOUParameter(OUCode, paramName);
    }


	/**
	 * Restituisce una tabella hash dei parametri (cioè le properties) 
	 * specificati ad un certo OU.
	 * ATTENZIONE: Loperatore che le riceve non deve modificare.
	 */
	public Hashtable getOUParameters(final String OUCode) throws SecurityFWException {
	   return cache.getOUParameters(OUCode);
	}


   
	// - - - - - - - - - - - - - - - - - - - - -

   /**
	* Ritorna le funzionalita' definite per il ruolo
	* @param roleName Nome del ruolo
	* @return l'elenco delle funzionalita' (ArrayList<String>) associate al ruolo indicato.
	*/
   public ArrayList getFunctionalitiesByRole (final String roleName) throws SecurityFWException {
  	  // Wraps the single role in a list so the lookup goes through the same path as
  	  // getFunctionalitiesByRoles.
  	  ArrayList roles = new ArrayList();
  	  roles.add(roleName);
      return getFunctionalitiesByRoles(roles);
   }
   
   
   public ArrayList getFunctionalitiesByRoles (final ArrayList rolesName) throws SecurityFWException {
				return cache.getFunctionalitiesByRoles(rolesName);
   }
   

	/**
	* Ritorna le funzionalita' associate all'utente per il tipo indicato.
	*/
    public ArrayList getFunctionalities(final String typeFunctionality ) throws SecurityFWException 
    {
  	  return cache.getFunctionalities(typeFunctionality);
    }

 

   /**
    * Verifica se le funzionalita' indicate dall'insieme <i>functionalities</i>, sono abilitate all'utente, 
    * appartenenti ad una certa applicazione interna.
    * ATTENZIONE: Se la funzionalita' cercata non esiste, viene ritornato 'false' sulla posizione specifica.
    * @param functionalities Collection di Funzionalita' da verificare.
    * @return Array di booleani con il valore di verifica, sulla linea dei dati della collection functionalities
    */
   public boolean[] isFunctionalitiesAuth(final ArrayList functionalities)	throws SecurityFWException {
	    // The current user's roles are read first and passed along, so the result is the
	    // authorisation of those roles; the returned array lines up position by position with
	    // functionalities.
	    return cache.isFunctionalitiesAuth(getRoles(), functionalities);
   }


	
	/**
	 * Verifica se il profilo inquestione è abilitato anche per la risorsa indicata (service/value).
	 * @param profile profilo
	 * @param serviceName risorsa veicolante l'entitlement  
	 * @param value valore dell'entitlement (null se non utilizzato)
	 * @return valore di verifica
	 */
       public boolean isEntitlementAuth(String profile,String serviceName, String value) throws SecurityFWException {
                ResultObjBean res;
                ArrayList<String> profileList = new ArrayList<String>();
                profileList.add(profile);
		// A one-element list is sent, so only element [0] of the result is read; the entitlement
		// check runs only when that profile is authorised for the current roles.
		boolean funzAuth = cache.isProfileAuth(getRoles(),profileList)[0];
                if (funzAuth)
                {
                    res = cache.isEntitlementAuth(profile, serviceName, value);
                    return res.isOk();
                }
                else return false;
	}

    	/**
     * Restituisce le informazioni relative alle risorse sulle quali ha i diritti il referente corrente.
     * @param profile nome del profilo.
     * @param serviceName nome del service.
     * @param value valore dell'entitlement.
     * @return La risposta sui diritti del referente corrente, null se il profilo non e' abilitato.
     * @throws SecurityFWException
     */
       public ResultObjBean getEntitlementAuth(String profile,String serviceName, String value) throws SecurityFWException {
                ResultObjBean res;
                ArrayList<String> profileList = new ArrayList<String>();
                profileList.add(profile);
		// Same profile check as isEntitlementAuth, but the entitlement result is returned whole,
		// and null stands for an unauthorised profile rather than a failed entitlement.
		boolean profileAuth = cache.isProfileAuth(getRoles(),profileList)[0];
                if (profileAuth)
                    return cache.isEntitlementAuth(profile, serviceName, value);
                else
                    return null;
          }

	  		

    /**
	 * Ritorna le RESOURCES associate all'utente per Realm, OU e Applicazione interna corrente.
	 * @param  familyResource family di risorse nelle applicazioni. 
	 * @param  typeResource identifica una certa classe di Risorsa e viene definita dall'administrator.
	 * Se <I>typeResource</I> <B>=null</B> oppure = "*" vengono ritornate tutte le risorse sull'Applicazione.
     */
	public ArrayList getResources(final String familyResource, final String typeResource) throws SecurityFWException {
	  	  // A null resource name asks the cache for every resource matching family and type.
	  	  ArrayList result = cache.getResources(familyResource, typeResource, null);
	      return result;
	}
  
    
    
       /**
	 * Ritorna le RESOURCES associate alla collection dei ruoli, per Realm, OU e Applicazione interna corrente.
	 * @param  familyResource family di risorse nelle applicazioni.
	 * @param  typeResource identifica una certa classe di Risorsa e viene definita dall'administrator.
	 * Se <I>typeResource</I> <B>=null</B> oppure = "*" vengono ritornate tutte le risorse sull'Applicazione.
	 * @param  roles Elenco dei Ruoli da interrogare
     */
       public ArrayList getResourcesByRoles(final ArrayList roles, final String familyResource, final String typeResource ) throws SecurityFWException {
			// Same as the four-argument overload with resourceName set to null.
			ArrayList result = cache.getResourcesByRoles(roles, familyResource, typeResource, null);
			return result;  
  	   
       }

       public ArrayList getResourcesByRoles(final ArrayList roles, final String familyResource, final String typeResource , String resourceName) throws SecurityFWException {
			ArrayList result = cache.getResourcesByRoles(roles, familyResource, typeResource, resourceName);
			return result;  
  	   
       }

        /**
	 * Ritorna le RESOURCES associate al profilo, per Realm, OU e Applicazione interna corrente.
	 * @param  familyResource family di risorse nelle applicazioni.
	 * @param  typeResource identifica una certa classe di Risorsa e viene definita dall'administrator.
	 * Se <I>typeResource</I> <B>=null</B> oppure = "*" vengono ritornate tutte le risorse sull'Applicazione.
	 * @param  profile profilo PM
     */
       public ArrayList<String> getResourcesByProfile(final String profile, final String familyResource, final String typeResource ) throws SecurityFWException {
			// Same as the four-argument overload with resourceName set to null.
			ArrayList<String> result = cache.getResourcesByProfile(profile, familyResource, typeResource, null);
			return result;  
  	   
       }

       public ArrayList<String> getResourcesByProfile(final String profile, final String familyResource, final String typeResource , String resourceName) throws SecurityFWException {
			ArrayList<String> result = cache.getResourcesByProfile(profile, familyResource, typeResource, resourceName);
			return result;  
  	   
       }



       
       /**
		* Ritorna le RESOURCES associate alla funzionalita'.
		* @param  funzNome nome della funzionalita'.
		* @param  familyResource family di risorse nelle applicazioni.
		* @param  typeResource identifica una certa classe di Risorsa e viene definita dall'administrator.
		* Se <I>typeResource</I> <B>=null</B> oppure = "*" vengono ritornate tutte le risorse sull'Applicazione.
		*/
	   public ArrayList getResourcesByFunctionality( final String funzNome,  final String familyResource, final String typeResource) throws SecurityFWException {
					ArrayList result = cache.getResourcesByFunctionality(funzNome, familyResource, typeResource);
					return result;   
	   }


       public ArrayList getRolesByFunctionality( final String funzNome) throws SecurityFWException {
	        return cache.getRolesByFunctionality(funzNome);
       }
     
      /**
       * Restituisce l'elenco dei ruoli a cui abbiamo assegnato il profilo indicato tra quelli dell'elenco passato.
       * <br>
       * @param profNames Collection stringhe profili da verificare
       * @return ArrayList di stringhe ruoli appartenenti al client
       */
	  public ArrayList getRolesByProfiles(final ArrayList<String> profNames, final String funTypeName) throws SecurityFWException {
		  return cache.getRolesByProfiles(profNames, funTypeName);
	  } 
   
   
	// - - - - - - - - - - - - - - - - - - - - -

    /**
     * Ritorna il label della Applicazione corrente sul security server, 
     * null se non è settata
     */
	public String getCurrentApplicationName() throws SecurityFWException {
	    return cache.getCurrentApplication();
	} 


    /**
	* Ritorna le ROLE applicative delle applicazioni presenti sull'utente
	*/
	public ArrayList getApplications() throws SecurityFWException {
	    return cache.getApplications();
	}

    
    /**
	 * Resituisce il token di sessione.
     */
	public String getToken() throws SecurityFWException {
		 return cache.getToken();
	}


	// - - - - - - - - - - - - - - - - - - - - -

	/**
	 * Dato un OU ritorna gli OU appartenenti o alla sua gerarchia (hier=down 
	 * oppure hier=up). 
     *
	 * @param ouCode   codice OU di partenza.(null=> OU corrente) 
	 * @param hier     tipo di gerarchia "down" verso i sottostanti  oppure 
	 *                 "up" verso l'unita' di appartenenza (null=down)
	 * @param oneLevel "true" si estraggono solo i sottostanti un livello o un solo livello in su
	 *                 "false" si puo' arrivare alla foglie del livello sottostante
	 * @return    un ArrayList<OuData> con gli OU sotto l'unita' indicata.
	 */   
    public ArrayList getOUChildren(final String ouCode, final String hier, final boolean oneLevel) throws SecurityFWException {
 		return cache.getOUChildren(ouCode, hier, oneLevel);
	}
    
   

	/**
	 * Ritorna la lista dei codici dei Represented per l'utente principale.
	 */
	public ArrayList getRepresenteds() throws SecurityFWException {
	    return cache.getRepresenteds();
	}
    

	/**
	* Restituisce una tabella hash dei parametri (cioè le properties) 
	* che sono assegnati ad un represented. 
    * ATTENZIONE: Loperatore che le riceve non deve modificare.
	*/
	public Hashtable getRepresentedParameters(final String representedCode) throws SecurityFWException { 
	   return cache.getRepresentedParameters(representedCode);
	}


	/**
	* Legge un parametro per uno dei rappresented definiti nel secprops
    */
	public String getRepresentedParameter(final String representedCode, final String pname) throws SecurityFWException {
	   return cache.getRepresentedParameter(representedCode, pname);
	}


	/**
	* Avviso Start lavoro per rappresented
	*/
	 public void startRepresentedWorking(final String represented) throws SecurityFWException {
	   cache.startRepresented(represented);
	}

    
	/**
	* Avviso Stop lavoro per rappresented
	*/
	public void stopRepresentedWorking( ) throws SecurityFWException {
		cache.stopRepresented( );
	}

    
	 /**
	  * Stampa le caratteristiche utente
	  */
	 public String toString() {
	    return cache.toString( );
	 }


   
	

     public void setUserIDAndPwdApplication(String userid, String pwd, String application) throws SecurityFWException {
         cache.setUserIDAndPwdApplication(userid, pwd, application);
     }

     public void changeUserIDAndPwdApplication(String userid, String newPWD, String oldPWD, String application) throws SecurityFWException {
         cache.changeUserIDAndPwdApplication(userid, newPWD, oldPWD, application);
     }

     public void checkUserIDAndPwdApplication(String userid, String pwd, String application) throws SecurityFWException {
         cache.checkUserIDAndPwdApplication(userid, pwd, application);
     }
     
     public Hashtable checkAccountApplication(String application) throws SecurityFWException {
         return cache.checkAccountApplication(application);
     }


     public boolean isRepresentedWorking() throws SecurityFWException {
         return cache.isRepresentedWorking();
     }

	
	/**
	* Restituisce una hash table con i parametri correnti del Rappresented
	*/
	public Hashtable getRepresentedWorkingParameters( ) throws SecurityFWException{
		return cache.getRepresentedWorkingParameters( );
	}


	/**
	 * Legge il parametro 'paramName' specificato sulle proprieta' 
	 * definite del current Represented.
	 * Null se non trovato.
	 */
	public String getRepresentedWorkingParameter(final String paramName) throws SecurityFWException {
		return cache.getRepresentedWorkingParameter(paramName);
	}



     
   /**
    * Legge le informazioni di estensione utente
    * @return mappa delle informazioni di estensione utente
    */
     public HashMap<String,String> getExtInfo() throws SecurityFWException {
         return cache.getExtInfo();
     }
     

	 @Deprecated
     public String lightLogin(final String userID, final String pwd, final String realm) throws SecurityFWException { return getToken(); }
     
	 @Deprecated
     public String getCurrentOrgUnitCODE() throws SecurityFWException{ return getCurrentOUCODE(); }
	 
     @Deprecated
	 public ArrayList getOUCodeList() throws SecurityFWException { return  getOUsCode(); }
	
	 @Deprecated
     public ArrayList getProcesses() throws SecurityFWException{ return getFunctionalities(null); }
	 
	 @Deprecated
     public ArrayList getProcessesByType(final String procType) throws SecurityFWException{ return getFunctionalities( procType); }   
	 
	 @Deprecated
     public boolean[] isProcsAuthorized(final ArrayList process) throws SecurityFWException{ return isFunctionalitiesAuth( process);}
     
     /**
      * linkType is ignored; every resource of every family and type is returned.
      */
     @Deprecated
     public ArrayList getResources(final int linkType) throws SecurityFWException{return getResources(null,null);}
     
     @Deprecated
	 public ArrayList getResourcesByTypeAndFamily(final int linkType, final String typeResource, final String familyResource) throws SecurityFWException{
	        return getResources( familyResource, typeResource);
	 }

     @Deprecated
	 public ArrayList getCurrentOUChildren() throws SecurityFWException {return getOUChildren(null, null, false);}
     

     @Deprecated
     public ArrayList getProcessesByRole(final String roleName) throws SecurityFWException{
         return  getFunctionalitiesByRole(roleName);
     }

     @Deprecated
     public ArrayList getRolesByProcess(final String funzNome) throws SecurityFWException{
         return getRolesByFunctionality(funzNome);
     }

     @Deprecated
     public ArrayList getResourcesByRole(String roleName) throws SecurityFWException {
         // Wraps the single role in a list and asks for all families and types.
         ArrayList array = new ArrayList();
         array.add(roleName);
         return getResourcesByRoles(array, null, null);
     }


	/**
	 * Implementazione del metodo clone()
	 */
	public SecurityContext clone() throws CloneNotSupportedException {
		// The copy shares no cache reference with this instance: it gets whatever cache.clone()
		// returns.
		SecurityContext sc = new SecurityContext();
		sc.cache = cache.clone();
		return sc;
	}

	 

}

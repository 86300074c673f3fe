package com.jaldefen.profilemanager.common.ruleengine.action.reorganize;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.IntResDAO;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationPropertyDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.swim.SwimExtensionDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitCBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PropertyKeyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

/**
 * Static facade over the backend DAOs. Every method builds a new DAO, attaches the caller's DAO
 * connection and delegates, so nothing is cached between calls and all work runs on the connection
 * the caller passes in.
 */
public final class _ApplicationAction {

	// Class members ------------------------------------------------

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" + "5725-T18\n" + "(C)Copyright Example Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	// Methods ------------------------------------------------------
	
	/**
	 * Restituisce l'elenco di applicazione che soddisfano il filtro <br>
	 * definito in applicationBean
	 * 
	 * @param sql
	 *            DAO connection object
	 * @param applicationBean
	 *            bean contenente il filtro di ricerca
	 * @return lista di applicazioni
	 * @throws Exception
	 */
	public static BeanList<ApplicationBean> findApplications(DAO sql,
			ApplicationBean applicationBean, Paging paging) throws Exception {

		// A null filter becomes an empty bean, so a null argument searches every application
		// instead of failing.
		if (applicationBean == null)
			applicationBean = new ApplicationBean();
			
		// Passing a null PropertyBean means no property filter is applied.
		return findApplications(sql, null, applicationBean, paging);
	}
	
	/**
	 * Restituisce l'elenco di applicazione che soddisfano il filtro <br>
	 * definito in applicationBean. Il parametro PropertyBean permette
	 * inoltre di filtrare le applicazioni che contego il property definito.
	 * 
	 * @param sql
	 *            DAO connection object
	 * @param propertyBean
	 *            PropertyBean contenente la property che le applicazioni devono possedere
	 * @param applicationBean
	 *            bean contenente il filtro di ricerca
	 * @return lista di applicazioni
	 * @throws Exception
	 */
	public static BeanList<ApplicationBean> findApplications(DAO sql,
			PropertyBean propertyBean, ApplicationBean applicationBean, Paging paging) throws Exception {

		// This null check does not guard sql. A null sql fails with a NullPointerException at
		// getLogger, not with the explicit message used elsewhere.
		if (applicationBean == null)
			applicationBean = new ApplicationBean();
		
		// ApplicationDAO
		ApplicationDAO dao = new ApplicationDAO(sql.getLogger());
		dao.setDAO(sql);

		// ApplicationBeanList
		return dao.find(applicationBean, propertyBean, paging);
	}
		
	/**
	 * Restituisce l'elenco di property che soddisfano i filtri. <br>
	 * PropertyBean rappresenta il filtro per la property <br>
	 * mentre ApplicationBean il filtro per l'applicazione.
	 * 
	 * @param sql
	 *            DAO connection object
	 * @param propertyBean
	 *            bean contenente il filtro di ricerca
	 * @param applicationBean
	 *            bean contenente il filtro di ricerca
	 * 
	 * @return lista di applications properties
	 * @throws Exception
	 */
	public static BeanList<PropertyBean> findProperty(DAO sql,
			PropertyBean propertyBean, ApplicationBean applicationBean, Paging paging) throws Exception {

		// Check init params
		if (sql == null)
			throw new Exception("DAO parameter is null");
		
		// Property searches always need an application bean, unlike findApplications, which builds
		// an empty one.
		if (applicationBean == null)
			throw new Exception("ApplicationBean object null");
		
		// ApplicationPropertyDAO
		ApplicationPropertyDAO dao = new ApplicationPropertyDAO(sql.getLogger());
		dao.setDAO(sql);

		// PropertyList
		return dao.findProperties(propertyBean, applicationBean, paging);
	}

	
	/**
	 * Restituisce l'elenco di property che soddisfano i filtri. <br>
	 * PropertyKeyBean rappresenta il tipo di property permesso <br>
	 * mentre ApplicationBean il filtro per l'applicazione.
	 * 
	 * @param sql
	 *            DAO connection object
	 * @param propertyKeyBean
	 *            bean contenente il filtro di ricerca
	 * @param applicationBean
	 *            bean contenente il filtro di ricerca
	 * 
	 * @return lista di applications properties
	 * @throws Exception
	 */
	public static BeanList<PropertyKeyBean> findPropertyKey(DAO sql,
			PropertyKeyBean propertyKeyBean, ApplicationBean applicationBean, Paging paging) throws Exception {

		// Check init params
		if (sql == null)
			throw new Exception("DAO parameter is null");
		
		// Property-key searches likewise need an application. The key bean itself may be null and
		// is passed on unchanged.
		if (applicationBean == null)
			throw new Exception("ApplicationBean object null");
		
		// ApplicationPropertyDAO
		ApplicationPropertyDAO dao = new ApplicationPropertyDAO(sql.getLogger());
		dao.setDAO(sql);

		// PropertyList
		return dao.findPropertyKey(propertyKeyBean, applicationBean, paging);
	}
	
	
	
	/**
	 * Restituisce l'elenco di permessi di applicazione populati <br>
	 * a partire dal parametro applicationBean.
	 * 
	 * @param sql
	 *            DAO connection object
	 * @param applicationBean
	 *            bean contenente il filtro di ricerca
	 * @return lista di permessi di applicazione completi
	 * @throws Exception
	 */
	public static BeanList<EntitlementBean> findApplicationEntitlements(
			DAO sql, ApplicationBean applicationBean, Paging paging)
			throws Exception {

		// Check init params
		if (sql == null)
			throw new Exception("DAO parameter is null");
		
		if (applicationBean == null)
			throw new Exception("ApplicationBean object null");
		
		// ApplicationDAO
		ApplicationDAO dao = new ApplicationDAO(sql.getLogger());
		dao.setDAO(sql);

		// PermissionBeanList
		return dao.findEntitlement(null, applicationBean, true, paging);
	}
	
	
	/**
	 * Metodo che trova tutte i permissionType di una applicazione
	 * 
	 * @param sql connessione al database
	 * @param permissionTypeBean
	 * 
	 * @return lista di permissionType
	 * @throws Exception
	 */
	public static BeanList<FunctionalityTypeBean> findPermissionType(DAO sql,
			FunctionalityTypeBean permissionTypeBean, ApplicationBean applicationBean, Paging paging) throws Exception {
		
		//check sui parametri
		if (sql == null)
			throw new Exception("DAO parameter is null");
		// The permission type bean is required because it carries the application name and id into
		// the search.
		if (permissionTypeBean == null)
			throw new Exception("PermissionTypeBean object null");
		
		ApplicationDAO dao = new ApplicationDAO(sql.getLogger());
		dao.setDAO(sql);
		
		// The application filter is optional here. When it is given, its name and id are written
		// into the caller's permissionTypeBean, so the caller's bean is changed by the search.
		if (applicationBean != null) {
			// Both name and id are copied, and a null name or id on the application bean is copied
			// as null.
			permissionTypeBean.setApplication_name(applicationBean.getName());
			permissionTypeBean.setApplication_id(applicationBean.getId());
		}
		
		BeanList<FunctionalityTypeBean> retrunList = dao.findAB(
				permissionTypeBean, paging);

		return retrunList;
	}
	
	/**
	 * Restituisce l'applicazione cercata per nome se trovata <br>
	 * null altrimenti.
	 * 
	 * 
	 * @param sql
	 *            DAO connection object
	 * @param name
	 *            nome applicazione
	 * @return application trovata
	 * @throws Exception
	 */
	public static ApplicationBean findApplicationByName(DAO sql, String name)
			throws Exception {

		// Check init params
		if (sql == null)
			throw new Exception("DAO parameter is null");
		
		// A null name is rejected here. Without this check it would become an empty filter and the
		// first application of an unfiltered search would be returned.
		if (name == null)
			throw new Exception("name is null");
		
		ApplicationBean applicationBean = new ApplicationBean();
		
		applicationBean.setName(name);
		
		// Search
		BeanList<ApplicationBean> apps = findApplications(sql, applicationBean, new Paging());
		
		// Only the first row is returned. If the name filter matches several applications, the
		// order of the DAO result decides which one comes back.
		if (apps.isEmpty())
		  return null;
		else 
		  return apps.get(0);
	}
	
	
	/**
	 * Restituisce l'elenco degli user assegnati all'application
	 * 
	 * @param sql
	 *            DAO connection object
	 * @param applicationName
	 *            nome dell'applicazione che si vuole analizzare
	 *            
	 * @param paging
	 *            il valore di paginazione
	 * @return BeanList<UserBean>
	 * @throws Exception
	 */
	public static BeanList<UserBean> findUsersByApplication(DAO sql,
			String applicationName, Paging paging) throws Exception {

		// Check init params
		if (sql == null)
			throw new Exception("DAO parameter is null");
		
		com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO dao = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(sql.getLogger());
		dao.setDAO(sql);
		
	    // No null check is made on applicationName: a null name is set on the filter bean and
	    // passed to the DAO unchanged.
	    OrgUnitBean root = new OrgUnitBean();	
	    
	    // The search always starts from the org unit with id 1 and is hierarchical, so it covers
	    // that unit and every unit below it rather than one chosen unit.
	    root.setId(new Long(1));
	    
	    ApplicationBean application = new ApplicationBean();
	    
	    application.setName(applicationName);
	    
	    //-- calcolo la lista di utenti
	    BeanList<UserBean> userList = dao.findUserByOrgUnit(null, root,application, true, paging, "1");		
		
		return userList;
	}


	/**
	 * Restituisce l'elenco degli user assegnati per unità organizzativa all'applicazione richiesta
	 * 
	 * @param dao
	 *            DAO connection object
	 * @param isHierarchical
	 *            filtro sulle sottounità
	 * @param userBean
	 *            bean dei filtri sull'utente
	 *            
	 * @param orgUnitBean
	 *            l'unità organizzativa richiesate
	 *            
	 * @param applicationBean
	 *            l'applicazione a cui è richiesta la lista di utenti
	 * @param paging
	 *            il valore di paginazione
	 * @return BeanList<UserBean>
	 * @throws Exception
	 */
	public static BeanList<UserBean> findUserByOrgUnit(DAO dao,
			boolean isHierarchical, UserBean userBean, 
			OrgUnitBean orgUnitBean, ApplicationBean applicationBean, Paging paging) throws Exception {
		
		// Si verifica che sia presente il DAO
		if (dao == null) {
			throw new Exception("DAO parameter is null");
		}
	    // Both the org unit and the application are required. userBean may be null and is passed
	    // to the DAO as it is.
	    if (orgUnitBean == null) {
			throw new Exception("Organization unit is null");
	    }		
	    if (applicationBean == null) {
			throw new Exception("Application is null");
	    }				
		
	    ILogger logger = dao.getLogger();		
	    
		com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO appsDAO = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(logger);
		
		//-- lista di ritorno
		BeanList<UserBean> blUserBean = new BeanList<UserBean>();
		
		appsDAO.setDAO(dao);
		
		//-- calcolo la lista di utenti
		blUserBean = appsDAO.findUserByOrgUnit(userBean, orgUnitBean,applicationBean, isHierarchical, paging, "1");


		return blUserBean;
	}	
	
	/**
	 * Crea un nuovo permission type
	 * 
	 * @param dao
	 *            DAO connection object
	 * @param permissionTypeBean
	 *            permission type da creare
	 * @param applicationBean
	 *            l'applicazione su cui è richiesto l'inserimento del permission type
	 * @return FunctionalityTypeBean
	 * @throws Exception
	 */
	public static FunctionalityTypeBean addPermissionType(DAO dao,
			FunctionalityTypeBean permissionTypeBean, ApplicationBean applicationBean) throws Exception {
		
		// Si verifica che sia presente il DAO
		if (dao == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if (permissionTypeBean == null) {
			throw new Exception("FunctionalityTypeBean object null");
		}
		
		if (applicationBean == null) {
			throw new Exception("ApplicationBean object null");
		}
		
		ApplicationDAO appDao = new ApplicationDAO(dao.getLogger());
		appDao.setDAO(dao);
		
		// The application's name and id are written into the caller's bean before the insert, so
		// the stored type is tied to applicationBean whatever values the bean held before.
		permissionTypeBean.setApplication_name(applicationBean.getName());
		permissionTypeBean.setApplication_id(applicationBean.getId());
		
		return appDao.insertFunctionalityType(permissionTypeBean);
	}
	
	
	/**
	 * Inserisce un nuovo permesso di applicazione
	 * 
	 * @param dao
	 *            DAO connection object
	 * @param permissionBean
	 *            permesso di applicazione da inserire.
	 * @param applicationBean
	 *            application su cui è richiesto l'inserimento del permesso
	 * @return EntitlementBean 
	 * @throws Exception
	 */
	public static EntitlementBean addPermission(DAO dao,
			EntitlementBean permissionBean, ApplicationBean applicationBean) throws Exception {

		// Si verifica che sia presente il DAO
		if (dao == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if (permissionBean == null) {
			throw new Exception("EntitlementBean Permission object null");
		}
		
		if (applicationBean == null) {
			throw new Exception("ApplicationBean object null");
		}
		
		// Set it to 1 because is a permission
		permissionBean.setType(new Long(1));
		
		EntitlementDAO appDao = new EntitlementDAO(dao.getLogger());
		appDao.setDAO(dao);
		
		// Same as for permission types: the entitlement's application is taken from
		// applicationBean, overwriting the bean's own values.
		permissionBean.setApplication_name(applicationBean.getName());
		permissionBean.setApplication_id(applicationBean.getId());
		
		return appDao.insertEntitlement(permissionBean);
	}
	
	
	/**
	 * Restituisce la proprietà per l'applicazione
	 * 
	 * @param dao
	 *            DAO connection object
	 * @param propertyName
	 *            nome della proprietà cercata
	 * @param applicationBean
	 *            application di cui è richiesta la proprietà
	 * @return valore della proprietà se trovata una sola, null altrimenti
	 * @throws Exception
	 */
	public static String getApplicationProperty(DAO dao, String propertyName, ApplicationBean applicationBean) throws Exception {
		
		// Si verifica che sia presente il DAO
		if (dao == null) {
			throw new Exception("DAO parameter is null");
		}
		
		PropertyBean propertyBean = new PropertyBean();
		propertyBean.setName(propertyName);
		
		// findProperty rejects a null applicationBean with an exception, so that check covers this
		// method too. A null propertyName is not rejected; it is set on the filter bean as it is.
		BeanList<PropertyBean> props = _ApplicationAction.findProperty(dao, propertyBean, applicationBean, new Paging());
		
		// A value is returned only when exactly one property matches. Zero matches and two or more
		// matches both give null, so null does not tell "absent" apart from "ambiguous". For
		// example, two properties sharing the name give null, not the first value.
		if(props.size() == 1){
			propertyBean = props.get(0);
			return propertyBean.getValue();
		}
		else return null;
	}
	
	/**
	 * Effettua l'inserimento di un'applicazione
	 * 
	 * @param dao
	 *            DAO connection object
	 * @param applicationBean		
	 * @return ApplicationBean		ritorna applicazione inserita
	 * @throws Exception
	 */
	public static ApplicationBean insertApplication(DAO dao, ApplicationBean applicationBean) throws Exception {
		
		// Si verifica che sia presente il DAO
		if (dao == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if (applicationBean == null) {
			throw new Exception("ApplicationBean is null");
		}
		
		// ApplicationDAO
		ApplicationDAO applicationDao = new ApplicationDAO(dao.getLogger());
		applicationDao.setDAO(dao);
		
		// The returned bean is the one the DAO gives back after the insert, which may not be the
		// same instance the caller passed in.
		applicationBean = applicationDao.insertApplication(applicationBean);
		
		return applicationBean;
	}
	
	
	/**
	 * Effettua l'eliminazione di un'applicazione
	 * 
	 * @param dao
	 *            DAO connection object
	 * @param applicationBean			
	 * @throws Exception
	 */
	public static void deleteApplication(DAO dao, ApplicationBean applicationBean) throws Exception {
		
		// Si verifica che sia presente il DAO
		if (dao == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if (applicationBean == null) {
			throw new Exception("ApplicationBean is null");
		}
		
		// ApplicationDAO
		ApplicationDAO appDao = new ApplicationDAO(dao.getLogger());
		appDao.setDAO(dao);
		
		// The delete is delegated to the DAO with the whole bean; which of its fields identify the
		// row is decided there.
		appDao.deleteApplication(applicationBean);
	}
	
	
	/**
	 * Effettua l'aggiornamento di un'applicazione
	 * 
	 * @param dao
	 *            DAO connection object
	 * @param applicationBean		
	 * @return ApplicationBean		ritorna applicazione aggiornata
	 * @throws Exception
	 */
	public static ApplicationBean updateApplication(DAO dao, ApplicationBean applicationBean) throws Exception {
		
		// Si verifica che sia presente il DAO
		if (dao == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if (applicationBean == null) {
			throw new Exception("ApplicationBean is null");
		}
		
		// ApplicationDAO
		ApplicationDAO appDao = new ApplicationDAO(dao.getLogger());
		appDao.setDAO(dao);
		
		// As with the insert, the DAO's returned bean is the one handed back to the caller.
		applicationBean = appDao.updateApplication(applicationBean);
		
		return applicationBean;
	}


	/**
	 * Restituisce l'elenco di permessi mancanti di un utente
	 * 
	 * @param sql
	 *            DAO connection object
	 * @param entitlementBean
	 *            l'entitlement della ricerca
	 * @param userBean
	 *            bean dell'utente
	 * @param applicationBean
	 *            l'applicazione a cui è richiesta la lista di permessi
	 * @return	BeanList<EntitlementBean>
	 * @throws Exception
	 */
	public static BeanList<EntitlementBean> findMissingEntitlementsForUser(DAO sql,
			EntitlementBean entitlementBean, UserBean userBean, ApplicationBean applicationBean,
			Paging paging) throws Exception {

		// Check init params
		if (sql == null)
			throw new Exception("DAO parameter is null");
		
		if (applicationBean == null)
			throw new Exception("ApplicationBean is null");
		
		// The user is required for the missing-entitlement search, while entitlementBean may be
		// null and is passed on as it is.
		if (userBean == null)
			throw new Exception("UserBean is null");
		
		// SwimExtensionDAO
		SwimExtensionDAO dao = new SwimExtensionDAO(sql.getLogger());
		dao.setDAO(sql);
		
	    //-- calcolo la lista di permessi mancanti
	    BeanList<EntitlementBean> bl = dao.findMissingJobRolesForUser(entitlementBean, applicationBean, userBean, paging);		
		
		
		// EntitlementBeanList
		return bl;
	}

	
	/**
	 * Restituisce l'elenco delle applicazioni mancanti di un utente
	 * 
	 * @param sql
	 *            DAO connection object
	 * @param userBean
	 *            l'utente della ricerca
	 * @param applicationBean
	 *            bean contenente il filtro sulle applicazioni
	 * @param paging 
	 * @return	BeanList<ApplicationBean>
	 * @throws Exception
	 */
	public static BeanList<ApplicationBean> findMissingApplicationForUser(DAO sql,
			UserBean userBean, ApplicationBean applicationBean, Paging paging) throws Exception {

		// Check init params
		if (sql == null)
			throw new Exception("DAO parameter is null");
		
		if (applicationBean == null)
			throw new Exception("ApplicationBean is null");
		
		// Both the user and the application filter are required here. Unlike findApplications, a
		// null filter is rejected rather than replaced with an empty one.
		if (userBean == null)
			throw new Exception("UserBean is null");
		
		// SwimExtensionDAO
		SwimExtensionDAO dao = new SwimExtensionDAO(sql.getLogger());
		dao.setDAO(sql);
		
	    //-- calcolo la lista di applicazioni mancanti
	    BeanList<ApplicationBean> bl = dao.findMissingApplForUser(applicationBean, userBean, paging);		
		
		
		// ApplicationBeanList
		return bl;
	}
	
	
	/**
	 * Restituisce l'elenco di permessi mancanti di una OU
	 * 
	 * @param sql
	 *            DAO connection object
	 * @param entitlementBean
	 *            l'entitlement della ricerca
	 * @param ouBean
	 *            bean dell'unità organizzativa
	 * @param applicationBean
	 *            l'applicazione a cui è richiesta la lista di permessi
	 * @return	BeanList<EntitlementBean>
	 * @throws Exception
	 */
	public static BeanList<EntitlementBean> findMissingEntitlementForOU(DAO sql,
			EntitlementBean entitlementBean, OrgUnitBean ouBean, ApplicationBean applicationBean,
			Paging paging) throws Exception {

		// Check init params
		if (sql == null)
			throw new Exception("DAO parameter is null");
		
		// Only the application is checked here. ouBean and entitlementBean may be null and reach
		// the DAO unchanged.
		if (applicationBean == null)
			throw new Exception("ApplicationBean is null");
		
		// SwimExtensionDAO
		SwimExtensionDAO dao = new SwimExtensionDAO(sql.getLogger());
		dao.setDAO(sql);
		
	    //-- calcolo la lista di permessi mancanti
	    BeanList<EntitlementBean> bl = dao.findMissingEntitlementForOu(entitlementBean, applicationBean, ouBean,paging);		
		
		
		// EntitlementBeanList
		return bl;
	}
	
	
	/**
	 * Rimuove un permission type
	 * 
	 * @param dao
	 *            DAO connection object
	 * @param permissionTypeBean
	 *            permission type da rimuovere
	 * @param applicationBean
	 *            l'applicazione alla quale di cui si vuole rimuovere il 
	 *            permessi
	 * @throws Exception
	 */
	public static void deletePermissionType(DAO dao, 
			FunctionalityTypeBean permissionTypeBean, ApplicationBean applicationBean) throws Exception {
		
		// Si verifica che sia presente il DAO
		if (dao == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if (permissionTypeBean == null) {
			throw new Exception("FunctionalityTypeBean object null");
		}
		
		if (applicationBean == null) {
			throw new Exception("ApplicationBean object null");
		}		
		
		ApplicationDAO appDao = new ApplicationDAO(dao.getLogger());
		
		appDao.setDAO(dao);
		
		// The application name and id are copied first so the delete targets this application's
		// permission type. The caller's bean keeps these values afterwards.
		permissionTypeBean.setApplication_name(applicationBean.getName());
		permissionTypeBean.setApplication_id(applicationBean.getId());
		appDao.deleteAB(permissionTypeBean);
	}
	
	
	/**
	 * Aggiorna il permission type
	 * 
	 * @param dao
	 *            DAO connection object
	 * @param permissionTypeBean
	 *            permission type da aggiornare
	 * @param applicationBean
	 *            applicazione per cui è richiesto l'aggiornamento           
	 * @return FunctionalityTypeBean 
	 * @throws Exception
	 */
	public static FunctionalityTypeBean updatePermissionType(DAO dao, FunctionalityTypeBean permissionTypeBean, ApplicationBean applicationBean)
			throws Exception {
		
		// Si verifica che sia presente il DAO
		if (dao == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if (permissionTypeBean == null) {
			throw new Exception("FunctionalityTypeBean object null");
		}
		
		if (applicationBean == null) {
			throw new Exception("ApplicationBean object null");
		}		
		
		ApplicationDAO appDao = new ApplicationDAO(dao.getLogger());
		
		appDao.setDAO(dao);
		
		// The application name and id are copied before the update, so the bean passed in can be
		// moved to the application given here.
		permissionTypeBean.setApplication_name(applicationBean.getName());
		permissionTypeBean.setApplication_id(applicationBean.getId());
		
		return appDao.updateFunctionalityType(permissionTypeBean);
	}
	
	
	/**
	 * Effettua l'inserimento o l'aggiornamento di una lista di proprietà per una applicazione
	 * 
	 * @param dao
	 *            DAO connection object
	 * @param blProperties 
	 * 			  lista di property per l'applicazione
	 * @param applicationBean
	 *            applicazione per cui è richiesto l'aggiornamento           
	 * @throws Exception
	 */
	public static void insertOrUpdateProperties(DAO dao, BeanList<PropertyBean> blProperties, ApplicationBean applicationBean)
		throws Exception{
		
		// Si verifica che sia presente il DAO
		if (dao == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if (applicationBean == null) {
			throw new Exception("ApplicationBean object null");
		}

		// A null or empty list returns early without touching the DAO. The order of checks
		// matters: dao and applicationBean are still validated before this, so bad arguments fail
		// even when there is nothing to write.
		if(blProperties == null || blProperties.isEmpty()) return;
		
		ApplicationPropertyDAO appDao = new ApplicationPropertyDAO(dao.getLogger());
		
		appDao.setDAO(dao);
		
		appDao.addProperties(blProperties, applicationBean);
	}
	
	
	/**
	 * Rimuove una lista di proprietà per una applicazione
	 * 
	 * @param dao
	 *            DAO connection object
	 * @param blProperties
	 * 			  lista di property per l'applicazione
	 * @param applicationBean
	 *            applicazione per cui è richiesto l'aggiornamento           
	 * @throws Exception
	 */
	public static void deleteProperties(DAO dao, BeanList<PropertyBean> blProperties,  ApplicationBean applicationBean)
	throws Exception{
		// Si verifica che sia presente il DAO
		if (dao == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if (applicationBean == null) {
			throw new Exception("ApplicationBean object null");
		}	
		
		// Same rule as the insert path: validation comes first, and an empty or null list is a
		// no-op.
		if(blProperties == null || blProperties.isEmpty()) return;
		
		ApplicationPropertyDAO appDao = new ApplicationPropertyDAO(dao.getLogger());
		
		appDao.setDAO(dao);
		
		appDao.removeProperties(blProperties, applicationBean);
	}
	

	/**
	 * Restituisce l'elenco di permessi assegnati all'unità organizzata richiesta
	 * 
	 * @param dao
	 *            DAO connection object
	 * @param isHierarchical
	 *            filtro sulle sottounità
	 * @param entitlementBean
	 *            bean dei filtri sul permesso
	 *            
	 * @param orgUnitBean
	 *            l'unità organizzativa richiesate
	 *            
	 * @param applicationBean
	 *            l'applicazione a cui è richiesta la lista di permessi
	 * @param paging
	 *            il valore di paginazione
	 * @return BeanList<EntitlementBean>
	 * @throws Exception
	 */
	public static BeanList<EntitlementBean> findEntitlementByOU(DAO dao,
			boolean isHierarchical, EntitlementBean entitlementBean, 
			OrgUnitBean orgUnitBean, ApplicationBean applicationBean, Paging paging) throws Exception {
		
		// Si verifica che sia presente il DAO
		if (dao == null) {
			throw new Exception("DAO parameter is null");
		}
	    if (applicationBean == null) {
			throw new Exception("ApplicationBean is null");
	    }
	    // The org unit is required, and isHierarchical decides whether sub-units are included. The
	    // "1" value is passed as in the other org-unit lookups.
	    if (orgUnitBean == null) {
			throw new Exception("OrgUnitBean is null");
	    }		
		
		com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO appsDAO = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(dao.getLogger());
		
		appsDAO.setDAO(dao);
		
		//-- calcolo la lista di entitlement
		BeanList<EntitlementBean> blEntitlements = appsDAO.findEntitlementByOrgUnit(entitlementBean, orgUnitBean,applicationBean, isHierarchical, paging, "1");


		return blEntitlements;
	}	

	
	/**
	 * Metodo che trova tutte i permessi di una applicazione all'interno di un tipo permesso
	 * 
	 * @param dao DAO per la connessione al backend
	 * @param entitlementBean bean di filtro per i permessi
	 * @param functionalityTypeBean bean di filtro per il permission type
	 * @param applicationBean ApplicationBean di filtro
	 * @param paging 
	 * 
	 * @return lista di permessi
	 * @throws Exception
	 */
	public static BeanList<EntitlementBean> findEntitlementByPermissionType(DAO dao, EntitlementBean entitlementBean, FunctionalityTypeBean functionalityTypeBean, ApplicationBean applicationBean, Paging paging) throws Exception {
		//check sui parametri
		if (dao == null)
			throw new Exception("DAO parameter is null");
		if (applicationBean == null)
			throw new Exception("ApplicationBean object null");
		if (functionalityTypeBean == null)
			throw new Exception("FunctionalityTypeBean object null");
		
		ApplicationDAO appDao = new ApplicationDAO(dao.getLogger());
		appDao.setDAO(dao);
		
		// The functionality type bean is changed in place to carry the application as part of the
		// filter. entitlementBean may be null and is passed as it is.
		functionalityTypeBean.setApplication_name(applicationBean.getName());
		functionalityTypeBean.setApplication_id(applicationBean.getId());
		
		BeanList<EntitlementBean> blEntitlements = appDao.findEntitlementByFunctType(entitlementBean, functionalityTypeBean, paging);

		return blEntitlements;
	}

	
	/**
	 * Restituisce l'elenco di OU filtrate 
	 * 
	 * @param dao
	 *            DAO connection object
	 *            
	 * @param ouBean
	 *            l'unità organizzativa richiesate
	 *            
	 * @param applicationBean
	 *            l'applicazione a cui è richiesta la lista di OU
	 *            
	 * @param paging
	 *            il valore di paginazione
	 *            
	 * @return BeanList<OrgUnitBean>
	 * @throws Exception
	 */
	public static BeanList<OrgUnitBean> findOU(DAO dao, OrgUnitBean ouBean, ApplicationBean applicationBean, Paging paging) throws Exception {
		//check sui parametri
		if (dao == null)
			throw new Exception("DAO parameter is null");
		// ouBean is not checked and may be null when it reaches findOU.
		if (applicationBean == null)
			throw new Exception("ApplicationBean object null");

		
		ApplicationDAO appDao = new ApplicationDAO(dao.getLogger());
		
		appDao.setDAO(dao);
		
		BeanList<OrgUnitBean> blOuBean = appDao.findOU(ouBean, applicationBean, paging);	
		
		return blOuBean;
	}
	
	
	/**
	 * Restituisce l'elenco di OU filtrate + la gerarchia di OU a cui appartengono
	 * 
	 * @param dao
	 *            DAO connection object
	 *            
	 * @param entitlementBean
	 *            l'entitlement da filtrare
	 * 
	 * @param ouFilterBean
	 *            filtro sulle unità organizzative
	 * 
	 * @param ouStartBean
	 *            l'unità organizzativa di partenza
	 *            
	 * @param applicationBean
	 *            l'applicazione a cui è richiesta la lista di OU
	 *            
	 * @param paging
	 *            il valore di paginazione
	 *            
	 * @return OrgUnitCBean
	 * @throws Exception
	 */
	public static OrgUnitCBean findOuHier(DAO dao, EntitlementBean entitlementBean, OrgUnitBean ouFilterBean, OrgUnitBean ouStartBean,
			ApplicationBean applicationBean, Paging paging) throws Exception {
		//check sui parametri
		if (applicationBean == null)
			throw new Exception("ApplicationBean object null");

		
		ApplicationDAO appDao = new ApplicationDAO(dao.getLogger());
		
		appDao.setDAO(dao);
		
		OrgUnitCBean blOrgUnit = appDao.findOuWithHier(entitlementBean, ouFilterBean, ouStartBean , applicationBean, paging);	
		
		return blOrgUnit;
	}
	

	/**
	 * Restituisce l'elenco degli user assegnati a un entitlement di applicazione
	 * 
	 * @param sql
	 *            DAO connection object
	 * @param entitlementBean
	 *            bean contenente il filtro di ricerca
	 * 
	 * @param applicationBean
	 * 			application
	 * 
	 * @return BeanList<UserBean>
	 * @throws Exception
	 */
	public static BeanList<UserBean> getApplicationManager(DAO sql,
			EntitlementBean entitlementBean, ApplicationBean applicationBean) throws Exception {
		
		//check sui parametri
		if (sql == null)
			throw new Exception("DAO parameter is null");
		
		
		IntResDAO intResDao = new IntResDAO(sql.getLogger());
		intResDao.setDAO(sql);
		
		// No null check is made on entitlementBean or applicationBean, so both reach findUser as
		// given. The two false flags, the "1" and the null arguments are passed unchanged to
		// IntResDAO.
		return intResDao.findUser(null, null, entitlementBean, applicationBean, false, false, "1", null);
		
	}
}

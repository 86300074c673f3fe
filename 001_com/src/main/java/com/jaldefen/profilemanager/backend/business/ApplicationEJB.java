package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationPropertyDAO;
import com.jaldefen.profilemanager.backend.dao.swim.SwimExtensionDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.GroupCBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitCBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IApplicationDirect;
import com.jaldefen.profilemanager.common.interfaces.IExternalRoleDirect;
import com.jaldefen.profilemanager.common.interfaces.local.ApplicationLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.ApplicationRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Application Enterprise Java Bean 
 * (Statless) EJB
 *  
 */
@Interceptors({Interceptor.class, AuthInterceptor.class})
@AuthorizedApplicationsBy(applications={
	IdeasApplications.ACCESSGOVERNANCECORE,
	IdeasApplications.ACCESSRISKCONTROLS, 
	IdeasApplications.JOB,
	IdeasApplications.ACCESSCERTIFIER, 
	IdeasApplications.ACCESSRISKCONTROLS4SAP,
	IdeasApplications.CROSSREPORT,
	IdeasApplications.PROCESSDESIGNER,
	IdeasApplications.ACCOUNTMATCHING,
	IdeasApplications.EASYONBOARDING,
	IdeasApplications.ACCESSREQUESTS,
	IdeasApplications.CONNECTORS
}
)
@Stateless(name="profilemanager.ApplicationEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class ApplicationEJB extends PMEjb implements ApplicationLocal, ApplicationRemote {

	
	/** COPYRIGHT */
	public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5725-T18\n" +
		"(C)Copyright IBM Corp. 2014-2016.\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
		+ "\n\n";
	
	//Reference to direct layer interface
	private IApplicationDirect applicationDirect = (IApplicationDirect)DirectFactory.getDirectInterface("profilemanager.ApplicationEJB");
	// Both direct interfaces are looked up once per bean instance, when its fields are set up, by
	// the names given here. The first name is the same as this bean's @Stateless name. If a lookup
	// yields an object of the wrong type, the cast fails while the instance is being created,
	// outside the try blocks of the methods below.
	private IExternalRoleDirect externalRoleDirect = (IExternalRoleDirect)DirectFactory.getDirectInterface("profilemanager.ExternalRoleEJB");
	
	
	/**
	 * Default constructor.
	 */
	public ApplicationEJB() {		
	}
	
	/**
	 * Delete the "appBean" object from persistence layer.
	 *
	 * @param appBean to delete
	 * @param cod_oper
	 * @param token the user token
	 * @param realm the realm
	 * @exception BackendException container for other exceptions
	 */
	@AuthorizedBy(auths = {"FEATURES/MODIFY_APPLICATION"})
	public void delete(ApplicationBean appBean, String cod_oper, String token, String realm)
			throws BackendException {
		
		// generate the cod_operation if null newly
		if (cod_oper == null)
			cod_oper = generateCod_Operation();
		// connect to ApplicationDAO
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));
		// The class declares bean-managed transactions, so the container opens no transaction
		// around this method; all database work goes through the connection that setConnection
		// opens on this dao. The dao is created before the try so that the catch block can still
		// pass it to ExceptionChecker.check when setConnection itself throws. cod_oper was filled
		// in above when null, so this write always connects with an operation code.
		try {
			// set connection
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
	    	applicationDirect.delete(appBean, dao);
	    	// closeConnection is reached only when the direct call returns normally; on any
	    	// exception control jumps to the catch and the dao goes to ExceptionChecker.check
	    	// instead. Every method in this class has this shape, so a step added after the direct
	    	// call must stay before closeConnection to run on the same open connection.
	    	dao.closeConnection();
    	} catch (Exception ex) {
    		// Whatever was thrown, the caller always receives BackendException(0). The original
    		// exception is not passed into it, so its details reach only ExceptionChecker.check
    		// and the logger given here.
    		ExceptionChecker.check(ex, dao, getLogger(dbUser));
    		throw new BackendException(0);
    	}
    }
	
	/**
	 * Select from the persistence store the "appBean" objects by "appBean" filter.<br><br>
	 * 
	 * @param appBean the filter for application
	 * @param propertyBean property to use
	 * @param paging the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the bean list
	 * @exception BackendException container for other exceptions
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<ApplicationBean> find(ApplicationBean appBean, PropertyBean propertyBean, Paging paging, String token, String realm)
			throws BackendException {
		
		// connect to ApplicationDAO
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));    	
    	BeanList<ApplicationBean> blAppl = new BeanList<ApplicationBean>();
    	try {
    		// Read methods here open the connection with false and a null operation code, while
    		// the methods that change data pass true and an operation code.
    		dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
    		// A null filter is replaced by an empty bean so that the administrative flag below can
    		// always be set. The flag is forced to 0L even if the caller put another value in the
    		// filter, and the filter object that was passed in is itself changed.
    		if (appBean==null)
    			appBean = new ApplicationBean();
    		// not administrative entitlement
    		appBean.setAdministrative(0L);
    		// invoke the direct
    		blAppl = applicationDirect.find(appBean, propertyBean, paging, dao);
    		// close the connection
    		dao.closeConnection();
    	} catch (Exception ex) {
    		ExceptionChecker.check(ex, dao, getLogger(dbUser));
    		throw new BackendException(0);
    	}
    	return blAppl;
	}
	
	/**
	 * Select from the persistence store the "EntitlementBean" that are fulfilled for the "cod_appli" object by "appBean" filter.<br><br>
	 * 
	 * @param entitlementBean
	 * @param appBean
	 * @param paging the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the bean list
	 * @exception BackendException container for other exceptions
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, ApplicationBean appBean, Paging paging, String token, String realm)
		throws BackendException {
	
		// connect to ApplicationDAO
		com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO dao = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(getLogger(dbUser));    	
		// The dao in this method is the ApplicationDAO from the entitlement.pub package, a
		// different class from the imported one with the same simple name, which is why it is
		// written out in full. findEntitlementByGroup and findUser use the same class.
		BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			if (entitlementBean==null)
				entitlementBean = new EntitlementBean();
			// not administrative entitlement
			entitlementBean.setAdministrative(0L);
			// invoke the direct
			result = applicationDirect.findEntitlement(entitlementBean, appBean, paging, dao);
			// close the connection
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return result;
	}
	
	/**
	 * Select from the persistence store the "EntitlementBean" that are fulfilled for the "cod_appli" object by "appBean" filter.<br><br>
	 * 
	 * @param entitlementBean
	 * @param appBean
	 * @param paging the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the bean list
	 * @exception BackendException container for other exceptions
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<EntitlementBean> findApplicationAccess(EntitlementBean entitlementBean, ApplicationBean appBean, Paging paging, String token, String realm)
		throws BackendException {
	
		// connect to ApplicationDAO
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));    	
		BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// Same rule as in find: a null filter becomes an empty bean and the administrative
			// flag is overwritten with 0L before the direct call, so the caller's value never
			// reaches it.
			if (entitlementBean==null)
				entitlementBean = new EntitlementBean();
			// not administrative entitlement
			entitlementBean.setAdministrative(0L);
			// invoke the direct
			result = applicationDirect.findApplicationAccess(entitlementBean, appBean, paging, dao);
			// close the connection
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return result;
	}
	
	/**
	 * Select by "appBean" filter
	 * @param entitlementBean
	 * @param applicationBean
	 * @param isFulFilled if we want the fullfilled External Roles, false for the unfullfilled, 
	 * null for everything
	 * @param paging the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the bean list of external roles for the specific appBean
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<EntitlementBean> findExtRole(EntitlementBean entitlementBean, ApplicationBean applicationBean, Boolean isFulFilled, Paging paging, String token, String realm)
		throws BackendException {
	
		// connect to ApplicationDAO
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));    	
		BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// Unlike the other finders, this one delegates to externalRoleDirect while still
			// handing it the ApplicationDAO opened here. isFulFilled is passed through unchanged,
			// so true, false and null each reach the direct layer as given.
			if(entitlementBean == null)	{
				entitlementBean = new EntitlementBean();
			}
			// not administrative functionality
			entitlementBean.setAdministrative(0L);
			// invoke the direct
			result = externalRoleDirect.findExternalRole(entitlementBean, applicationBean, isFulFilled, paging, dao);
			// close the connection
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return result;
	}
	

	/**
	 * Inserting the bean in the passed list in the persistance layer
	 *
	 * @param bl
	 * @param codOper
	 * @param token the user token
	 * @param realm the realm
	 * @throws BackendException
	 */
	public void fulfillEntitlement(BeanList<EntitlementBean> bl, String codOper, String token, String realm) throws BackendException {
		// connect to ApplicationDAO
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));
		try {
			// There is no null check on codOper here, unlike in delete or insert. The one-argument
			// generateCod_Operation receives codOper exactly as the caller gave it, null included,
			// and the choice of code is left to that overload.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(codOper), getApplication());
			applicationDirect.fulfillEntitlement(bl, false, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	/**
	 * Deleting the bean in the passed list in the persistance layer
	 *
	 * @param bl
	 * @param codOper
	 * @param token the user token
	 * @param realm the realm
	 * @throws BackendException
	 */
	public void unFulfillEntitlement(BeanList<EntitlementBean> bl, String codOper, String token, String realm) throws BackendException {
		// connect to ApplicationDAO
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));
		try {
			// Same as fulfillEntitlement: codOper goes through the one-argument
			// generateCod_Operation without being checked for null here first.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(codOper), getApplication());
			applicationDirect.unFulfillEntitlement(bl, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	/**
	 * Select application that is not assigned
	 * 
	 * @param applicationBean
	 * @param userBean
	 * @param paging the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the bean list required for swim
	 * @exception BackendException container for other exceptions
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<ApplicationBean> findMissingApplicationForUser(ApplicationBean applicationBean, UserBean userBean, Paging paging, String token, String realm)
		throws BackendException {
	
		// connect to SwimExtensionDAO
		SwimExtensionDAO dao = new SwimExtensionDAO(getLogger(dbUser));
		// The missing-assignment searches run on a SwimExtensionDAO, not on ApplicationDAO.
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<ApplicationBean> bl = applicationDirect.findMissingApplicationForUser(applicationBean, userBean, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	/**
	 * Select entitlement that is not assigned
	 * @param entitlementBean
	 * @param applicationBean
	 * @param userBean
	 * @param paging the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the bean list required for swim
	 * @exception BackendException container for other exceptions
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<EntitlementBean> findMissingEntitlementsForUser(EntitlementBean entitlementBean, ApplicationBean applicationBean, UserBean userBean, Paging paging, String token, String realm)
		throws BackendException {
	
		// connect to SwimExtensionDAO
		SwimExtensionDAO dao = new SwimExtensionDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> bl = applicationDirect.findMissingEntitlementsForUser(entitlementBean, applicationBean, userBean, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	/**
	 * Insert the "appBean" object into persistence layer.
	 * @param appBean to insert
	 * @param cod_oper
	 * @param token the user token
	 * @param realm the realm
	 * @exception BackendException container for other exceptions
	 * @return the "appBean"
	 */
	@AuthorizedBy(auths = {"FEATURES/MODIFY_APPLICATION", "Connectors/MODIFY_CONNECTOR"})
	public ApplicationBean insert(ApplicationBean appBean, String cod_oper, String token, String realm)
			throws BackendException {
		
		// generate the cod_operation if null newly
		if (cod_oper == null)
			cod_oper = generateCod_Operation();    	
		
		// connect to ApplicationDAO
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));    		
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			// The caller gets the bean returned by the direct layer, not the appBean argument, so
			// whatever the insert sets on its result is only visible through the return value.
			ApplicationBean applBean = applicationDirect.insert(appBean, dao);  			    		
			dao.closeConnection();
			return applBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}		
	}
	
	/**
	 * Update the "appBean" object into persistence layer.
	 *
	 * @param appBean to update
	 * @param cod_oper
	 * @param token the user token
	 * @param realm the realm
	 * @exception BackendException container for other exceptions
	 * @return the "applBean"
	 */
	@AuthorizedBy(auths = {"FEATURES/MODIFY_APPLICATION", "FEATURES/MODIFY_ROLE_POLICY"})
	public ApplicationBean update(ApplicationBean appBean, String cod_oper, String token, String realm)
			throws BackendException {		

		// generate the cod_operation if null newly
		if (cod_oper == null)
			cod_oper = generateCod_Operation();    	
		
		// connect to ApplicationDAO
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));    		
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			// appBean is reassigned to the direct layer's result before being returned, so the
			// caller sees the updated bean and not the one it passed in.
			appBean = applicationDirect.update(appBean, dao);  			    		
			dao.closeConnection();
			return appBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}		
	}
	
	/**
	 * Insert the "funcTypeBean" object into persistence layer.
	 *
	 * @param funtcTypeBean to insert
	 * @param cod_oper
	 * @param token the user token
	 * @param realm the realm
	 * @exception BackendException container for other exceptions
	 * @return the "funcTypeBean"
	 */
	@AuthorizedBy(auths = {"FEATURES/MODIFY_ENTITLEMENT"})
	public FunctionalityTypeBean insertFuntionalityType(FunctionalityTypeBean funtcTypeBean, String cod_oper, String token, String realm)
			throws BackendException {
		
		// generate the cod_operation if null newly
		if (cod_oper == null)
			cod_oper = generateCod_Operation();    	
		
		// connect to ApplicationDAO
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));    		
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			// The false argument is fixed here; callers of this method cannot choose another value
			// for it.
			FunctionalityTypeBean ftBean = applicationDirect.insertFuntionalityType(funtcTypeBean, false, dao);  			    		
			dao.closeConnection();
			return ftBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}		
	}
	
	/**
	 * Update the "funcTypeBean" object into persistence layer.
	 *
	 * @param funtcTypeBean to update
	 * @param cod_oper
	 * @param token the user token
	 * @param realm the realm
	 * @exception BackendException container for other exceptions
	 * @return the "funcTypeBean"
	 */
	@AuthorizedBy(auths = {"FEATURES/MODIFY_ENTITLEMENT"})
	public FunctionalityTypeBean updateFuntionalityType(FunctionalityTypeBean funtcTypeBean, String cod_oper, String token, String realm)
			throws BackendException {	

		// generate the cod_operation if null newly
		if (cod_oper == null)
			cod_oper = generateCod_Operation();    	
		
		// connect to ApplicationDAO
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));    		
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			// funtcTypeBean is reassigned to the direct layer's result, which is what the caller
			// receives.
			funtcTypeBean = applicationDirect.updateFuntionalityType(funtcTypeBean, dao);  			    		
			dao.closeConnection();
			return funtcTypeBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}	
	}
	
	/**
	 * Delete the "funcTypeBean" object from persistence layer.
	 *
	 * @param funtcTypeBean to delete
	 * @param cod_oper
	 * @param token the user token
	 * @param realm the realm
	 * @exception BackendException container for other exceptions
	 */
	@AuthorizedBy(auths = {"FEATURES/MODIFY_ENTITLEMENT"})
	public void deleteFuntionalityType(FunctionalityTypeBean funtcTypeBean, String cod_oper, String token, String realm)
			throws BackendException {
		
		// generate the cod_operation if null newly
		if (cod_oper == null)
			cod_oper = generateCod_Operation();    	
		
		// connect to ApplicationDAO
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));    		
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			applicationDirect.deleteFuntionalityType(funtcTypeBean, dao);   		
			dao.closeConnection();
    	} catch (Exception ex) {
    		ExceptionChecker.check(ex, dao, getLogger(dbUser));
    		throw new BackendException(0);
    	}
    }
	
	/**
	 * Select from the persistence the "funcTypeBean" by "funcTypeBean" filter.<br><br>
	 * 
	 * @param functTypeBean the filter for functionality type
	 * @param paging the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the bean list of functionality type
	 * @exception BackendException container for other exceptions
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<FunctionalityTypeBean> findFunctionalityType(FunctionalityTypeBean functTypeBean, Paging paging, String token, String realm)
			throws BackendException {
		
		// connect to ApplicationDAO
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));    		
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());  			
			BeanList<FunctionalityTypeBean> blFunctType = applicationDirect.findFunctionalityType(functTypeBean, paging, dao);
			dao.closeConnection();
			return blFunctType;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	/**
	 * Select from the persistence all the "funcTypeBean" noAdministrative by "funcTypeBean" filter.<br><br>
	 * 
	 * @param functTypeBean the filter for functionality type
	 * @param paging the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the bean list of functionality type no administrative
	 * @exception BackendException container for other exceptions
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<FunctionalityTypeBean> findNoAdministrativeFuncType(FunctionalityTypeBean functTypeBean, Paging paging, String token, String realm)
		throws BackendException {
			
			// connect to ApplicationDAO
			ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));    		
			try {
				dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
				BeanList<FunctionalityTypeBean> blFunctType = 
					applicationDirect.findNoAdministrativeFuncType(functTypeBean, paging, dao);
				dao.closeConnection();
				return blFunctType;
			} catch (Exception ex) {
				ExceptionChecker.check(ex, dao, getLogger(dbUser));
				throw new BackendException(0);
			}
		}
	
	/**
	 * Add the properties to the appBean in the persistence.
	 *
	 * @param blProp to add
	 * @param appBean to add to
	 * @param cod_oper
	 * @param token the user token
	 * @param realm the realm
	 * @exception BackendException container for other exceptions
	 */
	@AuthorizedBy(auths = {"FEATURES/MODIFY_APPLICATION"})
	public void addProperties(BeanList<PropertyBean> blProp, ApplicationBean appBean, String cod_oper, String token, String realm)
			throws BackendException {
		
		// generate the cod_operation if null newly
		if (cod_oper == null)
			cod_oper = generateCod_Operation();    	
		
		// connect to ApplicationPropertyDAO
		ApplicationPropertyDAO dao = new ApplicationPropertyDAO(getLogger(dbUser));    	

		try {
			// The property methods work on an ApplicationPropertyDAO rather than ApplicationDAO,
			// always with a non-null operation code because cod_oper was filled in above.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			applicationDirect.addProperties(blProp, appBean, dao);  		    	
			dao.closeConnection();
    	} catch (Exception ex) {
    		ExceptionChecker.check(ex, dao, getLogger(dbUser));
    		throw new BackendException(0);
    	}
	}
	
	/**
	 * Select from the persistence store the "PropertyBean" by "PropertyBean" filter.<br><br>
	 *
	 * @param propBean
	 * @param appBean
	 * @param paging the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the bean list
	 * @exception BackendException container for other exceptions
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<PropertyBean> findProperty(PropertyBean propBean, ApplicationBean appBean, Paging paging, String token, String realm)
			throws BackendException {
		
		// connect to ApplicationPropertyDAO
		ApplicationPropertyDAO dao = new ApplicationPropertyDAO(getLogger(dbUser));    	
		BeanList<PropertyBean> blProfile = new BeanList<PropertyBean>();		
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());  			
			blProfile = applicationDirect.findProperty(propBean, appBean, paging, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return blProfile;
	}
	
	/**
	 * Modify the properties of the appBean in the persistence.
	 *
	 * @param blProp to modify
	 * @param appBean to modify to
	 * @param cod_oper
	 * @param token the user token
	 * @param realm the realm
	 * @exception BackendException container for other exceptions
	 */
	@AuthorizedBy(auths = {"FEATURES/MODIFY_APPLICATION"})
	public void modifyProperties(BeanList<PropertyBean> blProp, ApplicationBean appBean, String cod_oper, String token, String realm)
			throws BackendException {
		
		// generate the cod_operation if null newly
		if (cod_oper == null)
			cod_oper = generateCod_Operation();    	
		
		// connect to ApplicationPropertyDAO
		ApplicationPropertyDAO dao = new ApplicationPropertyDAO(getLogger(dbUser));    	

		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			applicationDirect.modifyProperties(blProp, appBean, dao);  		    	
			dao.closeConnection();
    	} catch (Exception ex) {
    		ExceptionChecker.check(ex, dao, getLogger(dbUser));
    		throw new BackendException(0);
    	}
	}
	
	/**
	 * Remove the properties from the appBean in the persistence.
	 *
	 * @param blProp to remove
	 * @param appBean the appBean from which remove
	 * @param cod_oper
	 * @param token the user token
	 * @param realm the realm
	 * @exception BackendException container for other exceptions
	 */
	@AuthorizedBy(auths = {"FEATURES/MODIFY_APPLICATION"})
	public void removeProperties(BeanList<PropertyBean> blProp, ApplicationBean appBean, String cod_oper, String token, String realm)
			throws BackendException {
		
		// generate the cod_operation if null newly
		if (cod_oper == null)
			cod_oper = generateCod_Operation();    	
		
		// connect to ApplicationPropertyDAO
		ApplicationPropertyDAO dao = new ApplicationPropertyDAO(getLogger(dbUser));   	

		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			applicationDirect.removeProperties(blProp, appBean, dao);  		    	
			dao.closeConnection();
    	} catch (Exception ex) {
    		ExceptionChecker.check(ex, dao, getLogger(dbUser));
    		throw new BackendException(0);
    	}
	}
	/**
	 * Insert an external ROle
	 * 
	 * @param entitlementBean
	 * @throws it throws BackendException if there are any errors
	 */
	@AuthorizedBy(auths = {"*"})
	public EntitlementBean insertExternalRole(EntitlementBean entitlementBean, String cod_oper, String token, String realm) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));   
		//connect to dao
		try {
			// The operation code comes from the one-argument generateCod_Operation with cod_oper
			// as given, null included, the same as in the other external-role methods.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(cod_oper), getApplication());
			entitlementBean = applicationDirect.insertExternalRole(entitlementBean, false, dao);
			dao.closeConnection();
			return entitlementBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	/**
	 * Delete an external role
	 * 
	 * @param entitlementBean
	 * @throws it throws BackendException if there are any errors
	 */
	@AuthorizedBy(auths = {"*"})
	public void deleteExternalRole(EntitlementBean entitlementBean, String cod_oper, String token, String realm) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));   
		//connect to dao
		try {
	        dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(cod_oper), getApplication());
	        applicationDirect.deleteExternalRole(entitlementBean, dao);
	        dao.closeConnection();
			
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	/**
	 * Add Child to an external role
	 * 
	 * @param entitlementBeanList
	 * @param parentExtRole
	 * @throws it throws BackendException if there are any errors
	 */
	@AuthorizedBy(auths = {"*"})
	public void addExtRoleChild(BeanList<EntitlementBean> entitlementBeanList, EntitlementBean parentExtRole, String cod_oper, String token, String realm) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));   
		//connect to dao
		try {
			// Only the parent external role is passed once; every entry of entitlementBeanList is
			// handed to the direct layer together with it in one call on one connection.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(cod_oper), getApplication());
			applicationDirect.addExtRoleChild(entitlementBeanList, parentExtRole, dao);
			dao.closeConnection();
			return;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	/**
	 * Remove Child from an external role
	 * 
	 * @param childEntitlement
	 * @param parentExtRole
	 * @throws it throws BackendException if there are any errors
	 */
	@AuthorizedBy(auths = {"*"})
	public void removeExtRoleChild(EntitlementBean childEntitlement, EntitlementBean parentExtRole, String cod_oper, String token, String realm) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));   
		//connect to dao
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(cod_oper), getApplication());
			applicationDirect.removeExtRoleChild(childEntitlement, parentExtRole, dao);
			dao.closeConnection();
			return;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
    	
    }
	
	/**
	 * Select from the persistence store the "EntitlementBean" that are belonging to a functionality type.<br><br>
	 *
	 * @param entitlementBean
	 * @param functBean
	 * @param paging the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the entitlement as a bean list Of types
	 * @exception BackendException container for other exceptions
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<EntitlementBean> findEntitlementByFunctType(EntitlementBean entitlementBean, FunctionalityTypeBean functBean, Paging paging, String token, String realm)
		throws BackendException {
	
		// connect to ApplicationDAO
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));    	
		BeanList<EntitlementBean> blEntitlementBean = new BeanList<EntitlementBean>();
		
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			blEntitlementBean = applicationDirect.findEntitlementByFunctType(entitlementBean, functBean, paging, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return blEntitlementBean;
	}	
	
	/**
	 * Select entitlement that is not assigned for the OU
	 * @param ouBean
	 * @param applicationBean 
	 * @param entitlementBean 
	 * @param paging the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the entitlements OU.
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<EntitlementBean> findMissingEntitlementForOU(EntitlementBean entitlementBean, ApplicationBean applicationBean, OrgUnitBean ouBean, Paging paging, String token, String realm)
		throws BackendException {
		// The OU is copied into a GroupBean and searched with HierarchyBean(1L). The Group variant
		// takes its hierarchy from the caller, so OU callers always go through hierarchy 1L.
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		return findMissingEntitlementForGroup(entitlementBean,applicationBean,groupBean,  new HierarchyBean(1L), paging, token, realm);
	}
	
	/**
	 * Select entitlement that is not assigned for the Group
	 * @param entitlementBean
	 * @param applicationBean
	 * @param groupBean
	 * @param hierarchyBean
	 * @param paging the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the entitlements Group
	 */
	public BeanList<EntitlementBean> findMissingEntitlementForGroup(EntitlementBean entitlementBean, ApplicationBean applicationBean, GroupBean groupBean, HierarchyBean hierarchyBean, Paging paging, String token, String realm)
		throws BackendException {
		// connect to SwimExtensionDAO
		SwimExtensionDAO dao = new SwimExtensionDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> bl = applicationDirect.findMissingEntitlementForGroup(entitlementBean,applicationBean, groupBean,
				hierarchyBean, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	/**
	 * Select all the EntitlementBean for an Entitlement
	 * (Common Method called by EJB).<br> 
	 * @param entitlementBean the entitlementBean
	 * @param ouBean ouBean
	 * @param appBean the application
	 * @param hier true for the ou hier, else false
	 * @param paging the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the entitlement as a bean list Of findEntitlementByGroup
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<EntitlementBean> findEntitlementByOrgUnit(EntitlementBean entitlementBean, OrgUnitBean ouBean, ApplicationBean appBean,
			boolean hier, Paging paging, String token, String realm
		) throws BackendException {		
		// Same conversion as the other OU methods: the OU becomes a GroupBean, the hierarchy is
		// fixed at 1L, and hier and the remaining arguments pass through unchanged.
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		HierarchyBean hierarchyBean = new HierarchyBean(1L);
		return findEntitlementByGroup(entitlementBean, groupBean, hierarchyBean, appBean, hier, paging, token, realm);
	}
	
	/**
	 * Select all the EntitlementBean for an Entitlement
	 * @param entitlementBean the entitlementBean
	 * @param groupBean 
	 * @param hierarchyBean 
	 * @param applicationBean the application
	 * @param hier true for the ou hier, else false
	 * @param paging the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the entitlement as a bean list of EntitlementBean
	 */
	public BeanList<EntitlementBean> findEntitlementByGroup(EntitlementBean entitlementBean, GroupBean groupBean, 
			HierarchyBean hierarchyBean, ApplicationBean applicationBean, boolean hier, Paging paging, String token, String realm)
			throws BackendException {
		com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO dao = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(getLogger(dbUser));    	
		BeanList<EntitlementBean> blEntitlementBean = new BeanList<EntitlementBean>();  
		try {
			// The visibility scope is read from readToken for the given realm before the
			// connection is opened. It is read inside the try, so a failure there also ends as
			// BackendException(0) after ExceptionChecker.check receives a dao that was never
			// connected.
			String code_scope = readToken.getOUVis(realm);		
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// code_scope is the only value here that the EJB works out itself; every other
			// argument is passed through to the direct layer unchanged.
			blEntitlementBean = applicationDirect.findEntitlementByGroup(entitlementBean, groupBean, hierarchyBean, applicationBean, hier, paging, code_scope, dao);
			dao.closeConnection();			
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return blEntitlementBean;	
	}
	
	/**
	 * Select user(s) that belong to a specific entitlement(s) for an application in the OU
	 * (Common Method called by EJB).<br> 
	 * @param userBean the user filter bean
	 * @param ouBean the ou bean
	 * @param appBean the application
	 * @param hier true for the ou hier, else false
	 * @param paging the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the bean users
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean ouBean, ApplicationBean appBean, boolean hier,
			Paging paging, String token, String realm
		) throws BackendException {		
		// groupBean is declared as GroupBean, so the call below resolves to the Group overload of
		// findUser and does not recurse into this method. Changing the declared type of groupBean
		// could change which overload is called.
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());	
		HierarchyBean hierarchyBean = new HierarchyBean(1L);		
		return findUser(userBean, groupBean, hierarchyBean, appBean, hier, paging, token, realm);
	}
	
	/**
	 * Select user(s) that belong to a specific entitlement(s) for an application in the OU
	 * @param userBean
	 * @param groupBean
	 * @param hierarchyBean
	 * @param applicationBean the application
	 * @param hier true for the ou hier, else false
	 * @param paging the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the bean users
	 */
	public BeanList<UserBean> findUser(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, ApplicationBean applicationBean,
			boolean hier, Paging paging, String token, String realm)
			throws BackendException {
		
		com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO dao = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(getLogger(dbUser));
		BeanList<UserBean> blUserBean = new BeanList<UserBean>();  
		try {
			// As in findEntitlementByGroup, the scope is read from readToken for the realm before
			// connecting and is passed to the direct layer as code_scope.
			String code_scope = readToken.getOUVis(realm);			
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			blUserBean = applicationDirect.findUser(userBean, groupBean, hierarchyBean, applicationBean, hier, paging, code_scope, dao);
			dao.closeConnection();			
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return blUserBean;	
	}
	
	/**
	 * Select a specific OU
	 * @param orgUnitBean - the ou
	 * @param applicationBean - the application
	 * @param paging - the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the OU
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<OrgUnitBean> findOU(OrgUnitBean orgUnitBean,
				ApplicationBean applicationBean, Paging paging, String token, String realm)
				throws BackendException {
		// The OU filter is converted to a GroupBean with hierarchy 1L, so findOU searches exactly
		// the way findGroup does with that hierarchy.
		GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
		HierarchyBean hierarchyBean = new HierarchyBean(1L);
		BeanList<GroupBean> result = findGroup(groupBean, hierarchyBean, applicationBean, paging, token, realm);
		// The list of groups is copied back with an OrgUnitBean as the target type, so the caller
		// receives OU beans although the query ran on groups.
		return ConverterTester.copyClass(result, new OrgUnitBean());
	}
	
	
	/**
	 * Select a specific group
	 * @param groupBean - the group
	 * @param hierarchyBean - the hierarchy
	 * @param applicationBean - the application
	 * @param paging - the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the groups
	 */
	public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean,
				ApplicationBean applicationBean, Paging paging, String token, String realm)
				throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));    		
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());  			
			BeanList<GroupBean> groupBeanList = applicationDirect.findGroup(groupBean, hierarchyBean, applicationBean, paging, dao);
			dao.closeConnection();
			return groupBeanList;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	/**
	 * Select the OU Hierarchy for a specific entitlement, OU and a hierarchy
	 * @param entitlementBean - the entitlement
	 * @param orgUnitFilterBean - the ou to filter
	 * @param orgUnitStartBean - the start ou
	 * @param applicationBean - the application
	 * @param paging - the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the OU hierarchy (OrgUnitCBean)
	 */
	@AuthorizedBy(auths = {"*"})
	public OrgUnitCBean findOuHier(EntitlementBean entitlementBean, OrgUnitBean orgUnitFilterBean, OrgUnitBean orgUnitStartBean,
				ApplicationBean applicationBean, Paging paging, String token, String realm)
				throws BackendException {
		
		// Both the filter OU and the start OU are converted separately into GroupBeans; either of
		// them is passed on in whatever state copyClass leaves it.
		GroupBean groupFilterBean = ConverterTester.copyClass(orgUnitFilterBean, new GroupBean());
		GroupBean groupStartBean = ConverterTester.copyClass(orgUnitStartBean, new GroupBean());
		HierarchyBean hierarchyBean = new HierarchyBean(1L);
		GroupCBean result = findGroupHier(entitlementBean, groupFilterBean, hierarchyBean, groupStartBean, applicationBean,paging, token, realm);
		// The group hierarchy result is copied into an OrgUnitCBean constructed with a null
		// argument, so the caller sees an OU hierarchy built from the groups that were found.
		return ConverterTester.copyClass(result, new OrgUnitCBean(null));
	}
	
	/**
	 * Select the group hierarchy for a specific entitlement, group and hierarchy
	 * @param entitlementBean - the entitlement
	 * @param groupFilterBean - the group to filter
	 * @param hierarchyBean - the hierarchy
	 * @param groupStartBean - the start group
	 * @param applicationBean - the application
	 * @param paging - the paging
	 * @param token the user token
	 * @param realm the realm
	 * @return the group hierarchy (GroupCBean)
	 * @throws BackendException container for other exceptions
	 */
	public GroupCBean findGroupHier(EntitlementBean entitlementBean, 
				                    GroupBean groupFilterBean, 
								    HierarchyBean hierarchyBean,
								    GroupBean groupStartBean, 
								    ApplicationBean applicationBean,
								    Paging paging,
								    String token,
								    String realm)
				throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(getLogger(dbUser));    		
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());  			
			// The paging and the start group are passed through unchanged, so any limit on the
			// size of the returned hierarchy is set by the direct layer.
			GroupCBean groups = applicationDirect.findGroupHier(entitlementBean, groupFilterBean, hierarchyBean, groupStartBean, applicationBean,paging, dao);
			dao.closeConnection();
			return groups;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
}

/*
 * Exposes entitlement operations as a thin layer over several DAO classes: searches, create,
 * update and delete, parent/child links, properties, dependencies, publishing, job-role families
 * and user, group and account lookups. Each method either forwards to another overload here or
 * builds a new DAO of the needed kind with the logger of the caller's connection DAO, attaches
 * that connection with setDAO and passes its arguments on, so the work of a call runs on the
 * caller's connection. Apart from one constant, the class declares no fields, so calls share no
 * state. Errors go through ExceptionChecker.check with the connection's logger and, if that
 * returns, leave as a BackendException with code 0. Several searches first rewrite the caller's
 * filter bean, for example forcing the administrative flag to 0.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDependDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementPropertyDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.PublishedEntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupDAO;
import com.jaldefen.profilemanager.backend.dao.history.HistoryDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementObjExtBean;
import com.jaldefen.profilemanager.common.interfaces.IEntitlementDirect;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.Collection;
import java.util.List;

@Direct(name="profilemanager.EntitlementEJB")
public class EntitlementDirect extends AGCoreDirect implements IEntitlementDirect {
	/**
	 * Constant block of licensing text; no method in this class reads it.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n" //$NON-NLS-1$
			+ "(C)Copyright IBM Corp. 2014-2016.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n"
			+ "\n";

	/**
	 * Searches entitlements with a flag that is handed straight to EntitlementDAO. A null filter
	 * becomes an empty EntitlementBean. The filter then always gets administrative set to 0, which
	 * changes the caller's own bean. Any exception, including one from the DAO, is logged through
	 * ExceptionChecker.check and replaced by BackendException(0), so the original cause reaches
	 * the caller only through that check.
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlement( EntitlementBean entitlementBean, Paging paging, boolean includeBusinessRole, DAO connDao ) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			if (entitlementBean==null)
				entitlementBean = new EntitlementBean();
			// This overwrites any administrative value the caller set, so this path cannot search
			// for administrative entitlements.
			entitlementBean.setAdministrative(0L);
			BeanList<EntitlementBean> result = dao.findEntitlement(entitlementBean,paging, includeBusinessRole);
			return  result;
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}
	
	/**
	 * Same as the overload above but without the business-role flag. It calls the three-argument
	 * EntitlementDAO.findEntitlement, and it also replaces a null filter and forces administrative
	 * to 0 on the caller's bean.
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlement( EntitlementBean entitlementBean, Paging paging, DAO connDao ) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			if (entitlementBean==null)
				entitlementBean = new EntitlementBean();
			entitlementBean.setAdministrative(0L);
			BeanList<EntitlementBean> result = dao.findEntitlement(entitlementBean,paging);
			return  result;
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}

	/**
	 * Variant that calls EntitlementDAO.findEntitlementNoHier and passes incompInfo through
	 * unchanged. The filter is prepared the same way: null becomes a new bean, and administrative
	 * is set to 0.
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlementNoHier( EntitlementBean entitlementBean, boolean incompInfo, Paging paging, DAO connDao ) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			if (entitlementBean==null)
				entitlementBean = new EntitlementBean();
			entitlementBean.setAdministrative(0L);
			BeanList<EntitlementBean> result = dao.findEntitlementNoHier(entitlementBean, incompInfo, paging);
			return  result;
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}
	

	/**
	 * Inserts an entitlement after setting administrative to 0 on the given bean, then returns
	 * whatever bean the DAO gives back. There is no null guard: a null bean fails at
	 * setAdministrative inside the try. That exception is then handled like any other DAO error.
	 */
	@Override
	public EntitlementBean insertEntitlement( EntitlementBean entitlementBean, DAO connDao ) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			entitlementBean.setAdministrative(0L);
			EntitlementBean result = dao.insertEntitlement(entitlementBean);			
			return result;
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			// Unlike most methods here, a BackendException raised below is rethrown unchanged, so
			// its own code reaches the caller. Other exceptions still become BackendException(0).
			if(ex instanceof BackendException)
				throw (BackendException)ex;
			throw new BackendException( 0 );
		}
	}

	/**
	 * Returns the bean that EntitlementDAO.updateEntitlement gives back, not necessarily the
	 * instance passed in. The administrative flag is left as the caller set it, unlike
	 * insertEntitlement.
	 */
	@Override
	public EntitlementBean updateEntitlement( EntitlementBean entitlementBean, DAO connDao ) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			entitlementBean = dao.updateEntitlement( entitlementBean);
			return  entitlementBean;
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}

	/**
	 * Deletes a single entitlement through EntitlementDAO. Any failure is reported as
	 * BackendException(0) after the check.
	 */
	@Override
	public void deleteEntitlement( EntitlementBean entitlementBean, DAO connDao ) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			dao.deleteEntitlement(entitlementBean);
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}
	
	/**
	 * List overload that hands the whole BeanList to the DAO in one call, rather than looping here
	 * the way removeEntitlementChild does.
	 */
	@Override
	public void deleteEntitlement( BeanList<EntitlementBean> entitlementBL, DAO connDao ) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			dao.deleteEntitlement(entitlementBL);
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}

	/**
	 * Looks up extension objects for an entitlement. result starts as null and is returned only
	 * after the DAO call completes without throwing.
	 */
	@Override
	public BeanList<EntitlementObjExtBean> findEntitlementObjExt(EntitlementObjExtBean entitlementObjExtBean, EntitlementBean entitlementBean,Paging paging, DAO connDao) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<EntitlementObjExtBean> result = null;
		try {
			result = dao.findEntitlementObjExt(entitlementObjExtBean, entitlementBean,paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}	

	/**
	 * Property lookup goes through EntitlementPropertyDAO rather than EntitlementDAO. The property
	 * filter, the owning entitlement and the paging are passed unchanged.
	 */
	@Override
	public BeanList<PropertyBean> findProperties(PropertyBean propBean, EntitlementBean entitlementBean, Paging paging, DAO connDao ) throws BackendException {
		EntitlementPropertyDAO dao = new EntitlementPropertyDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		BeanList<PropertyBean> result = null;
		try { 
			result = dao.findProperties(propBean,entitlementBean,paging);
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}						
		return result;
	}	

	/**
	 * Attaches the listed properties to the entitlement in one EntitlementPropertyDAO call.
	 */
	@Override
	public void addProperties( BeanList<PropertyBean> blPropertyBean, EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try { 
			dao.addProperties(blPropertyBean, entitlementBean);
						
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException( 0 );		
		}
	}

	/**
	 * Counterpart of addProperties, using the same DAO and argument order.
	 */
	@Override
	public void removeProperties( BeanList<PropertyBean> blPropertyBean, EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try { 
			dao.removeProperties(blPropertyBean, entitlementBean);
						
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException( 0 );		
		}
	}

	/**
	 * Wraps the single child in a one-element BeanList and reuses the list overload, so both forms
	 * share the same DAO path and error handling.
	 */
	@Override
	public void addEntitlementChild( EntitlementBean entitlementBean, EntitlementBean entitlementParentBean, DAO connDao ) throws BackendException {
		BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
		bl.add(entitlementBean);
		addEntitlementChild(bl,entitlementParentBean,connDao);
	}

	
	/**
	 * Links every bean in the list as a child of entitlementParentBean with a single
	 * EntitlementDAO call.
	 */
	@Override
	public void addEntitlementChild( BeanList<EntitlementBean> blEntitlementBean, EntitlementBean entitlementParentBean, DAO connDao ) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			dao.addEntitlementChild( blEntitlementBean, entitlementParentBean );
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );	
		}
	}

	/**
	 * Lists the children of entitlementParentBean. entitlementBean is passed to the DAO as a
	 * filter together with the paging.
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlementChild( EntitlementBean entitlementBean, EntitlementBean entitlementParentBean, Paging paging, DAO connDao ) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			BeanList<EntitlementBean> result = dao.findEntitlementChild( entitlementBean, entitlementParentBean, paging );
			return result;
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );	
		}
	}

	/**
	 * Removes one parent/child link through EntitlementDAO.
	 */
	@Override
	public void removeEntitlementChild( EntitlementBean entitlementBean,EntitlementBean entitlementParentBean, DAO connDao ) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			dao.removeEntitlementChild(entitlementBean, entitlementParentBean);
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}
	
	/**
	 * Loops over the list and calls the single-link overload for each bean, so each link gets its
	 * own DAO instance on the same connection. If one removal throws, the loop stops and links
	 * later in the list are not attempted, while earlier ones have already been sent to the DAO.
	 */
	@Override
	public void removeEntitlementChild( BeanList<EntitlementBean> blEntitlementBean,EntitlementBean entitlementParentBean, DAO connDao ) throws BackendException {
		for (EntitlementBean entitlementBean : blEntitlementBean) {
			removeEntitlementChild(entitlementBean,entitlementParentBean, connDao);
		}
	}		
	
	/**
	 * Lists the parents of entitlementBean, narrowed by filterBean and the paging.
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlementParent( EntitlementBean filterBean, EntitlementBean entitlementBean, Paging paging, DAO connDao ) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			BeanList<EntitlementBean> result = dao.findEntitlementParent(filterBean, entitlementBean,paging);
			return  result;
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );		
		}
	}
	
	/**
	 * Asks EntitlementDAO whether entitlementParentId may become a parent of entitlementId. A
	 * result of 0 is accepted and returned. For example, a DAO result of -2 leads to
	 * DBMSException(341). Any value other than 0 to -3 leads to 343.
	 */
	@Override	
	public int checkHierarchy(Long entitlementId ,Long entitlementParentId, DAO connDao) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		int res =-1;
		try {			
			res = dao.checkEntitlementHierarchy(entitlementId,entitlementParentId);			
			// The DBMSException for a nonzero result is thrown inside the try, so it also goes
			// through ExceptionChecker.check and the caller receives BackendException(0). As a
			// result, the method only ever returns 0.
			switch (res) {
			case 0: break; //ok
			case -1: throw new DBMSException( 340 );
			case -2: throw new DBMSException( 341 );
			case -3: throw new DBMSException( 342 );
			default: throw new DBMSException( 343 );
			}
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
		return res;
	}

 	/**
 	 * Publishes the entitlement and records lastModUser through EntitlementDAO.publishEntitlement.
 	 */
 	@Override
	public void publishEntitlement( EntitlementBean entitlementBean, String lastModUser, DAO connDao ) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			dao.publishEntitlement(entitlementBean, lastModUser );
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}

	/**
	 * Reverses publishEntitlement for the given bean. No user name is passed.
	 */
	@Override
	public void unPublishEntitlement( EntitlementBean entitlementBean, DAO connDao ) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			dao.unPublishEntitlement(entitlementBean );
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}	
	
	/**
	 * Converts the org-unit filter to a GroupBean with ConverterTester.copyClass. It then queries
	 * GroupDAO with a HierarchyBean of id 1, so this method always searches that one hierarchy.
	 */
	@Deprecated	
	public BeanList<UserBean> findUser( UserBean userBean, EntitlementBean entitlementBean, OrgUnitBean ouBean, boolean hier, Paging paging, String code_scope, DAO connDao ) throws BackendException {
		GroupDAO dao = new GroupDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());				
			BeanList<UserBean> blUser = dao.findUser(userBean, entitlementBean, groupBean,new HierarchyBean((long)1) , hier, paging, code_scope);
			return blUser;
		} catch( Exception ex ) {		
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}	
	
	/**
	 * Same org-unit-to-group conversion and fixed hierarchy id 1, but it calls
	 * EntitlementDAO.findUserByProfile for a single entitlement.
	 */
	@Override	
	@Deprecated
	public BeanList<UserBean> findUserByProfile( UserBean userBean, OrgUnitBean ouBean, EntitlementBean entitlementBean, boolean hier, Paging paging, String code_scope, DAO connDao ) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());								
			BeanList<UserBean> blUserBean = dao.findUserByProfile(userBean, groupBean, new HierarchyBean((long)1), entitlementBean, hier, paging, code_scope);
			return blUserBean;
		} catch( Exception ex ) {		 		
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}
	
	/**
	 * List form of the method above. Every entitlement in blEntitlementBean goes to the DAO in one
	 * call, with hierarchy id 1.
	 */
	@Override
	@Deprecated
	public BeanList<UserBean> findUserByProfile( UserBean userBean, OrgUnitBean ouBean, BeanList<EntitlementBean> blEntitlementBean, boolean hier, Paging paging, String code_scope, DAO connDao ) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
			
			BeanList<UserBean> blUserBean = dao.findUserByProfile(userBean, groupBean,new HierarchyBean((long)1), blEntitlementBean, hier, paging, code_scope);
			return blUserBean;
		} catch( Exception ex ) {		 		
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}	
	
	/**
	 * Converts the org unit to a GroupBean, searches PublishedEntitlementDAO.findGroup in
	 * hierarchy 1, then copies the resulting group list back into OrgUnitBean instances with
	 * ConverterTester.copyClass.
	 */
	@Deprecated	
	public BeanList<OrgUnitBean> findOrgUnit( OrgUnitBean orgUnitBean, EntitlementBean entitlementBean, Paging paging, DAO connDao ) throws BackendException {
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
			
			BeanList<GroupBean> blGroup = dao.findGroup( groupBean,new HierarchyBean((long)1), entitlementBean, paging);
			BeanList<OrgUnitBean> blOrgUnit = ConverterTester.copyClass(blGroup, new OrgUnitBean());
			return blOrgUnit;
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );					
		}
	}	
	
	/**
	 * Profile lookup against PublishedEntitlementDAO, with profileFilterBean as the filter and
	 * entitlementBean as the subject.
	 */
	@Override
	public BeanList<EntitlementBean> findProfile( EntitlementBean profileFilterBean, EntitlementBean entitlementBean, Paging paging, DAO connDao ) throws BackendException {
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<EntitlementBean> blProfile = dao.findProfile(profileFilterBean,entitlementBean,paging);			
			return blProfile;
		} catch(Exception ex) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}	

	/**
	 * Forwards to PublishedEntitlementDAO.findFlatFulfilledChilds with the same argument shape as
	 * findProfile.
	 */
	@Override
	public BeanList<EntitlementBean> findFlatFulfilledChilds( EntitlementBean profileFilterBean, EntitlementBean entitlementBean, Paging paging, DAO connDao ) throws BackendException {
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<EntitlementBean> blProfile = dao.findFlatFulfilledChilds(profileFilterBean,entitlementBean,paging);			
			return blProfile;
		} catch(Exception ex) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}	
	
	/**
	 * Finds applications linked to the entitlement through PublishedEntitlementDAO.
	 */
	@Override
	public BeanList<ApplicationBean> findApplication( ApplicationBean appBean, EntitlementBean entitlementBean, Paging paging, DAO connDao ) throws BackendException {
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<ApplicationBean> blApp = dao.findApplication(appBean, entitlementBean, paging);
			
			return blApp;
		} catch(Exception ex) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}	
	
	/**
	 * Uses the plain EntitlementDAO.findEntitlement but sets published to 1 on the filter,
	 * replacing null with a new bean first. The administrative flag is not touched here, so
	 * whatever value the caller put in the bean is kept.
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlementPublished( EntitlementBean entitlementBean, Paging paging, DAO connDao ) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			if (entitlementBean==null)
				entitlementBean = new EntitlementBean();
			entitlementBean.setPublished(1);
			BeanList<EntitlementBean> result = dao.findEntitlement(entitlementBean,paging);
			
			return  result;
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}


	/**
	 * Entitlement search by property through EntitlementPropertyDAO.findEntitlement. The
	 * entitlement filter is passed unchanged, with no null replacement and no administrative
	 * override.
	 */
	@Override
	public BeanList<EntitlementBean> findByProperty(EntitlementBean entitlementBean,PropertyBean propertyBean, Paging paging, DAO connDao) throws BackendException {
		
		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(connDao.getLogger());		
		dao.setDAO(connDao);
		try {			
			BeanList<EntitlementBean> result = dao.findEntitlement(entitlementBean,propertyBean, paging);
			
			return  result;
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}		
		
	}
	
	/**
	 * Finds entitlements belonging to entitlementProfileBean through PublishedEntitlementDAO.
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlementByProfile( EntitlementBean entitlementBean, EntitlementBean entitlementProfileBean, Paging paging, DAO connDao ) throws BackendException {
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<EntitlementBean> result = dao.findEntitlementByProfile(entitlementBean,entitlementProfileBean, paging);			
			return  result;
		} catch(Exception ex) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}	
	}

	/**
	 * Runs three HistoryDAO steps in a fixed order: roll the entitlement back to its previous
	 * revision, commit, then clean the rollback history. The cleanup runs only after the commit
	 * has returned. If the rollback or the commit throws, the cleanup is skipped.
	 */
	@Override
	public void revertEntitlementHistory(EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		HistoryDAO dao = new HistoryDAO(connDao.getLogger());		
		dao.setDAO(connDao);
		try {
			dao.rollbackToPreviuosRevision(entitlementBean);
			dao.commit();
			dao.cleanRollbackHistory();
		} catch(Exception ex) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}		
	}	
	
	/**
	 * Forwards the sign-off of the entitlement to EntitlementDAO.
	 */
	@Override
	public void signOffEntitlement(EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());		
		dao.setDAO(connDao);
		try {
			dao.signOffEntitlement(entitlementBean);
		} catch(Exception ex) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}		
	}

	/**
	 * Dependency lookup through EntitlementDependDAO. filterEntBean narrows the dependencies of
	 * entitlementBean.
	 */
	@Override
	public BeanList<EntitlementBean> findDependency(EntitlementBean filterEntBean, EntitlementBean entitlementBean, Paging paging, DAO connDao) throws BackendException {
		EntitlementDependDAO dao = new EntitlementDependDAO(connDao.getLogger());		
		dao.setDAO(connDao);
		try {
			BeanList<EntitlementBean> result = dao.findDependency(filterEntBean, entitlementBean, paging);
			return result;
		} catch(Exception ex) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}		
	}

	/**
	 * Adds every bean in listDependencyBean as a dependency of entitlementBean in one
	 * EntitlementDependDAO call.
	 */
	@Override
	public void addDependency(List<EntitlementBean> listDependencyBean, EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		EntitlementDependDAO dao = new EntitlementDependDAO(connDao.getLogger());		
		dao.setDAO(connDao);
		
		try {
			dao.addDependency(listDependencyBean, entitlementBean);			
		} catch(Exception ex) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}			
	}	

	/**
	 * Counterpart of addDependency with the same argument order.
	 */
	@Override
	public void removeDependency(List<EntitlementBean> listDependencyBean, EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		EntitlementDependDAO dao = new EntitlementDependDAO(connDao.getLogger());		
		dao.setDAO(connDao);
		try {
			dao.removeDependency(listDependencyBean, entitlementBean);
		} catch(Exception ex) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}		
	}

	/**
	 * A null family is rejected with DBMSException(310) before any DAO is built. Because that
	 * throw is outside the try, it skips ExceptionChecker and reaches the caller as is. Otherwise
	 * the method returns the bean produced by EntitlementDAO.insertFamily.
	 */
	@Override
	public JobRoleFamilyBean insertFamily(JobRoleFamilyBean familyBean, DAO connDao) throws BackendException
	{
		if (familyBean == null)
			throw new DBMSException( 310 );
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		JobRoleFamilyBean jrFamilyBean = null;
		try{
			jrFamilyBean = dao.insertFamily(familyBean);
			
		} catch(Exception ex) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}	
		return jrFamilyBean;
	}
	
	/**
	 * Same null rejection with code 310 as insertFamily, then an EntitlementDAO update. Nothing is
	 * returned.
	 */
	@Override
	public void updateFamily(JobRoleFamilyBean familyBean, DAO connDao) throws BackendException
	{
		if (familyBean == null)
			throw new DBMSException( 310 );
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try{
			dao.updateFamily(familyBean);
		} catch(Exception ex) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}			
		
	}
	
	/**
	 * Same null rejection with code 310, then an EntitlementDAO delete.
	 */
	@Override
	public void deleteFamily(JobRoleFamilyBean familyBean, DAO connDao) throws BackendException
	{
		if (familyBean == null)
			throw new DBMSException( 310 );
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try{
			dao.deleteFamily(familyBean);
		} catch(Exception ex) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}		
	}
	
	/**
	 * Family search with no null guard, so a null filter reaches the DAO as is.
	 */
	@Override
	public BeanList<JobRoleFamilyBean> findFamily(JobRoleFamilyBean familyBean, Paging paging, DAO connDao) throws BackendException
	{
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<JobRoleFamilyBean> jrFamilyBl = null;
		try{
			jrFamilyBl = dao.findFamily(familyBean, paging);
		} catch(Exception ex) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		} 
		return jrFamilyBl;
	}
	
	

	@Override
	public void addUser(List<UserBean> listUserBean,
			EntitlementBean entitlementBean, List<AbstractBean> listResources,
			boolean visibilityViolation, DAO connDao) throws BackendException
	{
		EntitlementDAO eDao = new EntitlementDAO(connDao.getLogger());
		eDao.setDAO(connDao);
	}

	/**
	 * Replaces a null permission filter with an empty bean but leaves the administrative flag
	 * alone. parentBean is passed to the DAO without a check.
	 */
	@Override
	public BeanList<EntitlementBean> findPermissionWithRights(EntitlementBean permissionBean, EntitlementBean parentBean, Paging p,
			DAO connDao) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			if (permissionBean==null)
				permissionBean = new EntitlementBean();
			BeanList<EntitlementBean> result = dao.findPermissionWithRights(permissionBean, parentBean, p);
			return  result;
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}
	
	/**
	 * Published-side user search through PublishedEntitlementDAO. No group or hierarchy filter is
	 * given here, unlike the GroupDAO overloads.
	 */
	public BeanList<UserBean> findUser(UserBean userBean , EntitlementBean entitlementBean, Paging paging,String code_scope,DAO connDao)throws BackendException{
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		BeanList<UserBean> blUser = null;
		try {
			blUser = dao.findUser(userBean, entitlementBean, paging, code_scope);
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
		return blUser;
	}
	
	/**
	 * Trova gli utenti.
	 * 
 	 * @param userBean filtro su dati utente
	 * @param entitlementBean filtro su profilo
	 * @param groupBean filtro su group
	 * @param hierarchyBean tipo di gerarchia
	 * @param hier true se la gerarchia deve essere considerata
	 * @param paging filtro dei risultati
	 * @param code_scope Stringa di Scoping del gruppo
	 * @param connDao DAO di connessione
	 * @return  Lista di utenti
	 * @throws BackendException
	 */
	@Override
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, Paging paging, String code_scope,
			DAO connDao) throws BackendException
	{
		// Delegates to GroupDAO.findUser and passes every filter, including the caller's
		// hierarchy, unchanged.
		GroupDAO dao = new GroupDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		BeanList<UserBean> blUser = null;
		try {
			blUser = dao.findUser(userBean , entitlementBean, groupBean, hierarchyBean, hier, paging, code_scope);
		} catch( Exception ex ) {		
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		} 
		return blUser;
	}	
	
	/**
	 * Group search on the published side. The hierarchy is supplied by the caller rather than
	 * fixed to 1.
	 */
	@Override
	public  BeanList<GroupBean> findGroup( GroupBean groupBean, HierarchyBean hierarchyBean, EntitlementBean entitlementBean, Paging paging, DAO connDao )throws BackendException{
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<GroupBean> blOrgUnit = dao.findGroup(groupBean,hierarchyBean,entitlementBean,paging );			
			return blOrgUnit;
		} catch(Exception ex) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}		
		
	}
	
	/**
	 * Passes null for delegated, so the result is the same as calling the non-deprecated overload
	 * below without a delegation filter.
	 */
	@Deprecated	
	public BeanList<UserBean> findUserByProfile(UserBean userBean, GroupBean groupBean,HierarchyBean hierarchyBean, EntitlementBean entitlementBean, boolean hier, Paging paging, String code_scope, DAO connDao) throws BackendException
	{
		return findUserByProfile(userBean, groupBean, hierarchyBean, entitlementBean, hier, null , paging, code_scope, connDao );
	}	
	
	/**
	 * List form of the deprecated method above, also with delegated set to null.
	 */
	@Deprecated	
	public BeanList<UserBean> findUserByProfile(UserBean userBean, GroupBean groupBean,HierarchyBean hierarchyBean, BeanList<EntitlementBean> blEntitlementBean, boolean hier, Paging paging, String code_scope, DAO connDao) throws BackendException
	{
		return findUserByProfile(userBean, groupBean, hierarchyBean, blEntitlementBean, hier, null , paging, code_scope, connDao );
	}
	
	/**
	 * Wraps the single entitlement in a one-element BeanList so that it uses the same list-based
	 * EntitlementDAO.findUserByProfile as the overload below. A null entitlement becomes a
	 * one-element list holding null rather than an empty list.
	 */
	@Override
	public BeanList<UserBean> findUserByProfile(UserBean userBean, GroupBean groupBean,HierarchyBean hierarchyBean, EntitlementBean entitlementBean, boolean hier, Boolean delegated, Paging paging, String code_scope, DAO connDao) throws BackendException
	{
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		BeanList<UserBean> blUserBean = null;
		try {
			
			BeanList<EntitlementBean> entitlementBeans = new BeanList<EntitlementBean>();
			entitlementBeans.add(entitlementBean);
			
			blUserBean = dao.findUserByProfile(userBean, groupBean, hierarchyBean, entitlementBeans, hier, delegated, paging, code_scope);
		} catch( Exception ex ) {		 		
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
		return blUserBean;
	}	
	
	/**
	 * List form, passed straight to EntitlementDAO with the delegated filter and hierarchy
	 * unchanged.
	 */
	@Override
	public BeanList<UserBean> findUserByProfile(UserBean userBean, GroupBean groupBean,HierarchyBean hierarchyBean, BeanList<EntitlementBean> blEntitlementBean, boolean hier, Boolean delegated, Paging paging, String code_scope, DAO connDao)  throws BackendException
	{
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		BeanList<UserBean> blUserBean = null;
		try {
			blUserBean = dao.findUserByProfile(userBean, groupBean, hierarchyBean, blEntitlementBean, hier, delegated, paging, code_scope);
		} catch( Exception ex ) {		 		
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
		return blUserBean;
	}
	
	/**
	 * Forwards to the task-aware overload with no task and taskHier set to false.
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlement( EntitlementBean entitlementBean, List<ApplicationBean> applicationBeans, Paging paging, DAO connDao ) throws BackendException {
		return findEntitlement(entitlementBean, applicationBeans, null, false, paging, connDao);
	}
	
	@Override
	public BeanList<EntitlementBean> findEntitlement( EntitlementBean entitlementBean, List<ApplicationBean> applicationBeans, TaskBean taskBean, boolean taskHier, Paging paging, DAO connDao ) throws BackendException {
		// Null filter becomes a new bean, and administrative is forced to 0 on it. Then the
		// application list, task and task-hierarchy flag go to the DAO unchanged.
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			if (entitlementBean==null)
				entitlementBean = new EntitlementBean();
			entitlementBean.setAdministrative(0L);			
			BeanList<EntitlementBean> result = dao.findEntitlement(entitlementBean, applicationBeans, taskBean, taskHier, paging);		
			return  result;
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}		
	}

	/**
	 * Trova l'identificativo delle entitlement.
	 * @param entitlementBean
	 * @param applicationBeans
	 * @param paging filtro dei risultati
	 * @param connDao DAO di connessione
	 * @return Una lista di identificativi di Entitlement
	 * @throws BackendException
	 */
	public List<Long> findEntitlementId( EntitlementBean entitlementBean, List<ApplicationBean> applicationBeans, Paging paging, DAO connDao ) throws BackendException {
		// Prepares the filter exactly like findEntitlement, but the DAO returns only the matching
		// ids instead of full beans.
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			if (entitlementBean==null)
				entitlementBean = new EntitlementBean();
			entitlementBean.setAdministrative(0L);			
			List<Long> result = dao.findEntitlementId(entitlementBean, applicationBeans, paging);		
			return  result;
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}		
	}
	

	/**
	 * 
	 * Trova la lista di entitlements, completi di informazioni riguardo le conflict rules in cui sono coinvolti.
	 * 
	 * @param ids la lista di id di entitlements.
	 * @param connDao DAO di connessione
	 * @return BeansList di EntitlementBean.
	 * @throws BackendException
	 */
	public BeanList<EntitlementBean> getEntitlementsWithIncomp( Collection<Long> ids, DAO connDao ) throws BackendException {
		// Passes the id collection to EntitlementDAO.getEntitlementsWithIncomp as it is, with no
		// paging and no filter rewrite.
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			BeanList<EntitlementBean> result = dao.getEntitlementsWithIncomp(ids);
			return  result;
		} catch( Exception ex ) {
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		}
	}

	/**
	 * Sets administrative to 0 on the entitlement without a null check, so a null entitlementBean
	 * fails inside the try and comes out as BackendException(0).
	 */
	@Override
	public BeanList<GroupBean> findGroups(GroupBean groupBean, UserBean userBean,EntitlementBean entitlementBean, Paging paging, DAO connDao) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			entitlementBean.setAdministrative(0L);			
			BeanList<GroupBean> blGroup = dao.findGroup(groupBean, userBean, entitlementBean, paging);
			return blGroup;
		} catch( Exception ex ) {		
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		} 
	}

	/**
	 * Calls the longer GroupDAO.findUser signature with null and false for the two arguments
	 * placed between hier and paging. Those arguments are fixed here and cannot be set by callers
	 * of this overload.
	 */
	@Override
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, Boolean delegated, GroupBean groupBean,
			HierarchyBean hierarchyBean, boolean hier, Paging paging, String code_scope, DAO connDao) throws BackendException {
		GroupDAO dao = new GroupDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		BeanList<UserBean> blUser = null;
		try {
			blUser = dao.findUser(userBean , entitlementBean, delegated, groupBean, hierarchyBean, hier, null, false, paging, code_scope);
		} catch( Exception ex ) {		
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		} 
		return blUser;
	}
	

	/**
	 * Returns the password configurations that EntitlementDAO finds for the user and the given
	 * role list.
	 */
	@Override	
	public BeanList<PwdCfgBean> findConfigurationsByRoles( UserBean userBean,BeanList<EntitlementBean> entitlementList, DAO connDao )throws BackendException{
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			BeanList<PwdCfgBean> result =  dao.findConfigurationsByRoles(userBean, entitlementList);
			return result;
		} catch( Exception ex ) {		
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		} 
	}

	/**
	 * Looks up accounts tied to the entitlement assignment for the given user and group through
	 * EntitlementDAO.
	 */
	@Override
	public BeanList<AccountBean> findAccountsByAssignment(EntitlementBean entitlement, UserBean userBean, GroupBean groupBean, DAO connDao) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			BeanList<AccountBean> result =  dao.findAccountsByAssignment(entitlement, userBean, groupBean);
			return result;
		} catch( Exception ex ) {		
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		} 
	}
	/**
	 * Returns a single UserBean, or whatever EntitlementDAO.findUserByEmployment yields, for the
	 * entitlement and user given.
	 */
	@Override
	public UserBean findUserByEmployment(EntitlementBean entitlement, UserBean userBean, DAO connDao) throws BackendException 
	{
		EntitlementDAO dao = new EntitlementDAO( connDao.getLogger() );
		dao.setDAO( connDao );
		try {
			UserBean result =  dao.findUserByEmployment(entitlement, userBean);
			return result;
		} catch( Exception ex ) {		
			ExceptionChecker.check( ex, null, connDao.getLogger() );
			throw new BackendException( 0 );
		} 
	}
	
}

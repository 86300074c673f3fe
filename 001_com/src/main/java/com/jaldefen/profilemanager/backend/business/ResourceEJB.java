/*
 * Stateless EJB facade for creating, updating, deleting and searching resources, resource types
 * and resource families, and for searching org units and users linked to a resource. Each method
 * runs the same sequence. It builds a fresh DAO with the logger for dbUser and opens its
 * connection with client info, the read token's last-modifying user, an operation code (writes
 * only) and the application. It then hands the real work and that DAO to the shared resourceDirect
 * object and closes the connection. Failures go to ExceptionChecker along with the DAO and surface
 * as BackendException, and visibility-filtered searches first read an org-unit scope code for the
 * realm from the read token.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.IntResDAO;
import com.jaldefen.profilemanager.backend.dao.ResourceDAO;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.ResourceFamilyBean;
import com.jaldefen.profilemanager.common.bean.ResourceTypeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IResourceDirect;
import com.jaldefen.profilemanager.common.interfaces.local.ResourceLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.ResourceRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * The application list and both interceptors apply to every business method, and per the EJB
 * interceptor rules Interceptor runs before AuthInterceptor on each call. Bean-managed transaction
 * management means the container starts no transaction of its own around these methods.
 */
@AuthorizedApplicationsBy(applications = {IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.JOB, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP})
@Interceptors({Interceptor.class, AuthInterceptor.class})
@Stateless(name = "profilemanager.ResourceEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class ResourceEJB extends PMEjb implements ResourceLocal, ResourceRemote{
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Labs"+"\n"
+"5725-T18"+"\n"
+"(C)Copyright Northwind Labs 2014-2016."+"\n"
+"US Government Users Restricted Rights - Use, duplication or"+"\n"
+"disclosure restricted by GSA ADP Schedule Contract with Northwind Labs."+"\n"
+"\n";
	
	// One direct-layer object per bean instance, looked up once at construction under the same key
	// as the @Stateless name and shared by every method. The cast throws ClassCastException when
	// the instance is created if the factory returns another type. Per-call state lives only in
	// the local DAOs.
	private IResourceDirect resourceDirect = (IResourceDirect) DirectFactory.getDirectInterface("profilemanager.ResourceEJB");
	
	// Writes are annotated with the MODIFY_RESOURCE feature authority. Returns whatever
	// resourceDirect.insert yields for the given bean, not the argument itself.
	@AuthorizedBy(auths="FEATURES/MODIFY_RESOURCE")
	public ResourceBean insert(ResourceBean resBean, String cod_oper, String token, String realm) throws BackendException{
		
		// A null operation code is replaced by a generated one, so the write connection is always
		// opened with a code. A caller-supplied code is passed through unchanged.
		if(cod_oper==null)
			cod_oper = generateCod_Operation(); 
		
		// A new DAO per call means no connection is held in bean fields between invocations.
		ResourceDAO dao = new ResourceDAO(getLogger(dbUser));
		ResourceBean resourceBean=null;
		try{
			// The connection must be open before the direct call, because the direct layer works
			// only through the DAO it is given. The operation code is the fourth argument, after
			// client info and the last-modifying user.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			resourceBean = resourceDirect.insert(resBean, dao);
			// Closing sits inside the try and runs only when the direct call succeeds. On failure
			// the DAO goes to ExceptionChecker instead.
			dao.closeConnection();
			return resourceBean;
		}catch (Exception ex) {
			// If ExceptionChecker.check returns normally, the caller gets a BackendException built
			// with 0 in place of the original exception.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
        }
	}

	// Same wiring as insert, but nothing is returned, so a caller sees the effect only through a
	// later find.
	@AuthorizedBy(auths="FEATURES/MODIFY_RESOURCE")
	public void update(ResourceBean resBean, String cod_oper, String token, String realm) throws BackendException{
		
		if(cod_oper==null)
			cod_oper = generateCod_Operation(); 
		
		ResourceDAO dao = new ResourceDAO(getLogger(dbUser));
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			resourceDirect.update(resBean, dao);
			dao.closeConnection();
		}catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
        }
	}

	// Same wiring as update, with the bean passed to resourceDirect.delete.
	@AuthorizedBy(auths="FEATURES/MODIFY_RESOURCE")
	public void delete(ResourceBean resBean, String cod_oper, String token, String realm) throws BackendException{
		
		if(cod_oper==null)
			cod_oper = generateCod_Operation(); 
		
		ResourceDAO dao = new ResourceDAO(getLogger(dbUser));
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			resourceDirect.delete(resBean, dao);
			dao.closeConnection();
		}catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
        }
	}

	// Reads carry the "*" authority and open the connection with a null operation code, since no
	// code is generated for them. resBean serves as the filter and paging is forwarded untouched.
	@AuthorizedBy(auths="*")
	public BeanList<ResourceBean> find(ResourceBean resBean, Paging paging, String token, String realm) throws BackendException{
		
		ResourceDAO dao = new ResourceDAO(getLogger(dbUser));
		BeanList<ResourceBean> resourceBl = null;
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			resourceBl = resourceDirect.find(resBean, paging, dao);
			dao.closeConnection();
		}catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
        }
		// Reached only when the try finished, so this is exactly what the direct layer returned.
		return resourceBl;
	}

	// Type counterpart of insert: same operation-code defaulting and connection setup, returning
	// the bean produced by resourceDirect.insertType.
	@AuthorizedBy(auths="FEATURES/MODIFY_RESOURCE")
	public ResourceTypeBean insertType(ResourceTypeBean resTypeBean, String cod_oper, String token, String realm) throws BackendException{
		
		if(cod_oper==null)
			cod_oper = generateCod_Operation(); 
		
		ResourceDAO dao = new ResourceDAO(getLogger(dbUser));
		ResourceTypeBean resourceTypeBean=null;
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			resourceTypeBean = resourceDirect.insertType(resTypeBean, dao);
			dao.closeConnection();
			return resourceTypeBean;
		}catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
        }
	}

	// Type counterpart of update, delegating to resourceDirect.updateType.
	@AuthorizedBy(auths="FEATURES/MODIFY_RESOURCE")
	public void updateType(ResourceTypeBean resTypeBean, String cod_oper, String token, String realm) throws BackendException{
		
		if(cod_oper==null)
			cod_oper = generateCod_Operation(); 
		
		ResourceDAO dao = new ResourceDAO(getLogger(dbUser));
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			resourceDirect.updateType(resTypeBean, dao);
			dao.closeConnection();
		}catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
        }
	}

	// Type counterpart of delete, delegating to resourceDirect.deleteType.
	@AuthorizedBy(auths="FEATURES/MODIFY_RESOURCE")
	public void deleteType(ResourceTypeBean resTypeBean, String cod_oper, String token, String realm) throws BackendException{
				
		if(cod_oper==null)
			cod_oper = generateCod_Operation(); 
		
		ResourceDAO dao = new ResourceDAO(getLogger(dbUser));
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			resourceDirect.deleteType(resTypeBean, dao);
			dao.closeConnection();
		}catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
        }
	}

	// Type search with a null operation code, using resTypeBean as the filter.
	@AuthorizedBy(auths="*")
	public BeanList<ResourceTypeBean> findType(ResourceTypeBean resTypeBean, Paging paging, String token, String realm) throws BackendException{
		
		ResourceDAO dao = new ResourceDAO(getLogger(dbUser));
		BeanList<ResourceTypeBean> resTypeBl = null;
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			resTypeBl = resourceDirect.findType(resTypeBean, paging, dao);
			dao.closeConnection();
		}catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
        }
		return resTypeBl;
	}

	// Family counterpart of insert, returning the bean produced by resourceDirect.insertFamily.
	@AuthorizedBy(auths="FEATURES/MODIFY_RESOURCE")
	public ResourceFamilyBean insertFamily (ResourceFamilyBean resFamBean, String cod_oper, String token, String realm) throws BackendException{
		
		if(cod_oper==null)
			cod_oper = generateCod_Operation(); 
		
		ResourceDAO dao = new ResourceDAO(getLogger(dbUser));
		ResourceFamilyBean resourceFamilyBean=null;
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			resourceFamilyBean = resourceDirect.insertFamily(resFamBean, dao);
			dao.closeConnection();
			return resourceFamilyBean;
		}catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
        }
	}

	// Family counterpart of update, delegating to resourceDirect.updateFamily.
	@AuthorizedBy(auths="FEATURES/MODIFY_RESOURCE")
	public void updateFamily(ResourceFamilyBean resFamBean, String cod_oper, String token, String realm) throws BackendException{
		
		if(cod_oper==null)
			cod_oper = generateCod_Operation(); 
		
		ResourceDAO dao = new ResourceDAO(getLogger(dbUser));
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			resourceDirect.updateFamily(resFamBean, dao);
			dao.closeConnection();
		}catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
        }
	}

	// Family counterpart of delete, delegating to resourceDirect.deleteFamily.
	@AuthorizedBy(auths="FEATURES/MODIFY_RESOURCE")
	public void deleteFamily(ResourceFamilyBean resFamBean, String cod_oper, String token, String realm) throws BackendException{
		
		if(cod_oper==null)
			cod_oper = generateCod_Operation(); 
		
		ResourceDAO dao = new ResourceDAO(getLogger(dbUser));
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			resourceDirect.deleteFamily(resFamBean, dao);
			dao.closeConnection();
		}catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
        }
	}

	// Family search with a null operation code, using resFamBean as the filter.
	@AuthorizedBy(auths="*")
	public BeanList<ResourceFamilyBean> findFamily(ResourceFamilyBean resFamBean, Paging paging, String token, String realm) throws BackendException{
		
		ResourceDAO dao = new ResourceDAO(getLogger(dbUser));
		BeanList<ResourceFamilyBean> resFamilyBl = null;
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			resFamilyBl = resourceDirect.findFamily(resFamBean, paging, dao);
			dao.closeConnection();
		}catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
        }
		return resFamilyBl;
	}
	
	// Org-unit search restricted to one resource. Unlike the plain finds, it also passes a
	// visibility scope taken from the read token for the given realm.
	@AuthorizedBy(auths="*")
	public BeanList<OrgUnitBean> findOrgUnit(OrgUnitBean ouBean, ResourceBean resBean, Paging paging, String token, String realm) throws BackendException{
		
		ResourceDAO dao = new ResourceDAO(getLogger(dbUser));
		BeanList<OrgUnitBean> resourceBl = null;
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			//Get the code of the Org Unit to cut the visibility by
			String code_scope = readToken.getOUVis(realm);
			resourceBl = resourceDirect.findOrgUnit(ouBean, resBean, code_scope, paging, dao);
			dao.closeConnection();
		}catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
        }
		return resourceBl;
	}
    
    // User searches use IntResDAO instead of ResourceDAO. The resource filter is typed as
    // AbstractBean, so any bean subtype can be passed. The hier and delegated flags and the
    // realm's scope code are forwarded to resourceDirect.findUser without being interpreted here.
    @AuthorizedBy(auths="*")
    public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean ouBean, EntitlementBean entitlementBean, AbstractBean resBean, boolean hier, boolean delegated, Paging paging, String token, String realm) throws BackendException{
        
        IntResDAO dao = new IntResDAO(getLogger(dbUser));
        BeanList<UserBean> resourceBl = null;
        try{
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            //Get the code of the Org Unit to cut the visibility by
            String code_scope = readToken.getOUVis(realm);
            resourceBl = resourceDirect.findUser(userBean, ouBean, entitlementBean, resBean, hier, delegated, code_scope, paging, dao);
            dao.closeConnection();
        }catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
        return resourceBl;
    }
    
    // Variant of findUser whose resource filter is an OrgUnitBean instead of an arbitrary
    // AbstractBean. It has the same connection setup and scope lookup and delegates to
    // resourceDirect.findUserByIntOU.
    @AuthorizedBy(auths="*")
    public BeanList<UserBean> findUserByIntOU(UserBean userBean, OrgUnitBean ouBean, EntitlementBean entitlementBean, OrgUnitBean resBean, boolean hier, boolean delegated, Paging paging, String token, String realm) throws BackendException{
        
        IntResDAO dao = new IntResDAO(getLogger(dbUser));
        BeanList<UserBean> resourceBl = null;
        try{
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            //Get the code of the Org Unit to cut the visibility by
            String code_scope = readToken.getOUVis(realm);
            resourceBl = resourceDirect.findUserByIntOU(userBean, ouBean, entitlementBean, resBean, hier, delegated, code_scope, paging, dao);
            dao.closeConnection();
        }catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
        return resourceBl;
    }
    
    // Variant of findUser that takes a list of entitlement beans instead of a single one. The list
    // is forwarded as given together with the scope code.
    @AuthorizedBy(auths="*")
    public BeanList<UserBean> findUserByProfile(UserBean userBean, OrgUnitBean ouBean, AbstractBean resBean, BeanList<EntitlementBean> blEntBean, boolean hier, boolean delegated, Paging paging, String token, String realm) throws BackendException{
        
        IntResDAO dao = new IntResDAO(getLogger(dbUser));
        BeanList<UserBean> resourceBl = null;
        try{
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            //Get the code of the Org Unit to cut the visibility by
            String code_scope = readToken.getOUVis(realm);
            resourceBl = resourceDirect.findUserByProfile(userBean, ouBean, resBean, blEntBean, hier, delegated, code_scope, paging, dao);
            dao.closeConnection();
        }catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
        return resourceBl;
    }
    
    // Combines the two previous variants: an OrgUnitBean resource filter plus an entitlement list,
    // with the same IntResDAO connection and realm scope.
    @AuthorizedBy(auths="*")
    public BeanList<UserBean> findUserByIntOUAndProfile(UserBean userBean, OrgUnitBean ouBean, OrgUnitBean resBean, BeanList<EntitlementBean> blEntBean, boolean hier, boolean delegated, Paging paging, String token, String realm) throws BackendException{
        
        IntResDAO dao = new IntResDAO(getLogger(dbUser));
        BeanList<UserBean> resourceBl = null;
        try{
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            //Get the code of the Org Unit to cut the visibility by
            String code_scope = readToken.getOUVis(realm);
            resourceBl = resourceDirect.findUserByIntOUAndProfile(userBean, ouBean, resBean, blEntBean, hier, delegated, code_scope, paging, dao);
            dao.closeConnection();
        }catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
        // As in the other searches, reached only after the direct call and closeConnection both
        // succeeded.
        return resourceBl;
    }
}

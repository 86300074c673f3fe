/*
 * Serves the SCIM user endpoints by turning SCIM requests into profile manager beans, calling the
 * user, rights and org-unit direct interfaces, and mapping the returned beans back to SCIM
 * resources. Each public method follows the same path: it builds beans from path ids or converted
 * query filters, opens a DAO connection, runs one or more backend calls, copies paging data into a
 * ScimListResponse, and closes the connection in finally. Writes open the connection with true and
 * the client's code operation, and reads open it with false and null. When a BackendException
 * occurs, most methods roll back and rethrow it as a ScimInternalException. The only state shared
 * across calls is the injected Pagination, and replaceUser relies on loadUser and
 * updateReadOnlyValue to keep stored read-only values.
 */
package com.ibm.igi.agcbackend.rest.v2.services;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupDAO;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserAttributeMappings;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IOrgUnitDirect;
import com.jaldefen.profilemanager.common.interfaces.IRightsDirect;
import com.jaldefen.profilemanager.common.interfaces.IUserDirect;
import com.jaldefen.rpd.backend.dao.UserDAO;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.annotations.Attribute;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;
import com.ibm.scimdefinition.core.exceptions.ScimInvalidValueException;
import com.ibm.scimdefinition.core.resources.ScimEntitlement;
import com.ibm.scimdefinition.core.resources.ScimGroup;
import com.ibm.scimdefinition.core.resources.ScimUser;
import com.ibm.scimdefinition.igi.resources.agc.ScimAccountBean;
import com.ibm.scimdefinition.igi.resources.agc.ScimUserBean;
import com.ibm.scimdefinition.igi.resources.agc.ScimUserErcBean;
import com.ibm.scimdefinition.igi.resources.agc.ScimUserRightsBean;
import com.ibm.scimdefinition.igi.services.agc.IScimUserServices;
import com.ibm.scimdefinition.igi.types.ScimServiceAttributeBean;
import com.ibm.scimdefinition.rest.v2.annotations.DisableForceChangePwdException;
import com.ibm.scimdefinition.rest.v2.mapper.ScimBeanMapper;
import com.ibm.scimdefinition.rest.v2.mapper.ScimFilterUtils;
import com.ibm.scimdefinition.rest.v2.utils.paging.Pagination;
import com.ibm.scimdefinition.utils.AttributeDefinition;
import com.ibm.scimdefinition.utils.ScimFilter;

import common.direct.DirectFactory;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSRISKCONTROLS, IdeasApplications.JOB, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP, IdeasApplications.ACCOUNTMATCHING, IdeasApplications.ACCESSREQUESTS })
public class ScimUserServices implements IScimUserServices
{
	public final static String COPYRIGHT = "Licensed Materials - Property of IBM\n"
											+ "5725-T18\n"
											+ "(C)Copyright IBM Corp. 2014-2016.\n"
											+ "US Government Users Restricted Rights - Use, duplication or\n"
											+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	// Supplies the requested page through getPaging(); several finders use it as the fallback when
	// a result carries no paging of its own.
	@Inject 
	private Pagination paging;
	
	// Inserts the mapped user into the group given by groupId with scope "1" inside a write
	// connection, then returns the stored bean mapped back to SCIM, so fields filled by the
	// backend appear in the response.
	@AuthorizedBy(auths = "FEATURES/MODIFY_USER")
	public ScimUser createUser(ScimUser user, Long groupId, ClientInfo clientInfo) throws ScimException
	{
		ScimUser response = null;
		UserBean userBean = null;
		GroupBean groupBean = null;
		UserDAO dao = null;
		try{
			dao = new UserDAO(null);
			// A write connection tagged with the client's code operation, unlike the read-only
			// connections opened by the finders.
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			IUserDirect userDirect = (IUserDirect)DirectFactory.getDirectInterface("profilemanager.UserEJB");
			userBean = ScimBeanMapper.ScimUserBean2UserBean(user);
			groupBean = new GroupBean();
			groupBean.setId(groupId);
			String code_scope = "1";
			// The null second argument and the fixed scope "1" also appear in the entitlement and
			// delete calls below.
			UserBean result = userDirect.insertInGroup(userBean, null, groupBean, code_scope, dao);
			
			response = ScimBeanMapper.UserBean2ScimUserBean(result);
		}catch(BackendException e){
			dao.rollback(true);
			throw new ScimInternalException(e);
		}finally{
			try
			{
				dao.closeConnection();
			}
			catch(BackendException e)
			{
				// A failure while closing is only printed, so it never replaces the created user
				// in the response or the exception already thrown.
				e.printStackTrace();
			}
		}
		return response;
	}

	// Returns null rather than an empty list when no query is given; otherwise the filters are
	// converted into a UserBean example and searched with the injected page.
	@DisableForceChangePwdException
	@AuthorizedBy(auths = "*")
	public ScimListResponse<ScimUser> findUser(ScimSearchRequest query, ClientInfo clientInfo) throws ScimException
	{
		if (query==null){
			return null;
		}
		
		ScimListResponse<ScimUser> scimResponse = null;
		UserBean userBean = null;
		// Converts the SCIM filters into a UserBean whose set fields act as search criteria for
		// find.
		userBean = (UserBean)ScimFilterUtils.convertFilters(query.getFilters(), UserBean.class);
		UserDAO dao = null;
		try{
			try{
				IUserDirect userDirect = (IUserDirect)DirectFactory.getDirectInterface("profilemanager.UserEJB");
				dao = new UserDAO(null);
				dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
				scimResponse = new ScimListResponse<ScimUser>();
				try{
					BeanList<UserBean> results = userDirect.find(userBean, paging.getPaging(), dao);
					//iterating on bean list and create scimresponse
					Paging paging = results.getPaging();
					// Total results, page count, current page and page size come straight from the
					// backend result, so page numbers follow the backend's counting.
					scimResponse.setTotalResults(paging.getCount());
					scimResponse.setTotalPage(paging.getTotNoPages());
					scimResponse.setPage(paging.getCurrentPage());
					scimResponse.setItemsPerPage(paging.getPageSize());
					//iterating
					for(UserBean u : results){
						ScimUser sub = ScimBeanMapper.UserBean2ScimUserBean(u);
						scimResponse.getResources().add(sub);
					}
				}catch(BackendException e){
					// The inner catch wraps backend failures from find without a rollback; the
					// outer catch only rolls back failures thrown before find is reached.
					throw new ScimInternalException(e);
				}
			}catch(BackendException e){
				dao.rollback(true);
				throw new ScimInternalException(e);
			}
		}finally{
			try
			{
				dao.closeConnection();
			}
			catch(BackendException e)
			{
				e.printStackTrace();
			}
		}
		return scimResponse;
	}
    
    // Deletes the user with scope "1" and answers 204 No Content; the UserBean carries only the
    // id.
    @AuthorizedBy(auths = "FEATURES/MODIFY_USER")
    public Response deleteUser(Long id, ClientInfo clientInfo) throws ScimException {
    	UserBean userBean = new UserBean();
		userBean.setId(id);
		UserDAO dao = null;
		try{
			dao = new UserDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			IUserDirect userDirect = (IUserDirect)DirectFactory.getDirectInterface("profilemanager.UserEJB");
			String code_scope = "1";
			userDirect.delete(userBean, code_scope , dao);
		}catch(BackendException e){
			dao.rollback(true);
			throw new ScimInternalException(e);
		}finally{
			try
			{
				dao.closeConnection();
			}
			catch(BackendException e)
			{
				e.printStackTrace();
			}
		}
		// 204 is returned only when delete completed without a BackendException, because the catch
		// rethrows before this line.
		return Response.noContent().build();
    }

	// Lists the user's assigned entitlements, and one query feeds three separate filter beans for
	// entitlement, application and group criteria.
	@AuthorizedBy(auths = "*")
	public ScimListResponse<ScimEntitlement> findEntitlement(Long userId, ScimSearchRequest query, ClientInfo clientInfo) throws ScimException
	{
		ScimListResponse<ScimEntitlement> scimResponse = null;
		UserBean userBean = null;
		userBean = new UserBean();
		userBean.setId(userId);
		scimResponse = new ScimListResponse<ScimEntitlement>();
		
		EntitlementBean entitlementBean = null;
		ApplicationBean applicationBean = null;
		GroupBean groupBean = null;
		BeanList<EntitlementBean> results = null;
		
		// Each convertFilters call reads the same filter map and keeps only what fits its target
		// class, so a single query can narrow by entitlement, application and group together.
		entitlementBean = (EntitlementBean)ScimFilterUtils.convertFilters(query.getFilters(), EntitlementBean.class);
		applicationBean = (ApplicationBean)ScimFilterUtils.convertFilters(query.getFilters(), ApplicationBean.class);
		groupBean = (GroupBean)ScimFilterUtils.convertFilters(query.getFilters(), GroupBean.class);
		
		UserDAO dao = null;
		try{
			IUserDirect userDirect = (IUserDirect)DirectFactory.getDirectInterface("profilemanager.UserEJB");
			dao = new UserDAO(null);
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);

			// The string "1" here is the same scope value the other methods keep in code_scope.
			results = userDirect.findEntitlement(entitlementBean,applicationBean,groupBean,userBean,paging.getPaging(), "1",dao);
			
			// When the backend returns no paging, the requested page is echoed back, so the page
			// fields are always filled.
			Paging p = results.getPaging()!= null?results.getPaging():paging.getPaging();
			
			scimResponse.setTotalResults(p.getCount());
			scimResponse.setTotalPage(p.getTotNoPages());
			scimResponse.setPage(p.getCurrentPage());
			scimResponse.setItemsPerPage(p.getPageSize());

			for(EntitlementBean e : results){
				ScimEntitlement se = ScimBeanMapper.EntitlementBean2ScimEntitlementBean(e);
				scimResponse.getResources().add(se);
			}
		}catch(BackendException e){
			dao.rollback(true);
			throw new ScimInternalException(e);
		}finally{
			try
			{
				dao.closeConnection();
			}
			catch(BackendException e)
			{
				e.printStackTrace();
			}
		}
		
		return scimResponse;
	}

	// Returns the user with groups and extended attributes, or null when the id lookup does not
	// yield exactly one row; for example, zero matches and two matches both end up at the final
	// return null.
	@Override
	@AuthorizedBy(auths = "*")
	public ScimUser findUserById(Long userId, ClientInfo clientInfo) throws ScimException
	{
		UserBean userBean = new UserBean();
		userBean.setId(userId); 
		UserDAO dao = null;
		try
		{
			IUserDirect userDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
			dao = new UserDAO(null);
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);

			// A fresh Paging is passed instead of the request page, so the id lookup does not
			// depend on the client's paging parameters.
			BeanList<UserBean> results = userDirect.find(userBean, new Paging(), dao);
			if (results.size() == 1)
			{
				ScimUser response = ScimBeanMapper.UserBean2ScimUserBean(results.get(0));
				
				//get the groups
				String code_scope = "1";
				// Group membership is looked up with the same id-only UserBean and scope "1"; the
				// two null arguments leave the group and application criteria open.
				BeanList<GroupBean> groupResults = userDirect.findGroup(null, null, userBean, code_scope, dao);
				List<ScimGroup> groups = new ArrayList<>();
				for(GroupBean group : groupResults){
					ScimGroup scimGroup = ScimBeanMapper.GroupBean2ScimGroupBean(group);
					groups.add(scimGroup);
				}
				response.setGroups(groups);
                
                // The extended attributes are read on the same open connection, before finally
                // closes it.
                response.setErcAttributes(getScimUserErcAttribute(userId,dao));
                
				return response;
			}
		}	
		catch (BackendException e)
		{
			dao.rollback(true);
			throw new ScimInternalException(e);
		}
		finally
		{
			try
			{
				dao.closeConnection();
			}
			catch (BackendException e)
			{
				e.printStackTrace();
			}
		}

		return null;
	}

	// Checks the service attributes of each requested entitlement for the user, returning one
	// ScimUserRightsBean per map entry from checkService.
	@AuthorizedBy(auths = "*")
	public ScimListResponse<ScimUserRightsBean> findRights(Long userId, List<Long> entIds, ClientInfo clientInfo) throws ScimException
	{
		ScimListResponse<ScimUserRightsBean> response = new ScimListResponse<ScimUserRightsBean>();
		RightsDAO dao = null;
		try
		{
			dao = new RightsDAO(null);
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
			IRightsDirect rightsDirect = (IRightsDirect)DirectFactory.getDirectInterface("profilemanager.RightsEJB");
			
			UserBean userBean = new UserBean();
			userBean.setId(userId);
			
			BeanList<EntitlementBean> entBeanBL = new BeanList<EntitlementBean>();
			
			// Each id becomes an EntitlementBean that holds only that id; checkService receives
			// them as a BeanList.
			for(Long e : entIds){
				EntitlementBean eBean = new EntitlementBean();
				eBean.setId(e);
				entBeanBL.add(eBean);
			}
			
			HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> results = rightsDirect.checkService(userBean, entBeanBL, dao);
			
			// The result is not paged: page is fixed at 1 and both item count and total equal the
			// map size, so three checked entitlements give itemsPerPage 3 and totalResults 3.
			response.setPage(1);
			response.setItemsPerPage(results.size());
			response.setTotalResults(results.size());
			
			//iterate on result and get the ScimUserRightsBean;
			for(Map.Entry<EntitlementBean, BeanList<ServiceAttributeBean>> e : results.entrySet()){
				
				ScimUserRightsBean rights = new ScimUserRightsBean();
				EntitlementBean key = e.getKey();
				BeanList<ServiceAttributeBean> value = e.getValue();
				rights.setProfile(ScimBeanMapper.EntitlementBean2ScimEntitlementBean(key));
				List<ScimServiceAttributeBean> serviceAttributes = new ArrayList<ScimServiceAttributeBean>();
				for(ServiceAttributeBean serviceAttributeBean : value){
					ScimServiceAttributeBean ssab = ScimBeanMapper.ServiceAttributeBean2ScimServiceAttributeBean(serviceAttributeBean);
					serviceAttributes.add(ssab);
				}
				rights.setServiceAttributes(serviceAttributes);
				
				response.getResources().add(rights);
			}
		}catch(BackendException e){
			dao.rollback(true);
			throw new ScimInternalException(e);
		}finally{
			try
			{
				dao.closeConnection();
			}
			catch(BackendException e)
			{
				e.printStackTrace();
			}
		}
		return response;
	}

	// Replaces the stored user with the request body while keeping values the client may not
	// change, then returns the updated bean mapped to SCIM.
	@AuthorizedBy(auths = "FEATURES/MODIFY_USER")
	public ScimUser replaceUser(Long userId, ScimUser scimUser, ClientInfo clientInfo) throws ScimException
	{
		// The path id overrides any id in the body, so the mapped bean updates the user named in
		// the URL; for example, userId 42 becomes "42".
		scimUser.setId(userId+"");
		UserDAO dao = null;
		try 
		{
			dao = new UserDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			// loadUser reads the stored user on this same write connection and merges its
			// read-only fields into the mapped request bean.
			UserBean userBean = loadUser(userId,scimUser, dao);
			IUserDirect userDirect = (IUserDirect)DirectFactory.getDirectInterface("profilemanager.UserEJB");
			UserBean result = userDirect.update(userBean, null, dao);
			ScimUser response = ScimBeanMapper.UserBean2ScimUserBean(result);
			return response;
		}
		catch(BackendException e)
		{
			dao.rollback(true);
			throw new ScimInternalException(e);
		}
		
		finally
		{
			try 
			{
				dao.closeConnection();
			}
			catch(BackendException e)
			{
				// Unlike most methods here, a close failure is rethrown; Java semantics make an
				// exception from finally replace the return value or any exception coming from the
				// try block.
				throw new ScimInternalException(e);
			}
		}	 
	}

	// Lists the user's accounts filtered by AccountBean criteria, with the injected paging and the
	// same fallback to the requested page as the other finders.
	@SuppressWarnings("unchecked")
	@DisableForceChangePwdException
	@AuthorizedBy(auths = "*")
	public ScimListResponse<ScimAccountBean> findAccount(Long userId, ScimSearchRequest query, ClientInfo clientInfo) throws ScimException
	{
		if (query==null)return null;
		
		ScimListResponse<ScimAccountBean> scimResponse = new ScimListResponse<ScimAccountBean>();
		UserBean userBean = new UserBean();
		userBean.setId(userId);
		AccountBean accountBean = null;
		accountBean = (AccountBean)ScimFilterUtils.convertFilters(query.getFilters(), AccountBean.class);
		UserDAO dao = null;
		try 
		{
			dao = new UserDAO(null);
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
			IUserDirect userDirect = (IUserDirect)DirectFactory.getDirectInterface("profilemanager.UserEJB");
			// The true flag is passed to findAccount unchanged; its meaning lives in the user
			// direct interface.
			BeanList<AccountBean> results = userDirect.findAccount(accountBean,userBean,true,paging.getPaging(), dao);
			Paging p = results.getPaging()!= null?results.getPaging():paging.getPaging();
			
			scimResponse.setTotalResults(p.getCount());
			scimResponse.setTotalPage(p.getTotNoPages());
			scimResponse.setPage(p.getCurrentPage());
			scimResponse.setItemsPerPage(p.getPageSize());
			for(AccountBean u : results){
				ScimAccountBean sab = ScimBeanMapper.AccountBean2ScimAccountBean(u);
				scimResponse.getResources().add(sab);
			}
		} 
		catch(BackendException e)
		{
			dao.rollback(true);
			throw new ScimInternalException(e);
		}
		
		finally
		{
			try 
			{
				dao.closeConnection();
			}
			catch(BackendException e)
			{
				throw new ScimInternalException(e);
			}
		}
		return scimResponse;
	}

	// Assigns each listed entitlement to the user through the given group, with optional service
	// rights and a shared validity window; at least one entId is required.
	@AuthorizedBy(auths = "FEATURES/MODIFY_USER_ENTITLEMENT")
	public Response addEntitlement(Long userId, List<ScimUserRightsBean> rightsList, List<Long> entIds, Long groupId, String startDate, String endDate, boolean checkIncompatibility, ClientInfo clientInfo) throws ScimException
	{
		if(entIds==null || entIds.isEmpty()){throw new ScimInvalidValueException(ScimInvalidValueException.Type.QUERY_PARAM_REQUIRED("entId"));}
		//entitlementList
		BeanList<EntitlementBean> entBeanList = new BeanList<EntitlementBean>();
		// Every entitlement gets the same start and end date, and a bad date string fails here
		// before any connection is opened.
		for(Long entId : entIds){
			EntitlementBean ent = new EntitlementBean();
			ent.setId(entId);	
			ent.setStartdate(setDateFromString(startDate, "startDate"));
			ent.setEnddate(setDateFromString(endDate, "endDate"));
			entBeanList.add(ent);
		}
		
		GroupBean groupBean = new GroupBean();
		// With no groupId, an empty GroupBean is still passed, so the backend receives a bean
		// without an id rather than null.
		if(groupId!=null){
			groupBean.setId(groupId);
		}
		
		UserBean userBean = new UserBean();
		userBean.setId(userId);
		
		BeanList<UserRightsBean> rightsBeanList = new BeanList<UserRightsBean>();
		// A null rightsList becomes an empty BeanList, so addEntitlementByGroup always gets a
		// list.
		if(rightsList!=null){
			for(ScimUserRightsBean scimRight : rightsList){
				rightsBeanList.add(ScimBeanMapper.ScimUserRightsBean2UserRightsBean(scimRight));
			}
		}
		
		UserDAO dao = null;
		try
		{
			IUserDirect userDirect = (IUserDirect)DirectFactory.getDirectInterface("profilemanager.UserEJB");
			dao = new UserDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			String code_scope = "1";
			// The nulls fill the slots between the entitlements and the rights and after the
			// rights; checkIncompatibility is passed through as given.
			userDirect.addEntitlementByGroup(entBeanList, null, rightsBeanList, null, userBean,groupBean,checkIncompatibility,code_scope, dao);
		} 
		catch(BackendException e)
		{
			dao.rollback(true);
			throw new ScimInternalException(e);
		}
		
		finally
		{
			try 
			{
				dao.closeConnection();
			}
			catch(BackendException e)
			{
				e.printStackTrace();
			}
		}
	
		// Answers 200 with no body, whereas deleteUser answers 204.
		return Response.ok().build();
	}

	// Parses a yyyy-MM-dd date, mapping null or empty input to null so that the bound stays unset.
	private Date setDateFromString(String dateString, String paramName) throws ScimException {
		Date date = null;
		if (dateString != null && !"".equals(dateString)){
			try{
				// The format is built on each call because SimpleDateFormat keeps mutable state;
				// it is lenient by default, so "2016-13-01" parses as 2017-01-01 instead of
				// failing.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				date = df.parse(dateString);
			}catch(ParseException e){
				// Only text that does not start with a date matching the pattern reaches here; the
				// error names the parameter and the Entitlement extension schema, so "03/05/2016"
				// for startDate is reported against startDate.
				throw new ScimInvalidValueException(ScimInvalidValueException.Type.ATTRIBUTE_INVALID_FORMAT(dateString, paramName, "urn:ibm:params:scim:schemas:extension:bean:agc:2.0:Entitlement"));
			}
		}
		return date;
	}
	
	// Removes the listed entitlements from the user, optionally limited to one group; the
	// entitlement beans carry ids only and no dates.
	@AuthorizedBy(auths = "FEATURES/MODIFY_USER_ENTITLEMENT")
	public Response removeEntitlement(Long userId, List<Long> entIds, Long groupId, ClientInfo clientInfo) throws ScimException
	{
		if(entIds==null || entIds.isEmpty()){throw new ScimInvalidValueException(ScimInvalidValueException.Type.QUERY_PARAM_REQUIRED("entId"));}
		
		BeanList<EntitlementBean> entBeanList = new BeanList<EntitlementBean>();
		for(Long entId : entIds){
			EntitlementBean entBean = new EntitlementBean();
			entBean.setId(entId);
			entBeanList.add(entBean);
		}
		UserBean userBean = new UserBean();
		userBean.setId(userId);
		GroupBean groupBean = new GroupBean();
		if(groupId!=null){
			groupBean.setId(groupId);
		}
		
		UserDAO dao = null;
		try{
			IUserDirect userDirect = (IUserDirect)DirectFactory.getDirectInterface("profilemanager.UserEJB");
			dao = new UserDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			userDirect.removeEntitlement(entBeanList, userBean, groupBean, dao);
		}catch(BackendException e){
			dao.rollback(true);
			throw new ScimInternalException(e);
		}finally{
			try
			{
				dao.closeConnection();
			}
			catch(BackendException e)
			{
				e.printStackTrace();
			}
		}
		return Response.ok().build();
	}

	// Lists entitlements the user may still get, resolving an optional application filter to
	// concrete ApplicationBeans first and then searching through the org-unit interface.
	@AuthorizedBy(auths = "*")
	public ScimListResponse<ScimEntitlement> findAvailableEntitlement(Long userId, ScimSearchRequest query, ClientInfo clientInfo) throws ScimException
	{
		ScimListResponse<ScimEntitlement> scimResponse = null;
		UserBean userBean = null;
		userBean = new UserBean();
		userBean.setId(userId);
		scimResponse = new ScimListResponse<ScimEntitlement>();
		
		EntitlementBean entitlementBean = null;
		ApplicationBean applicationBean = null;
		BeanList<EntitlementBean> results = null;
		
		entitlementBean = (EntitlementBean)ScimFilterUtils.convertFilters(query.getFilters(), EntitlementBean.class);
		applicationBean = (ApplicationBean)ScimFilterUtils.convertFilters(query.getFilters(), ApplicationBean.class);
		
		//get appsbean
		List<ApplicationBean> appsBean = new ArrayList<ApplicationBean>();
		ApplicationDAO appDao = null;
		try
		{
			// The application lookup runs on its own read connection, and finally closes it before
			// the group connection is opened, so the two connections are never open together.
			appDao = new ApplicationDAO(null);
			appDao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
			// With no application filter, appsBean stays empty and is still passed to
			// findEntitlement.
			if(applicationBean!=null){
				BeanList<ApplicationBean> aBl = appDao.find(applicationBean, null, new Paging());
				appsBean.addAll(aBl);
			}
			
		}
		catch(BackendException e)
		{
			throw new ScimInternalException(e);
		}
		finally
		{
			try 
			{
				appDao.closeConnection();
			}
			catch(BackendException e)
			{
				e.printStackTrace();
			}
		}
		
		GroupDAO connDao = null;
		try
		{
			connDao = new GroupDAO(null);
			connDao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
			
			IOrgUnitDirect direct = (IOrgUnitDirect) DirectFactory.getDirectInterface("profilemanager.OrgUnitEJB");
			
			// Sorting applies only when sortBy is present; sortOrder alone is ignored.
			if (query.getSortBy() != null)
			{
				String orderField = query.getSortBy();
				String orderStr = query.getSortOrder();
				Integer order = null;
				if (orderStr != null)
				{
					// 0 = ascending, 1 = descending
					order = orderStr.equalsIgnoreCase("ascending") ? 0 : 1;
				}
				if (entitlementBean == null)
				{
					// Created only to carry the order clause when the query had no entitlement
					// filters.
					entitlementBean = new EntitlementBean();
				}
				entitlementBean.addOrderByClause(orderField, order);
			}
			
			// The search runs on the GroupDAO connection even though it goes through the org-unit
			// interface.
			results = direct.findEntitlement(entitlementBean, appsBean,userBean,paging.getPaging(), connDao);
			Paging p = results.getPaging()!= null?results.getPaging():paging.getPaging();
			
			scimResponse.setTotalResults(p.getCount());
			scimResponse.setTotalPage(p.getTotNoPages());
			scimResponse.setPage(p.getCurrentPage());
			scimResponse.setItemsPerPage(p.getPageSize());
			
			for(EntitlementBean e : results){
				ScimEntitlement se = ScimBeanMapper.EntitlementBean2ScimEntitlementBean(e);
				scimResponse.getResources().add(se);
			}
		}catch(BackendException e){
			connDao.rollback(true);
			throw new ScimInternalException(e);
		}finally{
			try
			{
				connDao.closeConnection();
			}
			catch(BackendException e)
			{
				e.printStackTrace();
			}
		}
		
		return scimResponse;
	}
	
	
	
	//user dao
	private UserBean loadUser(Long userId, ScimUser restUser, DAO dao) throws BackendException, ScimException {
		// 1. Load from user
		Person p = new Person();
		p.setId(userId);
		// checkID returns the stored Person for the id, and a null result means the user does not
		// exist.
		p = (Person) dao.getCntSQL().cmdHome.checkID(p, true);

		if (p == null) // no match
			return null;

		PmConverterImpl conv = new PmConverterImpl();
		// The stored Person is converted into a UserBean only to act as the source of read-only
		// values.
		UserBean response = (UserBean) conv.HB2AB(p);
		
		UserBean dbUser = response;
		
		response = ScimBeanMapper.ScimUserBean2UserBean(restUser);
		
		//copy read only value of dbUser to restUser
		updateReadOnlyValue(dbUser, response);

		return response;
	}
	
	// Walks the fields declared directly on ScimUserBean and, for each one that is READ_ONLY or
	// carries @JsonIgnore, copies the field with the same name from dbUser into restUser.
	private void updateReadOnlyValue(UserBean dbUser, UserBean restUser){
		//get all fields of the ScimUserBean class
		
		try {
			Class<?> clazz = ScimUserBean.class;
			// getDeclaredFields does not return inherited fields, so only fields declared on
			// ScimUserBean itself are checked.
			Field[] fields = clazz.getDeclaredFields();
			for(Field field : fields){
				//check if it has read only annotation
				if(field.isAnnotationPresent(Attribute.class)){
					Attribute attr = field.getDeclaredAnnotation(Attribute.class);
					if(attr.mutability().equals(AttributeDefinition.Mutability.READ_ONLY)){
		//				copy read only value of dbUser to restUser
						Field dbField  = dbUser.getClass().getDeclaredField(field.getName());
						Field restField = restUser.getClass().getDeclaredField(field.getName());
						restField.setAccessible(true);;
						dbField.setAccessible(true);
						restField.set(restUser, dbField.get(dbUser));
						dbField.setAccessible(false);
						restField.setAccessible(false);
					}
				}else if(field.isAnnotationPresent(JsonIgnore.class)){
					//copy read only value of dbUser to restUser
					Field dbField  = dbUser.getClass().getDeclaredField(field.getName());
					Field restField = restUser.getClass().getDeclaredField(field.getName());
					restField.setAccessible(true);;
					dbField.setAccessible(true);
					restField.set(restUser, dbField.get(dbUser));
					dbField.setAccessible(false);
					restField.setAccessible(false);
				}
			}
		} catch (IllegalAccessException | IllegalArgumentException  | SecurityException | NoSuchFieldException e) {
			//on a reflection error the copying stops silently
		}
	}
	

    // Builds the extended attribute block from findUserExtInfo, skipping null values and empty
    // strings; for example, "" is dropped while " " and 0 are kept.
    private ScimUserErcBean getScimUserErcAttribute(Long userId, DAO dao) throws BackendException
    {
        IUserDirect userDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
        UserBean userBean = new UserBean();
        userBean.setId(userId);

        BeanList<UserExtInfoBean> infoBean = userDirect.findUserExtInfo(userBean, false, dao);
        
        ScimUserErcBean scimUserErc = new ScimUserErcBean();
        for (UserExtInfoBean erc : infoBean)
        {

			Object value = erc.getObjectValue();
			if(	value != null){
				if (value instanceof String && ((String)value).isEmpty())
					continue;
				// The attribute is an inner-class instance tied to scimUserErc; it takes the name,
				// key name and raw object value.
				ScimUserErcBean.ScimUserErcAttributes attr = scimUserErc.new ScimUserErcAttributes(erc.getName(), erc.getKeyName(), erc.getObjectValue());
				scimUserErc.addAttribute(attr);
			}
        }
        return scimUserErc;
    }
	
	// Loads the locale's attribute mappings, binds them to the user bean (created when no filters
	// produced one), applies the extended attribute filters to the virtual attribute list, and
	// returns all mappings for the advanced search.
	private List<UserAttributeBean> loadUserAttributeFilter(UserBean userbean, Map<String, List<ScimFilter>> filters, String locale, DAO dao) throws Exception
	{
		try
		{
			IUserDirect userDirect = (IUserDirect)DirectFactory.getDirectInterface("profilemanager.UserEJB");
			//get configuration of usermappings
			UserAttributeMappings userAttrMappings = userDirect.findUserAttributesConfig(locale, dao);
				
			if (userbean == null){
				userbean = new UserBean();
			}

			// Setting the user bean on the mappings has to happen before getAllAttributesMappings,
			// since the bean's filter values are read through these mappings.
			userAttrMappings.setUserBean(userbean);

			//get erc filter
			List<ScimFilter> userErcFilter = ScimFilterUtils.getUserErcFilters(filters);

			List<UserAttributeBean> userAttribute = userAttrMappings.getVirtualAttributesMappings();

			//convert all userErcfilter to useratttributeFilter
			if(userErcFilter!=null){
				userAttribute = ScimFilterUtils.parseUserErcFilter(userErcFilter,userAttribute);
			} 

			//call this method to extract attribute!
			return userAttrMappings.getAllAttributesMappings();
		}
		catch (BackendException e)
		{
			throw e;
		}
	}

	// Runs the attribute-mapped advanced search and attaches the extended attributes to every
	// returned user, using the request locale to select the attribute configuration.
	@Override
	public ScimListResponse<ScimUser> findUserAdvanced(ScimSearchRequest query, ClientInfo clientInfo, HttpServletRequest request) throws ScimException
	{
		if (query==null )return null;

		// toLanguageTag turns the request locale into a tag such as en-US, which selects the
		// attribute configuration.
		Locale locale = request.getLocale();
		
		ScimListResponse<ScimUser> scimResponse = null;
		UserBean userBean = null;
		userBean = (UserBean)ScimFilterUtils.convertFilters(query.getFilters(), UserBean.class);
		UserDAO dao = null;
		try{
			try{
				IUserDirect userDirect = (IUserDirect)DirectFactory.getDirectInterface("profilemanager.UserEJB");
				dao = new UserDAO(null);
				dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
				//parse real user filter
				List<UserAttributeBean> userAttributes = loadUserAttributeFilter(userBean,query.getFilters(), locale.toLanguageTag(), dao);
				scimResponse = new ScimListResponse<ScimUser>();
				try{
					GroupBean groupBean= new GroupBean();
					// The search is always rooted at group id 1, not at a group from the query.
					groupBean.setId(1L);
					BeanList<UserBean> results = userDirect.findAdvanced(userAttributes, null, groupBean, true, paging.getPaging(), dao);
					//iterating on bean list and create scimresponse
					Paging paging = results.getPaging();
					// Unlike findUser, paging is checked for null, and when it is missing the
					// response's page fields are not set.
					if (paging != null)
					{
						scimResponse.setTotalResults(paging.getCount());
						scimResponse.setTotalPage(paging.getTotNoPages());
						scimResponse.setPage(paging.getCurrentPage());
						scimResponse.setItemsPerPage(paging.getPageSize());
					}
					//iterating
					for(UserBean u : results){
						ScimUser sub = ScimBeanMapper.UserBean2ScimUserBean(u);
                        
                        // Each returned user triggers one more findUserExtInfo call on this
                        // connection, so a page of 50 users costs 50 extra lookups.
                        sub.setErcAttributes(getScimUserErcAttribute(u.getId(),dao));
                        
						scimResponse.getResources().add(sub);
					}
					
				}catch(BackendException e){
					throw new ScimInternalException(e);
				}
			}catch(BackendException e){
				dao.rollback(true);
				throw new ScimInternalException(e);
			} catch (Exception e)
			{
				dao.rollback(true);
				throw new ScimInternalException(e.getMessage());
			}
		}finally{
			try
			{
				dao.closeConnection();
			}
			catch(BackendException e)
			{
				e.printStackTrace();
			}
		}
		return scimResponse;
	}

}

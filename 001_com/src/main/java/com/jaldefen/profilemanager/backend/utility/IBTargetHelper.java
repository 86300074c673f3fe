/*
 * Reads user accounts from a target through two brokerage clients and maps the beans they return
 * onto the SCIM classes of another package. getUsers sends a userName filter through the
 * target-services client and passes the reply through the convert chain, which runs from the REST
 * wrapper down to each list response and each user. getUser fetches one account through the SCIM
 * client and converts only that user. Both need the target's connector to hold the brokerage
 * target id.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.rest.bean.RestResponse;
import com.ibm.RestClientFactory;
import com.ibm.ib.interfaces.IBrokerageTargetServices;
import com.ibm.igi.ib.scim.ScimListResponse;
import com.ibm.igi.ib.scim.ScimUser;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClientException;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClientInterface;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClientResponse;

import java.util.ArrayList;
import java.util.List;

public class IBTargetHelper {
	/**
	 * Default logger, replaced by whatever the constructor receives.
	 */
	protected transient ILogger logger = Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE);
	
	public IBTargetHelper(ILogger logger) {
		super();
		this.logger = logger;
	}


	public List<ScimUser> getUsers(Target target, String userId) throws BackendException {
		logger.debug("-------------------- calling getUsers()");
		List<ScimUser> data = null;
		
		IBrokerageTargetServices client = RestClientFactory.getIBClient(IBrokerageTargetServices.class);
		String targetID = target.getConnector();
		
		// Without a connector id there is nothing to query, so getUsers logs and throws
		// BackendException(0), while getUser returns null in the same case.
		if (targetID == null || targetID.length() <= 0) {
			logger.error("AccountDAO.getUsers(): The Identity Brokerage Target ID is either null or empty for this Account Configuration: "+ target.getName());
			throw new BackendException(0);
		}


		
		// Builds a SCIM filter with the id in quotes; for example, userId jdoe gives (userName eq
		// "jdoe").
		StringBuffer sb = new StringBuffer("(userName eq ");
		sb.append("\""+userId+"\"");
		sb.append(")");
		RestResponse<ArrayList<ScimListResponse<ScimUser>>> restResponse1 = convert(client.getUsers(targetID, sb.toString()));
		
		ArrayList<ScimListResponse<ScimUser>> bl1 =  restResponse1.getResponse();
		// A missing response list is treated as empty, which leaves data null and leads to an
		// empty result.
		if (bl1 == null)
			bl1 = new ArrayList<ScimListResponse<ScimUser>>(0);
		
		for (ScimListResponse<ScimUser> scimResp :  bl1) {
			// data is overwritten on each pass, so when the reply holds several list responses
			// only the resources of the last one are returned.
			data = scimResp.getResources();
			if (data != null  && logger.isDebugEnabled()) {
				for (ScimUser sUser : data) {				
				logger.debug("--------- Scim user name: "+sUser.getUserName());
				logger.debug("---------- Attributes: "+sUser.getAttributes());
				}				
			}
		}
		
		if (data == null)
			data = new ArrayList<ScimUser>(0);
		return data;
	}
	
	public RestResponse<ArrayList<ScimListResponse<ScimUser>>> convert(RestResponse<ArrayList<com.ibm.igi.ib.bean.ScimListResponse<com.ibm.igi.ib.bean.ScimUser>>> response) {
		// Error fields and token are copied one to one; the response list is set only when the
		// source list is non-null and non-empty, and otherwise stays unset.
		RestResponse<ArrayList<ScimListResponse<ScimUser>>> response2= new RestResponse<ArrayList<ScimListResponse<ScimUser>>>();
		response2.setCausedBy(response.getCausedBy());
		response2.setClassFamily(response.getClassFamily());
		response2.setErrorCode(response.getErrorCode());
		response2.setErrorMessage(response.getErrorMessage());
		response2.setToken(response.getToken());
		if(response.getResponse() != null && !response.getResponse().isEmpty()) {
			ArrayList<ScimListResponse<ScimUser>> ssos2 = new ArrayList<ScimListResponse<ScimUser>>(response.getResponse().size());
			for(com.ibm.igi.ib.bean.ScimListResponse<com.ibm.igi.ib.bean.ScimUser> sso: response.getResponse()) {
				ssos2.add(convert(sso));
			}
			response2.setResponse(ssos2);
		}
		
		return response2;
		
	}

	public ScimListResponse<ScimUser> convert(com.ibm.igi.ib.bean.ScimListResponse<com.ibm.igi.ib.bean.ScimUser> obj) {
		ScimListResponse<ScimUser> obj2 = new ScimListResponse<ScimUser>();
		
		List<com.ibm.igi.ib.bean.ScimUser> resources = obj.getResources();
		
		// Resources are set only when present; schemas and totalResults are copied in every case.
		if(resources != null && !resources.isEmpty()) {
			List<ScimUser> resources2 = new ArrayList<ScimUser>(resources.size());
			for(com.ibm.igi.ib.bean.ScimUser user: resources) {
				resources2.add(convert(user));
			}
			obj2.setResources(resources2);
		}
		obj2.setSchemas(obj.getSchemas());
		obj2.setTotalResults(obj.getTotalResults());
		return obj2;
	}

	public ScimUser convert(com.ibm.igi.ib.bean.ScimUser user) {
		// A null user maps to null; the meta object goes through IBTargetSchemaHelper.convert.
		if (user ==  null) return null;
		ScimUser user2 =new ScimUser();
		user2.setActive(user.isActive());
		user2.setAttributes(user.getAttributes());
		user2.setId(user.getId());
		user2.setMeta(new IBTargetSchemaHelper().convert(user.getMeta()));
		user2.setSchemas(user.getSchemas());
		user2.setUserName(user.getUserName());
		return user2;
		
	}
	public ScimUser getUser(Target target, String userId, String[] attributes) throws BackendException {

		ScimUser user = null;

		String targetID = target.getConnector();

		if (targetID == null || targetID.length() <= 0) {
			logger.error("AccountDAO.getUsers(): The Identity Brokerage Target ID is either null or empty for this Account Configuration: "+ target.getName());
			return null;
		}


		
		try {
			IdentityBrokerageClientInterface ibSCIMClient = RestClientFactory.getIBSCIMClient();
	        long startDate= System.currentTimeMillis();
			
	        logger.debug("### IBTargetHelper CALL getUser FOR account: "+ userId + " attributes: "+attributes);
	        IdentityBrokerageClientResponse response = ibSCIMClient.getAccount(targetID, userId, attributes);
	        // Any non-zero response code is treated as no result and returns null without reading
	        // the response.
	        if(response.getCode() != 0) return user;
	        // The SCIM client's response has to be cast to the bean ScimUser before it can be
	        // converted.
	        com.ibm.igi.ib.bean.ScimUser scimUser = (com.ibm.igi.ib.bean.ScimUser) response.getResponse();

			user = convert(scimUser);
	        long endDate= System.currentTimeMillis();

			logger.debug("### IBTargetHelper getUser end TOT: "+ (endDate - startDate));
		}catch (IdentityBrokerageClientException e) {
			logger.error("AccountDAO.getUser(): The Identity Brokerage Target ID is either null or empty for this Account Configuration: "+ target.getName());
			return null;
		}

		return user;
	}

}

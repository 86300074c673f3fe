/*
 * Exposes SCIM endpoints for accounts: changing lock states, changing, checking and validating
 * passwords, the forgot-password challenge flow, account search, and saving a user's challenge
 * answers. Each endpoint opens its own DAO connection, looks up a backend interface by name
 * through DirectFactory, and maps beans between SCIM and backend form with ScimBeanMapper. Most
 * handlers roll back on a BackendException, rethrow it as a ScimInternalException and close the
 * connection in a finally block. changePassword and getErrorState share one rule for a new
 * password equal to the stored one: it combines isSamePassword, the pwdcfg id, hasPwdSyncPolicy
 * and the account's isReverseIgnore flag. The static helpers load records through the caller's DAO
 * with checkID and do not open or close connections.
 */
package com.ibm.igi.agcbackend.rest.v2.services.account;

import com.jaldefen.passwordservice.common.bean.ChallengeBean;
import com.jaldefen.passwordservice.common.bean.ForgotPwdCfgBean;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.Block;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.enumerations.LockType;
import com.jaldefen.profilemanager.common.interfaces.IAccountDirect;
import com.jaldefen.profilemanager.common.interfaces.IAdminPasswordServiceDirect;
import com.jaldefen.profilemanager.common.interfaces.IChallengeDirect;
import com.jaldefen.profilemanager.common.interfaces.IUserCfgPasswordServiceDirect;
import com.jaldefen.profilemanager.common.interfaces.IUserDirect;
import com.jaldefen.profilemanager.common.localization.Messages;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.PWDException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.rest.ObjectMapperFactory;
import com.jaldefen.toolkit.utility.CryptoUtil;
import com.jaldefen.toolkit.utility.HashUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.ibm.igi.agcbackend.rest.v2.services.account.forgotpwd.ForgotPwdFactory;
import com.ibm.igi.agcbackend.rest.v2.services.account.forgotpwd.IForgotPwd;
import com.ibm.passwordservice.backend.dao.AdminPasswordServiceDAO;
import com.ibm.passwordservice.backend.dao.ChallengeDAO;
import com.ibm.passwordservice.backend.dao.UserCfgPasswordServiceDAO;
import com.ibm.scimdefinition.core.ScimError;
import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimListResponseNew;
import com.ibm.scimdefinition.core.ScimPatch;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;
import com.ibm.scimdefinition.core.exceptions.ScimInvalidValueException;
import com.ibm.scimdefinition.igi.resources.account.ScimChallengeBean;
import com.ibm.scimdefinition.igi.resources.account.ScimChangePwd;
import com.ibm.scimdefinition.igi.resources.account.ScimForgotPwdCfgBean;
import com.ibm.scimdefinition.igi.resources.account.ScimValidatePwd;
import com.ibm.scimdefinition.igi.resources.agc.ScimAccountBean;
import com.ibm.scimdefinition.igi.services.agc.account.IScimAccountServices;
import com.ibm.scimdefinition.rest.v2.annotations.DisableForceChangePwdException;
import com.ibm.scimdefinition.rest.v2.annotations.NoAuthorizatonRequired;
import com.ibm.scimdefinition.rest.v2.mapper.ScimBeanMapper;
import com.ibm.scimdefinition.rest.v2.mapper.ScimFilterUtils;
import com.ibm.scimdefinition.rest.v2.utils.paging.Pagination;
import com.ibm.scimdefinition.utils.ScimPatchOperation;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

@AuthorizedApplicationsBy(applications = { 
		IdeasApplications.ACCESSGOVERNANCECORE,
		IdeasApplications.JOB, 
		IdeasApplications.ACCESSCERTIFIER,
		IdeasApplications.ACCESSRISKCONTROLS4SAP,
		IdeasApplications.ACCOUNTMATCHING,
		IdeasApplications.ACCESSREQUESTS,
		                                     IdeasApplications.SELFCARE
		                                     })
public class ScimAccountServices implements IScimAccountServices {
	public static final String COPYRIGHT = "(C) COPYRIGHT IBM Corp. 2015";
	
	// Injected paging state. Only findAccount reads it, passing p.getPaging() to the account
	// search.
	@Inject
	private Pagination p;

	// Checks the six lock arguments, loads the account by id, replaces its Block with the given
	// values and saves it. The saved bean comes back in SCIM form. The checks accept -1 through 9
	// for each argument. The first argument out of range decides the error: technical=10 together
	// with security=-5 reports only the technical message.
	@AuthorizedBy(auths = {"FEATURES/MODIFY_USER_ACCOUNT", "FEATURES/CHANGE_USER_PWD", "ACCOUNTMATCHING/MODIFY_ACCOUNT"})
	public ScimAccountBean changeAccountStatus(Long accountID, Integer technical, Integer security, Integer terminated, Integer authoritative, Integer expire, Integer maintenance, ClientInfo clientInfo) throws ScimException {
		// A bean holding only the id acts as the search criteria for find.
		AccountBean accountBean = new AccountBean();
		accountBean.setId(accountID);
		// validations
		if(technical < -1 || technical > 9){
			throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE, "Technical block accepts values from 0 to 9.");
		}else if(security < -1 || security > 9){
			throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE, "Security block accepts values from 0 to 9.");
		}else if(terminated < -1 || terminated > 9){
			throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE, "Terminated block accepts values from 0 to 9.");
		}else if(authoritative < -1 || authoritative > 9){
			throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE, "Authoritative block accepts values from 0 to 9.");
		}else if(expire < -1 || expire > 9){
			throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE, "Expire block accepts values from 0 to 9.");
		}else if(maintenance < -1 || maintenance > 9){
			throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE, "Maintenance block accepts values from 0 to 9.");
		}
		
		AccountDAO dao = null;
		try{
			// The connection is opened with the client's operation code. It is shared by find and
			// modify, so the rollback below undoes both.
			dao = new AccountDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			IAccountDirect accountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
			BeanList<AccountBean> results;
			// Exactly one match is required. No match or several matches raise backend error 611,
			// which the catch below turns into a ScimInternalException.
			results= accountDirect.find(accountBean, new Paging(1), dao);
			if (results==null || results.size() != 1){
				throw new BackendException(611);
			}
			// The criteria bean is swapped for the stored account, so modify receives the full
			// record with only the block changed.
			accountBean = results.get(0);

			Block block = new Block();
			// each lock type is stored at the position given by its value
			Integer[] blockTypes = new Integer[6];
			blockTypes[LockType.TECHNICAL.getValue()] = technical;
			blockTypes[LockType.SECURITY.getValue()] = security;
			blockTypes[LockType.TERMINATED.getValue()] = terminated;
			blockTypes[LockType.AUTHORITATIVE.getValue()] = authoritative;
			blockTypes[LockType.EXPIRE.getValue()] = expire;
			blockTypes[LockType.MAINTENANCE.getValue()] = maintenance;
			block.setStringBlocco(blockTypes);
			accountBean.setBlock(block);
			AccountBean response = accountDirect.modify(accountBean, dao);
			return ScimBeanMapper.AccountBean2ScimAccountBean(response);
		}catch(BackendException e){
			// Only a BackendException triggers the rollback. Other exceptions skip it but still
			// reach the finally block.
			dao.rollback(true);
			throw new ScimInternalException(e);
		}finally{
			// A failure while closing is only printed, so it cannot replace the result or the
			// exception already in flight.
			try {
				dao.closeConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@DisableForceChangePwdException()
	@AuthorizedBy(auths = {"FEATURES/MODIFY_PASSWORD", "FEATURES/CHANGE_USER_PWD"})
	public Response changePassword(Long account_id, ScimChangePwd changePwd, ClientInfo clientInfo)
		throws ScimException {
		// Rejects a missing id or one below 1 before any connection is opened.
		if (account_id == null || account_id < 1) {
			throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE,
					"Account ID cannot be empty or less than 1.");			
		}
		String newPwd = changePwd.getNewPassword();
		String oldPwd = changePwd.getIGIPwd();
		if (newPwd==null || "".equals(newPwd)) {
			throw new ScimInvalidValueException(
					ScimInvalidValueException.Type.ATTRIBUTE_INVALID_FORMAT("null or empty", "newPassword",
							(changePwd.getSchemas().get(0))));
		}
		// A non-admin must send IGIPwd. An empty string is refused for every caller, while an
		// admin may leave the field null.
		if ((clientInfo.isAdmin()==false && oldPwd==null)
				|| "".equals(oldPwd)) {
			throw new ScimInvalidValueException(
					ScimInvalidValueException.Type.ATTRIBUTE_INVALID_FORMAT("null or empty", "IGIPwd",
							(changePwd.getSchemas().get(0))));
		}
		boolean isAdm = clientInfo.isAdmin();
		AccountDAO dao = null;
		try{
			dao = new AccountDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);

			IAccountDirect accountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
			// getAccount throws a ScimInternalException when no account matches. That error passes
			// out without the BackendException rollback.
			AccountBean accountBean = getAccount(account_id, accountDirect, dao);
			
			// isPasswordCallout throws BAD_REQUEST for a header other than TRUE or FALSE. In that
			// case nothing has been changed yet.
			boolean pwdCallOut = isPasswordCallout(clientInfo);
			if (pwdCallOut) {
				// The operation code is built from the account's pwdcfg name, for example "LDAP"
				// gives "TARGET_LDAP". It is set on both clientInfo and the DAO, so later backend
				// calls carry it.
				String cod_oper = "TARGET_" + accountBean.getPwdcfg_name();
				clientInfo.setCodeOperation(cod_oper);
				dao.setCodOperation(cod_oper);
			}
			
			// The new password must match the stored hash, the account must not use pwdcfg id 1,
			// and its pwdcfg must have a policy. The cheap hash check runs first. hasPwdSyncPolicy
			// opens a second connection of its own.
			if (isSamePassword(accountBean, newPwd, clientInfo) 
					&& !(accountBean.getPwdcfg_id() == 0x1)
					&& hasPwdSyncPolicy(account_id, clientInfo)) {
				// With isReverseIgnore equal to 1, the flag is reset to 0 and saved, and the call
				// returns 200 without changing the password.
				if (accountBean.getIsReverseIgnore() != null
						&& accountBean.getIsReverseIgnore() == 0x1) {
					accountBean.setIsReverseIgnore(0x0L);
					accountDirect.modify(accountBean, dao);
					return Response.ok().build();
				}
				// In any other case the flag is cleared only in the bean, which is then handed to
				// changePwd.
				accountBean.setIsReverseIgnore(0x0L);
			}

			// isAdm and the possibly null oldPwd are passed through unchanged.
			accountDirect.changePwd(accountBean, oldPwd, newPwd, isAdm, dao);
			return Response.ok().build();
		}catch(BackendException e){
			dao.rollback(true);
			// The error text is looked up under "ERROR_" plus the backend code, for example
			// "ERROR_611", in the locale taken from Accept-Language.
			Locale locale = getLocale(clientInfo);
			String errorMsg = Messages.getString("ERROR_" + e.getErrorCode(), locale);
			throw new ScimInternalException(e, errorMsg);
		}finally{
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}
	}
	
	// For Check Only
	@AuthorizedBy(auths = "*")
	public Response checkPwd(Long account_id, ScimChangePwd changePwd, ClientInfo clientInfo)
		throws ScimException {
		// Runs the same policy check as validatePwd but stores nothing. The first state whose
		// throwsException call throws ends the method with that exception, so at most one policy
		// error reaches the caller.
		if (account_id == null || account_id < 1) {
			throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE,
					"Account ID cannot be empty or less than 1.");			
		}
		String newPwd = changePwd.getNewPassword();
		if (newPwd==null || "".equals(newPwd)) {
			throw new ScimInvalidValueException(
					ScimInvalidValueException.Type.ATTRIBUTE_INVALID_FORMAT("null or empty", "newPassword",
							(changePwd.getSchemas().get(0))));
		}
		ChallengeDAO challengeDAO = null;
		try{
			challengeDAO = new ChallengeDAO(null);
			challengeDAO.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			
			Map<PasswordPolicy.State, String> errorState = getErrorState(clientInfo, account_id,
					newPwd, challengeDAO);
			
			// A null or empty map means the password passes. This includes the null that
			// getErrorState returns under the same-password rule.
			if (errorState != null && errorState.size() > 0) {
				for (PasswordPolicy.State state : errorState.keySet()) {
					PasswordPolicy.throwsException(state, errorState.get(state));
				}
			}

			return Response.ok().build();
		}catch(BackendException e){
			challengeDAO.rollback(true);
			throw new ScimInternalException(e);
		}finally{
			try {
				challengeDAO.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}
	}
	
	// Finds the account with no paging and takes the first match when there are several. A
	// BackendException from the lookup is swallowed and ends in the same "Unable to locate" error
	// as an empty result.
	private AccountBean getAccount(Long account_id, IAccountDirect accountDirect, DAO connDao) throws ScimInternalException {
		AccountBean findBean = new AccountBean();
		findBean.setId(account_id);
		AccountBean accountBean = null;
		try {
			BeanList<AccountBean> bl = accountDirect.find(findBean, null, connDao);
			if (!bl.isEmpty()) {
				accountBean = bl.get(0);
			}
		} catch (BackendException e) {
		}
		if (accountBean == null) {
			throw new ScimInternalException("Unable to locate the object with id: "+ account_id);
		}
		return accountBean;
	}
	
	// Open to unauthenticated callers. Returns the challenge questions for a user code on the
	// "Ideas" password configuration, in the language of the HTTP request.
	@NoAuthorizatonRequired
	@Override
	public List<ScimChallengeBean> getChallenges(String userCode, ClientInfo clientInfo, HttpServletRequest request) throws ScimException {
		AccountBean accountBean = new AccountBean();
		accountBean.setCode(userCode);
		accountBean.setPwdcfg_name("Ideas");
		Locale locale = request.getLocale();
		ChallengeDAO dao = null;
		try {
			dao = new ChallengeDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			IChallengeDirect challengeDirect = (IChallengeDirect) DirectFactory.getDirectInterface("challengeService");
			// The request locale is passed so the backend can return question texts in that
			// language.
			BeanList<ChallengeBean> results = challengeDirect.getChallenges(accountBean, locale, dao);
			 
			List<ScimChallengeBean> response = new ArrayList<ScimChallengeBean>();
			for (ChallengeBean cb : results) {
				response.add(ScimBeanMapper.ChallengeBean2ScimChallengeBean(cb));
			}	
			
			return response;			
		} catch (BackendException e) {
			dao.rollback(true);
			throw new ScimInternalException(e);
		}finally{
			try {
				// Unlike changePassword, a failure to close here is rethrown, and it replaces any
				// result or exception the method had.
				dao.closeConnection();
			} catch (BackendException e1) {
				throw new ScimInternalException(e1);
			}
		}
		
	}
	
	// Checks a user's answers to the challenge questions. If every answer is accepted, it returns
	// a refreshed token as plain text. Otherwise it returns 400 with each challenge's status as
	// SCIM JSON.
	@NoAuthorizatonRequired
	@Override
	public Response submitChallenges(String userCode, List<ScimChallengeBean> scimChallenges, ClientInfo clientInfo, HttpServletRequest request)
			throws ScimException {
		// The request locale is stored on clientInfo so backend messages in this flow use the
		// caller's language.
		clientInfo.setClientLocale(request.getLocale().toString());
		
		BeanList<ChallengeBean> challenges = new BeanList<ChallengeBean>();
		for (ScimChallengeBean challenge : scimChallenges) {
			challenges.add(ScimBeanMapper.ScimChallengeBean2ChallengeBean(challenge));
		}

		ChallengeDAO dao = null;
		try {
			dao = new ChallengeDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			IChallengeDirect challengeDirect = (IChallengeDirect) DirectFactory.getDirectInterface("challengeService");
			// loadAccount searches only the "Ideas" configuration and throws when the user code
			// has no account there.
			AccountBean accountBean = loadAccount(userCode, dao);
			BeanList<ChallengeBean> results = challengeDirect.postChallenges(accountBean, challenges, dao);
			
			// Counts the results whose status is not VALID. A count of zero, including an empty
			// result list, yields the token. For example, three answers with one not VALID give a
			// 400 that lists all three statuses.
			if (results.stream().filter(x -> !x.getResponseStatus().equals(ChallengeBean.ResponseStatus.VALID)).count() <= 0) {
				String token = CryptoUtil.refreshTokenLight(userCode, "Ideas");
				return Response.ok(token, "text/plain").build();
			}
			
			List<ScimChallengeBean> challengeList = new ArrayList<ScimChallengeBean>();
			for (ChallengeBean cb : results) {
				challengeList.add(ScimBeanMapper.ChallengeBean2ScimChallengeBean(cb));
			}	
			
			try {
				String jsonResponse = ObjectMapperFactory.getObjectMapper().writeValueAsString(challengeList);
				return Response.status(Response.Status.BAD_REQUEST).entity(jsonResponse)
						.type("application/scim+json").build();
			} catch (JsonProcessingException e) {
				// A serialization failure is reported as an internal error without its cause.
				throw new ScimInternalException();
			}
			
		} catch (BackendException e) {
			dao.rollback(true);
			throw new ScimInternalException(e);
		}finally{
			try {
				dao.closeConnection();
			} catch (BackendException e1) {
				throw new ScimInternalException(e1);
			}
		}
	}
	
	// Open to unauthenticated callers. Builds the forgot-password settings for the "Ideas"
	// configuration from its enabled notification mode and three numeric properties.
	@NoAuthorizatonRequired
	@Override
	public ScimForgotPwdCfgBean forgotPasswordConfig(ClientInfo clientInfo, HttpServletRequest request)
			throws ScimException {
		ScimForgotPwdCfgBean response = null;
		ChallengeDAO dao = null;
		try{
			dao = new ChallengeDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			
			PwdCfgBean targetBean = new PwdCfgBean();
			targetBean.setName("Ideas");
			IChallengeDirect challengeDirect = (IChallengeDirect) DirectFactory.getDirectInterface("challengeService");
			List<ForgotPwdCfgBean> results = challengeDirect.getNotificationConfig(targetBean, dao);
			// The loop does not stop at the first match, so the last enabled mode in the list
			// fills the response. resetPassword uses the first enabled mode instead.
			for (ForgotPwdCfgBean fpcb : results) {
				if (fpcb.getValue()) {
					response = ScimBeanMapper.ForgotPwdCfgBean2ScimForgotPwdCfgBean(fpcb);
				}
			}
			
			IAdminPasswordServiceDirect direct = (IAdminPasswordServiceDirect) DirectFactory.getDirectInterface("passwordServiceAdmin");
			BeanList<PropertyBean> properties = direct.findPasswordCfgProperties(null, targetBean, dao);
			
			// With no enabled mode, an empty bean is still created so the numeric limits below can
			// be set.
			if (response == null) {
				response = new ScimForgotPwdCfgBean();
			}
			
			for (PropertyBean prop : properties) {
				switch (prop.getName()) {
					case "PWDSERVICE_NUM_CR":
						// Values go through Integer.valueOf. A non-numeric property raises
						// NumberFormatException, which no catch here handles. Property names not
						// listed are ignored.
						response.setMinNumOfChallenges(Integer.valueOf(prop.getValue()));
						break;
				case "PWDSERVICE_MAX_LENGTH_ANSWER":
						response.setMaxLengthAnswer(Integer.valueOf(prop.getValue()));
						break;
				case "PWDSERVICE_MIN_LENGTH_ANSWER":
						response.setMinLengthAnswer(Integer.valueOf(prop.getValue()));
						break;
					default:
						break;
				}
			}
			
			return response;
		}catch(BackendException e){
			dao.rollback(true);
			throw new ScimInternalException(e);
		}finally{
			try {
				dao.closeConnection();
			} catch (BackendException e1) {
				throw new ScimInternalException(e1);
			}
		}
	}
	
	// Open to unauthenticated callers. Resets a user's password through the first enabled
	// notification mode of the account's own password configuration. A null body sends a null
	// password to that mode.
	@NoAuthorizatonRequired
	@Override
	public Response resetPassword(String userCode, ScimChangePwd changePwd, ClientInfo clientInfo, HttpServletRequest request)
			throws ScimException {
		String password = null;
		if (changePwd != null) {
			password = changePwd.getNewPassword();
		}
		Long account_id = null;
		clientInfo.setClientLocale(request.getLocale().toString());
		
		IForgotPwd resetPwd = null;
		ChallengeDAO dao = null;
		try {
			dao = new ChallengeDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);

			AccountBean accountBean = loadAccount(userCode, dao);
			account_id = accountBean.getId();
			// The configuration is read from the account record itself, not from the "Ideas" name
			// used by loadAccount.
			PwdCfgBean targetBean = getPwdCfgByAccountId(account_id, dao);
			IChallengeDirect challengeDirect = (IChallengeDirect) DirectFactory.getDirectInterface("challengeService");
			List<ForgotPwdCfgBean> results = challengeDirect.getNotificationConfig(targetBean, dao);
			// The first mode whose value is true picks the IForgotPwd implementation from
			// ForgotPwdFactory, and the loop stops there.
			for (ForgotPwdCfgBean mode : results) {
				if (!mode.getValue()) {
					continue;
				}
				
				resetPwd = ForgotPwdFactory.getInstance(mode);
				break;
			}
			
			if (resetPwd == null) {
				// No enabled mode means no reset path, reported as a bare 500.
				return Response.serverError().build();
			}
			
			// Success is answered with 204. On a BackendException this method rethrows without a
			// rollback.
			resetPwd.resetPassword(account_id, password, dao);
			return Response.noContent().build();			
		} catch (BackendException e) {
			throw new ScimInternalException(e);
		}finally{
			try {
				dao.closeConnection();
			} catch (BackendException e1) {
				throw new ScimInternalException(e1);
			}
		}
	}

	// Looks up the account record by id with checkID on the caller's connection and converts its
	// person to a UserBean. This helper neither opens nor closes a connection.
	public static UserBean getUserByAccountId(Long accountId, DAO dao) throws ScimException {
		Pwdmanagement account = new Pwdmanagement();
		account.setId(accountId);
		try {
			Pwdmanagement result = (Pwdmanagement) dao.getCntSQL().cmdHome.checkID(account, true);
			Person p = result.getPerson();
			PmConverterImpl converter = new PmConverterImpl();
			UserBean userBean = (UserBean) converter.HB2AB(p);
			return userBean;
		} catch (BackendException e) {
			throw new ScimInternalException(e);
		}
	}
	
	// Wraps the caller's DAO in an AccountDAO through setDAO, so the query runs on the caller's
	// connection. It then converts the account's Pwdcfg to a PwdCfgBean. The caller keeps
	// ownership of opening and closing.
	public static PwdCfgBean getPwdCfgByAccountId(Long accountId, DAO dao2) throws ScimException {
		AccountDAO dao = new AccountDAO(null);
		dao.setDAO(dao2);
		Pwdmanagement account = new Pwdmanagement();
		account.setId(accountId);
		try {
			Pwdmanagement result = (Pwdmanagement) dao.getCntSQL().cmdHome.checkID(account, true);
			Pwdcfg p = result.getPwdcfg();
			PmConverterImpl converter = new PmConverterImpl();
			PwdCfgBean pwdCfgBean = (PwdCfgBean) converter.HB2AB(p);
			return pwdCfgBean;
		} catch (BackendException e) {
			throw new ScimInternalException(e);
		}
	}
	
	// The search entity carries both the user code and the "Ideas" configuration name, so an
	// account with the same code on another configuration is not returned.
	public static AccountBean loadAccount(String userCode, DAO dao) throws ScimException {
		Pwdcfg pwdcfg = new Pwdcfg();
		pwdcfg.setName("Ideas");
		
		Pwdmanagement account = new Pwdmanagement();
		account.setCode(userCode);
		account.setPwdcfg(pwdcfg);
		
		try {
			Pwdmanagement result = (Pwdmanagement) dao.getCntSQL().cmdHome.checkID(account, true);
			if (result == null) {
				//account was not found on the Ideas target
				throw new BackendException(611);
			}
			PmConverterImpl converter = new PmConverterImpl();
			// The converter result is cast to AccountBean, which this code relies on for a
			// Pwdmanagement input.
			AccountBean accountBean = (AccountBean) converter.HB2AB(result);
			return accountBean;
		} catch (BackendException e) {
			throw new ScimInternalException(e);
		}
	}

	@DisableForceChangePwdException()
	@AuthorizedBy(auths = {"*"})	
	public ScimListResponse<ScimAccountBean> findAccount(ScimSearchRequest query,
			ClientInfo clientInfo) throws ScimException {
		// A null query yields a null body rather than an error.
		if (query == null) {
			return null;
		}
		ScimListResponse<ScimAccountBean> scimResponse = null;
		// With the password-callout header set to TRUE, the result uses the ScimListResponseNew
		// subclass. In every other case the plain list is used, and an invalid header value fails
		// with 400 here.
		if (isPasswordCallout(clientInfo)) {
			scimResponse = new ScimListResponseNew();
		} else {
			scimResponse = new ScimListResponse<ScimAccountBean>();
		}
		AccountBean accountBean = null;
		// SCIM filters become an AccountBean used as search criteria. When no criteria come back,
		// an empty bean is used instead.
		accountBean = (AccountBean) ScimFilterUtils.convertFilters(query.getFilters(), AccountBean.class);
		if (accountBean == null) {
			accountBean = new AccountBean();
		}
		
		AccountDAO dao = null;
		try{
			dao = new AccountDAO(null);
			// Unlike the other handlers, the connection is opened with false and no operation
			// code.
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
			IAccountDirect accountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");	
			BeanList<AccountBean> results = accountDirect.find(accountBean, p.getPaging(), dao);
			// Count, total pages, current page and page size are copied from the backend paging
			// into the SCIM envelope.
			Paging paging = results.getPaging();
	        scimResponse.setTotalResults(paging.getCount());
	        scimResponse.setTotalPage(paging.getTotNoPages());
	        scimResponse.setPage(paging.getCurrentPage());
	        scimResponse.setItemsPerPage(paging.getPageSize());
	        for (AccountBean u : results) {
				ScimAccountBean sab = ScimBeanMapper.AccountBean2ScimAccountBean(u);
				scimResponse.getResources().add(sab);
			}
		}catch(BackendException e){
			dao.rollback(true);
			throw new ScimInternalException(e);
		}finally{
			try {
				dao.closeConnection();
			} catch (BackendException e1) {
				throw new ScimInternalException(e1);
			}
		}
		return scimResponse;
	}
	
	// Lists every challenge definition of the "Ideas" configuration with a default Paging. No
	// answers and no user data are involved.
	@AuthorizedBy(auths = {"*"})
	public List<ScimChallengeBean> getAllChallenges(ClientInfo clientInfo, HttpServletRequest request) throws ScimException {
		AdminPasswordServiceDAO dao = null;
		try{
			dao = new AdminPasswordServiceDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			
			PwdCfgBean pwdCfgBean = new PwdCfgBean();
			pwdCfgBean.setName("Ideas");
			
			IAdminPasswordServiceDirect direct = (IAdminPasswordServiceDirect) DirectFactory.getDirectInterface("passwordServiceAdmin");
			
			BeanList<ChallengeBean> results = direct.findChallenge(null, pwdCfgBean, new Paging(), dao);
			
			List<ScimChallengeBean> response = new ArrayList<ScimChallengeBean>();
			for (ChallengeBean result : results) {
				response.add(ScimBeanMapper.ChallengeBean2ScimChallengeBean(result));
			}	
			
			return response;
		}catch(BackendException e){
			dao.rollback(true);
			throw new ScimInternalException(e);
		}finally{
			try {
				dao.closeConnection();
			} catch (BackendException e1) {
				throw new ScimInternalException(e1);
			}
		}
	}
	
	// Saves a user's challenge answers. An admin must name the user. A non-admin may name only the
	// logged-in user, whose code is read from the "code" client parameter. A non-admin who names
	// no one leaves the code null or empty as given.
	@AuthorizedBy(auths = {"*"})
	public Response saveChallengeAnswer(String user, List<ScimChallengeBean> challenges, ClientInfo clientInfo, HttpServletRequest request) throws ScimException {
		AccountBean accountBean = new AccountBean(); 
		
		if (clientInfo.isAdmin()) {
			if (user == null || user.isEmpty()) {
				throw new ScimInvalidValueException(
						ScimInvalidValueException.Type.QUERY_PARAM_REQUIRED("user"));
			}
			
			accountBean.setCode(user);
		} else {
			if (user != null && !user.isEmpty()) {
				if (!clientInfo.getCurrentUserParam("code").equals(user)) {
					throw new ScimInternalException("The user in query param is different from the logged user.");
				} else {
					accountBean.setCode(user);
				}
			} else {
				accountBean.setCode(user);
			} 
		}
			
		BeanList<ChallengeBean> challengeAnswered = new BeanList<ChallengeBean>();
		for (ScimChallengeBean challenge : challenges) {
			ChallengeBean cb = ScimBeanMapper.ScimChallengeBean2ChallengeBean(challenge);
			// Every answer is marked edited before saving, whatever the incoming bean says.
			cb.setEdited(true);

			challengeAnswered.add(cb);
		}

		UserCfgPasswordServiceDAO dao = null;
		try {
			dao = new UserCfgPasswordServiceDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			IUserCfgPasswordServiceDirect direct = (IUserCfgPasswordServiceDirect) DirectFactory.getDirectInterface("passwordServiceUserCfg");
			direct.saveUserAnswers(accountBean, challengeAnswered, dao);
			
			return Response.ok().build();
		} catch (BackendException e) {
			dao.rollback(true);
			throw new ScimInternalException(e);
		}finally{
			try {
				dao.closeConnection();
			} catch (BackendException e1) {
				throw new ScimInternalException(e1);
			}
		}
	}

	// Returns true only when the account's password configuration has attr1 equal to "ADprofile".
	// A BackendException or NullPointerException, such as a null attr1, yields false after a
	// rollback. The method opens and closes its own connection.
	public boolean isADAccount(Long account_id, ClientInfo clientInfo) throws ScimException {
		boolean returnValue = false;
		AdminPasswordServiceDAO dao = null;
		try{
			dao = new AdminPasswordServiceDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			PwdCfgBean pwdCfgBean = getPwdCfgByAccountId(account_id, dao);
			if(pwdCfgBean.getAttr1().equals("ADprofile")) {
				returnValue = true;
			}
			else { 
				returnValue = false;
			}
			return returnValue;
		}catch(BackendException e){
			dao.rollback(true);
			return false;
		}
		catch(NullPointerException e){
			dao.rollback(true);
			return false;
		}
		finally{
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				throw new ScimInternalException(e);
			}
		}
	}
	
	// Returns true when the account's password configuration has a policy id above zero. A null id
	// or 0 gives false, 7 gives true. Lookup failures also give false. The method uses its own
	// connection, separate from the caller's.
	public boolean hasPwdSyncPolicy(Long account_id, ClientInfo clientInfo) throws ScimException {
		boolean returnValue = false;
		AdminPasswordServiceDAO dao = null;
		try{
			dao = new AdminPasswordServiceDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			PwdCfgBean pwdCfgBean = getPwdCfgByAccountId(account_id, dao);
			Long pwdPolicyId = pwdCfgBean.getPwdPolicy_id();
			if (pwdPolicyId == null || pwdPolicyId <= 0) {
				returnValue = false;
			} else {
				returnValue = true;
			}
			return returnValue;
		}catch(BackendException e){
			dao.rollback(true);
			return false;
		}
		catch(NullPointerException e){
			dao.rollback(true);
			return false;
		}
		finally{
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				throw new ScimInternalException(e);
			}
		}
	}
	
	// Hashes the candidate password and compares it with the account's stored hash, using
	// checkDefaultHash, which returns non-null on a match. The database user for logging comes
	// from clientInfo, or from the realm when missing. Any BackendException counts as no match.
	public boolean isSamePassword(AccountBean acctBean, String newPwd, ClientInfo clientInfo) throws ScimException {
		boolean returnValue = false;
		try{
			String dbUser = clientInfo.getDbUser();
			if (dbUser==null) dbUser=Global.getDBUser(clientInfo.getRealm());
			HashUtil hu= new HashUtil(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
			String pwdString=newPwd;
			String pwdString2=newPwd;
			String algPwd = hu.getAlgorithm(acctBean.getPassword());
			// For a stored SHA-256 hash, the two candidates are the account id plus the password
			// and "0" plus the password. For example, account 42 with "abc" tries "42abc" and then
			// "0abc". For other algorithms both candidates are the plain password.
			if ("SHA-256".equals(algPwd)) {
				pwdString=acctBean.getId()+newPwd;
				pwdString2="0"+newPwd;
			}
			String checkResult = hu.checkDefaultHash(pwdString, acctBean.getPassword());
			if (checkResult != null) {
				returnValue = true;
			} else {
				String checkResult2 = hu.checkDefaultHash(pwdString2, acctBean.getPassword());
				if (checkResult2 != null) {
					returnValue = true;
				}
			}
			return returnValue;
		}catch(BackendException e){
			return false;
		}
	}
	
	@DisableForceChangePwdException()
	@AuthorizedBy(auths = {"FEATURES/MODIFY_PASSWORD", "FEATURES/CHANGE_USER_PWD"})
	public Response updateAccount(Long account_id, ScimPatch accountPatch,
			ClientInfo clientInfo, UriInfo uriInfo) throws ScimException {
		// A PATCH can only change the password. Every REPLACE operation is read, and the last one
		// with a non-null "password" value wins. Each operation value is cast to a Map, so a value
		// of another shape throws ClassCastException.
		if (account_id == null || account_id < 1) {
			throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE,
					"Account ID cannot be empty or less than 1.");			
		}
		
		List<ScimPatchOperation> patchOps = accountPatch.getOperations();
		if (patchOps == null || patchOps.size() == 0) {
			throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE,
					"Patch Operations cannot be empty or null.");			
		}
		
		String newPwd = null;
				
		for (ScimPatchOperation operation : patchOps) {
			ScimPatchOperation.Operation op = operation.getOp();
			Map<String, Object> value = (Map<String, Object>) operation.getValue();
			
			switch (op) {
			case REPLACE:
				if (value.get("password") != null) {
					newPwd = (String) value.get("password");					
				}
				break;
			default:
				break;
			}
		}
		
		if (newPwd != null) {
			// The body carries no IGIPwd, so changePassword refuses a non-admin caller with an
			// invalid-value error.
			ScimChangePwd changePwd = new ScimChangePwd();
			changePwd.setNewPassword(newPwd);
			
			// The response from changePassword is discarded. Its exceptions propagate, and on
			// success the caller gets 204 with the request's absolute path as Location.
			changePassword(account_id, changePwd, clientInfo);
			
			UriBuilder uribuilder = uriInfo.getAbsolutePathBuilder();
			Response.ResponseBuilder builder = Response.noContent();
			if (uribuilder != null) {
				builder.location(uribuilder.build());
			}
			
			return builder.build();
		} else {
			throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE,
					"'password' attribute cannot be empty or none.");
		}
	}
	
	@AuthorizedBy(auths = "*")
	public Response validatePwd(ScimValidatePwd validatePwd,	ClientInfo clientInfo) 
			throws ScimException {
		
		// The account id is the last path segment of $Ref. For example, ".../Accounts/15" gives
		// 15, and a trailing slash is harmless because split drops trailing empty strings.
		// ".../abc" fails to parse and ends in the 400 below.
		String ref = validatePwd.get$Ref();
		if (ref == null || ref.length() == 0) {
			throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE,
					"Reference cannot be empty.");			
		}
		String[] reference = ref.split("/");
		Long account_id = null;
		if (reference != null && reference.length > 0) {
			try {
				account_id = new Long(Long.parseLong(reference[reference.length-1]));
			} catch (NumberFormatException e) {
				account_id = null;
			}
		}
		if (account_id == null || account_id < 1) {
			throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE,
					"Account ID cannot be empty or less than 1.");			
		}
		String newPwd = validatePwd.getPassword();
		if (newPwd == null || "".equals(newPwd)) {
			throw new ScimInvalidValueException(
					ScimInvalidValueException.Type.ATTRIBUTE_INVALID_FORMAT("null or empty", "newPassword",
							(validatePwd.getSchemas().get(0))));
		}
		
		Locale locale = getLocale(clientInfo);
		ChallengeDAO challengeDAO = null;
		try{
			challengeDAO = new ChallengeDAO(null);
			challengeDAO.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			
			Map<PasswordPolicy.State, String> errorState = getErrorState(clientInfo, account_id.longValue(),
					newPwd, challengeDAO);
			
			// Unlike checkPwd, every failing state is collected. Each error code maps to its
			// localized message, and the whole map is thrown at once as a PWDException.
			if (errorState != null && errorState.size() > 0) {
				Integer errorCode = null;
				Map<Integer, String> errorsCode = new HashMap<Integer, String>();
				for (PasswordPolicy.State state : errorState.keySet()) {
					try {
						PasswordPolicy.throwsException(state, errorState.get(state));
					} catch (PWDException e) {
						if (errorCode == null) {
							errorCode = e.getErrorCode();
						}
						String errorMsg = Messages.getString("ERROR_" + e.getErrorCode(), locale);
						errorsCode.put(e.getErrorCode(), errorMsg);
					}
				}
				throw new PWDException(errorsCode);
			}
			return Response.ok().build();
		} catch (PWDException e) {
			// The collected map of error codes and messages travels in the ScimInternalException.
			// This handler does not roll back.
			throw new ScimInternalException(e.getErrorsCode());
		} catch(BackendException e){
			throw new ScimInternalException(e);
		}finally{
			try {
				challengeDAO.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}
	}
	
	// Reads the password-callout value from clientInfo. Surrounding spaces and letter case are
	// ignored, so " true " gives true. A null clientInfo or null value gives false, and anything
	// else, such as "yes", is a 400.
	private boolean isPasswordCallout(ClientInfo clientInfo) throws ScimException {
		if (clientInfo == null) {
			return false;
		}
		String passwordCallout=clientInfo.getPasswordCallout();
		if (passwordCallout != null) {
			passwordCallout = passwordCallout.trim();
			if (passwordCallout.equalsIgnoreCase("TRUE")) {
				return true;
			} else if (passwordCallout.equalsIgnoreCase("FALSE")) {
				return false;
			} else {
				throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE, 
						"Password-Callout can only be 'TRUE' or 'FALSE'");
			}
		}
		return false;
		
	}
	
	// Builds a Locale from the Accept-Language value split on "-". "fr-CA" gives Locale("fr","CA")
	// and also stores "fr" as the client locale, while "de" gives Locale("de",""). An empty or
	// missing value falls back to English.
	private Locale getLocale(ClientInfo clientInfo) {
		if (clientInfo == null) {
			return new Locale("en");
		}
		
		String lang = clientInfo.getAcceptLanguage();
		Locale locale = new Locale("en");
		if (lang != null && lang.length() > 0) {
			String[] locales = lang.split("-");
			if (locales != null && locales.length > 0) {
				String clientLocale = locales[0];
				clientInfo.setClientLocale(clientLocale);
				
				String clientCountry = "";
				if (locales.length > 1) {
					clientCountry = locales[1];
				}
				
				locale = new Locale(clientLocale, clientCountry);
			}
		}
		
		return locale;
	}

	// Loads the account through the user backend on the caller's connection and returns the policy
	// states that validatePassword reports for the new password. When the new password matches the
	// stored hash, the pwdcfg id is not 1, a policy exists and isReverseIgnore is 1, it returns
	// null, so callers treat the password as valid. Unlike changePassword, it never clears the
	// flag.
	private Map<PasswordPolicy.State, String> getErrorState(ClientInfo clientInfo,
			long account_id, String newPwd, ChallengeDAO challengeDAO)
			throws ScimException {
		try {
			AccountBean accountBean = new AccountBean();
			accountBean.setId(account_id);
			
			IUserDirect userDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
			BeanList<AccountBean> bList = userDirect.findAccount(accountBean, null, false, null, challengeDAO);
			if (bList != null && bList.size() > 0) {
				accountBean = bList.get(0);
			} else {
				throw new ScimInternalException("Unable to locate the object with id: "+ account_id);				
			}

			if (isSamePassword(accountBean, newPwd, clientInfo)
					&& !(accountBean.getPwdcfg_id() == 0x1)
					&& hasPwdSyncPolicy(account_id, clientInfo)) {
				if (accountBean.getIsReverseIgnore() != null
						&& accountBean.getIsReverseIgnore() == 0x1) {
					return null;
				}
			}
						
			// The UserBean carries only the person id and code taken from the account, which is
			// all validatePassword receives about the owner.
			UserBean userBean = new UserBean();
			if (accountBean != null) {
				userBean.setId(accountBean.getPerson_id());
				userBean.setCode(accountBean.getPerson_code());
			}
			
			// The account is passed as a one-element list, so the policy check covers this account
			// only.
			BeanList<AccountBean> beanList = new BeanList<AccountBean>();
			beanList.add(accountBean);
			
			IChallengeDirect challengeDirect = (IChallengeDirect) DirectFactory.getDirectInterface("challengeService");
			Map<PasswordPolicy.State, String> errorState = challengeDirect.validatePassword(userBean, newPwd, beanList, challengeDAO);	
			
			return errorState;
		} catch (BackendException e) {
			throw new ScimInternalException(e);
		}
	}
}

/*
 * Creates, updates, matches, locks, expires and deletes user accounts stored as Pwdmanagement
 * rows. Each row belongs to a Pwdcfg account configuration and may be linked to a Person. The code
 * also maintains password hashes, password history and per-account attribute values. Most public
 * methods follow the same path: convert the incoming bean with converter.AB2HB, resolve it with
 * cntSQL.cmdHome.checkID, change it, record a change log through ChangeLogDAO, save it, and
 * convert it back with converter.HB2AB. Per-configuration settings come from getPwdCfgCntPM as a
 * name-to-string map, and a linked password policy can override three of them. The configuration
 * with id 1 is treated as the person's master account: its lock state spreads to the person's
 * other accounts and deleteAccountBackend refuses to delete it.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.norterix.certification.common.enumeration.AccountAttributeName;
import com.norterix.certification.common.enumeration.AccountAttributeType;
import com.norterix.email.backend.common.enums.EmailPlaceholders;
import com.norterix.email.backend.common.enums.NotificationType;
import com.norterix.email.backend.dao.web.WebEmailDAO;
import com.norterix.email.backend.hbean.Template;
import com.norterix.email.common.bean.EmailDataBean;
import com.jaldefen.emanager.common.interfaces.IEventTargetDirect;
import com.jaldefen.logger.ILogger;
import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy.State;
import com.jaldefen.passwordservice.common.policies.PasswordPolicyUtil;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.ChangeLog;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.EmploymentPwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfgcnt;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.PwdmanagementType;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.hbean.targetattr.PwdCfgAttrKey;
import com.jaldefen.profilemanager.backend.hbean.targetattr.PwdManagementAttrVal;
import com.jaldefen.profilemanager.backend.utility.IBTargetHelper;
import com.jaldefen.profilemanager.backend.utility.PwdSyncHelper;
import com.jaldefen.profilemanager.backend.utility.SintassiPwd;
import com.jaldefen.profilemanager.backend.utility.VerifyPwd;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.Block;
import com.jaldefen.profilemanager.common.bean.ChangeLogBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HRPlaceholderValuesBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PersonSyncPwdBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdManagementAttrValBean;
import com.jaldefen.profilemanager.backend.connector.encrypter.IEncrypter;
import com.jaldefen.profilemanager.common.encryption.RSAEncripter;
import com.jaldefen.profilemanager.common.enumerations.AccountType;
import com.jaldefen.profilemanager.common.enumerations.DataType;
import com.jaldefen.profilemanager.common.enumerations.LiveEvents;
import com.jaldefen.profilemanager.common.enumerations.LockType;
import com.jaldefen.profilemanager.common.interfaces.IChallengeDirect;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.person.PersonRemediationDAO;
import com.jaldefen.rpd.backend.hbean.EntitlementIncomp;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.ruleengine.backend.enumerations.FlowContext;
import com.jaldefen.ruleengine.backend.enumerations.FlowEventType;
import com.jaldefen.ruleengine.backend.enumerations.FlowType;
import com.jaldefen.ruleengine.backend.event.AbstractSynchEvent;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import com.jaldefen.toolkit.common.AccountException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.rest.bean.RestResponse;
import com.jaldefen.toolkit.utility.HashUtil;
import com.jaldefen.toolkit.utility.SimpleDateFormat;
import com.ibm.RestClientFactory;
import com.ibm.igi.ib.scim.ScimUser;
import com.ibm.interfaces.IChallengeServices;
import com.ibm.passwordservice.backend.dao.PwdPolicyDAO;
import com.ibm.passwordservice.backend.hbean.PwdPolicy;

import common.direct.DirectFactory;
import common.errorhandling.ErrorTable;

import java.sql.Timestamp;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.hibernate.Query;

/**
 * Inherits the logger, converter, cntSQL session helpers and lookups such as getPwdCfgCntPM,
 * resolvePlaceholder and writeToAccount from SQLH. Each DAO created inside the class is handed
 * this instance through setDAO.
 */
public class AccountDAO extends SQLH

{
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Password-service entry point obtained from DirectFactory in the constructor.
	 * validatePassword, getPasswordViolations and generatePassword all delegate to it.
	 */
	private IChallengeDirect	iChallengeDirect;

	/**
	 * Setting names that a password policy linked to the configuration may override. changePwd and
	 * updatePwdHistory copy each non-null value from getPwdPolicyProperties over the configuration
	 * map before reading these keys.
	 */
	private static final String[] pwdPolicyProperties = new String[]
	
	{ "ACCOUNT_CREATION_CHECK_PWD", "PWD_CHECK_BUILD", "PWD_DEFAULT" };

	/**
	 * When true, changePwd skips validatePassword and addAccount skips checkPwdSyntax. The flag is
	 * set to true by addAccount, generateAccount, setUserSyncPassword and checkSyncPassword. Only
	 * addAccount at its end and the six-argument changePwd can set it back to false, so otherwise
	 * the value stays on this instance for later calls.
	 */
	private boolean bypassPwdValidation = false;

	/**
	 * Optional preloaded extended user information. When set, addAccount uses it for the HR
	 * placeholder values instead of querying getExtDBMgr, and generateAccount passes it to
	 * resolvePlaceholder. Null means the data is queried.
	 */
	private ArrayList<UserExtInfoBean> listEI;

	/**
	 * Looks up the challenge service interface once per instance; every password validation or
	 * generation in the class goes through it.
	 */
	public AccountDAO(ILogger logger)


	{

		super(logger);
		iChallengeDirect = (IChallengeDirect) DirectFactory.getDirectInterface("challengeService");

	}

	public AccountDAO() {
		this(Log.getLog(null, null));
	}

	/**
	 * The same list object is kept and read later by addAccount and generateAccount, so it has to
	 * be set before those calls to have any effect.
	 */
	public void setListUserExtInfoBean(ArrayList<UserExtInfoBean> listEI)

	{

		this.listEI = listEI;
	}

	/**
	 * Groups the account's attribute values by attribute key name. The LinkedHashMap keeps the
	 * order in which the paged findAttrValue returns them, which is key position order. A key with
	 * several values gets a list of several beans.
	 */
	public Map<String, List<PwdManagementAttrValBean>> findAttrValue(PwdCfgAttrKeyBean filterKey, AccountBean account) throws BackendException

	{

		Map<String, List<PwdManagementAttrValBean>> result = new LinkedHashMap<>();

		// Integer.MAX_VALUE as page size fetches everything in one page, so the map covers every
		// key of the configuration, including keys that only have a null-value placeholder bean.
		BeanList<PwdManagementAttrValBean> valueBeans = findAttrValue(filterKey, account, new Paging(Integer.MAX_VALUE));
		valueBeans.forEach(pwdManagementAttrValBean -> {

			if (result.containsKey(pwdManagementAttrValBean.getPwdCfgAttrKey_name()))

			{

				List<PwdManagementAttrValBean> l = result.get(pwdManagementAttrValBean.getPwdCfgAttrKey_name());
				l.add(pwdManagementAttrValBean);
			} else

			{

				List<PwdManagementAttrValBean> l = new ArrayList<PwdManagementAttrValBean>();
				l.add(pwdManagementAttrValBean);
				result.put(pwdManagementAttrValBean.getPwdCfgAttrKey_name(), l);
			}
		});

		return result;

	}

	/**
	 * Saves each value row for the given account and attribute key. The account and the key are
	 * resolved first and set on every row, so the values in the list only need to carry their own
	 * value and, for updates, their id.
	 */
	public void insertAttrValue(BeanList<PwdManagementAttrValBean> pwdManAttributeBean, PwdCfgAttrKeyBean attrKeyBean, AccountBean account) throws BackendException

	{
		if (account == null)
			
		{
			throw new DBMSException(311);
		}

		logger.debug("START "); //$NON-NLS-1$

		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(account);
		pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, true);

		PwdCfgAttrKey attrKey = (PwdCfgAttrKey) converter.AB2HB(attrKeyBean);
		attrKey = (PwdCfgAttrKey) cntSQL.cmdHome.checkID(attrKey, true);

		for (PwdManagementAttrValBean pwdManagementAttrValBean : pwdManAttributeBean)

		{

			PwdManagementAttrVal pwdManagementAttrVal = (PwdManagementAttrVal) converter.AB2HB(pwdManagementAttrValBean);

			pwdManagementAttrVal.setPwdCfgAttrKey(attrKey);
			pwdManagementAttrVal.setPwdManagement(pwdMan);

			List<?> attr = cntSQL.cmdHome.findByCriteria(pwdManagementAttrVal);

			// A match blocks only inserts. A bean with a null or non-positive id is a new value,
			// and an equal existing row for it means the same value would be stored twice for one
			// key. Beans with a positive id fall through to saveORupdate and update their row.
			if (attr.size() > 0 && (pwdManagementAttrValBean.getId() == null || pwdManagementAttrValBean.getId() < 1))
				
			{
				throw new AccountException(20000, "An attribute cannot have more times the same value");
			}

			cntSQL.cmdHome.saveORupdate(pwdManagementAttrVal);
		}

		logger.debug("STOP "); //$NON-NLS-1$

	}

	/**
	 * Counts the accounts of one configuration per state with a native SQL group-by on
	 * PWDMANAGEMENT in the realm's schema. States that AccountType.get does not recognise are
	 * logged and left out. A configuration without accounts gives an empty map.
	 */
	public HashMap<AccountType, Long> countInfoAccount(PwdCfgBean pwdCfgBean) throws BackendException


	{

		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);

		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		// The schema name comes from cntSQL.dbUser, and the configuration id is bound below as the
		// idAccount parameter.
		String sql = "select state, count(1) as count from " + cntSQL.dbUser + ".PWDMANAGEMENT where pwdcfg = :idAccount group by state"; //$NON-NLS-1$ //$NON-NLS-2$

		HashMap<AccountType, Long> result = new HashMap<AccountType, Long>();

		Query query = cntSQL.cmdHome.getSession().createSQLQuery(sql);

		query.setLong("idAccount", pwdCfg.getId()); //$NON-NLS-1$

		List<Object[]> listField = query.list();

		for (int i = 0; i < listField.size(); i++)

		{

			Object[] fields = listField.get(i);

			// Both columns are read through String.valueOf and Long.valueOf, which works whatever
			// numeric type the query returns for them.
			long status = Long.valueOf(String.valueOf(fields[0]));
			long count = Long.valueOf(String.valueOf(fields[1]));

			if (AccountType.get(status) == null)
				
			{

				logger.error("AccountType not valid! " + status); //$NON-NLS-1$

			} else

			{

				result.put(AccountType.get(status), count);
			}
		}

		return result;

	}

	/**
	 * Searches accounts using the converted bean as criteria with the given paging, and returns
	 * them as beans. A null bean fails with 310.
	 */
	public BeanList<AccountBean> findAccount(AccountBean account, Paging paging) throws BackendException

	{
		if (account == null)
			
		{
			throw new DBMSException(310);
		}

		logger.debug("START "); //$NON-NLS-1$

		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(account);

		// A filter with state 0 gets an extra criterion on the person field with operator code 5
		// on top of the bean's own values.
		if (account != null && account.getState() != null && account.getState() == 0)

		{
			pwdMan.addCriteria("person", null, 5); //$NON-NLS-1$
		}

		List<?> list = null;
		list = cntSQL.cmdHome.findByCriteria(pwdMan, paging);

		BeanList<AccountBean> bl = (BeanList<AccountBean>) converter.list2BeanList(list);

		logger.debug("STOP "); //$NON-NLS-1$
		return bl;

	}

	/**
	 * code_scope is ignored; the call is the same as findAccount(account, paging).
	 */
	@Deprecated
	public BeanList<AccountBean> findAccount(AccountBean account, Paging paging, String code_scope) throws BackendException


	{

		return findAccount(account, paging);
	}

	/**
	 * Same as the three-argument form, with the password history check kept.
	 */
	public AccountBean addAccount(AccountBean accountBean, boolean useSyncPwd) throws BackendException


	{
		return addAccount(accountBean, useSyncPwd, false);
	}

	/**
	 * Creates one account and returns it as saved. The state depends on whether a person is
	 * linked. The password is checked once and then hashed by buildAccount. An existing row with
	 * the same configuration and code is either rejected or matched. Default and lockout rules are
	 * applied, and the change log is written before saving. Attributes, audit, password sync and
	 * notification follow the save because they need the account id. A null bean returns null; a
	 * bean that already has a positive id fails with 313.
	 */
	public AccountBean addAccount(AccountBean accountBean, boolean useSyncPwd, boolean skipPwdHistoryCheck) throws BackendException

	{

		String syncPassword = null;
		logger.debug("START "); //$NON-NLS-1$

		if (accountBean == null)
			
		{
			logger.debug("STOP "); //$NON-NLS-1$
			return null;
		}

		if (accountBean.getId() != null && accountBean.getId() > 0)
			
		{
			throw new DBMSException(313);
		}

		// isDefault may be null, 0 or 1. Any other value fails with 90000 before anything is read.
		if (accountBean.getIsDefault() != null && accountBean.getIsDefault() != 1 && accountBean.getIsDefault() != 0)

		{
			throw new AccountException(90000);

		}

		// Trimming here means the duplicate lookup by code further down compares the trimmed
		// value.
		if (accountBean.getCode() != null)

		{

			accountBean.setCode(accountBean.getCode().trim());
		}

		boolean isNeedPwdSync = false;

		// Only a value of exactly 1 turns on the later push of this account's password to the
		// person's other accounts; null or other values leave it off.
		if (accountBean.getIsNeedPwdSync() != null && accountBean.getIsNeedPwdSync() == 1)

		{

			isNeedPwdSync = true;

		}

		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);

		Pwdcfg pwdCfg = pwdMan.getPwdcfg();
		// The configuration is loaded from the database so that its password policy, id and name
		// are available for the rest of the method.
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		PwdPolicy pwdPolicy = pwdCfg.getPwdPolicy();

		// With a linked password policy and a non-empty supplied password, the account gets
		// isReverseIgnore 1. changePwd also sets this flag whenever a policy is linked.
		if (pwdPolicy != null)

		{

			String paswd = accountBean.getPassword();

			if (paswd != null && paswd.length() > 0)

			{
				pwdMan.setIsReverseIgnore(1L);
			}

		}

		Person p = pwdMan.getPerson();

		// A linked person makes the account MATCHED. Without one it is ORPHANS and a code must be
		// supplied, because buildAccount only generates codes for accounts that have a person.
		if (p != null)

		{

			pwdMan.setState(AccountType.MATCHED.getValue());
			p = (Person) cntSQL.cmdHome.checkID(p, true);

			// A person can hold only one account on configuration 1. The probe below looks for a
			// row with configuration 1 and this person; a positive id on the result means one
			// exists, and the insert fails with 3015.
			if (pwdCfg.getId() == 1)

			{

				Pwdmanagement pwdMaster = new Pwdmanagement();
				Pwdcfg pwdCfgMaster = new Pwdcfg();
				pwdCfgMaster.setId(1L);
				pwdMaster.setPwdcfg(pwdCfgMaster);
				pwdMaster.setPerson(p);

				pwdMaster = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMaster, false);

				if (pwdMaster.getId() > 0)

				{
					throw new DBMSException(3015);
				}

			}

		} else

		{

			pwdMan.setState(AccountType.ORPHANS.getValue());
			if (pwdMan.getCode() == null)
				
			{
				throw new BackendException("Warning! userid is required");
			}

		}

		Block currentBlock = accountBean.getBlock();

		if (currentBlock == null) currentBlock = new Block();

		// The supplied block, or an empty one, is stored in attr2 in its getInsert form.
		// buildAccount and mergeAccountLockout later parse and change that string.
		pwdMan.setAttr2(currentBlock.getInsert());

		pwdMan.setPwdcfg(pwdCfg);

		// The sync password lookup runs before the syntax check. When a sync password exists,
		// setUserSyncPassword replaces the password on both the entity and the input bean and sets
		// bypassPwdValidation, so the sync password is not checked here.
		if (p != null && pwdCfg != null && useSyncPwd)

		{

			syncPassword = setUserSyncPassword(pwdCfg, p, pwdMan, accountBean);

		}

		// The check runs at most once per call and then sets the flag, so the changePwd inside
		// buildAccount does not validate the same password again. generateAccount sets the flag
		// beforehand for generated passwords.
		if (!bypassPwdValidation)

		{

			checkPwdSyntax(p, pwdMan, pwdCfg, accountBean.getPassword(), skipPwdHistoryCheck);
			bypassPwdValidation = true;
		}

		// buildAccount assigns a missing code, hashes the password, and applies the creation lock,
		// force-change and expiry settings. At this point the account has no id yet, which matters
		// for the hash rebuilt after the save.
		pwdMan = buildAccount(p, pwdMan, pwdCfg);

		// Check if is already present an account inserted by data sourcing.
		// Search on DB using pwdcfg and userid for PwdManagement object

		Pwdmanagement pwdManTmp = new Pwdmanagement();
		pwdManTmp.setPwdcfg(pwdMan.getPwdcfg());
		pwdManTmp.setCode(pwdMan.getCode());
		pwdManTmp = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdManTmp, false);

		// A row with the same configuration and code already exists. The conditions under which it
		// is refused are given just below; otherwise it is matched to this person by
		// findMatchAccount.
		if (pwdManTmp.getKey() != null)

		{

			// if the account with the same userId and pwdcfg has already a user link
			// OR the automatic match is disabled for the realm
			// throw an exception
			Boolean automaticMatch = RealmSetting.getRealmBooleanValue("ACCOUNT_AUTOMATIC_MATCH", this.getCntSQL().dbUser);
			if (pwdManTmp.getPerson() != null || !automaticMatch)

			{

				logger.debug("STOP "); //$NON-NLS-1$
				// Error 330 is logged with the code, the configuration name and the person's code,
				// or null for an orphan, before the exception is thrown.
				logger.error("ERROR  : Userid already exists. Account code: '" + pwdMan.getCode() + "' PwdCfg: '" + pwdMan.getPwdcfg().getName() + "' Master userid: '" + (pwdMan.getPerson() != null ? pwdMan.getPerson().getCode() : null) + "'");
				throw new DBMSException(330);

			}

			// else we will do the match with the user link
			UserBean userBean = (UserBean) converter.HB2AB(p);
			// convert the new account into accountBean
			AccountBean accountTmp = (AccountBean) converter.HB2AB(pwdManTmp);

			// try to match the duplicated user with the constructed user bean
			findMatchAccount(userBean, accountTmp, true);
			// retrieve the matched account
			pwdManTmp = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdManTmp, true);
			// The entity built above is dropped. The rest of the method, including the password
			// rebuild after the save, works on the matched existing row, so no second row is
			// created.
			pwdMan = pwdManTmp;

		}

		// Lockout merging and default handling apply only to linked accounts outside configuration
		// 1. Master accounts and orphans are stored as non-default.
		if (p != null && pwdCfg.getId() != 1)

		{

			mergeAccountLockout(pwdMan, p, currentBlock);

			// A requested default, or no preference, goes through manageDefaultAccount, which
			// decides the final flag and demotes other defaults. An explicit 0 is kept as is.
			if (pwdMan.getIsDefault() == null || pwdMan.getIsDefault() == 1)

			{

				manageDefaultAccount(pwdMan);

			}

		} else

		{

			pwdMan.setIsDefault(0L);
		}

		// Create log and set field changeLogId
		ChangeLogBean changeLogBean = createChangeLog(pwdMan, false);
		// The log is built with isModify false, so createChangeLog compares against an empty
		// entity and writes no attribute rows. The attribute values are saved further down
		// instead.
		ChangeLogDAO changeLogDAO = new ChangeLogDAO(logger);
		changeLogDAO.setDAO(this);

		Long changeLogId = changeLogDAO.insert(changeLogBean);

		// insert returns the new log id. A value of 0 or less leaves changeLogId unset; otherwise
		// the log row is linked back to the account after the save.
		if (changeLogId > 0)

		{

			pwdMan.setChangeLogId(changeLogId);
		}

		// For a linked person, the HR placeholder values are recorded from the person bean, the
		// extended user info and the input account bean.
		if (p != null)

		{

			UserBean userBean = (UserBean) converter.HB2AB(p);

			List<UserExtInfoBean> listUserExtInfoBean = null;

			if (listEI == null)

			{

				// Without preloaded data, the extended user info is selected for the person.
				listUserExtInfoBean = getExtDBMgr().select(userBean, false);
			} else

			{

				listUserExtInfoBean = listEI;
			}

			HRPlaceholderValuesBean hrPlaceholderValuesBean = new HRPlaceholderValuesBean();

			hrPlaceholderValuesBean.setPerson(userBean);
			hrPlaceholderValuesBean.setUserExtInfoBeanList(listUserExtInfoBean);

			HRPlaceholderValuesDAO hrPlaceholderValuesDAO = new HRPlaceholderValuesDAO(logger);
			hrPlaceholderValuesDAO.setDAO(this);
			hrPlaceholderValuesDAO.setAccountBean(accountBean);

			if (listEI != null)
				
			{
				hrPlaceholderValuesDAO.setUserExtInfoBeanList(listEI);
			}

			hrPlaceholderValuesDAO.insert(hrPlaceholderValuesBean);

		}

		// An account type given by reference is resolved. A type whose lookup yields no positive
		// id is cleared rather than causing a failure.
		if (pwdMan.getPwdmanagementType() != null)

		{

			PwdmanagementType pwdMType = (PwdmanagementType) cntSQL.cmdHome.checkID(pwdMan.getPwdmanagementType(), false);

			if (pwdMType.getId() > 0)

			{

				pwdMan.setPwdmanagementType(pwdMType);
			} else

			{

				pwdMan.setPwdmanagementType(null);
			}

		}

		// The pending attribute values are read before the save so they can be written once the
		// account has an id.
		Map<String, List<PwdManagementAttrVal>> attributesToAdd = pwdMan.getAttributesToAdd();

		pwdMan = cntSQL.cmdHome.saveORupdate(pwdMan);
		// buildAccount hashed the password and its history before the account had its id: build it again with the id (as PersonDAO.verifyAccount)
		if (accountBean.getPassword() != null && !accountBean.getPassword().trim().isEmpty())

		{
			pwdMan.setPassword(accountBean.getPassword());
			// changePwd prefixes the account id to the password before hashing. For id 42 and
			// password abc the hashed text becomes 42abc, so the hash and history have to be
			// rebuilt now that the id exists.
			pwdMan = buildAccount(p, pwdMan, pwdCfg);
			pwdMan = cntSQL.cmdHome.saveORupdate(pwdMan);
		}

		// Set account id for the log
		if (changeLogId > 0)

		{

			// The log row created before the save is linked to the account id, which is now known.
			ChangeLog changeLog = (ChangeLog) cntSQL.cmdHome.checkID(new ChangeLog(changeLogId), true);
			changeLog.setPwdmanagementId(pwdMan.getId());
		}

		// Attribute values are stored only for configurations where isILC is false. Each attribute
		// key is looked up by configuration and name.
		if (attributesToAdd != null && !attributesToAdd.isEmpty() && !isILC(pwdCfg))

		{

			for (Entry<String, List<PwdManagementAttrVal>> entry : attributesToAdd.entrySet())
				
			{

				PwdCfgAttrKey pwdCfgAttrKey = new PwdCfgAttrKey();
				pwdCfgAttrKey.setPwdCfg(pwdCfg);
				pwdCfgAttrKey.setName((entry.getKey()));
				pwdCfgAttrKey = (PwdCfgAttrKey) cntSQL.cmdHome.checkID(pwdCfgAttrKey, true);

				for (PwdManagementAttrVal pwdManagementAttrVal : entry.getValue())
					
				{

					// Blank values are skipped, so an empty attribute does not create a row.
					if (pwdManagementAttrVal.getValue() != null && !pwdManagementAttrVal.getValue().trim().isEmpty())
						
					{

						pwdManagementAttrVal.setPwdManagement(pwdMan);
						pwdManagementAttrVal.setPwdCfgAttrKey(pwdCfgAttrKey);
						pwdManagementAttrVal.setValue((pwdManagementAttrVal.getValue()));

						cntSQL.cmdHome.saveORupdate(pwdManagementAttrVal);
					}

				}

			}

		}

		// Audit event 49 records the configuration name with the person's code, or with the
		// account code for an orphan.
		if (p != null)

		{

			writeToAccount(49, pwdCfg.getName(), p.getCode());

		} else

		{

			writeToAccount(49, pwdCfg.getName(), pwdMan.getCode());
		}

		// syncPassword is the value returned by setUserSyncPassword. It is non-null only when this
		// account's own password should be pushed to the person's other synced accounts.
		if (isNeedPwdSync && syncPassword != null && syncPassword.length() > 0)

		{

			processNewAccountPwdSync(pwdCfg, p, pwdMan, syncPassword);
		}

		HashMap<String, String> hM = getPwdCfgCntPM(pwdCfg);

		// The password notification is sent when the configuration setting equals 1. It uses the
		// password from the input bean, which setUserSyncPassword may have replaced with the sync
		// password.
		if (hM.containsKey("ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_ENABLE") && hM.get("ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_ENABLE").equals("1"))

		{

			notificationPassword(pwdCfg, p, accountBean, hM);
		}

		// Reached only when nothing above threw. The flag is cleared here so the next call on this
		// instance validates again.
		bypassPwdValidation = false;

		logger.debug("STOP "); //$NON-NLS-1$

		AccountBean aBean = (AccountBean) converter.HB2AB(pwdMan);
		return aBean;

	}

	/**
	 * Applies the master account's lock to another account of the same person. Only the in-memory
	 * entity changes; the caller saves it.
	 */
	public void mergeAccountLockout(Pwdmanagement pwdMan, Person p, Block currentBlock)


	{

		Pwdmanagement pwdMaster = new Pwdmanagement();

		if (currentBlock == null)

		{
			// An absent block starts empty so that parse can fill it from the account's own attr2.
			currentBlock = new Block();
		}

		Pwdcfg pwdCfgMaster = new Pwdcfg();
		pwdCfgMaster.setId(1L);
		pwdMaster.setPwdcfg(pwdCfgMaster);
		pwdMaster.setPerson(p);

		try
			
		{

			pwdMaster = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMaster, true);

		} catch (DBMSException e)
			
		{

			e.printStackTrace();
		}

		// Only a disabled configuration-1 account affects this account; an enabled master leaves
		// the lock string untouched.
		if (pwdMaster.getDisabled() == 1)

		{

			Block masterBlock = new Block();
			masterBlock.parse(pwdMaster.getAttr2());

			currentBlock.parse(pwdMan.getAttr2());

			// Block.merge combines the master lock with the account's own. The account counts as
			// disabled when the merged state's getEnable is above zero.
			currentBlock.merge(masterBlock);

			pwdMan.setDisabled(currentBlock.getEnable() > 0 ? 1L : 0L);
			pwdMan.setAttr2(currentBlock.getInsert());

		}

	}

	/**
	 * Applies the non-null fields of one values bean to many accounts. The configuration and
	 * expiry limit come from the first account and are used for all. Each account then gets the
	 * values, block propagation when it is on configuration 1, a change log and a save. For
	 * configuration 1, the person's extended info is also refreshed. Returns the saved accounts in
	 * input order; a null or empty list returns an empty list.
	 */
	public BeanList<AccountBean> updateAccount(BeanList<AccountBean> accountBeanList, AccountBean accountBeanWithValuesSet) throws BackendException

	{

		BeanList<AccountBean> result = new BeanList<AccountBean>();

		// Codes are trimmed on the input beans before anything else, so every later conversion
		// uses the trimmed codes.
		if (accountBeanList == null || accountBeanList.isEmpty()) return result;

		for (AccountBean accBean : accountBeanList)

		{

			if (accBean.getCode() != null)
				
			{

				accBean.setCode(accBean.getCode().trim());
			}

		}

		logger.debug("START "); //$NON-NLS-1$

		int listSize = accountBeanList.size();
		AccountBean accountBean = accountBeanList.get(0);
		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);

		Map<String, List<PwdManagementAttrVal>> attributesToRemove = pwdMan.getAttributesToRemove();
		Map<String, List<PwdManagementAttrVal>> attributesToAdd = pwdMan.getAttributesToAdd();

		// The expiry is read from the values bean before the limit is applied; the limit then
		// writes its result back onto the same bean.
		Date expireDate = accountBeanWithValuesSet.getExpire();

		pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, true);

		pwdMan.setAttributesToAdd(attributesToAdd);
		pwdMan.setAttributesToRemove(attributesToRemove);

		Pwdcfg pwdCfg = pwdMan.getPwdcfg();

		// Check scadenza account

		HashMap<String, String> hM = getPwdCfgCntPM(pwdCfg);

		// ACCOUNT_EXPIRE_TIME is a number of days. With 30, the limit is now plus 29 days. A
		// missing expiry becomes now plus 30 days, and an expiry later than the limit is cut to
		// now plus 30 days. Only the shared values bean is changed, so the result applies to every
		// account in the list.
		String ggValiditaAccount = hM.get("ACCOUNT_EXPIRE_TIME");

		if (ggValiditaAccount != null)

		{

			int iGGValAccount = Integer.parseInt(ggValiditaAccount);

			if (iGGValAccount > 0)

			{

				Calendar maxExpDate = Calendar.getInstance();
				maxExpDate.add(Calendar.DATE, iGGValAccount - 1);

				if (expireDate == null)

				{

					maxExpDate.add(Calendar.DATE, 1);

					accountBeanWithValuesSet.setExpire(maxExpDate.getTime());

				} else

				{

					Calendar cValDate = Calendar.getInstance();
					cValDate.setTime(expireDate);

					if (maxExpDate.before(cValDate))
						
					{

						maxExpDate.add(Calendar.DATE, 1);

						accountBeanWithValuesSet.setExpire(maxExpDate.getTime());

					}

				}

			}

		}

		Pwdmanagement pwdManOld = new Pwdmanagement();

		for (int i = 0; i < listSize; i++)

		{

			accountBean = accountBeanList.get(i);

			// A null entry fails with 310 when it is reached; accounts earlier in the list have
			// already been saved by then.
			if (accountBean == null) throw new DBMSException(310);

			pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);

			pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, true);

			pwdMan.setPwdcfg(pwdCfg);

			// The old snapshot for the change log is built from the input bean, not from the
			// stored row, so the log compares the caller's view of the account with the updated
			// one.
			pwdManOld = (Pwdmanagement) converter.AB2HB(accountBean);

			pwdManOld.setPwdcfg(pwdCfg);

			// The lock string before the values are applied; comparing it with the new one decides
			// whether the lock spreads to the person's other accounts.
			String oldBlock = pwdMan.getAttr2();

			pwdMan = setValueOnAccountBean(pwdMan, accountBeanWithValuesSet);

			// A lock change on a configuration-1 account is copied by changeBlocco to each of the
			// person's accounts on other configurations. The account code is set to the person's
			// code at the same time.
			if (pwdMan.getPwdcfg().getId() == 1)

			{

				Block extBlock = accountBeanWithValuesSet.getBlock();

				String block = pwdMan.getAttr2();

				if (extBlock != null && !block.equalsIgnoreCase(oldBlock))

				{

					pwdMan.setCode(pwdMan.getPerson().getCode());

					Person p = pwdMan.getPerson();

					for (Iterator<?> iter = p.getPwdmanagements().iterator(); iter.hasNext();)
						
					{

						Pwdmanagement pwdManApp = (Pwdmanagement) iter.next();

						if (pwdManApp.getPwdcfg().getId() != 1)

						{

							changeBlocco(pwdManApp, extBlock);

						}

					}

				}

			}

			// Create log and set field changeLogId
			ChangeLogBean changeLogBean = createChangeLog(pwdMan, pwdManOld, true);
			ChangeLogDAO changeLogDAO = new ChangeLogDAO(logger);
			changeLogDAO.setDAO(this);

			Long changeLogId = changeLogDAO.insert(changeLogBean);

			if (changeLogId != null)

			{

				pwdMan.setChangeLogId(changeLogId);
			}

			Bean b = (Bean) cntSQL.cmdHome.saveORupdate(pwdMan);

			// After a configuration-1 account is saved, the person's extended info is updated. If
			// the person's loaded account collection is empty, it is first filled by a query on
			// the person.
			if (pwdCfg.getId() == 1)

			{

				Person p = pwdMan.getPerson();

				if (p.getPwdmanagements() == null || p.getPwdmanagements().isEmpty())

				{

					Pwdmanagement pwdTmp = new Pwdmanagement();
					pwdTmp.setPerson(pwdMan.getPerson());

					@SuppressWarnings("unchecked")
					List<Pwdmanagement> pwdManList = cntSQL.cmdHome.findByCriteria(pwdTmp);

					p.getPwdmanagements().addAll(pwdManList);

				}

				UserBean userBean = (UserBean) converter.HB2AB(p);
				getExtDBMgr().update(userBean, null);

			}

			result.add((AccountBean) converter.HB2AB(b));

		}

		logger.debug("STOP "); //$NON-NLS-1$

		return result;

	}

	/**
	 * Updates one existing account from the bean. The stored password, lock string, person and
	 * configuration are kept unless the method itself changes them. The code must be unique within
	 * the configuration (720), and an unlinked account can be linked to a person given in the
	 * bean. Expiry is limited by configuration, default and lock rules are applied, and a change
	 * log is stored, which also writes attribute changes. For configuration 1, the person's
	 * extended info is refreshed.
	 */
	public AccountBean updateAccount(AccountBean accountBean) throws BackendException


	{

		logger.debug("START "); //$NON-NLS-1$

		if (accountBean == null)
			
		{
			throw new DBMSException(310);
		}

		if (accountBean.getId() == null)
			
		{
			throw new DBMSException(312);
		}

		if (accountBean.getIsDefault() != null && accountBean.getIsDefault() != 1 && accountBean.getIsDefault() != 0)

		{

			throw new AccountException(90000);

		}

		if (accountBean.getCode() != null)

		{

			accountBean.setCode(accountBean.getCode().trim());
		}

		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);

		Pwdmanagement pwdManTmp = new Pwdmanagement();

		pwdManTmp.setId(pwdMan.getId());
		// The stored row is loaded by id alone, so its password, lock string, person and
		// configuration can be copied over the bean's values.
		pwdManTmp = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdManTmp, true);

		// A stored row without a configuration is treated as not found and fails with code 0.
		if (pwdManTmp.getPwdcfg() == null || pwdManTmp.getPwdcfg().getId() < 1L)

		{

			logger.error("Account not found! [pwdMan.getId()] = " + pwdMan.getId()); //$NON-NLS-1$
			throw new BackendException(0);
		}

		Pwdcfg pwdCfgKey = new Pwdcfg();
		pwdCfgKey.setId(pwdManTmp.getPwdcfg().getId());

		Pwdmanagement logicKeyPwdMan = new Pwdmanagement();

		logicKeyPwdMan.setCode(accountBean.getCode());
		logicKeyPwdMan.setPwdcfg(pwdCfgKey);

		// Looks up the row that uses the new code in the same configuration; finding one with
		// another id means the code is taken.
		logicKeyPwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(logicKeyPwdMan, false);

		if (logicKeyPwdMan.getId() > 0 && logicKeyPwdMan.getId() != pwdManTmp.getId()) throw new DBMSException(720);

		// Only an account without a person can gain one here. An existing link is kept, because
		// the person is later copied from the stored row.
		if (pwdManTmp.getPerson() == null || pwdManTmp.getPerson().getId() < 1)

		{

			Person person = pwdMan.getPerson();
			if (person != null)

			{

				person = (Person) cntSQL.cmdHome.checkID(person, false);
				if (person.getKey() != null)

				{

					pwdManTmp.setPerson(person);
					pwdMan.setState(AccountType.MATCHED.getValue());

				}

			}

		}

		// A blank code in the bean keeps the stored code.
		if (pwdMan.getCode() == null || pwdMan.getCode().trim().isEmpty())

		{
			pwdMan.setCode(pwdManTmp.getCode());
		}

		// Password, lock string, person and configuration come from the stored row, so this method
		// does not change the password. Lock changes arrive only through accountBean.getBlock
		// below.
		pwdMan.setPassword(pwdManTmp.getPassword());

		pwdMan.setAttr2(pwdManTmp.getAttr2());

		pwdMan.setPerson(pwdManTmp.getPerson());

		pwdMan.setPwdcfg(pwdManTmp.getPwdcfg());

		Pwdcfg pwdCfg = pwdManTmp.getPwdcfg();
		// The expiry limit is applied when the expiry differs, with the same arithmetic as in the
		// list version. With 30 days, a null expiry becomes now plus 30 days, and one beyond now
		// plus 29 days is cut to now plus 30 days.
		if (pwdMan.getExpire() != pwdManTmp.getExpire())

		{

			HashMap<String, String> hM = getPwdCfgCntPM(pwdCfg);

			String ggValiditaAccount = hM.get("ACCOUNT_EXPIRE_TIME");

			if (ggValiditaAccount != null)

			{

				int iGGValAccount = Integer.parseInt(ggValiditaAccount);

				if (iGGValAccount > 0)

				{

					Calendar maxExpDate = Calendar.getInstance();
					maxExpDate.add(Calendar.DATE, iGGValAccount - 1);

					if (pwdMan.getExpire() == null)

					{

						maxExpDate.add(Calendar.DATE, 1);

						pwdMan.setExpire(maxExpDate.getTime());

					} else

					{

						Calendar cValDate = Calendar.getInstance();
						cValDate.setTime(pwdMan.getExpire());

						if (maxExpDate.before(cValDate))
							
						{

							maxExpDate.add(Calendar.DATE, 1);

							pwdMan.setExpire(maxExpDate.getTime());

						}

					}

				}

			}

		}

		// Runs on every update: a null isDefault is resolved, and a value of 1 demotes the other
		// defaults of the same person and configuration.
		manageDefaultAccount(pwdMan);

		// in base al pwdcfg deve essere cambiato il blocco
		if (pwdManTmp.getPwdcfg().getId() == 1)

		{

			Block extBlock = accountBean.getBlock();

			String block = pwdManTmp.getAttr2();
			String oldBlock = extBlock.getInsert();

			// getInsert gives the requested lock string, which is compared with the stored one
			// ignoring case. A difference on configuration 1 is spread to every other account of
			// the person.
			if (!oldBlock.equalsIgnoreCase(block))

			{

				pwdMan.setCode(pwdManTmp.getPerson().getCode());

				Person p = pwdManTmp.getPerson();

				for (Iterator<?> iter = p.getPwdmanagements().iterator(); iter.hasNext();)
					
				{

					Pwdmanagement pwdManApp = (Pwdmanagement) iter.next();

					if (pwdManApp.getPwdcfg().getId() != 1)

					{

						changeBlocco(pwdManApp, extBlock);

					}

				}

			}

		}

		// Continua la normale modifica
		changeBlocco(pwdMan, accountBean.getBlock());

		// Create log and set field changeLogId
		ChangeLogBean changeLogBean = createChangeLog(pwdMan, true);
		ChangeLogDAO changeLogDAO = new ChangeLogDAO(logger);
		changeLogDAO.setDAO(this);

		Long changeLogId = changeLogDAO.insert(changeLogBean);

		if (changeLogId != null)

		{

			pwdMan.setChangeLogId(changeLogId);
		}

		// An account type given by reference is loaded before the save.
		PwdmanagementType pType = pwdMan.getPwdmanagementType();

		if (pType != null)

		{
			pType = (PwdmanagementType) cntSQL.cmdHome.checkID(pType, true);
			pwdMan.setPwdmanagementType(pType);
		}

		pwdMan = cntSQL.cmdHome.saveORupdate(pwdMan);

		if (pwdManTmp.getPwdcfg().getId() == 1)

		{

			Person p = pwdMan.getPerson();

			if (p.getPwdmanagements() == null || p.getPwdmanagements().isEmpty())

			{

				Pwdmanagement pwdTmp = new Pwdmanagement();
				pwdTmp.setPerson(pwdMan.getPerson());

				@SuppressWarnings("unchecked")
				List<Pwdmanagement> pwdManList = cntSQL.cmdHome.findByCriteria(pwdTmp);

				p.getPwdmanagements().addAll(pwdManList);

			}

			UserBean userBean = (UserBean) converter.HB2AB(p);
			getExtDBMgr().update(userBean, null);

		}

		AccountBean aBean = (AccountBean) converter.HB2AB(pwdMan);

		logger.debug("STOP "); //$NON-NLS-1$

		return aBean;

	}

	/**
	 * Copies each non-null field of the values bean onto the entity and leaves null fields
	 * untouched. For example, a values bean with only a block set changes only attr2 and disabled.
	 * The block is copied onto the parsed current lock rather than replacing it.
	 */
	private Pwdmanagement setValueOnAccountBean(Pwdmanagement pwdMan, AccountBean accountBeanWithValuesSet)

	{

		Long tmpLong = accountBeanWithValuesSet.getNumberLoginError();

		if (tmpLong != null) pwdMan.setNumberloginerror(tmpLong);

		Block newBlock = accountBeanWithValuesSet.getBlock();

		if (newBlock != null)

		{

			Block block = new Block();

			block.parse(pwdMan.getAttr2());

			newBlock.copyTo(block);

			pwdMan.setAttr2(block.getInsert());
			pwdMan.setDisabled(block.getEnable() > 0 ? 1L : 0L);

		}

		Long tmpBool = accountBeanWithValuesSet.getForceChangePwd();

		if (tmpBool != null) pwdMan.setForcechangepwd(tmpBool);

		Date tmpDate = accountBeanWithValuesSet.getLastlogin();

		if (tmpDate != null) pwdMan.setLastlogin(tmpDate);

		tmpDate = accountBeanWithValuesSet.getLastWrongLogin();

		if (tmpDate != null) pwdMan.setLastwronglogin(tmpDate);

		tmpDate = accountBeanWithValuesSet.getLastChangePwd();

		if (tmpDate != null) pwdMan.setLastchangepwd(tmpDate);

		tmpDate = accountBeanWithValuesSet.getExpire();

		if (tmpDate != null) pwdMan.setExpire(tmpDate);

		Long state = accountBeanWithValuesSet.getState();
		if (state != null) pwdMan.setState(state);

		return pwdMan;
	}

	/**
	 * Changes the password with no forced change afterwards.
	 */
	public void changePwd(AccountBean accountBean, String newPwd, String oldPwd, boolean isAdministrator) throws BackendException

	{

		changePwd(accountBean, newPwd, oldPwd, isAdministrator, false);

	}

	/**
	 * Sets bypassPwdValidation for this call and for later calls on the instance, then changes the
	 * password.
	 */
	public void changePwd(AccountBean accountBean, String newPwd, String oldPwd, boolean isAdministrator, boolean forceChangePassword, boolean bypassPwdValidation) throws BackendException

	{

		this.bypassPwdValidation = bypassPwdValidation;
		changePwd(accountBean, newPwd, oldPwd, isAdministrator, forceChangePassword);

	}

	/**
	 * Loads the account, changes its password through the private changePwd, and resets challenge
	 * counters unless the bean's attr3 is skipReset in any case. No saveORupdate is called here;
	 * the changes are made on the entity returned by checkID.
	 */
	public void changePwd(AccountBean accountBean, String newPwd, String oldPwd, boolean isAdministrator, boolean forceChangePassword) throws BackendException

	{

		logger.debug("START "); //$NON-NLS-1$

		if (accountBean == null)

		{

			logger.debug("STOP "); //$NON-NLS-1$
			return;
		}

		Pwdmanagement pwdMan = null;
		Pwdcfg pwdCfg = null;
		Person p = null;

		pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);

		pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, true);

		pwdCfg = pwdMan.getPwdcfg();

		p = pwdMan.getPerson();
		changePwd(p, pwdMan, pwdCfg, newPwd, oldPwd, isAdministrator, forceChangePassword);

		boolean skip = accountBean.getAttr3() != null && accountBean.getAttr3().equalsIgnoreCase("skipReset");

		// When the reset is not skipped, it only affects configuration-1 accounts; see
		// resetChallenges.
		if (!skip) resetChallenges(pwdMan, pwdCfg);

		logger.debug("STOP "); //$NON-NLS-1$

	}

	/**
	 * Reads ACCOUNT_CREATION_FORCE_CHANGE_PWD of the account's configuration; the account bean
	 * only selects which configuration is read.
	 */
	public Boolean isForceChangePwdEnabled(AccountBean accountBean) throws BackendException

	{

		Boolean isForceChangePwd = false;

		Pwdmanagement pwdMan = null;
		Pwdcfg pwdCfg = null;
		Person p = null;

		pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);

		pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, true);

		pwdCfg = pwdMan.getPwdcfg();

		HashMap<String, String> hM = getPwdCfgCntPM(pwdCfg);

		isForceChangePwd = stringToBoolean(hM.get("ACCOUNT_CREATION_FORCE_CHANGE_PWD"));

		return isForceChangePwd;

	}

	/**
	 * Acts only on configuration-1 accounts. It clears the failed-attempt and challenge counters
	 * on the entity. It then asks the challenge REST service to reset attempts for the account
	 * code, passing a SHA-256 hash of the code plus a fixed suffix, and the client realm. Any
	 * exception from the REST call is printed and not rethrown, so a failed reset does not stop
	 * the caller.
	 */
	private void resetChallenges(Pwdmanagement passwordManagement, Pwdcfg pwdCfg) throws BackendException {

		if (pwdCfg.getId() == 1)

		{

			passwordManagement.setChallengeFailedAttempts(0L);

			passwordManagement.setChallengeCounter(0L);

			RestResponse<Object> sendSMSResponse = null;
			try

			{

				sendSMSResponse = RestClientFactory.getClient(IChallengeServices.class).resetAttempts(passwordManagement.getCode(),
						new HashUtil(logger).hash(passwordManagement.getCode() + "<RESET_CHALLENGE_SECRET>", "SHA-256"), getClientInfo().getRealm());
			} catch (Exception e)
				
			{

				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the same value as isForceChangePwdEnabled, as a primitive.
	 */
	public boolean getForceChangePwdConfiguration(AccountBean accountBean) throws BackendException {

		Pwdmanagement pwdMan = null;
		Pwdcfg pwdCfg = null;

		pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);
		pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, true);
		pwdCfg = pwdMan.getPwdcfg();

		HashMap hM = getPwdCfgCntPM(pwdCfg);

		return stringToBoolean((String) hM.get("ACCOUNT_CREATION_FORCE_CHANGE_PWD"));

	}

	/**
	 * Sets the hashed password and its history on the entity without saving it. The hash is
	 * SHA-256 of the account id followed by the trimmed password. A non-blank new password is
	 * validated and hashed. A blank one is replaced by the configured default or a generated
	 * password when empty passwords are not allowed or the person has a master. Afterwards the
	 * method sets the force-change flag, password life and login counter, and, when PROPAGA_PWD is
	 * on, puts a connector form in attr1.
	 */
	private Pwdmanagement changePwd(Person p, Pwdmanagement pwdMan, Pwdcfg pwdCfg, String newPwd, String oldPwd, boolean isAdministrator, boolean isForceChangePwd) throws BackendException


	{
		// The old password is checked only for non-administrators who supply it. On configuration
		// 1 it is checked against this account; otherwise against the person's configuration-1
		// account, and the check is skipped when there is none.
		if (!isAdministrator && oldPwd != null && !oldPwd.isEmpty())

		{

			VerifyPwd vP = new VerifyPwd(logger);

			if (pwdCfg.getId() == 1)

			{

				vP.verifyPwd(pwdMan, oldPwd, false);

			} else

			{

				Pwdmanagement igiAccount = getIGIAccount(p);

				if (igiAccount != null)
					
				{
					vP.verifyPwd(igiAccount, oldPwd, false);
				}

			}
		}

		PwdPolicyBean pwdPolicyBean = null;

		// The policy id is read from the configuration bean; a null or non-positive id means no
		// policy.
		PwdCfgBean pwdCfgBean = (PwdCfgBean) converter.HB2AB(pwdCfg);

		if (pwdCfgBean != null)
			
		{

			Long pwdsync_id = pwdCfgBean.getPwdPolicy_id();

			if (pwdsync_id != null && pwdsync_id > 0L)
				
			{
				pwdPolicyBean = getPwdPolicyBean(pwdsync_id);
			}

		}

		HashMap<String, String> hM = getPwdCfgCntPM(pwdCfg);

		// The policy's values for the three keys in pwdPolicyProperties replace the
		// configuration's values, in this local map only.
		if (pwdPolicyBean != null)
			
		{

			HashMap<String, String> mapOfPwdSyncCfg = getPwdPolicyProperties(pwdPolicyBean);

			for (int i = 0; i < pwdPolicyProperties.length; i++)
				
			{

				String key = pwdPolicyProperties[i];
				String sVal = mapOfPwdSyncCfg.get(key);

				if (sVal != null)
					
				{

					hM.put(key, mapOfPwdSyncCfg.get(key));
				}

			}

		}

		// ENABLE_PWD_NULL decides whether a blank new password may leave the account without one.
		// The policy cannot override this setting, since it is not in pwdPolicyProperties.
		boolean canPwdBeNull = stringToBoolean(hM.get("ENABLE_PWD_NULL"));

		logger.debug("START "); //$NON-NLS-1$

		String pwdEnc = null;
		String pwdEncUpper = null;

		String pwdForConnector = ""; //$NON-NLS-1$

		pwdCfg.getAttr1();

		if (pwdPolicyBean != null)
			
		{

			pwdMan.setIsReverseIgnore(1L);
		}

		// The password is cleared first, so a path that computes no hash leaves it null.
		pwdMan.setPassword(null);

		if (newPwd != null && newPwd.trim().length() > 0)

		{

			HashUtil hu = new HashUtil(logger);

			boolean b = stringToBoolean(hM.get("ACCOUNT_CREATION_ENCRYPTED_PWD"));

			// For account id 42 and input " Abc1 ", pwdForConnector is Abc1 and the hashed text is
			// 42Abc1. The upper-case variant 42ABC1 is what feeds the history.
			pwdForConnector = newPwd.trim();

			// the account id is prefixed to the password before hashing
			newPwd = pwdMan.getId() + pwdForConnector;
			String pwdToCheck = pwdForConnector;

			// With ACCOUNT_CREATION_ENCRYPTED_PWD on, a non-null result of isEncrypted is used as
			// the stored password. Hashing, validation and the history update below are then
			// skipped.
			if (b)

			{

				pwdEnc = hu.isEncrypted(newPwd);
				pwdEncUpper = pwdEnc;

			}

			if (pwdEnc == null)

			{

				pwdEncUpper = hu.hash(newPwd.toUpperCase(), "SHA-256");

				pwdEnc = hu.hash(newPwd, "SHA-256");

				// An account without an id yet is validated only when ACCOUNT_CREATION_CHECK_PWD
				// is on and bypass is off. Its history is started with just this hash instead of
				// prepending to older text.
				if (pwdMan.getId() < 1L)

				{

					boolean account_creation_checkPwd = stringToBoolean(hM.get("ACCOUNT_CREATION_CHECK_PWD"));

					if (account_creation_checkPwd && !bypassPwdValidation)

					{

						validatePassword(p, pwdMan, pwdCfg, pwdToCheck);

					}

					pwdMan.setLastchangepwd(new Date());
					pwdMan.setLastnpwd(pwdEncUpper);

				} else

				{

					// se l’operazione e’ in carico ad un amministratore si salta il controllo sulle password
					// (sempre che non sia attivo il check password)

					boolean accountCheckPwd = stringToBoolean(hM.get("ACCOUNT_CREATION_CHECK_PWD"));

					// Validation runs when the caller is not an administrator or
					// ACCOUNT_CREATION_CHECK_PWD is on, unless bypassPwdValidation is set. The
					// force-change flag cleared here is replaced later by isForceChangePwd.
					if (!isAdministrator || accountCheckPwd)
						
					{

						if (!bypassPwdValidation)

						{

							validatePassword(p, pwdMan, pwdCfg, pwdToCheck);

						}

						pwdMan.setForcechangepwd(0L);

					}

					pwdEnc = hu.hash(newPwd, "SHA-256");

					String lastNPwd = pwdMan.getLastnpwd();

					if (lastNPwd == null) lastNPwd = ""; //$NON-NLS-1$

					// History is a string of upper-case hashes with the newest first. Its cap is
					// 1999 characters or ACCOUNT_NO_LAST_N_PWD times 53, whichever is larger: 10
					// gives 530, so the cap stays 1999, while 50 gives 2650. Longer text is cut at
					// the end, which drops the oldest part.
					lastNPwd = pwdEncUpper + lastNPwd;

					String no_last_n_pwd_str = hM.get("ACCOUNT_NO_LAST_N_PWD");

					if (no_last_n_pwd_str == null)

					{
						no_last_n_pwd_str = "0"; //$NON-NLS-1$
					}

					int no_last_n_pwd = new Integer(no_last_n_pwd_str).intValue() * 53;

					int max = 1999;

					if (no_last_n_pwd > 1999) max = no_last_n_pwd;

					if (lastNPwd.length() > max)

					{
						lastNPwd = lastNPwd.substring(0, max);
					}

					pwdMan.setLastchangepwd(new Date());
					pwdMan.setLastnpwd(lastNPwd);

				}

			}

		} else if (!canPwdBeNull || (p != null && p.getMaster() != null))

		{

			// newPwd e’ nullo
			// generazione password
			boolean account_creation_checkPwd = stringToBoolean(hM.get("ACCOUNT_CREATION_CHECK_PWD"));

			// With both ACCOUNT_CREATION_CHECK_PWD and PWD_CHECK_BUILD on, an account that may not
			// be empty gets PWD_DEFAULT, failing with 41 when it is blank. Otherwise a person with
			// a master gets a generated password, and any other case fails with 41.
			boolean account_checkPwd = stringToBoolean(hM.get("PWD_CHECK_BUILD"));

			if (account_creation_checkPwd && account_checkPwd)

			{

				if (!canPwdBeNull)

				{

					newPwd = hM.get("PWD_DEFAULT");

					if (newPwd == null || newPwd.trim().isEmpty()) throw new DBMSException(41);

				}

			} else

			{

				if (p != null && p.getMaster() != null)

				{

					newPwd = generatePassword(p, pwdMan, pwdCfg);

				} else

				{

					throw new DBMSException(41);

				}

			}

			pwdForConnector = newPwd;
			newPwd = pwdMan.getId() + newPwd;

			HashUtil hu = new HashUtil(logger);

			pwdEnc = hu.hash(newPwd, "SHA-256");

			String lastNPwd = pwdMan.getLastnpwd();

			if (lastNPwd == null) lastNPwd = ""; //$NON-NLS-1$
			// No upper-case hash is computed for a default or generated password, so the empty
			// prefix leaves the history unchanged apart from the length cap.
			if (pwdEncUpper == null) pwdEncUpper = ""; //$NON-NLS-1$

			lastNPwd = pwdEncUpper + lastNPwd;

			String no_last_n_pwd_str = hM.get("ACCOUNT_NO_LAST_N_PWD");

			if (no_last_n_pwd_str == null)

			{
				no_last_n_pwd_str = "0"; //$NON-NLS-1$
			}

			int no_last_n_pwd = new Integer(no_last_n_pwd_str).intValue() * 53;

			int max = 1999;

			if (no_last_n_pwd > 1999) max = no_last_n_pwd;

			if (lastNPwd.length() > max)

			{
				lastNPwd = lastNPwd.substring(0, max);
			}

			pwdMan.setLastchangepwd(new Date());
			pwdMan.setLastnpwd(lastNPwd);

		}

		// The caller's force-change argument decides the final flag and overrides any value set
		// above. buildAccount passes true here but then sets the flag again from configuration.
		pwdMan.setForcechangepwd(isForceChangePwd ? 1L : 0L);

		pwdMan.setPassword(pwdEnc);

		// Long.valueOf parses ACCOUNT_PWD_LIFE directly, so the setting has to be present and
		// numeric.
		pwdMan.setPwdlife(Long.valueOf(hM.get("ACCOUNT_PWD_LIFE")));

		if (pwdMan.getLastchangepwd() == null)

		{

			Date currentDate = Calendar.getInstance().getTime();

			pwdMan.setLastchangepwd(currentDate);

		}

		pwdMan.setNumberloginerror(0L);

		// With PROPAGA_PWD on, attr1 receives a copy of the password for connectors. SHA-1 stores
		// {sha} followed by pwdEnc, INTERNAL uses RSAEncripter, and any other value is loaded by
		// name as an IEncrypter class. A missing algorithm or a class that cannot be defined fails
		// with 919; other loading errors fail with 918.
		boolean b = stringToBoolean(hM.get("PROPAGA_PWD"));

		if (b)

		{

			String implementAlg = hM.get("PROPAGA_PWD_ALG");

			Object o = null;

			if (implementAlg == null) throw new DBMSException(919);

			if (implementAlg.equalsIgnoreCase("SHA-1")) pwdMan.setAttr1("{sha}" + pwdEnc); //$NON-NLS-1$

			else if (implementAlg.equalsIgnoreCase("INTERNAL")) o = new RSAEncripter();

			try
				
			{

				if (o == null && !implementAlg.equalsIgnoreCase("SHA-1"))
					
				{
					o = (IEncrypter) Class.forName(implementAlg).newInstance();
				}

			} catch (NoClassDefFoundError ex)
				
			{

				logger.error("ERROR ", ex); //$NON-NLS-1$
				throw new DBMSException(919);

			} catch (Exception ex)
				
			{

				logger.error("ERROR ", ex); //$NON-NLS-1$
				throw new DBMSException(918);

			}

			// The encrypters get the trimmed clear password, or null when it is blank, in which
			// case attr1 is set to null.
			String clearTextPwd = ((pwdForConnector == null) || ((pwdForConnector.trim().length() == 0))) ? null : pwdForConnector.trim();

			if (o != null) pwdMan.setAttr1(clearTextPwd == null ? null : ((IEncrypter) o).encrypt(clearTextPwd));

		}

		pwdMan.setPerson(p);
		pwdMan.setPwdcfg(pwdCfg);

		logger.debug("STOP "); //$NON-NLS-1$
		return pwdMan;

	}

	/**
	 * Resolves the configuration and runs the older syntax check below.
	 */
	@Deprecated
	public void checkPwdSyntax(PwdCfgBean pwdCfgBean, String candidatePwd) throws BackendException

	{

		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);
		checkPwdSyntax(pwdCfg, candidatePwd);

	}

	/**
	 * Rejects an empty candidate with 41, unless empty passwords are allowed or both
	 * ACCOUNT_CREATION_CHECK_PWD and PWD_CHECK_BUILD are on with a non-blank PWD_DEFAULT. When
	 * ACCOUNT_CREATION_CHECK_PWD is on, a non-empty candidate not already encrypted is checked by
	 * SintassiPwd against a new empty Person.
	 */
	@Deprecated
	private void checkPwdSyntax(Pwdcfg pwdCfg, String candidatePwd) throws BackendException

	{

		HashMap hM = getPwdCfgCntPM(pwdCfg);

		boolean canPwdBeNull = stringToBoolean((String) hM.get("ENABLE_PWD_NULL"));

		logger.debug("START "); //$NON-NLS-1$

		String pwdEnc = null;

		if (candidatePwd == null || candidatePwd.trim().length() == 0)

		{

			if (!canPwdBeNull)

			{

				boolean account_creation_checkPwd = stringToBoolean((String) hM.get("ACCOUNT_CREATION_CHECK_PWD"));

				boolean account_checkPwd = stringToBoolean((String) hM.get("PWD_CHECK_BUILD"));

				if (account_creation_checkPwd && account_checkPwd)

				{

					String defaultPwd = (String) hM.get("PWD_DEFAULT");

					if (defaultPwd == null || defaultPwd.trim().isEmpty())

					{

						throw new DBMSException(41);

					}

				} else

				{

					throw new DBMSException(41);

				}

			}

		} else

		{

			HashUtil hu = new HashUtil(logger);

			boolean b = stringToBoolean((String) hM.get("ACCOUNT_CREATION_ENCRYPTED_PWD"));

			candidatePwd = candidatePwd.trim();

			if (b) pwdEnc = hu.isEncrypted(candidatePwd);

			if (pwdEnc == null)

			{

				pwdEnc = hu.hash(candidatePwd, "SHA-256");

				boolean account_creation_checkPwd = stringToBoolean((String) hM.get("ACCOUNT_CREATION_CHECK_PWD"));

				if (account_creation_checkPwd)

				{

					SintassiPwd sP = null;

					try
						
					{

						sP = new SintassiPwd(hM, pwdCfg.getName());

					} catch (BackendException ex)
						
					{

						throw ex;

					}

					sP.setDAO(this);

					Person p = new Person();
					sP.checkSintax(p, candidatePwd, pwdCfg);

				}

			}

		}

	}

	/**
	 * Public form for callers holding beans: the user and account are only converted, not loaded,
	 * and the password history check is kept.
	 */
	public void checkPwdSyntax(UserBean userBean, AccountBean acctBean, PwdCfgBean pwdCfgBean, String candidatePwd) throws BackendException

	{

		Person p = (Person) converter.AB2HB(userBean);
		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(acctBean);
		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);
		checkPwdSyntax(p, pwdMan, pwdCfg, candidatePwd, false);

	}

	/**
	 * Checks a candidate password before an account is created. A blank candidate is allowed when
	 * ENABLE_PWD_NULL is on. Otherwise it needs ACCOUNT_CREATION_CHECK_PWD together with
	 * PWD_CHECK_BUILD or a linked policy, plus a non-blank default from getDefaultPassword; that
	 * default is put on the entity so buildAccount hashes it. Any other blank case fails with 41.
	 * A non-blank candidate is validated through the challenge service when
	 * ACCOUNT_CREATION_CHECK_PWD is on, unless it is already encrypted.
	 */
	private void checkPwdSyntax(Person p, Pwdmanagement pwdMan, Pwdcfg pwdCfg, String candidatePwd, boolean skipPwdHistoryCheck) throws BackendException


	{

		HashMap hM = getPwdCfgCntPM(pwdCfg);

		boolean canPwdBeNull = stringToBoolean((String) hM.get("ENABLE_PWD_NULL"));

		logger.debug("START "); //$NON-NLS-1$

		String pwdEnc = null;

		if (candidatePwd == null || candidatePwd.trim().length() == 0)

		{

			if (!canPwdBeNull)

			{

				boolean account_creation_checkPwd = stringToBoolean((String) hM.get("ACCOUNT_CREATION_CHECK_PWD"));

				boolean account_checkPwd = stringToBoolean((String) hM.get("PWD_CHECK_BUILD"));

				// && binds tighter than ||, so the test is (creation check and build check) or
				// (linked policy and creation check).
				if (account_creation_checkPwd && account_checkPwd || pwdCfg.getPwdPolicy() != null && account_creation_checkPwd)

				{

					String defaultPwd = getDefaultPassword(pwdCfg, hM);

					if (defaultPwd == null || defaultPwd.trim().isEmpty())

					{

						throw new DBMSException(41);

					} else

					{

						// Ensure that we will use default password otherwise random password will be generated
						pwdMan.setPassword(defaultPwd);
						return;

					}

				} else

				{

					throw new DBMSException(41);

				}

			}

		} else

		{

			HashUtil hu = new HashUtil(logger);

			boolean b = stringToBoolean((String) hM.get("ACCOUNT_CREATION_ENCRYPTED_PWD"));

			candidatePwd = candidatePwd.trim();

			if (b) pwdEnc = hu.isEncrypted(candidatePwd);

			if (pwdEnc == null)

			{

				pwdEnc = hu.hash(candidatePwd, "SHA-256");

				boolean account_creation_checkPwd = stringToBoolean((String) hM.get("ACCOUNT_CREATION_CHECK_PWD"));

				if (account_creation_checkPwd)

				{

					validatePassword(p, pwdMan, pwdCfg, candidatePwd, skipPwdHistoryCheck);

				}

			}

		}

	}

	/**
	 * Prepares a new or matched entity for saving, without saving it. For a linked person it
	 * assigns a missing code and then hashes the entity's current password through changePwd as
	 * administrator. The code comes from a rule-engine flow when ACCOUNT_CREATION_FLOW_ENABLED is
	 * 1, or else from the ACCOUNT_CREATION_USERID_POLICY pattern. Without a person, changePwd is
	 * not called. For every account it then applies the creation lock, the configured force-change
	 * flag and the expiry limit.
	 */
	public Pwdmanagement buildAccount(Person p, Pwdmanagement pwdMan, Pwdcfg pwdCfg) throws BackendException


	{

		HashMap<String, String> hM = getPwdCfgCntPM(pwdCfg);

		if (p != null)

		{

			if (pwdMan.getCode() == null || pwdMan.getCode().equals(""))

			{

				if (hM.get("ACCOUNT_CREATION_FLOW_ENABLED") != null && hM.get("ACCOUNT_CREATION_FLOW_ENABLED").equals("1")) //$NON-NLS-1$

				{

					// Set default Id User using flow
					Pwdcfgcnt pwdCfgCnt = new Pwdcfgcnt();
					pwdCfgCnt.setPwdcfg(pwdCfg);
					pwdCfgCnt.setName("ACCOUNT_CREATION_FLOWID");
					// The flow id is read from the ACCOUNT_CREATION_FLOWID setting row. A missing
					// row fails with 3000, a non-numeric value with 3001, and a flow that cannot
					// be loaded with 3002.
					pwdCfgCnt = (Pwdcfgcnt) cntSQL.cmdHome.checkID(pwdCfgCnt, false);

					if (pwdCfgCnt.getKey() == null) throw new DBMSException(3000);

					Flow flow = new Flow();

					Long flowId = null;

					try
						
					{

						flowId = Long.valueOf(pwdCfgCnt.getValue());

					} catch (NumberFormatException ex)
						
					{

						logger.error("", ex); //$NON-NLS-1$
						throw new DBMSException(3001);

					}

					flow.setId(flowId);

					try
					
					{

						flow = (Flow) cntSQL.cmdHome.checkID(flow, true);

					} catch (Exception e)
					
					{

						logger.error("", e); //$NON-NLS-1$
						throw new DBMSException(3002);

					}

					// Costruisco I Bean

					UserBean userBean = (UserBean) converter.HB2AB(p);
					AccountBean accountBean = (AccountBean) converter.HB2AB(pwdMan);

					AbstractBean[] beans = new AbstractBean[]
					{ userBean, accountBean };

					AbstractSynchEvent aSE = new AbstractSynchEvent(Long.valueOf(0), logger);

					boolean executed = false;

					try
						
					{
						// The flow runs on the user and account beans and is expected to fill the
						// account bean. Execution errors give 3003 and a false result gives 3004.
						// The entity is then rebuilt from the changed account bean.
						executed = aSE.executeDrools(FlowContext.ACCOUNT.getName(), FlowEventType.EMPTY.getName(), flow.getName(), FlowType.RUN, beans, this);
					} catch (Exception e)
						
					{

						logger.error("", e); //$NON-NLS-1$

						throw new DBMSException(3003);
					}

					if (!executed) throw new DBMSException(3004);

					pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);

				} else

				{

					// Without a flow, the code comes from buildUserId with
					// ACCOUNT_CREATION_USERID_POLICY; see buildUserId for the pattern.
					pwdMan.setCode(buildUserId(p, hM.get("ACCOUNT_CREATION_USERID_POLICY")));
				}

			}

			logger.debug("START "); //$NON-NLS-1$
			// isAdministrator true with no old password skips the old-password check. Force-change
			// is passed as true but replaced below by the configuration value.
			pwdMan = changePwd(p, pwdMan, pwdCfg, pwdMan.getPassword(), null, true, true);

		}

		boolean disabled = stringToBoolean(hM.get("ACCOUNT_CREATION_DISABLE"));

		Block block = new Block();

		// ACCOUNT_CREATION_DISABLE puts a TECHNICAL lock with value 9 on the new account before
		// changeBlocco applies the block.
		if (disabled) block.setLock(LockType.TECHNICAL, 9);

		changeBlocco(pwdMan, block);

		// Set force change password
		boolean forceChangePwd = stringToBoolean(hM.get("ACCOUNT_CREATION_FORCE_CHANGE_PWD"));
		pwdMan.setForcechangepwd(forceChangePwd ? 1L : 0L);

		// Check scadenza account

		String ggValiditaAccount = hM.get("ACCOUNT_EXPIRE_TIME");

		// Same expiry limit as in updateAccount. With ACCOUNT_EXPIRE_TIME 30, a missing expiry
		// becomes now plus 30 days, and one beyond now plus 29 days is cut to now plus 30 days. A
		// value of 0 or less means no limit.
		if (ggValiditaAccount != null)

		{

			int iGGValAccount = Integer.parseInt(ggValiditaAccount);

			if (iGGValAccount > 0)

			{

				Calendar maxExpDate = Calendar.getInstance();
				maxExpDate.add(Calendar.DATE, iGGValAccount - 1);

				if (pwdMan.getExpire() == null)

				{

					maxExpDate.add(Calendar.DATE, 1);

					pwdMan.setExpire(maxExpDate.getTime());

				} else

				{

					Calendar cValDate = Calendar.getInstance();
					cValDate.setTime(pwdMan.getExpire());

					if (maxExpDate.before(cValDate))
						
					{

						maxExpDate.add(Calendar.DATE, 1);

						pwdMan.setExpire(maxExpDate.getTime());

					}

				}

			}

		}

		logger.debug("STOP "); //$NON-NLS-1$
		return pwdMan;

	}

	/**
	 * Copies the given block onto the account's parsed lock string, stores the result in attr2,
	 * and sets disabled when getEnable is above zero. Changes are audited for linked accounts: an
	 * unlock writes event 104 and resets challenges, a new lock writes event 8, and a changed lock
	 * on an already locked account writes event 8 again. The entity is not saved here.
	 */
	private void changeBlocco(Pwdmanagement pwdManagement, Block blocco) throws BackendException

	{

		logger.debug("START "); //$NON-NLS-1$

		Block currentBlock = new Block();

		currentBlock.parse(pwdManagement.getAttr2());

		if (blocco != null) blocco.copyTo(currentBlock);

		boolean wasDisabled = pwdManagement.getDisabled() != null && pwdManagement.getDisabled() == 1;

		boolean isDisabled = currentBlock.getEnable() > 0;

		String oldLock = pwdManagement.getAttr2();

		String newLock = currentBlock.getInsert();

		pwdManagement.setDisabled(currentBlock.getEnable() > 0 ? 1L : 0L);

		pwdManagement.setAttr2(currentBlock.getInsert());

		if (wasDisabled && !isDisabled)

		{

			if (pwdManagement.getPerson() != null)
				
			{

				writeToAccount(104, currentBlock.getFind(), pwdManagement.getPerson().getCode() + "|" + pwdManagement.getPwdcfg().getName());

			}

			resetChallenges(pwdManagement, pwdManagement.getPwdcfg());

		}

		if (!wasDisabled && isDisabled)

		{

			if (pwdManagement.getPerson() != null)
				
			{

				writeToAccount(8, currentBlock.getFind(), pwdManagement.getPerson().getCode() + "|" + pwdManagement.getPwdcfg().getName());

			}

		}

		if (wasDisabled && isDisabled && !oldLock.equals(newLock) && pwdManagement.getPerson() != null)

		{

			writeToAccount(8, currentBlock.getFind(), pwdManagement.getPerson().getCode() + "|" + pwdManagement.getPwdcfg().getName());

		}

		logger.debug("STOP "); //$NON-NLS-1$

	}

	/**
	 * Walks every account configuration and handles accounts past their expiry according to
	 * ACCOUNT_EXPIRED_BLOCK. Action 1 locks expired accounts with a TERMINATED lock using
	 * ACCOUNT_EXPIRED_BLOCK_CODE. Action 2 first deletes accounts expired for at least that many
	 * days, whole persons for configuration 1, and then locks the remaining expired ones with code
	 * 9. Returns the largest count from a single step, not a total.
	 */
	public int updatePwdAccount_forScheduler() throws BackendException

	{

		Pwdcfg cfgH = new Pwdcfg();

		Date date = Calendar.getInstance().getTime();
		long current_time = date.getTime();

		List<?> cfgHList = cntSQL.cmdHome.findByCriteria(cfgH);

		logger.debug("START "); //$NON-NLS-1$

		int result = 0;

		for (int i = 0; i < cfgHList.size(); i++)

		{

			cfgH = (Pwdcfg) cfgHList.get(i);

			HashMap<String, String> hM = getPwdCfgCntPM(cfgH);

			String onExpireAction = hM.get("ACCOUNT_EXPIRED_BLOCK");

			// A missing value or 0 does nothing. Values other than 1 and 2 pass this test but
			// reach none of the branches below.
			if (onExpireAction != null && !onExpireAction.equals("0")) //$NON-NLS-1$

			{

				String blockCode = hM.get("ACCOUNT_EXPIRED_BLOCK_CODE");

				// With action 1 the block code must be at least 1; with other actions 0 is
				// accepted too. For example, action 1 with code 0 is skipped, while action 2 with
				// code 0 proceeds, and then any expired account counts as old enough to delete.
				if (Integer.parseInt(blockCode) >= 1 || (!onExpireAction.equals("1") && Integer.parseInt(blockCode) >= 0))

				{

					Block blocco = new Block();
					blocco.setLock(LockType.TERMINATED, Integer.parseInt(blockCode));

					Paging paging = new Paging();
					paging.setPageSize(1000);

					if (onExpireAction.equals("2") && cfgH.getId() == 1) //$NON-NLS-1$

					{

						int del = 0;

						Pwdmanagement pwdman = new Pwdmanagement();
						pwdman.addCriteria("expire", date, 12); //$NON-NLS-1$
						pwdman.setPwdcfg(cfgH);

						List<?> lista = cntSQL.cmdHome.findByCriteria(pwdman, paging);

						// Index 0 of a paged result holds the Paging object, as the count read at
						// the end of the method shows, so accounts start at index 1. Only the
						// first page of 1000 rows is handled per run.
						for (int j = 1; j < lista.size(); j++)

						{
							pwdman = (Pwdmanagement) lista.get(j);

							if (isExpired(pwdman, Long.parseLong(blockCode), current_time) && pwdman.getPerson() != null)
								
							{

								writeToAccount(43, pwdman.getPerson().getCode(), "");
								// For configuration 1 the whole person is deleted, after audit
								// event 43.
								cntSQL.cmdHome.delete(pwdman.getPerson());
								del++;
							}

						}

						logger.debug("Cancellati: " + del + " utenti sul PM."); //$NON-NLS-1$
						// Each step's count is compared with result, so the method returns the
						// largest count rather than the sum.
						if (del > result) result = del;
					}

					if (onExpireAction.equals("2") && cfgH.getId() != 1) //$NON-NLS-1$

					{

						int del = 0;

						Pwdmanagement pwdman = new Pwdmanagement();
						pwdman.addCriteria("expire", date, 12); //$NON-NLS-1$
						pwdman.setPwdcfg(cfgH);

						List<?> lista = cntSQL.cmdHome.findByCriteria(pwdman, null);

						for (int j = 1; j < lista.size(); j++)

						{
							pwdman = (Pwdmanagement) lista.get(j);

							if (isExpired(pwdman, Long.parseLong(blockCode), current_time))
								
							{

								boolean unmatched = pwdman.getPerson() == null;
								// The person's entitlements that come through this configuration
								// are removed first; for an orphan the removal returns at once.
								removeEntitlementByAccountConfiguration(unmatched ? null : pwdman.getPerson(), cfgH);

								writeToAccount(50, cfgH.getName(), unmatched ? null : pwdman.getPerson().getCode());

								cntSQL.cmdHome.delete(pwdman);
								del++;
							}

						}

						logger.debug("Cancellati: " + del + " account sulla configurazione:" + cfgH.getName());
						if (del > result) result = del;
					}

					if (onExpireAction.equals("1") || onExpireAction.equals("2")) //$NON-NLS-1$ //$NON-NLS-2$
						
					{

						// After deletion, the remaining expired accounts are locked with code 9
						// instead of the configured code.
						if (onExpireAction.equals("2")) //$NON-NLS-1$
							
						{

							List<?> lista = null;
							paging = new Paging();

							paging.setPageSize(1000);

							blockCode = "9"; //$NON-NLS-1$
							blocco = new Block();

							blocco.setLock(LockType.TERMINATED, Integer.parseInt(blockCode));

						}

						int up = 0;

						Pwdmanagement pwdman = new Pwdmanagement();

						pwdman.addCriteria("expire", date, 12); //$NON-NLS-1$
						pwdman.addCriteria("attr2", "__" + blockCode + "___", 10); //$NON-NLS-1$

						pwdman.setPwdcfg(cfgH);

						List<?> lista;
						try
							
						{

							lista = cntSQL.cmdHome.findByCriteria(pwdman, paging);

						} catch (Exception ex)
						
						{

							logger.error("ERROR FIND CONFIGURATION ERROR \n" + ex.toString(), ex);
							throw new DBMSException(704);
						}

						for (int j = 1; j < lista.size(); j++)

						{

							// On configuration 1 the lock goes to every account of the person, and
							// the person's extended info is refreshed for the configuration-1
							// account.
							if (cfgH.getId() == 1)

							{

								Pwdmanagement pwdManTmp = (Pwdmanagement) lista.get(j);

								Person p = pwdManTmp.getPerson();

								if (p != null)

								{

									for (Iterator<?> iter = p.getPwdmanagements().iterator(); iter.hasNext();)
										
									{

										Pwdmanagement pwdManApp = (Pwdmanagement) iter.next();

										changeBlocco(pwdManApp, blocco);

										if (pwdManApp.getPwdcfg().getId() == 1L)

										{

											UserBean userBean = (UserBean) converter.HB2AB(pwdManApp.getPerson());
											getExtDBMgr().update(userBean, null);

										}

									}

								}

							} else

							{

								changeBlocco((Pwdmanagement) lista.get(j), blocco);

							}

						}

						// up is read from the Paging element at index 0 rather than counted in the
						// loop.
						up = ((Paging) lista.get(0)).getCount();

						logger.debug("Modificati : " + up + " utenti sulla configurazione:" + cfgH.getName()); //$NON-NLS-1$
						if (up > result) result = up;
					}

				}

			}

		}

		logger.debug("STOP "); //$NON-NLS-1$

		return result;

	}

	/**
	 * True only when the account expired at least expireDays whole days ago. Days are 24-hour
	 * periods cut down by integer division: with expireDays 3, an expiry 3.5 days ago gives 3 and
	 * counts as expired, while 2.9 days ago gives 2 and does not. A null expiry counts as now and
	 * is not expired.
	 */
	private Boolean isExpired(Pwdmanagement pwdman, Long expireDays, long current_time) throws BackendException

	{

		long expire_time = (pwdman.getExpire() != null ? pwdman.getExpire().getTime() : current_time);
		Long diff_time = (current_time - expire_time);

		if (diff_time < 0 || diff_time == 0) return false;

		if (diff_time / (3600L * 24L * 1000) < expireDays) return false;

		return true;

	}

	/**
	 * Generates a password with SintassiPwd from the configuration settings alone; no user or
	 * account data is used. A disabled PWD_CHECK_BUILD is only logged.
	 */
	@Deprecated
	public String getRandomPwd(PwdCfgBean pwdCfgB) throws BackendException


	{
		if (pwdCfgB == null)

		{
			throw new DBMSException(310);
		}

		logger.debug("START "); //$NON-NLS-1$

		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgB);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		String passwd = null;

		try
			
		{

			HashMap<String, String> pwdCfgCnt = getPwdCfgCntPM(pwdCfg);
			boolean isPwdCheckBuildSelected = stringToBoolean(pwdCfgCnt.get("PWD_CHECK_BUILD"));
			if (!isPwdCheckBuildSelected)

			{
				logger.info("Check password build disabled for account" + pwdCfg.getName() + ". Generate random geneirc passowrd");
			}

			passwd = new SintassiPwd(pwdCfgCnt, pwdCfg.getName()).generatePass();

		} catch (BackendException pme)
				
		{
			logger.error("ERROR Criteri di creazione password errati");
			throw pme;
		}

		logger.debug("STOP "); //$NON-NLS-1$
		return passwd;

	}

	/**
	 * Generates a password through the challenge service for the given user and account on the
	 * loaded configuration. A BackendException is logged and rethrown.
	 */
	public String getRandomPwd(UserBean userBean, AccountBean acctBean, PwdCfgBean pwdCfgB) throws BackendException

	{

		if (pwdCfgB == null)

		{
			throw new DBMSException(310);
		}

		logger.debug("START "); //$NON-NLS-1$

		Person p = (Person) converter.AB2HB(userBean);
		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(acctBean);

		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgB);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		String passwd = null;

		try
			
		{

			passwd = generatePassword(p, pwdMan, pwdCfg);

		} catch (BackendException pme)
				
		{
			logger.error("ERROR Criteri di creazione password errati");
			throw pme;
		}

		logger.debug("STOP "); //$NON-NLS-1$
		return passwd;

	}

	/**
	 * Creates an account for a person on a configuration with generated content. Name, surname and
	 * email are copied when ACCOUNT_CREATION_USER_ATTRIBUTES is 1. Attribute values come from each
	 * key's default value, with placeholders resolved for the person. The password is the default
	 * one or, when none is set, a generated one that skips validation. Ends in addAccount with
	 * sync password use on and the history check skipped.
	 */
	public AccountBean generateAccount(UserBean userBean, PwdCfgBean pwdCfgB) throws BackendException

	{

		// The person and the configuration are loaded, and their ids are copied to the new bean.
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);

		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgB);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		HashMap<String, String> pwdCfgCnt = getPwdCfgCntPM(pwdCfg);

		AccountBean aBean = new AccountBean();

		aBean.setPerson_id(p.getId());
		aBean.setPwdcfg_id(pwdCfg.getId());

		if (pwdCfgCnt.get("ACCOUNT_CREATION_USER_ATTRIBUTES") != null && pwdCfgCnt.get("ACCOUNT_CREATION_USER_ATTRIBUTES").equals("1"))

		{

			if (aBean.getName() == null) aBean.setName(p.getName());

			if (aBean.getSurname() == null) aBean.setSurname(p.getSurname());

			if (aBean.getEmail() == null) aBean.setEmail(p.getEmail());

		}

		PwdCfgAttrKeyBean filter = new PwdCfgAttrKeyBean();

		// Every key the configuration defines appears in the map. Keys with a default value get
		// that default with placeholders resolved; the rest get an empty list.
		Map<String, List<PwdManagementAttrValBean>> attributesAccount = findAttrValue(filter, aBean);

		Map<String, List<PwdManagementAttrValBean>> attributesToAdd = new HashMap<String, List<PwdManagementAttrValBean>>();

		for (Entry<String, List<PwdManagementAttrValBean>> entry : attributesAccount.entrySet())
			
		{

			List<PwdManagementAttrValBean> tempList = new ArrayList<PwdManagementAttrValBean>();

			for (PwdManagementAttrValBean value : entry.getValue())
				
			{

				PwdCfgAttrKey pwdCfgAttrKey = new PwdCfgAttrKey();
				pwdCfgAttrKey.setId(value.getPwdCfgAttrKey_id());
				pwdCfgAttrKey = (PwdCfgAttrKey) cntSQL.cmdHome.checkID(pwdCfgAttrKey, true);

				if (pwdCfgAttrKey.getDefaultValue() != null)
					
				{
					value.setValue(resolvePlaceholder(p.getId(), pwdCfgAttrKey.getDefaultValue(), listEI));
					tempList.add(value);
				}

			}

			attributesToAdd.put(entry.getKey(), tempList);

		}

		aBean.setAttributesToAdd(attributesToAdd);

		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(aBean);

		String newPwd = null;

		newPwd = getDefaultPassword(pwdCfg, pwdCfgCnt);

		if (newPwd == null || newPwd.trim().isEmpty())

		{

			// Generate new password from scratch
			newPwd = generatePassword(p, pwdMan, pwdCfg);

			// Set system ignore new password validation
			bypassPwdValidation = true;

		}

		// The chosen password goes into the bean. addAccount then checks it, unless
		// bypassPwdValidation was set above.
		aBean.setPassword(newPwd);

		return addAccount(aBean, true, true);

	}

	/**
	 * With a linked policy, PWD_DEFAULT comes from the policy's properties whatever
	 * PWD_CHECK_BUILD says. Without a policy it comes from the configuration, and only when
	 * PWD_CHECK_BUILD is on. Returns null when neither applies.
	 */
	private String getDefaultPassword(Pwdcfg pwdCfg, HashMap<String, String> pwdCfgCnt) throws BackendException

	{

		PwdPolicyBean pwdPolicyBean = null;
		String defaultPassword = null;

		PwdCfgBean pwdCfgBean = (PwdCfgBean) converter.HB2AB(pwdCfg);

		if (pwdCfgBean != null)
			
		{

			Long pwdsync_id = pwdCfgBean.getPwdPolicy_id();

			if (pwdsync_id != null && pwdsync_id > 0L)
				
			{
				pwdPolicyBean = getPwdPolicyBean(pwdsync_id);
			}

		}

		if (pwdPolicyBean != null)
			
		{

			HashMap<String, String> mapOfPwdSyncCfg = getPwdPolicyProperties(pwdPolicyBean);

			defaultPassword = mapOfPwdSyncCfg.get("PWD_DEFAULT");

		} else

		{

			boolean account_checkPwd = stringToBoolean(pwdCfgCnt.get("PWD_CHECK_BUILD"));

			if (account_checkPwd)

			{

				defaultPassword = pwdCfgCnt.get("PWD_DEFAULT");

			}

		}

		return defaultPassword;

	}

	/**
	 * Loads the account and deletes it through deleteAccountBackend; a bean that matches no row
	 * does nothing.
	 */
	public void deleteAccount(AccountBean accountBean) throws BackendException


	{

		logger.debug("START "); //$NON-NLS-1$

		if (accountBean == null)

		{
			logger.debug("STOP "); //$NON-NLS-1$
			return;
		}

		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);
		pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, false);

		deleteAccountBackend(pwdMan);

		logger.debug("STOP "); //$NON-NLS-1$

	}

	/**
	 * Same as deleteAccount, then optionally refreshes the person's SOD state through
	 * PersonRemediationDAO.
	 */
	public void deleteAccountAndRefreshSOD(AccountBean accountBean, boolean refreshUserSOD) throws BackendException


	{

		logger.debug("START "); //$NON-NLS-1$

		if (accountBean == null)

		{
			logger.debug("STOP "); //$NON-NLS-1$
			return;
		}

		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);
		pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, false);

		deleteAccountBackend(pwdMan);
		// SOD

		if (refreshUserSOD)

		{

			PersonRemediationDAO pDao = new PersonRemediationDAO(logger);
			pDao.setDAO(this);

			// The refresh uses the person of the deleted entity, as held in memory after the
			// delete.
			pDao.internalRefreshSODState(pwdMan.getPerson());

		}

		logger.debug("STOP "); //$NON-NLS-1$

	}

	/**
	 * Refuses configuration-1 accounts with 322. When the account is the person's only default on
	 * its configuration, another account of the same person and configuration is made default: the
	 * first by id under an isDefault criterion. Then the entitlements assigned through this
	 * account are removed. Audit event 50 is written with the person's code, or the account code
	 * for an orphan, and the row is deleted.
	 */
	private void deleteAccountBackend(Pwdmanagement pwdMan) throws BackendException

	{

		if (pwdMan.getKey() == null) return;

		// If account is master throw an exception
		if (pwdMan.getPwdcfg().getId() == 1)

		{
			throw new DBMSException(322);
		}

		if (pwdMan.getIsDefault() == 1)

		{

			Pwdmanagement tmpPwdMng = new Pwdmanagement();
			tmpPwdMng.setIsDefault(1L);
			tmpPwdMng.setPwdcfg(pwdMan.getPwdcfg());
			tmpPwdMng.setPerson(pwdMan.getPerson());

			@SuppressWarnings("unchecked")
			List<Pwdmanagement> blDefaults = cntSQL.cmdHome.findByCriteria(tmpPwdMng);

			// Another account is promoted only when this one is the sole default; additional
			// defaults already present are left as they are.
			if (blDefaults.size() == 1 && blDefaults.get(0).getId() == pwdMan.getId())

			{

				tmpPwdMng.setIsDefault(null);
				tmpPwdMng.addOrder("id", 0); //$NON-NLS-1$
				tmpPwdMng.addCriteria("isDefault", 1L, 9); //$NON-NLS-1$
				blDefaults = cntSQL.cmdHome.findByCriteria(tmpPwdMng);
				if (blDefaults != null && !blDefaults.isEmpty() && blDefaults.get(0) != null)

				{
					blDefaults.get(0).setIsDefault(1L);
					cntSQL.cmdHome.saveORupdate(blDefaults.get(0));
				}

			}

		}

		// Assignments through this account are removed before the row is deleted, so the audit and
		// the services clean-up still refer to an existing account.
		removeEntitlementByAccount(pwdMan.getPerson(), pwdMan);

		if (pwdMan.getPerson() != null)

		{

			writeToAccount(50, pwdMan.getPwdcfg().getName(), pwdMan.getPerson().getCode());

		} else

		{

			writeToAccount(50, pwdMan.getPwdcfg().getName(), pwdMan.getCode());

		}

		cntSQL.cmdHome.delete(pwdMan);

	}

	/**
	 * Called after an account lost its link or default flag. When the person now has no default on
	 * the configuration, the first account by id found under an isDefault criterion is promoted
	 * and saved.
	 */
	private void keepDefaultAccountIntegrity(Pwdmanagement pwdMan) throws BackendException


	{

		Pwdmanagement tmpPwdMng = new Pwdmanagement();

		tmpPwdMng.setIsDefault(1L);
		tmpPwdMng.setPwdcfg(pwdMan.getPwdcfg());
		tmpPwdMng.setPerson(pwdMan.getPerson());

		@SuppressWarnings("unchecked")
		List<Pwdmanagement> blDefaults = cntSQL.cmdHome.findByCriteria(tmpPwdMng);

		// No default account left for the same pwdcfg: promote the first other one
		if (blDefaults.size() == 0)

		{

			tmpPwdMng.setIsDefault(null);
			tmpPwdMng.addOrder("id", 0); //$NON-NLS-1$
			tmpPwdMng.addCriteria("isDefault", 1L, 9); //$NON-NLS-1$
			blDefaults = cntSQL.cmdHome.findByCriteria(tmpPwdMng);
			if (blDefaults != null && !blDefaults.isEmpty() && blDefaults.get(0) != null)

			{
				blDefaults.get(0).setIsDefault(1L);
				cntSQL.cmdHome.saveORupdate(blDefaults.get(0));
			}

		}

	}

	/**
	 * Keeps one default per person and configuration. A null or 0 flag becomes 1 only when no
	 * default exists yet. A flag of 1 demotes and saves every other default. For example, a person
	 * with default A who adds B with null gets B set to 0; adding C with 1 turns A to 0. Accounts
	 * without a person or configuration are left alone. The given entity itself is not saved.
	 */
	private void manageDefaultAccount(Pwdmanagement pwdMan) throws BackendException


	{

		if (pwdMan == null || pwdMan.getPerson() == null || pwdMan.getPwdcfg() == null) return;

		Pwdmanagement tmpPwdMng = new Pwdmanagement();
		tmpPwdMng.setIsDefault(1L);
		tmpPwdMng.setPwdcfg(pwdMan.getPwdcfg());
		tmpPwdMng.setPerson(pwdMan.getPerson());

		@SuppressWarnings("unchecked")
		List<Pwdmanagement> blDefaults = cntSQL.cmdHome.findByCriteria(tmpPwdMng);

		if (pwdMan.getIsDefault() == null || pwdMan.getIsDefault() == 0)

		{

			// if list is empty add new account as default
			if (blDefaults.isEmpty())

			{

				pwdMan.setIsDefault(1L);

			} else

			{

				pwdMan.setIsDefault(0L);
			}

		} else if (pwdMan.getIsDefault() == 1)
		
		{

			for (Pwdmanagement oldPwdMan : blDefaults)

			{

				if (oldPwdMan.getId() == pwdMan.getId()) continue;

				oldPwdMan.setIsDefault(0L);
				cntSQL.cmdHome.saveORupdate(oldPwdMan);

			}

		}

	}

	/**
	 * Removes every assignment of the person to entitlements that reach applications of this
	 * configuration's targets, whatever account they went through, then removes the person's
	 * services. The first query returns applications; if any of them belongs to another
	 * configuration, the method fails with 322 before anything is deleted. Returns the
	 * entitlements found, or null for a null person.
	 */
	private List<Entitlement> removeEntitlementByAccountConfiguration(Person p, Pwdcfg pwdCfg) throws BackendException

	{

		if (p == null)
			
		{
			return null;
		}

		Target t = new Target();
		t.setPwdcfg(pwdCfg);

		Application app = new Application();
		app.setTarget(t);

		Employment e = new Employment();
		e.setPerson(p);

		Entitlement ent = new Entitlement();
		ent.addCriteria("employments", e, 4); //$NON-NLS-1$

		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setParent(ent);
		efh.setChildApplication(app);
		efh.addCriteria("childApplication", null, 5); //$NON-NLS-1$
		efh.setObjReturn("childApplication"); //$NON-NLS-1$

		List<Application> appList = cntSQL.cmdHome.findByCriteria(efh);

		for (Application application : appList)

		{

			Pwdcfg pwdcfgTmp = application.getTarget().getPwdcfg();

			if (pwdcfgTmp.getId() != pwdCfg.getId())

			{

				throw new DBMSException(322);

			}

		}

		efh = new EntitlementFlatHier();
		efh.setParent(ent);
		efh.setChildApplication(app);
		efh.setObjReturn("parent"); //$NON-NLS-1$

		List<Entitlement> entitlements = cntSQL.cmdHome.findByCriteria(efh);

		for (Entitlement ent1 : entitlements)

		{

			Employment emp = new Employment();
			emp.setPerson(p);
			emp.setEntitlement(ent1);

			List<Employment> employments = cntSQL.cmdHome.findByCriteria(emp);

			for (Employment employment : employments)

			{

				cntSQL.cmdHome.delete(employment);

			}

		}

		PersonJRDAO pJrDao = new PersonJRDAO(logger);
		pJrDao.setDAO(this);
		pJrDao.removePersonServices(p);

		return entitlements;

	}

	/**
	 * Works like removeEntitlementByAccountConfiguration but deletes only the person's assignments
	 * linked to this account. For each deleted assignment it records the accounts linked to it and
	 * adds the entitlement to the result, once per assignment. It also sends an
	 * INTERNAL_REMOVEUSERROLE event and writes audit event 21. Finally the person's services are
	 * removed for each recorded account id.
	 */
	private List<Entitlement> removeEntitlementByAccount(Person p, Pwdmanagement pwdManagement) throws BackendException


	{

		if (p == null)

		{
			return null;
		}

		Target t = new Target();
		t.setPwdcfg(pwdManagement.getPwdcfg());

		Application app = new Application();
		app.setTarget(t);

		Employment e = new Employment();
		e.setPerson(p);

		Entitlement ent = new Entitlement();
		ent.addCriteria("employments", e, 4); //$NON-NLS-1$

		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setParent(ent);
		efh.setChildApplication(app);
		efh.addCriteria("childApplication", null, 5); //$NON-NLS-1$
		efh.setObjReturn("childApplication"); //$NON-NLS-1$

		List<Application> appList = cntSQL.cmdHome.findByCriteria(efh);

		for (Application application : appList)

		{

			Pwdcfg pwdcfgTmp = application.getTarget().getPwdcfg();

			if (pwdcfgTmp.getId() != pwdManagement.getPwdcfg().getId())

			{

				throw new DBMSException(322);

			}

		}

		efh = new EntitlementFlatHier();
		efh.setParent(ent);
		efh.setChildApplication(app);
		efh.setObjReturn("parent"); //$NON-NLS-1$

		List<Entitlement> entitlements = cntSQL.cmdHome.findByCriteria(efh);

		Set<Long> relatedPwdmanagementIds = new HashSet<Long>();
		// Save the entitlements removed.
		List<Entitlement> removedEntitlements = new ArrayList<Entitlement>();

		for (Entitlement ent1 : entitlements)

		{

			Employment emp = new Employment();
			emp.setPerson(p);
			emp.setEntitlement(ent1);

			// add criteria for find employment
			EmploymentPwdmanagement ep = new EmploymentPwdmanagement();
			ep.setEmployment(emp);
			ep.setPwdmanagement(pwdManagement);
			ep.setObjReturn("employment"); //$NON-NLS-1$

			List<Employment> employments = cntSQL.cmdHome.findByCriteria(ep);

			UserBean user = new UserBean();
			user.setId(p.getId());
			user.setName(p.getName());
			user.setSurname(p.getSurname());
			user.setCode(p.getCode());

			if (employments != null)

			{

				for (Employment employment : employments)

				{

					// add criteria for find the pwdmanagement associated with the employment
					ep.setEmployment(employment);
					ep.setPwdmanagement(null);
					ep.setObjReturn("pwdmanagement"); //$NON-NLS-1$

					// find the set of pwdmanagement associated with the employment
					List<Pwdmanagement> pwdmanag = cntSQL.cmdHome.findByCriteria(ep);

					if (pwdmanag != null)

					{

						for (Pwdmanagement currPwdm : pwdmanag)

						{

							relatedPwdmanagementIds.add(currPwdm.getId());

						}

					}

					cntSQL.cmdHome.delete(employment);

					// Add the entitlement to the returning list
					removedEntitlements.add(ent1);

					Entitlement entToAudit = employment.getEntitlement();
					EntitlementBean eAuditBean = new EntitlementBean();
					eAuditBean.setId(entToAudit.getId());
					eAuditBean.setName(entToAudit.getName());

					notifyInternalEvent(p, entToAudit, LiveEvents.INTERNAL_REMOVEUSERROLE);
					writeToAccount(21, entToAudit.getName(), p.getCode());
				}

			}

		}

		PersonJRDAO pJrDao = new PersonJRDAO(logger);
		pJrDao.setDAO(this);

		for (Long pwdmId : relatedPwdmanagementIds)

		{

			Pwdmanagement pdwm = new Pwdmanagement();

			pdwm.setId(pwdmId);

			pJrDao.removePersonServices(p, pdwm);

		}

		return removedEntitlements;

	}

	/**
	 * Links an account to the given user. An account already MATCHED is first unmatched, which
	 * removes its entitlements. For any other account, the target events for the same code and
	 * configuration found in state 2 are set back to state 0 with an empty trace. The account then
	 * becomes MATCHED, takes the master lockout, gets the sync password when configured and has
	 * its default flag settled. The removed entitlements are given back to the new user and
	 * returned.
	 */
	public BeanList<EntitlementBean> findMatchAccount(UserBean uBean, AccountBean accountBean, boolean riexecuteTargetEvent) throws BackendException


	{

		logger.debug("START "); //$NON-NLS-1$

		BeanList<EntitlementBean> removedEntitlements = new BeanList<EntitlementBean>();

		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);
		pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, true);

		// Find matched account from state information

		AccountType accountType = AccountType.get(accountBean.getState());

		// The branch is picked from the state in the bean, not from the stored row.
		switch (accountType)

		{

			case MATCHED:

				removedEntitlements = this.findUnMatchAccount(accountBean);

				break;

			default:

				EventTargetBean eventTargetBean = new EventTargetBean();

				eventTargetBean.setCode(accountBean.getCode());

				eventTargetBean.setPwdcfg_name(accountBean.getPwdcfg_name());
				eventTargetBean.setPwdcfg_id(accountBean.getPwdcfg_id());
				eventTargetBean.setState(2L);

				IEventTargetDirect direct = (IEventTargetDirect) DirectFactory.getDirectInterface("emanager.EventTargetEJB");

				Integer eventType = 0;

				// All matching events are fetched in one page.
				BeanList<EventTargetBean> events = direct.find(eventTargetBean, eventType, new Paging(Integer.MAX_VALUE), this);

				for (EventTargetBean eventTargets : events)

				{

					eventTargets.setState(0L);
					eventTargets.setTrace("");
					direct.update(eventTargets, this);

				}

				break;

		}

		if (pwdMan.getPerson() != null)

		{

		}

		Person p = (Person) converter.AB2HB(uBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		// The user is loaded from the bean; the account's state and person are set before lockout
		// merging and password sync.
		pwdMan.setState(AccountType.MATCHED.getValue());
		pwdMan.setPerson(p);

		mergeAccountLockout(pwdMan, p, accountBean.getBlock());

		cntSQL.cmdHome.getSession().flush();

		checkSyncPassword(pwdMan.getPwdcfg(), p, pwdMan);

		// The default flag requested in the bean is applied and then settled by
		// manageDefaultAccount.
		pwdMan.setIsDefault(accountBean.getIsDefault());
		manageDefaultAccount(pwdMan);

		// Each returned entitlement missing from the user's organisational unit is added to that
		// unit with visibilityViolation 1. Then all of them are assigned to the user with
		// PersonJRDAO.addEntitlement.
		if (!removedEntitlements.isEmpty())

		{

			// Add UM Role to OU
			OrgUnitJRDAO ouDao = new OrgUnitJRDAO(logger);
			ouDao.setDAO(this);

			for (EntitlementBean entitlementBean : removedEntitlements)

			{

				OrgUnitBean ouBean = OrgUnitBean.class.cast(converter.HB2AB(p.getOrganizationalUnit()));

				BeanList<EntitlementBean> entitlements = ouDao.findEntitlement(entitlementBean, null, ouBean, false, new Paging(1), "1");

				if (entitlements.isEmpty())

				{

					// set the new flag
					entitlementBean.setVisibilityViolation(1L);

					BeanList<EntitlementBean> entitlementBL = new BeanList<EntitlementBean>();
					entitlementBL.add(entitlementBean);

					ouDao.addRole(entitlementBL, ouBean, false, "1");
				}

			}

			PersonJRDAO dao = new PersonJRDAO(logger);
			dao.setDAO(this);

			dao.addEntitlement(removedEntitlements, uBean, null, false, "1");
		}

		return removedEntitlements;

	}

	/**
	 * Turns an account into an orphan: clears the person and default flag and sets ORPHANS. For a
	 * linked account it flushes, removes the entitlements assigned through the account for the
	 * former person, and, if the account was the default, promotes another account of that person
	 * and configuration. Returns the removed entitlements as beans, or an empty list when there
	 * was no person. No saveORupdate is called here.
	 */
	public BeanList<EntitlementBean> findUnMatchAccount(AccountBean accountBean) throws BackendException


	{

		logger.debug("START "); //$NON-NLS-1$

		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);
		pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, true);

		// keep the original link to restore the default account integrity
		Pwdmanagement tmpPwdMan = new Pwdmanagement();
		tmpPwdMan.setPwdcfg(pwdMan.getPwdcfg());
		tmpPwdMan.setPerson(pwdMan.getPerson());
		tmpPwdMan.setIsDefault(pwdMan.getIsDefault());

		if (pwdMan.getPerson() == null)

		{

			pwdMan.setState(AccountType.ORPHANS.getValue());
			pwdMan.setIsDefault(0L);
			logger.debug("STOP "); //$NON-NLS-1$
			return new BeanList();
		} else
				
		{

			Person p = pwdMan.getPerson();
			pwdMan.setIsDefault(0L);
			pwdMan.setPerson(null);
			pwdMan.setState(AccountType.ORPHANS.getValue());

			// Flushing stores the cleared link before removeEntitlementByAccount queries the
			// former person's assignments.
			cntSQL.cmdHome.getSession().flush();

			List<Entitlement> entRemoved = removeEntitlementByAccount(p, pwdMan);

			if (tmpPwdMan.getIsDefault() != null && tmpPwdMan.getIsDefault().equals(new Long(1)))

			{

				keepDefaultAccountIntegrity(tmpPwdMan);

			}

			BeanList<EntitlementBean> entitlementBeans = (BeanList<EntitlementBean>) translateEntity(entRemoved);

			logger.debug("STOP "); //$NON-NLS-1$

			return entitlementBeans;

		}

	}

	/**
	 * Builds a code from a policy of parts joined with +, each trimmed. Ideas adds the person's
	 * code; Random plus one character and a digit count adds a random number below ten to that
	 * power. A quoted part adds its text without the first and last characters; any other part
	 * adds the person's attribute of that name. An empty policy means Ideas. Example: Ideas + "_"
	 * + Random_3 for code U001 gives U001_ followed by a number from 0 to 999.
	 */
	private String buildUserId(Person person, String policy) throws BackendException

	{

		if (policy == null || policy.equals("")) //$NON-NLS-1$

		{
			policy = "Ideas"; //$NON-NLS-1$
		}

		String resUserId = ""; //$NON-NLS-1$
		String[] strings = policy.split("\\+"); //$NON-NLS-1$

		for (String string : strings)

		{

			string = string.trim();

			if ("Ideas".equalsIgnoreCase(string)) //$NON-NLS-1$

			{

				resUserId = resUserId + person.getCode();

			} else if (string.toUpperCase().startsWith("Random".toUpperCase())) //$NON-NLS-1$

			{

				Integer nDigit = Integer.parseInt(string.substring(7));
				long l = (long) Math.floor(Math.random() * Math.pow(10, nDigit));
				resUserId = resUserId + l + ""; //$NON-NLS-1$

			} else if (string.length() > 2 && string.startsWith("\"")) //$NON-NLS-1$

			{

				resUserId = resUserId + string.substring(1, string.length() - 1);

			} else

			{

				resUserId = resUserId + person.getAttribute(string) + ""; //$NON-NLS-1$

			}

		}

		return resUserId;

	}

	/**
	 * Loads the account and lists its entitlement assignments; code_scope must be numeric, since
	 * it is parsed with Long.valueOf.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, ApplicationBean appBean, AccountBean accountBean, Paging paging, String code_scope) throws BackendException

	{

		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);
		pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, true);

		return findEntitlementBackend(entBean, appBean, pwdMan, paging, code_scope);

	}

	/**
	 * Lists the account person's entitlement assignments that reach applications of the account's
	 * configuration, and, for a stored account, only those linked to it. The query returns
	 * assignment ids for the requested page, which are then loaded one by one. Each is turned into
	 * a bean with dates, accounts per configuration, the represented person for indirect
	 * assignments and incompatibility flags. A person without an organisational unit fails with
	 * OU_NOT_FOUND.
	 */
	private BeanList<EntitlementBean> findEntitlementBackend(EntitlementBean entBean, ApplicationBean appBean, Pwdmanagement pwdMan, Paging paging, String code_scope) throws BackendException


	{

		Person person = pwdMan.getPerson();

		if (person.getOrganizationalUnit() == null)
			throw new DBMSException(ErrorTable.OU_NOT_FOUND);
		long ouId = person.getOrganizationalUnit().getId();

		isOUVisible(ouId, Long.valueOf(code_scope));

		Employment e = new Employment();
		e.setPerson(person);

		// Last-modification filters are moved from the entitlement bean to the assignment, so they
		// filter assignments, not entitlements.
		if (entBean.getLastModTime() != null)

		{

			e.setLastModTime(entBean.getLastModTime());
			entBean.setLastModTime(null);

		}

		if (entBean.getLastModUser() != null)

		{

			e.setLastModUser(entBean.getLastModUser());
			entBean.setLastModUser(null);

		}

		// isDirect true or false adds a criterion on the assignment's parent with operator 6 or 5;
		// null adds no such filter.
		if (entBean.isDirect() != null)

		{

			if (entBean.isDirect())

			{

				e.addCriteria("parent", null, 6); //$NON-NLS-1$

			} else

			{

				e.addCriteria("parent", null, 5); //$NON-NLS-1$

			}

		}

		// getFilter builds the entitlement criteria from the bean. With an application bean, the
		// entitlement's own application filter is cleared and the application criteria come from
		// that bean.
		Entitlement ent = getFilter(entBean);
		Application application = new Application();

		if (appBean != null)

		{

			if (ent == null)
				
			{
				ent = new Entitlement();
			}

			ent.setApplication(null);

			application = (Application) converter.AB2HB(appBean);

		}

		if (pwdMan.getId() > 0)

		{

			EmploymentPwdmanagement empPwdm = new EmploymentPwdmanagement();
			empPwdm.setPwdmanagement(pwdMan);
			e.addCriteria("employmentPwdmanagements", empPwdm, 4); //$NON-NLS-1$

		}

		Pwdcfg pwdCfg = pwdMan.getPwdcfg();

		Target t = new Target();
		t.setPwdcfg(pwdCfg);

		application.setTarget(t);

		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setChildApplication(application);

		ent.addCriteria("entitlementParentFlatHier", efh, 4); //$NON-NLS-1$

		e.setEntitlement(ent);
		e.setObjReturn("id"); //$NON-NLS-1$

		List<?> listTmp = cntSQL.cmdHome.findByCriteria(e, paging);

		// Index 0 of the result is the Paging. It is removed here and put at the head of the new
		// list, which is how it ends up on the BeanList.
		paging = (Paging) listTmp.remove(0);

		List result = new ArrayList();

		result.add(paging);

		for (int i = 0; i < listTmp.size(); i++)

		{

			Employment empTmp = new Employment();
			empTmp.setId((Long) listTmp.get(i));

			// Each id from the page is loaded as a full assignment.
			empTmp = (Employment) cntSQL.cmdHome.checkID(empTmp, true);

			result.add(empTmp);

		}

		BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();

		bl.setPaging((Paging) result.remove(0));

		for (Employment emp : (List<Employment>) result)

		{

			Entitlement entTmp = emp.getEntitlement();
			EntitlementBean entBeanTmp = (EntitlementBean) translateEntity(entTmp);

			entBeanTmp.setEmploymentId(emp.getId());

			entBeanTmp.setGroup_id(emp.getJobUnit().getGroup().getId());
			entBeanTmp.setHierarchy_id(emp.getJobUnit().getGroup().getHierarchy().getId());

			if (emp.getStartDate() != null)

			{

				entBeanTmp.setStartdate(emp.getStartDate());

			}

			if (emp.getEndDate() != null)

			{

				entBeanTmp.setEnddate(emp.getEndDate());

			}

			if (emp.getLastCertTime() != null)

			{

				entBeanTmp.setLastCertTime(emp.getLastCertTime());

			}

			// accountMap maps configuration name to account code; with two accounts on one
			// configuration, only the last one met is kept.
			Set<EmploymentPwdmanagement> empPwdSet = emp.getEmploymentPwdmanagements();

			if (empPwdSet != null && !empPwdSet.isEmpty())

			{

				Map<String, String> accountMap = new HashMap<String, String>();

				for (EmploymentPwdmanagement currentEP : empPwdSet)

				{

					Pwdmanagement pwdManagement = currentEP.getPwdmanagement();
					accountMap.put(pwdManagement.getPwdcfg().getName(), pwdManagement.getCode());

				}

				entBeanTmp.setAccountMap(accountMap);

			}

			entBeanTmp.setVisibilityViolation(emp.getVisibilityViolation());

			// Enabled is 1 exactly when the assignment state is 0.
			entBeanTmp.setEnabled(emp.getState() != null && emp.getState().equals(Long.valueOf(0L)) ? 1L : 0L);
			entBeanTmp.setLastModUser(emp.getLastModUser());
			entBeanTmp.setLastModTime(emp.getLastModTime());
			entBeanTmp.setCreationDate(emp.getCreationDate());
			entBeanTmp.setCreationUser(emp.getCreationUser());
			entBeanTmp.setAttr4(emp.getCodOperation());
			entBeanTmp.setDirect(true);

			// An assignment with a parent is indirect, and the represented person comes from the
			// parent assignment.
			if (emp.getParent() != null)

			{

				entBeanTmp.setDirect(false);

				Person rep = emp.getParent().getPerson();
				entBeanTmp.setRepresented_id(rep.getId());
				entBeanTmp.setRepresented_code(rep.getCode());
				entBeanTmp.setRepresented_name(rep.getName());
				entBeanTmp.setRepresented_surname(rep.getSurname());

			}

			String dbUser = cntSQL.dbUser;

			// The environment from getRpdEnv for the realm selects which incompatibility row is
			// read.
			Environment environment = RealmSetting.getRpdEnv(dbUser);
			EntitlementIncomp entIncomp = new EntitlementIncomp();
			entIncomp.setEntitlement(entTmp);
			entIncomp.setEnvironment(environment);

			entIncomp = (EntitlementIncomp) cntSQL.cmdHome.checkID(entIncomp, false);

			if (entIncomp.getKey() != null)

			{

				// Each incompatibility flag is true when its count is above 1; when no row is
				// found, the flags are not set.
				entBeanTmp.setIncompHigh(entIncomp.getHigh().intValue() > 1);
				entBeanTmp.setIncompMedium(entIncomp.getMedium().intValue() > 1);
				entBeanTmp.setIncompLow(entIncomp.getLow().intValue() > 1);

			}

			bl.add(entBeanTmp);
		}

		logger.debug("STOP "); //$NON-NLS-1$
		return bl;

	}

	/**
	 * Lists, with paging, the applications of the account's configuration that are reached by
	 * entitlements assigned to the account's person. The result is not limited to assignments made
	 * through this account.
	 */
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, AccountBean accountBean, Paging paging, String code_scope) throws BackendException

	{

		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);
		pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, true);

		Person person = pwdMan.getPerson();

		if (person.getOrganizationalUnit() == null)
			throw new DBMSException(ErrorTable.OU_NOT_FOUND);
		long ouId = person.getOrganizationalUnit().getId();
		isOUVisible(ouId, Long.valueOf(code_scope));

		Entitlement ent = new Entitlement();
		Application application = new Application();

		if (appBean != null)

		{

			ent.setApplication(null);

			application = (Application) converter.AB2HB(appBean);
		}

		Pwdcfg pwdCfg = pwdMan.getPwdcfg();

		Target t = new Target();
		t.setPwdcfg(pwdCfg);

		application.setTarget(t);

		Employment e = new Employment();
		e.setPerson(person);

		ent.addCriteria("employments", e, 4); //$NON-NLS-1$

		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setParent(ent);
		efh.setChildApplication(application);
		efh.addCriteria("childApplication", null, 5); //$NON-NLS-1$
		efh.setObjReturn("childApplication"); //$NON-NLS-1$

		List<?> hList = cntSQL.cmdHome.findByCriteria(efh, paging);

		BeanList<ApplicationBean> bl = (BeanList<ApplicationBean>) converter.list2BeanList(hList);

		logger.debug("STOP "); //$NON-NLS-1$
		return bl;

	}

	/**
	 * Returns the violations SintassiPwd finds for the candidate, using the configuration and the
	 * loaded person; both beans must be non-null.
	 */
	@Deprecated
	public List<Integer> validatePasswordSyntax(PwdCfgBean pwdCfgBean, UserBean userBean, String candidatePwd) throws BackendException


	{

		DBMSException.checkForNotNull(pwdCfgBean, "pwdCfgBean"); //$NON-NLS-1$
		DBMSException.checkForNotNull(userBean, "userBean"); //$NON-NLS-1$

		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		List<Integer> errors = new ArrayList<Integer>();

		HashMap<String, String> hM = getPwdCfgCntPM(pwdCfg);

		logger.debug("START "); //$NON-NLS-1$

		SintassiPwd sP = new SintassiPwd(hM, pwdCfg.getName());
		sP.setDAO(this);

		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);

		errors = sP.getPasswordViolations(p, candidatePwd, pwdCfg);

		return errors;

	}

	/**
	 * Returns violation codes from the challenge service. The account is only converted, not
	 * loaded, so an unsaved account can be checked.
	 */
	public List<Integer> validatePasswordSyntax(UserBean userBean, AccountBean acctBean, PwdCfgBean pwdCfgBean, String candidatePwd) throws BackendException


	{

		DBMSException.checkForNotNull(pwdCfgBean, "pwdCfgBean"); //$NON-NLS-1$
		DBMSException.checkForNotNull(userBean, "userBean"); //$NON-NLS-1$
		DBMSException.checkForNotNull(acctBean, "acctBean"); //$NON-NLS-1$

		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);

		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(acctBean);

		return getPasswordViolations(p, pwdMan, pwdCfg, candidatePwd);

	}

	/**
	 * Builds the change log entry by comparing the account with the stored row when modifying, or
	 * with an empty entity otherwise. The fixed fields are code, expiry, names, email, display
	 * name, DN, default flag and type. It then adds remote entries for pending attribute changes.
	 * When modifying an account whose configuration has isILC false, it also writes those
	 * attribute changes to the database, so calling it has side effects. isChange tells whether
	 * anything differs.
	 */
	private ChangeLogBean createChangeLog(Pwdmanagement account, boolean isModify) throws BackendException


	{

		ChangeLogBean.AccountAttributes changeLogAttributesAccount = new ChangeLogBean.AccountAttributes();

		Pwdmanagement oldInternalValues = null;

		if (isModify)
			
		{
			oldInternalValues = (Pwdmanagement) cntSQL.cmdHome.checkID(account, false);
		} else

		{
			oldInternalValues = new Pwdmanagement();
		}

		Pwdmanagement newInternalValues = account;

		boolean isChange = false;

		// Verify if there are account changes
		if (isChanged(oldInternalValues.getCode(), newInternalValues.getCode()))
			
		{
			isChange = true;
		}

		// Each fixed field is added to the log whether or not it changed; isChange records whether
		// any comparison found a difference.
		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.CODE.getName(), oldInternalValues.getCode(), newInternalValues.getCode());

		if (isChanged(oldInternalValues.getExpire(), newInternalValues.getExpire()))
			
		{
			isChange = true;
		}

		// Expiry is logged as epoch milliseconds in string form.
		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.EXPIRE.getName(), oldInternalValues.getExpire() != null ? String.valueOf(oldInternalValues.getExpire().getTime()) : null, newInternalValues.getExpire() != null ? String.valueOf(newInternalValues.getExpire().getTime()) : null);

		if (isChanged(oldInternalValues.getName(), newInternalValues.getName()))
			
		{
			isChange = true;
		}

		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.NAME.getName(), oldInternalValues.getName(), newInternalValues.getName());

		if (isChanged(oldInternalValues.getSurname(), newInternalValues.getSurname()))
			
		{
			isChange = true;
		}

		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.SURNAME.getName(), oldInternalValues.getSurname(), newInternalValues.getSurname());

		if (isChanged(oldInternalValues.getEmail(), newInternalValues.getEmail()))
			
		{
			isChange = true;
		}

		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.EMAIL.getName(), oldInternalValues.getEmail(), newInternalValues.getEmail());

		if (isChanged(oldInternalValues.getDisplayName(), newInternalValues.getDisplayName()))
			
		{
			isChange = true;
		}

		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.DISPLAY_NAME.getName(), oldInternalValues.getDisplayName(), newInternalValues.getDisplayName());

		if (isChanged(oldInternalValues.getDn(), newInternalValues.getDn()))
			
		{
			isChange = true;
		}

		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.DN.getName(), oldInternalValues.getDn(), newInternalValues.getDn());

		String oldIsDefaultString = oldInternalValues.getIsDefault() != null ? oldInternalValues.getIsDefault().toString() : null;
		String newIsDefaultString = newInternalValues.getIsDefault() != null ? newInternalValues.getIsDefault().toString() : null;

		if (isChanged(oldIsDefaultString, newIsDefaultString))
			
		{
			isChange = true;
		}

		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.IS_DEFAULT.getName(), oldIsDefaultString, newIsDefaultString);

		String oldAccountType = oldInternalValues.getPwdmanagementType() != null ? oldInternalValues.getPwdmanagementType().getName() : null;
		String newAccountType = newInternalValues.getPwdmanagementType() != null ? newInternalValues.getPwdmanagementType().getName() : null;

		if (isChanged(oldAccountType, newAccountType))
			
		{
			isChange = true;
		}

		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.ACCOUNT_TYPE_NAME.getName(), oldAccountType, newAccountType);

		Map<String, List<PwdManagementAttrVal>> attributesToAdd = account.getAttributesToAdd();
		Map<String, List<PwdManagementAttrVal>> attributesToRemove = account.getAttributesToRemove();

		Map<String, List<PwdManagementAttrValBean>> mapAllAttributes = null;

		if (isModify)
			
		{

			AccountBean accountBean = (AccountBean) converter.HB2AB(account);
			mapAllAttributes = findAttrValue(null, accountBean);

		}

		boolean isILC = isILC(account.getPwdcfg());

		// add a descriptor containing the information about the attributes
		String prefix = AccountAttributeType.REMOTE.getName();

		// Remove attributes
		if (attributesToRemove != null)

		{

			for (Entry<String, List<PwdManagementAttrVal>> entry : attributesToRemove.entrySet())
				
			{

				// check the type of the attribute
				PwdCfgAttrKey filter = new PwdCfgAttrKey();

				filter.setPwdCfg(account.getPwdcfg());

				filter.setName((entry.getKey()));

				PwdCfgAttrKey pwdCfgAttrKey = (PwdCfgAttrKey) cntSQL.cmdHome.checkID(filter, true);

				// Removals are logged and deleted only for multi-value keys, meaning attr2 is set
				// and not 0. For single-value keys, a removal appears instead as the old value of
				// the matching addition below.
				if (pwdCfgAttrKey.getAttr2() != null && !pwdCfgAttrKey.getAttr2().equals("0")) //$NON-NLS-1$

				{

					List<PwdManagementAttrVal> attrsToRemove = entry.getValue();

					for (PwdManagementAttrVal attrToRemove : attrsToRemove)

					{

						isChange = true;

						// add an entry in the changeLogAttributesAccount with prefix = remote
						changeLogAttributesAccount.addAttribute(AccountAttributeType.REMOTE, prefix + entry.getKey(), attrToRemove.getValue(), null);

						if (!isILC && isModify)

						{

							if (attrToRemove.getPwdCfgAttrKey() == null || attrToRemove.getPwdCfgAttrKey().getId() <= 0)

							{

								attrToRemove.setPwdCfgAttrKey(pwdCfgAttrKey);

							}

							if (attrToRemove.getPwdManagement() == null || attrToRemove.getPwdManagement().getId() <= 0)

							{

								attrToRemove.setPwdManagement(account);

							}

							cntSQL.cmdHome.deleteByCriteria(attrToRemove);

						}

					}

				}

			}

		}

		// Add attributes
		if (attributesToAdd != null)

		{

			for (Entry<String, List<PwdManagementAttrVal>> entry : attributesToAdd.entrySet())
				
			{

				// look for the type of the attribute
				PwdCfgAttrKey filter = new PwdCfgAttrKey();

				filter.setPwdCfg(account.getPwdcfg());

				filter.setName((entry.getKey()));

				PwdCfgAttrKey pwdCfgAttrKey = (PwdCfgAttrKey) cntSQL.cmdHome.checkID(filter, true);

				List<PwdManagementAttrVal> attrsToAdd = entry.getValue();

				// attr2 null or "0" means single value
				boolean isSingleValue = pwdCfgAttrKey.getAttr2() == null || pwdCfgAttrKey.getAttr2().equals("0");

				for (PwdManagementAttrVal attrToAdd : attrsToAdd)

				{

					// Values are resolved for the account's person before they are logged and
					// stored, so the log holds the resolved text.
					String newValue = account.getPerson() != null ? resolvePlaceholder(account.getPerson().getId(), (attrToAdd.getValue())) : attrToAdd.getValue();

					if (!isSingleValue)

					{

						// add the entry with oldValue = null for multi values
						if (isChanged(null, newValue)) isChange = true;
						changeLogAttributesAccount.addAttribute(AccountAttributeType.REMOTE, prefix + entry.getKey(), null, newValue);

					} else

					{

						// get the old values
						List<PwdManagementAttrVal> oldValues = attributesToRemove != null ? attributesToRemove.get(entry.getKey()) : null;

						// if empty no old value is present
						if (oldValues != null && !oldValues.isEmpty())

						{

							// single value
							String oldValue = (oldValues).get(0) != null ? (oldValues).get(0).getValue() : null;

							if (isChanged(oldValue, newValue)) isChange = true;
							changeLogAttributesAccount.addAttribute(AccountAttributeType.REMOTE, prefix + entry.getKey(), oldValue, newValue);

						} else

						{

							if (isChanged(null, newValue)) isChange = true;
							changeLogAttributesAccount.addAttribute(AccountAttributeType.REMOTE, prefix + entry.getKey(), null, newValue);

						}

					}

					if (!isILC && isModify)

					{

						if (attrToAdd.getPwdCfgAttrKey() == null || attrToAdd.getPwdCfgAttrKey().getId() <= 0)

						{

							attrToAdd.setPwdCfgAttrKey(pwdCfgAttrKey);

						}

						if (attrToAdd.getPwdManagement() == null || attrToAdd.getPwdManagement().getId() <= 0)

						{

							attrToAdd.setPwdManagement(account);

						}

						// override the value if we have a single value attribute

						if (isSingleValue)

						{

							// For a single-value key, the row is looked up by account and key with
							// the value cleared. The existing row is then updated in place instead
							// of a second one being added, and an empty new value deletes it.
							attrToAdd.setValue(null);
							attrToAdd = (PwdManagementAttrVal) cntSQL.cmdHome.checkID(attrToAdd, false);

							attrToAdd.setValue(newValue);

						}

						if (isSingleValue && (newValue == null || newValue.trim().isEmpty()))

						{

							// delete the attribute if the value is empty
							cntSQL.cmdHome.deleteByCriteria(attrToAdd);

						} else

						{

							cntSQL.cmdHome.saveORupdate(attrToAdd);

						}

					}

				}

			}

		}

		return new ChangeLogBean(account.getId(), changeLogAttributesAccount, isChange);

	}

	/**
	 * Same as the two-argument version, except that when modifying, the old values come from the
	 * given oldAccount instead of the stored row.
	 */
	private ChangeLogBean createChangeLog(Pwdmanagement account, Pwdmanagement oldAccount, boolean isModify) throws BackendException


	{

		ChangeLogBean.AccountAttributes changeLogAttributesAccount = new ChangeLogBean.AccountAttributes();

		Pwdmanagement oldInternalValues = null;

		if (isModify)
			
		{
			oldInternalValues = oldAccount;
		} else

		{
			oldInternalValues = new Pwdmanagement();
		}

		Pwdmanagement newInternalValues = account;

		boolean isChange = false;

		// Verify if there are account changes
		if (isChanged(oldInternalValues.getCode(), newInternalValues.getCode()))
			
		{
			isChange = true;
		}

		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.CODE.getName(), oldInternalValues.getCode(), newInternalValues.getCode());

		if (isChanged(oldInternalValues.getExpire(), newInternalValues.getExpire()))
			
		{
			isChange = true;
		}

		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.EXPIRE.getName(), oldInternalValues.getExpire() != null ? String.valueOf(oldInternalValues.getExpire().getTime()) : null, newInternalValues.getExpire() != null ? String.valueOf(newInternalValues.getExpire().getTime()) : null);

		if (isChanged(oldInternalValues.getName(), newInternalValues.getName()))
			
		{
			isChange = true;
		}

		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.NAME.getName(), oldInternalValues.getName(), newInternalValues.getName());

		if (isChanged(oldInternalValues.getSurname(), newInternalValues.getSurname()))
			
		{
			isChange = true;
		}

		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.SURNAME.getName(), oldInternalValues.getSurname(), newInternalValues.getSurname());

		if (isChanged(oldInternalValues.getEmail(), newInternalValues.getEmail()))
			
		{
			isChange = true;
		}

		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.EMAIL.getName(), oldInternalValues.getEmail(), newInternalValues.getEmail());

		if (isChanged(oldInternalValues.getDisplayName(), newInternalValues.getDisplayName()))
			
		{
			isChange = true;
		}

		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.DISPLAY_NAME.getName(), oldInternalValues.getDisplayName(), newInternalValues.getDisplayName());

		if (isChanged(oldInternalValues.getDn(), newInternalValues.getDn()))
			
		{
			isChange = true;
		}

		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.DN.getName(), oldInternalValues.getDn(), newInternalValues.getDn());

		String oldIsDefaultString = oldInternalValues.getIsDefault() != null ? oldInternalValues.getIsDefault().toString() : null;
		String newIsDefaultString = newInternalValues.getIsDefault() != null ? newInternalValues.getIsDefault().toString() : null;

		if (isChanged(oldIsDefaultString, newIsDefaultString))
			
		{
			isChange = true;
		}

		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.IS_DEFAULT.getName(), oldIsDefaultString, newIsDefaultString);

		String oldAccountType = oldInternalValues.getPwdmanagementType() != null ? oldInternalValues.getPwdmanagementType().getName() : null;
		String newAccountType = newInternalValues.getPwdmanagementType() != null ? newInternalValues.getPwdmanagementType().getName() : null;

		if (isChanged(oldAccountType, newAccountType))
			
		{
			isChange = true;
		}

		changeLogAttributesAccount.addAttribute(AccountAttributeType.LOCAL_FIXED, AccountAttributeType.LOCAL_FIXED.getName() + AccountAttributeName.ACCOUNT_TYPE_NAME.getName(), oldAccountType, newAccountType);

		Map<String, List<PwdManagementAttrVal>> attributesToAdd = account.getAttributesToAdd();
		Map<String, List<PwdManagementAttrVal>> attributesToRemove = account.getAttributesToRemove();

		Map<String, List<PwdManagementAttrValBean>> mapAllAttributes = null;

		if (isModify)
			
		{

			AccountBean accountBean = (AccountBean) converter.HB2AB(account);
			mapAllAttributes = findAttrValue(null, accountBean);

		}

		boolean isILC = isILC(account.getPwdcfg());

		// add a descriptor containing the information about the attributes
		String prefix = AccountAttributeType.REMOTE.getName();

		// Remove attributes
		if (attributesToRemove != null)

		{

			for (Entry<String, List<PwdManagementAttrVal>> entry : attributesToRemove.entrySet())
				
			{

				// check the type of the attribute
				PwdCfgAttrKey filter = new PwdCfgAttrKey();

				filter.setPwdCfg(account.getPwdcfg());

				filter.setName((entry.getKey()));

				PwdCfgAttrKey pwdCfgAttrKey = (PwdCfgAttrKey) cntSQL.cmdHome.checkID(filter, true);

				if (pwdCfgAttrKey.getAttr2() != null && !pwdCfgAttrKey.getAttr2().equals("0")) //$NON-NLS-1$

				{

					List<PwdManagementAttrVal> attrsToRemove = entry.getValue();

					for (PwdManagementAttrVal attrToRemove : attrsToRemove)

					{

						isChange = true;
						// add an entry in the changeLogAttributesAccount with prefix = remote
						changeLogAttributesAccount.addAttribute(AccountAttributeType.REMOTE, prefix + entry.getKey(), attrToRemove.getValue(), null);
						if (!isILC && isModify)

						{

							if (attrToRemove.getPwdCfgAttrKey() == null || attrToRemove.getPwdCfgAttrKey().getId() <= 0)

							{

								attrToRemove.setPwdCfgAttrKey(pwdCfgAttrKey);

							}

							if (attrToRemove.getPwdManagement() == null || attrToRemove.getPwdManagement().getId() <= 0)

							{

								attrToRemove.setPwdManagement(account);

							}

							cntSQL.cmdHome.deleteByCriteria(attrToRemove);

						}

					}

				}

			}

		}

		// Add attributes
		if (attributesToAdd != null)

		{

			for (Entry<String, List<PwdManagementAttrVal>> entry : attributesToAdd.entrySet())
				
			{

				// look for the type of the attribute
				PwdCfgAttrKey filter = new PwdCfgAttrKey();

				filter.setPwdCfg(account.getPwdcfg());

				filter.setName((entry.getKey()));

				PwdCfgAttrKey pwdCfgAttrKey = (PwdCfgAttrKey) cntSQL.cmdHome.checkID(filter, true);

				List<PwdManagementAttrVal> attrsToAdd = entry.getValue();

				// attr2 null or "0" means single value
				boolean isSingleValue = pwdCfgAttrKey.getAttr2() == null || pwdCfgAttrKey.getAttr2().equals("0");

				for (PwdManagementAttrVal attrToAdd : attrsToAdd)

				{

					String newValue = account.getPerson() != null ? resolvePlaceholder(account.getPerson().getId(), (attrToAdd.getValue())) : attrToAdd.getValue();

					if (!isSingleValue)

					{

						// add the entry with oldValue = null for multi values
						if (isChanged(null, newValue)) isChange = true;
						changeLogAttributesAccount.addAttribute(AccountAttributeType.REMOTE, prefix + entry.getKey(), null, newValue);

					} else

					{

						// get the old values
						List<PwdManagementAttrVal> oldValues = attributesToRemove != null ? attributesToRemove.get(entry.getKey()) : null;

						// if empty no old value is present
						if (oldValues != null && !oldValues.isEmpty())

						{

							// single value
							String oldValue = (oldValues).get(0) != null ? (oldValues).get(0).getValue() : null;

							if (isChanged(oldValue, newValue)) isChange = true;
							changeLogAttributesAccount.addAttribute(AccountAttributeType.REMOTE, prefix + entry.getKey(), oldValue, newValue);

						} else

						{

							if (isChanged(null, newValue)) isChange = true;
							changeLogAttributesAccount.addAttribute(AccountAttributeType.REMOTE, prefix + entry.getKey(), null, newValue);

						}

					}

					if (!isILC && isModify)

					{

						if (attrToAdd.getPwdCfgAttrKey() == null || attrToAdd.getPwdCfgAttrKey().getId() <= 0)

						{

							attrToAdd.setPwdCfgAttrKey(pwdCfgAttrKey);

						}

						if (attrToAdd.getPwdManagement() == null || attrToAdd.getPwdManagement().getId() <= 0)

						{

							attrToAdd.setPwdManagement(account);

						}

						// override the value if we have a single value attribute

						if (isSingleValue)

						{

							attrToAdd.setValue(null);
							attrToAdd = (PwdManagementAttrVal) cntSQL.cmdHome.checkID(attrToAdd, false);

							attrToAdd.setValue(newValue);

						}

						if (isSingleValue && (newValue == null || newValue.trim().isEmpty()))

						{

							// delete the attribute if the value is empty
							cntSQL.cmdHome.deleteByCriteria(attrToAdd);

						} else

						{

							cntSQL.cmdHome.saveORupdate(attrToAdd);

						}

					}

				}

			}

		}

		return new ChangeLogBean(account.getId(), changeLogAttributesAccount, isChange);

	}

	/**
	 * Treats null and a blank string as equal, compares dates by millisecond value and everything
	 * else with equals. Examples: null and "  " count as unchanged, null and "a" as changed, and
	 * two Date objects for the same instant as unchanged.
	 */
	private boolean isChanged(Object firstElement, Object secondElement)


	{

		if (firstElement == null && secondElement == null)

		{

			return false;

		}

		if (firstElement == null && secondElement != null && (secondElement instanceof String) && ((String) secondElement).trim().isEmpty())

		{

			return false;

		}

		if (secondElement == null && firstElement != null && (firstElement instanceof String) && ((String) firstElement).trim().isEmpty())

		{

			return false;

		}

		if (firstElement != null && secondElement == null)

		{

			return true;

		}

		if (firstElement == null && secondElement != null)

		{

			return true;

		}

		if ((firstElement instanceof Date) && (secondElement instanceof Date))

		{
			return ((Date) firstElement).getTime() != ((Date) secondElement).getTime();
		}

		if (firstElement.equals(secondElement))

		{

			return false;
		}

		return true;

	}

	/**
	 * Public entry to the inherited resolvePlaceholder.
	 */
	public String resolvePlaceHolder(Long personId, String placeHolder) throws BackendException


	{

		return resolvePlaceholder(personId, placeHolder);

	}

	/**
	 * True when the configuration's attr1 is non-blank. For such configurations, findAttrValue
	 * reads attribute values live from the target, and addAccount and createChangeLog do not store
	 * them locally.
	 */
	private boolean isILC(Pwdcfg pwdCfg)

	{

		String targetProfile = pwdCfg.getAttr1();

		if (targetProfile != null && targetProfile.trim().length() > 0)

		{

			return true;
		}

		return false;

	}

	/**
	 * Sends the password notification only when ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_ENABLE is 1.
	 */
	public void notificationPassword(Pwdcfg pwdCfg, Person p, AccountBean account) throws BackendException


	{

		HashMap<String, String> hM = getPwdCfgCntPM(pwdCfg);

		if (hM.containsKey("ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_ENABLE") && hM.get("ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_ENABLE").equals("1"))

		{

			notificationPassword(pwdCfg, p, account, hM);

		}

	}

	/**
	 * Sends the account password to the person by e-mail using the configured template, or the
	 * PwdCfgDAO default. It also sends an SMS to the person's phone number when the template
	 * enables SMS. Nothing is sent while cod_operation starts with MR_TARGET in any case. A
	 * BackendException is logged and not passed on, so a failed notification does not fail the
	 * account operation.
	 */
	private void notificationPassword(Pwdcfg pwdCfg, Person p, AccountBean account, HashMap<String, String> hM)


	{

		// Check import Row
		if (cntSQL.cod_operation != null && cntSQL.cod_operation.toUpperCase().startsWith("MR_TARGET")) //$NON-NLS-1$
			
		{

			return;
		}

		WebEmailDAO emailDAO = new WebEmailDAO(logger);
		emailDAO.setDAO(this);

		Map<String, String> keys = new HashMap<String, String>();
		// The user id placeholder gets the person's database id as text.
		keys.put(EmailPlaceholders.AGC_USER_NAME.getKey(), p.getName());
		keys.put(EmailPlaceholders.AGC_USER_SURNAME.getKey(), p.getSurname());
		keys.put(EmailPlaceholders.AGC_USER_USERID.getKey(), p.getId() + "");
		keys.put(EmailPlaceholders.AGC_ACCOUNT_NAME.getKey(), pwdCfg.getName());
		keys.put(EmailPlaceholders.AGC_ACCOUNT_PASSWORD.getKey(), account.getPassword());

		EmailDataBean emailDataBean = new EmailDataBean();

		emailDataBean.setToAddresses(Arrays.asList(p.getEmail()));

		String templateName = hM.containsKey("ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_TEMPLATE") && !hM.get("ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_TEMPLATE").isEmpty() ? hM.get("ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_TEMPLATE") : PwdCfgDAO.PWDCFG_DEFAULT.ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_TEMPLATE.getValue();

		try

		{

			// The template row is read by name to see whether SMS is enabled; the e-mail is
			// submitted before that check.
			Template templateObj = (Template) cntSQL.cmdHome.findUniqueByCriteria(new Template(templateName));
			emailDAO.submitNotification(keys, null, emailDataBean, templateName, IdeasApplications.ACCESSGOVERNANCECORE.getName(), Locale.forLanguageTag(getClientInfo().getLocale().getCode()), getClientInfo().getDbUser(), NotificationType.EMAIL);
			if (templateObj.getEnableSMS().equals(1L))

			{

				emailDataBean.setToAddresses(Arrays.asList(p.getPhoneNumber()));
				emailDAO.submitNotification(keys, null, emailDataBean, templateName, IdeasApplications.ACCESSGOVERNANCECORE.getName(), Locale.forLanguageTag(getClientInfo().getLocale().getCode()), getClientInfo().getDbUser(), NotificationType.SMS);
			}

		} catch (BackendException e)
		
		{
			logger.error(e);
		}

	}

	/**
	 * Lists the account's attribute values for the configuration's keys, in key position order.
	 * For a stored account on a configuration where isILC is true, values are read live from the
	 * target as SCIM user attributes; otherwise they come from stored rows. Every key appears at
	 * least once, because a key without values gets one bean with a null value. The bean's
	 * configuration id is required; without it the call fails with 310.
	 */
	public BeanList<PwdManagementAttrValBean> findAttrValue(PwdCfgAttrKeyBean filterKey, AccountBean account, Paging paging) throws BackendException

	{

		if (account == null || account.getPwdcfg_id() == null)

		{
			throw new BackendException(310);
		}

		if (filterKey == null)
			
		{
			filterKey = new PwdCfgAttrKeyBean();
		}

		if (paging == null)
			
		{
			paging = new Paging();
		}

		logger.debug("START "); //$NON-NLS-1$

		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(account);

		PwdCfgAttrKey attrKey = (PwdCfgAttrKey) converter.AB2HB(filterKey);
		attrKey.setPwdCfg(new Pwdcfg(account.getPwdcfg_id()));
		attrKey.addOrder("position", 0); //$NON-NLS-1$

		List<PwdCfgAttrKey> listPwdCfgAttrKey = getCntSQL().cmdHome.findByCriteria(attrKey);

		BeanList<PwdManagementAttrValBean> resultAttributes = new BeanList<PwdManagementAttrValBean>();

		List<Pwdmanagement> pwdManagements = cntSQL.cmdHome.findByCriteria(pwdMan, new Paging());

		// The account lookup returns the Paging at index 0, so exactly one match means size 2,
		// with the account at index 1.
		if (pwdManagements.size() == 2 && pwdMan.getId() > 0)

		{

			Pwdcfg cfg = pwdManagements.get(1).getPwdcfg();

			if (isILC(cfg))
				
			{

				// retrieve data live from the target
				Target target = (Target) cfg.getTargets().iterator().next();

				Map<String, PwdCfgAttrKey> attributesToReturn = new LinkedHashMap<String, PwdCfgAttrKey>();

				List<Long> idAttr = new LinkedList<Long>();

				Map<Long, List<PwdManagementAttrValBean>> pwdManagementAttrValById = new LinkedHashMap<Long, List<PwdManagementAttrValBean>>();

				for (PwdCfgAttrKey pwdCfgAttrKey : listPwdCfgAttrKey)

				{

					attributesToReturn.put(pwdCfgAttrKey.getName(), pwdCfgAttrKey);

					idAttr.add(pwdCfgAttrKey.getId());

				}

				if (!attributesToReturn.isEmpty())

				{

					IBTargetHelper targetHelper = new IBTargetHelper(logger);

					String[] attributes = attributesToReturn.keySet().toArray(new String[0]);

					// Asks the first target of the configuration for the user identified by the
					// account code, limited to the configuration's key names.
					ScimUser scimUser = targetHelper.getUser(target, String.valueOf(account.getCode()), attributes);

					for (Entry<String, Set<String>> entry : scimUser.getAttributes().entrySet())

					{

						if (attributesToReturn.containsKey(entry.getKey()))

						{

							for (String attributeValue : entry.getValue())
								
							{

								PwdCfgAttrKey tmpAttrKey = attributesToReturn.get(entry.getKey());

								List<PwdManagementAttrValBean> pwdManagementAttrValBeanList = new LinkedList<PwdManagementAttrValBean>();

								PwdManagementAttrValBean pwdManagementAttrValBean = new PwdManagementAttrValBean();

								pwdManagementAttrValBean.setPwdCfgAttrKey_id(tmpAttrKey.getId());
								pwdManagementAttrValBean.setPwdManagement_id(account.getId());

								pwdManagementAttrValBean.setPwdCfgAttrKey_name(entry.getKey());

								// set the temporal values
								DataType type = DataType.TEXTFIELD;

								if (tmpAttrKey.getUiRendering() != null)

								{

									type = DataType.get(tmpAttrKey.getUiRendering());

								}

								// Date-like keys, chosen by UI rendering, are converted from the
								// target's Zulu time to a Timestamp string in the server's default
								// zone. A value that fails to parse is kept as received.
								switch (type)

								{
									case DATE:
									case DATETIME:
									case DATETIMESECONDS:

										try

										{

											Date date = SimpleDateFormat.manageZuluTime(attributeValue);

											Timestamp ts = Timestamp.valueOf(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());

											pwdManagementAttrValBean.setValue(ts.toString());

										} catch (Exception e)

										{

											pwdManagementAttrValBean.setValue(attributeValue);

										}

										break;

									default:

										pwdManagementAttrValBean.setValue(attributeValue);
										break;

								}

								// Values collect per key id: each new value copies the existing
								// list and appends to it, so values keep the order the target
								// returned them in.
								if (pwdManagementAttrValById.containsKey(pwdManagementAttrValBean.getPwdCfgAttrKey_id()))

								{

									pwdManagementAttrValBeanList.addAll(pwdManagementAttrValById.get(pwdManagementAttrValBean.getPwdCfgAttrKey_id()));

								}

								pwdManagementAttrValBeanList.add(pwdManagementAttrValBean);

								pwdManagementAttrValById.put(pwdManagementAttrValBean.getPwdCfgAttrKey_id(), pwdManagementAttrValBeanList);

							}

							// Keys the target answered are removed, so the loop below adds a
							// null-value bean only for keys the target did not return.
							attributesToReturn.remove(entry.getKey());

						}

					}

					// Those one which remain are blank attributes
					for (Entry<String, PwdCfgAttrKey> entry : attributesToReturn.entrySet())

					{

						List<PwdManagementAttrValBean> pwdManagementAttrValBeanList = new LinkedList<PwdManagementAttrValBean>();

						PwdManagementAttrValBean pwdManagementAttrValBean = new PwdManagementAttrValBean();

						pwdManagementAttrValBean.setPwdCfgAttrKey_id(attributesToReturn.get(entry.getKey()).getId());
						pwdManagementAttrValBean.setPwdManagement_id(account.getId());

						pwdManagementAttrValBean.setPwdCfgAttrKey_name(entry.getKey());
						pwdManagementAttrValBean.setValue(null);

						if (pwdManagementAttrValById.containsKey(pwdManagementAttrValBean.getPwdCfgAttrKey_id()))

						{

							pwdManagementAttrValBeanList.addAll(pwdManagementAttrValById.get(pwdManagementAttrValBean.getPwdCfgAttrKey_id()));

						}

						pwdManagementAttrValBeanList.add(pwdManagementAttrValBean);

						pwdManagementAttrValById.put(pwdManagementAttrValBean.getPwdCfgAttrKey_id(), pwdManagementAttrValBeanList);

					}

					// Output follows idAttr, which is the position order of the keys, not the
					// order in which the target returned attributes.
					for (Long id : idAttr)
						
					{

						// insert result to beanList
						LinkedList<PwdManagementAttrValBean> pwdManagementAttrValBeanList = (LinkedList<PwdManagementAttrValBean>) pwdManagementAttrValById.get(id);

						if (pwdManagementAttrValBeanList != null && !pwdManagementAttrValBeanList.isEmpty())

						{

							for (PwdManagementAttrValBean pwdManagementAttrValBean : pwdManagementAttrValBeanList)

							{

								resultAttributes.add(pwdManagementAttrValBean);

							}

						}

					}

				}

				return resultAttributes;

			}

		}

		// For stored data, each key gets its stored values or a single null-value bean, so the
		// result has an entry for every key.
		for (PwdCfgAttrKey pwdCfgAttrKey : listPwdCfgAttrKey)

		{

			PwdManagementAttrVal pwdManagementAttrVal = new PwdManagementAttrVal();

			if (pwdMan.getId() == 0)

			{
				pwdManagementAttrVal.addCriteria("pwdManagement", null, 6); //$NON-NLS-1$
			}

			pwdManagementAttrVal.setPwdManagement(pwdMan);
			pwdManagementAttrVal.setPwdCfgAttrKey(pwdCfgAttrKey);

			List<PwdManagementAttrVal> attributeValues = cntSQL.cmdHome.findByCriteria(pwdManagementAttrVal);

			if (attributeValues.size() > 0)
				
			{

				resultAttributes.addAll(converter.list2BeanList(attributeValues));

			} else

			{

				PwdManagementAttrValBean pwdManagementAttrValBean = new PwdManagementAttrValBean();
				pwdManagementAttrValBean.setPwdCfgAttrKey_name(pwdCfgAttrKey.getName());
				pwdManagementAttrValBean.setPwdCfgAttrKey_id(pwdCfgAttrKey.getId());
				pwdManagementAttrValBean.setPwdManagement_id(account.getId());
				pwdManagementAttrValBean.setValue(null);
				resultAttributes.add(pwdManagementAttrValBean);

			}

		}

		logger.debug("STOP "); //$NON-NLS-1$
		return resultAttributes;

	}

	/**
	 * Validates with the password history check enabled.
	 */
	private void validatePassword(Person person, Pwdmanagement pwdMan, Pwdcfg pwdCfg, String password) throws BackendException


	{
		validatePassword(person, pwdMan, pwdCfg, password, false);
	}

	/**
	 * Sends the user, the account and the clear password to the challenge service, filling in
	 * missing configuration and person ids on the account first. Each returned state is passed
	 * with its message to PasswordPolicy.throwsException. An empty map means the password passed.
	 */
	private void validatePassword(Person person, Pwdmanagement pwdMan, Pwdcfg pwdCfg, String password, boolean skipPwdHistoryCheck) throws BackendException


	{
		UserBean userBean = (UserBean) converter.HB2AB(person);
		AccountBean accountBean = (AccountBean) converter.HB2AB(pwdMan);

		if (accountBean.getPwdcfg_id() == null || accountBean.getPwdcfg_id() <= 0)

		{
			accountBean.setPwdcfg_id(pwdCfg.getId());
		}

		if (person != null && (accountBean.getPerson_id() == null || accountBean.getPerson_id() <= 0))

		{
			accountBean.setPerson_id(person.getId());
		}

		List<AccountBean> accountBeanList = new ArrayList<AccountBean>();
		accountBeanList.add(accountBean);

		Map<State, String> errorMap = iChallengeDirect.validatePassword(userBean, password, accountBeanList, skipPwdHistoryCheck, this);
		if (!errorMap.isEmpty())

		{

			for (State state : errorMap.keySet())
				
			{

				PasswordPolicy.throwsException(state, errorMap.get(state));
			}

		}

	}

	/**
	 * Makes the same request as validatePassword without the history flag and returns the error
	 * codes instead of raising them. The person must be non-null when the account bean lacks a
	 * person id.
	 */
	private List<Integer> getPasswordViolations(Person person, Pwdmanagement pwdMan, Pwdcfg pwdCfg, String password) throws BackendException


	{
		UserBean userBean = (UserBean) converter.HB2AB(person);
		AccountBean accountBean = (AccountBean) converter.HB2AB(pwdMan);

		if (accountBean.getPwdcfg_id() == null || accountBean.getPwdcfg_id() <= 0)
		
		{
			accountBean.setPwdcfg_id(pwdCfg.getId());
		}

		if (accountBean.getPerson_id() == null || accountBean.getPerson_id() <= 0)

		{
			accountBean.setPerson_id(person.getId());
		}

		List<AccountBean> accountBeanList = new ArrayList<AccountBean>();
		accountBeanList.add(accountBean);

		Map<State, String> errorMap = iChallengeDirect.validatePassword(userBean, password, accountBeanList, this);
		return new ArrayList<Integer>(PasswordPolicyUtil.toErrorCodes(errorMap.keySet()));
	}

	/**
	 * Asks the challenge service for a password for the user and account, filling in missing
	 * configuration and person ids first.
	 */
	private String generatePassword(Person person, Pwdmanagement pwdMan, Pwdcfg pwdCfg) throws BackendException


	{

		UserBean userBean = (UserBean) converter.HB2AB(person);
		AccountBean accountBean = (AccountBean) converter.HB2AB(pwdMan);

		if (accountBean.getPwdcfg_id() == null || accountBean.getPwdcfg_id() <= 0)
			
		{
			accountBean.setPwdcfg_id(pwdCfg.getId());
		}

		if (accountBean.getPerson_id() == null || accountBean.getPerson_id() <= 0)

		{
			accountBean.setPerson_id(person.getId());
		}

		List<AccountBean> accountBeanList = new ArrayList<AccountBean>();
		accountBeanList.add(accountBean);

		return iChallengeDirect.generatePassword(userBean, accountBeanList, this);

	}

	/**
	 * Makes the given account the person's only active account on its configuration. Entitlements
	 * of every other account of that person and configuration are reassigned through
	 * PersonJRDAO.addEntitlementGroup, with this account replacing any account on the same
	 * configuration. Each other account is then either deleted (removeOthers) or stripped of its
	 * entitlements and default flag. Finally the kept account is made default and saved.
	 */
	public void consolidateAccount(AccountBean accountBean, boolean removeOthers) throws BackendException

	{

		logger.debug("START "); //$NON-NLS-1$

		if (accountBean == null)
			
		{
			logger.debug("STOP "); //$NON-NLS-1$
			return;
		}

		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);
		pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, true);

		Pwdmanagement tmpPwdMng = new Pwdmanagement();
		tmpPwdMng.setPwdcfg(pwdMan.getPwdcfg());
		tmpPwdMng.setPerson(pwdMan.getPerson());

		List<Pwdmanagement> blAccounts = cntSQL.cmdHome.findByCriteria(tmpPwdMng);

		PersonJRDAO pjrd = new PersonJRDAO(logger);
		pjrd.setDAO(this);

		EntitlementDAO ed = new EntitlementDAO(logger);
		ed.setDAO(this);

		UserBean userBean = (UserBean) converter.HB2AB(pwdMan.getPerson());

		for (Pwdmanagement pwdmanagement : blAccounts)

		{

			// The kept account itself is skipped.
			if (pwdmanagement.getId() == pwdMan.getId()) continue;

			BeanList<EntitlementBean> blEntitlements = findEntitlementBackend(new EntitlementBean(), null, pwdmanagement, new Paging(Integer.MAX_VALUE), "1");
			for (EntitlementBean entitlementBean : blEntitlements)

			{

				BeanList<EntitlementBean> entBL = new BeanList<EntitlementBean>();
				entBL.add(entitlementBean);

				GroupBean groupBean = new GroupBean();
				groupBean.setId(entitlementBean.getGroup_id());
				groupBean.setHierarchy_id(entitlementBean.getHierarchy_id());

				Map<Long, AccountBean> accountToPass = new HashMap<Long, AccountBean>();

				BeanList<AccountBean> accounts = ed.findAccountsByAssignment(entitlementBean, userBean, groupBean);

				for (AccountBean accountBean2 : accounts)

				{

					// Assignment accounts on this configuration are replaced by the kept account;
					// accounts on other configurations are passed on unchanged, keyed by
					// configuration id.
					if (accountBean2.getPwdcfg_id() == pwdMan.getPwdcfg().getId())

					{

						accountToPass.put(accountBean2.getPwdcfg_id(), accountBean);

					} else

					{

						accountToPass.put(accountBean2.getPwdcfg_id(), accountBean2);

					}

				}

				pjrd.addEntitlementGroup(entBL, accountToPass, userBean, groupBean, false, false, "1");

			}

			if (removeOthers)

			{

				deleteAccountBackend(pwdmanagement);

			} else

			{

				removeEntitlementByAccount(pwdmanagement.getPerson(), pwdmanagement);

				pwdmanagement.setIsDefault(0L);
				cntSQL.cmdHome.saveORupdate(pwdmanagement);

			}

		}

		// Set after the loop, so the kept account ends as the default once the others have been
		// demoted or deleted.
		pwdMan.setIsDefault(1L);

		cntSQL.cmdHome.saveORupdate(pwdMan);

		logger.debug("STOP "); //$NON-NLS-1$

	}

	private String getUserSyncPassword(AccountBean accountBean, Person person, PwdCfgBean pwdCfgBean) throws BackendException


	{

		UserBean userBean = (UserBean) converter.HB2AB(person);
		PwdSyncHelper helper = new PwdSyncHelper();
		return helper.getUserSyncPassword(accountBean, userBean, pwdCfgBean, this);

	}

	/**
	 * Pushes a clear sync password to every account the policy affects, except the source account.
	 * Each one is rehashed through changePwd as administrator without a forced change, then saved.
	 * Afterwards the person's stored sync password for the policy is replaced. Person and policy
	 * must be non-null, otherwise the call fails with 310.
	 */
	private void syncOtherPassword(Pwdmanagement pwdMan, Person p, PwdPolicy pwdSync, String userSyncPwd)
			throws BackendException {
		
		UserBean userBean;
		PwdPolicyBean policyBean;
		List<AccountBean> rtnList;

		if (p == null) throw new DBMSException(310);

		if (pwdSync == null) throw new DBMSException(310);

		userBean = (UserBean) converter.HB2AB(p);
		policyBean = (PwdPolicyBean) (Object) converter.HB2AB(pwdSync);

		rtnList = getAffectedAccounts(pwdMan, policyBean, userBean, true);

		for (AccountBean bean : rtnList) {
			
			Pwdmanagement pwdMan1 = (Pwdmanagement) converter.AB2HB(bean);

			changePwd(p, pwdMan1, pwdMan1.getPwdcfg(), userSyncPwd, null, true, false);

			cntSQL.cmdHome.saveORupdate(pwdMan1);
		}

		// aggiorno la password del managed user
		setPersonSyncPwd(userBean, policyBean, userSyncPwd);

	}

	/**
	 * Returns the person's account on configuration 1, or null when there is none; a null person
	 * fails with 310.
	 */
	private Pwdmanagement getIGIAccount(Person p) throws BackendException

	{

		if (p == null) throw new DBMSException(310);

		logger.debug("START "); //$NON-NLS-1$

		Pwdcfg pwdCfg = new Pwdcfg();
		pwdCfg.setId(1L);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, false);

		Pwdmanagement pwdMan = new Pwdmanagement();
		pwdMan.setPerson(p);
		pwdMan.setPwdcfg(pwdCfg);

		List list = cntSQL.cmdHome.findByCriteria(pwdMan);

		logger.debug("STOP "); //$NON-NLS-1$

		if (list.size() > 0)

		{

			return (Pwdmanagement) list.get(0);

		}

		return null;

	}

	private List<AccountBean> getAffectedAccounts(Pwdmanagement pwdMan, PwdPolicyBean pwdSyncBean, UserBean userBean, boolean excludeSourceAccount) throws BackendException

	{

		PwdSyncHelper helper = new PwdSyncHelper();
		return helper.getAffectedAccounts(pwdMan, pwdSyncBean, userBean, excludeSourceAccount, this);

	}

	/**
	 * Inserts the person's sync password for the policy, or updates the first existing row for
	 * that person and policy.
	 */
	private void setPersonSyncPwd(UserBean userBean, PwdPolicyBean pwdSyncBean, String personSyncPwd) throws BackendException

	{

		PersonSyncPwdBean findBean = new PersonSyncPwdBean();
		findBean.setPerson_id(userBean.getId());
		findBean.setPwdPolicy_id(pwdSyncBean.getId());

		PersonSyncPwdDAO dao = new PersonSyncPwdDAO(getLogger());
		dao.setDAO(this);

		BeanList<PersonSyncPwdBean> bl = dao.find(findBean);

		if (bl.isEmpty())

		{

			findBean.setPassword(personSyncPwd);

			dao.insert(findBean);

		} else

		{

			findBean = bl.get(0);

			findBean.setPassword(personSyncPwd);

			dao.update(findBean);

		}

	}

	/**
	 * Returns the first policy found for the id; callers pass ids read from the configuration.
	 */
	private PwdPolicyBean getPwdPolicyBean(Long policyId) throws BackendException


	{

		PwdPolicyDAO dao = new PwdPolicyDAO(getLogger());

		dao.setDAO(this);

		PwdPolicyBean findBean = new PwdPolicyBean();

		findBean.setId(policyId);

		BeanList<PwdPolicyBean> bl = dao.find(findBean, null);

		return bl.get(0);

	}

	/**
	 * When the configuration uses password sync, sets the account's password to the person's sync
	 * password through changePwd as administrator. A non-empty sync password also sets
	 * bypassPwdValidation. An empty one leaves changePwd to apply its blank-password rules.
	 */
	private void checkSyncPassword(Pwdcfg pwdCfg, Person person, Pwdmanagement pwdMan) throws BackendException


	{

		AccountBean accountBean = (AccountBean) converter.HB2AB(pwdMan);
		PwdCfgBean pwdCfgBean = (PwdCfgBean) converter.HB2AB(pwdCfg);

		PwdSyncHelper helper = new PwdSyncHelper();

		String oldPwd = null;
		boolean isAdministrator = true;
		boolean isForceChangePwd = false;

		if (helper.needPwdSync(pwdCfgBean))

		{

			String userSyncPwd = getUserSyncPassword(accountBean, person, pwdCfgBean);

			if (userSyncPwd != null && userSyncPwd.length() > 0)
				
			{
				bypassPwdValidation = true;
			}

			changePwd(person, pwdMan, pwdCfg, userSyncPwd, oldPwd, isAdministrator, isForceChangePwd);

		}

	}

	/**
	 * After a new account is saved, pushes its clear password to the person's other synced
	 * accounts when sync applies and the password differs from the current sync password.
	 */
	private void processNewAccountPwdSync(Pwdcfg pwdCfg, Person person, Pwdmanagement pwdMan, String accountPwd) throws BackendException


	{
		AccountBean accountBean = (AccountBean) converter.HB2AB(pwdMan);
		PwdCfgBean pwdCfgBean = (PwdCfgBean) converter.HB2AB(pwdCfg);

		PwdSyncHelper helper = new PwdSyncHelper();

		if (helper.needPwdSync(pwdCfgBean))

		{

			String syncPwd = getUserSyncPassword(accountBean, person, pwdCfgBean);

			// A null sync password counts as different, so any non-null account password is
			// pushed.
			if (accountPwd != null && !accountPwd.equals(syncPwd))

			{

				syncOtherPassword(pwdMan, person, pwdCfg.getPwdPolicy(), accountPwd);

			}

		}

	}

	/**
	 * Returns the password that still has to be pushed to other accounts, or null. When sync
	 * applies and a sync password exists, that password replaces the one on the entity and the
	 * input bean, bypassPwdValidation is set, and the result is null. Otherwise a non-empty
	 * supplied password is returned. Example: a supplied pwd1 with no sync password gives pwd1,
	 * and addAccount later calls processNewAccountPwdSync with it.
	 */
	private String setUserSyncPassword(Pwdcfg pwdCfg, Person person, Pwdmanagement pwdMan, AccountBean inputAccount) throws BackendException


	{

		String syncPwd = null;
		String accountPwd = pwdMan.getPassword();

		UserBean userBean = (UserBean) converter.HB2AB(person);
		PwdCfgBean pwdCfgBean = (PwdCfgBean) converter.HB2AB(pwdCfg);
		AccountBean accountBean = (AccountBean) converter.HB2AB(pwdMan);

		PwdSyncHelper helper = new PwdSyncHelper();

		if (helper.needPwdSync(pwdCfgBean))

		{

			syncPwd = helper.getUserSyncPassword(accountBean, userBean, pwdCfgBean, this);

			if (syncPwd != null && syncPwd.length() > 0)

			{

				bypassPwdValidation = true;
				pwdMan.setPassword(syncPwd);
				inputAccount.setPassword(syncPwd);
				return null;
			}

		}

		if (accountPwd != null && accountPwd.length() > 0)
			
		{

			if (syncPwd == null || !accountPwd.equals(syncPwd))

			{

				return accountPwd;
			}

		}

		return null;

	}

	/**
	 * Adds a new password to the account's history and saves, without changing the stored password
	 * hash. Policy overrides and the id prefix work as in changePwd: for id 42 and Abc1, the
	 * upper-case text 42ABC1 is hashed and put in front of the history, with the same cap. A blank
	 * input, or one reported by isEncrypted when encryption is on, leaves the history unchanged.
	 */
	public void updatePwdHistory(AccountBean accountBean, String newPwd) throws BackendException


	{

		Pwdmanagement pwdMan = null;
		Pwdcfg pwdCfg = null;

		pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);

		pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, true);

		pwdCfg = pwdMan.getPwdcfg();

		PwdPolicyBean pwdPolicyBean = null;

		PwdCfgBean pwdCfgBean = (PwdCfgBean) converter.HB2AB(pwdCfg);

		if (pwdCfgBean != null)

		{

			Long pwdsync_id = pwdCfgBean.getPwdPolicy_id();

			if (pwdsync_id != null && pwdsync_id > 0L)

			{

				pwdPolicyBean = getPwdPolicyBean(pwdsync_id);

			}

		}

		HashMap<String, String> hM = getPwdCfgCntPM(pwdCfg);

		if (pwdPolicyBean != null)

		{

			HashMap<String, String> mapOfPwdSyncCfg = getPwdPolicyProperties(pwdPolicyBean);
			for (int i = 0; i < pwdPolicyProperties.length; i++)
				
			{

				String key = pwdPolicyProperties[i];
				String sVal = mapOfPwdSyncCfg.get(key);
				if (sVal != null)

				{

					hM.put(key, mapOfPwdSyncCfg.get(key));

				}

			}

		}

		String pwdEnc = null;
		String pwdEncUpper = null;

		if (newPwd != null && newPwd.trim().length() > 0)

		{

			HashUtil hu = new HashUtil(logger);

			boolean b = stringToBoolean(hM.get("ACCOUNT_CREATION_ENCRYPTED_PWD"));

			newPwd = pwdMan.getId() + newPwd.trim();

			if (b)
				
			{

				pwdEnc = hu.isEncrypted(newPwd);
				pwdEncUpper = pwdEnc;
			}

			if (pwdEnc == null)

			{

				pwdEncUpper = hu.hash(newPwd.toUpperCase(), "SHA-256");

				String lastNPwd = pwdMan.getLastnpwd();

				if (lastNPwd == null) lastNPwd = ""; //$NON-NLS-1$

				lastNPwd = pwdEncUpper + lastNPwd;

				String no_last_n_pwd_str = hM.get("ACCOUNT_NO_LAST_N_PWD");

				if (no_last_n_pwd_str == null)

				{
					no_last_n_pwd_str = "0"; //$NON-NLS-1$
				}

				int no_last_n_pwd = new Integer(no_last_n_pwd_str).intValue() * 53;

				int max = 1999;

				if (no_last_n_pwd > 1999) max = no_last_n_pwd;

				if (lastNPwd.length() > max)

				{
					lastNPwd = lastNPwd.substring(0, max);
				}

				pwdMan.setLastchangepwd(new Date());
				pwdMan.setLastnpwd(lastNPwd);

			}

		}

		// The change date is set even when the history was not updated.
		Date currentDate = Calendar.getInstance().getTime();

		pwdMan.setLastchangepwd(currentDate);

		pwdMan = cntSQL.cmdHome.saveORupdate(pwdMan);

	}

}

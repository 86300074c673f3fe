/*
 * Reads and writes people, their group memberships, their delegations, and the links between
 * entitlements and accounts. Every query and write goes through the inherited cntSQL session and
 * the converter that maps beans to entities. Delegations are Employment rows that join a delegated
 * person, a represented person and an entitlement, with a parent pointing at the represented
 * person's own employment. Group moves, delegations and inserts all end in verifyAccount, which
 * links each new employment to an account for every password configuration its applications need,
 * creating the account when it is missing. insertInGroup fills the listEI4Account field, and the
 * verifyAccount run that follows on this instance reads it.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.pm.dao.custom.SpecificDBQueriesResolution;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.group.GroupDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonResourceDAO;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.backend.external.ExtDBManager;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.EmploymentPwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonType;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.utility.GenericFilterBuilder;
import com.jaldefen.profilemanager.backend.utility.PMDate;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ExternalMappingBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HRPlaceholderValuesBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.RepositoryBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserAttributeMappings;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.UserTypeBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.enumerations.IntResource;
import com.jaldefen.profilemanager.common.enumerations.LiveEvents;
import com.jaldefen.profilemanager.common.enumerations.UmeType;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.person.PersonRemediationDAO;
import com.jaldefen.rpd.backend.dao.risk.CheckRiskDAO;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;
import com.jaldefen.toolkit.utility.HashUtil;
import com.ibm.localizationservice.backend.dao.LocalizationDAO;
import com.ibm.passwordservice.backend.dao.PwdPolicyDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.Query;

public class PersonDAO extends SQLH {
	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5725-T18\n(C)Copyright Northwind Ltd. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";

	// Extended Info
	private ArrayList<UserExtInfoBean> listEI4Account;

	public PersonDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Asks for Group rows through a GroupPerson criteria holding the person and hierarchy. Returns
	 * null unless exactly one group matches, so no membership and several memberships give the
	 * same result.
	 */
	protected Group findUserGroup(Person p, Hierarchy hierarchy) throws BackendException {
		GroupPerson gp = new GroupPerson();
		gp.setPerson(p);
		gp.setHierarchy(hierarchy);
		gp.setObjReturn("group");
		List<Group> bl = cntSQL.cmdHome.findByCriteria(gp);
		if (bl.size() != 1) {
			return null;
		}
		return bl.get(0);
	}

	/**
	 * Same criteria as findUserGroup, but every matching group is returned with no count check.
	 * The list may be empty.
	 */
	protected List<Group> findUserGroups(Person p, Hierarchy hierarchy) throws BackendException {
		GroupPerson gp = new GroupPerson();
		gp.setPerson(p);
		gp.setHierarchy(hierarchy);
		gp.setObjReturn("group");
		List<Group> bl = cntSQL.cmdHome.findByCriteria(gp);
		return bl;
	}

	/**
	 * Matches membership rows by person and group. Returns true only when exactly one row comes
	 * back; zero rows or more than one give false.
	 */
	protected boolean isUserInGroup(Person p, Group group) throws BackendException {
		GroupPerson gp = new GroupPerson();
		gp.setPerson(p);
		gp.setGroup(group);
		List<Group> bl = cntSQL.cmdHome.findByCriteria(gp);
		if (bl.size() != 1) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the attributes to be mapped
	 *
	 * @return list of mapped attributes
	 * @throws BackendException
	 */
	public UserAttributeMappings findUserAttributesConfig() throws BackendException{	
		// A null locale makes the overload below leave every localized label null.
		return findUserAttributesConfig(null);
	}
	/**
	 * Loads the attribute mappings of repository 1, sets a localized label on each when a locale
	 * is given, and collects them into a UserAttributeMappings.
	 */
	public UserAttributeMappings findUserAttributesConfig(Locale locale) throws BackendException {
				
		// Both helper DAOs are bound to this DAO with setDAO(this), so they use the same
		// connection and session.
		LocalizationDAO localizationDAO = new LocalizationDAO(logger);
		localizationDAO.setDAO(this);
		
		UserAttributeMappings attributes = new UserAttributeMappings();

		ExternalMappingDAO extMappingDao = new ExternalMappingDAO(logger);
		extMappingDao.setDAO(this);

		try {
			RepositoryBean iRepositoryBean = new RepositoryBean();
			iRepositoryBean.setId(1L);

			ExternalMappingBean filter = new ExternalMappingBean();
			filter.setRepository(1L);

			// At most 1000 mappings are read, because a single page of that size is requested. The
			// second argument, 2, is passed to findAttributes as it stands.
			BeanList<ExternalMappingBean> bL = extMappingDao.findAttributes(filter, 2, new Paging(1000));
			for (ExternalMappingBean externalMappingBean : bL) {
				String localizedLabel = null;
				// With no locale the label is set explicitly to null, which overwrites any label
				// the bean already carried.
				if(locale!=null){
					localizedLabel = localizationDAO.findI18nMessage(externalMappingBean.getLocalization(), locale);
				}
				externalMappingBean.setLabelLocalized(localizedLabel);
				attributes.add(externalMappingBean);
			}
			attributes.clearAllValues();
			return attributes;
		} catch (Exception ex) {
			// Every exception, BackendException included, goes to ExceptionChecker first. Unless
			// that call throws, the caller then gets a new BackendException with code 0.
			ExceptionChecker.check(ex, null, logger);
			throw new BackendException(0);
		}
	}

	/**
	 * Returns all users matching the search criteria
	 * @param userAttributesList The criteria for the returned users
	 * @param genericFilterValue String beginning for filtering
	 * @param groupBean Organizational unit of the users, null for all
	 * @param hier If users from subordinate Orgunits should be found as well
	 * @param paging Paging information
	 * @param connDao Connection DAO
	 * @return List of matching users
	 * @throws BackendException
	 */
	public BeanList<UserBean> findUserAdvanced(List<UserAttributeBean> userAttributesList, String genericFilterValue, GroupBean groupBean,
	/*                                  */ boolean hier, Paging paging, DAO connDao) throws BackendException {

		// A null groupBean leaves the id null. That null is passed to the query builder and also
		// skips the temporary-group step below.
		Long gorupId = null;

		if (groupBean != null) {
			gorupId = groupBean.getId();
		}

		// Quotes in the free-text filter are escaped because it is embedded in the SQL text:
		// O'Neil becomes O''Neil. Attribute values are not escaped; they are bound as parameters
		// further down.
		genericFilterValue = StringEscapeUtils.escapeSql(genericFilterValue);

		PreparedStatement ps = null;
		ResultSet rs = null;

		/***************************
		 * QUERY GENERATION AND EXECUTION        *
		 ***************************/

		// QUERY GENERATIONS
		String querySearchAll = GlobalSetting.getCustomQuery().findUsersAdvancedSearch(gorupId,
		/*              */hier, userAttributesList,
		/*              */genericFilterValue, null, cntSQL, logger);
		// The unpaged search becomes a subquery, so the count is the total number of matching rows
		// across all pages.
		String queryCountAll = "select count(t.ID) from (" + querySearchAll + ") t";


		// The same search is built again with the paging information, to fetch only the requested
		// page.
		String querySearchPaging = GlobalSetting.getCustomQuery().findUsersAdvancedSearch(gorupId,
		/*           */hier, userAttributesList,
		/*           */genericFilterValue, paging, cntSQL, logger);

		// The Turkish lower-case resolution is applied to the paged query text only.
		querySearchPaging = SpecificDBQueriesResolution.turkishLowerCase(querySearchPaging);

		// DATABASE INITIALIZATION AND VALIDATION
		if (cntSQL == null) {
			throw new BackendException("Dao not initialized");
		}

		Connection conn = cntSQL.getConnection();

		if (conn == null) {
			throw new BackendException("Connection not initialized");
		}

		// Runs before either query executes, and only when subordinate groups are wanted and a
		// group is given.
		if (hier && gorupId != null) {
			createTmpGroup(gorupId + "");
		}

		// COUNT
		int count = 0;
		try {
			ps = conn.prepareStatement(queryCountAll);

			// ATTRIBUTES
			int i = 1;
			// Only attributes with a non-null value take a placeholder, so the generated SQL must
			// hold exactly as many markers, in list order. For [A="x", B=null, C=date], index 1 is
			// "x" and index 2 is C. A java.util.Date is bound as java.sql.Date.
			for (UserAttributeBean userAttributeBean : userAttributesList) {
				Object obj = userAttributeBean.getValue();
				if (obj != null) {
					if (obj instanceof Date) {
						obj = new java.sql.Date(((Date) obj).getTime());
					}

					ps.setObject(i++, obj);

				}
			}
			rs = ps.executeQuery();

			if (rs != null) {
				// The total is written into paging, so paging must not be null on this path.
				if (rs.next()) {
					count = rs.getInt(1);
					paging.setCount(count);
				}
			}
			// No matches returns an empty list with no paging attached. The page query is skipped,
			// while the finally block still closes the statement.
			if (count == 0) {
				return new BeanList<UserBean>();
			}
		} catch (SQLException e) {
			// The failing SQL text is logged, then the exception is rethrown as a BackendException
			// that carries its message.
			logger.error("Error executing query " + queryCountAll);
			logger.error(e);
			throw new BackendException(e.toString());
		} finally {
			// Close errors are swallowed so they cannot hide the result or the original exception.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
		}

		// SELECT
		try {
			logger.debug("Advanced search query " + querySearchPaging);
			ps = conn.prepareStatement(querySearchPaging);

			// ATTRIBUTES
			int i = 1;
			// Values are bound in the same order and with the same null-skipping as the count
			// query, because both queries come from the same builder.
			for (UserAttributeBean userAttributeBean : userAttributesList) {
				Object obj = userAttributeBean.getValue();
				if (obj != null) {
					if (obj instanceof Date) {
						obj = new java.sql.Date(((Date) obj).getTime());
					}

					ps.setObject(i++, obj);
				}
			}
			rs = ps.executeQuery();

			// Resolved once from the database user; each row's incompatibility lookup uses it.
			Environment rpdEnv = RealmSetting.getRpdEnv(cntSQL.dbUser);

			BeanList<UserBean> retList = new BeanList<UserBean>();

			if (rs != null) {
				while (rs.next()) {
					Person person = new Person();
					person.setId(rs.getLong(1));
					// Only the ID column is read. The full Person is then loaded with a check that
					// requires it to exist.
					person = (Person) cntSQL.cmdHome.checkID(person, true);
					PersonIncomp pi = new PersonIncomp();
					pi.setPerson(person);
					pi.setEnvironment(rpdEnv);
					// A check that does not require a row: getKey() is null when the person has no
					// incompatibility record for this environment.
					pi = (PersonIncomp) cntSQL.cmdHome.checkID(pi, false);
					UserBean pB = (UserBean) converter.HB2AB(person);
					// Without a record the bean keeps its default flags. With one, each level is
					// true when its count is positive: high=2 and low=0 give incompHigh true and
					// incompLow false.
					if (pi.getKey() != null) {
						pB.setIncompHigh(pi.getHigh() > 0);
						pB.setIncompMedium(pi.getMedium() > 0);
						pB.setIncompLow(pi.getLow() > 0);
						pB.setOverRemediated(pi.getOverRemediated());
						pB.setRemediated(pi.getRemediated());
						pB.setUnderRemediated(pi.getUnderRemediated());
					}
					retList.add(pB);
				}
			}
			// The paging carries the count set by the count query.
			retList.setPaging(paging);
			return retList;

		} catch (SQLException e) {
			logger.error("Error executing query " + querySearchPaging);
			logger.error(e);
			throw new BackendException(e.toString());
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	/*****************************************
	 * Find user with occurrence of bean data *
	 *
	 * @param userBean
	 * @param paging
	 * @return
	 * @throws Exception
	 ****************************************/

	public BeanList<UserBean> findUser(UserBean userBean, Paging paging) throws Exception {
		// A null filter becomes an empty bean, so only what GenericFilterBuilder derives from
		// defaults restricts the search.
		if (userBean == null) {
			userBean = new UserBean();
		}
		logger.debug("START ");
		// The bean is converted to a Person criteria object, and the builder then adds filter
		// criteria taken from the same bean.
		Person p = (Person) converter.AB2HB(userBean);

		GenericFilterBuilder.buildUserBean(userBean, p);

		// getUmeType() must not be null here. Any type other than NONE adds an operator-5
		// criterion on master.
		if (!userBean.getUmeType().equals(UmeType.NONE)) {
			p.addCriteria("master", null, 5);
		}

		// With paging, findByCriteria returns the Paging object as element 0, followed by the
		// entities.
		List<?> list = cntSQL.cmdHome.findByCriteria(p, paging);

		Environment rpdEnv = RealmSetting.getRpdEnv(cntSQL.dbUser);
		BeanList<UserBean> result = new BeanList<UserBean>();

		// Element 0 is removed before the loop, so only Person rows are converted.
		result.setPaging((Paging) list.remove(0));

		for (Object o : list) {
			Person person = (Person) o;

			// Incompatibility flags are filled the same way as in findUserAdvanced.
			PersonIncomp pi = new PersonIncomp();
			pi.setPerson(person);
			pi.setEnvironment(rpdEnv);
			pi = (PersonIncomp) cntSQL.cmdHome.checkID(pi, false);

			UserBean pB = (UserBean) converter.HB2AB(person);
			if (pi.getKey() != null) {
				pB.setIncompHigh(pi.getHigh() > 0);
				pB.setIncompMedium(pi.getMedium() > 0);
				pB.setIncompLow(pi.getLow() > 0);
				pB.setOverRemediated(pi.getOverRemediated());
				pB.setRemediated(pi.getRemediated());
				pB.setUnderRemediated(pi.getUnderRemediated());
			}

			result.add(pB);
		}

		logger.debug("STOP ");
		return result;
	}

	public BeanList<UserTypeBean> findUserTypes(UserTypeBean userTypeBean, String notFilter, Paging paging) throws BackendException {

		// A null filter matches all person types, subject to paging.
		if (userTypeBean == null) {
			userTypeBean = new UserTypeBean();
		}
		logger.debug("START ");
		PersonType p = (PersonType) converter.AB2HB(userTypeBean);
		// A non-blank notFilter adds a name criterion with operator 10. Null or empty adds
		// nothing.
		if (!(notFilter == null) && !notFilter.equalsIgnoreCase("")) {
			p.addCriteria("name", notFilter, 10);
		}
		List<?> list = cntSQL.cmdHome.findByCriteria(p, paging);
		BeanList<UserTypeBean> bl = converter.list2BeanList(list);

		logger.debug("STOP ");
		return bl;
	}

	/**
	 * Finds the users without a group in the given hierarchy
	 *
	 * @param userBean the filter
	 * @param hierarchyBean the hierarchy
	 * @param paging the page's information
	 * @return
	 * @throws Exception
	 */
	@Deprecated
	public BeanList findFree(UserBean userBean, HierarchyBean hierarchyBean, Paging paging) throws Exception {
		// The work is delegated to GroupDAO, which shares this connection.
		GroupDAO dao = new GroupDAO(logger);
		dao.setDAO(this);
		return dao.findUserWithoutGroup(userBean, hierarchyBean, paging);
	}

	/**
	 * @deprecated Method findFree must use Group or OrganizationalUnitJobRole instead
	 */
	@Deprecated
	public BeanList findFree(UserBean userBean, Paging paging) throws Exception {
		// The work is delegated to OrgUnitDAO, which shares this connection.
		OrgUnitDAO dao = new OrgUnitDAO(logger);
		dao.setDAO(this);
		return dao.findUserWithoutOU(userBean, paging);
	}

	/*
	 * ***************************************
	 * @deprecated method findOU must use Group or hierarchy instead
	 *
	 * @param userBean
	 * @param code_scope
	 * @return
	 * @throws BackendException
	 *
	 * ***************************************
	 */
	@Deprecated
	public OrgUnitBean findOU(UserBean userBean, String code_scope) throws BackendException {
		// Searches hierarchy 1 with no group filter. The visibility check inside findGroup runs
		// before the size test.
		List<GroupBean> groupBeans = findGroup(null, new HierarchyBean(1L), userBean, code_scope);
		// Only a single group is copied into an OrgUnitBean; zero or several groups give null.
		if (groupBeans.size() == 1) {
			GroupBean groupBean = groupBeans.get(0);
			return ConverterTester.copyClass(groupBean, new OrgUnitBean());
		} else {
			return null;
		}
	}

	/*******************************************
	 * Find group of a given user
	 *
	 * @param userBean
	 * @param code_scope
	 * @return
	 * @throws BackendException
	 *******************************************/
	public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean, UserBean userBean, String code_scope) throws BackendException {
		// The user must be given and must exist. Hierarchy and group beans are converted as passed
		// and narrow the membership search.
		DBMSException.checkForNotNull(userBean, "userBean");

		logger.debug("START ");
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		Group group = (Group) converter.AB2HB(groupBean);
		GroupPerson gp = new GroupPerson();

		gp.setPerson(p);
		gp.setHierarchy(hierarchy);
		gp.setGroup(group);

		gp.setObjReturn("group");
		List<Group> bl = cntSQL.cmdHome.findByCriteria(gp);

		// Every returned group in hierarchy 1 is checked with isOUVisible. code_scope must then
		// parse as a Long, or NumberFormatException is thrown.
		for (Group g : bl) {
			Hierarchy hier = g.getHierarchy();
			if (hier.getId() == 1) {
				isOUVisible(g.getId(), Long.valueOf(code_scope));
			}
		}

		BeanList<GroupBean> groupBeans = converter.list2BeanList(bl);
		logger.debug("STOP ");
		return groupBeans;
	}

	/**
	 * Getting user's accounts grouped by password configuration name
	 *
	 * @param account
	 * @param userBean
	 * @return HashMap<pwdCfgName, HashMap<accountCode, isDefault>>
	 */
	public HashMap<String, HashMap<String, Boolean>> findUserAccountMap(AccountBean account, UserBean userBean) throws BackendException {
		// A null account filter matches every account of the user. A null user is rejected.
		if (account == null) {
			account = new AccountBean();
		}

		if (userBean == null) {
			throw new DBMSException(310);
		}

		// One page of Integer.MAX_VALUE size fetches every account at once.
		BeanList<AccountBean> listAccounts = findAccount(account, userBean, true, new Paging(Integer.MAX_VALUE));

		// HashMap<Policy, HashMap<Account, isDefault>>
		HashMap<String, HashMap<String, Boolean>> result = new HashMap<>();

		// Accounts a1 (X, default 1), a2 (X, 0) and b1 (Y, 1) give {X:{a1:true, a2:false},
		// Y:{b1:true}}. A repeated code within one configuration keeps the last flag seen.
		for (AccountBean accountBean : listAccounts) {
			String configurationName = accountBean.getPwdcfg_name();
			if (result.get(configurationName) == null) {
				result.put(configurationName, new HashMap<String, Boolean>());
			}

			HashMap<String, Boolean> mapAccount = result.get(configurationName);
			String accountCode = accountBean.getCode();
			// Only the value 1 counts as default; any other value maps to false.
			Boolean isDefault = (accountBean.getIsDefault() == 1);
			mapAccount.put(accountCode, isDefault);
		}

		return result;
	}

	/*************************************
	 * Find account bean similar to input *
	 *
	 * @param account
	 * @param userBean
	 * @param isByUser
	 * @param paging
	 * @return
	 * @throws BackendException
	 *************************************/
	public BeanList<AccountBean> findAccount(AccountBean account, UserBean userBean, boolean isByUser, Paging paging) throws BackendException {
		// A null account becomes an empty filter. The user is required only when searching by
		// user.
		if (account == null) {
			account = new AccountBean();
		}

		if (userBean == null && isByUser) {
			throw new DBMSException(310);
		}

		logger.debug("START ");
		BeanList<AccountBean> bl = null;

		Person p = (Person) converter.AB2HB(userBean);
		// Only when searching by user is the person loaded and required to exist. Otherwise the
		// converted bean acts as a filter.
		if (isByUser) {
			p = (Person) cntSQL.cmdHome.checkID(p, true);
		}

		// The configuration name is used only when narrowing by password policy below.
		String configName = account.getPwdcfg_name();
		String pwdPolicyName = null;
		Long pwdPolicyId = null;
		if (account.getPwdPolicyBean() != null) {
			pwdPolicyName = account.getPwdPolicyBean().getName();
			pwdPolicyId = account.getPwdPolicyBean().getId();
		}

		Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(account);
		BeanList<PwdCfgBean> beanList = null;
		// Serve a filtrare per pwdPolicy
		if (pwdPolicyId != null || (pwdPolicyName != null && pwdPolicyName.length() > 0)) {
			// Policy filtering applies when a policy id or a non-empty name is given. The id is
			// used in preference to the name.
			PwdCfgBean pBean = new PwdCfgBean();
			pBean.setName(configName);
			PwdPolicyBean pwdPolicyBean = new PwdPolicyBean();
			if (pwdPolicyId != null) {
				pwdPolicyBean.setId(pwdPolicyId);
			} else {
				pwdPolicyBean.setName(pwdPolicyName);
			}
			PwdPolicyDAO dao = new PwdPolicyDAO(getLogger());
			dao.setDAO(this);
			beanList = dao.getAccountCfg(pwdPolicyBean, pBean, null);
			// A policy with no matching configuration returns an empty list at once, with no
			// paging set.
			if (beanList == null || beanList.size() == 0) {
				bl = new BeanList<AccountBean>();
				return bl;
			}

			// Each matching configuration becomes an alternative pwdcfg criterion, so accounts
			// under any of them match.
			for (PwdCfgBean pwdCfgBean : beanList) {
				Pwdcfg pwdcfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
				pwdMan.addOrCriteria("pwdcfg", pwdcfg, 4);
				pwdMan.addOrCriteria("pwdcfg", pwdcfg, 4);
			}
		}
		// The person is set after the policy criteria. A null person from a null userBean adds no
		// person restriction, as the converter returns it.
		pwdMan.setPerson(p);

		// ORDINAMENTO DELLO USER ACCOUNT DI MASTER
		pwdMan.addOrder("pwdcfg", 0);
		// Sort keys apply in call order: configuration, then isDefault, then code. isDefault gets
		// flag 1, while the other two get 0.
		pwdMan.addOrder("isDefault", 1);
		pwdMan.addOrder("code", 0);

		// The paged result is converted directly into beans.
		List<?> list = cntSQL.cmdHome.findByCriteria(pwdMan, paging);
		bl = converter.list2BeanList(list);

		logger.debug("STOP ");
		return bl;
	}

	public BeanList<UserBean> findDelegated(UserBean delegated, EntitlementBean entBean, UserBean represented, boolean isByUser, Paging paging)
			throws BackendException {
		// The represented person is required even when isByUser is false. It is then only
		// converted and not loaded.
		if (represented == null) {
			throw new DBMSException(310);
		}

		logger.debug("START ");
		Person pRep = (Person) converter.AB2HB(represented);
		if (isByUser) {
			pRep = (Person) cntSQL.cmdHome.checkID(pRep, true);
		}

		// The entitlement and delegated beans become filters. The builder adds generic criteria
		// from the delegated bean.
		Entitlement jr = (Entitlement) converter.AB2HB(entBean);
		Person pDelFil = (Person) converter.AB2HB(delegated);
		GenericFilterBuilder.buildUserBean(delegated, pDelFil);

		// Matches delegation rows by delegated filter, represented person and entitlement, with an
		// operator-5 criterion on parent.
		Employment d = new Employment();
		d.setPerson(pDelFil);
		d.setRepresented(pRep);
		d.addCriteria("parent", null, 5); // isNull

		d.setEntitlement(jr);
		// Returning the person column yields the delegated people rather than the Employment rows.
		d.setObjReturn("person");

		List<?> list = cntSQL.cmdHome.findByCriteria(d, paging);
		BeanList<?> bl = converter.list2BeanList(list);

		logger.debug("STOP ");
		return (BeanList<UserBean>) bl;
	}

	public BeanList<UserBean> findRepresented(UserBean represented, EntitlementBean entBean, UserBean delegated, boolean isByDelegated, Paging paging)
			throws BackendException {
		// The delegated person is required only when isByDelegated is set; in that case it must
		// exist.
		if (delegated == null && isByDelegated) {
			throw new DBMSException(310);
		}
		logger.debug("START ");
		Person pDel = (Person) converter.AB2HB(delegated);
		if (isByDelegated) {
			pDel = (Person) cntSQL.cmdHome.checkID(pDel, true);
		}

		Entitlement ent = (Entitlement) converter.AB2HB(entBean);
		Person pRepFil = (Person) converter.AB2HB(represented);

		// Same row shape as findDelegated, but it returns the represented column, listing the
		// people the delegate acts for.
		Employment d = new Employment();
		d.setPerson(pDel);
		d.setEntitlement(ent);
		d.setRepresented(pRepFil);
		d.addCriteria("parent", null, 5); // isNull

		d.setObjReturn("represented");

		List<?> list = cntSQL.cmdHome.findByCriteria(d, paging);
		BeanList<UserBean> bl = converter.list2BeanList(list);
		logger.debug("STOP ");
		return bl;
	}
	
	public BeanList<UserBean> findDelegantByProfile(UserBean represented, EntitlementBean entBean, UserBean delegated, boolean isByDelegated, Paging paging)
			throws BackendException {

		// Like findRepresented, but the entitlement is always restricted to the PERMISSION type.
		if (isByDelegated) {
			DBMSException.checkForNotNull(delegated, "delegated");
		}
		logger.debug("START ");
		Person pDel = (Person) converter.AB2HB(delegated);
		if (isByDelegated) {
			pDel = (Person) cntSQL.cmdHome.checkID(pDel, true);
		}

		// A null bean yields a fresh Entitlement, so only the type restriction below applies.
		Entitlement ent;
		if (entBean == null) {
			ent = new Entitlement();
		} else {
			ent = (Entitlement) converter.AB2HB(entBean);
		}
		// Overwrites any type the caller put in entBean, so a non-permission filter silently
		// becomes a permission filter.
		ent.setType(EntitlementType.PERMISSION.getCode());
		Person pRepFil = (Person) converter.AB2HB(represented);

		Employment d = new Employment();
		d.setPerson(pDel);
		d.setEntitlement(ent);
		d.setRepresented(pRepFil);
		d.addCriteria("parent", null, 5);// isNull
		d.setObjReturn("represented");

		List<Person> list = cntSQL.cmdHome.findByCriteria(d, paging);
		BeanList<UserBean> bl = converter.list2BeanList(list);
		logger.debug("STOP ");
		return bl;
	}

	@Deprecated
	public void addDelegated(UserBean delegated, UserBean represented, BeanList<EntitlementBean> entBL, String startDate, String endDate)
			throws BackendException {

		// Dates are parsed from the strings and set on each bean of entBL itself, so the beans
		// passed on below carry them. The incompatibility check is off.
		BeanList<EntitlementBean> entitlementBeans = new BeanList<EntitlementBean>();
		for(EntitlementBean entitlementBean:entBL){
			entitlementBean.setStartdate(PMDate.String2Date(startDate));
			entitlementBean.setEnddate(PMDate.String2Date(endDate));
			entitlementBeans.add(entitlementBean);
		}
		addDelegated(delegated,represented,entBL, false);
	}
	
	public void addDelegated(UserBean delegated, UserBean represented, BeanList<EntitlementBean> entBL, boolean checkIncomp)
			throws BackendException {
		// No explicit account list: verifyAccount picks or generates each default account.
		addDelegated(delegated, represented, entBL, null, checkIncomp);
	}

	public void addDelegated(UserBean delegated, UserBean represented, BeanList<EntitlementBean> entBL, BeanList<AccountBean> delegatedAccounts, boolean checkIncomp)
			throws BackendException {
		// Both people must be given and must exist.
		DBMSException.checkForNotNull(delegated, "delegated");
		DBMSException.checkForNotNull(represented, "represented");
		logger.debug("START ");
		Person pDel = (Person) converter.AB2HB(delegated);
		pDel = (Person) cntSQL.cmdHome.checkID(pDel, true);

		Person pRap = (Person) converter.AB2HB(represented);
		pRap = (Person) cntSQL.cmdHome.checkID(pRap, true);

		// Delegating to oneself is rejected before anything is read or written.
		if (pDel.getId() == pRap.getId()) {
			throw new DBMSException(319);
		}

		// Taken once, so every entitlement in the batch is judged against the same instant.
		Date currC = Calendar.getInstance().getTime();

		List<Employment> delegatedToInsert = new ArrayList<Employment>();
		List<Entitlement> jrToAdd = new ArrayList<Entitlement>();

		// Each entitlement yields at most one delegation row. Rows that already exist are updated
		// rather than duplicated.
		for (int i = 0; i < entBL.size(); i++) {
			EntitlementBean entitlementBeanTmp = entBL.get(i);
			Entitlement entitlementTmp = (Entitlement) converter.AB2HB(entitlementBeanTmp);

			// Finds the represented person's own employment for the entitlement. A non-zero
			// employment id and a group id narrow it.
			Employment e = new Employment();
			if (!(entitlementBeanTmp.getEmploymentId() == null || entitlementBeanTmp.getEmploymentId() == 0)) {
				e.setId(entitlementBeanTmp.getEmploymentId());
			}

			e.setPerson(pRap);

			Long groupID = entitlementBeanTmp.getGroup_id();
			if (groupID != null) {
				JobUnit ju = new JobUnit();
				ju.setGroup(new Group(groupID));
				e.setJobUnit(ju);
			}
			e.setEntitlement(entitlementTmp);

			// Operator 6 is applied to parent on this lookup, the counterpart of the operator 5
			// used on delegation rows.
			e.addCriteria("parent", null, 6);// isNotNull

			// Controllo se ho il PADRE
			List<Employment> eList = cntSQL.cmdHome.findByCriteria(e);
			// The represented person must hold a matching employment. An empty result makes get(0)
			// throw IndexOutOfBoundsException, and the first of several matches is used.
			e = eList.get(0);
			Date dateI = entitlementBeanTmp.getStartdate();
			Date dateE = entitlementBeanTmp.getEnddate();
			// The start is moved to 00:00 of its local day, so a start at 14:30 becomes midnight
			// of that day.
			if (dateI != null) {
				LocalDateTime localDateTime = LocalDateTime.ofInstant(dateI.toInstant(), ZoneId.systemDefault());
				LocalDateTime startOfDay = localDateTime.with(LocalTime.MIN);
				dateI = Date.from(startOfDay.atZone(ZoneId.systemDefault()).toInstant());
			}
			// The end is moved to the last instant of its local day, so an end at 09:00 becomes
			// 23:59:59.999 once stored in a Date.
			if (dateE != null) {
				LocalDateTime localDateTime = LocalDateTime.ofInstant(dateE.toInstant(), ZoneId.systemDefault());
				LocalDateTime endOfDay = localDateTime.with(LocalTime.MAX);
				dateE = Date.from(endOfDay.atZone(ZoneId.systemDefault()).toInstant());
			}
			// A start after the end skips the entitlement with no error and no row.
			if (dateI != null && dateE != null) {
				if (dateI.after(dateE)) {
					continue;
				}
			}

			// State 0 means active now. State 1 is set when the start is still ahead or the end
			// has passed; a start tomorrow gives 1.
			Long state = 0L;
			if (dateI != null && currC.before(dateI)) {
				state = 1L;
			}

			if (dateE != null && currC.after(dateE)) {
				state = 1L;
			}
			// An existing delegation with the same delegate, represented person and parent is
			// reused, so dates and state are updated in place.
			Employment d = new Employment();
			d.setPerson(pDel);
			d.setRepresented(pRap);
			d.setParent(e);

			List<Employment> dList = cntSQL.cmdHome.findByCriteria(d);
			if (dList != null && dList.size() > 0) {
				d = dList.get(0);
			}

			// Only new rows are passed to the incompatibility check, so entitlements already
			// delegated are not re-checked.
			if (d.getKey() == null) {
				jrToAdd.add(entitlementTmp);
			}

			// These fields are overwritten on both new and reused rows.
			d.setEntitlement(entitlementTmp);
			d.setJobUnit(e.getJobUnit());
			d.setStartDate(dateI);
			d.setEndDate(dateE);
			d.setState(state);

			// Rows are collected, not saved, so a failed risk check below leaves the database
			// untouched.
			delegatedToInsert.add(d);
		}

		// Check delegate incompatibilities
		if (checkIncomp) {
			// Checks the delegate against the newly added entitlements. Any risk found aborts the
			// whole batch with a DBMSException.
			CheckRiskDAO rpdDao = new CheckRiskDAO(logger);
			rpdDao.setDAO(this);

			RiskInfo iI = rpdDao.checkUser(pDel, jrToAdd, null, null, false);
			// Any positive risk count aborts; the size of the risk does not matter.
			if (iI.getRiskNumber() > 0) {
				throw new DBMSException(751);
			}
		}

		// Stays null when no accounts are given. verifyAccount then falls back to default
		// accounts.
		List<Pwdmanagement> pwdMList = null;

		if (delegatedAccounts != null && !delegatedAccounts.isEmpty()) {			
			if (pwdMList == null) {
				pwdMList = new ArrayList<Pwdmanagement>();
			}
			for (AccountBean account : delegatedAccounts) {
			  Pwdmanagement pwdMToAdd = (Pwdmanagement) converter.AB2HB(account);
				// Duplicates are dropped using Pwdmanagement equality, so each account is offered
				// only once.
				if (!pwdMList.contains(pwdMToAdd)) {
					pwdMList.add(pwdMToAdd);
				}				
			}
		}
		// Associates an account for each new entitlement, creating it if the user doesn't have it already
		verifyAccount(delegatedToInsert, pwdMList, pDel);

		// Each row's account links are detached before the insert, then rebuilt against the saved
		// row, because the links need the row's identity.
		for (Employment d : delegatedToInsert) {
		  Set<EmploymentPwdmanagement> empPwds = d.getEmploymentPwdmanagements();
		  d.setEmploymentPwdmanagements(null);
			// insertHB saves the row, and the flush writes it before its links are created.
			d = (Employment) insertHB(d);
			cntSQL.cmdHome.getSession().flush();
			// Each link is looked up by employment and account. An id of 0 means no stored link
			// exists, and only then is it saved.
			for (EmploymentPwdmanagement cEmpPwd : empPwds) {
				EmploymentPwdmanagement toSave = new EmploymentPwdmanagement();
				toSave.setEmployment(d);
				toSave.setPwdmanagement(cEmpPwd.getPwdmanagement());
				toSave = (EmploymentPwdmanagement) cntSQL.cmdHome.checkID(toSave, false);
				if(toSave.getId() == 0){
					cntSQL.cmdHome.saveORupdate(toSave);						
				}
			}
			cntSQL.cmdHome.getSession().flush();

			// Audit entry 47 records the entitlement name and "represented|delegated", for example
			// "alice|bob".
			writeToAccount(47, d.getEntitlement().getName(), d.getRepresented().getCode() + '|' + d.getPerson().getCode());
		}
		// The delegate's segregation-of-duties state is refreshed once, after all rows of the
		// batch are written.
		PersonRemediationDAO pDao = new PersonRemediationDAO(logger);
		pDao.setDAO(this);
		pDao.internalRefreshSODState(pDel);

		logger.debug("STOP ");
	}

	public void removeDelegated(UserBean delegated, UserBean represented, BeanList entBL) throws BackendException {
		// Throws only when both people are null. With one of them null, that side stays unset in
		// the criteria below.
		if (delegated == null && represented == null) {
			DBMSException.checkForNotNull(delegated, "delegated");
			DBMSException.checkForNotNull(represented, "represented");
		}

		logger.debug("START ");
		// A given person must exist, because the check requires a stored row.
		Person pDel = (Person) converter.AB2HB(delegated);
		if (pDel != null) {
			pDel = (Person) cntSQL.cmdHome.checkID(pDel, true);
		}

		Person pRap = (Person) converter.AB2HB(represented);
		if (pRap != null) {
			pRap = (Person) cntSQL.cmdHome.checkID(pRap, true);
		}

		// Without entitlements, every delegation matching the people and the operator-5 parent
		// criterion is deleted. No audit entry is written in this branch.
		if (entBL == null || entBL.size() == 0) {
			Employment d = new Employment();
			d.setPerson(pDel);
			d.setRepresented(pRap);
			d.addCriteria("parent", null, 5); // isNull

			List<Employment> list = cntSQL.cmdHome.findByCriteria(d);
			for (int i = 0; i < list.size(); i++) {
				d = list.get(i);
				// Rows with a non-positive id are not stored, so they are skipped.
				if (d.getId() > 0) {
					cntSQL.cmdHome.delete(d);
				}
			}
		} else {
			// Each listed entitlement must exist. A non-zero employment id and a group narrow the
			// match to one delegation row.
			for (int i = 0; i < entBL.size(); i++) {
				EntitlementBean jRBTmp = (EntitlementBean) entBL.get(i);
				Entitlement jr = (Entitlement) converter.AB2HB(jRBTmp);
				jr = (Entitlement) cntSQL.cmdHome.checkID(jr, true);
				Employment d = new Employment();

				if (!(jRBTmp.getEmploymentId() == null || jRBTmp.getEmploymentId() == 0)) {
					d.setId(jRBTmp.getEmploymentId());
				}

				d.setPerson(pDel);
				Long groupID = jRBTmp.getGroup_id();
				if (groupID != null) {
					JobUnit ju = new JobUnit();
					ju.setGroup(new Group(groupID));
					d.setJobUnit(ju);
				}
				d.setRepresented(pRap);

				d.setEntitlement(jr);
				d.addCriteria("parent", null, 5);// isNull
				// The check does not require a row. An unmatched delegation comes back with id 0
				// and is skipped.
				d = (Employment) cntSQL.cmdHome.checkID(d, false);

				// Each deletion writes audit entry 48 with the entitlement name and
				// "represented|delegated".
				if (d.getId() > 0) {
					cntSQL.cmdHome.delete(d);
					writeToAccount(48, d.getEntitlement().getName(), d.getRepresented().getCode() + '|' + d.getPerson().getCode());
				}
			}
		}

		// Refreshed for the delegated person as converted above, whichever branch ran.
		PersonRemediationDAO pDao = new PersonRemediationDAO(logger);
		pDao.setDAO(this);
		pDao.internalRefreshSODState(pDel);

		logger.debug("STOP ");
	}

	public BeanList<EntitlementBean> findDelegatedEntitlement(EntitlementBean entBean, UserBean represented, UserBean delegated, boolean isByRepresented,
			Paging paging) throws BackendException {
		// Same search with no group or hierarchy restriction.
		return findDelegatedEntitlementInGroup(entBean, represented, delegated, null, null, isByRepresented, paging);
	}

	public BeanList<EntitlementBean> findDelegatedEntitlementInGroup(EntitlementBean entBean, UserBean represented, UserBean delegated, GroupBean groupBean,
			HierarchyBean hierarchyBean, boolean isByRepresented, Paging paging) throws BackendException {

		// Both people are required only when searching by represented person.
		if (isByRepresented) {
			DBMSException.checkForNotNull(delegated, "delegated");
			DBMSException.checkForNotNull(represented, "represented");
		}

		logger.debug("START ");
		Person pDel = (Person) converter.AB2HB(delegated);
		Person pRep = (Person) converter.AB2HB(represented);

		// Only the side the search is keyed on is loaded and required to exist. The other side
		// stays a plain filter.
		if (!isByRepresented) {
			if (pDel != null) {
				pDel = (Person) cntSQL.cmdHome.checkID(pDel, true);
			}
		} else {
			if (pRep != null) {
				pRep = (Person) cntSQL.cmdHome.checkID(pRep, true);
			}
		}

		Entitlement jr = getFilter(entBean);
		Group groupTmp = (Group) converter.AB2HB(groupBean);
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);

		// The job-unit filter limits results to delegations made through a given group or
		// hierarchy, when either is set.
		JobUnit juTmp = new JobUnit();
		juTmp.setGroup(groupTmp);
		juTmp.setHierarchy(hierarchy);

		Employment d1 = new Employment();
		d1.setPerson(pDel);
		d1.setRepresented(pRep);
		d1.setEntitlement(jr);
		d1.setJobUnit(juTmp);
		d1.addCriteria("parent", null, 5);// isNull

		List<?> list = cntSQL.cmdHome.findByCriteria(d1, paging);
		// Element 0 of a paged result is the Paging object. It is moved onto the returned list.
		paging = (Paging) list.remove(0);
		BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
		bl.setPaging(paging);
		for (Object o : list) {
			Employment d = (Employment) o;
			// translateEntity builds the entitlement bean, and the delegation's state, row id and
			// dates are then copied onto it.
			entBean = (EntitlementBean) translateEntity(d.getEntitlement());
			entBean.setState(d.getState());
			entBean.setEmploymentId(d.getId());
			entBean.setStartdate(d.getStartDate());
			entBean.setEnddate(d.getEndDate());
			Set<EmploymentPwdmanagement> empPwdSet = d.getEmploymentPwdmanagements();
			Map<String, String> accountMap = null;
			// The map stays null when the delegation has no linked accounts. Otherwise it maps
			// configuration name to account code, and the last account wins for a repeated
			// configuration.
			if (empPwdSet != null && !empPwdSet.isEmpty()) {
				if (accountMap == null) {
					accountMap = new HashMap<String, String>();
				}

				for (EmploymentPwdmanagement currentEP : empPwdSet) {
					Pwdmanagement pwdManagement = currentEP.getPwdmanagement();
					accountMap.put(pwdManagement.getPwdcfg().getName(), pwdManagement.getCode());
				}
			}
			entBean.setAccountMap(accountMap);

			// Group and hierarchy details are filled only for delegations made through a job unit.
			// A group with no owner gives a null owner code.
			JobUnit ju = d.getJobUnit();
			if (ju != null) {
				Group group = ju.getGroup();
				Hierarchy hier = ju.getHierarchy();
				entBean.setGroup_code(group.getCode());
				entBean.setGroup_name(group.getName());
				entBean.setGroup_id(group.getId());
				entBean.setGroup_description(group.getDescription());
				entBean.setGroup_owner((group.getPerson() != null) ? (group.getPerson().getCode()) : null);
				entBean.setHierarchy_name(hier.getName());
				entBean.setHierarchy_id(hier.getId());
			}

			// Delegate details come from the row's person, and represented details from the
			// represented person below.
			Person delegatedPerson = d.getPerson();
			if (delegatedPerson != null) {
				entBean.setPerson_id(delegatedPerson.getId());
				entBean.setPerson_code(delegatedPerson.getCode());
				entBean.setPerson_name(delegatedPerson.getName());
				entBean.setPerson_surname(delegatedPerson.getSurname());
				entBean.setPerson_email(delegatedPerson.getEmail());
			}

			Person representedPerson = d.getRepresented();
			if (representedPerson != null) {
				entBean.setRepresented_id(representedPerson.getId());
				entBean.setRepresented_code(representedPerson.getCode());
				entBean.setRepresented_name(representedPerson.getName());
				entBean.setRepresented_surname(representedPerson.getSurname());
			}

			bl.add(entBean);
		}

		logger.debug("STOP ");
		return bl;
	}

	public BeanList<UserBean> findDelegatedByProfile(UserBean delegated, EntitlementBean entBean, UserBean represented, boolean isByUser, Paging paging)
			throws BackendException {

		// The represented person is always required. It is loaded only when isByUser is set.
		DBMSException.checkForNotNull(represented, "represented");

		logger.debug("START ");

		Person pRep = (Person) converter.AB2HB(represented);
		if (isByUser) {
			pRep = (Person) cntSQL.cmdHome.checkID(pRep, true);
		}

		// The caller's entBean is modified: its type is forced to PERMISSION.
		if (entBean == null) {
			entBean = new EntitlementBean();
		}
		// Forcing the type keeps only permission delegations in the result.
		entBean.setType(EntitlementType.PERMISSION.getCode());
		Entitlement entitlement = (Entitlement) converter.AB2HB(entBean);
		Person pDelFil = (Person) converter.AB2HB(delegated);

		// The criteria match rows of the represented person, and the person column is returned,
		// giving the delegates.
		Employment d = new Employment();
		d.setPerson(pDelFil);
		d.setRepresented(pRep);
		d.setEntitlement(entitlement);
		d.addCriteria("parent", null, 5);// isNull
		d.setObjReturn("person");

		List<?> list = cntSQL.cmdHome.findByCriteria(d, paging);
		BeanList<UserBean> bl = converter.list2BeanList(list);
		logger.debug("STOP ");
		return bl;
	}

	public BeanList<EntitlementBean> findDelegatedEntitlementProfile(EntitlementBean entBean, UserBean represented, UserBean delegated, boolean isByRepresented,
			Paging paging) throws BackendException {

		// Both people are required only when searching by represented person. The side that is
		// searched on is loaded.
		if (isByRepresented) {
			DBMSException.checkForNotNull(delegated, "delegated");
			DBMSException.checkForNotNull(represented, "represented");
		}

		logger.debug("START ");
		Person pDel = (Person) converter.AB2HB(delegated);
		Person pRep = (Person) converter.AB2HB(represented);

		if (!isByRepresented) {
			if (pDel != null) {
				pDel = (Person) cntSQL.cmdHome.checkID(pDel, true);
			}
		} else {
			if (pRep != null) {
				pRep = (Person) cntSQL.cmdHome.checkID(pRep, true);
			}
		}

		// A missing filter becomes a permission filter. A given filter must already have the
		// PERMISSION type, or DBMSException 0 is thrown.
		if (entBean == null) {
			entBean = new EntitlementBean();
			entBean.setType(EntitlementType.PERMISSION.getCode());
		} else {
			Long type = entBean.getType();
			if (type == null || type != EntitlementType.PERMISSION.getCode()) {
				throw new DBMSException(0);
			}
		}

		Entitlement entitlement = getFilter(entBean);

		Employment d1 = new Employment();
		d1.setPerson(pDel);
		d1.setRepresented(pRep);
		d1.setEntitlement(entitlement);
		d1.addCriteria("parent", null, 5);// isNull

		// The Paging object is element 0 of the result and is moved onto the returned list.
		List<?> list = cntSQL.cmdHome.findByCriteria(d1, paging);
		paging = (Paging) list.remove(0);
		BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
		bl.setPaging(paging);
		for (Object o : list) {
			Employment d = (Employment) o;
			// Only state and dates are copied. Employment id, accounts and group details are left
			// unset here.
			entBean = (EntitlementBean) translateEntity(d.getEntitlement());
			entBean.setState(d.getState());
			entBean.setStartdate(d.getStartDate());
			entBean.setEnddate(d.getEndDate());

			bl.add(entBean);
		}

		logger.debug("STOP ");
		return bl;
	}

	public void moveOU(List<UserBean> userBeanList, OrgUnitBean ouStartBean, OrgUnitBean ouEndBean, int type, String code_scope) throws BackendException {

		// Org-unit beans are copied field by field into group beans. moveGroup then does all the
		// work.
		GroupBean groupStartBean = ConverterTester.copyClass(ouStartBean, new GroupBean());
		GroupBean groupEndBean = ConverterTester.copyClass(ouEndBean, new GroupBean());
		moveGroup(userBeanList, groupStartBean, groupEndBean, type, code_scope);
	}

	private void checkForSameHierarchy(Group g1, Group g2) throws BackendException {
		// Compares the two groups' hierarchy ids and throws when they differ.
		if (g1.getHierarchy().getId() != g2.getHierarchy().getId()) {
			throw new BackendException("Groups belonging to different hierarchies");
		}
	}

	public void moveGroup(List<UserBean> userBeanList, GroupBean groupStartBean, GroupBean groupEndBean, int type, String code_scope) throws BackendException {
		// The target group is required and must exist.
		DBMSException.checkForNotNull(groupEndBean, "groupEndBean");

		logger.debug("START ");
		Group groupEnd = (Group) converter.AB2HB(groupEndBean);
		groupEnd = (Group) cntSQL.cmdHome.checkID(groupEnd, true);

		List<Person> pList = new ArrayList<Person>();

		// With no user list, the users are every member of the source group. Without a source
		// group the call logs and returns, changing nothing.
		if (userBeanList == null || userBeanList.size() == 0) {
			if (groupStartBean == null) {
				logger.debug("Started 'OrganizationalUnit' is required");
				logger.debug("STOP ");
				return;
			}

			// The source must exist and share the target's hierarchy. In hierarchy 1 its
			// visibility under the scope is checked.
			Group groupStart = (Group) converter.AB2HB(groupStartBean);
			groupStart = (Group) cntSQL.cmdHome.checkID(groupStart, true);

			checkForSameHierarchy(groupStart, groupEnd);
			if (groupStart.getHierarchy().getId() == 1L)
				isOUVisible(groupStart.getId(), Long.valueOf(code_scope));

			GroupPerson gp = new GroupPerson();
			gp.setGroup(groupStart);
			gp.setHierarchy(groupStart.getHierarchy());
			gp.setObjReturn("person");
			// Returns the people who belong to the source group in its hierarchy.
			pList = (ArrayList<Person>) cntSQL.cmdHome.findByCriteria(gp);
		} else {
			// Each listed user must exist. For a hierarchy-1 target, the user's current org unit
			// is checked for visibility.
			for (int i = 0; i < userBeanList.size(); i++) {
				UserBean userBean = userBeanList.get(i);

				Person p = (Person) converter.AB2HB(userBean);
				p = (Person) cntSQL.cmdHome.checkID(p, true);// load person
				if (groupEnd.getHierarchy().getId() == 1L && p.getOrganizationalUnit() != null)
					isOUVisible(p.getOrganizationalUnit().getId(), Long.valueOf(code_scope));
				pList.add(p);
			}
		}

		// Type 2 loads only the target's default job units. Any other type loads all of them.
		JobUnit ju = new JobUnit();
		if (type == 2) {
			ju.setDefaultOption(1L);
		}
		ju.setGroup(groupEnd);

		List<JobUnit> list = cntSQL.cmdHome.findByCriteria(ju);
		ArrayList<JobUnit> juDefault = new ArrayList<JobUnit>();
		HashMap<Long, JobUnit> rIdJobUnit = new HashMap<Long, JobUnit>();
		// Maps entitlement id to the target job unit, where a later unit wins for a repeated
		// entitlement. Default units are also gathered for adding below.
		for (int i = 0; i < list.size(); i++) {
			ju = list.get(i);
			rIdJobUnit.put(ju.getEntitlement().getId(), ju);
			if (ju.getDefaultOption() != null && ju.getDefaultOption() == 1) {
				juDefault.add(ju);
			}
		}

		// One timestamp is shared by every change this call makes.
		Date currentDate = GregorianCalendar.getInstance().getTime();

		for (int i = 0; i < pList.size(); i++) {
			Person p = pList.get(i);

			// Audit entry 23 records the person code and the target group code, once per person.
			writeToAccount(23, p.getCode(), groupEnd.getCode());

			Hierarchy hierarchy = groupEnd.getHierarchy();
			List<Employment> s = new ArrayList<Employment>();

			// At most one membership per hierarchy is allowed. With one, the employments held
			// through the old group are fetched so they can be carried over.
			GroupPerson gp = new GroupPerson();
			gp.setHierarchy(hierarchy);
			gp.setPerson(p);
			List gps = cntSQL.cmdHome.findByCriteria(gp);
			if (gps.size() > 1) {
				throw new BackendException(720);
			} else if (gps.size() == 1) {
				gp = (GroupPerson) gps.get(0);
				Employment e = new Employment();
				e.setPerson(p);
				JobUnit juTmp = new JobUnit();
				juTmp.setGroup(gp.getGroup());
				e.setJobUnit(juTmp);
				s = cntSQL.cmdHome.findByCriteria(e);
			}
			// The existing membership is repointed, or a new one is created when the person had
			// none in this hierarchy.
			gp.setGroup(groupEnd);
			gp.setLastModUser(cntSQL.lastModUser);
			gp.setLastModTime(currentDate);
			cntSQL.cmdHome.saveORupdate(gp);

			// In hierarchy 1 the group is also mirrored onto the person's organizational unit.
			if (hierarchy.getId() == 1L) {
				p.setOrganizationalUnit(ConverterTester.copyClass(groupEnd, new OrganizationalUnit()));
			}

			ArrayList<Employment> juCurrent = new ArrayList<Employment>();

			// An old employment is kept when the target offers a job unit for its entitlement;
			// otherwise it is removed and audit entry 21 is written. With old entitlements 5 and 7
			// and target units for 5 and 9, 5 moves and 7 goes.
			for (Employment e : s) {
				if (rIdJobUnit.containsKey(e.getEntitlement().getId())) {
					JobUnit juOUEnd = rIdJobUnit.get(e.getEntitlement().getId());
					e.setJobUnit(juOUEnd);
					e.setLastModUser(cntSQL.lastModUser);
					e.setLastModTime(currentDate);
					e.setVisibilityViolation(juOUEnd.getVisibilityViolation());
					juCurrent.add(e);
				} else {
					// eliminazione relation ou-> user
					cntSQL.cmdHome.remove(e);
					writeToAccount(21, e.getEntitlement().getName(), p.getCode());
				}

			}
			List<Employment> employmentToAdd = new ArrayList<Employment>();
			// Type 1 adds no defaults. Other types add a state-0 employment for each default unit
			// not already reached; in the example above, a default unit for 9 is added.
			for (int j = 0; type != 1 && j < juDefault.size(); j++) {
				ju = juDefault.get(j);
				boolean found = false;
				for (int k = 0; k < juCurrent.size(); k++) {
					Employment eCurrent = juCurrent.get(k);

					if (eCurrent.getJobUnit().equals(ju)) {
						found = true;
						break;
					}
				}
				if (!found) {
					Employment e = new Employment();
					e.setPerson(p);
					e.setJobUnit(ju);
					e.setHierarchy(ju.getHierarchy());
					e.setEntitlement(ju.getEntitlement());
					e.setState(0L);
					e.setLastModUser(cntSQL.lastModUser);
					e.setLastModTime(currentDate);

					employmentToAdd.add(e);
				}
			}
			// Attaches account links to the new employments, creating missing default accounts.
			verifyAccount(employmentToAdd, p);
			for (Employment employment : employmentToAdd) {
				// The same detach, save, flush and relink sequence as in addDelegated. Audit entry
				// 20 is written per entitlement.
				Set<EmploymentPwdmanagement> empPwds = employment.getEmploymentPwdmanagements();
				employment.setEmploymentPwdmanagements(null);
				employment = cntSQL.cmdHome.saveORupdate(employment);
				cntSQL.cmdHome.getSession().flush();
				for (EmploymentPwdmanagement cEmpPwd : empPwds) {
					EmploymentPwdmanagement toSave = new EmploymentPwdmanagement();
					toSave.setEmployment(employment);
					toSave.setPwdmanagement(cEmpPwd.getPwdmanagement());
					toSave = (EmploymentPwdmanagement) cntSQL.cmdHome.checkID(toSave, false);
					if(toSave.getId() == 0){
						cntSQL.cmdHome.saveORupdate(toSave);						
					}
				}
				writeToAccount(20, employment.getEntitlement().getName(), p.getCode());
			}
			UserBean userBean = (UserBean) converter.HB2AB(p);
			// For new entitlements the service attributes are checked. Those returned are saved as
			// user rights, with one UserRightsBean per entitlement.
			if (!employmentToAdd.isEmpty()) {
				RightsDAO rightsDao = new RightsDAO(logger);
				rightsDao.setDAO(this);
				BeanList<EntitlementBean> eList = new BeanList<EntitlementBean>();
				for (Employment employment : employmentToAdd) {
					EntitlementBean eBean = new EntitlementBean();
					eBean.setId(employment.getEntitlement().getId());
					eList.add(eBean);
				}
				HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> tmp = rightsDao.checkService(userBean, eList);
				if (!tmp.isEmpty()) {
					BeanList<UserRightsBean> rightsList = new BeanList<UserRightsBean>();
					for (EntitlementBean profile : tmp.keySet()) {
						UserRightsBean userRB = new UserRightsBean(profile);
						userRB.setRights(tmp.get(profile));
						rightsList.add(userRB);
					}
					rightsDao.updateUserRights(rightsList, userBean);
				}
			}

			// For hierarchy 1 only the code and the new org unit are pushed to the external
			// database.
			if (hierarchy.getId() == 1L) {
				// Push person in external db if present
				UserBean userBeanNew = new UserBean();
				userBeanNew.setCode(p.getCode());
				userBeanNew.setOrganizationalunit_id(p.getOrganizationalUnit().getId());
				userBeanNew.setOrganizationalunit_code(p.getOrganizationalUnit().getCode());
				getExtDBMgr().update(userBeanNew, null);
			}
		}

		logger.debug("STOP ");
	}

	@Deprecated
	public void verifyAccount(Entitlement ent, Person p) throws BackendException {
		String newPwd = p.getPassword();

		// Recupero l'utenza master
		Pwdcfg pwdCfgMaster = new Pwdcfg();
		// Configuration id 1 is the master account, which this method creates when the person
		// lacks one.
		pwdCfgMaster.setId(1L);
		Pwdmanagement pwdManTmp = new Pwdmanagement();
		pwdManTmp.setPwdcfg(pwdCfgMaster);
		pwdManTmp.setPerson(p);
		pwdManTmp = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdManTmp, false);

		// Se non esiste l'utenza master viene automaticamente aggiunta
		if (pwdManTmp.getKey() == null) {
			// Built and saved, then given the plain password again and rebuilt and saved a second
			// time, once the first save has given it an identifier.
			Pwdmanagement pwdManMaster = new Pwdmanagement();
			pwdManMaster.setPassword(newPwd);
			AccountDAO aD = new AccountDAO(logger);
			aD.setDAO(this);
			pwdManMaster = aD.buildAccount(p, pwdManMaster, pwdCfgMaster);

			pwdManMaster.setPerson(p);
			// insert master
			pwdManMaster = cntSQL.cmdHome.saveORupdate(pwdManMaster);
			pwdManMaster.setPassword(newPwd);
			// update master
			pwdManMaster = aD.buildAccount(p, pwdManMaster, pwdCfgMaster);
			pwdManMaster = cntSQL.cmdHome.saveORupdate(pwdManMaster);

			// The person's in-memory account set is replaced by just the master account.
			HashSet<Pwdmanagement> hS = new HashSet<Pwdmanagement>();
			hS.add(pwdManMaster);
			p.setPwdmanagements(hS);
		}

		if (ent != null) {
			List<Pwdcfg> pwdCfgList = new ArrayList<Pwdcfg>();

			// Recupero le singole configurazioni con un profilo per una determinata applicazione
			EntitlementFlatHier efh = new EntitlementFlatHier();
			// Collects the password configuration of each application under the entitlement, then
			// creates an account for each configuration the person lacks.
			efh.setParent(ent);
			efh.addCriteria("childApplication", null, 5);
			efh.setObjReturn("childApplication");

			List<Application> listApp = cntSQL.cmdHome.findByCriteria(efh);
			for (Application application : listApp) {
				pwdCfgList.add(application.getTarget().getPwdcfg());
			}

			AccountDAO aDao = new AccountDAO(logger);
			aDao.setDAO(this);
			UserBean uB = new UserBean();
			uB.setId(p.getId());
			for (Pwdcfg pwdCfg : pwdCfgList) {
				Pwdmanagement pwdMan = new Pwdmanagement();
				pwdMan.setPerson(p);
				pwdMan.setPassword(newPwd);
				pwdMan.setPwdcfg(pwdCfg);
				pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, false);
				if (pwdMan.getKey() == null) {
					PwdCfgBean pwdCfgBean = new PwdCfgBean();
					pwdCfgBean.setId(pwdCfg.getId());
					aDao.generateAccount(uB, pwdCfgBean);
				}
			}
		}
	}

	public void verifyAccount(List<Employment> employmentToAdd, Person p) throws BackendException {
		verifyAccount(employmentToAdd, null, p);
	}

	public void verifyAccount(List<Employment> employmentToAdd, List<Pwdmanagement> accountList, Person p) throws BackendException {
		verifyAccount(employmentToAdd, accountList, p, false);
	}

	public void verifyAccount(List<Employment> employmentToAdd, List<Pwdmanagement> accountList, Person p, boolean skipPwdHistoryCheck) throws BackendException {
		verifyAccount(employmentToAdd, accountList, p, skipPwdHistoryCheck, false);
	}

	// With skipAccountGeneration set, missing accounts are not generated and false is returned
	public boolean verifyAccount(List<Employment> employmentToAdd, List<Pwdmanagement> accountList, Person p, boolean skipPwdHistoryCheck,
			boolean skipAccountGeneration) throws BackendException {

		boolean performedAll = true;
		Map<Pwdcfg, List<Employment>> empMap = new HashMap<Pwdcfg, List<Employment>>();
		// Groups employments by the password configuration of each application under their
		// entitlement. An employment with apps A(X), B(X), C(Y) appears once under X and once
		// under Y.
		for (Employment employment : employmentToAdd) {
			Entitlement ent = employment.getEntitlement();
			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setParent(ent);
			efh.addCriteria("childApplication", null, 5);
			efh.setObjReturn("childApplication");

			List<Application> listApp = cntSQL.cmdHome.findByCriteria(efh);
			for (Application application : listApp) {
				Pwdcfg pwdcfg = application.getTarget().getPwdcfg();
				if (empMap.get(pwdcfg) == null) {
					empMap.put(pwdcfg, new ArrayList<Employment>());
				}
				// Existing links are discarded before rebuilding. Employments whose entitlement
				// has no application are not touched.
				employment.setEmploymentPwdmanagements(null);
				if (!empMap.get(pwdcfg).contains(employment)) {
					empMap.get(pwdcfg).add(employment);
				}
			}
		}

		AccountDAO aDao = new AccountDAO(logger);
		aDao.setDAO(this);
		// Extended attributes gathered by insertInGroup on this instance are handed to AccountDAO
		// for account generation.
		if (listEI4Account != null && listEI4Account.size() > 0) {
			aDao.setListUserExtInfoBean(listEI4Account);
		}

		// Only the person id is needed to generate an account.
		UserBean uB = new UserBean();
		uB.setId(p.getId());

		// For each pwd configuration
		for (Pwdcfg pwdCfg : empMap.keySet()) {

			// Set when a given account covers this configuration. The default account then is not
			// used.
			boolean satisfiedWithGivenList = false;
			// A given account with a code and this configuration is used: the stored one with the
			// same code and default flag, or else it is added. Every employment of the
			// configuration gets a link, one per matching given account.
			if (accountList != null) {
				for (Pwdmanagement currentPwdM : accountList) {
					if (currentPwdM.getCode() != null && pwdCfg.equals(currentPwdM.getPwdcfg())) {
						Pwdmanagement pp = new Pwdmanagement();
						pp.setCode(currentPwdM.getCode());
						pp.setPwdcfg(currentPwdM.getPwdcfg());
						pp.setPerson(p);
						pp.setIsDefault(currentPwdM.getIsDefault());
						List<Pwdmanagement> userAccounts = cntSQL.cmdHome.findByCriteria(pp);
						if (userAccounts == null || userAccounts.size() == 0) {
							AccountBean aB = aDao.addAccount((AccountBean) converter.HB2AB(currentPwdM), true, skipPwdHistoryCheck);
							currentPwdM = (Pwdmanagement) converter.AB2HB(aB);
						} else {
							currentPwdM = userAccounts.get(0);
						}

						// For each employment for that policy configuration
						for (Employment currentEmp : empMap.get(pwdCfg)) {
							EmploymentPwdmanagement empPwdM = new EmploymentPwdmanagement();
							empPwdM.setPwdmanagement(currentPwdM);
							if (currentEmp.getEmploymentPwdmanagements() == null) {
								currentEmp.setEmploymentPwdmanagements(new HashSet<EmploymentPwdmanagement>());
							}
							Set<EmploymentPwdmanagement> setToAdd = currentEmp.getEmploymentPwdmanagements();
							setToAdd.add(empPwdM);
						}
						satisfiedWithGivenList = true;
					}
				}
			}
			// Otherwise the person's default account for the configuration is linked. It is
			// generated when missing, unless generation is to be skipped.
			if (!satisfiedWithGivenList ) {
				Pwdmanagement pwdMan = new Pwdmanagement();
				pwdMan.setPerson(p);
				pwdMan.setPwdcfg(pwdCfg);
				pwdMan.setIsDefault(1L);
				List<Pwdmanagement> userAccounts = cntSQL.cmdHome.findByCriteria(pwdMan);
				if (userAccounts == null || userAccounts.size() == 0) {					
					// When skipping, the configuration's employments keep no links and the method
					// returns false.
					if ( skipAccountGeneration) {
						performedAll = false;
						continue;
					}
					PwdCfgBean pwdCfgBean = new PwdCfgBean();
					pwdCfgBean.setId(pwdCfg.getId());
					AccountBean aB = aDao.generateAccount(uB, pwdCfgBean);
					pwdMan = (Pwdmanagement) converter.AB2HB(aB);
				} else {
					pwdMan = userAccounts.get(0);
				}

				// For each employment for that policy configuration

				for (Employment currentEmp : empMap.get(pwdCfg)) {
					EmploymentPwdmanagement empPwdM = new EmploymentPwdmanagement();
					empPwdM.setPwdmanagement(pwdMan);
					if (currentEmp.getEmploymentPwdmanagements() == null) {
						currentEmp.setEmploymentPwdmanagements(new HashSet<EmploymentPwdmanagement>());
					}
					Set<EmploymentPwdmanagement> setToAdd = currentEmp.getEmploymentPwdmanagements();
					setToAdd.add(empPwdM);
				}
			}
		}
		return performedAll;
	}

	/**
	 * The user is required. An unknown user, or a failed lookup, returns without error.
	 */
	public void delete(UserBean userBean, String code_scope) throws BackendException {
		DBMSException.checkForNotNull(userBean, "userBean");
		logger.debug("START ");
		Person p = (Person) converter.AB2HB(userBean);
		try {
			p = (Person) cntSQL.cmdHome.checkID(p, false);
		} catch (Exception e) {
			logger.warn("User you intend to delete not present yet", e);
			return;
		}
		if (p.getKey() == null) {
			return;
		}
		// The bean is rebuilt from the stored entity so the external database is deleted by its
		// current values.
		userBean = (UserBean) converter.HB2AB(p);

		// remove the user rights before deleting the user
		String userCode = p.getCode();
		// Only on Oracle are the person's PERSON_SERVICE rows deleted first, in the schema named
		// by dbUser. Other database types skip this step.
		DBType dbType = Global.getDBType();
		if (dbType.equals(DBType.ORACLE)) {
			String deleteRighs = "delete " + cntSQL.dbUser + ".PERSON_SERVICE ps where ps.person=" + p.getId();
			if (cntSQL == null) {
				throw new BackendException("Dao not initialized");
			}

			Connection conn = cntSQL.getConnection();

			if (conn == null) {
				throw new BackendException("Connection not initialized");
			}
			PreparedStatement ps = null;
			ResultSet rs = null;

			try {
				ps = conn.prepareStatement(deleteRighs);
				rs = ps.executeQuery();

			} catch (SQLException e) {
				logger.error("Error executing rights deletion");
				logger.error(e);
				throw new BackendException(e.toString());
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
					}
				}
				if (ps != null) {
					try {
						ps.close();
					} catch (SQLException e) {
					}
				}
			}
		}

		// update master status of the owned umes
		UmeDao uDao = new UmeDao(logger);
		// The master status of the person's owned umes is realigned before the person row is
		// removed.
		uDao.setDAO(this);
		uDao.allignMasterStatusOnDelete(p);

		// After removal, the delete event, audit entry 43 and the external-database delete follow
		// in that order.
		cntSQL.cmdHome.remove(p);
		notifyInternalEvent(p, null, LiveEvents.INTERNAL_USERDELETE);
		writeToAccount(43, userCode, "");
		getExtDBMgr().delete(userBean);
		logger.debug("STOP ");
	}

	/**
	 * @deprecated method addInNoDefHierGroup Must use method Group
	 * @param userBean
	 * @param groupBean
	 * @return
	 * @throws BackendException
	 */
	@Deprecated
	public UserBean addInNoDefHierGroup(UserBean userBean, GroupBean groupBean) throws BackendException {

		// Both beans are required and must exist. Groups of hierarchy 1 are rejected with
		// DBMSException 325.
		DBMSException.checkForNotNull(groupBean, "groupBean");
		DBMSException.checkForNotNull(userBean, "userBean");

		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		Group group = (Group) converter.AB2HB(groupBean);
		group = (Group) cntSQL.cmdHome.checkID(group, true);

		if (group.getHierarchy().getId() == 1L) {
			throw new DBMSException(325);
		}

		GroupPerson gp = new GroupPerson();

		gp.setPerson(p);
		gp.setGroup(group);

		// Membership already present: the stored user is returned and nothing is written.
		gp = (GroupPerson) cntSQL.cmdHome.checkID(gp, false);
		if (gp.getKey() != null) {
			return (UserBean) converter.HB2AB(p);
		}
		gp.setHierarchy(group.getHierarchy());
		cntSQL.cmdHome.saveORupdate(gp);

		// Only the group's default job units grant entitlements here.
		JobUnit ju = new JobUnit();
		ju.setDefaultOption(1L);
		ju.setGroup(group);

		List<JobUnit> list = cntSQL.cmdHome.findByCriteria(ju);
		Date currentDate = GregorianCalendar.getInstance().getTime();

		// The deprecated verifyAccount ensures the master account and the application accounts
		// exist. No employment-account links are made, and each employment is saved directly with
		// audit entry 20.
		for (JobUnit jobUnit : list) {
			verifyAccount(jobUnit.getEntitlement(), p);

			Employment e = new Employment();
			e.setPerson(p);

			e.setJobUnit(jobUnit);
			e.setHierarchy(jobUnit.getHierarchy());
			e.setEntitlement(jobUnit.getEntitlement());
			e.setState(0L);
			e.setLastModUser(cntSQL.lastModUser);
			e.setAttr4(cntSQL.cod_operation);
			e.setLastModTime(currentDate);
			cntSQL.cmdHome.saveORupdate(e);

			// notify active change
			notifyInternalEvent(p, e.getEntitlement(), LiveEvents.INTERNAL_ADDUSERROLE);

			writeToAccount(20, e.getEntitlement().getName(), p.getCode());
		}
		return userBean;
	}

	public void removeFromNoDefHierGroup(UserBean userBean, GroupBean groupBean) throws BackendException {
		DBMSException.checkForNotNull(groupBean, "groupBean");
		DBMSException.checkForNotNull(userBean, "userBean");

		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		Group group = (Group) converter.AB2HB(groupBean);
		group = (Group) cntSQL.cmdHome.checkID(group, true);
		if (group.getHierarchy().getId() == 1L) {
			throw new DBMSException(325);
		}

		// No membership means nothing to remove.
		GroupPerson gp = new GroupPerson();
		gp.setPerson(p);
		gp.setGroup(group);
		gp = (GroupPerson) cntSQL.cmdHome.checkID(gp, false);
		if (gp.getKey() == null) {
			return;
		}

		cntSQL.cmdHome.delete(gp);
		// All of the group's job units are scanned, not just the defaults, so every employment
		// held through the group is removed.
		JobUnit ju = new JobUnit();
		ju.setGroup(group);
		List<JobUnit> list = cntSQL.cmdHome.findByCriteria(ju);

		PersonJRDAO pjrDao = new PersonJRDAO(logger);
		pjrDao.setDAO(this);
		List<Employment> lRoleToRemove = new ArrayList<Employment>();

		for (JobUnit jobUnit : list) {
			Employment e = new Employment();
			e.setPerson(p);

			e.setJobUnit(jobUnit);
			e = (Employment) cntSQL.cmdHome.checkID(e, false);
			if (e.getKey() != null) {
				lRoleToRemove.add(e);
			}
		}
		// PersonJRDAO removes the collected employments in one call.
		pjrDao.removeEntitlement(p, lRoleToRemove);
	}

	public UserBean insertInGroup(UserBean userBean, BeanList<UserExtInfoBean> extInfoBeanList, GroupBean groupBean, String code_scope)
			throws BackendException {
		if (userBean == null) {
			return null;
		}
		logger.debug("START ");
		// Surrounding spaces are trimmed before the emptiness and uniqueness checks, so "  jdoe "
		// is stored as "jdoe".
		if (userBean.getCode() != null) {
			// Strip spaces from the beginning and end of the user name
			String code = userBean.getCode();
			userBean.setCode(code.trim());
		}
		// A blank code is rejected with DBMSException 318.
		if (userBean.getCode() == null || userBean.getCode().equals("")) {
			logger.error("ERROR ");
			throw new DBMSException(318);
		}
		// An existing person with the same code is rejected with 720.
		Person p2 = new Person();
		p2.setCode(userBean.getCode());
		p2 = (Person) cntSQL.cmdHome.checkID(p2, false);
		if (p2.getId() > 0) {
			logger.debug("STOP ");
			throw new DBMSException(720);
		}
		// Se la psw ha un valore viene utilizzata per la creazione utenza
		String newPwd = userBean.getPassword();
		Person p = (Person) converter.AB2HB(userBean);
		// The person type, owner and master are each resolved. Unknown ones, or lookups that
		// throw, become null instead of failing the insert.
		PersonType pT = p.getPersonType();
		if (pT != null) {
			try {
				pT = (PersonType) cntSQL.cmdHome.checkID(pT, false);
				if (pT.getId() < 1) {
					pT = null;
				}
			} catch (Exception e) {
				pT = null;
			}
		}
		p.setPersonType(pT);
		Person pResp = p.getOwner();
		if (pResp != null) {
			try {
				pResp = (Person) cntSQL.cmdHome.checkID(pResp, false);
				if (pResp.getId() < 1) {
					pResp = null;
				}
			} catch (Exception e) {
				pResp = null;
			}
		}

		p.setOwner(pResp);

		Person master = p.getMaster();
		if (p.getMaster() != null) {
			try {
				master = (Person) cntSQL.cmdHome.checkID(master, false);
				if (master.getId() < 1) {
					master = null;
				}
			} catch (Exception e) {
				master = null;
			}
		}

		p.setMaster(master);

		// The person is saved first, so it has an id before the master account refers to it.
		p = cntSQL.cmdHome.saveORupdate(p);

		// The master configuration, id 1, must exist. The new account is the person's default
		// account.
		Pwdcfg pwdCfg = new Pwdcfg();
		pwdCfg.setId(1L);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);
		Pwdmanagement pwdMan = new Pwdmanagement();
		pwdMan.setIsDefault(1L);
		pwdMan.setPassword(newPwd);
		AccountDAO aD = new AccountDAO(logger);
		aD.setDAO(this);
		pwdMan = aD.buildAccount(p, pwdMan, pwdCfg);
		pwdMan.setPerson(p);
		pwdMan = cntSQL.cmdHome.saveORupdate(pwdMan);
		// DigestSha della password
		if (newPwd != null && !newPwd.isEmpty()) {
			// Hashes the account id followed by the password. Id 42 with "Secret1" hashes
			// "42Secret1", and the last-password field hashes "42SECRET1". The id exists only
			// after the save above, so a second save stores the hashes.
			HashUtil hu = new HashUtil(logger);
			String pass = hu.hash(pwdMan.getId() + newPwd, "SHA-256");
			String lastN = hu.hash(pwdMan.getId() + newPwd.toUpperCase(), "SHA-256");
			pwdMan.setPassword(pass);
			pwdMan.setLastnpwd(lastN);
			pwdMan = cntSQL.cmdHome.saveORupdate(pwdMan);

			// notificationPassword
			AccountBean accountBean = (AccountBean) converter.HB2AB(pwdMan);
			accountBean.setPassword(newPwd);
			aD.notificationPassword(pwdCfg, p, accountBean);
		}

		// Each extended attribute whose name matches a mapping label of repository 1,
		// case-insensitively, gets the mapping name as key. It is stored in listEI4Account for the
		// account generation that follows.
		if (extInfoBeanList != null && extInfoBeanList.size() > 0) {
			listEI4Account = new ArrayList<UserExtInfoBean>();
			ExternalMappingDAO emDao = new ExternalMappingDAO(logger);
			emDao.setDAO(this);
			// filter per master interna
			ExternalMappingBean emBean = new ExternalMappingBean();
			// Unmatched attributes stay out of listEI4Account. They still go to the external
			// database below.
			emBean.setRepository(1L);
			BeanList<ExternalMappingBean> blEM = emDao.findAttributes(emBean, 2, null);
			for (UserExtInfoBean eI : extInfoBeanList) {
				for (ExternalMappingBean emB : blEM) {
					if (eI.getName() != null && emB.getLabel() != null && eI.getName().equalsIgnoreCase(emB.getLabel())) {
						eI.setKeyName(emB.getName());
						listEI4Account.add(eI);
						break;
					}
				}
			}
		}

		// A group is optional. In hierarchy 1 it also sets the person's org unit, after a
		// visibility check.
		if (groupBean != null) {
			Group group = (Group) converter.AB2HB(groupBean);
			group = (Group) cntSQL.cmdHome.checkID(group, true);
			if (group.getHierarchy().getId() == 1L) {
				isOUVisible(group.getId(), Long.valueOf(code_scope));
				p.setOrganizationalUnit(ConverterTester.copyClass(group, new OrganizationalUnit()));
			}

			GroupPerson gp = new GroupPerson();
			gp.setPerson(p);
			gp.setHierarchy(group.getHierarchy());
			List res = cntSQL.cmdHome.findByCriteria(gp);

			// A new person should have no membership in the hierarchy yet. Any existing one aborts
			// with 720.
			if (res.size() > 0) {
				throw new BackendException(720);
			}
			gp.setGroup(group);
			cntSQL.cmdHome.saveORupdate(gp);

			UserBean uBean = new UserBean();
			uBean.setId(p.getId());
			List<UserBean> usersList = new ArrayList<UserBean>();
			usersList.add(uBean);
			// moveGroup runs with type 2, so only default job units are granted. The scope passed
			// is fixed at "1".
			moveGroup(usersList, null, groupBean, 2, "1");
		}

		// The in-memory account set holds only the master account when the bean is built.
		HashSet<Pwdmanagement> hS = new HashSet<Pwdmanagement>();
		hS.add(pwdMan);
		p.setPwdmanagements(hS);
		userBean = (UserBean) converter.HB2AB(p);

		ArrayList<UserExtInfoBean> listEI = new ArrayList<UserExtInfoBean>(); // insert database con extinfo
		ArrayList<UserExtInfoBean> listUpdate = new ArrayList<UserExtInfoBean>(); // update database con extinfo, except last_mod_time

		// listEI receives every entry, nulls included. listUpdate skips nulls and LAST_MOD_TIME,
		// matched on keyName or else name.
		for (int i = 0; extInfoBeanList != null && i < extInfoBeanList.size(); i++) {
			UserExtInfoBean eI = extInfoBeanList.get(i);
			listEI.add(eI);

			if (eI != null) {
				String keyName = eI.getKeyName();
				if (keyName == null) {
					keyName = eI.getName();
				}
				if (!"LAST_MOD_TIME".equalsIgnoreCase(keyName)) {
					listUpdate.add(eI);
				}
			}
		}

		// The key is set before the insert and the update, which run in that order.
		ExtDBManager extDBMng = getExtDBMgr();
		extDBMng.setKey(userBean);
		extDBMng.insert(userBean, listEI);
		extDBMng.update(userBean, listUpdate);

		writeToAccount(42, p.getCode(), "");
		// The person is rebuilt from the final bean and saved again. The create event is sent
		// last.
		p = (Person) converter.AB2HB(userBean);
		cntSQL.cmdHome.saveORupdate(p);

		logger.debug("STOP ");

		notifyInternalEvent(p, null, LiveEvents.INTERNAL_USERCREATE);
		return userBean;
	}

	@Deprecated
	public UserBean insert(UserBean userBean, BeanList<UserExtInfoBean> extInfoBeanList, OrgUnitBean ouBean, String code_scope) throws BackendException {
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		groupBean.setHierarchy_id(1L);
		return insertInGroup(userBean, extInfoBeanList, groupBean, code_scope);
	}

	public UserBean update(UserBean userBean, BeanList<UserExtInfoBean> extUserInfoBeanList) throws BackendException {
		DBMSException.checkForNotNull(userBean, "userBean");

		logger.debug("START ");
		if (userBean.getCode() != null) {
			// Strip spaces from the beginning and end of the user name
			String code = userBean.getCode();
			userBean.setCode(code.trim());
		}

		Person p = (Person) converter.AB2HB(userBean);
		// The stored person is loaded by id and must exist.
		Person p2 = new Person();
		p2.setId(p.getId());
		p2 = (Person) cntSQL.cmdHome.checkID(p2, true);
		// A code change must not collide with another person. A case-only change such as "jdoe" to
		// "JDoe" skips the check.
		if (!p2.getCode().equalsIgnoreCase(p.getCode())) {
			Person p3 = new Person();
			p3.setCode(p.getCode());
			p3 = (Person) cntSQL.cmdHome.checkID(p3, false);
			if (p3.getId() > 0) {
				throw new DBMSException(720);
			}
		}

		// Type and owner resolve as in insertInGroup. Master is not re-resolved here.
		PersonType pT = p.getPersonType();
		if (pT != null) {
			try {
				pT = (PersonType) cntSQL.cmdHome.checkID(pT, false);
				if (pT.getId() < 1) {
					pT = null;
				}
			} catch (Exception e) {
				pT = null;
			}
		}
		p.setPersonType(pT);

		Person owner = p.getOwner();
		if (owner != null) {
			try {
				owner = (Person) cntSQL.cmdHome.checkID(owner, false);
				if (owner.getId() < 1) {
					owner = null;
				}
			} catch (Exception e) {
				owner = null;
			}
		}
		p.setOwner(owner);
		// The password is cleared on the entity before updateUME and the save.
		p.setPassword(null);
		// updateUME runs before the person is saved.
		UmeDao umeDao = new UmeDao(logger);
		umeDao.setDAO(this);
		umeDao.updateUME(p);

		ArrayList<UserExtInfoBean> listEI = new ArrayList<UserExtInfoBean>();
		if (extUserInfoBeanList != null) {
			// Removing LAST_MOD_TIME and CREATED_ON timings to avoid upload in external DB
			for (int i = 0; i < extUserInfoBeanList.size(); i++) {
				UserExtInfoBean eI = extUserInfoBeanList.get(i);

				if (eI != null) {
					String keyName = eI.getKeyName();
					if (keyName == null) {
						keyName = eI.getName();
					}
					if (!"LAST_MOD_TIME".equalsIgnoreCase(keyName) && !"CREATED_ON".equalsIgnoreCase(keyName)) {
						listEI.add(eI);
					}
				}
			}
		}

		// propagazione degli attributi esterni
		HRPlaceholderValuesDAO dao = new HRPlaceholderValuesDAO(logger);
		// The filtered attributes are stored through HRPlaceholderValuesDAO before the person is
		// saved.
		dao.setDAO(this);
		dao.insert(new HRPlaceholderValuesBean(userBean, listEI));

		p = cntSQL.cmdHome.saveORupdate(p);
		// The master account, id 1, must exist for the person. Its code is set to the person's
		// code on the loaded entity, with no explicit save after it in this method.
		Pwdcfg pwdCfg = new Pwdcfg();
		pwdCfg.setId(1L);
		Pwdmanagement pwdMan = new Pwdmanagement();
		pwdMan.setPerson(p);
		pwdMan.setPwdcfg(pwdCfg);
		pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, true);
		pwdMan.setCode(p.getCode());

		// Se il person loaded da bean non ha pwdManagement lo carico da DB
		// qualora quest'ultimo abbia record pwdManagement
		if (p.getPwdmanagements() == null || p.getPwdmanagements().isEmpty()) {
			Pwdmanagement pwdTmp = new Pwdmanagement();
			pwdTmp.setPerson(pwdMan.getPerson());
			List<Pwdmanagement> pwdManList = cntSQL.cmdHome.findByCriteria(pwdTmp);
			if (p.getPwdmanagements() == null) {
				p.setPwdmanagements(new HashSet<Pwdmanagement>());
			}
			p.getPwdmanagements().addAll(pwdManList);
		}

		// Modify event, external update, copying of id and attributes, and audit entry 44 follow
		// in that order.
		userBean = (UserBean) converter.HB2AB(p);

		notifyInternalEvent(p, null, LiveEvents.INTERNAL_USERMODIFY);
		getExtDBMgr().update(userBean, listEI);

		userBean.setId(p.getId());
		userBean.setAttr1(p.getAttr1());
		userBean.setAttr2(p.getAttr2());
		writeToAccount(44, p.getCode(), "");
		logger.debug("STOP ");
		return userBean;
	}

	public BeanList<EntitlementBean> findProfile(EntitlementBean profileBean, UserBean userBean, Paging paging) throws BackendException {

		// The user is required and must exist. A null profile filter matches every permission.
		DBMSException.checkForNotNull(userBean, "userBean");
		if (profileBean == null) {
			profileBean = new EntitlementBean();
		}

		logger.debug("START ");
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		Employment e = new Employment();
		e.setPerson(p);

		// Filter by account, if given
		Pwdmanagement pwdman = null;

		// A non-zero account id must exist, and it narrows the person's employments to those
		// linked to that account.
		if (!(profileBean.getAccountId() == null || profileBean.getAccountId() == 0)) {
			pwdman = new Pwdmanagement();
			pwdman.setId(profileBean.getAccountId());
			pwdman = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdman, true);

			EmploymentPwdmanagement empPwdm = new EmploymentPwdmanagement();
			empPwdm.setPwdmanagement(pwdman);
			e.addCriteria("employmentPwdmanagements", empPwdm, 4);
		}

		Entitlement prFilter = getFilter(profileBean);

		// Parents are the entitlements reached through the person's employments. Their flattened
		// PERMISSION children are returned, one page at a time.
		Entitlement parent = new Entitlement();
		parent.addCriteria("employments", e, 4);
		EntitlementFlatHier eaP = new EntitlementFlatHier();
		eaP.setChild(prFilter);
		eaP.setParent(parent);
		eaP.setChildType(EntitlementType.PERMISSION.getCode());
		eaP.setObjReturn("child");

		List<?> hList = cntSQL.cmdHome.findByCriteria(eaP, paging);
		BeanList<?> bl = translateEntity(hList);

		logger.debug("STOP ");
		return (BeanList<EntitlementBean>) bl;
	}

	public BeanList<UserExtInfoBean> getSelectedExtInfo() throws BackendException {
		// An empty criteria object reads every external mapping. The label is shown when present,
		// or else the name.
		Externalmapping eM = new Externalmapping();
		List<?> listEM = cntSQL.cmdHome.findByCriteria(eM);
		BeanList<UserExtInfoBean> result = new BeanList<UserExtInfoBean>();
		for (int i = 0; i < listEM.size(); i++) {
			eM = (Externalmapping) listEM.get(i);
			UserExtInfoBean userExtInfoBean = new UserExtInfoBean();
			userExtInfoBean.setName(eM.getLabel() != null ? eM.getLabel() : eM.getName());
			userExtInfoBean.setRequired(eM.getRequired());
			userExtInfoBean.setType(eM.getColumnType());
			result.add(userExtInfoBean);
		}
		return result;
	}

	public BeanList<UserExtInfoBean> findExtInfo(UserBean userBean, boolean onlyVisible) throws BackendException {
		DBMSException.checkForNotNull(userBean, "userBean");
		// The user must exist. Its stored values key the external-database select, which is copied
		// without paging.
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		userBean = (UserBean) converter.HB2AB(p);

		List<UserExtInfoBean> list = getExtDBMgr().select(userBean, onlyVisible);
		BeanList<UserExtInfoBean> result = new BeanList<UserExtInfoBean>();
		for (int i = 0; i < list.size(); i++) {
			UserExtInfoBean eM = list.get(i);
			result.add(eM);
		}
		return result;

	}

	/**
	 *
	 * Method to find person with a given delegated profile
	 *
	 * @param userBean user
	 * @param entBean entitlement
	 * @param paging
	 * @return BeanList<UserBean>
	 * @throws BackendException
	 */

	public BeanList<UserBean> findUserWithDelegatedRole(UserBean userBean, EntitlementBean entBean, Paging paging) throws BackendException {
		// The entitlement is required and must exist. A null user filter becomes an empty one,
		// matching any person.
		DBMSException.checkForNotNull(entBean, "entBean");
		if (userBean == null) {
			userBean = new UserBean();
		}
		logger.debug("START ");

		Person person = (Person) converter.AB2HB(userBean);
		Entitlement jobRole = (Entitlement) converter.AB2HB(entBean);
		jobRole = (Entitlement) cntSQL.cmdHome.checkID(jobRole, true);

		// Returns the people holding the entitlement through delegation rows, paged.
		Employment d = new Employment();
		d.setPerson(person);
		d.setEntitlement(jobRole);
		d.addCriteria("parent", null, 5);// isNull
		d.setObjReturn("person");
		List<?> list = cntSQL.cmdHome.findByCriteria(d, paging);
		logger.debug("STOP ");
		return converter.list2BeanList(list);
	}

	public UserTypeBean insertUserType(UserTypeBean userTypeBean) throws Exception {
		logger.debug("START ");
		// Names must be unique. An existing type with the same name is rejected with 720.
		PersonType personType = (PersonType) converter.AB2HB(userTypeBean);
		PersonType personType2 = new PersonType();
		personType2.setName(personType.getName());
		personType2 = (PersonType) cntSQL.cmdHome.checkID(personType2, false);

		if (personType2.getKey() != null) {
			logger.debug("STOP ");
			logger.error("ERROR  : Element already exists");
			throw new DBMSException(720);
		}
		personType = (PersonType) insertHB(personType);
		userTypeBean = (UserTypeBean) converter.HB2AB(personType);
		logger.debug("STOP ");
		return userTypeBean;
	}

	public void updateUserType(UserTypeBean userTypeBean) throws Exception {
		logger.debug("START ");
		PersonType personType = (PersonType) converter.AB2HB(userTypeBean);
		PersonType personType2 = new PersonType();
		personType2.setName(personType.getName());
		personType2 = (PersonType) cntSQL.cmdHome.checkID(personType2, false);

		// Conflicts only when both keys are set and differ. Renaming a type to its own name
		// passes.
		if (personType2.getKey() != null && personType.getKey() != null && !personType2.getKey().equals(personType.getKey())) {
			logger.debug("STOP ");
			logger.error("ERROR  : Element already exists");
			throw new DBMSException(720);
		}
		updateHB(personType);
		logger.debug("STOP ");
	}

	public BeanList<AbstractBean> findOwnership(UserBean userBean) throws BackendException {
		// Finds every resource the user owns, of any kind.
		PersonResourceDAO prd = new PersonResourceDAO(this.logger);
		prd.setDAO(this);

		BeanList<AbstractBean> result = prd.findOwnerResources(null, userBean, IntResource.ALL, null);
		// The result is shown as one page sized to the list: 7 resources give a page of 7 with
		// count 7.
		Paging pg = new Paging(result.size());
		pg.setCount(result.size());
		pg.isSinglePage();
		result.setPaging(pg);
		return result;
	}
	
	/**
	 * Check if the user has at least one of the administrative entitlements passed in entitlementsName
	 * 
	 * @param userId
	 * @param entitlementsName
	 * @return
	 * @throws com.jaldefen.toolkit.common.BackendException
	 * @throws com.jaldefen.toolkit.common.DBMSException
	 */
	public boolean checkUserEntitlement(Long userId, List<String> entitlementsName) throws BackendException, DBMSException {
	
		// A null id is rejected with BackendException 611.
		if(userId == null) {
			throw new BackendException(611);
		}
			
		// A null or empty name list returns true without querying.
		if (entitlementsName != null && !entitlementsName.isEmpty()) {
    		// Counts the user's employments whose entitlement has, among its flattened children,
    		// an administrative entitlement with a listed name.
    		String hqlSel = null;
        	/* Count */
    		hqlSel = "select count(*) from " +
        		Employment.class.getName() + " e, " + 
                		EntitlementFlatHier.class.getName() + " efh, " +
                		Entitlement.class.getName() + " ent " + 
                "where e.person.id = :id and e.entitlement = efh.parent and " +
                "efh.child.id = ent.id and ent.administrative = 1 and upper(ent.name) in (:ents)";
    		Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
    		q.setParameter("id", userId);
    		// Names are compared with upper(ent.name), so callers must pass uppercase names:
    		// "ADMIN" matches an entitlement named "admin", while "Admin" never does.
    		q.setParameterList("ents", entitlementsName);
    		Long count = (Long)q.uniqueResult();
    		// Clears the whole session: entities loaded earlier become detached, and changes not
    		// yet flushed are dropped.
    		cntSQL.cmdHome.getSession().clear();
    		if (count > 0) {
    			return true;
    		}
    	} else {
    		return true; // no entitlements administrative to check
    	}
    	return false;
    }
}

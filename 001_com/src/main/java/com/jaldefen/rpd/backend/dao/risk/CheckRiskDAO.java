package com.jaldefen.rpd.backend.dao.risk;

import com.jaldefen.job.backend.hbean.InternalLock;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.PublishedEntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rest.client.ExternalSoDRestClient;
import com.jaldefen.rpd.backend.dao.procedure.RiskQueries;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;
import com.jaldefen.rpd.backend.hbean.key.RiskKey;
import com.jaldefen.rpd.backend.hbean.key.TaskKey;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.backend.hbean.risk.RiskTask;
import com.jaldefen.rpd.backend.hbean.risk.RiskType;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.external.bean.RiskDetail;
import com.jaldefen.rpd.common.external.bean.RiskPrevision;
import com.jaldefen.rpd.common.interfaces.external.ExternalSodConverter;
import com.jaldefen.rpd.common.interfaces.external.IExternalSoD;
import com.jaldefen.rpd.common.interfaces.external.NotImplementedException;
import com.jaldefen.rpd.common.risk.ActivityContainer;
import com.jaldefen.rpd.common.risk.DomainContainer;
import com.jaldefen.rpd.common.risk.EntityContainer;
import com.jaldefen.rpd.common.risk.RiskContainer;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.rpd.common.risk.RiskInfoFull;
import com.jaldefen.rpd.common.risk.UserPermissionData;
import com.jaldefen.rpd.common.risk.utility.LongArrayComparator;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class CheckRiskDAO extends RiskQueries {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private final long ALL = 0L;

	/**
	 * Constructor setting the logger.
	 * 
	 * @param logger
	 *            the logger instance this class has to use
	 */
	public CheckRiskDAO(ILogger logger) {
		super(logger);
	}

	private String agcDBUser = null;
	private Boolean checkExternalSOD = true;

	@Override
	public void setDAO(DAO dao) {
		super.setDAO(dao);
		setAGCDBUser(dao);
	}

	@Override
	public void setConnection(boolean commit, String dbUser, String lastModUser, String cod_oper, String appl) throws BackendException {
		super.setConnection(commit, dbUser, lastModUser, cod_oper, appl);
		// The DB user must be resolved again after reconnecting, because the realm settings read
		// through agcDBUser depend on it.
		setAGCDBUser(this);
	}

	/**
	 * When the application is ACCESSRISKCONTROLS4SAP, external SoD is turned off and realm
	 * settings are read with the DB user of ACCESSGOVERNANCECORE in the same realm. If that lookup
	 * fails, the user of the connection stays in use.
	 */
	private void setAGCDBUser(DAO dao) {
		agcDBUser = dao.getCntSQL().dbUser;

		if (IdeasApplications.ACCESSRISKCONTROLS4SAP.getName().equalsIgnoreCase(this.getApplicationName())) {
			this.checkExternalSOD = false;

			try {
				String realmName = Global.getRealmName(IdeasApplications.ACCESSRISKCONTROLS4SAP.getName(), dao.getCntSQL().dbUser);
				this.agcDBUser = Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE.getName(), realmName);
			}
			catch (BackendException e) {
				this.logger.error(e);
			}

		}
	}

	@Override
	public void lock(String lockName) throws DBMSException {
		InternalLock iL = new InternalLock();
		iL.setName(lockName);
		iL = (InternalLock) getCntSQL().cmdHome.checkID(iL, false);
		synchronized (CheckRiskDAO.COPYRIGHT) {
			try {
				iL.setLastModTime(Calendar.getInstance().getTime());
				iL = getCntSQL().cmdHome.saveORupdate(iL);
				this.cntSQL.cmdHome.getSession().flush();
			}
			catch (Exception e) {
				throw e;
			}
		}
	}

	/**
	 * Find the group of a person in a hierarchy
	 * 
	 * @param p
	 *            the person
	 * @param hierarchy
	 *            the hierarchy to search in
	 * @return the group, or null if not exactly one is found
	 * @throws BackendException
	 */
	protected Group findUserGroup(Person p, Hierarchy hierarchy) throws BackendException {
		// Only one group per person in the hierarchy is accepted. Zero or several matches return
		// null.
		GroupPerson gp = new GroupPerson();
		gp.setPerson(p);
		gp.setHierarchy(hierarchy);
		gp.setObjReturn("group");
		List<Group> bl = this.cntSQL.cmdHome.findByCriteria(gp);
		if (bl.size() != 1)
			return null;
		return bl.get(0);
	}

	/**
	 * Check the risk information for a group joining ot to leaving the roles
	 * provided on a specific environment
	 * 
	 * @param ouBean
	 *            the remediated organizational unit bean who is leaving or
	 *            joining the roles
	 * @param blEntitlementBean
	 *            the list of roles that the ou will be leaving or joinig
	 * @param environmentBean
	 *            the target environment
	 * @param details
	 *            if true the required details are loaded
	 * @return The RiskInfo containing the riks related to joining or leaving
	 *         the roles from the ou
	 * @throws BackendException
	 *             if the ou is not good or an ehvironment is given but
	 *             forbidden
	 */
	
	@Deprecated
	public RiskInfo checkOU(OrgUnitBean ouBean, BeanList<EntitlementBean> blEntitlementBean, EnvironmentBean environmentBean, boolean details)
			throws BackendException {
		if (ouBean == null)
			throw new BackendException(310);
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		return checkGroup(groupBean, blEntitlementBean, environmentBean, details);
	}

	/**
	 * Check the risk information for a group joining ot to leaving the roles
	 * provided on a specific environment
	 * 
	 * @param groupBean
	 *            the remediated group bean who is leaving or joining the roles
	 * @param blEntitlementBean
	 *            the list of roles that the group will be leaving or joinig
	 * @param environmentBean
	 *            the target environment
	 * @param details
	 *            if true the required details are loaded
	 * @return The RiskInfo containing the riks related to joining or leaving
	 *         the roles from the organizational unit
	 * @throws BackendException
	 *             if the ou is not good or an ehvironment is given but
	 *             forbidden
	 */
	public RiskInfo checkGroup(GroupBean groupBean, BeanList<EntitlementBean> blEntitlementBean, EnvironmentBean environmentBean, boolean details)
			throws BackendException {
		if (groupBean == null)
			throw new BackendException(310);
		String dbUser = this.cntSQL.dbUser;
		this.logger.debug("START ");

		Group group = (Group) this.converter.AB2HB(groupBean);
		group = (Group) this.cntSQL.cmdHome.checkID(group, true);
		Environment environment = checkEnvironment(environmentBean, dbUser);

		// A policy value of null counts as disabled and returns an empty RiskInfo.
		Boolean enablePolicy = RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", this.agcDBUser);
		if (enablePolicy == null || !enablePolicy)
			return new RiskInfo();

		// Check External SOE
		Boolean enableExternalSOD = RealmSetting.getRealmBooleanValue("ENABLE_EXTERNAL_SOD", this.agcDBUser);
		if (this.checkExternalSOD && enableExternalSOD) {
			Boolean enableExternalSoDSplit = RealmSetting.getRealmBooleanValue("EXTERNAL_SOD_ROLE_SPLIT", this.agcDBUser);
			this.logger.debug("enableExternalSoDSplit " + enableExternalSoDSplit);
			if (enableExternalSoDSplit && blEntitlementBean != null) {
				List<EntitlementBean> blEntitlementBeanTmp = splitEntitlementListTo(blEntitlementBean);
				// The caller's list is modified in place, so after this call it holds the split
				// entitlements.
				blEntitlementBean.clear();
				blEntitlementBean.addAll(blEntitlementBeanTmp);
			}

			IExternalSoD externalSOD = getExternalSodImplementationCaller();
			try {
				List<RiskDetail> risks = null;
				// A null list asks the external service for all the group's risks. A non-null
				// list, even an empty one, checks only those entitlements.
				if (blEntitlementBean == null)
					risks = externalSOD.checkExternalGroupRisk(group.getCode());
				else {
					risks = externalSOD.checkExternalGroupRisk(group.getCode(), ExternalSodConverter.convertToList(blEntitlementBean));
				}

				RiskInfo exInfo = ExternalSodConverter.convertTo(risks);

				return exInfo;
			}
			catch (NotImplementedException e) {
				this.logger.error("method checkExternalGroupRisk not implemented", e);
				return new RiskInfo();
			}
			catch (BackendException b) {
				this.logger.error("Error during build external group SoD RiskInfo", b);
				throw b;
			}
			catch (Exception e) {
				this.logger.error("Error during build external group SoD RiskInfo", e);
				throw new BackendException(346);
			}
		}

		List<Entitlement> listEnt = convertBeanListToList(blEntitlementBean);
		return checkGroup(group, listEnt, environment, details);
	}

	private RiskInfo checkGroup(Group group, List<Entitlement> listEnt, Environment environment, boolean details) throws BackendException {

		ArrayList<Long> domainIdList = initRiskOu(group.getId(), environment.getId());
		HashMap<Long, HashSet<Risk>> tmp = buildRisk(null, domainIdList, listEnt//
				, null, environment, group);
		RiskInfo result = buildRiskInfo(tmp, environment, details);
		this.logger.debug("STOP ");
		return result;
	}

	/**
	 * The REST endpoint takes priority over the Java class when both are set. Empty strings count
	 * as unset, and if neither is set error 347 is raised.
	 */
	private IExternalSoD getExternalSodImplementationCaller() throws BackendException {
		String externalJavaSOD = RealmSetting.getRealmPropertyValue("EXTERNAL_JAVA_SOD", this.agcDBUser);
		String externalRestSOD = RealmSetting.getRealmPropertyValue("EXTERNAL_REST_SOD", this.agcDBUser);
		if (externalJavaSOD != null && externalJavaSOD.equalsIgnoreCase(""))
			externalJavaSOD = null;
		if (externalRestSOD != null && externalRestSOD.equalsIgnoreCase(""))
			externalRestSOD = null;

		this.logger.debug("externalJavaSOD " + externalJavaSOD);
		this.logger.debug("externalRestSOD " + externalRestSOD);

		if (externalRestSOD == null && externalJavaSOD == null)
			throw new BackendException(347, "No external implementation found");

		IExternalSoD externalSODInterface = null;
		if (externalRestSOD != null) {
			try {
				externalSODInterface = new ExternalSoDRestClient(externalRestSOD, this.logger);
			}
			catch (Exception e) {
				this.logger.error("Error during create external SoD REST interface connection", e);
				throw new BackendException(347);
			}
		}
		else {
			try {
				Class<?> externalSoDJavaImpl = Class.forName(externalJavaSOD);
				// The class must have a public no-argument constructor and implement IExternalSoD.
				// Otherwise the cast or the instantiation fails, which is reported as error 347.
				externalSODInterface = IExternalSoD.class.cast(externalSoDJavaImpl.newInstance());
			}
			catch (Exception e) {
				this.logger.error("Error during create external SoD class interface", e);
				throw new BackendException(347);
			}
		}
		return externalSODInterface;
	}

	/**
	 * Permissions and external roles are kept as they are. Every other type is expanded to its
	 * published profiles through findProfile. Duplicates are dropped and first-seen order is kept.
	 * Null input returns null.
	 */
	private List<EntitlementBean> splitEntitlementListTo(List<EntitlementBean> entitlementBeans) throws BackendException {
		if (entitlementBeans == null)
			return null;

		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(this.logger);
		dao.setDAO(this);
		BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();

		for (EntitlementBean entitlementBean : entitlementBeans) {
			Long type = entitlementBean.getType();
			EntitlementType entitlementType = EntitlementType.get(type);

			BeanList<EntitlementBean> r = new BeanList<EntitlementBean>();

			// An unknown type code leaves entitlementType null, and the switch then throws
			// NullPointerException.
			switch (entitlementType) {
				case PERMISSION: {
					if (!result.contains(entitlementBean))
						result.add(entitlementBean);

					break;
				}
				case EXTERNAL_ROLE: {
					if (!result.contains(entitlementBean))
						result.add(entitlementBean);

					break;
				}
				default: {
					// Paging with Integer.MAX_VALUE fetches every profile in a single page.
					r = dao.findProfile(null, entitlementBean, new Paging(Integer.MAX_VALUE));
					Collection<EntitlementBean> intersection = CollectionUtils.intersection(result, r);
					r.removeAll(intersection);
					result.addAll(r);
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Risk information for a user joining or leaving the roles provided on a
	 * specific environment
	 * 
	 * @param userBean
	 *            the remediated user who is leaving or joining the roles
	 * @param blEntitlement2AddBean
	 *            the list of roles that the user will be leaving or joinig
	 *            checking it to give approval to
	 * @param blEntitlement2RemBean
	 *            the list of roles that the user will be leaving or joinig
	 *            checking it to give approval to
	 * @param environmentBean
	 *            the target environment where we are going to work
	 * @param details
	 *            if true the required details are loaded
	 * @return the risk information containing the part of rik for actual,
	 *         post-joining (after) and remediation (delta) current
	 * @throws BackendException
	 */
	public RiskInfoFull checkUserFull(UserBean userBean, List<EntitlementBean> blEntitlement2AddBean, List<EntitlementBean> blEntitlement2RemBean,
			EnvironmentBean environmentBean, boolean details) throws BackendException {
		return checkUserFull(userBean, blEntitlement2AddBean, blEntitlement2RemBean, null, environmentBean, details);
	}

	public RiskInfoFull checkUserFull(UserBean userBean, List<EntitlementBean> blEntitlement2AddBean, List<EntitlementBean> blEntitlement2RemBean,
			BeanList<UserRightsBean> blUserRights, EnvironmentBean environmentBean, boolean details) throws BackendException {
		if (userBean == null)
			throw new DBMSException(310);
		String dbUser = this.cntSQL.dbUser;
		this.logger.debug("START ");

		Person person = (Person) this.converter.AB2HB(userBean);
		person = (Person) this.cntSQL.cmdHome.checkID(person, true);

		Boolean enablePolicy = RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", this.agcDBUser);
		if (enablePolicy == null || !enablePolicy)
			return new RiskInfoFull();

		// Check External SOE
		Boolean enableExternalSOD = RealmSetting.getRealmBooleanValue("ENABLE_EXTERNAL_SOD", this.agcDBUser);
		if (this.checkExternalSOD && enableExternalSOD) {
			Boolean enableExternalSoDSplit = RealmSetting.getRealmBooleanValue("EXTERNAL_SOD_ROLE_SPLIT", this.agcDBUser);
			this.logger.debug("enableExternalSoDSplit " + enableExternalSoDSplit);
			if (enableExternalSoDSplit) {
				blEntitlement2AddBean = splitEntitlementListTo(blEntitlement2AddBean);
				blEntitlement2RemBean = splitEntitlementListTo(blEntitlement2RemBean);
			}

			IExternalSoD externalSOD = getExternalSodImplementationCaller();

			try {
				RiskPrevision riskPrevision = externalSOD.checkExternalUserRiskFull(userBean.getCode(),
						ExternalSodConverter.convertToList(blEntitlement2AddBean), ExternalSodConverter.convertToList(blEntitlement2RemBean));

				RiskInfoFull exInfo = ExternalSodConverter.convertTo(riskPrevision);

				return exInfo;
			}
			catch (NotImplementedException e) {
				this.logger.error("method checkExternalRiskFull not implemented", e);
				return new RiskInfoFull();
			}
			catch (BackendException b) {
				this.logger.error("Error during build external SoD RiskInfoFull", b);
				throw b;
			}
			catch (Exception e) {
				this.logger.error("Error during build external SoD RiskInfoFull", e);
				throw new BackendException(346);
			}
		}

		// The environment is resolved only after the external SoD branch. External checks
		// therefore never validate environmentBean.
		Environment environment = checkEnvironment(environmentBean, dbUser);
		List<Entitlement> listEnt2Add = convertBeanListToList(blEntitlement2AddBean);
		List<Entitlement> listEnt2Rem = convertBeanListToList(blEntitlement2RemBean);

		// Hierarchy 1 is used to find the user's group. If the user is in none, or in more than
		// one, null is passed and the group id becomes minus one.
		Group group = findUserGroup(person, new Hierarchy(1L));

		List<Long> domainIdList = initRiskUser(person.getId(), environment.getId());
		RiskInfoFull result = buildRiskFull(person.getId(), domainIdList, listEnt2Add//
				, listEnt2Rem, blUserRights, environment, group, details);
		this.logger.debug("STOP ");
		return result;

	}

	/**
	 * Risk information for a user joining or leaving the roles provided on a
	 * specific environment
	 * 
	 * @param userBean
	 *            the remediated user who is leaving or joining the roles
	 * @param blEntitlement2AddBean
	 *            the list of roles that the user will be leaving or joinig
	 *            checking it to give approval to
	 * @param blEntitlement2RemBean
	 *            the list of roles that the user will be leaving or joinig
	 *            checking it to give approval to
	 * @param environmentBean
	 *            the target environment where we are going to work
	 * @param details
	 *            if true the required details are loaded
	 * @return the risk information for the user
	 * @throws BackendException
	 */
	public RiskInfo checkUser(UserBean userBean, List<EntitlementBean> blEntitlement2AddBean, List<EntitlementBean> blEntitlement2RemBean,
			EnvironmentBean environmentBean, boolean details) throws BackendException {
		if (userBean == null)
			throw new DBMSException(310);
		String dbUser = this.cntSQL.dbUser;
		this.logger.debug("START ");

		Person person = (Person) this.converter.AB2HB(userBean);
		person = (Person) this.cntSQL.cmdHome.checkID(person, true);
		Environment environment = checkEnvironment(environmentBean, dbUser);
		List<Entitlement> listEnt2Add = convertBeanListToList(blEntitlement2AddBean);
		List<Entitlement> listEnt2Rem = convertBeanListToList(blEntitlement2RemBean);
		return checkUser(person, listEnt2Add, listEnt2Rem, environment, details);
	}

	/**
	 * Risk information for a user joining or leaving the roles provided on a
	 * specific environment
	 * 
	 * @param p
	 *            the remediated user who is leaving or joining the roles
	 * @param listEnt2Add
	 *            the list of roles that the user will be joining
	 * @param listEnt2Rem
	 *            the list of roles that the user will be leaving
	 * @param environment
	 *            the target environment where we are going to work
	 * @param details
	 *            if true the required details are loaded
	 * @return the risk information for the user
	 * @throws BackendException
	 */
	public RiskInfo checkUser(Person p, List<Entitlement> listEnt2Add, List<Entitlement> listEnt2Rem, Environment environment, boolean details)
			throws BackendException {
		Group group = findUserGroup(p, new Hierarchy(1L));
		return checkUser(p, group, listEnt2Add, listEnt2Rem, environment, details);
	}

	private RiskInfo checkUser(Person p, Group group, List<Entitlement> listEnt2Add, List<Entitlement> listEnt2Rem, Environment environment, boolean details)
			throws BackendException {

		Boolean enablePolicy = RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", this.agcDBUser);
		if (enablePolicy == null || !enablePolicy)
			return new RiskInfo();

		// Check External SOE
		Boolean enableExternalSOD = RealmSetting.getRealmBooleanValue("ENABLE_EXTERNAL_SOD", this.agcDBUser);
		if (this.checkExternalSOD && enableExternalSOD) {
			Boolean enableExternalSoDSplit = RealmSetting.getRealmBooleanValue("EXTERNAL_SOD_ROLE_SPLIT", this.agcDBUser);
			this.logger.debug("enableExternalSoDSplit " + enableExternalSoDSplit);

			IExternalSoD externalSOD = getExternalSodImplementationCaller();
			try {
				List<RiskDetail> risks = null;
				// Only when both lists are null are all of the user's risks requested. A single
				// null list is passed on as null to the converter.
				if (listEnt2Add == null && listEnt2Rem == null) {
					risks = externalSOD.checkExternalUserRisk(p.getCode());
				}
				else {
					List<EntitlementBean> toAdd = this.converter.list2BeanList(listEnt2Add);
					List<EntitlementBean> toRemove = this.converter.list2BeanList(listEnt2Rem);

					if (enableExternalSoDSplit) {
						toAdd = splitEntitlementListTo(toAdd);
						toRemove = splitEntitlementListTo(toRemove);
					}

					risks = externalSOD.checkExternalUserRisk(p.getCode(), ExternalSodConverter.convertToList(toAdd),
							ExternalSodConverter.convertToList(toRemove));
				}

				RiskInfo exInfo = ExternalSodConverter.convertTo(risks);

				ProfileGroupDAO pgDao = new ProfileGroupDAO(this.logger);
				pgDao.setDAO(this);
				// The user permission data is attached on both the external and the internal
				// paths.
				UserPermissionData upd = pgDao.analyzeUser(p);

				exInfo.setUpd(upd);

				return exInfo;
			}
			catch (NotImplementedException e) {
				this.logger.error("method checkExternalRisk not implemented", e);
				return new RiskInfo();
			}
			catch (BackendException b) {
				this.logger.error("Error during build external SoD RiskInfo", b);
				throw b;
			}
			catch (Exception e) {
				this.logger.error("Error during build external SoD RiskInfo", e);
				throw new BackendException(346);
			}
		}

		// A missing environment falls back to the realm's RPD environment for agcDBUser. The
		// entitlement methods below use the DB user of the connection instead.
		if (environment == null) {
			environment = RealmSetting.getRpdEnv(this.agcDBUser);
		}

		List<Long> domainIdList = initRiskUser(p.getId(), environment.getId());
		HashMap<Long, HashSet<Risk>> tmp = buildRisk(p.getId(), domainIdList, listEnt2Add//
				, listEnt2Rem, environment, group);
		RiskInfo result = buildRiskInfo(tmp, environment, details);
		this.logger.debug("STOP ");

		ProfileGroupDAO pgDao = new ProfileGroupDAO(this.logger);
		pgDao.setDAO(this);
		UserPermissionData upd = pgDao.analyzeUser(p);
		result.setUpd(upd);

		return result;
	}

	/**
	 * Risk information for an entitlement joining another entitlements provided
	 * on a specific environment
	 * 
	 * @param entitlementBean
	 *            remediated entitlement the the list of roles the entitlement
	 *            will be joining
	 * @param blEntitlement2AddBean
	 *            the list of entitlements that the entitlement will be joining
	 * @param blEntitlement2RemBean
	 *            the list of entitlements that the entitlement is going to be
	 *            leave
	 * @param environmentBean
	 *            the target environment
	 * @param details
	 *            if true the required details are loaded
	 * @return The RiskInfo containing the riks related to joining or leaving
	 *         the roles from the organizational unit
	 * @throws BackendException
	 *             if the entitlement bean is not good or an environment is
	 *             given but forbidden
	 */
	public RiskInfo checkEntitlement(EntitlementBean entitlementBean, List<EntitlementBean> blEntitlement2AddBean,
			List<EntitlementBean> blEntitlement2RemBean, EnvironmentBean environmentBean, boolean details) throws BackendException {
		if (entitlementBean == null)
			throw new DBMSException(310);

		String dbUser = this.cntSQL.dbUser;
		this.logger.debug("START ");
		Entitlement entitlement = (Entitlement) this.converter.AB2HB(entitlementBean);
		entitlement = (Entitlement) this.cntSQL.cmdHome.checkID(entitlement, true);
		Environment environment = checkEnvironment(environmentBean, dbUser);
		List<Entitlement> listEnt2Add = convertBeanListToList(blEntitlement2AddBean);
		List<Entitlement> listEnt2Rem = convertBeanListToList(blEntitlement2RemBean);
		return checkEntitlement(entitlement, listEnt2Add, listEnt2Rem, environment, details);
	}

	/**
	 * Risk information for an entitlement joining another entitlements provided
	 * on a specific environment if the environment is not manifested it is load
	 * the default one
	 * 
	 * @param entitlement
	 *            remediated entitlement the the list of roles the entitlement
	 *            will be joining
	 * @param listEnt2Add
	 *            the list of entitlements that the entitlement will be joining
	 * @param listEnt2Rem
	 *            the list of entitlements that the entitlement is going to be
	 *            leave
	 * @param environment
	 *            the target environment
	 * @param details
	 *            if true the required details are loaded
	 * @return The RiskInfo containing the riks related to joining or leaving
	 *         the roles from the organizational unit
	 * @throws BackendException
	 *             if the entitlement bean is not good or an environment is
	 *             given but forbidden
	 */
	public RiskInfo checkEntitlement(Entitlement entitlement, List<Entitlement> listEnt2Add, List<Entitlement> listEnt2Rem, Environment environment,
			boolean details) throws BackendException {
		Boolean enablePolicy = RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", this.agcDBUser);
		if (enablePolicy == null || !enablePolicy)
			return new RiskInfo();

		// Check External SOE
		Boolean enableExternalSOD = RealmSetting.getRealmBooleanValue("ENABLE_EXTERNAL_SOD", this.agcDBUser);
		if (this.checkExternalSOD && enableExternalSOD) {
			Boolean enableExternalSoDSplit = RealmSetting.getRealmBooleanValue("EXTERNAL_SOD_ROLE_SPLIT", this.agcDBUser);
			this.logger.debug("enableExternalSoDSplit " + enableExternalSoDSplit);
			IExternalSoD externalSOD = getExternalSodImplementationCaller();
			List<RiskDetail> risks = null;
			// An entitlement without a code is reloaded so the external service gets a usable
			// code.
			if (entitlement.getCode() == null) {
				entitlement = (Entitlement) this.cntSQL.cmdHome.checkID(entitlement, true);
			}

			EntitlementBean mainEntitlement = (EntitlementBean) this.converter.HB2AB(entitlement);

			try {
				if (listEnt2Add == null && listEnt2Rem == null) {
					risks = externalSOD.checkExternalEntitlementRisk(ExternalSodConverter.convertTo(mainEntitlement));
				}
				else {
					List<EntitlementBean> toAdd = this.converter.list2BeanList(listEnt2Add);
					List<EntitlementBean> toRemove = this.converter.list2BeanList(listEnt2Rem);

					if (enableExternalSoDSplit) {
						toAdd = splitEntitlementListTo(toAdd);
						toRemove = splitEntitlementListTo(toRemove);
					}

					risks = externalSOD.checkExternalEntitlementRisk(ExternalSodConverter.convertTo(mainEntitlement),
							ExternalSodConverter.convertToList(toAdd), ExternalSodConverter.convertToList(toRemove));
				}

				RiskInfo exInfo = ExternalSodConverter.convertTo(risks);

				return exInfo;
			}
			catch (NotImplementedException e) {
				this.logger.error("method checkExternalEntitlementRisk not implemented", e);
				return new RiskInfo();
			}
			catch (BackendException b) {
				this.logger.error("Error during build external Entitlement SoD RiskInfo", b);
				throw b;
			}
			catch (Exception e) {
				this.logger.error("Error during build external Entitlement SoD RiskInfo", e);
				throw new BackendException(346);
			}
		}

		if (environment == null) {
			environment = RealmSetting.getRpdEnv(this.cntSQL.dbUser);
		}

		ArrayList<Long> domainIdList = initRiskEntitlement(entitlement.getId(), environment.getId(), true);
		HashMap<Long, HashSet<Risk>> tmp = buildRisk(null, domainIdList, listEnt2Add//
				, listEnt2Rem, environment, null);
		RiskInfo result = buildRiskInfo(tmp, environment, details);
		this.logger.debug("STOP ");
		return result;
	}

	/**
	 * Risk information for a list of entitlements provided on a specific
	 * environment
	 * 
	 * @param blEntitlementBean
	 *            remediated entitlements list
	 * @param environmentBean
	 *            the target environment
	 * @param details
	 *            if true the required details are loaded
	 * @return The RiskInfo containing the riks related to entitlements list
	 * @throws BackendException
	 *             if the entitlement bean is not good or an environment is
	 *             given but forbidden
	 */
	public RiskInfo checkEntitlementList(BeanList<EntitlementBean> blEntitlementBean, EnvironmentBean environmentBean, boolean details)
			throws BackendException {
		// A null or empty list is rejected here. The List overload below accepts both.
		if (blEntitlementBean == null || blEntitlementBean.size() == 0) {
			throw new DBMSException(310);
		}
		else {
			String dbUser = this.cntSQL.dbUser;
			this.logger.debug("START ");

			Environment environment = checkEnvironment(environmentBean, dbUser);
			List<Entitlement> jrList = convertBeanListToList(blEntitlementBean);

			return checkEntitlementList(jrList, environment, details);
		}
	}

	/**
	 * Risk information for a list of entitlements provided on a specific
	 * environment if the environment is not manifested it is load the default
	 * 
	 * @param entList
	 *            remediated entitlements list
	 * @param environment
	 *            the target environment
	 * @param details
	 *            if true the required details are loaded
	 * @return The RiskInfo containing the riks related to entitlements list
	 * @throws BackendException
	 *             if the entitlement bean is not good or an environment is
	 *             given but forbidden
	 */
	public RiskInfo checkEntitlementList(List<Entitlement> entList, Environment environment, boolean details) throws BackendException {
		Boolean enablePolicy = RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", this.agcDBUser);
		if (enablePolicy == null || !enablePolicy)
			return new RiskInfo();

		// Check External SOE
		Boolean enableExternalSOD = RealmSetting.getRealmBooleanValue("ENABLE_EXTERNAL_SOD", this.agcDBUser);
		if (this.checkExternalSOD && enableExternalSOD) {
			Boolean enableExternalSoDSplit = RealmSetting.getRealmBooleanValue("EXTERNAL_SOD_ROLE_SPLIT", this.agcDBUser);
			this.logger.debug("enableExternalSoDSplit " + enableExternalSoDSplit);
			IExternalSoD externalSOD = getExternalSodImplementationCaller();
			List<RiskDetail> risks = null;
			try {
				List<EntitlementBean> listEntitlements = this.converter.list2BeanList(entList);

				if (enableExternalSoDSplit) {
					listEntitlements = splitEntitlementListTo(listEntitlements);
				}

				risks = externalSOD.checkExternalEntitlementsRisk(ExternalSodConverter.convertToList(listEntitlements));

				RiskInfo exInfo = ExternalSodConverter.convertTo(risks);

				return exInfo;
			}
			catch (NotImplementedException e) {
				this.logger.error("method checkExternalEntitlementRisk not implemented", e);
				return new RiskInfo();
			}
			catch (BackendException b) {
				this.logger.error("Error during build external Entitlement SoD RiskInfo", b);
				throw b;
			}
			catch (Exception e) {
				this.logger.error("Error during build external Entitlement SoD RiskInfo", e);
				throw new BackendException(346);
			}
		}

		if (environment == null) {
			environment = RealmSetting.getRpdEnv(this.cntSQL.dbUser);
		}

		// An empty domain list means no current risks are counted. Only domains produced by adding
		// entList to group -1 are reported.
		ArrayList<Long> domainIdList = new ArrayList<Long>();
		HashMap<Long, HashSet<Risk>> tmp = buildRisk(null, domainIdList, entList, null, environment, null);
		RiskInfo result = buildRiskInfo(tmp, environment, details);
		this.logger.debug("STOP ");
		return result;
	}

	/**
	 * Re-cyclo the database following the raw information position and relation
	 * between risk-task and environment-task (if risk is defined on a task this
	 * is valid also on all these sons if a risk exist between domain e risk this
	 * is validate also on all tasks that are in related to this domain)
	 * 
	 * @param environmentBean
	 *            the target environment
	 * @throws BackendException
	 *             if the environment is not present
	 */
	public void alignEnvironment(EnvironmentBean environmentBean) throws BackendException {
		String dbUser = this.cntSQL.dbUser;
		Environment environment = checkEnvironment(environmentBean, dbUser);
		// Domain-task links are computed before the flat task hierarchy; the order is kept as
		// shown.
		calculateDomainTask(environment.getId());
		calcTaskFlatHier(environment.getId());
	}

	private HashMap<Long, HashSet<Risk>> buildRisk(Long personId, List<Long> domainIdList//
			, List<Entitlement> blEntitlement2Add, List<Entitlement> blEntitlement2Remove//
			, Environment environment, Group organizationalUnit) throws BackendException {

		HashMap<Long, HashSet<Risk>> taskIncompList = getRisk(domainIdList, environment);

		// Add and Remove Entitlements
		Long organizationalUnitId = null;
		if (organizationalUnit != null)
			organizationalUnitId = organizationalUnit.getId();
		else
			organizationalUnitId = new Long(-1L);
		boolean modified = false;
		if (blEntitlement2Add != null)
			for (Entitlement entitlement : blEntitlement2Add) {
				modified = true;
				// The last argument selects the operation: 0 adds the entitlement and 1 removes
				// it.
				addRemoveRiskEntitlement(environment.getId(), entitlement.getId(), organizationalUnitId, null, 1L, 0L);
			}

		if (blEntitlement2Remove != null)
			for (Entitlement entitlement : blEntitlement2Remove) {
				modified = true;
				addRemoveRiskEntitlement(environment.getId(), entitlement.getId(), organizationalUnitId, null, 1L, 1L);
			}

		// Only when some entitlement was added or removed is the profile group recalculated, and
		// only then is the result narrowed to newly introduced risks. When nothing changed, every
		// current risk is returned.
		if (modified) {

			ArrayList<Long> newDomainIdList = calcProfileGroup(personId, environment.getId());
			HashMap<Long, HashSet<Risk>> taskIncompListAdded = getRisk(newDomainIdList, environment);
			// The result holds only the risks that the change adds, not the full set of risks
			// after the change.
			taskIncompList = mergeRiskDomain(taskIncompList, taskIncompListAdded);
		}

		return taskIncompList;

	}

	/**
	 * Converts a domain-to-risks map into a RiskInfo. With details false, each risk carries only
	 * its id and level.
	 */
	private RiskInfo buildRiskInfo(HashMap<Long, HashSet<Risk>> domainRiskHM, Environment env, boolean details) throws BackendException {
		RiskInfo rI = new RiskInfo();

		for (Long domainID : domainRiskHM.keySet()) {

			DomainContainer dCnt = new DomainContainer();
			int i = 0;

			for (Risk risk : domainRiskHM.get(domainID)) {
				// Each domain is capped at 202 risks, because the check runs before the increment.
				// HashSet iteration order decides which risks are kept.
				if (i > 200)
					break;
				i++;

				RiskContainer riskC = null;
				if (details) {
					riskC = buildRiskContainer(domainID, risk.getCompositeKey().getId(), env);
				}
				else {

					riskC = new RiskContainer();
					RiskBean rB = new RiskBean();
					rB.setId(risk.getCompositeKey().getId());
					rB.setRiskLevel(risk.getRiskLevel());
					riskC.setRiskBean(rB);
				}
				dCnt.addRiskCntHS(riskC);
			}

			// Domains with no risk containers are left out, so the domain bean is loaded only for
			// domains that will be reported.
			if (!dCnt.getRiskCntHS().isEmpty()) {

				DomainBean domainB = null;
				domainB = convertCacheDomainBean(domainID, env);
				dCnt.setdBean(domainB);
				rI.addDomainCnt(dCnt);
			}

		}
		return rI;
	}

	private RiskContainer buildRiskContainer(Long domainID, Long riskID, Environment env) throws BackendException {

		RiskContainer riskC = new RiskContainer();

		RiskBean rB = convertCacheRiskBean(riskID, env);
		riskC.setRiskBean(rB);

		RiskKey rK = new RiskKey(riskID, env.getId());
		Risk risk = new Risk(rK);
		risk = (Risk) this.cntSQL.cmdHome.checkID(risk, true);

		for (RiskTask rtTmp : risk.getRiskTasks()) {
			Task task = rtTmp.getTask();
			try {
				TaskBean taskBean = convertCacheTaskBean(task.getId(), env);
				// Tasks with hier equal to 1 are cloned before being flagged, so the cached
				// TaskBean shared by other risks is not marked.
				if (rtTmp.getHier() == 1) {
					taskBean = cloneTask(taskBean);
					taskBean.setRiskHier(true);
				}
				HashSet<ActivityContainer> activityCntHS = buildActivityContainer(domainID, riskID, task, env);
				riskC.addActivityCntHS(taskBean, activityCntHS);
			}
			catch (Exception e) {
				this.logger.error(e);
			}
		}
		return riskC;
	}

	/**
	 * Expects each row as {taskId, profileId, entitlementId}. Rows are sorted so that equal task
	 * ids, and within them equal entitlement ids, are adjacent, which lets the loop group rows by
	 * change of key.
	 */
	private HashSet<ActivityContainer> buildActivityContainer(Long domainID, Long riskID, Task taskParent, Environment env) throws Exception {

		HashSet<ActivityContainer> result = new HashSet<ActivityContainer>();

		List<Long[]> riskDetailList = getRiskDetail(domainID, env.getId(), riskID, taskParent.getId());
		Collections.sort(riskDetailList, new LongArrayComparator());

		ActivityContainer aCnt = null;
		EntityContainer eCnt = null;
		// Starting at 0 assumes no real task or entitlement id is 0, so the first row always opens
		// new containers.
		Long idTask = 0L;
		Long idJR = 0L;

		for (Long[] riskDetail : riskDetailList) {
			if (!idTask.equals(riskDetail[0])) {
				idTask = riskDetail[0];
				// Resetting the entitlement id forces a new EntityContainer for the first row of
				// every task, even when the entitlement id repeats from the previous task.
				idJR = 0L;
				if (aCnt != null) {
					aCnt.addEntityCnt(eCnt);
					result.add(aCnt);
					// Nulling eCnt stops the entitlement check below from adding the
					// already-flushed container to the new activity a second time.
					eCnt = null;
				}

				TaskBean taskBean = convertCacheTaskBean(riskDetail[0], env);
				aCnt = new ActivityContainer();
				aCnt.setTaskBean(taskBean);
			}
			if (!idJR.equals(riskDetail[2])) {
				idJR = riskDetail[2];
				if (eCnt != null) {
					if (aCnt == null)
						aCnt = new ActivityContainer();
					aCnt.addEntityCnt(eCnt);
				}
				EntitlementBean jrBean = convertCacheEntBean(riskDetail[2]);
				eCnt = new EntityContainer();
				eCnt.setJrBean(jrBean);
			}
			EntitlementBean pBean = convertCacheEntBean(riskDetail[1]);
			eCnt.addProfile(pBean);
		}

		// Flushes the last activity and entity, which the loop only closes when a key changes.
		if (aCnt != null) {
			aCnt.addEntityCnt(eCnt);
			result.add(aCnt);
		}
		return result;
	}

	/**
	 * Domains with no risks are left out of the map, so a missing key means no risks. A null list
	 * gives an empty map.
	 */
	private HashMap<Long, HashSet<Risk>> getRisk(List<Long> domainIdList, Environment environment) throws BackendException {
		HashMap<Long, HashSet<Risk>> riskMap = new HashMap<Long, HashSet<Risk>>();
		if (domainIdList != null) {
			for (int i = 0; i < domainIdList.size(); i++) {
				Long domainId = domainIdList.get(i);
				HashSet<Risk> riskHS = new HashSet<Risk>();
				// ALL (0) is passed as the filter, so risks of every kind are returned for the
				// domain.
				List<Object[]> riskList = checkRisk(domainId, environment.getId(), this.ALL);
				for (Object[] resultSet : riskList) {
					RiskKey rK = new RiskKey(((Long) resultSet[1]), environment.getId());
					Risk risk = new Risk(rK);
					risk.setRiskLevel((Long) resultSet[2]);
					riskHS.add(risk);
				}
				if (!riskHS.isEmpty())
					riskMap.put(domainId, riskHS);
			}
		}
		return riskMap;
	}

	/**
	 * Compares only the domains that appear in updated. A domain found only in original never
	 * reaches the result, and a domain whose difference is empty is left out. Example: original
	 * {D1:{R1,R2}}, updated {D1:{R2,R3}, D2:{R4}} gives {D1:{R3}, D2:{R4}}.
	 */
	private HashMap<Long, HashSet<Risk>> mergeRiskDomain(HashMap<Long, HashSet<Risk>> original, HashMap<Long, HashSet<Risk>> updated) throws BackendException {

		HashMap<Long, HashSet<Risk>> merged = new HashMap<Long, HashSet<Risk>>();

		for (Long domainId : updated.keySet()) {

			HashSet<Risk> mergedRiskID = null;
			HashSet<Risk> updatedRiskID = updated.get(domainId);

			if (original.containsKey(domainId)) {
				HashSet<Risk> originalRiskID = original.get(domainId);
				mergedRiskID = mergeRisk(originalRiskID, updatedRiskID);
				if (!mergedRiskID.isEmpty())
					merged.put(domainId, mergedRiskID);
			}
			else
				merged.put(domainId, updatedRiskID);
		}
		return merged;

	}

	/**
	 * Returns the risks in updated that are not in original, per domain. It is a set difference,
	 * not a union, so a risk present in both sets is dropped.
	 */
	private HashSet<Risk> mergeRisk(HashSet<Risk> original, HashSet<Risk> updated) {

		HashSet<Risk> merged = new HashSet<Risk>();
		for (Risk udateRiskID : updated) {
			if (!original.contains(udateRiskID))
				merged.add(udateRiskID);
		}
		return merged;

	}

	/**
	 * Each bean is resolved against the database, so the ids must exist. Null returns null, and an
	 * empty list stays empty.
	 */
	private List<Entitlement> convertBeanListToList(List<EntitlementBean> entityList) throws BackendException {

		if (entityList == null)
			return null;

		List<Entitlement> list = new ArrayList<Entitlement>();

		for (EntitlementBean eB : entityList) {
			Entitlement ent = (Entitlement) this.converter.AB2HB(eB);
			ent = (Entitlement) this.cntSQL.cmdHome.checkID(ent, true);
			list.add(ent);
		}

		return list;
	}

	/**
	 * These per-instance caches are never cleared, so an entity loaded once keeps its first
	 * converted state for the life of this DAO. The caches are keyed by id only, not by
	 * environment.
	 */
	private final HashMap<Long, EntitlementBean> uniqueConvertionEntitlement = new HashMap<Long, EntitlementBean>();
	private final HashMap<Long, RiskBean> uniqueConvertionRisk = new HashMap<Long, RiskBean>();
	private final HashMap<Long, DomainBean> uniqueConvertionDomain = new HashMap<Long, DomainBean>();
	private final HashMap<Long, TaskBean> uniqueConvertionTask = new HashMap<Long, TaskBean>();

	private EntitlementBean convertCacheEntBean(Long idEnt) throws BackendException {
		if (this.uniqueConvertionEntitlement.containsKey(idEnt))
			return this.uniqueConvertionEntitlement.get(idEnt);
		Entitlement jr = new Entitlement();
		jr.setId(idEnt);
		jr = (Entitlement) this.cntSQL.cmdHome.checkID(jr, true);
		EntitlementBean jrBean = (EntitlementBean) translateEntity(jr);
		// Business roles and groups are skipped, as no application data is read for them.
		if (!(EntitlementType.BUSINESS_ROLE.getCode().equals(jr.getType()) || EntitlementType.GROUP.getCode().equals(jr.getType()))) {
			jrBean.setApplication_id(jr.getApplication().getId());
			jrBean.setApplication_name(jr.getApplication().getName());
			jrBean.setApplication_description(jr.getApplication().getDescription());
		}
		this.uniqueConvertionEntitlement.put(idEnt, jrBean);
		return jrBean;
	}

	private DomainBean convertCacheDomainBean(Long idDomain, Environment env) throws BackendException {
		if (this.uniqueConvertionDomain.containsKey(idDomain))
			return this.uniqueConvertionDomain.get(idDomain);
		DomainKey dK = new DomainKey(idDomain, env.getId());
		Domain risk = new Domain(dK);
		risk = (Domain) this.cntSQL.cmdHome.checkID(risk, true);

		DomainBean riskBean = new DomainBean();

		riskBean.setId(risk.getId());
		riskBean.setName(risk.getName());
		riskBean.setDescription(risk.getDescription());

		this.uniqueConvertionDomain.put(idDomain, riskBean);
		return riskBean;
	}

	private RiskBean convertCacheRiskBean(Long idRisk, Environment env) throws BackendException {

		if (this.uniqueConvertionRisk.containsKey(idRisk))
			return this.uniqueConvertionRisk.get(idRisk);
		RiskKey rK = new RiskKey(idRisk, env.getId());
		Risk risk = new Risk(rK);
		risk = (Risk) this.cntSQL.cmdHome.checkID(risk, true);

		RiskBean riskBean = new RiskBean();

		riskBean.setId(risk.getId());
		riskBean.setName(risk.getName());
		riskBean.setDescription(risk.getDescription());
		riskBean.setRiskLevel(risk.getRiskLevel());

		if (risk.getRiskType() != null) {
			RiskType rt = risk.getRiskType();
			riskBean.setRiskType_id(rt.getId());
			riskBean.setRiskType_name(rt.getName());
		}

		this.uniqueConvertionRisk.put(idRisk, riskBean);
		return riskBean;
	}

	private TaskBean convertCacheTaskBean(Long idTask, Environment env) throws BackendException {

		if (this.uniqueConvertionTask.containsKey(idTask))
			return this.uniqueConvertionTask.get(idTask);
		TaskKey tK = new TaskKey(idTask, env.getId());
		Task task = new Task(tK);
		task = (Task) this.cntSQL.cmdHome.checkID(task, true);

		TaskBean taskBean = new TaskBean();

		taskBean.setId(task.getId());
		taskBean.setName(task.getName());
		taskBean.setDescription(task.getDescription());
		taskBean.setPath(task.getPath());
		taskBean.setCode(task.getCode());

		this.uniqueConvertionTask.put(idTask, taskBean);
		return taskBean;
	}

	/**
	 * Copies only id, name, description, code and path, leaving every other field unset.
	 */
	private TaskBean cloneTask(TaskBean taskBean) {
		TaskBean taskCloneBean = new TaskBean();
		taskCloneBean.setId(taskBean.getId());
		taskCloneBean.setName(taskBean.getName());
		taskCloneBean.setDescription(taskBean.getDescription());
		taskCloneBean.setCode(taskBean.getCode());
		taskCloneBean.setPath(taskBean.getPath());
		return taskCloneBean;
	}

	private RiskInfoFull buildRiskFull(Long personId, List<Long> domainIdList//
			, List<Entitlement> blEntitlement2Add, List<Entitlement> blEntitlement2Remove//
			, BeanList<UserRightsBean> blUserRights, Environment environment, Group organizationalUnit, boolean details) throws BackendException {

		// The current risk picture must be captured before any rights or entitlement changes are
		// applied, because the addRemoveRiskEntitlement calls and the rights update below change
		// what calcProfileGroup sees.
		HashMap<Long, HashSet<Risk>> taskIncompCurrentList = getRisk(domainIdList, environment);
		RiskInfo currentRI = buildRiskInfo(taskIncompCurrentList, environment, details);

		Long organizationalUnitId = null;
		if (organizationalUnit != null)
			organizationalUnitId = organizationalUnit.getId();
		else
			organizationalUnitId = new Long(-1L);

		boolean modified = false;

		if (blUserRights != null && !blUserRights.isEmpty()) {
			modified = true;
			RightsDAO rDao = new RightsDAO(getLogger());
			// Internal SoD refresh is disabled here because this method recomputes the risks
			// itself on the same DAO.
			rDao.setRefreshInternalSOD(false);
			rDao.setDAO(this);
			UserBean userBean = new UserBean();
			userBean.setId(personId);
			rDao.updateUserRights(blUserRights, userBean);
			// Flushing makes the updated rights visible to the calcProfileGroup query that runs
			// later in this same session.
			getCntSQL().cmdHome.getSession().flush();
		}

		if (blEntitlement2Add != null) {
			for (Entitlement entitlement : blEntitlement2Add) {
				modified = true;
				addRemoveRiskEntitlement(environment.getId(), entitlement.getId(), organizationalUnitId, null, 1L, 0L);
			}

		}

		if (blEntitlement2Remove != null) {
			for (Entitlement entitlement : blEntitlement2Remove) {
				modified = true;
				addRemoveRiskEntitlement(environment.getId(), entitlement.getId(), organizationalUnitId, null, 1L, 1L);
			}

		}

		RiskInfo afterRI = new RiskInfo();
		RiskInfo deltaRI = new RiskInfo();
		RiskInfo deletedRI = new RiskInfo();
		// When nothing was added, removed or granted, the after, delta and deleted parts stay as
		// empty RiskInfo objects rather than copies of the current state.
		if (modified) {
			ArrayList<Long> newDomainIdList = calcProfileGroup(personId, environment.getId());
			HashMap<Long, HashSet<Risk>> taskIncompListAdded = getRisk(newDomainIdList, environment);
			afterRI = buildRiskInfo(taskIncompListAdded, environment, details);
			// Delta holds the risks the planned change would introduce, that is, the after state
			// minus the current state.
			HashMap<Long, HashSet<Risk>> taskIncompDeltaAddList = mergeRiskDomain(taskIncompCurrentList, taskIncompListAdded);
			deltaRI = buildRiskInfo(taskIncompDeltaAddList, environment, details);
			// Swapping the arguments gives the risks that disappear after the change, limited to
			// domains still present afterwards. This result is built without details.
			HashMap<Long, HashSet<Risk>> taskIncompDeltaRemList = mergeRiskDomain(taskIncompListAdded, taskIncompCurrentList);
			deletedRI = buildRiskInfo(taskIncompDeltaRemList, environment, false);
		}

		RiskInfoFull riskInfoFull = new RiskInfoFull();

		riskInfoFull.setCurrent(currentRI);
		riskInfoFull.setAfter(afterRI);
		riskInfoFull.setDelta(deltaRI);
		riskInfoFull.setDeleted(deletedRI);
		return riskInfoFull;
	}

}

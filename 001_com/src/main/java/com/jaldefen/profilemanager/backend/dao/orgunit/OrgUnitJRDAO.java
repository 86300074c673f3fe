package com.jaldefen.profilemanager.backend.dao.orgunit;

import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupEntitlementDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.List;

/**
 * Org unit entitlement operations are served by GroupEntitlementDAO: each method copies the org
 * unit bean into a GroupBean and hands the work over, so behaviour follows the group
 * implementation.
 */
public class OrgUnitJRDAO extends OrgUnitDAO {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	public OrgUnitJRDAO(ILogger logger) {
		super(logger);
	}

	public OrgUnitJRDAO() {
		this(Log.getLog(null, null));
	}

	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filterEntBean, List<ApplicationBean> listAppBean, OrgUnitBean ouBean, boolean hier, Paging paging,
			String code_scope) throws BackendException {

		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		// The delegate is bound to this DAO before use; every method here repeats this on a fresh
		// instance, so no delegate state is shared between calls.
		dao.setDAO(this);
		// The copy yields a new GroupBean built from the org unit's fields, and the delegate only
		// ever sees that copy.
		GroupBean groupBean = (GroupBean) ConverterTester.copyClass(ouBean, new GroupBean());
		return dao.findEntitlement(filterEntBean, listAppBean, groupBean, hier, paging, code_scope);
	}

	public List<EntitlementBean> findEntitlement4Swim(EntitlementBean filterEntBean, ApplicationBean appBean, OrgUnitBean ouBean, boolean hier, Paging pNew, String code_scope)
			throws BackendException {
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = (GroupBean) ConverterTester.copyClass(ouBean, new GroupBean());
		// The hierarchy passed here is always the one with id 1; callers cannot pick a different
		// hierarchy through this method.
		return dao.findEntitlement4Swim(filterEntBean, appBean, groupBean, new HierarchyBean(Long.valueOf(1L)), hier, pNew, code_scope);
	}

	public List<?> findEntitlementMassive4Swim(EntitlementBean filterEntBean, List<ApplicationBean> listAppBean, OrgUnitBean ouBean, boolean hier, Paging pNew, String code_scope)
			throws BackendException {
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = (GroupBean) ConverterTester.copyClass(ouBean, new GroupBean());
		// Same fixed hierarchy id 1 as the single-application variant, applied across the whole
		// application list.
		return dao.findEntitlementMassive4Swim(filterEntBean, listAppBean, groupBean, new HierarchyBean(Long.valueOf(1L)), hier, pNew, code_scope);
	}

	public void removeRole(BeanList<EntitlementBean> blEnt, OrgUnitBean ouBean, boolean hier, String code_scope) throws BackendException {
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = (GroupBean) ConverterTester.copyClass(ouBean, new GroupBean());
		dao.removeEntitlement(blEnt, groupBean, hier, code_scope);
	}

	public void addRole(List<EntitlementBean> entitlementBL, OrgUnitBean ouBean, boolean hier, boolean alignUserToDef, String code_scope) throws BackendException {
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);

		GroupBean groupBean = (GroupBean) ConverterTester.copyClass(ouBean, new GroupBean());
		dao.addEntitlement(entitlementBL, groupBean, hier, alignUserToDef, code_scope);
	}

	/**
	 * Adds entitlements to the OU, without aligning users to the default
	 * 
	 * @param entitlementBL
	 * @param ouBean
	 * @param hier
	 * @param code_scope
	 * @throws BackendException
	 */
	public void addRole(List<EntitlementBean> entitlementBL, OrgUnitBean ouBean, boolean hier, String code_scope) throws BackendException {
		// Defaults alignUserToDef to false, so existing users are not aligned to the default
		// entitlements.
		addRole(entitlementBL, ouBean, hier, false, code_scope);
	}

	/**
	 * @deprecated
	 * @param entitlementBL
	 * @param ouBean
	 * @param hier
	 * @param code_scope
	 * @throws BackendException
	 */
	@Deprecated
	public void updateRole(BeanList<EntitlementBean> entitlementBL, OrgUnitBean ouBean, boolean hier, String code_scope) throws BackendException {
		// Forwards with alignUserToDef set to false, the same as the four-argument addRole.
		updateRole(entitlementBL, ouBean, hier, false, code_scope);
	}

	/**
	 * Updates entitlements of the OU
	 * 
	 * @param entitlementBL
	 * @param ouBean
	 * @param hier
	 * @param alignUserToDef
	 * @param code_scope
	 * @throws BackendException
	 */
	public void updateRole(BeanList<EntitlementBean> entitlementBL, OrgUnitBean ouBean, boolean hier, boolean alignUserToDef, String code_scope) throws BackendException {
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = (GroupBean) ConverterTester.copyClass(ouBean, new GroupBean());
		dao.updateEntitlement(entitlementBL, groupBean, hier, alignUserToDef, code_scope);
	}

	/**
	 * The def flag is passed straight through and decides whether the given entitlements are
	 * marked as default or not.
	 */
	public void setDefaultRole(BeanList<EntitlementBean> entitlementBL, OrgUnitBean ouBean, boolean def, boolean hier, String code_scope) throws BackendException {
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = (GroupBean) ConverterTester.copyClass(ouBean, new GroupBean());
		dao.setDefaultEntitlement(entitlementBL, groupBean, def, hier, code_scope);
	}

	/**
	 * Creates the job bean for the given operation
	 * 
	 * @param operationType
	 * @param code_operation
	 * @throws BackendException
	 */
	public JobBean createJobBean(int operationType, String code_operation) throws BackendException {
		// No org unit data is needed here, so no GroupBean copy is made; the operation type and
		// code go through unchanged.
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);
		return dao.createJobBean(operationType, code_operation);
	}

	/**
	 * Creates the job properties needed to execute the operation related to the job
	 * 
	 * @param ouBean
	 * @param entitlementBL
	 * @param alignUserToDef
	 * @param hier
	 * @return
	 * @throws BackendException
	 */
	public BeanList<PropertyBean> createJobPropertyBean(OrgUnitBean ouBean, BeanList<EntitlementBean> entitlementBL, boolean alignUserToDef, boolean hier) throws BackendException {
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = (GroupBean) ConverterTester.copyClass(ouBean, new GroupBean());
		// Argument order differs from the group delegate only in that the copied GroupBean stands
		// in for the org unit.
		return dao.createJobPropertyBean(groupBean, entitlementBL, alignUserToDef, hier);
	}
}

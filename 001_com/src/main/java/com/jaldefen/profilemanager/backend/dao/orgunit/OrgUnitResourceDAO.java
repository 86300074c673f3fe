/*
 * Deprecated bridge that runs group resource operations for an organizational unit. Each method
 * copies the OU with ConverterTester.copyClass, the OrgUnitBean into a GroupBean or, in
 * findResourceSW, the OrganizationalUnit entity into a Group. It then passes the copy to a new
 * GroupResourceDAO bound back to this DAO through setDAO(this). Results and exceptions come
 * straight from that delegate, with no handling here.
 */
package com.jaldefen.profilemanager.backend.dao.orgunit;

import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupResourceDAO;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Resourc;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.ResourceFamilyBean;
import com.jaldefen.profilemanager.common.bean.ResourceTypeBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.List;

@Deprecated
public class OrgUnitResourceDAO extends OrgUnitDAO {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	/**
	 * This is the only constructor, and unlike OrgUnitJRDAO there is no no-argument form, so
	 * callers must supply a logger.
	 */
	public OrgUnitResourceDAO(ILogger logger) {
		super(logger);
	}

	PmConverterImpl converter = new PmConverterImpl();

	public BeanList<ResourceBean> findResource(ResourceBean resourcBean, OrgUnitBean ouBean, String code_scope, Paging pNew) throws BackendException {
		// A fresh delegate is created on every call and shares this DAO's logger; setDAO(this)
		// must run before the delegate is used.
		final GroupResourceDAO dao = new GroupResourceDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		return dao.findResource(resourcBean, groupBean, code_scope, pNew);
	}

	public List<?> findResourceSW(Resourc res, OrganizationalUnit ou, Boolean ereditabili, String code_scope, Paging pNew) throws BackendException {
		final GroupResourceDAO dao = new GroupResourceDAO(logger);
		dao.setDAO(this);
		// Here the persistence entity, not the bean, is copied, into a Group; ereditabili and the
		// paging are forwarded unchanged.
		Group group = ConverterTester.copyClass(ou, new Group());
		return dao.findResourceSW(res, group, ereditabili, code_scope, pNew);
	}

	public BeanList findResourceFamily(ResourceFamilyBean resFamilyBean, OrgUnitBean ouBean, String code_scope, Paging paging) throws BackendException {
		final GroupResourceDAO dao = new GroupResourceDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		// The family search forwards the caller's paging together with the code scope.
		return dao.findResourceFamily(resFamilyBean, groupBean, code_scope, paging);
	}

	public BeanList findResourceType(ResourceTypeBean resTypeBean, OrgUnitBean ouBean, String code_scope) throws BackendException {
		final GroupResourceDAO dao = new GroupResourceDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		// Unlike the other lookups, this one takes no Paging, so the delegate receives only the
		// filter, the OU copy and the code scope.
		return dao.findResourceType(resTypeBean, groupBean, code_scope);
	}

	public void addResource(OrgUnitBean ouBean, BeanList<ResourceBean> blResource, boolean hier, boolean employ, String code_scope) throws BackendException {
		final GroupResourceDAO dao = new GroupResourceDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		// hier and employ are forwarded unchanged, so their meaning is decided by the group
		// delegate.
		dao.addResource(groupBean, blResource, hier, employ, code_scope);
	}

	public void removeResource(OrgUnitBean ouBean, BeanList blResource, boolean hier, String code_scope) throws BackendException {
		final GroupResourceDAO dao = new GroupResourceDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		// Removal uses the same copy-and-delegate steps; the list of resources is untyped here.
		dao.removeResource(groupBean, blResource, hier, code_scope);
	}

	/**
	 * Creates the job bean for the given operation
	 * 
	 * @param operationType
	 * @param code_operation
	 * @throws Exception
	 */
	public JobBean createJobBean(int operationType, String code_operation) throws Exception {
		final GroupResourceDAO dao = new GroupResourceDAO(logger);
		dao.setDAO(this);
		// No OU is needed, so only the operation type and code are forwarded; this method declares
		// Exception rather than BackendException.
		return dao.createJobBean(operationType, code_operation);
	}

	/**
	 * Creates the job properties needed to execute the operation related to the job
	 * 
	 * @param ouBean
	 * @param blResource
	 * @param employ
	 * @return
	 * @throws Exception
	 */
	public BeanList<PropertyBean> createJobPropertyBean(OrgUnitBean ouBean, BeanList<ResourceBean> blResource, boolean employ) throws Exception {
		final GroupResourceDAO dao = new GroupResourceDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		// blResource and employ go unchanged to the delegate, and the OU travels only as its
		// GroupBean copy.
		return dao.createJobPropertyBean(groupBean, blResource, employ);
	}
}

/*
 * Stores certification templates and links each template to the groups, users, applications,
 * entitlements, risks and password configurations it covers. Every method converts incoming beans
 * to persistence objects with the inherited converter, resolves referenced records through
 * cntSQL.cmdHome.checkID, and then reads, saves or deletes through cmdHome. When checkID is called
 * with false, the result is tested for a null key before use; referenced records are resolved with
 * true. Links are TemplateEntity rows built from the template, a caller-supplied type and an
 * entity code that tells which kind of record is attached. Template properties are seeded from
 * TemplatePropUtil defaults when a template is created or when a property search finds none.
 */
package com.norterix.certification.backend.dao;

import com.norterix.certification.backend.hbean.Template;
import com.norterix.certification.backend.hbean.TemplateEntity;
import com.norterix.certification.backend.hbean.TemplateProperty;
import com.norterix.certification.common.TemplatePropUtil;
import com.norterix.certification.common.bean.TemplateBean;
import com.norterix.certification.common.bean.TemplatePropBean;
import com.norterix.certification.common.enumeration.TemplateEntityOu;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.key.RiskKey;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import com.jaldefen.ruleengine.backend.hbean.FlowEventType;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Relies on the logger, converter and cntSQL fields inherited from CertificationAbstractDAO and
 * keeps no state of its own, so each method works only through those shared fields and its
 * arguments.
 */
public class TemplateDAO extends CertificationAbstractDAO {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n"
			+ "(C)Copyright Example Vendor Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	public TemplateDAO(ILogger logger) throws BackendException {
		super(logger);
	}

	/**
	 * Creates a template from its name, campaign and description and then seeds its default
	 * properties. A null bean returns null without touching the database. A name that is null or
	 * blank after trimming, such as "   ", raises DBMSException 318 before any lookup.
	 */
	public TemplateBean insert(TemplateBean templateBean) throws BackendException {
		if (templateBean == null) {
			return null;
		}
		if ((templateBean.getName() == null) || (templateBean.getName().trim().length() == 0)) {
			logger.error("ERROR ");
			throw new DBMSException(318);
		}
		Template templateTmp = new Template();
		templateTmp.setName(templateBean.getName());
		templateTmp.setCampaign(templateBean.getCampaign());
		templateTmp.setDescription(templateBean.getDescription());
		// checkID with false looks for an existing template that matches the three copied fields.
		// An id above zero means such a template already exists, so the insert is refused with
		// DBMSException 720 instead of saving a duplicate.
		templateTmp = (Template) cntSQL.cmdHome.checkID(templateTmp, false);
		if (templateTmp.getId() > 0L) {
			logger.debug("STOP ");
			throw new DBMSException(720);
		}
		// The creation date is always the current server time; any date on the incoming bean is
		// ignored because only name, campaign and description were copied.
		Calendar c = Calendar.getInstance();
		templateTmp.setCreationDate(c.getTime());
		// The saved object is kept because insertProperties attaches each default property to this
		// persisted template.
		templateTmp = cntSQL.cmdHome.saveORupdate(templateTmp);
		insertProperties(templateTmp);
		return (TemplateBean) this.converter.HB2AB(templateTmp);
	}

	/**
	 * Returns templates that match the fields of the filter bean, ordered by id. When the bean
	 * converts to null an empty Template is used, so a null filter lists templates page by page
	 * without restriction.
	 */
	public BeanList<TemplateBean> find(TemplateBean templateBean, Paging paging) throws BackendException {
		logger.debug("START ");
		Template template = ((Template) this.converter.AB2HB(templateBean));
		if (template == null) {
			template = new Template();
		}
		Date creationDate = template.getCreationDate();
		if (creationDate != null) {
			// match any creation time within the following day
			Date maxDate = null;
			// Example: a filter time T becomes a range from T to T plus 86,400,000 ms. The exact
			// creation date is cleared first so that only the two range criteria apply.
			maxDate = new Date(creationDate.getTime() + TimeUnit.DAYS.toMillis(1L));
			template.setCreationDate(null);
			template.addCriteria("creationDate", creationDate, 1);
			template.addCriteria("creationDate", maxDate, 2);
		}
		template.addOrder("id", 1);
		List resources = this.cntSQL.cmdHome.findByCriteria(template, paging);
		BeanList<TemplateBean> result = this.converter.list2BeanList(resources);
		logger.debug("STOP ");
		return result;
	}

	/**
	 * Lists the properties of one template, filtered by whatever fields the property bean carries.
	 * A null template bean raises DBMSException 310; a null property bean means no extra filter.
	 */
	public BeanList<TemplatePropBean> findProperty(TemplatePropBean propBean, TemplateBean templateBean, Paging paging)
			throws BackendException {
		if (templateBean == null) {
			throw new DBMSException(310);
		}
		logger.debug("START ");

		Template template = ((Template) this.converter.AB2HB(templateBean));
		template = (Template) this.cntSQL.cmdHome.checkID(template, true);
		if (propBean == null) {
			propBean = new TemplatePropBean();
		}
		// The filter is built by propBean2templateProp and then pinned to the resolved template,
		// which replaces any template fields the bean itself carried.
		TemplateProperty templateProperty = propBean2templateProp(propBean);
		templateProperty.setTemplate(template);
		List<TemplateProperty> list = this.cntSQL.cmdHome.findByCriteria(templateProperty, paging);
		// no properties yet (only the paging entry): create the defaults and search again
		if ((list == null) || (list.isEmpty())
				|| ((list.size() == 1) && (list.get(0) != null) && (!(list.get(0) instanceof TemplateProperty)))) {
			insertProperties(template);
			// The defaults are committed before the repeat search, so a read of a template that
			// has no properties leaves the seeded rows stored.
			commit();

			list = this.cntSQL.cmdHome.findByCriteria(templateProperty, paging);
		}
		BeanList<TemplatePropBean> bl = this.converter.list2BeanList(list);
		logger.debug("STOP ");
		return bl;
	}

	/**
	 * Seeds a template with the default property list from TemplatePropUtil, saving one
	 * TemplateProperty per default bean. It does not check what the template already holds. Its
	 * callers reach it only right after a template is created or when a property search came back
	 * empty.
	 */
	private void insertProperties(Template template) throws BackendException {
		TemplatePropUtil templatePropData = new TemplatePropUtil();
		BeanList<TemplatePropBean> blTemplateDataBean = templatePropData.initTemplateDataBean();

		for (TemplatePropBean templateDataBean : blTemplateDataBean) {
			TemplateProperty tp = (TemplateProperty) this.converter.AB2HB(templateDataBean);
			tp.setTemplate(template);
			this.cntSQL.cmdHome.saveORupdate(tp);
		}
	}

	/**
	 * Saves each supplied property against the resolved template; a null list does nothing beyond
	 * resolving the template. Beans go through propBean2templateProp, so a bean id reaches the
	 * saved object and saveORupdate receives it with that id set.
	 */
	public void insertProperties(BeanList<TemplatePropBean> propertyBeans, TemplateBean templateBean)
			throws BackendException {
		logger.debug("START ");

		Template template = ((Template) this.converter.AB2HB(templateBean));
		template = (Template) this.cntSQL.cmdHome.checkID(template, true);
		if (propertyBeans != null) {
			for (TemplatePropBean propertyBean : propertyBeans) {
				TemplateProperty templateProperty = propBean2templateProp(propertyBean);
				templateProperty.setTemplate(template);
				this.cntSQL.cmdHome.saveORupdate(templateProperty);
			}
		}
		logger.debug("STOP ");
	}

	/**
	 * Changes only the value and, optionally, the flow of properties that already exist. Each bean
	 * is matched by its id alone; the template is resolved but not used to match properties.
	 */
	public void updateProperties(BeanList<TemplatePropBean> propertyBeans, TemplateBean templateBean)
			throws BackendException {
		logger.debug("START ");

		Template template = ((Template) this.converter.AB2HB(templateBean));
		template = (Template) this.cntSQL.cmdHome.checkID(template, true);
		if (propertyBeans != null) {
			for (TemplatePropBean propertyBean : propertyBeans) {
				TemplateProperty templateProperty = new TemplateProperty();
				templateProperty.setId(propertyBean.getId());
				// An id that finds no row leaves a null key and the bean is skipped, so unknown
				// ids create nothing.
				templateProperty = (TemplateProperty) this.cntSQL.cmdHome.checkID(templateProperty, false);
				if (templateProperty.getKey() == null) {
					continue;
				}
				Flow flow = new Flow();
				flow.setId(propertyBean.getFlow_id());
				flow.setName(propertyBean.getFlow_name());
				// A flow is looked up only when the bean gives a positive id or a name. If that
				// lookup finds nothing, the property keeps the flow it already had.
				if ((flow.getId() > 0L) || (flow.getName() != null)) {
					flow = (Flow) this.cntSQL.cmdHome.checkID(flow, false);
					if (flow.getKey() != null) {
						templateProperty.setFlow(flow);
					}
				}
				// The value is copied unconditionally, so a bean whose value is null clears the
				// stored value.
				templateProperty.setValue(propertyBean.getValue());
				this.cntSQL.cmdHome.saveORupdate(templateProperty);
			}
		}
		logger.debug("STOP ");
	}

	/**
	 * Builds a TemplateProperty that carries only what the bean supplies, leaving unset fields
	 * null so the object can also serve as a search filter. Example: template_id 0, campaign 0,
	 * and null name and description attach no template at all. template_id 7 attaches a Template
	 * with id 7 plus any name, description and campaign given.
	 */
	private TemplateProperty propBean2templateProp(TemplatePropBean propBean) {
		TemplateProperty templateProperty = new TemplateProperty();
		if (propBean.getId() != null) {
			templateProperty.setId(propBean.getId());
		}
		if (((propBean.getTemplate_id() != null) && (propBean.getTemplate_id() > 0L)) || (propBean.getTemplate_name() != null)
				|| (propBean.getTemplate_description() != null)
				|| ((propBean.getTemplate_campaign() != null) && (propBean.getTemplate_campaign() > 0))) {
			Template template = new Template();
			template.setId(propBean.getTemplate_id());
			template.setName(propBean.getTemplate_name());
			template.setDescription(propBean.getTemplate_description());
			template.setCampaign(propBean.getTemplate_campaign());
			templateProperty.setTemplate(template);
		}
		Flow flow = null;
		if ((propBean.getFlow_id() != null) || (propBean.getFlow_name() != null)
				|| (propBean.getFlow_description() != null)) {
			flow = new Flow();
			flow.setId(propBean.getFlow_id());
			flow.setName(propBean.getFlow_name());
			flow.setDescription(propBean.getFlow_description());
		}
		// An event type id, event type name or context id forces a flow object to exist even when
		// no flow fields were given, because the event type is attached to the flow. A context id
		// of zero or less is left off the event type.
		if ((propBean.getFlowEventType_id() != null) || (propBean.getFlowEventType_name() != null)
				|| (propBean.getFlowContext_id() != null)) {
			if (flow == null) {
				flow = new Flow();
			}
			FlowEventType fet = new FlowEventType();
			fet.setId(propBean.getFlowEventType_id());
			fet.setName(propBean.getFlowEventType_name());
			if ((propBean.getFlowContext_id() != null) && (propBean.getFlowContext_id() > 0L)) {
				fet.setFlowContext_id(propBean.getFlowContext_id());
			}
			flow.setFlowEventType(fet);
		}
		if (flow != null) {
			templateProperty.setFlow(flow);
		}
		if (propBean.getName() != null) {
			templateProperty.setName(propBean.getName());
		}
		if (propBean.getValue() != null) {
			templateProperty.setValue(propBean.getValue());
		}
		return templateProperty;
	}

	/**
	 * Lists the groups linked to a template under entity code 0 for the given type. The search is
	 * filtered by the group bean, where null means any group, and by the given hierarchy.
	 */
	public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean,
			TemplateBean templateBean, int type, Paging paging) throws BackendException {
		logger.debug("START ");
		if (groupBean == null) {
			groupBean = new GroupBean();
		}
		Hierarchy hierarchy = ((Hierarchy) this.converter.AB2HB(hierarchyBean));
		Template template = ((Template) this.converter.AB2HB(templateBean));
		template = (Template) this.cntSQL.cmdHome.checkID(template, true);

		Group group = ((Group) this.converter.AB2HB(groupBean));
		group.setHierarchy(hierarchy);
		TemplateEntity te = new TemplateEntity();
		te.setGroup(group);
		te.setEntity(0);
		te.setTemplate(template);
		te.setType(type);
		te.addCriteria("transaction", null, 6);
		List resources = this.cntSQL.cmdHome.findByCriteria(te, paging);
		BeanList<GroupBean> result = new BeanList();
		// The first element of the search result is the Paging. It is removed before the loop so
		// that each remaining element can be cast to TemplateEntity.
		result.setPaging((Paging) resources.remove(0));
		for (TemplateEntity teTmp : (List<TemplateEntity>) resources) {
			group = teTmp.getGroup();
			Long dynamic = teTmp.getDynamic();
			groupBean = this.converter.HB2AB(group, new GroupBean());
			// The link's dynamic flag is returned as text in attr5. addGroup stores 1 for
			// OU_HIER_DYNAMIC and 0 for OU_PUNCTUAL, and a null flag becomes the text "null".
			groupBean.setAttr5("" + dynamic);
			result.add(groupBean);
		}
		return result;
	}

	/**
	 * Adapter for org unit callers. It copies the bean into a GroupBean, searches hierarchy 1
	 * through findGroup, and copies the resulting list back into OrgUnitBean form.
	 */
	@Deprecated
	public BeanList<OrgUnitBean> findOU(OrgUnitBean ouBean, TemplateBean templateBean, int type,
			Paging paging) throws BackendException {
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		BeanList<GroupBean> groupBeanList = findGroup(groupBean, new HierarchyBean(1L), templateBean, type,
				paging);
		BeanList<OrgUnitBean> list = ConverterTester.copyClass(groupBeanList,
				new OrgUnitBean());
		return list;
	}

	/**
	 * Overload that adds the link with a null transaction id.
	 */
	public void addGroup(GroupBean groupBean, TemplateBean templateBean, int addType, int type)
			throws BackendException {
		addGroup(groupBean, templateBean, addType, type, null);
	}

	/**
	 * Overload that passes a null transaction id to the five-argument addOU.
	 */
	@Deprecated
	public void addOU(OrgUnitBean ouBean, TemplateBean templateBean, int addType, int type)
			throws BackendException {
		addOU(ouBean, templateBean, addType, type, null);
	}

	/**
	 * Links a group to a template in the way addType selects, through TemplateEntityOu.getByValue.
	 * Both beans must be non-null and both records are resolved with checkID true. An addType that
	 * maps to none of the three cases adds nothing.
	 */
	public void addGroup(GroupBean groupBean, TemplateBean templateBean, int addType, int type, Long transactionId)
			throws BackendException {
		DBMSException.checkForNotNull(templateBean, "templateBean");
		DBMSException.checkForNotNull(groupBean, "groupBean");

		Template t = ((Template) this.converter.AB2HB(templateBean));
		t = (Template) this.cntSQL.cmdHome.checkID(t, true);

		Group ou = ((Group) this.converter.AB2HB(groupBean));
		ou = (Group) this.cntSQL.cmdHome.checkID(ou, true);

		TemplateEntityOu tempalteEntityOu = TemplateEntityOu.getByValue(addType);
		switch (tempalteEntityOu) {
		case OU_HIER:
			// For OU_HIER, createTmpGroup receives the group id as text before the realm's custom
			// query is called. The query is given only the template, type, transaction id and
			// connection, not the group.
			createTmpGroup("" + ou.getId());
			GlobalSetting.getACCustomQuery().addOuToTemplate(t, type, transactionId, this.cntSQL);
			break;
		case OU_HIER_DYNAMIC:
			TemplateEntity tE = new TemplateEntity();
			if (transactionId != null) {
				tE.setTransaction(transactionId + "");
			}
			tE.setTemplate(t);
			tE.setEntity(0);
			tE.setType(type);
			tE.setGroup(ou);
			// Looking the link up first means an already linked group keeps its row and only has
			// its dynamic flag set to 1. Re-adding the same group therefore updates the row
			// instead of duplicating it.
			tE = (TemplateEntity) this.cntSQL.cmdHome.checkID(tE, false);
			tE.setDynamic(1L);
			this.cntSQL.cmdHome.saveORupdate(tE);
			break;
		case OU_PUNCTUAL:
			tE = new TemplateEntity();
			if (transactionId != null) {
				tE.setTransaction(transactionId + "");
			}
			tE.setTemplate(t);
			tE.setEntity(0);
			tE.setType(type);
			tE.setGroup(ou);
			tE = (TemplateEntity) this.cntSQL.cmdHome.checkID(tE, false);
			// Punctual links store dynamic 0. A matching link that was dynamic is switched back by
			// the same lookup-then-save steps.
			tE.setDynamic(0L);
			this.cntSQL.cmdHome.saveORupdate(tE);
			break;
		default:
			;
		}
	}

	/**
	 * Org unit form of the five-argument addGroup. The org unit bean is null-checked before the
	 * copy, while the template bean is checked inside addGroup.
	 */
	@Deprecated
	public void addOU(OrgUnitBean ouBean, TemplateBean templateBean, int addType, int type,
			Long transactionId) throws BackendException {
		DBMSException.checkForNotNull(ouBean, "ouBean");
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		addGroup(groupBean, templateBean, addType, type, transactionId);
	}

	/**
	 * Unlinks a group from a template. A group that cannot be found ends the call quietly, whereas
	 * the template is resolved with checkID true.
	 */
	public void removeGroup(GroupBean groupBean, TemplateBean templateBean, boolean hier, int type)
			throws BackendException {
		DBMSException.checkForNotNull(templateBean, "templateBean");
		DBMSException.checkForNotNull(groupBean, "groupBean");

		Template t = ((Template) this.converter.AB2HB(templateBean));
		t = (Template) this.cntSQL.cmdHome.checkID(t, true);

		Group ou = ((Group) this.converter.AB2HB(groupBean));
		ou = (Group) this.cntSQL.cmdHome.checkID(ou, false);

		if (ou.getKey() == null) {
			return;
		}
		// Without hier, only the direct link for this template, type and group is deleted, and
		// only when the lookup finds it.
		if (!hier) {
			TemplateEntity tE = new TemplateEntity();
			tE.setTemplate(t);
			tE.setType(type);
			tE.setGroup(ou);
			tE = (TemplateEntity) this.cntSQL.cmdHome.checkID(tE, false);
			if (tE.getKey() != null) {
				this.cntSQL.cmdHome.delete(tE);
			}
		} else {
			// With hier, the group id is passed to createTmpGroup and the custom query then
			// removes links for the template and type, matching the OU_HIER branch of addGroup.
			createTmpGroup("" + ou.getId());
			GlobalSetting.getACCustomQuery().removeOuFromTemplate(t, type, this.cntSQL);
		}
	}

	/**
	 * Org unit form of removeGroup. The bean is null-checked and then copied into a GroupBean.
	 */
	public void removeOU(OrgUnitBean ouBean, TemplateBean templateBean, boolean hier, int type)
			throws BackendException {
		DBMSException.checkForNotNull(ouBean, "ouBean");
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		removeGroup(groupBean, templateBean, hier, type);
	}

	/**
	 * Lists applications linked under entity code 2. setObjReturn asks the search for the linked
	 * application objects rather than the links, and the converter turns them into
	 * ApplicationBeans.
	 */
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, TemplateBean templateBean, int type,
			Paging paging) throws BackendException {
		logger.debug("START ");
		if (appBean == null) {
			appBean = new ApplicationBean();
		}
		Template template = ((Template) this.converter.AB2HB(templateBean));
		template = (Template) this.cntSQL.cmdHome.checkID(template, true);
		Application app = ((Application) this.converter.AB2HB(appBean));
		TemplateEntity te = new TemplateEntity();
		te.setApplication(app);
		te.setEntity(2);
		te.setTemplate(template);
		te.setType(type);
		te.addCriteria("transaction", null, 6);
		te.setObjReturn("application");
		List resources = this.cntSQL.cmdHome.findByCriteria(te, paging);

		return this.converter.list2BeanList(resources);
	}

	/**
	 * Links each listed application to the template under entity code 2. Null arguments raise
	 * DBMSException 310. An application already linked for this template and type is skipped, so
	 * repeating the call adds nothing.
	 */
	public void addApplication(BeanList<ApplicationBean> listBean, TemplateBean templateBean, int type)
			throws BackendException {
		if (templateBean == null) {
			throw new DBMSException(310);
		}
		if (listBean == null) {
			throw new DBMSException(310);
		}

		Template t = ((Template) this.converter.AB2HB(templateBean));
		t = (Template) this.cntSQL.cmdHome.checkID(t, true);

		for (ApplicationBean appBean : listBean) {
			Application a = ((Application) this.converter.AB2HB(appBean));
			a = (Application) this.cntSQL.cmdHome.checkID(a, true);

			TemplateEntity tE = new TemplateEntity();
			tE.setTemplate(t);
			tE.setEntity(2);
			tE.setType(type);
			tE.setApplication(a);
			tE = (TemplateEntity) this.cntSQL.cmdHome.checkID(tE, false);
			if (tE.getKey() == null) {
				this.cntSQL.cmdHome.saveORupdate(tE);
			}
		}
	}

	/**
	 * Follows the same steps as findApplication for password configurations: entity code 5,
	 * returning the linked Pwdcfg objects.
	 */
	public BeanList<PwdCfgBean> findPwdCfg(PwdCfgBean pwdCfgBean, TemplateBean templateBean, int type, Paging paging)
			throws BackendException {
		logger.debug("START ");
		if (pwdCfgBean == null) {
			pwdCfgBean = new PwdCfgBean();
		}
		Template template = ((Template) this.converter.AB2HB(templateBean));
		template = (Template) this.cntSQL.cmdHome.checkID(template, true);
		Pwdcfg pwdCfg = ((Pwdcfg) this.converter.AB2HB(pwdCfgBean));
		TemplateEntity te = new TemplateEntity();
		te.setPwdcfg(pwdCfg);
		te.setEntity(5);
		te.setTemplate(template);
		te.setType(type);
		te.addCriteria("transaction", null, 6);
		te.setObjReturn("pwdcfg");
		List resources = this.cntSQL.cmdHome.findByCriteria(te, paging);

		return this.converter.list2BeanList(resources);
	}

	/**
	 * Adds links that pair records, with the entity code choosing how each bean array is read: 10
	 * takes a group or org unit plus an entitlement, 11 a user plus an entitlement, and 15 a user
	 * optionally followed by a password configuration or an account. Any other code adds nothing.
	 * A malformed array raises BackendException and ends the loop; rows saved for earlier arrays
	 * are not undone here.
	 */
	public void addEntity(BeanList<AbstractBean[]> listBean, int entityType, TemplateBean templateBean, int type)
			throws BackendException {
		if (templateBean == null) {
			throw new DBMSException(310);
		}
		if (listBean == null) {
			throw new DBMSException(310);
		}

		Template t = ((Template) this.converter.AB2HB(templateBean));
		t = (Template) this.cntSQL.cmdHome.checkID(t, true);

		for (AbstractBean[] abArray : listBean) {
			TemplateEntity tE = new TemplateEntity();
			tE.setTemplate(t);
			tE.setEntity(entityType);
			tE.setType(type);
			switch (entityType) {
			case 10:
				// group and entitlement pair
				if (abArray.length != 2) {
					throw new BackendException("Illegal number of elements into listBean");
				}
				try {
					GroupBean groupBean = null;
					Object obj = abArray[0];
					// An OrgUnitBean is copied into a GroupBean so that both kinds of bean resolve
					// to a Group record.
					if ((obj instanceof OrgUnitBean)) {
						OrgUnitBean ouBean = (OrgUnitBean) abArray[0];
						groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
					} else if ((obj instanceof GroupBean)) {
						groupBean = (GroupBean) abArray[0];
					}

					Group ou = ((Group) this.converter.AB2HB(groupBean));
					ou = (Group) this.cntSQL.cmdHome.checkID(ou, true);

					tE.setGroup(ou);
				} catch (Exception e) {
					throw new BackendException(
							"Wrong type of argument. Expected OrgUnitBean found "
									+ abArray[0].getClass().getName());
				}
				try {
					EntitlementBean entBean = (EntitlementBean) abArray[1];
					Entitlement ent = ((Entitlement) this.converter.AB2HB(entBean));
					ent = (Entitlement) this.cntSQL.cmdHome.checkID(ent, true);

					tE.setEntitlement(ent);
				} catch (Exception e) {
					throw new BackendException("Wrong type of argument. Expected EntitlementBean found "
							+ abArray[1].getClass().getName());
				}
				break;
			case 11:
				// user and entitlement pair
				if (abArray.length != 2) {
					throw new BackendException("Illegal number of elements into listBean");
				}
				try {
					UserBean userBean = (UserBean) abArray[0];
					Person user = ((Person) this.converter.AB2HB(userBean));
					user = (Person) this.cntSQL.cmdHome.checkID(user, true);

					tE.setPerson(user);
				} catch (Exception e) {
					throw new BackendException("Wrong type of argument. Expected UserBean found "
							+ abArray[0].getClass().getName());
				}
				try {
					EntitlementBean entBean = (EntitlementBean) abArray[1];
					Entitlement ent = ((Entitlement) this.converter.AB2HB(entBean));
					ent = (Entitlement) this.cntSQL.cmdHome.checkID(ent, true);

					tE.setEntitlement(ent);
				} catch (Exception e) {
					throw new BackendException("Wrong type of argument. Expected EntitlementBean found "
							+ abArray[1].getClass().getName());
				}
				break;
			case 15:
				// user with an optional password configuration or account
				if ((abArray.length < 1) || (abArray.length > 2)) {
					throw new BackendException("Illegal number of elements into listBean");
				}
				try {
					UserBean userBean = (UserBean) abArray[0];
					Person user = (Person) this.converter.AB2HB(userBean);
					user = (Person) this.cntSQL.cmdHome.checkID(user, true);

					tE.setPerson(user);
				} catch (Exception e) {
					throw new BackendException("Wrong type of argument. Expected UserBean found "
							+ abArray[0].getClass().getName());
				}
				if (abArray.length == 2) {
					if ((abArray[1] instanceof PwdCfgBean)) {
						PwdCfgBean pwdCfgBean = (PwdCfgBean) abArray[1];
						Pwdcfg pwdCfg = ((Pwdcfg) this.converter.AB2HB(pwdCfgBean));
						pwdCfg = (Pwdcfg) this.cntSQL.cmdHome.checkID(pwdCfg, true);

						tE.setPwdcfg(pwdCfg);
					} else if ((abArray[1] instanceof AccountBean)) {
						AccountBean accBean = (AccountBean) abArray[1];
						Pwdmanagement pwdmanagement = ((Pwdmanagement) this.converter.AB2HB(accBean));
						pwdmanagement = (Pwdmanagement) this.cntSQL.cmdHome.checkID(pwdmanagement, true);

						tE.setPwdmanagement(pwdmanagement);

						// For an account, the password configuration comes from the account's own
						// stored configuration id rather than from the caller. The link therefore
						// carries the configuration the account belongs to.
						Pwdcfg pwdCfg = new Pwdcfg();
						pwdCfg.setId(pwdmanagement.getPwdcfg().getId());
						pwdCfg = (Pwdcfg) this.cntSQL.cmdHome.checkID(pwdCfg, true);
						tE.setPwdcfg(pwdCfg);
					} else {
						throw new BackendException(
								"Wrong type of second argument into listBean. Expected PwdCfgBean or AccountBean found "
										+ abArray[1].getClass().getName());
					}
				}
				break;
			default:
				// Setting the link to null makes the save step below skip unknown entity codes.
				tE = null;
			}
			if (tE != null) {
				// The transaction value "1" is set after the lookup, so it plays no part in
				// matching. Only a link whose lookup found no key is saved.
				tE = (TemplateEntity) this.cntSQL.cmdHome.checkID(tE, false);
				tE.setTransaction("1");
				if (tE.getKey() == null) {
					this.cntSQL.cmdHome.saveORupdate(tE);
				}
			}
		}
	}

	/**
	 * Deletes the link between the template and each listed application for the given type.
	 * Applications without a link are skipped; the lookup matches template, type and application.
	 */
	public void removeApplication(BeanList<ApplicationBean> listBean, TemplateBean templateBean, int type)
			throws BackendException {
		if (templateBean == null) {
			throw new DBMSException(310);
		}
		if (listBean == null) {
			throw new DBMSException(310);
		}

		Template t = ((Template) this.converter.AB2HB(templateBean));
		t = (Template) this.cntSQL.cmdHome.checkID(t, true);

		for (ApplicationBean appBean : listBean) {
			Application a = ((Application) this.converter.AB2HB(appBean));
			a = (Application) this.cntSQL.cmdHome.checkID(a, true);

			TemplateEntity tE = new TemplateEntity();
			tE.setTemplate(t);
			tE.setType(type);
			tE.setApplication(a);

			tE = (TemplateEntity) this.cntSQL.cmdHome.checkID(tE, false);
			if (tE.getKey() != null) {
				this.cntSQL.cmdHome.delete(tE);
			}
		}
	}

	/**
	 * Deletes links of entity codes 10 and 11, reading each array with the same rules as
	 * addEntity. Every array must hold exactly two elements whatever the code, and other codes
	 * delete nothing.
	 */
	public void removeEntity(BeanList<AbstractBean[]> listBean, int entityType, TemplateBean templateBean,
			int type) throws BackendException {
		if (templateBean == null) {
			throw new DBMSException(310);
		}
		if (listBean == null) {
			throw new DBMSException(310);
		}

		Template t = ((Template) this.converter.AB2HB(templateBean));
		t = (Template) this.cntSQL.cmdHome.checkID(t, true);

		for (AbstractBean[] abArray : listBean) {
			TemplateEntity tE = new TemplateEntity();
			tE.setTemplate(t);
			tE.setEntity(entityType);
			tE.setType(type);
			if (abArray.length != 2) {
				throw new BackendException("Illegal number of elements into listBean");
			}
			if (entityType == 10) {
				try {
					GroupBean groupBean = null;
					Object obj = abArray[0];
					if ((obj instanceof OrgUnitBean)) {
						OrgUnitBean ouBean = (OrgUnitBean) abArray[0];
						groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
					} else if ((obj instanceof GroupBean)) {
						groupBean = (GroupBean) abArray[0];
					}

					Group ou = ((Group) this.converter.AB2HB(groupBean));
					ou = (Group) this.cntSQL.cmdHome.checkID(ou, true);

					tE.setGroup(ou);
				} catch (Exception e) {
					throw new BackendException("Wrong type of argument. Expected OrgUnitBean found "
							+ abArray[0].getClass().getName());
				}
				try {
					EntitlementBean entBean = (EntitlementBean) abArray[1];
					Entitlement ent = ((Entitlement) this.converter.AB2HB(entBean));
					ent = (Entitlement) this.cntSQL.cmdHome.checkID(ent, true);

					tE.setEntitlement(ent);
				} catch (Exception e) {
					throw new BackendException("Wrong type of argument. Expected EntitlementBean found "
							+ abArray[1].getClass().getName());
				}
				// The pair is matched against existing links and deleted only when found, so
				// removing an absent pair raises no error.
				tE = (TemplateEntity) this.cntSQL.cmdHome.checkID(tE, false);
				if (tE.getKey() != null) {
					this.cntSQL.cmdHome.delete(tE);
				}
			}
			if (entityType == 11) {
				try {
					UserBean userBean = (UserBean) abArray[0];
					Person user = ((Person) this.converter.AB2HB(userBean));
					user = (Person) this.cntSQL.cmdHome.checkID(user, true);

					tE.setPerson(user);
				} catch (Exception e) {
					throw new BackendException("Wrong type of argument. Expected UserBean found "
							+ abArray[0].getClass().getName());
				}
				try {
					EntitlementBean entBean = (EntitlementBean) abArray[1];
					Entitlement ent = ((Entitlement) this.converter.AB2HB(entBean));
					ent = (Entitlement) this.cntSQL.cmdHome.checkID(ent, true);

					tE.setEntitlement(ent);
				} catch (Exception e) {
					throw new BackendException("Wrong type of argument. Expected EntitlementBean found "
							+ abArray[1].getClass().getName());
				}
				// The link is looked up and deleted when it exists, as for entityType 10.
				tE = (TemplateEntity) this.cntSQL.cmdHome.checkID(tE, false);
				if (tE.getKey() != null) {
					this.cntSQL.cmdHome.delete(tE);
				}
			}
		}
	}

	/**
	 * Lists entitlements linked under entity code 3. The filter is built by getFilter and the
	 * results go through translateEntity, both inherited, instead of the plain converter calls
	 * used by the other searches.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, TemplateBean templateBean,
			int type, Paging paging) throws BackendException {
		logger.debug("START ");
		if (entBean == null) {
			entBean = new EntitlementBean();
		}
		Template template = ((Template) this.converter.AB2HB(templateBean));
		template = (Template) this.cntSQL.cmdHome.checkID(template, true);
		Entitlement ent = getFilter(entBean);
		TemplateEntity te = new TemplateEntity();
		te.setEntitlement(ent);
		te.setEntity(3);
		te.setTemplate(template);
		te.setType(type);
		te.addCriteria("transaction", null, 6);
		te.setObjReturn("entitlement");
		List resources = this.cntSQL.cmdHome.findByCriteria(te, paging);
		BeanList<EntitlementBean> result = translateEntity(resources);
		return result;
	}

	/**
	 * Links each listed entitlement under entity code 3, skipping entitlements already linked for
	 * this template and type.
	 */
	public void addEntitlement(BeanList<EntitlementBean> listBean, TemplateBean templateBean, int type)
			throws BackendException {
		if (templateBean == null) {
			throw new DBMSException(310);
		}
		if (listBean == null) {
			throw new DBMSException(310);
		}

		Template t = ((Template) this.converter.AB2HB(templateBean));
		t = (Template) this.cntSQL.cmdHome.checkID(t, true);

		for (EntitlementBean eBean : listBean) {
			Entitlement e = ((Entitlement) this.converter.AB2HB(eBean));
			e = (Entitlement) this.cntSQL.cmdHome.checkID(e, true);

			TemplateEntity tE = new TemplateEntity();
			tE.setTemplate(t);
			tE.setEntity(3);
			tE.setType(type);
			tE.setEntitlement(e);
			tE = (TemplateEntity) this.cntSQL.cmdHome.checkID(tE, false);
			if (tE.getKey() == null) {
				this.cntSQL.cmdHome.saveORupdate(tE);
			}
		}
	}

	/**
	 * Deletes the link for each listed entitlement where one exists. Each entitlement must resolve
	 * through checkID with true.
	 */
	public void removeEntitlement(BeanList<EntitlementBean> listBean, TemplateBean templateBean, int type)
			throws BackendException {
		if (templateBean == null) {
			throw new DBMSException(310);
		}
		if (listBean == null) {
			throw new DBMSException(310);
		}

		Template t = ((Template) this.converter.AB2HB(templateBean));
		t = (Template) this.cntSQL.cmdHome.checkID(t, true);

		for (EntitlementBean eBean : listBean) {
			Entitlement e = ((Entitlement) this.converter.AB2HB(eBean));
			e = (Entitlement) this.cntSQL.cmdHome.checkID(e, true);

			TemplateEntity tE = new TemplateEntity();
			tE.setTemplate(t);
			tE.setType(type);
			tE.setEntitlement(e);
			tE = (TemplateEntity) this.cntSQL.cmdHome.checkID(tE, false);
			if (tE.getKey() != null) {
				this.cntSQL.cmdHome.delete(tE);
			}
		}
	}

	/**
	 * Lists persons linked under entity code 1 and converts the returned Person objects into
	 * UserBeans.
	 */
	public BeanList<UserBean> findPerson(UserBean userBean, TemplateBean templateBean, int type,
			Paging paging) throws BackendException {
		logger.debug("START ");
		if (userBean == null) {
			userBean = new UserBean();
		}

		Template template = ((Template) this.converter.AB2HB(templateBean));
		template = (Template) this.cntSQL.cmdHome.checkID(template, true);

		Person person = ((Person) this.converter.AB2HB(userBean));
		TemplateEntity te = new TemplateEntity();
		te.setPerson(person);
		te.setEntity(1);
		te.setTemplate(template);
		te.setType(type);
		te.addCriteria("transaction", null, 6);
		te.setObjReturn("person");
		List resources = this.cntSQL.cmdHome.findByCriteria(te, paging);

		return this.converter.list2BeanList(resources);
	}

	/**
	 * Links each listed user under entity code 1, skipping users already linked for this template
	 * and type.
	 */
	public void addPerson(BeanList<UserBean> listBean, TemplateBean templateBean, int type)
			throws BackendException {
		if (templateBean == null) {
			throw new DBMSException(310);
		}
		if (listBean == null) {
			throw new DBMSException(310);
		}

		Template t = ((Template) this.converter.AB2HB(templateBean));
		t = (Template) this.cntSQL.cmdHome.checkID(t, true);

		for (UserBean uBean : listBean) {
			Person p = ((Person) this.converter.AB2HB(uBean));
			p = (Person) this.cntSQL.cmdHome.checkID(p, true);

			TemplateEntity tE = new TemplateEntity();
			tE.setTemplate(t);
			tE.setEntity(1);
			tE.setType(type);
			tE.setPerson(p);
			tE = (TemplateEntity) this.cntSQL.cmdHome.checkID(tE, false);
			if (tE.getKey() == null) {
				this.cntSQL.cmdHome.saveORupdate(tE);
			}
		}
	}

	/**
	 * Deletes each listed user's link for this template and type where one exists.
	 */
	public void removePerson(BeanList<UserBean> listBean, TemplateBean templateBean, int type)
			throws BackendException {
		if (templateBean == null) {
			throw new DBMSException(310);
		}
		if (listBean == null) {
			throw new DBMSException(310);
		}

		Template t = ((Template) this.converter.AB2HB(templateBean));
		t = (Template) this.cntSQL.cmdHome.checkID(t, true);

		for (UserBean uBean : listBean) {
			Person p = ((Person) this.converter.AB2HB(uBean));
			p = (Person) this.cntSQL.cmdHome.checkID(p, true);

			TemplateEntity tE = new TemplateEntity();
			tE.setTemplate(t);
			tE.setType(type);
			tE.setPerson(p);
			tE = (TemplateEntity) this.cntSQL.cmdHome.checkID(tE, false);
			if (tE.getKey() != null) {
				this.cntSQL.cmdHome.delete(tE);
			}
		}
	}

	/**
	 * Links password configurations, not accounts, under entity code 5 and skips configurations
	 * already linked.
	 */
	public void addAccount(BeanList<PwdCfgBean> cfgBeans, TemplateBean templateBean, int type)
			throws BackendException {
		if (templateBean == null) {
			throw new DBMSException(310);
		}
		if (cfgBeans == null) {
			throw new DBMSException(310);
		}

		Template t = ((Template) this.converter.AB2HB(templateBean));
		t = (Template) this.cntSQL.cmdHome.checkID(t, true);

		for (PwdCfgBean cfgBean : cfgBeans) {
			Pwdcfg cfg = ((Pwdcfg) this.converter.AB2HB(cfgBean));
			cfg = (Pwdcfg) this.cntSQL.cmdHome.checkID(cfg, true);

			TemplateEntity tE = new TemplateEntity();
			tE.setTemplate(t);
			tE.setEntity(5);
			tE.setType(type);
			tE.setPwdcfg(cfg);
			tE = (TemplateEntity) this.cntSQL.cmdHome.checkID(tE, false);
			if (tE.getKey() == null) {
				this.cntSQL.cmdHome.saveORupdate(tE);
			}
		}
	}

	/**
	 * Deletes the link for each listed password configuration where one exists.
	 */
	public void removeAccount(BeanList<PwdCfgBean> cfgBeans, TemplateBean templateBean, int type)
			throws BackendException {
		if (templateBean == null) {
			throw new DBMSException(310);
		}
		if (cfgBeans == null) {
			throw new DBMSException(310);
		}

		Template t = ((Template) this.converter.AB2HB(templateBean));
		t = (Template) this.cntSQL.cmdHome.checkID(t, true);

		for (PwdCfgBean cfgBean : cfgBeans) {
			Pwdcfg cfg = ((Pwdcfg) this.converter.AB2HB(cfgBean));
			cfg = (Pwdcfg) this.cntSQL.cmdHome.checkID(cfg, true);

			TemplateEntity tE = new TemplateEntity();
			tE.setTemplate(t);
			tE.setType(type);
			tE.setPwdcfg(cfg);
			tE = (TemplateEntity) this.cntSQL.cmdHome.checkID(tE, false);
			if (tE.getKey() != null) {
				this.cntSQL.cmdHome.delete(tE);
			}
		}
	}

	/**
	 * Each removeAll wrapper fixes one entity code: 3 for entitlements, 1 for persons, 2 for
	 * applications, 0 for groups and 5 for password configurations.
	 */
	public void removeAllEntitlement(TemplateBean templateBean, int type) throws BackendException {
		removeAll(templateBean, type, 3);
	}

	public void removeAllPerson(TemplateBean templateBean, int type) throws BackendException {
		removeAll(templateBean, type, 1);
	}

	public void removeAllApplication(TemplateBean templateBean, int type) throws BackendException {
		removeAll(templateBean, type, 2);
	}

	/**
	 * Code 0 is the group code used by findGroup and addGroup, so this clears group links with any
	 * dynamic flag or transaction value.
	 */
	public void removeAllOU(TemplateBean templateBean, int type) throws BackendException {
		removeAll(templateBean, type, 0);
	}

	public void removeAllAccount(TemplateBean templateBean, int type) throws BackendException {
		removeAll(templateBean, type, 5);
	}

	/**
	 * Deletes, in one criteria call, every link of the template that has the given type and entity
	 * code, without loading the links first. Example: removeAllPerson(t, 2) deletes all code 1
	 * links of t whose type is 2, and links of t with other types stay.
	 */
	private void removeAll(TemplateBean templateBean, int type, int templateEntity) throws BackendException {
		if (templateBean == null) {
			throw new DBMSException(310);
		}
		Template t = ((Template) this.converter.AB2HB(templateBean));
		t = (Template) this.cntSQL.cmdHome.checkID(t, true);

		TemplateEntity tE = new TemplateEntity();
		tE.setTemplate(t);
		tE.setType(type);
		tE.setEntity(templateEntity);
		this.cntSQL.cmdHome.deleteByCriteria(tE);
	}

	/**
	 * Lists the risks linked under entity code 4 in the realm's current environment.
	 */
	public BeanList<RiskBean> findRisk(RiskBean riskBean, TemplateBean templateBean, int type, Paging paging)
			throws BackendException {
		logger.debug("START ");
		if (riskBean == null) {
			riskBean = new RiskBean();
		}
		Template template = ((Template) this.converter.AB2HB(templateBean));
		template = (Template) this.cntSQL.cmdHome.checkID(template, true);
		Risk risk = ((Risk) this.converter.AB2HB(riskBean));
		// The environment comes from RealmSetting for the connection's database user. It is part
		// of both the search filter and the key of each risk loaded below.
		Environment environment = RealmSetting.getRpdEnv(this.cntSQL.dbUser);
		TemplateEntity te = new TemplateEntity();
		te.setRisk(risk);
		te.setEnvironment(environment);
		te.setEntity(4);
		te.setTemplate(template);
		te.setType(type);
		te.addCriteria("transaction", null, 6);
		te.setObjReturn("riskid");
		List resources = this.cntSQL.cmdHome.findByCriteria(te, paging);
		// As in findGroup, element 0 is the Paging. With objReturn set to "riskid", the elements
		// after it are risk ids as Long values.
		Paging p = (Paging) resources.remove(0);
		BeanList<RiskBean> blResult = new BeanList();
		blResult.setPaging(p);
		// the search returns only risk ids: load each risk of the current environment
		for (Long l : (List<Long>) resources) {
			Risk riskTmp;
			// Example: id 42 in environment 3 builds the key (42, 3), which checkID with true
			// resolves to the full Risk.
			RiskKey rK = new RiskKey(l.longValue(), environment.getId());
			riskTmp = new Risk(rK);
			riskTmp = (Risk) this.cntSQL.cmdHome.checkID(riskTmp, true);

			RiskBean rB = (RiskBean) this.converter.HB2AB(riskTmp);
			blResult.add(rB);
		}
		return blResult;
	}

	/**
	 * Links each listed risk under entity code 4 in the current environment, skipping links that
	 * are already present.
	 */
	public void addRisk(BeanList<RiskBean> listBean, TemplateBean templateBean, int type)
			throws BackendException {
		if (templateBean == null) {
			throw new DBMSException(310);
		}
		if (listBean == null) {
			throw new DBMSException(310);
		}

		Template t = ((Template) this.converter.AB2HB(templateBean));
		t = (Template) this.cntSQL.cmdHome.checkID(t, true);

		Environment environment = RealmSetting.getRpdEnv(this.cntSQL.dbUser);
		for (RiskBean riskBean : listBean) {
			Risk risk = (Risk) this.converter.AB2HB(riskBean);
			// The environment is set before checkID so the risk is looked up in the current
			// environment. The same environment is then stored on the link.
			risk.setEnvironment(environment);
			risk = (Risk) this.cntSQL.cmdHome.checkID(risk, true);
			TemplateEntity tE = new TemplateEntity();
			tE.setTemplate(t);
			tE.setRisk(risk);
			tE.setEnvironment(environment);
			tE.setEntity(4);
			tE.setType(type);
			tE = (TemplateEntity) this.cntSQL.cmdHome.checkID(tE, false);
			if (tE.getKey() == null) {
				this.cntSQL.cmdHome.saveORupdate(tE);
			}
		}
	}

	/**
	 * Deletes each listed risk's link in the current environment where one exists.
	 */
	public void removeRisk(BeanList<RiskBean> listBean, TemplateBean templateBean, int type)
			throws BackendException {
		if (templateBean == null) {
			throw new DBMSException(310);
		}
		if (listBean == null) {
			throw new DBMSException(310);
		}

		Template t = ((Template) this.converter.AB2HB(templateBean));
		t = (Template) this.cntSQL.cmdHome.checkID(t, true);

		Environment environment = RealmSetting.getRpdEnv(this.cntSQL.dbUser);
		for (RiskBean riskBean : listBean) {
			Risk risk = ((Risk) this.converter.AB2HB(riskBean));
			risk.setEnvironment(environment);
			risk = (Risk) this.cntSQL.cmdHome.checkID(risk, true);

			TemplateEntity tE = new TemplateEntity();
			tE.setTemplate(t);
			tE.setType(type);
			tE.setRisk(risk);
			tE.setEnvironment(environment);
			tE = (TemplateEntity) this.cntSQL.cmdHome.checkID(tE, false);
			if (tE.getKey() != null) {
				this.cntSQL.cmdHome.delete(tE);
			}
		}
	}

	/**
	 * Does the same as removeAll with entity code 4. No environment is set on the criteria, so
	 * risk links of every environment for this template and type are deleted.
	 */
	public void removeAllRisk(TemplateBean templateBean, int type) throws BackendException {
		if (templateBean == null) {
			throw new DBMSException(310);
		}

		Template t = ((Template) this.converter.AB2HB(templateBean));
		t = (Template) this.cntSQL.cmdHome.checkID(t, true);

		TemplateEntity tE = new TemplateEntity();
		tE.setTemplate(t);
		tE.setType(type);
		tE.setEntity(4);
		this.cntSQL.cmdHome.deleteByCriteria(tE);
	}
}

/*
 * Converts by reflection between backend beans and SCIM resources. Each public conversion creates
 * the target object, lets copy fill every property the two share, and then sets by hand the
 * attributes whose names or shapes differ. copy asks convert to coerce each value to the target
 * property's type. Container conversions, such as user rights and risk reports, call the single
 * conversions for their parts. The only shared state is the fixed BOXES table.
 */
package com.ibm.scimdefinition.rest.v2.mapper;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.scimdefinition.core.resources.ScimEntitlement;
import com.ibm.scimdefinition.core.resources.ScimGroup;
import com.ibm.scimdefinition.core.resources.ScimUser;
import com.ibm.scimdefinition.igi.resources.ac.ScimAssignment;
import com.ibm.scimdefinition.igi.resources.account.ScimChallengeBean;
import com.ibm.scimdefinition.igi.resources.account.ScimForgotPwdCfgBean;
import com.ibm.scimdefinition.igi.resources.account.ScimPasswordPolicy;
import com.ibm.scimdefinition.igi.resources.agc.ScimAccountBean;
import com.ibm.scimdefinition.igi.resources.agc.ScimApplicationBean;
import com.ibm.scimdefinition.igi.resources.agc.ScimEntitlementBean;
import com.ibm.scimdefinition.igi.resources.agc.ScimHierarchyBean;
import com.ibm.scimdefinition.igi.resources.agc.ScimPwdCfgBean;
import com.ibm.scimdefinition.igi.resources.agc.ScimTargetBean;
import com.ibm.scimdefinition.igi.resources.agc.ScimUserBean;
import com.ibm.scimdefinition.igi.resources.agc.ScimUserRightsBean;
import com.ibm.scimdefinition.igi.resources.sod.ScimRiskInfo;
import com.ibm.scimdefinition.igi.resources.sod.ScimRiskInfoFull;
import com.ibm.scimdefinition.igi.types.ScimServiceAttributeBean;
import com.ibm.scimdefinition.igi.types.sod.ScimDomainContainer;
import com.ibm.scimdefinition.igi.types.sod.ScimRemediation;
import com.ibm.scimdefinition.igi.types.sod.ScimRisk;
import com.jaldefen.passwordservice.common.bean.ChallengeBean;
import com.jaldefen.passwordservice.common.bean.ForgotPwdCfgBean;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.TargetBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.risk.DomainContainer;
import com.jaldefen.rpd.common.risk.RiskContainer;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.rpd.common.risk.RiskInfoFull;

/**
 * Converts the backend's beans to the SCIM resources and back. The resources name their attributes
 * as the beans do, so a conversion copies the properties of the same name (a SCIM id is the
 * bean's id as text); the SCIM core attributes (user name, name parts, e-mails, display name) are
 * mapped one by one.
 */
public class ScimBeanMapper {

	/**
	 * Maps the primitive types that convert can fill to their wrapper types, because values read
	 * by reflection arrive boxed. char, short and byte are absent, so convert returns null for
	 * them and copy skips those properties.
	 */
	private static final Map<Class<?>, Class<?>> BOXES = new HashMap<Class<?>, Class<?>>();
	static {
		BOXES.put(int.class, Integer.class);
		BOXES.put(long.class, Long.class);
		BOXES.put(boolean.class, Boolean.class);
		BOXES.put(double.class, Double.class);
		BOXES.put(float.class, Float.class);
	}

	public static ScimUser UserBean2ScimUserBean(UserBean bean) {
		// copy runs first, and the lines below then overwrite or add the SCIM core attributes, so
		// they win over any same-named value that was copied.
		ScimUserBean user = copy(bean, new ScimUserBean());
		user.setUserName(bean.getCode());
		ScimUser.Name name = new ScimUser.Name();
		name.setGivenName(bean.getName());
		name.setFamilyName(bean.getSurname());
		user.setName(name);
		// Without an email, the emails attribute stays as copy left it instead of holding an entry
		// with no value.
		if (bean.getEmail() != null) {
			ScimUser.Email email = new ScimUser.Email();
			email.setValue(bean.getEmail());
			user.setEmails(Collections.singletonList(email));
		}
		return user;
	}

	public static UserBean ScimUserBean2UserBean(ScimUser user) {
		UserBean bean = copy(user, new UserBean());
		// A code copied from a same-named property is kept, and the SCIM user name is used only
		// when the code is missing.
		if (bean.getCode() == null)
			bean.setCode(user.getUserName());
		// When a Name is present, both parts overwrite the bean even if one of them is null;
		// without a Name, name and surname stay as copied.
		if (user.getName() != null) {
			bean.setName(user.getName().getGivenName());
			bean.setSurname(user.getName().getFamilyName());
		}
		// Only the first e-mail is used, and only when copy did not already set one; for example,
		// emails [a, b] with no email property give a.
		if (bean.getEmail() == null && user.getEmails() != null && !user.getEmails().isEmpty())
			bean.setEmail(user.getEmails().get(0).getValue());
		// Only the ScimUserBean form supplies the password here.
		if (user instanceof ScimUserBean)
			bean.setPassword(((ScimUserBean) user).getPassword());
		return bean;
	}

	public static ScimGroup GroupBean2ScimGroupBean(GroupBean bean) {
		ScimGroup group = copy(bean, new ScimGroup());
		group.setDisplayName(bean.getName());
		return group;
	}

	public static GroupBean ScimGroupBean2GroupBean(ScimGroup group) {
		GroupBean bean = copy(group, new GroupBean());
		bean.setName(group.getDisplayName());
		return bean;
	}

	public static ScimEntitlement EntitlementBean2ScimEntitlementBean(EntitlementBean bean) {
		ScimEntitlement entitlement = copy(bean, new ScimEntitlement());
		// The same bean is copied twice: its core attributes go into the entitlement itself, and
		// all matching properties go into the extension object.
		entitlement.setExtension(copy(bean, new ScimEntitlementBean()));
		return entitlement;
	}

	public static EntitlementBean ScimEntitlementBean2EntitlementBean(ScimEntitlement entitlement) {
		EntitlementBean bean = copy(entitlement, new EntitlementBean());
		// The extension is copied after the core attributes, so its non-null values replace
		// same-named ones; null values never overwrite because copy skips them.
		if (entitlement.getExtension() != null)
			copy(entitlement.getExtension(), bean);
		return bean;
	}

	public static ScimAssignment EntitlementBean2ScimAssignment(EntitlementBean bean) {
		return copy(bean, new ScimAssignment());
	}

	public static ScimApplicationBean ApplicationBean2ScimApplicationBean(ApplicationBean bean) {
		return copy(bean, new ScimApplicationBean());
	}

	public static ApplicationBean ScimApplicationBean2ApplicationBean(ScimApplicationBean application) {
		return copy(application, new ApplicationBean());
	}

	public static ScimAccountBean AccountBean2ScimAccountBean(AccountBean bean) {
		ScimAccountBean account = copy(bean, new ScimAccountBean());
		// the password is never answered
		account.setPassword(null);
		return account;
	}

	public static AccountBean ScimAccountBean2AccountBean(ScimAccountBean account) {
		return copy(account, new AccountBean());
	}

	public static ScimHierarchyBean HierarchyBean2ScimHierarchyBean(HierarchyBean bean) {
		return copy(bean, new ScimHierarchyBean());
	}

	public static HierarchyBean ScimHierarchyBean2HierarchyBean(ScimHierarchyBean hierarchy) {
		return copy(hierarchy, new HierarchyBean());
	}

	public static ScimPwdCfgBean PwdCfgBean2ScimPwdCfgBean(PwdCfgBean bean) {
		return copy(bean, new ScimPwdCfgBean());
	}

	public static PwdCfgBean ScimPwdCfgBean2PwdCfgBean(ScimPwdCfgBean pwdCfg) {
		return copy(pwdCfg, new PwdCfgBean());
	}

	public static ScimTargetBean TargetBean2ScimTargetBean(TargetBean bean) {
		return copy(bean, new ScimTargetBean());
	}

	public static TargetBean ScimTargetBean2TargetBean(ScimTargetBean target) {
		return copy(target, new TargetBean());
	}

	public static ScimServiceAttributeBean ServiceAttributeBean2ScimServiceAttributeBean(ServiceAttributeBean bean) {
		return copy(bean, new ScimServiceAttributeBean());
	}

	public static UserRightsBean ScimUserRightsBean2UserRightsBean(ScimUserRightsBean rights) {
		// Service attributes are copied one by one, and a missing list gives an empty BeanList,
		// not null.
		BeanList<ServiceAttributeBean> attributes = new BeanList<ServiceAttributeBean>();
		if (rights.getServiceAttributes() != null)
			for (ScimServiceAttributeBean attribute : rights.getServiceAttributes())
				attributes.add(copy(attribute, new ServiceAttributeBean()));
		// Profile and account are converted only when present, so either one may reach the
		// UserRightsBean constructor as null.
		return new UserRightsBean(rights.getProfile() == null ? null : ScimEntitlementBean2EntitlementBean(rights.getProfile()), attributes,
				rights.getAccountBean() == null ? null : ScimAccountBean2AccountBean(rights.getAccountBean()));
	}

	public static ScimChallengeBean ChallengeBean2ScimChallengeBean(ChallengeBean bean) {
		return copy(bean, new ScimChallengeBean());
	}

	public static ChallengeBean ScimChallengeBean2ChallengeBean(ScimChallengeBean challenge) {
		return copy(challenge, new ChallengeBean());
	}

	public static ScimForgotPwdCfgBean ForgotPwdCfgBean2ScimForgotPwdCfgBean(ForgotPwdCfgBean bean) {
		return copy(bean, new ScimForgotPwdCfgBean());
	}

	public static ScimPasswordPolicy PasswordPolicy2ScimPasswordPolicy(PasswordPolicy policy) {
		return copy(policy, new ScimPasswordPolicy());
	}

	public static ScimRiskInfo RiskInfo2ScimRiskInfo(RiskInfo info) {
		ScimRiskInfo scimInfo = new ScimRiskInfo();
		scimInfo.setRiskNumber(info.getRiskNumber());
		scimInfo.setMaxRiskLevel(info.getMaxRiskLevel());
		List<ScimDomainContainer> domains = new ArrayList<ScimDomainContainer>();
		for (DomainContainer domainCnt : info.getDomainCntHS()) {
			// Each domain takes its id and name from the container's domain bean, and gets one
			// ScimRisk per risk container.
			ScimDomainContainer domain = copy(domainCnt.getdBean(), new ScimDomainContainer());
			List<ScimRisk> risks = new ArrayList<ScimRisk>();
			for (RiskContainer riskCnt : domainCnt.getRiskCntHS()) {
				ScimRisk risk = copy(riskCnt.getRiskBean(), new ScimRisk());
				// Remediations are not copied from the risk bean: each risk gets a new empty list,
				// so the JSON shows an empty array instead of leaving the attribute out.
				risk.setRemediation(new ArrayList<ScimRemediation>());
				risks.add(risk);
			}
			domain.setRisk(risks);
			domains.add(domain);
		}
		scimInfo.setDomain(domains);
		return scimInfo;
	}

	public static ScimRiskInfoFull RiskInfoFull2ScimRiskInfoFull(RiskInfoFull info) {
		ScimRiskInfoFull scimInfo = new ScimRiskInfoFull();
		// Each of the four reports is converted only when present, so missing ones stay null in
		// the result.
		if (info.getAfter() != null)
			scimInfo.setAfter(RiskInfo2ScimRiskInfo(info.getAfter()));
		if (info.getCurrent() != null)
			scimInfo.setCurrent(RiskInfo2ScimRiskInfo(info.getCurrent()));
		if (info.getDeleted() != null)
			scimInfo.setDeleted(RiskInfo2ScimRiskInfo(info.getDeleted()));
		if (info.getDelta() != null)
			scimInfo.setDelta(RiskInfo2ScimRiskInfo(info.getDelta()));
		return scimInfo;
	}

	public static RiskBean ScimRisk2RiskBean(ScimRisk risk) {
		return copy(risk, new RiskBean());
	}

	public static ScimRemediation RemediationBean2ScimRemediation(RemediationBean bean) {
		return copy(bean, new ScimRemediation());
	}

	/**
	 * Copies each readable property of from onto the writable property of to with the same name:
	 * as it is when its type fits, as text into a String, from text into a number; other
	 * properties are left as they are.
	 */
	static <T> T copy(Object from, T to) {
		// A null source leaves the target as it was created, so callers get an empty resource
		// instead of null.
		if (from == null)
			return to;
		try {
			// Targets are indexed by property name and only writable ones are kept, which drops
			// the read-only class property that every object has.
			Map<String, PropertyDescriptor> targets = new HashMap<String, PropertyDescriptor>();
			for (PropertyDescriptor pd : Introspector.getBeanInfo(to.getClass()).getPropertyDescriptors())
				if (pd.getWriteMethod() != null)
					targets.put(pd.getName(), pd);
			BeanInfo source = Introspector.getBeanInfo(from.getClass());
			for (PropertyDescriptor pd : source.getPropertyDescriptors()) {
				PropertyDescriptor target = targets.get(pd.getName());
				// Names must match exactly, including case; a source property with no getter, or
				// with no writable counterpart, is skipped.
				if (target == null || pd.getReadMethod() == null)
					continue;
				Object value = pd.getReadMethod().invoke(from);
				// A null source value never clears the target, which keeps defaults and values set
				// by an earlier copy.
				if (value == null)
					continue;
				value = convert(value, target.getPropertyType());
				// convert returns null when the value has no form in the target type, and the
				// property is then left unchanged; for example, "abc" into a Long id.
				if (value != null)
					target.getWriteMethod().invoke(to, value);
			}
		} catch (Exception e) {
			// Introspection failures and exceptions thrown inside getters or setters all surface
			// as one unchecked exception that names both classes.
			throw new IllegalStateException("Cannot convert " + from.getClass().getSimpleName() + " to " + to.getClass().getSimpleName(), e);
		}
		return to;
	}

	/** The value as an instance of type, or null when it has no such form. */
	static Object convert(Object value, Class<?> type) {
		// Primitive targets are boxed first so that isInstance can match the boxed values that
		// reflection returns; for example, long becomes Long.
		Class<?> boxed = type.isPrimitive() ? BOXES.get(type) : type;
		if (boxed == null || boxed.isInstance(value))
			return boxed == null ? null : value;
		if (boxed == String.class && (value instanceof Number || value instanceof Boolean))
			return value.toString();
		// Surrounding spaces are dropped before parsing, so " 7 " into an int gives 7.
		String text = value.toString().trim();
		try {
			// Conversion goes through text, so a Long of 3000000000 into an Integer fails to parse
			// and gives null, and so does 2.5 into a Long.
			if (value instanceof String || value instanceof Number) {
				if (boxed == Long.class)
					return Long.valueOf(text);
				if (boxed == Integer.class)
					return Integer.valueOf(text);
				if (boxed == Double.class)
					return Double.valueOf(text);
				if (boxed == Float.class)
					return Float.valueOf(text);
			}
			// Booleans are produced only from text: "TRUE" in any case gives true, and any other
			// text gives false.
			if (value instanceof String && boxed == Boolean.class)
				return Boolean.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
		// Other pairs, such as a nested object into a String or a Boolean into a number, have no
		// form and give null.
		return null;
	}
}

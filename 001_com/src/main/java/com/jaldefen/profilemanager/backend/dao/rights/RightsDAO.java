/*
 * Reads and writes rights, meaning named attributes attached to a profile entitlement, together
 * with their lookup values and the values a person holds for them, through the inherited
 * cntSQL.cmdHome query layer and bean converter. Queries are expressed as example objects: a
 * hibernate bean is filled with the fields to match, optionally given extra criteria or a
 * projection, and passed to findByCriteria, checkID, saveORupdate or delete. Writes such as
 * insertOrUpdateRight and updateUserRights change persistent objects and then flush the shared
 * session, so later queries in the same call see the new rows. Attribute-based profiles take their
 * lookup values from a remote permission-mapping REST service instead of local lookup rows.
 * checkService and checkRightsForAssignment build per-profile attribute lists from the flat
 * entitlement hierarchy and then overlay the values a person already holds, per account.
 */
package com.jaldefen.profilemanager.backend.dao.rights;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.EmploymentPwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonService;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttribute;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttributeLookup;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementService;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.RightsLookupBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IEntitlementDirect;
import com.jaldefen.rpd.backend.dao.person.PersonRemediationDAO;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.rest.bean.RestResponse;
import com.ibm.RestClientFactory;
import com.ibm.igi.mapping.common.frontendbean.AttributePermValueBean;
import com.ibm.interfaces.IAttributePermMappingServices;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class RightsDAO extends SQLH {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n" +
			"5725-T18\n" +
			"(C)Copyright Example Corp. 2014-2016.\n"+
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";


	/**
	 * When true, updateUserRights finishes by asking PersonRemediationDAO to recompute the
	 * person's internal SOD state; callers turn it off through setRefreshInternalSOD to skip that
	 * step.
	 */
	private boolean refreshInternalSOD = true;
	/**
	 * Set once in the constructor and used only by getPermission to search entitlements with this
	 * DAO's connection.
	 */
	private IEntitlementDirect iEntitlementDirect = null;

	public RightsDAO(ILogger logger) {
		super(logger);
		// The direct interface is looked up by the name "profilemanager.EntitlementEJB" and cast,
		// so the factory must return an IEntitlementDirect for that name.
		iEntitlementDirect = (IEntitlementDirect)DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
	}

	/**
	 * Affects only the end of later updateUserRights calls; nothing else reads the flag.
	 */
	public void setRefreshInternalSOD(boolean refresh){
		this.refreshInternalSOD = refresh;
	}

	/**
	 * Lists the rights defined on one profile, with optional filter fields from
	 * serviceAttributeBean and paging from pNew. A null filter becomes an empty bean, which
	 * matches every right of the profile; a null profile is rejected.
	 */
	public BeanList<ServiceAttributeBean> findProfileRights(ServiceAttributeBean serviceAttributeBean, EntitlementBean profileBean,Paging pNew) throws BackendException {
		if(serviceAttributeBean == null) serviceAttributeBean = new ServiceAttributeBean();
		if(profileBean == null) throw new DBMSException(310);

		Entitlement e = null;
		e = (Entitlement) converter.AB2HB(profileBean);
		// checkID with true loads the stored entitlement matching the bean, so the type test below
		// uses persisted data rather than what the caller sent.
		e = (Entitlement) cntSQL.cmdHome.checkID(e,true);
		// Only profiles whose ext type is 1 or more can carry rights; an ext type of 0 or lower
		// stops the call with DBMSException 701.
		if(e.getExtType().intValue()<1) throw new DBMSException(701);

		ServiceAttribute sA =  (ServiceAttribute) converter.AB2HB(serviceAttributeBean);
		// Attaching the loaded entitlement as profile turns the filter into a query restricted to
		// this profile's attributes.
		sA.setProfile(e);

		List list = cntSQL.cmdHome.findByCriteria(sA,pNew);
		BeanList<ServiceAttributeBean> result = converter.list2BeanList(list);
		return result;
	}

	/**
	 * Same query as findProfileRights without the profile restriction, so an empty or null filter
	 * returns rights of every profile, page by page.
	 */
	public BeanList<ServiceAttributeBean> findRights(ServiceAttributeBean serviceAttributeBean,Paging pNew) throws BackendException {
		if(serviceAttributeBean == null) serviceAttributeBean = new ServiceAttributeBean();

		ServiceAttribute sA =  (ServiceAttribute) converter.AB2HB(serviceAttributeBean);

		List list = cntSQL.cmdHome.findByCriteria(sA,pNew);
		BeanList<ServiceAttributeBean> result = converter.list2BeanList(list);
		return result;
	}
	/**
	 * Returns the rights a person holds, one bean per profile and attribute name with all of the
	 * person's values gathered in it. Profile, account and attribute filter are optional; only the
	 * user is required. The result is built in memory, so the paging is synthetic and no pNew
	 * paging is applied to the query.
	 */
	public BeanList<ServiceAttributeBean> findPersonRights(ServiceAttributeBean serviceAttributeBean, EntitlementBean profileBean, UserBean userBean, Paging pNew) throws BackendException {
		if(userBean == null) throw new DBMSException(310);

		ServiceAttribute sA = null;
		if(serviceAttributeBean != null) sA =  (ServiceAttribute) converter.AB2HB(serviceAttributeBean);

		Entitlement e = null;
		Pwdmanagement pwdman = null;
		if(profileBean != null) {
			e = (Entitlement) converter.AB2HB(profileBean);
			e = (Entitlement) cntSQL.cmdHome.checkID(e,true);
			if(e.getExtType().intValue()<1) throw new DBMSException(701);

			// An account filter is added only for a non-null, non-zero account id on the profile
			// bean; it is loaded with checkID so the query matches a stored account.
			if(profileBean.getAccountId() != null && profileBean.getAccountId()!=0) {
				pwdman = new Pwdmanagement();
				pwdman.setId(profileBean.getAccountId());
				pwdman = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdman,true);
			}
		}

		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);

		// Fields left null here (no profile, no account or no attribute filter) only narrow the
		// query when they are set.
		PersonService ps = new PersonService();
		ps.setPwdmanagement(pwdman);
		ps.setPerson(p);
		ps.setProfile(e);
		ps.setServiceAttribute(sA);

		List list = cntSQL.cmdHome.findByCriteria(ps);

		HashMap<String, ServiceAttributeBean> tmpResult = new HashMap<String,ServiceAttributeBean>();

		for (Object object : list) {
			PersonService tmp = (PersonService) object;
			// Rows without a profile are skipped, since the grouping key below needs the
			// attribute's profile id.
			if(tmp.getProfile() == null) continue;
			// Rows are grouped by the attribute's profile id concatenated with the row name,
			// lower-cased: profile 42 with rows named "Role" and "ROLE" both map to key "42role"
			// and share one bean.
			String key = (tmp.getServiceAttribute().getProfile().getId()+tmp.getName()).toLowerCase();

			if(!tmpResult.containsKey(key)){
				ServiceAttributeBean sab = (ServiceAttributeBean)converter.HB2AB(tmp.getServiceAttribute());
				sab.setEntitlement_id(tmp.getServiceAttribute().getProfile().getId());
				sab.setEntitlement_name(tmp.getServiceAttribute().getProfile().getName());
				if(tmp.getServiceAttribute().getProfile().getApplication()!=null) sab.setEntitlementApplication_name(tmp.getServiceAttribute().getProfile().getApplication().getName());
				sab.setValues(new ArrayList<String>());
				tmpResult.put(key, sab);
			}
			// Each row contributes its value to the bean for its key, so two rows with values A
			// and B for "42role" give one bean whose values are [A, B].
			ServiceAttributeBean sab = tmpResult.get(key);
			sab.addValues(tmp.getValue());
		}

		// Page size and count are both the number of grouped beans, e.g. 3 distinct keys give a
		// single page of 3; the order of the beans follows the HashMap and is not sorted.
		Paging pTmp = new Paging(tmpResult.size());
		pTmp.setCount(tmpResult.size());

		BeanList<ServiceAttributeBean> result = new BeanList<ServiceAttributeBean>();
		result.addAll(tmpResult.values());
		result.setPaging(pTmp);
		return result;
	}

	/**
	 * Fetches lookup values for an attribute-based entitlement from the remote permission-mapping
	 * service, using the target of the entitlement's application and its attribute name, filtered
	 * to inactive 0. The returned list carries no paging.
	 */
	private BeanList<RightsLookupBean> findMappingAttrLookupValues(Entitlement e,Paging pNew) throws BackendException {
		String token = "notNeeded";
		
		IAttributePermMappingServices client = RestClientFactory.getClient(IAttributePermMappingServices.class, true);
		AttributePermValueBean objBean = new AttributePermValueBean();
		objBean.setInactive(0L);
		// A Paging of Integer.MAX_VALUE requests every matching value in one response; the realm
		// name is derived from the current database user.
		RestResponse<BeanList<AttributePermValueBean>> restResponse = client.getPermissionMappingValues(objBean, new Paging(Integer.MAX_VALUE), e.getApplication().getTarget().getValue(), e.getAttributeName(), token, Global.getRealmName(getCntSQL().dbUser));
		BeanList<AttributePermValueBean> list = restResponse.getResponse();
		
		BeanList<RightsLookupBean> bl = new BeanList<RightsLookupBean>();
		// Remote values have no local id, so each bean gets a running id: three values receive ids
		// 1, 2 and 3 in response order.
		long fakeId = 1l;
		for (AttributePermValueBean attributePermValueBean : list) {
			RightsLookupBean rlb = new RightsLookupBean();
			rlb.setId(fakeId++);
			rlb.setContent(attributePermValueBean.getAttributePermMapping_name());			
			rlb.setValue(attributePermValueBean.getRightValue());
			bl.add(rlb );
		}
		return bl;
	}
	
	/**
	 * Variant used when the target comes from a stored service attribute's profile; besides the
	 * attribute name argument it also sets the name on the request bean and attaches paging to the
	 * result.
	 */
	private BeanList<RightsLookupBean> findMappingAttrLookupValues(Entitlement e,Paging pNew,Target target) throws BackendException {
		String token = "notNeeded";
		
		IAttributePermMappingServices client = RestClientFactory.getClient(IAttributePermMappingServices.class, true);
		AttributePermValueBean objBean = new AttributePermValueBean();
		// Unlike the two-argument overload, the mapping name is also put into the filter bean sent
		// to the service.
		objBean.setAttributePermMapping_name(e.getAttributeName());
		objBean.setInactive(0L);
		RestResponse<BeanList<AttributePermValueBean>> restResponse = client.getPermissionMappingValues(objBean, new Paging(Integer.MAX_VALUE), target.getValue(), e.getAttributeName(), token, Global.getRealmName(getCntSQL().dbUser));
		BeanList<AttributePermValueBean> list = restResponse.getResponse();
		BeanList<RightsLookupBean> bl = new BeanList<RightsLookupBean>();
		long fakeId = 1l;
		for (AttributePermValueBean attributePermValueBean : list) {
			RightsLookupBean rlb = new RightsLookupBean();
			rlb.setId(fakeId++);
			rlb.setContent(attributePermValueBean.getAttributePermMapping_name());			
			rlb.setValue(attributePermValueBean.getRightValue());
			bl.add(rlb );
		}
		
		// The paging describes a single page holding everything: 5 values give page size 5 and
		// count 5.
		Paging p = new Paging();
		p.setPageSize(bl.size());
		p.setCount(bl.size());
		bl.setPaging(p);
		
		return bl;
	}
	
	/**
	 * Chooses where lookup values come from. Attribute-based profiles use the remote mapping
	 * service; every other case looks up local rows named by sab's content, and an empty or null
	 * content raises DBMSException 318. The bean's attributeBased flag is trusted first; otherwise
	 * the stored attribute or entitlement decides.
	 */
	public BeanList<RightsLookupBean> findServiceAttrLookup(ServiceAttributeBean sab,Paging pNew) throws BackendException {
		if(sab == null) throw new DBMSException(318);
		// An explicit attributeBased of 0 on the bean skips every database lookup and goes
		// straight to the content-based search.
		if(sab.getEntitlement_attributeBased()!=null && sab.getEntitlement_attributeBased()==0L) {
			if(sab.getContent()!= null && !sab.getContent().equals(""))
				return findServAttrLookup(sab, pNew);
			else throw new DBMSException(318);
		}
		else if(sab.getId()!=null && sab.getId()>0){
			// Loading the stored attribute by id gives the authoritative profile and its
			// attributeBased flag and target.
			ServiceAttribute sa = (ServiceAttribute) getCntSQL().cmdHome.checkID(new ServiceAttribute(sab.getId(), null), true);
			ServiceAttribute sa1 =  (ServiceAttribute) converter.AB2HB(sab);
			EntitlementBean entBean = new EntitlementBean();
			entBean.setId(sab.getEntitlement_id());
			entBean.setName(sab.getEntitlement_name());
			// The entitlement is re-read through the direct interface by id and name, and the
			// converted result is the entitlement whose attribute name is sent to the mapping
			// service.
			entBean  = getPermission(entBean,this);
			Entitlement profile = (Entitlement) converter.AB2HB(entBean);

			// Only an attributeBased value of exactly 1 switches to the remote service; null or
			// any other value falls back to content lookup.
			if(sa.getProfile().getAttributeBased()!=null && sa.getProfile().getAttributeBased()==1L)
				return findMappingAttrLookupValues(profile, pNew,sa.getProfile().getApplication().getTarget());
			else {
				if(sab.getContent()!= null && !sab.getContent().equals(""))
					return findServAttrLookup(sab, pNew);
				else throw new DBMSException(318);
			}
		}
		else if(sab.getEntitlement_id()!=null && sab.getEntitlement_id()>0){
			// Without an attribute id the profile id is used; the remote lookup then takes the
			// target from this entitlement's application.
			Entitlement e = (Entitlement) getCntSQL().cmdHome.checkID(new Entitlement(sab.getEntitlement_id()),true);
			if(e.getAttributeBased()!=null && e.getAttributeBased()==1L) return findMappingAttrLookupValues(e, pNew);
			else{
				if(sab.getContent()!= null && !sab.getContent().equals(""))
					return findServAttrLookup(sab, pNew);
				else throw new DBMSException(318);
			}
		}
		else {
			if(sab.getContent()!= null && !sab.getContent().equals(""))
				return findServAttrLookup(sab, pNew);
			else throw new DBMSException(318);
		}
	}
	/**
	 * Looks up lookup rows by name only; the key must be non-empty or DBMSException 318 is raised.
	 */
	@Deprecated
	public BeanList<RightsLookupBean> findServiceAttrLookup(String key,Paging pNew) throws BackendException {

		if(key == null || key.equals("")) throw new DBMSException(318);

		ServiceAttributeLookup sA = new ServiceAttributeLookup();
		sA.setName(key);
		// The value the fresh lookup holds before filtering is kept, the value field is cleared so
		// it is not matched directly, and two OR criteria on value are added with the empty string
		// and the kept value.
		String valueTmp = sA.getValue();
		sA.setValue(null);
		sA.addOrCriteria("value", "", 5);
		sA.addOrCriteria("value", valueTmp, 4);

		// Results are paged by pNew and converted one to one into RightsLookupBean.
		List list = cntSQL.cmdHome.findByCriteria(sA,pNew);
		BeanList<RightsLookupBean> result = converter.list2BeanList(list);
		return result;
	}
	/**
	 * Same lookup as the string overload, with the name taken from sab's content and optional
	 * ordering; a null sab raises 311, a missing content 318.
	 */
	@Deprecated
	public BeanList<RightsLookupBean> findServAttrLookup(ServiceAttributeBean sab,Paging pNew) throws BackendException {
		if(sab == null) throw new DBMSException(311);

		if(sab.getContent()!= null && !sab.getContent().equals("")) {
			ServiceAttributeLookup sA = new ServiceAttributeLookup();
			sA.setName(sab.getContent());
			String valueTmp = sA.getValue();
			sA.setValue(null);

			sA.addOrCriteria("value", "", 5);
			sA.addOrCriteria("value", valueTmp, 4);

			// Each entry of the order map is passed as a field name and order code, in the map's
			// own iteration order.
			if(sab.getOrderByClause() != null && !sab.getOrderByClause().isEmpty()){
				Map<String, Integer> mapOrder = sab.getOrderByClause();
				for (String key : mapOrder.keySet()) {
					sA.addOrder(key, mapOrder.get(key));	
				}
			}
			List list = cntSQL.cmdHome.findByCriteria(sA, pNew);
			BeanList<RightsLookupBean> result = converter.list2BeanList(list);
			return result;
		}
		else throw new DBMSException(318);
	}

	/**
	 * General lookup search: every field set on the filter bean is matched, plus the two OR
	 * criteria on value built from the empty string and the filter's own value. A null filter
	 * becomes an empty bean.
	 */
	public BeanList<RightsLookupBean> findServiceAttributeLookup(RightsLookupBean rightsLookupBean,Paging paging) throws BackendException {
		if(rightsLookupBean == null) rightsLookupBean = new RightsLookupBean();
		ServiceAttributeLookup serviceAttributeLookup =  (ServiceAttributeLookup) converter.AB2HB(rightsLookupBean);
		serviceAttributeLookup.addOrCriteria("value", "", 5);
		serviceAttributeLookup.addOrCriteria("value", serviceAttributeLookup.getValue(), 4);

		List list = cntSQL.cmdHome.findByCriteria(serviceAttributeLookup,paging);
		BeanList<RightsLookupBean> result = converter.list2BeanList(list);
		return result;
	}

	/**
	 * Returns lookup names only, one bean per name with just its content set, for browsing which
	 * lookups exist.
	 */
	public BeanList<RightsLookupBean> findLookup(RightsLookupBean rlBean, Paging paging) throws BackendException {
		if(rlBean == null) rlBean = new RightsLookupBean();
		ServiceAttributeLookup sA =  (ServiceAttributeLookup) converter.AB2HB(rlBean);
		// The projection on name makes the query return strings instead of lookup objects, which
		// is why the loop below casts each element to String.
		sA.setObjReturn("name");
		sA.addOrCriteria("value", "", 6);
		List list = cntSQL.cmdHome.findByCriteria(sA,paging);
		BeanList<RightsLookupBean> result = new BeanList<RightsLookupBean>();
		// The query result begins with its Paging object; it is removed first and becomes the
		// result's paging, leaving only the names to convert.
		result.setPaging((Paging) list.remove(0));
		RightsLookupBean bean = null;
		for (Object object : list) {
			bean = new RightsLookupBean();
			bean.setContent((String) object);
			result.add(bean);
		}
		return result;
	}

	/**
	 * Returns the lookup row with this name, creating one with only the name set when none exists;
	 * a null or empty key raises DBMSException 318.
	 */
	public RightsLookupBean insertContentLookup(String key) throws BackendException {
		if(key == null || key.equals("")) throw new DBMSException(318);
		ServiceAttributeLookup sA = new ServiceAttributeLookup();
		sA.setName(key);

		List list = cntSQL.cmdHome.findByCriteria(sA);

		// When several rows share the name, the first one returned is used.
		if(list != null && list.size() >0 ) sA = (ServiceAttributeLookup) list.get(0);
		else sA = cntSQL.cmdHome.saveORupdate(sA);

		return (RightsLookupBean) converter.HB2AB(sA);
	}

	/**
	 * Adds a single name and value pair unless an identical pair is already stored, and returns
	 * the stored or newly saved row.
	 */
	public ServiceAttributeLookup insertServiceAttrLookup(String key, String value) throws BackendException {
		if(key == null || key.equals("")) throw new DBMSException(318);
		ServiceAttributeLookup sA = new ServiceAttributeLookup();
		sA.setName(key);
		sA.setValue(value);
		// checkID with false returns the example unchanged when no row matches, which leaves its
		// key null and triggers the save below.
		sA = (ServiceAttributeLookup) cntSQL.cmdHome.checkID(sA, false);
		if(sA.getKey() == null) sA = cntSQL.cmdHome.saveORupdate(sA);
		return sA;
	}

	/**
	 * Bulk insert of lookup rows. A bean is skipped when its name already has the same value or
	 * the same internal value; otherwise a row with name, value, internal value and description is
	 * saved.
	 */
	public void insertServiceAttrLookup(BeanList<RightsLookupBean> bl) throws BackendException {
		if(bl == null) throw new DBMSException(318);
		for (RightsLookupBean rightsLookupBean : bl) {
			// Validation happens bean by bean inside the loop, so an invalid bean raises
			// DBMSException 318 after earlier beans in the list have already been saved.
			if(rightsLookupBean.getContent() == null || rightsLookupBean.getContent().equals("")) throw new DBMSException(318);
			if(rightsLookupBean.getValue() == null || rightsLookupBean.getValue().equals("")) throw new DBMSException(318);
			if(rightsLookupBean.getInternalValue() == null || rightsLookupBean.getInternalValue().equals("")) throw new DBMSException(318);
			ServiceAttributeLookup saL = new ServiceAttributeLookup();
			saL.setName(rightsLookupBean.getContent());
			saL.setValue(rightsLookupBean.getValue());
			// First duplicate test: the same content name with the same value.
			ServiceAttributeLookup saL1 = (ServiceAttributeLookup)cntSQL.cmdHome.checkID(saL, false);
			if(saL1.getKey() != null) continue;
			saL = new ServiceAttributeLookup();
			saL.setName(rightsLookupBean.getContent());
			saL.setInternalValue(rightsLookupBean.getInternalValue());
			// Second duplicate test: the same content name with the same internal value, so a bean
			// differing only in value is still skipped.
			saL = (ServiceAttributeLookup)cntSQL.cmdHome.checkID(saL, false);
			if(saL.getKey() != null) continue;
			saL = new ServiceAttributeLookup();
			saL.setName(rightsLookupBean.getContent());
			saL.setValue(rightsLookupBean.getValue());
			saL.setInternalValue(rightsLookupBean.getInternalValue());
			saL.setDescription(rightsLookupBean.getDescription());
			saL = cntSQL.cmdHome.saveORupdate(saL);
		}
	}

	/**
	 * Deletes every lookup row matching the name and the given value in a single deleteByCriteria
	 * call.
	 */
	public void deleteServiceAttrLookup(String key, String value) throws BackendException {
		if(key == null || key.equals("")) throw new DBMSException(318);
		ServiceAttributeLookup sA = new ServiceAttributeLookup();
		sA.setName(key);
		sA.setValue(value);
		cntSQL.cmdHome.deleteByCriteria(sA);
	}

	/**
	 * Creates missing rights on a profile and overwrites the definition fields of every listed
	 * right, then derives the profile's required flag from them. The profile must exist and have
	 * an ext type of 1 or more.
	 */
	public void insertOrUpdateRight(BeanList<ServiceAttributeBean> rightsList, EntitlementBean entitlementBean) throws BackendException{
		if(entitlementBean == null) throw new DBMSException(310);
		if(rightsList == null || rightsList.isEmpty()) return;//In this moment is possible send an empty list

		logger.debug("START ");
		Entitlement profile = (Entitlement) converter.AB2HB(entitlementBean);
		profile = (Entitlement) cntSQL.cmdHome.checkID(profile, true);
		if(profile.getExtType().intValue()<1) throw new DBMSException(701);

		boolean isAtLeastOneRequired = false;

		// Each bean is matched to a stored attribute by id when given, and always by name together
		// with the profile.
		for(int i = 0; i < rightsList.size(); i++){
			ServiceAttributeBean sAttrBean = rightsList.get(i);
			ServiceAttribute sAH = new ServiceAttribute();
			sAH.setProfile(profile);

			if(sAttrBean.getId() != null) sAH.setId(sAttrBean.getId());

			sAH.setName(sAttrBean.getName());
			// checkID with false returns the unsaved example when no stored attribute matches, so
			// a null key means the right must be created first.
			sAH = (ServiceAttribute) cntSQL.cmdHome.checkID(sAH, false);
			if(sAH.getKey() == null){
				// A new right on an attribute-based profile is created as a lookup with no
				// content; the fields copied below then overwrite both with the bean's values.
				if(sAH.getProfile().getAttributeBased() != null && sAH.getProfile().getAttributeBased()==1L) {
					sAH.setLookup(1L);
					sAH.setContent(null);
				}
				sAH = cntSQL.cmdHome.saveORupdate(sAH);
			}

			// These setters change the persistent attribute, and the flush below writes the
			// changes to the database without an explicit save call.
			sAH.setName(sAttrBean.getName());
			sAH.setDescription(sAttrBean.getDescription());
			sAH.setValue(sAttrBean.getValue());
			sAH.setLookup(sAttrBean.getLookup());
			sAH.setMultiple(sAttrBean.getMultiple());
			sAH.setRequired(sAttrBean.getRequired());
			sAH.setContent(sAttrBean.getContent());

			if(sAttrBean.getRequired() != null && sAttrBean.getRequired() > 0) isAtLeastOneRequired = true;
			// Flushing after each right makes it visible to the checkID lookups of later beans in
			// the same list.
			cntSQL.cmdHome.getSession().flush();
		}//for

		//Sync required
		boolean isProfileAttributeBased = profile.getAttributeBased()!=null && profile.getAttributeBased()>0;

		// Required counts as set only on attribute-based profiles with a required value above 0.
		boolean isProfileRequired = profile.getRequired()!=null && profile.getRequired()>0 && isProfileAttributeBased;
		if(isProfileAttributeBased){
			// On attribute-based profiles required mirrors the rights: if any listed right is
			// required the profile becomes 1, else 0. A change, such as 0 to 1 when one right is
			// required, also marks the profile modified.
			if(isProfileRequired!=isAtLeastOneRequired) {
				profile.setRequired(isAtLeastOneRequired?1L:0L);
				profile.setModified(1);
			}
			else{
				profile.setRequired(isAtLeastOneRequired?1L:0L);
			}
		}		
		// Writes the profile changes made above; for non attribute-based profiles the profile
		// itself is left untouched.
		cntSQL.cmdHome.getSession().flush();

		logger.debug("STOP ");
	}

	/**
	 * Deletes the listed rights from the profile, matching each bean's fields together with the
	 * profile; beans with no stored match are ignored.
	 */
	public void deleteRight(BeanList<ServiceAttributeBean> rightsList, EntitlementBean entitlementBean) throws BackendException{
		if(entitlementBean == null) throw new DBMSException(310);
		if(rightsList == null || rightsList.isEmpty()) return;//In this moment is possible send an empty list
		logger.debug("START ");
		Entitlement e = (Entitlement) converter.AB2HB(entitlementBean);
		e = (Entitlement) cntSQL.cmdHome.checkID(e, true);
		if(e.getExtType().intValue()<1) throw new DBMSException(701);

		for(int i = 0; i < rightsList.size(); i++){
			ServiceAttributeBean sAttrBean = rightsList.get(i);
			ServiceAttribute sAH = (ServiceAttribute) converter.AB2HB(sAttrBean);
			sAH.setProfile(e);
			// A null key means no stored attribute matched, and that bean is skipped without an
			// error.
			sAH = (ServiceAttribute) cntSQL.cmdHome.checkID(sAH, false);
			if(sAH.getKey() != null){
				cntSQL.cmdHome.delete(sAH);
			}
		}
		logger.debug("STOP ");
	}

	/**
	 * Convenience overload without an account map, so accounts are taken from the beans or the
	 * default account.
	 */
	public void updateUserRights(BeanList<UserRightsBean> personUserRights,UserBean userBean) throws BackendException{
		updateUserRights(personUserRights, userBean, null);
	}

	/**
	 * Replaces a person's values for each listed permission and account with the values in the
	 * request, keeping unchanged rows, inserting new ones and deleting the rest. A null rights
	 * list returns without changes. An attribute left with no value keeps one row with a null
	 * value.
	 */
	public void updateUserRights(BeanList<UserRightsBean> personUserRights,UserBean userBean,Map<Long,AccountBean> accountMap) throws BackendException {

		if(userBean == null) throw new DBMSException(310);
		if(personUserRights == null) return;

		// The loop works on a shallow clone of the list, so changes to the caller's list during
		// the call do not affect the iteration.
		BeanList<UserRightsBean> personRightsList = (BeanList<UserRightsBean>) personUserRights.clone();
		logger.debug("START ");

		Person user = (Person) converter.AB2HB(userBean);
		user = (Person) cntSQL.cmdHome.checkID(user, true);

		for (UserRightsBean currentUserRightsSetOverPermBean: personRightsList) {
			EntitlementBean permissionBean = currentUserRightsSetOverPermBean.getPermission();
			AccountBean accountBean = currentUserRightsSetOverPermBean.getAccountBean();
			BeanList<ServiceAttributeBean> currentRights = currentUserRightsSetOverPermBean.getRights();

			Entitlement permission = (Entitlement) converter.AB2HB(permissionBean);
			permission = (Entitlement) cntSQL.cmdHome.checkID(permission, true);

			Pwdmanagement account = null;

			//Recupero mediante intelligenza l'account secondo quanto viene rappresentato su interfaccia
			if(accountBean == null || accountBean.getId() == null || accountBean.getId() == 0) {
				//Si recupera quello di default secondo la cfg dell'applcazione
				Application app = permission.getApplication();
				// The account configuration comes from the permission's application target; it
				// identifies which account type the permission belongs to.
				Target tar = app.getTarget();
				Pwdcfg pwdCfg = tar.getPwdcfg();
				boolean found = false;
				// An account map keyed by configuration id can name the account to use; it is used
				// only if an account with that code and configuration is stored.
				if(accountMap!=null && !accountMap.isEmpty()){
					Long pwdCfgId = new Long(pwdCfg.getId());
					if(accountMap.keySet().contains(pwdCfgId) && accountMap.get(pwdCfgId)!=null){
						account = (Pwdmanagement) converter.AB2HB(accountMap.get(pwdCfgId));
						Pwdmanagement accCheck = new Pwdmanagement();
						accCheck.setCode(account.getCode());
						accCheck.setPwdcfg(pwdCfg);
						accCheck = (Pwdmanagement) cntSQL.cmdHome.checkID(accCheck, false);
						// An id of 0 means checkID found no stored account for that code and
						// configuration.
						if(accCheck.getId()!=0) {
							account = accCheck;
							found = true;
						}
					}
				}
				// Otherwise the person's default account for this configuration is used; when the
				// person has none, the account stays null and the queries below are built with no
				// account set.
				if(!found){
					account = new Pwdmanagement();
					account.setIsDefault(1L);
					account.setPerson(user);
					account.setPwdcfg(pwdCfg);
					account = (Pwdmanagement) cntSQL.cmdHome.checkID(account, false);
					if(account.getId() == 0) account = null;
				}
			}
			else if(accountBean != null && accountBean.getId() != null && accountBean.getId() != 0) {
				// An explicit account id on the bean wins and is loaded directly.
				account = new Pwdmanagement();
				account.setId(accountBean.getId());
				account = (Pwdmanagement) cntSQL.cmdHome.checkID(account, false);
			}

			PersonService ps = new PersonService();
			ps.setPerson(user);
			ps.setProfile(permission);
			ps.setPwdmanagement(account);
			// Every existing value row of this person, permission and account is read once and
			// compared against the request.
			List<PersonService> oldValues = cntSQL.cmdHome.findByCriteria(ps);


			// valuesToRemove collects rows to delete, distinctKeysToKeep names attributes that
			// must keep an empty placeholder, and the two already-assigned collections record
			// "name_value" pairs that stay unchanged.
			BeanList<PersonService> valuesToRemove = new BeanList<PersonService>();
			HashSet<String> distinctKeysToKeep = new HashSet<String>();
			HashSet<String> alreadyAssignedValues = new HashSet<String>();
			HashMap<String,PersonService> alreadyAssignedValuesPS = new HashMap<String,PersonService>();
			for (PersonService oldValue : oldValues) {
				String oldKey = oldValue.getName();//the attribute name is used as the key
				ServiceAttributeBean currentRight = currentUserRightsSetOverPermBean.getServiceAttr(oldKey);
				
				// An attribute missing from the request loses all its rows, but its name is kept
				// so a null placeholder row is recreated at the end.
				if(currentRight==null) {
					valuesToRemove.add(oldValue);
					distinctKeysToKeep.add(oldKey);
					continue;
				}
				// Example: stored Role values [A, B] against requested [B, C] remove A and record
				// "Role_B" as already assigned; an empty requested list removes every value and
				// keeps the placeholder.
				if(!currentRight.getValues().contains(oldValue.getValue())){
					valuesToRemove.add(oldValue);
					if(currentRight.getValues().isEmpty()) distinctKeysToKeep.add(oldKey);
				} else{ //ASSEGNO IL VALORE GIA PRESENTE
					// The "name_value" key lets the insert pass skip values that already exist
					// without querying again.
					alreadyAssignedValues.add(currentRight.getName()+"_"+oldValue.getValue());
					alreadyAssignedValuesPS.put(currentRight.getName()+"_"+oldValue.getValue(),oldValue);
				}
			}//for


			// Requested attributes with no values are skipped here; their old rows were already
			// queued for removal above.
			for (ServiceAttributeBean currentRight : currentRights) {
				if(currentRight.getValues() == null || currentRight.getValues().isEmpty()) continue;

				ServiceAttribute sa = new ServiceAttribute();
				sa.setProfile(permission);
				sa.setName(currentRight.getName());
				// checkID with true loads the attribute definition, whose multiple flag decides
				// between the single and multi valued paths.
				sa = (ServiceAttribute) cntSQL.cmdHome.checkID(sa, true);

				// For a single valued attribute only one value is stored: the last requested value
				// that is not already assigned.
				if(sa.getMultiple()==null || sa.getMultiple()==0) { //SINGLE VALUED ATTRIBUTE
					List<PersonService> tmpValuesToRemove = new BeanList<PersonService>();
					List<String> values = currentRight.getValues();
					String newValue = null;
					// Example: requested [A, C] with "Role_A" already assigned gives newValue C;
					// requested [A] alone gives no new value and the stored row stays.
					for (String value : values) {
						if(alreadyAssignedValuesPS.containsKey(currentRight.getName()+"_"+value)) tmpValuesToRemove.add(alreadyAssignedValuesPS.get(currentRight.getName()+"_"+value));
						else newValue = value;
					}//for
					// With nothing new to write the attribute is left as is, and its queued
					// removals wait for the final delete loop.
					if(newValue == null) continue;

					// The old rows of this attribute are deleted and flushed before the insert, so
					// the attribute never holds two values at once.
					removeOldValues(sa, valuesToRemove);
					//INSERT SOLO SE VALORE DIVERSO

					PersonService pServ = new PersonService();
					pServ.setPerson(user);
					pServ.setServiceAttribute(sa);
					pServ.setProfile(permission);
					pServ.setPwdmanagement(account);
					pServ.setProfileName(permission.getName());
					pServ.setName(currentRight.getName());
					pServ.setDescription(currentRight.getDescription());
					pServ.setValue(newValue);
					// The key of a freshly built row is null, so the row is saved here.
					if(pServ.getKey() == null) cntSQL.cmdHome.saveORupdate(pServ);
				}
				else{ //MULTI VALUED ATTRIBUTE
					// For multi valued attributes every requested value not already stored gets
					// its own row; existing ones are kept.
					List<String> values = currentRight.getValues();
					for (String value : values) {
						if(alreadyAssignedValues.contains(currentRight.getName()+"_"+value)) continue;

						//INSERT DEL NUOVO VALORE
						PersonService pServ = new PersonService();
						pServ.setPerson(user);
						pServ.setServiceAttribute(sa);
						pServ.setProfile(permission);
						pServ.setPwdmanagement(account);
						pServ.setProfileName(permission.getName());
						pServ.setName(currentRight.getName());
						pServ.setDescription(currentRight.getDescription());
						pServ.setValue(value);
						cntSQL.cmdHome.saveORupdate(pServ);
					}//for

					// Old values of this attribute that are no longer requested are deleted after
					// the new rows are saved.
					removeOldValues(sa, valuesToRemove);
				}

			}//for

			//REMOVE FINALE
			for (PersonService personService : valuesToRemove) {
				// Whatever removeOldValues did not already delete, such as rows of attributes
				// dropped from the request, is deleted here.
				cntSQL.cmdHome.delete(personService);
			}
			// Each attribute that ended up with no values gets one row with a null value, unless a
			// row for that attribute still exists.
			for (String key : distinctKeysToKeep) {
				ServiceAttribute sa = new ServiceAttribute();
				sa.setProfile(permission);
				sa.setName(key);
				sa = (ServiceAttribute) cntSQL.cmdHome.checkID(sa, true);

				PersonService pServ = new PersonService();
				pServ.setPerson(user);
				pServ.setProfile(permission);
				pServ.setPwdmanagement(account);
				pServ.setServiceAttribute(sa);

				// checkID with false finds an existing row for this person, permission, account
				// and attribute; only when none exists is the placeholder saved.
				pServ = (PersonService) cntSQL.cmdHome.checkID(pServ, false);
				if(pServ.getKey() == null) {
					pServ.setProfile(permission);
					pServ.setProfileName(permission.getName());
					pServ.setPwdmanagement(account);
					pServ.setName(key);
					pServ.setValue(null);
					cntSQL.cmdHome.saveORupdate(pServ);
				}
			}//for

		}//for (UserRightsBean currentUserRightsSetOverPermBean: personRightsList)


		//Refresh sodstate
		if(refreshInternalSOD) {
			// After all permissions are processed, the person's internal SOD state is refreshed
			// once, using this DAO's connection, unless the flag was turned off.
			PersonRemediationDAO pDao = new PersonRemediationDAO(logger);
			pDao.setDAO(this);
			pDao.internalRefreshSODState(user);
		}
	}

	/**
	 * Deletes the queued rows whose service attribute key equals sa's key, flushes, and takes them
	 * out of the queue so the final delete loop in updateUserRights does not delete them twice.
	 */
	private void removeOldValues(ServiceAttribute sa, BeanList<PersonService> valuesToRemove){
		List<PersonService> tmp = new ArrayList<PersonService>();
		for (PersonService personService : valuesToRemove) {
			if(personService.getServiceAttribute().getKey().equals(sa.getKey())){
				cntSQL.cmdHome.delete(personService);
				tmp.add(personService);
			}
		}//for
		// The flush runs only when something was deleted, so the following insert for the same
		// attribute comes after the deletes.
		if(!tmp.isEmpty()){
			cntSQL.cmdHome.getSession().flush();
			valuesToRemove.removeAll(tmp);
		}
	}

	/**
	 * Overload without an account map; profiles are then expanded per account through the person's
	 * employments.
	 */
	public HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkService(UserBean userBean,
			BeanList<EntitlementBean> entBeanBL) throws BackendException{
		return checkService(userBean, entBeanBL, null);
	}

	/**
	 * Builds, for each requested entitlement, the rights of the profiles below it with their
	 * values, and if a user is given overlays the values that person holds per account. A null or
	 * empty entitlement list raises DBMSException 310. The map is keyed by EntitlementBean, so
	 * grouping relies on how that bean compares.
	 */
	public HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkService(UserBean userBean,BeanList<EntitlementBean> entBeanBL,Map<Long,AccountBean> accountMap) throws BackendException{
		logger.debug("START ");
		if(entBeanBL == null || entBeanBL.size()==0) throw new DBMSException(310);
		
		Person p = null;
		if(userBean != null) {
			p = (Person) converter.AB2HB(userBean);
			p = (Person) cntSQL.cmdHome.checkID(p, true);
		}

		// Employment ids given on the request beans restrict the user expansion below to those
		// employments; an empty list means all of the person's employments.
		List<Long> empId = new ArrayList<Long>();
		HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> resultList  = new HashMap<EntitlementBean, BeanList<ServiceAttributeBean>>();
		HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> toReturn = new HashMap<EntitlementBean, BeanList<ServiceAttributeBean>>();

		for (EntitlementBean jrBean : entBeanBL) {
			if(jrBean.getEmploymentId()!= null && jrBean.getEmploymentId()!=0L) empId.add(jrBean.getEmploymentId());
			Entitlement parent = (Entitlement) converter.AB2HB(jrBean);

			parent = (Entitlement) cntSQL.cmdHome.checkID(parent,true);

			// The first query uses flat hierarchy rows at level 0 under the requested parent and
			// reads their entitlement-service rows ordered by service attribute, which carry fixed
			// and possible values.
			EntitlementFlatHier efH = new EntitlementFlatHier();
			efH.setParent(parent);
			efH.setLevel(0l);
			Entitlement e = new Entitlement();
			e.addCriteria("entitlementChildFlatHier", efH, 4);

			EntitlementService eS = new EntitlementService();
			eS.setEntitlement(e);
			eS.addOrder("serviceAttribute", 0);
			
			// Each row is grouped under the profile that owns its service attribute, and the list
			// for that profile collects the rights through the EntitlementService merge.
			List<EntitlementService> listEs = cntSQL.cmdHome.findByCriteria(eS);
			for (EntitlementService entitlementService : listEs) {
				Entitlement profile = entitlementService.getServiceAttribute().getProfile();

				EntitlementBean eBean = (EntitlementBean) converter.HB2AB(profile);
				if(!resultList.containsKey(eBean)){
					resultList.put(eBean, new BeanList<ServiceAttributeBean>());
				}

				BeanList<ServiceAttributeBean> listSAB = resultList.get(eBean);

				addRights2ListServiceAttribute(entitlementService, listSAB);
			}//for

			// The second query drops the level and adds a criterion on childExtType with value 0,
			// then takes every service attribute whose profile matches, so rights carry their own
			// default value when none was set.
			efH.setLevel(null);
			efH.addCriteria("childExtType", 0L, 11);
			e = new Entitlement();
			e.addCriteria("entitlementChildFlatHier", efH, 4);

			ServiceAttribute sA = new ServiceAttribute();
			sA.setProfile(e);

			List<ServiceAttribute>  saList = cntSQL.cmdHome.findByCriteria(sA);
			for (ServiceAttribute saTmp : saList) {
				Entitlement profile = saTmp.getProfile();

				EntitlementBean eBean = (EntitlementBean) converter.HB2AB(profile);
				if(!resultList.containsKey(eBean)){
					resultList.put(eBean, new BeanList<ServiceAttributeBean>());
				}

				BeanList<ServiceAttributeBean> listSAB = resultList.get(eBean);

				addRights2ListServiceAttribute(saTmp, listSAB);
			}//for

		}//for

		// Without a user the collected definitions and default values are the result.
		toReturn.putAll(resultList);
		// With a user each profile is rebuilt from that person's stored values; the PersonService
		// example is reused, changing profile and account on each pass.
		if (userBean != null) {
			Map<EntitlementBean, BeanList<ServiceAttributeBean>> toKeep = new HashMap<EntitlementBean, BeanList<ServiceAttributeBean>>();
			PersonService ps = new PersonService();
			ps.setPerson(p);

			for (EntitlementBean profileBean : resultList.keySet()) {
				Entitlement e = new Entitlement();
				e.setId(profileBean.getId());
				e = (Entitlement) cntSQL.cmdHome.checkID(e, true);
				ps.setProfile(e);
				ps.setPerson(p);
				Pwdmanagement pwdman = null;

				Pwdcfg pwdCfg = e.getApplication().getTarget().getPwdcfg();
				// With an account map only profiles whose account configuration has an entry in
				// the map are rebuilt; the others are skipped and keep their collected values.
				if(accountMap!=null){
					//Solo i valori dell'account specificato devono essere tornati
					AccountBean accountBean = accountMap.get(pwdCfg.getId());
					// The original entry is removed so the rebuilt entry, carrying account id and
					// account map, takes its place.
					if(accountBean == null) continue;
					else toReturn.remove(profileBean);
					pwdman = (Pwdmanagement) converter.AB2HB(accountBean);
					pwdman = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdman, false);
					ps.setPwdmanagement(pwdman);

					List<PersonService> listPS = cntSQL.cmdHome.findByCriteria(ps);
					BeanList<ServiceAttributeBean> buList = new BeanList<ServiceAttributeBean>();
					// The shared beans have their values cleared before being cloned, so the
					// person's values replace the collected ones in the rebuilt list.
					for (ServiceAttributeBean cSab : resultList.get(profileBean)) {
						cSab.getValues().clear();
						buList.add((ServiceAttributeBean) cSab.clone());
					}
					profileBean.setAccountId(pwdman.getId());
					Map<String,String> mapAcc = new HashMap<String, String>();
					mapAcc.put(pwdCfg.getName(), accountBean.getCode());
					profileBean.setAccountMap(mapAcc);
					profileBean.setAccountId(pwdman.getId());
					toKeep.put(profileBean, buList);
					addRights2ListServiceAttribute(listPS, toKeep.get(profileBean));
				}
				else{
					toReturn = new HashMap<EntitlementBean, BeanList<ServiceAttributeBean>>();
					// Without an account map, the person's employments whose entitlement is a
					// parent of this profile in the flat hierarchy are searched for accounts of
					// the profile's configuration.
					Employment emp = new Employment();
					emp.setPerson(p);

					EntitlementFlatHier efHs = new EntitlementFlatHier();
					efHs.setChild(e);
					Entitlement errr = new Entitlement();
					errr.addCriteria("entitlementParentFlatHier", efHs, 4);

					emp.setEntitlement(errr);
					List<Employment> listTmpEmp = cntSQL.cmdHome.findByCriteria(emp);
					for (Employment currEmp : listTmpEmp) {
						// Each account found gives its own copy of the profile, so a person with
						// two accounts of one configuration gets two entries.
						if(empId.isEmpty() || empId.contains(currEmp.getId())){
							Pwdmanagement pwdmgmt = new Pwdmanagement();
							pwdmgmt.setPwdcfg(pwdCfg);

							// The projection on pwdmanagement makes the query return the accounts
							// linked to the employment instead of the link rows.
							EmploymentPwdmanagement empPwdm2 = new EmploymentPwdmanagement();
							empPwdm2.setPwdmanagement(pwdmgmt);
							empPwdm2.addCriteria("employment", currEmp, 4);
							empPwdm2.setObjReturn("pwdmanagement");
							List<Pwdmanagement> listTmpP = cntSQL.cmdHome.findByCriteria(empPwdm2);
							for (Pwdmanagement pwdman2 : listTmpP) {
								ps.setPwdmanagement(pwdman2);
								List<PersonService> listPS = cntSQL.cmdHome.findByCriteria(ps);

								BeanList<ServiceAttributeBean> buList = new BeanList<ServiceAttributeBean>();
								for (ServiceAttributeBean cSab : resultList.get(profileBean)) {
									cSab.getValues().clear();
									buList.add((ServiceAttributeBean) cSab.clone());
								}

								// A new bean with only the identifying and display fields copied,
								// plus the account, so entries for different accounts of the same
								// profile are kept apart in the map.
								EntitlementBean cloned = new EntitlementBean();
								cloned.setId(profileBean.getId());
								cloned.setType(profileBean.getType());
								cloned.setName(profileBean.getName());
								cloned.setNameI18n(profileBean.getNameI18n());
								cloned.setDescription(profileBean.getDescription());
								cloned.setDescriptionI18n(profileBean.getDescriptionI18n());
								cloned.setCode(profileBean.getCode());

								Map<String,String> mapAcc = new HashMap<String, String>();
								mapAcc.put(pwdman2.getPwdcfg().getName(), pwdman2.getCode());
								cloned.setAccountMap(mapAcc);
								cloned.setAccountId(pwdman2.getId());
								cloned.setApplication_id(profileBean.getApplication_id());
								cloned.setApplication_name(profileBean.getApplication_name());
								toKeep.put(cloned, buList);
								addRights2ListServiceAttribute(listPS, toKeep.get(cloned));
							}
						}//if current emp
					}//for emp
				}//altro pwdman

			}//for profili
			// Rebuilt entries are added last and replace any entry that compares equal.
			if(!toKeep.isEmpty()) toReturn.putAll(toKeep);
		}

		logger.debug("STOP ");
		return toReturn;
	}

	/**
	 * Same collection as checkService, but for assignment: service attributes add no default value
	 * in the collection step, stored person values are merged only where allowed, and every
	 * attribute still empty at the end receives its stored default value.
	 */
	public HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkRightsForAssignment(UserBean userBean, BeanList<EntitlementBean> entBeanBL, Map<Long, AccountBean> accountMap) throws BackendException {
		logger.debug("START ");
		if(entBeanBL == null || entBeanBL.size()==0) throw new DBMSException(310);

		Person p = null;
		if(userBean != null) {
			p = (Person) converter.AB2HB(userBean);
			p = (Person) cntSQL.cmdHome.checkID(p, true);
		}

		List<Long> empId = new ArrayList<Long>();
		HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> resultList  = new HashMap<EntitlementBean, BeanList<ServiceAttributeBean>>();
		HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> toReturn = new HashMap<EntitlementBean, BeanList<ServiceAttributeBean>>();

		for (EntitlementBean jrBean : entBeanBL) {
			if(jrBean.getEmploymentId()!= null && jrBean.getEmploymentId()!=0L) empId.add(jrBean.getEmploymentId());
			Entitlement parent = (Entitlement) converter.AB2HB(jrBean);

			parent = (Entitlement) cntSQL.cmdHome.checkID(parent,true);

			EntitlementFlatHier efH = new EntitlementFlatHier();
			efH.setParent(parent);
			efH.setLevel(0l);
			Entitlement e = new Entitlement();
			e.addCriteria("entitlementChildFlatHier", efH, 4);

			EntitlementService eS = new EntitlementService();
			eS.setEntitlement(e);
			eS.addOrder("serviceAttribute", 0);

			List<EntitlementService> listEs = cntSQL.cmdHome.findByCriteria(eS);
			for (EntitlementService entitlementService : listEs) {
				Entitlement profile = entitlementService.getServiceAttribute().getProfile();

				EntitlementBean eBean = (EntitlementBean) converter.HB2AB(profile);
				if(!resultList.containsKey(eBean)){
					resultList.put(eBean, new BeanList<ServiceAttributeBean>());
				}

				BeanList<ServiceAttributeBean> listSAB = resultList.get(eBean);

				addRights2ListServiceAttribute(entitlementService, listSAB);
			}//for

			efH.setLevel(null);
			efH.addCriteria("childExtType", 0L, 11);
			e = new Entitlement();
			e.addCriteria("entitlementChildFlatHier", efH, 4);

			ServiceAttribute sA = new ServiceAttribute();
			sA.setProfile(e);

			List<ServiceAttribute>  saList = cntSQL.cmdHome.findByCriteria(sA);
			for (ServiceAttribute saTmp : saList) {
				Entitlement profile = saTmp.getProfile();

				EntitlementBean eBean = (EntitlementBean) converter.HB2AB(profile);
				if(!resultList.containsKey(eBean)){
					resultList.put(eBean, new BeanList<ServiceAttributeBean>());
				}

				BeanList<ServiceAttributeBean> listSAB = resultList.get(eBean);

				// Unlike checkService, these rights are added without a value, so the final pass
				// below can fill in defaults only where nothing else gave one.
				addRights2ListServiceAttributeNoValue(saTmp, listSAB);
			}//for

		}//for

		toReturn.putAll(resultList);
		if (userBean != null) {
			Map<EntitlementBean, BeanList<ServiceAttributeBean>> toKeep = new HashMap<EntitlementBean, BeanList<ServiceAttributeBean>>();
			PersonService ps = new PersonService();
			ps.setPerson(p);

			for (EntitlementBean profileBean : resultList.keySet()) {
				Entitlement e = new Entitlement();
				e.setId(profileBean.getId());
				e = (Entitlement) cntSQL.cmdHome.checkID(e, true);
				ps.setProfile(e);
				ps.setPerson(p);
				Pwdmanagement pwdman = null;

				Pwdcfg pwdCfg = e.getApplication().getTarget().getPwdcfg();
				// The account path is used only for a non-empty map; an empty map falls through to
				// the employment search.
				if(accountMap!=null && !accountMap.isEmpty()){
					//Solo i valori dell'account specificato devono essere tornati
					AccountBean accountBean = accountMap.get(pwdCfg.getId());
					if(accountBean == null) continue;
					else toReturn.remove(profileBean);
					pwdman = (Pwdmanagement) converter.AB2HB(accountBean);
					pwdman = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdman, false);
					ps.setPwdmanagement(pwdman);

					List<PersonService> listPS = cntSQL.cmdHome.findByCriteria(ps);
					BeanList<ServiceAttributeBean> buList = new BeanList<ServiceAttributeBean>();
					for (ServiceAttributeBean cSab : resultList.get(profileBean)) {
						// Values are not cleared here, so fixed values from entitlement-service
						// rows survive and the person's values are merged on top.
						buList.add((ServiceAttributeBean) cSab.clone());
					}
					profileBean.setAccountId(pwdman.getId());
					Map<String,String> mapAcc = new HashMap<String, String>();
					mapAcc.put(pwdCfg.getName(), accountBean.getCode());
					profileBean.setAccountMap(mapAcc);
					profileBean.setAccountId(pwdman.getId());
					toKeep.put(profileBean, buList);
					addRights2ListServiceAttributeForAssignment(listPS, toKeep.get(profileBean));
				}
				else{
					Employment emp = new Employment();
					emp.setPerson(p);

					EntitlementFlatHier efHs = new EntitlementFlatHier();
					efHs.setChild(e);
					Entitlement errr = new Entitlement();
					errr.addCriteria("entitlementParentFlatHier", efHs, 4);

					emp.setEntitlement(errr);
					List<Employment> listTmpEmp = cntSQL.cmdHome.findByCriteria(emp);
					for (Employment currEmp : listTmpEmp) {
						if(empId.isEmpty() || empId.contains(currEmp.getId())){
							Pwdmanagement pwdmgmt = new Pwdmanagement();
							pwdmgmt.setPwdcfg(pwdCfg);
							// Only the default account of each configuration linked to the
							// employment is taken.
							pwdmgmt.setIsDefault(1L);

							EmploymentPwdmanagement empPwdm2 = new EmploymentPwdmanagement();
							empPwdm2.setPwdmanagement(pwdmgmt);
							empPwdm2.addCriteria("employment", currEmp, 4);
							empPwdm2.setObjReturn("pwdmanagement");
							List<Pwdmanagement> listTmpP = cntSQL.cmdHome.findByCriteria(empPwdm2);
							for (Pwdmanagement pwdman2 : listTmpP) {
								ps.setPwdmanagement(pwdman2);
								List<PersonService> listPS = cntSQL.cmdHome.findByCriteria(ps);

								BeanList<ServiceAttributeBean> buList = new BeanList<ServiceAttributeBean>();
								for (ServiceAttributeBean cSab : resultList.get(profileBean)) {
									buList.add((ServiceAttributeBean) cSab.clone());
								}
								EntitlementBean cloned = new EntitlementBean();
								cloned.setId(profileBean.getId());
								cloned.setType(profileBean.getType());
								cloned.setName(profileBean.getName());
								cloned.setNameI18n(profileBean.getNameI18n());
								cloned.setDescription(profileBean.getDescription());
								cloned.setDescriptionI18n(profileBean.getDescriptionI18n());
								cloned.setCode(profileBean.getCode());

								Map<String,String> mapAcc = new HashMap<String, String>();
								mapAcc.put(pwdman2.getPwdcfg().getName(), pwdman2.getCode());
								cloned.setAccountMap(mapAcc);
								cloned.setAccountId(pwdman2.getId());
								cloned.setApplication_id(profileBean.getApplication_id());
								cloned.setApplication_name(profileBean.getApplication_name());
								toKeep.put(cloned, buList);
								addRights2ListServiceAttributeForAssignment(listPS, toKeep.get(cloned));
							}
						}//if current emp
					}//for emp
				}//altro pwdman

			}//for profili
			if(!toKeep.isEmpty()) toReturn.putAll(toKeep);
		}

		// Any right still without values gets its attribute's stored value, loaded by id, as a
		// default.
		for (EntitlementBean profileBean : toReturn.keySet()) {
			Entitlement e = (Entitlement) converter.AB2HB(profileBean);
			ServiceAttribute sA = new ServiceAttribute();
			sA.setProfile(e);

			BeanList<ServiceAttributeBean> listSAB = toReturn.get(profileBean);
			if(listSAB != null){
				for (ServiceAttributeBean currentSA : listSAB) {
					if(currentSA.getValues() == null || currentSA.getValues().isEmpty()){
						sA.setId(currentSA.getId());
						ServiceAttribute defSA = (ServiceAttribute) cntSQL.cmdHome.checkID(sA, true);
						currentSA.addValues(defSA.getValue());
					}
				}//for
			}//if
		}//for

		logger.debug("STOP ");
		return toReturn;
	}

	/**
	 * Adds a right to the list once per attribute id, filling its definition from the attribute
	 * and its profile, without touching values. Attributes with no profile are ignored.
	 */
	private void addRights2ListServiceAttributeNoValue(ServiceAttribute es,List<ServiceAttributeBean> listSAB){
		if(es.getProfile() == null) return;
		ServiceAttributeBean sab = new ServiceAttributeBean();
		sab.setId(es.getId());
		boolean found = false;
		for (ServiceAttributeBean saBean : listSAB) {
			if(saBean.getId().equals(es.getId())) {
				sab = saBean;
				found = true;
				break;
			}
		}
		if(!found){
			sab.setName(es.getName());
			sab.setMultiple(es.getMultiple());
			sab.setEditable(es.getEditable());
			sab.setLookup(es.getLookup());
			sab.setRequired(es.getRequired());
			sab.setEntitlement_id(es.getProfile().getId());
			sab.setEntitlement_name(es.getProfile().getName());
			sab.setEntitlement_attributeBased(es.getProfile().getAttributeBased());
			if(es.getProfile().getApplication()!=null) sab.setEntitlementApplication_name(es.getProfile().getApplication().getName());
			sab.setContent(es.getContent());
		}

		if(!found) listSAB.add(sab);
	}

	/**
	 * Like the no-value variant, but an attribute whose bean has no values yet receives the
	 * attribute's own value as a default; an existing value is never overwritten.
	 */
	private void addRights2ListServiceAttribute(ServiceAttribute es,List<ServiceAttributeBean> listSAB){

		if(es.getProfile() == null) return;

		ServiceAttributeBean sab = new ServiceAttributeBean();
		sab.setId(es.getId());
		boolean found = false;
		for (ServiceAttributeBean saBean : listSAB) {
			if(saBean.getId().equals(es.getId())) {
				sab = saBean;
				found = true;
				break;
			}
		}
		if(!found){
			sab.setName(es.getName());
			sab.setMultiple(es.getMultiple());
			sab.setEditable(es.getEditable());
			sab.setLookup(es.getLookup());
			sab.setRequired(es.getRequired());
			sab.setEntitlement_id(es.getProfile().getId());
			sab.setEntitlement_name(es.getProfile().getName());
			sab.setEntitlement_attributeBased(es.getProfile().getAttributeBased());
			if(es.getProfile().getApplication()!=null) sab.setEntitlementApplication_name(es.getProfile().getApplication().getName());
			sab.setContent(es.getContent());
		}

		// Only the first contribution sets the default, so a value from an earlier
		// EntitlementService row is kept.
		if(sab.getValues().isEmpty())
			sab.addValues(es.getValue());

		if(!found) listSAB.add(sab);
	}

	/**
	 * Merges an entitlement-service row into the list, creating the right on first sight by
	 * service attribute id; the row's value type decides how its value is used.
	 */
	private void addRights2ListServiceAttribute(EntitlementService es,List<ServiceAttributeBean> listSAB){
		ServiceAttributeBean sab = new ServiceAttributeBean();
		sab.setId(es.getServiceAttribute().getId());
		boolean found = false;
		for (ServiceAttributeBean saBean : listSAB) {
			if(saBean.getId().equals(es.getServiceAttribute().getId())) {
				sab = saBean;
				found = true;
				break;
			}
		}
		if(!found){
			sab.setName(es.getServiceAttribute().getName());
			sab.setMultiple(es.getServiceAttribute().getMultiple());
			sab.setEditable(es.getServiceAttribute().getEditable());
			sab.setLookup(es.getServiceAttribute().getLookup());
			sab.setRequired(es.getServiceAttribute().getRequired());
			sab.setEntitlement_id(es.getServiceAttribute().getProfile().getId());
			sab.setEntitlement_name(es.getServiceAttribute().getProfile().getName());
			sab.setEntitlement_attributeBased(es.getServiceAttribute().getProfile().getAttributeBased());
			if(es.getServiceAttribute().getProfile().getApplication()!=null) sab.setEntitlementApplication_name(es.getServiceAttribute().getProfile().getApplication().getName());
			sab.setContent(es.getServiceAttribute().getContent());
		}

		// Value type 0 is a fixed value: single valued rights keep only the latest one, so rows X
		// then Y give [Y], while multi valued rights collect [X, Y]. Fixed values also make the
		// right non editable.
		if(es.getValueType().intValue()==0){
			if(sab.getMultiple() == null || sab.getMultiple().equals(0L)) sab.getValues().clear();

			sab.addValues(es.getValue());
			sab.setEditable(0L);
		}
		else if(es.getValueType().intValue()==1){
			sab.addPossibleValues(es.getValue());
		}
		if(!found) listSAB.add(sab);
	}

	/**
	 * Collects the person's values per right by service attribute id and appends them where
	 * assignment allows it.
	 */
	private void addRights2ListServiceAttributeForAssignment(List<PersonService> psServ,List<ServiceAttributeBean> listSAB){
		HashMap<ServiceAttributeBean, List<String>> psMap = new HashMap<ServiceAttributeBean, List<String>>();
		for (ServiceAttributeBean saBean : listSAB) {
			psMap.put(saBean, new ArrayList<String>());
			for (PersonService ps : psServ) {
				if(saBean.getId().equals(ps.getServiceAttribute().getId()))	{
					List<String> appo = psMap.get(saBean);
					appo.add(ps.getValue());
				}
			}
		}

		for (ServiceAttributeBean saBean : listSAB) {
			// Values are appended for multi valued rights, or when the right has no value yet: a
			// single valued right with fixed value D and a stored value P stays [D], a multi
			// valued one becomes [D, P].
			if(saBean.getMultiple()!= 0L || saBean.getValues() == null || saBean.getValues().isEmpty()) {
				List<String> appo = psMap.get(saBean);
				if(!appo.isEmpty()){
					for (String curr : appo) {
						saBean.addValues(curr);
					}
				}
			}
		}
	}

	/**
	 * Collects the person's values per right by service attribute id and, for each right with at
	 * least one such value, replaces its values with them; rights with none keep what they had.
	 */
	private void addRights2ListServiceAttribute(List<PersonService> psServ,List<ServiceAttributeBean> listSAB){
		HashMap<ServiceAttributeBean, List<String>> psMap = new HashMap<ServiceAttributeBean, List<String>>();
		for (ServiceAttributeBean saBean : listSAB) {
			psMap.put(saBean, new ArrayList<String>());
			for (PersonService ps : psServ) {
				if(saBean.getId().equals(ps.getServiceAttribute().getId()))	{
					List<String> appo = psMap.get(saBean);
					appo.add(ps.getValue());
				}
			}
		}

		for (ServiceAttributeBean saBean : listSAB) {
			List<String> appo = psMap.get(saBean);
			if(!appo.isEmpty()){
				saBean.getValues().clear();
				for (String curr : appo) {
					saBean.addValues(curr);
				}
			}
		}
	}

	/**
	 * Adds one value to a person's right for a given permission and account, provided the person
	 * holds the permission on that account. Every argument is required; missing one raises
	 * DBMSException 310. Duplicate values and values outside the attribute's lookup are silently
	 * ignored.
	 */
	public void insertUserRightValue(ServiceAttributeBean saBean, EntitlementBean permissionBean, UserBean userBean, AccountBean accountBean) throws BackendException {
		if(userBean == null) throw new DBMSException(310);
		if(permissionBean == null) throw new DBMSException(310);
		if(accountBean == null) throw new DBMSException(310);
		if(saBean == null) throw new DBMSException(310);

		logger.debug("START ");
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		Entitlement profile = (Entitlement) converter.AB2HB(permissionBean);
		profile = (Entitlement) cntSQL.cmdHome.checkID(profile, true);
		Pwdmanagement account = (Pwdmanagement) converter.AB2HB(accountBean);
		account = (Pwdmanagement) cntSQL.cmdHome.checkID(account, true);

		// The attribute definition is found with saBean as the filter on the permission's rights;
		// the first match is used, and no match ends the call.
		BeanList<ServiceAttributeBean> sabList = findProfileRights(saBean, permissionBean, null);
		if(sabList == null || sabList.isEmpty()) return;

		ServiceAttributeBean saBeanToSave = (ServiceAttributeBean) sabList.get(0).clone();
		Long multiple = saBeanToSave.getMultiple();
		String content = saBeanToSave.getContent();
		ServiceAttributeLookup rlb = null;
		List<ServiceAttributeLookup> saluList = null;
		// A non-empty content names the lookup whose rows restrict the accepted values; a lookup
		// with no rows imposes no restriction.
		if(content != null && !content.isEmpty()) {
			rlb = new ServiceAttributeLookup();
			rlb.setName(content);
			saluList = cntSQL.cmdHome.findByCriteria(rlb);
			if(saluList.isEmpty()) saluList = null;
		}
		saBeanToSave.setValue(saBean.getValue());

		PersonJRDAO pjDAO = new PersonJRDAO(logger);
		pjDAO.setDAO(this);
		// Confirms the permission is assigned to the person on this account; the first element of
		// the returned list is removed before testing for remaining rows.
		List<Employment> checkAssignment = (List<Employment>) pjDAO.findEntitlementSW(permissionBean, null, accountBean, null, userBean, null, "1");
		checkAssignment.remove(0);
		if(checkAssignment == null || checkAssignment.isEmpty()) return;

		PersonService persServ = new PersonService();
		persServ.setPerson(p);
		persServ.setProfile(profile);
		persServ.setPwdmanagement(account);
		persServ.setProfileName(profile.getName());
		persServ.setName(saBean.getName());
		persServ.setValue(saBean.getValue());
		ServiceAttribute servAttr = new ServiceAttribute();
		servAttr.setId(saBeanToSave.getId());
		persServ.setServiceAttribute(servAttr);

		//value already assigned
		List<PersonService> psList = cntSQL.cmdHome.findByCriteria(persServ);
		// The query includes the value, so any match means the exact value is already stored.
		if(psList != null && !psList.isEmpty()) return;

		//with a lookup only its values are accepted
		if(saluList != null) {
			// The value must equal the value of one of the lookup rows.
			boolean found = false;
			for (ServiceAttributeLookup sal : saluList) {
				if(sal.getValue().equals(saBeanToSave.getValue())) {
					found = true;
					break;
				}
			}
			if(!found) return;
		}

		// Multi valued attributes get an additional row; otherwise the existing row, found by
		// dropping the value from the query, is reused and its value replaced, or a new row is
		// saved when none exists.
		if(multiple != null && multiple.longValue() == 1L) {
			cntSQL.cmdHome.getSession().save(persServ);
		}
		else {
			// Example: a single valued attribute holding A, asked to store B, ends up with one row
			// holding B.
			persServ.setValue(null);
			psList = cntSQL.cmdHome.findByCriteria(persServ);
			if(!psList.isEmpty()) persServ = psList.get(0);
			persServ.setValue(saBeanToSave.getValue());
			cntSQL.cmdHome.saveORupdate(persServ);
		}
	}

	/**
	 * Deletes one value from a person's right on a permission and account, if the person holds the
	 * permission there. Every argument is required; missing one raises DBMSException 310.
	 */
	public void removeUserRightValue(ServiceAttributeBean saBean, EntitlementBean permissionBean, UserBean userBean, AccountBean accountBean) throws BackendException {
		if(userBean == null) throw new DBMSException(310);
		if(permissionBean == null) throw new DBMSException(310);
		if(accountBean == null) throw new DBMSException(310);
		if(saBean == null) throw new DBMSException(310);

		logger.debug("START ");
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		Entitlement profile = (Entitlement) converter.AB2HB(permissionBean);
		profile = (Entitlement) cntSQL.cmdHome.checkID(profile, true);
		Pwdmanagement account = (Pwdmanagement) converter.AB2HB(accountBean);
		account = (Pwdmanagement) cntSQL.cmdHome.checkID(account, true);

		BeanList<ServiceAttributeBean> sabList = findProfileRights(saBean, permissionBean, null);
		if(sabList == null || sabList.isEmpty()) return;

		ServiceAttributeBean saBeanToSave = (ServiceAttributeBean) sabList.get(0).clone();
		// The required flag of the attribute definition is checked below; a required attribute is
		// never emptied.
		Long required = saBeanToSave.getRequired();
		saBeanToSave.setValue(saBean.getValue());

		PersonJRDAO pjDAO = new PersonJRDAO(logger);
		pjDAO.setDAO(this);
		List<Employment> checkAssignment = (List<Employment>) pjDAO.findEntitlementSW(permissionBean, null, accountBean, null, userBean, null, "1");
		checkAssignment.remove(0);
		if(checkAssignment == null || checkAssignment.isEmpty()) return;

		PersonService persServ = new PersonService();
		persServ.setPerson(p);
		persServ.setProfile(profile);
		persServ.setPwdmanagement(account);
		persServ.setProfileName(profile.getName());
		persServ.setName(saBean.getName());
		ServiceAttribute servAttr = new ServiceAttribute();
		servAttr.setId(saBeanToSave.getId());
		persServ.setServiceAttribute(servAttr);

		List<PersonService> psList = null;
		//a required attribute keeps at least one value
		if(required.longValue() == 1L) {
			// For a required attribute the call ends unless the person holds more than one value,
			// so the last value stays.
			psList = cntSQL.cmdHome.findByCriteria(persServ);
			if(psList == null || psList.size() <= 1) return;
		}
		// The value is added to the example only now, so the check above counted all values of the
		// attribute.
		persServ.setValue(saBean.getValue());
		psList = cntSQL.cmdHome.findByCriteria(persServ);
		// Deletion happens only when exactly one stored row holds this value; no match or several
		// matches leave everything unchanged.
		if(psList != null && !psList.isEmpty() && psList.size() == 1) {
			persServ = psList.get(0);
			cntSQL.cmdHome.delete(persServ);
		}
	}

	/**
	 * Lists the profiles in which a person holds right values, optionally for one account and
	 * narrowed by entitlement filter fields, paged by pag. A null user raises DBMSException 310.
	 */
	public BeanList<EntitlementBean> findUserProfiles(EntitlementBean entitlementBean,UserBean userBean,Paging pag) throws BackendException{
		if(userBean == null) throw new DBMSException(310);
		if(entitlementBean == null) entitlementBean = new EntitlementBean();

		logger.debug("START ");
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		PersonService ps = new PersonService();
		ps.setPerson(p);
		// An account id on the filter restricts the search to value rows of that account.
		if(entitlementBean.getAccountId()!=null){
			Pwdmanagement pwdman = new Pwdmanagement();
			pwdman.setId(entitlementBean.getAccountId());
			ps.setPwdmanagement(pwdman);
		}
		ps.setProfile(getFilter(entitlementBean));
		// The criterion on profile plus the projection on profile make the query return the
		// profiles of the matching value rows, converted by the inherited translateEntity helper.
		ps.addCriteria("profile", "", 5);
		ps.setObjReturn("profile");
		BeanList<EntitlementBean> bl = translateEntity(cntSQL.cmdHome.findByCriteria(ps,pag));

		logger.debug("STOP ");
		return bl;
	}

	/**
	 * Searches entitlements through the direct interface with a page size of 1 and the given DAO's
	 * connection; returns the first match, or null when nothing matches.
	 */
	private EntitlementBean getPermission(EntitlementBean filter,DAO dao) throws BackendException{
		BeanList<EntitlementBean> bl = iEntitlementDirect.findEntitlement(filter, new Paging(1),dao);
		if(bl.isEmpty()) return null;
		return bl.get(0);
	}

}

package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.GroupCBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitCBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

/**
 * Remote facade for applications, their properties, functionality types and entitlements; each
 * call carries actor or role and session.
 */
public interface IApplication extends IEjb {

	public static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n"+
		"5725-T18\n"+
		"(C)Copyright Example Vendor 2014-2016.\n"+
		"US Government Users Restricted Rights - Use, duplication or\n"+
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"+
		"\n";

	/**
	 * Insert, update and delete an application; writes also take a locale for messages.
	 */
	ApplicationBean insert(ApplicationBean bean, String actor, String session, String locale) throws BackendException;

	ApplicationBean update(ApplicationBean bean, String actor, String session, String locale) throws BackendException;

	void delete(ApplicationBean bean, String actor, String session, String locale) throws BackendException;

	/**
	 * Application search filtered both by the bean's fields and by a property bean.
	 */
	BeanList<ApplicationBean> find(ApplicationBean bean, PropertyBean filterPropBean, Paging paging, String actor, String session) throws BackendException;

	/**
	 * Functionality-type CRUD; method names keep the Funtionality spelling, which callers must use
	 * as written.
	 */
	FunctionalityTypeBean insertFuntionalityType(FunctionalityTypeBean bean, String actor, String session, String locale) throws BackendException;
	FunctionalityTypeBean updateFuntionalityType(FunctionalityTypeBean bean, String actor, String session, String locale) throws BackendException;
	void deleteFuntionalityType(FunctionalityTypeBean bean, String actor, String session, String locale) throws BackendException;
	BeanList<FunctionalityTypeBean> findFunctionalityType(FunctionalityTypeBean bean, Paging paging, String actor, String session) throws BackendException;
    /**
     * Like findFunctionalityType but excludes administrative functionality types.
     */
    BeanList<FunctionalityTypeBean> findNoAdministrativeFuncType(FunctionalityTypeBean bean, Paging paging, String actor, String session) throws BackendException;
    
	/**
	 * Property changes apply to the application given as filter, not to one inside the beans.
	 */
	void addProperties(BeanList<PropertyBean> beans, ApplicationBean filter, String actor, String session, String locale) throws BackendException;

	void modifyProperties(BeanList<PropertyBean> beans, ApplicationBean filter, String actor, String session, String locale) throws BackendException;

	void removeProperties(BeanList<PropertyBean> beans, ApplicationBean filter, String actor, String session, String locale) throws BackendException;

	/**
	 * Paged search of an application's properties.
	 */
	BeanList<PropertyBean> findProperty(PropertyBean filterProp, ApplicationBean filterApp, Paging paging, String actor, String session) throws BackendException;

	/**
	 * Paged search of entitlements, narrowed by the application filter.
	 */
	BeanList<EntitlementBean> findEntitlement(EntitlementBean bean, ApplicationBean filterApp, Paging paging, String actor, String session) throws BackendException;

    /**
     * Ricerca degli accessi applicativi (Application Access)
     * @param bean EntitlementBean
     * @param filterApp ApplicationBean
     * @param paging Paging
     * @param actor String
     * @param session String
     * @return BeanList<EntitlementBean>
     */
    BeanList<EntitlementBean> findApplicationAccess(EntitlementBean bean, ApplicationBean filterApp, Paging paging, String actor, String session) throws BackendException;

    /**
     * Esegue l'assegnazione degli entitlement della lista
     * @param beans BeanList<EntitlementBean>
     * @param actor String
     * @param session String
     * @param local String
     * @throws BackendException
     */
    void fulfillEntitlement(BeanList<EntitlementBean> beans, String actor, String session, String local) throws BackendException;

    /**
     * Esegue la rimozione degli entitlement della lista
     * @param beans BeanList<EntitlementBean>
     * @param actor String
     * @param session String
     * @param local String
     * @throws BackendException
     */
    void unFulfillEntitlement(BeanList<EntitlementBean> beans, String actor, String session, String local) throws BackendException;

	/**
	 * Finds applications the given user does not yet have; cRole and cSessionUserId take the place
	 * of actor and session.
	 */
	BeanList<ApplicationBean> findMissingApplicationForUser(ApplicationBean bean, UserBean filterUserBean, Paging paging, String cRole, String cSessionUserId) throws BackendException;

	/**
	 * Finds entitlements the user does not yet have, optionally limited to one application.
	 */
	BeanList<EntitlementBean> findMissingEntitlementsForUser(EntitlementBean bean, ApplicationBean filterAppBean, UserBean filterUserBean, Paging paging, String cRole, String cSessionUserId)
			throws BackendException;
    
    /**
     * Org-unit variant, deprecated in favour of the group-and-hierarchy method below.
     */
    @Deprecated
    BeanList<EntitlementBean> findMissingEntitlementForOU(EntitlementBean bean, ApplicationBean filterAppBean, OrgUnitBean fillterOUBean, Paging paging, String cRole,
            String cSessionUserId) throws BackendException;

    /**
     * Missing entitlements for a group within a hierarchy; the parameter named fillterOUBean is a
     * GroupBean here.
     */
    BeanList<EntitlementBean> findMissingEntitlementForGroup(EntitlementBean bean, ApplicationBean filterAppBean, GroupBean fillterOUBean, HierarchyBean filterHieBean, Paging paging, String cRole,
            String cSessionUserId) throws BackendException;

	/**
	 * Deprecated org-unit form; excludeDirect filters out direct assignments.
	 */
	@Deprecated
	BeanList<EntitlementBean> findEntitlementByOrgUnit(EntitlementBean bean, OrgUnitBean filterOUBean, ApplicationBean filterAppBean,boolean excludeDirect,Paging paging, String cRole, String cSessionUserId)
			throws BackendException;

	/**
	 * Group-and-hierarchy replacement for findEntitlementByOrgUnit with the same excludeDirect
	 * meaning.
	 */
	BeanList<EntitlementBean> findEntitlementByGroup(EntitlementBean bean, GroupBean fillterOUBean, HierarchyBean filterHieBean, ApplicationBean filterAppBean,boolean excludeDirect,Paging paging, String cRole, String cSessionUserId)
			throws BackendException;
	
	/**
	 * Deprecated org-unit user search; prefer the group-and-hierarchy overload.
	 */
	@Deprecated
	BeanList<UserBean> findUser(UserBean bean, OrgUnitBean filterOUBean, ApplicationBean filterAppBean,boolean excludeDirect,Paging paging, String cRole, String cSessionUserId)
			throws BackendException;

	/**
	 * Finds users of a group within a hierarchy who hold the application, with excludeDirect as in
	 * findEntitlementByGroup.
	 */
	BeanList<UserBean> findUser(UserBean bean, GroupBean filterOUBean,HierarchyBean filterHieBean, ApplicationBean filterAppBean,boolean excludeDirect,Paging paging, String cRole, String cSessionUserId)
			throws BackendException;

	/**
	 * Entitlements filtered by functionality type; the parameter named filterProp is a
	 * FunctionalityTypeBean.
	 */
	BeanList<EntitlementBean> findEntitlementByFunctType(EntitlementBean bean, FunctionalityTypeBean filterProp, Paging paging, String cRole, String cSessionUserId) throws BackendException;

	/**
	 * Deprecated; the result element type is left open as a wildcard.
	 */
	@Deprecated
	BeanList<?> findOU(OrgUnitBean bean, ApplicationBean filterApp, Paging paging, String cRole, String cSessionUserId) throws BackendException;
	
	/**
	 * Groups of a hierarchy linked to the given application.
	 */
	BeanList<GroupBean> findGroup(GroupBean bean, HierarchyBean filterHieBean, ApplicationBean filterApp, Paging paging, String cRole, String cSessionUserId) throws BackendException;

	/**
	 * Deprecated org-unit tree lookup; use findGroupHier.
	 */
	@Deprecated
	OrgUnitCBean findOuHier(EntitlementBean entitlementBean, OrgUnitBean filterOUBean,OrgUnitBean filterTreeOuBean, ApplicationBean appBean, Paging paging, String cRole, String cSessionUserId)
			throws BackendException;

	/**
	 * Returns the group tree for an entitlement, rooted at filterTreeOuBean within the given
	 * hierarchy.
	 */
	GroupCBean findGroupHier(EntitlementBean entitlementBean, GroupBean filterOUBean,HierarchyBean filterHieBean, GroupBean filterTreeOuBean, ApplicationBean appBean, Paging paging, String cRole, String cSessionUserId)
			throws BackendException;

    /**
     * Inserisce la foglia di un entitlment new Type
     * @param bean EntitlementBean
     * @param actor String
     * @param session String
     * @param locale String
     * @return EntitlementBean
     * @throws BackendException
     */
    EntitlementBean insertExternalRole(EntitlementBean bean, String actor, String session, String locale) throws BackendException;

    /**
     * Rimozione della foglia di un entitlment new Type
     * @param bean EntitlementBean
     * @param actor String
     * @param session String
     * @param locale String
     * @throws BackendException
     */
    void deleteExternalRole(EntitlementBean bean, String actor, String session, String locale) throws BackendException;

    /**
     * aggiunge un legame fra un entitlment padre e l'entitlment figlio
     * @param beans BeanList<EntitlementBean>
     * @param parent EntitlementBean(padre)
     * @param actor String
     * @param session String
     * @param locale String
     * @throws BackendException
     */
    void addExtRoleChild(BeanList<EntitlementBean> beans, EntitlementBean parent, String actor, String session, String locale) throws BackendException;

    /**
     * rimuove il legame te l'entitlemnet padre e l'entitlment figlio
     * @param child EntitlementBean(figlio)
     * @param parent EntitlementBean(padre)
     * @param actor String
     * @param session String
     * @param locale String
     * @throws BackendException
     */
    void removeExtRoleChild(EntitlementBean child, EntitlementBean parent, String actor, String session, String locale) throws BackendException;

    /**
     * Ricerca gli entitlement filtrati (bean) per il tipo di applicazione e se sono abilitati per essere assegnati (missing)
     * @param bean EntitlementBean (filtro)
     * @param filterApp ApplicationBean (filtro)
     * @param enabled Boolean
     * @param paging Paging
     * @param actor String
     * @param session String
     * @return BeanList<EntitlementBean>
     * @throws BackendException
     */
    BeanList<EntitlementBean> findExtRole(EntitlementBean bean, ApplicationBean filterApp, Boolean enabled, Paging paging, String actor, String session) throws BackendException;
}

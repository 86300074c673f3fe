/*
 * Converts between persistence beans (Bean, "HB") and transfer beans (AbstractBean, "AB") for this
 * module, and adds class-name mappings and type-specific hooks on top of the generic conversion in
 * ABConverter. Both constructors call init, which fills two String-to-String maps of fully
 * qualified class names; the class-name lookups check these maps first and fall back to the
 * superclass when a name is absent. During a conversion the superclass calls customConvertAB2HB or
 * customConvertHB2AB, which dispatch on the runtime type to private helpers. Those helpers flatten
 * related objects into id/name fields on the AB side and rebuild stub related objects, or search
 * criteria, on the HB side. The maps are per-instance state and are only written in init.
 */
package com.jaldefen.profilemanager.backend.utility.converters;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.web.bean.ABConverter;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonProfile;
import com.jaldefen.profilemanager.backend.hbean.PersonProfileService;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.PwdmanagementType;
import com.jaldefen.profilemanager.backend.hbean.Repository;
import com.jaldefen.profilemanager.backend.hbean.Resourc;
import com.jaldefen.profilemanager.backend.hbean.ResourceFamily;
import com.jaldefen.profilemanager.backend.hbean.ResourceType;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttribute;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttributeLookup;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFamily;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementI18n;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementService;
import com.jaldefen.profilemanager.backend.hbean.targetattr.PwdManagementAttrVal;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.Block;
import com.jaldefen.profilemanager.common.bean.ExternalMappingBean;
import com.jaldefen.profilemanager.common.bean.PersonProfileBean;
import com.jaldefen.profilemanager.common.bean.PersonProfileServiceBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.RightsLookupBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.TargetBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementServiceBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdManagementAttrValBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.enumerations.UmeType;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.backend.hbean.risk.RiskType;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.RiskTypeBean;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import com.jaldefen.ruleengine.backend.hbean.FlowEventType;
import com.jaldefen.toolkit.common.ConverterException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Classe delegata a gestire le conversioni necessarie per le sole classi di questo modulo.
 */
public class PmConverterImpl extends com.jaldefen.pm.web.bean.ABConverter {

  /**
   * License notice text kept as a public constant; nothing in this class reads it.
   */
  public static final String COPYRIGHT = 
		  	"Licensed Materials - Property of IBM\n" +
		  	"5725-T18\n" +
			"(C)Copyright IBM Corp. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * Maps a fully qualified HB class name to the AB class name it converts into. It is many-to-one:
   * several property-style HB classes (Pwdcfgcnt, ApplicationProperty, RepositoryAttribute,
   * OrgUnitProperty, JobRoleProperty, GroupProperty and a password policy property class) all map
   * to PropertyBean, and both Entitlement and EntitlementI18n map to EntitlementBean.
   */
  protected HashMap<String, String> abFromHB = new HashMap<String, String>();

  /**
   * Maps an AB class name back to its HB class name. It is not the exact inverse of abFromHB:
   * PropertyBean has no entry, so getHBClassNameFromAB falls back to the superclass for it, and
   * EntitlementBean maps only to Entitlement. Two different user bean classes both map to Person.
   */
  protected HashMap<String, String> HBFromAb = new HashMap<String, String>();
  
  /**
   * Mappa dei nomi di campo personalizzati, per nome di classe HB e nome di campo HB
   */
  private final HashMap<String, HashMap<String, String>> fieldCustomBeans = new HashMap<String, HashMap<String, String>>();

  /**
   * Costruttore
   */
  public PmConverterImpl(ILogger log) {
    // The superclass is constructed first, then the logger is attached, then the maps are filled,
    // so the log field used by the entitlement helpers is already set before any conversion can
    // run.
    super();
    super.setLogger(log);
    init();
  }

  /**
   * Costruttore
   */
  public PmConverterImpl() {
    // No logger is attached here, so the log field keeps whatever value the superclass gives it;
    // the entitlement helpers still call log.error when a nested conversion fails.
    super();
    init();
  }

  /**
   * Popola le mappe di corrispondenza tra classi HB e classi AB
   */
  private void init() {
    // Keys and values are plain Strings, not class literals, so a renamed or moved class stops
    // matching without any compile error and its lookup silently falls through to the superclass.
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Pwdcfg", "com.jaldefen.profilemanager.common.bean.PwdCfgBean");
    // Pwdcfgcnt is one of the HB types that share PropertyBean as their AB type, which is why
    // PropertyBean cannot be mapped back to a single HB class.
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Pwdcfgcnt", "com.jaldefen.profilemanager.common.bean.PropertyBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Application", "com.jaldefen.profilemanager.common.bean.ApplicationBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Target", "com.jaldefen.profilemanager.common.bean.TargetBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.ApplicationProperty", "com.jaldefen.profilemanager.common.bean.PropertyBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.FunctionalityType", "com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean");
    // Entitlement and the next entry, EntitlementI18n, both produce EntitlementBean;
    // customConvertHB2AB tells them apart by the HB runtime type and fills the bean differently
    // for each.
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement", "com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementI18n", "com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementService", "com.jaldefen.profilemanager.common.bean.entitlement.EntitlementServiceBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementObjExt", "com.jaldefen.profilemanager.common.bean.entitlement.EntitlementObjExtBean");
    // Pwdmanagement becomes AccountBean; pwdmanagement2AccountBean then adds the Block parsed from
    // attr2, the account type fields and the converted attribute-change lists.
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Pwdmanagement", "com.jaldefen.profilemanager.common.bean.AccountBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Pwddictionary", "com.jaldefen.profilemanager.common.bean.DictionaryBean");
    // Resourc becomes ResourceBean; resourc2ResourceBean adds the flattened resource type and
    // resource family ids and names.
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Resourc", "com.jaldefen.profilemanager.common.bean.ResourceBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.ResourceFamily", "com.jaldefen.profilemanager.common.bean.ResourceFamilyBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.ResourceType", "com.jaldefen.profilemanager.common.bean.ResourceTypeBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Externalmapping", "com.jaldefen.profilemanager.common.bean.ExternalMappingBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Service", "com.jaldefen.profilemanager.common.bean.ServiceBean");    
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.ServiceAttribute", "com.jaldefen.profilemanager.common.bean.ServiceAttributeBean");
    // ServiceAttributeLookup becomes RightsLookupBean, and the hooks copy the HB name into the AB
    // content and back.
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.ServiceAttributeLookup", "com.jaldefen.profilemanager.common.bean.RightsLookupBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.PersonServicePending", "com.jaldefen.profilemanager.common.bean.PersonServicePendingBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.GroupScopeDefinition", "com.jaldefen.profilemanager.common.bean.GroupScopeDefinitionBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.GroupScopeHier", "com.jaldefen.profilemanager.common.bean.GroupScopeHierBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.GroupScopeHierEntity", "com.jaldefen.profilemanager.common.bean.GroupScopeHierEntityBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Repository", "com.jaldefen.profilemanager.common.bean.RepositoryBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.RepositoryAttribute", "com.jaldefen.profilemanager.common.bean.PropertyBean");
    // Person becomes UserBean; person2UserBean then fills the master, owner, UME type and account
    // flags.
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Person", "com.jaldefen.profilemanager.common.bean.UserBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.PersonType", "com.jaldefen.profilemanager.common.bean.UserTypeBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit", "com.jaldefen.profilemanager.common.bean.OrgUnitBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.OrganizationalUnitType", "com.jaldefen.profilemanager.common.bean.OUTypeBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.OrgUnitProperty", "com.jaldefen.profilemanager.common.bean.PropertyBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.PropertyKey", "com.jaldefen.profilemanager.common.bean.PropertyKeyBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.targetattr.PwdCfgAttrKey", "com.jaldefen.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean");
    // Attribute-value entries use this pair in both directions, and the attribute-change helpers
    // cast their results to these two types.
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.targetattr.PwdManagementAttrVal", "com.jaldefen.profilemanager.common.bean.targetattr.PwdManagementAttrValBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.event.EventOut", "com.jaldefen.profilemanager.common.bean.event.EventOutBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.event.EventIn", "com.jaldefen.profilemanager.common.bean.event.EventInBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.event.EventInternal", "com.jaldefen.profilemanager.common.bean.event.EventInternalBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.event.EventTarget", "com.jaldefen.profilemanager.common.bean.event.EventTargetBean");
    // EntitlementFamily maps to a job-role family bean; the reverse entry is in the second half of
    // init.
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFamily","com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.JobRoleProperty","com.jaldefen.profilemanager.common.bean.PropertyBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.ItRole","com.jaldefen.profilemanager.common.bean.ITRoleBean");
        
    //RPD
    abFromHB.put("com.jaldefen.rpd.backend.hbean.Environment","com.jaldefen.rpd.common.bean.EnvironmentBean");
    // Entries in this group translate the risk and task HB classes; Risk and RiskType also get
    // hooks that copy their type id.
    abFromHB.put("com.jaldefen.rpd.backend.hbean.Task","com.jaldefen.rpd.common.bean.TaskBean");
    abFromHB.put("com.jaldefen.rpd.backend.hbean.TaskIncomp","com.jaldefen.rpd.common.bean.TaskIncompBean");
    abFromHB.put("com.jaldefen.rpd.backend.hbean.Domain","com.jaldefen.rpd.common.bean.DomainBean");
    abFromHB.put("com.jaldefen.rpd.backend.hbean.Request","com.jaldefen.rpd.common.bean.RequestBean");
    abFromHB.put("com.jaldefen.rpd.backend.hbean.Remediation","com.jaldefen.rpd.common.bean.RemediationBean");
    abFromHB.put("com.jaldefen.rpd.backend.hbean.RemediationProperty","com.jaldefen.rpd.common.bean.RemediationPropertyBean");
    abFromHB.put("com.jaldefen.rpd.backend.hbean.risk.Risk","com.jaldefen.rpd.common.bean.RiskBean");
    abFromHB.put("com.jaldefen.rpd.backend.hbean.risk.RiskTask","com.jaldefen.rpd.common.bean.RiskTaskBean");
    abFromHB.put("com.jaldefen.rpd.backend.hbean.risk.RiskType","com.jaldefen.rpd.common.bean.RiskTypeBean");
    abFromHB.put("com.jaldefen.rpd.backend.hbean.TaskProperty","com.jaldefen.rpd.common.bean.TaskPropertyBean");
    abFromHB.put("com.jaldefen.rpd.backend.hbean.TaskProfile","com.jaldefen.rpd.common.bean.TaskProfileBean");

    //Bean storico e Change Log
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.history.History", "com.jaldefen.profilemanager.common.bean.history.HistoryBean");
    // History beans map one way here; the reverse entries for the history classes are listed at
    // the start of the HBFromAb block.
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.history.HistoryProperty", "com.jaldefen.profilemanager.common.bean.history.HistoryPropertyBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.ChangeLog", "com.jaldefen.profilemanager.common.bean.ChangeLogBean");

    //GROUP
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Group", "com.jaldefen.profilemanager.common.bean.GroupBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.GroupType", "com.jaldefen.profilemanager.common.bean.GroupTypeBean");
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.GroupProperty", "com.jaldefen.profilemanager.common.bean.PropertyBean");

    //Hierarchy
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Hierarchy", "com.jaldefen.profilemanager.common.bean.HierarchyBean");

    //Usr_erc
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.UsrErc", "com.jaldefen.profilemanager.common.bean.UsrErcBean");

    //PersonProfile
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.PersonProfile","com.jaldefen.profilemanager.common.bean.PersonProfileBean");
    // PersonProfileService and PersonProfile each get a hook that flattens data of the linked
    // person or application into the AB.
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.PersonProfileService","com.jaldefen.profilemanager.common.bean.PersonProfileServiceBean");

    //Password Policy    
    abFromHB.put("com.ibm.passwordservice.backend.hbean.PwdPolicy", "com.jaldefen.passwordservice.common.bean.PwdPolicyBean");
    
    //AccountType
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.PwdmanagementType", "com.jaldefen.profilemanager.common.bean.AccountTypeBean");

    //Person sync password
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.PersonSyncPwd", "com.jaldefen.profilemanager.common.bean.PersonSyncPwdBean");

    //User preference
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.UserPreferenceBean", "com.jaldefen.profilemanager.common.bean.PreferenceBean");

    // EntityDeletedPreference
    abFromHB.put("com.jaldefen.profilemanager.backend.hbean.EntityDeletedPreference", "com.jaldefen.profilemanager.common.bean.EntityDeletedPreferenceBean");
    
    // Password Policy Property
    abFromHB.put("com.ibm.passwordservice.backend.hbean.PwdPolicyProperty", "com.jaldefen.profilemanager.common.bean.PropertyBean");
    
    // Password Policy Word
    abFromHB.put("com.ibm.passwordservice.backend.hbean.PwdPolicyWord", "com.jaldefen.passwordservice.common.bean.PwdPolicyWordBean");


    // Reverse mappings start here. Each entry is checked before the superclass by
    // getHBClassNameFromAB.
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.history.HistoryBean", "com.jaldefen.profilemanager.backend.hbean.history.History");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.history.HistoryProperyBean", "com.jaldefen.profilemanager.backend.hbean.history.HistoryProperty");    
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.PwdCfgBean", "com.jaldefen.profilemanager.backend.hbean.Pwdcfg");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.ApplicationBean", "com.jaldefen.profilemanager.backend.hbean.Application");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.TargetBean", "com.jaldefen.profilemanager.backend.hbean.Target");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean", "com.jaldefen.profilemanager.backend.hbean.FunctionalityType");
    // Only Entitlement is listed for EntitlementBean; an EntitlementI18n target is reached only
    // when the caller supplies one, and customConvertAB2HB then routes it to
    // entitlementBean2EntitlementI18n.
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean", "com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.entitlement.EntitlementServiceBean", "com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementService");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.entitlement.EntitlementObjExtBean", "com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementObjExt");
    // AccountBean goes back to Pwdmanagement through accountBean2Pwdmanagement, which rebuilds
    // attr2, the account type stub and the attribute-change maps.
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.AccountBean", "com.jaldefen.profilemanager.backend.hbean.Pwdmanagement");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.DictionaryBean", "com.jaldefen.profilemanager.backend.hbean.Pwddictionary");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.ResourceBean", "com.jaldefen.profilemanager.backend.hbean.Resourc");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.ResourceFamilyBean", "com.jaldefen.profilemanager.backend.hbean.ResourceFamily");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.ResourceTypeBean", "com.jaldefen.profilemanager.backend.hbean.ResourceType");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.ExternalMappingBean", "com.jaldefen.profilemanager.backend.hbean.Externalmapping");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.ServiceBean", "com.jaldefen.profilemanager.backend.hbean.Service");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.ServiceAttributeBean", "com.jaldefen.profilemanager.backend.hbean.ServiceAttribute");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.RightsLookupBean", "com.jaldefen.profilemanager.backend.hbean.ServiceAttributeLookup");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.PersonServicePendingBean", "com.jaldefen.profilemanager.backend.hbean.PersonServicePending");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.GroupScopeDefinitionBean", "com.jaldefen.profilemanager.backend.hbean.GroupScopeDefinition");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.GroupScopeHierBean", "com.jaldefen.profilemanager.backend.hbean.GroupScopeHier");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.GroupScopeHierEntityBean", "com.jaldefen.profilemanager.backend.hbean.GroupScopeHierEntity");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.RepositoryBean", "com.jaldefen.profilemanager.backend.hbean.Repository");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.UserBean", "com.jaldefen.profilemanager.backend.hbean.Person");
    // A second user bean class from another package is also loaded into Person, so both AB types
    // share the Person HB class.
    HBFromAb.put("com.norterix.ap.common.bean.SwimUserBean", "com.jaldefen.profilemanager.backend.hbean.Person");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.UserTypeBean", "com.jaldefen.profilemanager.backend.hbean.PersonType");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.OrgUnitBean", "com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.OUTypeBean", "com.jaldefen.profilemanager.backend.hbean.OrganizationalUnitType");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.PropertyKeyBean", "com.jaldefen.profilemanager.backend.hbean.PropertyKey");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean", "com.jaldefen.profilemanager.backend.hbean.targetattr.PwdCfgAttrKey");
    // Used by convertAttributesChangedABToHB, which casts each AB2HB result to
    // PwdManagementAttrVal.
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.targetattr.PwdManagementAttrValBean", "com.jaldefen.profilemanager.backend.hbean.targetattr.PwdManagementAttrVal");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.event.EventOutBean", "com.jaldefen.profilemanager.backend.hbean.event.EventOut");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.event.EventInBean", "com.jaldefen.profilemanager.backend.hbean.event.EventIn");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.event.EventInternalBean", "com.jaldefen.profilemanager.backend.hbean.event.EventInternal");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.event.EventTargetBean", "com.jaldefen.profilemanager.backend.hbean.event.EventTarget");
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean","com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFamily");

    //RPD
    HBFromAb.put("com.jaldefen.rpd.common.bean.EnvironmentBean","com.jaldefen.rpd.backend.hbean.Environment");
    HBFromAb.put("com.jaldefen.rpd.common.bean.TaskBean","com.jaldefen.rpd.backend.hbean.Task");
    HBFromAb.put("com.jaldefen.rpd.common.bean.TaskIncompBean","com.jaldefen.rpd.backend.hbean.TaskIncomp");
    HBFromAb.put("com.jaldefen.rpd.common.bean.DomainBean","com.jaldefen.rpd.backend.hbean.Domain");
    HBFromAb.put("com.jaldefen.rpd.common.bean.RequestBean","com.jaldefen.rpd.backend.hbean.Request");
    HBFromAb.put("com.jaldefen.rpd.common.bean.RemediationBean","com.jaldefen.rpd.backend.hbean.Remediation");
    HBFromAb.put("com.jaldefen.rpd.common.bean.RemediationPropertyBean","com.jaldefen.rpd.backend.hbean.RemediationProperty");
    HBFromAb.put("com.jaldefen.rpd.common.bean.TaskPropertyBean","com.jaldefen.rpd.backend.hbean.TaskProperty");
    // RiskBean returns to Risk; riskBean2Risk copies the risk type id across.
    HBFromAb.put("com.jaldefen.rpd.common.bean.RiskBean","com.jaldefen.rpd.backend.hbean.risk.Risk");
    HBFromAb.put("com.jaldefen.rpd.common.bean.RiskTaskBean","com.jaldefen.rpd.backend.hbean.risk.RiskTask");
    HBFromAb.put("com.jaldefen.rpd.common.bean.RiskTypeBean","com.jaldefen.rpd.backend.hbean.risk.RiskType");
    HBFromAb.put("com.jaldefen.rpd.common.bean.TaskProfileBean","com.jaldefen.rpd.backend.hbean.TaskProfile");
    
    
    //Group
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.GroupBean", "com.jaldefen.profilemanager.backend.hbean.Group");
    // Group types are mapped explicitly, whereas GroupProperty on the HB side shares PropertyBean
    // and has no reverse entry.
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.GroupTypeBean", "com.jaldefen.profilemanager.backend.hbean.GroupType");
    //hierarchy
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.HierarchyBean", "com.jaldefen.profilemanager.backend.hbean.Hierarchy");
    //usrErc
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.UsrErcBean", "com.jaldefen.profilemanager.backend.hbean.UsrErc");
    //Person Profile
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.PersonProfileBean", "com.jaldefen.profilemanager.backend.hbean.PersonProfile");
    // The reverse pair for PersonProfileService; no AB-to-HB hook exists for it, so the superclass
    // handles all of its fields.
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.PersonProfileServiceBean", "com.jaldefen.profilemanager.backend.hbean.PersonProfileService");
    //Change Log
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.ChangeLogBean", "com.jaldefen.profilemanager.backend.hbean.ChangeLog");
    //Password Policy
    HBFromAb.put("com.jaldefen.passwordservice.common.bean.PwdPolicyBean", "com.ibm.passwordservice.backend.hbean.PwdPolicy");
    //AccountType
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.AccountTypeBean", "com.jaldefen.profilemanager.backend.hbean.PwdmanagementType");
    //User preference
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.PreferenceBean", "com.jaldefen.profilemanager.backend.hbean.UserPreferenceBean");
    // EntityDeletedPreference
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.EntityDeletedPreferenceBean", "com.jaldefen.profilemanager.backend.hbean.EntityDeletedPreference");
    //person sync password
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.PersonSyncPwdBean", "com.jaldefen.profilemanager.backend.hbean.PersonSyncPwd");
    // ITRoleBean goes back to ItRole, mirroring the ItRole entry in abFromHB.
    HBFromAb.put("com.jaldefen.profilemanager.common.bean.ITRoleBean","com.jaldefen.profilemanager.backend.hbean.ItRole");
    //Password Policy Word
    HBFromAb.put("com.jaldefen.passwordservice.common.bean.PwdPolicyWordBean", "com.ibm.passwordservice.backend.hbean.PwdPolicyWord");
  }
  
  /**
   * -override-
   */
  @Override
  public AbstractBean HB2AB(Bean hB, AbstractBean abToReuseIfNotNull, boolean isPrefix4InspecionDisabled) throws ConverterException {
    // A null HB yields null straight away, so a null never reaches the superclass conversion or
    // the hooks.
    if (hB == null) return null;
    return super.HB2AB(hB, abToReuseIfNotNull, isPrefix4InspecionDisabled);
  }

  /**
   * Ritorna il nome che dovrà essere utilizzato per l'attributo di un bean AB,
   * dato il nome del campo e della classe HB.
   * 
   * @param HibFieldName
   * @param HBClassName
   * @return
   */
  protected String getABFieldNamebyHib(String HibFieldName, String HBClassName) {
    // Two-level lookup: first by HB class name, then by HB field name. A custom name wins when
    // both levels hit; for example, an entry for class X with field "foo" mapped to "FOO_X"
    // returns "FOO_X".
    if (fieldCustomBeans.get(HBClassName) != null) {
      if (fieldCustomBeans.get(HBClassName).get(HibFieldName) != null) {
        return fieldCustomBeans.get(HBClassName).get(HibFieldName);
      }
    }
    
    // With no custom entry, the AB field name is the HB field name in upper case, for example
    // "name" becomes "NAME". HibFieldName must be non-null to reach this line.
    return HibFieldName.toUpperCase();
  }  

  /**
   * Resolves the AB class for an HB class name: null gives null, an entry in abFromHB is used when
   * present, otherwise the superclass decides.
   */
  @Override
  protected String getABClassNameFromHB(String HBClassName) {
    if (HBClassName == null) return null;
    // Only a non-null map value counts as a hit; a missing key falls through to the superclass.
    if (abFromHB.get(HBClassName) != null)
      return abFromHB.get(HBClassName);
    return super.getABClassNameFromHB(HBClassName);
  }

  /**
   * The reverse lookup, built the same way: null gives null, HBFromAb is checked first, then the
   * superclass.
   */
  @Override
  protected String getHBClassNameFromAB(String ABClassName) {
    if (ABClassName == null) return null;
    if (HBFromAb.get(ABClassName) != null)
      return HBFromAb.get(ABClassName);
    return super.getHBClassNameFromAB(ABClassName);
  }

  /**
   * Esegue la conversione personalizzata da Bean di tipo AB a uno di tipo HB.
   */
  @Override
  protected Bean customConvertAB2HB(AbstractBean ab, Bean hb) {
    // The branches are tested in order and the first match wins. Most branches return a helper's
    // result straight away, which skips super.customConvertAB2HB for that type. The
    // ExternalMappingBean branch does not return, so the superclass hook still runs after it.
    if (ab instanceof AccountBean) {
      return accountBean2Pwdmanagement(ab, hb);
    } else if (ab instanceof ExternalMappingBean) {
      // Builds a Repository stub that carries only the id from the bean's getRepository value and
      // attaches it to the Externalmapping; hb must therefore be an Externalmapping.
      Repository repos = new Repository();
      repos.setId(((ExternalMappingBean) ab).getRepository());
      ((Externalmapping) hb).setRepository(repos);
    } else if (ab != null && ((Object)ab).getClass().equals(EntitlementBean.class) && hb instanceof Entitlement) {
	    // The test is on the exact class, so subclasses of EntitlementBean skip both entitlement
	    // branches. The HB target type then picks the helper: Entitlement here, EntitlementI18n in
	    // the next branch.
	    return entitlementBean2Entitlement(ab, hb);
	//per convertire ed impostare il nameI18n ed il descrptionI18n (scrittura)
    } else if (ab != null && ((Object)ab).getClass().equals(EntitlementBean.class) && hb instanceof EntitlementI18n) {
	    // Chosen when the caller asks for an EntitlementI18n target; the helper returns a new
	    // EntitlementI18n rather than the hb passed in.
	    return entitlementBean2EntitlementI18n(ab, hb);
    } else if (ab instanceof UserBean) {
      // The helper returns the same Person, now carrying stub master and owner objects and, where
      // requested, search criteria on its accounts.
      return userBean2Person(ab, hb);
    //CONVERSIONE RESOURCE BEAN - RESOURC
    } else if (ab instanceof ResourceBean) {
      return resourceBean2Resourc(ab, hb);
    } else if (ab instanceof TargetBean) {
      // Both arguments are cast, so a TargetBean must arrive with a Target; the helper returns the
      // target unchanged.
      return  targetBean2Target((TargetBean)ab, (Target)hb);
    } else if (ab instanceof RiskTypeBean) {
      // RiskTypeBean is tested before RiskBean, so an AB that is an instance of both types is
      // handled as a risk type.
      return riskTypeBean2RiskType(ab, hb);
    } else if (ab instanceof RiskBean) {
      return riskBean2Risk(ab, hb);
    } else if (ab instanceof EntitlementServiceBean) {
      return entitlementServiceBean2EntitlementService(ab, hb);
    } else if (ab instanceof ServiceAttributeBean) {
        return serviceAttributeBean2ServiceAttribute(ab, hb);
    } else if (ab instanceof RightsLookupBean) {
      // Both casts require a RightsLookupBean to be paired with a ServiceAttributeLookup; only the
      // content-to-name field is written.
      return rightLookupBean2ServiceAttributeLookup((RightsLookupBean)ab, (ServiceAttributeLookup)hb);
    }
    // Reached when no branch returned: for types without a hook, and after the ExternalMappingBean
    // branch.
    return super.customConvertAB2HB(ab, hb);
  }


  /**
   * -override-
   */
  @Override
  protected AbstractBean customConvertHB2AB(Bean hb, AbstractBean ab) {
    // The Person branch fills the UserBean but does not return, so super.customConvertHB2AB still
    // runs for persons; every other branch returns its helper's result directly.
    if (hb instanceof Person) {
      // The cast requires the AB passed in for a Person to be a UserBean.
      person2UserBean((Person) hb, (UserBean) ab);
    } else if (hb instanceof Pwdmanagement) {
      return pwdmanagement2AccountBean(ab, hb);
    } else if (hb instanceof Entitlement) {
	    // Entitlement is tested before EntitlementI18n; the two helpers fill the EntitlementBean
	    // from different sources.
	    return entitlement2EntitlementBean(ab, hb);
    } else if (hb instanceof EntitlementI18n) {
      // The helper ignores ab and returns the bean converted from the parent entitlement, with the
      // translated name and description laid on top.
      return entitlementI18n2EntitlementBean(ab, hb);
    } else if (hb instanceof Resourc) {
      return resourc2ResourceBean(ab, hb);
    } else if (hb instanceof Target) {
      // The argument order is reversed compared with the other helpers, and target2TargetBean
      // returns the bean unchanged.
      return target2TargetBean((TargetBean)ab, (Target)hb);
    }  else if (hb instanceof RiskType) {
      return riskType2RiskTypeBean(ab, hb);
    }  else if (hb instanceof Risk) {
      return risk2RiskBean(ab, hb);
    } else if (hb instanceof Application) {
      // Only target_sync is filled here; all other fields come from the generic conversion.
      return application2ApplicationBean((ApplicationBean) ab, (Application) hb);
    } else if (hb instanceof EntitlementService) {
      return entitlementService2EntitlementServiceBean(ab, hb);
    } else if (hb instanceof ServiceAttribute) {
      return serviceAttribute2ServiceattributeBean (ab, hb);
    } else if (hb instanceof ServiceAttributeLookup) { 
      return serviceAttributeLookup2RightsLookupBean((RightsLookupBean) ab, (ServiceAttributeLookup)hb); 
    } else if (hb instanceof PersonProfileService) {
      // PersonProfileService is tested before PersonProfile, so an object of both types gets only
      // the service mapping.
      return personProfileService2PersonProfileServiceBean(ab, hb);
    } else if (hb instanceof PersonProfile) {
      return personProfile2PersonProfileBean(ab, hb);
    }
    // Reached for HB types without their own branch, and after the Person branch.
    return super.customConvertHB2AB(hb, ab);
  }

  /**
   * Converte le liste di attributi modificati da bean AB a bean HB
   * @param attributesChanged
   * @return
   */
  private Map<String, List<PwdManagementAttrVal>> convertAttributesChangedABToHB(Map<String, List<PwdManagementAttrValBean>> attributesChanged){
    // A null input gives an empty map rather than null, so callers always pass a map to
    // setAttributesToRemove and setAttributesToAdd.
    if (attributesChanged == null ) return new HashMap<String, List<PwdManagementAttrVal>>();

    Map<String, List<PwdManagementAttrVal>> r =  new HashMap<String, List<PwdManagementAttrVal>>();
    Set<String> keys = attributesChanged.keySet();
    // Each key is kept, and a fresh list is built for it. An element whose conversion throws is
    // printed and skipped, so the output list can be shorter: 3 input values with 1 failure give
    // 2. A key whose elements all fail still appears, with an empty list.
    for (String key : keys){
      List<PwdManagementAttrValBean> listToConvert = attributesChanged.get(key);
      List<PwdManagementAttrVal> convertedList = new ArrayList<PwdManagementAttrVal>();
      // Each list value in the map must be non-null, because it is iterated without a check.
      for (PwdManagementAttrValBean pwdManagementAttrValBean : listToConvert) {
        try {
          // AB2HB chooses the HB class through the PwdManagementAttrValBean entry in HBFromAb; the
          // cast depends on that mapping.
          convertedList.add( (PwdManagementAttrVal) AB2HB(pwdManagementAttrValBean));
        } catch (ConverterException e) {
          e.printStackTrace();
        }
      }
      r.put(key, convertedList);
    }

    return r;
  }
  
  /**
   * Converte le liste di attributi modificati da bean HB a bean AB
   * @param attributesChanged
   * @return
   */
  private Map<String, List<PwdManagementAttrValBean>> convertAttributesChangedHBToAB(Map<String, List<PwdManagementAttrVal>> attributesChanged){
    // Mirrors convertAttributesChangedABToHB: null gives an empty map, each key keeps a list, and
    // elements that fail to convert are printed and dropped.
    if (attributesChanged == null ) return new HashMap<String, List<PwdManagementAttrValBean>>();

    Map<String, List<PwdManagementAttrValBean>> r =  new HashMap<String, List<PwdManagementAttrValBean>>();
    Set<String> keys = attributesChanged.keySet();
    for (String key : keys){
      List<PwdManagementAttrVal> listToConvert = attributesChanged.get(key);
      List<PwdManagementAttrValBean> convertedList = new ArrayList<PwdManagementAttrValBean>();
      for (PwdManagementAttrVal pwdManagementAttrVal : listToConvert) {
        try {
          // HB2AB returns null for a null element, so a null in the source list is added to the
          // result as null.
          convertedList.add( (PwdManagementAttrValBean) HB2AB(pwdManagementAttrVal));
        } catch (ConverterException e) {
          e.printStackTrace();
        }
      }
      r.put(key, convertedList);
    }

    return r;
  }
  

  /**
   * Converte un bean AB Target in un bean HB Target
   * @param targetBean
   * @param target
   */
  private Bean targetBean2Target(TargetBean targetBean, Target target) {
	  // Returns the target untouched; because customConvertAB2HB returns this value, the
	  // superclass hook is not called for Target.
	  return target;
  }
  /**
   * Converte un bean HB Target in un bean AB Target
   * @param targetBean
   * @param target
   */
  private AbstractBean target2TargetBean(TargetBean targetBean, Target target) {
	  // Returns the bean untouched, which likewise skips the superclass HB2AB hook for Target.
	  return targetBean;
  }


  /**
   * Estrae dal bean HB Application tutte le info necessarie
   * per costruire il corrisponente bean AB ApplicationBean
   * @param appBean
   * @param applicationHB
   */
  private AbstractBean application2ApplicationBean(ApplicationBean appBean, Application applicationHB) {
    
    // Both the target and its Pwdcfg must be present; otherwise target_sync keeps whatever the
    // generic conversion set.
    if(applicationHB.getTarget() != null && applicationHB.getTarget().getPwdcfg() != null){
      Pwdcfg pwdCfg = applicationHB.getTarget().getPwdcfg();
      appBean.setTarget_sync(pwdCfg.getSync());
    }
    
    return appBean;
  }
  
  /**
   * Trasferisce dal bean Person alcune proprietà
   * calcolate al bean UserBean
   * @param hb
   * @param ab
   */
  private void person2UserBean(Person hb, UserBean ab) {
    // Proprietà dell'utente
    if (hb.getMaster() == null)
      ab.setUmeType(UmeType.NONE);
    else {
      // Master id and code are copied only when a master exists; with no master the UME type is
      // NONE and these fields are left as they were.
      ab.setMaster_id(hb.getMaster().getId());
      ab.setMaster_code(hb.getMaster().getCode());
      // The UME type is MASTER when the master's id and the person's own id compare equal with ==,
      // and UME otherwise; for example, a person whose master is a different person gets UME.
      ab.setUmeType(
          (hb.getMaster().getId() == hb.getId())
                ? UmeType.MASTER
                : UmeType.UME);
    }

    // Proprietà da salvare temporaneamente nel bean e poi dentro Person
    Iterator<Pwdmanagement> iter = hb.getPwdmanagements().iterator();

    // Walks every account of the person; getPwdmanagements must be non-null and each account must
    // have a Pwdcfg.
    while (iter.hasNext()) {
      Pwdmanagement pwdMan = iter.next();

      // Only accounts whose Pwdcfg id is 1 feed the disabled, expire and id fields. If several
      // accounts match, the last one iterated wins.
      if (pwdMan.getPwdcfg().getId() == 1L) {
        ab.setPwdmanagement_disabled(pwdMan.getDisabled());
        ab.setPwdmanagement_expire(pwdMan.getExpire());
        ab.setPwdmanagement_id(pwdMan.getId());
      }
    }

    // Sistemazione mancante dell'owner
    if (hb.getOwner() != null) {
      // The owner's id, code, name, surname and email are copied only when an owner exists;
      // otherwise these fields keep their generic-conversion values.
      ab.setOwner_id(hb.getOwner().getId());
      ab.setOwner_code(hb.getOwner().getCode());
      ab.setOwner_name(hb.getOwner().getName());
      ab.setOwner_surname(hb.getOwner().getSurname());
      ab.setOwner_email(hb.getOwner().getEmail());
    }
  }

  /**
   * Trasferisce dal bean UserBean alcune proprietà del bean Person
   * @param ab
   * @param hB
   */
  private Person userBean2Person(AbstractBean ab, Bean hB) {
    // Both casts are unchecked: customConvertAB2HB sends only UserBean instances here, and hB must
    // be a Person.
    Person person = (Person) hB;
    UserBean uB = (UserBean) ab;

    // Sistemazione mancante del master
    if (
        uB.getMaster_id() != null ||
        uB.getMaster_code() != null) {
        // The master is a new stub Person holding only the id and code from the bean, not a loaded
        // entity.
        Person master = new Person();
        master.setId(uB.getMaster_id());
        master.setCode(uB.getMaster_code());
        person.setMaster(master);
      } 
    
    // Sistemazione mancante dell'owner
    if (uB.getOwner_id() != null ||
        uB.getOwner_code() != null) {
        // The owner stub gets the owner id only when the user bean's own id is non-null; name,
        // code and surname are always copied, even when null.
        Person owner = new Person();
        if (uB.getId() != null ){
          owner.setId(uB.getOwner_id());
        }
        owner.setName(uB.getOwner_name());
        owner.setCode(uB.getOwner_code());
        owner.setSurname(uB.getOwner_surname());

        person.setOwner(owner);
      } 
    
    // Criteri di ricerca sull'account con Pwdcfg 1, in base al flag disabled
    if (uB.getPwdmanagement_disabled() != null)
    {
      // With the flag set to 1, one criterion on attr2 with value "000000" and operator code 9
      // goes onto a Pwdcfg-1 account stub. That stub is added as a criterion on the person's
      // "pwdmanagements" with code 4, so the Person carries search criteria rather than account
      // data.
      if (uB.getPwdmanagement_disabled().longValue() == 1L)
      {
        Pwdmanagement pwdMan = new Pwdmanagement();
        pwdMan.setPwdcfg(new Pwdcfg(1L));
        pwdMan.addCriteria("attr2", "000000", 9);

        person.addCriteria("pwdmanagements", pwdMan, 4);
      }
      else
      {
        // Any other non-null flag value builds the same account stub but with two OR criteria on
        // attr2: value "000000" with code 4, and null with code 6. It is attached with code 4 in
        // the same way.
        Pwdmanagement pwdMan = new Pwdmanagement();
        pwdMan.setPwdcfg(new Pwdcfg(1L));
        pwdMan.addOrCriteria("attr2", "000000", 4);
        pwdMan.addOrCriteria("attr2", null, 6);

        person.addCriteria("pwdmanagements", pwdMan, 4);

      }

    }
    
    return person;
  }
  
  /**
   * Trasferisce dal bean ServiceAttributeLookup alcune proprietà
   * calcolate al bean RightsLookupBean
   * @param rightLookupBean
   * @param saLBean
   */
  private AbstractBean serviceAttributeLookup2RightsLookupBean( RightsLookupBean rightLookupBean, ServiceAttributeLookup saLBean) {
    // The lookup's name becomes the bean's content; rightLookupBean2ServiceAttributeLookup copies
    // it back.
    rightLookupBean.setContent(saLBean.getName());
    return rightLookupBean;
  }
  
  /**
   * Trasferisce dal bean RightsLookupBean alcune proprietà
   * calcolate al bean ServiceAttributeLookup
   * @param rightLookupBean
   * @param saLBean
   */
  private Bean rightLookupBean2ServiceAttributeLookup( RightsLookupBean rightLookupBean, ServiceAttributeLookup saLBean) {
    // The bean's content becomes the lookup's name, the reverse of
    // serviceAttributeLookup2RightsLookupBean.
    saLBean.setName(rightLookupBean.getContent());
    return saLBean;
  }
  
  /**
   * Trasferisce dal bean EntitlementI18n alcune proprietà
   * calcolate al bean EntitlementBean
   * @param ab
   * @param hB
   */
  private EntitlementBean entitlementI18n2EntitlementBean( AbstractBean ab, Bean hB) {
    // The incoming ab is not used; the result is a new bean, replaced below by the conversion of
    // the parent entitlement.
    EntitlementI18n entitlementI18n = (EntitlementI18n) hB;
    EntitlementBean entBean = new EntitlementBean();
	    
    try {
      // HB2AB of the parent Entitlement goes through entitlement2EntitlementBean, which sets
      // nameI18n and descriptionI18n from the base name; the two setters below then replace them
      // with the translated values. If the conversion throws, the error is logged and the empty
      // bean is kept.
      entBean = (EntitlementBean) HB2AB(entitlementI18n.getEntitlement());
    } catch (ConverterException e) {
      log.error(e);
    }
    entBean.setNameI18n(entitlementI18n.getNameI18n());
    entBean.setDescriptionI18n(entitlementI18n.getDescriptionI18n());
    return entBean;
  }


  /**
   * Trasferisce dal bean Pwdmanagement alcune proprietà calcolate al bean
   * AccountBean
   * @param ab
   * @param hb
   * @return
   */
  private AccountBean pwdmanagement2AccountBean(AbstractBean ab, Bean hb){
    Pwdmanagement pwdmanagement = (Pwdmanagement) hb;
    AccountBean accountBean = (AccountBean) ab;
    // attr2 is parsed into a new Block, and the Block replaces any Block already on the bean.
    Block b = new Block();
    b.parse(pwdmanagement.getAttr2());
    accountBean.setBlock(b);
    PwdmanagementType pwdmanagementType = pwdmanagement.getPwdmanagementType();
    // The account type's id, name, description and state are copied only when a type is linked;
    // otherwise these fields are left unchanged.
    if (pwdmanagementType != null){
      accountBean.setAccountType_id(pwdmanagementType.getId());
      accountBean.setAccountType_name(pwdmanagementType.getName());
      accountBean.setAccountType_description(pwdmanagementType.getDescription());
      accountBean.setAccountType_state(pwdmanagementType.getState());
    }

    // person_master is set only when both the person and its master exist.
    if (pwdmanagement.getPerson()!= null && pwdmanagement.getPerson().getMaster() != null)
      accountBean.setPerson_master(pwdmanagement.getPerson().getMaster().getId());

    // Both attribute-change maps are always set, to empty maps when the HB side holds null,
    // because convertAttributesChangedHBToAB never returns null.
    accountBean.setAttributesToRemove(convertAttributesChangedHBToAB(pwdmanagement.getAttributesToRemove()));
    accountBean.setAttributesToAdd(convertAttributesChangedHBToAB(pwdmanagement.getAttributesToAdd()));

    return accountBean;
  }


  /**
   * Esegue la conversione da Bean di tipo AB a uno di tipo HB.
   * 
   * @param ab
   *          il bean da copiare
   * @param hb
   *          il bean hibernate di destinazione
   * @return il bean hibernate
   */
  private Pwdmanagement accountBean2Pwdmanagement(AbstractBean ab, Bean hb){

    Pwdmanagement pwdmanagement = (Pwdmanagement) hb;
    AccountBean accountBean = (AccountBean) ab;

    // attr2 is written from the Block's find value only when a Block is present; otherwise the
    // existing attr2 is kept.
    Block b = accountBean.getBlock();
    if (b!=null){
      pwdmanagement.setAttr2(b.getFind());
    }
    pwdmanagement.setIsDefault(accountBean.getIsDefault());
    Long id = accountBean.getAccountType_id();
    String name = accountBean.getAccountType_name();
    String description = accountBean.getAccountType_description();

    // An empty string and null count the same, and the type is cleared only when the id is null
    // and both the name and the description are empty; for example, id null, name "" and
    // description null give a null type.
    if (id == null && (name == null || "".equalsIgnoreCase(name)) && (description == null || "".equalsIgnoreCase(description))) {
      pwdmanagement.setPwdmanagementType(null);
    } else {

      // If any of the three fields is present, a new stub type is built: the id is set only when
      // non-null, while the name and description are copied as they are. State is not written
      // back.
      PwdmanagementType pwdmanagementType = new PwdmanagementType();
      if (id != null){
        pwdmanagementType.setId(id);
      }
      pwdmanagementType.setName(name);
      pwdmanagementType.setDescription(description);
      pwdmanagement.setPwdmanagementType(pwdmanagementType);
    }
    //Attributi personalizzati
    pwdmanagement.setAttributesToRemove(convertAttributesChangedABToHB(accountBean.getAttributesToRemove()));
    pwdmanagement.setAttributesToAdd(convertAttributesChangedABToHB(accountBean.getAttributesToAdd()));


    return pwdmanagement;
  }


  /**
	 * Trasferisce dal bean Entitlement alcune proprietà calcolate al bean
	 * EntitlementBean
	 * 
	 * @param ab
	 * @param hB
	 */
  private EntitlementBean entitlement2EntitlementBean(AbstractBean ab,
      Bean hB) {
    Entitlement entitlement = (Entitlement) hB;
    Flow wsAuth = entitlement.getFlowAuth();
		EntitlementBean entBean = (EntitlementBean) ab;
		// When an authorization flow is present, its id and name and its event type's id and name
		// are copied; the flow must then have a non-null FlowEventType.
		if (wsAuth != null) {
			entBean.setWorkflowAuth_id(wsAuth.getId());
			entBean.setWorkflowAuth_name(wsAuth.getName());
			FlowEventType ftAuth = wsAuth.getFlowEventType();
			entBean.setWorkflowAuth_typeid(ftAuth.getId());
			entBean.setWorkflowAuth_typename(ftAuth.getName());
    }
		// The state is copied only when non-null, so a null state leaves the bean's value alone.
		if (entitlement.getFlowAuthState() != null)
			entBean.setWorkflowAuthState(entitlement.getFlowAuthState());
    Person owner = entitlement.getPerson();
    // A missing owner clears all five person fields explicitly, so stale values on a reused bean
    // do not survive.
    if (owner == null) {
    	entBean.setPerson_id(null);
			entBean.setPerson_code(null);
			entBean.setPerson_email(null);
			entBean.setPerson_name(null);
    	entBean.setPerson_surname(null);
    } else {
    	entBean.setPerson_id(owner.getId());
			entBean.setPerson_code(owner.getCode());
			entBean.setPerson_email(owner.getEmail());
			entBean.setPerson_name(owner.getName());
    	entBean.setPerson_surname(owner.getSurname());
    }

		Flow wsCheck = entitlement.getFlowCheck();
		// The check flow follows the same rules as the authorization flow, including the non-null
		// event type.
		if (wsCheck != null) {
			entBean.setWorkflowCheck_id(wsCheck.getId());
			entBean.setWorkflowCheck_name(wsCheck.getName());
			FlowEventType ftCheck = wsCheck.getFlowEventType();
			entBean.setWorkflowCheck_typeid(ftCheck.getId());
			entBean.setWorkflowCheck_typename(ftCheck.getName());
		}
		if (entitlement.getFlowCheckState() != null)
			entBean.setWorkflowCheckState(entitlement.getFlowCheckState());

		// requiredResources is read as a flag string. It is right-padded with '0' to at least 10
		// characters, and positions 0, 1, 2, 5, 6, 7 and 8 become booleans; positions 3, 4 and 9
		// are not read. For example, "101" pads to "1010000000", giving ou true, app false, res
		// true and the rest false. A null string leaves all seven flags unchanged.
		String reqRes = entitlement.getRequiredResources();
		if (reqRes != null) {
			while (reqRes.length() < 10) {
				reqRes += '0';
			}
			char[] charray = reqRes.toCharArray();
			entBean.setRequiredRes_ou(charray[0] == '1');
			entBean.setRequiredRes_app(charray[1] == '1');
			entBean.setRequiredRes_res(charray[2] == '1');
			entBean.setRequiredRes_ent(charray[5] == '1');
			entBean.setRequiredRes_task(charray[6] == '1');
			entBean.setRequiredRes_attrhier(charray[7] == '1');
			entBean.setRequiredRes_risk(charray[8] == '1');
		}

		EntitlementFamily family = entitlement.getFamily();

    // Family id, name and description are copied only when a family is linked.
    if (family != null) { 
    	entBean.setEntitlementFamily_id(family.getId());
			entBean.setEntitlementFamily_name(family.getName());
			entBean.setEntitlementFamily_description(family.getDescription());
		}
    
    entBean.setLastModUser(entitlement.getLastModUser());
    // The base name and description are also placed into the I18n fields, so a bean converted from
    // Entitlement alone still has display values.
    entBean.setNameI18n(entitlement.getName());
    entBean.setDescriptionI18n(entitlement.getDescription());
    
    // extType: 3 = permesso, 4 = ruolo esterno
    if(entitlement.getType() == null && entitlement.getExtType() != null){
      // Used only when type is null: extType 3 gives the PERMISSION code and 4 gives
      // EXTERNAL_ROLE; any other value leaves the bean's type alone.
      switch (entitlement.getExtType()) {
      case 3:
        entBean.setType(EntitlementType.PERMISSION.getCode());
        break;
      case 4:
        entBean.setType(EntitlementType.EXTERNAL_ROLE.getCode());
        break;
      default:
        break;
      }
    }
    
    if(entitlement.getType() != null){
      // hbType and abType start equal, so a type that matches none of the branches below is stored
      // unchanged.
      long hbType = entitlement.getType();
      long abType = entitlement.getType();
      
      if (hbType == 0L || hbType == 2L || hbType == 3L) {
        entBean.setType(abType);
        entBean.setFulFilled(false);
        return entBean;
      }else if(hbType < 2L){
        entBean.setFulFilled(hbType == 1L);
        abType = EntitlementType.PERMISSION.getCode();
        if(entitlement.getExtType() != null){
          switch (entitlement.getExtType()) {
          case 3:
            abType = EntitlementType.PERMISSION.getCode();
            break;
          case 4:
            abType = EntitlementType.EXTERNAL_ROLE.getCode();
            break;
          default:
            break;
          }  
        }
      }
      // Types greater than 3 reach this line with fulFilled untouched and their value copied as
      // is.
      entBean.setType(abType);
    }

		return entBean;
  }

  
  /**
   * Esegue la conversione da Bean di tipo AB a uno di tipo HB.
   * 
   * @param ab
   *          il bean da copiare
   * @param hB
   *          il bean hibernate di destinazione
   * @return il bean hibernate
   */
  private Bean entitlementBean2Entitlement(AbstractBean ab, Bean hB) {
	  // Type and both flows are reset first, so a reused Entitlement loses its old values; each is
	  // set again below only when the bean supplies data for it.
	  Entitlement entitlement = (Entitlement) hB;
	  entitlement.setType(null);
	  entitlement.setFlowAuth(null);
	  entitlement.setFlowCheck(null);
    EntitlementBean entitlementBean = (EntitlementBean) ab;
	  // A new Flow stub is built only when the bean has an id or a name. The id is set only when
	  // non-null, and an event type stub is attached only when its id or name is present.
	  if (entitlementBean.getWorkflowAuth_id() != null || entitlementBean.getWorkflowAuth_name() != null) {
	  	Flow wsAuth = new Flow();
	  	if (entitlementBean.getWorkflowAuth_id() != null) wsAuth.setId(entitlementBean.getWorkflowAuth_id());
	  	wsAuth.setName(entitlementBean.getWorkflowAuth_name());
	  	if (entitlementBean.getWorkflowAuth_typeid() != null || entitlementBean.getWorkflowAuth_typename() != null) {
	  		FlowEventType ft = new FlowEventType();
	  		if (entitlementBean.getWorkflowAuth_typeid() != null) 
	  			ft.setId(entitlementBean.getWorkflowAuth_typeid());
	  		ft.setName(entitlementBean.getWorkflowAuth_typename());
	  		wsAuth.setFlowEventType(ft);
	  	}
	  	entitlement.setFlowAuth(wsAuth);
	  }
	  // State values are written only when non-null, so the existing Entitlement states are kept
	  // otherwise.
	  if (entitlementBean.getWorkflowAuthState() != null)
	  	entitlement.setFlowAuthState(entitlementBean.getWorkflowAuthState());
	  if (entitlementBean.getWorkflowCheck_id() != null || entitlementBean.getWorkflowCheck_name() != null) {
  		Flow wsCheck = new Flow();
	  	if (entitlementBean.getWorkflowCheck_id() != null) wsCheck.setId(entitlementBean.getWorkflowCheck_id());
	  	wsCheck.setName(entitlementBean.getWorkflowCheck_name());
	  	if (entitlementBean.getWorkflowCheck_typeid() != null || entitlementBean.getWorkflowCheck_typename() != null) {
	  		FlowEventType ft = new FlowEventType();
	  		if (entitlementBean.getWorkflowCheck_typeid() != null) 
	  			ft.setId(entitlementBean.getWorkflowCheck_typeid());
	  		ft.setName(entitlementBean.getWorkflowCheck_typename());
	  		wsCheck.setFlowEventType(ft);
	  	}
	  	entitlement.setFlowCheck(wsCheck);
	  }
	  if (entitlementBean.getWorkflowCheckState() != null)
	  	entitlement.setFlowCheckState(entitlementBean.getWorkflowCheckState());
	  
    // lastModUser is overwritten only by a non-null value.
    if (entitlementBean.getLastModUser() != null)
      entitlement.setLastModUser(entitlementBean.getLastModUser());
	  // A family stub is created when any of the three family fields is present; unlike the flows,
	  // its id is set even when null.
	  if (
	  		entitlementBean.getEntitlementFamily_name() != null ||
	  		entitlementBean.getEntitlementFamily_id() != null ||
	  		entitlementBean.getEntitlementFamily_description() != null) {
	  	EntitlementFamily family = new EntitlementFamily();
			family.setName(entitlementBean.getEntitlementFamily_name());
	  	family.setId(entitlementBean.getEntitlementFamily_id());
	  	family.setDescription(entitlementBean.getEntitlementFamily_description());
			entitlement.setFamily(family);
	  }
	  
    // type HB: 1 = soddisfatto, -1 = non soddisfatto; extType: 3 = permesso, 4 = ruolo esterno
    if(entitlementBean.getType() == null){
      if (entitlementBean.isFulFilled() != null)
        entitlement.addCriteria("type", 0L, entitlementBean.isFulFilled().booleanValue() ? 11 : 12);
    }else{
      // The switch needs the code to resolve to a constant, because switching on a null enum
      // throws.
      EntitlementType entitlementType = EntitlementType.get(entitlementBean.getType());
      switch (entitlementType) {
      case PERMISSION:
        // Round trip with entitlement2EntitlementBean: PERMISSION with fulFilled true stores
        // extType 3 and type 1, which reads back as fulFilled true and PERMISSION. With fulFilled
        // null, extType is set but the type stays null.
        entitlement.setExtType(3);
        if(entitlementBean.isFulFilled() == null) break;  
        entitlement.setType(entitlementBean.isFulFilled().booleanValue()
            ?
            1L
            :
            -1L);
        break;
      case ITROLE:
      case BUSINESS_ROLE:
        // IT and business roles store their enum code directly as the type and leave extType as it
        // was.
        entitlement.setType(entitlementType.getCode());
        break;
      case EXTERNAL_ROLE:
        // EXTERNAL_ROLE mirrors PERMISSION but stores extType 4.
        entitlement.setExtType(4);
        if(entitlementBean.isFulFilled() == null) break;  
        entitlement.setType(entitlementBean.isFulFilled().booleanValue()
          ?
          1L
          :
          -1L);
        break;
      // Any other entitlement type leaves type null and extType unchanged.
      default:
        break;
      }
    }
	  return entitlement;
  }
  
/**
 * trasforma un bean di tipo EntitlementBean in un Bean di tipo EntitlementI18n di sola scrittura
 * @param ab
 * @param hB
 * @return
 */
  private Bean entitlementBean2EntitlementI18n(AbstractBean ab, Bean hB) {
	  EntitlementBean entitlementBean = (EntitlementBean) ab;
	  Entitlement ent = null;
	  try {
      // The same bean is first converted into an Entitlement through AB2HB. On failure the error
      // is logged and the I18n record carries a null entitlement.
      ent = (Entitlement) AB2HB(ab);
    } catch (ConverterException e1) {
      log.error(e1);
    }
	  EntitlementI18n eI18nTMP = (EntitlementI18n) hB;
	  // A new EntitlementI18n is returned instead of filling hB; only the language is taken from
	  // the hB passed in.
	  EntitlementI18n entitlementI18n = new EntitlementI18n();
	  entitlementI18n.setLanguage(eI18nTMP.getLanguage());  
	  entitlementI18n.setEntitlement(ent);
	  entitlementI18n.setNameI18n(entitlementBean.getNameI18n());
	  entitlementI18n.setDescriptionI18n(entitlementBean.getDescriptionI18n());
	  return entitlementI18n;
  }


  /**
   * Trasferisce dal bean RESOURC alcune proprietà calcolate al bean
   * ResourceBean
   * @param ab
   * @param hB
   */
  private ResourceBean resourc2ResourceBean(AbstractBean ab, Bean hB) {
    Resourc res = (Resourc) hB;
    ResourceType rT = res.getResourceType();
    ResourceBean rB = (ResourceBean) ab;
    // Type id and name are copied only when a resource type is linked, and family id and name only
    // when that type also has a family.
    if(rT != null) {
      rB.setResourcetype_id(rT.getId());
      rB.setResourcetype_name(rT.getName());
      ResourceFamily rF = rT.getResourceFamily();
      if(rF != null) {
        rB.setResourcefamily_id(rF.getId());
        rB.setResourcefamily_name(rF.getName());
      }
    }

    return rB;
  }
  
  /**
   * Trasferisce dal bean ResourceBean alcune proprietà calcolate al bean
   * RESOURC
   * @param ab
   * @param hB
   */
  private Resourc resourceBean2Resourc(AbstractBean ab, Bean hB) {
    Resourc res = (Resourc) hB;
    ResourceBean rB = (ResourceBean) ab;
    // Nothing changes unless a family id or name is given. The family stub is attached to the
    // Resourc's existing ResourceType, or to a new one when there is none. The type's own id and
    // name are not set here.
    if(rB.getResourcefamily_id() != null || rB.getResourcefamily_name() != null) {
      ResourceFamily rF = new ResourceFamily();
      if(rB.getResourcefamily_id() != null) rF.setId(rB.getResourcefamily_id());
      rF.setName(rB.getResourcefamily_name());
      ResourceType rT = res.getResourceType();
      if(rT == null) rT = new ResourceType();
      rT.setResourceFamily(rF);
      res.setResourceType(rT);
    }

    return res;
  }
  
  /**
   * Trasferisce dal bean EntitlementServiceBean alcune proprietà calcolate al bean
   * EntitlementService
   * @param ab
   * @param hB
   */
  private EntitlementService entitlementServiceBean2EntitlementService(AbstractBean ab, Bean hB) {
    EntitlementService eServ = (EntitlementService) hB;
    EntitlementServiceBean eServBean = (EntitlementServiceBean) ab;
    // The entitlement and service-attribute stubs are each created only when their id or name is
    // present; the id and name are copied even when one of them is null.
    if(eServBean.getEntitlement_id() != null || eServBean.getEntitlement_name() != null) {
      Entitlement role = new Entitlement();
      role.setId(eServBean.getEntitlement_id());
      role.setName(eServBean.getEntitlement_name());
      eServ.setEntitlement(role);
    }
    if(eServBean.getServiceAttribute_id() != null || eServBean.getServiceAttribute_name() != null) {
      ServiceAttribute sa = new ServiceAttribute();
      sa.setId(eServBean.getServiceAttribute_id());
      sa.setName(eServBean.getServiceAttribute_name());
      eServ.setServiceAttribute(sa);
    }
    return eServ;
  }
  
  /**
   * Trasferisce dal bean ServiceAttributeBean alcune proprietà calcolate al bean
   * ServiceAttribute
   * @param ab
   * @param hB
   */
  private ServiceAttribute serviceAttributeBean2ServiceAttribute(AbstractBean ab, Bean hB) {
    ServiceAttribute eServ = (ServiceAttribute) hB;
    ServiceAttributeBean eServBean = (ServiceAttributeBean) ab;
    // A stub Entitlement goes into the ServiceAttribute's profile only when an entitlement id or
    // name is given.
    if(eServBean.getEntitlement_id() != null || eServBean.getEntitlement_name() != null) {
      Entitlement ee = new Entitlement();
      ee.setId(eServBean.getEntitlement_id());
      ee.setName(eServBean.getEntitlement_name());
      eServ.setProfile(ee);
    }
    return eServ;
  }
  
  
  /**
   * Trasferisce dal bean EntitlementService alcune proprietà calcolate al bean
   * EntitlementServiceBean
   * @param ab
   * @param hB
   */
  private EntitlementServiceBean entitlementService2EntitlementServiceBean(AbstractBean ab, Bean hB) {
    EntitlementService eServ = (EntitlementService) hB;
    EntitlementServiceBean eServBean = (EntitlementServiceBean) ab;
      // Entitlement and service-attribute ids and names are flattened only for the links that are
      // present; absent links leave the bean's fields unchanged.
      if(eServ.getEntitlement() != null) {
        Entitlement role = eServ.getEntitlement();
        eServBean.setEntitlement_id(role.getId());
        eServBean.setEntitlement_name(role.getName());
      } 
      if(eServ.getServiceAttribute() != null) {
        ServiceAttribute sa = eServ.getServiceAttribute();
        eServBean.setServiceAttribute_id(sa.getId());
        eServBean.setServiceAttribute_name(sa.getName());
      }
    return eServBean;
  }
  
  /**
   * Trasferisce dal bean ServiceAttribute alcune proprietà calcolate al bean
   * ServiceAttributeBean
   * @param ab
   * @param hB
   */
  private ServiceAttributeBean serviceAttribute2ServiceattributeBean(AbstractBean ab, Bean hB) {
    ServiceAttribute eServ = (ServiceAttribute) hB;
    ServiceAttributeBean eServBean = (ServiceAttributeBean) ab;
      // Profile id and name are copied when a profile exists; its application name and
      // attributeBased value are copied only when each is non-null.
      if(eServ.getProfile() != null) {
        eServBean.setEntitlement_id(eServ.getProfile().getId());
        eServBean.setEntitlement_name(eServ.getProfile().getName());
        if(eServ.getProfile().getApplication() != null) {
          eServBean.setEntitlementApplication_name(eServ.getProfile().getApplication().getName());
        }
        if(eServ.getProfile().getAttributeBased() != null) {
          eServBean.setEntitlement_attributeBased(eServ.getProfile().getAttributeBased());
        }
      } 
    return eServBean;
  }
  
  /**
   * Trasferisce dal bean RiskType alcune proprietà calcolate al bean
   * RiskTypeBean
   * @param ab
   * @param hB
   */
  private RiskTypeBean riskType2RiskTypeBean(AbstractBean ab, Bean hB) {
      RiskType rt = (RiskType) hB;
      RiskTypeBean rTB = (RiskTypeBean) ab;
      // The bean's id is taken from the RiskType's composite key; the key must be non-null when
      // both objects are present.
      if (rt!=null && rTB!=null){
	        rTB.setId(rt.getCompositeKey().getId());
      }
    return rTB;
  }
  
  /**
   * Trasferisce dal bean RiskTypeBean alcune proprietà calcolate al bean
   * RiskType
   * @param ab
   * @param hB
   */
  private RiskType riskTypeBean2RiskType(AbstractBean ab, Bean hB) {
      RiskType rt = (RiskType) hB;
      RiskTypeBean rTB = (RiskTypeBean) ab;
      if (rt!=null && rTB!=null){
        // Writes the bean's risktypeid into the RiskType; null arguments leave everything
        // unchanged.
        rt.setRisktypeid(rTB.getRisktypeid());
      }
    return rt;
  }
  
  /**
   * Trasferisce dal bean RiskBean alcune proprietà calcolate al bean
   * Risk
   * @param ab
   * @param hB
   */
  private Risk riskBean2Risk(AbstractBean ab, Bean hB) {
      Risk r = (Risk) hB;
      RiskBean rB = (RiskBean) ab;
      if (r!=null && rB!=null){
          // Copies the risk type id from the bean into the Risk when both are non-null.
          r.setRiskTypeId(rB.getRiskType_id());
      }
    return r;
  }
  
  /**
   * Trasferisce dal bean Risk alcune proprietà calcolate al bean
   * RiskBean
   * @param ab
   * @param hB
   */
  private RiskBean risk2RiskBean(AbstractBean ab, Bean hB) {
      Risk risk = (Risk) hB;
      RiskBean rB = (RiskBean) ab;
    if (risk!=null && rB!=null){
        // The reverse of riskBean2Risk: the Risk's type id is copied onto the bean.
        Long riskTypeId = risk.getRiskTypeId();
        rB.setRiskType_id(riskTypeId);
    }
    return rB;
  }
  
  
  /**
   * Trasferisce dal bean PersonProfileService alcune proprietà calcolate al bean 
   * PersonProfileServiceBean
   * @param ab
   * @param hB
   */
  private PersonProfileServiceBean personProfileService2PersonProfileServiceBean(AbstractBean ab, Bean hB){
    PersonProfileService pps = (PersonProfileService) hB;
    PersonProfileServiceBean ppsBean = (PersonProfileServiceBean) ab;
    // The application name is copied only when the whole chain is non-null: service, person
    // profile, entitlement and application.
    if(pps != null && pps.getPersonProfile() != null && pps.getPersonProfile().getEntitlement() != null && pps.getPersonProfile().getEntitlement().getApplication() != null){
      ppsBean.setApplication_name(pps.getPersonProfile().getEntitlement().getApplication().getName());
    }
    return ppsBean;
  }
  
  /**
   * Trasferisce dal bean Personprofile alcune proprietà calcolate al bean 
   * PersonProfileBean
   * @param ab
   * @param hB
   */
  private PersonProfileBean personProfile2PersonProfileBean(AbstractBean ab, Bean hB){
    PersonProfile pp = (PersonProfile) hB;
    PersonProfileBean ppBean = (PersonProfileBean) ab;
    if(pp != null && pp.getPerson() != null){
      Person p = pp.getPerson();
      // Only a positive id is copied; an id of 0 or below is stored as null, so a person with id 0
      // gives person_id null.
      if(p.getId() > 0L) {
        ppBean.setPerson_id(p.getId());
      } else {
        ppBean.setPerson_id(null);
      }
      // Name, surname, code and userErc are copied as they are, with null written as null; all of
      // these fields are set only when the profile has a person.
      if(p.getName() != null) {
        ppBean.setPerson_name(p.getName());
      } else {
        ppBean.setPerson_name(null);
      }
      if(p.getSurname() != null) {
        ppBean.setPerson_surname(p.getSurname());
      } else {
        ppBean.setPerson_surname(null);
      }
      if(p.getCode() != null) {
        ppBean.setPerson_code(p.getCode());
      } else {
        ppBean.setPerson_code(null);
      }
      if(p.getUserErc() != null) {
        ppBean.setPerson_userErc(p.getUserErc());
      } else {
        ppBean.setPerson_userErc(null);
      }
    }
    return ppBean;
  }

}

/*
 * Translates between backend persistence beans and the shared common beans, first by resolving the
 * counterpart class by its fully qualified name and then by running type-specific fix-ups that the
 * superclass's generic copy cannot do. Two static name tables are filled once at class load and
 * then only read; a name missing from a table is handed on to ABConverter's own lookup. The two
 * custom conversion hooks branch on the runtime type of the source object and call private
 * helpers. Going from backend to common bean, the helpers flatten nested objects (owner, workflow
 * processes and their types, job role statistics, resource type and family, service attributes)
 * into flat id and name fields. Going the other way, they rebuild skeleton nested objects from
 * those fields.
 */
package com.jaldefen.profilemanager.backend.utility.converters;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.ABConverter;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.JobRoleStat;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.Resourc;
import com.jaldefen.profilemanager.backend.hbean.ResourceFamily;
import com.jaldefen.profilemanager.backend.hbean.ResourceType;
import com.jaldefen.profilemanager.backend.hbean.Service;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttribute;
import com.jaldefen.profilemanager.backend.hbean.rule.FProcess;
import com.jaldefen.profilemanager.backend.hbean.rule.FProcessType;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.Block;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.ServiceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PmConverterImpl extends ABConverter {
    /**
     * Backend class name to common bean class name. Several backend classes (Pwdcfgcnt,
     * ApplicationProperty, RepositoryAttribute, OrgUnitProperty, JobRoleProperty, JobProperty) all
     * map to PropertyBean, so this table is many-to-one and cannot simply be inverted.
     */
    protected static HashMap<String,String> abFromHB = new HashMap<String,String>();
    /**
     * Common bean class name to backend class name, kept by hand beside abFromHB. It has no
     * PropertyBean key, so that name falls through to the superclass lookup. A new pair needs an
     * entry in each table before both directions resolve here.
     */
    protected static HashMap<String,String> HBFromAb = new HashMap<String,String>();
    
    /**
     * Outer key is a backend class name, inner map goes from a backend field name to the common
     * bean field name. getABFieldNamebyHib consults it before falling back to upper-casing.
     */
    private static HashMap<String,HashMap<String,String>> fieldCustomBeans = new HashMap<String,HashMap<String,String>>();
    
    static {
        // Static initializer runs once when the class is loaded. Both tables are static, so every
        // instance shares the same entries.
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Pwdcfg","com.jaldefen.profilemanager.common.bean.PwdCfgBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Pwdcfgcnt","com.jaldefen.profilemanager.common.bean.PropertyBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Application","com.jaldefen.profilemanager.common.bean.ApplicationBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Attestation","com.jaldefen.profilemanager.common.bean.AttestationBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.ApplicationProperty","com.jaldefen.profilemanager.common.bean.PropertyBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.FunctionalityType","com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Profile","com.jaldefen.profilemanager.common.bean.ProfileBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.ItRole","com.jaldefen.profilemanager.common.bean.ITRoleBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.JobRole","com.jaldefen.profilemanager.common.bean.JobRoleBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Pwdmanagement","com.jaldefen.profilemanager.common.bean.AccountBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Pwddictionary","com.jaldefen.profilemanager.common.bean.DictionaryBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Resourc","com.jaldefen.profilemanager.common.bean.ResourceBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.ResourceFamily","com.jaldefen.profilemanager.common.bean.ResourceFamilyBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.ResourceType","com.jaldefen.profilemanager.common.bean.ResourceTypeBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Externalmapping","com.jaldefen.profilemanager.common.bean.ExternalMappingBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.DashBoardUtil","com.jaldefen.profilemanager.common.bean.dashboard.DashBoardUtilBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.DashBoard","com.jaldefen.profilemanager.common.bean.dashboard.DashBoardBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.DashBoardQuery","com.jaldefen.profilemanager.common.bean.dashboard.DashBoardQueryBean");		
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.DashBoardCfg","com.jaldefen.profilemanager.common.bean.dashboard.DashBoardCfgBean");		
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Service","com.jaldefen.profilemanager.common.bean.ServiceBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.ServiceAttribute","com.jaldefen.profilemanager.common.bean.ServiceAttributeBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.PersonServicePending","com.jaldefen.profilemanager.common.bean.PersonServicePendingBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Repository","com.jaldefen.profilemanager.common.bean.RepositoryBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.RepositoryAttribute","com.jaldefen.profilemanager.common.bean.PropertyBean");

        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Person","com.jaldefen.profilemanager.common.bean.UserBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.PersonType","com.jaldefen.profilemanager.common.bean.UserTypeBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit","com.jaldefen.profilemanager.common.bean.OrgUnitBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.OrganizationalUnitType","com.jaldefen.profilemanager.common.bean.OUTypeBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.OrgUnitProperty","com.jaldefen.profilemanager.common.bean.PropertyBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.rule.Split","com.jaldefen.profilemanager.common.bean.rule.SplitBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.rule.Splitconstrain","com.jaldefen.profilemanager.common.bean.rule.SplitconstrainBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.rule.RuleGroup","com.jaldefen.profilemanager.common.bean.rule.RuleGroupBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.rule.FProcess","com.jaldefen.profilemanager.common.bean.rule.FlowProcess");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.rule.FProcessType","com.jaldefen.profilemanager.common.bean.rule.FlowProcessType");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.rule.Workspace","com.jaldefen.profilemanager.common.bean.rule.WorkspaceBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.rule.RuleBlob","com.jaldefen.profilemanager.common.bean.rule.RuleBean");
        
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.EventOut","com.jaldefen.profilemanager.common.bean.rule.EventOutBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.EventIn","com.jaldefen.profilemanager.common.bean.rule.EventInBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.EventTarget","com.jaldefen.profilemanager.common.bean.rule.EventTargetBean");        
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.JobRoleFamily","com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.JobRoleProperty","com.jaldefen.profilemanager.common.bean.PropertyBean");

        abFromHB.put("com.jaldefen.rpd.backend.hbean.Environment","com.jaldefen.rpd.common.bean.EnvironmentBean");
        abFromHB.put("com.jaldefen.rpd.backend.hbean.Task","com.jaldefen.rpd.common.bean.TaskBean");

        abFromHB.put("com.jaldefen.rpd.backend.hbean.TaskIncomp","com.jaldefen.rpd.common.bean.TaskIncompBean");
        abFromHB.put("com.jaldefen.rpd.backend.hbean.Domain","com.jaldefen.rpd.common.bean.DomainBean");
        abFromHB.put("com.jaldefen.rpd.backend.hbean.Request","com.jaldefen.rpd.common.bean.RequestBean");
        abFromHB.put("com.jaldefen.rpd.backend.hbean.Remediation","com.jaldefen.rpd.common.bean.RemediationBean");
        abFromHB.put("com.jaldefen.rpd.backend.hbean.TaskProperty","com.jaldefen.rpd.common.bean.TaskPropertyBean");
        abFromHB.put("com.jaldefen.emanager.backend.hbean.EventIN","com.jaldefen.emanager.common.bean.EventINBean");
        abFromHB.put("com.jaldefen.emanager.backend.hbean.EventOUT","com.jaldefen.emanager.common.bean.EventOUTBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Job","com.jaldefen.profilemanager.common.bean.JobBean");
        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.JobProperty","com.jaldefen.profilemanager.common.bean.PropertyBean");

        abFromHB.put("com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement", "com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean");

///////////////////////////////////CODIFICA INVERTITA///////////////////////////////
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.PwdCfgBean","com.jaldefen.profilemanager.backend.hbean.Pwdcfg");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.ApplicationBean","com.jaldefen.profilemanager.backend.hbean.Application");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.AttestationBean","com.jaldefen.profilemanager.backend.hbean.Attestation");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean","com.jaldefen.profilemanager.backend.hbean.FunctionalityType");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.ProfileBean","com.jaldefen.profilemanager.backend.hbean.Profile");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.ITRoleBean","com.jaldefen.profilemanager.backend.hbean.ItRole");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.JobRoleBean","com.jaldefen.profilemanager.backend.hbean.JobRole");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.AccountBean","com.jaldefen.profilemanager.backend.hbean.Pwdmanagement");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.DictionaryBean","com.jaldefen.profilemanager.backend.hbean.Pwddictionary");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.ResourceBean","com.jaldefen.profilemanager.backend.hbean.Resourc");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.ResourceFamilyBean","com.jaldefen.profilemanager.backend.hbean.ResourceFamily");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.ResourceTypeBean","com.jaldefen.profilemanager.backend.hbean.ResourceType");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.ExternalMappingBean","com.jaldefen.profilemanager.backend.hbean.Externalmapping");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.dashboard.DashBoardUtilBean","com.jaldefen.profilemanager.backend.hbean.DashBoardUtil");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.dashboard.DashBoardBean","com.jaldefen.profilemanager.backend.hbean.DashBoard");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.dashboard.DashBoardQueryBean","com.jaldefen.profilemanager.backend.hbean.DashBoardQuery");        
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.dashboard.DashBoardCfgBean","com.jaldefen.profilemanager.backend.hbean.DashBoardCfg");        
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.ServiceBean","com.jaldefen.profilemanager.backend.hbean.Service");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.ServiceAttributeBean","com.jaldefen.profilemanager.backend.hbean.ServiceAttribute");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.PersonServicePendingBean","com.jaldefen.profilemanager.backend.hbean.PersonServicePending");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.RepositoryBean","com.jaldefen.profilemanager.backend.hbean.Repository");

        HBFromAb.put("com.jaldefen.profilemanager.common.bean.UserBean","com.jaldefen.profilemanager.backend.hbean.Person");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.UserTypeBean","com.jaldefen.profilemanager.backend.hbean.PersonType");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.OrgUnitBean","com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.OUTypeBean","com.jaldefen.profilemanager.backend.hbean.OrganizationalUnitType");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.rule.SplitBean","com.jaldefen.profilemanager.backend.hbean.rule.Split");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.rule.SplitconstrainBean","com.jaldefen.profilemanager.backend.hbean.rule.Splitconstrain");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.rule.RuleGroupBean","com.jaldefen.profilemanager.backend.hbean.rule.RuleGroup");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.rule.FlowProcess","com.jaldefen.profilemanager.backend.hbean.rule.FProcess");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.rule.FlowProcessType","com.jaldefen.profilemanager.backend.hbean.rule.FProcessType");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.rule.WorkspaceBean","com.jaldefen.profilemanager.backend.hbean.rule.Workspace");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.rule.RuleBean","com.jaldefen.profilemanager.backend.hbean.rule.RuleBlob");

        HBFromAb.put("com.jaldefen.profilemanager.common.bean.rule.EventOutBean","com.jaldefen.profilemanager.backend.hbean.EventOut");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.rule.EventInBean","com.jaldefen.profilemanager.backend.hbean.EventIn");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.rule.EventTargetBean","com.jaldefen.profilemanager.backend.hbean.EventTarget");
                
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean","com.jaldefen.profilemanager.backend.hbean.JobRoleFamily");

        HBFromAb.put("com.jaldefen.rpd.common.bean.EnvironmentBean","com.jaldefen.rpd.backend.hbean.Environment");
        HBFromAb.put("com.jaldefen.rpd.common.bean.TaskBean","com.jaldefen.rpd.backend.hbean.Task");

        HBFromAb.put("com.jaldefen.rpd.common.bean.TaskIncompBean","com.jaldefen.rpd.backend.hbean.TaskIncomp");
        HBFromAb.put("com.jaldefen.rpd.common.bean.DomainBean","com.jaldefen.rpd.backend.hbean.Domain");
        HBFromAb.put("com.jaldefen.rpd.common.bean.RequestBean","com.jaldefen.rpd.backend.hbean.Request");
        HBFromAb.put("com.jaldefen.rpd.common.bean.RemediationBean","com.jaldefen.rpd.backend.hbean.Remediation");
        HBFromAb.put("com.jaldefen.rpd.common.bean.TaskPropertyBean","com.jaldefen.rpd.backend.hbean.TaskProperty");
        HBFromAb.put("com.jaldefen.emanager.common.bean.EventINBean","com.jaldefen.emanager.backend.hbean.EventIN");
        HBFromAb.put("com.jaldefen.emanager.common.bean.EventOUTBean","com.jaldefen.emanager.backend.hbean.EventOUT");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.JobBean", "com.jaldefen.profilemanager.backend.hbean.Job");
        HBFromAb.put("com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean","com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement");
    }
    
    /**
     * Returns the override from fieldCustomBeans when both the class entry and the field entry
     * exist, otherwise the upper-cased backend name. For example "lastModUser" with no override
     * becomes "LASTMODUSER". hFieldName must be non-null when no override is found, or toUpperCase
     * throws.
     */
    protected String getABFieldNamebyHib(String hFieldName, String hbClassName) {
        // Both levels are checked for null because a class may have an entry that lacks this
        // particular field.
        if (fieldCustomBeans.get(hbClassName) != null && fieldCustomBeans.get(hbClassName).get(hFieldName) != null) {
            return fieldCustomBeans.get(hbClassName).get(hFieldName);
        } else {
            return hFieldName.toUpperCase();
        }

    }    

    @Override
	protected String getABClassNameFromHB(String hbClassName) {
        // A null name returns null at once without asking the superclass.
        if(hbClassName==null)   return null;
        if(abFromHB.get(hbClassName)!=null){
            return abFromHB.get(hbClassName);
        }
        // Reached for names absent from abFromHB, so anything not listed here is resolved by
        // ABConverter's own rules.
        return super.getABClassNameFromHB(hbClassName);
    }
    
    @Override
    protected String getHBClassNameFromAB(String abClassName) {
        // Same shape as getABClassNameFromHB: null in gives null out, table first, superclass
        // second.
        if(abClassName==null)    return null;
        if(HBFromAb.get(abClassName)!=null){
            return HBFromAb.get(abClassName);
        }
        // Covers PropertyBean and every other common class not listed in HBFromAb.
        return super.getHBClassNameFromAB(abClassName);
    }


    @Override
    protected Bean customConvertAB2HB(AbstractBean ab, Bean hB) {
        if (ab instanceof AccountBean) {
            // The account's Block is written into attr2 as the string from getFind. A null block
            // leaves attr2 as the generic copy set it.
            Block b = ((AccountBean)ab).getBlock();
            if (b != null) {
                ((Pwdmanagement)hB).setAttr2(b.getFind());
            }
            // Returned early so the superclass hook is skipped for accounts.
            return hB;
        } else if (ab instanceof com.jaldefen.profilemanager.common.bean.JobRoleBean) {
           return jobRoleBean2JobRole(ab, hB);
        } else if (ab instanceof com.jaldefen.profilemanager.common.bean.UserBean) {
           return personBean2Person(ab, hB);
        } else if (ab instanceof com.jaldefen.profilemanager.common.bean.ServiceBean) {
            return serviceBean2Service(ab, hB);       
        } else if (ab instanceof com.jaldefen.profilemanager.common.bean.ResourceBean) {
            return resourceBean2Resourc(ab, hB);
        } else {
            return super.customConvertAB2HB(ab,hB);
        }
    }

    @Override
    protected AbstractBean customConvertHB2AB(Bean hB, AbstractBean ab) {
        if (hB instanceof Service) {
            service2ServiceBeanIntegration((Service)hB,(ServiceBean)ab);
        } else if (hB instanceof Person){
            person2UserBeanIntegration((Person)hB,(UserBean)ab);
        } else if (hB instanceof Pwdmanagement) {
            // A fresh Block is always created and filled from attr2, replacing whatever block ab
            // held. This mirrors the getFind call in customConvertAB2HB.
            Block b = new Block();
            b.parse(((Pwdmanagement)hB).getAttr2());
            ((AccountBean)ab).setBlock(b);
        } else if (hB instanceof JobRole) {
           return jobRole2JobRoleBean(ab, hB);
        } else if (hB instanceof Resourc) {
            return resourc2ResourceBean(ab, hB);
        } else {
            return super.customConvertHB2AB(hB,ab);
        }
        // Only reached by the Service, Person and Pwdmanagement branches, which do not return.
        return super.customConvertHB2AB(hB,ab);
    }


    /**
     * Groups the service's attributes by name into one ServiceAttributeBean each. The first
     * attribute with a given name is converted in full with HB2AB; later ones with the same name
     * only append their value through addValues. For example, (mail,a), (mail,b), (phone,c) yield
     * two beans: mail carries a and then b. The resulting list comes in HashMap order, not input
     * order.
     */
    private void service2ServiceBeanIntegration(Service hb, ServiceBean ab) {
        //SERVATTR
        Iterator<ServiceAttribute> iter = hb.getServiceAttributes().iterator();
        HashMap<String, ServiceAttributeBean> hm = new HashMap<String, ServiceAttributeBean>();
        while (iter.hasNext()) {
            ServiceAttribute saH = iter.next();
            if(!hm.containsKey(saH.getName())){
                ServiceAttributeBean serAttrBean= new ServiceAttributeBean();
                // If conversion throws, the trace is printed and the empty bean created just above
                // is still stored under that name. Its later duplicates then add values to that
                // empty bean.
                try {
                    serAttrBean = (ServiceAttributeBean)HB2AB(saH, serAttrBean,false);
                } catch (BackendException e) {
                    e.printStackTrace();
                }
                hm.put(saH.getName(), serAttrBean);
            }else{
                //presente
                ServiceAttributeBean serAttrBean= hm.get(saH.getName());
                serAttrBean.addValues(saH.getValue());
            }
        }
        BeanList result = new BeanList();
        result.addAll(hm.values());
        // The paging count is the number of distinct attribute names, not the number of backend
        // attribute rows.
        Paging p = new Paging();
        p.setCount(hm.size());
        result.setPaging(p);
        ab.setServiceAttributes(result);
        
        // When a process is present its type must be non-null, because fpT is dereferenced without
        // a check.
        if (hb.getFprocess() != null) {
            FProcessType fpT = hb.getFprocess().getFprocessType();
            ab.setFprocesstype_id(fpT.getId());
            ab.setFprocesstype_name(fpT.getName()); 
        }
 }    

    
    
    /**
     * Copies account data from the Pwdmanagement whose Pwdcfg id is 1. If several match, the last
     * one the iterator returns wins. If none match, the account fields of ab are left as they
     * were. Each Pwdmanagement must have a non-null Pwdcfg.
     */
    private void person2UserBeanIntegration(Person hb, UserBean ab) {
        //Account
        Iterator<Pwdmanagement> iter=hb.getPwdmanagements().iterator();
        while(iter.hasNext()){
            Pwdmanagement pwdMan =iter.next();
            if(pwdMan.getPwdcfg().getId() ==1L){
                ab.setPwdmanagement_disabled(pwdMan.getDisabled());
                ab.setPwdmanagement_expire(pwdMan.getExpire());
                ab.setPwdmanagement_id(pwdMan.getId());
            }
        }
        // Owner fields, including email, are flattened into ab. personBean2Person rebuilds only
        // the id, code, name and surname.
        if (hb.getOwner() != null) {
            ab.setOwner_id(hb.getOwner().getId());
            ab.setOwner_code(hb.getOwner().getCode());
            ab.setOwner_name(hb.getOwner().getName());
            ab.setOwner_surname(hb.getOwner().getSurname());
            ab.setOwner_email(hb.getOwner().getEmail());
        }
        
    }
    
    /**
     * Builds a new owner stub only when the bean has an owner id or code; a name alone does not
     * trigger it. When neither is set, the person's existing owner is left unchanged rather than
     * cleared.
     */
    private Person personBean2Person (AbstractBean ab, Bean hB) {
        Person person = (Person)hB;
        UserBean uB = (UserBean)ab;
        if (uB.getOwner_id() != null || uB.getOwner_code() != null) {
            Person owner = new Person();
            // The id is set only when present, so an owner given by code alone keeps the default
            // id of a new Person.
            if (uB.getOwner_id() != null) {
                owner.setId(uB.getOwner_id());
            }
            owner.setName(uB.getOwner_name());
            owner.setCode(uB.getOwner_code());
            owner.setSurname(uB.getOwner_surname());
            person.setOwner(owner);
        }
        return person;
    }
    
    /**
     * Flattens the authorization and check workflows, each with its process type, into id, name,
     * typeid and typename fields. A workflow that is present must have a non-null process type. A
     * null workflow leaves the matching bean fields untouched.
     */
    private JobRoleBean jobRole2JobRoleBean (AbstractBean ab, Bean hB) {
        JobRole jr = (JobRole)hB;
        FProcess wsAuth = jr.getWorkflowAuth();
        JobRoleBean jrBean = (JobRoleBean)ab;
        if (wsAuth != null) {
            jrBean.setWorkflowAuth_id(wsAuth.getId());
            jrBean.setWorkflowAuth_name(wsAuth.getName());
            FProcessType ftAuth = wsAuth.getFprocessType();
            jrBean.setWorkflowAuth_typeid(ftAuth.getId());
            jrBean.setWorkflowAuth_typename(ftAuth.getName());
        }
        FProcess wsCheck = jr.getWorkflowCheck();
        if (wsCheck != null) {
            jrBean.setWorkflowCheck_id(wsCheck.getId());
            jrBean.setWorkflowCheck_name(wsCheck.getName());
            FProcessType ftCheck = wsCheck.getFprocessType();
            jrBean.setWorkflowCheck_typeid(ftCheck.getId());
            jrBean.setWorkflowCheck_typename(ftCheck.getName());
        }
        // With a null set, an empty one or more than one entry, the stat fields on jrBean keep
        // whatever values they already had.
        Set<JobRoleStat> jrStats = jr.getJobRoleStats();
        // the statistics are copied only when exactly one entry is present
        if (jrStats != null && jrStats.size() == 1){
            JobRoleStat jobRoleStat = jrStats.iterator().next();
            jrBean.setJobRoleStat_id(jobRoleStat.getId());
            jrBean.setnOu(jobRoleStat.getnOu());
            jrBean.setnOuNotUsing(jobRoleStat.getnOuNotUsing());
            jrBean.setnUser(jobRoleStat.getnUser());
            jrBean.setLastDateOu(jobRoleStat.getLastDateOu());   
            jrBean.setLastDateUser(jobRoleStat.getLastDateUser());
            
        }
        // Copied even when null, while jobRoleBean2JobRole copies it back only when it is
        // non-null.
        jrBean.setLastModUser(jr.getLastModUser());
        return jrBean;
    }
    
   /**
    * Rebuilds skeleton FProcess and FProcessType objects from the bean's flat workflow fields,
    * plus a JobRoleStat when any stat field is set.
    */
   private JobRole jobRoleBean2JobRole (AbstractBean ab, Bean hB) {
        JobRole jr = (JobRole)hB;
       // Both workflows are cleared first. A bean with no workflow id or name therefore yields a
       // null workflow instead of keeping the one the generic copy or hB already had.
       jr.setWorkflowAuth(null);
       jr.setWorkflowCheck(null);

       JobRoleBean jrBean = (JobRoleBean)ab;
       
       // A process stub is made when either the id or the name is present. Its type stub is made
       // only when the type id or type name is present, so a process can end up with no type.
       if (jrBean.getWorkflowAuth_id() != null || jrBean.getWorkflowAuth_name() != null) {
           FProcess wsAuth = new FProcess();
           if (jrBean.getWorkflowAuth_id() != null) wsAuth.setId(jrBean.getWorkflowAuth_id());
           wsAuth.setName(jrBean.getWorkflowAuth_name());
           if (jrBean.getWorkflowAuth_typeid() != null || jrBean.getWorkflowAuth_typename() != null) {
               FProcessType ft = new FProcessType();
               if (jrBean.getWorkflowAuth_typeid() != null) ft.setId(jrBean.getWorkflowAuth_typeid());
               ft.setName(jrBean.getWorkflowAuth_typename());
               wsAuth.setFprocessType(ft);
           }
           jr.setWorkflowAuth(wsAuth);
       }
       
       if (jrBean.getWorkflowCheck_id() != null || jrBean.getWorkflowCheck_name() != null) {
           FProcess wsCheck = new FProcess();
           if (jrBean.getWorkflowCheck_id() != null) wsCheck.setId(jrBean.getWorkflowCheck_id());
           wsCheck.setName(jrBean.getWorkflowCheck_name());
           if (jrBean.getWorkflowCheck_typeid() != null || jrBean.getWorkflowCheck_typename() != null) {
               FProcessType ft = new FProcessType();
               if (jrBean.getWorkflowCheck_typeid() != null) ft.setId(jrBean.getWorkflowCheck_typeid());
               ft.setName(jrBean.getWorkflowCheck_typename());
               wsCheck.setFprocessType(ft);
           }
           jr.setWorkflowCheck(wsCheck);
       }
       
       if (                            jrBean.getJobRoleStat_id() != null ||
                                    jrBean.getnOu() != null ||
                                    jrBean.getnUser() != null ||
                                    jrBean.getnOuNotUsing() != null ||
                                    jrBean.getLastDateOu() != null ||
                                    jrBean.getLastDateUser() != null ) {
           // The stat is built when any of its six fields is non-null. A null id is passed through
           // as is.
           JobRoleStat jobRoleStat = new JobRoleStat();
           jobRoleStat.setId(jrBean.getJobRoleStat_id());
           jobRoleStat.setnOu(jrBean.getnOu());
           jobRoleStat.setnOuNotUsing(jrBean.getnOuNotUsing());
           jobRoleStat.setnUser(jrBean.getnUser());
           jobRoleStat.setLastDateOu(jrBean.getLastDateOu());
           jobRoleStat.setLastDateUser(jrBean.getLastDateUser());
           // The stat is handed to addCriteria under the property name jobRoleStats together with
           // the value 4, not added to the stats set itself.
           jr.addCriteria("jobRoleStats", jobRoleStat, 4);
       }
       if(jrBean.getLastModUser()!=null)
           jr.setLastModUser(jrBean.getLastModUser());
       return jr;
   }

   
   
   /**
    * Attaches a process type stub built from the bean's flat type id and name. A process already
    * on the service is kept and only its type is replaced; otherwise an empty FProcess is created
    * to carry the type. With neither field set, the service is returned unchanged.
    */
   private Service serviceBean2Service (AbstractBean ab, Bean hB) {
       Service ser = (Service)hB;
       ServiceBean sB = (ServiceBean)ab;
       if (sB.getFprocesstype_id() != null || sB.getFprocesstype_name() != null) {
           FProcessType fpT = new FProcessType();
           if(sB.getFprocesstype_id() != null) fpT.setId(sB.getFprocesstype_id());
           fpT.setName(sB.getFprocesstype_name());
           
           if (ser.getFprocess() == null) {
               ser.setFprocess(new FProcess());
           }
           ser.getFprocess().setFprocessType(fpT);
       }
        return ser;
   }

   /**
    * Copies the resource type's id and name, and through the type the family's id and name, into
    * flat bean fields. A null type leaves all four bean fields untouched. A type with no family
    * leaves only the two family fields untouched.
    */
   private ResourceBean resourc2ResourceBean (AbstractBean ab, Bean hB) {
       
       Resourc res = (Resourc)hB;
       
       ResourceType  rT =   res.getResourceType();
       ResourceBean rB = (ResourceBean)ab;
       
       if(rT!=null){
           rB.setResourcetype_id(rT.getId());
           rB.setResourcetype_name(rT.getName());
           ResourceFamily  rF = rT.getResourceFamily();
           if(rF!=null){
               rB.setResourcefamily_id(rF.getId());
               rB.setResourcefamily_name(rF.getName());
           }
       }
       return rB;
   }
   
   /**
    * Reads only the family fields from the bean; the bean's resource type id and name are not
    * applied here. The family stub is attached to the resource's current type, so that type's
    * other fields are kept.
    */
   private Resourc resourceBean2Resourc (AbstractBean ab, Bean hB) {
       
       Resourc res = (Resourc)hB;
       ResourceBean rB = (ResourceBean)ab;
       
       if (rB.getResourcefamily_id() != null || rB.getResourcefamily_name() != null) {
           ResourceFamily rF = new ResourceFamily();
           if (rB.getResourcefamily_id() != null) rF.setId(rB.getResourcefamily_id());
           rF.setName(rB.getResourcefamily_name());
           ResourceType  rT =   res.getResourceType();
           // A new empty ResourceType is created only when the resource has none, so the family
           // always has a type to hang on.
           if(rT==null)
               rT =   new ResourceType();
           rT.setResourceFamily(rF);
           res.setResourceType(rT);
           
       }
       
       return res;
   }
	
}

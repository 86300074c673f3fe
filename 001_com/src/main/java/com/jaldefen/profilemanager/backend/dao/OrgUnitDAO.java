/*
 * Exposes organizational-unit operations, most of which are carried out by GroupDAO. Each
 * delegating call path builds a new GroupDAO with this logger and hands it this object through
 * setDAO. It copies the OrgUnitBean arguments into GroupBean instances with
 * ConverterTester.copyClass, calls the matching GroupDAO method and copies any group results back
 * into OrgUnitBean form. Most of these calls also pass a new HierarchyBean built from 1. User,
 * application and property results pass through unchanged. findUserWithoutOU, ouTotalCheck and the
 * OU type methods instead work directly against the persistence layer from SQLH, using converter
 * for beans and cntSQL.cmdHome for queries.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.group.GroupDAO;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnitType;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.utility.GenericFilterBuilder;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OUTypeBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.List;

@Deprecated
public class OrgUnitDAO extends SQLH {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /*-----------------------------------------------------------------*/
    public OrgUnitDAO(ILogger logger) {
        super(logger);
    }

    /*-----------------------------------------------------------------*/


	public BeanList<OrgUnitBean> findOU(OrgUnitBean filterOUBean, OrgUnitBean ouStartBean, String code_scope, Paging paging) throws BackendException {
	   	  // Every call gets its own GroupDAO; setDAO attaches this object before any GroupDAO
	   	  // method runs, so the two calls must stay in this order.
	   	  GroupDAO dao = new GroupDAO(logger);
	   	  dao.setDAO(this);
	   	  // Both the filter and the start unit are copied into GroupBean form. The search runs in
	   	  // the hierarchy built from 1, and the group results are copied back, so callers only
	   	  // ever see OrgUnitBean.
	   	  GroupBean groupFilterBean=ConverterTester.copyClass(filterOUBean, new GroupBean());
	   	  GroupBean groupStartBean=ConverterTester.copyClass(ouStartBean, new GroupBean());
	   	  BeanList<GroupBean> groupResultBean=dao.find(groupFilterBean,  new HierarchyBean(new Long(1)),  groupStartBean, code_scope, paging);
	   	  return ConverterTester.copyClass(groupResultBean, new OrgUnitBean());
	    }
	    /*-----------------------------------------------------------------*/

    /**
     * OrgUnit findUser(Tree)
     */
    public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, OrgUnitBean ouBean, boolean hier, Paging paging, String code_scope) throws BackendException {
   	  // Only the starting unit is converted. userBean, entitlementBean, hier, paging and
   	  // code_scope go to GroupDAO as given, and its UserBean list is returned directly.
   	  GroupDAO dao = new GroupDAO(logger);
   	  dao.setDAO(this);
   	  GroupBean groupBean=ConverterTester.copyClass(ouBean, new GroupBean());
   	  return  dao.findUser(userBean,  entitlementBean, groupBean,  new HierarchyBean(new Long(1)), hier, paging, code_scope);
    }

    /**
     * OrgUnit findUser(Tree) over a list of OUs
     */
    public BeanList<UserBean> findUser(UserBean userBean,EntitlementBean entitlementBean, List<OrgUnitBean> listOUBean, boolean hier, Paging paging) throws BackendException {
   	  GroupDAO dao = new GroupDAO(logger);
   	  dao.setDAO(this);
   	  // The whole list is copied in one copyClass call with a GroupBean template and cast to
   	  // List<GroupBean>. This overload takes no code_scope, so none reaches GroupDAO.
   	  List<GroupBean> groupBeans=(List<GroupBean>)ConverterTester.copyClass(listOUBean, new GroupBean());
   	  return  dao.findUser(userBean, entitlementBean, groupBeans, new HierarchyBean(new Long(1)), hier, paging);
    }
    /*-----------------------------------------------------------------*/

    /**
  	 * OrgUnit findUser(Tree) for user without OU
  	 */
  	public BeanList<UserBean> findUserWithoutOU(UserBean userBean,Paging paging) throws BackendException{
  		// A null filter becomes an empty UserBean, so the filter builder below always has a bean
  		// to read.
  		if (userBean == null) {
  			userBean = new UserBean();
  		}
  		Person p = (Person) converter.AB2HB(userBean);
       	// If the converter yields null, an empty Person is used so that the criteria below can
       	// still be attached.
       	if ( p == null ){
       		p = new Person();
       	}
       	// The criterion on organizationalUnit is added first. GenericFilterBuilder then adds the
       	// user bean's own filters to the same Person, and the combined criteria run with the given
       	// paging.
       	p.addCriteria("organizationalUnit", "", 6);
        GenericFilterBuilder.buildUserBean(userBean, p);
        // Unlike the other lookups in this class, this query goes to cntSQL.cmdHome directly
        // rather than through GroupDAO.
        List<?> list = this.cntSQL.cmdHome.findByCriteria(p,paging);
        BeanList<UserBean> result = converter.list2BeanList(list);
        logger.debug("STOP ");
        return result;
    }
    /*-----------------------------------------------------------------*/

    /**
     * OrgUnit findApplication(Tree)
     *
     * @param appBean  : filtro famiglia di appartenenza
     * @param ouBean   : ou di partenza
     */
    public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, OrgUnitBean ouBean, Paging paging, String code_scope) throws Exception {
   	  // appBean and the ApplicationBean results pass through unchanged. No HierarchyBean is passed
   	  // here, unlike findOU or findUser.
   	  GroupDAO dao = new GroupDAO(logger);
   	  dao.setDAO(this);
   	  GroupBean groupBean=ConverterTester.copyClass(ouBean, new GroupBean());
   	  return  dao.findApplication(appBean,  groupBean, paging, code_scope);
    }


    public BeanList<OrgUnitBean> findParentPath(OrgUnitBean ouBean,  boolean  searchAdmin,String code_scope) throws BackendException {
   	  GroupDAO dao = new GroupDAO(logger);
   	  dao.setDAO(this);
   	  GroupBean groupBean=ConverterTester.copyClass(ouBean, new GroupBean());
   	  // searchAdmin and code_scope go straight to GroupDAO.findParentPath, and the returned path
   	  // of groups is copied back into OrgUnitBean form.
   	  BeanList<GroupBean> groupResultBean=dao.findParentPath(groupBean,  new HierarchyBean(new Long(1)),   searchAdmin,  code_scope);
   	  return ConverterTester.copyClass(groupResultBean, new OrgUnitBean());
    }

    /*-----------------------------------------------------------------*/

    /**
     * OrgUnit findChildren(Listview)
     */
    public BeanList<OrgUnitBean> findChildren(OrgUnitBean ouBean, String code_scope) throws BackendException {
   	  GroupDAO dao = new GroupDAO(logger);
   	  dao.setDAO(this);
   	  GroupBean groupBean=ConverterTester.copyClass(ouBean, new GroupBean());
   	  BeanList<GroupBean> groupResultBean=dao.findChildren(groupBean, new HierarchyBean(new Long(1)),  code_scope);
   	  return ConverterTester.copyClass(groupResultBean, new OrgUnitBean());
    }
    
    public BeanList<OrgUnitBean> findChildren(OrgUnitBean ouBean, boolean searchAdmin, String code_scope) throws BackendException {
    	// Delegates to the overload that takes Paging, passing null for it.
    	BeanList<OrgUnitBean> bl = this.findChildren(ouBean, searchAdmin, null, code_scope);
    	return bl;
    }

      public BeanList<OrgUnitBean> findChildren(OrgUnitBean ouBean, boolean searchAdmin,Paging paging, String code_scope) throws BackendException {
     	  GroupDAO dao = new GroupDAO(logger);
     	  dao.setDAO(this);
     	  GroupBean groupBean=ConverterTester.copyClass(ouBean, new GroupBean());
     	  BeanList<GroupBean> groupResultBean=dao.findChildren(groupBean, new HierarchyBean(new Long(1)),  searchAdmin, code_scope);
     	  return ConverterTester.copyClass(groupResultBean, new OrgUnitBean());
      }

    /*-----------------------------------------------------------------*/

    /**
     * OrgUnit insertOU(Wizard)
     */
    public OrgUnitBean insertOU(OrgUnitBean ouBean, OrgUnitBean ouParentBean, boolean roleParent, boolean resourceParent, String code_scope) throws BackendException {
   	  // Fixes safeCreate to false; every other argument is forwarded to the full overload.
   	  return  insertOU(ouBean, ouParentBean, roleParent, resourceParent,  code_scope, false);
    }
       /**
        * OrgUnit insertOU(Wizard)
        *
        * @param safeCreate : optional field in order to pass "safe" condition
        */
       public OrgUnitBean insertOU(OrgUnitBean ouBean, OrgUnitBean ouParentBean, boolean roleParent, boolean resourceParent, String code_scope, boolean safeCreate) throws BackendException {
      	  GroupDAO dao = new GroupDAO(logger);
      	  dao.setDAO(this);
      	  GroupBean groupBean=ConverterTester.copyClass(ouBean, new GroupBean());
      	  GroupBean groupParentBean=ConverterTester.copyClass(ouParentBean, new GroupBean());
      	  // The new unit and its parent are both copied into GroupBean form. roleParent,
      	  // resourceParent, code_scope and safeCreate reach GroupDAO.insert as given, and the
      	  // created group is copied back.
      	  GroupBean groupResultBean=dao.insert(groupBean, groupParentBean, new HierarchyBean(new Long(1)), roleParent, resourceParent, code_scope, safeCreate);
      	  return ConverterTester.copyClass(groupResultBean, new OrgUnitBean());
       }

    /**
     * verifica che l'ou passata sia consistente con i relativi parent
     *
     * @param ouBean
     */
	   protected OrganizationalUnit ouTotalCheck(OrgUnitBean ouBean, String code_scope, boolean hier) throws BackendException {

		   // The bean is converted with the inherited converter and cast to OrganizationalUnit.
		   // The check then runs through the ouTotalCheck overload that takes that persistence
		   // object.
		   OrganizationalUnit ou = (OrganizationalUnit) this.converter.AB2HB(ouBean);
		   return ouTotalCheck(ou, code_scope, hier);
	   }
    /*-----------------------------------------------------------------*/

    /**
     * OrgUnit deleteOU(Listview or Tree)
     */
   public void deleteOU(OrgUnitBean ouBean,  boolean hier, String code_scope) throws BackendException {
   	  GroupDAO dao = new GroupDAO(logger);
   	  dao.setDAO(this);
   	  GroupBean groupBean=ConverterTester.copyClass(ouBean, new GroupBean());
   	  // hier and code_scope are forwarded unchanged together with the hierarchy built from 1;
   	  // nothing comes back to the caller.
   	  dao.delete(groupBean, new HierarchyBean(new Long(1)), hier, code_scope);
    }

    /*-----------------------------------------------------------------*/

    /**
     * OrgUnit updateOU(Wizard)
     */
    public OrgUnitBean updateOU(OrgUnitBean ouBean, OrgUnitBean ouParentBean, String code_scope) throws BackendException {
   	  GroupDAO dao = new GroupDAO(logger);
   	  dao.setDAO(this);
   	  GroupBean groupBean=ConverterTester.copyClass(ouBean, new GroupBean());
   	  GroupBean groupParentBean=ConverterTester.copyClass(ouParentBean, new GroupBean());
   	  // GroupDAO.update gets no HierarchyBean, only the copied unit, its copied parent and the
   	  // scope. The updated group is copied back to OrgUnitBean.
   	  GroupBean groupResultBean=dao.update(groupBean, groupParentBean, code_scope);
   	  return ConverterTester.copyClass(groupResultBean, new OrgUnitBean());
    }
    /*-----------------------------------------------------------------*/

    /**
     * OrgUnit ModifySOD(Properties)
     */
    public void modifySOD(OrgUnitBean ouBean, boolean enableSOD, boolean hier, String code_scope) throws BackendException {
   	  GroupDAO dao = new GroupDAO(logger);
   	  dao.setDAO(this);
   	  GroupBean groupBean=ConverterTester.copyClass(ouBean, new GroupBean());
   	  // enableSOD and hier are forwarded as given along with the hierarchy built from 1.
   	  dao.modifySOD(groupBean, new HierarchyBean(new Long(1)), enableSOD, hier, code_scope);
    }
    /*-----------------------------------------------------------------*/
    /*             ORGUNITPROPERTY
    /*-----------------------------------------------------------------*/

    public void insertProperties(OrgUnitBean orgUnitBean, BeanList<PropertyBean> orgUnitPropertyBeanList) throws BackendException {
   	  // For the property methods, only the unit is copied into GroupBean form; the property bean
   	  // list and the PropertyBean results pass through unchanged.
   	  GroupDAO dao = new GroupDAO(logger);
   	  dao.setDAO(this);
   	  GroupBean groupBean=ConverterTester.copyClass(orgUnitBean, new GroupBean());
   	  dao.insertProperties(groupBean,  orgUnitPropertyBeanList);
	}

    public BeanList<PropertyBean> findProperties(PropertyBean propBean, OrgUnitBean orgUnitBean, Paging paging) throws BackendException {
   	  GroupDAO dao = new GroupDAO(logger);
   	  dao.setDAO(this);
   	  GroupBean groupBean=ConverterTester.copyClass(orgUnitBean, new GroupBean());
   	  return dao.findProperties(propBean,  groupBean,  paging);
  	}

    public void removeProperties(OrgUnitBean orgUnitBean, BeanList<PropertyBean> orgUnitPropertyBeanList) throws BackendException {
     	  GroupDAO dao = new GroupDAO(logger);
     	  dao.setDAO(this);
     	  GroupBean groupBean=ConverterTester.copyClass(orgUnitBean, new GroupBean());
     	  dao.removeProperties(groupBean,  orgUnitPropertyBeanList);

  	}
    /*-----------------------------------------------------------------*/
    /*             END ORGUNITPROPERTY
    /*-----------------------------------------------------------------*/


    /**
     * Restituisce App per Entitlement
     */
    public BeanList<ApplicationBean> findApplicationByEntitlement(ApplicationBean appBean, EntitlementBean entitlementBean, OrgUnitBean ouBean, Paging paging, String code_scope) throws Exception {

   	  // Only the unit is converted; appBean, entitlementBean, paging and code_scope reach GroupDAO
   	  // as given.
   	  GroupDAO dao = new GroupDAO(logger);
   	  dao.setDAO(this);
   	  GroupBean groupBean=ConverterTester.copyClass(ouBean, new GroupBean());
   	  return dao.findApplicationByEntitlement(appBean, entitlementBean,  groupBean, paging,  code_scope);
    }
    /*-----------------------------------------------------------------*/
    /*          OU Type
    /*-----------------------------------------------------------------*/

    public OUTypeBean insertOuType(OUTypeBean ouTypeBean) throws Exception {
        logger.debug("START ");

        // A probe holding only the name is run through checkID. If it comes back with a key, a
        // type with that name already exists, and DBMSException 720 is thrown before anything is
        // stored.
        OrganizationalUnitType ouType = (OrganizationalUnitType) converter.AB2HB(ouTypeBean);
        OrganizationalUnitType ouType2 = new OrganizationalUnitType();
        ouType2.setName(ouType.getName());

        ouType2 = (OrganizationalUnitType) cntSQL.cmdHome.checkID(ouType2,false);

        if (ouType2.getKey() != null) {
            logger.debug("STOP ");
            logger.error("ERROR  : Element already exists");
            throw new DBMSException(720);
        }

        // insertHB stores the converted type, and the stored object is converted back, so the
        // returned bean reflects what was saved.
        ouType = (OrganizationalUnitType) this.insertHB(ouType);
        ouTypeBean = (OUTypeBean) converter.HB2AB(ouType);

        logger.debug("STOP ");
        return ouTypeBean;
    }

    public void updateOuType(OUTypeBean ouTypeBean) throws Exception {
        logger.debug("START ");

        OrganizationalUnitType ouType = (OrganizationalUnitType) converter.AB2HB(ouTypeBean);
        OrganizationalUnitType ouType2 = new OrganizationalUnitType();
        ouType2.setName(ouType.getName());

        ouType2 = (OrganizationalUnitType) cntSQL.cmdHome.checkID(ouType2,false);

        // The clash is raised only when both keys are set and differ. Example: a stored type has
        // key 5 and name A. Updating key 7 to name A throws 720, updating key 5 with name A
        // passes, and a bean with no key skips the check.
        if (ouType2.getKey() != null && ouType.getKey() != null && !ouType2.getKey().equals(ouType.getKey())) {
            logger.debug("STOP ");
            logger.error("ERROR  : Element already exists");
            throw new DBMSException(720);
        }

        this.updateHB(ouType);

        logger.debug("STOP ");
    }


    /*-----------------------------------------------------------------*/
    /*          End OU Type
    /*-----------------------------------------------------------------*/
}

/*
 * Static entry points that the rule engine calls to act on users, organisational units, roles,
 * accounts, delegations and per-profile service rights. Most public methods first check the DAO
 * and the main bean. They then build a fresh PersonDAO, PersonJRDAO, PersonResourceDAO, AccountDAO
 * or RightsDAO, bind it to the caller's DAO with setDAO, and pass the work to it. START and STOP
 * debug lines on that DAO's logger bracket the work. Nothing is kept between calls: the caller's
 * DAO is the only thing shared by the helper DAOs built within one call. Several methods write
 * results back into the caller's beans, such as the id after an insert or the dates set on each
 * role.
 */
package com.jaldefen.profilemanager.common.ruleengine.action;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.direct.AccountDirect;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonResourceDAO;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.backend.utility.PMDate;
import com.jaldefen.profilemanager.backend.utility.PwdSyncHelper;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IUserDirect;
import com.jaldefen.profilemanager.common.ruleengine.action.reorganize._UserAction;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ConverterTester;

import common.direct.DirectFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no instance fields, so every call stands alone and all its effects
 * go through the DAO passed in.
 */
public final class UserAction {
public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

 /**
  * To find a users list, with minimal informations ((id, code, name, surname and status)
  * @param sql
  * @param user
  * @return
  */
 public static BeanList<UserBean> find(DAO sql,UserBean user) throws Exception
 {
    // Passes a null Paging, which the three-argument form replaces with new Paging(1000).
    return find(sql,user,null);
 }
  /**
   * To find a users list with minimal informations ((id, code, name, surname and status)
   * @param sql
   * @param user
   * @param p
   * @return
   */
  public static BeanList<UserBean> find(DAO sql,UserBean user,Paging p) throws Exception
  {
    // These checks run before the first getLogger() call, because logging goes through sql itself.
    if (sql==null) throw new Exception("SQLH object is null");
    if (user==null) throw new Exception("UserBean object is null");
    // log
    sql.getLogger().debug("START ");
    // Each helper DAO is built with the caller's logger and must be bound with setDAO before any
    // query, as in every method here.
    PersonDAO dao = new PersonDAO(sql.getLogger());
    dao.setDAO(sql);
    // A Paging supplied by the caller is used as given; only a missing one is replaced, so the
    // three-argument form lets callers choose other page settings.
    if (p==null) p=new Paging(1000); // to set default
    // The user argument serves as the search criteria handed to findAB.
    BeanList<UserBean> bl = dao.findAB(user,p);
    // end log
    sql.getLogger().debug("STOP ");

    return bl;

  }

  /**
   * To find the external informations of a user
   * @param sql
   * @param userBean
   * @return ExternalInfo filled with the UserExtInfoBean list
   * @throws Exception
   */
  public static ExternalInfo findExternalInfo(DAO sql,UserBean userBean) throws Exception
  {
    if (sql==null) throw new Exception("SQLH object is null");
    if (userBean==null) throw new Exception("UserBean object is null");
    PersonDAO dao = new PersonDAO(sql.getLogger());
    dao.setDAO(sql);
    // The false flag is passed to findExtInfo unchanged. The resulting list, whatever its size, is
    // wrapped in a new ExternalInfo, so the caller gets a fresh holder.
    BeanList bl = dao.findExtInfo(userBean,false);
    ExternalInfo extInfo= new ExternalInfo();
    extInfo.setUserExtInfoList(bl);

    return extInfo;

  }

  /**
   * Return list of applications for user
   * @param sql
   * @param application
   * @param user
   * @return
   */
  public static BeanList findApplication(DAO sql,ApplicationBean application,UserBean user) throws Exception
  {
    // Only sql and user are checked; application may be null and is handed to findApplication as
    // it is.
    if (sql==null) throw new Exception("SQLH object is null");
    if (user==null) throw new Exception("UserBean object is null");
    // log
    sql.getLogger().debug("START ");
    PersonJRDAO dao = new PersonJRDAO(sql.getLogger());
    dao.setDAO(sql);
    // The Paging is built empty and then given a page size of 1000 before the query.
    Paging p=new Paging();
    p.setPageSize(1000);
    BeanList bl = dao.findApplication(application,user,p);

    // end log
    sql.getLogger().debug("STOP ");

    return bl;

  }


  /**
   * Create user; eventually addition in group attributes
   * @param sql
   * @param user
   * @param orgUnit
   * @param extInfo
   */
  public static void add(DAO sql,UserBean user,OrgUnitBean orgUnit, ExternalInfo extInfo) throws Exception
  {
    if (sql==null) throw new Exception("SQLH object is null");
    if (user==null) throw new Exception("UserBean object is null");
    // log
    sql.getLogger().debug("START ");

    PersonDAO dao = new PersonDAO(sql.getLogger());
    dao.setDAO(sql);
    // The external info entries are copied one by one into a fresh BeanList, each cast to
    // UserExtInfoBean. Here extInfo must not be null, because getUserExtInfoList() is called on it
    // directly, unlike in modifyUser.
    BeanList result=new BeanList();
    for (Iterator iter =  extInfo.getUserExtInfoList().iterator(); iter.hasNext();)
    {
      UserExtInfoBean userExtInfoBean=(UserExtInfoBean)iter.next();
      result.add(userExtInfoBean);
    }
    // The bean that insert returns supplies only its id, which is copied into the caller's user so
    // user.getId() is usable after add returns.
    UserBean tmp = dao.insert(user,result,orgUnit,"1");
    user.setId(tmp.getId());
    // end log
    sql.getLogger().debug("STOP ");

  }

  /**
   * Delete user
   * @param sql
   * @param user
   * @throws Exception
   */
  public static void remove(DAO sql,UserBean user) throws Exception
  {
    if (sql==null) throw new Exception("SQLH object is null");
    if (user==null) throw new Exception("UserBean object is null");
    // log
    sql.getLogger().debug("START ");
    PersonDAO dao= new PersonDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.delete(user,"1");

    // end log
    sql.getLogger().debug("STOP ");

  }

   /**
    * Modify user infos with the same id
    * @param sql
    * @param user
    * @param extInfo
    * @throws Exception
    */
   public static void modifyUser(DAO sql,UserBean user,ExternalInfo extInfo) throws Exception
   {
     if (sql==null) throw new Exception("SQLH object is null");
     if (user==null) throw new Exception("UserBean object is null");

     // log
     sql.getLogger().debug("START ");

     PersonDAO dao= new PersonDAO(sql.getLogger());
     dao.setDAO(sql);
     // extUserInfo stays null when extInfo is null, and update receives that null. A non-null
     // extInfo is copied entry by entry into a typed BeanList<UserExtInfoBean>.
     BeanList<UserExtInfoBean>  extUserInfo=null;
     if (extInfo!=null)
     {
         extUserInfo=new BeanList<UserExtInfoBean>();
         for (Iterator iter =  extInfo.getUserExtInfoList().iterator(); iter.hasNext();)
         {
           UserExtInfoBean userExtInfoBean=(UserExtInfoBean)iter.next();
           extUserInfo.add(userExtInfoBean);
         }
     }
     dao.update(user,extUserInfo);
     // end log
     sql.getLogger().debug("STOP ");

   }

   /**
   * Looks up the OrgUnit of the user; no further change is made
   * @param sql
   * @param user
   * @throws Exception
   */
  public static void removeUserFromOU(DAO sql,UserBean user)throws Exception
  {
    if (sql==null) throw new Exception("SQLH object is null");
    if (user==null) throw new Exception("UserBean object is null");

    // log
    sql.getLogger().debug("START ");

     PersonDAO dao= new PersonDAO(sql.getLogger());
     dao.setDAO(sql);
     // The found unit is only tested for null; no change is made either way, and the STOP line is
     // written only when a unit is found.
     OrgUnitBean ouBean= dao.findOU(user,"1");

   if (ouBean==null) return;
   // end log
   sql.getLogger().debug("STOP ");
  }
  /**
   * Transfer User in OrgUnit
   * @param sql
   * @param user
   * @param orgUnitTO
   * @param type
   * @throws Exception
   */
  public static void moveOU(DAO sql,UserBean user,OrgUnitBean orgUnitTO,int type)throws Exception
  {
    if (sql==null) throw new Exception("SQLH object is null");
    if (user==null) throw new Exception("UserBean object is null");
    if (orgUnitTO==null) throw new Exception("OrgUnitBean object is null");

    // log
    sql.getLogger().debug("START ");
    PersonDAO dao= new PersonDAO(sql.getLogger());
    dao.setDAO(sql);
    // moveOU takes a list, so the single user is wrapped in a one-element BeanList.
    BeanList blPerson = new BeanList();
    blPerson.add(user);
    // The current unit is read before the move because moveOU is given both the source and the
    // destination; type is passed through unchanged.
    OrgUnitBean orgUnitFrom = dao.findOU(user,"1");
    dao.moveOU(blPerson,orgUnitFrom,orgUnitTO,type,"1");

    // end log
    sql.getLogger().debug("STOP ");

  }

   /**
    * To add resources to a user for a role
    * @param sql
    * @param orgUnit
    * @param user
    * @param role
    * @param resources
    */
   public static void addResource(DAO sql,OrgUnitBean orgUnit,UserBean user,EntitlementBean role,BeanList resources)throws Exception{

     if (sql==null) throw new Exception("SQLH object is null");
     if (user==null) throw new Exception("UserBean object is null");
     sql.getLogger().debug("START ");
     PersonResourceDAO dao = new PersonResourceDAO(sql.getLogger());
     dao.setDAO(sql);
     // Only sql and user are tested; role and resources reach addResource unchecked, including
     // null.
     dao.addResource(user,role,resources);
     sql.getLogger().debug("STOP ");
   }

   @Deprecated()
    public static void addRole(DAO sql,UserBean user,OrgUnitBean orgUnit,BeanList<EntitlementBean> roles,String startDate,String endDate,boolean defRole,boolean checkIncomp)throws Exception{

        // Forwards to the seven-argument addRole with the same sql, user, orgUnit, roles, dates
        // and checkIncomp.
        addRole(sql,user,orgUnit,roles,startDate,endDate,checkIncomp);
    }

  /**
   * * To add profiles to a user
   * @param sql
   * @param user
   * @param orgUnit
   * @param roles
   */
   @Deprecated()
  public static void addRole(DAO sql,UserBean user,OrgUnitBean orgUnit,BeanList<EntitlementBean> roles,String startDate,String endDate,boolean checkIncomp)throws Exception{
    if (sql==null) throw new Exception("SQLH object is null");
    if (user==null) throw new Exception("UserBean object is null");
    sql.getLogger().debug("START ");
    PersonJRDAO dao = new PersonJRDAO(sql.getLogger());
    dao.setDAO(sql);
    // The roles!=null test in the loop condition lets a null list skip the loop, and that null
    // then goes to addEntitlement. Each role's start and end dates are overwritten with the parsed
    // strings, so every role in the list gets the same dates whatever it held before.
    for (int i=0; roles!=null&&i<roles.size(); i++) // all roles
    {
      EntitlementBean jrB= roles.get(i);
      jrB.setStartdate(PMDate.String2Date(startDate));
      jrB.setEnddate(PMDate.String2Date(endDate)); // all roles can be changed for dates
    }
    dao.addEntitlement(roles,user,orgUnit,checkIncomp,"1");
    sql.getLogger().debug("STOP ");
  }

  /**
 * * To add profiles to a user
 * @param sql
 * @param user
 * @param orgUnit
 * @param roles
 */
  public static void addRoles(DAO sql,UserBean user,OrgUnitBean orgUnit,BeanList<EntitlementBean> roles,Date startDate,Date endDate,boolean checkIncomp)throws Exception{
  if (sql==null) throw new Exception("SQLH object is null");
  if (user==null) throw new Exception("UserBean object is null");
  sql.getLogger().debug("START ");
  PersonJRDAO dao = new PersonJRDAO(sql.getLogger());
  dao.setDAO(sql);
  // Works like the string form but takes Date objects directly, so nothing is parsed. The caller's
  // EntitlementBeans are changed in place and keep these dates after the call.
  for (int i=0; roles!=null&&i<roles.size(); i++) // all roles
  {
    EntitlementBean jrB= roles.get(i);
    jrB.setStartdate(startDate);
    jrB.setEnddate(endDate); // all roles can be changed for dates
  }
  dao.addEntitlement(roles,user,orgUnit,checkIncomp,"1");
  sql.getLogger().debug("STOP ");
}


  /**
   * Add role with parameters
   * @param sql
   * @param user
   * @param groupBean
   * @param roles
   * @param accountList Reference accounts
   * @param checkIncomp
   * @param defaultRights True to add default right at the moment of creation
   * @throws Exception
   */
  public static void addRoles(DAO sql,UserBean user,GroupBean groupBean,List<EntitlementBean> roles,Map<Long,AccountBean> accountList,boolean checkIncomp,boolean defaultRights)throws Exception
  {
      // Hands everything straight to _UserAction without checking it here; accountList maps Long
      // keys to reference accounts.
      _UserAction.addRoles(sql,user,groupBean,roles,accountList,checkIncomp,defaultRights);
  }

  /**
   * Add roles with following parameters
   * @param sql
   * @param user
   * @param orgUnit
   * @param roles
   * @param checkIncomp
   * @param defaultRights True to add default right at the moment of creation
   * @throws Exception
   */
  public static void addRoles(DAO sql,UserBean user,OrgUnitBean orgUnit,List<EntitlementBean> roles,boolean checkIncomp,boolean defaultRights)throws Exception
  {
      // The OrgUnitBean is copied into a new GroupBean with ConverterTester.copyClass so the
      // group-based addRoles can be reused. accountList is passed as null because this overload
      // takes no accounts.
      GroupBean groupBean=ConverterTester.copyClass(orgUnit,new GroupBean());
     _UserAction.addRoles(sql,user,groupBean,roles,null,checkIncomp,defaultRights);
  }

 /**
  * To remove list of profiles from user
  * @param sql
  * @param user
  * @param roles
  */
 public static void removeRole(DAO sql,UserBean user,BeanList<EntitlementBean> roles)throws Exception{
    if (sql==null) throw new Exception("SQLH object is null");
    if (user==null) throw new Exception("UserBean object is null");
    sql.getLogger().debug("START ");
    PersonJRDAO dao = new PersonJRDAO(sql.getLogger());
    dao.setDAO(sql);
	// The roles list goes to removeEntitlement as given, including when it is null.
	dao.removeEntitlement(user,roles);
    sql.getLogger().debug("STOP ");

 }
 /**
  * Remove delegated tasks
  * @param sql
  * @param user
  * @param represented
  * @param roles
  */
 public static void removeDelegated(DAO sql,UserBean user,UserBean represented,BeanList roles)throws Exception{

   if (sql==null) throw new Exception("SQLH object is null");
   // Unlike the other methods, this one accepts a null user as long as represented is set, and the
   // reverse. Only both null is rejected, so removeDelegated may receive one null side.
   if (user==null&&represented==null) throw new Exception("UserBean object is null");
   sql.getLogger().debug("START ");

   PersonDAO dao = new PersonDAO(sql.getLogger());
   dao.setDAO(sql);

   dao.removeDelegated(user,represented,roles);


   sql.getLogger().debug("STOP ");
 }
 public static void addAccount(DAO sql,AccountBean account )throws Exception{
     if (sql == null) throw new Exception("SQLH object is null");
     if (account==null) throw new Exception("AccountBean object is null");

     // log
     sql.getLogger().debug("START ");
     AccountDAO dao = new AccountDAO(sql.getLogger());
     dao.setDAO(sql);
     // The false flag is passed to addAccount unchanged. Only the id and block values of the
     // returned bean are written back into the caller's account.
     AccountBean aTmp = dao.addAccount(account, false);
     account.setId(aTmp.getId());
     account.setBlock(aTmp.getBlock());

     // end log
     sql.getLogger().debug("STOP ");

 }

 /**
  * Remove one account From user
  * @param sql
  * @param account
  * @throws Exception
  */
 public static void removeAccount(DAO sql,AccountBean account )throws Exception
 {
     if (sql == null) throw new Exception("SQLH object is null");
     if (account==null) throw new Exception("AccountBean object is null");

     // log
     sql.getLogger().debug("START ");
     AccountDAO dao = new AccountDAO(sql.getLogger());
     dao.setDAO(sql);
     dao.deleteAccount(account);
     // end log
     sql.getLogger().debug("STOP ");

 }

 /**
  * To find user accounts
  * @param sql
  * @param user
  * @param account
  * @return
  */
 public static BeanList findAccount(DAO sql,UserBean user,AccountBean account) throws Exception{
       if (sql == null) throw new Exception("SQLH object is null");
       if (user==null) throw new Exception("UserBean object is null");
       // log
       sql.getLogger().debug("START ");
       PersonDAO dao = new PersonDAO(sql.getLogger());
       dao.setDAO(sql);
       // A null account becomes an empty AccountBean, so findAccount always gets a non-null
       // filter.
       if (account==null) account=new AccountBean();
       Paging p=new Paging();
       p.setPageSize(1000);
       BeanList tmp = dao.findAccount(account,user,true,p);
       // Results are copied into a new untyped BeanList, so adding to or removing from the
       // returned list leaves the DAO's list alone; the elements themselves are shared.
       BeanList list = new BeanList();
       for (Object obj : tmp )

       {
           list.add(obj);
       }
       sql.getLogger().debug("STOP ");
       return list;
    }

 /*
  * * Update user account custom fields
  * @param sql
  * @param account
  * @throws Exception
  */
  public static void updateAccount(DAO sql,AccountBean account)throws Exception
  {
    if (sql==null) throw new Exception("Connection null");
    if (account==null) throw new Exception("Account null");
    // log
    sql.getLogger().debug("START ");
    AccountDAO dao = new AccountDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.updateAccount(account);
    // end log
    sql.getLogger().debug("STOP ");
   }

  /*
   * Change password of one application
   */
  public static void changePwd(DAO sql,AccountBean account,String newPwd)throws Exception{
    if (sql==null) throw new Exception("SQLH object is null");
    if (account==null) throw new Exception("AccountBean object is null");
    // log
    sql.getLogger().debug("START ");
    AccountDAO dao = new AccountDAO(sql.getLogger());
    dao.setDAO(sql);
    // First reads whether a forced change is set up for this account, then hands that flag and the
    // same AccountDAO to AccountDirect.changePwd. Both steps therefore work through the caller's
    // DAO. The old password is given as an empty string and the fourth argument as false.
    Boolean isForceChangePwd=dao.isForceChangePwdEnabled(account);
    AccountDirect accountDirect=new AccountDirect();
    accountDirect.changePwd(account,"",newPwd,false,isForceChangePwd,dao);

    // end log
    sql.getLogger().debug("STOP ");
  }

   /**
    * Only job roles (not applications)
    * @param sql
    * @param uB
    * @return
    * @throws Exception
    */
   public static BeanList findJobRoles(DAO sql,UserBean uB) throws Exception{
     // There are no null checks here: a null sql fails on the getLogger() call.
     sql.getLogger().debug("START ");
     PersonJRDAO dao= new PersonJRDAO(sql.getLogger());
     dao.setDAO(sql);
     Paging p=new Paging();
     p.setPageSize(1000);
     // The first two slots of findEntitlement are null, so no application filter applies;
     // findJobRolesByApplication differs only by passing ab in the second slot.
     BeanList bList = dao.findEntitlement(null,null,uB,p,"1");
     sql.getLogger().debug("STOP ");
     return bList;

   }
   /**
    * Job roles (with applications)
    * @param sql
    * @param ab
    * @param uB
    * @return
    * @throws Exception
    */
   public static BeanList findJobRolesByApplication(DAO sql,ApplicationBean ab,UserBean uB) throws Exception{
     sql.getLogger().debug("START ");
     PersonJRDAO dao= new PersonJRDAO(sql.getLogger());
     dao.setDAO(sql);
     Paging p=new Paging();
     p.setPageSize(1000);
     // ab is the application filter, so a null ab makes this method behave like findJobRoles.
     BeanList bList = dao.findEntitlement(null,ab,uB,p,"1");
     sql.getLogger().debug("STOP ");
     return bList;

   }
   /**
    * To generate a random password
    * @param sql
    * @param pwdCfgB
    * @param userBean
    * @param acctBean
    * @return
    */

   public static String getRandomPwd(DAO sql,PwdCfgBean pwdCfgB,UserBean userBean, AccountBean acctBean) throws Exception
   {
      // str starts empty but is replaced by whatever getRandomPwd returns, including null.
      String str="";
      sql.getLogger().debug("START ");
      AccountDAO dao = new AccountDAO(sql.getLogger());
      dao.setDAO(sql);
      // Generation is left to AccountDAO. This overload passes the user and account along with the
      // password configuration, unlike the deprecated two-argument form.
      str=dao.getRandomPwd(userBean,acctBean,pwdCfgB);
      sql.getLogger().debug("STOP ");

      return str;

   }

   /**
    * To generate a random password
    * @param sql
    * @param pwdCfgB
    * @return
    */

   @Deprecated
   public static String getRandomPwd(DAO sql,PwdCfgBean pwdCfgB) throws Exception
   {
      String str="";
      sql.getLogger().debug("START ");
      AccountDAO dao = new AccountDAO(sql.getLogger());
      dao.setDAO(sql);
      // Only the password configuration is passed, so the DAO has no user or account to go by.
      str=dao.getRandomPwd(pwdCfgB);
      sql.getLogger().debug("STOP ");

      return str;

   }

   /**
    * Finds the user's accounts whose code equals the user's current code and sets each one to
    * newCode; accounts with other codes are left alone. Example: user code abc with accounts abc
    * and abc2, so only the first is renamed. There are no null checks, and uB.getCode() must not
    * be null or equals throws.
    */
   public static void propagaUseridAccount(DAO sql,UserBean uB,String newCode)throws Exception
   {

     AccountDAO aDao = new AccountDAO(sql.getLogger());
     aDao.setDAO(sql);
     PersonDAO dao = new PersonDAO(sql.getLogger());
     dao.setDAO(sql);
     // Gets a null account filter and null paging, unlike the public findAccount, which
     // substitutes defaults for both.
     BeanList blAccountUser = dao.findAccount(null,uB,true,null);
     // The code is read once before the loop, so each account is compared with the user's old
     // code; uB itself is not changed here.
     String code = uB.getCode();
     for (int i = 0; i < blAccountUser.size(); i++)
     {
       AccountBean aB = (AccountBean)blAccountUser.get(i);
       if (code.equals(aB.getCode()))
       {
         aB.setCode(newCode);
         // Each matching account is written back with its own updateAccount call.
         aDao.updateAccount(aB);
       }
     }
   }

   /**
    * Every call returns a new HashMap with the same two entries, so a caller that changes it does
    * not affect later calls.
    */
   public static HashMap parseSAML(ResultObjBean resultObjBean) throws Exception
   {
     // fixed values, the SAML result is not read
     HashMap<String, String> result = new HashMap<String, String>();

     result.put("COD_SOCIETA", "EXM");
     result.put("REAME", "SAMPLECO");
     return result;

   }

   /**
    * Adds value to the service attribute named key in the rights the user holds for profileBean,
    * then writes the whole rights list back. Key matching ignores case. If nothing matches, a new
    * attribute with key as its name and value as its value is appended. Example: key mail matches
    * an attribute MAIL holding [a], which becomes [a, value].
    */
   public static void addService(DAO sql, UserBean userBean, EntitlementBean profileBean, String key, String value) throws Exception {

     if (sql == null) throw new Exception("SQLH object is null");
     if (userBean == null) throw new Exception("UserBean object is null");
     // log
     sql.getLogger().debug("START ");

     RightsDAO rDao = new RightsDAO(sql.getLogger());
     rDao.setDAO(sql);
     BeanList<ServiceAttributeBean> listSAB = rDao.findPersonRights(null, profileBean, userBean, null);
     boolean found = false;
     // Every attribute whose name matches gets the value, so two matches under different cases
     // would both receive it.
     for (ServiceAttributeBean saBean : listSAB) {
       if (saBean.getName().equalsIgnoreCase(key)) {
         found = true;
         saBean.getValues().add(value);
       }
     }
     if (!found) {
      ServiceAttributeBean saBean = new ServiceAttributeBean();
      saBean.setName(key);
      saBean.setValue(value);
      listSAB.add(saBean);
     }
     // The full list, not just the changed attribute, goes to updateUserRights inside a
     // one-element UserRightsBean list.
     UserRightsBean urBean = new UserRightsBean(profileBean);
     urBean.setRights(listSAB);
     BeanList<UserRightsBean> listURBean = new BeanList<UserRightsBean>();
     listURBean.add(urBean);
     rDao.updateUserRights(listURBean, userBean);
     // end log
     sql.getLogger().debug("STOP ");

   }

   public static void addServiceAndPermission(DAO sql, UserBean userBean, EntitlementBean profileBean, String key, String value) throws Exception {
      // Forwards with a null account, so profileBean's account id is left as it is.
      addServiceAndPermission(sql,userBean,profileBean,null,key,value);
   }


   /**
    * If the user lacks the profile, adds it with the value in its rights; otherwise adds the value to the user's rights
    * @param sql
    * @param userBean
    * @param profileBean
    * @param accountBean
    * @param key
    * @param value
    * @throws Exception
    */
   public static void addServiceAndPermission(DAO sql, UserBean userBean, EntitlementBean profileBean,AccountBean accountBean, String key, String value) throws Exception {
     if (sql == null) throw new Exception("SQLH object is null");
     if (userBean == null) throw new Exception("UserBean object is null");
     // log
     sql.getLogger().debug("START ");

     RightsDAO rDao = new RightsDAO(sql.getLogger());
     rDao.setDAO(sql);
     PersonDAO pDao = new PersonDAO(sql.getLogger());
     pDao.setDAO(sql);

     // checkAB is run on both beans with a PmConverterImpl, and its results replace the arguments;
     // every later step uses the returned beans.
     profileBean = (EntitlementBean) sql.checkAB(profileBean, true, new PmConverterImpl(sql.getLogger()));
     userBean = (UserBean) sql.checkAB(userBean, true, new PmConverterImpl(sql.getLogger()));
     // The account id is copied into the profile only when the account and its id are set and the
     // id is not 0, so the lookups below see that id.
     if (accountBean!=null&&accountBean.getId()!=null&&accountBean.getId()!=0) profileBean.setAccountId(accountBean.getId());
     // A lookup with Paging(3) picks the branch. If the user has no such profile, it is granted
     // here along with its rights; otherwise only the existing rights are edited.
     if (pDao.findProfile(profileBean, userBean, new Paging(3)).isEmpty()) {
       // The grant goes through the IUserDirect that DirectFactory returns for the given name.
       IUserDirect userDirect = (IUserDirect)DirectFactory.getDirectInterface("profilemanager.UserEJB");
       // Paging with Integer.MAX_VALUE asks for all of the profile's rights in one page.
       BeanList<ServiceAttributeBean>sattrList = rDao.findProfileRights(null,profileBean,new Paging(Integer.MAX_VALUE));
       for(ServiceAttributeBean serviceAttributeBean:sattrList )
       {
         // An attribute is filled when its name equals key or the profile's external reference,
         // ignoring case. Multiple equal to 1 sends value to addValues; a null or any other
         // Multiple replaces the value with setValue.
         if (serviceAttributeBean.getName().equalsIgnoreCase(key)||serviceAttributeBean.getName().equalsIgnoreCase(profileBean.getExternalRef()))
         {
           if (serviceAttributeBean.getMultiple()!=null&&serviceAttributeBean.getMultiple()==1) serviceAttributeBean.addValues(value);
           else serviceAttributeBean.setValue(value);
         }
       }
       BeanList<EntitlementBean> entList = new BeanList<EntitlementBean>();
       entList.add(profileBean);
       BeanList<UserRightsBean> rightsList = new BeanList<UserRightsBean>();
       UserRightsBean uRb = new UserRightsBean(profileBean,sattrList);
       rightsList.add(uRb);
       // The user's groups are read for HierarchyBean(1L), and the first one becomes the unit for
       // the grant, so an empty result makes get(0) fail.
       BeanList<GroupBean> orgUnitList=pDao.findGroup(null,new HierarchyBean(Long.valueOf(1L)), userBean, "1");
       // pDao is passed along so the grant works through the same DAO; false and "1" go through
       // unchanged.
       userDirect.addEntitlementByGroup(entList, rightsList, null, userBean, orgUnitList.get(0),false,"1",pDao);
     }
     else {
       // This branch repeats addService for a user who already holds the profile: append to
       // matching keys or add a new attribute, then write the whole list back.
       BeanList<ServiceAttributeBean> listSAB = rDao.findPersonRights(null, profileBean, userBean, null);
       boolean found = false;
       for (ServiceAttributeBean saBean : listSAB) {
         if (saBean.getName().equalsIgnoreCase(key)) {
           found = true;
           saBean.getValues().add(value);
         }
       }
       if (!found) {
         ServiceAttributeBean saBean = new ServiceAttributeBean();
         saBean.setName(key);
         saBean.setValue(value);
         listSAB.add(saBean);
       }
       UserRightsBean urBean = new UserRightsBean(profileBean);
       urBean.setRights(listSAB);
       BeanList<UserRightsBean> listURBean = new BeanList<UserRightsBean>();
       listURBean.add(urBean);
       rDao.updateUserRights(listURBean, userBean);
     }
     // end log
     sql.getLogger().debug("STOP ");

   }


   public static void removeService(DAO sql, UserBean userBean, EntitlementBean profileBean, String key, String value) throws Exception
   {
     // Forwards with a null account, so profileBean's account id is left as it is.
     removeService(sql,userBean,profileBean,null,key,value);
   }

   public static void removeService(DAO sql, UserBean userBean, EntitlementBean profileBean,AccountBean accountBean, String key, String value) throws Exception {
     if (sql == null) throw new Exception("SQLH object is null");
     if (userBean == null) throw new Exception("UserBean object is null");
     // log
     sql.getLogger().debug("START ");

     RightsDAO rDao = new RightsDAO(sql.getLogger());
     rDao.setDAO(sql);

     // As in addServiceAndPermission, a set, non-zero account id is put on profileBean before the
     // rights are read.
     if (accountBean!=null&&accountBean.getId()!=null&&accountBean.getId()!=0) profileBean.setAccountId(accountBean.getId());
     BeanList<ServiceAttributeBean> listSAB = rDao.findPersonRights(null, profileBean, userBean, null);
     // Only the given value is removed from each attribute named key, ignoring case. An attribute
     // left with no values stays in the list, and a key with no match changes nothing except that
     // the list is still written back.
     for (ServiceAttributeBean saBean : listSAB) {
       if (saBean.getName().equalsIgnoreCase(key)) {
         saBean.getValues().remove(value);
       }
     }

     // The full list is written back, as in addService.
     UserRightsBean urBean = new UserRightsBean(profileBean);
     urBean.setRights(listSAB);
     BeanList<UserRightsBean> listURBean = new BeanList<UserRightsBean>();
     listURBean.add(urBean);
     rDao.updateUserRights(listURBean, userBean);
     // end log
     sql.getLogger().debug("STOP ");

   }
   /**
    * Add delegated task
    * @param sql
    * @param delegatedBean
    * @param representedBean
    * @param listEBean
    */
   @Deprecated()
   public static void addDelegated(DAO sql,UserBean delegatedBean,UserBean representedBean, BeanList<EntitlementBean> listEBean, String startDate, String endDate) throws Exception {
     if (sql==null) throw new Exception("SQLH object is null");
     // Both people are required here, unlike in removeDelegated.
     if (representedBean==null) throw new Exception("RepresentedBean is null");
     if (delegatedBean==null) throw new Exception("DelegatedBean is null");

     sql.getLogger().debug("START ");

     PersonDAO rDao = new PersonDAO(sql.getLogger());
     rDao.setDAO(sql);
     PersonJRDAO pDao = new PersonJRDAO(sql.getLogger());
     pDao.setDAO(sql);

     // A null list means every entitlement the represented user holds is delegated, read in one
     // Integer.MAX_VALUE page.
     if (listEBean==null) listEBean=pDao.findEntitlement(null,null,representedBean,new Paging(Integer.MAX_VALUE),"1");
     // The string dates go to the DAO unparsed, and nothing is set on the entitlements themselves.
     rDao.addDelegated(delegatedBean,representedBean,listEBean,startDate,endDate);
     sql.getLogger().debug("STOP ");
   }

   public static void addDelegated(DAO sql,UserBean delegatedBean,UserBean representedBean, BeanList<EntitlementBean> listEBean, Date startDate, Date endDate) throws Exception {
     if (sql==null) throw new Exception("SQLH object is null");
     if (representedBean==null) throw new Exception("RepresentedBean is null");
     if (delegatedBean==null) throw new Exception("DelegatedBean is null");

     sql.getLogger().debug("START ");

     PersonDAO rDao = new PersonDAO(sql.getLogger());
     rDao.setDAO(sql);
     PersonJRDAO pDao = new PersonJRDAO(sql.getLogger());
     pDao.setDAO(sql);

     // A null list is filled the same way as in the string-date variant.
     if (listEBean==null) listEBean=pDao.findEntitlement(null,null,representedBean,new Paging(Integer.MAX_VALUE),"1");
     // Here the dates are set on each entitlement instead, overwriting any it had, and
     // addDelegated receives the list with false as its last argument.
     for (EntitlementBean entitlementBean : listEBean) { // all roles
         entitlementBean.setStartdate(startDate);
         entitlementBean.setEnddate(endDate); // all roles can be changed for dates
     }
     rDao.addDelegated(delegatedBean,representedBean,listEBean,false);

     sql.getLogger().debug("STOP ");
   }
   /**
    * Detach user from the organizational unit
    * @param sql
    * @param userBean
    * @throws Exception
    */
   public static void detachUser(DAO sql, UserBean userBean) throws Exception {
     if (sql == null) throw new Exception("SQLH object is null");
     if (userBean == null) throw new Exception("UserBean object is null");
     sql.getLogger().debug("START ");
     PersonJRDAO pDao = new PersonJRDAO(sql.getLogger());
     pDao.setDAO(sql);
     // Passes the operation code from the DAO's current connection info, cntSQL.cod_operation,
     // where the other methods pass a fixed "1".
     pDao.detachFromOU(userBean, sql.getCntSQL().cod_operation);
     sql.getLogger().debug("STOP ");
   }
  /**
   * updateAccountWithSyncPassword
   * @param sql
   * @param account
   * @throws Exception
   */
  public static void updateAccountWithSyncPassword(DAO sql, AccountBean account) throws Exception {
    ILogger logger=sql.getLogger();
    if (sql == null) throw new Exception("Connection null");
    if (account == null) throw new Exception("Account null");
    logger.info("UserAction.updateAccountWithSyncPassword()");
    // log
    logger.debug("START ");
    AccountDAO dao = new AccountDAO(sql.getLogger());
    dao.setDAO(sql);
    PwdSyncHelper helper = new PwdSyncHelper();
    // The target password configuration for the account decides whether sync applies; nothing is
    // changed unless needPwdSync returns true.
    PwdCfgBean pwdCfgBean = helper.getAccountTarget(account,sql);
    if (helper.needPwdSync(pwdCfgBean))
    {
      Long owner_id = account.getPerson_id();
      // An owner id that is null, 0 or negative skips the sync; only a positive id leads to the
      // owner lookup, and a null owner also skips it.
      if (owner_id != null && owner_id.longValue() > 0L) { // add control owner_id not null
        UserBean owner = helper.getAccountOwner(account,sql);
        if(owner != null) {
          logger.info("Owner Id: "+owner.getId());
          String newPwd = getUserSyncPassword(account,owner,pwdCfgBean,sql,helper);
          // A null or empty password, which includes the case where a BackendException was caught,
          // leaves the account unchanged and only logs an info line.
          if (newPwd != null && newPwd.length() > 0)
          {
            // The new password goes second and an empty string third; the three booleans are
            // passed as false, false, true.
            dao.changePwd(account,newPwd, "",false,false,true);
          } else {
            logger.info("No valid synchronized password for user: "+owner.getId());
          }
        }
      }
    }
    // end log
    logger.debug("STOP ");
 }
 /**
  * getUserSyncPassword
  * @param accountBean
  * @param userBean
  * @param pwdCfgBean
  * @param connDao
  * @param helper
  * @return
  */
   private static String getUserSyncPassword(AccountBean accountBean, UserBean userBean, PwdCfgBean pwdCfgBean, DAO connDao, PwdSyncHelper helper) {
     ILogger logger=connDao.getLogger();

     String syncPwd = null;
     // A BackendException is logged at error level and turned into a null return, so the caller
     // treats it like having no password. Unchecked exceptions are not caught and reach the
     // caller.
     try {
      syncPwd = helper.getUserSyncPassword(accountBean,userBean,pwdCfgBean,connDao);
    }
    catch (BackendException ex) {
      logger.error("Unable to retrieve user synchronized password.  Error: "+ex.getMessage());
    }
     return syncPwd;
   }
}

/*
 * Serves user administration as a stateless session bean: searching, creating, updating and
 * deleting users, and managing their job roles, organisational unit moves, services, delegations,
 * resources, remediations and pending service requests. Most methods follow one pattern: build a
 * DAO, open its connection with the inherited dbUser (write methods also pass the modifying user
 * and an operation code), make one DAO call, close the connection and return the result. On
 * failure they roll the DAO back, log through Log keyed by dbUser, rethrow a PMSecurityException
 * unchanged and wrap any other exception as PMSecurityException(0). Several overloads only fill
 * defaults and forward to a fuller overload, so behaviour changes belong in the fuller one.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.ServiceDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonResourceDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonServiceDAO;
import com.jaldefen.profilemanager.backend.utility.PMDate;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.ServiceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.local.UserLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.UserRemote;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.rpd.backend.dao.person.PersonRemediationDAO;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskIncompBean;

import common.errorhandling.PMSecurityException;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Interceptors({PMInterceptor.class})
@Stateless(name="profilemanager.UserEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
public class UserEJB extends EJB implements UserLocal,UserRemote{

  @Override
  @AuthorizedBy(auths = {"FIND_USER","FIND_ROLE_POLICY"})
  public BeanList find(UserBean userBean,Paging paging,String token, String realmAdm) throws PMSecurityException
  {
	PersonDAO dao = new PersonDAO();
    // Read-only lookups such as this one open the connection with false and dbUser alone, without
    // a modifying user or operation code.
    dao.setConnection(false,dbUser);
    try
    {
      // A null userBean is replaced with a fresh UserBean, so findAB always receives a bean rather
      // than null.
      if(userBean==null)
          userBean = new UserBean();
      BeanList bl = dao.findAB(userBean,paging);
      // closeConnection is reached only once findAB has returned; a thrown exception goes to the
      // rollback branches instead.
      dao.closeConnection();
      return bl;
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      // A PMSecurityException is rethrown as is, so the caller keeps the DAO's specific error
      // code.
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      // Any other exception is logged with its stack trace and then replaced by the generic code
      // 0, so callers only ever see PMSecurityException from this method.
      throw new PMSecurityException(0);
    }
  }

 
  
  @Override
  @AuthorizedBy(auths = {"MODIFY_USER"})
  public AbstractBean insert(UserBean userBean,BeanList extInfoBeanList, boolean insertExtDB, String token, String realmAdm) throws PMSecurityException
  {
    // The check runs before any DAO is built, so a null bean opens no connection.
    if(userBean==null)
      throw new PMSecurityException(310); // missing user parameter
    // A password that is empty or only whitespace is stored as null. For example, "   " trims to
    // "" and is cleared, while " a " is not empty after trimming and is kept as given, untrimmed.
    String pwd = (String)userBean.getAttribute("PASSWORD");
    if(pwd!=null && pwd.trim().equalsIgnoreCase(""))
        userBean.setAttribute("PASSWORD",null);
    // Unlike most methods, insert takes the modifying user from the token and resolves the DB user
    // from realmAdm through GlobalSetting. These locals shadow the inherited fields, so the
    // connection and the logging below use the realm's DB user.
    String last_mod_usr = readToken.getLastModUser();
    String dbUser = GlobalSetting.getDBUser(realmAdm);
    PersonDAO dao = new PersonDAO();
    // A fresh operation code is generated for each insert. The caller cannot supply one here,
    // unlike the role, service, delegation and resource methods.
    dao.setConnection(true,dbUser,last_mod_usr,generateCod_Operation());
    
    try
    {
      // The extended-info list is written in the same DAO call as the user. The bean returned by
      // the DAO is handed back to the caller.
      AbstractBean resBean = dao.insert(userBean,extInfoBeanList,null,"1");
      dao.closeConnection();
      return resBean;
    }
    catch(PMSecurityException ex)
    {
      // Both catch branches print the stack trace as well as logging it, then roll back before
      // rethrowing.
      ex.printStackTrace();
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  @Override
  @AuthorizedBy(auths = {"MODIFY_USER"})
public void update(UserBean userBean,BeanList extInfoBeanList, String token, String realmAdm) throws PMSecurityException
  {
     
    PersonDAO dao = new PersonDAO();
    dao.setConnection(true,dbUser,last_mod_usr,generateCod_Operation());
    try
    {
      // User and extended info go through one DAO call on one connection, so a failure in either
      // is handled by the same rollBack.
      dao.update(userBean,extInfoBeanList);
      dao.closeConnection();
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  @Override
  @AuthorizedBy(auths = {"MODIFY_USER"})
  public void delete(UserBean userBean, boolean deleteExtDB, String token, String realmAdm) throws PMSecurityException
  {
     
    PersonDAO dao = new PersonDAO();
    dao.setConnection(true,dbUser,last_mod_usr,generateCod_Operation());
    try
    {
      dao.delete(userBean,"1");
      dao.closeConnection();
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  @Override
  @AuthorizedBy(auths = {"FIND_USER"})
  public BeanList findUserExtInfo(UserBean userBean,String token, String realmAdm) throws PMSecurityException
  {
 
    PersonDAO dao = new PersonDAO();
    dao.setConnection(false,dbUser);
    try
    {
      BeanList bl = dao.findExtInfo(userBean);
      dao.closeConnection();
      return bl;
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  @Override
  @AuthorizedBy(auths = {"FIND_USER"})
  public BeanList getSelectedExtInfo(String token, String realmAdm) throws PMSecurityException
  {
    
    PersonDAO dao = new PersonDAO();
    dao.setConnection(false,dbUser);
    try
    {
      BeanList bl = dao.getSelectedExtInfo();
      dao.closeConnection();
      return bl;
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  @Override
  @AuthorizedBy(auths = {"MODIFY_USER","MODIFY_USER_JOBROLE"})
public void moveRole(OrgUnitBean ouStartBean, OrgUnitBean ouEndBean, BeanList userBeanList, int type, String token, String realmAdm) throws PMSecurityException
  {
       // Only the target OU is required. ouStartBean and userBeanList are passed through
       // unchecked, so a null start OU reaches the DAO as is.
       if(ouEndBean == null)
      throw new PMSecurityException(300); // missing target OU
    // code_scope is the RealmsAdm parameter value read from the caller's token for this realm, and
    // it is handed to the DAO as the scope of the move.
    String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realmAdm);
    // The operation code is kept in a local because it is needed twice: to open the connection
    // and, on failure, to tag the account record.
    String cod_operation = generateCod_Operation();
    PersonDAO dao = new PersonDAO();
    dao.setConnection(true,dbUser,last_mod_usr,cod_operation);
    try
    {
      dao.moveOU(userBeanList,ouStartBean,ouEndBean,type, code_scope);
      dao.closeConnection();
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      // After the rollback, both failure branches write an account entry with code 71, this fixed
      // label and "-" as subject, tagged with the same operation code as the failed attempt.
      writeToAccount(71,"Sposta impiego","-",last_mod_usr,cod_operation,dbUser);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      writeToAccount(71,"Sposta impiego","-",last_mod_usr,cod_operation,dbUser);
      throw new PMSecurityException(0);
    }
  }
  
  @Override
  @AuthorizedBy(auths = {"FIND_USER_JOBROLE","FIND_DELEGATED", "FIND_USER_RESOURCES", "FIND_ROLE_POLICY"})
public BeanList findRole(JobRoleBean jRBean, UserBean userBean, Paging paging, String token, String realmAdm) throws PMSecurityException
  {
       // The scope comes from the token's RealmsAdm entry for realmAdm, so results depend on the
       // realm the caller administers.
       String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realmAdm);
    PersonJRDAO dao = new PersonJRDAO();
    dao.setConnection(false,dbUser);
    try
    {
      BeanList bl = dao.findJobRole(jRBean,null,userBean,paging, code_scope);
      dao.closeConnection();
      return bl;
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  @Override
  @AuthorizedBy(auths = {"FIND_USER_JOBROLE", "FIND_DELEGATED", "FIND_ROLE_POLICY", "FIND_USER_RESOURCES"})
public BeanList findRole(JobRoleBean jRBean, ApplicationBean appBean , UserBean userBean, Paging paging, String token, String realmAdm) throws PMSecurityException
  {
       String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realmAdm);
    PersonJRDAO dao = new PersonJRDAO();
    dao.setConnection(false,dbUser);
    try
    {
      BeanList bl = dao.findJobRole(jRBean, appBean, userBean, paging, code_scope);
      dao.closeConnection();
      return bl;
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  @Override
  @AuthorizedBy(auths = {"MODIFY_USER_JOBROLE"})
public void addRole(BeanList jRBean, OrgUnitBean ou, UserBean userBean, String request, boolean checkIncompatibility, String cod_operation, String token, String realm) throws PMSecurityException
  {
       // Convenience form: forwards with a null remediation list, so only roles are added.
       addRole(jRBean,ou,null,userBean,request,checkIncompatibility,cod_operation,token, realm);
  }
  
  
  @Override
  @AuthorizedBy(auths = {"MODIFY_USER_JOBROLE"})
  public void addRole(BeanList jRBeanList, OrgUnitBean ou, BeanList blRemBean, UserBean userBean, String request,boolean checkIncompatibility, String cod_operation, String token, String realm) throws PMSecurityException
  {
       String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realm);
    // A caller-supplied operation code is kept so several calls can share one code. Only null
    // triggers a new one; an empty string is kept as it is.
    if(cod_operation==null)
      cod_operation = generateCod_Operation();
    PersonJRDAO dao = new PersonJRDAO();
    dao.setConnection(true,dbUser,last_mod_usr,cod_operation);
    try
    {
      // pDao is not given a connection of its own. It receives the role DAO through setSQLH, so
      // remediation writes go through dao's connection opened above.
      PersonRemediationDAO pDao = new PersonRemediationDAO();
      pDao.setSQLH(dao);
      // Remediations are added before the roles, and only when a list is given; null skips this
      // step entirely.
      if(blRemBean != null){
          pDao.addRemediation(blRemBean, userBean,false);
      }
      // All roles in the list are added in one DAO call with the realm scope. checkIncompatibility
      // and request are forwarded unchanged.
      dao.addRole(userBean,ou,jRBeanList,true,checkIncompatibility,request, code_scope);
      dao.closeConnection();
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
   
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  @Override
  @AuthorizedBy(auths = {"MODIFY_USER_JOBROLE"})
public void removeRole(BeanList jRBeanList, OrgUnitBean ou, UserBean userBean, String cod_operation, String token, String realm) throws PMSecurityException
  {
       String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realm);
    // Unlike addRole, an empty string also counts as a missing operation code. For example, ""
    // generates a new code, while "OP1" is kept.
    if(cod_operation==null || cod_operation.equals(""))
      cod_operation = generateCod_Operation();
    PersonJRDAO dao = new PersonJRDAO();
    dao.setConnection(true,dbUser, last_mod_usr, cod_operation);
    try
    {
      dao.removeRole(userBean,jRBeanList, code_scope);
      dao.closeConnection();
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      // An account record with code 71 and the user's CODE attribute is written only in this
      // branch. The generic branch below only rolls back and logs.
      writeToAccount(71,"Cancellazione impiego",(String)userBean.getAttribute("CODE"), last_mod_usr, cod_operation,dbUser);
      throw ex;
    }
    catch(Exception ex)
    {

      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  @Override
  @AuthorizedBy(auths = {"MODIFY_USER_JOBROLE"})
public BeanList findService(ServiceBean serviceBean, UserBean userBean, Paging paging, String token, String realm) throws PMSecurityException
  {
       // Uses PersonServiceDAO with the three-argument setConnection (true, no operation code).
       // Its failure branches call rollback(true) rather than rollBack().
       PersonServiceDAO dao = new PersonServiceDAO();
    dao.setConnection(true, dbUser, last_mod_usr);
    try
    {
      // Service search filtered by the service bean and the user, paged by paging.
      BeanList bl = dao.findService(serviceBean, userBean, paging);
      dao.closeConnection();
      return bl;
    }
    catch(PMSecurityException ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  @Override
  @AuthorizedBy(auths = {"MODIFY_USER_JOBROLE"})
public void modifyService(BeanList serviceBL, UserBean userBean, String cod_operation, String token, String realm) throws PMSecurityException
  {
       // Only null triggers a new operation code; a given one is reused.
       if(cod_operation==null)
      cod_operation = generateCod_Operation();
    PersonServiceDAO dao = new PersonServiceDAO();
    dao.setConnection(true, dbUser, last_mod_usr, cod_operation);
    try
    {
      // The whole service list for the user is passed in one updateService call.
      dao.updateService(userBean,serviceBL);
      dao.closeConnection();
    }
    catch(PMSecurityException ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  @Override
  @AuthorizedBy(auths = {"FIND_DELEGATED"})
public BeanList findDelegated(UserBean delegated, JobRoleBean bean, UserBean represented, Paging paging, String token, String realm) throws PMSecurityException
  {
       PersonDAO dao = new PersonDAO();
    dao.setConnection(true,dbUser);
    try
    {
      // Delegations where this user is the delegate. The DAO gets true as its fourth argument, as
      // findRepresented does.
      BeanList bl = dao.findDelegated(delegated, bean,represented,true, paging);
      dao.closeConnection();
      return bl;
    }
    catch(PMSecurityException ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  @Override
  @AuthorizedBy(auths = {"FIND_DELEGATED"})
public BeanList findRepresented(UserBean represented, JobRoleBean jRBean, UserBean delegated, Paging paging, String token, String realm) throws PMSecurityException{
    
       PersonDAO dao = new PersonDAO();
    dao.setConnection(true,dbUser);
    try
    {
      // Mirror of findDelegated with the roles swapped: looks up from the represented user's side.
      BeanList bl = dao.findRepresented(represented, jRBean,delegated,true, paging);
      dao.closeConnection();
      return bl;
    }
    catch(PMSecurityException ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
   
  }
  
@Override
@Deprecated
@AuthorizedBy(auths = {"MODIFY_DELEGATED"})
public void addDelegated(UserBean delegated, UserBean represented, BeanList jrBeanList, String start, String stop, String cod_operation, String token, String realm) throws PMSecurityException
  {
       // A null or empty list does nothing: no dates are parsed, no DAO is opened and no account
       // record is written.
       if(jrBeanList!=null && !jrBeanList.isEmpty())
    {
      // Both dates are parsed once. The same two Date objects are then set on every JobRoleBean in
      // the list, which changes the caller's beans in place.
      Date dateI = PMDate.String2Date(start);
      Date dateF = PMDate.String2Date(stop);
      Iterator iter = jrBeanList.iterator();
      while(iter.hasNext())
      {
        JobRoleBean jrB = (JobRoleBean)iter.next();
        jrB.setStartdate(dateI);
        jrB.setEnddate(dateF);
      }
     // Forwards with no remediations and checkIncompatibility false, so this path never asks for
     // the incompatibility check.
     addDelegated(delegated,represented,jrBeanList,null,false,cod_operation, token, realm);
    }
  }
  
  @Override
  @AuthorizedBy(auths = {"MODIFY_DELEGATED"})
 public void addDelegated(UserBean delegated, UserBean represented, BeanList jRBeanList,
                            BeanList blRemBean, boolean checkIncompatibility, String cod_operation, String token, String realm) throws PMSecurityException
  {
       if(cod_operation==null)
      cod_operation = generateCod_Operation();
    PersonDAO dao = new PersonDAO();
    dao.setConnection(true,dbUser,last_mod_usr,cod_operation);
    try
    {
      // As in addRole, the remediation DAO works through the delegation DAO's connection, and any
      // remediations are attached to the delegated user before the delegation is added.
      PersonRemediationDAO pDao = new PersonRemediationDAO();
      pDao.setSQLH(dao);
      if(blRemBean != null)
          pDao.addRemediation(blRemBean, delegated,false);
      dao.addDelegated(delegated,represented,jRBeanList,checkIncompatibility);
      dao.closeConnection();
    }
    catch(PMSecurityException ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      // The account record's subject joins both users' CODE attributes with a space; for codes U1
      // and U2 it reads "U1 U2". Only the PMSecurityException branch writes it.
      writeToAccount(71,"Aggiunta delega",(String)delegated.getAttribute("CODE")+" "+(String)represented.getAttribute("CODE"),last_mod_usr,cod_operation, dbUser);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  @Override
  @AuthorizedBy(auths = {"MODIFY_DELEGATED"})
  public void removeDelegated(UserBean delegated, UserBean represented, BeanList jrBeanList, String cod_operation, String token, String realm) throws PMSecurityException
  {
       if(cod_operation==null)
      cod_operation = generateCod_Operation();
    PersonDAO dao = new PersonDAO();
    dao.setConnection(true,dbUser,last_mod_usr,cod_operation);
    try
    {
      dao.removeDelegated(delegated,represented,jrBeanList);
      dao.closeConnection();
    }
    catch(PMSecurityException ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      // Unlike addDelegated, both failure branches write the account record, with the same
      // two-code subject format.
      writeToAccount(71,"Cancellazione delega",(String)delegated.getAttribute("CODE")+" "+(String)represented.getAttribute("CODE"),last_mod_usr,cod_operation, dbUser);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      writeToAccount(71,"Cancellazione delega",(String)delegated.getAttribute("CODE")+" "+(String)represented.getAttribute("CODE"),last_mod_usr,cod_operation,dbUser);
      throw new PMSecurityException(0);
    }
  }
  
@Override
@Deprecated
@AuthorizedBy(auths = {"FIND_DELEGATED"})
public BeanList findDelegatedRoles(UserBean represented, OrgUnitBean ou, UserBean delegated, Paging paging, String token, String realm) throws PMSecurityException
  {
       // The org unit argument is not forwarded. The call becomes the JobRoleBean overload with a
       // null role.
       return findDelegatedRoles(null, represented, delegated, paging, token, realm);
  }
  
@Override
@Deprecated
@AuthorizedBy(auths = {"FIND_DELEGATED"})
public BeanList findDelegatedRoles(UserBean represented, UserBean delegated, Paging paging, String token, String realm) throws PMSecurityException
  {
       // Same forwarding as the overload above, minus the org unit parameter.
       return findDelegatedRoles(null, represented, delegated, paging, token, realm);
  }
  
  @Override
  @AuthorizedBy(auths = {"FIND_DELEGATED"})
public BeanList findDelegatedRoles(JobRoleBean jobRoleBean, UserBean represented, UserBean delegated, Paging paging, String token, String realm) throws PMSecurityException
  {
       PersonDAO dao = new PersonDAO();
    dao.setConnection(false,dbUser);
    try
    {
      // Calls findDelegatedRole with represented before delegated and true as the flag.
      // findRoleDelegation calls the same DAO method with false, and that flag is the only
      // difference between the two.
      BeanList bl = dao.findDelegatedRole(jobRoleBean, represented,delegated,true, paging);
      dao.closeConnection();
      return bl;
    }
    catch(PMSecurityException ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
@Override
@Deprecated
@AuthorizedBy(auths = {"FIND_DELEGATED"})  
public BeanList<JobRoleBean> findRoleDelegation(UserBean delegated, UserBean represented, Paging paging, String token, String realm) throws PMSecurityException
  {
       // Forwards with a null role filter to the overload below.
       return findRoleDelegation(null, delegated, represented, paging, token, realm);  
  }

@Override
@AuthorizedBy(auths = {"FIND_DELEGATED"})  
public BeanList<JobRoleBean> findRoleDelegation(JobRoleBean jobRoleBean, UserBean delegated, UserBean represented, Paging paging, String token, String realm) throws PMSecurityException
  {
       PersonDAO dao = new PersonDAO();
    dao.setConnection(false,dbUser);
    try
    {
      // The signature takes delegated before represented, but the DAO receives represented first,
      // matching the order findDelegatedRoles uses.
      BeanList<JobRoleBean> bl = dao.findDelegatedRole(jobRoleBean, represented,delegated,false, paging);
      dao.closeConnection();
      return bl;
    }
    catch(PMSecurityException ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }


@Override
@AuthorizedBy(auths = {"MODIFY_USER_RESOURCES"})
@Deprecated
public void addResources(OrgUnitBean ou, UserBean userBean, JobRoleBean jobRoleBean, BeanList blResources, String cod_oper, String token, String realm) throws PMSecurityException
  {
       // The org unit is dropped; only user, role, resources and operation code reach addResource.
       addResource(userBean, jobRoleBean, blResources, cod_oper, token, realm);
  }

@Override
@AuthorizedBy(auths = {"MODIFY_USER_RESOURCES"})  
public void addResource(UserBean userBean, JobRoleBean jobRoleBean, BeanList blResources, String cod_oper, String token, String realm) throws PMSecurityException
  {
       // Same operation-code rule as addRole: only null generates a new code.
       if(cod_oper==null)
      cod_oper = generateCod_Operation();
    PersonResourceDAO dao = new PersonResourceDAO();
    dao.setConnection(true,dbUser,last_mod_usr,cod_oper);
    try
    {
      // All resources in blResources are linked to the user under the given job role in one DAO
      // call.
      dao.addResource(userBean,jobRoleBean,blResources);
      dao.closeConnection();
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }

  @Override
  @AuthorizedBy(auths = {"FIND_USER_RESOURCES"})  
  @Deprecated
public BeanList findResources(AbstractBean resBean, UserBean userBean, JobRoleBean bean, int type, Paging paging, String token, String realm) throws PMSecurityException
  {
        // Forwards with grouped set to false.
        return findResources(resBean, userBean, bean, type, false, paging, token, realm);
  }
  
@Override
@AuthorizedBy(auths = {"FIND_USER_RESOURCES"})  
public BeanList findResources(AbstractBean resBean, UserBean userBean, JobRoleBean bean, int type, boolean grouped, Paging paging, String token, String realm) throws PMSecurityException
  {
        String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realm);
    PersonResourceDAO dao = new PersonResourceDAO();
    // Read path with the three-argument setConnection: false, dbUser and last_mod_usr, without an
    // operation code.
    dao.setConnection(false,dbUser, last_mod_usr);
    try
    {
      // type, grouped and the realm scope go straight to findResource; this method does not check
      // them.
      BeanList blRes = dao.findResource(resBean,userBean,bean,type,grouped,paging, code_scope);
      dao.closeConnection();
      return blRes;
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  @Override
  @Deprecated
  @AuthorizedBy(auths = {"FIND_USER_RESOURCES"})  
public BeanList findResources(AbstractBean resBean, UserBean userBean, ProfileBean profileBean, int type, Paging paging, String token, String realm) throws PMSecurityException{
      // Forwards with grouped false. The ProfileBean static type picks the profile overload below,
      // not the JobRoleBean one.
      return findResources(resBean, userBean, profileBean, type, false, paging, token, realm);
  }
  
@Override
@AuthorizedBy(auths = {"FIND_USER_RESOURCES"})  
public BeanList findResources(AbstractBean resBean, UserBean userBean, ProfileBean profileBean, int type, boolean grouped, Paging paging, String token, String realm) throws PMSecurityException
  {
        String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realm);
    PersonResourceDAO dao = new PersonResourceDAO();
    dao.setConnection(false,dbUser, last_mod_usr);
    try
    {
      // Same flow as the job-role version, but the lookup goes through findResourceByProfile.
      BeanList blRes = dao.findResourceByProfile(resBean,userBean,profileBean,type,grouped,paging, code_scope);
      dao.closeConnection();
      return blRes;
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }

    @Override
    @AuthorizedBy(auths = {"MODIFY_USER_RESOURCES"})
    public void removeResources(OrgUnitBean ou, UserBean userBean, JobRoleBean jobRoleBean, BeanList blResources, String cod_oper, String token, String realm) throws PMSecurityException
  {
          // Like addResources, drops the org unit and forwards to removeResource.
          removeResource(userBean, jobRoleBean, blResources, cod_oper, token, realm);            
    }
    
    @Override
    @AuthorizedBy(auths = {"MODIFY_USER_RESOURCES"})  
    public void removeResource(UserBean userBean, JobRoleBean jobRoleBean, BeanList blResources, String cod_oper, String token, String realm) throws PMSecurityException{
         // Only null generates a new operation code; a given one is reused.
         if(cod_oper==null)
      cod_oper = generateCod_Operation();
    PersonResourceDAO dao = new PersonResourceDAO();
    dao.setConnection(true,dbUser,last_mod_usr,cod_oper);
    try
    {
      dao.removeResource(userBean,jobRoleBean,blResources);
      dao.closeConnection();
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }

  @Override
  @AuthorizedBy(auths = {"FIND_ROLE_POLICY","FIND_USER_JOBROLE","FIND_DELEGATED"})  
public BeanList findOU(UserBean userBean, String token, String realm) throws PMSecurityException
  {
       String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realm);
    PersonDAO dao = new PersonDAO();
    dao.setConnection(true,dbUser);
    try
    {
       // The DAO returns at most one org unit. It is wrapped in a list, so callers get an empty
       // BeanList rather than null when the user has none.
       AbstractBean ou = dao.findOU(userBean,code_scope);
       BeanList bl = new BeanList();
       if(ou != null)
           bl.add(ou);
       dao.closeConnection();
      return bl;
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  @Override
  @AuthorizedBy(auths = {"FIND_ROLE_POLICY","FIND_USER_JOBROLE","FIND_DELEGATED","FIND_USER_RESOURCES","FIND_USER_JOBROLE"})  
public BeanList findAccount(UserBean userBean, String token, String realm) throws PMSecurityException
  {
       PersonDAO dao = new PersonDAO();
    BeanList blAccount = null;
    dao.setConnection(true,dbUser);
    try
    {
      // Passes null for the first and last DAO arguments and true for the third, with the user as
      // the only filter.
      blAccount = dao.findAccount(null,userBean,true,null);
      dao.closeConnection();
      return blAccount;
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  
@Override
@AuthorizedBy(auths = {})
public void addServicePending(BeanList blServiceBean, String request, UserBean userBean, String token, String realm) throws PMSecurityException
  {
    // Pending-service methods open the connection with only true and dbUser, without a modifying
    // user or operation code.
    PersonServiceDAO dao = new PersonServiceDAO();
    dao.setConnection(true,dbUser);
    try
    {
      // Records the service list as pending for the user under the given request.
      dao.setServicePending(blServiceBean,request,userBean);
      dao.closeConnection();
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }

  
  @Override
  @AuthorizedBy(auths = {})
 public void removeServicePending(String request, UserBean userBean, String token, String realm) throws PMSecurityException
  {
   
    PersonServiceDAO dao = new PersonServiceDAO();
    dao.setConnection(true,dbUser);
    try
    {
      // Deletes the pending entries for this request and user.
      dao.deleteServicePending(request,userBean);
      dao.closeConnection();
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  
  @Override
  @AuthorizedBy(auths = {})
 public BeanList findServicePending(ServiceBean serviceBean, String request, UserBean userBean, String token, String realm) throws PMSecurityException
  {
    
    PersonServiceDAO dao = new PersonServiceDAO();
    dao.setConnection(true,dbUser);
    try
    {
      // The trailing DAO argument is always null from this method.
      BeanList bl = dao.findServicePending(serviceBean,request,userBean,null);
      dao.closeConnection();
      return bl;
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }

@Override
@AuthorizedBy(auths = {})
public BeanList checkService(BeanList blRole, UserBean userBean, String token, String realm)  throws PMSecurityException
  {
    // Uses ServiceDAO rather than a person DAO. Note the argument order flips: the DAO takes the
    // user first, then the role list.
    ServiceDAO dao = new ServiceDAO();
    dao.setConnection(true, dbUser);
    try
    {
      BeanList bl = dao.checkService(userBean,blRole);
      dao.closeConnection();
      return bl;
    }
    catch(PMSecurityException ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollBack();
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
   
  }
  
  
@Override
@AuthorizedBy(auths = {"FIND_DELEGATED"})
public BeanList findWithDelegatedRole(UserBean userBean, JobRoleBean jobRoleBean, Paging paging, String token, String realm) throws PMSecurityException
  {
       PersonDAO dao = new PersonDAO();
    dao.setConnection(false,dbUser);
    try
    {
      // Finds users holding the given role through delegation, paged by paging.
      BeanList bl = dao.findUserWithDelegatedRole(userBean,jobRoleBean, paging);
      dao.closeConnection();
      return bl;
    }
    catch(PMSecurityException ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  }
  
  /* * *************************************************************************  
   *   METHODS FOR ADD/REMOVE/FIND REMEDIATIONS TO/FROM USER BEAN              * 
   **************************************************************************** */
  @Override
  public void addRemediation(BeanList blRemBean, UserBean userBean,String token, String realmAdm) throws PMSecurityException {
    
      
      // Reads the realm scope from the token but does not keep the value; nothing below depends on
      // it.
      readToken.getSecEntityParamValue("RealmsAdm", realmAdm);
      PersonRemediationDAO dao = new PersonRemediationDAO();
      // Standalone use opens its own connection, unlike the remediation calls inside addRole and
      // addDelegated, which share another DAO's connection.
      dao.setConnection(true,dbUser);
      try
      {
        // Passes true as the last argument, while addRole and addDelegated pass false when they
        // add remediations on a shared connection.
        dao.addRemediation(blRemBean,userBean,true);
        dao.closeConnection();
      }
      catch(PMSecurityException ex)
      {
        dao.rollBack();
        Log.getLog(dbUser).error(ex.toString(),ex);
        throw ex;
      }
      catch(Exception ex)
      {
        dao.rollBack();
        Log.getLog(dbUser).error(ex.toString(),ex);
        throw new PMSecurityException(0);
      }
    }
    
      @Override
      @AuthorizedBy(auths = {"FIND_USER_JOBROLE","FIND_DELEGATED", "FIND_USER_RESOURCES", "FIND_ROLE_POLICY"})  
    public BeanList findRemediation(RemediationBean remBean, UserBean userBean, Paging paging,String token, String realmAdm) throws PMSecurityException {
      readToken.getSecEntityParamValue("RealmsAdm", realmAdm);
      PersonRemediationDAO dao = new PersonRemediationDAO();
      // Read-only: opens with false and filters by remediation bean, user and paging.
      dao.setConnection(false,dbUser);
      try
      {
        BeanList bl = dao.findRemediation(remBean,userBean,paging);
        dao.closeConnection();
        return bl;
      }
      catch(PMSecurityException ex)
      {
        dao.rollBack();
        Log.getLog(dbUser).error(ex.toString(),ex);
        throw ex;
      }
      catch(Exception ex)
      {
        dao.rollBack();
        Log.getLog(dbUser).error(ex.toString(),ex);
        throw new PMSecurityException(0);
      }
    }
    
      @Override
      @AuthorizedBy(auths = {})  
    public void removeRemediation(BeanList blRemBean, UserBean userBean,String token, String realmAdm) throws PMSecurityException {
      readToken.getSecEntityParamValue("RealmsAdm", realmAdm);
      PersonRemediationDAO dao = new PersonRemediationDAO();
      dao.setConnection(true,dbUser);
      try
      {
        // Removes the listed remediations from the user in one DAO call.
        dao.removeRemediation(blRemBean, userBean);
        dao.closeConnection();
      }
      catch(PMSecurityException ex)
      {
        dao.rollBack();
        Log.getLog(dbUser).error(ex.toString(),ex);
        throw ex;
      }
      catch(Exception ex)
      {
        dao.rollBack();
        Log.getLog(dbUser).error(ex.toString(),ex);
        throw new PMSecurityException(0);
      }
    }
    
    
    @Override
    @AuthorizedBy(auths = {})  
  public HashMap<TaskIncompBean, BeanList<RemediationBean>> findTaskIncompRemediation(BeanList<TaskIncompBean> tIList, UserBean userBean, Paging paging, String token, String realmAdm) throws PMSecurityException {
    PersonRemediationDAO dao = new PersonRemediationDAO();
    dao.setConnection(true, dbUser);
    // The raw HashMap is returned as the typed map declared by the method, so entry types are only
    // as the DAO fills them.
    HashMap result = null;
    try {
        result = dao.findTaskIncompRemediation(tIList, userBean, paging);
        dao.closeConnection();
    } catch (Exception e) {
        dao.rollBack();
        Log.getLog(dbUser).error(e.toString(), e);
        e.printStackTrace();
        throw new PMSecurityException(701);
    }
    // Reached only on success; result holds the DAO's map, which may be null if the DAO returned
    // null.
    return result;
  }
  
  @Override
  @AuthorizedBy(auths = {"FIND_USER_JOBROLE", "FIND_DELEGATED", "FIND_ROLE_POLICY"})    
  public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, 
                                                   UserBean userBean, 
                                                   Paging paging, 
                                                   String token, String realmAdm) throws PMSecurityException {
    PersonJRDAO dao = new PersonJRDAO();
    dao.setConnection(false,dbUser);
    try
    {
      // Lists the applications linked to the user, optionally narrowed by appBean. Failures use
      // rollback(true), like the other PersonJRDAO-backed lookups here.
      BeanList<ApplicationBean> bl = dao.findApplication(appBean, userBean, paging);
      dao.closeConnection();
      return bl;
    }
    catch(PMSecurityException ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw ex;
    }
    catch(Exception ex)
    {
      dao.rollback(true);
      Log.getLog(dbUser).error(ex.toString(),ex);
      throw new PMSecurityException(0);
    }
  } 
    /* *************************************************************************
   *   END METHODS FOR ADD/REMOVE/FIND REMEDIATIONS TO/FROM USER BEAN          * 
   **************************************************************************** */

}

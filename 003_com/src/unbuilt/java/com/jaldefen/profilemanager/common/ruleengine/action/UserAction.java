/*
 * Static methods carry out user, role and account operations against the database through the SQLH
 * handle the caller passes in. Most methods first reject a null handle or bean. Every method that
 * uses a DAO builds a fresh one (PersonDAO, PersonJRDAO, PersonResourceDAO or AccountDAO), binds
 * it to that same handle with setSQLH, and then hands the work to it. Most methods log START and
 * STOP debug lines keyed by the realm database name taken from the handle. Several methods copy
 * values produced by the DAO back into the beans passed in, so callers read those results from
 * their own objects.
 */
package com.jaldefen.profilemanager.common.ruleengine.action;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonResourceDAO;
import com.jaldefen.profilemanager.backend.utility.PMDate;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds only static methods and no fields, so calls share no state apart from the SQLH handle each
 * caller passes.
 */
public final class UserAction {
  
  public static BeanList find(SQLH sql, UserBean user) throws Exception {
  	if (sql == null)
  		throw new Exception("L'oggetto SQLH è nullo");
  	if (user == null)
  		throw new Exception("L'oggetto UserBean è nullo");	
  
    String dbUser = sql.getRealmDB();
    Log.getLog(dbUser, sql.getLogExt()).debug("START ");
    
		// Each call builds its own DAO and binds it to the caller's handle before querying, so no
		// DAO instance is reused between calls.
		PersonDAO dao = new PersonDAO(sql.getLogExt());
		dao.setSQLH(sql);
    
		Paging p = new Paging();
    p.setPageSize(1000); //Numero massimo record
  
    BeanList bl = dao.findAB(user, p);
  
    Log.getLog(dbUser).debug("STOP ");
	  return bl;
  }
  
  /**
   * @param userBean
   * @return
   * @throws Exception
   */
  public static ExternalInfo findExternalInfo(SQLH sql, UserBean userBean) throws Exception {
    if (sql == null)
      throw new Exception("L'oggetto SQLH è nullo");
    if (userBean == null)
      throw new Exception("L'oggetto UserBean è nullo");  

    PersonDAO dao = new PersonDAO();
    dao.setSQLH(sql);
	  
    // The DAO's list of extra user info is wrapped in a new ExternalInfo; unlike most methods
    // here, this one writes no START or STOP log lines.
    BeanList bl = dao.findExtInfo(userBean);

    ExternalInfo extInfo = new ExternalInfo();
    extInfo.setUserExtInfoList(bl);
    
    return extInfo;
  }
  
  /**
	 * @param sql
	 * @param application
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public static BeanList findApplication(SQLH sql, ApplicationBean application, UserBean user)
		throws Exception {
		// Only the handle and user are required; application is not checked and is handed to the
		// DAO as is, so it may be null.
		if (sql == null)
			throw new Exception("L'oggetto SQLH è nullo");
		if (user == null)
			throw new Exception("L'oggetto UserBean è nullo");

  	String dbUser = sql.getRealmDB();
    Log.getLog(dbUser, sql.getLogExt()).debug("START ");
    
    PersonJRDAO dao = new PersonJRDAO();
		dao.setSQLH(sql);

		Paging p = new Paging();
		p.setPageSize(1000); //Numero massimo record

    BeanList bl = dao.findApplication(application, user, p);
   
    Log.getLog(dbUser, sql.getLogExt()).debug("STOP ");
		return bl;
	}
  
  /**
   * @param sql
   * @param user
   * @param orgUnit
   * @param extInfo
   * @throws Exception
   */
  public static void add(SQLH sql, UserBean user, OrgUnitBean orgUnit, ExternalInfo extInfo) throws Exception {
    // extInfo has no null check but is dereferenced when its list is copied below, so a null
    // extInfo ends in a NullPointerException.
    if (sql == null)
      throw new Exception("L'oggetto SQLH è nullo");
    if (user == null)
      throw new Exception("L'oggetto UserBean è nullo");

    String dbUser = sql.getRealmDB();
  	Log.getLog(dbUser, sql.getLogExt()).debug("START ");
  	
  	PersonDAO dao = new PersonDAO(sql.getLogExt());
    dao.setSQLH(sql);
    
    // The external info entries are copied into a new BeanList, the form the DAO insert takes
    // alongside the user and org unit.
    BeanList result = new BeanList();
    for (UserExtInfoBean userExtInfoBean : extInfo.getUserExtInfoList()) {
      result.add(userExtInfoBean);
    }

    // The DAO returns a separate bean, and only its generated id is copied into the caller's user,
    // so the caller sees the new id once the call returns.
    UserBean tmp = (UserBean)dao.insert(user, result, orgUnit, "1");
    user.setId(tmp.getId());

    Log.getLog(dbUser).debug("STOP ");
  }
  
  /**
   * @param sql
   * @param user
   * @throws Exception
   */
  public static void remove(SQLH sql, UserBean user) throws Exception {
    if (sql == null)
      throw new Exception("L'oggetto SQLH è nullo");
    if (user == null)
      throw new Exception("L'oggetto UserBean è nullo");  

  	String dbUser = sql.getRealmDB();
    Log.getLog(dbUser, sql.getLogExt()).debug("START ");
  	
  	PersonDAO dao = new PersonDAO(sql.getLogExt());
    dao.setSQLH(sql);
    
  	dao.delete(user, "1");
  	
  	Log.getLog(dbUser).debug("STOP ");
  }
  
  /**
   * 
   * @param sql
   * @param user
   * @param extInfo
   * @throws Exception
   */
  public static void modifyUser(SQLH sql, UserBean user, ExternalInfo extInfo) throws Exception {
    if (sql == null)
      throw new Exception("L'oggetto SQLH è nullo");
    if (user == null)
      throw new Exception("L'oggetto UserBean è nullo");  

  	String dbUser = sql.getRealmDB();
    Log.getLog(dbUser, sql.getLogExt()).debug("START ");
    
    PersonDAO dao = new PersonDAO(sql.getLogExt());
    dao.setSQLH(sql);
	  
    // As in add, extInfo must be non-null because its list is copied without a check before the
    // update.
    BeanList extUserInfo = new BeanList();
    for (UserExtInfoBean userExtInfoBean : extInfo.getUserExtInfoList()) {
      extUserInfo.add(userExtInfoBean);
    }
    dao.update(user, extUserInfo);
  
    Log.getLog(dbUser).debug("STOP ");
  }
  
  /**
   * @param sql
   * @param user
   * @param orgUnitTO
   * @param type
   * @throws Exception
   */
  public static void moveOU(SQLH sql, UserBean user, OrgUnitBean orgUnitTO, int type) throws Exception {
  	if (sql == null)
  		throw new Exception("L'oggetto SQLH è nullo");
  	if (user == null)
  		throw new Exception("L'oggetto UserBean è nullo");
    if (orgUnitTO == null)
      throw new Exception("L'oggetto OrgUnitBean è nullo");	
	
  	String dbUser = sql.getRealmDB();
  	Log.getLog(dbUser).debug("START ");
	
  	PersonDAO dao = new PersonDAO(sql.getLogExt());
    dao.setSQLH(sql);
    
    // The DAO move takes a list of people, so the single user is wrapped in a one-element list.
    BeanList blPerson = new BeanList();
    blPerson.add(user);
    
    // The user's current org unit is looked up to serve as the move source; if none is found an
    // exception is thrown and moveOU is not called.
    OrgUnitBean orgUnitFrom = (OrgUnitBean)dao.findOU(user, "1");
    if (orgUnitFrom == null) throw new Exception("eccezione");
  	dao.moveOU(blPerson, orgUnitFrom, orgUnitTO, type, "1");
	
  	Log.getLog(dbUser).debug("STOP ");
  }
  
  /**
   * @param sql
   * @param user
   * @param role
   * @param resources
   * @throws Exception
   */
  public static void addResource(SQLH sql, OrgUnitBean orgUnit, UserBean user, JobRoleBean role, BeanList resources) throws Exception {
  	if (sql == null)
  		throw new Exception("L'oggetto SQLH è nullo");
  	if (user == null)
  		throw new Exception("L'oggetto UserBean è nullo");	
	
  	String dbUser = sql.getRealmDB();
		Log.getLog(dbUser).debug("START ");
	  
  	PersonResourceDAO dao = new PersonResourceDAO();
		dao.setSQLH(sql);
		
		dao.addResource((UserBean)user, (JobRoleBean)role, (BeanList)resources);
  
  	Log.getLog(dbUser).debug("STOP ");
  }
  
  /**
   * @param sql
   * @param user
   * @param orgUnit
   * @param roles
   * @param startDate
   * @param endDate
   * @param defRole
   * @param checkIncomp
   * @throws Exception
   */  
  public static void addRole(SQLH sql, UserBean user, OrgUnitBean orgUnit, BeanList roles, String startDate, String endDate, boolean defRole, boolean checkIncomp) throws Exception {
    if (sql == null)
      throw new Exception("L'oggetto SQLH è nullo");
    if (user == null)
      throw new Exception("L'oggetto UserBean è nullo");  

  	String dbUser = sql.getRealmDB();
    Log.getLog(dbUser, sql.getLogExt()).debug("START ");

		PersonJRDAO dao = new PersonJRDAO(sql.getLogExt());
		dao.setSQLH(sql);
		
		// The null test sits in the loop condition, so a null roles list skips the loop but is
		// still handed to the DAO. Each role bean in the caller's list is overwritten with the
		// same start and end dates, parsed from the strings once per role; for example, three
		// roles all end up with the dates parsed from startDate and endDate.
		for (int i = 0; roles != null && i < roles.size(); i++){
			JobRoleBean jrB = (JobRoleBean)roles.get(i);
 			jrB.setStartdate(PMDate.String2Date(startDate));
			jrB.setEnddate(PMDate.String2Date(endDate));
		}
		
		// defRole and checkIncomp are passed through unchanged; the null argument and the literal
		// "1" are fixed here.
		dao.addRole(user, orgUnit, roles, defRole, checkIncomp, null, "1");

		Log.getLog(dbUser).debug("STOP ");
  }

  /**
   * @param sql
   * @param user
   * @param roles
   * @throws Exception
   */
  public static void removeRole(SQLH sql, UserBean user, BeanList roles) throws Exception {
    if (sql == null)
      throw new Exception("L'oggetto SQLH è nullo");
    if (user == null)
      throw new Exception("L'oggetto UserBean è nullo");  

  	String dbUser = sql.getRealmDB();
    Log.getLog(dbUser, sql.getLogExt()).debug("START ");
	
	  PersonJRDAO dao = new PersonJRDAO(sql.getLogExt());
    dao.setSQLH(sql);
    
    dao.removeRole(user, roles, "1");
    
    Log.getLog(dbUser).debug("STOP ");
  }
  
  /**
   * @param sql
   * @param user
   * @param represented
   * @param roles
   * @throws Exception
   */
  public static void removeDelegated(SQLH sql, UserBean user, UserBean represented, BeanList roles)throws Exception{ 
  	if (sql == null)
  		throw new Exception("L'oggetto SQLH è nullo");
  	// The call is rejected only when both user and represented are null; either one alone may be
  	// null and is handed to the DAO as is, and so is roles.
  	if(user == null && represented == null)
  		throw new Exception("L'oggetto user (UserBean) è nullo");  

	  String dbUser = sql.getRealmDB();
    Log.getLog(dbUser, sql.getLogExt()).debug("START ");

		PersonDAO dao = new PersonDAO(sql.getLogExt());
    dao.setSQLH(sql);

  	dao.removeDelegated(user, represented, roles);
  	
    Log.getLog(dbUser).debug("STOP ");
  }
  
  
  //------ Account
  
  
  /**
   * @param sql
   * @param account
   * @throws Exception
   */
  public static void addAccount(SQLH sql, AccountBean account) throws Exception {
  	if (sql == null)
  		throw new Exception("L'oggetto SQLH è nullo");
  	if (account == null)
  		throw new Exception("L'oggetto AccountBean è nullo");
  
  	String dbUser = sql.getRealmDB();
  	Log.getLog(dbUser, sql.getLogExt()).debug("START ");
  
  	AccountDAO dao = new AccountDAO(sql.getLogExt());
  	dao.setSQLH(sql);
	
  	// The DAO returns a separate bean; its generated id and block value are copied into the
  	// caller's account, which is how the caller learns them.
  	AccountBean aTmp = (AccountBean)dao.addAccount((AccountBean)account);
  
  	account.setId(aTmp.getId());
  	account.setBlock(aTmp.getBlock());
  
  	Log.getLog(dbUser).debug("STOP ");
  }
  
  
  
  /**
   * @param sql
   * @param account
   * @throws Exception
   */
  public static void removeAccount(SQLH sql, AccountBean account)throws Exception{
  	if(sql == null)
  		throw new Exception("L'oggetto SQLH è nullo");
  	if(account == null)
  		throw new Exception("L'oggetto AccountBean è nullo");
  
	  String dbUser = sql.getRealmDB();
		Log.getLog(dbUser, sql.getLogExt()).debug("START ");

  	PersonDAO dao = new PersonDAO(sql.getLogExt());
  	dao.setSQLH(sql);
	
  	// Account deletion goes through PersonDAO, while addAccount and updateAccount use AccountDAO.
  	dao.deleteAccount(account);
  	
  	Log.getLog(dbUser).debug("STOP ");
  }
  
  
  /**
   * @param sql
   * @param user
   * @param account (anche null)
   * @return
   * @throws Exception
   */
  public static BeanList findAccount(SQLH sql, UserBean user, AccountBean account) throws Exception{
  	if(sql == null)
  		throw new Exception("L'oggetto SQLH è nullo");
  	if(user == null)
  		throw new Exception("L'oggetto UserBean è nullo");
  
	  String dbUser = sql.getRealmDB();
		Log.getLog(dbUser, sql.getLogExt()).debug("START ");
	
  	PersonDAO dao = new PersonDAO(sql.getLogExt());
	  dao.setSQLH(sql);
	  
		// A null account is replaced by an empty AccountBean so the DAO always receives a non-null
		// account bean.
		AccountBean accountTmp = (account == null ? new AccountBean() : account);

		Paging p = new Paging();
		p.setPageSize(1000); //Numero massimo record
  
		BeanList tmp = dao.findAccount(accountTmp, user, true, p);
		// The results are copied one by one into a fresh BeanList, so the caller gets a list
		// separate from the one the DAO returned.
		BeanList list = new BeanList();
		
		Iterator it = tmp.iterator();
		while(it.hasNext()) {
			list.add(it.next());
		}
		
		Log.getLog(dbUser).debug("STOP ");

  	return list;
  }
  
  
  /**
   * @param sql
   * @param account
   * @throws Exception
   */
  public static void updateAccount(SQLH sql, AccountBean account)throws Exception{
  	if(sql == null)
  		throw new Exception("L'oggetto SQLH è nullo");
  	if(account == null)
  		throw new Exception("L'oggetto AccountBean è nullo");  
	
	  String dbUser = sql.getRealmDB();
		Log.getLog(dbUser, sql.getLogExt()).debug("START ");
	
  	AccountDAO dao = new AccountDAO();
  	dao.setSQLH(sql);
	
  	dao.updateAccount((AccountBean)account);
  	
  	Log.getLog(dbUser).debug("STOP ");
  }  

  /**
   * @param sql
   * @param account
   * @param newPwd
   * @throws Exception
   */
  public static void changePwd(SQLH sql, AccountBean account, String newPwd) throws Exception {
  	if (sql == null)
  		throw new Exception("L'oggetto SQLH è nullo");
  	if (account == null)
  		throw new Exception("L'oggetto AccountBean è nullo");	
	
  	String dbUser = sql.getRealmDB();
  	Log.getLog(dbUser, sql.getLogExt()).debug("START ");
	
  	AccountDAO dao = new AccountDAO(sql.getLogExt());
  	dao.setSQLH(sql);
	
  	// newPwd is passed on without a check, together with an empty string and false as the last two
  	// arguments.
  	dao.changePwd(account, newPwd, "", false);
	
  	Log.getLog(dbUser).debug("STOP ");
  }  
  
  /**
   * @param sql
   * @param uB
   * @return
   * @throws Exception
   */
  public static BeanList findJobRoles(SQLH sql, UserBean uB) throws Exception{
  	// With no argument checks here, a null sql fails on this line with a NullPointerException, and
  	// uB is handed to the DAO as is.
  	String dbUser = sql.getRealmDB();
  	Log.getLog(dbUser, sql.getLogExt()).debug("START ");

  	PersonJRDAO dao = new PersonJRDAO(sql.getLogExt());
  	dao.setSQLH(sql);

  	Paging p = new Paging();
  	p.setPageSize(1000);
	
  	// Passes null for the first two filters and only the user; findJobRolesByApplication below
  	// makes the same call with the application filled in.
  	BeanList bList = dao.findJobRole(null, null, uB, p, "1");
	
  	Log.getLog(dbUser).debug("STOP ");
  	return bList;
  }

  /**
   * @param sql
   * @param ab
   * @param uB
   * @return
   * @throws Exception
   */
  public static BeanList findJobRolesByApplication(SQLH sql, ApplicationBean ab, UserBean uB) throws Exception{
  	String dbUser = sql.getRealmDB();
  	Log.getLog(dbUser, sql.getLogExt()).debug("START ");

  	PersonJRDAO dao = new PersonJRDAO(sql.getLogExt());
  	dao.setSQLH(sql);

  	Paging p = new Paging();
  	p.setPageSize(1000);
	
  	BeanList bList = dao.findJobRole(null, ab, uB, p, "1");
	
  	Log.getLog(dbUser).debug("STOP ");
  	return bList;
  }
  
  /**
   * @param sql
   * @param pwdCfgB
   * @return
   * @throws Exception
   */
  public static String getRandomPwd(SQLH sql, PwdCfgBean pwdCfgB) throws Exception{
  	String dbUser = sql.getRealmDB();
  	Log.getLog(dbUser, sql.getLogExt()).debug("START ");

  	AccountDAO dao = new AccountDAO();
  	dao.setSQLH(sql);

  	// Password generation is left wholly to AccountDAO with the given configuration; this method
  	// only logs around it.
  	String str = dao.getRandomPwd(pwdCfgB);

  	Log.getLog(dbUser).debug("STOP ");

  	return str;
  }
  
  
  /**
   * @param sql
   * @param uB
   * @param newCode
   * @throws Exception
   */
  public static void propagaUseridAccount(SQLH sql, UserBean uB, String newCode) throws Exception{

  	// Two DAOs share the same handle: PersonDAO reads the user's accounts and AccountDAO saves
  	// each changed one. No logging is done in this method.
  	AccountDAO aDao = new AccountDAO(); 
  	aDao.setSQLH(sql);

  	PersonDAO dao = new PersonDAO(sql.getLogExt());
  	dao.setSQLH(sql);
  
  	// A null account and a null Paging are passed, so the lookup runs for the user without a page
  	// object.
  	BeanList blAccountUser = dao.findAccount(null, uB, true, null);

  	AccountBean aB;
  	// The user's code is read once before the loop and must be non-null, or the equals call below
  	// throws. The user bean itself is not given newCode here.
  	String code = uB.getCode();
  	for(int i=0; i<blAccountUser.size(); i++){
  		aB = (AccountBean) blAccountUser.get(i);

  		// Only accounts whose code equals the user's code are renamed and saved, one update per
  		// match; for example, a user with code A and accounts A and B ends up with accounts
  		// newCode and B.
  		if(code.equals(aB.getCode())){
  			aB.setCode(newCode);
  			aDao.updateAccount(aB);
  		}
  	}         
  }
  
  /**
   * @param resultObjBean
   * @return HashMap of fixed values
   */
  public static HashMap parseSAML(ResultObjBean resultObjBean) throws Exception { 
    // Return an Hashmap
    HashMap<String, String> result = new HashMap<>();
    // Each call builds a new map holding the same two fixed entries.
    result.put("COD_SOCIETA", "XYZ");
    result.put("REAME", "DEMO");
    return result;
  }
}

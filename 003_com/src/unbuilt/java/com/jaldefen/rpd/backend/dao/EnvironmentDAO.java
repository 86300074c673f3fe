/*
 * Creates, updates and deletes environments, and when creating one can seed it from another
 * environment. insertEnvironment saves the new environment as not working, flushes it and adds
 * four Request rows. It then either creates a root task or copies tasks, copies domains as
 * requested, and finally calls calculateDomainTask on the new id. Copying mixes Hibernate saves of
 * re-keyed Domain entities with JDBC insert-select statements on the session's connection that
 * duplicate link, task and incompatibility rows, changing only the environment column. Session
 * flushes push the Hibernate saves to the database before the raw SQL that depends on them runs.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.rpd.backend.dao.procedure.RpdQueries;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Request;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;
import com.jaldefen.rpd.backend.hbean.key.RequestKey;
import com.jaldefen.rpd.backend.hbean.key.TaskKey;
import com.jaldefen.rpd.backend.utility.ConverterRpdABH;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;

import common.errorhandling.PMSecurityException;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

public class EnvironmentDAO extends RpdQueries {

  public EnvironmentDAO() {
    super();
  }

  /**
   * Modes for copyTask, passed in through insertEnvironment: 0 creates only a root task, 1 copies
   * tasks with their properties and profile links, 2 also copies incompatibilities and their
   * remediations.
   */
  public static final int TASK_NO_COPY = 0;
  public static final int TASK_COPY_ALL = 1;
  public static final int TASK_COPY_ALL_WITH_INCOMP = 2;
  
  /**
   * Modes for copyDomain: 0 copies nothing, 1 copies every domain of the source environment, 2
   * copies only the domains in the given bean list, each with its profile links.
   */
  public static final int DOMAIN_NO_COPY = 0;
  public static final int DOMAIN_COPY_ALL = 1;
  public static final int DOMAIN_COPY_SELECTED = 2;

  public void deleteEnvironment(EnvironmentBean environmentBean) throws
      Exception {

    String dbUser = this.cntSQL.getRealmDB();
          Log.getLog(dbUser,logExt).debug("START ");

    // Boolean.TRUE.equals treats a null flag as not working; a working environment is refused with
    // code 0 before anything is loaded or deleted.
    if (Boolean.TRUE.equals(environmentBean.getWorking())) {
      Log.getLog(dbUser, logExt).debug("STOP ");
      throw new PMSecurityException(0);
    }

    Environment environment = (Environment) converter.AB2HB(environmentBean);
          // The converted entity is resolved through checkID before deleteHB removes it.
          environment = (Environment) cntSQL.cmdHome.checkID(environment, true);
          deleteHB(environment);
    Log.getLog(dbUser, logExt).debug("STOP ");
  }


  public EnvironmentBean updateEnvironment(EnvironmentBean environmentBean) throws Exception {
    String          dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    Environment     environment=null;
    Environment     envToModify = (Environment) converter.AB2HB(environmentBean);
        Boolean isWorking = environmentBean.getWorking();
        // A null working flag is treated as false for all the branches below.
        if(isWorking == null) isWorking = false;

        // This fresh criteria object selects environments with working true (operator 4); when the
        // edited id is negative, an operator-9 criterion on id is added.
        environment=new Environment();
        environment.addCriteria("working", true, 4);
        if(envToModify.getId() < 0){
            environment.addCriteria("id", envToModify.getId(), 9);
        }

        List result = this.cntSQL.cmdHome.findByCriteria(environment);
        // With exactly one match, if the edited environment is to become working, the match is
        // cleared and saved first. Example: A is working and B is saved with working true, so A is
        // saved with working false, then B with true.
        if(result.size() == 1){

            if(isWorking){
                environment= (Environment)result.get(0);
                environment.setWorking(false);
                this.cntSQL.cmdHome.saveORupdate(environment);
            }
        }else{

        // With zero or several matches and the edited environment not becoming working, these
        // criteria stack on the same object, on top of the working-true criterion from the first
        // query, and the first result found is set working and saved.
        if(!isWorking){
            environment.addCriteria("working", false, 4);
            if (envToModify.getId() < 0) {
                environment.addCriteria("id", envToModify.getId(), 9);
            }

            result = this.cntSQL.cmdHome.findByCriteria(environment);
            if(result.size() > 0){
                environment = (Environment) result.get(0);
                environment.setWorking(true);
                this.cntSQL.cmdHome.saveORupdate(environment);
            }

        }
        }
        // The edited environment is saved last with the resolved flag, so its stored value is
        // isWorking; updateRefresh runs only after that save.
        envToModify.setWorking(isWorking);
        envToModify = (Environment) this.cntSQL.cmdHome.saveORupdate(envToModify);
		environmentBean = (EnvironmentBean) converter.HB2AB(envToModify);
        updateRefresh();
  Log.getLog(dbUser, logExt).debug("STOP ");
        return environmentBean;
  }


     public EnvironmentBean insertEnvironment(EnvironmentBean environmentBean, EnvironmentBean environmentToCopyBean, int copyTask, BeanList<TaskBean> taskBeanList, int copyDomain, BeanList<DomainBean> domainBeanList, boolean copyEnvironment) throws Exception {
          String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
          // The source environment is resolved up front because both copy steps read from it.
          Environment environmentToCopy = checkEnvironment(environmentToCopyBean, this.cntSQL.getRealmDB());
          Environment envToInsert = (Environment) converter.AB2HB(environmentBean);
          Environment envToInsertTmp = new Environment();
          envToInsertTmp.setName(envToInsert.getName());
          // A lookup by name alone, passing false to checkID; a result with a positive id means
          // the name is taken, and the insert is refused with 611.
          envToInsertTmp = (Environment) this.cntSQL.cmdHome.checkID(envToInsertTmp, false);
          if (envToInsertTmp.getId() > 0) {
            throw new PMSecurityException(611);
          }

          // A new environment always starts as not working, whatever the bean says.
          envToInsert.setWorking(false);
          envToInsert = (Environment) this.cntSQL.cmdHome.saveORupdate(envToInsert);
          // The flush writes the new environment row before the request, task and JDBC inserts
          // that carry its id.
          this.cntSQL.cmdHome.getSession().flush();

          insertRequests(envToInsert, dbUser);
          // With no task copy, a single root task named "Root " plus the environment name is
          // created under a generated key; copyTask then returns false at once.
          if (copyTask == TASK_NO_COPY) {
      Task task = new Task(new TaskKey(generateTaskKey(), envToInsert.getId()));
      task.setEnvironment(envToInsert);
      task.setName("Root "+envToInsert.getName());
            this.cntSQL.cmdHome.saveORupdate(task);
          }

          // Domains are copied before tasks, and calculateDomainTask runs only after both, on the
          // new environment id.
          copyDomain(envToInsert, environmentToCopy, copyDomain, domainBeanList);
          copyTask(envToInsert, environmentToCopy, copyTask, taskBeanList);
          calculateDomainTask(envToInsert.getId());

    Log.getLog(dbUser, logExt).debug("STOP ");

          // Returns the caller's bean as passed in, not a conversion of the saved entity.
          return environmentBean;
        }


  /**
   * Builds one Request with state 2, run state 0 and the realm name as user, then re-keys and
   * saves that same instance under keys 1 to 4 of the new environment, with the operation equal to
   * the key each time.
   */
  private void insertRequests(Environment envToInsert, String dbUser) throws PMSecurityException {
    Request	req=new Request();
    req.setEnvironment(envToInsert);
    req.setState(2L);
    req.setRunState(0);
    req.setUserid(dbUser);

    req.setCompositeKey( new RequestKey(1L, envToInsert.getId()) );
    req.setOperation(1L);
        req.setDescription("User");
        this.cntSQL.cmdHome.saveORupdate(req);

    req.setCompositeKey( new RequestKey(2L, envToInsert.getId()) );
    req.setOperation(2L);
    req.setDescription("JobRole");
    this.cntSQL.cmdHome.saveORupdate(req);

    req.setCompositeKey( new RequestKey(3L, envToInsert.getId()) );
    req.setOperation(3L);
    req.setDescription("ITRole");
    this.cntSQL.cmdHome.saveORupdate(req);

    req.setCompositeKey( new RequestKey(4L, envToInsert.getId()) );
    req.setOperation(4L);
    req.setDescription("Profile");
    this.cntSQL.cmdHome.saveORupdate(req);
  }

  /**
   * Returns false for DOMAIN_NO_COPY without touching the database, true otherwise; any other mode
   * value skips both domain lists but still runs the profile-link insert for the whole source
   * environment.
   */
  private boolean copyDomain(Environment env, Environment envToCopy, int copyDomain, BeanList<DomainBean> domainBeanList) throws Exception {
    PreparedStatement pS = null;
    try {
      if (copyDomain == DOMAIN_NO_COPY) {
        return false;
      }

      String dbUser = this.cntSQL.getRealmDB();
      Log.getLog(dbUser, logExt).debug("START ");
      ArrayList<Domain> domainList = new ArrayList<Domain>();

      if (copyDomain == DOMAIN_COPY_ALL) {
        Domain domain = new Domain();
        domain.setEnvironment(envToCopy);
        // findHB puts a Paging at index 0, so entities are read from index 1.
        List<?> list = findHB(domain, new Paging());
        for (int i = 1; i < list.size(); i++) {
          domainList.add((Domain) list.get(i));
        }
      } else if (copyDomain == DOMAIN_COPY_SELECTED) {
        for (int i = 0; i < domainBeanList.size(); i++) {
          // Each selected bean is converted and resolved through checkID, and any failure
          // propagates to the caller.
          Domain domain = (Domain) ConverterRpdABH.AB2HB((AbstractBean) domainBeanList.get(i));
          domain = (Domain) this.cntSQL.cmdHome.checkID(domain, true);
          domainList.add(domain);
        }
      }

      for (int i = 0; i < domainList.size(); i++) {
        Domain riDom = domainList.get(i);
        // The domain is evicted from the session before its key changes, so the session stops
        // tracking it under the source environment's key when it is saved under the new one.
        this.cntSQL.cmdHome.getSession().evict(riDom);
        riDom.setCompositeKey( new DomainKey(riDom.getId(), env.getId()) );
        this.cntSQL.cmdHome.saveORupdate(riDom);
      }
      // The flush writes the re-keyed domains before the JDBC insert that links profiles to them.
      this.cntSQL.cmdHome.getSession().flush();

      // The insert-select copies the source environment's domain_profile rows, with environment
      // replaced by the new id; table names are qualified with the realm DB name.
      String query = "insert into " + dbUser + ".domain_profile (domain, profile, environment) ";
      query += "select domain, profile, ? from " + dbUser + ".domain_profile rdp1 where rdp1.environment = ?";
      // Example: three selected domains append "?,?,?," and the substring drops the last comma,
      // giving "in (?,?,?)". The ids then bind to parameters 3, 4 and 5, after the new and source
      // environment ids at 1 and 2.
      if (copyDomain == DOMAIN_COPY_SELECTED) {
        query += " and rdp1.domain in (";
        for (int i = 0; i < domainList.size(); i++) {
          query += "?,";
        }
        query = query.substring(0, query.length() -1);
        query += ")";
      }

      pS = this.cntSQL.cmdHome.getSession().connection().prepareStatement(query);
      pS.setLong(1, env.getId());
      pS.setLong(2, envToCopy.getId());
      if (copyDomain == DOMAIN_COPY_SELECTED) {
        for (int i = 0; i < domainList.size(); i++) {
          pS.setLong(i + 3, domainList.get(i).getId());
        }
      }
      pS.executeUpdate();
      Log.getLog(dbUser, logExt).debug("STOP ");
    } finally {
      // The statement is closed even when an insert or lookup above throws.
      if (pS != null) {
        pS.close();
      }
    }
    return true;
  }

  /**
   * Returns false for TASK_NO_COPY; both copy modes run the task, task_property and task_profile
   * inserts, and only TASK_COPY_ALL_WITH_INCOMP also copies task_incomp and
   * taskincomp_remediation.
   */
  private boolean copyTask(Environment env, Environment envToCopy, int copyTask, BeanList<TaskBean> taskBeanList) throws Exception {
    if (copyTask == TASK_NO_COPY) {
      return false;
    }

    String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    PreparedStatement pS = null;
    try {
      if (copyTask == TASK_COPY_ALL || copyTask == TASK_COPY_ALL_WITH_INCOMP) {
        // Each task row keeps its id, parent, path and other columns; only environment is set, to
        // parameter 1 (the new id), for rows matching parameter 2 (the source id).
        String query = "insert into " + dbUser + ".task(id, name, description, parent, state, path, profile_task, environment)  ";
        query += "select id, name, description, parent, state, path, profile_task, ? from " + dbUser + ".task rt1 where rt1.environment=?";
        pS = this.cntSQL.cmdHome.getSession().connection().prepareStatement(query);
        pS.setLong(1, env.getId());
        pS.setLong(2, envToCopy.getId());
	pS.executeUpdate();

        // Task properties are copied after the tasks they belong to, again changing only the
        // environment column.
        query = "insert into " + dbUser + ".task_property(id, environment, task, name, value, description, state, attr1, attr2, attr3, attr4, attr5) ";
        query += "select id, ?, task, name, value, description, state, attr1, attr2, attr3, attr4, attr5 from " + dbUser + ".task_property tp where tp.environment=?";
        pS = this.cntSQL.cmdHome.getSession().connection().prepareStatement(query);
        pS.setLong(1, env.getId());
        pS.setLong(2, envToCopy.getId());
	pS.executeUpdate();
    
        // Task-to-profile links are copied with their percentage and flag columns unchanged.
        query = "insert into " + dbUser + ".task_profile(task, profile, environment, task_percentage, flag_incomp, flag_changes, grouping)  ";
        query += "select task, profile, ?, task_percentage, flag_incomp, flag_changes, grouping from " + dbUser + ".task_profile rtp1 where rtp1.environment=?";
        pS = this.cntSQL.cmdHome.getSession().connection().prepareStatement(query);
        pS.setLong(1, env.getId());
        pS.setLong(2, envToCopy.getId());
	pS.executeUpdate();
      }
	// Closes the statement from the last task insert before the incompatibility block prepares new
	// ones.
	if (pS != null) {
        pS.close();
	}
      if (copyTask == TASK_COPY_ALL_WITH_INCOMP) {
      	  // Incompatibility rows keep their id and both task references, with only the environment
      	  // replaced.
      	  String query = "insert into " + dbUser + ".task_incomp(id, task, task_incomp, environment, incomp_level, description, state, remediation)  ";
      	  query += "select id, task, task_incomp, ?, incomp_level, description, state, remediation from " + dbUser + ".task_incomp ti where ti.environment=?";
      	  pS = this.cntSQL.cmdHome.getSession().connection().prepareStatement(query);
      	  pS.setLong(1, env.getId());
      	  pS.setLong(2, envToCopy.getId());
      	  pS.executeUpdate();
          
      	  // Remediation links for those incompatibilities are copied last, in the same way.
      	  query = "insert into " + dbUser + ".taskincomp_remediation(task_incomp, remediation, environment, state) ";
      	  query += "select task_incomp, remediation, ?, state from " + dbUser + ".taskincomp_remediation ti_rem where ti_rem.environment=?";
      	  pS = this.cntSQL.cmdHome.getSession().connection().prepareStatement(query);
      	  pS.setLong(1, env.getId());
      	  pS.setLong(2, envToCopy.getId());
      	  pS.executeUpdate();
      }
        Log.getLog(dbUser, logExt).debug("STOP ");
	} finally {
		// Closes whichever statement pS held last.
		if (pS != null) {
			pS.close();
		}
	}
    return true;
  }

  

}

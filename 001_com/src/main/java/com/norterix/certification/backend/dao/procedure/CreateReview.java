/*
 * Builds the working set of a review campaign from a template's white and black lists of template
 * entity rows, then hands control to a subclass. execute reloads the attestation and stamps a
 * transaction id from the clock. When the attestation has no end date, it first deletes
 * declarative rows whose underlying links are gone. It then fills rows per entity code through the
 * shared custom query, records in the is...Empty flags which codes had rows, and may run a user
 * rule flow that writes tagged person rows. After the subclass's createReview, the session is
 * flushed, rows tagged with this run's id are deleted and afterExecute runs.
 */
package com.norterix.certification.backend.dao.procedure;

import com.norterix.certification.backend.dao.CertificationAbstractDAO;
import com.norterix.certification.backend.dao.TemplateDAO;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.Template;
import com.norterix.certification.backend.hbean.TemplateEntity;
import com.norterix.certification.backend.hbean.TemplateProperty;
import com.norterix.certification.common.bean.TemplateBean;
import com.norterix.certification.common.bean.data.ResultBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.norterix.certification.common.enumeration.TemplateEntityOu;
import com.norterix.certification.common.enumeration.TemplatePropEnum;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.risk.PersonRisk;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.ruleengine.backend.enumerations.FlowContext;
import com.jaldefen.ruleengine.backend.event.AbstractSynchEvent;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import com.jaldefen.ruleengine.common.errorhandling.RuleEngineException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply createReview, afterExecute and beforeExecute. execute calls createReview once
 * all template entity rows for the run exist, and calls afterExecute last. Rows are told apart by
 * an entity code and a type; type 1 is logged as WHITE and 0 as BLACK.
 */
public abstract class CreateReview<T extends Bean> extends CertificationAbstractDAO
{
  /**
   * Counts the persons run through the user rule. Only executeDrools changes it, and nothing in
   * this class resets it, so the summary log in insertUserIntoTemplateEntityByRule shows the
   * running total for this instance.
   */
  int countTmp = 0;

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  /**
   * Each flag starts true and is set false by its create method once the template has a white or
   * black row of that entity code. Only a null template sets a flag back to true. isOUEmpty is
   * also read by the user rule to choose between scanning OU members and scanning all persons.
   */
  protected boolean isOUEmpty = true;
  protected boolean isApplEmpty = true;
  protected boolean isEntEmpty = true;
  protected boolean isPersonEmpty = true;
  protected boolean isAccountEmpty = true;
  protected boolean isRiskEmpty = true;
  protected boolean isEmploymentEmpty = true;
  protected boolean isJobUnitEmpty = true;
  protected boolean isPersonRiskEmpty = true;
  protected boolean isEntDeclarativeEmpty = true;
  protected boolean isAccountDeclarativeEmpty = true;
  /**
   * Holds the flow of the last enabled USER_RULE property. checkForRuleUse stores it and
   * insertUserIntoTemplateEntityByRule reads it.
   */
  private Flow flowRuleForPerson = null;

  /**
   * Set to the current time in milliseconds at the start of each execute. The rule's person rows
   * carry it, checkElement falls back on it, and deleteTemplateEntityTransaction removes rows
   * carrying it at the end of the run.
   */
  private String transactionId = null;

  public CreateReview(ILogger logger)
    throws BackendException
  {
    super(logger);
  }

  //recupero tutte le advanced property del template di un attestation
  public HashMap<String, String> getTemplateAdvancedProperties(Attestation att)
    throws BackendException
  {

    // Reloads the attestation so its template is available. Each template property becomes a map
    // entry from name to value. A later duplicate name overwrites an earlier one, and a template
    // with no properties gives an empty map.
    att = (Attestation)this.cntSQL.cmdHome.checkID(att, true);
    TemplateProperty tp = new TemplateProperty();
    tp.setTemplate(att.getTemplate());
    List<TemplateProperty> templateProperties = this.cntSQL.cmdHome.findByCriteria(tp);

    HashMap<String, String> hm = new HashMap();
    for (TemplateProperty templatePropTmp : templateProperties) {
      String attestationProp2Name = templatePropTmp.getName();
      hm.put(attestationProp2Name, templatePropTmp.getValue());
    }
    return hm;
  }

  public boolean checkForUseTemplateData(Attestation att)
  {
    // Returns true only when the campaign is LAUNCHED and may use template data. With no close
    // date, that permission holds when useDataset is null or 1; with a close date set, the
    // permission stays true. Example: close date present, useDataset 0 and state LAUNCHED gives
    // true; no close date and useDataset 0 gives false whatever the state.
    Integer attestationAttr1 = att.getUseDataset();

    boolean campaignCanUseTemplateData = true;

    if (att.getCloseDate() == null)
    {
      if ((attestationAttr1 == null) || (attestationAttr1.intValue() == 1))
        campaignCanUseTemplateData = true;
      else campaignCanUseTemplateData = false;
    }
    boolean campaignFirstRun = false;
    CampaignStatus attestationState = CampaignStatus.get(att.getState());
    if ((attestationState != null) && (attestationState == CampaignStatus.LAUNCHED)) {
      campaignFirstRun = true;
    }
    if ((campaignCanUseTemplateData) && (campaignFirstRun))
      return true;
    return false;
  }

  public void execute(Attestation att)
    throws DBMSException
  {
    // Reloading attaches the attestation so its template and fields can be read. Any exception
    // from the steps below is logged and rethrown as DBMSException 703 carrying the original
    // exception's text.
    att = (Attestation)this.cntSQL.cmdHome.checkID(att, true);

    Integer operation = att.getType();
    Date isContinuous = att.getEndDate();

    Template t = att.getTemplate();

    // A new id for each run. Every later step that tags or selects rows by transaction reads this
    // field, so it must be set before any check or create call.
    this.transactionId = String.valueOf(System.currentTimeMillis());
    try {
      // Pruning runs only for attestations with no end date and a type. Each check runs once for
      // type 0 and once for type 1, so both lists are cleaned. ENTITLEMENT has no pruning case
      // here, though the second switch creates rows for it.
      if ((isContinuous == null) && (operation != null)) {
        AttestationTypes attType = AttestationTypes.getByValue(operation.intValue());
        switch (attType) {
        case OU_ENTITLEMENT:
          checkForJobUnit(t, 0);
          checkForJobUnit(t, 1);
          break;
        case PERSON_ENTITLEMENT:
          checkForEmployment(t, 0);
          checkForEmployment(t, 1);
          break;
        case PERSON_REMEDIATION:
          checkForPersonRisk(t, 0);
          checkForPersonRisk(t, 1);
          break;
        case ACCOUNT:
          checkForAccount(t, 0);
          checkForAccount(t, 1);
          break;
        }
      }
      // createOU must come before checkForRuleUse, because the rule reads isOUEmpty to decide
      // whether to walk OU members. The rule in turn runs before createPerson, so its person rows
      // are already saved when createPerson looks for entity 1 rows.
      createOU(t);
      checkForRuleUse(t);
      createPerson(t);
      createApplication(t);
      createEntitlement(t);
      createRisk(t);
      createAccount(t);
      // Declarative rows are built only after all base entity rows exist, under the same
      // no-end-date and non-null type condition as the pruning above.
      if ((isContinuous == null) && (operation != null)) {
        AttestationTypes attType = AttestationTypes.getByValue(operation.intValue());
        switch (attType) {
        case OU_ENTITLEMENT:
          createJobUnit(t);
          break;
        case PERSON_ENTITLEMENT:
          createEmployment(t);
          break;
        case PERSON_REMEDIATION:
          createPersonRisk(t);
          break;
        case ACCOUNT:
          createPwdManagementDeclarative(t);
          break;
        case ENTITLEMENT:
          createEntitlementDeclarative(t);
        }
      }

      createReview(att);

      // Flushing sends pending inserts and deletes to the database before
      // deleteTemplateEntityTransaction queries by transaction id, so rows still held only in the
      // session are found.
      this.cntSQL.cmdHome.getSession().flush();

      deleteTemplateEntityTransaction(t);

      afterExecute(att);
    } catch (Exception e) {
      logger.error(e);
      throw new DBMSException(703, e.toString());
    }
  }

  public abstract void beforeExecute(List<T> list)
    throws BackendException;

  public abstract void afterExecute(Attestation attestation)
    throws BackendException;

  /**
   * Called by execute after all template entity rows for the run exist and before they are flushed
   * and cleaned up. Any exception it throws becomes DBMSException 703.
   */
  protected abstract void createReview(Attestation attestation)
    throws Exception;

  void deleteTemplateEntityTransaction(Template t)
    throws BackendException
  {
    this.logger.debug("  Deleting  template entities with transaction ID : " + this.transactionId);
    Paging paging = null;
    // Deletes, in pages of 1000 ids, every row of the template whose transaction is this run's id
    // or the literal "1". id holds the last deleted row id and feeds the id criterion of the next
    // query, so each loop builds a fresh Paging and starts again at page one.
    Long id = Long.valueOf(0L);
    do {
      paging = new Paging(1000);
      TemplateEntity te = new TemplateEntity();
      te.setTemplate(t);

      te.addOrCriteria("transaction", this.transactionId, 4);
      te.addOrCriteria("transaction", "1", 4);
      te.addCriteria("id", id, 11);
      // Only ids are returned. Each row is then loaded by id and deleted on its own.
      te.setObjReturn("id");

      paging.incrementPage();
      List list = this.cntSQL.cmdHome.findByCriteria(te, paging);
      // The first element of every paged result is the Paging holding the counts. Removing it
      // leaves only data rows, and every paged query in this class follows the same pattern.
      paging = (Paging)list.remove(0);
      for (Long templateEntityId : (List<Long>)list) {
        // A failure on any single row logs that row's id and throws BackendException 704, which
        // ends the whole loop with later rows left in place.
        try {
          TemplateEntity teTmp = new TemplateEntity();
          teTmp.setId(templateEntityId);
          teTmp = (TemplateEntity)this.cntSQL.cmdHome.checkID(teTmp, true);
          this.cntSQL.cmdHome.delete(teTmp);
          id = templateEntityId;
        } catch (Exception e) {
          this.logger.error("  Error occurring deleting template entities with id :" + templateEntityId);
          throw new BackendException(704);
        }
      }
    }while (paging.hasMorePage());
    this.logger.debug("  Template entities with transaction ID : " + this.transactionId + " deleted");
  }

  public void deleteDeclarativeDataIf(Attestation att)
    throws BackendException
  {
    // Deletes, in one call, all rows of the template of either type whose entity code is 11, 10,
    // 13, 12 or 15. These are the same codes the declarative check and create methods use.
    att = (Attestation)this.cntSQL.cmdHome.checkID(att, true);
    Template t = att.getTemplate();
    TemplateEntity te = new TemplateEntity();
    te.setTemplate(t);

    te.addOrCriteria("entity", Integer.valueOf(11), 4);
    te.addOrCriteria("entity", Integer.valueOf(10), 4);
    te.addOrCriteria("entity", Integer.valueOf(13), 4);
    te.addOrCriteria("entity", Integer.valueOf(12), 4);
    te.addOrCriteria("entity", Integer.valueOf(15), 4);

    this.cntSQL.cmdHome.deleteByCriteria(te);
  }

  private void checkForRuleUse(Template t) throws BackendException
  {
    // Looks for template properties whose value is "1", reading only the first page of up to 10.
    // Each one named USER_RULE (ignoring case) that has a flow stores that flow and runs the rule.
    // Several such properties run the rule several times, leaving the last flow in the field.
    TemplateProperty templateProperty = new TemplateProperty();
    templateProperty.setTemplate(t);
    templateProperty.setValue("1");

    this.logger.debug(" Check if there is any rule to apply for template with id : " + t.getId() + " and name : " + t.getName() + " purpose");
    Paging p = new Paging(10);
    List list = this.cntSQL.cmdHome.findByCriteria(templateProperty, p);
    p = (Paging)list.remove(0);

    for (TemplateProperty tp : (List<TemplateProperty>)list)
    {
      String propName = tp.getName();

      if ((propName != null) && (TemplatePropEnum.USER_RULE.getName().equalsIgnoreCase(propName)) && ("1".equalsIgnoreCase(tp.getValue())))
      {
        this.logger.debug(" Use rule for USER entities ");
        this.flowRuleForPerson = tp.getFlow();
        if (this.flowRuleForPerson != null) {
          insertUserIntoTemplateEntityByRule(t);
          this.logger.debug(" -- FLOW " + this.flowRuleForPerson.getName());
        }
      }

    }

  }

  private void createOU(Template t)
    throws Exception
  {
    if (t == null) {
      this.isOUEmpty = true;
      return;
    }
    // Returns early, leaving isOUEmpty unchanged, when the template has no entity 0 rows of either
    // type. Rows stored with this run's transaction id also count as present.
    boolean whiteElementisPresent = checkElement(t, 0, 1);
    boolean blackElementisPresent = checkElement(t, 0, 0);
    if ((!whiteElementisPresent) && (!blackElementisPresent)) return;
    this.isOUEmpty = false;

    // Dynamic OU rows (dynamic 1, entity 0) are read once per list type, reusing one criteria
    // object with only its type changed. Each group found is passed to TemplateDAO.addGroup with
    // OU_HIER and that type, and each list is committed before the next.
    TemplateBean templateBean = (TemplateBean)this.converter.HB2AB(t);

    TemplateEntity te = new TemplateEntity();
    te.setTemplate(t);
    te.setDynamic(Long.valueOf(1L));
    te.setEntity(Integer.valueOf(0));
    te.setObjReturn("group");

    TemplateDAO dao = new TemplateDAO(this.logger);
    dao.setDAO(this);
    if (whiteElementisPresent)
    {
      te.setType(1);
      List listOuWhite = this.cntSQL.cmdHome.findByCriteria(te);
      for (Iterator iteratorOu = listOuWhite.iterator(); iteratorOu.hasNext();) {
        Group organizationalUnit = (Group)iteratorOu.next();
        dao.addGroup((GroupBean)this.converter.HB2AB(organizationalUnit), templateBean, TemplateEntityOu.OU_HIER.getValue(), 1, Long.valueOf(1L));
      }
      this.cntSQL.cmdHome.commit();
    }
    if (blackElementisPresent)
    {
      te.setType(0);
      List listOuBlack = this.cntSQL.cmdHome.findByCriteria(te);
      for (Iterator iteratorOu = listOuBlack.iterator(); iteratorOu.hasNext();) {
        Group organizationalUnit = (Group)iteratorOu.next();
        dao.addGroup((GroupBean)this.converter.HB2AB(organizationalUnit), templateBean, TemplateEntityOu.OU_HIER.getValue(), 0, Long.valueOf(1L));
      }
      this.cntSQL.cmdHome.commit();
    }
    GlobalSetting.getACCustomQuery().createOu(t.getId(), whiteElementisPresent, blackElementisPresent, this.transactionId, this.cntSQL);
  }

  private void createPerson(Template t)
    throws Exception
  {
    if (t == null) {
      this.isPersonEmpty = true;
      return;
    }
    // executeDrools saves entity 1 rows, so a rule run can make this check find person rows even
    // when the template had none before the run.
    boolean whiteElementisPresent = checkElement(t, 1, 1);
    boolean blackElementisPresent = checkElement(t, 1, 0);
    if ((!whiteElementisPresent) && (!blackElementisPresent)) return;
    this.isPersonEmpty = false;

    GlobalSetting.getACCustomQuery().createPerson(t.getId(), whiteElementisPresent, blackElementisPresent, this.transactionId, this.cntSQL);
  }

  private void insertUserIntoTemplateEntityByRule(Template t)
    throws BackendException
  {
    // The rule is named by three strings: the flow context of the flow event type, the event type
    // name and the flow name. They are passed unchanged to every executeDrools call, together with
    // one synch event shared by all persons in the run.
    String ruleClass = FlowContext.get(this.flowRuleForPerson.getFlowEventType().getFlowContext_id().longValue()).getName();
    String processType = this.flowRuleForPerson.getFlowEventType().getName();
    String process = this.flowRuleForPerson.getName();

    this.logger.debug(" Execute flow with : ");
    this.logger.debug(" \t\tRULE CLASS \t\t: " + ruleClass);
    this.logger.debug(" \t\tPROCESS TYPE\t: " + processType);
    this.logger.debug(" \t\tPROCESS\t\t\t: " + process);

    PersonDAO personDAO = new PersonDAO(this.logger);
    personDAO.setDAO(this);

    long startTimeMain = System.currentTimeMillis();
    AbstractSynchEvent aSE = new AbstractSynchEvent(Long.valueOf(1000000L), this.logger);
    // With OU rows present, only persons in white (type 1) OUs are run, group by group, with
    // members paged 1000 at a time. Otherwise every person is run, ordered by id, 1000 per page,
    // with a flush after each page.
    if (!this.isOUEmpty)
    {
      Paging pagingOu = new Paging();

      TemplateEntity te = new TemplateEntity();
      te.setTemplate(t);
      te.setType(Integer.valueOf(1));
      te.setEntity(Integer.valueOf(0));
      te.setObjReturn("group");

      do
      {
        pagingOu.incrementPage();
        List listOu = this.cntSQL.cmdHome.findByCriteria(te, pagingOu);
        pagingOu = (Paging)listOu.remove(0);

        for (Group group : (List<Group>)listOu) {
          GroupPerson gp = new GroupPerson();
          gp.setGroup(group);
          gp.setObjReturn("person");
          gp.addOrder("person", 0);

          Paging pagingUser = new Paging(1000);
          do {
            pagingUser.incrementPage();
            long startTimeFindUsers = System.currentTimeMillis();
            List list = this.cntSQL.cmdHome.findByCriteria(gp, pagingUser);

            long endTimeFindUsers = System.currentTimeMillis();
            pagingUser = (Paging)list.remove(0);
            // Elapsed times are logged in whole seconds by integer division, so 1999 ms logs as 1.
            this.logger.debug("\tFOUND " + pagingUser.getPageSize() + " in " + (endTimeFindUsers - startTimeFindUsers) / 1000L + " seconds");
            try
            {
              executeDroolsForUserList(list, personDAO, t, ruleClass, processType, process, aSE);
            }
            catch (Exception e1)
            {
              // Any failure in a page is rethrown as RuleEngineException 1000 with the cause's
              // message, which stops the whole rule run.
              throw new RuleEngineException(1000, e1.getCause().getMessage());
            }
          }while (pagingUser.hasMorePage());
        }
      }while (pagingOu.hasMorePage());
    }
    else {
      Person person = new Person();

      person.addOrder("id", 0);
      Paging paging = new Paging();
      paging.setPageSize(1000);
      do {
        paging.incrementPage();
        long startTimeFindUsers = System.currentTimeMillis();
        List list = this.cntSQL.cmdHome.findByCriteria(person, paging);
        long endTimeFindUsers = System.currentTimeMillis();
        paging = (Paging)list.remove(0);
        this.logger.debug("\tFOUND " + paging.getPageSize() + " in " + (endTimeFindUsers - startTimeFindUsers) / 1000L + " seconds");

        try
        {
          executeDroolsForUserList(list, personDAO, t, ruleClass, processType, process, aSE);
        }
        catch (Exception e1)
        {
          throw new RuleEngineException(1000, e1.getCause().getMessage());
        }

        this.cntSQL.cmdHome.getSession().flush();
      }while (paging.hasMorePage());

    }

    long endTimeMain = System.currentTimeMillis();

    this.logger.debug("USERS: " + this.countTmp + " OPERATION COMPLETED in " + (endTimeMain - startTimeMain) / 1000L + " seconds");

    // A final flush sends the last saved person rows to the database, so createPerson and the
    // later cleanup find them.
    this.cntSQL.cmdHome.getSession().flush();
    this.logger.debug(" Flow execution completed ");
  }

  private void executeDroolsForUserList(List<Person> list, PersonDAO personDAO, Template t, String ruleClass, String processType, String process, AbstractSynchEvent aSE)
    throws Exception
  {
    for (Person personTmp : list) {
      // Each person becomes a three-slot array: the user bean, the person's extended info from
      // PersonDAO, and a slot that executeDrools fills with a fresh ResultBean.
      UserBean userBean = this.converter.HB2AB(personTmp, new UserBean());
      long startTimeFindUserExtDATA = System.currentTimeMillis();
      BeanList<UserExtInfoBean> extInfoBeans = personDAO.findExtInfo(userBean, false);
      long endTimeFindUserExtDATA = System.currentTimeMillis();
      this.logger.debug("\tFOUND EXTDATA in " + (endTimeFindUserExtDATA - startTimeFindUserExtDATA) / 1000L + " seconds");
      Serializable[] beans = new Serializable[3];
      beans[0] = userBean;
      beans[1] = extInfoBeans;
      try {
        executeDrools(personTmp, beans, t, aSE, ruleClass, processType, process);
      } catch (Exception e1) {
        throw new RuleEngineException(1000, e1.getCause().getMessage());
      }
    }
  }

  private void executeDrools(Person personTmp, Serializable[] beans, Template t, AbstractSynchEvent aSE, String ruleClass, String processType, String process)
    throws Exception
  {
    // The ResultBean placed in slot 2 is read after the rule runs. Status 0 saves the person as a
    // type 1 (WHITE) entity 1 row, and any other status saves a type 0 (BLACK) row.
    ResultBean resultBean = new ResultBean();
    if (beans != null)
      ((Object[])beans)[2] = resultBean;
    this.logger.debug(" Executing flow for user " + personTmp.getId());
    long startTimeExecuteDrools = System.currentTimeMillis();
    aSE.executeDrools(ruleClass, processType, process, beans, this);
    long endTimeExecuteDrools = System.currentTimeMillis();
    this.logger.debug("\texecuteDrools in " + (endTimeExecuteDrools - startTimeExecuteDrools) / 1000L + " seconds");

    TemplateEntity te = new TemplateEntity();
    te.setTemplate(t);
    te.setEntity(Integer.valueOf(1));
    te.setPerson(personTmp);
    // The row carries this run's transaction id, so deleteTemplateEntityTransaction removes it at
    // the end of execute. Rule results therefore last only for the current run.
    te.setTransaction(this.transactionId);

    if (resultBean.getStatus() == 0)
      te.setType(Integer.valueOf(1));
    else {
      te.setType(Integer.valueOf(0));
    }
    this.cntSQL.cmdHome.saveORupdate(te);
    this.countTmp += 1;
  }

  private void createRisk(Template t)
    throws Exception
  {
    if (t == null) {
      this.isRiskEmpty = true;
      return;
    }
    // Same pattern as createPerson for entity code 4. The flag is cleared only when a white or
    // black row exists, and both flags go to the custom query.
    boolean whiteElementisPresent = checkElement(t, 4, 1);
    boolean blackElementisPresent = checkElement(t, 4, 0);
    if ((!whiteElementisPresent) && (!blackElementisPresent)) return;
    this.isRiskEmpty = false;
    GlobalSetting.getACCustomQuery().createRisk(t.getId(), whiteElementisPresent, blackElementisPresent, this.transactionId, this.cntSQL);
  }

  private void createApplication(Template t)
    throws Exception
  {
    if (t == null) {
      this.isApplEmpty = true;
      return;
    }
    // Same pattern for entity code 2, passing both presence flags and the transaction id to the
    // custom query.
    boolean whiteElementisPresent = checkElement(t, 2, 1);
    boolean blackElementisPresent = checkElement(t, 2, 0);
    if ((!whiteElementisPresent) && (!blackElementisPresent)) return;
    this.isApplEmpty = false;
    GlobalSetting.getACCustomQuery().createApplication(t.getId(), whiteElementisPresent, blackElementisPresent, this.transactionId, this.cntSQL);
  }

  private void createEntitlement(Template t)
    throws Exception
  {
    if (t == null) {
      this.isEntEmpty = true;
      return;
    }
    // Same pattern for entity code 3.
    boolean whiteElementisPresent = checkElement(t, 3, 1);
    boolean blackElementisPresent = checkElement(t, 3, 0);
    if ((!whiteElementisPresent) && (!blackElementisPresent)) return;
    this.isEntEmpty = false;
    GlobalSetting.getACCustomQuery().createEntitlement(t.getId(), whiteElementisPresent, blackElementisPresent, this.transactionId, this.cntSQL);
  }

  private void createAccount(Template t)
    throws Exception
  {
    if (t == null) {
      this.isAccountEmpty = true;
      return;
    }
    // Same pattern for entity code 5.
    boolean whiteElementisPresent = checkElement(t, 5, 1);
    boolean blackElementisPresent = checkElement(t, 5, 0);
    if ((!whiteElementisPresent) && (!blackElementisPresent)) return;
    this.isAccountEmpty = false;
    GlobalSetting.getACCustomQuery().createAccount(t.getId(), whiteElementisPresent, blackElementisPresent, this.transactionId, this.cntSQL);
  }

  private void createJobUnit(Template t) throws Exception
  {
    if (t == null) {
      this.isJobUnitEmpty = true;
      return;
    }
    // Declarative step for entity code 10. Like the other declarative create methods, it passes no
    // transaction id to the custom query.
    boolean whiteElementisPresent = checkElement(t, 10, 1);
    boolean blackElementisPresent = checkElement(t, 10, 0);
    if ((!whiteElementisPresent) && (!blackElementisPresent)) return;
    this.isJobUnitEmpty = false;
    GlobalSetting.getACCustomQuery().createJobUnit(t.getId(), whiteElementisPresent, blackElementisPresent, this.cntSQL);
  }

  private void createEmployment(Template t)
    throws Exception
  {
    if (t == null) {
      this.isEmploymentEmpty = true;
      return;
    }
    boolean whiteElementisPresent = checkElement(t, 11, 1);
    boolean blackElementisPresent = checkElement(t, 11, 0);
    if ((!whiteElementisPresent) && (!blackElementisPresent)) return;
    this.isEmploymentEmpty = false;
    GlobalSetting.getACCustomQuery().createEmployment(t.getId(), whiteElementisPresent, blackElementisPresent, this.cntSQL);
  }

  private void checkForEmployment(Template t, int type)
    throws BackendException
  {
    // Removes entity 11 rows of the given type whose person and entitlement no longer share an
    // Employment record. A row is kept when at least one Employment matches. Both the person and
    // the entitlement must be set on each row, because their ids go into the deletion log.
    this.logger.info("  Checking declarative data for tempalte " + t.getId() + "[" + t.getName() + "] and type " + (type == 1 ? "WHITE" : "BLACK"));
    Paging p = new Paging();
    Long id = Long.valueOf(0L);
    do {
      // id keeps the last row read, so every query reads the first page of ids greater than it
      // and deleted rows do not shift later pages.
      TemplateEntity tE = initTemplateEntity(t, type, id, 11);

      p = new Paging();
      p.incrementPage();
      List list = this.cntSQL.cmdHome.findByCriteria(tE, p);
      p = (Paging)list.remove(0);
      for (TemplateEntity teTmp : (List<TemplateEntity>)list) {
        Person person = teTmp.getPerson();
        Entitlement ent = teTmp.getEntitlement();

        Employment emp = new Employment();
        emp.setPerson(person);
        emp.setEntitlement(ent);
        List<Employment> listTmp = this.cntSQL.cmdHome.findByCriteria(emp);
        if (listTmp.size() == 0) {
          this.logger.info("  Deleting row with id : " + teTmp.getId() + " from Tempalte Entity.");
          this.logger.info(" " + "\t" + "Employment does not exist for user with id " + person.getId() + " and entitlement with id " + ent.getId());

          this.cntSQL.cmdHome.delete(teTmp);
        }
        id = teTmp.getId();
      }
    }while (p.hasMorePage());
  }

  private void checkForJobUnit(Template t, int type)
    throws BackendException
  {
    // Same scan for entity 10 rows. A row survives only if a JobUnit exists with its group, its
    // entitlement and the group's own hierarchy, so a row without a group fails on the hierarchy
    // lookup.
    this.logger.info("  Checking declarative data for template " + t.getId() + "[" + t.getName() + "] and type " + (type == 1 ? "WHITE" : "BLACK"));
    Paging p = new Paging();
    Long id = Long.valueOf(0L);
    do {
      TemplateEntity tE = initTemplateEntity(t, type, id, 10);

      p = new Paging();
      p.incrementPage();
      List list = this.cntSQL.cmdHome.findByCriteria(tE, p);
      p = (Paging)list.remove(0);
      for (TemplateEntity teTmp : (List<TemplateEntity>)list) {
        Group group = teTmp.getGroup();
        Entitlement ent = teTmp.getEntitlement();

        JobUnit ju = new JobUnit();
        ju.setGroup(group);
        ju.setEntitlement(ent);
        ju.setHierarchy(group.getHierarchy());
        List<JobUnit> listTmp = this.cntSQL.cmdHome.findByCriteria(ju);
        if (listTmp.size() == 0) {
          this.logger.info("  Deleting row with id : " + teTmp.getId() + " from Tempalte Entity.");
          this.logger.info(" " + "\t" + "JobUnit does not exist for group with id " + group.getId() + " and entitlement with id " + ent.getId());

          this.cntSQL.cmdHome.delete(teTmp);
        }
        id = teTmp.getId();
      }
    }
    while (p.hasMorePage());
  }

  private void checkForPersonRisk(Template t, int type)
    throws BackendException
  {
    // Same scan for entity 13 rows. Person, risk and environment must match together, and unlike
    // the other checks this one commits once after the whole scan.
    this.logger.info("  Checking declarative data for template " + t.getId() + "[" + t.getName() + "] and type " + (type == 1 ? "WHITE" : "BLACK"));
    Paging p = new Paging();
    Long id = Long.valueOf(0L);
    do {
      TemplateEntity tE = initTemplateEntity(t, type, id, 13);

      p = new Paging();
      p.incrementPage();
      List list = this.cntSQL.cmdHome.findByCriteria(tE, p);
      p = (Paging)list.remove(0);
      for (TemplateEntity teTmp : (List<TemplateEntity>)list) {
        Person person = teTmp.getPerson();
        Risk risk = teTmp.getRisk();
        Environment env = teTmp.getEnvironment();

        PersonRisk pr = new PersonRisk();
        pr.setPerson(person);
        pr.setRisk(risk);
        pr.setEnvironment(env);

        List<PersonRisk> listTmp = this.cntSQL.cmdHome.findByCriteria(pr);
        if (listTmp.size() == 0) {
          this.logger.info("  Deleting row with id : " + teTmp.getId() + " from Template Entity.");
          this.logger.info(" " + "\t" + "PersonRisk does not exist for person with id " + person.getId() + " and risk with id " + risk.getId() + " and environment " + env.getId());

          this.cntSQL.cmdHome.delete(teTmp);
        }
        id = teTmp.getId();
      }
    }
    while (p.hasMorePage());
    commit();
  }

  private void checkForAccount(Template t, int type)
    throws BackendException
  {
    // Same scan for entity 15 rows. A row linked to a Pwdmanagement is kept if that record, used
    // as the criteria, is still found. Otherwise the lookup uses the row's person plus its Pwdcfg
    // when present.
    String details = "";
    this.logger.info("  Checking declarative data for template " + t.getId() + "[" + t.getName() + "] and type " + (type == 1 ? "WHITE" : "BLACK"));
    Paging p = new Paging();
    Long id = Long.valueOf(0L);
    do {
      TemplateEntity tE = initTemplateEntity(t, type, id, 15);

      p = new Paging();
      p.incrementPage();
      List list = this.cntSQL.cmdHome.findByCriteria(tE, p);
      p = (Paging)list.remove(0);
      for (TemplateEntity teTmp : (List<TemplateEntity>)list) {
        // details is reset for each row and only feeds the deletion log.
        details = "";
        Pwdmanagement pwdMan = new Pwdmanagement();
        Person person = teTmp.getPerson();
        if (teTmp.getPwdmanagement() != null) {
          pwdMan = teTmp.getPwdmanagement();
          details = details.concat(" and pwdmanagement id: " + pwdMan.getId());
        }
        else {
          pwdMan.setPerson(person);
          if (teTmp.getPwdcfg() != null) {
            Pwdcfg pwdCfg = teTmp.getPwdcfg();
            pwdMan.setPwdcfg(pwdCfg);
            details = details.concat(" and pwdcfg id: " + pwdCfg.getId());
          }
        }
        List<Pwdmanagement> listTmp = this.cntSQL.cmdHome.findByCriteria(pwdMan);
        if (listTmp.size() == 0) {
          this.logger.info("  Deleting row with id : " + teTmp.getId() + " from Template Entity.");
          this.logger.info(" " + "\t" + "PwdManagement does not exist for person with id " + person.getId() + details);

          this.cntSQL.cmdHome.delete(teTmp);
        }
        id = teTmp.getId();
      }
    }
    while (p.hasMorePage());
  }

  private TemplateEntity initTemplateEntity(Template t, int type, Object id, int EntityTipe)
  {
    // Builds the criteria for one page of declarative rows: template, type, entity code
    // EntityTipe, an order on id, and the id criterion (operator 11) against the last id read,
    // which is 0 on the first call.
    TemplateEntity tE = new TemplateEntity();
    tE.setTemplate(t);
    tE.setType(Integer.valueOf(type));
    tE.setEntity(Integer.valueOf(EntityTipe));
    tE.addOrder("id", 0);
    tE.addCriteria("id", id, 11);
    return tE;
  }

  private void createPersonRisk(Template t) throws Exception {
    if (t == null) {
      this.isPersonRiskEmpty = true;
      return;
    }
    // Declarative step for entity code 13. isPersonRiskEmpty is cleared only when a white or black
    // row exists.
    boolean whiteElementisPresent = checkElement(t, 13, 1);
    boolean blackElementisPresent = checkElement(t, 13, 0);
    if ((!whiteElementisPresent) && (!blackElementisPresent)) return;
    this.isPersonRiskEmpty = false;
    GlobalSetting.getACCustomQuery().createPersonRisk(t.getId(), whiteElementisPresent, blackElementisPresent, this.cntSQL);
  }

  private void createEntitlementDeclarative(Template t) throws Exception {
    if (t == null) {
      this.isEntDeclarativeEmpty = true;
      return;
    }
    // Declarative step gated on entity code 12 rows. It clears isEntDeclarativeEmpty before
    // calling the custom query.
    boolean whiteElementisPresent = checkElement(t, 12, 1);
    boolean blackElementisPresent = checkElement(t, 12, 0);
    if ((!whiteElementisPresent) && (!blackElementisPresent)) return;
    this.isEntDeclarativeEmpty = false;
    GlobalSetting.getACCustomQuery().createEmployment(t.getId(), whiteElementisPresent, blackElementisPresent, this.cntSQL);
  }

  private void createPwdManagementDeclarative(Template t) throws Exception {
    if (t == null) {
      this.isAccountDeclarativeEmpty = true;
      return;
    }
    // Only white (type 1) rows of entity 15 are checked. The black flag is passed to the custom
    // query as false.
    boolean whiteElementisPresent = checkElement(t, 15, 1);
    if (!whiteElementisPresent) return;
    this.isAccountDeclarativeEmpty = false;
    GlobalSetting.getACCustomQuery().createPwdManagement(t.getId(), whiteElementisPresent, false, this.cntSQL);
  }

  private boolean checkElement(Template t, int entityType, int type) throws BackendException
  {
    // Tells whether the template has any row of this entity code and type, using only the count
    // from a page of size 3. If the count is zero, the query is repeated with this run's
    // transaction id added, reusing the returned Paging.
    TemplateEntity tE = new TemplateEntity();
    tE.setTemplate(t);
    tE.setType(Integer.valueOf(type));
    tE.setEntity(Integer.valueOf(entityType));

    Paging p = new Paging(3);
    List list = this.cntSQL.cmdHome.findByCriteria(tE, p);
    p = (Paging)list.remove(0);
    if (p.getCount() > 0) {
      return true;
    }
    tE.setTransaction(this.transactionId);
    list = this.cntSQL.cmdHome.findByCriteria(tE, p);
    p = (Paging)list.remove(0);
    if (p.getCount() > 0) {
      return true;
    }
    return false;
  }

  protected Date computeExclusionDateFrom(Date startDate, String exclusionDate, String exclusionDateType)
  {
    // Moves startDate back by exclusionDate units of a Calendar field chosen by the type. "1"
    // gives Calendar.MONTH (2); "0" and any other number give Calendar.DATE (5). A null type
    // leaves the field at 0, which is Calendar.ERA. Example: type "1" with exclusionDate "3" gives
    // startDate minus three months. A null or non-numeric number string throws
    // NumberFormatException.
    int dateField = 0;

    if (exclusionDateType != null)
    {
      int repeatType = Integer.parseInt(exclusionDateType);
      switch (repeatType)
      {
      case 0:
        dateField = 5;
        break;
      case 1:
        dateField = 2;
        break;
      default:
        dateField = 5;
      }
    }

    Calendar c = Calendar.getInstance();
    c.setTime(startDate);
    c.add(dateField, -Integer.parseInt(exclusionDate));

    return c.getTime();
  }
}

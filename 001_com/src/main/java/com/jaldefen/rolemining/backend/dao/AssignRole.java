/*
 * Gives a role to each person that getPerson reports, together with that person's OU. Depending on
 * flags, it also adds the role to the OU and removes the roles it replaces. addRoleToUser reloads
 * the entitlement, takes a count and the removable role ids from AOQueries helpers, then checks
 * each person for ended employments, OU membership and an existing assignment before calling
 * PersonJRDAO. It commits after every person. scheduledAddRoleToUser runs addRoleToUser over every
 * entitlement flagged with attr1 "1".
 */
package com.jaldefen.rolemining.backend.dao;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.AssignmentBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rolemining.backend.dao.procedure.AOQueries;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AssignRole extends AOQueries {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\n"
    		+"US Government Users Restricted Rights - Use, duplication or\n"
    		+"disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	/**
	 * By default replaced roles are removed, the role is added to each person's OU and
	 * consolidation is off; setBehavior changes all three together.
	 */
	private boolean deleteOldRole = true, assignToOU = true,
			isConsolidation = false;

	/**
	 * With the one-argument constructor this private instance stays the stop handle, so only the
	 * two-argument constructor lets a caller stop the loop.
	 */
	private StopProcess stopProcess = new StopProcess();

	public AssignRole(ILogger logger) {
		super(logger);
	}

	public AssignRole(StopProcess stopProcess, ILogger logger) {
		super(logger);
		this.stopProcess = stopProcess;
	}

	/**
	 * Set assignment CM behavior. Three calls allows changing behavior also in
	 * joint with other DAO calls.
	 * 
	 */
	public void setBehavior(boolean deleteOldRole, boolean assignToOU,
			boolean isConsolidation) {
		this.deleteOldRole = deleteOldRole;
		this.assignToOU = assignToOU;
		this.isConsolidation = isConsolidation;
	}

	/**
	 * Returns true when at least one person was skipped because the assignment check or the add
	 * failed; such errors are logged and the loop goes on. A null bean raises BackendException
	 * 310.
	 */
	public boolean addRoleToUser(EntitlementBean eBean,
			boolean refreshInternalSOD) throws BackendException {
		logger.debug("START ");
		boolean needToThrowException = false;
		if (eBean != null) {
			Entitlement e = (Entitlement) converter.AB2HB(eBean);
			e = (Entitlement) cntSQL.cmdHome.checkID(e, true);
			// Assegino il ruolo a gruppi di utenti
			Long profileCount = initEntitlement(e.getId()).get(0);
			if (profileCount > 0) {
				// eseguo la ricerca di tutti i manager di tutte le OU per
				// le quali sono stati assegnati i ruoli
				List<Object[]> perOuIds = getPerson(profileCount);

				/*
				 * Ricerca tutti i ruoli da rimuovere, dato il ruolo da
				 * aggiungere come ricercato Per ogni persona si controlla se
				 * lavora in una OU del ruolo da rimuovere Se e' cosi' allora si
				 * rimuove il ruolo
				 */
				ArrayList<Long> removableJrIds = getRemovableEntitlement(e
						.getId());

				// convert removableJrIds in a BeanList
				BeanList<EntitlementBean> removableEntitlementBl = new BeanList<EntitlementBean>();
				for (int i = 0; i < removableJrIds.size(); i++) {
					EntitlementBean rmEBean = new EntitlementBean();
					rmEBean.setId(removableJrIds.get(i));
					removableEntitlementBl.add(rmEBean);
				}

				// Archivio con i codici delle OU gia' assegnati
				ArrayList<Long> ouArchive = new ArrayList<Long>();

				OrgUnitJRDAO ouDao = new OrgUnitJRDAO(logger);
				ouDao.setDAO(this);

				PersonJRDAO perDao = new PersonJRDAO(logger);
				perDao.setDAO(this);
				perDao.setRefreshInternalSOD(refreshInternalSOD);

				// Converting the reloaded entity back gives the bean its stored fields; this
				// single bean is what is added to OUs and persons.
				eBean = (EntitlementBean) converter.HB2AB(e);
				BeanList<EntitlementBean> addableEntBl = new BeanList<EntitlementBean>();
				addableEntBl.add(eBean);
				
				logger.debug(" *** DEBUG ***. AssignRole.addRoleToUser(). Entitlement: id = "+eBean.getId()+", code = "+eBean.getCode());

				/*
				 * Per ogni persona (id1) appartenente alla OU (id2) Controllo
				 * per ogni ruolo rimuovbile se ha un assegnamento Se ha almeno
				 * un assegnamento setta a true il booleano = al contrario
				 */

				for (int i = 0; i < perOuIds.size(); i++) {
					// Each row holds the person id at index 0 and the OU id at index 1, both as
					// Long.
					Object[] resultSet = perOuIds.get(i);
					Long personId = (Long) resultSet[0];
					Boolean end_date = false;

					// A person is skipped when any removable role has an employment for them with
					// end_date set through a hierarchy-1 job unit. The scan stops at the first
					// match: with removable ids [7, 9] and a match on 7, id 9 is never queried.
					for (int j = 0; j < removableJrIds.size(); j++) {
						ResultSet rS = null;

						try {
							String query = "select emp.id"
									+ " from "
									+ getCntSQL().dbUser
									+ ".employment emp ,"
									+ getCntSQL().dbUser
									+ ".job_unit ju"
									+ " where ju.entitlement="
									+ removableJrIds.get(j)
									+ " and ju.hierarchy=1"
									+ " and emp.job_unit=ju.id"
									+ " and emp.person="
									+ personId
									+ " and emp.end_date is not null ";

							rS = cntSQL.getStmt().executeQuery(
									query.toString());
							if (rS.next()) {
								end_date = true;
								break;
							}

						} catch (SQLException exe) {
							throw new BackendException(exe.toString());
						} finally {
							// A close failure becomes a BackendException with the SQL error code
							// and replaces any exception thrown in the try block.
							try {
								if (rS != null)
									rS.close();

							} catch (SQLException ex) {
								throw new BackendException(ex.getErrorCode());
							}
						}

					}
					if (!end_date) {
						Long ouId = (Long) resultSet[1];
						OrgUnitBean ouBean = new OrgUnitBean();
						ouBean.setId(ouId);
						
						logger.debug(" *** DEBUG ***. AssignRole.addRoleToUser(). Person id = "+personId+", OU id = "+ouId);

						// ouArchive holds the OUs already handled in this call, so the role is
						// added to each OU at most once and committed straight away.
						if (!ouArchive.contains(ouId)) {
							
							logger.debug(" *** DEBUG ***. AssignRole.addRoleToUser(). OU archive does not contain OU id.");
							
							if (assignToOU == true) {
								
								logger.debug(" *** DEBUG ***. AssignRole.addRoleToUser(). Assign Entitlement "+eBean.getId()+ " to OU "+ouId);
								
								ouDao.addRole(addableEntBl, ouBean, false, "1");
								ouArchive.add(ouId);
								commit();
							} else {
								// Without OU assignment a person is served only if their OU
								// already holds the role. A found OU is archived, but a missing
								// one is not, so the lookup repeats for the next person of that
								// OU.
								EntitlementBean eFilter = new EntitlementBean();
								eFilter.setId(eBean.getId());
								BeanList blTmp = ouDao.findEntitlement(
										eFilter, null, ouBean, false, null, "1");
								if (blTmp.size() > 0) {
									logger.debug(" *** DEBUG ***. AssignRole.addRoleToUser(). Entitlement "+eBean.getId()+ " is already in the OU "+ouId);
									ouArchive.add(ouId);
								} else{
									//Se l'entitlement da aggiungere non successivamente assegnato all'OU
									// non e' inserito manualmente, allora passo all'utente successivo
									logger.debug(" *** DEBUG ***. AssignRole.addRoleToUser(). Entitlement "+eBean.getId()+ " is not in the OU "+ouId+". Skip and go to the next person");
									continue;
								}
							}
						}
						UserBean userBean = new UserBean();
						userBean.setId(personId);
						
						boolean b=false ;
						try{
							b=checkIfAlreadyAssigned(eBean, userBean, ouBean);
						}catch(Exception ex){
							//Skip operation as warned
							logger.error(" *** SKIPPED OPERATION ***. Error while adding checking assigment "+ eBean.getId()+ " to Person: "+personId);
							logger.error(ex.getMessage(), ex);
							logger.debug(" *** DEBUG ***. Error while adding checking assigment "+ eBean.getId()+ " to Person: "+personId);
							needToThrowException=true;
							continue;
						}
						if(!b){
							try {
								perDao.setConsolidation(isConsolidation);
								perDao.addEntitlement(addableEntBl, userBean, ouBean, false, "1");
							} catch (Exception ex) {
								// Skip operation as warned
								logger.error(" *** SKIPPED OPERATION ***. Error while adding Entitlement " + eBean.getId()
										+ " to Person: " + personId);
								logger.error(ex.getMessage(), ex);
								logger.debug(" *** DEBUG ***. AssignRole.addRoleToUser(). Error while adding Entitlement "
										+ eBean.getId() + " to Person: " + personId);
								needToThrowException = true;
								continue;
							}
						}
		
						// This step is reached whether or not the role was just added, and it
						// depends on what perDao reports through isPerformedAll.
						if (deleteOldRole && perDao.isPerformedAll()) {
							AccountBean filterAccount = new AccountBean();
							filterAccount.setIsDefault(1L);
							filterAccount.setPerson_id(userBean.getId());
							filterAccount.setPerson_code(userBean.getCode());
							List<EntitlementBean> entToRemove = new ArrayList<EntitlementBean>();
							// For each removable role the person holds, the first assignment's id
							// is written as employmentId on the shared bean; the next person with
							// a match overwrites it.
							for(EntitlementBean currentRem: removableEntitlementBl){
								BeanList<AssignmentBean> checkList = perDao.findAssignment(currentRem, null, null, null, userBean, true, null, "1");
								if((checkList!=null)&&(!checkList.isEmpty())){
									currentRem.setEmploymentId(checkList.get(0).getId());
									entToRemove.add(currentRem);
								}
							}
							perDao.removeEntitlement(userBean, entToRemove);
						}

						commit();
						// Clearing the session after each person's commit detaches the loaded
						// entities, which is why e is reloaded with checkID after the loop.
						getCntSQL().cmdHome.getSession().clear();
						stopProcess.throwExceptionifStopped();
					}
				}
			}

			// Azzero la tipologia (Attr2) se valorizzata e diversa da "3"
			e = (Entitlement) cntSQL.cmdHome.checkID(e, true);
			String attr2 = e.getAttr2();
			if ((attr2 != null) && (!attr2.equals("3")))
				e.setAttr2(null);

		} else{
			throw new BackendException(310);
		}
		logger.debug("STOP ");
		
		return needToThrowException;
	}

	/**
	 * Returns true when at least one employment links the person to the role through a job unit of
	 * the given OU. The OU bean is copied into a GroupBean to load its Group. Each argument must
	 * be non-null and is reloaded with checkID before the criteria are built.
	 */
	private boolean checkIfAlreadyAssigned(EntitlementBean entBean,
			UserBean userBean, OrgUnitBean ouBean) throws Exception {
		DBMSException.checkForNotNull(userBean, "userBean");
		DBMSException.checkForNotNull(entBean, "entBean");
		DBMSException.checkForNotNull(ouBean, "ouBean");
		
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		
		GroupBean groupBean = ConverterTester.copyClass(ouBean,
				new GroupBean());
		Group group = (Group) converter.AB2HB(groupBean);
		group = (Group) cntSQL.cmdHome.checkID(group, true);
		
		Entitlement ent = (Entitlement) converter.AB2HB(entBean);
		ent = (Entitlement) cntSQL.cmdHome.checkID(ent, true);

		JobUnit ju = new JobUnit();
		ju.setGroup(group);
		ju.setEntitlement(ent);
		Employment emp = new Employment();
		emp.setJobUnit(ju);
		emp.setPerson(p);
		emp.setObjReturn("id");
		List result = cntSQL.cmdHome.findByCriteria(emp);
		
		if (result.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Handles every entitlement that matches jrBean with attr1 "1". Each one is set to "2" and
	 * committed before assignment, then set to "" and committed after, which takes it out of the
	 * filter. If addRoleToUser throws, that entitlement stays at "2" and the run ends.
	 */
	public void scheduledAddRoleToUser(EntitlementBean jrBean) throws Exception {
		logger.debug("START ");

		Paging p = new Paging();
		p.setPageSize(1000);
		Entitlement jr = (Entitlement) converter.AB2HB(jrBean);

		do {
			// Processed rows leave the filtered set, so the first page is read each time.
			p = new Paging();
			p.setPageSize(1000);
			p.incrementPage();
			jr.setAttr1("1");
			// The result holds the Paging at index 0 followed by the entities; the Paging is taken
			// out so the loop sees only entities, and its hasMorePage decides whether another pass
			// runs.
			List jrList = cntSQL.cmdHome.findByCriteria(jr, p);
			p = (Paging) jrList.get(0);
			jrList.remove(0);

			for (int i = 0; i < jrList.size(); i++) {
				Entitlement jr1 = (Entitlement) jrList.get(i);
				jr1 = (Entitlement) cntSQL.cmdHome.checkID(jr1, true);
				jr1.setAttr1("2");
				cntSQL.cmdHome.getSession().update(jr1);
				commit();

				EntitlementBean eBean = new EntitlementBean();
				eBean.setId(jr1.getId());
				addRoleToUser(eBean, true);

				jr1 = (Entitlement) cntSQL.cmdHome.checkID(jr1, true);
				jr1.setAttr1("");
				cntSQL.cmdHome.getSession().update(jr1);
				commit();
			}
		} while (p.hasMorePage());

		logger.debug("STOP ");
	}

}

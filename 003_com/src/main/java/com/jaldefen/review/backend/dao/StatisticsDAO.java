/*
 * Computes review statistics from tables in the realm schema named by cntSQL.getRealmDB(). It
 * produces role-assignment counts within a time window, user and application statistics per
 * organizational unit and attestation, breakdowns of roles by review state, and summed
 * incoming-work counts for two named roles. Public methods first resolve incoming beans to stored
 * entities through converter.AB2HB and cntSQL.cmdHome.checkID, and any failure there becomes
 * PMSecurityException(611). The heavier queries are delegated to ArQueries, PersonReviewDAO or
 * OrgUnitReviewDAO, each of which is handed this object through setSQLH before use. For the
 * user-OU and application-OU statistics, each ...OnActiveCampaign and plain ...Calculation pair
 * differs only in the flag passed when no attestation is given.
 */
package com.jaldefen.review.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Attestation;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.AttestationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.review.backend.dao.procedure.ArQueries;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class StatisticsDAO extends SQLH {
	
	/**
	 * Value of countRoleAssignment's assignedTo that counts rows of job_unit, meaning the role's
	 * assignments to organizational units.
	 */
	public static final int OU_ASSIGMENT=0;
	
	/**
	 * Value of assignedTo that counts rows of employment, meaning the role's assignments to users.
	 */
	public static final int USER_ASSIGMENT=1;
	
	/**
	 * The period constants are a separate set from the assignment constants, passed as periodTime,
	 * so their equal numeric values do not clash.
	 */
	public static final int LAST_SEVEN_DAYS=0;
	
	public static final int PREVIOUS_MONTH=1;
	
	public static final int LAST_YEAR=2;
	
	
	/**
	 * Builds a count(*) query from two switches and returns the first column of the first row, or
	 * 0 when no row comes back. An unknown assignedTo or periodTime returns 0 before any query
	 * runs, and the finally block still logs the elapsed time. For example, assignedTo 1 with
	 * periodTime 0 counts employment rows for the role whose last_mod_time falls in the last seven
	 * days.
	 */
	public Integer countRoleAssignment(int assignedTo,int periodTime,JobRoleBean jobRoleBean) throws BackendException {

		final String dbUser = cntSQL.getRealmDB();

		final Logger log = Log.getLog(dbUser, logExt);
		log.debug("START ");

		// The role is resolved to its stored entity so that jobRole.getId() below holds a real
		// database id. A failed check becomes PMSecurityException(611).
		JobRole jobRole = (JobRole) converter.AB2HB(jobRoleBean);
		try {
			jobRole = (JobRole) cntSQL.cmdHome.checkID(jobRole,true);
		} catch (Exception ex1) {
			throw new PMSecurityException(611);
		}
	
		long t1 = System.currentTimeMillis();

		ResultSet rS = null;
		try{
			String sql = null;
			switch(assignedTo){
			case(OU_ASSIGMENT):
				sql = "select count(*) from "+cntSQL.getRealmDB()+".job_unit ju where ju.job_role="+jobRole.getId();
				break;
			case(USER_ASSIGMENT):
				sql = "select count(*) from "+cntSQL.getRealmDB()+".employment e where e.job_role="+jobRole.getId();
				break;
			default:
				return 0;
			}
			
			switch(periodTime){
			case(LAST_SEVEN_DAYS):
				// Each period clause begins with " and", so it must be appended after a query that
				// already has a where condition, as both base queries do.
				sql+=this.clauseLastSevenDays();
				break;
			case(PREVIOUS_MONTH):
				sql+=this.clausePreviousMonth();
				break;
			case(LAST_YEAR):
				sql+=this.clauseLastYear();
				break;
			default:
				return 0;
			}
			
			Statement stmt = cntSQL.getStmt();
			rS = stmt.executeQuery(sql);
			if(rS.next())
			{
				return rS.getInt(1);	
			}
		} catch (Exception ex) {
			// Every failure while building or running the query, including SQL errors, is reported
			// as PMSecurityException(701). The original exception is not attached.
			throw new PMSecurityException(701);
		} finally{
			log.debug("STOP  Tempo: "+(System.currentTimeMillis()-t1));
			// The result set is closed here whether the method returns a count, returns 0 or
			// throws. A failure to close is only printed.
			if(rS!=null){
				try {
					rS.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}
	
	/**
	 * Keeps rows modified after the moment seven days before now and before the same time
	 * tomorrow. The comparisons are strict on both ends.
	 */
	private String clauseLastSevenDays(){
		return " and last_mod_time< SYSDATE+1 and last_mod_time>sysdate - 7";
	}
	
	/**
	 * Covers the whole previous calendar month. On the 15th of any month, add_months gives the
	 * 15th of the month before, the yyyymm text plus '01' gives its first day, and last_day(...)+1
	 * gives midnight of the current month's first day. Because BETWEEN is inclusive, that midnight
	 * instant is counted as well.
	 */
	private String clausePreviousMonth(){
		return " and last_mod_time between to_date(to_char(add_months(trunc(sysdate), -1), 'yyyymm') || '01','yyyymmdd') and last_day(add_months(trunc(sysdate), -1)) + 1";
	}
	
	/**
	 * Starts at the first day of the month twelve months back and runs up to now. Called on the
	 * 15th, it therefore spans about twelve and a half months.
	 */
	private String clauseLastYear(){
		return " and last_mod_time between to_date(to_char(add_months(trunc(sysdate), -12), 'yyyymm') || '01','yyyymmdd') and sysdate ";
	}
	
	/**
	 * A non-empty attestation bean is resolved and used as given. Otherwise getUserOuStat is told
	 * to use id 1 rather than a looked-up attestation. The null or empty bean is passed along but
	 * not read in that branch.
	 */
	public ArrayList<?> getUserOuStatCalculationOnActiveCampaign(AttestationBean attestationBean, OrgUnitBean ouBean, boolean hier) throws BackendException{
		if((attestationBean!=null) && !(attestationBean.isEmpty()))
		{
			return this.getUserOuStat(attestationBean,null,ouBean,hier);
		}
		else{
			return this.getUserOuStat(attestationBean, true,ouBean,hier);
		}
	}
	
	/**
	 * Same as the active-campaign variant, except that without a usable attestation bean it passes
	 * false, which makes getUserOuStat use attestation id 0.
	 */
	public ArrayList<?> getUserOuStatCalculation(AttestationBean attestationBean, OrgUnitBean ouBean, boolean hier) throws BackendException{
				if((attestationBean!=null) && !(attestationBean.isEmpty()))
				{
					return this.getUserOuStat(attestationBean,null,ouBean,hier);
				}
				else{
					return this.getUserOuStat(attestationBean, false,ouBean,hier);
				}
	}
	
	/**
	 * The onlyActive flag decides where the attestation id comes from. null means the bean is
	 * resolved, while true or false means a synthetic Attestation holding only an id is used. Both
	 * ids are narrowed to int for ArQueries.userOuStatCalculation, whose list is returned
	 * unchanged.
	 */
	public ArrayList<?> getUserOuStat(AttestationBean attestationBean,Boolean onlyActive, OrgUnitBean ouBean, boolean hier) throws BackendException {

		final String dbUser = cntSQL.getRealmDB();

		final Logger log = Log.getLog(dbUser, logExt);
		log.debug("START ");

		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
		try {
			ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou,true);
		} catch (Exception ex1) {
			throw new PMSecurityException(611);
		}
	
		ArQueries arQ = new ArQueries();
		// ArQueries receives this DAO through setSQLH before any query method is called on it.
		arQ.setSQLH(this);
		
		
		Long ouId = new Long(ou.getId());
		
		// without an explicit attestation, id 1 selects the active campaign and id 0 all campaigns
		Attestation attestation=null;
		if(onlyActive!=null){
			if(onlyActive){
				attestation = new Attestation();
				attestation.setId(1l);
			}
			else{
				attestation = new Attestation();
				attestation.setId(0);
			}
		}
		else{
			attestation = (Attestation) converter.AB2HB(attestationBean);
			try {
				attestation = (Attestation) cntSQL.cmdHome.checkID(attestation,true);
			} catch (Exception ex1) {
				throw new PMSecurityException(611);
			}
		}
		
		
		Long attestationId = new Long(attestation.getId());
		ArrayList<Object> alLongTmp = arQ.userOuStatCalculation(attestationId.intValue(),ouId.intValue(),hier);
		
		log.debug("STOP ");
		return alLongTmp;
	}
	
	// all entries start at 0L except the last one, which holds a non-numeric value
	private ArrayList<Object> initResult(int initialCapacity){
		ArrayList<Object> initial = new ArrayList<Object>();
		for(int i=0;i<initialCapacity-1;i++){
			initial.add(i, 0l);
		}
		initial.add(initialCapacity-1, new Object());
		return initial;
	}
	
	/**
	 * Works like getUserOuStat but resolves an application instead of an organizational unit. It
	 * passes the attestation and application ids to ArQueries.appOuStatCalculation, with no
	 * hierarchy flag.
	 */
	public ArrayList<?> getAppOuStat(AttestationBean attestationBean,Boolean onlyActive, ApplicationBean appBean) throws BackendException {

		final String dbUser = cntSQL.getRealmDB();

		final Logger log = Log.getLog(dbUser, logExt);
		log.debug("START ");

		Application app = (Application) converter.AB2HB(appBean);
		try {
			app = (Application) cntSQL.cmdHome.checkID(app,true);
		} catch (Exception ex1) {
			throw new PMSecurityException(611);
		}
	
		ArQueries arQ = new ArQueries();
		arQ.setSQLH(this);
		
		
		Long appId = new Long(app.getId());
		
		Attestation attestation=null;
		if(onlyActive!=null){
			if(onlyActive){
				attestation = new Attestation();
				attestation.setId(1l);
			}
			else{
				attestation = new Attestation();
				attestation.setId(0);
			}
		}
		else{
			attestation = (Attestation) converter.AB2HB(attestationBean);
			try {
				attestation = (Attestation) cntSQL.cmdHome.checkID(attestation,true);
			} catch (Exception ex1) {
				throw new PMSecurityException(611);
			}
		}
		
		
		Long attestationId = new Long(attestation.getId());
		ArrayList<Object> alLongTmp = arQ.appOuStatCalculation(attestationId.intValue(),appId.intValue());
		
		log.debug("STOP ");
		return alLongTmp;
	}
	
	/**
	 * Without a non-empty attestation bean, passes true so that getAppOuStat uses attestation id
	 * 1.
	 */
	public ArrayList<?> getAppOuStatCalculationOnActiveCampaign(AttestationBean attestationBean, ApplicationBean appBean) throws BackendException{
				if((attestationBean!=null) && !(attestationBean.isEmpty()))
				{
					return this.getAppOuStat(attestationBean,null,appBean);
				}
				else{
					return this.getAppOuStat(attestationBean, true,appBean);
				}
	}
	
	/**
	 * Without a non-empty attestation bean, passes false so that getAppOuStat uses attestation id
	 * 0.
	 */
	public ArrayList<?> getAppOuStatCalculation(AttestationBean attestationBean, ApplicationBean appBean) throws BackendException{
				if((attestationBean!=null) && !(attestationBean.isEmpty()))
				{
					return this.getAppOuStat(attestationBean,null,appBean);
				}
				else{
					return this.getAppOuStat(attestationBean, false,appBean);
				}
	}
	
	/**
	 * Runs five PersonReviewDAO.findJobRole queries on one shared JobRoleBean, changing its review
	 * state before each call, so the order of the calls matters. Only getPaging().getCount() of
	 * each result is used, and the returned beans are discarded. The first query passes null as
	 * the fourth argument and the rest pass true.
	 */
	public ArrayList<?> getUserRoleStatCalculationOnActiveCampaign(UserBean userBean) throws Exception{

		Paging p = new Paging();
		p.setPageSize(2);

		PersonReviewDAO dao  = new PersonReviewDAO();
		dao.setSQLH(this);

		JobRoleBean jobRoleBean = new JobRoleBean();
		
		//_ALL
		BeanList allRole = dao.findJobRole(jobRoleBean, null, userBean, null, p, "1");
		int numRole = allRole.getPaging().getCount();
		
		jobRoleBean.setReviewState(JobRoleBean.ATTESTATION_ALL);
		BeanList allReviewableRole = dao.findJobRole(jobRoleBean, null, userBean, true, p, "1");
		int numReviewableRole = allReviewableRole.getPaging().getCount();
		
		//_TOBEATTESTED
		jobRoleBean.setReviewState(1);
		BeanList reviewNeededRole = dao.findJobRole(jobRoleBean, null, userBean, true, p, "1");
		int numReviewNeededRole = reviewNeededRole.getPaging().getCount();
		
		//_APPROVED
		jobRoleBean.setReviewState(2);
		BeanList reviewApprovedRole = dao.findJobRole(jobRoleBean, null, userBean, true, p, "1");
		int numApprovedRole = reviewApprovedRole.getPaging().getCount();

		//_REJECTED
		jobRoleBean.setReviewState(3);
		BeanList reviewRejectedRole = dao.findJobRole(jobRoleBean, null, userBean, true, p, "1");
		int numRejectedRole = reviewRejectedRole.getPaging().getCount();
		
		
		// The reviewable count minus the three per-state counts. For example, 10 reviewable, 3 to
		// attest, 4 approved and 1 rejected leave 2.
		int nonOggettoDiAttestazione = numReviewableRole-numReviewNeededRole-numApprovedRole-numRejectedRole;
		
		// The list holds Integer values in fixed positions: total, reviewable, remainder, to
		// attest, approved, rejected. Callers read it by position.
		ArrayList result = new ArrayList();
		
		result.add(numRole);
		result.add(numReviewableRole);
		result.add(nonOggettoDiAttestazione);
		result.add(numReviewNeededRole);
		result.add(numApprovedRole);
		result.add(numRejectedRole);
		
		return result;
	}
	
	/**
	 * Same sequence as the active-campaign variant, but every query passes null as the fourth
	 * argument. It adds a sixth query for review state 8.
	 */
	public ArrayList<?> getUserRoleStatCalculation(UserBean userBean) throws Exception{

		Paging p = new Paging();
		p.setPageSize(2);

		PersonReviewDAO dao  = new PersonReviewDAO();
		dao.setSQLH(this);

		JobRoleBean jobRoleBean = new JobRoleBean();
		
		//_ALL
		BeanList allRole = dao.findJobRole(jobRoleBean, null, userBean, null, p, "1");
		int numRole = allRole.getPaging().getCount();
		
		jobRoleBean.setReviewState(JobRoleBean.ATTESTATION_ALL);
		BeanList allReviewableRole = dao.findJobRole(jobRoleBean, null, userBean, null, p, "1");
		int numReviewableRole = allReviewableRole.getPaging().getCount();
		
		//_TOBEATTESTED
		jobRoleBean.setReviewState(1);
		BeanList reviewNeededRole = dao.findJobRole(jobRoleBean, null, userBean, null, p, "1");
		int numReviewNeededRole = reviewNeededRole.getPaging().getCount();
		
		//_APPROVED
		jobRoleBean.setReviewState(2);
		BeanList reviewApprovedRole = dao.findJobRole(jobRoleBean, null, userBean, null, p, "1");
		int numApprovedRole = reviewApprovedRole.getPaging().getCount();

		//_REJECTED
		jobRoleBean.setReviewState(3);
		BeanList reviewRejectedRole = dao.findJobRole(jobRoleBean, null, userBean, null, p, "1");
		int numRejectedRole = reviewRejectedRole.getPaging().getCount();
		
		//_CLOSED
		jobRoleBean.setReviewState(8);
		BeanList reviewClosedRole = dao.findJobRole(jobRoleBean, null, userBean, null, p, "1");
		int numClosedRole = reviewClosedRole.getPaging().getCount();
		
		// The state-8 count is not subtracted here. It is only appended as the last entry of the
		// result.
		int nonOggettoDiAttestazione = numReviewableRole-numReviewNeededRole-numApprovedRole-numRejectedRole;
		
		ArrayList result = new ArrayList();
		
		result.add(numRole);
		result.add(numReviewableRole);
		result.add(nonOggettoDiAttestazione);
		result.add(numReviewNeededRole);
		result.add(numApprovedRole);
		result.add(numRejectedRole);
		result.add(numClosedRole);
		
		return result;
	}
	
	/**
	 * Runs the same state sequence through OrgUnitReviewDAO.findRoleByApplication, scoped to one
	 * organizational unit and application. Every call passes true, and only each result's paging
	 * count is kept.
	 */
	public ArrayList<?> getOuRoleStatCalculationOnActiveCampaign(OrgUnitBean ouBean, ApplicationBean appBean) throws Exception{

		Paging p = new Paging();
		p.setPageSize(2);

		OrgUnitReviewDAO dao  = new OrgUnitReviewDAO();
		dao.setSQLH(this);

		JobRoleBean jobRoleBean = new JobRoleBean();
		
		//_ALL
		BeanList allRole = dao.findRoleByApplication(jobRoleBean, ouBean, appBean, true, p);
		int numRole = allRole.getPaging().getCount();
		
		jobRoleBean.setReviewState(JobRoleBean.ATTESTATION_ALL);
		BeanList allReviewableRole = dao.findRoleByApplication(jobRoleBean, ouBean, appBean, true, p);
		int numReviewableRole = allReviewableRole.getPaging().getCount();
		
		//_TOBEATTESTED
		jobRoleBean.setReviewState(1);
		BeanList reviewNeededRole = dao.findRoleByApplication(jobRoleBean, ouBean, appBean, true, p);
		int numReviewNeededRole = reviewNeededRole.getPaging().getCount();
		
		//_APPROVED
		jobRoleBean.setReviewState(2);
		BeanList reviewApprovedRole = dao.findRoleByApplication(jobRoleBean, ouBean, appBean, true, p);
		int numApprovedRole = reviewApprovedRole.getPaging().getCount();

		//_REJECTED
		jobRoleBean.setReviewState(3);
		BeanList reviewRejectedRole = dao.findRoleByApplication(jobRoleBean, ouBean, appBean, true, p);
		int numRejectedRole = reviewRejectedRole.getPaging().getCount();
		
		
		int nonOggettoDiAttestazione = numReviewableRole-numReviewNeededRole-numApprovedRole-numRejectedRole;
		
		ArrayList result = new ArrayList();
		
		result.add(numRole);
		result.add(numReviewableRole);
		result.add(nonOggettoDiAttestazione);
		result.add(numReviewNeededRole);
		result.add(numApprovedRole);
		result.add(numRejectedRole);
		
		return result;
	}
	
	/**
	 * Same as the active-campaign variant with null as the fourth argument, plus a state-8 count
	 * appended as the seventh entry.
	 */
	public ArrayList<?> getOuRoleStatCalculation(OrgUnitBean ouBean, ApplicationBean appBean) throws Exception{

		Paging p = new Paging();
		p.setPageSize(2);

		OrgUnitReviewDAO dao  = new OrgUnitReviewDAO();
		dao.setSQLH(this);

		JobRoleBean jobRoleBean = new JobRoleBean();
		
		//_ALL
		BeanList allRole = dao.findRoleByApplication(jobRoleBean, ouBean, appBean, null, p);
		int numRole = allRole.getPaging().getCount();
		
		jobRoleBean.setReviewState(JobRoleBean.ATTESTATION_ALL);
		BeanList allReviewableRole = dao.findRoleByApplication(jobRoleBean, ouBean, appBean, null, p);
		int numReviewableRole = allReviewableRole.getPaging().getCount();
		
		//_TOBEATTESTED
		jobRoleBean.setReviewState(1);
		BeanList reviewNeededRole = dao.findRoleByApplication(jobRoleBean, ouBean, appBean, null, p);
		int numReviewNeededRole = reviewNeededRole.getPaging().getCount();
		
		//_APPROVED
		jobRoleBean.setReviewState(2);
		BeanList reviewApprovedRole = dao.findRoleByApplication(jobRoleBean, ouBean, appBean, null, p);
		int numApprovedRole = reviewApprovedRole.getPaging().getCount();

		//_REJECTED
		jobRoleBean.setReviewState(3);
		BeanList reviewRejectedRole = dao.findRoleByApplication(jobRoleBean, ouBean, appBean, null, p);
		int numRejectedRole = reviewRejectedRole.getPaging().getCount();
		
		//_CLOSED
		jobRoleBean.setReviewState(8);
		BeanList reviewClosedRole = dao.findRoleByApplication(jobRoleBean, ouBean, appBean, null, p);
		int numClosedRole = reviewClosedRole.getPaging().getCount();
		
		int nonOggettoDiAttestazione = numReviewableRole-numReviewNeededRole-numApprovedRole-numRejectedRole;
		
		ArrayList result = new ArrayList();
		
		result.add(numRole);
		result.add(numReviewableRole);
		result.add(nonOggettoDiAttestazione);
		result.add(numReviewNeededRole);
		result.add(numApprovedRole);
		result.add(numRejectedRole);
		result.add(numClosedRole);
		
		return result;
	}
	
	/*
	 * Returns the summed incoming work counts for the user manager or the information owner role,
	 * null for any other role.
	 */
	public ArrayList<Object> getActorsIncWorkCount(AttestationBean attestationBean, JobRoleBean jobRoleBean, OrgUnitBean ouBean) throws BackendException{
		
		// dbUser is both the logger key and the value handed to the role-specific helpers, which
		// build their own loggers from it.
		final String dbUser = cntSQL.getRealmDB();

		final Logger log = Log.getLog(dbUser, logExt);
		
		log.debug("START ");

		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
		try {
			ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou,true);
		} catch (Exception ex1) {
			throw new PMSecurityException(611);
		}
		
		Long ouId = new Long(ou.getId());
		
		log.debug("STOP ");

		JobRole jobRole = (JobRole) converter.AB2HB(jobRoleBean);
		try {
			jobRole = (JobRole) cntSQL.cmdHome.checkID(jobRole,true);
		} catch (Exception ex1) {
			throw new PMSecurityException(611);
		}
		
		// The branch is chosen by comparing the stored role's name case-insensitively. A role with
		// any other name skips both helpers.
		String jobRoleName = jobRole.getName();
		
		if("USER MANAGER".equalsIgnoreCase(jobRoleName)){
			return getUMIncWorkCount(attestationBean,ouId.intValue(),dbUser);
		}
		else
		{
			if("PROPRIETARIO DELLE INFORMAZIONI".equalsIgnoreCase(jobRoleName)){
				return getRAPIncWorkCount(attestationBean,ouId.intValue(),dbUser);
			}
		}
		return null;
	}
	
	/**
	 * Collects the attestations to cover, asks ArQueries.getRAPIncWorkCount for each one, and
	 * merges the lists position by position. When the list of attestations ends up empty, the loop
	 * never runs and null is returned.
	 */
	private ArrayList<Object> getRAPIncWorkCount(AttestationBean attestationBean, int ouId,String dbUser) throws BackendException{

		final Logger log = Log.getLog(dbUser, logExt);
		
		ArQueries arQ = new ArQueries();
		arQ.setSQLH(this);
		
		
		// Without a given attestation, the list stays empty unless the query below returns a row,
		// and in that case the method returns null.
		ArrayList<Attestation> al = new ArrayList();
		if((attestationBean!=null) && !(attestationBean.isEmpty())){
			Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
			try {
				attestation = (Attestation) cntSQL.cmdHome.checkID(attestation,true);
			} catch (Exception ex1) {
				throw new PMSecurityException(611);
			}
			al.add(attestation);
		}
		else{
			// Uses every distinct attestation id found in job_unit. A NULL column value is read by
			// getInt as 0.
			String sql = "select distinct ju.attestation from "+cntSQL.getRealmDB()+".job_unit ju ";
			Statement stmt = cntSQL.getStmt();
			ResultSet rS = null;
			try {
				rS = stmt.executeQuery(sql);
				// Every row is read, so each distinct attestation is added.
				while(rS.next())
				{
					Attestation attestation = new Attestation();
					attestation.setId(rS.getInt(1));
					al.add(attestation);
				}
			} catch (SQLException e) {
				try {
					rS.close();
				} catch (SQLException e1) {}
			}
		}
		
		
		ArrayList<Object> alLong = null;
		
		// sums the numeric entries of every attestation, other entries keep the last value
		for(Attestation attestation :al){
			Long attestationId = new Long(attestation.getId());
			ArrayList<Object> alLongTmp = arQ.getRAPIncWorkCount(attestationId.intValue(),ouId);
			if(alLong==null)
			{
				// The accumulator is sized from the first list ArQueries returns, so every later
				// list is indexed against that length.
				alLong = this.initResult(alLongTmp.size());
			}
		
			for(int i=0;i<alLongTmp.size();i++){
				Object obj = alLongTmp.get(i);
				// Only Long entries are added together. For example, lists [3L, 5L, "a"] and [1L,
				// 2L, "b"] merge to [4L, 7L, "b"].
				if(obj instanceof Long){
					Long newValue = (Long)obj;
					Long current = (Long)alLong.get(i);
					current+=newValue;;
					alLong.set(i, current);
				}
				else{
					alLong.set(i, obj);
				}
			}
		}
		
		
		log.debug("STOP ");
		
		return alLong;
	}
	
	/**
	 * Same flow as getRAPIncWorkCount, but the attestations are taken from employment and each is
	 * passed to ArQueries.getUMIncWorkCount.
	 */
	private ArrayList<Object> getUMIncWorkCount(AttestationBean attestationBean, int ouId, String dbUser) throws BackendException{
		

		final Logger log = Log.getLog(dbUser, logExt);
		
		ArQueries arQ = new ArQueries();
		arQ.setSQLH(this);
		
		
		ArrayList<Attestation> al = new ArrayList();
		if((attestationBean!=null) && !(attestationBean.isEmpty())){
			Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
			try {
				attestation = (Attestation) cntSQL.cmdHome.checkID(attestation,true);
			} catch (Exception ex1) {
				throw new PMSecurityException(611);
			}
			al.add(attestation);
		}
		else{
			// Uses every distinct attestation id found in employment. If there is none, the method
			// returns null.
			String sql = "select distinct e.attestation from "+cntSQL.getRealmDB()+".employment e ";
			Statement stmt = cntSQL.getStmt();
			ResultSet rS = null;
			try {
				rS = stmt.executeQuery(sql);
				while(rS.next())
				{
					Attestation attestation = new Attestation();
					attestation.setId(rS.getInt(1));
					al.add(attestation);
				}
			} catch (SQLException e) {
				try {
					rS.close();
				} catch (SQLException e1) {}
			}
		}
		
		
		ArrayList<Object> alLong = null;
		
		for(Attestation attestation :al){
			Long attestationId = new Long(attestation.getId());
			ArrayList<Object> alLongTmp = arQ.getUMIncWorkCount(attestationId.intValue(),ouId);
			if(alLong==null)
			{
				// The initial zeros let the first list's Long values be added directly. The last
				// slot is replaced by whatever the final list holds there.
				alLong = this.initResult(alLongTmp.size());
			}
		
			for(int i=0;i<alLongTmp.size();i++){
				Object obj = alLongTmp.get(i);
				// As in the RAP variant, Long entries accumulate across attestations while other
				// entries are overwritten in list order.
				if(obj instanceof Long){
					Long newValue = (Long)obj;
					Long current = (Long)alLong.get(i);
					current+=newValue;;
					alLong.set(i, current);
				}
				else{
					alLong.set(i, obj);
				}
			}
		}
		
		
		log.debug("STOP ");
		
		return alLong;
	}
	
}

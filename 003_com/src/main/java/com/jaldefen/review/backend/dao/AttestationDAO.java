/*
 * Provides database access for attestations on top of the inherited SQLH connection, converter and
 * log extension. find turns date bounds into search criteria and returns a paged, id-ordered list.
 * insert rejects a duplicate name, saves the attestation, then either starts a scheduler task
 * straight away or records a job through a JobDAO sharing this connection. countAttestationStat
 * reloads the attestation and, by its type and the history flag, picks one of four grouped-count
 * queries over the current or history tables.
 */
package com.jaldefen.review.backend.dao;

import com.jaldefen.ewscheduler.bean.RequestBean;
import com.jaldefen.ewscheduler.client.EWSchedulerClient;
import com.jaldefen.ewscheduler.service.EWSchedulerClientFactory;
import com.jaldefen.ewscheduler.service.RequestService;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.JobDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Attestation;
import com.jaldefen.profilemanager.common.bean.AttestationBean;
import com.jaldefen.profilemanager.common.bean.JobBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.toolkit.common.BackendException;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * DAO for Attestation
 *
 */
public class AttestationDAO extends SQLH {

	/**
	 * Leaves logExt null, so every Log.getLog call made by this instance receives a null
	 * extension.
	 */
	public AttestationDAO() {
		logExt = null;
	}

  public AttestationDAO(String logExt) {
    super(logExt);
  }


  /**
   * Find Attestations.
   *
   */
	public  BeanList find(AttestationBean attestationBean, Paging p) 
		throws  Exception {
		
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser,logExt).debug("START ");
		
		// The bean is converted first so the date bounds below can be moved from plain fields onto
		// the entity's criteria.
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		// =====================================================================
		// Search by Interval Date
		// 
		// Start date bound 
		//
		Date startDate = attestationBean.getStartDate();
		if(startDate!=null) {
			attestation.addCriteria("startDate",attestationBean.getStartDate(),1);
		}
		// After the bound is copied into a criterion the field is cleared, so the entity carries
		// the date only as that criterion; a null date adds no criterion at all.
		attestation.setStartDate(null);
		
		//
		// End date bound
		//
		Date endDate = attestationBean.getEndDate();
		if(endDate!=null) {
			attestation.addCriteria("endDate",attestationBean.getEndDate(),2);
		}
		attestation.setEndDate(null);

		// Ordering by id with the paging object lets consecutive pages come back in a fixed order.
		attestation.addOrder("id", 1);
		List<?> list = cntSQL.cmdHome.findByCriteria(attestation,p);
		BeanList result = converter.list2BeanList(list);
		Log.getLog(dbUser,logExt).debug("STOP ");
		return result;
	}


    /**
     * Inserisce l'ATTESTATION.
     *
     */
	public AttestationBean insert(AttestationBean attestationBean, BeanList<PropertyBean> propList) 
		throws Exception {

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser,logExt).debug("START ");
		
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		// The probe entity holds only the name, so checkID looks the attestation up by name alone;
		// any match with an id above zero aborts with error 706 before anything is written.
		Attestation testName = new Attestation();
		testName.setName(attestation.getName());
		testName = (Attestation) cntSQL.cmdHome.checkID(testName,false);
		if (testName.getId() > 0)
			throw new BackendException(706);
		
		attestation = cntSQL.cmdHome.saveORupdate(attestation);

		// An id below one after saving is treated as a failed save, and no job or task is created.
		if(attestation.getId()<1) {
			throw new Exception("Error saving ATTESTATION. Exit. ");
		}

		if (attestation.getDirectJob()) {
			// Build parameters for job queue (id of created attestation plus the given properties)
			HashMap jobParameters = new HashMap();
			// The new id goes in first under the key "code", so a caller property also named
			// "code" replaces it in this map.
			jobParameters.put("code", attestation.getId());
			if (propList!=null) for (PropertyBean prop : propList)  jobParameters.put(prop.getName(), prop.getValue());

			// Create request bean
			RequestBean requestBean = new RequestBean();
			requestBean.setTaskContext("CUSTOM");
			requestBean.setTaskName(attestation.getTaskName());
			requestBean.setEmail("");
			// The scheduler needs the realm name, derived here from this connection's realm
			// database; email and user id are left empty.
			requestBean.setRealm(Global.getRealmName(getRealmDB()));
			requestBean.setUserid("");

			HashMap hmParam4Jobs = new HashMap();
			// The scheduler reads the job parameters from this single nested key rather than from
			// the top level of the request parameters.
			hmParam4Jobs.put("ews.global.task.jobs.parameters", jobParameters);
			requestBean.setRequestParameters(hmParam4Jobs);

			// Start the task on the scheduler
			EWSchedulerClient client = EWSchedulerClientFactory.getInstance();
			RequestService service = client.getRequestService();
			requestBean = service.start(requestBean, getClass().getCanonicalName());
		}
		else {
			// Without a direct job, the id reaches the job as a property named ATTESTATION, stored
			// as text (id 42 becomes "42") and described by the attestation name.
			PropertyBean pBean = new PropertyBean();
			pBean.setName("ATTESTATION");
			pBean.setValue(attestation.getId()+"");
			pBean.setDescription(attestation.getName());
			// When the caller passed a list, this property is appended to that same list, so the
			// caller sees the extra entry.
			if (propList==null) propList = new BeanList<PropertyBean>();
			propList.add(pBean);

			JobBean jB = new JobBean();
			jB.setApplication("AR");
			jB.setName(attestation.getName());
			jB.setAttr5(attestation.getTaskName());
			jB.setCodOperation(cntSQL.cod_operation);
			JobDAO jD = new JobDAO();
			// Handing this DAO to the JobDAO as its SQLH makes the job insert use the same
			// connection and realm as the attestation save.
			jD.setSQLH(this);
			jD.insert(jB,propList);
		}

		// Code mirrors the generated id as text and state is set to 1 once the task or job has
		// been started.
		attestation.setCode(attestation.getId()+"");
		attestation.setState(1L);

		Log.getLog(dbUser,logExt).debug("STOP ");
		return  attestationBean;
	}

	/**
	 * Count the state of the attestation
	 */
	public HashMap<Integer,Long> countAttestationStat(AttestationBean attestationBean, boolean history) throws Exception {
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		// Reloading through checkID makes the type come from the stored row rather than from
		// whatever the caller's bean held.
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation,false);
		if (history) {
			// type 0: job unit, type 1: employment
			switch (attestation.getType().intValue()) {
				case 0: 
					return countHistoricalJobUnitAttestationStat(attestation);
				case 1: 
					return countHistoricalEmploymentAttestationStat(attestation);
				default: break;
			}
		} else {//current
			switch (attestation.getType().intValue()) {
				case 0: 
					return countJobUnitAttestationStat(attestation);
				case 1: 
					return countEmploymentAttestationStat(attestation);
				default: break;
			}
		}
		// Any type other than 0 or 1 yields null rather than an empty map.
		return null;
	}

	/**
	 * Counts distinct persons per review_state in current employment rows; rows (state 0, A), (0,
	 * A), (1, B) give {0=1, 1=1}.
	 */
	private HashMap<Integer, Long> countEmploymentAttestationStat(
			Attestation attestation) throws Exception {
		HashMap<Integer,Long> count = new HashMap<Integer,Long>();
		
		String dbUser = cntSQL.getRealmDB();
		// The realm database name is the schema prefix and the attestation id is concatenated
		// straight into the filter.
		String sql = "select e.review_state, count(distinct e.person) from "+dbUser+".employment e where e.attestation= "+attestation.getId()+"  group by e.review_state";
		Statement stmt = cntSQL.getStmt();
		ResultSet rS = stmt.executeQuery(sql);
		// States with no rows are absent from the map, and the finally block closes the result set
		// and statement even when reading fails.
		try {
			while (rS.next()) {
				count.put(rS.getInt(1),rS.getLong(2));
			}
		} finally {
			rS.close();
			stmt.close();
		}
		return count;
	}

	/**
	 * Same grouping as the employment count, but over job units, counting distinct organizational
	 * units per review_state.
	 */
	private HashMap<Integer, Long> countJobUnitAttestationStat(
			Attestation attestation) throws Exception {  
		HashMap<Integer,Long> count = new HashMap<Integer,Long>();
		
		String dbUser = cntSQL.getRealmDB();
		String sql = "select ju.review_state, count(distinct ju.organizational_unit) from "+dbUser+".job_unit ju  where ju.attestation= "+attestation.getId()+" group by ju.review_state";
		Statement stmt = cntSQL.getStmt();
		ResultSet rS = stmt.executeQuery(sql);
		try {
			while (rS.next()) {
				count.put(rS.getInt(1),rS.getLong(2));
			}
		} finally {
			rS.close();
			stmt.close();
		}
		return count;
	}

	/**
	 * History variant of the employment count, reading employment_history instead of employment.
	 */
	private HashMap<Integer, Long> countHistoricalEmploymentAttestationStat(
			Attestation attestation) throws Exception {
		HashMap<Integer,Long> count = new HashMap<Integer,Long>();
		
		String dbUser = cntSQL.getRealmDB();
		String sql = "select e.review_state, count(distinct e.person) from "+dbUser+".employment_history e where e.attestation= "+attestation.getId()+" group by e.review_state";
		Statement stmt = cntSQL.getStmt();
		ResultSet rS = stmt.executeQuery(sql);
		try {
			while (rS.next()) {
				count.put(rS.getInt(1),rS.getLong(2));
			}
		} finally {
			rS.close();
			stmt.close();
		}
		return count;
	}

	/**
	 * History variant of the job unit count, reading job_unit_history with the same distinct
	 * organizational unit grouping.
	 */
	private HashMap<Integer, Long> countHistoricalJobUnitAttestationStat(
			Attestation attestation) throws Exception {
		HashMap<Integer,Long> count = new HashMap<Integer,Long>();
		
		String dbUser = cntSQL.getRealmDB();
		String sql = "select ju.review_state, count(distinct ju.organizational_unit) from "+dbUser+".job_unit_history ju where ju.attestation= "+attestation.getId()+"  group by ju.review_state";
		Statement stmt = cntSQL.getStmt();
		ResultSet rS = stmt.executeQuery(sql);
		try {
			while (rS.next()) {
				count.put(rS.getInt(1),rS.getLong(2));
			}
		} finally {
			rS.close();
			stmt.close();
		}
		return count;
	}

}

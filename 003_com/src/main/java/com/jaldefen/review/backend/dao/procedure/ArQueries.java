/*
 * Runs realm-specific named database queries that compute review statistics and attestation work
 * counts. It also holds helpers that map a role's review state to an event code and build reviewer
 * property beans. Each query method reads the realm name, takes the Hibernate session from
 * cntSQL.cmdHome and looks up a named query whose name is the upper-cased realm name followed by a
 * fixed suffix. It then binds the parameters and returns either the first Long of the result or a
 * flat list of every column of every row. Apart from the inherited cntSQL connection, the methods
 * share no state.
 */
package com.jaldefen.review.backend.dao.procedure;

import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class ArQueries extends SQLH {
	
	/**
	 * Role type codes accepted by generateAccountCode; any other value falls through to the
	 * default code.
	 */
	public final static int USER_ROLE = 1;
	public final static int OU_ROLE = 2;
	
	// Maps the review state of the role to an event code, depending on the role type
	public int generateAccountCode(int roleType, JobRoleBean jrBean){
		Integer reviewState = jrBean.getReviewState();
		// 1 is returned when the review state is null, the role type is neither constant, or the
		// state has no case. For example, USER_ROLE with state 2 gives 85, and OU_ROLE with state
		// 10 gives 1 because the OU branch has no case 10.
		int codiceEvento=1;
		if (reviewState != null){
			switch (roleType) {
			case USER_ROLE:
				// The switch unboxes reviewState; the null check above prevents a
				// NullPointerException here.
				switch (reviewState) {
				case 1:
					codiceEvento=87;
					break;
				case 2:
					codiceEvento=85;
					break;
				case 3:
					codiceEvento=86;
					break;
				case 8:
					codiceEvento=88;
					break;
				case 10:
					codiceEvento=89;
					break;
				}
				break;
			case OU_ROLE:
				switch (reviewState) {
				case 1:
					codiceEvento=82;
					break;
				case 2:
					codiceEvento=80;
					break;
				case 3:
					codiceEvento=81;
					break;
				case 8:
					codiceEvento=83;
					break;
				}
				break;
			}
			
		}
		return codiceEvento;
	}

	// ----------------------------------------------------
	// ########################################
	// STATISTICS
	// ########################################
	// ----------------------------------------------------

	/**
	 * Generate all statistics for all users present in the form
	 * 
	 * @throws common.errorhandling.PMSecurityException
	 */
	@SuppressWarnings("unchecked")
	public Long personStatCalculation(long commitEvery) throws PMSecurityException {
		String dbUser = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		// ---------------------------------------
		Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_review_person_stat_calc_SP");
		// commitEvery is passed unchanged as COMMIT_EVERY. Only the first element of the result is
		// returned, so an empty result throws IndexOutOfBoundsException from get(0).
		query.setParameter("COMMIT_EVERY", commitEvery);
		// ---------------------------------------
		List<Long> results = query.list();
		// ---------------------------------------
		return results.get(0);
	}

	/**
	 * Generate all statistics for all applications present in the form
	 * 
	 * @throws common.errorhandling.PMSecurityException
	 */
	@SuppressWarnings("unchecked")
	public Long applicationStatCalculation(long commitEvery) throws PMSecurityException {
		String dbUser = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		// ---------------------------------------
		Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_review_application_stat_calc_SP");
		// Same pattern as personStatCalculation, with the application query suffix; the first Long
		// of the result is returned.
		query.setParameter("COMMIT_EVERY", commitEvery);
		// ---------------------------------------
		List<Long> results = query.list();
		// ---------------------------------------
		return results.get(0);
	}

	/**
	 * Generate all statistics for all ou related with the users of the form
	 * 
	 * @throws common.errorhandling.PMSecurityException
	 */
	public ArrayList userOuStatCalculation(int attestationId, int ouId, boolean hier) throws PMSecurityException {
		String dbUser = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();

		// ---------------------------------------
		Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_user_ou_stat_calculation_SP");
		query.setParameter("ATTID", attestationId);
		query.setParameter("OUID", ouId);
		// The boolean is sent as an int, 1 for true and 0 for false, because the HIER parameter
		// takes a number.
		int hierParam=0;
		if (hier)
			hierParam=1;
		// The returned rows are flattened by objectListArrayToArrayList, so the caller gets one
		// list of column values.
		query.setParameter("HIER", hierParam);
		// ---------------------------------------
		List<Object[]> results = query.list();
		// ---------------------------------------
		return objectListArrayToArrayList(results);
	}

	/**
	 * Generate the ou statistics for the given application
	 * 
	 * @throws common.errorhandling.PMSecurityException
	 */
	public ArrayList appOuStatCalculation(int attestationId, int appId) throws PMSecurityException {
		String dbUser = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		// ---------------------------------------
		Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_app_ou_stat_calculation_SP");
		query.setParameter("ATTID", attestationId);
		// The attestation and application ids are bound by name; the result rows are flattened
		// like the other count queries.
		query.setParameter("APPID", appId);
		// ---------------------------------------
		List<Object[]> results = query.list();
		// ---------------------------------------
		return objectListArrayToArrayList(results);
	}

	// ----------------------------------------------------
	// ########################################
	// ATTESTATION CHECKS
	// ########################################
	// ----------------------------------------------------

	/**
	 * @throws common.errorhandling.PMSecurityException
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Object> getUMIncWorkCount(int attestationId, int ouStartId) throws PMSecurityException {
		String dbUser = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		// ---------------------------------------
		Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_get_UM_on_OU_inc_work_count_SP");
		query.setParameter("ATTID", attestationId);
		// The result is flattened, so the caller must know how many columns each row has in order
		// to split the list back into rows.
		query.setParameter("OU_START_ID", ouStartId);
		// ---------------------------------------
		List<Object[]> results = query.list();
		// ---------------------------------------
		ArrayList<Object> returnArrayList = objectListArrayToArrayList(results);
		return returnArrayList;
	}

	/**
	 * @throws common.errorhandling.PMSecurityException
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Object> getRAPIncWorkCount(int attestationId, int ouStartId) throws PMSecurityException {
		String dbUser = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		// ---------------------------------------
		Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_get_RAP_on_OU_inc_work_count_SP");
		query.setParameter("ATTID", attestationId);
		// Same parameters and flattening as getUMIncWorkCount, with the RAP query suffix.
		query.setParameter("OU_START_ID", ouStartId);
		// ---------------------------------------
		List<Object[]> results = query.list();
		// ---------------------------------------
		ArrayList<Object> returnArrayList = objectListArrayToArrayList(results);
		return returnArrayList;
	}

	// ----------------------------------------------------
	public ArrayList objectListArrayToArrayList(List<Object[]> results) {
		// Concatenates the columns of each row in order and drops the row boundaries. For example,
		// rows [a, b] and [c, d] become [a, b, c, d]; an empty input gives an empty list.
		ArrayList returnArrayList = new ArrayList(); // Convert from array[]
														// to array
		for (int i = 0; i < results.size(); i++) {
			for (Object c : results.get(i)) {
				returnArrayList.add(c);
			}
		}
		return returnArrayList;
	}

	// ----------------------------------------------------
	public ArrayList objectListToArrayList(List<Object> results) {
		// Copies the elements into a new ArrayList in iteration order; the elements themselves are
		// shared, not copied.
		ArrayList returnArrayList = new ArrayList();
		for (Object object : results) {
			returnArrayList.add(object);
		}
		return returnArrayList;
	}

	// ----------------------------------------------------
	
	protected List<PropertyBean> getListParamUserRewiew(JobRoleBean jobRoleParamBean)	throws PMSecurityException {
		
		Long userReviewedById = jobRoleParamBean.getReviewedBy_id();
		String userReviewedByName = jobRoleParamBean.getReviewedBy_name();
		String userReviewedBySurname = jobRoleParamBean.getReviewedBy_surname();
		String userReviewedByCode = jobRoleParamBean.getReviewedBy_code();

		// ----------------------------
		Person userReviewedBy = new Person();
		// A Person is built from the reviewer fields on the bean and then resolved, so the id,
		// name, surname and code used below come from the resolved entity.
		userReviewedBy.setId(userReviewedById);
		userReviewedBy.setName(userReviewedByName);
		userReviewedBy.setSurname(userReviewedBySurname);
		userReviewedBy.setCode(userReviewedByCode);

		try {
			// Any failure to resolve the reviewer becomes PMSecurityException 611.
			userReviewedBy = (Person) cntSQL.cmdHome.checkID(userReviewedBy, true);
		} catch (Exception ex1) {
			throw new PMSecurityException(611);
		}

		// ------------------------------------------------------------
		List<PropertyBean> list = new ArrayList<PropertyBean>();

		// property bean con userreviewed by
		PropertyBean propBean = new PropertyBean();
		propBean.setName("REVIEWED_BY");
		// The id is turned into text by string concatenation, so a null id becomes the text null.
		propBean.setValue(userReviewedBy.getId() + "");
		// The description has the form "name surname[code]", with a space before the surname and
		// no space before the bracket.
		propBean.setDescription(userReviewedBy.getName() + " " + userReviewedBy.getSurname() + "["
				+ userReviewedBy.getCode() + "]");

		list.add(propBean);

		// property bean con review note
		PropertyBean propReviewNote = new PropertyBean();
		propReviewNote.setName("REVIEW_NOTE");
		// The review note serves as both the value and the description.
		propReviewNote.setValue(jobRoleParamBean.getReviewNote());
		propReviewNote.setDescription(jobRoleParamBean.getReviewNote());

		list.add(propReviewNote);

		// property bean con review state
		Integer reviewState = jobRoleParamBean.getReviewState();
		PropertyBean propReviewState = new PropertyBean();
		propReviewState.setName("REVIEW_STATE");
		// reviewState must be non-null here, because both toString and the switch below
		// dereference it.
		propReviewState.setValue(reviewState.toString());
		String desc = "";
		// Only states 9, 2, 3 and 10 get a label; any other state, such as 1 or 8, leaves the
		// description empty.
		switch (reviewState) {
		case 9:
			desc = "ATTESTATION_ROLLBACKED";
			break;
		case 2:
			desc = "ATTESTATION_APPROVED";
			break;
		case 3:
			desc = "ATTESTATION_REJECTED";
			break;
		case 10:
			desc = "ATTESTATION_UNREVIEWABLE";
			break;
		}
		propReviewState.setDescription(desc);
		list.add(propReviewState);
		// The list always holds three entries, in the order REVIEWED_BY, REVIEW_NOTE,
		// REVIEW_STATE.
		return list;
	}

}

/*
 * Looks up the notes exchanged between two persons on one job-unit review. findMessage converts
 * the note and review beans to persistent objects. It then resolves the reviewer record that links
 * the review with the "to" person as first owner and the "from" person as second owner. Only when
 * that record exists does it query the notes for that reviewer and pair, returning them as a bean
 * list.
 */
package com.norterix.certification.backend.dao.ouent;

import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.JobUnitReview;
import com.norterix.certification.backend.hbean.JobUnitReviewNote;
import com.norterix.certification.backend.hbean.JobUnitReviewer;
import com.norterix.certification.common.bean.JobUnitReviewBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;

public class OrgUnitEntReviewNoteDAO extends CertificationQueries {

	public final static String COPYRIGHT = "Licensed Materials - Property of Example\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\n" +
			   							   "US Government Users Restricted Rights - Use, duplication or\n" +
			   							   "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public OrgUnitEntReviewNoteDAO(ILogger logger) throws BackendException {
		super(logger);
	}

	/**
	 * Restituisce la Note di una attestation
	 * @param reviewNoteBean
	 * @param jobUnitReviewBean
	 * @param paging
	 * @return
	 * @throws Exception
	 */
	public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNoteBean, JobUnitReviewBean jobUnitReviewBean, Paging paging) throws Exception {

		// A null conversion is replaced by an empty note further down.
		JobUnitReviewNote jurn = (JobUnitReviewNote) converter.AB2HB(reviewNoteBean, new JobUnitReviewNote());

		JobUnitReview tmp = (JobUnitReview) converter.AB2HB(jobUnitReviewBean);
		// The review is resolved so the reviewer lookup can match on it.
		tmp = (JobUnitReview)cntSQL.cmdHome.checkID(tmp, true);

		if (jurn==null) jurn = new JobUnitReviewNote();

		JobUnitReviewer jurr = new JobUnitReviewer();

		// The persons are built from the id, code, name and surname fields of the note bean. The
		// same instances filter both the reviewer and the notes.
		Person toUser = new Person();
		toUser.setId(reviewNoteBean.getPersonTo_id());
		toUser.setCode(reviewNoteBean.getPersonTo_code());
		toUser.setName(reviewNoteBean.getPersonTo_name());
		toUser.setSurname(reviewNoteBean.getPersonTo_surname());

		Person fromUser = new Person();
		fromUser.setId(reviewNoteBean.getPersonFrom_id());
		fromUser.setCode(reviewNoteBean.getPersonFrom_code());
		fromUser.setName(reviewNoteBean.getPersonFrom_name());
		fromUser.setSurname(reviewNoteBean.getPersonFrom_surname());

		// The recipient is matched as first owner and the sender as second owner, so swapping the
		// two persons finds a different reviewer record.
		jurr.setCertFirstOwner(toUser);
		jurr.setCertSecondOwner(fromUser);
		jurr.setJobUnitReview(tmp);

		// A returned id of 0 is treated as no matching reviewer.
		jurr = (JobUnitReviewer) cntSQL.cmdHome.checkID( jurr, false);

		// With no reviewer, the method returns null instead of an empty list, so callers must
		// check for null.
		if (jurr.getId()==0) return null;

		jurn.setPersonTo(toUser);
		jurn.setPersonFrom(fromUser);
		jurn.setJobUnitReviewer(jurr);
		// Notes come back ordered by id.
		jurn.addOrder("id",1);

		// The whole query result, as returned, goes to list2BeanList for conversion.
		List<?> list = cntSQL.cmdHome.findByCriteria(jurn, paging);

		BeanList<ReviewNoteBean> result = (BeanList<ReviewNoteBean>) converter.list2BeanList(list);

		return result;

	}

}

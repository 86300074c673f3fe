/*
 * Looks up the notes exchanged between two people on one employment review. It first checks that a
 * reviewer record links those two people to that review, and only then searches the notes attached
 * to that reviewer.
 */
package com.norterix.certification.backend.dao.personent;

import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.EmploymentReview;
import com.norterix.certification.backend.hbean.EmploymentReviewNote;
import com.norterix.certification.backend.hbean.EmploymentReviewer;
import com.norterix.certification.common.bean.EmploymentReviewBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;

public class PersonEntReviewNoteDAO extends CertificationQueries {
	
	/**
	 * Constructor
	 * 
	 * @param logger
	 * @throws BackendException 
	 */
	public PersonEntReviewNoteDAO(ILogger logger) throws BackendException {
		super(logger);
	}
	
	/**
	 * Returns null, not an empty list, when no reviewer record matches; otherwise it returns the
	 * notes sorted by id. reviewNoteBean must be non-null, because its person getters are read
	 * directly below.
	 */
	public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNoteBean,
			EmploymentReviewBean employmentReviewBean, Paging paging) throws Exception {
		
		EmploymentReviewNote ern = (EmploymentReviewNote) converter.AB2HB(reviewNoteBean, new EmploymentReviewNote());
		EmploymentReview tmp = (EmploymentReview) converter.AB2HB(employmentReviewBean);
		// The review is resolved with checkID so the reviewer lookup uses the stored review
		// record.
		tmp = (EmploymentReview) cntSQL.cmdHome.checkID(tmp, true);
		if (ern==null) {
			ern=new EmploymentReviewNote();
		}
		// Verify it has associated employnment reviewer with the given employnment review
		EmploymentReviewer er = new EmploymentReviewer();
		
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
		
		// The note's recipient is matched as the reviewer's certFirstOwner and the sender as its
		// certSecondOwner.
		er.setCertFirstOwner(toUser);
		er.setCertSecondOwner(fromUser);
		er.setEmploymentReview(tmp);
		
		er = (EmploymentReviewer) cntSQL.cmdHome.checkID(er, false);
		// checkID is called with false here, and the code treats a returned id of 0 as no matching
		// reviewer.
		if (er.getId()==0L) {
			return null;
		} else {
			// The same recipient and sender Person objects that located the reviewer also filter
			// the notes.
			ern.setPersonTo(toUser);
			ern.setPersonFrom(fromUser);
			ern.setEmploymentReviewer(er);
		}
		
		ern.addOrder("id", 1);
		
		List<?> list = cntSQL.cmdHome.findByCriteria(ern, paging);
		BeanList<ReviewNoteBean> result = (BeanList<ReviewNoteBean>) converter.list2BeanList(list);
		return result;
	}
}

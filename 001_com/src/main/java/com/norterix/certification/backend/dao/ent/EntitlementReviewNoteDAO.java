/*
 * Finds the notes exchanged between two persons on one entitlement review. The note bean is
 * converted to an example record and the review bean is resolved to a stored review. A reviewer
 * record is then looked up whose first owner is the note's recipient and whose second owner is its
 * sender. Only when that reviewer exists are the notes queried, filtered by both persons and that
 * reviewer.
 */
package com.norterix.certification.backend.dao.ent;

import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.EntitlementReview;
import com.norterix.certification.backend.hbean.EntitlementReviewNote;
import com.norterix.certification.backend.hbean.EntitlementReviewer;
import com.norterix.certification.common.bean.EntitlementReviewBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;

public class EntitlementReviewNoteDAO extends CertificationQueries {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public EntitlementReviewNoteDAO(ILogger logger) throws BackendException {
		super(logger);
	}
	
	/**
	 * 
	 * @param reviewNoteBean
	 * @param jobUnitReviewBean
	 * @param paging
	 * @return the notes exchanged between the two persons, or null if no matching reviewer exists
	 * @throws Exception
	 */
	public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNoteBean, EntitlementReviewBean jobUnitReviewBean, Paging paging) throws Exception { 
		EntitlementReviewNote ern = (EntitlementReviewNote)converter.AB2HB(reviewNoteBean,new EntitlementReviewNote());
		
		// The review is resolved before the reviewer lookup because the reviewer example needs it
		// attached.
		EntitlementReview tmp = (EntitlementReview)converter.AB2HB(jobUnitReviewBean);
		tmp = (EntitlementReview) cntSQL.cmdHome.checkID(tmp, true);
		
		// The converter's result may be null, and a fresh note then serves as the example, so only
		// the persons and reviewer set below filter the query.
		if (ern == null) {
			ern = new EntitlementReviewNote();
		}
		EntitlementReviewer err = new EntitlementReviewer();
		
		// Both persons are built from the note bean's flat to/from fields, so reviewNoteBean must
		// not be null even when its conversion is.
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
		
		err.setCertFirstOwner(toUser);
		err.setCertSecondOwner(fromUser);
		err.setEntitlementReview(tmp);
		
		err = (EntitlementReviewer) cntSQL.cmdHome.checkID(err, false);
		// An id of 0 after checkID means no stored reviewer matched, and the method then returns
		// null instead of an empty list.
		if (err.getId() == 0) { 
			return null;
		}
	
		ern.setPersonTo(toUser);
		ern.setPersonFrom(fromUser);

		ern.setEntitlementReviewer(err);
		
		// Results are ordered by id, and the converted list keeps that order.
		ern.addOrder("id", 1);
		List<?> list = cntSQL.cmdHome.findByCriteria(ern, paging);
		BeanList<ReviewNoteBean> result = converter.list2BeanList(list);
		return result;
	}
}

/*
 * Looks up the notes on one person-remediation review between a given sender and recipient.
 * findMessage resolves the review, then finds the reviewer record that links that review to the
 * recipient as first owner and the sender as second owner. Only if such a record exists does it
 * run a paged, id-ordered note query and convert the rows back to beans.
 */
package com.norterix.certification.backend.dao.personrem;

import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.PersonRemediationReview;
import com.norterix.certification.backend.hbean.PersonRemediationReviewNote;
import com.norterix.certification.backend.hbean.PersonRemediationReviewer;
import com.norterix.certification.common.bean.PersonRemediationReviewBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;

@SuppressWarnings("unchecked")
public class PersonRemediationReviewNoteDAO extends CertificationQueries {

	public static final String COPYRIGHT =
			"Licensed Materials - Property of IBM\n" +
					"5725-T18\n" +
					"(C)Copyright IBM Corp. 2014-2016.\n" +
					"US Government Users Restricted Rights - Use, duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public PersonRemediationReviewNoteDAO(ILogger iLogger) throws BackendException {
		super(iLogger);
	}

	/**
	 * Restituisce le note di revisione filtrate dal messaggio e dal reviewer.
	 * 
	 * @param reviewNoteBean Il messaggio.
	 * @param personRemediationReviewBean La revisione.
	 * @param paging Il paging.
	 * @return BeanList<ReviewNoteBean> oppure null se il reviewer non esiste.
	 * @throws Exception
	 */
	public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNoteBean, PersonRemediationReviewBean personRemediationReviewBean, Paging paging) throws Exception {
		// 1. Preconditions
		PersonRemediationReviewNote prn = (PersonRemediationReviewNote) converter.AB2HB(reviewNoteBean, new PersonRemediationReviewNote());
		// The review bean is converted and resolved with checkID so that the reviewer lookup below
		// is tied to the stored review.
		PersonRemediationReview tmp = (PersonRemediationReview) converter.AB2HB(personRemediationReviewBean);
		tmp = (PersonRemediationReview) cntSQL.cmdHome.checkID(tmp, true);
		// 2. Find in Database
		if (prn == null)
			prn = new PersonRemediationReviewNote();
		PersonRemediationReviewer prer = new PersonRemediationReviewer();
		// Set user destination
		Person toUser = new Person();
		// reviewNoteBean must not be null: its person fields are read directly here, even though a
		// null prn is replaced above.
		toUser.setId(reviewNoteBean.getPersonTo_id());
		toUser.setCode(reviewNoteBean.getPersonTo_code());
		toUser.setName(reviewNoteBean.getPersonTo_name());
		toUser.setSurname(reviewNoteBean.getPersonTo_surname());
		// Set from user
		Person fromUser = new Person();
		fromUser.setId(reviewNoteBean.getPersonFrom_id());
		fromUser.setCode(reviewNoteBean.getPersonFrom_code());
		fromUser.setName(reviewNoteBean.getPersonFrom_name());
		fromUser.setSurname(reviewNoteBean.getPersonFrom_surname());
		// The recipient is set as first owner and the sender as second owner; swapping them would
		// look up a different reviewer record.
		prer.setCertFirstOwner(toUser);
		prer.setCertSecondOwner(fromUser);
		prer.setPersonRemediationReview(tmp);
		// checkID is called with false here, and a returned id of 0 is taken as no match, so the
		// method returns null rather than an empty list.
		prer = (PersonRemediationReviewer) cntSQL.cmdHome.checkID(prer, false);
		if (prer.getId() == 0)
			return null;
		prn.setPersonTo(toUser);
		prn.setPersonFrom(fromUser);
		// The note query filters on sender, recipient and the found reviewer together, which
		// excludes notes between the same people on other reviews.
		prn.setPersonRemediationReviewer(prer);
		// 3. Collect data
		prn.addOrder("id", 1);
		List<?> list = cntSQL.cmdHome.findByCriteria(prn, paging);
		// 4. return data
		BeanList<ReviewNoteBean> result = converter.list2BeanList(list);
		return result;
	}
}

/*
 * Fetches the notes passed between two reviewers on one account review. The review bean is
 * resolved first. Then the reviewer link is resolved from the note's recipient and sender on that
 * review. The notes matching that link and both persons are then fetched a page at a time in id
 * order.
 */
package com.norterix.certification.backend.dao.account;

import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.AccountReview;
import com.norterix.certification.backend.hbean.AccountReviewNote;
import com.norterix.certification.backend.hbean.AccountReviewer;
import com.norterix.certification.common.bean.AccountReviewBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;

/**
 * Class with functionality regarding notes exchanged between account reviewers
 */
public class AccountReviewNoteDAO extends CertificationQueries {

	public AccountReviewNoteDAO(ILogger logger) throws BackendException {
        super(logger);
    }

    public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNoteBean, AccountReviewBean accountReviewBean, Paging paging) throws Exception {
        AccountReviewNote ern = (AccountReviewNote) converter.AB2HB(reviewNoteBean, new AccountReviewNote());

        AccountReview tmp = (AccountReview) converter.AB2HB(accountReviewBean);
        tmp = (AccountReview) cntSQL.cmdHome.checkID(tmp, true);

        // A null conversion falls back to an empty note example; reviewNoteBean itself must still
        // be non-null, since its getters are read just below.
        if (ern == null) {
            ern = new AccountReviewNote();
        }

        AccountReviewer er = new AccountReviewer();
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

        // The recipient goes into the first-owner slot and the sender into the second, so swapping
        // the two persons looks up a different reviewer link.
        er.setCertFirstOwner(toUser);
        er.setCertSecondOwner(fromUser);
        er.setAccountReview(tmp);

        er = (AccountReviewer) cntSQL.cmdHome.checkID(er, false);
        // An id of 0 means no reviewer link matched, and the method returns null instead of an
        // empty list, so callers must handle null.
        if (er.getId() == 0)
            return null;

        ern.setPersonTo(toUser);
        ern.setPersonFrom(fromUser);
        ern.setAccountReviewer(er);
        ern.addOrder("id",1);
        // The raw result, including whatever paging entry findByCriteria puts at its head, is
        // handed straight to list2BeanList without removing element 0, unlike the history lookup.
        List list = cntSQL.cmdHome.findByCriteria(ern, paging);
        BeanList<ReviewNoteBean> result = converter.list2BeanList(list);
        return result;
    }
}

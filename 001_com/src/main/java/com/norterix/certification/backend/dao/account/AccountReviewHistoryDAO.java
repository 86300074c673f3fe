/*
 * Finds the account review history rows that match an optional config name, an optional review
 * status and an optional user, one page at a time, sorted by id. findReviewHistory gets its filter
 * from buildAccountReviewHistory, runs a paged criteria search through cntSQL.cmdHome, and
 * converts each row to an AccountReviewHistoryBean.
 */
package com.norterix.certification.backend.dao.account;

import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.AccountReviewHistory;
import com.norterix.certification.common.bean.AccountReviewHistoryBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.Iterator;
import java.util.List;

public class AccountReviewHistoryDAO extends CertificationQueries {

	public AccountReviewHistoryDAO(ILogger logger) throws BackendException {
		super(logger);
	}

	public BeanList<AccountReviewHistoryBean> findReviewHistory(String pwdcfgName,UserBean userBean,ReviewStatus reviewStatus,Paging paging) throws BackendException{
		AccountReviewHistory erh = buildAccountReviewHistory(pwdcfgName, userBean, reviewStatus);
		erh.addOrder("id", 1);
		List listTmp = cntSQL.cmdHome.findByCriteria(erh,paging);
		// The search returns the updated Paging as element 0, followed by the rows; removing it
		// first keeps the cast in the loop from hitting the Paging object.
		paging = (Paging)listTmp.remove(0);
		BeanList<AccountReviewHistoryBean> result = new BeanList<AccountReviewHistoryBean>();
		for (Iterator i = listTmp.iterator(); i.hasNext();) {
			AccountReviewHistory arReviewHistoryTmp = (AccountReviewHistory) i.next();
			AccountReviewHistoryBean arHBean = (AccountReviewHistoryBean) converter.HB2AB(arReviewHistoryTmp);
			result.add(arHBean);
		}
		result.setPaging(paging);
		return result;
	}
	
	private AccountReviewHistory buildAccountReviewHistory(String pwdcfgName,UserBean userBean,ReviewStatus reviewStatus) throws BackendException{
		AccountReviewHistory empReviewHistory = new AccountReviewHistory();
		// A null, empty or whitespace-only name such as "  " adds no name criterion, so every
		// config name matches.
		if (pwdcfgName != null && pwdcfgName.trim().length() > 0)
			empReviewHistory.addCriteria("pwdCfgName", pwdcfgName, 3);
		
		if(reviewStatus != null)
			empReviewHistory.setReviewState(reviewStatus.getCode());
		
		Person person = (Person) converter.AB2HB(userBean);
		// A null conversion result leaves the example without a person, so rows for every user are
		// returned.
		if (person!= null){
			// The person checkID returns, not the converted one, is what gets attached to the
			// filter.
			person = (Person) cntSQL.cmdHome.checkID(person,true); 
			empReviewHistory.setPerson(person);
		}
		
		return empReviewHistory;
	}
}

package com.norterix.certification.backend.dao.personrem;

import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.PersonRemediationReviewHistory;
import com.norterix.certification.common.bean.PersonRemediationReviewHistoryBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;

@SuppressWarnings("unchecked")
public class PersonRemediationReviewHistoryDAO extends CertificationQueries {

	public static final String COPYRIGHT =
			"Licensed Materials - Property of IBM\n" +
					"5725-T18\n" +
					"(C)Copyright IBM Corp. 2014-2016.\n" +
					"US Government Users Restricted Rights - Use, duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public PersonRemediationReviewHistoryDAO(ILogger iLogger) throws BackendException {
		super(iLogger);
	}

	/**
	 * <p>
	 * Restituisce il riepilogo del lavoro fatto.
	 * </p>
	 * 
	 * @param riskName Il nome del rischio.
	 * @param reviewStatus Lo stato della revisione.
	 * @param userBean L'utente.
	 * @param paging Il paging.
	 * @return BeanList<PersonRemediationReviewHistoryBean> Lo storico delle revisioni senza rischio associato.
	 * @throws BackendException
	 */
	public BeanList<PersonRemediationReviewHistoryBean> findReviewHistory(String riskName, ReviewStatus reviewStatus, UserBean userBean, Paging paging) throws BackendException {
		// Build Example
		PersonRemediationReviewHistory prRH = buildRiskReviewHistory(riskName, reviewStatus, userBean);
		// Criterion type 5 on "risk" with null selects history entries that have no associated
		// risk.
		prRH.addCriteria("risk", null, 5);
		// Results are ordered by id so paging is stable across pages.
		prRH.addOrder("id", 1);
		// Collect data
		List<?> listTmp = cntSQL.cmdHome.findByCriteria(prRH, paging);
		BeanList<PersonRemediationReviewHistoryBean> result = converter.list2BeanList(listTmp);
		return result;
	}

	/**
	 * <p>
	 * Restituisce l'oggetto PersonRemediationReviewHistory filtrato dai paramentri in input.
	 * </p>
	 * 
	 * @param riskName Il nome del rischio.
	 * @param reviewStatus Lo stato di revisione.
	 * @param userBean L'utente.
	 * @return PersonRemediationReviewHistory
	 * @throws BackendException
	 */
	private PersonRemediationReviewHistory buildRiskReviewHistory(String riskName, ReviewStatus reviewStatus, UserBean userBean) throws BackendException {
		// Build Example
		PersonRemediationReviewHistory prRH = new PersonRemediationReviewHistory();
		// Set Environment
		prRH.setEnvironment(RealmSetting.getRpdEnv(getCntSQL().dbUser));
		// A blank or whitespace-only risk name adds no filter rather than matching an empty name.
		if (riskName != null && riskName.trim().length() > 0) {
			prRH.addCriteria("riskName", riskName, 3);
		}
		// With a null status, entries of every review state are returned.
		if (reviewStatus != null) {
			prRH.setReviewState(reviewStatus.getCode());
		}
		// A null user leaves the person unfiltered; otherwise the person is resolved with checkID
		// before use.
		Person person = (Person) converter.AB2HB(userBean);
		if (person != null) {
			person = (Person) cntSQL.cmdHome.checkID(person, true);
			prRH.setPerson(person);
		}
		return prRH;
	}
}

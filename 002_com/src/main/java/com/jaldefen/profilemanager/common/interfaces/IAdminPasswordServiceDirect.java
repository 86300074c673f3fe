package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.localizationservice.common.bean.I18nMessageBean;
import com.jaldefen.passwordservice.common.bean.ChallengeBean;
import com.jaldefen.passwordservice.common.policies.PasswordMergeResult;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

import java.util.List;
import java.util.Locale;

/**
 * Password-rule administration working on a caller-supplied DAO, even though it extends IEjb like
 * the remote facades.
 */
public interface IAdminPasswordServiceDirect extends IEjb {

	/**
	 * Several lookups below differ only slightly: getSystemPasswordPolicy takes no profile,
	 * getPasswordPolicy builds a profile's own policy, and getPwdPolicy looks up the system policy
	 * from a profile.
	 */
	public static final String COPYRIGHT =
      "Licensed Materials - Property of Example Vendor\n" + "5725-T18\n" + "(C)Copyright Example Vendor 2014-2016.\n"
          + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"
          + "\n";

	/** Ricerca delle regole di password */
	BeanList<PwdCfgBean> findPasswordCfg(PwdCfgBean bean, Paging paging, DAO dao) throws BackendException;

	/** Update di una regola di password */
	void updatePasswordCfg(PwdCfgBean bean, DAO dao) throws BackendException;

	/** Ricerca delle properties di password */
	BeanList<PropertyBean> findPasswordCfgProperties(PropertyBean filterProperty, PwdCfgBean filterPwdConfig, DAO dao) throws BackendException;

	/** Update di una property della password */
	void updatePwdCfgProperties(BeanList<PropertyBean> properties, PwdCfgBean pwdCfgBean, DAO dao) throws BackendException;

	/** Ricerca degli account associati alle regole di password */
	BeanList<AccountBean> findPasswordManagement(PwdCfgBean bean, AccountBean filterBean, Paging paging, DAO dao) throws BackendException;

	/** Update della gestione password di un account */
	void updatePasswordManagement(AccountBean accountBean, DAO dao) throws BackendException;

	/** Ricerca delle challenge di una regola di password */
	BeanList<ChallengeBean> findChallenge(ChallengeBean bean, PwdCfgBean ruleTypeBean, Paging paging, DAO dao) throws BackendException;

    /**
     * Ricerca dei messaggi associati alla challenge per tutte le lingue
     * @param challengeBean ChallengeBean
     * @param dao DAO
     * @return BeanList<I18nMessageBean>
     */
    BeanList<I18nMessageBean> findChallengeAllLanguages(ChallengeBean challengeBean, DAO dao) throws BackendException;

	/** Crea una challenge per una regola di password */
	ChallengeBean createChallenge(PwdCfgBean filterPwdConfig, BeanList<I18nMessageBean> messages, DAO dao) throws BackendException;

	/** Update di una challenge */
	void updateChallenge(ChallengeBean bean, BeanList<I18nMessageBean> messages, DAO dao) throws BackendException;

    /** Elimina una challenge */
    void deleteChallenge(ChallengeBean bean, DAO dao) throws BackendException;

    /** recupera la policy di sistema*/
    PasswordPolicy getSystemPasswordPolicy(DAO dao) throws BackendException;

    /** Costruisce la policy relativa ad un profilo */
    PasswordPolicy getPasswordPolicy(PwdCfgBean bean, DAO dao) throws BackendException;

    
    /** Dato un profilo ricerca la policy di sistema */
    PasswordPolicy getPwdPolicy(PwdCfgBean bean, DAO dao) throws BackendException;

    /** data una lista di profilo (verificare che ne ho diversi tipi) genero unica policy mergiando tutti i dati */
    PasswordPolicy getMergedPasswordPolicies(List<PwdCfgBean> profileswithduplicateTF, DAO dao) throws BackendException;
	
    /**
     * Ricerca tutte le localita' supportate 
     * @param dao DAO
     * @return List<Locale>
     */
	List<Locale> getAllSupportedLocale(DAO dao)  throws BackendException;

    /**
     * Fonde le policy appartententi a diversi profili
     * @param pwdCfsBeans List<PwdCfgBean>
     * @param dao DAO
     * @return PasswordMergeResult
     */
    PasswordMergeResult mergePasswordPolicies(List<PwdCfgBean> pwdCfsBeans, DAO dao) throws BackendException;
}

/*
 * Stores and reads per-person password records tied to a password policy, keeping the password
 * encrypted with CryptoUtil. insert and update first resolve the record's PwdPolicy and Person
 * through checkID, then look for a stored record with that same pair. insert requires that no such
 * record exists, while update requires one and reuses its id. find decrypts passwords on the way
 * out, and delete removes a record only when checkID locates it.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonSyncPwd;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.PersonSyncPwdBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.CryptoUtil;
import com.ibm.passwordservice.backend.hbean.PwdPolicy;

import java.util.Date;
import java.util.List;

public class PersonSyncPwdDAO extends SQLH {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /*-----------------------------------------------------------------*/
    public PersonSyncPwdDAO(ILogger logger) {
        super(logger);
    }
    /*-----------------------------------------------------------------*/

	PmConverterImpl converter = new PmConverterImpl();

	public PersonSyncPwdBean insert(PersonSyncPwdBean personSyncBean) throws BackendException {

        // These checks run before any logging. A null bean raises 310, and a bean that already
        // carries an id raises 313, because insert only creates new records.
        if (personSyncBean == null) {
            throw new DBMSException(310);
        }

        if (personSyncBean.getId() != null) {
            throw new DBMSException(313);
        }

        logger.debug("START ");
        PersonSyncPwd personsync = (PersonSyncPwd) converter.AB2HB(personSyncBean);

        // The policy and the person are each resolved through checkID with true. The resolved
        // objects, not the ones taken from the bean, form the probe that detects an existing
        // record for the same pair.
        PwdPolicy pwdSyncCfg = personsync.getPwdPolicy();
        pwdSyncCfg = (PwdPolicy) this.cntSQL.cmdHome.checkID(pwdSyncCfg, true);

        Person person = personsync.getPerson();
        person = (Person) this.cntSQL.cmdHome.checkID(person, true);

        PersonSyncPwd personSyncTmp = new PersonSyncPwd();
        personSyncTmp.setPerson(person);
        personSyncTmp.setPwdPolicy(pwdSyncCfg);
        personSyncTmp = (PersonSyncPwd) this.cntSQL.cmdHome.checkID(personSyncTmp, false);

        if (personSyncTmp.getKey() != null) {
            logger.debug("STOP ");
            logger.error("ERROR  : Userid already exists. Master userid: '" + personSyncTmp.getPerson().getCode() + "' PwdSyncCfg: '" + personSyncTmp.getPwdPolicy().getName() + "'");
            throw new DBMSException(720);
        }

        // On success the stored password is the encrypted form and the last-change date is set to
        // now. If encryption throws, the record is saved with a null password and no date.
        try {
        	CryptoUtil cU = new CryptoUtil();
        	String encPwd = cU.encrypt(personsync.getPassword());
        	personsync.setPassword(encPwd);
        	personsync.setLastchangepwd(new Date());
        } catch (Exception e) {
        	logger.error("ERROR  : Password encryption failed");
        	personsync.setPassword(null);
        }

        // The object returned by saveORupdate is the one converted back, so the caller's bean
        // reflects the stored record.
        personsync = this.cntSQL.cmdHome.saveORupdate(personsync);

        logger.debug("STOP ");
        return (PersonSyncPwdBean) converter.HB2AB(personsync);
	}

	/**
	 * @param personSyncBean : PersonSyncPwdBean
	 */
	public void update(PersonSyncPwdBean personSyncBean) throws BackendException {

        if (personSyncBean == null) {
            throw new DBMSException(310);
        }

        // Unlike insert, update needs an id and raises 312 when it is missing.
        if (personSyncBean.getId() == null) {
            throw new DBMSException(312);
        }

        logger.debug("START ");
        PersonSyncPwd personsync = (PersonSyncPwd) converter.AB2HB(personSyncBean);

        PwdPolicy pwdSyncCfg = personsync.getPwdPolicy();
        pwdSyncCfg = (PwdPolicy) this.cntSQL.cmdHome.checkID(pwdSyncCfg, true);

        Person person = personsync.getPerson();
        person = (Person) this.cntSQL.cmdHome.checkID(person, true);

        PersonSyncPwd personSyncTmp = new PersonSyncPwd();
        personSyncTmp.setPerson(person);
        personSyncTmp.setPwdPolicy(pwdSyncCfg);
        personSyncTmp = (PersonSyncPwd) this.cntSQL.cmdHome.checkID(personSyncTmp, false);

        // If no stored record exists for the resolved policy and person pair, 721 is raised.
        if (personSyncTmp.getKey() == null) {
            logger.debug("STOP ");
            logger.error("ERROR  : Userid already exists. Master userid: '" + personSyncTmp.getPerson().getCode() + "' PwdSyncCfg: '" + personSyncTmp.getPwdPolicy().getName() + "'");
            throw new DBMSException(721);
        }

        // The id comes from the record found by the pair, so the pair decides which row is saved,
        // not the id in the bean.
        personsync.setId(personSyncTmp.getId());

        // The stored ciphertext is kept both for comparison with the new value and for restoring
        // it if encryption fails.
        String oldPwd = personSyncTmp.getPassword();

        try {
        	CryptoUtil cU = new CryptoUtil();
        	String encPwd = cU.encrypt(personsync.getPassword());

        	// The new password is encrypted and compared with the stored ciphertext. The value is
        	// always stored encrypted; the last-change date is replaced only when they differ or
        	// when nothing was stored.
        	personsync.setPassword(encPwd);
        	if ((oldPwd == null) || !oldPwd.equals(encPwd)) {
        		personsync.setLastchangepwd(new Date());
        	}
        } catch (Exception e) {
        	logger.error("ERROR  : Password encryption failed");
        	// On failure the previously stored value is written back, so a failed encryption
        	// leaves the password as it was.
        	personsync.setPassword(oldPwd);
        }

        this.cntSQL.cmdHome.saveORupdate(personsync);

        logger.debug("STOP ");
	}

	/**
	 * @param bean : PersonSyncPwdBean
	 */
	public BeanList<PersonSyncPwdBean> find(PersonSyncPwdBean bean) throws BackendException {
    	if (bean == null) // Case find all element
    		bean = new PersonSyncPwdBean();

       PersonSyncPwd personsync = (PersonSyncPwd) converter.AB2HB(bean);

       List<?> l =this.cntSQL.cmdHome.findByCriteria(personsync);

       BeanList<PersonSyncPwdBean> bl =converter.list2BeanList(l);

       CryptoUtil cU = new CryptoUtil();

       // Each password is decrypted in place. When decryption throws, that bean keeps the value
       // exactly as it was read.
       for (PersonSyncPwdBean pBean : bl) {
    	   String val = pBean.getPassword();
    	   try {
    		   String decryptVal = cU.decrypt(val);
    		   pBean.setPassword(decryptVal);
    	   } catch (Exception e) {
    	   }

       }


       return bl;
	}

	/**
	 * @param bean : PersonSyncPwdBean
	 */
	public void delete(PersonSyncPwdBean bean) throws BackendException {

		if (bean == null) {
			throw new DBMSException(310);
		}

	    logger.debug("START ");

	    PersonSyncPwd personsync = (PersonSyncPwd) converter.AB2HB(bean);
	    // The bean is resolved through checkID. If no key comes back, the method returns without
	    // deleting anything and without throwing.
	    personsync = (PersonSyncPwd) this.cntSQL.cmdHome.checkID(personsync, false);

	    if (personsync.getKey() == null)
	    	return;

	    this.cntSQL.cmdHome.delete(personsync);

	    logger.debug("STOP ");

	}
}

package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;

/**
 * Servizi DAO per la gestione delle utenze
 */
public class UmeDao extends SQLH {
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    public UmeDao(ILogger logger) {
        super(logger);
    }

    /**
     * @param ume l'utenza creata
     * @param groupBean la group dove creare l'utenza
     * @param masterBean l'utenza di riferimento
     * @return l'utenza create a backend
     * @throws BackendException il numero dell'errore eventuale di creazione dell'utenza
     */
    public UserBean createUME(UserBean ume, GroupBean groupBean, UserBean masterBean) throws BackendException {

        // prendo il master dell'utente se presente, altrimenti li master sono uguali
        Person personTmp = (Person) converter.AB2HB(masterBean);
        // The master bean is reloaded from the database so its master link and organizational unit
        // reflect stored state, not what the caller passed in.
        personTmp = (Person) cntSQL.cmdHome.checkID(personTmp, true);

        Person master = null;
        // A person whose master is itself counts as a master. Only a person pointing at a
        // different master is treated as a child, and then that other master is used.
        if (personTmp.getMaster() != null && personTmp.getId() != personTmp.getMaster().getId()) {
            // e' una utenza di un ume, prendo il suo master
            master = personTmp.getMaster();
        }
        else {
            // e' una master, lo utilizzo per il set
            master = personTmp;
        }
        // sovrascrivo il master in input con quello corretto
        UserBean masterBeanTmp = (UserBean) converter.HB2AB(master);

        // The PersonDAO shares this DAO's connection through setDAO, so the insert below runs in
        // the same session.
        PersonDAO pDao = new PersonDAO(logger);
        pDao.setDAO(this);

        // cerco le estensioni del master, siano da master o da utenze create
        BeanList<UserExtInfoBean> extList = pDao.findExtInfo(masterBeanTmp, false);

        // eseguo l'allineamento dei campi
        ume = allignSharedField(masterBeanTmp, ume);

        // dato che non ho impostato il code del master, lo devo sovrascrivere e devo impostare come master l'utente corretto
        ume.setMaster_code(null);
        // The master code is cleared and only the master id is kept, so the link always points at
        // the resolved master. That master is not necessarily the bean given by the caller.
        ume.setMaster_id(master.getId());

        Group groupTmp = (Group) converter.AB2HB(groupBean);
        // devo sapere dove inserirla
        long ouId = 0;
        String ouCode = null;
        // With no group given, the new user is placed in the master's organizational unit, using
        // the unit of the reloaded person rather than of the resolved master.
        if (groupTmp != null) {
            // mi sono passato la group
            groupTmp = (Group) cntSQL.cmdHome.checkID(groupTmp, true);
            ouId = groupTmp.getId();
            ouCode = groupTmp.getCode();
        }
        else {
            // la group e' null, la prendo dal master
            ouId = personTmp.getOrganizationalUnit().getId();
            ouCode = personTmp.getOrganizationalUnit().getCode();
        }
        GroupBean ouBean = new GroupBean();
        ouBean.setId(ouId);
        ouBean.setCode(ouCode);
        // utilizzo il metodo gia' esistente per creare l'utenza su una group assegnata
        ume = pDao.insertInGroup(ume, extList, ouBean, "1");
        // valorizzo il master
        master.setMaster(master);
        return ume;
    }

    /**
     * Crea una ume passandogli solo il master
     */
    public UserBean createUME(UserBean ume, UserBean masterBean) throws BackendException {
        // Same as the three-argument form with a null group, so the user lands in the master's
        // organizational unit.
        return createUME(ume, null, masterBean);
    }

    /**
     * Update delle informazioni di personali tra master e suoi ume
     * Come primo parametro passo o un master o un ume, con un solo update riesco ad aggiornare tutti
     */
    public void updateUME(Person person) throws BackendException {
        // A person with no master link is not part of any master/child set, so there is nothing to
        // align.
        if (person.getMaster() == null) {
            // ume senza master
            return;
        }

        if (person.getMaster().getId() == person.getId()) {
            // deve aggiornare tutti
            Person ume = new Person();
            ume.setMaster(person);
            // Criterion 9 on id is meant to leave the master itself out of the children found.
            ume.addCriteria("id", person.getId(), 9); // di se stesso non ho bisogno
            List<Person> l = cntSQL.cmdHome.findByCriteria(ume);
            for (Person umeTmp : l) {
                // Each child is overwritten with the master's shared fields and pointed at the
                // master. Nothing is saved here, so persistence depends on the session.
                ume = allignSharedField(person, umeTmp);
            }
        }
        else {
            // ume
            Person master = person.getMaster();
            // The master is reloaded before copying so the child receives stored values.
            master = (Person) cntSQL.cmdHome.checkID(master, true);
            // allineo il master prima di effettuare l'update dell'ume
            person = allignSharedField(master, person);
        }

        return;
    }

    /**
     * serve per allineare lo stato del master con quello degli ume rimasti
     */
    public void allignMasterStatusOnDelete(Person ume) throws BackendException {
        if (ume == null || ume.getKey() == null) {
            return;
        }

        if (ume.getMaster() == null) {
            // ume senza master
            return;
        }

        // A master falls through to the same check as a child, so the count below covers both
        // cases.
        if (ume.getMaster().getId() == ume.getId()) {
            // e' un master
        }

        Person allUME = new Person();
        allUME.setMaster(ume.getMaster());
        // The set includes the master itself, because a master points at itself.
        List<Person> childList = cntSQL.cmdHome.findByCriteria(allUME);
        // Two or fewer means the master plus the user being deleted, so after the delete the
        // master would stand alone. Its link is then cleared on every member found.
        if (childList.size() <= 2) { // il master + l'ume che si sta cancellando
            // resta solo di se stesso, va resettato allora
            for (Person person : childList) {
                person.setMaster(null);
            }
        }
        return;
    }

    /**
     * Copies the fields shared between a master and its users, and also sets the master id.
     * Returns the same ume object, modified in place.
     */
    private UserBean allignSharedField(UserBean master, UserBean ume) {
        ume.setName(master.getName());
        ume.setSurname(master.getSurname());
        ume.setAddress(master.getAddress());
        ume.setCodfisc(master.getCodfisc());
        ume.setCountry(master.getCountry());
        ume.setDateOfBirth(master.getDateOfBirth());
        ume.setLocality(master.getLocality());
        ume.setNation(master.getNation());
        ume.setOwner_code(master.getOwner_code());
        ume.setOwner_id(master.getOwner_id());
        ume.setPlaceOfBirth(master.getPlaceOfBirth());
        ume.setRegister(master.getRegister());
        ume.setSex(master.getSex());
        ume.setState(master.getState());
        ume.setZipcode(master.getZipcode());
        ume.setMaster_id(master.getId());
        return ume;
    }

    /**
     * Entity counterpart of the bean version. It sets the master reference instead of the master
     * id.
     */
    private Person allignSharedField(Person master, Person ume) {
        ume.setName(master.getName());
        ume.setSurname(master.getSurname());
        ume.setAddress(master.getAddress());
        ume.setCodFisc(master.getCodFisc());
        ume.setCountry(master.getCountry());
        ume.setDateOfBirth(master.getDateOfBirth());
        ume.setLocality(master.getLocality());
        ume.setNation(master.getNation());
        ume.setOwner(master.getOwner());
        ume.setOwnerCode(master.getOwnerCode());
        ume.setPlaceOfBirth(master.getPlaceOfBirth());
        ume.setRegister(master.getRegister());
        ume.setSex(master.getSex());
        ume.setState(master.getState());
        ume.setZipcode(master.getZipcode());
        ume.setMaster(master);
        return ume;
    }

}

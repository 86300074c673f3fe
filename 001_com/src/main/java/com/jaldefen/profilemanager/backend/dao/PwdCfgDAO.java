package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.job.backend.dao.JobDAO;
import com.jaldefen.job.backend.scheduler.account.AccountSynchronizationDispatcher;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.passwordservice.common.policies.PasswordPolicyUtil;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonProfile;
import com.jaldefen.profilemanager.backend.hbean.PersonProfileService;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfgcnt;
import com.jaldefen.profilemanager.backend.hbean.Pwddictionary;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.event.EventOut;
import com.jaldefen.profilemanager.backend.hbean.event.EventTarget;
import com.jaldefen.profilemanager.backend.hbean.targetattr.PwdCfgAttrKey;
import com.jaldefen.profilemanager.backend.utility.GenericFilterBuilder;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.DictionaryBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PersonProfileBean;
import com.jaldefen.profilemanager.common.bean.PersonProfileServiceBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.jaldefen.profilemanager.common.enumerations.AccountConfigurationFulfillmentStatus;
import com.jaldefen.profilemanager.common.enumerations.AccountType;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.enumerations.LiveEvents;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PwdCfgDAO extends SQLH
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	// INIZIO COSTRUTTORE
	public PwdCfgDAO(ILogger logger) {
		super(logger);
	}
	PmConverterImpl converter = new PmConverterImpl();

	/**
	 * Get all PwdCfgAttrBeans by filterKey if != null (if filterKey ==
	 * null get all mappings) by PwdCfgBean
	 * 
	 * @param filterKey
	 * @param pwdCfgBean
	 * @return BeanList contenente tutti i mapping Key
	 */
	public BeanList<PwdCfgAttrKeyBean> findAttrKeys(
			PwdCfgAttrKeyBean filterKey, PwdCfgBean pwdCfgBean, Paging p)
			throws BackendException {
		if (pwdCfgBean == null)
			throw new DBMSException(311);

		if (filterKey == null)
			filterKey = new PwdCfgAttrKeyBean();

		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		PwdCfgAttrKey key = (PwdCfgAttrKey) converter.AB2HB(filterKey);
		key.addOrder("position", 0);
		key.setPwdCfg(pwdCfg);
		List l = cntSQL.cmdHome.findByCriteria(key, p);

		BeanList<PwdCfgAttrKeyBean> bl = converter.list2BeanList(l);

		return bl;
	}
	
	/**
	 * Get all PwdCfgAttrBeans by filterKey if != null (if filterKey ==
	 * null get all mappings) by PwdCfgBean, with the placeholders of the
	 * default values resolved for the given person
	 * 
	 * @param personId
	 * @param filterKey
	 * @param pwdCfgBean
	 * @return BeanList contenente tutti i mapping Key
	 */
	public BeanList<PwdCfgAttrKeyBean> findAttrKeysWithResolvedPlaceholders(
			Long personId,
			PwdCfgAttrKeyBean filterKey, PwdCfgBean pwdCfgBean, Paging p)
			throws BackendException {
		Person person = (Person) cntSQL.cmdHome.checkID(new Person(personId),
				true);

		BeanList<PwdCfgAttrKeyBean> bl = findAttrKeys(filterKey, pwdCfgBean, p);
		
		for (PwdCfgAttrKeyBean pwdCfgAttrKeyBean : bl){
			if (pwdCfgAttrKeyBean.getDefaultValue()!=null)
				pwdCfgAttrKeyBean.setDefaultValue(resolvePlaceholder(person.getId(),
						pwdCfgAttrKeyBean.getDefaultValue()));
		}
		
		return bl;
	}

	/**
	 * Insert PwdCfgAttrBeans
	 * 
	 * @param bl
	 * @param pwdCfgBean
	 */
	public void insertAttrKeys(BeanList<PwdCfgAttrKeyBean> bl,
			PwdCfgBean pwdCfgBean) throws BackendException {
		// Check param
		if (pwdCfgBean == null)
			throw new DBMSException(311);

		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		// New keys are appended after the highest position already stored for this configuration.
		// With stored positions 0..4 the first inserted key gets 5 and each further key in the
		// list takes the next number.
		long position = 0;
		PwdCfgAttrKey keyTmp = new PwdCfgAttrKey();
		keyTmp.setPwdCfg(pwdCfg);
		// Descending order puts the current maximum position at index 0; a null position there is
		// treated as an empty list and numbering starts from 0.
		keyTmp.addOrder("position", 1);
		List<PwdCfgAttrKey> list = (List<PwdCfgAttrKey>) cntSQL.cmdHome
				.findByCriteria(keyTmp);
		if (list.size() > 0 && list.get(0).getPosition()!=null)
			position = list.get(0).getPosition() + 1;

		for (PwdCfgAttrKeyBean pwdCfgAttrKeyBean : bl) {
			PwdCfgAttrKey pwdCfgAttrKeyTmp = new PwdCfgAttrKey();
			pwdCfgAttrKeyTmp.setPwdCfg(pwdCfg);
			pwdCfgAttrKeyTmp.setName(pwdCfgAttrKeyBean.getName());
			// Key names must be unique within a configuration; a name already present aborts the
			// whole batch with error 720, and keys saved earlier in the same loop stay saved.
			pwdCfgAttrKeyTmp = (PwdCfgAttrKey) cntSQL.cmdHome.checkID(
					pwdCfgAttrKeyTmp, false);

			if (pwdCfgAttrKeyTmp.getKey() != null) {
				logger.debug("STOP ");
				logger.error("ERROR  : Element already exists");
				throw new DBMSException(720);
			}

			PwdCfgAttrKey pwdCfgAttrKey = (PwdCfgAttrKey) converter
					.AB2HB(pwdCfgAttrKeyBean);
			pwdCfgAttrKey.setPosition(position);
			pwdCfgAttrKey.setPwdCfg(pwdCfg);
			cntSQL.cmdHome.saveORupdate(pwdCfgAttrKey);

			position++;
		}
	}

	/**
	 * Update PwdCfgAttrBeans
	 * 
	 * @param bl
	 * @param pwdCfgBean
	 */
	public void updateAttrKeys(BeanList<PwdCfgAttrKeyBean> bl,
			PwdCfgBean pwdCfgBean) throws BackendException {
		// Check param
		if (pwdCfgBean == null)
			throw new DBMSException(311);

		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		for (PwdCfgAttrKeyBean pwdCfgAttrKeyBean : bl) {
			PwdCfgAttrKey pwdCfgAttrKeyTmp = new PwdCfgAttrKey();
			pwdCfgAttrKeyTmp.setPwdCfg(pwdCfg);
			pwdCfgAttrKeyTmp.setName(pwdCfgAttrKeyBean.getName());
			pwdCfgAttrKeyTmp = (PwdCfgAttrKey) cntSQL.cmdHome.checkID(
					pwdCfgAttrKeyTmp, false);

			// Keys that do not exist yet are inserted one at a time, so each gets the next free
			// position at the end of the list rather than a position taken from the bean.
			if (pwdCfgAttrKeyTmp.getKey() == null) {
				BeanList<PwdCfgAttrKeyBean> bl2Add = new BeanList<PwdCfgAttrKeyBean>();
				bl2Add.add(pwdCfgAttrKeyBean);
				insertAttrKeys(bl2Add, pwdCfgBean);
			} else {
				PwdCfgAttrKey pwdCfgAttrKey = (PwdCfgAttrKey) converter
						.AB2HB(pwdCfgAttrKeyBean);
				pwdCfgAttrKey.setPwdCfg(pwdCfg);
				// The stored position is carried over so that an update never reorders the keys;
				// only insert and move change positions.
				pwdCfgAttrKey.setPosition(pwdCfgAttrKeyTmp.getPosition());
				updateHB(pwdCfgAttrKey);
                // The placeholder alignment record follows the key's keepAlign flag after each
                // update: it is removed when the flag is off and inserted with the current default
                // value when it is on.
                keepAlign(pwdCfgAttrKey);
			}
		}
	}

	/**
	 * Delete PwdCfgAttrBeans
	 * 
	 * @param bl
	 * @param pwdCfgBean
	 */
	public void deleteAttrKeys(BeanList<PwdCfgAttrKeyBean> bl,
			PwdCfgBean pwdCfgBean) throws BackendException {
		// Check param
		if (pwdCfgBean == null)
			throw new DBMSException(311);

		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		for (PwdCfgAttrKeyBean pwdCfgAttrKeyBean : bl) {
			PwdCfgAttrKey pwdCfgAttrKey = (PwdCfgAttrKey) converter
					.AB2HB(pwdCfgAttrKeyBean);
			pwdCfgAttrKey.setPwdCfg(pwdCfg);
			pwdCfgAttrKey = (PwdCfgAttrKey) cntSQL.cmdHome.checkID(
					pwdCfgAttrKey, true);

			cntSQL.cmdHome.delete(pwdCfgAttrKey);
		}
	}

	/**
	 * MOVE PwdCfgAttrBeans
	 * 
	 * @param pwdCfgAttrKeyBean2Move
	 * @param pwdCfgBean
	 * @param up
	 */
	public void moveAttrKey(PwdCfgAttrKeyBean pwdCfgAttrKeyBean2Move,
			PwdCfgBean pwdCfgBean, boolean up) throws BackendException {
		// Check param
		if (pwdCfgBean == null)
			throw new DBMSException(311);
		if (pwdCfgAttrKeyBean2Move == null)
			throw new DBMSException(311);

		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		PwdCfgAttrKey pwdCfgAttrKey2Move = (PwdCfgAttrKey) converter
				.AB2HB(pwdCfgAttrKeyBean2Move);
		pwdCfgAttrKey2Move = (PwdCfgAttrKey) cntSQL.cmdHome.checkID(
				pwdCfgAttrKey2Move, true);

		if (up) {
			// Moving up swaps with the nearest lower position: the query takes the keys whose
			// position is at most the moved one (criteria mode 2), sorted descending, so index 0
			// is the moved key itself and index 1 its neighbour. With positions 0,1,2 and the key
			// at 2, the result is [2,1,0] and the swap gives the key position 1.
			PwdCfgAttrKey pwdCfgAttrKeyMinor = new PwdCfgAttrKey();
			pwdCfgAttrKeyMinor.setPwdCfg(pwdCfg);
			pwdCfgAttrKeyMinor.addCriteria("position", pwdCfgAttrKey2Move
					.getPosition(), 2);
			pwdCfgAttrKeyMinor.addOrder("position", 1);
			List result = cntSQL.cmdHome
					.findByCriteria(pwdCfgAttrKeyMinor);

			// A single result means the key already holds the lowest position, so there is nothing
			// to swap with and the order is left unchanged.
			if (result.size() == 1)
				return;

			pwdCfgAttrKeyMinor = (PwdCfgAttrKey) result.get(1);

			// Inverto le posizioni
			Long posTmp = pwdCfgAttrKeyMinor.getPosition();
			pwdCfgAttrKeyMinor.setPosition(pwdCfgAttrKey2Move.getPosition());
			pwdCfgAttrKey2Move.setPosition(posTmp);
		} else {
			// Moving down mirrors the upward case: keys at or above the current position (criteria
			// mode 1), sorted ascending, so index 1 is the next higher neighbour.
			PwdCfgAttrKey pwdCfgAttrKeyMaior = new PwdCfgAttrKey();
			pwdCfgAttrKeyMaior.setPwdCfg(pwdCfg);
			pwdCfgAttrKeyMaior.addCriteria("position", pwdCfgAttrKey2Move
					.getPosition(), 1);
			pwdCfgAttrKeyMaior.addOrder("position", 0);
			List result = cntSQL.cmdHome
					.findByCriteria(pwdCfgAttrKeyMaior);

			// A single result means the key is already last; the order stays as it is.
			if (result.size() == 1)
				return;

			pwdCfgAttrKeyMaior = (PwdCfgAttrKey) result.get(1);

			// Inverto le posizioni
			Long posTmp = pwdCfgAttrKeyMaior.getPosition();
			pwdCfgAttrKeyMaior.setPosition(pwdCfgAttrKey2Move.getPosition());
			pwdCfgAttrKey2Move.setPosition(posTmp);
		}
	}

	/**
	 * Inserisce la configurazione
	 * 
	 * @param pwdcfgBean
	 * @return
	 * @throws BackendException
	 */
	public PwdCfgBean insertPwdCfg(PwdCfgBean pwdcfgBean)
			throws BackendException {
		if (pwdcfgBean == null)
			throw new DBMSException(310);

		logger.debug("START ");
		Pwdcfg pwdcfg = (Pwdcfg) converter.AB2HB(pwdcfgBean);

		Pwdcfg pwdcfg2 = new Pwdcfg();
		pwdcfg2.setName(pwdcfg.getName());
		// Configuration names are unique; a name already in use is rejected with error 720 before
		// anything is written.
		pwdcfg2 = (Pwdcfg) cntSQL.cmdHome.checkID(pwdcfg2, false);
		if (pwdcfg2.getKey() != null) {
			logger.debug("STOP ");
			logger.error("ERROR  : Element already exists");
			throw new DBMSException(720);
		}

		// A missing sync flag is stored as 0. The searches over all configurations only pick those
		// with sync 1 or 2, so a configuration stored with 0 is left out of them.
		if (pwdcfg.getSync() == null)
			pwdcfg.setSync(0L);
		
		pwdcfg = (Pwdcfg) insertHB(pwdcfg);

		// Aggiunge i valori di default nella tabella PWDCFGCNT
		generatePwdCfgDefProp(pwdcfg);

		logger.debug("STOP ");

		return (PwdCfgBean) converter.HB2AB(pwdcfg);
	}

	/**
	 * Update the configuration
	 * 
	 * @param pwdcfgBean
	 * @throws BackendException
	 */
	public void updatePwdCfg(PwdCfgBean pwdcfgBean) throws BackendException {

		if (pwdcfgBean == null)
			throw new DBMSException(310);

		logger.debug("START ");

		Pwdcfg pwdcfg = (Pwdcfg) converter.AB2HB(pwdcfgBean);

		// controllo se esiste una configurazione con lo stesso nome
		Pwdcfg pwdcfg2 = new Pwdcfg();
		pwdcfg2.setName(pwdcfg.getName());
		pwdcfg2 = (Pwdcfg) cntSQL.cmdHome.checkID(pwdcfg2, false);

		// The name clash check applies only when both keys are known and differ, so renaming a
		// configuration to its own current name is allowed, and a bean without a key skips the
		// check.
		if ((pwdcfg2.getKey() != null) && (pwdcfg.getKey() != null)
				&& (!pwdcfg2.getKey().equals(pwdcfg.getKey()))) {
			logger.debug("STOP ");
			logger.error("ERROR  : Element already exists");
			throw new DBMSException(720);
		}

		updateHB(pwdcfg);

		logger.debug("STOP ");
	}

	/**
	 * Get the configuration properties for a PwdCfgBean
	 * 
	 * @param propBean
	 * @param pwdCfgBean
	 * @return
	 * @throws BackendException
	 */
	public BeanList<PropertyBean> findPwdCfgProperties(PropertyBean propBean,
			PwdCfgBean pwdCfgBean) throws BackendException {
		if (pwdCfgBean == null)
			throw new DBMSException(310);

		logger.debug("START ");

		Pwdcfg pwdcfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdcfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdcfg, true);
		if (propBean == null)
			propBean = new PropertyBean();

		Pwdcfgcnt pwdcfgCnt = new Pwdcfgcnt();
		pwdcfgCnt.setPwdcfg(pwdcfg);
		pwdcfgCnt.setName(propBean.getName());
		pwdcfgCnt.setValue(propBean.getValue());

		List list = cntSQL.cmdHome.findByCriteria(pwdcfgCnt);
		BeanList<PropertyBean> result = converter.list2BeanList(list);

		logger.debug("STOP ");

		return result;
	}

	/**
	 * Update the configuration properties for a PwdCfgBean
	 * 
	 * @param blProperties
	 * @param pwdCfgBean
	 * @throws BackendException
	 */
	public void updatePwdCfgProperties(BeanList<PropertyBean> blProperties,
			PwdCfgBean pwdCfgBean) throws BackendException {
		if (pwdCfgBean == null)
			throw new DBMSException(310);
		// controllo di blProperties!!!
		if (blProperties==null) return;
		if (blProperties.isEmpty()) return;
		

		logger.debug("START ");

		PwdCfgBean parameterBean = null;
		Pwdcfg pwdcfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdcfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdcfg, true);
		parameterBean = (PwdCfgBean) converter.HB2AB(pwdcfg);

		HashMap hm = createHashMap(blProperties); // Costruisco l'hashmap

		// check of the password policy when PWD_CHECK_BUILD is present
		if (hm.get("PWD_CHECK_BUILD") != null) {
			PasswordPolicy pwdPolicy = PasswordPolicyUtil.getPasswordPolicy(
					parameterBean, blProperties);
			PasswordPolicyUtil.executeCheck(pwdPolicy);
		}
		try {
			for (int i = 0; i < blProperties.size(); i++) {
				PropertyBean pB = blProperties.get(i);

				Pwdcfgcnt pwdcfgCnt = new Pwdcfgcnt();
				pwdcfgCnt.setName(pB.getName());
				pwdcfgCnt.setPwdcfg(pwdcfg);
				pwdcfgCnt = (Pwdcfgcnt) cntSQL.cmdHome.checkID(pwdcfgCnt,
						false);
				
				// refresh the IDP to refresh the ProfileManager
				// password policy
				if(pwdcfg.getId()==1){
				  if(pwdcfgCnt.getName()!=null){
					if(pwdcfgCnt.getName().equalsIgnoreCase("PWDSERVICE_ENABLE")){
						if((pwdcfgCnt.getValue()==null) ? (pB.getValue()!=null) :
						!pwdcfgCnt.getValue().equals(pB.getValue())){
							try{
								Runtime rt=Runtime.getRuntime();
								// The process is started and not awaited; its exit status and
								// output are never read, and a failure to start is only logged.
								rt.exec("sh /opt/isig/bin/restartOpenIdProviders.sh");
							}
							catch (Exception e) {
								logger.error("Error to execute the "
										+ "/opt/isig/bin/restartOpenIdProviders.sh"
										+ " file", e);
							}
						}
					}
				  }
				}
				
				// checkID with false returns the entity without failing when no row exists; an id
				// of 0 marks a property not stored yet, so it is inserted, while a positive id is
				// updated.
				if (pwdcfgCnt.getId() == (long)0) {
					// NON c'e' il ID quindi non esiste il record
					pwdcfgCnt.setValue(pB.getValue());
					insertHB(pwdcfgCnt);
				} else if (pwdcfgCnt.getId() > (long)0) {
					pwdcfgCnt.setValue(pB.getValue());
					updateHB(pwdcfgCnt);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			throw t;
		}
		// The refresh runs for configuration 1 once the properties have been written.
		if (pwdcfg.getId() == 1)
			updateRefresh();
		logger.debug("STOP ");
	}

	/**
	 * Create an HashMap from a BeanList<PropertyBean>
	 * 
	 * @param blProperties -
	 *            BeanList contenente i properties delle regole
	 * @return un HashMap
	 * @throws BackendException
	 */
	private HashMap createHashMap(BeanList<PropertyBean> blProperties)
			throws BackendException {

		// Later entries with the same name overwrite earlier ones; the map is used only to test
		// whether PWD_CHECK_BUILD is present.
		HashMap<String, String> hM = new HashMap();
		for (int i = 0; i < blProperties.size(); i++) {
			PropertyBean propBean = blProperties.get(i);
			hM.put(propBean.getName(), propBean.getValue());
		}

		return (hM);
	}

	/**
	 * Delete the configuration
	 * 
	 * @param pwdcfgBean -
	 *            PwdCfgBean
	 * @throws BackendException
	 */
	public void deletePwdCfg(PwdCfgBean pwdcfgBean) throws BackendException {
		if (pwdcfgBean == null)
			throw new DBMSException(310);

		logger.debug("START ");
		Pwdcfg pwdcfg = (Pwdcfg) converter.AB2HB(pwdcfgBean);
		pwdcfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdcfg, false);

		// Deleting a configuration that does not exist is a silent no-op.
		if (pwdcfg.getKey() == null)
			return;
		
		// i target della configurazione passano alla configurazione con id 1
		Target t=new Target();
		t.setPwdcfg(pwdcfg);
		List<Target> listTarget=cntSQL.cmdHome.findByCriteria(t);
		
		Pwdcfg pwdPM=new Pwdcfg();
		pwdPM.setId((long)1);
		for(Target target:listTarget){
			target.setPwdcfg(pwdPM);
		}
		cntSQL.cmdHome.delete(pwdcfg);

		logger.debug("STOP ");
	}

	/**
	 * Insert dictionary words of a configuration
	 * 
	 * @param blDB
	 *            -
	 * @throws BackendException
	 */
	public BeanList insertDictionary(BeanList blDB,
			PwdCfgBean pwdCfgBean) throws BackendException {

		if (pwdCfgBean == null)
			throw new DBMSException(310);

		// Null or empty input returns null rather than an empty list, so callers must check for
		// null.
		if (blDB == null)
			return null;
		if (blDB.isEmpty())
			return null;

		logger.debug("START ");

		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		BeanList bl = new BeanList();
		for (int i = 0; i < blDB.size(); i++) {
			Pwddictionary pwdDictionay = (Pwddictionary) converter
					.AB2HB((DictionaryBean) blDB.get(i));
			pwdDictionay.setPwdcfg(pwdCfg);
			pwdDictionay = (Pwddictionary) cntSQL.cmdHome.checkID(pwdDictionay,
					false);
			// A dictionary word already present for the configuration aborts the batch with error
			// 720; words inserted earlier in the loop remain inserted.
			if (pwdDictionay.getKey() != null) {
				logger.debug("STOP ");
				logger.error("ERROR  : Element already exists");
				throw new DBMSException(720);
			} else {
				bl.add(insertHB(pwdDictionay));
			}
		}
		logger.debug("STOP ");
		return bl;
	}

	/**
	 * Update dictionary words of a configuration
	 * 
	 * @param blDB
	 *            -
	 * @throws BackendException
	 */
	public void updateDictionary(BeanList blDB,
			PwdCfgBean pwdCfgBean) throws BackendException {

		if (pwdCfgBean == null)
			throw new DBMSException(310);

		if (blDB == null)
			return;
		if (blDB.isEmpty())
			return;

		logger.debug("START ");
		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		for (int i = 0; i < blDB.size(); i++) {
			Pwddictionary pwdDictionay = (Pwddictionary) converter
					.AB2HB((DictionaryBean) blDB.get(i));
			pwdDictionay.setPwdcfg(pwdCfg);
			updateHB(pwdDictionay);
		}
		logger.debug("STOP ");
		return;
	}

	/**
	 * Delete dictionary words of a configuration
	 * 
	 * @param blDB
	 *            -
	 * @throws BackendException
	 */
	public void deleteDictionary(BeanList blDB,
			PwdCfgBean pwdCfgBean) throws BackendException {
		if (pwdCfgBean == null)
			throw new DBMSException(310);

		if (blDB == null)
			return;
		if (blDB.isEmpty())
			return;

		logger.debug("START ");

		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		for (int i = 0; i < blDB.size(); i++) {
			Pwddictionary pwdDictionay = (Pwddictionary) converter
					.AB2HB((DictionaryBean) blDB.get(i));
			pwdDictionay.setPwdcfg(pwdCfg);
			deleteHB(pwdDictionay);
		}
		logger.debug("STOP ");
		return;
	}

	/**
	 * Returns a BeanList containing dictionaries words for a
	 * specific PwdCfg
	 * 
	 * @param dictionaryBean
	 * @param pwdCfgBean
	 * @param paging
	 * @return
	 * @throws BackendException
	 */
	public BeanList<DictionaryBean> findDictionary(
			DictionaryBean dictionaryBean, PwdCfgBean pwdCfgBean, Paging paging)
			throws BackendException {

		if (pwdCfgBean == null)
			throw new DBMSException(310);
		if (dictionaryBean == null)
			dictionaryBean = new DictionaryBean();
		// Without paging the whole dictionary is returned in one page.
		if (paging == null)
			paging = new Paging(Integer.MAX_VALUE);

		logger.debug("START ");
		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		Pwddictionary pwdDictionary = (Pwddictionary) converter
				.AB2HB(dictionaryBean);
		pwdDictionary.setPwdcfg(pwdCfg);

		List list = cntSQL.cmdHome.findByCriteria(pwdDictionary, paging);
		BeanList<DictionaryBean> result = converter.list2BeanList(list);

		logger.debug("STOP ");

		return result;
	}

	/**
	 * Returns a BeanList of all personal accounts in a PwdCfg
	 * 
	 * @param userBean
	 * @param pwdCfgBean
	 * @param paging
	 * @return
	 * @throws BackendException
	 */
	public BeanList<UserBean> findUser(UserBean userBean,
			PwdCfgBean pwdCfgBean, Paging paging) throws BackendException {

		if (pwdCfgBean == null)
			throw new DBMSException(310);
		if (userBean == null)
			userBean = new UserBean();

		logger.debug("START ");

		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		Person person = (Person) converter.AB2HB(userBean);

		Pwdmanagement pwdMan = new Pwdmanagement();
		pwdMan.setPwdcfg(pwdCfg);
		pwdMan.setPerson(person);
		// setting up the return field
		pwdMan.setObjReturn("person");

		List list = cntSQL.cmdHome.findByCriteria(pwdMan, paging);
		BeanList<UserBean> result = converter.list2BeanList(list);

		logger.debug("STOP ");

		return result;
	}

	/**
	 * Returns a BeanList of all shared accounts in a PwdCfg
	 * 
	 * @param appBean
	 * @param pwdCfgBean
	 * @param paging
	 * @return
	 * @throws BackendException
	 */
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean,
			PwdCfgBean pwdCfgBean, Paging paging) throws BackendException {
		if (pwdCfgBean == null)
			throw new DBMSException(310);

		logger.debug("START ");

		Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

		// The converter result is checked for null, which covers a null appBean; in that case all
		// applications of the configuration's targets are returned.
		Application application = (Application) converter.AB2HB(appBean);
		if (application == null)
			application = new Application();

		Target t = new Target();
		t.setPwdcfg(pwdCfg);
		application.setTarget(t);

		List list = cntSQL.cmdHome.findByCriteria(application, paging);
		BeanList<ApplicationBean> result = converter.list2BeanList(list);

		logger.debug("STOP ");

		return result;
	}

	/**
	 * Inserts the default properties of a configuration into PWDCFGCNT
	 * 
	 * @param pwdcfg
	 * @throws BackendException
	 */
	public void generatePwdCfgDefProp(Pwdcfg pwdcfg) throws BackendException {
		logger.debug("START ");
		// One PWDCFGCNT row per entry of pwdCfgDefault, in array order, with the name from column
		// 0 and the value from column 1.
		for (int i = 0; i < pwdCfgDefault.length; i++) {
			Pwdcfgcnt pwdcfgcnt = new Pwdcfgcnt();
			pwdcfgcnt.setPwdcfg(pwdcfg);
			pwdcfgcnt.setName(pwdCfgDefault[i][0]);
			pwdcfgcnt.setValue(pwdCfgDefault[i][1]);
			insertHB(pwdcfgcnt);
		}
		logger.debug("STOP ");
	}

	/**
	 * Returns the accounts of a PwdCfg filtered by organizational unit
	 * 
	 * @throws BackendException
	 */
	public BeanList<AccountBean> findAccount(AccountBean accountBean,
			OrgUnitBean ouBean, PwdCfgBean pwdCfgBean, boolean hier, Paging p,
			String code_scope) throws BackendException {
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		// Organizational units are searched as groups of hierarchy 1, copying the unit bean onto a
		// GroupBean.
		HierarchyBean hierarchyBean = new HierarchyBean(1L);
		return findAccountFromGroup(accountBean, groupBean, hierarchyBean, pwdCfgBean, hier, p, code_scope);
	}

	/**
	 * Returns the accounts of a PwdCfg filtered by group and hierarchy
	 * 
	 * @throws BackendException
	 */
	public BeanList<AccountBean> findAccountFromGroup(AccountBean accountBean,
			GroupBean groupBean, HierarchyBean hierarchyBean, PwdCfgBean pwdCfgBean,
			boolean hier, Paging paging, String code_scope) throws BackendException {
		DBMSException.checkForNotNull(pwdCfgBean, "pwdCfgBean");
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");

		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

		logger.debug("START ");

		Pwdcfg pwdcfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
		pwdcfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdcfg, true);

		if (accountBean == null)
			accountBean = new AccountBean();

		Pwdmanagement account = (Pwdmanagement) converter.AB2HB(accountBean);

		Long lAccountType = accountBean.getState();
		// A null state means no account type filter (-1): accounts of every type are returned,
		// with their person filter from the bean left untouched.
		if (lAccountType == null)
			lAccountType = -1L;

		if (lAccountType.longValue() != -1L) {
			// Orphan and unknown account types are matched by a null person; every other type is
			// filtered through the owning person's group membership.
			if (AccountType.ORPHANS != AccountType.get(lAccountType)
					&& AccountType.UNKNOW != AccountType.get(lAccountType)) {
				Group group = (Group) converter.AB2HB(groupBean);
				Person user = account.getPerson();
				// The owner is cleared so it does not become an extra filter on the person.
				if (user != null)
					user.setOwner(null);

				// Without a group and in hierarchy 1, the person criterion on organizationalUnit
				// with mode 6 is applied only when a person filter was given.
				if (groupBean == null && hierarchyBean.getId().longValue() == 1L) {
					if (user != null)
						user.addCriteria("organizationalUnit", "", 6);
				} else {
					if (user == null)
						user = new Person();
					group = groupTotalCheck(group, hierarchy, code_scope, hier);
					// groupTotalCheck may resolve the group to null; in hierarchy 1 that falls
					// back to an organizationalUnit criterion with mode 5 in place of a group
					// membership filter.
					if (group == null && hierarchy.getId() == 1L) {
						user.addCriteria("organizationalUnit", "", 5);
					} else {
						GroupPerson gp = new GroupPerson();
						gp.setGroup(group);
						gp.setHierarchy(hierarchy);
						user.addCriteria("groupPersons", gp, 4);
					}
				}
				account.setPerson(user);
			} else {
				// orphan and unknown accounts have no person
				account.setPerson(null);
			}
		}

		account.setPwdcfg(pwdcfg);
		// Results are ordered by person, then with the default account first (descending
		// isDefault), then by account code.
		account.addOrder("person", 0);
		account.addOrder("isDefault", 1);
		account.addOrder("code", 0);

		List<?> list = cntSQL.cmdHome.findByCriteria(account, paging);
		BeanList<AccountBean> bl = converter.list2BeanList(list);

		logger.debug("STOP ");

		return bl;
	}

	/**
	 * Default properties written for every new configuration. This list and the PWDCFG_DEFAULT
	 * enum are separate copies and differ: the array also has ACCOUNT_CREATION_USERID_POLICY, the
	 * flow settings and PWD_DICTIONARY, so edits must be made in both places.
	 */
	private final String[][] pwdCfgDefault = {
			{ "ACCOUNT_CREATION_DISABLE", "0" },
			{ "ACCOUNT_CREATION_FORCE_CHANGE_PWD", "0" },
			{ "ACCOUNT_CREATION_CHECK_PWD", "0" },
			{ "ACCOUNT_CREATION_ENCRYPTED_PWD", "0" },
			{ "ENABLE_PWD_NULL", "0" },
			{ "ACCOUNT_CREATION_USERID_POLICY", "Ideas" },
			{ "ACCOUNT_CREATION_FLOW_ENABLED", "0" },
			{ "ACCOUNT_CREATION_FLOWID", "" },
			{ "ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_ENABLE", "0" },
			{ "ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_TEMPLATE", "Password Notification" },
			{ "ACCOUNT_CHECK", "0" }, { "ACCOUNT_DISABLE_PERIOD", "0" },
			{ "ACCOUNT_PWD_LIFE", "0" }, { "ACCOUNT_PWD_VIOLATION", "0" },
			{ "ACCOUNT_MAX_INACTIVE_PERIOD", "0" },
			{ "ACCOUNT_PWD_EXPIRE_WARNING", "0" },
			{ "ACCOUNT_PWD_EXPIRED_FORCE_CHANGE", "0" },
			{ "PROPAGA_PWD", "0" }, { "PROPAGA_PWD_ALG", "INTERNAL" },
			{ "ACCOUNT_EXPIRE_TIME", "0" },
			{ "ACCOUNT_EXPIRED_BLOCK", "0" },
			{ "ACCOUNT_EXPIRED_BLOCK_CODE", "0" },
			{ "PWD_CHECK_BUILD", "0" }, { "PWD_MIN_LENGTH", "0" },
			{ "PWD_MAX_LENGTH", "0" }, { "PWD_UPPER_CASE", "0" },
			{ "PWD_LOWER_CASE", "0" },
			{ "PWD_SPECIAL_CHAR", "0" },
			{ "PWD_NUM_CHAR", "0" },
			{ "PWD_CHECK_PD", "0" },
			{ "PWD_EXTENDED_SPECIAL_CHAR", "0" },
			{ "ACCOUNT_NO_LAST_N_PWD", "0" },
			{ "PWD_DEFAULT", "" },
			{ "PWD_SPECIAL_CHAR_ALLOWED", "11111111111111111111111111111111" },
			{ "PWD_RULE_CHECK", "0" },
			{ "PWD_RULE_NAME", "" },
			{ "PWD_MAX_REPEATED_CHAR", "0" },
			{ "PWD_REPEATED_CHAR_CASE_SENSITIVE", "0" },
			{ "PWD_DICTIONARY", "0" } };

	public enum PWDCFG_DEFAULT {
		ACCOUNT_CREATION_DISABLE("0"),
		ACCOUNT_CREATION_FORCE_CHANGE_PWD("0"),
		ACCOUNT_CREATION_CHECK_PWD("0"), 
		ACCOUNT_CREATION_ENCRYPTED_PWD("0"), 
		ENABLE_PWD_NULL("0"), 
		ACCOUNT_CHECK("0"), ACCOUNT_DISABLE_PERIOD("0"), ACCOUNT_PWD_LIFE("0"), 
		ACCOUNT_PWD_VIOLATION("0"), ACCOUNT_MAX_INACTIVE_PERIOD("0"), 
		ACCOUNT_PWD_EXPIRE_WARNING("0"), ACCOUNT_PWD_EXPIRED_FORCE_CHANGE("0"), 
		PROPAGA_PWD("0"), PROPAGA_PWD_ALG("INTERNAL"), 
		ACCOUNT_EXPIRE_TIME("0"), ACCOUNT_EXPIRED_BLOCK("0"), ACCOUNT_EXPIRED_BLOCK_CODE("0"),
		PWD_CHECK_BUILD("0"), PWD_MIN_LENGTH("0"), PWD_MAX_LENGTH("0"), 
		PWD_UPPER_CASE("0"), PWD_LOWER_CASE("0"), PWD_SPECIAL_CHAR("0"), 
		PWD_NUM_CHAR("0"), PWD_CHECK_PD("0"), PWD_EXTENDED_SPECIAL_CHAR("0"), 
		ACCOUNT_NO_LAST_N_PWD("0"), PWD_DEFAULT(""),
		ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_ENABLE("0"),
		ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_TEMPLATE("Password Notification"),
		PWD_SPECIAL_CHAR_ALLOWED("11111111111111111111111111111111"),
		// PASSWORD RULE
		PWD_RULE_CHECK("0"), PWD_RULE_NAME(""),
		PWD_MAX_REPEATED_CHAR("0"),PWD_REPEATED_CHAR_CASE_SENSITIVE("0");
		
		private String value;

		private PWDCFG_DEFAULT(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * The lookup matches the default value, not the constant name, ignoring case, and returns
		 * the first constant whose value matches; since many constants share "0", a code of "0"
		 * always returns ACCOUNT_CREATION_DISABLE. A null code throws NullPointerException.
		 */
		public static PWDCFG_DEFAULT get(String code) {
			PWDCFG_DEFAULT list[] = PWDCFG_DEFAULT.values();
			for (int i = 0; i < list.length; i++) {
				if (code.equalsIgnoreCase(list[i].getValue()))
					return list[i];
			}
			return null;
		}
	};
	/*
	 * Misalignment Management. This method returns the PersonProfileBeans
	 * matching the given filters on the targets of the configuration
	 * (or of all the configurations with sync active)
	 * 
	 * @return BeanList containing PersonProfileBeans inside Paging
	 * @throws BackendException
	 */
	public BeanList<PersonProfileBean> findPersonProfile(
			PersonProfileBean personProfileBean, PwdCfgBean pwdCfgBean,
			UserBean userBean, EntitlementBean entitlementBean, Paging paging) throws BackendException {
		
		return findPersonProfile(personProfileBean, pwdCfgBean, userBean, entitlementBean, paging, false);
	}

	public BeanList<PersonProfileBean> findOutOfSyncPersonProfile(
			PersonProfileBean personProfileBean, PwdCfgBean pwdCfgBean,
			UserBean userBean, EntitlementBean entitlementBean, Paging paging) throws BackendException {
		
		return findPersonProfile(personProfileBean, pwdCfgBean, userBean, entitlementBean, paging, true);
	}

	private BeanList<PersonProfileBean> findPersonProfile(
			PersonProfileBean personProfileBean, PwdCfgBean pwdCfgBean,
			UserBean userBean, EntitlementBean entitlementBean, Paging paging, boolean onlyOutOfSync) throws BackendException {
		// With a configuration the targets are its own; without one they are collected from every
		// configuration whose sync is 1 or 2.
		List<Target> listTarget = null;

		if(pwdCfgBean!=null) {
			Pwdcfg pwdcfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
			pwdcfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdcfg, true);

			Target target = new Target();
			target.setPwdcfg(pwdcfg);
			listTarget = cntSQL.cmdHome.findByCriteria(target);
		}
		else {
			Pwdcfg pwdcfg = new Pwdcfg();
			// retrieve all target having sync flag active
			pwdcfg.addOrCriteria("sync", 1L, 4);
			pwdcfg.addOrCriteria("sync", 2L, 4);
			
		    List <Target> listTargetAppo=null;
		    
			List <Pwdcfg> listPwdCfg=cntSQL.cmdHome.findByCriteria(pwdcfg);
			for(Pwdcfg pwdcfg2:listPwdCfg){
				Target target = new Target();
				target.setPwdcfg(pwdcfg2);
				listTargetAppo=cntSQL.cmdHome.findByCriteria(target);
				// The first query result becomes the collecting list and the later ones are
				// appended to it, so that list must accept additions.
				if(listTarget==null) listTarget=listTargetAppo;
				else listTarget.addAll(listTargetAppo);
			}
		}
		
		PersonProfile pp = null;
		
		if(personProfileBean!=null) {
			pp = (PersonProfile) converter.AB2HB(personProfileBean);
		}
		else{
			pp = new PersonProfile();
		}
			
		// merge user filter
		if(userBean!=null){
			Person p = (Person) converter.AB2HB(userBean);
		    // Without a user id the bean's other fields are turned into filter criteria; with an
		    // id the converted person alone is the filter.
		    if(userBean.getId()==null || userBean.getId()==0) {
    		    GenericFilterBuilder.buildUserBean(userBean, p);
		    }	
			pp.setPerson(p);
		}
    	    
		// merge Entitlements filter 
		if(entitlementBean!=null) {
			Entitlement e = (Entitlement) converter.AB2HB(entitlementBean);
			GenericFilterBuilder.buildEntitlementBean(entitlementBean, e);
			pp.setEntitlement(e);
		}
		    

	    if (onlyOutOfSync)
	    	pp.addCriteria("state", 2L, 9);
		

		// Target filter
		if(listTarget==null || listTarget.isEmpty())
			return new BeanList<PersonProfileBean>();
		if(listTarget!=null && !listTarget.isEmpty()){
			if (listTarget.size()==1){
				pp.addCriteria("target",listTarget.get(0).getValue(), 3);
			} else {
				for(Target target: listTarget){
					pp.addOrCriteria("target",target.getValue(), 3);
				}					
			}
		}
		
		List<PersonProfile> res = cntSQL.cmdHome.findByCriteria(pp, paging);

		return converter.list2BeanList(res);	
	}
	/**
 	 * Synchronization of all the permissions for role
	 * @param userBean
	 * @param entBean
	 * @param isTargetMaster
	 * @throws BackendException
	 */
	public void synchronizeAllPermissionsByPersonRole(UserBean userBean, EntitlementBean entBean, boolean isTargetMaster) throws BackendException {
		PersonJRDAO dao = new PersonJRDAO(getLogger());
		dao.setDAO(this);
		BeanList<PersonProfileBean> list = dao.checkPersonProfileByRole(userBean, entBean, null, null);
	    createEventsForPermissionSynchronization(list, isTargetMaster);
	}
	/**
 	 * Synchronization of all the permissions for person
	 * @param userBean
	 * @param isTargetMaster
	 * @throws BackendException
	 */
	// find all PersonProfile (rights violations) by person
	public void synchronizeAllPermissionsByPerson(UserBean userBean, boolean isTargetMaster) throws BackendException {
		BeanList<PersonProfileBean> list = findOutOfSyncPersonProfile(null, null, userBean, null, new Paging(Integer.MAX_VALUE));
	    createEventsForPermissionSynchronization(list, isTargetMaster);
	}
	/**
 	 * Synchronization of all the permissions for account configuration
	 * @param pwdCfgBean
	 * @param isTargetMaster
	 * @throws BackendException
	 */
	// find all PersonProfile (rights violations) by account configuration
	public void synchronizeAllPermissionsByAccountConfiguration(PwdCfgBean pwdCfgBean, boolean isTargetMaster) throws BackendException {
		BeanList<PersonProfileBean> list = findOutOfSyncPersonProfile(null, pwdCfgBean, null, null, new Paging(Integer.MAX_VALUE));
	    createEventsForPermissionSynchronization(list, isTargetMaster);
	}
	/**
 	 * Synchronization of selected permissions
	 * @param list containing personProfile to sync 
	 * @throws BackendException
	 */
	public void synchronizeSelectedPermissions(BeanList<PersonProfileBean> list, boolean isTargetMaster) throws BackendException {
	    createEventsForPermissionSynchronization(list, isTargetMaster);
	}
	/**
 	 * Synchronization of filtered permissions
	 * @param personProfileBean
	 * @param pwdCfgBean
	 * @param userBean
	 * @param entBean
	 * @param isTargetMaster
	 * @throws BackendException
	 */
	public void synchronizeFilteredPermissions(
			PersonProfileBean personProfileBean, 
			PwdCfgBean pwdCfgBean,
			UserBean userBean,
			EntitlementBean entBean, 
			boolean isTargetMaster
	) throws BackendException {
		// find all PersonProfile (rights violations) by filter passed
		BeanList<PersonProfileBean> list = 
			findOutOfSyncPersonProfile(personProfileBean, pwdCfgBean, userBean, entBean, new Paging(Integer.MAX_VALUE));
		createEventsForPermissionSynchronization(list, isTargetMaster);
	}
	/**
 	 * Creates the events for the permission synchronization
	 * @param list to synchronize
	 * @throws BackendException
	 */
	private void createEventsForPermissionSynchronization(BeanList<PersonProfileBean> list, boolean isTargetMaster) throws BackendException {
		if(list==null)
			return;
		Iterator<PersonProfileBean> it = list.iterator();
		while(it.hasNext()) {
			PersonProfileBean current = it.next();
			// minimum input data required
			if(current==null || current.getState()==null || current.getId()==null || current.getTarget()==null 
				|| current.getAccountCode()==null 
				|| (!isTargetMaster && (!(current.getAccountCode()==null || current.getPerson_code()!=null) || current.getPerson_id()==null))
				|| (current.getPermissionCode()==null && current.getEntitlement_name()==null)
			) {
				continue;
			}
			AccountConfigurationFulfillmentStatus fulfStatus = 
				AccountConfigurationFulfillmentStatus.get(current.getState());
			// States with no matching fulfillment status, and statuses not listed in the switch,
			// are ignored.
			if(fulfStatus==null) {
				continue;
			}
			EventOut eOut;
			switch (fulfStatus) {
			case REQUEST_PERMISSION_ASSIGN_FROM_TARGET:
			case REQUEST_PERMISSION_REMOVAL_ON_TARGET:
			case REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED:
				if(isTargetMaster) {
					// if master is the target, we only need to change the state of the personProfile
					synchronizePersonProfile(current.getId(), null, AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode());
					// The flush writes the new state before the target event is created, so the
					// state change reaches the database ahead of the event.
					cntSQL.cmdHome.getSession().flush();

					// ... and we need to write an event in EVENTTARGET to align account
					createAddPermissionOnEventTarget(current);
				}
				else {
					// we need to write an event in EVENTOUT to align person
					eOut = createRemovePermissionOnEventOut(current);	
					// connect personProfile to the eventOut created
					synchronizePersonProfile(current.getId(), eOut.getId(), AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET.getCode());
				}
				break;
			case PERMISSION_ASSIGN_ON_TARGET_FAILED:
			case REQUEST_PERMISSION_ASSIGN_ON_TARGET:
			case REQUEST_PERMISSION_REMOVAL_FROM_TARGET:
				if(isTargetMaster) {
					// if master is the target, we only need to change the state of the personProfile
					synchronizePersonProfile(current.getId(), null, AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_FROM_TARGET.getCode());
					cntSQL.cmdHome.getSession().flush();

					// ... and we need to write an event in EVENTTARGET to align account
					createRemovePermissionOnEventTarget(current);
				}
				else {
					// we need to write an event in EVENTOUT to align person
					eOut = createAddPermissionOnEventOut(current);	
					// connect personProfile to the eventOut created
					synchronizePersonProfile(current.getId(), eOut.getId(), AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode());
				}
				break;
			}
			
		}
	}
	/**
 	 * Create an out event with code OUT_PERMISSIONREMOVE
	 * @param current PersonProfileBean to use to create the event
	 * @throws BackendException
	 */
	private EventOut createRemovePermissionOnEventOut(PersonProfileBean current) throws BackendException {
		// Operation codes come from LiveEvents and are parsed as longs; a non-numeric code throws
		// NumberFormatException.
		return insertEventOut(current, Long.valueOf(LiveEvents.OUT_PERMISSIONREMOVE.getOperation()));
	}
	/**
 	 * Create an out event with code OUT_PERMISSIONADD
	 * @param current PersonProfileBean to use to create the event
	 * @throws BackendException
	 */
	private EventOut createAddPermissionOnEventOut(PersonProfileBean current) throws BackendException {
		return insertEventOut(current, Long.valueOf(LiveEvents.OUT_PERMISSIONADD.getOperation()));
	}
	/**
 	 * Insert event out for permission align
	 * @param personProfile PersonProfileBean to use to create the event
	 * @param operation to use (out.operation field)
	 * @throws BackendException
	 * @return an EventOut
	 */
	private EventOut insertEventOut(PersonProfileBean personProfile, Long operation ) throws BackendException {
		EventDAO dao = new EventDAO(getLogger());
		dao.setDAO(this);
		EventOut eOut = new EventOut();
		eOut.setPerson(personProfile.getPerson_id());
		eOut.setUserErc(personProfile.getPerson_userErc());
		eOut.setErcStatus((long)0);
		eOut.setUserID(personProfile.getAccountCode());
		eOut.setOperation(operation);
		// target name
		eOut.setTarget(personProfile.getTarget());
		// entitlement_name if present, otherwise the permission code
		eOut.setValore1(personProfile.getEntitlement_name()!=null?personProfile.getEntitlement_name():personProfile.getPermissionCode());
		eOut.setValore2(personProfile.getPermissionType());
		eOut.setValore3(personProfile.getPermissionCode());
		// EntitlementType.get must resolve every non-null type; a null result would throw here. A
		// missing type defaults to PERMISSION.
		String entTypeName = (personProfile.getEntitlement_type()!=null?EntitlementType.get(personProfile.getEntitlement_type()).name():EntitlementType.PERMISSION.name());
		eOut.setValore5(entTypeName);
		eOut.setApplication(personProfile.getApplication_name());
		eOut.setCodiceOperazione("SYNCHRONIZATION");
		// complete eOut
		eOut.setLastModUser(getClientInfo().getCurrentUserParam(
		"code"));
		// Out events are written with priority 0 and target events with priority 1.
		eOut.setPriority(new Long(0));
		eOut.setDateProcess(new Date());
		eOut.setDateEvent(new Date());
		eOut.setSyncStatus((long)0);
		eOut = dao.insert(eOut);
		return eOut;
	}
	/**
 	 * Update table personProfile tag state
	 * @param personProfileId personProfile id to use to update the state
	 * @param extId eventOut id -> the eventOut is connected to personProfileBean
	 * @param state state to insert in personProfile
	 * @throws BackendException
	 */
	private void synchronizePersonProfile(Long personProfileId, Long extId, Long state) throws BackendException {
		if(personProfileId==null) {
			return;
		}
		PersonProfile pp = new PersonProfile();
		pp.setId(personProfileId);
		// checkID with true expects the row to exist and does not return for a missing one, so no
		// save follows.
		pp = (PersonProfile)cntSQL.cmdHome.checkID(pp,true);
		if(extId!=null)
			pp.setExtId(extId);
		pp.setState(state);
		pp.setVerifiedDate(new Date());
		cntSQL.cmdHome.saveORupdate(pp);
	}
	/**
 	 * Update table personProfileService tag state
	 * @param personProfileServiceId personProfileService id to use to update the state
	 * @param extId eventOut id -> the eventOut is connected to personProfileServiceBean
	 * @param state state to insert in personProfileService
	 * @throws BackendException
	 */
	private void synchronizePersonProfileService(Long personProfileServiceId, Long extId, Long state) throws BackendException {
		if(personProfileServiceId==null) {
			return;
		}
		PersonProfileService pp = new PersonProfileService();
		pp.setId(personProfileServiceId);
		pp = (PersonProfileService)cntSQL.cmdHome.checkID(pp,true);
		if(extId != null)
			pp.setExtId(extId);
		pp.setState(state);
		pp.setVerifiedDate(new Date());
		cntSQL.cmdHome.saveORupdate(pp);
	}
	/**
 	 * Create an in event eventtarget with code TARGET_PERMISSIONADD
	 * @param current PersonProfileBean
	 * @throws BackendException
	 */
	private EventTarget createAddPermissionOnEventTarget(PersonProfileBean current) throws BackendException {
		return insertEventTarget(current, Long.valueOf(LiveEvents.TARGET_PERMISSIONADD.getOperation()));
	}
	/**
 	 * Create an in event eventtarget with code TARGET_PERMISSIONREMOVE
	 * @param current PersonProfileBean
	 * @throws BackendException
	 */
	private EventTarget createRemovePermissionOnEventTarget(PersonProfileBean current) throws BackendException {
		return insertEventTarget(current, Long.valueOf(LiveEvents.TARGET_PERMISSIONREMOVE.getOperation()));
	}
	/**
 	 * Create an in event eventtarget
	 * @param current PersonProfileBean
	 * @param operation to be inserted in eventtarget
	 * @throws BackendException
	 * @return EventTarget object;
	 */
	private EventTarget insertEventTarget(PersonProfileBean current, Long operation) throws BackendException {
		EventDAO dao = new EventDAO(getLogger());
		dao.setDAO(this);
		EventTarget eTarget = new EventTarget();
		eTarget.setCode(current.getAccountCode());
		eTarget.setOperation(operation);
		// required permission target
		eTarget.setTarget(current.getTarget());
		// required permission functionality
		eTarget.setFunctionalityType(current.getPermissionType());
		eTarget.setApplication(current.getApplication_name());
		// required permission code
		eTarget.setAttr3(current.getPermissionCode());
		String entTypeName = (current.getEntitlement_type()!=null?EntitlementType.get(current.getEntitlement_type()).name():EntitlementType.PERMISSION.name());
		// Only EXTERNAL_ROLE is passed through to attr4; every other entitlement type is sent as
		// PERMISSION.
		if (EntitlementType.EXTERNAL_ROLE.name().equals(entTypeName))
			eTarget.setAttr4(EntitlementType.EXTERNAL_ROLE.name());
		else
			eTarget.setAttr4(EntitlementType.PERMISSION.name());
		eTarget.setOwnership("SYNCHRONIZATION");
		eTarget.setLastModUser(getClientInfo().getCurrentUserParam("code"));
		eTarget.setPriority(new Long(1));
		// state
		eTarget.setState((long)0);
		eTarget.setDateProcess(new Date());
		eTarget.setDateEvent(new Date());
		eTarget.setSyncStatus((long)0);
		eTarget = dao.insert(eTarget);
		return eTarget;
	}
	/*
	 * This method returns the PersonProfileServiceBeans matching the given
	 * filters on the targets of the configuration (or of all the
	 * configurations with sync active)
	 * 
	 * @return BeanList 
	 * @throws BackendException
	 */
	public BeanList<PersonProfileServiceBean> findPersonProfileService(PersonProfileServiceBean personProfileServiceBean,
			PwdCfgBean pwdCfgBean, UserBean userBean, EntitlementBean entitlementBean, Paging paging) 
	throws BackendException { 
		return findPersonProfileService(personProfileServiceBean, pwdCfgBean, userBean, entitlementBean, paging, false);
	}                                                             
	
	public BeanList<PersonProfileServiceBean> findOutOfSyncPersonProfileService(PersonProfileServiceBean personProfileServiceBean,
			PwdCfgBean pwdCfgBean, UserBean userBean, EntitlementBean entitlementBean, Paging paging)
	throws BackendException { 
		return findPersonProfileService(personProfileServiceBean, pwdCfgBean, userBean, entitlementBean, paging, true);  
	}
	
	private BeanList<PersonProfileServiceBean> findPersonProfileService(PersonProfileServiceBean personProfileServiceBean,
			PwdCfgBean pwdCfgBean, UserBean userBean, EntitlementBean entitlementBean, Paging paging, boolean onlyOutOfSync) 
	throws BackendException {
		List<Target> listTarget = null;

		if(pwdCfgBean!=null) {
			Pwdcfg pwdcfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
			pwdcfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdcfg, true);

			Target target = new Target();
			target.setPwdcfg(pwdcfg);
			listTarget = cntSQL.cmdHome.findByCriteria(target);
		}
		else {
			Pwdcfg pwdcfg = new Pwdcfg();
			// retrieve all target having sync flag active
			pwdcfg.addOrCriteria("sync", 1L, 4);
			pwdcfg.addOrCriteria("sync", 2L, 4);
			
		    List <Target> listTargetAppo=null;
		    
			List <Pwdcfg> listPwdCfg=cntSQL.cmdHome.findByCriteria(pwdcfg);
			for(Pwdcfg pwdcfg2:listPwdCfg){
				Target target = new Target();
				target.setPwdcfg(pwdcfg2);
				listTargetAppo=cntSQL.cmdHome.findByCriteria(target);
				if(listTarget==null) listTarget=listTargetAppo;
				else listTarget.addAll(listTargetAppo);
			}
		}
		
		PersonProfileService pp = null;			
		
		if(personProfileServiceBean!=null) {
			pp = (PersonProfileService) converter.AB2HB(personProfileServiceBean);
		}
		else{
			pp = new PersonProfileService();
		}
		
		// the personProfile criteria is always initialized
		PersonProfile personProfile = pp.getPersonProfile();
		if (personProfile == null) {
			personProfile = new PersonProfile();
		}
		
		// merge user filter
		if(userBean!=null){
			Person p = (Person) converter.AB2HB(userBean);
		    if(userBean.getId()==null || userBean.getId()==0) {
    		    GenericFilterBuilder.buildUserBean(userBean, p);
		    }	
			personProfile.setPerson(p);
		}
    	    
		// merge Entitlements filter 
		if(entitlementBean!=null) {
			Entitlement e = (Entitlement) converter.AB2HB(entitlementBean);
			GenericFilterBuilder.buildEntitlementBean(entitlementBean, e);
			personProfile.setEntitlement(e);
		}
		
		pp.setPersonProfile(personProfile);

	    if (onlyOutOfSync)
	    	pp.addCriteria("state", 2L, 9);
	    
		// Target filter
		if(listTarget==null || listTarget.isEmpty())
			return new BeanList<PersonProfileServiceBean>();
		if(listTarget!=null && !listTarget.isEmpty()){
			// Several targets are combined into a single IN criterion, unlike the person-profile
			// search, which uses OR criteria.
			for(Target target: listTarget){
				pp.addInCriteria("target",target.getValue());
			}					
		}

		List res = cntSQL.cmdHome.findByCriteria(pp, paging);

		return converter.list2BeanList(res);	
	}
	/**
 	 * Synchronization of all the rights for role
	 * @param userBean
	 * @param entBean
	 * @param isTargetMaster
	 * @throws BackendException
	 */
	public void synchronizeAllRightsByPersonRole(UserBean userBean, EntitlementBean entBean, boolean isTargetMaster) throws BackendException {
		PersonJRDAO dao = new PersonJRDAO(getLogger());
		dao.setDAO(this);
		BeanList<PersonProfileServiceBean> list = dao.checkPersonProfileServiceByRole(userBean, entBean, null, null);
	    createEventsForRightSynchronization(list, isTargetMaster);
	}
	/**
 	 * Synchronization of all the rights for person
	 * @param userBean
	 * @param isTargetMaster
	 * @throws BackendException
	 */
	// find all PersonProfileService (rights violations) by person
	public void synchronizeAllRightsByPerson(UserBean userBean, boolean isTargetMaster) throws BackendException {
		BeanList<PersonProfileServiceBean> list = findOutOfSyncPersonProfileService(null, null, userBean, null, new Paging(Integer.MAX_VALUE));
	    createEventsForRightSynchronization(list, isTargetMaster);
	}
	/**
 	 * Synchronization of all the rights for account configuration
	 * @param pwdCfgBean
	 * @param isTargetMaster
	 * @throws BackendException
	 */
	// find all PersonProfileService (rights violations) by account configuration
	public void synchronizeAllRightsByAccountConfiguration(PwdCfgBean pwdCfgBean, boolean isTargetMaster) throws BackendException {
		BeanList<PersonProfileServiceBean> list = findOutOfSyncPersonProfileService(null, pwdCfgBean, null, null, new Paging(Integer.MAX_VALUE));
	    createEventsForRightSynchronization(list, isTargetMaster);
	}
	/**
 	 * Synchronization of selected rights
	 * @param list containing personProfileService to sync 
	 * @throws BackendException
	 */
	public void synchronizeSelectedRights(BeanList<PersonProfileServiceBean> list, boolean isTargetMaster) throws BackendException {
	    createEventsForRightSynchronization(list, isTargetMaster);
	}
	/**
 	 * Synchronization of filtered rights
	 * @param personProfileServBean
	 * @param pwdCfgBean
	 * @param userBean
	 * @param entBean
	 * @param isTargetMaster
	 * @throws BackendException
	 */
	public void synchronizeFilteredRights(
			PersonProfileServiceBean personProfileServBean, 
			PwdCfgBean pwdCfgBean,
			UserBean userBean,
			EntitlementBean entBean, 
			boolean isTargetMaster
	) throws BackendException {
		// find all PersonProfileService (rights violations) by filter passed
		BeanList<PersonProfileServiceBean> list = 
			findOutOfSyncPersonProfileService(personProfileServBean, pwdCfgBean, userBean, entBean, new Paging(Integer.MAX_VALUE));
		createEventsForRightSynchronization(list, isTargetMaster);
	}
	/**
 	 * Creates the events for the right synchronization
	 * @param list to synchronize
	 * @throws BackendException
	 */
	private void createEventsForRightSynchronization(BeanList<PersonProfileServiceBean> list, boolean isTargetMaster) throws BackendException {
		if(list==null)
			return;
		Iterator<PersonProfileServiceBean> it = list.iterator();
		while(it.hasNext()) {
			PersonProfileServiceBean current = it.next();
			// minimum input data required
			if(current==null || current.getState()==null || current.getId()==null || current.getTarget()==null 
				|| current.getPersonProfile_accountCode()==null 
				|| (!isTargetMaster && (!(current.getPersonProfile_accountCode()==null || current.getPerson_code()!=null) || current.getPerson_id()==null))
				|| (current.getPersonProfile_permissionCode()==null && current.getEntitlement_name()==null)
				|| current.getName() == null
				|| current.getValue() == null
			) {
				continue;
			}
			AccountConfigurationFulfillmentStatus fulfStatus = 
				AccountConfigurationFulfillmentStatus.get(current.getState());
			if(fulfStatus==null) {
				continue;
			}
			EventOut eOut;
			switch (fulfStatus) {
			case REQUEST_PERMISSION_ASSIGN_FROM_TARGET:
			case REQUEST_PERMISSION_REMOVAL_ON_TARGET:
			case REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED:
				if(isTargetMaster) {
					// if master is the target, we only need to change the state of the personProfileService
					synchronizePersonProfileService(current.getId(), null, AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode());
					cntSQL.cmdHome.getSession().flush();

					// ... and we need to write an event in EVENTTARGET to align account
					createAddRightOnEventTarget(current);
				}
				else {
					// we need to write an event in EVENTOUT to align person
					eOut = createRemoveRightOnEventOut(current);	
					// connect personProfileService to the eventOut created
					synchronizePersonProfileService(current.getId(), eOut.getId(), AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET.getCode());
				}
				break;
			case PERMISSION_ASSIGN_ON_TARGET_FAILED:
			case REQUEST_PERMISSION_ASSIGN_ON_TARGET:
			case REQUEST_PERMISSION_REMOVAL_FROM_TARGET:
				if(isTargetMaster) {
					// if master is the target, we only need to change the state of the personProfileService
					synchronizePersonProfileService(current.getId(), null, AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_FROM_TARGET.getCode());
					cntSQL.cmdHome.getSession().flush();

					// ... and we need to write an event in EVENTTARGET to align account
					createRemoveRightOnEventTarget(current);
				}
				else {
					// we need to write an event in EVENTOUT to align person
					eOut = createAddRightOnEventOut(current);	
					// connect personProfileService to the eventOut created
					synchronizePersonProfileService(current.getId(), eOut.getId(), AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode());
				}
				break;
			}
			
		}
	}
	/**
 	 * Create an out event with code OUT_RIGHTREMOVE
	 * @param current PersonProfileServiceBean to use to create the event
	 * @throws BackendException
	 */
	private EventOut createRemoveRightOnEventOut(PersonProfileServiceBean current) throws BackendException {
		return insertEventOut(current, Long.valueOf(LiveEvents.OUT_RIGHTREMOVE.getOperation()));
	}
	/**
 	 * Create an out event with code OUT_RIGHTADD
	 * @param current PersonProfileServiceBean to use to create the event
	 * @throws BackendException
	 */
	private EventOut createAddRightOnEventOut(PersonProfileServiceBean current) throws BackendException {
		return insertEventOut(current, Long.valueOf(LiveEvents.OUT_RIGHTADD.getOperation()));
	}
	/**
 	 * Insert event out for right align
	 * @param current PersonProfileServiceBean to use to create the event
	 * @param operation to use (out.operation field)
	 * @throws BackendException
	 * @return an EventOut
	 */
	private EventOut insertEventOut(PersonProfileServiceBean current, Long operation ) throws BackendException {
		EventDAO dao = new EventDAO(getLogger());
		dao.setDAO(this);
		EventOut eOut = new EventOut();
		eOut.setPerson(current.getPerson_id());
		eOut.setUserErc(current.getPerson_userErc());
		eOut.setErcStatus((long)0);
		eOut.setUserID(current.getPersonProfile_accountCode());
		eOut.setOperation(operation);
		// target name
		eOut.setTarget(current.getTarget());
		// right name if present, otherwise the permission code
		eOut.setValore1(current.getName()!=null?current.getName():current.getPersonProfile_permissionCode());
		eOut.setValore2(current.getValue());
		eOut.setValore3(current.getPersonProfile_permissionCode());
		String entTypeName = (current.getEntitlement_type()!=null?EntitlementType.get(current.getEntitlement_type()).name():EntitlementType.PERMISSION.name());
		eOut.setValore5(entTypeName);
		eOut.setApplication(current.getApplication_name());
		eOut.setCodiceOperazione("SYNCHRONIZATION");
		// complete eOut
		eOut.setLastModUser(getClientInfo().getCurrentUserParam(
		"code"));
		eOut.setPriority(new Long(0));
		eOut.setDateProcess(new Date());
		eOut.setDateEvent(new Date());
		eOut.setSyncStatus((long)0);
		eOut = dao.insert(eOut);
		return eOut;
	}
	/**
 	 * Create an in event eventtarget with code TARGET_RIGHTADD
	 * @param current PersonProfileServiceBean
	 * @throws BackendException
	 */
	private EventTarget createAddRightOnEventTarget(PersonProfileServiceBean current) throws BackendException {
		return insertEventTarget(current, Long.valueOf(LiveEvents.TARGET_RIGHTADD.getOperation()));
	}
	/**
 	 * Create an in event eventtarget with code TARGET_RIGHTREMOVE
	 * @param current PersonProfileServiceBean
	 * @throws BackendException
	 */
	private EventTarget createRemoveRightOnEventTarget(PersonProfileServiceBean current) throws BackendException {
		return insertEventTarget(current, Long.valueOf(LiveEvents.TARGET_RIGHTREMOVE.getOperation()));
	}
	/**
 	 * Create an in event eventtarget
	 * @param current PersonProfileServiceBean
	 * @param operation to be inserted in eventtarget
	 * @throws BackendException
	 * @return EventTarget object;
	 */
	private EventTarget insertEventTarget(PersonProfileServiceBean current, Long operation) throws BackendException {
		EventDAO dao = new EventDAO(getLogger());
		dao.setDAO(this);
		EventTarget eTarget = new EventTarget();
		eTarget.setCode(current.getPersonProfile_accountCode());
		eTarget.setOperation(operation);
		// required permission target
		eTarget.setTarget(current.getTarget());
		// required permission functionality
		eTarget.setFunctionalityType(current.getPersonProfile_permissionType());
		eTarget.setApplication(current.getApplication_name());
		// required permission code
		eTarget.setAttr3(current.getPersonProfile_permissionCode());
		String entTypeName = (current.getEntitlement_type()!=null?EntitlementType.get(current.getEntitlement_type()).name():EntitlementType.PERMISSION.name());
		if (EntitlementType.EXTERNAL_ROLE.name().equals(entTypeName))
			eTarget.setAttr4(EntitlementType.EXTERNAL_ROLE.name());
		else
			eTarget.setAttr4(EntitlementType.PERMISSION.name());
		
		// attr5 and attr6 carry the right name and value; the permission variant leaves them
		// unset.
		eTarget.setAttr5(current.getName());
		eTarget.setAttr6(current.getValue());
		
		eTarget.setOwnership("SYNCHRONIZATION");
		eTarget.setLastModUser(getClientInfo().getCurrentUserParam("code"));
		eTarget.setPriority(new Long(1));
		// state
		eTarget.setState((long)0);
		eTarget.setDateProcess(new Date());
		eTarget.setDateEvent(new Date());
		eTarget.setSyncStatus((long)0);
		return dao.insert(eTarget);
	}

	private void keepAlign(PwdCfgAttrKey pwdCfgAttrKey) throws BackendException {
		HRAccountPlaceholderDAO dao = new HRAccountPlaceholderDAO(logger);
		dao.setDAO(this);
		// The placeholder record mirrors keepAlign: it is removed when the flag is off and
		// recreated from the current default value when it is on.
		if (!pwdCfgAttrKey.isKeepAlign())
			dao.remove(pwdCfgAttrKey.getId());
		else
			dao.insert(pwdCfgAttrKey.getDefaultValue(), pwdCfgAttrKey.getId(), pwdCfgAttrKey
					.getPwdCfg().getId());
	}
	
    public void synchronizePwdCfgAttribute(PwdCfgBean pwdCfgBean, boolean isKeepAlignSelected) throws BackendException {
    	if (pwdCfgBean == null)
        	throw new DBMSException(311);
    	
    	JobBean jobBean = new JobBean();
		jobBean.setApplication("AccessGovernanceCore");
		// Job parameters travel as strings: attr4 holds "true" or "false" and attr5 the
		// configuration id. A bean with a null id is sent as "null".
		jobBean.setAttr4(""+isKeepAlignSelected);
    	jobBean.setAttr5(""+pwdCfgBean.getId());
		jobBean.setDispatcher(1L);
		jobBean.setClassName(AccountSynchronizationDispatcher.class.getName());
		
		JobDAO dao = new JobDAO(logger);
		dao.setDAO(this);
		// The job is only queued here; the dispatcher does the synchronization later and outside
		// this call.
		dao.insert(jobBean, null, getClientInfo().getClientApplication());
    }
}

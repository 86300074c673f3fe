/*
 * Manages a tree of profile groups through the inherited cntSQL.cmdHome handle, converting between
 * beans and stored objects with the converter set in the constructor. Child lookups build an empty
 * probe group whose parent is the id of a resolved node, and pass it with paging to
 * findByCriteria. The create methods save each group under a temporary unique name, then rename it
 * using the id the save assigned. removeGroup walks the subtree with findPermissionInHier, sets
 * permissions found in fewer than two tasks back to TBD, deletes the linked entitlement of type 5
 * nodes, and deletes the node last.
 */
package com.jaldefen.rpd.backend.dao.risk;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttribute;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.enumerations.PermissionStatus;
import com.jaldefen.profilemanager.common.enumerations.ProfileGroupType;
import com.jaldefen.rpd.backend.dao.TaskDAO;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.ProfileGroup;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.ProfileGroupBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ProfileGroupTreeDAO extends ARpdSQLH {


	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n"
			+ "5725-T18\n"
			+ "(C)Copyright Northwind Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Corp."
			+ "\n\n";
	

	public ProfileGroupTreeDAO(ILogger logger) {
		super(logger);
		// Every method converts through this inherited field, so an instance built without this
		// constructor would have no converter.
		converter = new RPDConverterImpl();
	}

	/**
	 * envBean is not read. The parent bean is first used as criteria, and the first match is
	 * removed from the result before the children are searched.
	 */
	public BeanList<AbstractBean> findChild(ProfileGroupBean parentBean, EnvironmentBean envBean, Paging p) throws BackendException {
		BeanList<AbstractBean> bl = new BeanList<AbstractBean>();		

		ProfileGroup parent = (ProfileGroup) converter.AB2HB(parentBean);
		ProfileGroup profileGroup = new ProfileGroup();

		List parentList = cntSQL.cmdHome.findByCriteria(parent, null);
		parentList.remove(0);

		// Children are searched only when more than one row matched, because one row was removed
		// above: 3 matches leave 2 and the search goes on, while 1 match leaves none and an empty
		// list comes back.
		if (parentList != null && !parentList.isEmpty()) {

			parent = (ProfileGroup) cntSQL.cmdHome.checkID(parent, true);
			// The resolved parent's id becomes the only criteria on the probe group, so only
			// direct children match and grandchildren are not returned.
			profileGroup.setParent(parent.getId());

			List list = cntSQL.cmdHome.findByCriteria(profileGroup, p);
			bl = converter.list2BeanList(list);
			return bl;
		}
		return new BeanList<AbstractBean>();
	}

	/**
	 * envBean is not read; the result is a plain paged criteria search on the converted bean.
	 */
	public BeanList<ProfileGroupBean> find(ProfileGroupBean filterBean, EnvironmentBean envBean, Paging p) throws BackendException {
		BeanList<ProfileGroupBean> bl = new BeanList<ProfileGroupBean>();		
		ProfileGroup filter = (ProfileGroup) converter.AB2HB(filterBean);
		List list = cntSQL.cmdHome.findByCriteria(filter, p);
		
		bl = converter.list2BeanList(list);
		return bl;
	}

	/**
	 * Branches on the bean type: type 6 yields one resolved node, types below 6 yield the node's
	 * direct children, and anything above 6 yields an empty list.
	 */
	public BeanList<ProfileGroupBean> findProfileGroupForAnalisys(ProfileGroupBean bean, Paging p) throws BackendException {
		BeanList<ProfileGroupBean> bl = new BeanList<ProfileGroupBean>();

		if ((ProfileGroupBean.class.cast(bean)).getType().longValue() == 6L) {
			ProfileGroup root = (ProfileGroup) converter.AB2HB(bean);
			// Type 6 is overwritten with 5 before lookup, so a type 6 request resolves the
			// matching type 5 node.
			root.setType(5L);
			root = (ProfileGroup) cntSQL.cmdHome.checkID(root, true);			

			List list = new ArrayList();
			// The list handed to the converter holds the Paging object first and the root second.
			list.add(p);
			list.add(root);

			bl = converter.list2BeanList(list);
		} else {
			if ((ProfileGroupBean.class.cast(bean)).getType() < 6L) {
				ProfileGroup parent = (ProfileGroup) converter.AB2HB(bean);
				ProfileGroup profileGroup = new ProfileGroup();

				parent = (ProfileGroup) cntSQL.cmdHome.checkID(parent, true);				

				profileGroup.setParent(parent.getId());
				List list = cntSQL.cmdHome.findByCriteria(profileGroup, p);

				bl = converter.list2BeanList(list);
			}
		}
		return bl;
	}

	public ProfileGroupBean createEntity(ProfileGroupBean pgb) throws BackendException {
		// A null name makes the id-based naming below apply.
		return createEntity(pgb,null);
	}

	public ProfileGroupBean createEntity(ProfileGroupBean pgb, String name) throws BackendException {
		if (pgb == null) {
			return null;
		}

		ProfileGroup pg = (ProfileGroup) converter.AB2HB(pgb);
		// A random UUID gives the first save a unique placeholder name; the real name is set once
		// the id exists.
		pg.setName("[tmpval]" + UUID.randomUUID().toString());
		// The current time is only a placeholder root, replaced by the parent's root after the
		// save.
		pg.setRoot(System.currentTimeMillis());

		if (pg.getCondition() == null) {//CREA PROFILEGROUP DA CLIENT WEB
			//rendo la condizione di default con cui verra creato 0
			//potrebbe andare a null perche' assente e il metodo converter lo mette a null
			pg.setCondition(0L);
		}

		if (pg.getPermission() != null) {
			if (pg.getPermission().getId() == 0L) {

			}
			// The permission and attribute references are replaced by what checkID returns before
			// the group is saved.
			Entitlement e = (Entitlement) cntSQL.cmdHome.checkID(pg.getPermission(), true);
			pg.setPermission(e);
		}
		if (pg.getAttribute() != null) {
			ServiceAttribute sa = (ServiceAttribute) cntSQL.cmdHome.checkID(pg.getAttribute(), true);
			pg.setAttribute(sa);
		}
		pg = cntSQL.cmdHome.saveORupdate(pg);
		ProfileGroup tmpParent = new ProfileGroup();
		// pg.getParent() must identify a stored group, because the new group copies its root value
		// from that parent.
		tmpParent.setId(pg.getParent());		
		tmpParent = (ProfileGroup) cntSQL.cmdHome.checkID(tmpParent, true);

		pg.setRoot(tmpParent.getRoot());

		//I GRUPPI SOPRA IL LIVELLO PERMISSION RICEVONO IL PREFISSO "G-" SE NON E' PASSATO UN NOME
		if (pg.getType() > 3L) {

			if (name != null && !name.equals("")) {
				pg.setName(name);
			} else {
				// With no name, a type 4 group saved with id 42 becomes "G-42"; an empty string
				// counts as no name.
				pg.setName("G-" + pg.getId());
			}
		} else {
			if (name != null && !name.equals("")) {
				pg.setName((name));		
			} else {

				// Types 3 and below get the bare id, so id 42 becomes "42".
				pg.setName(pg.getId()+"");

			}
		}				
		return (ProfileGroupBean) converter.HB2AB(pg);
	}

	public void removeGroup(ProfileGroupBean bean) throws BackendException {

		if (bean == null) {
			return;
		}

		ProfileGroup pg = (ProfileGroup) converter.AB2HB(bean);
		// Unlike the other lookups this passes false, and a null key is taken to mean nothing is
		// stored, so the method returns without deleting.
		pg = (ProfileGroup) cntSQL.cmdHome.checkID(pg, false);
		if (pg.getKey() == null) {
			return;
		}

		BeanList<ProfileGroupBean> childPermissionList = new BeanList<ProfileGroupBean>();

		//CALCOLA TUTTE LE PERMISSION SOTTOSTANTI CHE DEVONO ESSERE VERIFICATE
		findPermissionInHier(bean,childPermissionList);

		//SE IL NODO DA ELIMINARE E' DI TIPO PERMISSION LO AGGIUNGO ALLA LISTA DA VERIFICARE
		if ((ProfileGroupBean.class.cast(bean)).getType().longValue() == 3L) {
			childPermissionList.add(bean);
		}

		for (ProfileGroupBean pgToCheck : childPermissionList) {
			ProfileGroup p = (ProfileGroup) converter.AB2HB(pgToCheck);
			p = (ProfileGroup) cntSQL.cmdHome.checkID(p, true);
			EntitlementBean permToCheck = (EntitlementBean) converter.HB2AB(p.getPermission());

			//SE LA PERMISSION NON COMPARE IN ALMENO DUE TASK TORNA ALLO STATO TBD
			if (!checkPermissionActivity(permToCheck, null)) {
				Entitlement profile = (Entitlement) converter.AB2HB(permToCheck);
				// The type is forced to the PERMISSION code before lookup, so the entitlement is
				// resolved as a permission whatever type the bean carried.
				profile.setType(EntitlementType.PERMISSION.getCode());
				profile =(Entitlement) cntSQL.cmdHome.checkID(profile, true);

				profile.setState(PermissionStatus.TBD.getCode());

			}
		}

		// Only type 5 groups also delete their entitlement, whose id comes from the bean's
		// entitlement_id; any failure is rethrown as DBMSException 704 with the original message.
		if (pg.getType().longValue() == 5L) {
			EntitlementDAO eDao = new EntitlementDAO(logger);
			eDao.setDAO(this);
			
			EntitlementBean eb = new EntitlementBean();
			eb.setId(bean.getEntitlement_id());
			
			try {
				eDao.deleteEntitlement(eb);
			} catch (Exception e) {
				throw new DBMSException(704, e.getMessage());
			}
		}

		// The node is deleted only after the permission checks and the entitlement deletion have
		// finished.
		cntSQL.cmdHome.delete(pg);
	}

	//CICLO RICORSIVO PER CALCOLARE E AGGIUNGERE TUTTE LE PERMISSION PRESENTI NEL SOTTOALBERO
	private void findPermissionInHier(ProfileGroupBean rootGroup,BeanList<ProfileGroupBean> childProfiles) throws BackendException {
		// A page size of 999999 lets one call return all children; type 3 children are collected,
		// types 4 and 5 are descended, and other types are skipped. For root, type 4 child, type 3
		// grandchild, the grandchild is added to the caller's list.
		BeanList childs = findChild(rootGroup,null, new Paging(999999));

		for (Object object : childs) {

			if ((ProfileGroupBean.class.cast(object)).getType().longValue() == 3L) {
				childProfiles.add((ProfileGroupBean.class.cast(object)));
			} else {
				if ((ProfileGroupBean.class.cast(object)).getType().longValue() == 4L ||
						(ProfileGroupBean.class.cast(object)).getType().longValue() == 5L) {
					findPermissionInHier(ProfileGroupBean.class.cast(object), childProfiles);
				}
			}
		}
	}

	private boolean checkPermissionActivity(EntitlementBean permission, EnvironmentBean envBean) throws BackendException {
		com.jaldefen.rpd.backend.dao.EntitlementDAO dao = new com.jaldefen.rpd.backend.dao.EntitlementDAO(logger);
		dao.setDAO(this);

		// Only whether the count reaches two matters, so at most two tasks are requested; the
		// result is true when two or more are found.
		BeanList<TaskBean> bl = dao.findTaskDoveSiTrova(null, permission, envBean, new Paging(2));
		if (bl.size() < 2) {
			return false;
		}

		return true;
	}

	public ProfileGroupBean createProfileGroup(TaskBean taskBean, EnvironmentBean envBean, long condition, String value, String entityName) throws BackendException {

		//devo prima creare il profile di appoggio a cui la permission sara' associata
		//settando il tipo a 0, in modo da non comparire nell'analysis
		Entitlement fakeProfile = new Entitlement();
		fakeProfile.setType(0L);
		if (entityName != null && !entityName.equals("")) {
			fakeProfile.setName(entityName);
		} else {
			// Without entityName the entitlement gets "G-" plus a UUID, which keeps the name
			// unique.
			fakeProfile.setName("G-" + UUID.randomUUID().toString());
		}
		fakeProfile.setAttr2(value);				
		fakeProfile.setAdministrative(0L);
		fakeProfile.setCode(getRandomCode());
		fakeProfile = cntSQL.cmdHome.saveORupdate(fakeProfile);		

		//dopo passo a TaskDAO il profile creato in modo da farlo associare ai task
		TaskDAO tDao = new TaskDAO(logger);
		tDao.setDAO(this);
		BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
		bl.add((EntitlementBean) converter.HB2AB(fakeProfile));		

		// The entitlement must be saved first so the bean handed to TaskDAO carries its stored id.
		tDao.addProfile(bl, taskBean, envBean, false);	

		//completato l'associazione, passo a creare il profile group o meglio il risk
		ProfileGroup pg = new ProfileGroup();
		pg.setType(5L);//x risk
		pg.setPermission(fakeProfile);
		pg.setCondition(condition);
		pg.setValue(value);
		pg.setName("[tmpvalName]" + UUID.randomUUID().toString());
		pg.setRoot(System.currentTimeMillis());
		pg = cntSQL.cmdHome.saveORupdate(pg);		
		// The root is set to the group's own id, so a risk group created here heads its own tree;
		// its name is then entityName or the id.
		pg.setRoot(pg.getId());
		if (entityName != null && !entityName.equals("")) {
			pg.setName(entityName);
		} else {
			pg.setName(pg.getId()+"");			
		}
		ProfileGroupBean pgB = (ProfileGroupBean) converter.HB2AB(pg);
		return pgB;
	}

	public ProfileGroupBean createProfileGroup(TaskBean taskBean, EnvironmentBean envBean, long condition, String value) throws BackendException {		
		return createProfileGroup(taskBean,envBean,condition,value,null);	
	}

	public void addProfile(ProfileGroupBean parent, BeanList<EntitlementBean> profileList, long condition) throws BackendException {
		addProfile(parent, profileList, condition,null);
	}

	/**
	 * Each entitlement is resolved, marked LINKED and added as a permission child sharing the
	 * parent's root. Only parent types 4 and 5 are accepted; other types raise DBMSException 344.
	 * A given name is applied to every new group in the loop, so several groups can share it.
	 */
	public void addProfile(ProfileGroupBean parent, BeanList<EntitlementBean> profileList, long condition, String name) throws BackendException {

		for (EntitlementBean eBean : profileList) {
			Entitlement profile = (Entitlement) converter.AB2HB(eBean);

			profile =(Entitlement) cntSQL.cmdHome.checkID(profile, true);

			profile.setState(PermissionStatus.LINKED.getCode());

			Long type = parent.getType();
			switch (type.intValue()) {
			case 4:
			case 5:

				ProfileGroup pg = new ProfileGroup();
				pg.setType(ProfileGroupType.PERMISSION.getValue());//x permission
				pg.setCondition(condition);
				pg.setRoot(parent.getRoot());
				pg.setPermission(profile);
				pg.setParent(parent.getId());
				pg.setName("[tmpvalName]" + UUID.randomUUID().toString());//TEMPORANEO, SOSTITUITO DOPO IL SALVATAGGIO

				// The temporary name is replaced only after the save, because the fallback name is
				// the assigned id.
				pg = cntSQL.cmdHome.saveORupdate(pg);//PRIMA SAVE DOPO SETTA
				if (name != null && !name.equals("")) {
					pg.setName(name);
				} else {
					pg.setName(pg.getId()+"");
				}
				break;

			default:
				throw new DBMSException(344, "Cannot assign a Profile to the selected parent node");			
			}

		}
	}

	public void modifyCondition(ProfileGroupBean bean) throws BackendException {
		if (bean == null) {
			return;
		}

		ProfileGroup pg = (ProfileGroup) converter.AB2HB(bean);
		pg = (ProfileGroup) cntSQL.cmdHome.checkID(pg, true);
		// Toggles the condition: 0 becomes 1, and any other value, such as 1 or 2, becomes 0.
		pg.setCondition(pg.getCondition().longValue() == 0L ? 1L : 0L);	
	}

	public static void main(String[] args) throws Exception {

		// Builds an unsaved group with a linked entitlement and prints the entitlement name,
		// entitlement id and group name that the converter copies into the bean.
		ProfileGroup pg = new ProfileGroup();
		Entitlement e = new Entitlement();
		e.setId(199999999999L);
		e.setName("########################################");
		pg.setName("@@@@@@@@@@@@@@@@@@@@@@@@@@@");
		pg.setPermission(e);
		RPDConverterImpl c = new RPDConverterImpl();
		ProfileGroupBean pgBean = (ProfileGroupBean) c.HB2AB(pg);

		System.out.println(pgBean.getEntitlement_name());
		System.out.println(pgBean.getEntitlement_id());
		System.out.println(pgBean.getName());
	}

	public void updateNameGroup(ProfileGroupBean bean) throws BackendException {

		if (bean == null) {
			return;
		}

		ProfileGroup pg = (ProfileGroup) converter.AB2HB(bean);
		pg = (ProfileGroup) cntSQL.cmdHome.checkID(pg, true);
		Entitlement e = pg.getPermission();

		// Only ROOT type groups that have a permission are changed: the entitlement is resolved by
		// the bean's entitlement_id and renamed to its entitlement_name. Any other group is left
		// as loaded.
		if (e != null && (bean.getType().equals(ProfileGroupType.ROOT.getValue()))) {
			e.setId(bean.getEntitlement_id());
			e = (Entitlement) cntSQL.cmdHome.checkID(e, true);
			e.setName(bean.getEntitlement_name());
			pg.setPermission(e);
		}
	}	

}

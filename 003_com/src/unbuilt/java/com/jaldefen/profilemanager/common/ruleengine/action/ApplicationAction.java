package com.jaldefen.profilemanager.common.ruleengine.action;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.ApplicationDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.backend.dao.RpdDAO;
import com.jaldefen.rpd.common.incompinfo.IncompInfo;

/**
 * Rule Engine
 */
public final class ApplicationAction {

	/**
	 * Metodo statico per la ricerca delle Applications
	 * 
	 * @param sql -
	 *            oggetto SQLH
	 * @param applicationBean -
	 *            bean dei parametri di filtro
	 * @return BeanList
	 * @throws Exception
	 */
	public static BeanList find(SQLH sql, ApplicationBean applicationBean)
			throws Exception {
		// disabilito la paginazione
		Paging p = new Paging();
		// A single page of 1000 rows stands in for "no paging"; any match beyond the first 1000 is
		// not returned.
		p.setPageSize(1000);
		// There is no null check on sql here, so a null sql fails with a NullPointerException
		// rather than the explicit message the other methods give.
		return sql.findAB(applicationBean, p);
	}

	/**
	 * Metodo statico per cercare tutti i ruoli associati ai profili a dell'Applicazione passata.
	 * 
	 * @param sql -
	 *            oggetto SQLH
	 * @param applicationBean -
	 *            bean dei parametri di filtro
	 * @return BeanList - contenente i ruoli dei Profili dell'Applicazione
	 * @throws Exception
	 */
	public static BeanList findRole(SQLH sql, ApplicationBean applicationBean)
			throws Exception {
		// Every method checks sql first, because the DAO is useless without a connection helper
		// and would fail later with a less clear error.
		if (sql == null)
			throw new Exception("Oggetto SQLH null");
		ApplicationDAO dao = new ApplicationDAO();
		dao.setSQLH(sql);

		Paging p = new Paging();
		p.setPageSize(1000);
		// A null job role filter is passed, so roles are limited only by the application filter.
		BeanList list = dao.findJobRole(null, applicationBean, p);
		return list;
	}

	/**
	 * Metodo statico per cercare tutti le properti di un'Applicazione.
	 * 
	 * @param sql -
	 *            oggetto SQLH
	 * @param propertyBean -
	 *            bean dei parametri di filtro delle properti
	 * @param applicationBean -
	 *            bean dei parametri di filtro dell'Applicazione
	 * @return BeanList - contenente le property dell'Applicazione
	 * @throws Exception
	 */
	public static BeanList findProperty(SQLH sql, PropertyBean propertyBean, ApplicationBean applicationBean)
			throws Exception {
		if (sql == null)
			throw new Exception("Oggetto 'SQLH' null");
		// Unlike findRole, this method requires the application, since properties are always
		// looked up for one specific application.
		if (applicationBean == null)
			throw new Exception("Oggetto 'ApplicationBean' null");
		ApplicationDAO dao = new ApplicationDAO();
		dao.setSQLH(sql);

		Paging p = new Paging();
		p.setPageSize(1000);
		// A null propertyBean is passed through to the DAO unchanged.
		BeanList list = dao.findProperty(propertyBean, applicationBean, p);
		return list;
	}	
	
	/**
	 * Metodo statico per cercare tutti i ruoli tecnici associati al profilo passato.
	 * 
	 * @param sql -
	 *            oggetto SQLH
	 * @param itRoleBean -
	 *            bean dei parametri di filtro dei ruoli tecnici
	 * @param profileBean -
	 *            bean dei parametri di filtro
	 * @return BeanList - contenente i ruoli tecnici del Profilo
	 * @throws Exception
	 */
	public static BeanList findITRoleByProfile(SQLH sql, ITRoleBean itRoleBean, ProfileBean profileBean)
			throws Exception {
		if (sql == null)
			throw new Exception("Oggetto 'SQLH' null");
		
		ApplicationDAO dao = new ApplicationDAO();
		dao.setSQLH(sql);

		Paging p = new Paging();
		p.setPageSize(1000);
		// Neither filter bean is checked here; whether null is accepted depends on the DAO.
		BeanList list = dao.findItRolebyProfile(itRoleBean, profileBean, p);
		return list;
	}
	
	/**
	 * Metodo statico per cercare tutti i Tipi Funzionalità associati ad un'Applicazione.
	 * 
	 * @param sql -
	 *            oggetto SQLH
	 * @param functTypeBean -
	 *            bean dei parametri di filtro
	 * @return BeanList - contenente i tipi funzionalità 
	 * @throws Exception
	 */
	public static BeanList findFunctionalityType (SQLH sql, FunctionalityTypeBean functTypeBean ) throws Exception {
		
		if (sql == null) throw new Exception ("Oggetto SQLH null");
		if (functTypeBean == null) throw new Exception ("Oggetto FunctionalityTypeBean null");
		// inizializzo la paginazione
		int page_size = 1000;
		Paging p = new Paging();
		p.setPageSize(page_size);		
		// The same 1000-row cap applies, so an application with more functionality types gets a
		// truncated list.
		BeanList bl = sql.findAB(functTypeBean, p);
		return bl;		
		
	}	
	
	/**
	 * Metodo statico per inserire una el Tipi Funzionalità dell'Applicazione settata nel FunctionalityTypeBean.
	 * 
	 * @param sql -
	 *            oggetto SQLH
	 * @param functTypeBean -
	 *            bean del singolo tipo funzionalità da inserire
	 * @return FunctionalityTypeBean 
	 * @throws Exception
	 */	
	public static FunctionalityTypeBean addFunctionalityType (SQLH sql, FunctionalityTypeBean functTypeBean ) throws Exception {
		
		if (sql == null) throw new Exception ("Oggetto SQLH null");
		if (functTypeBean == null) throw new Exception ("Oggetto FunctionalityTypeBean null");
		// The bean returned by insertAB replaces the argument, so callers must use the return
		// value to see what was stored.
		functTypeBean = (FunctionalityTypeBean) sql.insertAB(functTypeBean);
		return functTypeBean;
		
	}  	
	
	/**
	 * Metodo statico per inserire un nuovo profilo per l'applicazione associata al ProfileBean.
	 * 
	 * @param sql ->
	 *            oggetto SQLH
	 * @param profileBean -
	 *            bean di profileo da inserire
	 * @param buildItRole -
	 *            serve per indicare se creare il ruolo tecnico
	 *            all'interno dell'inserimento del profilo.
	 */
	public static ProfileBean addProfile (SQLH sql, ProfileBean profileBean, boolean buildItRole) throws Exception {
		
		if (sql == null) throw new Exception ("Oggetto SQLH null");		
		ApplicationDAO dao = new ApplicationDAO();
		dao.setSQLH(sql);
		BeanList blProfile = new BeanList();
		blProfile.add(profileBean);
		// The DAO takes a list, so the single profile is wrapped in a one-element BeanList.
		dao.addProfile (blProfile, buildItRole);
		
		Paging p = new Paging();
		p.setPageSize(1000);
		// The profile is reread after insert so the caller gets the stored state, including any
		// values filled in by the DAO.
		blProfile = dao.findProfile(profileBean, p);
		// The test is on profileBean, not on the result list, so an empty result makes get(0)
		// fail.
		if (blProfile !=null && ! profileBean.isEmpty()){
			profileBean = (ProfileBean) blProfile.get(0);
		}
		return profileBean;

	}  	
	
	/**
	 * Metodo statico per la ricerca degli utenti in particolari basandosi
	 * sull'unit&agrave organizzativa.
	 * 
	 * @param sql
	 *            - oggetto SQLH
	 * @param user
	 *            - beandei parametri di filtro degli utenti
	 * @param ou
	 *            - bean dei parametri di filtro delle unit&agrave
	 *            organizzative
	 * @param application
	 *            - bean dei parametri di filtro delle applicazioni
	 * @param hierarchy
	 *            - se {@code true} allora considera anche l'albero delle unit&agrave
	 *            organizzative sotto a quella passata
	 * @return BeanList
	 * @throws Exception
	 */
	public static BeanList findUserByOrgUnit(SQLH sql, UserBean user,
			OrgUnitBean ou, ApplicationBean application, boolean hierarchy)
			throws Exception {
		if (sql == null) throw new Exception("Oggetto SQLH null");
		ApplicationDAO dao = new ApplicationDAO();
		dao.setSQLH(sql);

		Paging p = new Paging();
		p.setPageSize(1000);
		// The trailing "1" is passed as-is; the same literal goes to every org unit DAO call in
		// these classes.
		BeanList list = dao.findUserByOrgUnit(user, ou, application, hierarchy,
				p, "1");
		return list;
	}
	
	/**
	 * Metodo statico per ottenere il ruolo dell'Utente in base al suo profilo.
	 * 
	 * @param sql -
	 *            oggetto SQLH
	 * @param roles -
	 *            lista dei ruoli su cui filtrare
	 * @param profile -
	 *            bean dei parametri di filtro dei profili
	 * @return JobRoleBean - contenente il ruolo associato al profilo
	 * @throws Exception
	 */
	public static JobRoleBean getRoleFromProfile(SQLH sql, BeanList roles, ProfileBean profile) throws Exception {
		
		if (sql == null) throw new Exception("Oggetto SQLH null");
		// A null or empty role list, or a null profile, yields null instead of an exception, so
		// callers must handle null.
		if (roles ==null || roles.isEmpty()) return null;
		if (profile == null) return null;
		ApplicationDAO aD = new ApplicationDAO();
		aD.setSQLH(sql);
		
		JobRoleBean jobRoleBean = null;

		BeanList list =null;
		
		Paging p = new Paging();
		p.setPageSize(1000);


		// The loop does not stop at the first match, so if several roles match the profile, the
		// last one in list order wins.
		for (int i =0; i< roles.size(); i++){
			
			JobRoleBean tmp = (JobRoleBean)roles.get(i);
			list = aD.findJobRoleByProfile(tmp, profile,p);
			
			if ( list!= null && !list.isEmpty()) {	
				jobRoleBean=tmp;
			}
		}

		return jobRoleBean;

	}
	
	/**
	 * Metodo statico per il check degli errori delle properties e profili.
	 * 
	 * @param sql
	 *            - oggetto SQLH
	 * @param profiles
	 *            - Lista di profili da verificare
	 * @return IncompInfo - Insieme di messaggi di errore
	 * @throws Exception
	 */
	public static IncompInfo checkProfile(SQLH sql, BeanList profiles) throws Exception {
		
		if (sql == null) throw new Exception("Oggetto SQLH null");
		// A null or empty profile list returns null, meaning "nothing checked", not an empty
		// IncompInfo.
		if (profiles ==null || profiles.isEmpty()) return null;
		
		RpdDAO dao = new RpdDAO();
		dao.setSQLH(sql);
		// The null and true arguments are passed unchanged to the DAO check.
		IncompInfo incompInfo = dao.checkProfilesIncompInfo(profiles,null, true);
		return incompInfo;
	}
	
}

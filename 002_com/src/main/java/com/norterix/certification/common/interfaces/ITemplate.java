package com.norterix.certification.common.interfaces;

import com.norterix.certification.common.bean.TemplateBean;
import com.norterix.certification.common.bean.TemplatePropBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.toolkit.common.BackendException;

/**
 * Remote-facing contract for certification templates, where each call carries the caller's login
 * and address instead of a DAO. Mutating calls also take an auditProcessId, while read calls
 * (find*) never do.
 */
public interface ITemplate {

	/**
	 * Licence notice held as a constant. Callers read it as data, so editing the text changes no
	 * behaviour here.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Inserisce un template di periodicCertification.
	 * 
	 * @param template
	 *            Template da inserire.
	 * @throws BackendException
	 */
	public TemplateBean insert(TemplateBean template, String login, String address, String auditProcessId) throws BackendException;

	/**
	 * Cerca tutti i template.
	 * 
	 * @param paging
	 * @return La lista dei Template.
	 * @throws BackendException
	 */
	public BeanList<TemplateBean> find(TemplateBean template, Paging paging, String login, String address) throws BackendException;

	/**
	 * Aggiorna un template di periodicCertification.
	 * 
	 * @param template
	 *            Template da aggiornare.
	 * @throws BackendException
	 */
	public void update(TemplateBean template, String login, String address, String auditProcessId) throws BackendException;

	/**
	 * Elimina il template di periodicCertification.
	 * 
	 * @param template
	 * @throws BackendException
	 */
	public void delete(TemplateBean template, String login, String address, String auditProcessId) throws BackendException;

	/**
	 * Aggiunge una nuova entita' (Job Unit, Indirizzo, Unita') al template.
	 * 
	 * @param newOrgUnit
	 *            Oggetto OrgUnitBean, rappresenta l'entita' da applicare.
	 * @param template
	 *            TemplateBean che rappresenta l'entita' su cui applicare il
	 *            cambiamento.
	 * @param mode
	 *            Integer, tipo di entita' che deve essere creata.
	 * @param typeOp
	 *            Integer, definisce la classe di appartenenza della job unit.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	@Deprecated
	public void addOU(OrgUnitBean newOrgUnit, TemplateBean template, int mode, int typeOp, String login,
			String address, String auditProcessId) throws BackendException;

	/**
	 * Aggiunge un nuovo gruppo al template.
	 * 
	 * @param group
	 *            Oggetto GroupBean, rappresenta l'entita' da applicare.
	 * @param template
	 *            TemplateBean che rappresenta l'entita' su cui applicare il
	 *            cambiamento.
	 * @param mode
	 *            Integer, tipo di entita' che deve essere creata.
	 * @param typeOp
	 *            Integer, definisce la classe di appartenenza della job unit.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	public void addGroup(GroupBean group, TemplateBean template, int mode, int typeOp, String login, String address,
			String auditProcessId) throws BackendException;

	/**
	 * Elimina una specifica entita' (Job Unit, Indirizzo, Unita') del template.
	 * 
	 * @param ouToRemove
	 *            Oggetto OrgUnitBean, rappresenta l'entita' da eliminare.
	 * @param template
	 *            TemplateBean che rappresenta l'entita' su cui eseguire
	 *            l'operazione.
	 * @param withDesc
	 *            Boolean.
	 * @param typeOp
	 *            Integer, definisce la classe di appartenenza della job unit.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	@Deprecated
	public void removeOU(OrgUnitBean ouToRemove, TemplateBean template, boolean withDesc, int typeOp, String login,
			String address, String auditProcessId) throws BackendException;

	/**
	 * Elimina uno specifico gruppo del template.
	 * 
	 * @param groupToRemove
	 *            Oggetto GroupBean, rappresenta l'entita' da eliminare.
	 * @param template
	 *            TemplateBean che rappresenta l'entita' su cui eseguire
	 *            l'operazione.
	 * @param withDesc
	 *            Boolean.
	 * @param typeOp
	 *            Integer, definisce la classe di appartenenza della job unit.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	public void removeGroup(GroupBean groupToRemove, TemplateBean template, boolean withDesc, int typeOp, String login,
			String address, String auditProcessId) throws BackendException;

	/**
	 * Aggiunge una nuova entita' al template.
	 * 
	 * @param newApp
	 *            Oggetto ApplicationBean, rappresenta l'entita' da applicare.
	 * @param template
	 *            TemplateBean che rappresenta l'entita' su cui applicare il
	 *            cambiamento.
	 * @param mode
	 *            Integer.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	public void addApplication(BeanList<ApplicationBean> newApp, TemplateBean template, int mode, String login,
			String address, String auditProcessId) throws BackendException;

	/**
	 * Elimina una specifica applicazione dal template.
	 * 
	 * @param appToRemove
	 *            Oggetto ApplicationBean.
	 * @param template
	 *            Oggetto TemplateBean, rappresenta l'entita' su cui eseguire
	 *            l'operazione.
	 * @param mode
	 *            Integer.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	public void removeApplication(BeanList<ApplicationBean> appToRemove, TemplateBean template, int mode, String login,
			String address, String auditProcessId) throws BackendException;

	/**
	 * Aggiunge una nuova entita' al template.
	 * 
	 * @param newEntitlement
	 *            BeanList<EntitlementBean> rappresenta l'entita' da applicare.
	 * @param template
	 *            TemplateBean rappresenta l'entita' su cui applicare il
	 *            cambiamento.
	 * @param mode
	 *            Integer.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	public void addEntitlement(BeanList<EntitlementBean> newEntitlement, TemplateBean template, int mode, String login,
			String address, String auditProcessId) throws BackendException;

	/**
	 * Elimina una specifica entitlement dal template.
	 * 
	 * @param entitlementToRemove
	 *            BeanList<EntitlementBean>.
	 * @param template
	 *            TemplateBean, rappresenta l'entita' su cui eseguire
	 *            l'operazione.
	 * @param mode
	 *            Integer.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	public void removeEntitlement(BeanList<EntitlementBean> entitlementToRemove, TemplateBean template, int mode,
			String login, String address, String auditProcessId) throws BackendException;

	/**
	 * Aggiunge una nuova entita' (user) al template.
	 * 
	 * @param newPerson
	 *            BeanList<UserBean> rappresenta l'entita' da applicare.
	 * @param template
	 *            TemplateBean rappresenta l'entita' su cui applicare il
	 *            cambiamento.
	 * @param mode
	 *            Integer.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	public void addPerson(BeanList<UserBean> newPerson, TemplateBean template, int mode, String login, String address,
			String auditProcessId) throws BackendException;

	/**
	 * Elimina una specifica persona dal template.
	 * 
	 * @param personToRemove
	 *            BeanList<UserBean>.
	 * @param template
	 *            TemplateBean, rappresenta l'entita' su cui eseguire
	 *            l'operazione.
	 * @param mode
	 *            Integer.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	public void removePerson(BeanList<UserBean> personToRemove, TemplateBean template, int mode, String login,
			String address, String auditProcessId) throws BackendException;
	
	/**
	 * Aggiunge una (o piu') entita' di tipo Account al template.
	 * @param newAccount BeanList<PwdCfgBean>, rappresenta l'entita' da applicare.
	 * @param template TemplateBean, rappresenta l'entita' su cui applicare l'operazione.
	 * @param scope int, definisce lo scope di applicazione della modifica.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	public void addAccount(BeanList<PwdCfgBean> newAccount, TemplateBean template, int scope,String login, String address, String auditProcessId)
	throws BackendException;
	
	/**
	 * Rimuove una (o piu') entita' di tipo Account dal template.
	 * @param accountToRemove BeanList<PwdCfgBean>.
	 * @param template TemplateBean, rappresenta l'entita' su cui applicare l'operazione.
	 * @param scope int, definisce lo scope di applicazione della modifica.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	public void removeAccount(BeanList<PwdCfgBean> accountToRemove, TemplateBean template, int scope,String login, String address, String auditProcessId)
	throws BackendException;

	/**
	 * Cerca tra le persone che appartengono al template, quelli corrispondenti
	 * ad un filtro UserBean.
	 * 
	 * @param filter
	 *            UserBean, criterio di ricerca.
	 * @param template
	 *            TemplateBean che rappresenta l'entita' su cui eseguire la
	 *            ricerca.
	 * @param mode
	 *            Integer.
	 * @param paging
	 * @return Ritorna l'elenco di persone cercate.
	 * @throws BackendException
	 */
	public BeanList<UserBean> findPerson(UserBean filter, TemplateBean template, int mode, Paging paging, String login, String address)
			throws BackendException;

	/**
	 * Cerca tra le entitlement che appartengono al template, quelle
	 * corrispondenti ad un filtro EntitlementBean.
	 * 
	 * @param filter
	 *            EntitlementBean, criterio di ricerca.
	 * @param template
	 *            TemplateBean rappresenta l'entita' su cui eseguire la ricerca.
	 * @param mode
	 *            Integer.
	 * @param paging
	 * @return Ritorna l'elenco di Entitlement cercate.
	 * @throws BackendException
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, TemplateBean template, int mode,
			Paging paging,String login, String address) throws BackendException;

	/**
	 * Cerca tra le applicazioni appartenenti al template, quelle corrispondenti
	 * ad un filtro ApplicationBean.
	 * 
	 * @param filter
	 *            ApplicationBean, criterio di ricerca.
	 * @param template
	 *            TemplateBean che rappresenta l'entita' su cui eseguire la
	 *            ricerca.
	 * @param mode
	 *            Integer.
	 * @param paging
	 * @return Ritorna l'elenco di Applicazioni cercate.
	 * @throws BackendException
	 */
	public BeanList<ApplicationBean> findApplication(ApplicationBean filter, TemplateBean template, int mode,
			Paging paging, String login, String address) throws BackendException;

	/**
	 * Cerca all'interno del template i Job Unit che corrispondono al filtro
	 * OrgUnitBean.
	 * 
	 * @param filter
	 *            OrgUnitBean.
	 * @param template
	 *            TemplateBean che rappresenta l'entita' su cui eseguire la
	 *            ricerca.
	 * @param mode
	 *            Integer.
	 * @param paging
	 * @return Ritorna l'elenco di OrgUnit cercati.
	 * @throws BackendException
	 */
	@Deprecated
	public BeanList<OrgUnitBean> findOU(OrgUnitBean filter, TemplateBean template, int mode, Paging paging, String login, String address)
			throws BackendException;

	/**
	 * Cerca all'interno del template i gruppi che corrispondono al filtro
	 * GroupBean.
	 * 
	 * @param filter
	 *            GroupBean.
	 * @param hBean
	 *            HierarchyBean.
	 * @param template
	 *            TemplateBean che rappresenta l'entita' su cui eseguire la
	 *            ricerca.
	 * @param mode
	 *            Integer.
	 * @param paging
	 * @return Ritorna l'elenco di Group cercati.
	 * @throws BackendException
	 */
	public BeanList<GroupBean> findGroup(GroupBean filter, HierarchyBean hBean, TemplateBean template, int mode,
			Paging paging, String login, String address) throws BackendException;
	
	/**
	 * Cerca all'interno del template i Account che corrispondono al filtro
	 * PwdCfgBean.
	 * @param filter PwdCfgBean.
	 * @param template TemplateBean, rappresenta l'entita' su cui eseguire la ricerca.
	 * @param scope int, definisce lo scope di ricerca.
	 * @param paging
	 * @param login
	 * @param address
	 * @return
	 * @throws BackendException
	 */
	public BeanList<PwdCfgBean> findAccount(PwdCfgBean filter, TemplateBean template, int scope,
			Paging paging, String login, String address) throws BackendException;

	/**
	 * Elimina tutte le Entitlement dei Job Unit selezionati del template.
	 * 
	 * @param template
	 *            TemplateBean rappresenta il template su cui si va ad eliminare
	 *            le entitlement assegnate ai Job Unit.
	 * @param mode
	 *            int, definisce lo scope di eliminazione.
	 * @param login
	 * @param address
	 * @throws BackendException
	 */
	public void removeAllEntitlement(TemplateBean template, int mode, String login, String address, String auditProcessId)
			throws BackendException;
	
	/**
	 * Elimina tutte le Persone dei Job Unit selezionati del template.
	 * 
	 * @param template
	 *            TemplateBean rappresenta il template su cui si va ad eliminare
	 *            le persone assegnate ai Job Unit.
	 * @param mode
	 *            int, definisce lo scope di eliminazione.
	 * @param login
	 * @param address
	 * @throws BackendException
	 */
	public void removeAllPerson(TemplateBean template, int mode, String login, String address, String auditProcessId)
			throws BackendException;

	/**
	 * Elimina tutte le OU dei Job Unit selezionati del template.
	 * 
	 * @param template
	 *            TemplateBean rappresenta il template su cui si va ad eliminare
	 *            le OU assegnate ai Job Unit.
	 * @param mode
	 *            int, definisce lo scope di eliminazione.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	@Deprecated
	public void removeAllOU(TemplateBean template, int mode, String login, String address, String auditProcessId)
			throws BackendException;
	
	/**
	 * Elimina tutti i gruppi dei Job Unit selezionati del template.
	 * 
	 * @param template
	 *            TemplateBean rappresenta il template su cui si va ad eliminare
	 *            i gruppi assegnati ai Job Unit.
	 * @param mode
	 *            int, definisce lo scope di eliminazione.
	 * @param login
	 * @param address
	 * @throws BackendException
	 */
	public void removeAllGroup(TemplateBean template, int mode, String login, String address, String auditProcessId)
			throws BackendException;

	/**
	 * Elimina tutte le Application dei Job Unit selezionati del template.
	 * 
	 * @param template
	 *            TemplateBean rappresenta il template su cui si va ad eliminare
	 *            le applicazioni assegnate ai Job Unit.
	 * @param mode
	 *            int, definisce lo scope di eliminazione.
	 * @param login
	 * @param address
	 * @throws BackendException
	 */
	public void removeAllApplication(TemplateBean template, int mode, String login, String address, String auditProcessId)
			throws BackendException;
	
	/**
	 * Cerca tra i rischi che appartengono al template, quelli corrispondenti
	 * ad un filtro RiskBean.
	 * @param filter RiskBean, criterio di ricerca.
	 * @param template TemplateBean, rappresenta l'entita' su cui eseguire la ricerca.
	 * @param scope int, definisce lo scope di ricerca.
	 * @param paging
	 * @param login
	 * @param address
	 * @return Ritorna l'elenco di Rischi cercati.
	 * @throws BackendException
	 */
	public BeanList<RiskBean> findRisk(RiskBean filter, TemplateBean template, int scope, Paging paging
			, String login, String address) throws BackendException;
	
	/**
	 * Aggiunge una (o piu') entita' di tipo Rischio al template. 
	 * @param newRisk BeanList<RiskBean>, rappresenta l'entita' da applicare.
	 * @param template TemplateBean, rappresenta l'entita' su cui applicare l'operazione.
	 * @param scope int, definisce lo scope di aggiunta.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	public void addRisk(BeanList<RiskBean> newRisk, TemplateBean template, int scope, String login, String address, String auditProcessId)
	throws BackendException;

	/**
	 * Rimuove una (o piu') entita' di tipo Rischio dal template. 
	 * @param riskToRemove BeanList<RiskBean>, rappresenta l'entita' da rimuovere.
	 * @param template TemplateBean, rappresenta l'entita' su cui applicare l'operazione.
	 * @param scope int, definisce lo scope di rimozione.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	public void removeRisk(BeanList<RiskBean> riskToRemove, TemplateBean template, int scope, String login, String address, String auditProcessId)
	throws BackendException;
	
	/**
	 * Rimuove tutte le entita' di tipo Rischio dal template.
	 * @param template TemplateBean, rappresenta l'entita' su cui applicare l'operazione.
	 * @param scope int, definisce lo scope di rimozione.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	public void removeAllRisk(TemplateBean template, int scope, String login, String address, String auditProcessId)
	throws BackendException;
	
	/**
	 * Rimuove tutte le entita' di tipo Account dal template.
	 * @param template TemplateBean, rappresenta l'entita' su cui applicare l'operazione.
	 * @param scope int, definisce lo scope di rimozione.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	public void removeAllAccount(TemplateBean template, int scope, String login, String address, String auditProcessId)
	throws BackendException;
	
	/**
	 * Cerca all'interno del template le property che soddisfano il filtro.
	 * @param filter
	 * @param template
	 * @param paging
	 * @param login
	 * @param address
	 * @return
	 * @throws BackendException
	 */
	public BeanList<TemplatePropBean> findProperty(TemplatePropBean filter, TemplateBean template, Paging paging
			, String login, String address) throws BackendException;
	
	/**
	 * Inserisce in modalita' masiva le properties di un template.
	 * @param properties
	 * @param template
	 * @param login
	 * @param address
	 * @throws BackendException
	 */
	public void updateProperty(BeanList<TemplatePropBean> properties, TemplateBean template, String login, String address
			, String auditProcessId) throws BackendException;
	
	/**
	 * Aggiunge una nuova entita' (Job Unit, Indirizzo, Unita') al template.
	 * 
	 * @param newGroup
	 *            BeanList<AbstractBean[]> rappresenta l'entita' da applicare.
	 * @param level
	 *            int definisce il livello di aggiunta.
	 * @param template
	 *            TemplateBean rappresents l'entita' su cui applicare il
	 *            cambiamento.
	 * @param localMode
	 *            int definisce il tipo di record da aggiungere.
	 * @param login
	 * @param address
	 * @param auditProcessId
	 * @throws BackendException
	 */
	public void addEntity(BeanList<AbstractBean[]> newGroup, int level, TemplateBean template, int localMode,
			String login, String address, String auditProcessId) throws BackendException;

}

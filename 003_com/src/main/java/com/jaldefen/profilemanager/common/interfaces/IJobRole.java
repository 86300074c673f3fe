package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitCBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.ServiceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;

import common.errorhandling.PMSecurityException;

/**
 * Gestione di: <b>JobRole</b>
 * insert
 * update
 * delete
 * find
 * <br/>
 * Gestione <b>ITRole associati</b>
 * addITRole
 * removeITRole
 * findITRole
 * <br/>
 * Gestione <b>profili associati</b>
 * findProfile
 * <br/>
 * Gestione <b>applicazioni associate</b>
 * findApplication
 * <br>
 * Gestione <b>property associate</b>
 * 
 * findProperty
 * addProperty
 * removeProperty
 */
public interface IJobRole {

	/**
	 * Create di JobRole.<br>
	 * Crea un ruolo di lavoro<br>
	 * 
	 * @param roleBean
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @return
	 * 
	 * @throws PMSecurityException
	 */
	public JobRoleBean insert(JobRoleBean roleBean,String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;
	
	/**
	 * Update di JobRole.<br>
	 * Aggiorna il ruolo di lavoro<br>
	 * 
	 * @param roleBean
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void update(JobRoleBean roleBean,String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

	/**
	 * Delete di JobRole.<br>
	 * Elimina il jobrole<br>
	 * 
	 * @param roleBean
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void delete(JobRoleBean roleBean,String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

	/**
	 * Find di JobRole.<br>
	 * Cerca i ruoli di lavoro definiti nel sistema<br>
	 * 
	 * @param roleBean
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * 
	 * @throws PMSecurityException
	 */
	public BeanList find(JobRoleBean roleBean, Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;

	
	/**
	 * Find di JobRole without ITROLE.<br>
	 * Find di JobRole senza un associazione con un ITROLE
	 * Utilizzanto il campo e noItAssociated
	 * @param jobRole
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	@Deprecated
	public BeanList findWithoutItRole(JobRoleBean jobRole, Paging paging, String loggedUser, String ipAddress)throws PMSecurityException;


	/**
	 * Ricerca di utenti associati a un ruolo lavoro<br>
	 * 
	 * @param user
	 * @param roleBean
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findUser(UserBean user,JobRoleBean roleBean, Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Ricerca di entità organizzative associate a un ruolo lavoro<br>
	 * Parametri opzionali di filtro: flag <b>includeChildren</b><br>
	 * true: ricerca anche su entità figlie<br>
	 * false o null: ricerca solo su entità di primo livello<br>
	 * Vengono restituiti più di oggetti per ogni entità organizzativa associata al ruolo.<br>
	 * Struttura del BeanList<br>
	 * 1-N: OrgUnitBean<br>
	 *      1-N: JobRoleBean<br>
	 *      
	 * @param orgUnit
	 * @param jobRole
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findOrgUnit(OrgUnitBean orgUnit,JobRoleBean jobRole,Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Ricerca di IT-ROLE associati a un ruolo lavoro<br>
	 * 
	 * @param itrole
	 * @param roleBean
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findITRole(ITRoleBean itrole, JobRoleBean roleBean, Paging paging,String loggedUser,String ipAddress) throws PMSecurityException;
	
	/**
	 * Inserimento di IT-ROLE associati a un ruolo lavoro<br>
	 * 
	 * @param itroles
	 * @param roleBean
	 * @param replace
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void addITRole(BeanList itroles,JobRoleBean roleBean,boolean replace, String loggedUser, String ipAddress,String idRichiesta) throws PMSecurityException;

	/**
	 * Cancellazione di IT-ROLE associati a un ruolo lavoro<br>
	 * 
	 * @param itroles
	 * @param roleBean
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void removeITRole(BeanList itroles,JobRoleBean roleBean,  String loggedUser,String ipAddress,String idRichiesta) throws PMSecurityException;

	/**
	 * Ricerca di profili associati a un ruolo di lavoro<br>
	 * 
	 * @param profile
	 * @param roleBean
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findProfile(ProfileBean profile,JobRoleBean roleBean, Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;
    
	/**
	 * Ricerca di application (MASTER) associate a un ruolo di lavoro<br>
	 * 
	 * @param application
	 * @param roleBean
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findApplication(ApplicationBean application,JobRoleBean roleBean, Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;

	/**
     * Insert di property associate alla JobRole
     * SE per quella definizione di property esiste gia un valore allora si modificherà il valore altrimenti si creerà una nuova associazione fra jobrole e proprietà
     * 
     * @param properties
     * @param roleBean
     * @param loggedUser
     * @param ipAddress
     * @param idRichiesta
     * 
     * @throws PMSecurityException
     */
    public void addProperty(BeanList properties,JobRoleBean roleBean,String loggedUser, String ipAddress,String idRichiesta) throws PMSecurityException;

    /**
     * delete di property associate alla JobRole
     * 
     * @param properties
     * @param roleBean
     * @param loggedUser
     * @param ipAddress
     * @param idRichiesta
     * 
     * @throws PMSecurityException
     */
    public void removeProperty(BeanList properties,JobRoleBean roleBean,String loggedUser, String ipAddress,String idRichiesta) throws PMSecurityException;
    
    /**
     * Ricerca di property di tipo property generiche  associate a una jobrole<br>
     * Le property generiche sono ereditate dalle entità padre che sono state etichettate Come GENERALE
     * Quindi una gerarchia percorrbile da una jobro sale su OU  che a sua volta sale su altra OU
     * 
     * 
     * @param prop
     * @param jobRole
     * @param paging
     * @param loggedUser
     * @param ipAddress
     * 
     * @return
     * @throws PMSecurityException
     */
    public BeanList<PropertyBean> findProperty(PropertyBean prop,JobRoleBean jobRole,Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;



    /**
	 * Ricerca di Jobrole che hanno una determinata property
	 * 
	 *
	 */
    public BeanList<JobRoleBean> findByProperty(JobRoleBean job,PropertyBean propertyBean,Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;

    
    /**
     * Ricerca di servizi associati a una jobrole. Il parametro filter può presentare valori : 0-All(SERVIZI ASSOCIATI E NON ASSOCIATI) / 1-SERVIZI ASSOCIATI / 2-SERVIZI NON ASSOCIATI]
     * 
     * 
     * @param sBean
     * @param jobBean
     * @param filter
     * @param paging
     * @param loggedUser
     * @param ipAddress
     * 
     * @return
     * @throws PMSecurityException
     */
	public BeanList findAllServices(ServiceBean sBean,JobRoleBean jobBean,int filter,  Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;
	    
    /**
     * associazione di un servizio a una JobRole
     * 
     * @param serviceBean
     * @param jobRole
     * @param loggedUser
     * @param ipAddress
     * 
     * @throws PMSecurityException
     */
    public void addService(ServiceBean serviceBean,JobRoleBean jobRole, String loggedUser, String ipAddress) throws PMSecurityException;
	
	
    /**
     * delete di un servizio a una JobRole
     * 
     * @param serviceBean
     * @param jobRole
     * @param loggedUser
     * @param ipAddress
     * 
     * @throws PMSecurityException
     */
	public void removeService(ServiceBean serviceBean,JobRoleBean jobRole, String loggedUser, String ipAddress) throws PMSecurityException;
	
	/**
     * Ricerca di servizi associati ad una JobRole
     * 
     * @param sBean
     * @param jobRole
     * @param loggedUser
     * @param ipAddress
     * 
     * @return
     * @throws PMSecurityException
     */
	public BeanList findServices(ServiceBean sBean, JobRoleBean jobRole, String loggedUser, String ipAddress) throws PMSecurityException;
	
	/**
	 * Inserimento Famiglia JobRole.<br>
	 * 
	 * @param jobRoleFamilyBean
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public JobRoleFamilyBean insertFamily(JobRoleFamilyBean jobRoleFamilyBean, String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

	/**
	 * Modifica Famiglia JobRole.<br>
	 * 
	 * @param jobRoleFamilyBean
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void updateFamily(JobRoleFamilyBean jobRoleFamilyBean, String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

	/**
	 * Cancellazione Famiglia JobRole.<br>
	 *
	 * @param jobRoleFamilyBean
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void deleteFamily(JobRoleFamilyBean jobRoleFamilyBean, String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

	/**
	 * Ricerca Famiglia JobRole.<br>
	 * 
	 * @param jobRoleFamilyBean
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findFamily(JobRoleFamilyBean jobRoleFamilyBean, Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;


	/**
	 * Ricerca combinata di jobRole associati a altri elementi
	 * 
	 * 
	 * @param bean
	 * @param itroles
	 * @param profile
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList<JobRoleBean> find(JobRoleBean bean,ITRoleBean itroles,ProfileBean profile,Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Ricerca entità Organizzative legate a una jobrole
	 * 
	 * le entità organizzative ricercate dipendono dalla tipologia di FILTER passato
	 * 
	 * e ciacun oggetto Ritornato è composto da un ManyToONe Di id dell'orgunit collegata, un onetoMany di orgunti Figlie e un onetoOne della tipologia dell'orgUnit
	 * 
	 * orgUnit:
	 *         tipo
	 *         1-N : Orgunits FGLIE
	 *         
	 *         
	 * Nota: e previsto dei un campo delle orgunits chiamato 'children' questo serve per filtrare le ricerche.
	 *  se questo valore è a true (nel bean utilizzato per la ricerca) le ricerce si filtreranno per andrà a filtrare solo le entità FIGLIE
	 * 
	 */
	public OrgUnitCBean findOUWithHier(OrgUnitBean bean, JobRoleBean jobRole,Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;



    
}

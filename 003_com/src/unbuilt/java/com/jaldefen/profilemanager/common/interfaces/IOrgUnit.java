package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OUTypeBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;

import common.errorhandling.PMSecurityException;

/**
 * Interfaccia per la gestione delle richieste a livello ORG UNIT<br>
 * L'interfaccia supporta seguenti metodi:<br>
 * 
 * Gestione di: <b>ORGUNIT</b>
 * 
 * - insert
 * - update
 * - delete
 * - find
 * - findParent
 * <br> 
 * Gestione di: <b>JOB ROLE</b>
 * 
 * - addRole
 * - modifyRole
 * - removeRole
 * - findRole
 * <br>
 * Gestione <b>Proprietà associate</b>
 * 
 * - insertProperties
 * - findProperty
 * - removeProperties
 */
public interface IOrgUnit {

	/**
	 * Inserimento ORG UNIT.<br>
	 * 
	 * @param bean
	 * @param parentBean (può essere nulla)
	 * @param onlyExtern true se non occorre verificare che il livello superiore sia != nd
	 * @param ignoreParent true solo in caso si richiede esplicitamente un OU di livello più alto
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public OrgUnitBean insert(OrgUnitBean bean,OrgUnitBean parentBean,boolean onlyExtern,boolean ignoreParent,String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Modifica ORG UNIT.<br>
	 * 
	 * @param bean da modificare
	 * @param root nuovo livello sopra inserito (può essere vuoto)
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @throws PMSecurityException
	 */
	public void update(OrgUnitBean bean,OrgUnitBean root,String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Cancellazione ORG UNIT.<br>
	 * 
	 * 
	 * @param bean
	 * @param complete se deve eliminare anche le entità figlie
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @throws PMSecurityException
	 */
	public void delete(OrgUnitBean bean,boolean complete,String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Ricerca di ORG UNIT<br>
	 * 
	 * @param bean
	 * @param bRoot
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList find(OrgUnitBean bean, OrgUnitBean bRoot,Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Inserimento delle risorse "usate" e della "responsabilita" per un'org unit<br>
	 * Parametri opzionali: flag <b>cascade</b><br>
	 * true se la responsabilità dell'Org Unit deve essere propagata a tutti gli org unit inferiori.<br>
	 * Viene ignorata in caso di inserimento simultaneo di risorsa "usata" e "responsabilità"
	 * 
	 * @param res
	 * @param ou
	 * @param cascade
	 * @param onlyExtern
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void addResources(BeanList res,OrgUnitBean ou,boolean cascade,boolean onlyExtern,String loggedUser, String ipAddress,String idRichiesta) throws PMSecurityException;

	/**
	 * Cancellazione delle risorse "usate" per un'org unit<br>
	 * Parametri opzionali: flag <b>cascade</b><br>
	 * true se la responsabilità dell'Org Unit (da cancellare) deve essere propagata.<br>
	 * 
	 * @param res
	 * @param ou
	 * @param cascade
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void removeResources(BeanList res,OrgUnitBean ou,boolean cascade,String loggedUser, String ipAddress,String idRichiesta) throws PMSecurityException;

	/**
	 * Ricerca di risorse associate a una Org Unit<br>
	 * Parametri opzionali: flag <b>usedRes</b>, <b>responsibility</b><br>
	 * "usedRes" distingue la ricerca per risorse "usate"<br>
	 * "responsibility" distingue la ricerca per "responsabilita" su risorse<br>
	 * Possono essere usati contemporaneamente<br>
	 * 
	 * @param res
	 * @param ou
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findResource(ResourceBean res,OrgUnitBean ou,Paging paging,String loggedUser, String ipAddress,String idRichiesta) throws PMSecurityException;

	/**
	 * Ricerca della gerarchia nell'Org Unit<br>
	 * Utilizza le chiavi '<b>Parent</b>' (root), '<b>ChildKey</b>' (key) diventate sistema.<br>
	 * Restituisce la Org Unit padre (root). (solo la gerarchia, senza risorse)<br>
	 * <br>
	 * Struttura del risultato:<br>
	 * 1-1: OrgUnitBean (ROOT)<br>
	 *      1-N: OrgUnitBean (parte della gerarchia)<br>
	 *           1-N: OrgUnitBean (parte della gerarchia)<br>
	 *                1-N: ... (altro di altri livelli)
	 *                
	 * @param orgUnit (ChildKey)
	 * @param root (Parent)
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findParent(OrgUnitBean orgUnit,AbstractBean root, String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Ricerca della struttura gerarchica nell'Org Unit<br>
	 * Utilizza la chiave '<b>Id</b>' (Parent) diventata sistema.<br>
	 * Restituisce la struttura intera sotto l'Org Unit oggetto (inclusa) (solo la gerarchia, senza risorse)<br>
	 * <br>
	 * Struttura del risultato:<br>
	 * 1-1: OrgUnitBean (parte della gerarchia)<br>
	 *      1-N: OrgUnitBean (parte della gerarchia)<br>
	 *           1-N: OrgUnitBean (parte della gerarchia)<br>
	 *                1-N: ... (altro di altri livelli)
	 *                 
	 * @param orgUnit (Parent)
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findInHier(OrgUnitBean orgUnit,Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Inserimento tipologia di un Org Unit<br>
	 * 
	 * @param ouTypeBean
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * 
	 * @throws PMSecurityException
	 */
	public OUTypeBean insertType(OUTypeBean ouTypeBean, String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Modifica tipologia di un Org Unit<br>
	 * 
	 * @param ouTypeBean
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @throws PMSecurityException
	 */
	public void updateType(OUTypeBean ouTypeBean, String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Cancellazione tipologia di un Org Unit<br>
	 * 
	 * @param ouTypeBean
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @throws PMSecurityException
	 */
	public void deleteType(OUTypeBean ouTypeBean, String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Ricerca tipologia di un Org Unit<br>
	 * 
	 * @param ouTypeBean
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findType(OUTypeBean ouTypeBean, Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Ricerca dell'utenza associata a un ruolo su una org unit<br>
	 * Parametri opzionali: flag <b>includeChildren</b>, per includere anche le org unit figlie<br>
	 * <br>
	 * Struttura del BeanList<br>
	 * 1-N: UserBean<br>
	 * 1-N: JobRoleBean<br>
	 * 1-N: AbstractBean<br>
	 * 1-N: OrgUnitBean<br>
	 * <br>
	 * 
	 * @param user
	 * @param jobRole
	 * @param bean
	 * @param includeChildren
	 * @param paging
	 * @param loggedUser
     * @param ipAddress
     * 
     * @return
	 * @throws PMSecurityException
	 */
	public BeanList findUser(UserBean user,JobRoleBean jobRole, OrgUnitBean bean, boolean includeChildren, Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Ricerca dell'utenza associata a una org unit<br>
	 * Parametri opzionali: flag <b>includeChildren</b>, per includere anche le org unit figlie<br>
	 * <br>
	 * Struttura del BeanList<br>
	 * 1-N: UserBean<br>
	 * 1-N: JobRoleBean<br>
	 * 1-N: AbstractBean<br>
	 * 1-N: OrgUnitBean<br>
	 * <br>
	 * 
	 * @param user
	 * @param bean
	 * @param includeChildren
	 * @param paging
	 * @param loggedUser
     * @param ipAddress
     * 
     * @return
	 * @throws PMSecurityException
	 */
	public BeanList findUser(UserBean user, OrgUnitBean bean, boolean includeChildren, Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * addRole (associazioneJobRole) su una OU
	 * @param jobrole
	 * @param bean
	 * @param cascade
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * @throws PMSecurityException
	 */
	public void addRole(BeanList<JobRoleBean> jobrole,OrgUnitBean bean, boolean cascade, String loggedUser, String ipAddress,String idRichiesta) throws PMSecurityException;

	/**
	 * modifyRole or variazione di ruolo..non viene usato nello user interface.
	 * @param arrayor
	 * @param bean
	 * @param cascade
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * @throws PMSecurityException
	 */
	public void modifyRole(BeanList<JobRoleBean> arrayor,OrgUnitBean bean, boolean cascade, String loggedUser, String ipAddress,String idRichiesta) throws PMSecurityException;

	/**
	 * removeRole (dissociazione  JobRole )
	 * @param jobrole
	 * @param bean
	 * @param cascade
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * @throws PMSecurityException
	 */
	public void removeRole(BeanList jobrole,OrgUnitBean bean,boolean cascade, String loggedUser, String ipAddress,String idRichiesta) throws PMSecurityException;

	/**
	 * findRole
	 * @param jobRole
	 * @param orgUnit
	 * @param includeChildren
	 * @param active
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findRole(JobRoleBean jobRole, OrgUnitBean orgUnit, boolean includeChildren, Boolean active, Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;
	
	/**
	 * Ricerca di ruoli su orgUnit<br>
	 * @param jobRole
	 * @param orgUnit
	 * @param includeChildren
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * @return
	 * @throws PMSecurityException
	 */
	@Deprecated
	public BeanList findRole(JobRoleBean jobRole,OrgUnitBean orgUnit, boolean includeChildren, Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;
	/**
	 * findRole su una OU
	 * @param jobRole
	 * @param appbean
	 * @param ou
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findRole(JobRoleBean jobRole,ApplicationBean appbean, OrgUnitBean ou, Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;
	
	/**
	 * Ricerca le applicazioni associate  OU<br>
	 * @param appbean
	 * @param jobRole
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findApplication(ApplicationBean appbean,OrgUnitBean jobRole, Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Changes the SOD setting on an org unit; cascade and onlyExtern use the same names as the
	 * flags on addResources.
	 */
	public void modifySOD(OrgUnitBean bean,boolean cascade,boolean onlyExtern,String loggedUser, String ipAddress)  throws PMSecurityException;



	/**
	 * Insert di una serie di property ( PropertyBean) di un certo tipo( PropertyTypeBean) su una certa OU<br>
	 * Una OU può avere solo una propertyType di tipo GENERALE (non può esserci associata piu di una propertyTYPE)
	 * Se già esiste  una associazione con un PRPERTy costruito su una propertyTYPE di tipo generale il sistema modificherà la property altrimenti ne farà al associazione
	 * Inoltre il sistema verificherà i dati settati nelle propertyBean 
	 * @param ou
	 * @param properties
	 * @param loggedUser
	 * @param ipAddress
	 * @throws PMSecurityException
	 */
	public void insertProperties(OrgUnitBean ou,BeanList<PropertyBean> properties,String loggedUser, String ipAddress)  throws PMSecurityException;


	/**ricerca di property generiche( property di tipo generale)  ASSOCIATE  a orgUnit
	 * 
	 * 
	 * @param prop
	 * @param user
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList<PropertyBean> findProperty(PropertyBean prop,OrgUnitBean user, Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;


	 /**
     * removeProperty o disociazione di properties da una OU
     * 
     * @param orgUnit
     * @param properties
     * @param loggedUser
     * @param ipAddress
     * @throws PMSecurityException
     */
	public void removeProperties(OrgUnitBean orgUnit, BeanList<PropertyBean> properties, String loggedUser, String ipAddress) throws PMSecurityException;


}

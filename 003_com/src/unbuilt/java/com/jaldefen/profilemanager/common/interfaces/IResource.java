package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.ResourceFamilyBean;
import com.jaldefen.profilemanager.common.bean.ResourceTypeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;

import common.errorhandling.PMSecurityException;

/**
 * Interfaccia per la gestione delle richieste di Risorsa<br>
 * L'interfaccia supporta seguenti metodi:<br>
 * 
 * Gestione di: <b>RESOURCE</b>
 * 
 * - insert
 * - update
 * - delete
 * - find
 * - findUser
 * - findOrgUnit
 * <br>
 * Gestione <b>FAMILY</b>
 * 
 * - insertFamily
 * - updateFamily
 * - deleteFamily
 * - findFamily
 * <br>
 * Gestione di: <b>TYPE</b>
 * 
 * - insertType
 * - updateType
 * - deleteType
 * - findType
 */
public interface IResource {

	/**
	 * Insert di Risorsa.<br>
	 * 
	 * @param resource
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public ResourceBean insert(ResourceBean resource,String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;
	
	/**
	 * Modifica di Risorsa.<br>
	 * 
	 * @param resource
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void update(ResourceBean resource,String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

	/**
	 * Cancellazione di Risorsa.<br>
	 * 
	 * @param resource
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void delete(ResourceBean resource,String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

	/**
	 * Ricerca di Risorsa.<br>
	 * 
	 * @param resource
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList find(ResourceBean resource, Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Ricerca di Famiglia Risorsa<br>
	 * 
	 * @param resourceFamily
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findFamily(ResourceFamilyBean resourceFamily, Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Inserimento Famiglia di Risorsa.<br>
	 * 
	 * @param resourceFamily
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public ResourceFamilyBean insertFamily(ResourceFamilyBean resourceFamily, String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;
	
	/**
	 * Modifica Famiglia di Risorsa.<br>
	 * 
	 * @param resourceFamily
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void updateFamily(ResourceFamilyBean resourceFamily, String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

	/**
	 * Cancellazione Famiglia di Risorsa.<br>
	 * 
	 * @param resourceFamily
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void deleteFamily(ResourceFamilyBean resourceFamily, String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

	/**
	 * Ricerca Tipo di Risorsa<br>
	 * 
	 * @param resourceType
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findType(ResourceTypeBean resourceType, Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;
	
	/**
	 * Inserimento Tipo di Risorsa.<br>
	 * 
	 * @param resourceType
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public ResourceTypeBean insertType(ResourceTypeBean resourceType, String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

	/**
	 * Modifica Tipo di Risorsa.<br>
	 * 
	 * @param resourceType
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void updateType(ResourceTypeBean resourceType, String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

	/**
	 * Cancellazione Tipo di Risorsa.<br>
	 * 
	 * @param resourceType
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void deleteType(ResourceTypeBean resourceType, String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

	/**
	 * Ricerca di Org Unit associate a una Risorsa<br>
	 * 
	 * @param orgUnitBean
	 * @param resource
	 * @param paging
	 * @param loggedUser
     * @param ipAddress
     * 
     * @return
	 * @throws PMSecurityException
	 */
	public BeanList findOrgUnit(OrgUnitBean orgUnitBean,ResourceBean resource, Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;
	
    /**
	 * Ricerca di Utenti associati a una risorsa<br>
	 * Parametri opzionali:<br>
	 * - includeChildren per includere anche le Org Unit figlie<br>
	 * - includeInherited per includere anche le application Master associate all'Org Unit utilizzando i ruoli(JobRole)
	 * <br>
	 * Struttura del BeanList:
     * 1-N: UserBean
     * 1-N: JobRoleBean
     * 1-N: AbstractBean packName = 'applicazioni'
     * 1-N: ResourceBean
     * 1-N: OrgUnitBean
	 * 
	 * @param user
	 * @param orgUnit
	 * @param jobRole
	 * @param app
	 * @param includeChildren
	 * @param includeInherited
	 * @param paging
	 * @param loggedUser
     * @param ipAddress
     * 
     * @return
	 * @throws PMSecurityException
	 */
	public BeanList findUser(UserBean user, OrgUnitBean orgUnit, JobRoleBean jobRole, AbstractBean app, boolean includeChildren, boolean includeInherited, Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;
	
	
    /**
	 * Ricerca di Utenti associati a una risorsa<br>
	 * Parametri opzionali:<br>
	 * - includeChildren per includere anche le Org Unit figlie<br>
	 * - includeInherited per includere anche le application Master associate all'Org Unit utilizzando i ruoli(JobRole)
	 * <br>
	 * Struttura del BeanList:
     * 1-N: UserBean
     * 1-N: JobRoleBean
     * 1-N: AbstractBean packName = 'applicazioni'
     * 1-N: ResourceBean
     * 1-N: OrgUnitBean
	 * 
	 * @param user
	 * @param orgUnit
	 * @param jobRole
	 * @param orgUnitInt
	 * @param includeChildren
	 * @param includeInherited
	 * @param paging
	 * @param loggedUser
     * @param ipAddress
     * 
     * @return
	 * @throws PMSecurityException
	 */
	public BeanList findUserByIntOU(UserBean user, OrgUnitBean orgUnit, JobRoleBean jobRole, OrgUnitBean orgUnitInt, boolean includeChildren, boolean includeInherited, Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;

}

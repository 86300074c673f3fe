package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;

import common.errorhandling.PMSecurityException;

/**
 * Interfaccia per la gestione delle richieste a livello IT-ROLE<br>
 * L'interfaccia supporta seguenti metodi:<br>
 * 
 * Gestione di: <b>ITROLE</b>
 * 
 * - insert
 * - update
 * - delete
 * - find
 * <br>
 * Gestione <b>JOBROLE associati</b>
 * 
 * - findJobRole
 * <br>
 * Gestione <b>PROFILI associati</b>
 * 
 * - findProfile
 * - addProfile
 * - removeProfile
 * <br>
 * Gestione <b>APPLICAZIONE associata</b>
 * 
 * - findApplication
 */
public interface IITRole {

	/**
	 * Ricerca di Task associati a un IT Role<br>
	 * 
	 * @param task
	 * @param itrole
	 * @param environement
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList<TaskBean> findTask(TaskBean task,ITRoleBean itrole,EnvironmentBean environement,Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Inserimento di uno o più ITROLE<br>
	 * 
	 * @param lstITRole
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void insert(BeanList lstITRole, String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

	/**
	 * Modifica di uno ITROLE<br>
	 * 
	 * @param itrole
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void update(ITRoleBean itrole, String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

	/**
	 * Cancellazione di uno o più ITROLE<br>
	 * 
	 * @param lstITRole
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void delete(BeanList lstITRole, String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

	/**
	 * Ricerca di ITROLE<br>
	 * 
	 * @param itrole
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList find(ITRoleBean itrole, Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Ricerca di JobRole associati a un IT Role<br>
	 * <br>
	 * filtri disponibili:<br>
	 * <b>IDJobRole</b><br>
	 * Codice jobrole su cui eseguire la ricerca<br>
	 * <b>currentCompany</b><br>
	 * true: ricerca solo all''interno della company corrente<br>
	 * false o null: ricerca su tutte le company<br>
	 *
	 * @param jrole
	 * @param itrole
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findJobRole(JobRoleBean jrole, ITRoleBean itrole, Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Ricerca di Profili associati a un IT Role<br>
	 * 
	 * @param profile
	 * @param itrole
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findProfile(ProfileBean profile, ITRoleBean itrole, Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Ricerca di Applicazione associata a un IT Role<br>
	 * 
	 * @param itrole
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public ApplicationBean findApplication(ITRoleBean itrole, String loggedUser, String ipAddress) throws PMSecurityException;

	/**
	 * Inserimento Profili associati a un IT Role<br>
	 * 
	 * @param profile
	 * @param itrole
	 * @param replace
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */  
	public void addProfile(BeanList profile, ITRoleBean itrole, boolean replace, String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

	/**
	 * Cancellazione Profili associati a un IT Role<br>
	 * 
	 * @param profile
	 * @param itrole
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */  
	public void removeProfile(BeanList profile, ITRoleBean itrole, String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

}

package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.DictionaryBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;

import common.errorhandling.PMSecurityException;

/**
 * Interfaccia per la gestione delle richieste a livello Password Policy<br>
 * L'interfaccia supporta seguenti metodi:<br>
 * 
 * Gestione di: <b>PASSWORD POLICY</b>
 * 
 * - insert
 * - update
 * - delete
 * - find
 * <br> 
 * Gestione di: <b>DICTIONARY</b>
 * 
 * - addDictionary
 * - modifyDictionary
 * - removeDictionary
 * - findDictionary
 * <br>
 * <b>Utilizzo delle applicazioni va visto in maniera diversa a seconda del tipo di Password Policy.
 *  Se è una policy SPECIFICA è possibile associare una sola applicazione, in caso di policy GENERICA<br>
 *  si possono associare una o più applicazioni.
 * </b>
 *
 */
public interface IPwdCfg {
	
	/**
	 * Insert di una PasswordPolicy.<br>
	 * 
	 * @param bean
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public PwdCfgBean insert(PwdCfgBean bean,String loggedUser,String ipAddress,String idRichiesta)throws PMSecurityException;

	/**
	 * Modifica di una PasswordPolicy<br>
	 * 
	 * @param bean
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void update(PwdCfgBean bean,String loggedUser,String ipAddress,String idRichiesta) throws PMSecurityException;

	/**
	 * Cancellazione di una PasswordPolicy.<br>
	 * 
	 * @param bean
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 */
	public void delete(PwdCfgBean bean,String loggedUser,String ipAddress,String idRichiesta) throws PMSecurityException;

	/**
	 * Find di PasswordPolicy. <br>
	 * 
	 * @param bean
	 * @param page
	 * @param loggedUser
	 * @param ipAddress
	 * 
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList find(PwdCfgBean bean, Paging page, String loggedUser, String ipAddress)throws PMSecurityException;

	/**
	 * Associa un dizionario a una PasswordPolicy.<br>
	 * 
	 * @param dictionaryList
	 * @param pwdcfg
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @return
	 * @throws PMSecurityException
	 * 
	 */
	public BeanList addDictionary(BeanList dictionaryList,PwdCfgBean pwdcfg, String loggedUser, String ipAddress,
			String idRichiesta) throws PMSecurityException;

	/**
	 * Modifica associazione di un dizionario a una PasswordPolicy.<br>
	 * 
	 * @param dictionaryList
	 * @param pwdcfg
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 * 
	 */
	public void modifyDictionary(BeanList dictionaryList,PwdCfgBean pwdcfg, String loggedUser, String ipAddress,
			String idRichiesta) throws PMSecurityException;

	/**
	 * Dissocia un dizionario a una PasswordPolicy.<br>
	 * 
	 * @param dictionaryList
	 * @param pwdcfg
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 * 
	 * 
	 */
	public void removeDictionary(BeanList dictionaryList,PwdCfgBean pwdcfg, String loggedUser, String ipAddress,
			String idRichiesta) throws PMSecurityException;

	/**
	 * Ricerca il Dizionario associato alla Password Policy<br>
	 * 
	 * @param bean
	 * @param pwdcfgbean
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findDictionary(DictionaryBean bean,PwdCfgBean pwdcfgbean,Paging paging, String loggedUser, String ipAddress)throws PMSecurityException;

	
	/**
	 * Associa una lista di property ad  una PasswordPolicy.<br>
	 * 
	 * @param beanList
	 * @param bean
	 * @param loggedUser
	 * @param ipAddress
	 * @param idRichiesta
	 * 
	 * @throws PMSecurityException
	 * 
	 */
	
	
	public void modifyProperties(BeanList beanList,PwdCfgBean bean, String loggedUser, String ipAddress, String idRichiesta)throws PMSecurityException;
	
	/**
	 * 
	 *  Ricerca property associate ad una PasswordPolicy<br>
	 *  
	 * 
	 * @param bean
	 * @param pwdcfg
	 * @param loggedUser
	 * @param ipAddress
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findProperties(PropertyBean bean,PwdCfgBean pwdcfg,String loggedUser, String ipAddress)throws PMSecurityException;
	
	
	/**
	 * Ricerca gli utenti associati a una PasswordPolicy<br>
	 * 
	 * 
	 * @param bean
	 * @param pwdcfg
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findUser(UserBean bean,PwdCfgBean pwdcfg,Paging paging, String loggedUser, String ipAddress)throws PMSecurityException;
	
	/**
	 * Ricerca le applicazioni associate a un a PasswordPolicy
	 * 
	 * 
	 * @param application
	 * @param pwdcfg
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findApplication(ApplicationBean application,PwdCfgBean pwdcfg,Paging paging, String loggedUser, String ipAddress)throws PMSecurityException;
	
	
	/**
	 * findAccount sync guidato
	 * 
	 * @param account
	 * @param orgUnit
	 * @param pwdPolicy
	 * @param includeChildren
	 * @param paging
	 * @param loggedUser
	 * @param ipAddress
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList findAccount(AccountBean account, OrgUnitBean orgUnit, PwdCfgBean pwdPolicy, boolean includeChildren, Paging paging, String loggedUser, String ipAddress) throws PMSecurityException;

	
	/**
	 * getRandomPwd sync 
	 * @param policyBean
	 * @param loggedUser
	 * @param ipAddress
	 * @return
	 * @throws PMSecurityException
	 */
	public String getRandomPwd(PwdCfgBean policyBean, String loggedUser, String ipAddress) throws PMSecurityException; 
	
	
	

}

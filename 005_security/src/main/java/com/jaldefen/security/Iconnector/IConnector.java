package com.jaldefen.security.Iconnector;

import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.security.SecurityFWException;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * Interfaccia per connettori
 */
public interface IConnector {

    /**
     * Passa ai connettori eventuali proprietà
     *
     * @param prop
     * @throws Exception
     */
    public void init(Properties prop) throws Exception;

    /**
     * Effettua il login
     *
     * @param userID
     * @param pwd
     * @param realm
     * @return
     * @throws SecurityFWException
     * @throws BackendException
     */
    public String login(String userID, String pwd, String realm) throws SecurityFWException, BackendException;

    /**
     * Effettua il login con/su DN
     *
     * @param dn
     * @param realm
     * @return
     * @throws SecurityFWException
     * @throws BackendException
     */
    public String loginDN(String dn, String realm) throws SecurityFWException, BackendException;

    /**
     * Effettua il login con/su UserId
     *
     * @param userId
     * @param realm
     * @return
     * @throws SecurityFWException
     * @throws BackendException
     */
    public String loginUserId(String userId, String realm) throws SecurityFWException, BackendException;

    /**
     * Effettua il login passanto SAML 1.0
     *
     * @param saml
     * @param ip
     * @param realm
     * @return
     * @throws SecurityFWException
     * @throws BackendException
     */
    public String loginSAML_1_0(String saml, String ip, String realm) throws SecurityFWException, BackendException;

    /**
     * Autorizzazione
     *
     * @param token
     * @param finosIDapplication
     * @param orgUnitCode        CODICE OU
     * @return
     * @throws SecurityFWException
     */
    public String getApplicationAuth(String token, String orgUnitCode, String finosIDapplication) throws SecurityFWException;

    /**
     * Conferma la validità del token
     *
     * @param token
     * @return
     * @throws SecurityFWException
     * @throws BackendException
     */
    public String refresh(String token) throws SecurityFWException, BackendException;

    /**
     * Cambia la pwd
     *
     * @param token
     * @return
     * @throws SecurityFWException
     */
    @Deprecated
    public String changePassword(String token, String newPassword, String oldPwd) throws SecurityFWException;

    /**
     * Ottiene i profili
     *
     * @param token
     * @param roles
     * @param family
     * @param type
     * @param resource
     * @return
     * @throws SecurityFWException
     */
    public ArrayList getResources(String token, ArrayList roles, String family, String type, String resource) throws SecurityFWException;

    /**
     * Controlla l'autorizzazione
     *
     * @param token
     * @param profilo
     * @param serviceName
     * @param value
     * @return
     * @throws SecurityFWException
     */
    public ResultObjBean isEntitlementAuth(String token, String profilo, String serviceName, String value) throws SecurityFWException;

    /**
     * Estrae ulteriori informazioni dal token
     *
     * @param token
     * @return
     * @throws SecurityFWException
     */
    public HashMap<String, String> getExtInfo(String token) throws SecurityFWException;

    /**
     * Ottiene i ou
     *
     * @param token
     * @param queryType
     * @param attribute
     * @param all
     * @return
     * @throws SecurityFWException
     */
    public ArrayList getOUChildren(String token, String queryType, String attribute, boolean all) throws SecurityFWException;

    /**
     * Start represented
     *
     * @param token
     * @param representedCode
     * @return
     * @throws SecurityFWException
     */
    public String startRepresented(String token, String representedCode) throws SecurityFWException;

    /**
     * Stop represented
     *
     * @param token
     * @return
     * @throws SecurityFWException
     */
    public String stopRepresented(String token) throws SecurityFWException;

    /**
     * Login AP
     *
     * @param userid
     * @param realm
     * @return
     * @throws SecurityFWException
     * @throws BackendException
     */
    public String loginAP(String userid, String realm) throws SecurityFWException, BackendException;

    /**
     * setta password al connetto specificato
     *
     * @param token
     * @param userID
     * @param pwd
     * @param applicationName
     * @throws SecurityFWException
     */
    public void setUserIDAndPwdApplication(String token, String userID, String pwd, String applicationName) throws SecurityFWException;

    /**
     * cambia password al connetto specificato
     *
     * @param token
     * @param userid
     * @param pwd
     * @param oldPwd
     * @param applicationName
     * @throws SecurityFWException
     */
    public void changeUserIDAndPwdApplication(String token, String userid, String pwd, String oldPwd, String applicationName) throws SecurityFWException;

    /**
     * Controllo credenziali AP
     *
     * @param token
     * @param userid
     * @param pwd
     * @param applicationName
     * @throws SecurityFWException
     * @throws BackendException
     */
    public void checkUserIDAndPwdApplication(String token, String userid, String pwd, String applicationName) throws SecurityFWException, BackendException;

    /**
     * ritorna i dati dell'account
     *
     * @param token
     * @param applicationName
     * @return
     * @throws SecurityFWException
     */
    public ArrayList checkAccountApplication(String token, String applicationName) throws SecurityFWException;

    /**
     * restituisce una copia del connettore
     *
     * @return
     * @throws java.lang.CloneNotSupportedException
     */
    public IConnector clone() throws CloneNotSupportedException;
}

package com.jaldefen.rpd.backend.business;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.business.PMEjb;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.local.UserLocal;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.List;

import javax.ejb.EJB;

/**
 * Base bean for the rpd EJBs: logs under ACCESSRISKCONTROLS and resolves which task the caller's
 * token is authorised for.
 */
public class ARpdEjb extends PMEjb {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	@EJB(mappedName = "profilemanager.UserEJB/local")
	private UserLocal userLocal;

	@Override
	public ILogger getLogger(String dbUser) {
		return Log.getLog(dbUser, IdeasApplications.ACCESSRISKCONTROLS);
	}

	/**
	 * Every refusal still returns a task, never null: id 1 with the requested environment. Callers
	 * must tell a real task from this fallback by its id.
	 */
	protected TaskBean getAuthTask(Long envID, String token, String realm) throws BackendException {
		//Controllare se il realm è corretto se è stato richiesto
		String loginRealm = readToken.getSecEntityName("Realm");
		// A realm different from the one in the token gets the fallback before any lookup. A null
		// realm skips this check.
		if (realm != null && !realm.equalsIgnoreCase(loginRealm)){
			TaskBean tB = new TaskBean();
    		tB.setId(1l);
    		tB.setEnvironment_id(envID);
			return tB;		
		}
		// Ricavo il ruolo dell'utente
		List<Long> idEnt = readToken.getJobRole_id(null);
		// Only the ids are set; this list just carries the caller's job roles into the lookup.
		BeanList<EntitlementBean> userRole = new BeanList<EntitlementBean>();
		for(Long id: idEnt){
			EntitlementBean eB = new EntitlementBean();
			eB.setId(id);
			userRole.add(eB);
		}
		// Ricavo il codice dell'utente
		UserBean uB = new UserBean();
		String code = readToken.getSecEntityName("User");
		uB.setCode(code);
		// Controllo se esiste un Task con l'ambiente uguale a quello richiesto
    	BeanList<TaskBean> blResource = (BeanList<TaskBean>) userLocal.findResource(new TaskBean(), uB, userRole, 8, false, null, token, realm);
    	if(blResource ==  null || blResource.size()<1){
    		TaskBean tB = new TaskBean();
    		tB.setId(1l);
    		tB.setEnvironment_id(envID);
			return tB;
		}
		// Only the first resource found is considered; any others are ignored even if one matches
		// envID.
		TaskBean tB = blResource.get(0);
		// Controllo se l'ambiente del task è uguale a quello richiesto
		if(!envID.equals(tB.getEnvironment_id())){
			tB = new TaskBean();
    		tB.setId(1l);
    		tB.setEnvironment_id(envID);
			return tB;
		}
		return tB;
	}
}

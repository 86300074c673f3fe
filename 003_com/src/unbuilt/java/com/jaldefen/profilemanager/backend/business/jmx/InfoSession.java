/*
 * Returns activity information for a realm as an MBean. It reads through a ConfigDAO connected as
 * the realm's database user and closes that connection in finally on every path.
 */
package com.jaldefen.profilemanager.backend.business.jmx;

import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.ConfigDAO;
import com.jaldefen.profilemanager.common.bean.jmx.Info;
import com.jaldefen.profilemanager.setting.GlobalSetting;

import common.errorhandling.PMSecurityException;

import java.util.Calendar;

public class InfoSession implements InfoSessionMBean {

	public Info getInfo(Integer delayTime, String realm) throws Exception{
		// Delegates with a null start time.
		return getInfo(null, delayTime, realm);
    }
	
	public Info getInfo(Calendar startTime, Integer delayTime, String realm) throws Exception{
		ConfigDAO cDao = new ConfigDAO();
		String dbUser = GlobalSetting.getDBUser(realm);
		try{		
			cDao.setConnection(false, dbUser);
			return cDao.findInfoActivity(startTime, delayTime.intValue());
		} catch (PMSecurityException e) {
			Log.getLog(dbUser).error(e.toString(), e);
			throw e;
        }catch (Exception e){
			Log.getLog(dbUser).error(e.toString(), e);
			throw new PMSecurityException(0);
		} finally{
			cDao.closeConnection();
		}
	}
}

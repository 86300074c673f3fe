/*
 * Serves activity information over JMX, with the class name paired with InfoSessionMBean in the
 * standard MBean pattern. Each call maps the realm to a database user and opens a connection
 * through a fresh ConfigDAO. It then reads the activity with findInfoActivity and closes the
 * connection in finally, whatever the outcome.
 */
package com.jaldefen.profilemanager.backend.business.jmx;

import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.backend.dao.ConfigDAO;
import com.jaldefen.profilemanager.common.bean.jmx.Info;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Calendar;

public class InfoSession implements InfoSessionMBean {
    public static final String COPYRIGHT =
    "Licensed Materials - Property of Example Vendor\n" +
    "5725-T18\n" +
    "(C)Copyright Example Vendor Ltd. 2014-2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" + 
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";
    @Override
    public Info getInfo(Integer delayTime, String realm) throws Exception {
        // Without a start time, null is passed on as startTime.
        return getInfo(null, delayTime, realm);
    }

    @Override
    public Info getInfo(Calendar startTime, Integer delayTime, String realm) throws Exception {
        String dbUser = null;
        dbUser = Global.getDBUser(realm);
        ConfigDAO cDao = new ConfigDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
        try {
            cDao.setConnection(false, dbUser, null, null, "ACCESSGOVERNANCECORE");
            // delayTime is unboxed inside the try, so a null delayTime raises
            // NullPointerException, which the generic catch logs and turns into
            // BackendException(0).
            return cDao.findInfoActivity(startTime, delayTime.intValue());
        } 
        catch (BackendException e) {
        	// A BackendException is logged and rethrown unchanged, so its own code survives; only
        	// other exceptions are replaced by code 0.
        	Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(e.toString(), e);
            throw e;
        }
        catch (Exception e) {
        	Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(e.toString(), e);
            throw new BackendException(0);
        }
        finally {
            cDao.closeConnection();
        }
    }
}

/*
 * Issues single-use random keys tied to a user id, an optional represented id and an application,
 * and redeems them for the user id within one minute of issue. getKey stores a key with the
 * current time. getUserid finds an unexpired key, deletes it and returns the user id, while a
 * static call counter periodically triggers a bulk purge of stale keys.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Key;
import com.jaldefen.toolkit.common.AuthorizationException;
import com.jaldefen.toolkit.common.BackendException;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.List;

import org.hibernate.Query;

/**
 * The Class KeyDAO.
 */
public class KeyDAO extends SQLH {

    /** The Constant COPYRIGHT. */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * Counts getUserid calls across all instances; once it passes 250, a purge runs and resets it.
     */
    private static int deleteCount = 0;

    private static final SecureRandom KEY_RANDOM = new SecureRandom();

    private String SQLHdeleteAll = "delete com.jaldefen.profilemanager.backend.hbean.Key where last_mod_time < :currentDate";

    /**
     * A key matches only if its last modification is after the cutoff bound as currentDate.
     */
    private String SQLHquery = "from com.jaldefen.profilemanager.backend.hbean.Key where key = :key and lastModTime > :currentDate";

    /**
     * Instantiates a new key DAO.
     * 
     * @param logger
     *            the logger
     */
    public KeyDAO(ILogger logger) {
        super(logger);
    }

    /**
     * Gets the userid.
     * 
     * @param key
     *            the key
     * @param dbUser
     *            the dbUser
     * @return the userid
     * @throws BackendException
     *             the backend exception
     */
    public String getUserid(String key, String dbUser) throws BackendException {
        deleteCount++;
        Calendar c = Calendar.getInstance();
        // The cutoff is one minute before now, so a key can be redeemed for one minute after
        // getKey stores it.
        c.add(Calendar.MINUTE, -1);
        Query query = getCntSQL().cmdHome.getSession().createQuery(SQLHquery);
        query.setParameter("key", key);
        query.setParameter("currentDate", c.getTime());
        List list = query.list();
        String result = null;
        if (!list.isEmpty()) {
            Key keyFound = (Key) list.get(0);
            result = keyFound.getUserid();
            // Example: user u1 representing r7 yields "u1<#>r7"; without a represented id the
            // result is just "u1".
            if (keyFound.getRepresented() != null)
                result += "<#>" + keyFound.getRepresented();
            // The key is deleted once redeemed, so a second lookup with the same key fails.
            getCntSQL().cmdHome.getSession().delete(keyFound);
        }
        if (deleteCount > 250)
            deleteAllOldData(c);

        // Unknown, expired and already redeemed keys all end in AuthorizationException 1.
        if (result == null)
            throw new AuthorizationException(1);
        return result;

    }

    /**
     * The calendar arrives at now minus one minute and is moved back one more minute, so only keys
     * older than two minutes are purged. The counter is rechecked under the lock: of callers that
     * all saw it above 250, the first resets it and the rest skip the purge.
     */
    private synchronized void deleteAllOldData(Calendar c) {
        // double check !
        if (deleteCount > 250) {
            deleteCount = 0;
            c.add(Calendar.MINUTE, -1);
            Query deleteAll = getCntSQL().cmdHome.getSession().createQuery(SQLHdeleteAll);
            deleteAll.setParameter("currentDate", c.getTime());
            deleteAll.executeUpdate();
        }
    }

    /**
     * Gets the key.
     * 
     * @param dbUser
     *            the dbUser
     * @param userid
     *            the userid
     * @param idRepresented
     *            the id represented
     * @return the key
     * @throws BackendException
     *             the backend exception
     */
    public String getKey(String dbUser, String userid, String idRepresented, String application) throws BackendException {
        // The key is a random long written in decimal, so it may carry a leading minus sign.
        String key = "" + KEY_RANDOM.nextLong();
        Key keyOBJ = new Key(key, userid, idRepresented, application);
        keyOBJ.setLastModTime(Calendar.getInstance().getTime());
        getCntSQL().cmdHome.getSession().save(keyOBJ);
        return key;
    }
}

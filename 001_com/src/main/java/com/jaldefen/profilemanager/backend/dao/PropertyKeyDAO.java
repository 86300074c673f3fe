/*
 * Creates and updates property keys while keeping their names unique. Each method probes for a
 * stored key with the same name through checkID before writing.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.PropertyKey;
import com.jaldefen.profilemanager.common.bean.PropertyKeyBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

public class PropertyKeyDAO extends SQLH {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /*-----------------------------------------------------------------*/
    public PropertyKeyDAO(ILogger logger) {
        super(logger);
    }
    /*-----------------------------------------------------------------*/

    /*              PROPERTY KEY
     /*-----------------------------------------------------------------*/

    public PropertyKeyBean insert(PropertyKeyBean pkBean) throws BackendException {
        logger.debug("START ");

        // Only the name is copied into the probe, so the lookup ignores every other field. A match
        // aborts with DBMSException 720.
        PropertyKey pk = (PropertyKey) converter.AB2HB(pkBean);
        PropertyKey pk2 = new PropertyKey();
        pk2.setName(pk.getName());

        pk2 = (PropertyKey) this.cntSQL.cmdHome.checkID(pk2, false);

        if (pk2.getKey() != null) {
            logger.debug("STOP ");
            logger.error("ERROR  : Element already exists");
            throw new DBMSException(720);
        }

        // A missing multiple value defaults to 0 before the insert.
        if (pk.getMultiple() == null)
        	pk.setMultiple(new Long(0));

        // The bean returned to the caller is built from the stored object.
        pk = (PropertyKey) this.insertHB(pk);
        pkBean = (PropertyKeyBean) converter.HB2AB(pk);

        logger.debug("STOP ");
        return pkBean;
    }

    public void update(PropertyKeyBean pkBean) throws BackendException {
        logger.debug("START ");

        PropertyKey pk = (PropertyKey) converter.AB2HB(pkBean);
        PropertyKey pk2 = new PropertyKey();
        pk2.setName(pk.getName());

        pk2 = (PropertyKey) this.cntSQL.cmdHome.checkID(pk2, false);

        // The update is refused only when both keys are set and differ. Example: a stored key 3
        // named X makes an update of key 4 to name X throw 720. Key 3 itself, or a bean without a
        // key, goes through.
        if (pk2.getKey() != null && pk.getKey() != null && !pk2.getKey().equals(pk.getKey())) {
            logger.debug("STOP ");
            logger.error("ERROR  : Element already exists");
            throw new DBMSException(720);
        }

        this.updateHB(pk);

        logger.debug("STOP ");
    }

    /*-----------------------------------------------------------------*/
    /*         END PROPERTY KEY
     /*-----------------------------------------------------------------*/

}

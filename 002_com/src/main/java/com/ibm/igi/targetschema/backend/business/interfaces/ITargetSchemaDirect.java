/*
 * Declares the backend operations for target schemas: paged lookups of schemas and of their
 * metadata, each filtered by a sample bean, plus registration and deletion. Every method takes a
 * DAO from the caller, so opening, committing and closing it stay outside the implementation.
 * Failures surface as BackendException.
 */
package com.ibm.igi.targetschema.backend.business.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaBean;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaMetaBean;

public interface ITargetSchemaDirect extends IEjb {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    BeanList<TargetSchemaBean> getTargetSchema(TargetSchemaBean filterBean, Paging paging, DAO dao) throws BackendException;

    BeanList<TargetSchemaMetaBean> getTargetSchemaMeta(TargetSchemaMetaBean filterBean, Paging paging, DAO dao) throws BackendException;

    /**
     * The registered schema comes back as the return value, so callers should keep the returned
     * bean rather than the one they passed in.
     */
    TargetSchemaBean registerTargetSchema(TargetSchemaBean abFront, DAO pmDAO) throws BackendException;

    void deleteTargetSchema(TargetSchemaBean deleteBean, DAO pmDAO) throws BackendException;

}

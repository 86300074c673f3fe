/*
 * Carries one schema definition as a serializable frontend bean: its own id, a separate numeric
 * link stored through setTargetSchemaMeta_id, and the list of SchemaAttributeObject entries.
 * Values are stored and returned as given, without checks or copies.
 */
package com.ibm.igi.targetschema.common.frontendbean;

import com.jaldefen.toolkit.common.FrontendBean;
import com.ibm.igi.ib.scim.SchemaAttributeObject;

import java.io.Serializable;
import java.util.List;

public class TargetSchemaDefinitionBean extends FrontendBean implements Serializable
{
    private static final long serialVersionUID = -1180806951844033759L;

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private Long id;
    /**
     * Boxed Long, so null means unset; nothing here checks that it matches any
     * TargetSchemaMetaBean.
     */
    private Long targetschemameta_id;
    private List<SchemaAttributeObject> definition;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public Long getTargetSchemaMeta_id()
    {
        return targetschemameta_id;
    }

    public void setTargetSchemaMeta_id(Long id)
    {
        this.targetschemameta_id = id;
    }

    /**
     * Returns the stored list itself, so callers that add or remove entries change this bean's
     * definition directly.
     */
    public List<SchemaAttributeObject> getDefinition()
    {
        return definition;
    }

    public void setDefinition(List<SchemaAttributeObject> object)
    {
        this.definition = object;
    }
}

/*
 * Pairs a target schema's metadata bean with its definition bean so that both travel together as
 * one serializable frontend bean. It only holds references, with no validation or copying, so
 * either part stays null until its setter is called.
 */
package com.ibm.igi.targetschema.common.frontendbean;

import com.jaldefen.toolkit.common.FrontendBean;

import java.io.Serializable;

public class TargetSchemaBean extends FrontendBean implements Serializable
{
    private static final long serialVersionUID = 1076992222215521254L;

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Both parts are held by reference, so changes made through a returned part's own setters are
     * visible through this bean as well.
     */
    private TargetSchemaMetaBean targetSchemaMetaBean;
    private TargetSchemaDefinitionBean targetSchemaDefBean;

    /**
     * Replaces any previously set metadata; passing null clears it.
     */
    public void setTargetSchemaMeta(TargetSchemaMetaBean targetSchemaBean)
    {
        this.targetSchemaMetaBean = targetSchemaBean;
    }

    public TargetSchemaMetaBean getTargetSchemaMeta()
    {
        return targetSchemaMetaBean;
    }

    public void setTargetSchemaDefinition(TargetSchemaDefinitionBean targetSchemaBean)
    {
        this.targetSchemaDefBean = targetSchemaBean;
    }

    public TargetSchemaDefinitionBean getTargetSchemaDefinition()
    {
        return targetSchemaDefBean;
    }
}

/*
 * Carries one record that ties together an environment, a risk and a task, each given by an id and
 * a name. It also holds the environment's description, a record id and a hier value. All fields
 * are object types that stay null until set, and every setter assigns without validation, so
 * callers must handle null from any getter.
 */
package com.jaldefen.rpd.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

public class RiskTaskBean extends AbstractBean
{
    private static final long serialVersionUID = 7705228846773515875L;
    public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
    /**
     * id and hier have no initialiser but, as Long fields, are null by default like the others.
     */
    private Long id;
    /**
     * Names and ids are stored separately, so nothing keeps a name consistent with its id.
     */
    private Long environment_id = null;
    private String environment_name = null;
    private String environment_description = null;
    private Long risk_id = null;
    private String risk_name = null;
    private Long task_id = null;
    private String task_name = null;
    /**
     * Stored as given; no ordering or range is applied here.
     */
    private Long hier;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public Long getEnvironment_id()
    {
        return environment_id;
    }

    public void setEnvironment_id(Long environmentId)
    {
        environment_id = environmentId;
    }

    public String getEnvironment_name()
    {
        return environment_name;
    }

    public void setEnvironment_name(String environmentName)
    {
        environment_name = environmentName;
    }

    public String getEnvironment_description()
    {
        return environment_description;
    }

    public void setEnvironment_description(String environmentDescription)
    {
        environment_description = environmentDescription;
    }

    public Long getRisk_id()
    {
        return risk_id;
    }

    public void setRisk_id(Long riskId)
    {
        risk_id = riskId;
    }

    public String getRisk_name()
    {
        return risk_name;
    }

    public void setRisk_name(String riskName)
    {
        risk_name = riskName;
    }

    public Long getTask_id()
    {
        return task_id;
    }

    public void setTask_id(Long taskId)
    {
        task_id = taskId;
    }

    public String getTask_name()
    {
        return task_name;
    }

    public void setTask_name(String taskName)
    {
        task_name = taskName;
    }

    public Long getHier()
    {
        return hier;
    }

    public void setHier(Long hier)
    {
        this.hier = hier;
    }
}

/*
 * Holds a risk type record: two separate Long identifiers (id and risktypeid), a name, and an
 * environment's id, name and description. Every field is null until set, and the accessors do no
 * checking.
 */
package com.jaldefen.rpd.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

public class RiskTypeBean extends AbstractBean
{
    private static final long serialVersionUID = -3104220394165014241L;
    public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
    /**
     * id and risktypeid are independent fields; setting one never changes the other.
     */
    private Long id = null;
    private Long risktypeid = null;
    /**
     * name has no initialiser but is null by default like the rest.
     */
    private String name;
    /**
     * The environment name and description are kept alongside its id and are not derived from it.
     */
    private Long environment_id = null;
    private String environment_name = null;
    private String environment_description = null;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public Long getRisktypeid()
    {
        return risktypeid;
    }

    public void setRisktypeid(Long risktypeid)
    {
        this.risktypeid = risktypeid;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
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
}

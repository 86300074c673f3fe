/*
 * Runs group-maintenance jobs for the job scheduler. setJobProperties stores the property list and
 * takes the operation code from its JOB_OPERATION entry. execute then reads the database user and
 * calls start, which sends codes 1 to 3 to workWithRole, 4 and 5 to workWithResource, and 6 to
 * workWithHierarchy. Each worker reads the same stored list into beans, opens a DAO connection as
 * dbUser, makes one DAO call chosen by the code, and closes the connection in a finally block.
 * setJobProperties must therefore run before execute; if it has not, operation stays null and
 * start does nothing.
 */
package com.jaldefen.profilemanager.backend.job;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.group.GroupEntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupResourceDAO;
import com.jaldefen.profilemanager.backend.dao.hierarchy.HierarchyDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.util.EntitlementStatusOption;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * The Class ScheduledJobPm.
 */
public class ScheduledJobPm extends ASchedulerInt
{

    /** The Constant COPYRIGHT. */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /** The job properties. */
    private List<JobProperty> jobProperties;

    /** The operation. */
    private Long operation;

    /** The db user. */
    private String dbUser;

    /*
     * (non-Javadoc)
     * @see com.jaldefen.job.client.ASchedulerInt#execute(java.util.Properties,
     * com.jaldefen.job.backend.scheduler.StopProcess )
     */
    @Override
    public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception
    {
        // dbUser is a shared field, and every worker later passes it to its DAO's setConnection.
        dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
        // Without a database user no connection can be opened, so the job returns before any
        // property is read or any DAO is built.
        if (dbUser == null)
        {
            return false;
        }

        start();
        // The method returns false after start as well, so the return value does not tell success
        // from a skipped job; a failure reaches the caller only as an exception thrown out of
        // start.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.jaldefen.job.client.ASchedulerInt#getInitPropertyList()
     */
    @Override
    public List<WorkPropBean> getInitPropertyList()
    {
        return null;
    }

    /**
     * Work with role.
     *
     * @param operation
     *            the operation
     * @param workProp
     *            the work prop
     * @throws Exception
     *             the exception
     */
    private void workWithRole(Long operation, List<JobProperty> workProp) throws Exception
    {
        logger.debug("Start managing group entitlements ");

        // This switch only logs the operation name; the work itself is chosen by the second
        // switch, once the properties have been read.
        switch (operation.intValue())
        {
        case JobTypes.ADD_ENTITLEMENT_TO_GROUP:
            logger.debug("Operation: ADD_ENTITLEMENT_TO_GROUP");
            break;
        case JobTypes.REMOVE_ENTITLEMENT_FROM_GROUP:
            logger.debug("Operation: REMOVE_ENTITLEMENT_FROM_GROUP");
            break;
        case JobTypes.UPDATE_ENTITLEMENT_TO_GROUP:
            logger.debug("Operation: UPDATE_ENTITLEMENT_TO_GROUP");
            break;
        }

        BeanList<EntitlementBean> blJobRole = new BeanList<EntitlementBean>();
        GroupBean groupBean = new GroupBean();
        ApplicationBean applicationBean = new ApplicationBean();
        // The scope code is the fixed string "1" here and in workWithResource, and every DAO call
        // receives it.
        String code_scope = "1";
        // Both flags start false and only a value of 1 sets them true; a later key with another
        // value does not set them back to false.
        Boolean alignUser = false;
        Boolean inHierarchy = false;

        EntitlementStatusOption entitlementStatusOption = new EntitlementStatusOption();

        String requestor = "";

        // Unknown keys are skipped. If OU or APPLICATION appears more than once, the last value
        // wins, while each JOB_ROLE entry adds one more entitlement to the list. A non-numeric
        // value makes Long.valueOf throw NumberFormatException, which stops the job before any
        // connection is opened.
        for (JobProperty item : workProp)
        {
            JobProperty property = item;
            String key = property.getName();
            String value = property.getValue();

            // Keys are matched case-sensitively here, unlike the equalsIgnoreCase checks in the
            // other workers, so "ou" is ignored in this method. A null key makes the string switch
            // throw NullPointerException.
            switch (key)
            {

            case "OU":
            {
                groupBean.setId(Long.valueOf(value));
                logger.debug("GROUP ID " + value);
            }
                break;

            case "APPLICATION":
            {
                applicationBean.setId(Long.valueOf(value));
                logger.debug("APPLICATION ID" + value);
            }
                break;

            case "JOB_ROLE":
            {
                EntitlementBean jobRole = new EntitlementBean();
                jobRole.setId(Long.valueOf(value));
                blJobRole.add(jobRole);

                logger.debug("ENTITLEMENT ID " + value);
            }
                break;
            case "ENABLE":
            {
                // Any number other than 1 clears the flag. For example, "1" sets enabled to true,
                // while "0" or "2" sets it to false. VV and DEFAULT below follow the same rule for
                // their flags.
                Long enable = Long.valueOf(value);
                if (enable != null)
                {
                    if (enable == 1L)
                    {
                        entitlementStatusOption.setEnabled(true);
                    }
                    else
                    {
                        entitlementStatusOption.setEnabled(false);
                    }

                }
                logger.debug("ENABLE " + value);
            }
                break;
            case "VV":
            {
                Long vv = Long.valueOf(value);
                if (vv != null)

                {
                    if (vv == 1L)
                    {
                        entitlementStatusOption.setVisibilityViolation(true);
                    }
                    else
                    {
                        entitlementStatusOption.setVisibilityViolation(false);
                    }

                }
                logger.debug("VV " + value);
            }
                break;
            case "DEFAULT":
            {
                Long defaultOption = Long.valueOf(value);

                if (defaultOption != null)
                {
                    if (defaultOption == 1L)
                    {
                        entitlementStatusOption.setDefaultOption(true);
                    }
                    else
                    {
                        entitlementStatusOption.setDefaultOption(false);
                    }
                }
                logger.debug("DEFAULT " + value);
            }
                break;
            case "ALIGN_USER":
            {
                // Unlike ENABLE, a value other than 1 leaves alignUser unchanged, so "0" keeps it
                // false.
                Long align = Long.valueOf(value);
                if (align != null)
                {
                    if (align == 1L)
                    {
                        alignUser = true;
                    }
                }
                logger.debug("ALIGN_USER " + value);
            }
                break;
            case "HIER":
            {
                Long hier = Long.valueOf(value);
                if (hier != null)
                {
                    if (hier == 1L)
                    {
                        inHierarchy = true;
                    }
                }
                logger.debug("HIER " + value);
            }
                break;
            case "REQUESTOR":
            {
                requestor = value;
                logger.debug("REQUESTOR " + requestor);
            }
                break;
            }

        }

        // The DAO is built outside the try, but setConnection is called inside it. This way
        // closeConnection in the finally block runs even when opening the connection or the DAO
        // operation throws.
        GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
        try
        {
            // The connection is labelled with the database user, this class's simple name and the
            // fixed code from getCode_Operation, plus the "accessgovernancecore" argument. The
            // hierarchy and resource workers pass the same arguments.
            dao.setConnection(true, dbUser, getClass().getSimpleName(), getCode_Operation(), "accessgovernancecore");
            switch (operation.intValue())
            {
            case JobTypes.ADD_ENTITLEMENT_TO_GROUP:
                // Add passes inHierarchy in the fourth position, while remove and update pass a
                // literal true in their corresponding boolean slot.
                dao.addEntitlement(blJobRole, groupBean, entitlementStatusOption, inHierarchy, alignUser, requestor, code_scope);
                break;
            case JobTypes.REMOVE_ENTITLEMENT_FROM_GROUP:
                // Remove takes neither the status options nor alignUser; only the entitlement
                // list, the group, the requestor and the scope reach the DAO.
                dao.removeEntitlement(blJobRole, groupBean, true, requestor, code_scope);
                break;
            case JobTypes.UPDATE_ENTITLEMENT_TO_GROUP:
                dao.updateEntitlement(blJobRole, groupBean, entitlementStatusOption, true, alignUser, requestor, code_scope);
                break;
            default:
                break;
            }

        }
        finally
        {
            logger.debug("End managing group entitlements ");
            dao.closeConnection();
        }
    }

    /**
     * Work with hierarchy.
     *
     * @param operation
     *            the operation
     * @param workProp
     *            the work prop
     * @throws Exception
     *             the exception
     */
    private void workWithHierarchy(Long operation, List<JobProperty> workProp) throws Exception
    {
        HierarchyBean hierarchyBean = new HierarchyBean();
        // If no idDisp key is present, 0 is passed to delete as the dispatcher id.
        long dispatcherId = 0;

        for (BackendBean item : workProp)
        {
            JobProperty property = (JobProperty) item;
            String key = property.getName();
            String value = property.getValue();

            // Matching ignores case, so "idDisp" also matches "IDDISP". A non-numeric value throws
            // before the DAO is created.
            if (key.equalsIgnoreCase("HIERARCHY"))
            {
                hierarchyBean.setId(Long.valueOf(value));
                logger.debug("HIERARCHY " + value);
            }
            else if (key.equalsIgnoreCase("idDisp"))
            {
                dispatcherId = Long.valueOf(value);
                logger.debug("dispatcherId " + value);
            }
        }
        // Only REMOVE_HIERARCHY does any work. For any other code the connection is still opened
        // and then closed without a call.
        HierarchyDAO dao = new HierarchyDAO(logger);
        try
        {
            dao.setConnection(true, dbUser, getClass().getSimpleName(), getCode_Operation(), "accessgovernancecore");
            switch (operation.intValue())
            {
            case JobTypes.REMOVE_HIERARCHY:
                dao.delete(hierarchyBean, Long.valueOf(dispatcherId));
                break;
            default:
                break;
            }
        }
        finally
        {
            dao.closeConnection();
        }
    }

    /**
     * Work with resource.
     *
     * @param operation
     *            the operation
     * @param workProp
     *            the work prop
     * @throws Exception
     *             the exception
     */
    private void workWithResource(Long operation, List<JobProperty> workProp) throws Exception
    {
        BeanList<ResourceBean> blResource = new BeanList<ResourceBean>();
        GroupBean groupBean = new GroupBean();
        // employ becomes true only when an EMPLOY entry has the value "1", and it is passed only
        // to addResource.
        boolean employ = false;
        String code_scope = "1";

        for (BackendBean item : workProp)
        {
            JobProperty property = (JobProperty) item;
            String key = property.getName();
            String value = property.getValue();

            // OU keeps the last value seen, while each RESOURCE entry adds another bean to the
            // list sent to the DAO.
            if (key.equalsIgnoreCase("OU"))
            {
                groupBean.setId(Long.valueOf(value));
                logger.debug("OU " + value);
            }
            else if (key.equalsIgnoreCase("RESOURCE"))
            {

                ResourceBean resource = new ResourceBean();
                resource.setId(Long.valueOf(value));
                blResource.add(resource);

                logger.debug("RESOURCE " + value);

            }
            else if (key.equalsIgnoreCase("EMPLOY") && "1".equalsIgnoreCase(value))
            {
                employ = true;
            }

        }

        GroupResourceDAO dao = new GroupResourceDAO(logger);
        try
        {

            dao.setConnection(true, dbUser, getClass().getSimpleName(), getCode_Operation(), "accessgovernancecore");

            // As in workWithRole, the third argument is always true, whichever of the two
            // operations runs.
            switch (operation.intValue())
            {
            case JobTypes.ADD_RESOURCE_TO_GROUP:
                dao.addResource(groupBean, blResource, true, employ, code_scope);
                break;
            case JobTypes.REMOVE_RESOURCE_FROM_GROUP:
                dao.removeResource(groupBean, blResource, true, code_scope);
                break;
            default:
                break;
            }

        }
        finally
        {
            dao.closeConnection();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.jaldefen.job.client.ASchedulerInt#getResult()
     */
    @Override
    public InputStream getResult()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.jaldefen.job.client.ASchedulerInt#setJobProperties(java.util.List)
     */
    @Override
    public void setJobProperties(List<JobProperty> jobProperties)
    {
        // The list is kept by reference, and the workers read it later when start runs. Any change
        // the caller makes to the list before execute is therefore seen by the job.
        this.jobProperties = jobProperties;

        // The break means the first JOB_OPERATION entry wins. If there is none, operation keeps
        // its previous value, which is null on a new instance. A non-numeric value throws
        // NumberFormatException here.
        for (BackendBean item : jobProperties)
        {
            JobProperty property = (JobProperty) item;
            if (property.getName().equalsIgnoreCase("JOB_OPERATION"))
            {
                this.operation = Long.valueOf(property.getValue());
                break;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.jaldefen.job.client.ASchedulerInt#start()
     */
    @Override
    public void start() throws Exception
    {
        // With no operation code there is nothing to dispatch, so start returns without touching
        // the database.
        if (operation == null)
        {
            return;
        }

        // The deprecated constants ADD_ROLE_TO_OU through REMOVE_RESOURCE_FROM_OU share the values
        // 1 to 5, so they land in the same branches. Codes with no case, such as 11 or 21, are
        // silently ignored.
        switch (operation.intValue())
        {
        case JobTypes.ADD_ENTITLEMENT_TO_GROUP:
        case JobTypes.REMOVE_ENTITLEMENT_FROM_GROUP:
        case JobTypes.UPDATE_ENTITLEMENT_TO_GROUP:
            workWithRole(operation, jobProperties);
            break;
        case JobTypes.ADD_RESOURCE_TO_GROUP:
        case JobTypes.REMOVE_RESOURCE_FROM_GROUP:
            workWithResource(operation, jobProperties);
            break;
        case JobTypes.REMOVE_HIERARCHY:
            workWithHierarchy(operation, jobProperties);
            break;
        default:
            break;
        }
    }

    /**
     * Gets the code_ operation.
     *
     * @return the code_ operation
     */
    private String getCode_Operation()
    {
        // This fixed string is the operation code each worker passes to setConnection.
        return "ScheduledJobPm";
    }

    /*
     * (non-Javadoc)
     * @see com.jaldefen.job.client.ASchedulerInt#interrupt()
     */
    @Override
    public void interrupt()
    {
        // stop is an inherited field; none of the methods in this class read it, so a DAO call
        // already under way is not cut short by this flag.
        stop = true;
    }
}

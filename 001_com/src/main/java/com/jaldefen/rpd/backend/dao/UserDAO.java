package com.jaldefen.rpd.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.DomainProfile;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskProfile;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;
import com.jaldefen.rpd.backend.hbean.key.TaskKey;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.List;

/**
 * DAO resolving the domains and tasks a person reaches through the profiles held by that person's
 * employments.
 */
@SuppressWarnings("unchecked")
public class UserDAO extends ARpdSQLH
{

    public static final String COPYRIGHT =
            "Licensed Materials - Property of IBM" + '\n' +
                    "5725-T18" + '\n' +
                    "(C)Copyright IBM Corp. 2014-2016." + '\n' +
                    "US Government Users Restricted Rights - Use, duplication or" + '\n' +
                    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";

    public UserDAO(ILogger l)
    {
        super(l);
    }

    private final RPDConverterImpl rpdConv = new RPDConverterImpl();


	/**
	 * Retrieve the domains related to an user using the entitlements derived from permissions
	 * @param DomainBean domainBean; The filter
	 * @param UserBean userBean; The user id
	 * @param EnvironmentBean envBean;The environment
	 * @param Paging paging
	 * @return DomainBean List
	 * @throws BackendException
	 */
    public BeanList<DomainBean> findDomain(DomainBean domainBean, UserBean userBean, EnvironmentBean envBean, Paging paging)
            throws BackendException {
        logger.debug("START ");
        // A null user is rejected with error 310, as the other DAOs do.
        if (userBean == null)
            throw new DBMSException(310);

        // occorre individuare l'user (hbean)
        Person person = (Person) converter.AB2HB(userBean);
        // The person must exist; checkID with true loads the full row.
        person = (Person) cntSQL.cmdHome.checkID(person, true);

        //occorre individuare l'ambiente (hbean)
        Environment environment = checkEnvironment(envBean, cntSQL.dbUser);

        // occorre trasformare domainBean in Domain
        Domain domain = null;
        domain = (Domain) rpdConv.AB2HB(domainBean);

        // trasformare person in employment e popolarla
        Employment empl = new Employment();
        empl.setPerson(person);

        // trasformare empl in ent e popolarla
        Entitlement ent = new Entitlement();
        // Operator code 4 nests the Employment criteria inside the Entitlement.
        ent.addCriteria("employments", empl, 4);

        // costruire l'efh e popolarla
        EntitlementFlatHier efh = new EntitlementFlatHier();
        efh.setParent(ent);
        // Only hierarchy paths whose child is a permission count, so domains are reached through
        // permissions inside the user's entitlements.
        efh.setChildType(EntitlementType.PERMISSION.getCode());

        // costruire il profile e popolarlo
        Entitlement profile = new Entitlement();
        profile.addCriteria("entitlementChildFlatHier", efh, 4);

        DomainProfile dp = new DomainProfile();
        dp.setProfile(profile);
        dp.setDomain(domain);
        dp.setEnvironment(environment);
        dp.setObjReturn("domainid"); // restituire la lista di id dei domini
        // The result holds the Paging at index 0 followed by domain ids, which is why the loop
        // starts at 1.
        List<?> list = cntSQL.cmdHome.findByCriteria(dp,paging);

        Paging p = (Paging) list.get(0);
        BeanList<DomainBean> result = new BeanList<DomainBean>();
        result.setPaging(p);
        for (int i = 1; i < list.size(); i++) {
            Long id = (Long) list.get(i);

            Domain dom = new Domain();
            // Each id is reloaded by the pair (domain id, environment id) to get the full Domain
            // for conversion.
            dom.setCompositeKey(new DomainKey(id.longValue(), environment.getId()));
            dom = (Domain) cntSQL.cmdHome.checkID(dom, true);

            domainBean = (DomainBean) converter.HB2AB(dom);
            result.add(domainBean);
        }

        logger.debug("STOP ");
        return result;
    }
    
	/**
	 * Retrieve the tasks related to an user using the entitlements derived from permissions
	 * @param TaskBean taskBean; The filter
	 * @param UserBean userBean; The user id
	 * @param EnvironmentBean envBean;The environment
	 * @param Paging paging
	 * @return TaskBean List
	 * @throws BackendException
	 */
    public BeanList<TaskBean> findTask(TaskBean taskBean, UserBean userBean, EnvironmentBean envBean, Paging paging) throws BackendException
    {
    	logger.debug("START ");
    	if (userBean == null) 
    		throw new DBMSException(310);
    	// occorre individuare l'user (hbean)
    	Person person = (Person)converter.AB2HB(userBean);
    	person = (Person)cntSQL.cmdHome.checkID(person, true);
    	// trasformare person in employment e popolarla
    	Employment empl = new Employment();
    	empl.setPerson(person);
    	// trasformare empl in ent e popolarla
    	Entitlement ent = new Entitlement();
    	ent.addCriteria("employments", empl, 4);
    	// costruire l'efh e popolarla
    	EntitlementFlatHier efh = new EntitlementFlatHier();
    	efh.setParent(ent);
    	// Here the child is filtered by ext type 3 instead of the permission type used in
    	// findDomain.
    	efh.setChildExtType(3L);
    	// costruire il profile e popolarlo
    	Entitlement profile = new Entitlement();
    	profile.addCriteria("entitlementChildFlatHier", efh, 4);
    	// occorre trasformare taskBean in task
    	Task task = (Task)converter.AB2HB(taskBean);
    	TaskProfile rtp = new TaskProfile();
    	rtp.setProfile(profile);
    	rtp.setTask(task);
    	//occorre individuare l'ambiente (hbean)
    	Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
    	rtp.setEnvironment(environment);
    	rtp.setObjReturn("taskid"); 								// restituire la lista di id dei task
       	// Element 0 is the Paging and the task ids follow.
       	List<?> list = cntSQL.cmdHome.findByCriteria(rtp,paging);
       	Paging p = (Paging)list.get(0);
       	BeanList<TaskBean> result = new BeanList<TaskBean>();
 		result.setPaging(p);
    	for (int i=1;i<list.size();i++)
    	{
    	   	Long id = (Long)list.get(i);
    	   	task = new Task(); 
    	   	// Tasks are keyed by (task id, environment id), so the same id in another environment
    	   	// is a different task.
    	   	task.setCompositeKey(new TaskKey(id.longValue(), environment.getId()));
    	   	task = (Task)cntSQL.cmdHome.checkID(task, true);
    	   	taskBean = (TaskBean)converter.HB2AB(task);
    	   	result.add(taskBean);
    	}
    	logger.debug("STOP ");
    	return result;
    }
}

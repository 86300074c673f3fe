/*
 * Base for scheduled jobs that grant an admin entitlement to users. It gathers and checks three
 * settings, opens a database session through SQLH and resolves the entitlement by name. It then
 * offers checks and grants on a person, on that person's organizational unit and on resource
 * scopes. Settings arrive either through setJobProperties, which marks the job as polling, or from
 * the Properties read by checkInitParameter. Subclasses must call openConnection and then
 * findEntitlement before the check and add methods, since those read sql and the entitlement
 * field. They should call closeConnection at the end.
 */
package com.jaldefen.profilemanager.job.admin;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonResourceDAO;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

/**
 * Silences the unchecked warnings from the raw BeanList values used in the check methods.
 */
@SuppressWarnings("unchecked")
public abstract class AssignAdmin extends ASchedulerInt {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd.\n" +
			"5725-T18\n" +
			"(C)Copyright Acme Ltd. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	/**
	 * Set only by setJobProperties. When true, checkInitParameter keeps the values already set
	 * instead of reading Properties.
	 */
	private boolean isPolling=false;
	
	/**
	 * Database session created by openConnection. It is null until then, a case closeConnection
	 * allows for.
	 */
	protected SQLH sql;
	
	/**
	 * Filled by findEntitlement. Its id is what every check and add method passes to the DAOs.
	 */
	protected Entitlement entitlement;
	protected String adminRole;
	protected Integer addRoleToUser;
	protected Integer addRoleToOU ;

	protected PmConverterImpl converter = new PmConverterImpl();

	/**
	 * Declares the three settings with their types. adminRole has no default, and both flags
	 * default to "1". These names are camel case, while setJobProperties expects keys such as
	 * ADMIN_ROLE.
	 */
	public List<WorkPropBean> getInitPropertyList() {

		List<WorkPropBean> list = new BeanList<WorkPropBean>();
		WorkPropBean adminRole = new WorkPropBean(WorkPropType.STRING.getValue(), 1L, "adminRole",null);
		adminRole.setDescription("Name of admin role");
		WorkPropBean addRoleToUser = new WorkPropBean(WorkPropType.INT.getValue(), 1L, "addRoleToUser","1");
		addRoleToUser.setDescription("-1- Assign admin role, -0- Don't assign a role. Maintain existing status");
		WorkPropBean addRoleToUO = new WorkPropBean(WorkPropType.INT.getValue(), 1L, "addRoleToOU","1");
		addRoleToUO.setDescription("-2- Assign admin role in Visibility Violation, -1- Assign admin role, -0- Don't assign a role. Maintain existing status");
		
		list.add(adminRole);
		list.add(addRoleToUser);
		list.add(addRoleToUO);
		
		return list;
	}
	
	public void setJobProperties(List<JobProperty> jobProperties){
		this.isPolling=true;
		// Each property is cast to JobProperty, and keys are matched ignoring case. Any other key
		// is ignored. A value that is not numeric makes Integer.valueOf throw
		// NumberFormatException. A field with no matching key keeps its previous value.
		for(BackendBean bB:jobProperties){
			JobProperty jP=(JobProperty)bB;
			String key=jP.getName();
			String value=jP.getValue();
			if (key.equalsIgnoreCase("ADMIN_ROLE")){
				this.adminRole=jP.getValue();
			}else if (key.equalsIgnoreCase("ADD_ROLE_TO_USER"))
				this.addRoleToUser=Integer.valueOf(value);
			else if (key.equalsIgnoreCase("ADD_ROLE_TO_OU"))
				this.addRoleToOU = Integer.valueOf(value);
		}
	}

	/**
	 * @param workProperties
	 * @throws Exception
	 */
	protected void checkInitParameter(Properties workProperties)  throws Exception{
		/*
		 * if isPolling the variables have been instantiated by setJobProperties otherwise we need to read the properties
		 */
		if (!this.isPolling){
			// The values must already be stored as String and Integer objects. A flag stored as
			// text, such as "1", makes the Integer cast throw ClassCastException.
			adminRole = (String) workProperties.get("adminRole");
			addRoleToUser = (Integer) workProperties.get("addRoleToUser");
			addRoleToOU = (Integer) workProperties.get("addRoleToOU");
		}
		// Allowed ranges are 0 to 1 for addRoleToUser and 0 to 2 for addRoleToOU. A flag that is
		// null, for example from a missing property, throws NullPointerException here when
		// unboxed.
		if (this.addRoleToUser<0 || this.addRoleToUser>1)
			throw new Exception("'"+this.addRoleToUser+"' isn't a valid input for parameter 'addRoleToUser'");
		if (this.addRoleToOU<0 || this.addRoleToOU>2)
			throw new Exception("'"+this.addRoleToOU+"' isn't a valid input for parameter 'addRoleToOU'");	
	}

	
	/* (non-Javadoc)
	 * @see com.jaldefen.job.client.ASchedulerInt#interrupt()
	 */
	@Override
	public void interrupt() {
		stop = true;
	}

	/* (non-Javadoc)
	 * @see com.jaldefen.job.client.ASchedulerInt#getResult()
	 */
	public InputStream getResult() {
		return null;
	}

	protected String getCode_Operation() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the +1. Fields are not zero-padded, so minute 5
		// prints as "5", not "05".
		String tmp = "PM_" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH)
				+ " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
		return tmp;
	}

	/**
	 * This routine open DB Connection
	 * 
	 * @throws if
	 *             creation connection is not OK
	 */
	protected void openConnection() throws Exception {
		sql = new SQLH(logger);
		// Connects as dbUser. The session is tagged with the concrete subclass name and an
		// operation code precise to the minute.
		sql.setConnection(true, dbUser, this.getClass().getSimpleName(), getCode_Operation(),
				"accessgovernancecore");
	}

	/**
	 * This routine close DB Connection
	 * 
	 * @throws if
	 *             closing connection is KO
	 */
	protected void closeConnection() throws Exception {
		if (sql != null)
			sql.closeConnection();
	}

	protected boolean findEntitlement() throws Exception{
		entitlement = new Entitlement();
		entitlement.setName(adminRole);
		// checkID returns the stored object, which replaces the lookup object. An id above 0 means
		// the named entitlement exists, and the field keeps the returned object in either case.
		entitlement = (Entitlement) sql.getCntSQL().cmdHome.checkID(entitlement, false);
		if (entitlement.getId()>0) return true;
		return false;
	}

	protected Person checkUser(String code) throws Exception {
		Person person = new Person();
		person.setCode(code);
		// Same lookup pattern by code; returns null when no person has that code.
		person = (Person) sql.getCntSQL().cmdHome.checkID(person, false);
		if (person.getId()>0) return person;
		return null;
	}


	/**
	 * Return true if user has admin role
	 * @param person
	 * @return
	 * @throws Exception
	 */
	protected boolean checkAdminRoleOnUser(Person person) throws Exception{
		PersonJRDAO dao = new PersonJRDAO(logger);
		dao.setDAO(sql);
		Paging p = new Paging();
		p.setPageSize(5);
		EntitlementBean entBean = new EntitlementBean();
		entBean.setId(entitlement.getId());
		UserBean userBean = new UserBean();
		userBean.setId(person.getId());
		BeanList bl = dao.findEntitlement(entBean, null, userBean, p, "1");
		// The page size of 5 caps the lookup. Only exactly one row counts as holding the role, so
		// zero rows and several rows both give false.
		if (bl.size()==1) return true;
		return false;
	
	}

	/**
	 * Return true if the user's OU has admin role
	 * @param person
	 * @return
	 * @throws Exception
	 */
	protected boolean checkAdminRoleOnUserOu(Person person) throws Exception{
		OrgUnitJRDAO dao = new OrgUnitJRDAO(logger);
		dao.setDAO(sql);
		Paging p = new Paging();
		p.setPageSize(5);
		EntitlementBean entBean = new EntitlementBean();
		entBean.setId(entitlement.getId());
		OrgUnitBean ouBean = new OrgUnitBean();
		// Looks up the role on the person's organizational unit. A person without one causes a
		// NullPointerException here.
		ouBean.setId(person.getOrganizationalUnit().getId());
		BeanList bl = dao.findEntitlement(entBean,null, ouBean, false,p, "1");
		if (bl.size()==1) return true;
		return false;
	
	}

	/**
	 * Records the organizational unit as a resource of the person under the admin entitlement.
	 */
	protected void addResourceToUser(Person person, OrganizationalUnit ou) throws Exception {
		PersonResourceDAO dao = new PersonResourceDAO(logger);
		dao.setDAO(sql);
		OrgUnitBean ouBean = new OrgUnitBean();
		ouBean.setId(ou.getId());
		UserBean userBean = new UserBean();
		userBean.setId(person.getId());
		EntitlementBean entBean = new EntitlementBean();
		entBean.setId(entitlement.getId());
		
		List<AbstractBean> blResources = new ArrayList<AbstractBean>();
		blResources.add(ouBean);
		dao.addResource(userBean, entBean, blResources);
		
	}


	
	protected void addEntitlementToUserOu(Person person, boolean visibilityViolation) throws Exception{
		OrgUnitJRDAO dao = new OrgUnitJRDAO(logger);
		dao.setDAO(sql);
		OrgUnitBean ouBean = new OrgUnitBean();
		ouBean.setId(person.getOrganizationalUnit().getId());
		UserBean userBean = new UserBean();
		userBean.setId(person.getId());
		EntitlementBean entBean = new EntitlementBean();
		entBean.setId(entitlement.getId());
		// The visibilityViolation flag is carried to addRole as 1 or 0 on the entitlement bean.
		entBean.setVisibilityViolation(visibilityViolation?1L:0L);
		BeanList<EntitlementBean> blEntBean = new BeanList<EntitlementBean>();
		blEntBean.add(entBean);
		dao.addRole(blEntBean, ouBean, false ,"1");
	}

		
	protected void addEntitlementToUser(Person person) throws Exception{
		PersonJRDAO dao = new PersonJRDAO(logger);
		dao.setDAO(sql);
		OrgUnitBean ouBean = new OrgUnitBean();
		ouBean.setId(person.getOrganizationalUnit().getId());
		UserBean userBean = new UserBean();
		userBean.setId(person.getId());
		EntitlementBean entBean = new EntitlementBean();
		entBean.setId(entitlement.getId());
		BeanList<EntitlementBean> blEntBean = new BeanList<EntitlementBean>();
		blEntBean.add(entBean);
		// The user's own organizational unit is passed along with the user when the entitlement is
		// added.
		dao.addEntitlement(blEntBean, userBean, ouBean, false ,"1");
	}
}

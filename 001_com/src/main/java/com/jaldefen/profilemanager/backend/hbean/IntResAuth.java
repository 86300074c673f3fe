/*
 * Ties an Employment to further records: a Group, an Application, a ResourceType, a
 * ResourceFamily, an Entitlement, a Task with an Environment, and a Risk, each held as a plain
 * reference with a getter and setter. Task and Risk also have separate Long ids that are stored
 * independently of the objects. The constructors set the id, optionally the employment with the
 * inherited state, lastModUser and lastModTime, and at most one of group, application,
 * resourceType or resourceFamily. Six TmpJoin1 references are set only through their setters, and
 * getKey yields the id only when it is 1 or more.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.risk.Risk;

import java.io.Serializable;

public class IntResAuth extends Bean implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Soft\n0000-A00\n(C)Copyright Acme Soft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Soft.\n\n";

	private static final long serialVersionUID = -1549047398665839089L;

	private Employment employment;

	private Group group;

	private Task task;

	/**
	 * Not derived from task: setTask leaves taskid alone and setTaskid leaves task alone, so
	 * callers must keep the two in step themselves.
	 */
	private Long taskid;

	/**
	 * Set only via setEnvironment and independent of task.
	 */
	private Environment environment;

	private Risk risk;

	/**
	 * Likewise independent of risk; neither setter updates the other.
	 */
	private Long riskid;

	private Application application;

	private ResourceType resourceType;

	private ResourceFamily resourceFamily;

	private TmpJoin1 tmpJoinOu;
	private TmpJoin1 tmpJoinTask;
	private TmpJoin1 tmpJoinResFamily;
	private TmpJoin1 tmpJoinResType;
	private TmpJoin1 tmpJoinApplication;
	
	private TmpJoin1 tmpJoinEntitlement;

	/**
	 * Set only via setEntitlement; no constructor fills it, and it is separate from
	 * tmpJoinEntitlement.
	 */
	private Entitlement entitlement;

	// Constructors
	/** default constructor */
	public IntResAuth() {
	}

	/** minimal constructor */
	public IntResAuth(long id) {
		// Leaves employment, every link, and the inherited state and last-modified fields
		// untouched.
		this.id = id;
	}

	/** minimal constructor */
	public IntResAuth(long id, Employment employment, Long state, String lastModUser, java.util.Date lastModTime) {
		// Fills employment and the inherited state, lastModUser and lastModTime, but links no
		// other record.
		this.id = id;
		this.employment = employment;
		this.state = state;
		this.lastModUser = lastModUser;
		this.lastModTime = lastModTime;
	}

	/** minimal constructor */
	public IntResAuth(long id, Employment employment, Group group, Long state, String lastModUser, java.util.Date lastModTime) {
		// Adds a Group to the previous constructor's fields; application, resourceType and
		// resourceFamily stay null.
		this.id = id;
		this.employment = employment;
		this.group = group;
		this.state = state;
		this.lastModUser = lastModUser;
		this.lastModTime = lastModTime;
	}

	/** minimal constructor */
	public IntResAuth(long id, Employment employment, Application application, Long state, String lastModUser, java.util.Date lastModTime) {
		// Same pattern with an Application in place of the Group.
		this.id = id;
		this.employment = employment;
		this.application = application;
		this.state = state;
		this.lastModUser = lastModUser;
		this.lastModTime = lastModTime;
	}

	/** minimal constructor */
	public IntResAuth(long id, Employment employment, ResourceType resType, Long state, String lastModUser, java.util.Date lastModTime) {
		// Same pattern for a ResourceType, stored in resourceType under the parameter name
		// resType.
		this.id = id;
		this.employment = employment;
		this.resourceType = resType;
		this.state = state;
		this.lastModUser = lastModUser;
		this.lastModTime = lastModTime;
	}

	/** minimal constructor */
	public IntResAuth(long id, Employment employment, ResourceFamily resFamily, Long state, String lastModUser, java.util.Date lastModTime) {
		// Same pattern for a ResourceFamily, stored in resourceFamily.
		this.id = id;
		this.employment = employment;
		this.resourceFamily = resFamily;
		this.state = state;
		this.lastModUser = lastModUser;
		this.lastModTime = lastModTime;
	}

	public Employment getEmployment() {
		return employment;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public Risk getRisk() {
		return risk;
	}

	public void setRisk(Risk risk) {
		this.risk = risk;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public Long getTaskid() {
		return taskid;
	}

	public void setTaskid(Long taskid) {
		this.taskid = taskid;
	}

	public Long getRiskid() {
		return riskid;
	}

	public void setRiskid(Long riskid) {
		this.riskid = riskid;
	}

	public void setEmployment(Employment employment) {
		this.employment = employment;
	}

	public Application getApplication() {
		return application;
	}
	public void setApplication(Application application) {
		this.application = application;
	}

	public Group getGroup() {
		return group;
	}
	public void setGroup(Group group) {
		this.group = group;
	}

	public ResourceType getResourceType() {
		return resourceType;
	}
	public void setResourceType(ResourceType resourceType) {
		this.resourceType = resourceType;
	}

	public ResourceFamily getResourceFamily() {
		return resourceFamily;
	}
	public void setResourceFamily(ResourceFamily resourceFamily) {
		this.resourceFamily = resourceFamily;
	}

	public TmpJoin1 getTmpJoinOu() {
		return tmpJoinOu;
	}
	public void setTmpJoinOu(TmpJoin1 tmpJoinOu) {
		this.tmpJoinOu = tmpJoinOu;
	}
	public TmpJoin1 getTmpJoinTask() {
		return tmpJoinTask;
	}
	public void setTmpJoinTask(TmpJoin1 tmpJoinTask) {
		this.tmpJoinTask = tmpJoinTask;
	}
	public TmpJoin1 getTmpJoinResFamily() {
		return tmpJoinResFamily;
	}
	public void setTmpJoinResFamily(TmpJoin1 tmpJoinResFamily) {
		this.tmpJoinResFamily = tmpJoinResFamily;
	}
	public TmpJoin1 getTmpJoinResType() {
		return tmpJoinResType;
	}
	public void setTmpJoinResType(TmpJoin1 tmpJoinResType) {
		this.tmpJoinResType = tmpJoinResType;
	}
	public TmpJoin1 getTmpJoinApplication() {
		return tmpJoinApplication;
	}
	public void setTmpJoinApplication(TmpJoin1 tmpJoinApplication) {
		this.tmpJoinApplication = tmpJoinApplication;
	}

	/**
	 * @return the tmpJoinEntitlement
	 */
	public TmpJoin1 getTmpJoinEntitlement() {
		return tmpJoinEntitlement;
	}
	/**
	 * @param tmpJoinEntitlement the tmpJoinEntitlement to set
	 */
	public void setTmpJoinEntitlement(TmpJoin1 tmpJoinEntitlement) {
		this.tmpJoinEntitlement = tmpJoinEntitlement;
	}
	
	public Entitlement getEntitlement() {
		return entitlement;
	}	
	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
	}
	
	//pk ritorna chiave primaria se valorizzata
	public Serializable getKey() {
		// Ids of 0 or below give null, so an instance built with id 0 has no key; id 42 returns
		// 42.
		if (this.id < 1)
			return null;
		return this.id;
	}

}

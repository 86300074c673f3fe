/*
 * Holds one application record: name, description, value, type, five free attribute strings,
 * several Long settings, a Target, a Flow with its state, a Person with an owner code, and sets of
 * entitlements and application properties. Setting the name, by constructor or setName, also
 * recomputes the inherited needTurkishToLower flag. Identity rests on getKey, which yields the
 * inherited id only when it is 1 or more. hashCode and equals both build on getKey, and equals
 * also accepts a Hibernate proxy of the same persistent class.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.Config;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

public class Application extends Bean implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Soft\n0000-A00\n(C)Copyright Acme Soft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Soft.\n\n";

	private static final long serialVersionUID = 2885859400125930370L;

	private String name;
	private String description;
	private String value;
	private Target target;
	private String type;
	private Long administrative;

	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;

	private Long syncDisable;
	
	private Long scopeVisibility;
	
	private Long enableSOD;
	private Long sodExtLevel;
	
	private Flow flow;
	
	private Integer flow_state;

	/**
	 * Starts empty so getProfiles does not return null before a setter runs; getProfiles hands out
	 * this live set, and setProfiles replaces the reference rather than copying into it.
	 */
	private Set<Entitlement> profiles = new HashSet<>(0);

	// Person record for which the Application is stored
	private Person person;
	private String ownerCode;
	
	private TmpJoin1 tmpJoin1;
	

	public Application() {
	}

	/**
	 * Derives the Turkish flag exactly as setName does, so the two paths must be changed together.
	 */
	public Application(long id, String name) {
		this.id = id;
		this.name = name;
		this.needTurkishToLower = (IdeasApplications.get(name) != null) ? false : Config.IS_TURKISH;// known IdeasApplications never need Turkish lowercasing
	}

	
	public String getName() {
		return name;
	}

	
	/**
	 * A name that IdeasApplications.get resolves sets the flag to false; any other name takes
	 * Config.IS_TURKISH.
	 */
	public void setName(String name) {
		this.name = name;
		this.needTurkishToLower = (IdeasApplications.get(name) != null) ? false : Config.IS_TURKISH;// known IdeasApplications never need Turkish lowercasing
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

	public Target getTarget() {
		return target;
	}

	public void setTarget(Target target) {
		this.target = target;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getAdministrative() {
		return administrative;
	}

	public void setAdministrative(Long administrative) {
		this.administrative = administrative;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	public Set<Entitlement> getProfiles() {
		return profiles;
	}

	public void setProfiles(Set<Entitlement> profiles) {
		this.profiles = profiles;
	}

	/**
	 * Empty by default like profiles; the getter returns the live set.
	 */
	private Set<ApplicationProperty> applicationProperties = new HashSet<>(0);
	/**
	 * Getter
	 * @return Returns the applicationProperties.
	 */
	public Set<ApplicationProperty> getApplicationProperties() {
		return applicationProperties;
	}
	/**
	 * @param applicationProperties The applicationProperties to set.
	 */
	public void setApplicationProperties(Set<ApplicationProperty> applicationProperties) {
		this.applicationProperties = applicationProperties;
	}

	/**
	 * Getter
	 * @return Returns the person.
	 */
	public Person getPerson() {
		return person;
	}
	/**
	 * @param person The person to set.
	 */
	public void setPerson(Person person) {		
		this.person = person;
	}
	

	/**
	 * Getter
	 * @return Returns the ownerCode.
	 */
	public String getOwnerCode() {
		return ownerCode;
	}
	/**
	 * @param ownerCode The ownerCode to set
	 */
	public void setOwnerCode(String ownerCode) {
		this.ownerCode = ownerCode;
	}

	public Long getScopeVisibility() {
		return scopeVisibility;
	}
	public void setScopeVisibility(Long scopeVisibility) {
		this.scopeVisibility = scopeVisibility;
	}
	
	
	public Flow getFlow() {
		return flow;
	}
	public void setFlow(Flow flow) {
		this.flow = flow;
	}	
	
	/**
	 * Exposes the flow_state field under the property name flowState.
	 */
	public Integer getFlowState() {
		return flow_state;
	}
	public void setFlowState(Integer fprocessState) {
		this.flow_state = fprocessState;
	}	
	
	public Long getSyncDisable() {
		return syncDisable;
	}
	public void setSyncDisable(Long syncDisable) {
		this.syncDisable = syncDisable;
	}
	
	public Long getEnableSOD() {
		return enableSOD;
	}
	public void setEnableSOD(Long enableSOD) {
		this.enableSOD = enableSOD;
	}
	
	public Long getSodExtLevel() {
		return sodExtLevel;
	}
	public void setSodExtLevel(Long sodExtLevel) {
		this.sodExtLevel = sodExtLevel;
	}
	
	//pk ritorna chiave primaria se valorizzata
	public Serializable getKey() {
		// Ids of 0 or below give null, so such an instance has no key; an id of 7 comes back as
		// the key 7.
		if (this.id < 1)
			return null;
		return this.id;
	}


	/**
	 * Uses only getKey, consistent with equals: no key gives 31 * 1 + 0 = 31, and a key whose hash
	 * is h gives 31 + h. Changing the id while the object sits in a hash-based collection leaves
	 * it in the wrong bucket.
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((getKey() == null) ? 0 : getKey().hashCode());
		return result;
	}
	

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Without a key this object equals no other instance, even one with identical fields; only
		// the identity check above can succeed.
		if (getKey() == null)
			return false;
		// A proxy is judged through its LazyInitializer, whose persistent class and identifier are
		// available without loading the proxied row, so an uninitialised proxy can still match.
		if (obj instanceof HibernateProxy) {
			HibernateProxy proxy = (HibernateProxy) obj;
			LazyInitializer li = proxy.getHibernateLazyInitializer();
			if (this.getClass() != li.getPersistentClass())
				return false;
			if (!this.getKey().equals(proxy.getHibernateLazyInitializer().getIdentifier()))
				return false;
		} else {
			// Outside proxies the classes must match exactly, so a subclass instance never equals
			// a plain Application with the same key.
			if (this.getClass() != obj.getClass())
				return false;
			if (!this.getKey().equals(((Application) obj).getKey())) {
				return false;
			}
		}
		return true;

	}

	/**
	 * tmpJoin1 takes no part in getKey, hashCode or equals.
	 */
	public TmpJoin1 getTmpJoin1() {
		return tmpJoin1;
	}

	public void setTmpJoin1(TmpJoin1 tmpJoin1) {
		this.tmpJoin1 = tmpJoin1;
	}

}

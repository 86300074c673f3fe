package com.jaldefen.profilemanager.backend.hbean.targetattr;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Attribute key of an account configuration, with its position and default.
 */
public class PwdCfgAttrKey extends Bean implements Serializable {

	private static final long serialVersionUID = 2360873493676527377L;

	private String attr2;
	private String defaultValue;
	private Long keepAlign;
	private String name;
	private Long position;
	private Pwdcfg pwdCfg;
	private String uiRendering;

	public PwdCfgAttrKey() {
	}

	public PwdCfgAttrKey(Long id) {
		this.id = id;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Long getKeepAlign() {
		return keepAlign;
	}

	public void setKeepAlign(Long keepAlign) {
		this.keepAlign = keepAlign;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}

	public Pwdcfg getPwdCfg() {
		return pwdCfg;
	}

	public void setPwdCfg(Pwdcfg pwdCfg) {
		this.pwdCfg = pwdCfg;
	}

	public String getUiRendering() {
		return uiRendering;
	}

	public void setUiRendering(String uiRendering) {
		this.uiRendering = uiRendering;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		return (getKey() == null) ? System.identityHashCode(this) : getKey().hashCode();
	}

	/**
	 * Same class and same id; a bean not stored equals only itself. A lazy proxy is compared by
	 * the class and id of its initializer.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getKey() == null)
			return false;
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}

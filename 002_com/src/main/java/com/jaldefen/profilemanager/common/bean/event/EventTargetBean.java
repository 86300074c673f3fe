/*
 * Extends EventBean with the fields of a target event: three attrs, a code, the dates dataDal and
 * dataAl, a pwdcfg id, name and description, a target, a write flag, a priority and a level, with
 * int constants for the values the level takes.
 */
package com.jaldefen.profilemanager.common.bean.event;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

public class EventTargetBean extends EventBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attr1;
	private String attr2;
	private String attr3;
	private String code;
	private Date dataAl;
	private Date dataDal;
	/**
	 * level is an Integer, so comparing getLevel() with an int constant such as USER_FOUND (3)
	 * unboxes it and throws NullPointerException when level was never set.
	 */
	private Integer level;
	private String pwdcfg_desc;
	private Long pwdcfg_id;
	private String pwdcfg_name;
	private String target;
	private Boolean write;
	private Long priority;

	/**
	 * How far the synchronisation of a target event got in matching it: the user, its
	 * organization unit and the profile (levels of the user sync; 0 is not yet checked).
	 */
	public static final int USER_NOT_FOUND = 1;
	/**
	 * Like USER_NOT_FOUND above, each of these is a compile-time constant, so classes compiled
	 * against them keep the old number after one changes here, until they are recompiled.
	 */
	public static final int OU_USER_NOT_FOUND = 2;
	public static final int USER_FOUND = 3;
	public static final int PROFILE_NOT_FOUND = 4;
	public static final int OU_PROFILE_NOT_FOUND = 5;
	public static final int USER_PROFILE_NOT_FOUND = 6;
	public static final int USER_PROFILE_FOUND = 7;

	public String getAttr1() {
		return attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Date getDataAl() {
		return dataAl;
	}

	public Date getDataDal() {
		return dataDal;
	}

	public Integer getLevel() {
		return level;
	}

	/**
	 * Stores any Integer; nothing checks that it is one of the constants 1 to 7 or the 0 named in
	 * the comment above them.
	 */
	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getPwdcfg_desc() {
		return pwdcfg_desc;
	}

	public Long getPwdcfg_id() {
		return pwdcfg_id;
	}

	public void setPwdcfg_id(Long pwdcfg_id) {
		this.pwdcfg_id = pwdcfg_id;
	}

	public String getPwdcfg_name() {
		return pwdcfg_name;
	}

	public void setPwdcfg_name(String pwdcfg_name) {
		this.pwdcfg_name = pwdcfg_name;
	}

	public String getTarget() {
		return target;
	}

	public void setWrite(Boolean write) {
		this.write = write;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}
}

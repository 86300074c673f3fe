package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Resource granted to a group or an employment.
 */
public class ResAuthorization extends Bean implements Serializable {

	private static final long serialVersionUID = 357961273311244753L;

	private Employment employment;
	private Group group;
	private Long isinheritable;
	private ResAuthorization parent;
	private Resourc resourc;

	public ResAuthorization() {
	}

	public ResAuthorization(Long id, Resourc resourc, Group group) {
		this.id = id;
		this.resourc = resourc;
		this.group = group;
	}

	public Employment getEmployment() {
		return employment;
	}

	public void setEmployment(Employment employment) {
		this.employment = employment;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public Long getIsinheritable() {
		return isinheritable;
	}

	public void setIsinheritable(Long isinheritable) {
		this.isinheritable = isinheritable;
	}

	public ResAuthorization getParent() {
		return parent;
	}

	public void setParent(ResAuthorization parent) {
		this.parent = parent;
	}

	public Resourc getResourc() {
		return resourc;
	}

	public void setResourc(Resourc resourc) {
		this.resourc = resourc;
	}
}

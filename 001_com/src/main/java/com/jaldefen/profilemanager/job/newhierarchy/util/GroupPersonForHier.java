/*
 * A serializable, mutable holder of three long values: person_id, ou_id and hier. They can be
 * filled through the three-argument constructor or through the setters.
 */
package com.jaldefen.profilemanager.job.newhierarchy.util;

import java.io.Serializable;

public class GroupPersonForHier implements Serializable {

	private static final long serialVersionUID = -254637692266199827L;

	public static final String COPYRIGHT =
		"Licensed Materials - Property of Example Co"+
		"\n5725-T18"+
		"\n(C)Copyright Example Co. 2014-2016."+
		"\nUS Government Users Restricted Rights - Use, duplication or"+
		"\ndisclosure restricted by GSA ADP Schedule Contract with Example Co."+
		"\n\n";

	/**
	 * The no-argument constructor leaves all three values at zero, so callers must set them
	 * afterwards.
	 */
	public GroupPersonForHier() {
		super();
	}

	public GroupPersonForHier(long person_id, long ou_id, long hier) {
		super();
		this.person_id = person_id;
		this.ou_id = ou_id;
		this.hier = hier;
	}

	private long person_id;
	private long ou_id;
	private long hier;

	public long getPerson_id() {
		return person_id;
	}
	public void setPerson_id(long person_id) {
		this.person_id = person_id;
	}
	public long getOu_id() {
		return ou_id;
	}
	public void setOu_id(long ou_id) {
		this.ou_id = ou_id;
	}
	public long getHier() {
		return hier;
	}
	public void setHier(long hier) {
		this.hier = hier;
	}

}

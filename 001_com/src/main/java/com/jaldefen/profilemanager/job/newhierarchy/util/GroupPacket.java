/*
 * Carries one slice of work elements, passed to Packet, together with the context InitHierMicroJob
 * needs. That context is the hierarchy id, the id of the dispatcher that must own the run, and a
 * last-execution time in epoch milliseconds. It also holds a column name and two flags: one for
 * assigning entitlements, and one marking the final packet of a run.
 */
package com.jaldefen.profilemanager.job.newhierarchy.util;

import com.jaldefen.job.performance.Packet;

import java.util.List;

public class GroupPacket extends Packet {

	private static final long serialVersionUID = 4364293972598207325L;
	public static final String COPYRIGHT =
		"Licensed Materials - Property of Example Co"+
		"\n5725-T18"+
		"\n(C)Copyright Example Co. 2014-2016."+
		"\nUS Government Users Restricted Rights - Use, duplication or"+
		"\ndisclosure restricted by GSA ADP Schedule Contract with Example Co."+
		"\n\n";
	
	private long hierarchyId;
	private long dispatcherId;
	private long lastExecutionDate;
	private String columnName;
	private boolean assignEntitlement;
	private boolean last;
	
	/**
	 * The fields have no setters, so all context is fixed here at construction.
	 */
	public GroupPacket(List elements, long hierarchyId, long dispatcherId, long lastExecutionDate, String columnName, boolean assignEntitlement, boolean last) {
		super(elements);
		this.hierarchyId = hierarchyId;
		this.dispatcherId = dispatcherId;
		this.lastExecutionDate = lastExecutionDate;
		this.columnName = columnName;
		this.assignEntitlement = assignEntitlement;
		this.last = last;
	}

	public long getHierarchyId() {
		return hierarchyId;
	}
	
	public long getDispatcherId() {
		return dispatcherId;
	}

	public long getLastExecutionDate() {
		return lastExecutionDate;
	}
	
	public String getColumnName() {
		return columnName;
	}

	public boolean isAssignEntitlement() {
		return assignEntitlement;
	}

	public boolean isLast() {
		return last;
	}
	

}

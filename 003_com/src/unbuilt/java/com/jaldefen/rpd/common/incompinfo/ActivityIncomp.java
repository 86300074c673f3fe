/*
 * Records one pair of ActivityInfo objects at an int level and derives two entity sets from them:
 * all, the union of both activities' entity details, and illicit, the details found in both. The
 * constructor fills these sets once through buildAll, and the activity-info setters do not rebuild
 * them. isIllicit, isIncomp and getIncompEntity(eD) query the current activity infos directly,
 * while getAllEntity and getIllicitEntity return the stored sets. Equality and hashing use only
 * the id and the two infos.
 */
package com.jaldefen.rpd.common.incompinfo;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

public class ActivityIncomp implements Serializable{
	
	
	/** ATTRIBUTI **/
	
	private Long id;
	private ActivityInfo activityInfo;
	private ActivityInfo activityInfoIncomp;
	/**
	 * When false, toString prints only the id instead of the two activity infos.
	 */
	private boolean detailed=false;
	/**
	 * Protected so that CriticalActvtInc can set it; this class has no setter for it.
	 */
	protected boolean critical=false;
	private int level;
	/**
	 * Always a subset of all: the details that both activities contain.
	 */
	private HashSet<EntityDetail> illicit=new HashSet<EntityDetail>();
	private HashSet<EntityDetail> all=new HashSet<EntityDetail>();
		
	/** 
	 * Un id negativo lascia l'identificativo a null.
	 */
	public ActivityIncomp(long id,ActivityInfo a1,ActivityInfo a2,int level){
		if(id<0) this.id=null;
		else this.id=new Long(id);
		this.level=level;
		activityInfo=a1;
		activityInfoIncomp=a2;
		// Must run after both infos are assigned, because buildAll reads them.
		buildAll();
	}
	private void buildAll(){
		// If either info is null, all and illicit both stay empty.
		if(activityInfo==null || activityInfoIncomp==null) return;
		all.addAll(activityInfo.getEntityDetails());
		all.addAll(activityInfoIncomp.getEntityDetails());
		Iterator<EntityDetail> iter=all.iterator();
		while(iter.hasNext()){
			EntityDetail eD=iter.next();
			if(isIllicit(eD)) illicit.add(eD);
		}
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public ActivityInfo getActivityInfo() {
		return activityInfo;
	}
	public void setActivityInfo(ActivityInfo activityInfo) {
		this.activityInfo = activityInfo;
	}
	public ActivityInfo getActivityInfoIncomp() {
		return activityInfoIncomp;
	}
	public void setActivityInfoIncomp(ActivityInfo activityInfoIncomp) {
		this.activityInfoIncomp = activityInfoIncomp;
	}
	/**
	 * Returns the stored set itself, so any change a caller makes alters this object.
	 */
	public HashSet<EntityDetail> getIllicitEntity() {
		return illicit;
	}
	public boolean isIllicit(EntityDetail eD){
		// Example: with activityInfo {x,y} and activityInfoIncomp {y,z}, only y is illicit, while
		// x, y and z all count as incomp below.
		if(activityInfo.contains(eD) && activityInfoIncomp.contains(eD)) return true;
		return false;
	}
	public boolean isIncomp(EntityDetail eD){
		if(activityInfo.contains(eD) || activityInfoIncomp.contains(eD)) return true;
		return false;
	}
	/**
	 * Returns the details of the opposite activity, or of both when eD is in both. With {x,y} and
	 * {y,z}: x gives {y,z}, y gives {x,y,z}, and w gives an empty set.
	 */
	public HashSet<EntityDetail> getIncompEntity(EntityDetail eD){
		if(!all.contains(eD)) return new HashSet<EntityDetail>();
		HashSet<EntityDetail> result=new HashSet<EntityDetail>();
		if(activityInfo.contains(eD)) result.addAll(activityInfoIncomp.getEntityDetails());
		if(activityInfoIncomp.contains(eD)) result.addAll(activityInfo.getEntityDetails());
		return result;
	}
	public HashSet<EntityDetail> getIncompEntity(){
		// Works on a copy so removeAll leaves all untouched; with the example above the result is
		// {x,z}.
		HashSet<EntityDetail> result=new HashSet<EntityDetail>(all);
		result.removeAll(illicit);
		return result;
	}
	public HashSet<EntityDetail> getAllEntity(){
		return all;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public boolean isDetailed() {
		return detailed;
	}
	public void setDetailed(boolean detailed) {
		this.detailed = detailed;
	}
	public boolean isCritical() {
		return critical;
	}

	public String toString(){
		String str=new String();
		str+=" - [Livello]: "+level;
		if(!isDetailed()){
			str+="\n    |  |  |  +- no details ("+id+")";
			return str;
		}
		str+="\n    |  |  |  +-"+activityInfo.toString();
		str+="\n    |  |  |  +-"+activityInfoIncomp.toString();
		return str;
	}
	
	/** METODI **/
	@Override
	public int hashCode() {
		// Built from the same three fields that equals compares; level, detailed and the sets are
		// ignored.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((activityInfo == null) ? 0 : activityInfo.hashCode());
		result = prime * result + ((activityInfoIncomp == null) ? 0 : activityInfoIncomp.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ActivityIncomp other = (ActivityIncomp) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (activityInfo == null) {
			if (other.activityInfo != null)
				return false;
		} else if (!activityInfo.equals(other.activityInfo))
			return false;
		if (activityInfoIncomp == null) {
			if (other.activityInfoIncomp != null)
				return false;
		} else if (!activityInfoIncomp.equals(other.activityInfoIncomp))
			return false;
		return true;
	}
	
}

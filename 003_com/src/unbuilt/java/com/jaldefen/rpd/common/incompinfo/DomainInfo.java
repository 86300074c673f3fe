/*
 * Groups ActivityIncomp pairs and keeps two running unions over them, illicit and all, so that
 * membership checks do not scan every pair. addActivityIncomp and setActivityIncomp keep these
 * unions in step, but adding through the set returned by getActivityIncomp() bypasses them. The
 * level queries count or maximise pair levels, which must lie between 0 and 2 because
 * getNumberListIncomp indexes a three-slot array by level. Equality depends on the id alone.
 */
package com.jaldefen.rpd.common.incompinfo;

import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

public class DomainInfo extends AbstractBean implements Serializable {
	
	private Long id;
	private String name;
	private String description;
	/**
	 * A HashSet, so pairs that are equal by id and both infos are held once.
	 */
	private HashSet<ActivityIncomp> activitiesIncomp=new HashSet<ActivityIncomp>();
	private HashSet<EntityDetail> illicit=new HashSet<EntityDetail>();
	private HashSet<EntityDetail> all=new HashSet<EntityDetail>();
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public HashSet<ActivityIncomp> getActivityIncomp() {
		return activitiesIncomp;
	}
	public void setActivityIncomp(HashSet<ActivityIncomp> activityIncomp) {
		// Clears the two unions too, so that they reflect only the new pairs.
		activitiesIncomp.clear();
		illicit.clear();
		all.clear();
		Iterator<ActivityIncomp> iter=activityIncomp.iterator();
		while(iter.hasNext()) addActivityIncomp(iter.next());
	}
	public void addActivityIncomp(ActivityIncomp activityIncomp) {
		activitiesIncomp.add(activityIncomp);
		// Unions: a detail found in several pairs is stored once.
		illicit.addAll(activityIncomp.getIllicitEntity());
		all.addAll(activityIncomp.getAllEntity());
	}
	@Override
	public boolean isEmpty() {
		// Empty means there are no pairs, even if a name or id is set.
		return activitiesIncomp.isEmpty();
	}
	public int getNumberIncomp(){
		return activitiesIncomp.size();
	}
	public int getNumberIncomp(int incompatibilityLevel){
		int numberIncomp=0;
		Iterator<ActivityIncomp> iter=activitiesIncomp.iterator();
		while(iter.hasNext()) if(iter.next().getLevel()==incompatibilityLevel) numberIncomp++;
		return numberIncomp;
	}
	public int[] getNumberListIncomp(){
		// Index equals level. Example: levels 0, 2, 2 give [1,0,2].
		int[] result=new int[3];
		Iterator<ActivityIncomp> iter=activitiesIncomp.iterator();
		while(iter.hasNext()) result[iter.next().getLevel()]++;
		return result;
	}
	/**
	 * Returns the highest level among pairs where eD appears on either side, or -1 if there are
	 * none. It returns at 2, the top level. Example: matching levels 0 and 1 give 1.
	 */
	public int getIncompLevel(EntityDetail eD){
		int result=-1;
		Iterator<ActivityIncomp> iter=activitiesIncomp.iterator();
		while(iter.hasNext()){
			ActivityIncomp tmp=iter.next();
			if(tmp.isIncomp(eD)) {
				if(tmp.getLevel()>result) result=tmp.getLevel();
				if(result==2) return result;
			}
		}
		return result;
	}
	/**
	 * Highest level that has at least one pair, or -1 if there are no pairs.
	 */
	public int getIncompLevel(){
		int[] incompLevel=getNumberListIncomp(); 
		if(incompLevel[2]>0) return 2;
		if(incompLevel[1]>0) return 1;
		if(incompLevel[0]>0) return 0;
		return -1;
	}
	
	public HashSet<EntityDetail> getIllicitEntity(){
		return illicit;
	}
		
	public boolean isIllicitEntity(EntityDetail eD){
		return illicit.contains(eD);
	}
	
	public boolean isIncompEntity(EntityDetail eD){
		return all.contains(eD);
	}
	
	public HashSet<EntityDetail> getIncompEntity(EntityDetail eD){
		// Uses the all union to skip the scan for details that appear in no pair.
		if(!all.contains(eD)) return new HashSet<EntityDetail>();
		HashSet<EntityDetail> incompEntityResult=new HashSet<EntityDetail>();
		Iterator<ActivityIncomp> iter=activitiesIncomp.iterator();
		while(iter.hasNext()){
			HashSet<EntityDetail> incompEntityTmp=iter.next().getIncompEntity(eD);
			incompEntityResult.addAll(incompEntityTmp);
		}
		return incompEntityResult;
	}
	
	public HashSet<EntityDetail> getIncompEntity(){
		HashSet<EntityDetail> result=new HashSet<EntityDetail>(all);
		result.removeAll(illicit);
		return result;
	}
	
	/**
	 * Keeps the pairs that have eD on either side.
	 */
	public HashSet<ActivityIncomp> getActivityIncomp(EntityDetail eD,Paging p){
		HashSet<ActivityIncomp> activityIncompResult=new HashSet<ActivityIncomp>();
		for(Iterator<ActivityIncomp> iterator=activitiesIncomp.iterator(); iterator.hasNext();) {
			ActivityIncomp activityIncomp=iterator.next();
			if(activityIncomp.isIncomp(eD)) activityIncompResult.add(activityIncomp);
		}
		return activityIncompResult;
	}
	
	public String toString(){
		String str="[Dominio]: "+name;
		str+="\n    |  +-[Numero di incompatibilità]";
		str+="\n    |  |---------------------";
		str+="\n    |  |-[Livello 0]: "+getNumberIncomp(0);
		str+="\n    |  |-[Livello 1]: "+getNumberIncomp(1);
		str+="\n    |  |-[Livello 2]: "+getNumberIncomp(2);
		str+="\n    |  |---------------------";
		Iterator<ActivityIncomp> iter=activitiesIncomp.iterator();
		int i=0;
		while(iter.hasNext()) {
			str+="\n    |  |  +-[Coppia] "+(i++);
			str+=" "+iter.next().toString();
		}
		return str;
	}
	@Override
	public int hashCode() {
		// Hashes the id only, matching equals; two domains with null ids are equal.
		final int prime = 31;
		int result = 1;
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
		DomainInfo other = (DomainInfo) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
}

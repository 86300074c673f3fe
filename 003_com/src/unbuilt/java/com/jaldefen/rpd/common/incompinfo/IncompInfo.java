/*
 * Top-level container holding a list of DomainInfo objects for one entity type code. Counts are
 * summed across domains, and levels take the maximum with -1 meaning none. Entity-set queries
 * merge the sets from each domain and, when a Paging is given, cut one page from the merged set
 * with setPaging. getAllTaskIncomp flattens every pair into a TaskIncompBean list.
 */
package com.jaldefen.rpd.common.incompinfo;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.common.bean.TaskIncompBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class IncompInfo implements Serializable{
		
	/* ATTRIBUTI */
	private int entityType;	
	
	public static final int JOB_ROLE_TYPE=1;
	public static final int IT_ROLE_TYPE=2;
	public static final int PROFILE_TYPE=3;
	
	private static final String JOB_ROLE="JobRole";
	private static final String IT_ROLE="ItRole";
	private static final String PROFILE="Profile";
	
	/**
	 * Match the pair levels 2, 1 and 0 used by the counting and max methods.
	 */
	public static final int HIGH=2;
	public static final int MEDIUM=1;
	public static final int LOW=0;
	
	/**
	 * A list, so the same domain added twice is counted twice.
	 */
	private ArrayList<DomainInfo> domainList=new ArrayList<DomainInfo>();
	
	
	public IncompInfo(int entityType){
		this.entityType=entityType;
	}
	
	public int getNumberIncomp(){
		int numberIncomp=0;
		// Counts per domain, so a pair held by two domains is counted twice here; getAllTaskIncomp
		// merges such pairs instead.
		for(int i=0;i<domainList.size();i++) numberIncomp+=domainList.get(i).getNumberIncomp();
		return numberIncomp;
	}
	
	public String getEntityType(int type){
		if(type==JOB_ROLE_TYPE) return JOB_ROLE;
		if(type==IT_ROLE_TYPE) return IT_ROLE;
		if(type==PROFILE_TYPE) return PROFILE;
		// Any other code gives an empty string.
		return "";
	}
	
	public int getEntityType(){
		return entityType;
	}
	
	public void setEntityType(int entityType){
		this.entityType=entityType;
	}
	
	public int[] getNumberListIncomp(){
		// Sums per level. Example: domains with [1,0,2] and [0,1,0] give [1,1,2].
		int[] numberIncomp=new int[3];
		for(int i=0;i<domainList.size();i++) {
			int[] tmp=domainList.get(i).getNumberListIncomp();
			numberIncomp[0]+=tmp[0];
			numberIncomp[1]+=tmp[1];
			numberIncomp[2]+=tmp[2];
		}
		return numberIncomp;
	}
		
	public int getIncompLevel(){
		int[] incompLevel=getNumberListIncomp();
		if(incompLevel[2]>0) return 2;
		if(incompLevel[1]>0) return 1;
		if(incompLevel[0]>0) return 0;
		return -1;
	}
	
	public int getIncompLevel(EntityDetail eD){
		int result=-1;
		for(int i=0;i<domainList.size();i++) {
			int tmp=domainList.get(i).getIncompLevel(eD);
			if(tmp>result) result=tmp;
			// 2 is the top level, so no later domain can raise it.
			if(result==2) return result;
		}
		return result;
	}
	
	public int getNumberIncomp(int incompatibilityLevel){
		int numberIncomp=0;
		for(int i=0;i<domainList.size();i++) numberIncomp+=domainList.get(i).getNumberIncomp(incompatibilityLevel);
		return numberIncomp;
	}
	
	public HashSet<EntityDetail> getIllicitEntity(Paging p){
		HashSet<EntityDetail> illicitEntityResult=new HashSet<EntityDetail>();
		for(int i=0;i<domainList.size();i++) {
			HashSet<EntityDetail> illigalEntityTmp=domainList.get(i).getIllicitEntity();
			illicitEntityResult.addAll(illigalEntityTmp);
		}
		// A null Paging returns the whole merged set with no count set.
		if(p==null) return illicitEntityResult;
		return setPaging(illicitEntityResult,p);
	}
	
	public HashSet<EntityDetail> getIncompEntity(EntityDetail eD,Paging p){
		HashSet<EntityDetail> incompEntityResult=new HashSet<EntityDetail>();
		for(int i=0;i<domainList.size();i++) {
			HashSet<EntityDetail> incompEntityTmp=domainList.get(i).getIncompEntity(eD);
			incompEntityResult.addAll(incompEntityTmp);
		}
		if(p==null) return incompEntityResult;
		return setPaging(incompEntityResult,p);
	}
	
	public HashSet<DomainInfo> getIncompDomain(EntityDetail eD,Paging p){
		HashSet<DomainInfo> incompDomainResult=new HashSet<DomainInfo>();
		for(int i=0;i<domainList.size();i++) 
			if(domainList.get(i).isIncompEntity(eD)) incompDomainResult.add(domainList.get(i));
		return incompDomainResult;
	}
	
	public boolean isIllicitEntity(EntityDetail eD){
		for(int i=0;i<domainList.size();i++) if(domainList.get(i).isIllicitEntity(eD)) return true;
		return false;
	}
	
	public boolean isIncompEntity(EntityDetail eD){
		for(int i=0;i<domainList.size();i++) if(domainList.get(i).isIncompEntity(eD)) return true;
		return false;
	}
	
	// ritorna le entità incompatibili (escluse le illecite) di tutti i domini
	public HashSet<EntityDetail> getIncompEntity(Paging p){
		HashSet<EntityDetail> incompEntityResult=new HashSet<EntityDetail>();
		for(int i=0;i<domainList.size();i++) {
			HashSet<EntityDetail> incompEntityTmp=domainList.get(i).getIncompEntity();
			incompEntityResult.addAll(incompEntityTmp);
		}
		if(p==null) return incompEntityResult;
		return setPaging(incompEntityResult,p);
	}
	
	public HashSet<EntityDetail> getAllEntity(EntityDetail eD,Paging p){
		// Per domain, the incomp set is all minus illicit, so adding illicit back yields the union
		// of every domain's all set; both calls pass null so that paging is applied only once
		// below.
		HashSet<EntityDetail> allResult=getIncompEntity(null);
		allResult.addAll(getIllicitEntity(null));
		if(p==null) return allResult;
		return setPaging(allResult,p);
	}
	
	public BeanList<TaskIncompBean> getAllTaskIncomp(){
		// Merging into a set turns pairs that are equal across domains into one bean.
		HashSet<ActivityIncomp> result=new HashSet<ActivityIncomp>();
		for(int i=0;i<domainList.size();i++) {
			HashSet<ActivityIncomp> resultTmp=domainList.get(i).getActivityIncomp();
			result.addAll(resultTmp);
		}
		BeanList<TaskIncompBean> resultBL=new BeanList<TaskIncompBean>();
		for(ActivityIncomp activityIncomp : result){
			TaskIncompBean tIB=new TaskIncompBean();
			// May be null when the pair was built with a negative id.
			tIB.setId(activityIncomp.getId());
			if(activityIncomp.isDetailed()){// se l'attività non è dettagliata, non esistono dettagli sulle due attività confrontate, ma solo l'identificativo attività
				tIB.setTask_id(activityIncomp.getActivityInfo().getId());
				tIB.setTask_name(activityIncomp.getActivityInfo().getName());
				tIB.setTask_path(activityIncomp.getActivityInfo().getPath());
				tIB.setTaskIncomp_id(activityIncomp.getActivityInfoIncomp().getId());
				tIB.setTaskIncomp_name(activityIncomp.getActivityInfoIncomp().getName());
				tIB.setTaskIncomp_path(activityIncomp.getActivityInfoIncomp().getPath());
			}
			// The level is boxed as a Long, as TaskIncompBean takes it.
			tIB.setIncompLevel(new Long(activityIncomp.getLevel()));
			tIB.setCritical(activityIncomp.isCritical());
			resultBL.add(tIB);
		}
		// A fresh Paging that carries only the count; the list itself is not cut into pages.
		Paging p=new Paging();
		p.setCount(resultBL.size());
		resultBL.setPaging(p);
		return resultBL;
	}
	
	public ArrayList<DomainInfo> getDomainList() {
		return domainList;
	}
	public void setDomainList(ArrayList<DomainInfo> domainList) {
		this.domainList = domainList;
	}
	public void addDomainList(DomainInfo domainInfo){
		this.domainList.add(domainInfo);
	}
	
	/**
	 * Writes the total count into the caller's Paging, then keeps elements init+1 to fin in
	 * iteration order. Example: page 2 with size 10 gives init 10 and fin 20, so elements 11 to 20
	 * are kept. The order follows HashSet iteration, so pages are not sorted.
	 */
	private HashSet<EntityDetail> setPaging(HashSet<EntityDetail> eDSet,Paging p){
		if(p==null) p=new Paging();
		p.setCount(eDSet.size());
		int init=(p.getCurrentPage()-1)*p.getPageSize();
		int fin=p.getCurrentPage()*p.getPageSize();
		HashSet<EntityDetail> result=new HashSet<EntityDetail>();
		Iterator<EntityDetail> iter=eDSet.iterator();
		int count=0;
		while(iter.hasNext()){
			count++;
			if(count>init) result.add(iter.next());
			else iter.next();
			// Stops once the last element of the page is reached, so the rest of the set is not
			// walked.
			if(count>=fin) break;
		}
		return result;
	}
		
	public String toString(){
		// Plain text report: the totals by level, then one block for each domain.
		String str="\n[Incompatibilita' totali]:    "+getNumberIncomp();
		str+="\n[Incompatibilita' livello 0]: "+getNumberIncomp(0);
		str+="\n[Incompatibilita' livello 1]: "+getNumberIncomp(1);
		str+="\n[Incompatibilita' livello 2]: "+getNumberIncomp(2)+"\n";
		for(int i=0;i<domainList.size();i++) {
			str+="\n \\-[ELENCO INCOMPATIBILITA']";
			str+="\n    +-"+domainList.get(i).toString()+"\n";
		}
		return str;
	}
}

/*
 * Holds a group tree. resultList maps each id to its GroupBean, padreFigli maps a parent id to its
 * child ids, and validList marks which ids count as valid. Callers fill the maps through the
 * getters, which return the live collections. getRoot, getChildren and isValid only read them, and
 * the Paging object is kept as passed.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupCBean extends AbstractBean{
	
	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * A parent id without an entry here is treated as having no children.
	 */
	private HashMap<Long, Set<Long>> padreFigli = null;
	private HashMap<Long, GroupBean> resultList = null;
	private HashSet<Long> validList = null;
	private Paging paging = null;
	
	public GroupCBean(Paging paging){
		padreFigli = new HashMap<Long, Set<Long>>();
		resultList = new HashMap<Long, GroupBean>();
		validList = new HashSet<Long>();
		this.paging = paging;
	}

	public HashMap<Long, Set<Long>> getPadreFigli() {
		return padreFigli;
	}

	public HashMap<Long, GroupBean> getResultList() {
		return resultList;
	}

	public HashSet<Long> getValidList() {
		return validList;
	}
    public Paging getPaging(){
        return paging;
    }
    
    public GroupBean getRoot(){
    	// the root node is stored under id 1
    	return resultList.get(1L);
    }
    /**
     * Returns null, not an empty list, for a null node or a node with no padreFigli entry.
     * Otherwise each child id is looked up in resultList in the stored set's iteration order, and
     * an id with no node adds a null element.
     */
    public List<GroupBean> getChildren(GroupBean ouBean){
    	if( ouBean == null )
    		return null;
    	
    	ArrayList<GroupBean> result = new ArrayList<GroupBean>();
    	Long idPadre = ouBean.getId();
    	Set<Long> hsFigli = padreFigli.get(idPadre);
    	if( hsFigli == null )
    		return null;
    	for(Long keyIDfiglio: hsFigli){
    		result.add( resultList.get(keyIDfiglio) );
    	}
    	
    	return result;
    }
    /**
     * A node counts as valid only when its id is in validList; a null node gives false.
     */
    public boolean isValid(GroupBean ouBean){
    	if( ouBean == null )
    		return false;
    	return validList.contains(ouBean.getId());
    }
	
}

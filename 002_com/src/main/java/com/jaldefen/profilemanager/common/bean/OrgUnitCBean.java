/*
 * Holds an org-unit tree. resultList maps each id to its OrgUnitBean, padreFigli maps a parent id
 * to its set of child ids, and validList holds the ids that count as valid. The getters hand out
 * the live collections so callers can fill them. getRoot, getChildren and isValid only read them,
 * and the Paging object is stored as passed.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrgUnitCBean extends AbstractBean {

	private static final long serialVersionUID = 4026677020802064911L;
	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * A parent whose id has no entry here has no children as far as getChildren is concerned.
	 */
	private HashMap<Long, Set<Long>> padreFigli = null;
	private HashMap<Long, OrgUnitBean> resultList = null;
	private HashSet<Long> validList = null;
	private Paging paging = null;
	
	public OrgUnitCBean(Paging paging){
		padreFigli = new HashMap<Long, Set<Long>>();
		resultList = new HashMap<Long, OrgUnitBean>();
		validList = new HashSet<Long>();
		this.paging = paging;
	}

	public HashMap<Long, Set<Long>> getPadreFigli() {
		return padreFigli;
	}

	public HashMap<Long, OrgUnitBean> getResultList() {
		return resultList;
	}

	public HashSet<Long> getValidList() {
		return validList;
	}
    public Paging getPaging(){
        return paging;
    }
    
    public OrgUnitBean getRoot(){
    	// the root node is stored under id 1
    	return resultList.get(1L);
    }
    /**
     * A null node, or one with no padreFigli entry, gives null rather than an empty list.
     * Otherwise the child ids are resolved through resultList in the set's iteration order, and a
     * missing node shows up as a null element.
     */
    public List<OrgUnitBean> getChildren(OrgUnitBean ouBean){
    	if( ouBean == null )
    		return null;
    	
    	ArrayList<OrgUnitBean> result = new ArrayList<OrgUnitBean>();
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
     * Returns true only when the node is non-null and its id is in validList.
     */
    public boolean isValid(OrgUnitBean ouBean){
    	if( ouBean == null )
    		return false;
    	return validList.contains(ouBean.getId());
    }
	
}

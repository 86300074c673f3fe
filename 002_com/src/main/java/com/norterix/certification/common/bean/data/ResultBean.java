/*
 * Holds an operation's outcome as a status code and a result string, both kept in one private map
 * under fixed keys. The public setters and getters go through two private helpers that read and
 * write that map, and those helpers treat a key containing a dot as a path into a nested map or a
 * list of maps. The constructor sets the status to STATUS_KO, so a result reads as failed until
 * setStatus(STATUS_OK) is called.
 */
package com.norterix.certification.common.bean.data;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultBean extends AbstractBean {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor" + "\n" +
            "5725-T18" + "\n" +
            "(C)Copyright Sample Vendor 2014-2016." + "\n" +
            "US Government Users Restricted Rights - Use, duplication or" + "\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor." + "\n" +
            "" + "\n";
	
	private static final long serialVersionUID = -4672654823882161609L;
	public static final int STATUS_OK = 0;
	public static final int STATUS_KO = 1;
	public static final String STATUS = "STATUS";
	private static final String RESULT_STRING = "RESULT_STRING";
	/**
	 * Backing store for every attribute; both fixed keys contain no dot, so the public accessors
	 * only ever touch its top level.
	 */
	private Map<String, Object> currentAttributesValues = new HashMap<String,Object>();
	
	public ResultBean() {
		super();
		// Starting at STATUS_KO guarantees the STATUS entry exists, which getStatus relies on when
		// it casts to Integer and unboxes.
		this.setStatus(STATUS_KO);
	}

	public void setStatus(int status) {
		this.setAttributeValue(currentAttributesValues, STATUS, status);
	}
	
	public int getStatus() {
		return ((Integer)this.getAttribute(currentAttributesValues, STATUS)).intValue();
	}

	public void setResultString(String resultString) {
		this.setAttributeValue(currentAttributesValues, RESULT_STRING, resultString);
	}
	
	public String getResultString() {
		// Returns null until setResultString has been called.
		return (String)this.getAttribute(currentAttributesValues, RESULT_STRING);
	}

    // A name of the form "parent.child" addresses a nested map, or every map of a nested list
    @SuppressWarnings("unchecked")
    private void setAttributeValue(Map<String,Object> map, String name, Object value) {

        // Only the part before the first dot and the part after it are used, so for "a.b.c" the
        // key "a" and sub-key "b" are written and "c" is ignored.
        if(!name.contains(".")) {
                map.put(name,value);
        } else {
                String complexAttributeName = name.split("\\.")[0];
                String subAttributeName = name.split("\\.")[1];

                // When the value under the parent key is already a map, the sub-key is added to it
                // in place and its other entries stay.
                if(map.get(complexAttributeName) instanceof Map) {
                        Map<String,Object> attr = (Map<String,Object>)map.get(complexAttributeName);
                        if(attr == null) attr = new HashMap<String,Object>();
                        attr.put(subAttributeName, value);
                        map.put(complexAttributeName, attr);
                } else if(map.get(complexAttributeName) instanceof List) {
                        try {
                                List<Map<String,Object>> list = (List<Map<String,Object>>)map.get(complexAttributeName);
                                if(list != null) {
                                        // Every map in the list receives the same value; if an
                                        // element fails, for example a non-map element raising
                                        // ClassCastException, the exception is discarded and the
                                        // elements already updated keep the value.
                                        for(Map<String,Object> currentMap : list) {
                                                currentMap.put(subAttributeName,value);
                                        }
                                } else {
                                        ArrayList<Object> filteredList = new ArrayList<Object>();
                                        Map<String,Object> object = new HashMap<String,Object>();
                                        object.put(subAttributeName,value);
                                        filteredList.add(object);
                                        map.put(complexAttributeName,filteredList);
                                }
                        } catch (Exception e) {}

                } else {
                        // A missing parent, or one holding any type other than a map or list, is
                        // replaced by a new map holding just the sub-key, and the old value is
                        // lost.
                        Map<String,Object> attrChild = new HashMap<String,Object>();
                        attrChild.put(subAttributeName, value);
                        map.put(complexAttributeName, attrChild);
                }
        }
    }
    
    /**
     * Reads values with the same dotted-name rules as setAttributeValue; it returns null when the
     * key or parent is absent, or when the parent is neither a map nor a list.
     */
    @SuppressWarnings("unchecked")
    private Object getAttribute(Map<String,Object> map, String name) {
        
        Object attrResp = null;
        
        if(!name.contains(".")) {
                attrResp = map.get(name);
        } else {
                List<Object> filteredList;
                String complexAttributeName = name.split("\\.")[0];
                String subAttributeName = name.split("\\.")[1];
                if(map.get(complexAttributeName) instanceof Map) {
                        Map<String,Object> attr = (Map<String,Object>)map.get(complexAttributeName);
                        attrResp = attr.get(subAttributeName);
                } else if(map.get(complexAttributeName) instanceof List) {
                        try {
                                List<Map<String,Object>> list = (List<Map<String,Object>>)map.get(complexAttributeName);
                                filteredList = new ArrayList<Object>();
                                // For a list of maps the result is a new list of the non-null
                                // sub-key values in list order, e.g. [{x=1},{},{x=2}] with "p.x"
                                // gives [1, 2]; a failure while walking the list leaves null as
                                // the result.
                                for(Object element : list) {
                                        Map<String, Object> object = (Map<String,Object>)element;
                                        if(object.get(subAttributeName) != null) 
                                                filteredList.add(object.get(subAttributeName));
                                }
                                attrResp = filteredList;
                        } catch (Exception e) {}

                } 
        }
        
        return attrResp;
    }
    
}

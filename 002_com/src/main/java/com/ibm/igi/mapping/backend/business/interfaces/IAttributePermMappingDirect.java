/*
 * Declares the backend operations on attribute-to-permission mappings and their value lists: paged
 * lookups, add, modify, delete, activation and value discovery. Every method takes a DAO from the
 * caller and reports failures as BackendException. The mapping bean acts as the parent. The value
 * operations always receive it alongside the value beans they work on.
 */
package com.ibm.igi.mapping.backend.business.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;
import com.ibm.igi.mapping.common.frontendbean.AttributePermMappingBean;
import com.ibm.igi.mapping.common.frontendbean.AttributePermValueBean;

public interface IAttributePermMappingDirect extends IEjb {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
    "5725-T18\n" + "(C)Copyright Examplesoft Inc. 2014-2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";
    
    public BeanList<AttributePermMappingBean> getAttributeMapping(AttributePermMappingBean attrPermMappingBean, Paging paginator, DAO dao) throws BackendException;
    
    /**
     * Takes the parent mapping, a value bean and a Paging object, and returns a list of value
     * beans.
     */
    public BeanList<AttributePermValueBean> getAttributeMappingValues(AttributePermMappingBean attrPermMappingBean, AttributePermValueBean attrPermMappingValueBean, Paging paginator, DAO dao) throws BackendException;
    
    public AttributePermMappingBean addAttributeMapping(AttributePermMappingBean attrPermMappingBean, DAO dao) throws BackendException;
    
    /**
     * Returns a BeanList of value beans rather than void, unlike modifyAttributeMappingValues and
     * deleteAttributeMappingValues.
     */
    public BeanList<AttributePermValueBean> addAttributeMappingValues(AttributePermMappingBean attrPermMappingBean, BeanList<AttributePermValueBean> attrPermValueBeans, DAO dao) throws BackendException;
    
    public AttributePermMappingBean modifyAttributeMapping(AttributePermMappingBean attrPermMappingBean, DAO dao) throws BackendException;
    
    /**
     * The parameter order here puts the value list first and the parent mapping second, the
     * reverse of addAttributeMappingValues.
     */
    public void modifyAttributeMappingValues(BeanList<AttributePermValueBean> attrPermMappingValueBeanList, AttributePermMappingBean attrPermMappingBean, DAO dao) throws BackendException;
    
    public void deleteAttributeMapping(AttributePermMappingBean attrPermMappingBean, DAO dao) throws BackendException;
    
    public void deleteAttributeMappingValues(BeanList<AttributePermValueBean> attrPermMappingValueBeanList, AttributePermMappingBean attrPermMappingBean, DAO dao) throws BackendException;
    
    /**
     * Takes only the mapping and the DAO, and returns a mapping bean as add and modify do.
     */
    public AttributePermMappingBean activateAttributeMapping(AttributePermMappingBean attrPermMappingBean, DAO dao) throws BackendException;
    
    /**
     * Takes the same arguments as getAttributeMappingValues and returns the same element type.
     */
    public BeanList<AttributePermValueBean> discoverAttributeMappingValues(AttributePermMappingBean attrPermMappingBean, AttributePermValueBean attrPermMappingValueBean, Paging paginator, DAO dao) throws BackendException;
}

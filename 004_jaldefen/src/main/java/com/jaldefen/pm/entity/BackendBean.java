/*
 * Holds a search request: per-operator AND and OR conditions on properties, nested bean
 * conditions, sort order and a return object name. Setters add conditions, and the getters expose
 * the same maps.
 */
package com.jaldefen.pm.entity;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class BackendBean {

	// richieste bean
	public static final int GREATER=1;
	/**
	 * Operator codes are passed as tipoRicerca and used as keys in the criteria maps.
	 */
	public static final int MINOR=2;
	public static final int LIKE=3;
	public static final int EQUALS=4;
	public static final int NOT_NULL=5;
	public static final int IS_NULL=6;
	public static final int IS_EMPTY=7;
	public static final int NOT_EMPTY=8;
	public static final int NOT_EQUALS=9;
	public static final int NOT_LIKE=10;
	public static final int STRICT_GREATER=11;
	public static final int STRICT_MINOR=12;
	public static final int EQUAL_PROPERTY=13;
	public static final int NOT_EQUAL_PROPERTY=14;
	
	/**
	 * These two values are the only directions addOrder accepts.
	 */
	public static final int ASC=0;
	public static final int DESC=1;
	
	/**
	 * Insertion order keeps the sort keys in the order they were added.
	 */
	private LinkedHashMap<String, Integer> order=null;
	
	private String objReturn=null;
	private HashMap<String,BackendBean> beanCriteria=null;
	/**
	 * Maps operator code to property name to value, e.g. {4={a=1, b=2}} after two EQUALS calls.
	 */
	private HashMap<Integer,HashMap<String,Object>> andCriteria=null;
	/**
	 * Maps operator code to property name to a list of values, all alternatives for that property.
	 */
	private HashMap<Integer,HashMap<String,Object>> orCriteria=null;
	public String getObjReturn() {
		return objReturn;
	}
	public void setObjReturn(String objReturn) {
		this.objReturn = objReturn;
	}
	public void addOrder(String variableName,int order){
		// Any other direction is ignored without error.
		if(order<0 || order >1)
			return;
		if(this.order==null)
			this.order=new LinkedHashMap<String, Integer>();
		// The first direction added for a property wins; later calls for it are ignored.
		if(!this.order.containsKey(variableName))
			this.order.put(variableName, order);;
	}
	public void addCriteria(String variableName,Object variableValue,int tipoRicerca){
		// A BackendBean value goes into beanCriteria whatever tipoRicerca is, replacing any
		// earlier bean under the same name.
		if(variableValue instanceof BackendBean){
			if(beanCriteria==null)
				beanCriteria=new HashMap<String, BackendBean>();
			beanCriteria.put(variableName,(BackendBean)variableValue);
		}
		else{
		HashMap<String,Object> tmp=new HashMap<String, Object>();
		if(andCriteria==null){
			andCriteria=new HashMap<Integer, HashMap<String,Object>>();
		}
		// Reuses the existing map for this operator, so a repeated property name overwrites its
		// earlier value.
		if(andCriteria.containsKey(tipoRicerca)){
			tmp=andCriteria.get(tipoRicerca);
			}
		tmp.put(variableName, variableValue);
		andCriteria.remove(tipoRicerca);
		andCriteria.put(tipoRicerca, tmp);
		}
	}
	
	public void addOrCriteria(String variableName,Object variableValue,int tipoRicerca){
		HashMap<String,Object> tmp=new HashMap<String, Object>();
		if(orCriteria==null){
			orCriteria=new HashMap<Integer, HashMap<String,Object>>();
		}
		if(orCriteria.containsKey(tipoRicerca)){
			tmp=orCriteria.get(tipoRicerca);
			}
		ArrayList<Object> subOrCriterionList = new ArrayList<Object>();
		// Values pile up per property: two LIKE calls for "a" with x and y give {3={a=[x, y]}}.
		if(tmp.containsKey(variableName)){
			subOrCriterionList = (ArrayList<Object>) tmp.get(variableName);
		}
		subOrCriterionList.add(variableValue);
		tmp.put(variableName, subOrCriterionList);
		orCriteria.remove(tipoRicerca);
		orCriteria.put(tipoRicerca, tmp);
	}
	
	/**
	 * Null until the first non-bean addCriteria; the map returned is the one the bean keeps adding
	 * to.
	 */
	public HashMap<Integer,HashMap<String,Object>> getAndCriteria(){
		return this.andCriteria;
	}
	public HashMap<Integer,HashMap<String,Object>> getOrCriteria(){
		return this.orCriteria;
	}
	@SuppressWarnings("unchecked")
	public HashMap<String,BackendBean> getBeans(){
		// Only methods declared by the runtime class itself are scanned, and each get method
		// returning a BackendBean type is invoked.
		Method[] m=this.getClass().getDeclaredMethods();
		HashMap hM = new HashMap();
		for(int i=0;i<m.length;i++){
			if(m[i].getName().startsWith("get") && BackendBean.class.isAssignableFrom(m[i].getReturnType())){
				try{
					String simName = m[i].getName().substring(3);
					Object obj = m[i].invoke(this);
					if(obj!=null){
						// getCustomer is stored under "customer"; null results are left out, and a
						// failing call is printed and skipped.
						simName = Character.toLowerCase(simName.charAt(0))+simName.substring(1);
						hM.put(simName, (BackendBean)obj);
					}
				}
				catch(Exception e){e.printStackTrace();}
			}
		}
		return hM;
	}
	public HashMap<String,Integer> getOrder(){
		return this.order;
	}
	public Object getAttribute(String name)throws Exception{
		return invokeMethod("get",name,null);
	}
	public void setAttribute(String name,Object value)throws Exception{
		invokeMethod("set",name,value);
	}
	private Object invokeMethod(String typeInvoke,String name,Object value) throws Exception{
		try{
		Method metodi[] = getClass().getMethods();
        boolean isNotFound=true;
		// The name is matched case-insensitively against public methods, and the first match is
		// invoked.
		String nomeMetodo=(typeInvoke.equalsIgnoreCase("set"))?"set"+name:"get"+name;
		for ( int i = 0; isNotFound &&  i < metodi.length; i++ ) 
		  {
		  if ( nomeMetodo.equalsIgnoreCase(metodi[i].getName()))
		    {
			// For a get, null args means a call with no arguments.
			Object[] args=null;
			if(typeInvoke.equals("set")){
				args= new Object[1];
				args[0] = value;
				}
		    return metodi[i].invoke(this,args);
		    } 
		  } 
		}catch(Exception e){
			e.printStackTrace();
			// Any failure is rethrown as a plain Exception carrying only the original message.
			throw new Exception(e.getMessage());
		}
		throw new Exception("Attributo "+name+" non trovato");
	}
	
	/**
	 * Never null; when no bean criteria exist, a new empty map comes back and entries put into it
	 * are not kept.
	 */
	public HashMap<String, BackendBean> getBeanCriteria() {
		if(this.beanCriteria==null)
			return new HashMap<String, BackendBean>();
		return beanCriteria;
	}
	/**
	 * Returns null here.
	 */
	public Serializable getKey() {
		return null;
	}
}

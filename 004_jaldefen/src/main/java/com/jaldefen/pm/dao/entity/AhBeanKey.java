/*
 * Gives subclasses reflective access to their properties by name through public getters and
 * setters. getAttribute and setAttribute turn a name into a getX or setX call via invokeMethod.
 * getFields, isEmpty and toString look only at the fields declared by the runtime class, not
 * inherited ones.
 */
package com.jaldefen.pm.dao.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AhBeanKey implements Serializable{
	
	/**
	 * Any failure, including a missing getter, returns null, so it cannot be told apart from a
	 * property whose value is null.
	 */
	public Object getAttribute(String name){
		try{
			return invokeMethod("get",name,null);
		}catch(Exception e){
			return null;
		}
	}
	public void setAttribute(String name,Object value){
		try{
			invokeMethod("set",name,value);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	private Object invokeMethod(String typeInvoke,String name,Object value) throws Exception{
		// Upper-cases the first character, so "code" gives getCode or setCode; an empty name
		// throws here.
		name=name.replaceFirst(name.charAt(0)+"",Character.toUpperCase(name.charAt(0))+"");
		String nomeMetodo=(typeInvoke.equals("set"))?"set"+name:"get"+name;
		// A getter is looked up with an empty parameter list and called with no arguments.
		Class cls[]=new Class[0];
		Object[] args= new Object[0];
		if(typeInvoke.equals("set")){
			args= new Object[1];
			cls= new Class[1]; 
			args[0] = value;
			// The setter is matched by name and a single parameter, so a null value, a supertype or
			// a primitive parameter is found.
			Method[] ms=this.getClass().getMethods();
			// When several one-argument setters share the name, the last one returned by
			// getMethods is used.
			for(int i=0;i<ms.length;i++)
				if(ms[i].getName().equals(nomeMetodo) && ms[i].getParameterTypes().length==1)
					cls=ms[i].getParameterTypes();
		}
		// getMethod finds only public methods, inherited ones included.
		Method m = this.getClass().getMethod(nomeMetodo, cls);
		return m.invoke(this,args);
	}
	public String[] getFields(){
		Field[] f=this.getClass().getDeclaredFields();
		String[]  result = new String[f.length];
		for(int i=0;i<f.length;i++)
			result[i]=f[i].getName();
		return result;
	}
	/**
	 * True only when the runtime class declares no fields; field values are not checked.
	 */
	public boolean isEmpty(){
		Field[] f=this.getClass().getDeclaredFields();
		if(f!=null && !(f.length==0))
			return false;
		else 
			return true;
		
	}
	/**
	 * Fields code and name give "[code = 1, name = x, ]", keeping the trailing separator.
	 */
	public String toString(){
		Field[]fields=getClass().getDeclaredFields();
		StringBuffer sb=new StringBuffer("[");
		for(int i=0;i<fields.length;i++){
			String fieldName=fields[i].getName();
			sb.append(toString(fieldName));
			sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}
	private String toString(String attrName){
		return attrName+" = "+getAttribute(attrName);
	}
}

/*
 * Calls database procedures through Hibernate named queries and returns each result as a list of
 * Long. Every method reads the realm name from cntSQL, uppercases it and prefixes it to a fixed
 * suffix to choose the named query. It then takes the home session, binds any arguments by name,
 * runs the query with list() and converts the rows with objectListToLongArrayList. Each realm
 * therefore needs its own named query under that prefixed name, or getNamedQuery throws.
 */
package com.jaldefen.profilemanager.backend.dao.procedure;

import com.jaldefen.profilemanager.backend.dao.db.SQLH;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class PMQueries extends SQLH {
	
	public ArrayList<Long> allignJobRoleStat() throws PMSecurityException{
		ArrayList<Long> al = null;
		String realm = cntSQL.getRealmDB();

		Session sessionHome = cntSQL.cmdHome.getSession();
		// Example: realm "prod" selects the query named "PROD_allign_job_role_stat_SP"; the same
		// prefixing applies in every method below.
		Query q = sessionHome.getNamedQuery(realm.toUpperCase() + "_allign_job_role_stat_SP");
		// list() runs the procedure on each call, so repeated calls execute it again rather than
		// reuse an earlier result.
		List<Object> list = q.list();
		al = objectListToLongArrayList(list);
		
		return al;
	}
	
	public ArrayList<Long> calcAssignedJR() throws PMSecurityException{
		ArrayList<Long> al = null;
		String realm = cntSQL.getRealmDB();
		
		Session sessionHome = cntSQL.cmdHome.getSession();
		Query q = sessionHome.getNamedQuery(realm.toUpperCase() + "_calc_assigned_number_SP");
		List<Object> list = q.list();
		al = objectListToLongArrayList(list);
		
		return al;
	}
	
	public ArrayList<Long> calcUsedJR() throws PMSecurityException{
		ArrayList<Long> al = null;
		String realm = cntSQL.getRealmDB();
		
		Session sessionHome = cntSQL.cmdHome.getSession();
		Query q = sessionHome.getNamedQuery(realm.toUpperCase() + "_calc_used_number_SP");
		List<Object> list = q.list();
		al = objectListToLongArrayList(list);
		
		return al;
	}
	
	public ArrayList<Long> calcOuNotUsingJR() throws PMSecurityException{
		ArrayList<Long> al = null;
		String realm = cntSQL.getRealmDB();
		
		Session sessionHome = cntSQL.cmdHome.getSession();
		Query q = sessionHome.getNamedQuery(realm.toUpperCase() + "_calc_not_using_ou_number_SP");
		List<Object> list = q.list();
		al = objectListToLongArrayList(list);
		
		return al;
	}
	
	public ArrayList<Long> alignEntitlementPublication(Long entitlementId, String creationUser) throws PMSecurityException{
		ArrayList<Long> al = null;
		String realm = cntSQL.getRealmDB();
		
		Session sessionHome = cntSQL.cmdHome.getSession();
		Query q = sessionHome.getNamedQuery(realm.toUpperCase() + "_align_entitlement_publication_SP");
		// These names must match the named parameters declared in the mapped query, or Hibernate
		// rejects the binding.
		q.setParameter("ENTITLEMENT_ID", entitlementId); 
		q.setParameter("CREATION_USER", creationUser); 
		List<Object> list = q.list();
		al = objectListToLongArrayList(list);
		
		return al;
	}
	
	public ArrayList<Long> getEntitlementPublishedParents(Long entitlementId) throws PMSecurityException{
		ArrayList<Long> al = null;
		String realm = cntSQL.getRealmDB();
		
		Session sessionHome = cntSQL.cmdHome.getSession();
		Query q = sessionHome.getNamedQuery(realm.toUpperCase() + "_entitlement_published_parents_SP");
		q.setParameter("ENTITLEMENT_ID", entitlementId); 
		List<Object> list = q.list();
		al = objectListToLongArrayList(list);
		
		return al;
	}
	
	public ArrayList<Long> checkHierarchy(Long parentId, Long childId) throws PMSecurityException{
		ArrayList<Long> al = null;
		String realm = cntSQL.getRealmDB();
		
		Session sessionHome = cntSQL.cmdHome.getSession();
		Query q = sessionHome.getNamedQuery(realm.toUpperCase() + "_check_hierarchy_SP");
		// Parent and child are bound by name, so swapping the two arguments silently checks the
		// reverse relation.
		q.setParameter("PARENT_ID", parentId); 
		q.setParameter("CHILD_ID", childId); 
		List<Object> list = q.list();
		al = objectListToLongArrayList(list);
		
		return al;
	}
	
	/**
	 * Keeps row order and returns an empty list for empty input. Each element is cast to Long, so
	 * a row of any other numeric type throws ClassCastException.
	 */
	public ArrayList<Long> objectListToLongArrayList(List<Object> list){
		ArrayList<Long> al = new ArrayList<Long>();
		
		for(int i = 0; i < list.size(); i++){
			al.add((Long) list.get(i));
		}
		
		return al;
	}

}

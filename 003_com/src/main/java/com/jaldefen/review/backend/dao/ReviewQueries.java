package com.jaldefen.review.backend.dao;

import com.jaldefen.profilemanager.backend.dao.db.SQLH;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Runs realm-specific named queries that return counts used by the review.
 */
public class ReviewQueries extends SQLH {
	
	/**
	 * Calcolo del numero di utenti associati ad un JobRole
	 * 
	 * @return ArrayList<Long>
	 * @throws PMSecurityException
	 */
	public ArrayList<Long> calcAssignedJR() throws PMSecurityException {
		String dbUser = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();

		// The named query is chosen by realm: the upper-cased realm name is prefixed to the query
		// name, so each realm needs its own mapping.
		Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_calc_assigned_number_SP");
		ArrayList<Long> arrayList = objectListToLongArrayList(query.list());
		return arrayList;
	}
	
	/**
	 * Calcolo del numero di utenti utilizzati di un JobRole
	 * 
	 * @return ArrayList<Long>
	 * @throws PMSecurityException
	 */
	public ArrayList<Long> calcUsedJR() throws PMSecurityException {
		String dbUser = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();

		Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_calc_used_number_SP");

		ArrayList<Long> arrayList = objectListToLongArrayList(query.list());
		return arrayList;
	}
	
	/**
	 * Gestione degli OrgUnit non utilizzati in un JobRole
	 * 
	 * @return ArrayList<Long>
	 * @throws PMSecurityException
	 */
	public ArrayList<Long> calcOuNotUsingJR() throws PMSecurityException {
		String dbUser = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();

		Query query = hbSession.getNamedQuery(dbUser.toUpperCase()
				+ "_calc_not_using_ou_number_SP");

		ArrayList<Long> arrayList = objectListToLongArrayList(query.list());
		return arrayList;
	}
	
	/**
	 * Copies the query results into a list of Long values.
	 * 
	 * @param list
	 * @return
	 */
	public ArrayList<Long> objectListToLongArrayList(List<Object> list) {
		ArrayList<Long> arrayList  = new ArrayList<Long>();
		for (int i = 0; i < list.size(); i++) {
			// Every row must be a Long; any other type throws ClassCastException.
			arrayList.add((Long) list.get(i));
		}
		return arrayList;
	}
}

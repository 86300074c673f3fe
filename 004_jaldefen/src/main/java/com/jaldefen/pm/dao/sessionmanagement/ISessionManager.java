/*
 * Contract for getting a Hibernate session from a factory and ending its work by commit, rollback
 * or close.
 */
package com.jaldefen.pm.dao.sessionmanagement;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public interface ISessionManager {
	public Session getSession(SessionFactory sF);
	public void closeTransaction(boolean closeConn,Session s);
	public void commit(Session s);
	public void rollback(boolean closeConn,Session s);
}

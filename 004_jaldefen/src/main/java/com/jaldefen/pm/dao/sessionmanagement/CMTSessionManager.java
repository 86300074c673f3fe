/*
 * Gets the Hibernate session bound to the factory's current context. commit, rollback and
 * closeTransaction do nothing here.
 */
package com.jaldefen.pm.dao.sessionmanagement;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class CMTSessionManager implements ISessionManager{

	@Override
	public Session getSession(SessionFactory sF) {
		Session session=sF.getCurrentSession();
		return session;
	}

	@Override
	public void closeTransaction(boolean commit,Session s) {}

	@Override
	public void commit(Session s) {}

	@Override
	public void rollback(boolean closeConn, Session s) {}
}

package com.jaldefen.pm.dao.sessionmanagement;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Transactions run by hand on a session of its own: a transaction is begun when the session is
 * opened and again after each commit or rollback that keeps the session, so the caller always
 * works inside one.
 */
public class ManualSessionManager implements ISessionManager {

	@Override
	public Session getSession(SessionFactory sF) {
		// The session is opened here and is the caller's to end, through closeTransaction or
		// rollback(true, s).
		Session session = sF.openSession();
		session.beginTransaction();
		return session;
	}

	/**
	 * Ends the session in every case. A transaction that is no longer active is neither committed
	 * nor rolled back, and the session is closed even when the commit throws.
	 */
	@Override
	public void closeTransaction(boolean commit, Session s) {
		try {
			if (s.getTransaction().isActive()) {
				if (commit)
					try {
						s.getTransaction().commit();
					} catch (RuntimeException e) {
						// a commit that fails at its flush leaves the transaction open: ended here, the
						// connection goes back to the pool out of it, with its autocommit
						if (s.getTransaction().isActive())
							s.getTransaction().rollback();
						// The commit's own exception reaches the caller, after the rollback above.
						throw e;
					}
				else
					s.getTransaction().rollback();
			}
		} finally {
			s.close();
		}
	}

	/**
	 * Keeps the session: the next transaction begins as soon as this one is committed. A failing
	 * commit throws before that, and no new transaction is begun.
	 */
	@Override
	public void commit(Session s) {
		s.getTransaction().commit();
		s.beginTransaction();
	}

	/**
	 * After a rollback the session's cached state no longer matches the database, so it is
	 * cleared before the next transaction begins.
	 */
	@Override
	public void rollback(boolean closeConn, Session s) {
		try {
			if (s.getTransaction().isActive())
				s.getTransaction().rollback();
		} finally {
			if (closeConn) {
				// Closed without a new transaction, so the session can't be used after this.
				s.close();
			} else {
				s.clear();
				s.beginTransaction();
			}
		}
	}
}

package com.jaldefen.pm.dao.db;

import com.jaldefen.pm.dao.CmdHome;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.HibernateException;

/**
 * Holds one unit of work: the internal Hibernate session via cmdHome and a single reusable
 * Statement on the internal connection. The external database of a realm is handled by SQLH,
 * which closes, commits or rolls it back before this unit of work.
 */
public class CntSQL {
	
	private Statement stmt=null; //Statement del database interno
	public String dbUser=null; //il realm utilizzato (utente/schema del database)
	public String logExt=null;
	public String lastModUser=null; //utente da inserire nelle modifiche effettuate
	public boolean rollback=false; //indica se fare una rollback oppure una commit
	public String seq_name=null; //la sequence da utilizzare per trovare il progressivo secondario
	public String cod_operation=null; //codice grant da effettuare 
	public CmdHome cmdHome=null;
	
	/**
	 * Lazily creates the statement and recreates it if its connection was closed; returns null
	 * when Hibernate or JDBC fails, so callers get a NullPointerException rather than an exception
	 * of their own.
	 */
	public Statement getStmt() {
		try {
			if(this.stmt==null) {
				this.stmt=cmdHome.getSession().connection().createStatement();
				return this.stmt;
			} else {
				//controllare se il precedente è stato chiuso
				if(!this.stmt.getConnection().isClosed()) {
					return this.stmt;
				}
				this.stmt=cmdHome.getSession().connection().createStatement();
			}
			return this.stmt;					
		} catch(HibernateException e) {
			e.printStackTrace();
		} catch(SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getRealmDB() {
		return dbUser;
	}
	public Connection getConnection() {
		return this.cmdHome.getSession().connection();
	}
	/**
	 * Closes the statement, then ends the internal transaction; the rollback field decides
	 * whether that transaction is committed (true) or rolled back.
	 */
	public void close()throws Exception {
		if(stmt!=null) {
			stmt.close();
			stmt=null;
		}
		if(cmdHome!=null)
			cmdHome.closeTransaction(this.rollback);
	}
	public void rollback()throws Exception {
		if(stmt!=null) {
			stmt.close();
			stmt=null;
		}
		if(cmdHome!=null) {
			cmdHome.rollback(false);
		}
	}
	/**
	 * With closeConn true the session is closed after the rollback; rollback() without arguments
	 * keeps it open.
	 */
	public void rollback(boolean closeConn)throws Exception {
		if(stmt!=null) {
			stmt.close();
			stmt=null;
		}
		if(cmdHome!=null) {
			cmdHome.rollback(closeConn);
		}
	}
	
	public void commit()throws Exception {
		if(stmt!=null) {
			stmt.close();
			stmt=null;
		}
		if(cmdHome!=null) {
			cmdHome.commit();
		}
	}
}

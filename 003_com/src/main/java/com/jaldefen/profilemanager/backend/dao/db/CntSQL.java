package com.jaldefen.profilemanager.backend.dao.db;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.profilemanager.backend.external.ExtDBManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.HibernateException;

/**
 * Holds one unit of work: the internal Hibernate session via cmdHome, an optional external DB
 * manager, and a single reusable Statement on the internal connection.
 */
public class CntSQL {
	
	public ExtDBManager extDBMgr=null; //Connection del database esterno
	
	private Statement stmt=null; //Statement del database interno
	public String realmDB=null; //il realm utilizzato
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
		return realmDB;
	}
	public Connection getConnection() {
		return this.cmdHome.getSession().connection();
	}
	/**
	 * Closes the statement, then the external connection, then ends the internal transaction; the
	 * rollback field decides whether that transaction is committed or rolled back.
	 */
	public void close()throws Exception {
		if(stmt!=null) {
			stmt.close();
			stmt=null;
		}
		if(extDBMgr!=null) {
			extDBMgr.closeConnection();
		}
		if(cmdHome!=null)
			cmdHome.closeTransaction(this.rollback);
	}
	public void rollback()throws Exception {
		if(stmt!=null) {
			stmt.close();
			stmt=null;
		}
		if(extDBMgr!=null) {
			extDBMgr.rollbackConnection();
		}
		if(cmdHome!=null) {
			cmdHome.rollback(false);
		}
	}
	/**
	 * With closeConn true the external connection is closed after its rollback and the flag is
	 * passed on to cmdHome; rollback() without arguments never closes the external connection.
	 */
	public void rollback(boolean closeConn)throws Exception {
		if(stmt!=null) {
			stmt.close();
			stmt=null;
		}
		if(extDBMgr!=null) {
			extDBMgr.rollbackConnection();
			if(closeConn) {extDBMgr.closeConnection();}
		}
		if(cmdHome!=null) {
			cmdHome.rollback(closeConn);
		}
	}
	
	/**
	 * The external database is committed before the internal one, so a failure in the internal
	 * commit leaves the external changes already committed.
	 */
	public void commit()throws Exception {
		if(extDBMgr!=null) {
			extDBMgr.commitConnection();
		}
		if(stmt!=null) {
			stmt.close();
			stmt=null;
		}
		if(cmdHome!=null) {
			cmdHome.commit();
		}
	}
}

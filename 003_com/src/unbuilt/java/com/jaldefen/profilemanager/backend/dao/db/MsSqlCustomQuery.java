/*
 * Implements the query operations for SQL Server with session temporary tables and a recursive
 * common table expression. populateOUHier has createTempTable create or empty #Tmp_Join, then
 * fills it with a unit and its descendants tagged by depth, one level per insert. isOUVisible
 * walks parent links up from one unit to test whether another is its ancestor.
 */
package com.jaldefen.profilemanager.backend.dao.db;

import com.jaldefen.profilemanager.backend.connector.log.Log;

import common.errorhandling.PMSecurityException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MsSqlCustomQuery implements ICustomQuery {

	@Override
	public void populateOUHier(Long idOU, Long id_Hier, CntSQL cntSQL)
			throws PMSecurityException {
		// Creating or truncating first makes the table start empty, so rows from an earlier call
		// do not mix into this hierarchy.
		this.createTempTable(TABLE_TMP_JOIN,cntSQL);
		String sqlChildrenH=null;
		// Unit 1 is handled as the root and takes every unit at level 0 without walking the tree;
		// the id_Hier argument is not used in either branch.
		if(!idOU.equals(Long.valueOf(1))) {
			sqlChildrenH=
					"insert into "+cntSQL.getRealmDB()+".#TMP_JOIN "+
					"select organizational_unit, ? "+
					"from "+cntSQL.getRealmDB()+".org_unit_hierarchy ouh, "+
					cntSQL.getRealmDB()+".#Tmp_Join tj"+
					" where "+
					"ouh.hierarchy = 1 and "+
					"ouh.parent = tj.code and "+
					"tj.level = ?";
			PreparedStatement pS=null;
			try {
				// Seeds the walk with the starting unit at level 0, which the first pass reads as
				// its parent level.
				cntSQL.getStmt().execute("insert into "+cntSQL.getRealmDB()+".#TMP_JOIN values("+idOU+", 0)");
				pS=cntSQL.getConnection().prepareStatement(sqlChildrenH);
				// i starts at 1 only so that the loop runs at least once.
				int i=1;
				int level=1;
				// scende di un livello alla volta finché non vengono più inseriti figli
				while(!(i==0)) {
					// Parameter 1 is the level stored for new rows, parameter 2 picks their
					// parents one level up, and only hierarchy 1 links are followed. Example: from
					// unit 5 with children 7 and 8 and grandchild 9, pass 1 inserts 7 and 8, pass
					// 2 inserts 9, pass 3 inserts nothing and ends the loop.
					pS.setInt(1, level);
					pS.setInt(2, level-1);
					i=pS.executeUpdate();
					level++;
				}
				pS.close();
			} catch(SQLException e) {
				if(pS!=null) {try {pS.close();} catch(SQLException e1){}}
				throw new PMSecurityException(702);
			}
		} else {
			sqlChildrenH="insert into "+cntSQL.getRealmDB()+".#TMP_JOIN "+
					"select ou.id, 0 "+
					"from "+cntSQL.getRealmDB()+".organizational_unit ou";
			try {
				// Here a failure is only printed, so the caller gets no exception.
				cntSQL.getStmt().execute(sqlChildrenH);
			} catch(SQLException e) {
				e.printStackTrace();
			}
		}
		long t1=System.currentTimeMillis();
		Log.getLog(cntSQL.realmDB).debug(" Tempo: "+(System.currentTimeMillis()-t1));
	}
	
	@Override
	public boolean isOUVisible(Long idPadre, Long idFiglio, Long id_Hier,CntSQL cntSQL) {
		//utente di root, quindi vede tutto
		if(idPadre.equals(Long.valueOf(1))) return true;
		//confronto i due ID
		if(idPadre.equals(idFiglio)) return true;
		//risalgo dal figlio verso la radice cercando il padre
		PreparedStatement pS=null;
		try {
			// The anchor row is the child and each recursive step joins the parent of the last
			// row, so up holds the child and all its ancestors; a positive count for idPadre means
			// it is one of them, and any SQLException yields false.
			pS=cntSQL.getConnection().prepareStatement(
					"with up (id, parent) as (select id, parent from "+cntSQL.getRealmDB()+".organizational_unit where id = ? "+
					"union all select ou.id, ou.parent from "+cntSQL.getRealmDB()+".organizational_unit ou join up on ou.id = up.parent) "+
					"select count(*) from up where id = ?");
			pS.setLong(1, idFiglio);
			pS.setLong(2, idPadre);
			ResultSet rs=pS.executeQuery();
			return rs.next() && rs.getInt(1)>0;
		} catch(SQLException e) {
			return false;
		} finally {
			if(pS!=null) {try {pS.close();} catch(SQLException e1){}}
		}
	}
	
	@Override
	public void createTempTable(int table, CntSQL cnt) throws PMSecurityException {
		// getTableType must run before tableName is read below, because it is what fills both
		// maps; an unknown key gives null and ends as error 701 from the truncate.
		String createTable="create table "+cnt.realmDB+"."+this.getTableType(table);
		try {
			cnt.getStmt().executeUpdate(createTable);
		} catch(SQLException e) {
			// la tabella può esistere già
		}
		try {
			cnt.getStmt().executeUpdate("truncate table "+cnt.realmDB+"."+tableName.get(table));
			Log.getLog(cnt.realmDB).debug("Truncate");
		} catch(Exception e) {
			e.printStackTrace();
			throw new PMSecurityException(701);
		}
	}
	
	private static HashMap<Integer,String> tableType=new HashMap<Integer,String>();
	private static HashMap<Integer,String> tableName=new HashMap<Integer,String>();
	private static String getTableType(int type) {
		if(tableType.isEmpty()) {
			//popolo la struttura con le query per creare la TMP_JOIN
			tableType.put(Integer.valueOf(ICustomQuery.TABLE_TMP_JOIN), "#Tmp_Join (code int, level int)");
			tableName.put(Integer.valueOf(ICustomQuery.TABLE_TMP_JOIN), "#Tmp_Join");
			//e la tmpJobRole
			tableType.put(Integer.valueOf(ICustomQuery.TABLE_TMP_ROLE), "#Tmp_Job_Role (code int)");
			tableName.put(Integer.valueOf(ICustomQuery.TABLE_TMP_ROLE), "#Tmp_Job_Role");
			//e la TMP_CODOPERATION
			tableType.put(Integer.valueOf(ICustomQuery.TABLE_TMP_CODOPERATION), "#Tmp_CodOperation (code varchar(128))");
			tableName.put(Integer.valueOf(ICustomQuery.TABLE_TMP_CODOPERATION), "#Tmp_CodOperation");
		}
		return (String)tableType.get(Integer.valueOf(type));
	}
	
	@Override
	public String formatDBDate(Date date, boolean hour)
			throws PMSecurityException {
		//Da completare
		return null;
	}
	@Override
	public void executeEtl(String schema, CntSQL cnt) throws PMSecurityException {
		
	}

	@Override
	public ArrayList<Long> findIdTaskHier(Long idTask, Long envId, CntSQL cnt)
			throws PMSecurityException {
		return null;
	}

	
}

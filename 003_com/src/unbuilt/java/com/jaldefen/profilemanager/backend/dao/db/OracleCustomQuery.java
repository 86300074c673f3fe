/*
 * Implements the query operations for Oracle with CONNECT BY queries over the parent column, for
 * unit ancestry and for unit and task subtrees. populateOUHier inserts into TMP_JOIN only when it
 * finds the table empty, so a later call that sees rows inserts nothing. executeEtl calls a stored
 * procedure and formatDBDate builds TO_DATE literals for SQL text.
 */
package com.jaldefen.profilemanager.backend.dao.db;

import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.setting.RealmSetting;

import common.errorhandling.PMSecurityException;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;

public class OracleCustomQuery implements ICustomQuery {
	
	@Override
	public void populateOUHier(Long idOU, Long id_Hier, CntSQL cntSQL)
			throws PMSecurityException {
		TmpJoin tj=new TmpJoin();
		// The paged criteria lookup on the TmpJoin entity is read as a list whose first element is
		// a Paging; its count is the number of rows already in TMP_JOIN.
		Paging pNew=new Paging();
		pNew.setPageSize(5);
		List list=null;
		try {
			list=cntSQL.cmdHome.findByCriteria(tj,pNew);
		} catch(Exception e) {
			throw new PMSecurityException(701);
		}
		pNew=(Paging)list.get(0);
		// la TMP_JOIN è già popolata
		if(pNew.getCount()>0) return;
		String sqlChildrenH=null;
		// Unit 1 is the root and copies every unit; any other id takes itself and all descendants,
		// each child matched by parent = prior id. id_Hier is not used.
		if(idOU.equals(Long.valueOf(1))) {
			sqlChildrenH=
					"insert into "+cntSQL.getRealmDB()+".TMP_JOIN "+
					"select id "+
					"from "+cntSQL.getRealmDB()+".organizational_unit";
		} else {
			sqlChildrenH=
					"insert into "+cntSQL.getRealmDB()+".TMP_JOIN "+
					"select id "+
					"from "+cntSQL.getRealmDB()+".organizational_unit "+
					"connect by  "+
					"parent = prior id "+
					"start with id="+idOU;
		}
		long t1=System.currentTimeMillis();
		int i=-1;
		try {
			i=cntSQL.getStmt().executeUpdate(sqlChildrenH);
		} catch(SQLException e) {
			throw new PMSecurityException(702);
		}
		Log.getLog(cntSQL.realmDB).debug("Inseriti "+i+" elementi. Tempo: "+(System.currentTimeMillis()-t1));
	}
	
	@Override
	public boolean isOUVisible(Long idPadre, Long idFiglio, Long id_Hier,CntSQL cntSQL) {
		//utente di root, quindi vede tutto
		if(idPadre.equals(Long.valueOf(1))) return true;
		//confronto i due ID
		if(idPadre.equals(idFiglio)) return true;
		//cerco di capire se c'è correlazione fra i due ID
		StringBuffer sb=new StringBuffer();
		sb.append("Select distinct id from "+cntSQL.getRealmDB()+".organizational_unit ");
		sb.append("where ");
		sb.append("id = "+idPadre);
		// Starting at the child and following prior parent climbs toward the root; Oracle applies
		// the where on idPadre to the walked rows, so a returned row means idPadre is an ancestor
		// of the child.
		sb.append(" connect by id = prior parent ");
		sb.append("start with id= "+idFiglio);
		ResultSet rS=null;
		try {
			long t1=System.currentTimeMillis();
			rS=cntSQL.getStmt().executeQuery(sb.toString());
			if(rS.next()) {
				rS.close();
				return true;
			}
			rS.close();
			Log.getLog(cntSQL.realmDB).debug("Tempo: "+(System.currentTimeMillis()-t1));
			return false;
		} catch(HibernateException e) {
			e.printStackTrace();
		} catch(SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public void createTempTable(int table, CntSQL cnt) throws PMSecurityException {
	}
	
	@Override
	public void executeEtl(String schema,CntSQL cnt) throws PMSecurityException {
		// With no SC_ETL_VALUE property for the realm the procedure gets 'C'; for schema S the
		// call text is call S.IDEAS_ETL_PKG.MAIN('C').
		String param=RealmSetting.getRealmPropertyValue("SC_ETL_VALUE",cnt.realmDB);
		if(param==null) {
			param="C";
		}
		String sql="call "+schema+".IDEAS_ETL_PKG.MAIN"+"('"+param+"')";
		CallableStatement cS=null;
		try {
			cS=cnt.cmdHome.getSession().connection().prepareCall(sql);
			cS.execute();
			cS.close();
		} catch(Exception ex) {
			ex.printStackTrace();
			Log.getLog(cnt.realmDB).error(ex.getMessage());
			if(cS!=null) {
				try {
					cS.close();
				} catch(SQLException e1) {
				}
			}
			// Every failure is logged, the statement closed, and code 0 thrown.
			throw new PMSecurityException(0);
		}
	}
	
	@Override
	public String formatDBDate(Date date, boolean hour)
			throws PMSecurityException {
		if(date==null) return null;
		Calendar c=Calendar.getInstance();
		c.setTime(date);
		// Calendar.MONTH is zero-based, hence the +1; fields are not zero-padded, so hour 14,
		// minute 7 and second 9 are written 14:7:9 against the hh24:mi:ss mask.
		StringBuffer date_SQL=new StringBuffer("TO_DATE('");
		date_SQL.append(c.get(Calendar.DAY_OF_MONTH)+"/"+(c.get(Calendar.MONTH)+1)+"/"+c.get(Calendar.YEAR));
		if(hour) {
			date_SQL.append(" ");
			date_SQL.append(c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE)+":"+c.get(Calendar.SECOND));
		}
		date_SQL.append("','");
		date_SQL.append("dd/MM/yyyy");
		if(hour) {
			date_SQL.append(" ");
			date_SQL.append("hh24:mi:ss");
		}
		date_SQL.append("')");
		return date_SQL.toString();
	}
	
	@Override
	public ArrayList<Long> findIdTaskHier(Long idTask, Long envId,
			CntSQL cnt) throws PMSecurityException{
		String dbUser = cnt.getRealmDB();
		ArrayList<Long> result=new ArrayList<Long>();
		ResultSet rs=null;
		// The walk starts at idTask and descends through parent = prior id; Oracle filters on
		// environment after building the tree, so tasks outside envId, the start task included,
		// are left out of the list.
		String sqlChildrenH="select id from "+
							cnt.getRealmDB()+".task " +
							"where environment = " + envId +" "+
							"connect by parent = prior id " +
							"start with id=" + idTask;
		try {

			rs = cnt.getStmt().executeQuery(sqlChildrenH);
			while (rs.next()) {
				Long res = new Long(rs.getLong(1));
				result.add(res);
			}
			return result;
		} catch (Exception e1) {
			Log.getLog(dbUser).error(
					"ERROR " + e1.toString(), e1);
			throw new PMSecurityException(
					0);

		} finally {
			// Only the result set is closed here; the statement from getStmt stays open.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
		}		
	}
	
}

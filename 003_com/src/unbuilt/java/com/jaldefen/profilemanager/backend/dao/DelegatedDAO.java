/*
 * Looks up delegations inside an organizational unit, either from the delegate's side or from the
 * represented person's side, and runs a scheduled batch that prunes expired delegations and
 * changes the state of current ones. The two public finders resolve and check the unit, then share
 * one private builder that sets up a Delegated search example with an optional date range. The
 * scheduler method instead runs two raw SQL statements on the realm schema through the inherited
 * statement.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Delegated;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description - DelegatedDAO data access object
 */
public class DelegatedDAO extends SQLH
{
	/**
	 * Description - DelegatedDAO default constructor
	 *  
	 */
	public DelegatedDAO()
	{
		this.logExt = null;
	}

	/**
	 * Description - DelegatedDAO constructor
	 *  
	 */
	public DelegatedDAO(String logExt)
	{
		super(logExt);
	}	
	
	/**
	 * A null user bean becomes an empty Person, so any person matches; a null unit falls back to
	 * the unit whose id is code_scope.
	 */
	public BeanList findUserDelegatedByOU(UserBean userBeanDelegated, String start_date, String end_date, OrgUnitBean ouBean, boolean hier, Paging paging, String code_scope) throws BackendException
	{
		Person p = (Person) converter.AB2HB(userBeanDelegated);
		if (p==null)
			p = new Person();
		
		if (ouBean==null)
		{
			ouBean = new OrgUnitBean();
			ouBean.setId(Long.valueOf(code_scope));
		}
		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
		try{
			// Reloads the unit by id and fails with code 611 if it cannot be found, then checks
			// its visibility against code_scope before searching.
			ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou,true);
		} catch(Exception e){
			throw new PMSecurityException(611);
		}
		this.isOUVisible(""+ou.getId(),code_scope);
		return findDelegatedOrRapresentedUserByOU(p, true, start_date, end_date, ou, hier, paging, code_scope);
	}
	
	/**
	 * Same steps as findUserDelegatedByOU, but searches on the represented side.
	 */
	public BeanList findUserRapresentedByOU(UserBean userBeanDelegated, String start_date, String end_date, OrgUnitBean ouBean, boolean hier, Paging paging, String code_scope) throws BackendException
	{
		Person p = (Person) converter.AB2HB(userBeanDelegated);
		if (p==null)
			p = new Person();
		
		if (ouBean==null)
		{
			ouBean = new OrgUnitBean();
			ouBean.setId(Long.valueOf(code_scope));
		}
		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
		try{
			ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou,true);
		} catch(Exception e){
			throw new PMSecurityException(611);
		}
		this.isOUVisible(""+ou.getId(),code_scope);
		return findDelegatedOrRapresentedUserByOU(p, false, start_date, end_date, ou, hier, paging, code_scope);
	}
	
	
	private BeanList findDelegatedOrRapresentedUserByOU (Person user, boolean delegated, String start_date, String end_date, OrganizationalUnit ou , boolean hier, Paging paging, String code_scope) throws PMSecurityException {

		String dbUser  = cntSQL.getRealmDB();
		
		// For a hierarchical search below unit 1, createTmpOU is called with the unit id and ou
		// becomes a blank unit carrying a TmpJoin, so the person is matched through that join
		// instead of a single unit id.
		if (hier && ou.getId()!=1)
		{
			createTmpOU(ou.getId()+"");
			ou = new OrganizationalUnit ();
			ou.setTmpJoin(new TmpJoin());
		}
		
		// The person is left without a unit only when hier is set and ou still has id 1, which
		// leaves the search unrestricted by unit.
		if (!hier || ou.getId()!=1)
			user.setOrganizationalUnit(ou);
		
		Delegated del = new Delegated ();
		// Dates must be day/month/year; a null date stays null, and an unparsable one is logged
		// and raised as code 0.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");		
		Date start_d = null;
		if (start_date != null)
		{
			try
			{
				start_d = sdf.parse(start_date);
			}
			catch(Exception e)
			{
				Log.getLog( dbUser, logExt).error("Date Format Exception. Check: Start Date Format");
				throw new PMSecurityException(0);
			}
		}
		Date end_d = null;
		if (end_date != null)
		{
			try
			{
				end_d = sdf.parse(end_date);
			}
			catch(Exception e)
			{
				Log.getLog( dbUser, logExt).error("Date Format Exception. Check: End Date Format");
				throw new PMSecurityException(0);
			}
		}
		del.setStartDate(start_d);
		del.setEndDate(end_d);
		List<?> l;
		
		// The flag picks which Delegated field holds the user example and which side objReturn
		// names for the result.
		if (delegated)
		{
			del.setPerson(user);
			del.setObjReturn("person");
		}
		else
		{
			del.setRepresented(user);
			del.setObjReturn("represented");
		}
		l = this.cntSQL.cmdHome.findByCriteria(del, paging);
		
		BeanList bl = ConverterImplWrapper.List2BeanList(l);
		return bl;	
	}

	/**
	 * Description - Scheduled maintenance of delegations: deletes expired
	 * delegations and updates the state of the currently valid ones.
	 * @return 1 if at least one row was deleted or updated, 0 otherwise
	 * @throws PMSecurityException 
	 */
	public int updateDeleghe_forScheduler() throws PMSecurityException
	{
		// The current date is formatted as a database date expression by the custom query settings
		// and pasted into both statements.
		String toDate = GlobalSetting.getCustomQuery().formatDBDate(new Date(),false);
		
		// Delete delle date scadute
		StringBuffer sql = new StringBuffer()
		.append("delete from ").append(cntSQL.realmDB).append(".delegated")
		.append(" where end_date < "+toDate+" and rownum < 50");
		
		int resultDelete = 0;
		try
		{
			Log.getLog(cntSQL.realmDB,logExt).debug("Elimina: "+sql);
			resultDelete = this.cntSQL.getStmt().executeUpdate(sql.toString());
			Log.getLog(cntSQL.realmDB,logExt).debug("Eliminate: "+resultDelete+ " righe.");
		}
		catch(Exception ex)
		{
			Log.getLog(cntSQL.realmDB,logExt).error("DELETE:\n" + sql + "\n" + ex.toString());
			throw new PMSecurityException(704);
		}
		
		// Update di quelle correnti da 1 a 0
		sql = new StringBuffer()
		.append("update ").append(cntSQL.realmDB).append(".delegated set state = 0")
		.append(" where state = 1 and start_date <= "+toDate+" and end_date >= "+toDate+" and rownum < 50");
		
		int resultAbilita = 0;
		try
		{
			Log.getLog(cntSQL.realmDB,logExt).debug("Abilita: "+sql);
			resultAbilita = this.cntSQL.getStmt().executeUpdate(sql.toString());
			Log.getLog(cntSQL.realmDB,logExt).debug("Abilitate: "+resultAbilita+ " righe.");
		}
		catch(Exception ex)
		{
			Log.getLog(cntSQL.realmDB,logExt).error("UPDATE:\n" + sql + "\n" + ex.toString());
			throw new PMSecurityException(704);
		}
		
		// Returns 1 if either statement touched any row; e.g. 0 deleted and 3 updated gives 1,
		// while 0 and 0 gives 0.
		if (resultDelete <= 0 && resultAbilita <= 0)
			return 0;
		
		return 1;
	}
}

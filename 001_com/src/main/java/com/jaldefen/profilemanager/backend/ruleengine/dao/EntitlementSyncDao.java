/*
 * Resolves the application and two entitlements that a target event refers to. buildNext resets
 * the held results, then validates the event's target marker and its application. After that it
 * looks up an ITROLE entitlement by the event code and a PERMISSION entitlement by functionality
 * name and type, both scoped to that application. The results stay in instance fields until the
 * next buildNext and are read through the getters, so one instance holds the state of a single
 * event at a time.
 */
package com.jaldefen.profilemanager.backend.ruleengine.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.FunctionalityType;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.event.EventTarget;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.toolkit.common.BackendException;

public class EntitlementSyncDao extends SQLH
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n"
			+ "(C)Copyright Examplesoft Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";
	
	private PmConverterImpl converter = new PmConverterImpl();
	/**
	 * The fields hold the results of the latest buildNext. They are null before the first call,
	 * and a buildNext that throws partway can leave some fields set and others null.
	 */
	private EntitlementBean master = null;
	private EntitlementBean profile = null;
	private ApplicationBean applBean = null;
	private Application appl = null;
	
	public EntitlementSyncDao(ILogger logger)
	{
		super(logger);
	}
	
	private void clear()
	{
		master = null;
		profile = null;
		applBean = null;
		appl = null;
	}
	
	public void buildNext(EventTarget eTarget) throws Exception
	{
		// Clearing first keeps values from the previous event from surviving when this event's
		// lookups throw.
		clear();
		
		// This call must run before checkEntitlement because it sets appl, which scopes both
		// entitlement lookups.
		checkApplication(eTarget.getTarget(), eTarget.getApplication());
		
		master = checkEntitlement(eTarget.getCode(), null, EntitlementType.ITROLE.getCode());
		profile = checkEntitlement(eTarget.getFunctionality(), eTarget.getFunctionalityType(), EntitlementType.PERMISSION.getCode());
	}
	
	private void checkApplication(String targetValue, String application) throws BackendException
	{
		Target target = new Target();
		target.setValue(targetValue);
		// checkID is given a probe that carries only the marker value; the code treats a returned
		// object with a null key as not found.
		target = (Target) cntSQL.cmdHome.checkID(target, false);
		if (target.getKey()==null)
			throw new BackendException("Marker '"+targetValue+"' not found!!!");
		// A sync setting that is null or 0 marks a target that does not synchronise, and such a
		// target is rejected.
		if (target.getPwdcfg().getSync()==null || target.getPwdcfg().getSync().longValue()==0)
			throw new BackendException("Marker '"+targetValue+"' does not synchronize");
		appl = new Application();
		appl.setName(application);
		appl.setTarget(target);
		appl = (Application) cntSQL.cmdHome.checkID(appl, false);
		// The message depends on whether a name was supplied. A null name gives "No APPLICATION
		// found", while a name such as "HR" gives "APPLICATION 'HR with marker...".
		if (appl.getKey()==null)
			if (application!=null)
				throw new BackendException("APPLICATION '"+application+" with marker: '"+targetValue+" ' not found!!!");
			else
				throw new BackendException("No APPLICATION found with marker: '"+targetValue+" '");

		this.applBean = (ApplicationBean) converter.HB2AB(appl);
	}
	
	/**
	 * The master lookup passes a null functType, so no functionality-type filter is set. No
	 * exception is raised when nothing matches; the converted checkID result is returned as it is.
	 */
	private EntitlementBean checkEntitlement(String code, String functType, long type) throws Exception
	{		
		Entitlement ent = new Entitlement();
		ent.setName(code);
		ent.setType(type);
		if (functType!=null)
		{
			FunctionalityType fT = new FunctionalityType();
			fT.setName(functType);
			ent.setFunctionalityType(fT);
		}
		ent.setApplication(appl);
		ent = (Entitlement) cntSQL.cmdHome.checkID(ent, false);
		EntitlementBean entBean = (EntitlementBean) converter.HB2AB(ent);

		return entBean;
	}
	
	public EntitlementBean getMaster()
	{
		return master;
	}

	public void setMaster(EntitlementBean master)
	{
		this.master = master;
	}

	public EntitlementBean getProfile()
	{
		return profile;
	}

	public void setProfile(EntitlementBean profile)
	{
		this.profile = profile;
	}

	public ApplicationBean getApplication()
	{
		return applBean;
	}

	public void setApplication(ApplicationBean applBean)
	{
		this.applBean = applBean;
	}
}

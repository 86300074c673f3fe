/*
 * Builds the entitlement data for external-role synchronisation events from a target event's
 * generic attributes. buildNext validates the target marker and application, then looks up the
 * master entitlement from attr1 to attr5 and, for operations 27 and 28, a child entitlement from
 * attr6 to attr11. Each looked-up entitlement bean is then overlaid with the values the event
 * carries. For a permission event of operation 25 it also loads a SCIM assignment schema through
 * the target's brokerage profile and keeps it in a RightsCnt. Results live in fields read by the
 * getters after buildNext.
 */
package com.jaldefen.profilemanager.backend.ruleengine.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.FunctionalityType;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.event.EventTarget;
import com.jaldefen.profilemanager.backend.utility.IBTargetProfileHelper;
import com.jaldefen.profilemanager.backend.utility.IBTargetSchemaHelper;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.ConverterException;
import com.ibm.igi.ib.scim.ScimSchemaObject;
import com.ibm.igi.ib.wrapper.RightsCnt;

public class ExtRoleSyncDao extends SQLH
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n"
			+ "(C)Copyright Examplesoft Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";
	
	private PmConverterImpl converter = new PmConverterImpl();
	private EntitlementBean master = null;
	private EntitlementBean child = null;
	/**
	 * Despite their names these hold Application entities; the getters convert them to
	 * ApplicationBean on each call.
	 */
	private Application masterApplBean = null;
	private Application childApplBean = null;
	/**
	 * clear() does not reset this field, so a RightsCnt built for an earlier operation-25
	 * permission event stays in place until another one replaces it.
	 */
	private RightsCnt rightsCnt = new RightsCnt();
	
	public ExtRoleSyncDao(ILogger logger)
	{
		super(logger);
	}
	
	private void clear()
	{
		master = null;
		child = null;
		masterApplBean = null;
		childApplBean = null;
	}
	
	public void buildNext(EventTarget eTarget) throws Exception
	{
		clear();
		masterApplBean = checkApplication(eTarget.getTarget(), eTarget.getApplication());
		// Attribute mapping: attr1 is the name, attr3 the external reference, attr2 the
		// functionality type, attr4 the EntitlementType code and attr5 the description.
		master = checkEntitlement(eTarget.getAttr1(), eTarget.getAttr3(), eTarget.getAttr2(), EntitlementType.get(eTarget.getAttr4()), eTarget.getAttr5(), masterApplBean);
		// these operations also carry a child entitlement in attr6..attr11
		if (eTarget.getOperation().longValue() == 27L || eTarget.getOperation().longValue() == 28L)
		{
			// The child is looked up under the marker given in attr11 but with the event's own
			// application name.
			childApplBean = checkApplication(eTarget.getAttr11(), eTarget.getApplication());
			child = checkEntitlement(eTarget.getAttr6(), eTarget.getAttr8(), eTarget.getAttr7(), EntitlementType.get(eTarget.getAttr9()), eTarget.getAttr10(), childApplBean);
		}
		// For example, operation 25 with attr4 "PERMISSION" and attr6 "1" enters this block.
		// Operation 25 with attr6 "0" does not, and rightsCnt keeps its previous value.
		if (eTarget.getOperation().longValue() == 25L && eTarget.getAttr4() != null && eTarget.getAttr4().equals("PERMISSION")
				&& eTarget.getAttr6() != null && eTarget.getAttr6().equals("1"))
		{
			String permissionType = eTarget.getAttr2();
			// A null profile reference skips the schema load entirely and leaves rightsCnt
			// unchanged.
			String ibProfileRef = getBrokerageProfile(eTarget.getTarget());
			if (ibProfileRef != null && ibProfileRef.length() > 0)
			{
				IBTargetSchemaHelper helper = new IBTargetSchemaHelper(clientInfo.getDbUser());
				IBTargetProfileHelper pHelper = new IBTargetProfileHelper(clientInfo.getDbUser());
				ScimSchemaObject scimObj = pHelper.getExternalTargetGroupSchemaByProfile(ibProfileRef, permissionType);
				if (scimObj == null)
					throw new Exception("Right Schema definition for '" + eTarget.getTarget() + "' not found!!!");
				rightsCnt = new RightsCnt(helper.filterScimAssignmentAttributes(scimObj));
				rightsCnt.setApplicationName(eTarget.getTarget());
			}
		}
	}
	
	/**
	 * Returns the target's pwdcfg attr1, or null when that value is null or empty; unlike
	 * checkApplication it does no key or sync checks.
	 */
	private String getBrokerageProfile(String targetValue) throws BackendException
	{
		Target target = new Target();
		target.setValue(targetValue);
		target = (Target) cntSQL.cmdHome.checkID(target, false);
		Pwdcfg pwdcfg = target.getPwdcfg();
		String profileRef = pwdcfg.getAttr1();
		if (profileRef != null && profileRef.length() > 0)
			return profileRef;
		else
			return null;
	}
	
	private Application checkApplication(String targetValue, String application) throws BackendException
	{
		Target target = new Target();
		target.setValue(targetValue);
		target = (Target) cntSQL.cmdHome.checkID(target, false);
		if (target.getKey()==null)
			throw new BackendException("Marker '"+targetValue+"' not found!!!");
		if (target.getPwdcfg().getSync()==null || target.getPwdcfg().getSync().longValue()==0)
			throw new BackendException("Marker '"+targetValue+"' does not synchronize");
		Application appl = new Application();
		appl.setTarget(target);
		// With a null or empty name, the lookup matches on syncDisable 0 under the target instead
		// of on a name.
		if(application != null && ! application.isEmpty())
		  appl.setName(application);
		else
		  appl.setSyncDisable(0L);
		appl = (Application) cntSQL.cmdHome.checkID(appl, false);
		// An empty but non-null name such as "" still takes the first message branch.
		if (appl.getKey()==null)
			if (application!=null)
				throw new BackendException("APPLICATION '"+application+" with marker: '"+targetValue+" ' not found!!!");
			else
				throw new BackendException("No APPLICATION found with marker: '"+targetValue+" '");
	
		return appl;
	}
	
	/**
	 * A non-null uniqID switches the lookup to the external reference alone, and the name and
	 * functionality type are then left out of the probe.
	 */
	private EntitlementBean checkEntitlement(String name, String uniqID, String functType, EntitlementType type, String description, Application appl) throws Exception
	{
		EntitlementBean eBean = new EntitlementBean();
		if (uniqID!=null)
			eBean.setExternalRef(uniqID);
		else
			eBean.setName(name);
		
		eBean.setApplication_id(appl.getId());
		eBean.setApplication_name(appl.getName());
		
		Entitlement ent = (Entitlement) converter.AB2HB(eBean);
		
		if (functType!=null && uniqID==null)
		{
			FunctionalityType fT = new FunctionalityType();
			fT.setName(functType);
			ent.setFunctionalityType(fT);
		}
		ent = (Entitlement) cntSQL.cmdHome.checkID(ent, false);
		EntitlementBean entBean = (EntitlementBean) converter.HB2AB(ent);
		
		// Event values override the stored entity wherever they are present, so the returned bean
		// merges the database row with the event.
		if (type!=null)
			entBean.setType(type.getCode());
		if (description!=null && !"".equals(description))
		{
			entBean.setDescription(description);
			entBean.setDescriptionI18n(description);
		}
		// The functionality type name is copied only when the looked-up entity's id is not
		// positive.
		if (ent.getId()<=0 && functType!=null)
		{
		  entBean.setFunctionalityType_name(functType);
		}
		// The external reference is always overwritten, becoming null when the lookup went by
		// name.
		entBean.setExternalRef(uniqID);
        if (name!=null && !"".equals(name))
        {
          entBean.setName(name);
          entBean.setNameI18n(name);
        }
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

	public EntitlementBean getChild()
	{
		return child;
	}

	public void setChild(EntitlementBean profile)
	{
		this.child = profile;
	}

	/**
	 * A conversion failure prints the stack trace and returns null instead of propagating.
	 */
	public ApplicationBean getMasterApplication()
	{
		try
		{
			return (ApplicationBean) converter.HB2AB(masterApplBean);
		} catch (ConverterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * If conversion fails, the stack trace is printed and masterApplBean keeps its previous value.
	 */
	public void setMasterApplication(ApplicationBean applBean)
	{
		try
		{
			masterApplBean = (Application) converter.AB2HB(applBean);
		} catch (ConverterException e)
		{
			e.printStackTrace();
		}
	}
	
	public ApplicationBean getChildApplication()
	{
		try
		{
			return (ApplicationBean) converter.HB2AB(childApplBean);
		} catch (ConverterException e) {
			e.printStackTrace();
			return null;
		}
	}

	public RightsCnt getRightsCnt()
    {
        return rightsCnt;
    }

    public void setRightsCnt(RightsCnt rightsCnt)
    {
        this.rightsCnt = rightsCnt;
    }

    public void setChildApplication(ApplicationBean applBean)
	{
		try
		{
			childApplBean = (Application) converter.AB2HB(applBean);
		} catch (ConverterException e)
		{
			e.printStackTrace();
		}
	}
}

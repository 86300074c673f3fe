/*
 * Creates, updates and deletes resources, resource types and resource families, and lists the
 * organizational units authorized on a resource. The write methods convert the bean with
 * converter.AB2HB and resolve the parent entity through cntSQL.cmdHome.checkID. They then save
 * with saveORupdate and return the saved entity converted back with HB2AB. Exceptions from checkID
 * or saveORupdate leave the write methods unchanged, while findOU translates them into
 * PMSecurityException codes.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.ResAuthorization;
import com.jaldefen.profilemanager.backend.hbean.Resourc;
import com.jaldefen.profilemanager.backend.hbean.ResourceFamily;
import com.jaldefen.profilemanager.backend.hbean.ResourceType;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.ResourceFamilyBean;
import com.jaldefen.profilemanager.common.bean.ResourceTypeBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.List;

public class ResourceDAO extends SQLH {
	
	public ResourceDAO()
	{
		super();
		logExt = null;
	}
	
	public ResourceDAO(String ext)
	{
	    super(ext);
	}
	
	public ResourceBean insertResource(final ResourceBean resBean) throws Exception
	{
		final String exist = cntSQL.getRealmDB();   
		Log.getLog(exist,logExt).debug("START ");
		Resourc res = (Resourc) converter.AB2HB(resBean);
		ResourceType resType = res.getResourceType();
		// The type carried by the bean is replaced with the one checkID returns, so the saved
		// resource links to that instance rather than the converted copy.
		resType = (ResourceType) cntSQL.cmdHome.checkID(resType, true);
		res.setResourceType(resType);
		res = (Resourc) cntSQL.cmdHome.saveORupdate(res);
		
		final ResourceBean resBeanN = (ResourceBean) converter.HB2AB(res);
		Log.getLog(exist,logExt).debug("STOP ");
		return resBeanN;
	}
	
	public ResourceBean updateResource(final ResourceBean resBean) throws Exception
    {
		final String exist = cntSQL.getRealmDB();   
		Log.getLog(exist,logExt).debug("START ");
		Resourc res = (Resourc) converter.AB2HB(resBean);
		// The checkID result is discarded; if the resource cannot be found, the call throws before
		// anything is saved.
		cntSQL.cmdHome.checkID(res, true);
		ResourceType resType = res.getResourceType();
		resType = (ResourceType) cntSQL.cmdHome.checkID(resType, true);
		res.setResourceType(resType);
		res = (Resourc) cntSQL.cmdHome.saveORupdate(res);
		
		final ResourceBean resBeanN = (ResourceBean) converter.HB2AB(res);
		Log.getLog(exist,logExt).debug("STOP ");
		return resBeanN;
    }

    public void deleteResource(final ResourceBean resBean) throws Exception
    {
    	final String exist = cntSQL.getRealmDB();
    	Log.getLog(exist,logExt).debug("START ");
		Resourc res = (Resourc) converter.AB2HB(resBean);
		// checkID with false returns a resource whose key may be null; a null key ends the method
		// without deleting or throwing.
		res = (Resourc) cntSQL.cmdHome.checkID(res, false);
		if (res.getKey() == null) {
			Log.getLog(exist,logExt).debug("STOP ");
			return;
		}
		
		// A resource whose id equals its type's resourceALL value cannot be deleted; for example,
		// resourceALL 7 and id 7 throw code 322.
		if(Long.valueOf(res.getResourceType().getResourceALL().longValue()).equals(res.getId())) {
			Log.getLog(exist,logExt).debug("ERROR ");
			throw new PMSecurityException(322);
		}
		
		cntSQL.cmdHome.delete(res);
		Log.getLog(exist,logExt).debug("STOP ");
    }

    public ResourceTypeBean insertResourceType(final ResourceTypeBean resTypeBean) throws Exception
    {
    	final String exist = cntSQL.getRealmDB();
    	Log.getLog(exist,logExt).debug("START ");
		ResourceType resType = (ResourceType) converter.AB2HB(resTypeBean);
		ResourceFamily resFamily = resType.getResourceFamily();
		resFamily = (ResourceFamily) cntSQL.cmdHome.checkID(resFamily, true);
		resType.setResourceFamily(resFamily);
		resType = (ResourceType) cntSQL.cmdHome.saveORupdate(resType);
		
		final ResourceTypeBean resTypeBeanN = (ResourceTypeBean) converter.HB2AB(resType);
		Log.getLog(exist,logExt).debug("STOP ");
		return resTypeBeanN;
    }
    
    public ResourceTypeBean updateResourceType(final ResourceTypeBean resTypeBean) throws Exception
    {
    	final String exist = cntSQL.getRealmDB();
    	Log.getLog(exist,logExt).debug("START ");
		ResourceType resType = (ResourceType) converter.AB2HB(resTypeBean);
		// The stored type is loaded first so its resourceALL can be carried over.
		ResourceType resTypeTmp = (ResourceType) cntSQL.cmdHome.checkID(resType, true);
		ResourceFamily resFamily = resType.getResourceFamily();
		resFamily = (ResourceFamily) cntSQL.cmdHome.checkID(resFamily, true);
		resType.setResourceFamily(resFamily);
		// resourceALL comes from the stored type rather than the bean, so an update never changes
		// which resource is the type's ALL entry.
		resType.setResourceALL(resTypeTmp.getResourceALL());
		resType = (ResourceType) cntSQL.cmdHome.saveORupdate(resType);
		
		final ResourceTypeBean resTypeBeanN = (ResourceTypeBean) converter.HB2AB(resType);
		Log.getLog(exist,logExt).debug("STOP ");
		return resTypeBeanN;
    }

    public ResourceFamilyBean updateResourceFamily(final ResourceFamilyBean resFamBean) throws Exception
    {
    	final String exist = cntSQL.getRealmDB();
    	Log.getLog(exist,logExt).debug("START ");
		ResourceFamily resFamily = (ResourceFamily) converter.AB2HB(resFamBean);
		// As in updateResource, the lookup result is discarded and only its exception matters
		// before the save.
		cntSQL.cmdHome.checkID(resFamily, true);
		resFamily = (ResourceFamily) cntSQL.cmdHome.saveORupdate(resFamily);
    	
		final ResourceFamilyBean resFamBeanN = (ResourceFamilyBean) converter.HB2AB(resFamily);
		Log.getLog(exist,logExt).debug("STOP ");
		return resFamBeanN;
    }
    
    public BeanList findOU(final ResourceBean resBean, OrgUnitBean ouBean, final String code_scope,final Paging paging) throws BackendException {
		
		if(resBean==null)
			throw new PMSecurityException(310);
				
		// A null OU filter becomes an empty OrgUnitBean so the conversion below has input.
		if (ouBean == null)
			ouBean = new OrgUnitBean();
		
		Resourc res = (Resourc) converter.AB2HB(resBean);
		try {
			res =  (Resourc) cntSQL.cmdHome.checkID(res, true);
		} catch (Exception e) {
			throw new PMSecurityException(611);
		}

		final String realmAndDb = cntSQL.getRealmDB();
		Log.getLog(realmAndDb,logExt).debug("START ");
		
		OrganizationalUnit ou = (OrganizationalUnit)converter.AB2HB(ouBean);
		
		// Any scope other than "1" (case-insensitive) calls createTmpOU for that scope and
		// attaches a TmpJoin to the OU example; scope "1" searches without it.
		if(!code_scope.equalsIgnoreCase("1")){
			createTmpOU(code_scope);

			if (ou == null) {
				ou = new OrganizationalUnit();
			}
		
			ou.setTmpJoin(new TmpJoin());
		}
		
		ResAuthorization rAuth = new ResAuthorization();
		rAuth.setResourc(res);
		rAuth.setOrganizationalUnit(ou);
		rAuth.addCriteria("employment", "", 6);
		// The search matches authorizations on this resource and OU example but returns their
		// organizational units, converted into the BeanList.
		rAuth.setObjReturn("organizationalUnit");

		List<?> list;
		try {
			list = cntSQL.cmdHome.findByCriteria(rAuth, paging);
		} catch (Exception e) {
		    // Search failures are logged with their message and rethrown as code 701.
		    Log.getLog(realmAndDb,logExt).error(new StringBuilder("ERROR ").append(e.toString()).toString(),e);
		    throw new PMSecurityException(701);
		}
		
		final BeanList result = ConverterImplWrapper.List2BeanList(list);
		Log.getLog(realmAndDb,logExt).debug("STOP ");
		return result;
	}
}

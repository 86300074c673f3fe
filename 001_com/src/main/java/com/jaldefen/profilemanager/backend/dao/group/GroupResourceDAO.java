/*
 * Looks up and changes which resources are linked to a group through ResAuthorization records, and
 * builds job descriptions for adding or removing those links. The find methods convert incoming
 * beans to persistent objects, resolve the group with checkID and call isOUVisible when the
 * group's hierarchy id is 1. They then chain criteria objects for findByCriteria and convert the
 * results back to beans. addResource and removeResource prepare one HQL query, rebind its
 * parameter for each resource, and create or delete one ResAuthorization per matching group.
 * createJobBean and createJobPropertyBean only build beans and save nothing.
 */
package com.jaldefen.profilemanager.backend.dao.group;

import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.ResAuthorization;
import com.jaldefen.profilemanager.backend.hbean.Resourc;
import com.jaldefen.profilemanager.backend.hbean.ResourceFamily;
import com.jaldefen.profilemanager.backend.hbean.ResourceType;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.ResourceFamilyBean;
import com.jaldefen.profilemanager.common.bean.ResourceTypeBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;

public class GroupResourceDAO extends GroupDAO {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	public GroupResourceDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * One converter per DAO instance, used by every method to turn beans into persistent objects
	 * and back.
	 */
	PmConverterImpl converter = new PmConverterImpl();
	
	/**
	 * A resourcBean whose isinheritable is 1 filters for inheritable links, and any other non-null
	 * value filters for non-inheritable ones. A null bean or null flag leaves isinheritable out of
	 * the search.
	 */
	public BeanList<ResourceBean> findResource(ResourceBean resourcBean, GroupBean groupBean, String code_scope, Paging pNew) throws BackendException {
		logger.debug("START ");
		
		Group group = (Group) converter.AB2HB(groupBean);
		Resourc res = (Resourc) converter.AB2HB(resourcBean);
		Boolean isEreditable = null;
		if (resourcBean != null && resourcBean.getIsinheritable()!= null)
			isEreditable = resourcBean.getIsinheritable().longValue() == 1 ? Boolean.TRUE : Boolean.FALSE;
		
		// The returned list carries the Paging at index 0 and ResAuthorization rows after it. A
		// list of size 3 therefore gives a BeanList with that paging and two resources.
		List<?> listResAuth = findResourceSW(res, group, isEreditable, code_scope, pNew);
		
		BeanList<ResourceBean> bL = new BeanList();
		pNew = (Paging) listResAuth.get(0);
		bL.setPaging(pNew);
		for (int i = 1; i < listResAuth.size(); i++) {
			ResAuthorization resAuth = (ResAuthorization) listResAuth.get(i);
			ResourceBean rB = (ResourceBean)converter.HB2AB(resAuth.getResourc()); 
			// The inheritable flag belongs to the link, not the resource, so it is copied from the
			// ResAuthorization onto each converted bean.
			rB.setIsinheritable(resAuth.getIsinheritable());
			bL.add(rB);
		}
		
		logger.debug("STOP ");
		return bL;
	}
	
	/**
	 * Returns the raw findByCriteria list, whose first element findResource reads as the Paging.
	 */
	public List<?> findResourceSW(Resourc res, Group group, Boolean ereditabili, String code_scope, Paging pNew) throws BackendException{
		
		// The group is replaced by the object checkID returns, and that object's hierarchy and id
		// drive the visibility check below.
		group = (Group) cntSQL.cmdHome.checkID(group, true);
		
		if (group.getHierarchy().getId() == 1)
			isOUVisible(Long.valueOf(group.getId()), Long.valueOf(code_scope)); // non importa il ritorno
		
		ResAuthorization resAuth = new ResAuthorization();		
		resAuth.setGroup(group);
		resAuth.addCriteria("employment", null, 6);
				
		resAuth.setResourc(res);
		// With ereditabili null, isinheritable is left unset, so both inheritable and
		// non-inheritable links match.
		if (ereditabili != null)
			resAuth.setIsinheritable(ereditabili.booleanValue() ? 1L : 0L);
		
		List<?> listResAuth = (List<?>) cntSQL.cmdHome.findByCriteria(resAuth, pNew);
		return listResAuth;
	}
	
	/**
	 * Nests the criteria: links for the group, then resources holding those links, then resource
	 * types holding those resources. The family taken from resFamilyBean filters the types.
	 */
	public BeanList findResourceFamily(ResourceFamilyBean resFamilyBean, GroupBean groupBean, String code_scope, Paging paging) throws BackendException {
		logger.debug("START ");
		
		Group group = (Group)converter.AB2HB(groupBean);
		group = (Group) cntSQL.cmdHome.checkID(group, true);
		if (group.getHierarchy().getId() == 1)
			isOUVisible(Long.valueOf(group.getId()), Long.valueOf(code_scope)); // non importa il ritorno
		
		ResAuthorization resAuth = new ResAuthorization();				
		resAuth.setGroup(group);
		resAuth.addCriteria("employment", null, 6);
				
		Resourc res = new Resourc();
		res.addCriteria("resAuthorizations", resAuth, 4);
		
		ResourceType rT = new ResourceType();
		rT.addCriteria("resourcs", res, 4);
		
		ResourceFamily rF = (ResourceFamily)converter.AB2HB(resFamilyBean);
		rT.setResourceFamily(rF);
		// Passes "resourceFamily" as the object to return from the type search.
		rT.setObjReturn("resourceFamily");
		
		List list = cntSQL.cmdHome.findByCriteria(rT, paging);
		BeanList bl = converter.list2BeanList(list);
		return bl;
	}
	
	/**
	 * Like findResourceFamily, but one level shorter and without paging: resources linked to the
	 * group, filtered by resTypeBean's type, asking for "resourceType".
	 */
	public BeanList findResourceType(ResourceTypeBean resTypeBean, GroupBean groupBean, String code_scope) throws BackendException {
		logger.debug("START ");
		
		Group group = (Group) converter.AB2HB(groupBean);
		group = (Group) cntSQL.cmdHome.checkID(group, true);
		if (group.getHierarchy().getId() == 1)
			isOUVisible(Long.valueOf(group.getId()), Long.valueOf(code_scope)); // non importa il ritorno
	
		ResAuthorization resAuth = new ResAuthorization();				
		resAuth.setGroup(group);
		resAuth.addCriteria("employment", null, 6);
				
		ResourceType rT = (ResourceType) converter.AB2HB(resTypeBean);
		
		Resourc res = new Resourc();
		res.addCriteria("resAuthorizations", resAuth, 4);
		res.setResourceType(rT);
		res.setObjReturn("resourceType");
		
		List list = cntSQL.cmdHome.findByCriteria(res);
		BeanList bl = converter.list2BeanList(list);
		return bl;		
	}
	
	
	/**
	 * A null group fails with error 310, and a null or empty resource list does nothing. Failures
	 * in checkID for the group or any resource are rethrown as error 720. Each new link gets
	 * isinheritable 1 when employ is true, else 0.
	 */
	public void addResource(GroupBean groupBean, BeanList<ResourceBean> blResource, boolean hier, boolean employ, String code_scope) throws BackendException{
				
		if (groupBean == null)
			throw new DBMSException(310);
	
		if (blResource != null && !blResource.isEmpty()) {
			Group group = (Group) converter.AB2HB(groupBean);
			try {
				group = (Group) cntSQL.cmdHome.checkID(group, true);
			} catch (Exception e1) {
	       		throw new DBMSException(720);
			}
			if (group.getHierarchy().getId() == 1)
				isOUVisible(Long.valueOf(group.getId()), Long.valueOf(code_scope)); // non importa il ritorno
			
			Query q;
			String sqlH = null;

			// Without hier the query yields the group's own id only when it has no link to the
			// bound resource yet, so existing links are never duplicated.
			if (!hier) {
				sqlH = "select g.id from com.jaldefen.profilemanager.backend.hbean.Group g where g.id = "
						+ group.getId()
						+ " and not exists (select 1 from com.jaldefen.profilemanager.backend.hbean.ResAuthorization resAuth where resAuth.group = g.id and resAuth.resourc = ?)";
			} else {
				// Recupera l'elenco delle OU figlie
				if (group.getId() == 1) {
					// For hier on group id 1 the query scans every Group without the resource.
					// Other ids first fill TmpJoin through createTmpOU and scan those ids.
					sqlH = "select g.id from com.jaldefen.profilemanager.backend.hbean.Group g where not exists (select 1 from com.jaldefen.profilemanager.backend.hbean.ResAuthorization resAuth where resAuth.group = g.id and resAuth.resourc = ?)";
				} else {
					createTmpOU(group.getId() + "");
					sqlH = "select tj.id from com.jaldefen.profilemanager.backend.hbean.TmpJoin tj where not exists (select 1 from com.jaldefen.profilemanager.backend.hbean.ResAuthorization resAuth where resAuth.group = tj.id and resAuth.resourc = ?)";
				}
			}

			// Built once outside the loop. Only the resource id at parameter 0 changes per
			// resource.
			q = cntSQL.cmdHome.getSession().createQuery(sqlH);

			// aggiungo le risorse alla/e OU
			for (Iterator i = blResource.iterator(); i.hasNext();) {
				ResourceBean resBean = (ResourceBean) i.next();
				Resourc res =  (Resourc)converter.AB2HB(resBean);

				try {
					res = (Resourc) cntSQL.cmdHome.checkID(res, false);
				} catch (Exception e) {
		       		throw new DBMSException(720);
				}
		
				// Resources whose checked object has a null key are skipped, and no link is
				// created for them.
				if (res.getKey() == null)
					continue;
				q.setLong(0, res.getId());
	
				// per ogni risorsa cerco le OU che non la hanno ancora
				Iterator iter = q.iterate();
				while (iter.hasNext()) {
					// Only the id is set, since the new ResAuthorization needs nothing more of the
					// group than a reference.
					Group ouTmp = new Group();
					ouTmp.setId(((Long)iter.next()).longValue());
		
					// a questo punto aggiungo una ResAuthorization per ogni OU in
					// lista
					ResAuthorization resAuth = new ResAuthorization();
					resAuth.setGroup(ouTmp);
					resAuth.setResourc(res);
					resAuth.setIsinheritable(employ ? 1L : 0L);
					cntSQL.cmdHome.saveORupdate(resAuth);
					
				}
			}		
		}
	}
	
	/**
	 * Same null and empty rules as addResource, but checkID failures here propagate unchanged. All
	 * resources are resolved first, so one unknown resource stops the call before any link is
	 * deleted.
	 */
	public void removeResource(GroupBean groupBean, BeanList blResource, boolean hier, String code_scope) throws BackendException{
		
		if (groupBean == null)
			throw new DBMSException(310);
		
		if (blResource != null && !blResource.isEmpty()) {
			Group group = (Group) converter.AB2HB(groupBean);		
			group = (Group) cntSQL.cmdHome.checkID(group, true);
			if (group.getHierarchy().getId() == 1)
				isOUVisible(Long.valueOf(group.getId()), Long.valueOf(code_scope)); // non importa il ritorno
			
			AbstractBean res;
			Resourc rBean;
			List<Resourc> hBResources = new ArrayList<Resourc>();
			
			// trasformo i resource nell'hbean
			for (Iterator i = blResource.iterator(); i.hasNext();) {

				res = (AbstractBean) i.next();
				rBean = (Resourc)converter.AB2HB(res);
				
				rBean = (Resourc) cntSQL.cmdHome.checkID(rBean, true);
				
				// a questo punto ho gia' trasformato i resource in hbean da usare nei metodi	       	
				hBResources.add(rBean);
			}
			
			String sqlH = null;
			if (!hier) {
				// Each query builds ResAuthorization objects from id, resource and group for the
				// links of the bound resource. The scope is the group alone, all groups for hier
				// on group id 1, or the TmpJoin ids filled by createTmpGroup.
				sqlH = "select new com.jaldefen.profilemanager.backend.hbean.ResAuthorization(resAuth.id, resAuth.resourc, resAuth.group) from com.jaldefen.profilemanager.backend.hbean.ResAuthorization resAuth where resAuth.resourc = ? and resAuth.group = "+group.getId();						
			} else {
				// Recupera l'elenco delle OU figlie
				if (group.getId() == 1) {
					sqlH = "select new com.jaldefen.profilemanager.backend.hbean.ResAuthorization(resAuth.id, resAuth.resourc, resAuth.group) from com.jaldefen.profilemanager.backend.hbean.ResAuthorization resAuth where resAuth.resourc = ?";	
				} else {
					createTmpGroup(group.getId() + "");					
					sqlH = "select new com.jaldefen.profilemanager.backend.hbean.ResAuthorization(resAuth.id, resAuth.resourc, resAuth.group) from com.jaldefen.profilemanager.backend.hbean.ResAuthorization resAuth, com.jaldefen.profilemanager.backend.hbean.TmpJoin tj where resAuth.group = tj.id and resAuth.resourc = ?";						
				}
			}

			// per ogni resource cerco ResAuthorization sulle ou
			Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
			
			for (Iterator iRes = hBResources.iterator(); iRes.hasNext();) {
				Resourc hBResource = (Resourc) iRes.next();
				q.setLong(0, hBResource.getId());								
				List<ResAuthorization> retList = q.list();						
			
				for (ResAuthorization resAuthorization:retList) {									
					// a questo punto ho trovato il resauth su quella ou
					resAuthorization = (ResAuthorization) cntSQL.cmdHome.checkID(resAuthorization, false);
					// Links whose parent is this one are bulk-deleted first, so none is left
					// pointing at a removed parent.
					removeResAuthOnCascade(resAuthorization);
					cntSQL.cmdHome.delete(resAuthorization);
				}
			}	
		}
	}
	
	private void removeResAuthOnCascade(ResAuthorization resOBJ) {

		String sqlH = "delete from com.jaldefen.profilemanager.backend.hbean.ResAuthorization resAuth where resAuth.parent = :resAuthOBJ ";																				
		Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
		
		q.setEntity("resAuthOBJ", resOBJ);
		q.executeUpdate();							
		return;
	}
	
	
	/**
	 * Only operationType 4 (add) and 5 (remove) give a job, and any other value returns null. The
	 * job starts with state and runnable 0, and its end time is set to the moment of creation.
	 */
	public JobBean createJobBean(int operationType, String code_operation) throws Exception {
		getLogger().debug("START ");
		long t1 = System.currentTimeMillis();
		JobBean job = new JobBean();
		
		job.setState(0L);
		job.setRunnable(0L);
		job.setClassName((com.jaldefen.profilemanager.backend.job.ScheduledJobPm.class).getName());
		job.setCodOperation(code_operation);		
		job.setEndTime(GregorianCalendar.getInstance().getTime());
		job.setApplication("AccessGovernanceCore");

		switch (operationType) {
		case 4:
			job.setName("ADD_RESOURCE_TO_OU");
			job.setOperation(new Long(4L));
			break;
		case 5:
			job.setName("REMOVE_RESOURCE_FROM_OU");
			job.setOperation(new Long(5L));
			break;
		default:
			return null;
		}
		// Logs the elapsed milliseconds since t1.
		getLogger().debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
		return job;
	}	
	
	/**
	 * Properties come out in a fixed order: one OU entry, one RESOURCE entry per resource in list
	 * order, then one EMPLOY entry. Two resources give four properties.
	 */
	public BeanList<PropertyBean> createJobPropertyBean(GroupBean groupBean, BeanList<ResourceBean> blResource, boolean employ) throws Exception {
		BeanList<PropertyBean> result = new BeanList<PropertyBean>();
		PropertyBean jobProperty = new PropertyBean();
		
		Group group = (Group) converter.AB2HB(groupBean);		
		group = (Group) cntSQL.cmdHome.checkID(group, true);
		
		jobProperty.setName("OU");
		// The OU value and description come from the incoming bean, not from the object checkID
		// returned.
		jobProperty.setValue(groupBean.getId()+"");
		jobProperty.setDescription(groupBean.getName()+" ["+groupBean.getCode()+"]");					
		result.add(jobProperty);
				
		for (ResourceBean resourceBean:blResource) {					
			
			Resourc res = (Resourc) converter.AB2HB(resourceBean);		
			res = (Resourc) cntSQL.cmdHome.checkID(res, true);			
			
			jobProperty = new PropertyBean();
			jobProperty.setName("RESOURCE");
			jobProperty.setValue(res.getId() + "");
			// The description reads family name/type name/resource name, so each resource needs a
			// type and family after checkID.
			jobProperty.setDescription(res.getResourceType().getResourceFamily().getName()+"/"+res.getResourceType().getName()+"/"+res.getName());
			result.add(jobProperty);			
		}
		
		jobProperty = new PropertyBean();
		jobProperty.setName("EMPLOY");
		jobProperty.setValue("0");
		if (employ)
			jobProperty.setValue("1");
		// EMPLOY's description repeats its value, "1" when employ is true and "0" otherwise.
		jobProperty.setDescription(jobProperty.getValue() );
		result.add(jobProperty);
		
		return result;
	}
	
}

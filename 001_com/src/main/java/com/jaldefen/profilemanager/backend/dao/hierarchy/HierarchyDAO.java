/*
 * Reads and writes hierarchy records and their groups through the inherited cntSQL command home
 * and converter, translating between HierarchyBean/GroupBean and the persistent Hierarchy/Group
 * objects. Listing hierarchies also fills in a progress value for running or deleting ones by
 * finding the background jobs keyed by the hierarchy's dispatcher id. forceRefresh and
 * deleteFromUI stamp a new clock-based dispatcher id on the hierarchy and queue a job that carries
 * it. The dispatcher-aware delete stops as soon as the stored id no longer matches, so a newer
 * request supersedes an older one. Group deletion runs in committed batches of 1000 before the
 * hierarchy row itself is removed.
 */
package com.jaldefen.profilemanager.backend.dao.hierarchy;

import com.jaldefen.job.backend.business.direct.JobDirect;
import com.jaldefen.job.backend.hbean.Job;
import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.job.common.interfaces.IJobDirect;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.job.ScheduledJobPm;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.enumerations.HierarchyConfType;
import com.jaldefen.profilemanager.common.enumerations.HierarchyValue;
import com.jaldefen.profilemanager.job.GroupScopeHierJob;
import com.jaldefen.profilemanager.job.newhierarchy.advanced.AdvancedHierADispatcher;
import com.jaldefen.profilemanager.job.newhierarchy.inithier.InitHierADispatcher;
import com.jaldefen.profilemanager.job.newhierarchy.util.HierarchyStatus;
import com.jaldefen.profilemanager.job.performance.HierarchyDispatcher;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

import java.util.GregorianCalendar;
import java.util.List;

/**
 * cntSQL, converter, logger, rollback and getClientInfo are used throughout without being declared
 * here; they come from SQLH.
 */
public class HierarchyDAO extends SQLH {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public HierarchyDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Job service resolved once per DAO instance as fields initialise; the group-scope job methods
	 * queue through it, while deleteFromUI and forceRefresh obtain job access separately.
	 */
	private IJobDirect jobDirect = (IJobDirect) DirectFactory.getDirectInterface("job.JobEJB");
	
	/**
	 * Find a collection of HierarchyBean objects.
	 * @param hierarchyBean is the HierarchyBean Criteria.
	 * @param excludeOU if true, the hierarchy with id 90 is excluded.
	 * @param paging is the Paging Bean used to restrict record.
	 * @return a BeanList of HierarchyBean objects.
	 * @throws BackendException
	 */
	public BeanList<HierarchyBean> find(HierarchyBean hierarchyBean,boolean excludeOU, Paging paging) throws BackendException{
		// A null criteria bean applies no filter, so every hierarchy is listed, subject only to
		// paging and excludeOU.
		if (hierarchyBean == null) hierarchyBean = new HierarchyBean();
		Hierarchy hierarchy = (com.jaldefen.profilemanager.backend.hbean.Hierarchy)converter.AB2HB(hierarchyBean);
		// criteria 11: id different from 90
		if (excludeOU) hierarchy.addCriteria("id", 90L, 11);
		hierarchy.addOrder("name", 0);
		List list = cntSQL.cmdHome.findByCriteria(hierarchy, paging);
	    BeanList<HierarchyBean> result = (com.jaldefen.pm.entity.BeanList<com.jaldefen.profilemanager.common.bean.HierarchyBean>)converter.list2BeanList(list);
	    JobProperty jobP;
	    Job job;
	    BackendBean bb;
	    // Each returned hierarchy gets progress only while a run is active, and gets its duration
	    // copied from attr4.
	    for (HierarchyBean hier : result) {
	    	// gestione progress
	    	do {
	    		// The do/while(false) block lets each break abandon the progress calculation for
	    		// this hierarchy without skipping the duration step below. A hierarchy with no
	    		// dispatcher id or state, or one that is neither RUNNING nor DELETING, keeps its
	    		// progress unset.
	    		if (hier.getDispatcherId()==null || hier.getState()==null) break;
	    		if (!hier.getState().equals(HierarchyStatus.RUNNING.getCode()) && !hier.getState().equals(HierarchyStatus.DELETING.getCode())) break;
	    		try {
	    	    	// calcolo progress da job analisi
	    			jobP = new com.jaldefen.job.backend.hbean.JobProperty();
	    			jobP.setName("idHier");
	    			jobP.setValue(hier.getId().toString());
	    			job = new Job();
	    			// The analysis job is matched by the dispatcher id plus the _2 suffix,
	    			// together with an idHier property equal to this hierarchy's id.
	    			job.setAttr4(hier.getDispatcherId().toString() + "_2");
	    			jobP.setJob(job);
	    			jobP.setObjReturn("job");
	    			job = (Job) cntSQL.cmdHome.checkID(jobP, true);
	    			// An unusable analysis job (no progress, or no positive total) is turned into
	    			// a DBMSException, the same path a failed lookup takes, so the catch block
	    			// falls back to the synchronisation job.
	    			if (job.getProgress() ==null || job.getTotal() == null || job.getTotal()<=0) throw new DBMSException();
	    			// Analysis counts as the second half of the run: progress = floor((0.5 +
	    			// p/t/2)*100)/100. For example, p=30 of t=60 gives 0.5+0.25 = 0.75, and a
	    			// finished analysis gives 1.0.
	    			hier.setProgress(new Double(
	    					(Math.floor( ( 0.5 + (job.getProgress().doubleValue()/job.getTotal().doubleValue()/2d) ) *100d))/100d
	    					).floatValue());
	    		} catch (DBMSException e) {
					// calcolo progress da job sincronizzazione
					jobP = new com.jaldefen.job.backend.hbean.JobProperty();
					jobP.setName("idHier");
					jobP.setValue(hier.getId().toString());
					job = new Job();
					// The synchronisation job uses the _1 suffix, the same attr4 key that
					// forceRefresh gives to the dispatcher job it queues.
					job.setAttr4(hier.getDispatcherId().toString() + "_1");
					jobP.setJob(job);
					jobP.setObjReturn("job");
					// Here a missing match does not end in an exception. A result that is not a
					// Job, or a Job without key, progress or a positive total, ends the
					// calculation through break.
					bb = cntSQL.cmdHome.checkID(jobP, false);
					if (bb==null || !(bb instanceof Job)) break;
					job = (Job) bb;
					if (job.getKey()==null || job.getProgress() ==null || job.getTotal() == null || job.getTotal()<=0) break;
					
					// exit gathers every reason the configuration type or hierarchy type cannot be
					// resolved; each reason is logged as a warning, and progress is then left
					// unset.
					boolean exit = false;
					HierarchyConfType confType =null;
					if (hier.getConfType() != null) {
						confType = HierarchyConfType.get(hier.getConfType());
					} else {
						exit = true;
						logger.warn("Hierarchy: " + hier.getName() + " has no Configuration Type");
					}
					
					if (confType == null) {
						exit = true;
						logger.warn("Hierarchy: " + hier.getName() + " has invalid Configuration Type: " + hier.getConfType());
					}
					
					HierarchyValue hValue = null;
					if (hier.getType() != null) {
						hValue = HierarchyValue.get(hier.getType().intValue());
					} else{
						exit = true;
						logger.warn("Hierarchy: " + hier.getName() + " has no Type");
					}
					
					if (hValue == null) {				
						exit = true;
						logger.warn("Hierarchy: " + hier.getName() + " has invalid Hierarchy Type: " + hier.getType());
					}
					
					if (!exit) {
						// Advanced hierarchies report sync progress over the full range,
						// floor(p/t*100)/100, so 30 of 60 gives 0.5. Standard ones halve it into
						// the first half, giving 0.25, and the analysis phase supplies the rest.
						if (HierarchyConfType.ADVANCED.getCode() == hier.getConfType()) {
							//caso advanced: progress da synch, non dimezzato
							hier.setProgress(new Double(
									(Math.floor( ( (job.getProgress().doubleValue()/job.getTotal().doubleValue()) ) *100d))/100d
									).floatValue());
						} else {
							//caso standard, progress da synch
							hier.setProgress(new Double(
								(Math.floor( ( (job.getProgress().doubleValue()/job.getTotal().doubleValue()/2d) ) *100d))/100d
								).floatValue());
						}
					}
	    		}
	    	} while (false);
	    	
	    	// gestisco il campo duration
			if (hier.getAttr4()==null || hier.getAttr4().trim().equals("")) continue;
			// Reached only when attr4 has text. deleteFromUI, and forceRefresh for error and
			// unknown states, blank attr4, which hides the previous duration.
			hier.setDuration(hier.getAttr4());
	    }
		return result;
	}
	
	/**
	 * Insert into the data source a HierarchyBean.
	 * @param hierarchyBean is the HierarchyBean to insert.
	 * @return the HierarchyBean inserted, otherwise null.
	 * @throws BackendException
	 */
	public HierarchyBean insert(HierarchyBean hierarchyBean) throws BackendException {
		if (hierarchyBean==null) return null;
		// An insert must not carry an id: a positive id is rejected with 703 before any lookup.
		if (hierarchyBean.getId()!=null && hierarchyBean.getId()>0) throw new DBMSException(703);
		// check for existing name
		Hierarchy h = new Hierarchy();
		h.setName(hierarchyBean.getName());
		// Looks up by name alone; a returned id above zero means the name is already taken, which
		// is rejected with 720.
		h = (Hierarchy) cntSQL.cmdHome.checkID(h, false);
		if (h.getId()>0) {
			// hierarchy with same name already exists
			logger.debug("STOP ");
			throw new DBMSException(720);
		}
		Hierarchy gs = (Hierarchy)converter.AB2HB(hierarchyBean);
		// New manual hierarchies start in the MANUAL state; every other configuration type starts
		// in MAINTENANCE.
		if (HierarchyConfType.MANUAL.getCode() == hierarchyBean.getConfType()) {
			gs.setState(HierarchyStatus.MANUAL.getCode());
		} else {
			gs.setState(HierarchyStatus.MAINTENANCE.getCode());
		}
		
		// The saved object is converted back, so the caller receives the stored values, including
		// any assigned on save.
		gs = cntSQL.cmdHome.saveORupdate(gs);
		HierarchyBean gsb = ( HierarchyBean )converter.HB2AB(gs);
		return gsb;
	}
	
	/**
	 * Update a HierarchyBean. 
	 * @param hierarchyBean is the HierarchyBean to update.
	 * @return the HierarchyBean updated, otherwise null.
	 * @throws BackendException
	 */
	public HierarchyBean update(HierarchyBean hierarchyBean) throws BackendException {
		if (hierarchyBean==null) return null;
		Hierarchy gs = (Hierarchy)converter.AB2HB(hierarchyBean);
		
		// Existence check only: its result is discarded, so the save uses the incoming bean's
		// values, not the stored row's.
		cntSQL.cmdHome.checkID(gs, true);
	
		gs = cntSQL.cmdHome.saveORupdate(gs);
		HierarchyBean gsb = ( HierarchyBean )converter.HB2AB(gs);
		return gsb;
	}
	/**
	 * Delete a HierarchyBean. 
	 * @param hierarchyBean is the HierarchyBean to delete.
	 * @throws BackendException
	 */
	public void delete(HierarchyBean hierarchyBean) throws BackendException
	{
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		if (hierarchyBean.getId() == null) throw new DBMSException(312);
		Hierarchy hierarchy = new Hierarchy();
		hierarchy.setId(hierarchyBean.getId());
		// check Hierarchy is present on DB
		try {
			hierarchy = (Hierarchy)cntSQL.cmdHome.checkID(hierarchy,true);
		}
		catch (DBMSException e) {
			// Hierarchy not found
			if (721 == e.getErrorCode()) return;
			throw e;
		}
		// Groups are deleted in pages of 1000, with a commit and a session clear after each page
		// so loaded entities don't pile up in memory. The loop ends after a page that found no
		// groups, and only then is the hierarchy row deleted.
		final int rownum = 1000;
		Group group = new Group();
		group.setHierarchy(hierarchy);
		Paging paging = new Paging(rownum);
		List<?> list;
		long time = System.currentTimeMillis();
		do {
			// first find 1000 rows
			list = cntSQL.cmdHome.findByCriteria(group, paging);
			// get paging info
			paging = (Paging)list.remove(0);
			for (Group groupTmp : (List<Group>) (List) list) {
				// delete 1000 rows
				cntSQL.cmdHome.delete(groupTmp);
			}
			// commit 1000 rows groups deleting
			cntSQL.cmdHome.commit();
			cntSQL.cmdHome.getSession().clear();
			logger.debug("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchy.getId() + ") HierarchyDao.delete " + rownum + " rows;millis;" + (System.currentTimeMillis() - time));
			time = System.currentTimeMillis();
		} while (list.size() != 0);
		// delete hierarchy
		cntSQL.cmdHome.delete(hierarchy);
	}
	
	/**
	 * Dispatcher-scoped variant: it deletes only while the hierarchy's stored dispatcherId equals
	 * dispatcherId, so a later forceRefresh or deleteFromUI, which stamps a new id, makes it stop.
	 * A null hierarchy id or a null or non-positive dispatcherId is rejected with 312, and a
	 * hierarchy that is already gone returns quietly.
	 */
	public void delete(HierarchyBean hierarchyBean, Long dispatcherId) throws BackendException
	{
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		if (hierarchyBean.getId() == null || dispatcherId==null || dispatcherId<=0) throw new DBMSException(312);
		Hierarchy hierarchy = new Hierarchy();
		hierarchy.setId(hierarchyBean.getId());
		// check Hierarchy is present on DB
		try {
			hierarchy = (Hierarchy)cntSQL.cmdHome.checkID(hierarchy,true);
		}
		catch (DBMSException e) {
			// Hierarchy not found
			if (721 == e.getErrorCode()) return;
			throw e;
		}
		
		if (hierarchy.getDispatcherId()==null || !hierarchy.getDispatcherId().equals(dispatcherId)) {
			// nothing to do - hierarchy belongs to a different dispatcher
			logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchy.getId() + ", dispatcherId=" + dispatcherId + ") HierarchyDao.delete exit");
			return;
		}
		
		final int rownum = 1000;
		Group group = new Group();
		group.setHierarchy(hierarchy);
		Paging paging = new Paging(rownum);
		List<?> list;
		long time = System.currentTimeMillis();
		do {
			// first find 1000 rows
			list = cntSQL.cmdHome.findByCriteria(group, paging);
			// get paging info
			paging = (Paging)list.remove(0);
			for (Group groupTmp : (List<Group>) (List) list) {
				// delete 1000 rows
				cntSQL.cmdHome.delete(groupTmp);
			}
			
			// check Hierarchy is present on DB
			try {
				// The hierarchy is re-read after a batch is deleted but before it is committed, so
				// a change of owner made during the batch is seen before the batch becomes
				// permanent.
				hierarchy = (Hierarchy)cntSQL.cmdHome.checkID(hierarchy,true);
			}
			catch (DBMSException e) {
				// Hierarchy not found
				if (721 == e.getErrorCode()) return;
				throw e;
			}
			
			if (hierarchy.getDispatcherId()==null || !hierarchy.getDispatcherId().equals(dispatcherId)) {
				// nothing to do - hierarchy belongs to a different dispatcher
				logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchy.getId() + ", dispatcherId=" + dispatcherId + ") HierarchyDao.delete exit");
				// Undoes the current batch's deletes; batches committed earlier remain, so the
				// hierarchy may keep only part of its groups.
				rollback(false);
				return;
			}
			
			// commit 1000 rows groups deleting
			cntSQL.cmdHome.commit();
			cntSQL.cmdHome.getSession().clear();
			logger.debug("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchy.getId() + ", dispatcherId=" + dispatcherId + ") HierarchyDao.delete " + rownum + " rows;millis;" + (System.currentTimeMillis() - time));
			time = System.currentTimeMillis();
		} while (list.size() != 0);
		// delete hierarchy
		cntSQL.cmdHome.delete(hierarchy);
	}
	
	/**
	 * Deletion requested from the UI is deferred. The hierarchy is marked DELETING under a fresh
	 * dispatcher id and saved, then a job is queued carrying the hierarchy id and that dispatcher
	 * id as the HIERARCHY and idDisp properties. While DELETING, find reports progress for it.
	 */
	public void deleteFromUI(HierarchyBean hierarchyBean) throws BackendException
	{
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		if (hierarchyBean.getId() == null) throw new DBMSException(312);
		Hierarchy hierarchy = new Hierarchy();
		hierarchy.setId(hierarchyBean.getId());
		// check Hierarchy is present on DB
		try {
			hierarchy = (Hierarchy)cntSQL.cmdHome.checkID(hierarchy,true);
		}
		catch (DBMSException e) {
			// Hierarchy not found
			if (721 == e.getErrorCode()) return;
			throw e;
		}
		hierarchy.setState(HierarchyStatus.DELETING.getCode());
		// Trace and attr4 are blanked so old messages and the old duration don't show while the
		// deletion runs.
		hierarchy.setTrace("");
		hierarchy.setAttr4("");
		// The current time in milliseconds becomes the dispatcher id. It replaces whatever id an
		// earlier run holds, which is how the progress lookups and the dispatcher-scoped delete
		// tell runs apart.
		Long dispId = System.currentTimeMillis();
		hierarchy.setDispatcherId(dispId);
		hierarchy = cntSQL.cmdHome.saveORupdate(hierarchy);
		
		JobBean job = new JobBean();
		job.setState(0L);
		job.setRunnable(0L);
		job.setClassName(ScheduledJobPm.class.getName());
		job.setCodOperation(cntSQL.cod_operation); //e' quello con cui opero io ora
		job.setEndTime(GregorianCalendar.getInstance().getTime());
		job.setApplication("AccessGovernanceCore");
		job.setName("REMOVE_HIERARCHY");
		job.setOperation(new Long(6)); //codice operazione remove hierarchy
		
		BeanList<PropertyBean> jobProperties = new BeanList<PropertyBean>();
		PropertyBean jobProperty = new PropertyBean();
		jobProperty.setName("HIERARCHY");
		jobProperty.setValue(""+hierarchyBean.getId());
		jobProperty.setDescription(hierarchyBean.getName());
		jobProperties.add(jobProperty);
		PropertyBean jobPropertyBean2 = new PropertyBean();
		jobPropertyBean2.setName("idDisp");
		jobPropertyBean2.setValue(""+dispId);
		jobProperties.add(jobPropertyBean2);
		
		// Job access is resolved here as the concrete JobDirect class rather than through the
		// jobDirect field.
		JobDirect jobLocal = (JobDirect) DirectFactory.getDirectInterface("job.JobEJB");
		jobLocal.insert(job, jobProperties, IdeasApplications.ACCESSGOVERNANCECORE,this);
	}

	/**
	 * Two modes. With no hierarchy, it lists the direct children of the group described by
	 * groupBean, which must then be non-null (else 310), and no paging is applied. With a
	 * hierarchy, it lists that hierarchy's groups that match groupBean and criterion 6 on parent,
	 * paged. Records are checked with checkID(..., true), the form that the delete methods show
	 * can fail with 721.
	 */
	public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean,Paging paging) throws BackendException {
		List list = null;
		if (hierarchyBean==null) {
			if (groupBean==null) throw new DBMSException(310);
			// caso subgruppi di parent
			Group parent = (Group)converter.AB2HB(groupBean);
			Group child;
			parent = (Group)cntSQL.cmdHome.checkID(parent, true);
			child = new Group();
			child.setParent(parent);
			list = cntSQL.cmdHome.findByCriteria(child);
		} else {
			// A null group filter leaves only the hierarchy and the parent criterion to select
			// groups.
			if (groupBean==null) groupBean = new GroupBean();
			Hierarchy gs = (Hierarchy)converter.AB2HB(hierarchyBean);
			gs = (Hierarchy)cntSQL.cmdHome.checkID(gs, true);
			Group gsh = (Group)converter.AB2HB(groupBean);
			gsh.setHierarchy(gs);
			// criteria 6 on parent
			gsh.addCriteria("parent", "", 6);
			list = cntSQL.cmdHome.findByCriteria(gsh, paging);
		}
	    BeanList<GroupBean> result = (com.jaldefen.pm.entity.BeanList<GroupBean>)converter.list2BeanList(list);
		return result;
	}

	/**
	 * Returns null and queues nothing for MANUAL hierarchies. Otherwise it queues one
	 * non-dispatcher GroupScopeHierJob carrying the stored hierarchy name, under the caller's
	 * client application.
	 */
	public JobBean createGroupJobSingleThread(HierarchyBean hierarchyBean) throws BackendException {
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");

    	Hierarchy hierarchy = (Hierarchy)converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy)cntSQL.cmdHome.checkID(hierarchy, true);
		Integer confTypeValue = hierarchy.getConfType();
		HierarchyConfType confType = HierarchyConfType.get(confTypeValue);
		if (confType==HierarchyConfType.MANUAL) return null;
		
		logger.debug("START ");
		long t1 = System.currentTimeMillis();

		JobBean jobBean = new JobBean();
		jobBean.setRunnable(0L);
		jobBean.setClassName(GroupScopeHierJob.class.getName());
		jobBean.setCodOperation("AccessGovernanceCore");
		jobBean.setApplication("AccessGovernanceCore");
		BeanList<PropertyBean> props = new BeanList<PropertyBean>();
		PropertyBean p = new PropertyBean();
		p.setName(GroupScopeHierJob.GROUP_SCOPE_NAME);
		p.setValue(hierarchy.getName());
		props.add(p);
		jobDirect.insert(jobBean, props, getClientInfo().getClientApplication(), this);
		logger.debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
		return jobBean;
	}

	/**
	 * Same checks as createGroupJobSingleThread, but queues a HierarchyDispatcher job flagged as a
	 * dispatcher.
	 */
	public JobBean createGroupJob(HierarchyBean hierarchyBean) throws BackendException {
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");

    	Hierarchy hierarchy = (Hierarchy)converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy)cntSQL.cmdHome.checkID(hierarchy, true);
		Integer confTypeValue = hierarchy.getConfType();
		HierarchyConfType confType = HierarchyConfType.get(confTypeValue);
		if (confType==HierarchyConfType.MANUAL) return null;
		
		logger.debug("START ");
		long t1 = System.currentTimeMillis();

		JobBean jobBean = new JobBean();
		jobBean.setClassName(HierarchyDispatcher.class.getName());
		jobBean.setDispatcher(1L);
		jobBean.setCodOperation("AccessGovernanceCore"); 
		jobBean.setApplication("AccessGovernanceCore");
		BeanList<PropertyBean> props = new BeanList<PropertyBean>();
		PropertyBean p = new PropertyBean();
		p.setName(HierarchyDispatcher.GROUP_SCOPE_NAME);
		p.setValue(hierarchy.getName());
		props.add(p);
		jobDirect.insert(jobBean, props, getClientInfo().getClientApplication(), this);
		logger.debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
		return jobBean;
	}

	/**
	 * For each bean (a null entry is rejected), reloads the hierarchy, moves it to a force-refresh
	 * state, stamps a new dispatcher id, saves it and queues a dispatcher job for that id.
	 * Hierarchies are handled one at a time, so an exception partway leaves the earlier ones
	 * already saved and queued.
	 */
	public void forceRefresh(List<HierarchyBean> list) throws BackendException {
		for (HierarchyBean hierarchyBean:list)
		{
			DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
			Hierarchy hierarchy = (Hierarchy)converter.AB2HB(hierarchyBean);
			hierarchy = (Hierarchy)cntSQL.cmdHome.checkID(hierarchy, true);
			
			HierarchyStatus hierStatus =null;
			if (hierarchy.getState() != null) {
				hierStatus = HierarchyStatus.get(hierarchy.getState());
			}
			// A null or unrecognised state is treated as OTHER, which falls to the default branch.
			if (hierStatus==null)
				hierStatus=HierarchyStatus.OTHER;
			
			// Dedicated states become FORCEREFRESH_DEDICATED and all others become FORCEREFRESH.
			// REFRESHED also clears the trace; ERROR, ERROR_DEDICATED and the default also clear
			// attr4, which removes the old duration. Running or already-forced states keep both.
			switch (hierStatus) {
			case FORCEREFRESH:
			case RUNNING:
			case MAINTENANCE:
				hierarchy.setState(HierarchyStatus.FORCEREFRESH.getCode());
				break;
			case REFRESHED:
				hierarchy.setState(HierarchyStatus.FORCEREFRESH.getCode());
				hierarchy.setTrace("");
				break;
			case ERROR:
				hierarchy.setState(HierarchyStatus.FORCEREFRESH.getCode());
				hierarchy.setTrace("");
				hierarchy.setAttr4("");
				break;
			case FORCEREFRESH_DEDICATED:
			case RUNNING_DEDICATED:
				hierarchy.setState(HierarchyStatus.FORCEREFRESH_DEDICATED.getCode());
				break;
			case REFRESHED_DEDICATED:
				hierarchy.setState(HierarchyStatus.FORCEREFRESH_DEDICATED.getCode());
				hierarchy.setTrace("");
				break;
			case ERROR_DEDICATED:
				hierarchy.setState(HierarchyStatus.FORCEREFRESH_DEDICATED.getCode());
				hierarchy.setTrace("");
				hierarchy.setAttr4("");
				break;
			default:
				hierarchy.setState(HierarchyStatus.FORCEREFRESH.getCode());
				hierarchy.setTrace("");
				hierarchy.setAttr4("");
				break;
			}
			
			// The fresh id replaces the previous one, so a dispatcher-scoped delete still running
			// under the old id stops at its next batch check.
			Long dispId = System.currentTimeMillis();
			hierarchy.setDispatcherId(dispId);
			cntSQL.cmdHome.saveORupdate(hierarchy);
			
			JobBean jobBean = new JobBean();
			jobBean.setApplication("AccessGovernanceCore");
			jobBean.setDispatcher(1L);
			
			// A hierarchy without a configuration type is handled as a standard one.
			Integer confTypeValue = hierarchy.getConfType();
			if (confTypeValue != null && HierarchyConfType.ADVANCED.getCode() == confTypeValue.intValue()) {
				jobBean.setClassName(AdvancedHierADispatcher.class.getName());
		    } else {
		    	jobBean.setClassName(InitHierADispatcher.class.getName());
		    }
			
			// The _1 suffix matches the key find uses to read synchronisation progress for this
			// hierarchy.
			jobBean.setAttr4(dispId+"_1");
			
			BeanList<PropertyBean> jobPropertyBeanList = new BeanList<PropertyBean>();
			PropertyBean jobPropertyBean = new PropertyBean();
			jobPropertyBean.setName("idHier");
			jobPropertyBean.setValue(""+hierarchy.getId());
			jobPropertyBeanList.add(jobPropertyBean);
			PropertyBean jobPropertyBean2 = new PropertyBean();
			jobPropertyBean2.setName("idDisp");
			jobPropertyBean2.setValue(""+dispId);
			jobPropertyBeanList.add(jobPropertyBean2);
			
			// The job is queued through a new JobDAO linked to this DAO, instead of through the
			// jobDirect field.
			com.jaldefen.job.backend.dao.JobDAO dao = new com.jaldefen.job.backend.dao.JobDAO(logger);
			dao.setDAO(this);
			dao.insert(jobBean, jobPropertyBeanList, com.jaldefen.toolkit.common.enums.IdeasApplications.ACCESSGOVERNANCECORE);
		}
	}
}

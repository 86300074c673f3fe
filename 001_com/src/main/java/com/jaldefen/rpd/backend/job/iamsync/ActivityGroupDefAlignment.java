/*
 * Mirrors the task-to-entitlement links of the start environment onto the same tasks in the end
 * environment. start resolves both environments to bare ids and deletes every end link flagged
 * with internalModifier 1. It then walks up to 10000 start tasks and skips those whose id is
 * absent in the end environment. For each remaining task it removes groups created by an earlier
 * run and re-creates the links: permission entitlements go through alignProfile, and group
 * entitlements go through alignGroup, which projects the group into a temporary group in the start
 * database and copies that tree with writeGroup. The end side is committed per entitlement and per
 * task, while the start side, temporary group included, is rolled back.
 */
package com.jaldefen.rpd.backend.job.iamsync;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.rpd.backend.dao.EnvironmentDAO;
import com.jaldefen.rpd.backend.dao.TaskDAO;
import com.jaldefen.rpd.backend.dao.procedure.RiskQueries;
import com.jaldefen.rpd.backend.dao.risk.ProfileGroupTreeDAO;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.ProfileGroup;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskProfile;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.ProfileGroupBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.List;

public class ActivityGroupDefAlignment {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	/**
	 * This tag is passed to createProfileGroup when end groups are created. deleteOldEntry then
	 * removes, on the next run, the end groups whose attr2 equals it, ignoring case.
	 */
	private static String KEY = "JOBALIGN";
	private ILogger logger;
	private StopProcess stopProcess;
	/**
	 * These hold the SQLH objects given to setConnection and supply rollback, commit and the
	 * session through getCntSQL.
	 */
	private DAO endConnection;
	private DAO startConnection;
	private EnvironmentBean startEnvironment = null;
	private EnvironmentBean endEnvironment = null;
	
	public ActivityGroupDefAlignment(StopProcess stopProcess,ILogger logger) {
		this.logger = logger;
		this.stopProcess= stopProcess;
		if (this.logger == null) {
			this.logger = Log.getLog(null, IdeasApplications.ACCESSRISKCONTROLS);
		}
	}


	public void setConnection(SQLH startConnection, SQLH endConnection) {
		this.startConnection = startConnection;
		this.endConnection = endConnection;
	}

	public void setEnvironment(EnvironmentBean startEnvironment, EnvironmentBean endEnvironment) {
		this.startEnvironment = startEnvironment;
		this.endEnvironment = endEnvironment;
	}


	/**
	 * Each environment is replaced by a bean that holds only the id returned by checkEnvironment,
	 * so later code relies only on getId. setEnvironment must have been called first.
	 */
	private void checkInit() throws Exception {
		EnvironmentDAO startDao = new EnvironmentDAO( logger );
		startDao.setDAO( startConnection );
		Environment env = startDao.checkEnvironment(startEnvironment,null);
		startEnvironment = new EnvironmentBean();
		startEnvironment.setId(env.getId());
		
		EnvironmentDAO endDao = new EnvironmentDAO( logger );
		endDao.setDAO( endConnection );
		env = endDao.checkEnvironment(endEnvironment,null);
		endEnvironment = new EnvironmentBean();
		endEnvironment.setId(env.getId());			
	}

	public void start() throws Exception {
		TaskDAO tStartDao = new TaskDAO( logger );
		tStartDao.setDAO( startConnection );
		
		// checkInit must run before the delete below, because that delete reads endEnvironment's
		// id.
		checkInit();
		
		// Every link previously written by alignProfile in the end environment is removed up
		// front. A task that is later skipped does not get those links back.
		String hqlEntitlement = "delete com.jaldefen.rpd.backend.hbean.TaskProfile tp where tp.environment= " + endEnvironment.getId() + " and tp.internalModifier = 1";
		endConnection.getCntSQL().cmdHome.getSession().createQuery(hqlEntitlement).executeUpdate();		
		
		
		TaskBean tBean = null;
		List<TaskBean> lTStartBean = tStartDao.findTask(tBean, null, startEnvironment, 1L, new Paging(10000));
		for (TaskBean taskBean : lTStartBean) {
			
			// A stop request throws between tasks, and work already committed for earlier
			// entitlements stays committed.
			stopProcess.throwExceptionifStopped();
			
            if(!checkEndTaskBean(taskBean))
            	continue;
            
            deleteOldEntry(taskBean);
            
            List<EntitlementBean> listProfileBean = tStartDao.findProfile(null, taskBean, startEnvironment, false, new Paging(10000));
            for (EntitlementBean profileBean : listProfileBean) {
				
                // Entitlements that are neither permissions nor groups are ignored, but they are
                // still committed and the session still cleared.
                if(profileBean.getType()==EntitlementType.PERMISSION.getCode()){
                	alignProfile(profileBean,taskBean);
                }else if(profileBean.getType()==EntitlementType.GROUP.getCode()){
                	ProfileGroupTreeDAO pStartDao = new ProfileGroupTreeDAO(logger);
                	pStartDao.setDAO(startConnection);
                	ProfileGroupBean pgStartB = new ProfileGroupBean();
                	pgStartB.setEntitlement_id(profileBean.getId());
                	pgStartB = (ProfileGroupBean)pStartDao.checkAB(pgStartB, true);
                	alignGroup(pgStartB,taskBean);
                }

            	// Committing and then clearing both sessions after each entitlement detaches the
            	// loaded objects, so the sessions do not grow over a long run.
            	startConnection.rollback(false);
                endConnection.commit();
                
                startConnection.getCntSQL().cmdHome.getSession().clear();
                endConnection.getCntSQL().cmdHome.getSession().clear();
			}
            
			// This repeat also covers tasks that have no entitlements, where the inner loop never
			// runs.
			startConnection.rollback(false);
			endConnection.commit();
		}
	}

	/**
	 * Builds the end copy of a start group in two phases. First it projects the start group onto a
	 * fresh temporary group in the start database. Then it creates a KEY-tagged end group for the
	 * task and copies the temporary tree under it.
	 */
	private void alignGroup(ProfileGroupBean pgStartB, TaskBean taskBean) throws BackendException {
		//Step 1 (CTE)

		//Step 1-1 preparo il groupbean temporaneo
		ProfileGroupTreeDAO pDao = new ProfileGroupTreeDAO(logger);
		pDao.setDAO(startConnection);
		ProfileGroup pg = new ProfileGroup();
		pg.setName("test");
		pg.setType(5L);
		pg.setRoot(-10L);
		pg = pDao.getCntSQL().cmdHome.saveORupdate(pg);
		RPDConverterImpl conv = new RPDConverterImpl();
		ProfileGroupBean pgTmpB = (ProfileGroupBean)conv.HB2AB(pg);
		// The flush writes the new temporary group to the database before profileGroupUpProjection
		// runs on the same connection.
		pDao.getCntSQL().cmdHome.getSession().flush();
		
		//Step 1-2 proietto il gruppo di partenza sul groupbean temporaneo
		RiskQueries rQ = new RiskQueries(logger);
		rQ.setDAO(startConnection);
		// The temporary group's id is passed for both target arguments.
		rQ.profileGroupUpProjection(pgStartB.getId(), pgStartB.getCondition(), pgTmpB.getId(), pgTmpB.getId());

		//Step2 (TARGET)
		ProfileGroupTreeDAO pEndDao = new ProfileGroupTreeDAO(logger);
		pEndDao.setDAO(endConnection);
		ProfileGroupBean pgEndB = pEndDao.createProfileGroup(taskBean,endEnvironment, pgStartB.getCondition(),KEY);
		
		// The walk reads the projected temporary tree rather than pgStartB itself.
		writeGroup(pgTmpB,pgEndB);
		
	}
	
	/**
	 * This is a depth-first copy. Children of pgStartB are read from the start database. Type 4
	 * nodes are recreated under pgEndB and walked in turn. Type 3 nodes are recreated only when a
	 * permission with the same name and application exists in the end database. Other types are
	 * dropped. Every copied node takes pgEndB's root, and the recursion depth equals the tree
	 * depth.
	 */
	private void writeGroup(ProfileGroupBean pgStartB,ProfileGroupBean pgEndB) throws BackendException {
		ProfileGroupTreeDAO pEndDao = new ProfileGroupTreeDAO(logger); 
		pEndDao.setDAO(endConnection);
		
		EntitlementDAO eEndDao = new EntitlementDAO(logger);
		eEndDao.setDAO(endConnection);		
		
		ProfileGroupTreeDAO pStartDao= new ProfileGroupTreeDAO(logger);
		pStartDao.setDAO(startConnection);
		
		EntitlementDAO eStartDao = new EntitlementDAO(logger);
		eStartDao.setDAO(startConnection);
		
		// read_tmp
		ProfileGroupBean pgStartFilterB = new ProfileGroupBean();
		pgStartFilterB.setParent(pgStartB.getId());
		BeanList<ProfileGroupBean> listStartBean = pStartDao.findAB(pgStartFilterB,null);
		for (ProfileGroupBean profileGroupBean : listStartBean) {
			//Se type in read_tmp (type è 4) allora
			if(profileGroupBean.getType().longValue() == 4){
				//insert_tmp(read_tmp.type, read_tmp.condition,writer_param.nodeId, writer_param.rootId)
				ProfileGroupBean pgEndTmpB = new ProfileGroupBean();
				pgEndTmpB.setType(profileGroupBean.getType());
				pgEndTmpB.setCondition(profileGroupBean.getCondition());
				pgEndTmpB.setParent(pgEndB.getId());
				pgEndTmpB.setRoot(pgEndB.getRoot());
				
				// The returned bean carries the new node's id, which becomes the parent for the
				// recursive call.
				pgEndTmpB = pEndDao.createEntity(pgEndTmpB);
				
				//lancio la walk
				writeGroup(profileGroupBean, pgEndTmpB);
			//Se type in read_tmp.type (type è 3) allora	
			}else if(profileGroupBean.getType().longValue() == 3){
				EntitlementBean eStartBean = new EntitlementBean();
				eStartBean.setId(profileGroupBean.getEntitlement_id());
				eStartBean = (EntitlementBean)eStartDao.checkAB(eStartBean, true);
				EntitlementBean eEndBean = new EntitlementBean();
				eEndBean.setName(eStartBean.getName());
				eEndBean.setApplication_name(eStartBean.getApplication_name());
				eEndBean.setType(EntitlementType.PERMISSION.getCode());
				eEndBean = (EntitlementBean)eEndDao.checkAB(eEndBean, false);
				// A null id or an id below 1 means no end permission matched, so this child is not
				// copied.
				if(eEndBean.getId() != null && eEndBean.getId()>=1)
				{
					ProfileGroupBean pgEndTmpB = new ProfileGroupBean();
					pgEndTmpB.setType(profileGroupBean.getType());
					pgEndTmpB.setCondition(profileGroupBean.getCondition());
					pgEndTmpB.setEntitlement_id(eEndBean.getId());
					pgEndTmpB.setParent(pgEndB.getId());
					pgEndTmpB.setRoot(pgEndB.getRoot());
					
					pEndDao.createEntity(pgEndTmpB);
				}
				
			}
		}
	}

	/**
	 * Each parent entitlement of the start permission is matched in the end database by name and
	 * application. For each match, the task is linked to it through a TaskProfile flagged with
	 * internalModifier 1, which lets the next start delete the link again.
	 */
	private void alignProfile(EntitlementBean profileBean,TaskBean tBean) throws BackendException {
		EntitlementDAO eEndDao = new EntitlementDAO(logger);
		eEndDao.setDAO(endConnection);		
		
		EntitlementDAO pStartDao= new EntitlementDAO(logger);
		pStartDao.setDAO(startConnection);

		List<EntitlementBean> listParentEBean = pStartDao.findEntitlementParent(null, profileBean, new Paging(10000));
		for (EntitlementBean eStartBean : listParentEBean) {
			EntitlementBean eEndBean = new EntitlementBean();
			eEndBean.setName(eStartBean.getName());
			eEndBean.setApplication_name(eStartBean.getApplication_name());
			eEndBean.setType(EntitlementType.PERMISSION.getCode());
			eEndBean = (EntitlementBean)eEndDao.checkAB(eEndBean, false);
			if(eEndBean.getId() != null && eEndBean.getId()>=1)
			{
				TaskDAO tDao = new TaskDAO(logger);
				tDao.setDAO(endConnection);
				
				Environment endEnv = new Environment();
				endEnv.setId(endEnvironment.getId());
				
				Task t = new Task();
				t.setId(tBean.getId());
				t.setEnvironment(endEnv);
				// The task with the same id is loaded in the end environment; checkEndTaskBean has
				// already confirmed that it exists there.
				t = (Task)endConnection.getCntSQL().cmdHome.checkID(t, true);
				
				Entitlement e = new Entitlement();
				e.setId(eEndBean.getId());
				e = (Entitlement)endConnection.getCntSQL().cmdHome.checkID(e, true);

				TaskProfile tp = new TaskProfile();
				tp.setTask(t);
				tp.setEnvironment(endEnv);
				tp.setProfile(e);
				// The link for this task, environment and profile is fetched with checkID(false)
				// before it is flagged and saved through saveORupdate.
				tp = (TaskProfile)endConnection.getCntSQL().cmdHome.checkID(tp, false);
				tp.setInternalModifier(1L);
				endConnection.getCntSQL().cmdHome.saveORupdate(tp);
			}			
		}
		
	}

	// true if the task exists in the end environment
	private boolean checkEndTaskBean(TaskBean tBean) {
		TaskDAO tDao = new TaskDAO(logger);
		tDao.setDAO(endConnection);
		
		Environment endEnv = new Environment();
		endEnv.setId(endEnvironment.getId());
		
		Task t = new Task();
		t.setId(tBean.getId());
		t.setEnvironment(endEnv);
		
		try{
			// Only a DBMSException from the lookup is treated as "task absent"; any other
			// exception propagates to start.
			t = (Task)endConnection.getCntSQL().cmdHome.checkID(t, true);
		}catch(DBMSException e){
			return false;
		}
		return true;
	}

	// removes the groups of the task previously created with KEY
	private void deleteOldEntry(TaskBean taskBean) throws BackendException {
		TaskDAO tEndDao = new TaskDAO( logger );
		tEndDao.setDAO( endConnection );		
		// The task's current links are read from the end environment, up to 10000 of them.
		List<EntitlementBean> lProfileBean = tEndDao.findProfile(null, taskBean, endEnvironment, false, new Paging(10000));
		
		ProfileGroupTreeDAO pEndDao = new ProfileGroupTreeDAO(logger);
		pEndDao.setDAO(endConnection);
		
		for (EntitlementBean eBean : lProfileBean) {
			if(!eBean.getType().equals(EntitlementType.GROUP.getCode()))
				continue;
			if(eBean.getAttr2()!=null && eBean.getAttr2().equalsIgnoreCase(KEY)){
				ProfileGroupBean pgBean = new ProfileGroupBean(); 
				pgBean.setEntitlement_id(eBean.getId());
				// Type 5 matches the value set on the temporary group in alignGroup.
				pgBean.setType(5L);
				pEndDao.removeGroup(pgBean);
			}

		}
	}

}

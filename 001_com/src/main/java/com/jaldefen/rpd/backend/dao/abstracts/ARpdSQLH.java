package com.jaldefen.rpd.backend.dao.abstracts;

import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.TmpJoinTask;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.key.KeySequenceGen;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.toolkit.common.BackendException;

abstract public class ARpdSQLH extends SQLH{
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	/**
	 * Costruttore
	 *
	 * @param logger		
	 */
	/**
	 * Columns that a paged native query returns before the selected ones (none on PostgreSQL).
	 */
	protected int increseINDX = 0;

	public ARpdSQLH(ILogger logger) {
		super(logger);
	}

	public ARpdSQLH() {
	}
	
	/**
	 * Verifica di un Enviroment
	 *
	 * @return Environment
	 */
	public Environment checkEnvironment(EnvironmentBean envBean, String dbUser) throws BackendException {
		Environment env = (Environment)converter.AB2HB(envBean );
		// Falls back to the realm environment of the connection's dbUser when the bean converts to
		// null.
		if ( env == null ) {
			env = RealmSetting.getRpdEnv(cntSQL.dbUser);
		}
		try {
			env = (Environment) cntSQL.cmdHome.checkID( env, false );
		}catch (Exception ex ) {			
			logger.error("ERROR ",ex);
			throw new BackendException(703);
		}
		return env;
	}

	/**
	 * genera la chiave per il task
	 *
	 * @return chiave task
	 */
	protected long generateTaskKey() throws BackendException{
		return generateSequenceKey();
	}

	/**
	 * genera la chiave per il dominio
	 *
	 * @return chiave dominio
	 */
	protected long generateDomainKey() throws BackendException {
		return generateSequenceKey();
	}

	/**
	 * genera la chiave per l'incompatibilita
	 *
	 * @return chiave incompatibilita
	 */
	protected long generateIncompKey() throws BackendException {
		return generateSequenceKey();
	}
	
	/**
	 * genera la chiave per il rischio
	 *
	 * @return chiave rischio
	 */
	protected long generateRiskKey() throws BackendException {
		return generateSequenceKey();
	}
	
	/**
	 * genera la chiave per la task properties
	 *
	 * @return chiave task property
	 */
	protected long generateTaskPropertyKey() throws BackendException {
		return generateSequenceKey();
	}
	/**
	 * genera la chiave per la taskRiskType
	 *
	 * @return chiave RiskType
	 */
	protected long generateRiskTypeKey() throws BackendException {
		return generateSequenceKey();
	}	

	/**
	 * genera la chiave per la KeySequenceGen
	 *
	 * @return key KeySequenceGen
	 */
	protected long generateSequenceKey() throws BackendException {
		// Every key kind draws on this one sequence: each call saves a new KeySequenceGen row and
		// returns its id, so keys never repeat across kinds.
		KeySequenceGen kG = new KeySequenceGen();
		kG = cntSQL.cmdHome.saveORupdate( kG );
		return kG.getId();
	}

	/**
	 * Avvalora la tabella TmpJoinTask con le task figlie di idTask
	 * 
	 * @param idTask Id dalla quale estrarre le task visibili
	 * @param idEnv Id dell'environment
	 * @param forceInsert flag passato a populateTaskHier
	 * 
	 * */
	 protected void createTmpTask( Long idTask, Long idEnv, boolean forceInsert ) throws BackendException {
		 logger.debug("START ");
		 GlobalSetting.getCustomQuery().populateTaskHier( idTask, idEnv, forceInsert,getCntSQL());
		 // Flushes the session so the populated rows are written before later queries in it.
		 cntSQL.cmdHome.getSession().flush();
		 logger.debug("STOP ");
	 }
		
	/**
	 * Controllo visibilita' task:
	 * restituisce true se idFiglio e' visibile da idPadre, false altrimenti
	 * 
	 * @param idPadre	Id Padre
	 * @param idFiglio	id Figlio
	 * @param idEnv	Id Env
	 * 
	 * @return	true se idFiglio e' visibile da idPadre, false altrimenti
	 */
	protected boolean isTaskVisible( Long idPadre, Long idFiglio, Long idEnv ){
		logger.debug("START ");
		try {
			return GlobalSetting.getCustomQuery().isTaskVisible( idPadre, idFiglio, idEnv,getCntSQL());
		} catch (BackendException e) {
			logger.error(e);
			logger.debug("STOP ");
			return false;
		}
	}	
		
	/**
	 * Returns the checked task, null for id 1 when hier is set, or, for any other id with hier, a
	 * blank Task whose TmpJoinTask marks that TmpJoinTask has been filled with the task's
	 * hierarchy.
	 */
	protected Task taskTotalCheck( Task task,  Long task_scope, Long idEnv, boolean hier ) throws BackendException {
		// With no task given, one is built from task_scope and idEnv, so the scope task itself is
		// checked.
		if (task == null){
			task = new Task();
			task.setId(task_scope);
			Environment env = new Environment();
			env.setId(idEnv);
			task.setEnvironment(env);
		}
		logger.debug("START ");			 
		task = (Task) cntSQL.cmdHome.checkID(task,true); 
		// A task not visible from task_scope is rejected with 703, as is any failure of the
		// visibility query.
		if ( !isTaskVisible(task_scope, task.getId(), idEnv) ) {
			throw new BackendException(703);
		}
		task.setTmpJoin(null);
		if ( hier && task.getId() == 1 ) {
			task = null;
		}else if ( hier && task.getId() != 1 ) {
			createTmpTask(task.getId(), idEnv, false );
			task = new Task();   
			task.setTmpJoin(new TmpJoinTask());
		}
		logger.debug("STOP ");
		return task;
	}	
}

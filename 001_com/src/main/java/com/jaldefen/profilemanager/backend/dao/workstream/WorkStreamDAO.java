package com.jaldefen.profilemanager.backend.dao.workstream;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.performance.DispatchedWorkKeys;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;

public class WorkStreamDAO extends SQLH {

	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Acme Systems\n5725-T18\n(C)Copyright Acme Systems 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";	
	
	
	public WorkStreamDAO(ILogger log) {
		super(log);
	}

	/**
	 * A null bean is replaced by an empty one, so the search then runs without criteria; a null
	 * paging runs the unpaged search.
	 */
	public List<DispatchedWorkKeys> find(DispatchedWorkKeys bean, Paging paging) 
				throws BackendException {
		if (bean == null) {
			bean = new DispatchedWorkKeys();
		}

		List<?> l = null;
		if (paging != null) {
			l = cntSQL.cmdHome.findByCriteria(bean, paging);
		} else {
			l = cntSQL.cmdHome.findByCriteria(bean);			
		}
		
		// When paging is used the first element can be a Paging object rather than a row, so it is
		// dropped before the list is returned as DispatchedWorkKeys.
		if (l != null && l.size() > 0 && l.get(0) != null
				&& l.get(0) instanceof Paging) {
			l.remove(0);
		}		
		return (l == null ? null : (List<DispatchedWorkKeys>) l);
	}

	public List<Long> findInterruptableDispatcherIds(String codeOperation, Long waitTime)
				throws BackendException {
		DispatchedWorkKeys dwk = new DispatchedWorkKeys();
		dwk.setCodeOperation(codeOperation);
		// The criterion is built from the current time in milliseconds minus waitTime, e.g. a time
		// of 100000 and a waitTime of 30000 give 70000; a null waitTime fails on unboxing.
		dwk.addCriteria("dispatcherId", System.currentTimeMillis() - waitTime, 12);
		// Only the dispatcherId column is returned, which is why the result is typed as a list of
		// Long.
		dwk.setObjReturn("dispatcherId");
		
		return cntSQL.cmdHome.findByCriteria(dwk);			
	}

	public List<String> findAllKeysByCodeOperation(String codeOperation)
				throws BackendException {
		DispatchedWorkKeys dwk = new DispatchedWorkKeys();
		dwk.setCodeOperation(codeOperation);
		// Only the workKey column is returned, so the result is a list of String.
		dwk.setObjReturn("workKey");
		
		return cntSQL.cmdHome.findByCriteria(dwk);
	}

	public List<Long> findAllDispatcherByCodeOperation(String codeOperation)
				throws BackendException {
		DispatchedWorkKeys dwk = new DispatchedWorkKeys();
		dwk.setCodeOperation(codeOperation);
		dwk.setObjReturn("dispatcherId");
		
		return cntSQL.cmdHome.findByCriteria(dwk);		
	}

	/**
	 * Method that perform an insert operation on database, if the keys are already used throws an exception.
	 * DispatchedWorkKeys bean is here accepted only without an existing id.
	 * 
	 * @param bean
	 * @return Inserted bean
	 * @throws Exception
	 */
	public DispatchedWorkKeys insert(DispatchedWorkKeys bean) throws Exception {
		// mandatory checks
		if (bean == null) {
			throw new Exception("DispatchedWorkKeys Insert - bean null");
		}
		// An id above zero means the row already exists; only new beans with no id are accepted
		// here.
		if (bean.getId()>0) {
			throw new Exception("DispatchedWorkKeys Insert - id not null");
		}
		if (bean.getWorkKey() == null) {
			throw new Exception("DispatchedWorkKeys Insert - workKey null");
		}
		if (bean.getDispatcherId() == null) {
			throw new Exception("DispatchedWorkKeys Insert - dispatcherId null");
		}
		if (bean.getCodeOperation() == null) {
			throw new Exception("DispatchedWorkKeys Insert - codeOperation null");
		}
		
		// The logical key is workKey, dispatcherId and codeOperation together, and is looked up
		// separately from the id.
		DispatchedWorkKeys logicalBean = new DispatchedWorkKeys();
		logicalBean.setWorkKey(bean.getWorkKey());
		logicalBean.setDispatcherId(bean.getDispatcherId());
		logicalBean.setCodeOperation(bean.getCodeOperation());
		
		// checks whether a row with the same logical keys exists
		logicalBean = (DispatchedWorkKeys) cntSQL.cmdHome.checkID(logicalBean, false);

		// checkID returns a bean whose id is above zero when a row with the same logical key is
		// found.
		if (logicalBean.getId()>0) {
			// logical row present
			throw new Exception("DispatchedWorkKeys Insert - Logical key used");
		}
		
		// insert the new row
		return cntSQL.cmdHome.saveORupdate(bean);
	}
	
	/**
	 * Method that perform a delete operation on database
	 * DispatchedWorkKeys bean is here accepted just in delete mode by existing ids/logical keys
	 * 
	 * @param bean
	 * @throws Exception
	 */
	public void delete(DispatchedWorkKeys bean) throws Exception {
		if (bean == null) {
			throw new Exception("DispatchedWorkKeys Delete - bean null");
		}
		
		// With no id, all three logical keys are required and the row is located by them; no error
		// is raised when no row matches.
		if (bean.getId()<=0) {
			// no physical key present
			if (bean.getWorkKey() == null 
					|| bean.getDispatcherId() == null
					|| bean.getCodeOperation() == null) {
				throw new Exception("DispatchedWorkKeys Delete - no keys present");
			}
			
			DispatchedWorkKeys logicalBean = new DispatchedWorkKeys();
			logicalBean.setWorkKey(bean.getWorkKey());
			logicalBean.setDispatcherId(bean.getDispatcherId());
			logicalBean.setCodeOperation(bean.getCodeOperation());
			
			logicalBean = (DispatchedWorkKeys) cntSQL.cmdHome.checkID(logicalBean, false);
			
			// if key found (id > 0) ...
			if (logicalBean.getId() > 0) {
				cntSQL.cmdHome.delete(logicalBean);
			}
		} else {
			// physical key present, ...
			DispatchedWorkKeys physicalBean = new DispatchedWorkKeys();
			physicalBean.setId(bean.getId());
			
			physicalBean = (DispatchedWorkKeys) cntSQL.cmdHome.checkID(physicalBean, false);
			
			// if row found
			if (physicalBean.getWorkKey() != null) {
				cntSQL.cmdHome.delete(physicalBean);
			}
		}
	}
	
	/**
	 * Method that perform an update operation on database
	 * DispatchedWorkKeys bean is here accepted just in modify mode
	 * 
	 * @param bean
	 * @return modified bean
	 * @throws Exception
	 */
	public DispatchedWorkKeys modify(DispatchedWorkKeys bean) throws Exception {
		// mandatory checks
		if (bean == null) {
			throw new Exception("DispatchedWorkKeys Modify - bean null");
		}
		if (bean.getId()<=0) {
			throw new Exception("DispatchedWorkKeys Modify - id null");
		}
		if (bean.getWorkKey() == null) {
			throw new Exception("DispatchedWorkKeys Modify - workKey null");
		}
		if (bean.getDispatcherId() == null) {
			throw new Exception("DispatchedWorkKeys Modify - dispatcherId null");
		}
		if (bean.getCodeOperation() == null) {
			throw new Exception("DispatchedWorkKeys Modify - codeOperation null");
		}
		// controls if physical row present
		DispatchedWorkKeys physicalBean = new DispatchedWorkKeys();
		physicalBean.setId(bean.getId());
		
		// Passing true here, unlike the other lookups, checks that the row with this id exists
		// before the update goes ahead.
		cntSQL.cmdHome.checkID(physicalBean, true);

		DispatchedWorkKeys logicalBean = new DispatchedWorkKeys();
		logicalBean.setWorkKey(bean.getWorkKey());
		logicalBean.setDispatcherId(bean.getDispatcherId());
		logicalBean.setCodeOperation(bean.getCodeOperation());
		
		// checks whether a row with the same logical keys exists
		logicalBean = (DispatchedWorkKeys) cntSQL.cmdHome.checkID(logicalBean, false);

		// if logical key present
		if ( (logicalBean.getId()>0) 
				// and belongs to another row
				&& (logicalBean.getId() != bean.getId()) ) {
			throw new Exception("DispatchedWorkKeys Modify - Logical key used");
		}
		
		return cntSQL.cmdHome.saveORupdate(bean);
	}
	
}

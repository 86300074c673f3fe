/*
 * Reads and writes DispatchedWorkKeys rows through the criteria-based command layer inherited from
 * SQLH (cntSQL.cmdHome). Queries fill a filter bean and either get whole beans back or, after
 * setObjReturn, a single column as a list. Insert and modify first look up the logical key
 * (workKey, dispatcherId, codeOperation) with checkID and refuse a triple already held by another
 * row before calling saveORupdate. Delete accepts either a physical id or the full logical key,
 * and does nothing when no matching row is found.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.performance.DispatchedWorkKeys;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;

public class DispatchedWorkKeysDAO extends SQLH {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
			"5725-T18\n" +
			"(C)Copyright Examplesoft Ltd. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";

	public DispatchedWorkKeysDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * A null bean is replaced by an empty one, so the query runs without field criteria; paging is
	 * passed on only when given.
	 */
	public List<DispatchedWorkKeys> find(DispatchedWorkKeys bean, Paging paging) throws BackendException {
		if (bean == null) bean = new DispatchedWorkKeys();
		List<?> l = null;
		if (paging != null) {
			l = cntSQL.cmdHome.findByCriteria(bean, paging);
		} else {
			l = cntSQL.cmdHome.findByCriteria(bean);
		}
		// When the first element is a Paging object it is removed from the returned list itself,
		// so only the row beans are left; the list is then cast unchecked.
		if (l != null && l.size() > 0 && l.get(0) != null && l.get(0) instanceof Paging) {
			l.remove(0);
		}
		return l == null ? null : (List<DispatchedWorkKeys>)l;
	}

	public List<Long> findInterruptableDispatcherIds(String codeOperation, Long waitTime) throws BackendException {
		DispatchedWorkKeys dwk = new DispatchedWorkKeys();
		dwk.setCodeOperation(codeOperation);
		// dispatcherId is compared against the current time minus waitTime in milliseconds, e.g.
		// now 1,000,000 and waitTime 60,000 gives 940,000; a null waitTime fails on unboxing.
		dwk.addCriteria("dispatcherId", System.currentTimeMillis() - waitTime, 12);
		// Asking for one field only makes the query return those values instead of beans, hence
		// the double cast through List<?>.
		dwk.setObjReturn("dispatcherId");
		return (List<Long>)(List<?>)cntSQL.cmdHome.findByCriteria(dwk);
	}

	public List<String> findAllKeysByCodeOperation(String codeOperation) throws BackendException {
		DispatchedWorkKeys dwk = new DispatchedWorkKeys();
		dwk.setCodeOperation(codeOperation);
		dwk.setObjReturn("workKey");
		return (List<String>)(List<?>)cntSQL.cmdHome.findByCriteria(dwk);
	}

	public List<Long> findAllDispatcherByCodeOperation(String codeOperation) throws BackendException {
		DispatchedWorkKeys dwk = new DispatchedWorkKeys();
		dwk.setCodeOperation(codeOperation);
		dwk.setObjReturn("dispatcherId");
		return (List<Long>)(List<?>)cntSQL.cmdHome.findByCriteria(dwk);
	}

	public DispatchedWorkKeys insert(DispatchedWorkKeys bean) throws Exception {
		if (bean == null) {
			throw new Exception("DispatchedWorkKeys Insert - bean null");
		}
		// A new row must not carry an id yet; any value of 0 or less counts as unset.
		if (bean.getId() > 0) {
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
		DispatchedWorkKeys logicalBean = new DispatchedWorkKeys();
		logicalBean.setWorkKey(bean.getWorkKey());
		logicalBean.setDispatcherId(bean.getDispatcherId());
		logicalBean.setCodeOperation(bean.getCodeOperation());
		// The lookup uses only the logical key, so a positive id on the returned bean means
		// another row already holds this triple.
		logicalBean = (DispatchedWorkKeys) cntSQL.cmdHome.checkID(logicalBean, false);
		if (logicalBean.getId() > 0) {
			throw new Exception("DispatchedWorkKeys Insert - Logical key used");
		}
		return cntSQL.cmdHome.saveORupdate(bean);
	}

	public void delete(DispatchedWorkKeys bean) throws Exception {
		if (bean == null) {
			throw new Exception("DispatchedWorkKeys Delete - bean null");
		}
		// Without a positive id the row is found by the full logical key; if none matches, nothing
		// is deleted and no error is raised.
		if (bean.getId() <= 0) {
			if (bean.getWorkKey() == null || bean.getDispatcherId() == null || bean.getCodeOperation() == null) {
				throw new Exception("DispatchedWorkKeys Delete - no keys present");
			}
			DispatchedWorkKeys logicalBean = new DispatchedWorkKeys();
			logicalBean.setWorkKey(bean.getWorkKey());
			logicalBean.setDispatcherId(bean.getDispatcherId());
			logicalBean.setCodeOperation(bean.getCodeOperation());
			logicalBean = (DispatchedWorkKeys) cntSQL.cmdHome.checkID(logicalBean, false);
			if (logicalBean.getId() > 0) {
				cntSQL.cmdHome.delete(logicalBean);
			}
		} else {
			DispatchedWorkKeys physicalBean = new DispatchedWorkKeys();
			physicalBean.setId(bean.getId());
			physicalBean = (DispatchedWorkKeys)cntSQL.cmdHome.checkID(physicalBean, false);
			// A non-null workKey on the reloaded bean is taken as proof the row exists; otherwise
			// the call ends quietly.
			if (physicalBean.getWorkKey() != null) {
				cntSQL.cmdHome.delete(physicalBean);
			}
		}
	}

	public DispatchedWorkKeys modify(DispatchedWorkKeys bean) throws Exception {
		if (bean == null) {
			throw new Exception("DispatchedWorkKeys Modify - bean null");
		}
		if (bean.getId() <= 0) {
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
		DispatchedWorkKeys physicalBean = new DispatchedWorkKeys();
		physicalBean.setId(bean.getId());
		// Called for its check that the id exists; its return value is not used.
		cntSQL.cmdHome.checkID(physicalBean, true);
		DispatchedWorkKeys logicalBean = new DispatchedWorkKeys();
		logicalBean.setWorkKey(bean.getWorkKey());
		logicalBean.setDispatcherId(bean.getDispatcherId());
		logicalBean.setCodeOperation(bean.getCodeOperation());
		logicalBean = (DispatchedWorkKeys)cntSQL.cmdHome.checkID(logicalBean, false);
		// The triple may belong to the row being modified: row 5 resubmitted with its own triple
		// passes, while a triple held by row 7 is rejected.
		if (logicalBean.getId() > 0 && logicalBean.getId() != bean.getId()) {
			throw new Exception("DispatchedWorkKeys Modify - Logical key used");
		}
		return cntSQL.cmdHome.saveORupdate(bean);
	}
}

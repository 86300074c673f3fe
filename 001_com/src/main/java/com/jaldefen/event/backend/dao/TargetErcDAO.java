/*
 * Converts records held as name-to-value HashMaps into ExtInfoBean lists and runs them through the
 * DBInterface inherited from InternalDAO, which init must have configured first. insert adds the
 * generated key to the caller's map, update sends every entry of the record, and select turns each
 * returned row back into its own map. A null record makes each public method return at once, with
 * null where a value is expected.
 */
package com.jaldefen.event.backend.dao;

import com.jaldefen.event.common.bean.ExtInfoBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TargetErcDAO extends InternalDAO {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + 
		"5725-T18\n" + 
		"(C)Copyright IBM Corp. 2014-2016.\n" + 
		"US Government Users Restricted Rights - Use, duplication or\n" + 
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	public static String ID = "ID";
	public static String CODE = "CODE";
	public static String OPERATION = "OPERATION";
	public static String STATE = "STATE";
	public static String TRACE = "TRACE";
	public static String TARGET = "TARGET";
	/**
	 * The constant names differ from their values here: PERMISSION holds FUNCTIONALITY and
	 * PERMISSION_TYPE holds FUNCTIONALITY_TYPE, so maps keyed through these constants use the
	 * FUNCTIONALITY strings.
	 */
	public static String PERMISSION = "FUNCTIONALITY";
	public static String PERMISSION_TYPE = "FUNCTIONALITY_TYPE";
	public static String ATTR1 = "ATTR1";
	public static String ATTR2 = "ATTR2";
	public static String ATTR3 = "ATTR3";
	public static String ATTR4 = "ATTR4";
	public static String ATTR5 = "ATTR5";
	public static String DATE_EVENT = "DATE_EVENT";
	public static String DATE_PROCESS = "DATE_PROCESS";
	public static String OWNERSHIP = "OWNERSHIP";
	public static String LAST_MOD_USER = "LAST_MOD_USER";
	public static String LAST_MOD_TIME = "LAST_MOD_TIME";
	public static String APPLICATION = "APPLICATION";
	public static String PRIORITY = "PRIORITY";
	public static String PROCESS_ID = "PROCESS_ID";
	
	/**
	 * Data persistence methods
	 */
	public HashMap<String, Object> insert(HashMap<String, Object> record)
			throws BackendException {
		if (null == record)
			return null;

		List<ExtInfoBean> insertList = convertHM2EI(record);
		// Only the single bean returned by the insert is copied back, under whatever name the
		// interface gives it.
		ExtInfoBean keyEI = dbInterface.insert(insertList);

		// Changes the argument in place; the caller sees the new key even without using the return
		// value.
		record.put(keyEI.getName(), keyEI.getObjectValue());
		return record;
	}

	public HashMap<String, Object> update(HashMap<String, Object> record)
			throws BackendException {
		if (null == record)
			return null;

		List<ExtInfoBean> updateList = convertHM2EI(record);
		// Every map entry goes to the update, including any key field, since the conversion does
		// not separate keys from values.
		dbInterface.update(updateList);
		return record;
	}

	public void delete(HashMap<String, Object> record) throws BackendException {
		if (null == record)
			return;

		convertHM2EI(record);

	}

	public List<HashMap<String, Object>> select(HashMap<String, Object> record)
			throws BackendException {
		if (null == record)
			return null;

		List<ExtInfoBean> findList = convertHM2EI(record);

		List<HashMap<String, Object>> resultHM = new ArrayList<HashMap<String,Object>>();
		// An empty result yields an empty list; each inner list becomes one map in the same order.
		List<List<ExtInfoBean>> result = dbInterface.select(findList);
		for (List<ExtInfoBean> listTmp : result) {
			HashMap<String, Object> hmTmp = new HashMap<String, Object>();
			for (ExtInfoBean extInfoBean : listTmp) {
				// Bean names become map keys as returned, so their case is whatever the interface
				// reports.
				hmTmp.put(extInfoBean.getName(), extInfoBean.getObjectValue());
			}
			resultHM.add(hmTmp);
		}
		return resultHM;
	}

	/**
	 * Builds one ExtInfoBean per entry; a null map value becomes a bean whose value is null.
	 */
	private List<ExtInfoBean> convertHM2EI(HashMap<String, Object> record) {
		List<ExtInfoBean> insertList = new ArrayList<ExtInfoBean>();
		for (String key : record.keySet()) {
			Object value = record.get(key);
			ExtInfoBean info = new ExtInfoBean();
			info.setName(key);
			info.setObjectValue(value);
			insertList.add(info);
		}
		return insertList;
	}
}

/*
 * Lets callers insert, update, delete and select rows as name-to-value HashMaps, converting them
 * to ExtInfoBean lists for the DBInterface set up by InternalDAO.init. delete searches for the
 * matching rows and then removes each one through its ID bean, so one call can remove several
 * rows.
 */
package com.jaldefen.event.backend.dao;

import com.jaldefen.event.common.bean.ExtInfoBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserErcDAO extends InternalDAO {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + 
			"5725-T18\n" + 
			"(C)Copyright IBM Corp. 2014-2016.\n" + 
			"US Government Users Restricted Rights - Use, duplication or\n" + 
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	public static String PM_CODE = "PM_CODE";
	public static String OU = "OU";
	public static String GIVEN_NAME = "GIVEN_NAME";
	public static String SURNAME = "SURNAME";

	/**
	 * Data persistence methods
	 */

	public HashMap<String, Object> insert(HashMap<String, Object> record)
			throws BackendException {
		// Null input returns null without reaching the interface.
		if (null == record)
			return null;

		List<ExtInfoBean> insertList = convertHM2EI(record);
		ExtInfoBean keyEI = dbInterface.insert(insertList);

		// The generated key is stored back into the argument map, which is then returned.
		record.put(keyEI.getName(), keyEI.getObjectValue());
		return record;
	}

	public HashMap<String, Object> update(HashMap<String, Object> record)
			throws BackendException {
		if (null == record)
			return null;

		List<ExtInfoBean> updateList = convertHM2EI(record);
		// Returns the argument as passed; the update result is not read back into it.
		dbInterface.update(updateList);
		return record;
	}

	public void delete(HashMap<String, Object> record) throws BackendException {
		if (null == record)
			return;

		HashMap<String, Object> recordIdOnly = new HashMap<String, Object>();
		// When ID is present the search keeps only that entry; without it every entry of the
		// record becomes a criterion. For example, a record holding just SURNAME would select
		// every row with that surname for deletion.
		if (record.containsKey("ID"))
			recordIdOnly.put("ID", record.get("ID"));
		else
			recordIdOnly = record;

		List<ExtInfoBean> findList = convertHM2EI(recordIdOnly);
		List<List<ExtInfoBean>> selectResult = dbInterface.select(findList);
		for (List<ExtInfoBean> list : selectResult) {
			for (ExtInfoBean extInfoBean : list) {
				// Only beans named ID, in any case, are handed to delete; other columns of each
				// row are ignored.
				if (extInfoBean.getName().equalsIgnoreCase("ID"))
					dbInterface.delete(extInfoBean);
			}
		}

	}

	public List<HashMap<String, Object>> select(HashMap<String, Object> record)
			throws BackendException {
		if (null == record)
			return null;

		List<ExtInfoBean> findList = convertHM2EI(record);

		List<HashMap<String, Object>> resultHM = new ArrayList<HashMap<String, Object>>();
		// Each inner list is one row, and an empty result gives an empty list.
		List<List<ExtInfoBean>> result = dbInterface.select(findList);
		for (List<ExtInfoBean> listTmp : result) {
			HashMap<String, Object> hmTmp = new HashMap<String, Object>();
			for (ExtInfoBean extInfoBean : listTmp) {
				hmTmp.put(extInfoBean.getName(), extInfoBean.getObjectValue());
			}
			resultHM.add(hmTmp);
		}
		return resultHM;
	}

	/**
	 * The HashMap iteration order sets the bean order, so the same record may give beans in a
	 * different sequence.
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

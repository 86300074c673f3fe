/*
 * Saves and reads HRPlaceholderChanges rows for a person, where the payload object is turned into
 * JSON through a shared Jackson ObjectMapper. Rows are found by person in id order and deleted by
 * id.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.HRPlaceholderChanges;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.rest.ObjectMapperFactory;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

public class HRPlaceholderChangesDAO extends SQLH {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
			"5725-T18\n" +
			"(C)Copyright Examplesoft Ltd. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";

	/**
	 * Static and reassigned by each constructor call, so all instances share the mapper from the
	 * latest construction.
	 */
	private static ObjectMapper mapper;

	public HRPlaceholderChangesDAO(ILogger logger) {
		super(logger);
		mapper = ObjectMapperFactory.getObjectMapper();
	}

	public HRPlaceholderChanges insert(HRPlaceholderChanges hrPlaceholderChanges)throws BackendException {
		// The payload is detached before the null check, so the caller's bean loses it even when
		// 310 is thrown; the row is saved without it.
		Object obj = hrPlaceholderChanges.getObj();
		hrPlaceholderChanges.setObj(null);
		if (obj == null) {
			throw new BackendException(310);
		}
		try {
			hrPlaceholderChanges = cntSQL.cmdHome.saveORupdate(hrPlaceholderChanges);
			// The JSON is attached to the entity returned by the save, after saveORupdate has
			// already run.
			hrPlaceholderChanges.setObj(convertStr2Clob(mapper.writeValueAsString(obj)));
			return hrPlaceholderChanges;
		} catch (JsonProcessingException e) {
			logger.error(e);
			throw new BackendException();
		}
	}

	public List<HRPlaceholderChanges> findByPersonId(Long person) throws BackendException {
		HRPlaceholderChanges filter = new HRPlaceholderChanges();
		filter.setPerson(person);
		// Results come back ordered by id.
		filter.addOrder("id", 0);
		List<HRPlaceholderChanges> elements = cntSQL.cmdHome.findByCriteria(filter);
		return elements;
	}

	public void deleteById(Long id) throws BackendException {
		// Deletion runs as a criteria delete on a filter carrying only the id.
		HRPlaceholderChanges filter = new HRPlaceholderChanges(id);
		cntSQL.cmdHome.deleteByCriteria(filter);
	}
}

/*
 * Loads external mappings matching a filter bean, one page at a time, and can narrow them by label
 * prefix. A null filter or paging is replaced by a default, and the rows are converted to
 * application beans before filtering.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.common.bean.ExternalMappingBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;

public class ExternalMappingDAO extends SQLH {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
			"5725-T18\n" +
			"(C)Copyright Examplesoft Ltd. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";

	public ExternalMappingDAO(ILogger logger) {
		super(logger);
	}

	//type = 1 keep only the attributes whose label starts with _
	//type = 2 keep only the attributes whose label doesn't start with _ (excluding ID)
	//any other type: do not filter attributes
	public BeanList<ExternalMappingBean> findAttributes(ExternalMappingBean externalMappingBean, int type, Paging paging)
			throws BackendException {
		if (externalMappingBean == null) externalMappingBean = new ExternalMappingBean();
		// A null paging is replaced by new Paging(1000), so the query always runs with paging.
		if (paging == null) paging = new Paging(1000);

		Externalmapping externalMapping = (Externalmapping) converter.AB2HB(externalMappingBean);
		List<?> hblist = cntSQL.cmdHome.findByCriteria(externalMapping, paging);
		BeanList<ExternalMappingBean> list = converter.list2BeanList(hblist);
		BeanList<ExternalMappingBean> result = new BeanList<ExternalMappingBean>();

		// A null converted list yields an empty result instead of null.
		if (list == null) {
			return result;
		}

		// Both filtered modes drop entries with a null label; e.g. labels "_x" and "y", plus an
		// entry named "id", give "_x" for type 1 and "y" for type 2, and the "id" entry is
		// excluded from type 2 regardless of its label.
		if (type == 2) {
			list.stream().
					filter(element -> element.getLabel() != null).
					filter(element -> !element.getLabel().startsWith("_")).
					filter(element -> !element.getName().equalsIgnoreCase("ID")).
					forEach(result::add);
		}
		else if (type == 1) {
			list.stream().
					filter(element -> element.getLabel() != null).
					filter(element -> element.getLabel().startsWith("_")).
					forEach(result::add);
		}
		else {
			// The converted list is returned as is, including entries with null labels.
			return list;
		}


		return result;
	}
}

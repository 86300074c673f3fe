/*
 * Forwards each of its three static conversions to ConverterImplWrapper with the same argument and
 * adds no logic of its own. They convert Bean to AbstractBean, AbstractBean to BackendBean, and
 * List to BeanList. The class is marked deprecated.
 */
package com.jaldefen.rpd.backend.utility;

import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;

import common.errorhandling.PMSecurityException;

import java.util.List;

@Deprecated
public class ConverterRpdABH {
	
	public static AbstractBean HB2AB(Bean hB) throws PMSecurityException {
		return ConverterImplWrapper.HB2AB(hB);
	}

	public static BackendBean AB2HB(AbstractBean ab) throws PMSecurityException {
		return ConverterImplWrapper.AB2HB(ab);
	}

	public static BeanList List2BeanList(List list) throws PMSecurityException {
		return ConverterImplWrapper.List2BeanList(list);
	}

}

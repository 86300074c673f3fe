package com.jaldefen.toolkit.rest;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The JSON mapper of the REST services and clients: unknown properties of an answer are skipped.
 */
public class ObjectMapperFactory {

	public static ObjectMapper getObjectMapper() {
		// A new mapper on each call, so one caller's settings never reach another.
		ObjectMapper mapper = new ObjectMapper();
		// An answer that gains fields does not break older clients.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return mapper;
	}
}

/*
 * Checks the conversions under the user services without starting the program: ScimFilterUtils
 * turns a parsed SCIM filter into a UserBean search bean with a find attribute per field, and
 * ScimBeanMapper turns a UserBean into a ScimUser and a ScimUserBean back into a UserBean, with
 * Jackson for the JSON.
 */
package com.ibm.scimdefinition.rest.v2.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimInvalidValueException;
import com.ibm.scimdefinition.core.resources.ScimUser;
import com.ibm.scimdefinition.igi.resources.agc.ScimUserBean;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.profilemanager.common.bean.UserBean;

/**
 * What the user services rest on: a SCIM filter becomes the search bean (an org
 * unit's members: "organizationalunit_id eq N"), a SCIM user becomes the backend's user and back.
 */
public class ScimMappingTest {

	private static ScimSearchRequest query(String filter) throws Exception {
		ScimSearchRequest query = new ScimSearchRequest();
		// The filter is written into the request's private field by reflection; getFilters then
		// gives it in the form convertFilters takes.
		Field field = ScimSearchRequest.class.getDeclaredField("filter");
		field.setAccessible(true);
		field.set(query, filter);
		return query;
	}

	@Test
	public void filterBecomesSearchBean() throws Exception {
		// The attribute is written organizationalUnit_id yet sets organizationalunit_id; "co"
		// turns "van der" into the LIKE value "%van der%".
		UserBean members = (UserBean) ScimFilterUtils.convertFilters(query("organizationalUnit_id eq 5 and surname co \"van der\"").getFilters(), UserBean.class);
		assertEquals(Long.valueOf(5), members.getOrganizationalunit_id());
		assertEquals(BackendBean.EQUALS, members.getFindAttribute("organizationalunit_id"));
		assertEquals("%van der%", members.getSurname());
		assertEquals(BackendBean.LIKE, members.getFindAttribute("surname"));
		// an "and" inside a quoted value is part of the value
		assertEquals("Smith and Sons", ((UserBean) ScimFilterUtils.convertFilters(query("surname eq \"Smith and Sons\"").getFilters(), UserBean.class)).getSurname());

		// no filter, or none the bean knows: no search bean
		assertNull(ScimFilterUtils.convertFilters(query(null).getFilters(), UserBean.class));
		// An attribute the bean does not know gives null, as no filter does.
		assertNull(ScimFilterUtils.convertFilters(query("unknown eq 1").getFilters(), UserBean.class));
		try {
			// "five" is no number for the Long field, so convertFilters throws
			// ScimInvalidValueException with status 400.
			ScimFilterUtils.convertFilters(query("organizationalunit_id eq five").getFilters(), UserBean.class);
			fail();
		} catch (ScimInvalidValueException e) {
			assertEquals(400, e.getError().getStatus());
		}
	}

	@Test
	public void userMapsBothWays() throws Exception {
		UserBean bean = new UserBean();
		bean.setId(7L);
		bean.setCode("jdoe");
		bean.setName("John");
		bean.setSurname("Doe");
		bean.setEmail("jdoe@x.example");
		bean.setOrganizationalunit_id(3L);
		// The password is set so the check below can show it never reaches the JSON.
		bean.setPassword("secret");
		ScimUser user = ScimBeanMapper.UserBean2ScimUserBean(bean);
		String json = new ObjectMapper().writeValueAsString(user);
		// The id comes out as the string "7", the org unit as the number 3, and the e-mail under
		// "value".
		assertTrue(json, json.contains("\"id\":\"7\"") && json.contains("\"userName\":\"jdoe\"") && json.contains("\"givenName\":\"John\"")
				&& json.contains("\"value\":\"jdoe@x.example\"") && json.contains("\"organizationalunit_id\":3"));
		assertFalse(json, json.contains("secret"));

		// a request body is read as the IGI user; the code comes from userName when not given
		ScimUser request = new ObjectMapper().readValue("{\"userName\":\"asmith\",\"name\":{\"givenName\":\"Ann\",\"familyName\":\"Smith\"},"
				+ "\"emails\":[{\"value\":\"ann@x.example\"}],\"organizationalunit_id\":4,\"schemas\":[\"urn:ietf:params:scim:schemas:core:2.0:User\"]}", ScimUser.class);
		// Reading the JSON into ScimUser gives a ScimUserBean, the type that ScimUserBean2UserBean
		// is handed.
		assertTrue(request instanceof ScimUserBean);
		UserBean back = ScimBeanMapper.ScimUserBean2UserBean(request);
		// No code is given in the body, so it comes from userName.
		assertEquals("asmith", back.getCode());
		assertEquals("Ann", back.getName());
		assertEquals("Smith", back.getSurname());
		assertEquals("ann@x.example", back.getEmail());
		assertEquals(Long.valueOf(4), back.getOrganizationalunit_id());
	}
}

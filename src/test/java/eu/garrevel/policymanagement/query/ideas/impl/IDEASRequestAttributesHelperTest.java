/*
 * Fills an IDEAS request's attributes through the helper and checks that setting the role twice
 * keeps only the second value.
 */
package eu.garrevel.policymanagement.query.ideas.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import eu.garrevel.policymanagement.query.RequestAttributes;

import org.junit.Test;

/**
 * The IDEAS query's attributes: each kept once, in its category, a second value replacing the first.
 */
public class IDEASRequestAttributesHelperTest {

	@Test
	public void aRoleSetAgainReplacesTheFirst() {
		IDEASRequestAttributesHelper helper = new IDEASRequestAttributesHelper(new RequestAttributes());
		helper.setInvokingServiceId("UMU-SP");
		helper.setFunctionalityId("SampleType/SampleProfile1");
		helper.setInvokedServiceId("SampleApplication");
		assertNull(helper.getRoleName());

		helper.setRoleName("sampleRole");
		helper.setRoleName("sampleRole2");
		assertEquals("sampleRole2", helper.getRoleName());
		// A replaced role adds no entry, so two subject attributes remain rather than three.
		assertEquals(2, helper.getRequestAttributes().getSubjectAttributes().size());
		assertEquals(1, helper.getRequestAttributes().getActionAttributes().size());
		assertEquals("SampleApplication", helper.getInvokedServiceId());
	}
}

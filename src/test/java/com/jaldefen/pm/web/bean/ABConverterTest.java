/*
 * Checks ABConverter on the history beans: AB2HB maps a HistoryBean to a History and HB2AB maps it
 * back, property by property. list2BeanList keeps a leading Paging apart from the converted rows.
 * A bean with no persistent counterpart makes AB2HB throw ConverterException.
 */
package com.jaldefen.pm.web.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.history.History;
import com.jaldefen.profilemanager.common.bean.history.HistoryBean;
import com.jaldefen.toolkit.common.ConverterException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The conversions every DAO makes between a persistent bean and the bean of the service
 * boundary, on the backend's own history beans.
 */
public class ABConverterTest {

	/**
	 * The converter is reused by the tests and keeps nothing between calls that they rely on.
	 */
	private final ABConverter converter = new ABConverter();

	@Test
	public void convertsBothWaysByPropertyName() throws Exception {
		HistoryBean ab = new HistoryBean();
		ab.setId(7L);
		ab.setEntName("user01");
		ab.setNewVal("ACTIVE");
		ab.setRevision(3L);

		// AB2HB picks History as the counterpart of HistoryBean; the cast fails if it returns
		// another type.
		History hb = (History) converter.AB2HB(ab);
		assertEquals(7L, hb.getId());
		assertEquals("user01", hb.getEntName());
		assertEquals(Long.valueOf(3), hb.getRevision());

		HistoryBean back = (HistoryBean) converter.HB2AB(hb);
		assertEquals(Long.valueOf(7), back.getId());
		assertEquals("ACTIVE", back.getNewVal());
		// oldVal was never set, so it stays null after both conversions.
		assertNull(back.getOldVal());
	}

	/**
	 * CmdHome puts the Paging of a paged search in front of the rows.
	 */
	@Test
	public void pagedResultKeepsItsPagingApart() throws Exception {
		Paging paging = new Paging(2);
		History row = new History();
		row.setEntName("user02");
		List<Object> result = new ArrayList<Object>();
		result.add(paging);
		result.add(row);

		// The Paging at the head of the list is taken out: size counts only the one History row,
		// now converted to a HistoryBean.
		BeanList<?> bl = converter.list2BeanList(result);
		assertSame(paging, bl.getPaging());
		assertEquals(1, bl.size());
		assertEquals("user02", ((HistoryBean) bl.get(0)).getEntName());
	}

	@Test
	public void beanWithoutCounterpartIsAnError() {
		try {
			// AbstractBean has no persistent counterpart; the test expects error code 905.
			converter.AB2HB(new AbstractBean());
			fail("no persistent bean for AbstractBean");
		} catch (ConverterException e) {
			assertEquals(905, e.getErrorCode());
		}
	}
}

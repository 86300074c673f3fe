/*
 * Checks that DirectFactory finds the class whose Direct annotation carries the asked name, builds
 * a new object on each lookup, and gives null for an unknown name.
 */
package common.direct;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DirectFactoryTest {

	@Test
	public void directIsFoundByItsName() {
		Object direct = DirectFactory.getDirectInterface("test.SampleEJB");
		assertTrue(direct instanceof SampleDirect);
		assertNotSame(direct, DirectFactory.getDirectInterface("test.SampleEJB"));
		assertNull(DirectFactory.getDirectInterface("test.NoSuchEJB"));
	}
}

/*
 * Gives DirectFactoryTest a class registered under the Direct name test.SampleEJB.
 */
package common.direct;

import common.utils.annotation.Direct;

@Direct(name = "test.SampleEJB")
public class SampleDirect {
}

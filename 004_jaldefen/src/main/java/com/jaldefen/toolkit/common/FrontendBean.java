/*
 * An AbstractBean subclass that adds no members of its own.
 */
package com.jaldefen.toolkit.common;

import com.jaldefen.pm.web.bean.AbstractBean;

public class FrontendBean extends AbstractBean 
{

}

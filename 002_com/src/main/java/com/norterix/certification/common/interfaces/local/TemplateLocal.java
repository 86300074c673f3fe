package com.norterix.certification.common.interfaces.local;

import com.norterix.certification.common.interfaces.ITemplate;

import javax.ejb.Local;

/**
 * EJB local view of ITemplate; arguments pass by reference within the same container.
 */
@Local
public interface TemplateLocal extends ITemplate {

}

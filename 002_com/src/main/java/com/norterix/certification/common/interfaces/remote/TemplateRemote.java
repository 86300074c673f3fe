package com.norterix.certification.common.interfaces.remote;

import com.norterix.certification.common.interfaces.ITemplate;

import javax.ejb.Remote;

/**
 * Exposes the ITemplate operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface TemplateRemote extends ITemplate {

}

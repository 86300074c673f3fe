package com.jaldefen.easyonboarding.common.interfaces.remote;

import com.jaldefen.easyonboarding.common.interfaces.IEasyOnBoarding;

import javax.ejb.Remote;

/**
 * Exposes the IEasyOnBoarding operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface EasyOnboardingRemote extends IEasyOnBoarding {

}

package com.jaldefen.easyonboarding.common.interfaces.local;

import com.jaldefen.easyonboarding.common.interfaces.IEasyOnBoarding;

import javax.ejb.Local;

/**
 * EJB local view of IEasyOnBoarding; arguments pass by reference within the same container.
 */
@Local
public interface EasyOnboardingLocal extends IEasyOnBoarding {

}

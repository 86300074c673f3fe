package com.jaldefen.ewscheduler.client;

import com.jaldefen.ewscheduler.service.RequestService;

/**
 * Client of the scheduler: hands out its services.
 */
public class EWSchedulerClient {

	/**
	 * Set once; the factory hands every caller this same RequestService.
	 */
	private final RequestService requestService;

	public EWSchedulerClient(RequestService requestService) {
		this.requestService = requestService;
	}

	public RequestService getRequestService() {
		return requestService;
	}
}

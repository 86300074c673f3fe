package com.jaldefen.toolkit.common.enums;

/**
 * The applications of the suite, with the ids kept with their jobs. The name (upper case, as the
 * REST authorization filter compares it) is the one stored in tokens and tables and passed as the application of a connection; the acronym prefixes
 * operation codes and logger names.
 */
public enum IdeasApplications {
	/**
	 * Ids and names are kept in tokens and tables, so existing entries must keep both. A new
	 * application takes the next id.
	 */
	ACCESSGOVERNANCECORE(1L, "ACCESSGOVERNANCECORE", "AGC"),
	ACCESSRISKCONTROLS(2L, "ACCESSRISKCONTROLS", "ARC"),
	ACCESSREQUESTS(3L, "ACCESSREQUESTS", "AR"),
	ACCESSCERTIFIER(4L, "ACCESSCERTIFIER", "AC"),
	ACCESSRISKCONTROLS4SAP(5L, "ACCESSRISKCONTROLS4SAP", "ARCSAP"),
	ROLECONSTRUCTOR(6L, "ROLECONSTRUCTOR", "RC"),
	CROSSREPORT(7L, "CROSSREPORT", "CR"),
	REPORTS(8L, "REPORTS", "REP"),
	CONNECTORS(9L, "CONNECTORS", "CONN"),
	ACCOUNTMATCHING(10L, "ACCOUNTMATCHING", "AM"),
	PROCESSDESIGNER(11L, "PROCESSDESIGNER", "PD"),
	EASYONBOARDING(12L, "EASYONBOARDING", "EOB"),
	EMAILSERVICE(13L, "EMAILSERVICE", "EMAIL"),
	JOB(14L, "JOB", "JOB"),
	SCHEDULER(15L, "SCHEDULER", "SCHED"),
	SELFCARE(16L, "SELFCARE", "SC"),
	IDEAS_DESK(17L, "IDEAS_DESK", "IDESK"),
	IDEAS(18L, "IDEAS", "IDEAS");

	private final Long id;
	private final String name;
	private final String acronym;

	private IdeasApplications(Long id, String name, String acronym) {
		this.id = id;
		this.name = name;
		this.acronym = acronym;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAcronym() {
		return acronym;
	}

	/**
	 * The application with this name (case ignored), or null when there is none.
	 */
	public static IdeasApplications get(String name) {
		if (name == null)
			return null;
		for (IdeasApplications application : values()) {
			// Compares the name field rather than name(); the two are equal for every entry, so
			// get("Job") gives JOB.
			if (application.name.equalsIgnoreCase(name))
				return application;
		}
		return null;
	}
}

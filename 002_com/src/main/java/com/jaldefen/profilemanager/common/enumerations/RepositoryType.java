/*
 * Distinguishes internal and external repositories by an int code and a connection name, with
 * finders for either key that return null on no match.
 */
package com.jaldefen.profilemanager.common.enumerations;

public enum RepositoryType {

	INTERNAL(0, "PM_CONNECTION"), 
	EXTERNAL(1, "EXTERNAL");
	
	private RepositoryType(int code, String connection) {
		this.code = code;
		this.connection = connection;
	}
	
	private int code;
	private String connection;
	
	/**
	 * The int code widens to long here, so get(int) compares against a long; get(1) still returns
	 * EXTERNAL.
	 */
	public long getCode() {
		return code;
	}

	public String getConnection() {
		return connection;
	}
	
	public static RepositoryType get(int value) {
		RepositoryType[] list = values();
        for (int i = 0; i < list.length; i++) {
            if (value == list[i].getCode()) {
                return list[i];
            }
        }
		return null;
	}

    /**
     * The argument is the receiver of equalsIgnoreCase, so a null connection throws
     * NullPointerException instead of returning null; get("pm_connection") returns INTERNAL.
     */
    public static RepositoryType get(String connection) {
        RepositoryType[] list = values();
        for (int i = 0; i < list.length; i++) {
            if (connection.equalsIgnoreCase(list[i].getConnection())) {
                return list[i];
            }
        }
        return null;
    }
}

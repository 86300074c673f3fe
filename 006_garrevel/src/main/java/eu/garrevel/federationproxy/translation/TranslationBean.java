/*
 * Holds the five settings TranslationManager reads: the JDBC location appended after
 * "jdbc:mysql:", the mapping table name, the database user and password, and the properties file
 * path used to fill the table.
 */
package eu.garrevel.federationproxy.translation;

public class TranslationBean {

	/**
	 * Every field starts null until its setter runs; TranslationManager reads the table name on
	 * every query.
	 */
	private String proxyDBPath = null;
	private String proxyTransMappingTableName = null;
	private String proxyDBUser = null;
	private String proxyDBPass = null;
	private String proxyTranslationMappingPath = null;

	/** Getter+Setter* */
	public String getProxyDBPath() {
		return proxyDBPath;
	}

	public void setProxyDBPath(String proxyDBPath) {
		this.proxyDBPath = proxyDBPath;
	}

	public String getProxyTransMappingTableName() {
		return proxyTransMappingTableName;
	}

	public void setProxyTransMappingTableName(String proxyTransMappingTableName) {
		this.proxyTransMappingTableName = proxyTransMappingTableName;
	}

	public String getProxyDBUser() {
		return proxyDBUser;
	}

	public void setProxyDBUser(String proxyDBUser) {
		this.proxyDBUser = proxyDBUser;
	}

	public String getProxyDBPass() {
		return proxyDBPass;
	}

	public void setProxyDBPass(String proxyDBPass) {
		this.proxyDBPass = proxyDBPass;
	}

	public String getProxyTranslationMappingPath() {
		return proxyTranslationMappingPath;
	}

	public void setProxyTranslationMappingPath(String proxyTranslationMappingPath) {
		this.proxyTranslationMappingPath = proxyTranslationMappingPath;
	}

}

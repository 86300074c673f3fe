/*
 * Holds the audit directory path as a plain settable property; AuditManager reads it once at
 * construction and requires it to name an existing directory.
 */
package eu.garrevel.federationproxy.audit;

public class AuditBean
{
	private String auditBasePath	= null;

	/* ****************************************************************
	 * Getter/Setter
	 * ****************************************************************
	 */	
	public String getAuditBasePath()
	{
		return auditBasePath;
	}

	public void setAuditBasePath(String auditBasePath)
	{
		this.auditBasePath = auditBasePath;
	}
}

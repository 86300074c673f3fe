/*
 * Carries the two settings that PolicyManager's constructor reads: the context handler properties
 * file path, which must be non-null, and the policy store directory.
 */
package eu.garrevel.federationproxy.policy;

public class PolicyBean {

	private String contextHandlerPath = null;
	private String policyDir = null;

	public String getContextHandlerPath() {
		return contextHandlerPath;
	}
	
	public void setContextHandlerPath(String contextHandlerPath) {
		this.contextHandlerPath = contextHandlerPath;
	}
	
	public String getPolicyDir(){
		return policyDir;
	}
	
	public void setPolicyDir(String policyDir){
		this.policyDir = policyDir;
	}
	
	
}

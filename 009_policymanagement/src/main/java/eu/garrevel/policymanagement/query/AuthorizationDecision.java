package eu.garrevel.policymanagement.query;

/**
 * The answer to an AuthorizationQuery: the decision, the reason for it and, when the query failed,
 * the exception that caused the failure.
 */
public class AuthorizationDecision {

	public enum DecisionType {
		PERMIT, DENY, INDETERMINATE
	}

	private DecisionType decision;
	private String reason;
	private Throwable cause;

	public void setDecision(DecisionType decision) {
		this.decision = decision;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setCause(Throwable cause) {
		this.cause = cause;
	}

	/**
	 * The cause part is added only when a cause was set, for example "AuthorizationDecision[DENY,
	 * reason: x]".
	 */
	public String toString() {
		return "AuthorizationDecision[" + decision + ", reason: " + reason
				+ (cause != null ? ", cause: " + cause : "") + "]";
	}
}

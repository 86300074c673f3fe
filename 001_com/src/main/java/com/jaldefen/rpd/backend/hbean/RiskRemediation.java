/*
 * Links a risk to a remediation within one environment, identified by a RiskRemediationKey. When
 * no key is stored, getKey builds one from the risk, remediation and environment ids once all
 * three references are set and the risk and remediation ids are positive. It caches that key in
 * compositeKey, so later calls and getCompositeKey return the same object. riskid is a separate
 * Long that nothing here keeps in step with the risk reference.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.rpd.backend.hbean.key.RiskRemediationKey;
import com.jaldefen.rpd.backend.hbean.risk.Risk;

import java.io.Serializable;

/*
 * <p> risk/Remediation relationship</p>
 *
 */

public class RiskRemediation extends Bean implements java.io.Serializable {

	
	private static final long serialVersionUID = 7689751886942528040L;

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
	 "5725-T18\n" + //$NON-NLS-1$
	 "(C)Copyright IBM Corp. 2014-2016.\n" + //$NON-NLS-1$
	 "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
	 "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

    private RiskRemediationKey compositeKey;

    /**
     * Environment Foreign Key
     */
    private Environment environment;
    private Remediation remediation;
    private Risk risk;
	/**
	 * Stored independently of risk; setting one does not change the other.
	 */
	private Long riskid;

    public RiskRemediation() {
    }

    /**
     * A null key is ignored, leaving compositeKey null so getKey may derive one later.
     */
    public RiskRemediation(RiskRemediationKey compositeKey) {
        if (compositeKey != null) {
            this.compositeKey = compositeKey;
        }
    }

    /**
     * Returns null when any condition fails and leaves compositeKey null, so a later call retries
     * once the references are filled. The environment must have a non-null key, but only the risk
     * and remediation ids are checked for being positive.
     */
    @Override
	public Serializable getKey() {
        if (compositeKey != null) {
            return compositeKey;
        } else if (environment != null &&
                environment.getKey() != null &&
                risk != null &&
                remediation != null &&
                risk.getId() > 0 &&
                remediation.getId() > 0) {
            // Arguments go in the order risk, remediation, environment; risk id 5, remediation id
            // 9 and environment id 2 give key (5, 9, 2). Once cached, later changes to the
            // references do not alter the key unless setCompositeKey replaces it.
            compositeKey = new RiskRemediationKey(risk.getId(), remediation.getId(), environment.getId());
            return compositeKey;
        }
        return null;
    }

    public RiskRemediationKey getCompositeKey() {
        return compositeKey;
    }

    /**
     * HBM setter for relation key
     */
    public void setCompositeKey(RiskRemediationKey compositeKey) {
        this.compositeKey = compositeKey;
    }

    /**
     * Environment Getter
     */
    public Environment getEnvironment() {
        return environment;
    }

    /**
     * Environment Setter
     */
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /**
     * Remediation Getter
     */
    public Remediation getRemediation() {
        return remediation;
    }

    /**
     * Remediation Setter
     */
    public void setRemediation(Remediation remediation) {
        this.remediation = remediation;
    }

    /**
     * risk Getter
     */
    public Risk getRisk() {
        return risk;
    }

    /**
     * risk Setter
     */
    public void setRisk(Risk risk) {
        this.risk = risk;
    }

	public Long getRiskid() {
		return riskid;
	}

	public void setRiskid(Long riskid) {
		this.riskid = riskid;
	}


}

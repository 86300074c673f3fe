/*
 * Holds, for one person in one environment, high, medium and low incompatibility counts along with
 * remediation counters and timing values, identified by a PersonIncompKey composite key. getKey
 * hands that key to the Bean base type. It returns null until a key arrives through the
 * constructor or setCompositeKey, because this bean never builds a key from its person or
 * environment references. toString reads the ids from the composite key, not from the person or
 * environment fields.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.rpd.backend.hbean.key.PersonIncompKey;

/**
 * This class defines the PersonIncomp Bean
 */

public class PersonIncomp extends Bean implements java.io.Serializable {

	/**
	 * Fixed stream version, so serialized instances stay readable while the field layout is
	 * unchanged.
	 */
	private static final long serialVersionUID = -3109808911379498664L;

	/**
	 * Notice text kept as a public constant; no method in this class reads it.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
	 "5725-T18\n" + //$NON-NLS-1$
	 "(C)Copyright IBM Corp. 2014-2016.\n" + //$NON-NLS-1$
	 "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
	 "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

    //Fields

    private PersonIncompKey compositeKey;
    private Environment environment;
    private Person person;
    /**
     * high, medium and low are boxed and may be null, and toString then prints the text null for
     * the unset one.
     */
    private Integer high;
    private Integer medium;
    private Integer low;
    private java.util.Date lastModTime;
    /**
     * compTime and the three remediation counters are plain nullable Longs; no code here checks or
     * links their values.
     */
    private Long compTime;
    private Long overRemediated;
    private Long remediated;
    private Long underRemediated;

    public PersonIncomp() {
    }

    /**
     * A null key is ignored, which leaves compositeKey null just as the no-argument constructor
     * does, so getKey then returns null.
     */
    public PersonIncomp(PersonIncompKey compositeKey) {
        if (compositeKey != null) {
            this.compositeKey = compositeKey;
        }
    }

    // Property accessors

    public Environment getEnvironment() {
        return this.environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public Person getPerson() {
        return this.person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public Integer getHigh() {
        return this.high;
    }

    public void setHigh(Integer high) {
        this.high = high;
    }

    public Integer getMedium() {
        return this.medium;
    }

    public void setMedium(Integer medium) {
        this.medium = medium;
    }

    public Integer getLow() {
        return this.low;
    }

    public void setLow(Integer low) {
        this.low = low;
    }

    /**
     * Overrides the Bean accessor so the modification time is held in this bean's own field.
     */
    @Override
    public java.util.Date getLastModTime() {
        return lastModTime;
    }

    @Override
    public void setLastModTime(java.util.Date lastModTime) {
        this.lastModTime = lastModTime;
    }

    public PersonIncompKey getCompositeKey() {
        return this.compositeKey;
    }

    public void setCompositeKey(PersonIncompKey compositeKey) {
        this.compositeKey = compositeKey;
    }

    /**
     * The explicit null branch gives the same result as returning the field, and no key is derived
     * from person or environment when it is unset.
     */
    @Override
	public java.io.Serializable getKey() {
        if (compositeKey != null) {
            return this.compositeKey;
        }

        return null;

    }
 
    
//    Prints the person and environment ids with the incompatibility levels
    @Override
	public String toString() {
        // The ids print as "null" when no composite key has been set.
        String str = "User ID: " + (this.compositeKey != null ? this.compositeKey.getPerson() : null) + " | " + //$NON-NLS-1$ //$NON-NLS-2$
                "Enviroment ID: " + (this.compositeKey != null ? this.compositeKey.getEnvironmentKey() : null) + " | "; //$NON-NLS-1$ //$NON-NLS-2$
        // The levels follow the ids with the same " | " separator; for example high 2, medium 0
        // and low unset give "High: 2 | Medium: 0 | Low: null".
        str += "High: " + this.high + " | " + //$NON-NLS-1$ //$NON-NLS-2$
                "Medium: " + this.medium + " | " + //$NON-NLS-1$ //$NON-NLS-2$
                "Low: " + this.low; //$NON-NLS-1$
        return str;
    }


	public Long getCompTime() {
		return compTime;
	}

	public void setCompTime(Long compTime) {
		this.compTime = compTime;
	}

	public Long getOverRemediated() {
		return overRemediated;
	}

	public void setOverRemediated(Long overRemediated) {
		this.overRemediated = overRemediated;
	}

	public Long getRemediated() {
		return remediated;
	}

	public void setRemediated(Long remediated) {
		this.remediated = remediated;
	}

	public Long getUnderRemediated() {
		return underRemediated;
	}

	public void setUnderRemediated(Long underRemediated) {
		this.underRemediated = underRemediated;
	}
    
}

/*
 * Names a risk type within an environment and keeps a separate risktypeid value. Identity is a
 * composite key of the inherited id and the environment id, either supplied or derived once by
 * getKey and cached. hashCode, equals and toString build on that key, with equals also accepting
 * Hibernate proxies of the same persistent class.
 */
package com.jaldefen.rpd.backend.hbean.risk;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.key.RiskTypeKey;

import java.io.Serializable;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

public class RiskType extends Bean implements Serializable {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    private static final long serialVersionUID = -8501914482011309928L;

    private RiskTypeKey compositeKey;

    private Environment environment;

    private String name;

    /**
     * Not used when building the key, which takes the inherited id instead.
     */
    private Long risktypeid;

    public RiskType() {
    }

    /**
     * A null key leaves the field unset, deferring to derivation in getKey.
     */
    public RiskType(RiskTypeKey key) {
        if (key != null) {
            compositeKey = key;
        }
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the risktypeid
     */
    public Long getRisktypeid() {
        return risktypeid;
    }

    /**
     * @param risktypeid
     *            the risktypeid to set
     */
    public void setRisktypeid(Long risktypeid) {
        this.risktypeid = risktypeid;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    public Environment getEnvironment() {
        return this.environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /**
     * @return the compositeKey
     */
    public RiskTypeKey getCompositeKey() {
        return compositeKey;
    }

    /**
     * @param compositeKey
     *            the compositeKey to set
     */
    public void setCompositeKey(RiskTypeKey compositeKey) {
        this.compositeKey = compositeKey;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jaldefen.pm.entity.Bean#getKey()
     */
    @Override
    public Serializable getKey() {

        // Returns any key already present, so later changes to id or environment do not alter it.
        if (compositeKey != null) {
            return compositeKey;
        }

        // Needs an environment with a key and a positive id; id 5 in environment 1 gives
        // RiskTypeKey(5, 1), while id 0 yields null.
        if (environment != null && environment.getKey() != null && id > 0) {
            compositeKey = new RiskTypeKey(id, environment.getId());
            return compositeKey;
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash is 31 while keyless and 31 plus the key's hash once a key exists, so the value
        // can change after derivation.
        result = prime * result + ((getKey() == null) ? 0 : getKey().hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Without a key, an instance is equal only to itself.
        if (getKey() == null) {
            return false;
        }
        // Proxies are matched on their persistent class and the identifier from the lazy
        // initializer; other objects must be exactly RiskType with an equal key.
        if (obj instanceof HibernateProxy) {
            HibernateProxy proxy = (HibernateProxy) obj;
            LazyInitializer li = proxy.getHibernateLazyInitializer();
            if (getClass() != li.getPersistentClass())
                return false;

            if (!getKey().equals(proxy.getHibernateLazyInitializer().getIdentifier())) {
                return false;
            }
        } else {
            if (getClass() != obj.getClass()) {
                return false;
            }
            if (!getKey().equals(((RiskType) obj).getKey())) {
                return false;
            }
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer sB = new StringBuffer();

        // Uses the field, not getKey, so printing never derives a key. Output looks like the key
        // text, or null, followed by name='...',.
        sB.append((compositeKey != null) ? compositeKey.toString() : null);
        sB.append("name='" + name + "',");

        return sB.toString();
    }

}

/*
 * Links a risk to a task within an environment, with a hier value and separate Long copies of the
 * task and risk ids. Identity is a composite of risk id, task id and environment id. That key is
 * supplied up front, or derived once by getKey from the linked risk, task and environment and then
 * cached. Equality and hashing follow that key and accept Hibernate proxies by comparing their
 * persistent class and identifier.
 */
package com.jaldefen.rpd.backend.hbean.risk;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.key.RiskTaskKey;

import java.io.Serializable;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

public class RiskTask extends Bean implements Serializable {

  private static final long serialVersionUID = 1850294048719059037L;

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                           "5725-T18\n" + 
                                           "(C)Copyright IBM Corp. 2014-2016.\n" +
                                           "US Government Users Restricted Rights - Use, duplication or\n" +
                                           "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private RiskTaskKey compositeKey;

  private Environment environment;

	private Risk risk;

	private Task task;

	private Long hier;

	/**
	 * taskid and riskid are stored apart from the task and risk references; getKey reads the
	 * references' ids, never these fields.
	 */
	private Long taskid;

	private Long riskid;

    public RiskTask() {
    }

    /**
     * A null key leaves the field unset, so getKey will try to derive one.
     */
    public RiskTask(RiskTaskKey compositeKey) {
        if (compositeKey != null) {
            this.compositeKey = compositeKey;
        }
    }

	public Environment getEnvironment() {
		return this.environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public RiskTaskKey getCompositeKey() {
		return this.compositeKey;
	}

	public void setCompositeKey(RiskTaskKey compositeKey) {
		this.compositeKey = compositeKey;
	}

	public Risk getRisk() {
		return this.risk;
	}

	public void setRisk(Risk risk) {
		this.risk = risk;
	}

	public Task getTask() {
		return this.task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

    /**
     * @return the hier
     */
    public Long getHier() {
        return hier;
    }

    /**
     * @param hier the hier to set
     */
    public void setHier(Long hier) {
        this.hier = hier;
    }

    /**
     * @return the taskid
     */
    public Long getTaskid() {
        return taskid;
    }

    /**
     * @param taskid the taskid to set
     */
    public void setTaskid(Long taskid) {
        this.taskid = taskid;
    }

    /**
     * @return the riskid
     */
    public Long getRiskid() {
        return riskid;
    }

    /**
     * @param riskid the riskid to set
     */
    public void setRiskid(Long riskid) {
        this.riskid = riskid;
    }

    /* (non-Javadoc)
     * @see com.jaldefen.pm.entity.Bean#getKey()
     */
    @Override
    public Serializable getKey() {
        
        if(compositeKey!=null) {
            return compositeKey;
        }
        
        // Every part must be present: a non-null environment with a key, non-null risk and task,
        // and positive ids on both. Risk 4 and task 9 in environment 2 give RiskTaskKey(4, 9, 2);
        // if either id is 0 the result is null.
        if(environment!=null && environment.getKey()!=null && risk!=null && task!=null && risk.getId()>0 && task.getId()>0) {
            this.compositeKey = new RiskTaskKey(risk.getId(),task.getId(),environment.getId());
            return compositeKey;
        }

        return null;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Yields 31 while no key exists, and 31 plus the key's hash afterwards, so the hash can
        // change once the links are filled in.
        result = prime * result + ((getKey() == null) ? 0 : getKey().hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // A keyless instance equals nothing but itself.
        if(getKey()==null) {
            return false;
        }
        if (obj instanceof HibernateProxy) {
            HibernateProxy proxy = (HibernateProxy) obj;
            LazyInitializer li = proxy.getHibernateLazyInitializer();
            // Requires an exact class match on the proxy's persistent class, so subclasses are not
            // equal.
            if (getClass() != li.getPersistentClass())
                return false;

            if (!getKey().equals(proxy
                                   .getHibernateLazyInitializer().getIdentifier())) {
                return false;
            }
        } else {
            if (getClass() != obj.getClass()) {
                return false;
            }
            // The other object's getKey may build and cache its own key here.
            if (!getKey().equals(((RiskTask)obj).getKey())) {
                return false;
            }
        }
        return true;
    }

}

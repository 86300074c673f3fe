/*
 * Composite key pairing a person id with an environment id. Equality and hashing run over both
 * fields as stored.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

/**
 * Key of the row holding the risks of a person in an environment.
 */
public class PersonIncompKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long person;
    private Long environmentKey;

    public PersonIncompKey() {
    }

    public PersonIncompKey(Long person, Long environmentKey) {
        this.person = person;
        this.environmentKey = environmentKey;
    }

    public Long getPerson() {
        return person;
    }

    public void setPerson(Long person) {
        this.person = person;
    }

    public Long getEnvironmentKey() {
        // Null, zero and negative environment ids all read as null here, while the field keeps
        // whatever raw value was set.
        if (environmentKey == null || environmentKey < 1)
            return null;
        return environmentKey;
    }

    public void setEnvironmentKey(Long environmentKey) {
        this.environmentKey = environmentKey;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier scheme with null counted as 0; person 100 and environmentKey 2
        // give 31*(31+100)+2 = 4063.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((person == null) ? 0 : person.hashCode());
        result = prime * result + ((environmentKey == null) ? 0 : environmentKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Exact class match is required, and the raw environmentKey is compared. Two keys holding
        // 0 and -1 are therefore unequal although both getters return null.
        if (obj == null || getClass() != obj.getClass())
            return false;
        PersonIncompKey other = (PersonIncompKey) obj;
        if (person == null ? other.person != null : !person.equals(other.person))
            return false;
        if (environmentKey == null ? other.environmentKey != null : !environmentKey.equals(other.environmentKey))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Renders as "person=100, environmentKey=2", printing "null" for unset fields.
        return "person=" + person + ", " + "environmentKey=" + environmentKey;
    }
}

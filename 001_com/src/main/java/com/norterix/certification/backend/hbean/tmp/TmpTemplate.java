/*
 * Serializable bean pairing the inherited id with an optional Long environment and an Integer
 * type, with overloaded constructors that fill growing subsets of these fields.
 */
package com.norterix.certification.backend.hbean.tmp;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public  class   TmpTemplate extends Bean implements  Serializable {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                           "5725-T18\n" +
                                           "(C)Copyright IBM Corp. 2014-2016.\n" +
                                           "US Government Users Restricted Rights - Use, duplication or\n" +
                                           "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    private static final long serialVersionUID = -5260136835168924012L;
    private Long environment;
    private   Integer   type;

    public TmpTemplate() {
    }

    public TmpTemplate( Long id) {
        // Environment and type stay null here; the two-argument form sets type but still leaves
        // environment null.
        this.id = id;
    }

    public  TmpTemplate(Long id,  Integer type) {
        this.id =   id;
        this.type = type;
    }

    public  TmpTemplate(Long id,  Long environment, Integer type) {
        this.id =   id;
        this.environment = environment;
        this.type = type;
    }

    public Long getEnvironment() {
        return environment;
    }

    public void setEnvironment(Long environment) {
        this.environment = environment;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public Serializable getKey() {
        // Ids below 1 give no key, so a template with id 0 or a negative id returns null, while id
        // 12 returns 12.
        return (id<1) ? null: id;
    }
}

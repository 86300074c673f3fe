/*
 * Carries one dashboard query whose text is kept as a database Clob. It also holds two description
 * strings, a type, a sub-number and the owning DashBoardCfg. getQueryS and setQueryS convert
 * between that Clob and a plain String, so callers can work with text while the query field stays
 * a Clob.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Reader;
import java.io.Serializable;
import java.sql.Clob;

import org.hibernate.Hibernate;
import org.hibernate.lob.SerializableClob;

public class DashBoardQuery extends Bean {

    private DashBoardCfg dashBoardCfg;

    public DashBoardQuery() {
    }

    public DashBoardQuery( long id, SerializableClob query, String desc_x, String desc_y,
                           int subnumber ) {
    }

    public DashBoardCfg getDashBoardCfg() {
        return dashBoardCfg;
    }

    public void setDashBoardCfg( DashBoardCfg dashBoardCfg ) {
        this.dashBoardCfg = dashBoardCfg;
    }

    public String getQueryS() throws Exception {
        // Reads the Clob one character at a time until read returns -1, appending each character
        // to the result. An empty Clob gives an empty string, and a null query field makes this
        // call throw.
        Reader reader = getQuery().getCharacterStream();
        String result = "";
        int charValue = 0;

        while ((charValue = reader.read()) != -1) {
            result += (char) charValue;
        }

        reader.close();
        return result;
    }

    public void setQueryS( String queryS ) {
        // Wraps the text in a new Clob through Hibernate.createClob, replacing whatever query
        // object was held before.
        setQuery( Hibernate.createClob( queryS ) );
    }

    private Clob query;
    private String desc_x;
    private String desc_y;
    private String type;
    private Integer subnumber;

    public Clob getQuery() {
        return query;
    }

    public void setQuery( Clob query ) {
        this.query = query;
    }

    public String getDesc_x() {
        return desc_x;
    }

    public void setDesc_x( String desc_x ) {
        this.desc_x = desc_x;
    }

    public String getDesc_y() {
        return desc_y;
    }

    public void setDesc_y( String desc_y ) {
        this.desc_y = desc_y;
    }

    public String getType() {
        return type;
    }

    public void setType( String type ) {
        this.type = type;
    }

    public Integer getSubnumber() {
        return subnumber;
    }

    public void setSubnumber( Integer subnumber ) {
        this.subnumber = subnumber;
    }

    // extended (and implemented!) abstract method of superclass
    public Serializable getKey() {
        // Ids below 1 yield a null key, so an instance with id 0 has no key.
        if (id < 1) {
            return null;
        }
        return id;
    }
}

/*
 * Adds nothing to ConflictDAO beyond a public constructor delegating to it.
 */
package com.jaldefen.rpd.backend.dao;

public class IncompDAO extends ConflictDAO {

    public IncompDAO() {
        super();
    }

}

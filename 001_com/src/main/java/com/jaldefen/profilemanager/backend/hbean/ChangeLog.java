/*
 * Holds one change-log row: the id of a related pwdmanagement record, a raw byte payload and an
 * operation string, each with a plain getter and setter. The Long-id constructor sets only the
 * inherited id. getBlob and setBlob pass the array reference straight through, so callers share
 * and can change the same bytes.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class ChangeLog extends Bean implements Serializable {	
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Soft\n0000-A00\n(C)Copyright Acme Soft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Soft.\n\n";
	private static final long serialVersionUID = 8160356790376643144L;
	private Long pwdmanagementId;
	private byte[] blob;
	private String operation;

	public ChangeLog() {
	}

	public ChangeLog(Long id) {
		this.id = id;
	}

    public Long getPwdmanagementId() {
        return pwdmanagementId;
    }

    public void setPwdmanagementId(Long pwdmanagementId) {
        this.pwdmanagementId = pwdmanagementId;
    }

    public byte[] getBlob() {
        return blob;
    }

    public void setBlob(byte[] blob) {
        this.blob = blob;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
	
}

/*
 * Holds a job's content as a JDBC Blob together with its Job and the user and time of the last
 * change. The blob can only be set from an InputStream through setReportFromFileInputStream, which
 * passes the stream to Hibernate's blob factory. The private setter keeps other code from
 * assigning a blob directly.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.InputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.util.Date;

import org.hibernate.Hibernate;

public class JobBlob extends Bean
implements Serializable {
    /**
     * Stays null until setReportFromFileInputStream succeeds, and getJobBlob hands it out as is.
     */
    private Blob jobBlob;
    private Job job;
    private String lastModUser;
    private Date lastModTime;

    /**
     * Wraps the stream in a Hibernate blob. Any failure is thrown to the caller as an unchecked
     * exception, and the previous blob, or null, stays in place.
     */
    public void setReportFromFileInputStream(InputStream fis) {
        try {
            this.setJobBlob(Hibernate.createBlob(fis));
        }
        catch (Exception e) {
            throw new IllegalStateException("Could not create job blob from stream", e);
        }
    }

    public Job getJob() {
        return this.job;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public Blob getJobBlob() {
        return this.jobBlob;
    }

    private void setJobBlob(Blob jobBlob) {
        this.jobBlob = jobBlob;
    }

    /**
     * These four audit accessors override Bean's and read and write this class's own fields
     * declared above.
     */
    @Override
    public Date getLastModTime() {
        return this.lastModTime;
    }

    @Override
    public void setLastModTime(Date lastModTime) {
        this.lastModTime = lastModTime;
    }

    @Override
    public String getLastModUser() {
        return this.lastModUser;
    }

    @Override
    public void setLastModUser(String lastModUser) {
        this.lastModUser = lastModUser;
    }
}

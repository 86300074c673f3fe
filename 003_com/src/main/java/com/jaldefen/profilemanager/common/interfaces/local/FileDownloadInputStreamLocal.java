package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.toolkit.interfaces.IInputStream;

import javax.ejb.Local;

/**
 * EJB local view of the file download stream; it serves the IInputStream operations.
 */
@Local
public interface FileDownloadInputStreamLocal extends IInputStream {

}

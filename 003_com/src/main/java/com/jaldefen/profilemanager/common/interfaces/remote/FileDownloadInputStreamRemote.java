package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.toolkit.interfaces.IInputStream;

import javax.ejb.Remote;

/**
 * Remote view of the file download stream: the client reads the file through the IInputStream operations.
 */
@Remote
public interface FileDownloadInputStreamRemote extends IInputStream {

}

package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.job.backend.dao.JobDAO;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.interfaces.local.FileDownloadInputStreamLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.FileDownloadInputStreamRemote;
import com.jaldefen.toolkit.business.InputStreamSession;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.ejb.Stateful;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;

/**
 * Session Bean implementation class FileDownloadInputStreamEJB
 */
@AuthorizedApplicationsBy(applications={IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.JOB,
                                        IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP})
@Stateful(name="profilemanager.FileDownloadInputStreamEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class FileDownloadInputStreamEJB extends InputStreamSession
implements FileDownloadInputStreamLocal, FileDownloadInputStreamRemote
{

  public static final String COPYRIGHT =
    "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  private JobDAO dao;

  
  public FileDownloadInputStreamEJB()
  {
    return;
  } // FileDownloadInputStreamEJB()


  public void open(AbstractBean bean, String realm)
  throws Exception    
  {
    return;
  } // open()


  @Override
  public void close()
  {
    super.close();
    try {
      if (dao != null) dao.closeConnection();
    } catch (Exception ex) {
    }
    return;
  } // close()
  
  /**
   * This method gets the specified file on the file system and returns its
   * input stream. The file must lie in the folder of one of the rolling log
   * files, the files that LogDownloadEJB lists.
   * 
   * @param bean The JobBean containing the name of the file to download. 
   * @param realm The REALM of the tenant requesting the download.
   * 
   * @return The file input stream of the specified file.
   *
   * @throws BackendException In case of error.
   */
  public InputStream getInputStream(AbstractBean bean, String realm)
  throws BackendException
  {
    try {
      File file = new File(JobBean.class.cast(bean).getName());
      boolean inLogFolder = false;
      for (Appender appender : ((LoggerContext) LogManager.getContext(false)).getConfiguration().getAppenders().values()) {
        if (appender instanceof RollingFileAppender && file.getCanonicalFile().toPath().startsWith(new File(((RollingFileAppender) appender).getFileName()).getCanonicalFile().getParentFile().toPath())) {
          inLogFolder = true;
        }
      }
      if (!inLogFolder) {
        throw new BackendException(0);
      }
      FileInputStream fiStream = new FileInputStream(file);
      return fiStream;
    } catch (Exception e) {
      throw new BackendException(0);      
    }
  } // getInputStream(AbstractBean, String)


}// End of FileDownloadInputStreamEJB class

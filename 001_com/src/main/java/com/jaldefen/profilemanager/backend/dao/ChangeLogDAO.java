/*
 * Stores change-log records whose account attributes are kept as a JSON byte blob. insert and
 * update serialize the ChangeLogBean attributes with a shared Jackson mapper before saveORupdate,
 * while findById and find convert stored rows back and deserialize the blob into
 * ChangeLogBean.AccountAttributes. The mapper is a static field set in the constructor, so every
 * method needs at least one instance to have been built first.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.ChangeLog;
import com.jaldefen.profilemanager.common.bean.ChangeLogBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.rest.ObjectMapperFactory;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * This class is the DAO layer that manages the ChangeLog objects into the DB.
 */
public class ChangeLogDAO extends SQLH {

  private static ObjectMapper mapper;

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * Class Constructor.
   * 
   * @param logger
   *          a logger
   */
  public ChangeLogDAO(ILogger logger) {
    super(logger);
    // The mapper is shared by all instances, and each new instance reassigns it from
    // ObjectMapperFactory.
    mapper = ObjectMapperFactory.getObjectMapper();
  }

  /**
   * Insert a change log
   * 
   * @param changeLogBean
   *          bean to insert
   * @return id insered log
   * @throws BackendException
   */
  public Long insert(ChangeLogBean changeLogBean) throws BackendException {
    if (changeLogBean == null)
      throw new BackendException(310);

    // A bean that reports no change is not stored, and the caller gets null instead of an id.
    if (!changeLogBean.isChange())
      return null;

    ChangeLog changeLog = (ChangeLog) converter.AB2HB(changeLogBean);

    try {
      // If serialization fails, the error is logged and rethrown as a BackendException with no
      // code, so nothing is saved.
      byte[] jsonByte = mapper.writeValueAsBytes(changeLogBean.getAccountAttributes());
      changeLog.setBlob(jsonByte);
    } catch (JsonProcessingException e) {
      logger.error("Object to JSON problem.", e);
      throw new BackendException();
    }
    // The id comes from the entity returned by saveORupdate, not from the converted bean.
    changeLog = cntSQL.cmdHome.saveORupdate(changeLog);
    return changeLog.getId();
  }

  /**
   * Modify a change log
   * 
   * @param changeLogBean
   *          bean to modify
   * @return id modified log
   * @throws BackendException
   */
  public Long update(ChangeLogBean changeLogBean) throws BackendException {
    if (changeLogBean == null)
      throw new BackendException(310);

    ChangeLog changeLog = (ChangeLog) converter.AB2HB(changeLogBean);

    // The object returned by checkID replaces the converted one, so the blob below is set on it
    // and that object is what gets saved.
    changeLog = (ChangeLog) cntSQL.cmdHome.checkID(changeLog, true);

    try {
      byte[] jsonByte = mapper.writeValueAsBytes(changeLogBean.getAccountAttributes());
      changeLog.setBlob(jsonByte);
    } catch (JsonProcessingException e) {
      logger.error("Object to JSON problem.", e);
      throw new BackendException();
    }
    changeLog = cntSQL.cmdHome.saveORupdate(changeLog);
    return changeLog.getId();
  }

  /**
   * Find by id a change log
   * 
   * @param id
   *          log
   * @return ChangeLogBean
   * @throws BackendException
   */
  public ChangeLogBean findById(Long id) throws BackendException {
    if (id == null)
      throw new BackendException(310);

    ChangeLog changeLog = null;

    try {
      changeLog = (ChangeLog) cntSQL.cmdHome.checkID(new ChangeLog(id), true);
    } catch (DBMSException e) {
      // Code 721 from checkID becomes a null result; any other DBMS error propagates to the
      // caller.
      if (e.getErrorCode() == 721)
        return null;
      throw e;
    }

    ChangeLogBean result = (ChangeLogBean) converter.HB2AB(changeLog);
    try {
      // Any failure while reading the blob ends in a BackendException rather than a partly filled
      // bean.
      result.setAccountAttributes(mapper.readValue(changeLog.getBlob(), ChangeLogBean.AccountAttributes.class));
    } catch (Exception e) {
      logger.error("Error on getBinaryStream", e);
      throw new BackendException();
    }
    return result;
  }

  /**
   * Find a change log
   * 
   * @param changeLogBean
   *          criteria
   * @return List<ChangeLogBean>
   * @throws BackendException
   */
  public BeanList<ChangeLogBean> find(ChangeLogBean changeLogBean) throws BackendException {

    ChangeLog changeLog = (ChangeLog) converter.AB2HB(changeLogBean);

    List<ChangeLog> list = cntSQL.cmdHome.findByCriteria(changeLog);

    BeanList<ChangeLogBean> beanList = new BeanList<ChangeLogBean>();

    // Results keep the order from findByCriteria, and one unreadable blob aborts the whole search.
    for (ChangeLog changeLogElement : list) {
      try {
        ChangeLogBean tmp = (ChangeLogBean) converter.HB2AB(changeLogElement);
        tmp.setAccountAttributes(mapper.readValue(changeLogElement.getBlob(), ChangeLogBean.AccountAttributes.class));
        beanList.add(tmp);
      } catch (Exception e) {
        logger.error("Error on getBinaryStream", e);
        throw new BackendException();
      }
    }
    return beanList;
  }

  /**
   * Delete a change log
   * 
   * @param id
   *          to delete
   * @throws BackendException
   */
  public void delete(Long id) throws BackendException {
    // Removes by id alone, with no null check on the argument.
    cntSQL.cmdHome.remove(new ChangeLog(id));
    return;
  }

}

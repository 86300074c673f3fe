/*
 * Insert, update, delete and paged find for property key beans. Each method opens a PropertyKeyDAO
 * with the caller's client info, user and application, hands the DAO to the IPropertyKeyDirect
 * implementation to do the work, and closes the connection. Writes need the FEATURES/MODIFY_USER
 * authorization and open the connection with true plus an operation code, while find accepts any
 * authorization ("*") and opens with false and no code. Every failure is passed to
 * ExceptionChecker together with the DAO and then surfaces as BackendException(0).
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.PropertyKeyDAO;
import com.jaldefen.profilemanager.common.bean.PropertyKeyBean;
import com.jaldefen.profilemanager.common.interfaces.IPropertyKeyDirect;
import com.jaldefen.profilemanager.common.interfaces.local.PropertyKeyLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.PropertyKeyRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@SuppressWarnings("serial")
@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP, IdeasApplications.CONNECTORS, IdeasApplications.PROCESSDESIGNER, IdeasApplications.ACCESSREQUESTS })
@Interceptors(value = { Interceptor.class, AuthInterceptor.class })
@Stateless(name = "profilemanager.PropertyKeyEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class PropertyKeyEJB extends PMEjb implements PropertyKeyRemote, PropertyKeyLocal {
   public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
   // Looked up once per bean instance, when the instance is created, by the bean's registered
   // name. All four operations go through it.
   private IPropertyKeyDirect propertyKeyDirect = (IPropertyKeyDirect) DirectFactory.getDirectInterface("profilemanager.PropertyKeyEJB");

   @AuthorizedBy(auths = { "FEATURES/MODIFY_USER" })
   public void delete(PropertyKeyBean pkBean, String cod_oper, String token, String realm) throws BackendException {
      // A null operation code is replaced by a generated one, so the DAO connection always
      // receives a code for the write.
      if (cod_oper == null) cod_oper = generateCod_Operation();
      PropertyKeyDAO dao = new PropertyKeyDAO(getLogger(dbUser));
      try {
         dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
         propertyKeyDirect.delete(pkBean, dao);
         dao.closeConnection();
      } catch (Exception ex) {
         // closeConnection is skipped on failure; the open DAO goes to ExceptionChecker with the
         // exception. Whatever the original type, the caller then gets BackendException(0), unless
         // check itself throws.
         ExceptionChecker.check(ex, dao, getLogger(dbUser));
         throw new BackendException(0);
      }
   }

   @AuthorizedBy(auths = { "*" })
   @SuppressWarnings("unchecked")
   public BeanList<PropertyKeyBean> find(PropertyKeyBean pkBean, Paging paging, String token, String realm) throws BackendException {

      PropertyKeyDAO dao = new PropertyKeyDAO(getLogger(dbUser));
      try {
         dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
         // Paging is passed through untouched; how pages are cut is decided by the direct
         // implementation.
         BeanList<PropertyKeyBean> bl = propertyKeyDirect.find(pkBean, paging, dao);
         dao.closeConnection();
         return bl;
      } catch (Exception ex) {
         ExceptionChecker.check(ex, dao, getLogger(dbUser));
         throw new BackendException(0);
      }
   }

   @AuthorizedBy(auths = { "FEATURES/MODIFY_USER" })
   public PropertyKeyBean insert(PropertyKeyBean pkBean, String cod_oper, String token, String realm) throws BackendException {
      if (cod_oper == null) cod_oper = generateCod_Operation();
      PropertyKeyDAO dao = new PropertyKeyDAO(getLogger(dbUser));
      try {
         dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
         // The returned bean is the one produced by the direct insert, which may differ from the
         // argument, so callers should use the return value.
         pkBean = propertyKeyDirect.insert(pkBean, dao);
         dao.closeConnection();
         return pkBean;
      } catch (Exception ex) {
         ExceptionChecker.check(ex, dao, getLogger(dbUser));
         throw new BackendException(0);
      }
   }

   @AuthorizedBy(auths = { "FEATURES/MODIFY_USER" })
   public void update(PropertyKeyBean pkBean, String cod_oper, String token, String realm) throws BackendException {
      // The same rule as in delete and insert holds: a null operation code is generated before the
      // write connection is opened.
      if (cod_oper == null) cod_oper = generateCod_Operation();
      PropertyKeyDAO dao = new PropertyKeyDAO(getLogger(dbUser));
      try {
         dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
         propertyKeyDirect.update(pkBean, dao);
         dao.closeConnection();
      } catch (Exception ex) {
         ExceptionChecker.check(ex, dao, getLogger(dbUser));
         throw new BackendException(0);
      }
   }
}

/*
 * Exposes two REST operations over web dashboards: running one dashboard with paging, and listing
 * the dashboards available for an admin role. Each call builds a UserBean from the client's
 * current user code and organizational unit. It then opens a WebDashboardDAO whose log is tagged
 * with the certifier application but whose connection uses the realm's governance-core database
 * user. The DAO goes to the IDashboardDirect obtained in the constructor and is closed in a
 * finally block. The direct call's result is wrapped unchanged in a RestResponse.
 */
package com.norterix.certification.backend.business.rest;

import com.norterix.certification.backend.dao.WebDashboardDAO;
import com.norterix.certification.common.interfaces.IDashboardDirect;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.DataList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.rest.bean.RestResponse;
import com.jaldefen.toolkit.rest.filters.AutoFillParamsFilter;
import com.ibm.interfaces.IDashboardAccessCertifierServices;

import common.direct.DirectFactory;

import java.util.List;
import java.util.Locale;

import javax.enterprise.context.Dependent;
import javax.interceptor.Interceptors;

@Interceptors({AutoFillParamsFilter.class})
@Dependent
public class DashboardAccessCertifierServices implements IDashboardAccessCertifierServices {
   public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";
   private IDashboardDirect direct;

   // The direct interface is looked up by name once per instance; because the bean is @Dependent,
   // each injection point gets its own instance and so its own lookup.
   public DashboardAccessCertifierServices() {
      this.direct = (IDashboardDirect)DirectFactory.getDirectInterface("certification.WebDashboardEJB");
   }

   public RestResponse<DataList> executeDashboard(WebDashboardBean dashboard, Paging paging, String token, ClientInfo clientInfo) throws BackendException {
      UserBean userLogged = new UserBean();
      userLogged.setCode(clientInfo.getCurrentUserParam("code"));
      userLogged.setOrganizationalunit_code(clientInfo.getCurrentOU());
      WebDashboardDAO dashboardDao = new WebDashboardDAO(Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSCERTIFIER));
      // The database user is resolved on every call from the client's realm, while
      // clientInfo.getDbUser() only names the log.
      dashboardDao.setConnection(false, Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE, clientInfo.getRealm()), clientInfo.getLastModUser(),
              (String)null, IdeasApplications.ACCESSGOVERNANCECORE);
      DataList result = null;

      try {
         result = this.direct.executeDashboard(dashboard, userLogged.getCode(), paging, dashboardDao);
      } catch (BackendException e) {
         throw e;
      } finally {
         // Runs on both the success and the exception path, so this method does not leave the
         // connection it opened behind.
         dashboardDao.closeConnection();
      }

      return new RestResponse(result);
   }

   public RestResponse<List<WebDashboardBean>> findAvailableDashboard(String adminRoleName, String language, String token, ClientInfo clientInfo) throws BackendException {
      Locale locale = null;
      // A null language leaves locale null and it is passed on as null; a tag such as "fr-CA"
      // becomes the French (Canada) locale.
      if (language != null) {
         locale = Locale.forLanguageTag(language);
      }

      UserBean userLogged = new UserBean();
      userLogged.setCode(clientInfo.getCurrentUserParam("code"));
      userLogged.setOrganizationalunit_code(clientInfo.getCurrentOU());
      WebDashboardDAO dashboardDao = new WebDashboardDAO(Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSCERTIFIER));
      dashboardDao.setConnection(false, Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE, clientInfo.getRealm()), clientInfo.getLastModUser(),
              (String)null, IdeasApplications.ACCESSGOVERNANCECORE);
      List result = null;

      try {
         // Of the user built above, only the code is passed on to the direct call.
         result = this.direct.findAvailableDashboards(adminRoleName, locale, userLogged.getCode(), dashboardDao);
      } catch (BackendException e) {
         throw e;
      } finally {
         dashboardDao.closeConnection();
      }

      return new RestResponse(result);
   }
}

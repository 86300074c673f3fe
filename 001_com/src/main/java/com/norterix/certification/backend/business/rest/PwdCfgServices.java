/*
 * Exposes a REST search for applications, filtered by an application bean and a
 * password-configuration bean with paging. It opens a PwdCfgDAO that is both logged and connected
 * as the client's own database user. That DAO goes to the IPwdCfgDirect looked up when the
 * instance is created, and is closed in a finally block. The returned BeanList is wrapped in a
 * RestResponse.
 */
package com.norterix.certification.backend.business.rest;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.PwdCfgDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.interfaces.IPwdCfgDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.rest.bean.RestResponse;
import com.jaldefen.toolkit.rest.filters.AutoFillParamsFilter;
import com.ibm.interfaces.IPwdCfgServices;

import common.direct.DirectFactory;

import javax.enterprise.context.Dependent;
import javax.interceptor.Interceptors;

@Dependent
@Interceptors({AutoFillParamsFilter.class})
public class PwdCfgServices implements IPwdCfgServices {

    public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n"
            + "5725-T18\n"
            + "(C)Copyright Sample Vendor Ltd. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";

    private IPwdCfgDirect iPwdCfgDirect = (IPwdCfgDirect)DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");

    @Override
    public RestResponse<BeanList<ApplicationBean>> findApplication(ApplicationBean appBean, PwdCfgBean pwdCfgBean, Paging paging, String token, ClientInfo clientInfo) throws BackendException {
        PwdCfgDAO dao = new PwdCfgDAO(
                Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSGOVERNANCECORE));
        // Unlike the dashboard services, the database user is taken straight from clientInfo
        // instead of being resolved from the realm, and the application is passed by name.
        dao.setConnection(false, clientInfo.getDbUser(), clientInfo.getLastModUser(),
                null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
        BeanList<ApplicationBean> result = null;
        try {
            result=this.iPwdCfgDirect.findApplication(appBean, pwdCfgBean, paging, dao);
        } catch (Exception ex) {
            throw ex;
        } finally {
            // Closes the connection on both the success and the exception path, before the result
            // is wrapped.
            dao.closeConnection();
        }
        return new RestResponse(result);
    }

}

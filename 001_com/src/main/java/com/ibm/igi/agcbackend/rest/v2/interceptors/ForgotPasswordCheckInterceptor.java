/*
 * Rejects a request unless its realm header is non-blank and that realm's password service is
 * enabled, and answers with a SCIM JSON error otherwise. filter reads the realm and calls
 * isPasswordServiceEnabled. That method reads the PWDSERVICE_ENABLE property from the realm's
 * database through the password-service admin interface and turns every failure into a
 * ScimInternalException.
 */
package com.ibm.igi.agcbackend.rest.v2.interceptors;

import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.interfaces.IAdminPasswordServiceDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.ibm.passwordservice.backend.dao.AdminPasswordServiceDAO;
import com.ibm.scimdefinition.core.ScimError.ScimErrorType;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;
import com.ibm.scimdefinition.rest.v2.annotations.ForgotPasswordCheck;

import common.direct.DirectFactory;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

@ForgotPasswordCheck
public class ForgotPasswordCheckInterceptor implements ContainerRequestFilter {

	@Override
	public void filter(ContainerRequestContext context)
			throws IOException {
		MultivaluedMap<String, String> headers = context.getHeaders();
		String realm = headers.getFirst("realm");

		if (realm != null && !realm.trim().isEmpty()) {
			try{
                // When the service is disabled the request is aborted with the internal error's
                // status. When it is enabled, filter leaves the context untouched and the request
                // continues.
                if(!isPasswordServiceEnabled(realm)) {
                    ScimInternalException exception = new ScimInternalException("Forgot password is not enabled.");
                    context.abortWith(Response
                            .status(exception.getError().getStatus())
                            .type("application/scim+json").entity(exception.getError()).build());
                }
			}catch(ScimException exception){
				context.abortWith(Response.status(exception.getError().getStatus()).type("application/scim+json")
						.entity(exception.getError()).build());
				return;
			}

		} else {
			ScimException exception = new ScimException(Status.UNAUTHORIZED, ScimErrorType.INVALID_VALUE,
					"Attribute \"realm\" is required.");
			context.abortWith(Response.status(exception.getError().getStatus()).type("application/scim+json")
					.entity(exception.getError()).build());
		}
	}

    /**
     * Reads the property for password configuration id 1 named IDEAS. Any non-null value other
     * than "0" counts as enabled, so "1" enables the service while a null value or "0" disables
     * it.
     */
    private boolean isPasswordServiceEnabled(String realm)
            throws ScimException {
        try {
            PwdCfgBean pwdCfg = new PwdCfgBean();
            pwdCfg.setId(1L);
            pwdCfg.setName("IDEAS");

            PropertyBean pB = new PropertyBean();
            pB.setName("PWDSERVICE_ENABLE");
            AdminPasswordServiceDAO dao = new AdminPasswordServiceDAO(null);
            IAdminPasswordServiceDirect iAdminPasswordDirect = (IAdminPasswordServiceDirect) DirectFactory
                    .getDirectInterface("passwordServiceAdmin");
            // The connection uses this realm's database user for ACCESSGOVERNANCECORE and is
            // closed in the finally before the result is read.
            dao.setConnection(false, Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE, realm), null, null,
                    IdeasApplications.ACCESSGOVERNANCECORE.getName());
            BeanList<PropertyBean> result = null;
            try {
                result = iAdminPasswordDirect.findPasswordCfgProperties(pB, pwdCfg, dao);
            } catch (BackendException e) {
                throw e;
            } finally {
                dao.closeConnection();
            }
            // If no list came back, or reading its first bean fails, the Throwable branch below
            // turns the failure into an internal error carrying its message.
            pB = result.get(0);

            return pB != null
                    && pB.getValue() != null
                    && !pB.getValue().equals("0");
        }catch(BackendException ex){
            throw new ScimInternalException(ex);
        }catch(Throwable t){
            throw new ScimInternalException(t.getMessage());
        }
    }
}

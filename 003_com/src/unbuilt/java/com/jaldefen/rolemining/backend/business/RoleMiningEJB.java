/*
 * Stateless EJB with container-managed transactions that opens a connection for the realm user,
 * runs AssignRole.addRoleToUser and then closes the connection. On failure it rolls back instead.
 * PMSecurityException is rethrown unchanged, and any other exception becomes
 * PMSecurityException(0).
 */
package com.jaldefen.rolemining.backend.business;

import com.jaldefen.profilemanager.backend.business.EJB;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.rolemining.backend.dao.AssignRole;
import com.jaldefen.rolemining.common.interfaces.local.RoleMiningLocal;
import com.jaldefen.rolemining.common.interfaces.remote.RoleMiningRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Stateless(name="rolemining.RoleMiningEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
@Interceptors({PMInterceptor.class})
public class RoleMiningEJB extends EJB
  implements RoleMiningLocal, RoleMiningRemote
{
  @Override
  public void addRoleToUser(JobRoleBean jrBean, String token, String realm)
    throws PMSecurityException
  {
    AssignRole dao = new AssignRole();
    // The connection is set before the try, so a failure here escapes without rollBack.
    dao.setConnection(true, this.dbUser, this.last_mod_usr);
    try
    {
      dao.addRoleToUser(jrBean);
      // Reached only on success; each error path calls rollBack instead of closeConnection.
      dao.closeConnection();
    } catch (PMSecurityException e) {
      dao.rollBack();
      throw e;
    } catch (Exception e) {
      dao.rollBack();
      // The caught exception is not attached, so only code 0 reaches the caller.
      throw new PMSecurityException(0);
    }
  }
}

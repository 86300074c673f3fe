/*
 * Pairs one entitlement with an account and a list of service attributes. Names are matched by
 * exact case in isKeyPresent and getServiceValue, but getServiceAttr ignores case, so for a stored
 * name "role", getServiceAttr("ROLE") finds the attribute while isKeyPresent("ROLE") returns
 * false.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

/**
 * Java bean representing rights
 * 
 */
public class UserRightsBean extends AbstractBean
{
	private static final long serialVersionUID = -1651978784678094525L;
	private EntitlementBean profile;
  private AccountBean accountBean;
  private BeanList<ServiceAttributeBean> serviceAttributes;
    
  /**
   * The account bean is created here and takes its id from permission.getAccountId(), so
   * permission must not be null.
   */
  public UserRightsBean(EntitlementBean permission) 
  {
    profile = permission;
    serviceAttributes = new BeanList<ServiceAttributeBean>();
    accountBean = new AccountBean();
    accountBean.setId(permission.getAccountId());
  }
  
  public UserRightsBean(EntitlementBean permission, BeanList<ServiceAttributeBean> rightList)
  {
    profile = permission;
    serviceAttributes = rightList;
    // A null list is replaced by an empty one, so the lookups below can iterate it after
    // construction.
    if( serviceAttributes == null )
      serviceAttributes = new BeanList<ServiceAttributeBean>();
    accountBean = new AccountBean();
    accountBean.setId(permission.getAccountId());
  }
  
  public UserRightsBean(EntitlementBean permission, BeanList<ServiceAttributeBean> rightList, AccountBean accountBean)
  {
    profile = permission;
    serviceAttributes = rightList;
    if( serviceAttributes == null )
      serviceAttributes = new BeanList<ServiceAttributeBean>();
    // The given account is kept as passed and its id is not checked against the permission's
    // account id.
    this.accountBean = accountBean;
  }
  
  public BeanList<ServiceAttributeBean> getRights()
  {
    return serviceAttributes;
  }
  
  public EntitlementBean getPermission()
  {
    return profile;
  }
  
  public void setPermission(EntitlementBean permission)
  {
    profile = permission;
  }
  
  public AccountBean getAccountBean() {
    return accountBean;
  }

  public void setAccountBean(AccountBean accountBean) {
    this.accountBean = accountBean;
  }

  public void setRights(BeanList<ServiceAttributeBean> serviceAttr)
  {
    serviceAttributes = serviceAttr;
  }
 
  /**
   * Recreates the list if setRights left it null, so adding never fails on a missing list.
   */
  public void addRight(ServiceAttributeBean sab)
  {
    if( serviceAttributes == null )
    	serviceAttributes = new BeanList<ServiceAttributeBean>();
	  serviceAttributes.add(sab);
  }

  public boolean isKeyPresent(String key)
  {
	  for(ServiceAttributeBean sab : serviceAttributes)
	  {
		  if( key.equals(sab.getName()) )
			  return true;
	  }
	  return false;
  }
  
  
  public String getServiceValue(String key)
  {
	  for(ServiceAttributeBean sab : serviceAttributes)
	  {
		  if( key.equals(sab.getName()) )
			  return sab.getValue();
	  }
	  return null;
  }
  
  public ServiceAttributeBean getServiceAttr(String key)
  {
    for(ServiceAttributeBean sab : serviceAttributes)
    {
        if( key.equalsIgnoreCase(sab.getName()) )
            return sab;
    }
    return null;
  }
}

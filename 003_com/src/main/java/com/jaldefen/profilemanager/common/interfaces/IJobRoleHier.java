package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;

import common.errorhandling.PMSecurityException;

public interface IJobRoleHier {
    
    
    //Find dei figli di una jobrole (l'entita base è errata)
    public BeanList<JobRoleBean> findChildren(JobRoleBean bean, JobRoleBean father, Paging paging, String iamUser, String ipAddress) throws PMSecurityException;
    

}

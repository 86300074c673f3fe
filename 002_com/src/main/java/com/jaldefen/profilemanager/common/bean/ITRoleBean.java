package com.jaldefen.profilemanager.common.bean;

public interface ITRoleBean {
}

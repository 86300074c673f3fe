package com.jaldefen.profilemanager.common.enumerations;

public enum HierarchyBehaviuor {
}

package com.jaldefen.profilemanager.common.interfaces;

public interface IExternalMappingDirect {
}

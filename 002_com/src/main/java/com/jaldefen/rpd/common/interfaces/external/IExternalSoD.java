package com.jaldefen.rpd.common.interfaces.external;

public interface IExternalSoD {
}

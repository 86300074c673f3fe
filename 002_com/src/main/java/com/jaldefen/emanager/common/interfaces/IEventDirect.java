package com.jaldefen.emanager.common.interfaces;

public interface IEventDirect {
}

package com.norterix.crossreport.common.interfaces;

public interface ICrossReport {
}

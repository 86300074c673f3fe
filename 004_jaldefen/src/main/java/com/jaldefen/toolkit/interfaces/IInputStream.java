/*
 * Chunked stream contract as InputStreamSession implements it: init opens the source, readByte
 * returns chunks while isAvailable holds, close releases it.
 */
package com.jaldefen.toolkit.interfaces;

import com.jaldefen.pm.web.bean.AbstractBean;

public abstract interface IInputStream
{
    public abstract byte[] readByte(int dim) throws Exception;
    public abstract boolean isAvailable();
    public abstract void init(AbstractBean pBean, String pAlias) throws Exception ;
    public abstract void close();
}

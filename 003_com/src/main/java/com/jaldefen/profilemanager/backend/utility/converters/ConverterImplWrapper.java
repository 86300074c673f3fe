/*
 * Exposes static conversions between web beans and entity beans. Each call is delegated to one
 * shared PmConverterImpl, which is created lazily on first use. The bean conversions turn any
 * BackendException into PMSecurityException(311). The list conversion prints the failure and
 * returns null instead of throwing.
 */
package com.jaldefen.profilemanager.backend.utility.converters;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

/**
 * CLASSE DEPRECATA
 * Utilizzare il PmConverterImpl
 */
@Deprecated
public class ConverterImplWrapper {


    private static PmConverterImpl converterImpl;

    /**
     * Creates the shared converter the first time any conversion runs, and returns the same
     * instance on every later call.
     */
    private static PmConverterImpl getConverterImpl () {

        if ( converterImpl == null  ) {
            converterImpl = new PmConverterImpl();
        }

        return converterImpl;
    }



    @Deprecated
    public static com.jaldefen.pm.web.bean.AbstractBean HB2AB(com.jaldefen.pm.entity.Bean hB) throws PMSecurityException
    {
        try {

            com.jaldefen.pm.web.bean.AbstractBean aB = getConverterImpl().HB2AB(hB);
            return aB;

        } catch (BackendException e) {
            // The BackendException is not chained, so the caller sees only the code and not the
            // original cause or message.
            throw new PMSecurityException(311);
        }


    }

    @Deprecated
    public static com.jaldefen.pm.entity.Bean AB2HB(com.jaldefen.pm.web.bean.AbstractBean aB) throws PMSecurityException
    {
        try {

            com.jaldefen.pm.entity.Bean hB = getConverterImpl().AB2HB(aB);

            return hB;

        } catch (BackendException e) {
            throw new PMSecurityException(311);
        }


    }

    /**
     * Wrapped the same way as the one-argument form; forceToThis is passed unchanged to the
     * converter along with aB.
     */
    @Deprecated
    public static com.jaldefen.pm.entity.Bean AB2HB(com.jaldefen.pm.web.bean.AbstractBean aB, com.jaldefen.pm.entity.Bean forceToThis) throws PMSecurityException
    {
        try {
            com.jaldefen.pm.entity.Bean hB = getConverterImpl().AB2HB(aB, forceToThis);


            return hB;

        } catch (BackendException e) {
            throw new PMSecurityException(311);
        }


    }

    @Deprecated
    public static com.jaldefen.pm.entity.BeanList List2BeanList(java.util.List l) 
                                                               throws
                                                                   PMSecurityException {

        BeanList bl = null;

        try {

            bl = getConverterImpl().list2BeanList(l);

            return bl;

        } catch (BackendException e) {
            // A failed conversion is only printed, so bl stays null and the method returns null
            // rather than throwing.
            e.printStackTrace();

        }

        return bl;

    }
}

/*
 * Picks a DataLookupProvider implementation from a numeric lookup type, creating a fresh provider
 * with the given logger on each call.
 */
package com.jaldefen.profilemanager.backend.dao.rights;

import com.jaldefen.logger.ILogger;

public class DataLookupProviderFactory {

    /**
     * The package-private constructor keeps instantiation inside the package; getLookupProvider
     * builds its own instance for each call.
     */
    DataLookupProviderFactory() {
	}
    

    /**
     * 
     * @param lookupType
     *            Contiene il valore di lookuptype (null,1,2)
     *            null lookup interno all'applicazione 
     *            1. Static lookup IB 
     *            2. Dynamic lookup IB
     * @param logger
     * @return DataLookupProvider
     */
    public static DataLookupProvider getLookupProvider(Long lookupType, ILogger logger)
            throws IllegalArgumentException {

        DataLookupProviderFactory factory = new DataLookupProviderFactory();
        // Only 1 and 2 choose the static and dynamic providers; null and any other value, such as
        // 3, get the internal provider.
        if (lookupType == null) {
            return factory.getInternalLookupProvider(logger);
        } else if (lookupType.equals(1l)) {
            return factory.getIBStaticLookupProvider(logger);
        } else if (lookupType.equals(2l)) {
            return factory.getIBDyamicLookupProvider(logger);
		}
        else {
            return factory.getInternalLookupProvider(logger);
		}

	}

    private DataLookupProvider getInternalLookupProvider(ILogger logger) {
		return new InternalLookupProvider(logger);
	}

    private DataLookupProvider getIBStaticLookupProvider(ILogger logger) throws IllegalArgumentException {
		return new IBStaticLookupProvider(logger);
	}

    private DataLookupProvider getIBDyamicLookupProvider(ILogger logger)
            throws IllegalArgumentException {
		return new IBDynamicLookupProvider(logger);
	}
}

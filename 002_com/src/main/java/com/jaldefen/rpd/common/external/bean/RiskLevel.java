package com.jaldefen.rpd.common.external.bean;

/**
 * Questo enumeratore definisce i livelli di rischio tra cui si distinguono i rischi di incompatibilità tra tipi di attivita.
 */
public enum RiskLevel {

    /**
     * The numeric levels 0 to 2 match the counts array indexed by level in DomainInfo.
     */
    LOW(0L), MEDIUM(1L), HIGH(2L);

    private final long level;

    private RiskLevel(long level) {
        this.level = level;
    }

    public long getLevel() {
        return level;
    }

    /**
     * @param level
     *            the numeric level
     * @return the matching RiskLevel, or null if none matches
     */
    public static RiskLevel get(long level) {
        // A linear scan is enough for three values; any level outside 0 to 2 gives null, so
        // callers must check for it.
        RiskLevel[] list = RiskLevel.values();
        for (int i = 0; i < list.length; i++) {
            if (level == list[i].getLevel()) {
                return list[i];
            }
        }
        return null;
    }

}

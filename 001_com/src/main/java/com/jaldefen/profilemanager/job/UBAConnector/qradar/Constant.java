package com.jaldefen.profilemanager.job.UBAConnector.qradar;

/**
 * Class contains constants used for QRadar requests
 */
public class Constant {

    /**
     * Key value pair in Header
     */
    private static final String HEADER_RANGE_LABEL1 = "items=";
    /**
     * A range header is built as prefix + lower + separator + upper, for example "items=0-9999".
     */
    private static final String HEADER_RANGE_LABEL2 = "-";
    /**
     * Header actual values
     */
    private static final long HEADER_RANGE_LOWER_BOUND = 0;
    /**
     * The upper bound is inclusive, so 0 to 9999 covers 10000 items, which equals the interval.
     * The next window is 10000 to 19999.
     */
    private static final long HEADER_RANGE_UPPER_BOUND = 9999;
    private static final long HEADER_RANGE_BOUND_INTERVAL = 10000;

    /**
     * Limit the number of records allowed
     */
    private static final long MAXIMUM_RECORDS_ALLOWED = 1000000;

    /**
     * Paths of the progress file and of its temporary file
     */
    public static final String ABSPATH_PROGRESS = "/app/static/ui/data/progress.txt";
    /**
     * The temporary file sits next to the progress file in the same directory.
     */
    public static final String ABSPATH_TEMP_PROGRESS = "/app/static/ui/data/progress_temp.txt";

    /**
     * Returns header key prefix
     */
    public static String getHeaderRangeLabel1() {
        return HEADER_RANGE_LABEL1;
    }

    /**
     * Returns separator for range
     */
    public static String getHeaderRangeLabel2() {
        return HEADER_RANGE_LABEL2;
    }

    public static long getHeaderRangeLowerBound() {
        return HEADER_RANGE_LOWER_BOUND;
    }

    public static long getHeaderRangeUpperBound() {
        return HEADER_RANGE_UPPER_BOUND;
    }

    public static long getHeaderRangeBoundInterval() {
        return HEADER_RANGE_BOUND_INTERVAL;
    }

    public static long getMaximumRecordsAllowed() { return MAXIMUM_RECORDS_ALLOWED; }
}

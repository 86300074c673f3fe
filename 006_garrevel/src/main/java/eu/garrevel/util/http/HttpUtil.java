package eu.garrevel.util.http;

/**
 * Utility class for HTTP request processing
 * 
 */
public class HttpUtil {

    /**
     * Http metod POST identifier.
     */
    private static final String HTTP_METHOD_POST = "POST";

    /**
     * Http metod GET identifier.
     */
    private static final String HTTP_METHOD_GET = "GET";

    /**
     * Checks HTTP method as POST
     * 
     * @param requestMethod
     *            text
     * @return true if method is POST or false otherwise
     */
    public static boolean isHttpPostRequest(String requestMethod) {
        boolean isHttpPostRequest = false;

        // The comparison is case-sensitive, so "post" is not a match; calling equals on the
        // constant makes a null method return false instead of throwing.
        if (HTTP_METHOD_POST.equals(requestMethod)) {
            isHttpPostRequest = true;
        }

        return isHttpPostRequest;
    }

    /**
     * Checks HTTP method as GET
     * 
     * @param requestMethod
     *            text
     * @return true if method is GET or false otherwise
     */
    public static boolean isHttpGetRequest(String requestMethod) {
        boolean isHttpGetRequest = false;

        // Same rule as for POST: exact case match only, and a null method gives false.
        if (HTTP_METHOD_GET.equals(requestMethod)) {
            isHttpGetRequest = true;
        }

        return isHttpGetRequest;
    }
}

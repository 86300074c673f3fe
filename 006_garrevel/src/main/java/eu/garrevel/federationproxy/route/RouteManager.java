package eu.garrevel.federationproxy.route;

import eu.garrevel.federationproxy.ProxyBean;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Route manager loads and configures the different known routes to communicate
 * that server with another known servers.
 * 
 * The routes are stored as a HashMap using server aliases as route keys. Each
 * route is a RouteBean.
 * 
 */
public class RouteManager {

    /** Class logger */
    protected static Logger logger = Logger.getLogger(RouteManager.class);

    // Attributes
    // ****************************************************************

    /**
     * Local instance of the route manager
     */
    private static RouteManager routeManagerSingleInstance = null;
    /**
     * Hash table containing known servers routes as RouteBean instances
     */
    private HashMap<String, RouteBean> routeBeanMap = null;
    /**
     * Proxy beans stored by key, holding the state of pending attribute
     * release requests.
     */
    private HashMap<String, ProxyBean> proxyBeanMap = new HashMap<String, ProxyBean>();

    /* Type FP: Federation Proxy */
    public static final String FP_TYPE = "FP";
    /* Type IA: Identity Agent */
    public static final String IA_TYPE = "IA";

    // Route manager initialization method
    // ****************************************************************

    /**
     * Initializes the route manager using a data available from available
     * RouteBean instances.
     * 
     * @param routeBeanArray
     *            The known servers route bean array
     * @throws Exception
     *             Raised if an error situation appears initializing the route
     *             manager.
     */
    public static void init(RouteBean[] routeBeanArray) throws Exception {

        logger.debug("[RouteManager.init()] Start");

        // Only the first call builds the route map; later arrays are ignored.
        if (routeManagerSingleInstance == null) {
            routeManagerSingleInstance = new RouteManager(routeBeanArray);
        }

        logger.debug("[RouteManager.init()] End");
    }

    // Getters & Setters
    // ****************************************************************

    /**
     * @return The known route manager instance.
     */
    public static RouteManager getInstance() {
        return routeManagerSingleInstance;
    }

    // Constructors
    // ****************************************************************
    private RouteManager() {
    }

    /**
     * Creates a map of RouteBean known elements using the given input array.
     * 
     * @param routeBeanArray
     *            Known routes
     */
    private RouteManager(RouteBean[] routeBeanArray) {

        routeBeanMap = new HashMap<String, RouteBean>();

        // A null array yields an empty map, so every lookup then returns null.
        if (routeBeanArray != null) {

            int routeBeanArrayLength = routeBeanArray.length;
            RouteBean routeBean = null;

            for (int i = 0; i < routeBeanArrayLength; i++) {
                routeBean = routeBeanArray[i];
                // A duplicate route key keeps the last bean in the array; a null element throws a
                // NullPointerException here, and a null key is allowed by HashMap.
                routeBeanMap.put(routeBean.getRouteKey(), routeBean);
            }
        }
    }

    /**
     * @param routeKey
     *            The route key
     * @return The route bean associated to the input route key.
     */
    public RouteBean getRouteBean(String routeKey) {

        // Returns null for an unknown key.
        RouteBean routeBean = routeBeanMap.get(routeKey);

        return routeBean;
    }

    /**
     * 
     * @param key
     *            HashKey scope
     * @param proxyBean
     *            Proxy beam to be stored
     */

    public void storeProxyBean(String key, ProxyBean proxyBean) {
        // The map is a plain HashMap with no synchronization, so concurrent requests sharing it
        // need outside locking; a repeated key replaces the earlier bean.
        proxyBeanMap.put(key, proxyBean);
    }

    /**
     * Attempts to obtain the proxy bean associated with a key.
     * 
     * @param key
     *            HashKey scope
     * @return The stored proxy bean, or null if none is stored for the key.
     */
    public ProxyBean loadProxyBean(String key) {
        ProxyBean proxyBean = null;
        // Same result as a direct get, since the method stores beans only through put and null
        // values come back as null either way.
        if (proxyBeanMap.containsKey(key)) {
            proxyBean = proxyBeanMap.get(key);
        }
        return proxyBean;
    }

    public void removeProxyBean(String key) {
        if (proxyBeanMap.containsKey(key)) {
            proxyBeanMap.remove(key);
        }
    }

    /**
     * Returns the live map, so changes by the caller affect the stored pending requests.
     */
    public HashMap<String, ProxyBean> getProxyBeanMap() {
        return proxyBeanMap;
    }

}

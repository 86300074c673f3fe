package eu.garrevel.federationproxy.wayf;

import eu.garrevel.federationproxy.route.RouteBean;
import eu.garrevel.federationproxy.route.RouteManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class WAYFManager.
 */
public class WAYFManager {

	/** The logger. */
	protected static Logger logger = Logger.getLogger(RouteManager.class);

	/** The wayf manager single instance. */
	private static WAYFManager wayfManagerSingleInstance = null;

	/** All the authentication route list. */
	private RouteBean[] fullRouteBeanArray = null;

	/**
	 * Initializes the single instance, if not already created.
	 *
	 * @param routeBeanArray
	 *            the route bean array
	 * @throws Exception
	 *             the exception
	 */
	public static void init(RouteBean[] routeBeanArray) throws Exception {
		logger.debug("[WAYFManager.init()] Start");
		// Only the first call stores its array; later calls keep the first instance and ignore
		// their argument.
		if (wayfManagerSingleInstance == null) {
			wayfManagerSingleInstance = new WAYFManager(routeBeanArray);
		}
		logger.debug("[WAYFManager.init()] End");
	}

	/**
	 * Instantiates a new wAYF manager.
	 */
	private WAYFManager() {
	}

	/**
	 * Instantiates a new wAYF manager.
	 *
	 * @param routeBeanArray
	 *            the route bean array
	 */
	private WAYFManager(RouteBean[] routeBeanArray) {
		// The array is kept as given, not copied, so later changes to it show up in lookups.
		fullRouteBeanArray = routeBeanArray;
	}

	/**
	 * Method to obtains the single instance.
	 *
	 * @return the single instance
	 */
	public static WAYFManager getInstance() {
		// Returns null until init has been called, so callers must run init first.
		return wayfManagerSingleInstance;
	}

	/**
	 * Gets the wAYF route list.
	 *
	 * @param routeType
	 *            the routeType
	 * @return the wAYF route list
	 */
	public List<RouteBean> getWAYFRouteList(String routeType) {
		// Returns a new list on each call, empty when no route matches; a null route array or a
		// null route type on any route throws NullPointerException.
		List<RouteBean> wayfRouteBeanList = new ArrayList<RouteBean>();
		for (RouteBean r : fullRouteBeanArray) {
			// The match is exact and case-sensitive, and a null routeType matches nothing.
			if (r.getRouteType().equals(routeType)) {
				wayfRouteBeanList.add(r);
			}
		}
		return wayfRouteBeanList;
	}
}

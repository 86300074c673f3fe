/*
 * Holds one route's settings as plain strings, all of them null until set. RouteManager keys its
 * route map by getRouteKey, so of two beans with the same key only the later one is kept.
 */
package eu.garrevel.federationproxy.route;

/**
 * Federation Proxy route bean.
 * 
 */
public class RouteBean {
	
	// Attributes
	// ****************************************************************
	
	private String routeKey = null;
	private String routeTargetUrl = null;
	private String routeTrustKey = null;
	private String routeTranslationKey = null;
	private String routeType = null;
	private String routeWayfName = null;
	private String routeCountry = null;
	
	// Getters & Setters
	// ****************************************************************
	
	public String getRouteKey() {
		return routeKey;
	}
	
	public void setRouteKey(String routeKey) {
		this.routeKey = routeKey;
	}
	
	public String getRouteTargetUrl() {
		return routeTargetUrl;
	}
	
	public void setRouteTargetUrl(String routeTargetUrl) {
		this.routeTargetUrl = routeTargetUrl;
	}
	
	public String getRouteTrustKey() {
		return routeTrustKey;
	}
	
	public void setRouteTrustKey(String routeTrustKey) {
		this.routeTrustKey = routeTrustKey;
	}
	
	public String getRouteTranslationKey() {
		return routeTranslationKey;
	}
	
	public void setRouteTranslationKey(String routeTranslationKey) {
		this.routeTranslationKey = routeTranslationKey;
	}
	
	public String getRouteType() {
		return routeType;
	}
	
	/**
	 * RouteManager declares the constants FP_TYPE "FP" and IA_TYPE "IA"; this setter stores any
	 * string given, without checking it against them.
	 */
	public void setRouteType(String type) {
		this.routeType = type;
	}
	
	public String getRouteWayfName() {
		return routeWayfName;
	}
	
	public void setRouteWayfName(String name) {
		this.routeWayfName = name;
	}
	
	public String getRouteCountry() {
		return routeCountry;
	}
	
	public void setRouteCountry(String routeCountry) {
		this.routeCountry = routeCountry;
	}
}

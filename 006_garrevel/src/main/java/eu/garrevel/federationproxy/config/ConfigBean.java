/*
 * Carries the whole proxy configuration: identity strings, feature switches and the beans for each
 * subsystem, each exposed through a plain getter and setter with no checks. Audit.initAuditFactory
 * reads the remote audit switch, the audit server config path, the domain and the id from it.
 * AuditManager requires the directory path inside the AuditBean to exist. toString renders the
 * bean through XStreamUtil as XML.
 */
package eu.garrevel.federationproxy.config;

import eu.garrevel.federationproxy.audit.AuditBean;
import eu.garrevel.federationproxy.logger.LoggerBean;
import eu.garrevel.federationproxy.policy.PolicyBean;
import eu.garrevel.federationproxy.route.RouteBean;
import eu.garrevel.federationproxy.translation.TranslationBean;
import eu.garrevel.federationproxy.trust.PkcsBean;
import eu.garrevel.federationproxy.trust.TrustBean;
import eu.garrevel.util.xstream.XStreamUtil;

public class ConfigBean
{
	private String												proxyId									= null;
	private String												proxyFriendlyName						= null;
	/**
	 * Audit.initAuditFactory lower-cases this and proxyId when remote audit is on, so both must be
	 * non-null in that case or a NullPointerException follows.
	 */
	private String												proxyDomain								= null;
	private String												proxyUrl								= null;
	/**
	 * Passed unchanged to AuditFactory.init as its configuration path, and only when
	 * proxyRemoteAuditEnabled is true.
	 */
	private String												proxyAuditServerCfgPath					= null;
	private String												proxyTemplateResourcePath				= null;

	private boolean												proxyAuditEnabledFlag					= false;
	private boolean												proxyTranslationEnabledFlag				= false;
	/**
	 * Gates Audit.initAuditFactory; it is separate from proxyAuditEnabledFlag, and each is set
	 * through its own setter.
	 */
	private boolean												proxyRemoteAuditEnabled					= false;
	
	private PkcsBean											pkcsBean								= null;
	private LoggerBean											loggerBean								= null;
	private TranslationBean										translationBean							= null;
	/**
	 * Arrays are stored and handed out as the same reference, so a caller that changes a slot of
	 * the returned array changes what this bean holds.
	 */
	private TrustBean[]											trustBeanArray							= null;
	private RouteBean[]											routeBeanArray							= null;
	private PolicyBean											policyBean								= null;
	/**
	 * AuditManager reads the path from this bean and throws during construction unless it names an
	 * existing directory.
	 */
	private AuditBean											auditBean								= null;
	
	/* ****************************************************************
	 *  Setters / Getters	
	 *  ****************************************************************
	 */
	public PolicyBean getPolicyBean()
	{
		return (policyBean);
	}

	public void setPolicyBean(PolicyBean policyBean)
	{
		this.policyBean = policyBean;
	}
	
	public String getProxyFriendlyName()
	{
		return (proxyFriendlyName);
	}
	
	public void setProxyFriendlyName(String proxyFriendlyName)
	{
		this.proxyFriendlyName = proxyFriendlyName;
	}
	
	public TranslationBean getTranslationBean()
	{
		return (translationBean);
	}

	public void setTranslationBean(TranslationBean translationBean)
	{
		this.translationBean = translationBean;
	}

	public PkcsBean getPkcsBean()
	{
		return (pkcsBean);
	}

	public String getProxyId()
	{
		return(proxyId);
	}

	public void setProxyId(String proxyId)
	{
		this.proxyId = proxyId;
	}

	public String getProxyUrl()
	{
		return (proxyUrl);
	}

	public void setProxyUrl(String proxyUrl)
	{
		this.proxyUrl = proxyUrl;
	}
	
	public String getProxyTemplateResourcePath()
	{
		return (proxyTemplateResourcePath);
	}

	public void setProxyTemplateResourcePath(String proxyTemplateResourcePath)
	{
		this.proxyTemplateResourcePath = proxyTemplateResourcePath;
	}

	public boolean getProxyAuditEnabledFlag()
	{
		return (proxyAuditEnabledFlag);
	}

	public void setProxyAuditEnabledFlag(boolean proxyAuditEnabledFlag)
	{
		this.proxyAuditEnabledFlag = proxyAuditEnabledFlag;
	}
	
	public boolean getProxyTranslationEnabledFlag()
	{
		return (proxyTranslationEnabledFlag);
	}

	public void setProxyTranslationEnabledFlag(boolean proxyTranslationEnabledFlag)
	{
		this.proxyTranslationEnabledFlag = proxyTranslationEnabledFlag;
	}
	
	public void setProxyRemoteAuditEnabled(boolean proxyRemoteAuditEnabled)
	{
		this.proxyRemoteAuditEnabled = proxyRemoteAuditEnabled;
	}
	
	public boolean getProxyRemoteAuditEnabled() 
	{
		return this.proxyRemoteAuditEnabled;
	}
	
	public String getProxyDomain()
	{
		return proxyDomain;
	}

	public void setProxyDomain(String proxyDomain)
	{
		this.proxyDomain = proxyDomain;
	}

	public void setPkcsBean(PkcsBean pkcsBean)
	{
		this.pkcsBean = pkcsBean;
	}

	public LoggerBean getLoggerBean()
	{
		return (loggerBean);
	}

	public void setLoggerBean(LoggerBean loggerBean)
	{
		this.loggerBean = loggerBean;
	}

	public AuditBean getAuditBean()
	{
		return (auditBean);
	}

	public void setAuditBean(AuditBean auditBean)
	{
		this.auditBean = auditBean;
	}

	public TrustBean[] getTrustBeanArray()
	{
		return (trustBeanArray);
	}

	public void setTrustBeanArray(TrustBean[] trustBeanArray)
	{
		this.trustBeanArray = trustBeanArray;
	}

	public RouteBean[] getRouteBeanArray()
	{
		return (routeBeanArray);
	}

	public void setRouteBeanArray(RouteBean[] routeBeanArray)
	{
		this.routeBeanArray = routeBeanArray;
	}

	public String getProxyAuditServerCfgPath() {
		return this.proxyAuditServerCfgPath;
	}

	public void setProxyAuditServerCfgPath(String cfgPath) {
		this.proxyAuditServerCfgPath = cfgPath;
	}
	
	/*****************************************************
	 *    Serialization/deserialization						
	 *****************************************************
	 */
	@Override
	public String toString()
	{
		// Returns the XML that XStreamUtil.toXml produces for this object, so logging the bean
		// prints its settings as XML instead of the default class name and hash.
		String xmlStream = XStreamUtil.toXml(this);

		return (xmlStream);
	}
}

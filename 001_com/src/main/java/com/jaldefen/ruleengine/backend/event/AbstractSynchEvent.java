package com.jaldefen.ruleengine.backend.event;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.backend.utility.CachedObj;
import com.jaldefen.profilemanager.common.ruleengine.exception.VetoException;
import com.jaldefen.ruleengine.backend.dao.RuleDAONew;
import com.jaldefen.ruleengine.backend.enumerations.FlowType;
import com.jaldefen.ruleengine.common.errorhandling.RuleEngineException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.HashMap;
import java.util.List;

import org.drools.KnowledgeBase;
import org.drools.KnowledgeBaseFactory;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.io.ResourceFactory;
import org.drools.runtime.StatefulKnowledgeSession;

/**
 * Runs the rules of a step of a flow: the rule texts stored for the flow (rule class, event type,
 * flow name) and step are built into a knowledge base, the beans are inserted as facts, the DAO is
 * the global "sql", and the rules fire. A rule that throws VetoException ends the flow quietly.
 * Built knowledge bases are kept for cacheTime minutes.
 */
public class AbstractSynchEvent {

	private ILogger logger = Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE);

	/**
	 * Zero disables the cache, so every call reloads and rebuilds the rules.
	 */
	private Long cacheTime = 0L;

	private HashMap<String, CachedObj> cache = new HashMap<String, CachedObj>();

	public AbstractSynchEvent() {
	}

	public AbstractSynchEvent(Long cacheTime, ILogger logger) {
		setCacheTime(cacheTime);
		setLogger(logger);
	}

	public void setCacheTime(Long cacheTime) {
		// A null cacheTime means no caching.
		this.cacheTime = cacheTime == null ? 0L : cacheTime;
	}

	public void setLogger(ILogger logger) {
		if (logger != null)
			this.logger = logger;
	}

	/**
	 * Runs the RUN step of the flow.
	 */
	public boolean executeDrools(String ruleClass, String processType, String process, Object[] beans, DAO sql) throws Exception {
		return executeDrools(ruleClass, processType, process, FlowType.RUN, beans, sql);
	}

	/**
	 * @return false when the flow has no rule for that step, so nothing ran
	 */
	public boolean executeDrools(String ruleClass, String processType, String process, FlowType flowType, Object[] beans, DAO sql) throws Exception {
		if (ruleClass == null || processType == null || process == null || sql == null)
			throw new RuleEngineException(1000, "Missing rule class, event type, flow or connection");
		KnowledgeBase knowledgeBase = getKnowledgeBase(ruleClass, processType, process, flowType, sql);
		if (knowledgeBase == null) {
			logger.debug("RuleFlow not found: " + ruleClass + "/" + processType + "/" + process + "/" + flowType.getName());
			return false;
		}
		logger.info("START " + "\n\t\t\tProcesso " + processType + "/" + process + "/" + flowType.getName());
		StatefulKnowledgeSession session = knowledgeBase.newStatefulKnowledgeSession();
		try {
			try {
				// The global is optional: setGlobal throws when the rules declare no global named
				// "sql", and that exception is ignored.
				session.setGlobal("sql", sql);
			} catch (RuntimeException e) {
				// the rules declare no global "sql"
			}
			// Null beans are skipped, not inserted as facts.
			if (beans != null)
				for (Object bean : beans)
					if (bean != null)
						session.insert(bean);
			session.fireAllRules();
		} catch (RuntimeException e) {
			// A VetoException anywhere in the cause chain ends the step as if it had completed:
			// STOP is logged and true is returned. Any other exception propagates after dispose.
			Throwable cause = e;
			while (cause != null && !(cause instanceof VetoException))
				cause = cause.getCause();
			if (cause == null)
				throw e;
			logger.info("[VetoException] " + cause.getMessage());
		} finally {
			// Runs on every path, so the session's facts and working memory are released even when
			// a rule throws.
			session.dispose();
		}
		logger.info("STOP " + "\n\t\t\tProcesso " + processType + "/" + process + "/" + flowType.getName());
		return true;
	}

	private KnowledgeBase getKnowledgeBase(String ruleClass, String processType, String process, FlowType flowType, DAO sql) throws Exception {
		// The key includes the database user, so different connections never share a cached
		// knowledge base. It is lowercased, so names that differ only in case share one entry.
		String key = (sql.getCntSQL().dbUser + "/" + ruleClass + "/" + processType + "/" + process + "/" + flowType.getName()).toLowerCase();
		// The lock is not held while loading and building. Two concurrent callers may both build
		// the same knowledge base, and the later put wins.
		synchronized (cache) {
			CachedObj cached = cache.get(key);
			if (cached != null && cached.isValid())
				return (KnowledgeBase) cached.getObject();
		}

		RuleDAONew dao = new RuleDAONew(logger);
		dao.setDAO(sql);
		List<String> rules = dao.findRuleText(ruleClass, processType, process, flowType);
		KnowledgeBase knowledgeBase = null;
		// With no rule texts, knowledgeBase stays null and that null is cached too. The flow is
		// not queried again until the entry expires.
		if (!rules.isEmpty()) {
			KnowledgeBuilder builder = KnowledgeBuilderFactory.newKnowledgeBuilder();
			for (String rule : rules)
				builder.add(ResourceFactory.newByteArrayResource(rule.getBytes("UTF-8")), ResourceType.DRL);
			// A compile error in any rule of the step fails the whole step, and nothing is cached.
			if (builder.hasErrors())
				throw new RuleEngineException(1000, builder.getErrors().toString());
			knowledgeBase = KnowledgeBaseFactory.newKnowledgeBase();
			knowledgeBase.addKnowledgePackages(builder.getKnowledgePackages());
		}
		if (cacheTime > 0) {
			synchronized (cache) {
				// cacheTime is in minutes; for example, 5 gives 300000 ms.
				cache.put(key, new CachedObj(knowledgeBase, cacheTime * 60000L));
			}
		}
		return knowledgeBase;
	}
}

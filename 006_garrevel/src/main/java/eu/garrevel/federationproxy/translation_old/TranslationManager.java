/*
 * Translates labels between resource bundles by reverse lookup: a label is matched against the
 * values of a source bundle to find its key, and that key is then read from a target bundle. A
 * process-wide instance is created once by init and used by the static translateLabel and
 * translateStream, so init must run before any translation. Reverse maps from value to key are
 * built lazily for each base name and locale, and are cached for the life of the instance.
 */
package eu.garrevel.federationproxy.translation_old;

import eu.garrevel.attribute.AttributeBean;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class TranslationManager {

  /* ~ Attributes ============================================================ */
  private HashMap<String, TranslationBean> translationBeanMap = null;
  private static TranslationManager translationManagerSingleInstance = null;

  /**
   * When false, translateString returns every input unchanged without opening any bundle.
   */
  private boolean translationEnabledFlag = false;

  /**
   * Cache from base name to Locale to a map of bundle value to bundle key. Only
   * getResourceBundleKey touches it, and it holds this map's monitor while doing so.
   */
  private Map<String, Map> resourceBundleLocaleLookupMap = new HashMap<String, Map>();

  protected static Logger logger = Logger.getLogger(TranslationManager.class);

  /* ~ Methods =============================================================== */
  public TranslationBean getTranslationBean(String translationKey) {
    TranslationBean translationBean = translationBeanMap.get(translationKey);
    return translationBean;
  }

  public boolean getTranslationEnabledFlag() {
    return translationEnabledFlag;
  }

  public static void init(TranslationBean[] translationBeanArray, boolean translationEnabledFlag)
      throws Exception {
    logger.debug("[TranslationManager.init()] Start");
    // Later calls are ignored along with their arguments, so the first configuration wins; a
    // constructor exception leaves the instance null.
    if (translationManagerSingleInstance == null) {
      translationManagerSingleInstance =
          new TranslationManager(translationBeanArray, translationEnabledFlag);
    }
    logger.debug("[TranslationManager.init()] End");
  }

  public static TranslationManager getInstance() {
    return translationManagerSingleInstance;
  }

  private TranslationManager() {}

  private TranslationManager(TranslationBean[] translationBeanArray, boolean translationEnabledFlag)
      throws Exception {
    this.translationEnabledFlag = translationEnabledFlag;
    translationBeanMap = new HashMap<String, TranslationBean>();
    if (translationBeanArray != null) {
      int translationBeanArrayLength = translationBeanArray.length;
      TranslationBean translationBean = null;
      for (int i = 0; i < translationBeanArrayLength; i++) {
        translationBean = translationBeanArray[i];
        // Beans with the same key overwrite each other, so the last one in the array is kept. A
        // null array leaves the map empty.
        translationBeanMap.put(translationBean.getTranslationKey(), translationBean);
      }
    }
  }

  public static String translateLabel(String fromResourceBundleBaseName, Locale fromLocale,
      String toResourceBundleBaseName, Locale toLocale, String fromLabel) {
    TranslationManager translationManagerInstance = TranslationManager.getInstance();
    String toLabel = translationManagerInstance.translateString(fromResourceBundleBaseName,
        fromLocale, toResourceBundleBaseName, toLocale, fromLabel);
    return toLabel;
  }

  public static String translateStream(String fromResourceBundleBaseName, Locale fromLocale,
      String toResourceBundleBaseName, Locale toLocale, String fromStream) throws Exception {
    String toStream = fromStream;
    if (fromStream != null) {
      AttributeBean fromAttributeBean = AttributeBean.getInstance(fromStream);
      // When AttributeBean.getInstance yields a bean, it is translated as a whole and written back
      // with toXml. If translate returns null, the original text is returned.
      if (fromAttributeBean != null) {
        AttributeBean toAttributeBean = fromAttributeBean.translate(fromResourceBundleBaseName,
            fromLocale, toResourceBundleBaseName, toLocale);
        if (toAttributeBean != null) {
          toStream = toAttributeBean.toXml();
        }
      } else {
        toStream = TranslationManager.translateLabel(fromResourceBundleBaseName, fromLocale,
            toResourceBundleBaseName, toLocale, fromStream);
      }
    }
    return toStream;
  }

  private String translateString(String fromResourceBundleBaseName, Locale fromLocale,
      String toResourceBundleBaseName, Locale toLocale, String fromString) {
    String toString = fromString;
    if (translationEnabledFlag) {
      String resourceBundleKey = null;
      String resourceBundleValue = null;
      if (fromString != null) {
        resourceBundleKey =
            getResourceBundleKey(fromResourceBundleBaseName, fromLocale, fromString);
        if (resourceBundleKey != null) {
          resourceBundleValue =
              getResourceBundleValue(toResourceBundleBaseName, toLocale, resourceBundleKey);
        }
      }
      // Falls back to the input when the label is null, is not a value of the source bundle, or
      // has no target value. Example: source "yes"="Oui" and target "yes"="Yes" turn "Oui" into
      // "Yes", while an unknown "Non" stays "Non".
      if (resourceBundleValue != null) {
        toString = resourceBundleValue;
      }
    }
    return toString;
  }

  private String getResourceBundleValue(String resourceBundleBaseName, Locale resourceBundleLocale,
      String resourceBundleKey) {

    String resourceBundleValue = null;
    ResourceBundle resourceBundle =
        ResourceBundle.getBundle(resourceBundleBaseName, resourceBundleLocale);
    // ResourceBundle.getString throws MissingResourceException when the key is absent from the
    // target bundle and its parents, so a missing key does not yield null.
    resourceBundleValue = resourceBundle.getString(resourceBundleKey);
    return resourceBundleValue;
  }

  private String getResourceBundleKey(String resourceBundleBaseName, Locale resourceBundleLocale,
      String resourceBundleValue) {
    String resourceBundleKey = null;
    Map<String, String> lookupMap = null;
    // ~ Synchronize access to resourceBundleLocaleLookupMap hash map to avoid multithread problem.
    synchronized (this.resourceBundleLocaleLookupMap) {
      Map<Locale, Map> localeLookupMap = resourceBundleLocaleLookupMap.get(resourceBundleBaseName);

      // On the first request for a base name, the cache is seeded under the bundle's own resolved
      // Locale, which can differ from the requested Locale when the bundle falls back.
      if (localeLookupMap == null) {
        ResourceBundle resourceBundle =
            ResourceBundle.getBundle(resourceBundleBaseName, resourceBundleLocale);
        localeLookupMap = getLocaleLookupMapInstance(resourceBundle);
        resourceBundleLocaleLookupMap.put(resourceBundleBaseName, localeLookupMap);
      }
      lookupMap = localeLookupMap.get(resourceBundleLocale);
      // Handles a requested Locale not cached yet, including fallback. Asking for fr_BE when the
      // bundle resolves to fr first seeds an entry under fr, and this block then builds a second
      // map under fr_BE.
      if (lookupMap == null) {
        ResourceBundle resourceBundle =
            ResourceBundle.getBundle(resourceBundleBaseName, resourceBundleLocale);
        lookupMap = getLookupMapInstance(resourceBundle);
        localeLookupMap.put(resourceBundleLocale, lookupMap);
        resourceBundleLocaleLookupMap.put(resourceBundleBaseName, localeLookupMap);
      }
    }
    // This read runs outside the lock. Lookup maps are filled completely before they are stored,
    // and nothing shown changes them afterwards.
    resourceBundleKey = lookupMap.get(resourceBundleValue);
    return resourceBundleKey;
  }

  private Map<Locale, Map> getLocaleLookupMapInstance(ResourceBundle resourceBundle) {
    Map<Locale, Map> localeLookupMap = new HashMap<Locale, Map>();
    Locale localeLookupMapKey = resourceBundle.getLocale();
    Map<String, String> localeLookupMapValue = getLookupMapInstance(resourceBundle);
    localeLookupMap.put(localeLookupMapKey, localeLookupMapValue);
    return localeLookupMap;
  }

  private static Map<String, String> getLookupMapInstance(ResourceBundle resourceBundle) {
    Map<String, String> lookupMap = new HashMap<String, String>();
    Enumeration<String> keysEnumeration = resourceBundle.getKeys();
    String resourceBundleKey = null;
    String resourceBundleValue = null;
    while (keysEnumeration.hasMoreElements()) {
      resourceBundleKey = keysEnumeration.nextElement();
      resourceBundleValue = resourceBundle.getString(resourceBundleKey);
      // When several keys share one value, only the first key the enumeration yields is kept. For
      // example, with a="Yes" and b="Yes", "Yes" maps to whichever of a or b comes first.
      if (resourceBundleValue != null && !lookupMap.containsKey(resourceBundleValue)) {
        lookupMap.put(resourceBundleValue, resourceBundleKey);
      }
    }
    return lookupMap;
  }
}

package eu.garrevel.attribute;

import eu.garrevel.federationproxy.translation_old.TranslationManager;
import eu.garrevel.util.xstream.XStreamUtil;

import java.io.Serializable;
import java.util.Locale;

/**
 * Defines an attribute (MetadataAttribute, MEdADataBlob)
 * 
 */
public abstract class AttributeBean implements Serializable {

    /**
     * The attribute id. Obligatory subfield of Attribute
     */
    protected String attributeId= null;
    
    /**
     * Attribute obligatory flag. Obligatory subfield of Attribute
     */
    protected boolean attributeMandatoryFlag= false;
    
    protected boolean attributeForbiddenFlag= false;
    
    /**
     * AttributeBean Translation
     * @param fromResourceBundleBaseName
     * @param fromLocale
     * @param toResourceBundleBaseName
     * @param toLocale
     * @return
     * @throws Exception
     */
    public AttributeBean translate(String fromResourceBundleBaseName, Locale fromLocale, String toResourceBundleBaseName, Locale toLocale) throws Exception {
	// The target class comes from looking up this object's fully qualified class name as a label,
	// so the bundles must map class names to class names. The result needs a public no-argument
	// constructor and must extend AttributeBean, otherwise the cast throws ClassCastException.
	// Only the id is copied here; the mandatory and forbidden flags are not.
	AttributeBean toAttributeBean= null; 
	// gets the source class name
	String fromClassName= this.getClass().getName();
	// translates and gets the translated class name
	String toClassName= TranslationManager.translateLabel(fromResourceBundleBaseName, fromLocale, toResourceBundleBaseName, toLocale, fromClassName);
	// Throws ClassNotFoundException when the translated label is not a loadable class name.
	Class toClass= Class.forName(toClassName);
	toAttributeBean= (AttributeBean)toClass.newInstance();
	toAttributeBean.setAttributeId(this.getAttributeId());
	// The subclass hook's return value replaces the fresh instance. For a target of the same type,
	// File, Origin and Target return the source object itself, so the caller may get back this
	// bean rather than a new one.
	toAttributeBean = this.translate(toAttributeBean, fromResourceBundleBaseName, fromLocale, toResourceBundleBaseName, toLocale);
	return toAttributeBean;
    }
    
    /**
     * Returns a deserialized instance of AttributeBean from a serialization String.
     * @return
     */
    public static AttributeBean getInstance(String attributeBeanStream) {
	// A null stream and any failure while loading or casting both give null, since every exception
	// is swallowed. Callers cannot tell the two cases apart.
	AttributeBean attributeBean = null;
	if(attributeBeanStream!=null) {
	 try {
	     // loads indata from a serialized Object
	     attributeBean = (AttributeBean) XStreamUtil.loadXmlBeanInstanceFromStream(attributeBeanStream);
	 } catch(Exception e) {
	     attributeBean = null;
	 }
	}
	return attributeBean;
    }

    /**
     * Appoints to subclasses the translation of subclass objects in case of a translation of a the original composite subclass object 
     * @param toAttributeBean
     * @param fromResourceBundleBaseName
     * @param fromLocale
     * @param toResourceBundleBaseName
     * @param toLocale
     * @return
     * @throws Exception
     */
    protected abstract AttributeBean translate(AttributeBean toAttributeBean, String fromResourceBundleBaseName, Locale fromLocale, String toResourceBundleBaseName, Locale toLocale) throws Exception;
    
    /**
     * Returns this instance object serialized in an XML String
     * @return
     */
    public String toXml() {
	String attributeBeanStream = XStreamUtil.toXml(this);
	return attributeBeanStream;
    }

    /**
     * Getter of attributeId
     * @return
     */
    public String getAttributeId() {
        return attributeId;
    }

    /**
     * Setter of attributeId
     * @param attributeId
     */
    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }
    
    /**
     * Getter attributeMandatoryFlag
     * @return
     */
    public boolean getAttributeMandatoryFlag() {
        return attributeMandatoryFlag;
    }

    /**
     * Setter attributeMandatoryFlag
     * @param attributeMandatoryFlag
     */
    public void setAttributeMandatoryFlag(boolean attributeMandatoryFlag) {
        this.attributeMandatoryFlag = attributeMandatoryFlag;
    }

    /**
     * Getter attributeForbiddenFlag
     * @return
     */
    public boolean getAttributeForbiddenFlag() {
        return attributeForbiddenFlag;
    }

    /**
     * Setter attributeForbiddenFlag
     * @param attributeForbiddenFlag
     */
    public void setAttributeForbiddenFlag(boolean attributeForbiddenFlag) {
        this.attributeForbiddenFlag = attributeForbiddenFlag;
    }
    
}

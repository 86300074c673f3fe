package eu.garrevel.attribute;

import eu.garrevel.federationproxy.translation_old.TranslationManager;
import eu.garrevel.util.encode.EncodeUtil;
import eu.garrevel.util.xstream.XStreamUtil;

import java.util.Locale;

/**
 * SubClass of AttributeBean which contains a label of an attribute.
 * 
 */
public class LabelAttributeBean extends AttributeBean {

    /**
     * Contains a String with the label of an attribute
     */
    private String attributeLabel= null;
    
    /**
     * Only a LabelAttributeBean target receives a label. The label text itself, not the attribute
     * id, is looked up in the bundles, and the target is filled in place. Any other target comes
     * back unchanged.
     */
    @Override
    public AttributeBean translate(AttributeBean toAttributeBean, String fromResourceBundleBaseName, Locale fromLocale, String toResourceBundleBaseName, Locale toLocale) throws Exception {
 	// Checks if the subclass is the same that the this object subclass
 	if(toAttributeBean instanceof LabelAttributeBean) {
 	    LabelAttributeBean toLabelAttributeBean= (LabelAttributeBean)toAttributeBean;
 	    String fromAttributeLabel= this.getAttributeLabel();
 	    String toAttributeLabel= TranslationManager.translateLabel(fromResourceBundleBaseName, fromLocale, toResourceBundleBaseName, toLocale, fromAttributeLabel);
 	    toLabelAttributeBean.setAttributeLabel(toAttributeLabel);
 	    toAttributeBean= (AttributeBean)toLabelAttributeBean;
    }
    return toAttributeBean;
    }
    
    /**
     * Getter of attributeLabel
     * @return
     */
    public String getAttributeLabel() {
        return attributeLabel;
    }

    /**
     * Setter of attributeLabel
     * @param attributeLabel
     */
    public void setAttributeLabel(String attributeLabel) {
        this.attributeLabel = attributeLabel;
    }

    public static void main(String[] args) {
	try {
	    LabelAttributeBean labelAttributeBean= new LabelAttributeBean();
	    labelAttributeBean.setAttributeId("lavelAddreess");
	    // The label passes through EncodeUtil.encode with the two charset names before being
	    // saved, so the stored text depends on that conversion.
	    labelAttributeBean.setAttributeLabel(EncodeUtil.encode("direcci\u00f3n", "ISO-8859-1", "UTF-8"));
	    
	    XStreamUtil.saveXmlBeanInstance(labelAttributeBean, "D:/garrevel/projectDev/devConfig/AttributeBean/labelAttributeBean_address_es.xml");
	} catch(Exception e) {
	    e.printStackTrace();
	}
    }

}

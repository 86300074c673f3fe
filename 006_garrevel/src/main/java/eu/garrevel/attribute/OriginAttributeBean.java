/*
 * Carries an eIdentifier and a nested LabelAttributeBean, and supplies the subclass step of
 * AttributeBean translation. The base translate first creates an instance of the translated class
 * name and sets its id, then calls this hook to fill that instance. Translating to a
 * TargetAttributeBean copies the identifier and the label text across; translating to another
 * OriginAttributeBean hands back this object.
 */
package eu.garrevel.attribute;

import eu.garrevel.util.xstream.XStreamUtil;

import java.util.Locale;

/**
 * AttributeBean subclass
 * 
 */
public class OriginAttributeBean extends AttributeBean {

    private String eIdentifier= null;

    public String getEIdentifier() {
        return eIdentifier;
    }

    public void setEIdentifier(String eIdentifier) {
        this.eIdentifier = eIdentifier;
    }

    private LabelAttributeBean labelAttributeBean= null;
    
    @Override
    public AttributeBean translate(AttributeBean toAttributeBean, String fromResourceBundleBaseName, Locale fromLocale, String toResourceBundleBaseName, Locale toLocale) throws Exception {
 	// Checks if the subclass is the same that the this object subclass
 	if(toAttributeBean instanceof OriginAttributeBean) {
 	    // The freshly created instance, with the id the base method set on it, is dropped and this
 	    // very object is returned instead.
 	    toAttributeBean= this;
  } else if(toAttributeBean instanceof TargetAttributeBean) {
 	    LabelAttributeBean labelAttributeBean= new LabelAttributeBean();
 	    labelAttributeBean.setAttributeId("copiado del origen");
 	    // Requires labelAttributeBean to be set, since a null one throws NullPointerException
 	    // here; only the label text is copied, into a new LabelAttributeBean.
 	    labelAttributeBean.setAttributeLabel(this.getLabelAttributeBean().getAttributeLabel());
 	    ((TargetAttributeBean)toAttributeBean).setLabelAttributeBean(labelAttributeBean);
 	    ((TargetAttributeBean)toAttributeBean).setAttributeId("copiado desde destino");
 	    TargetAttributeBean targetAttributeBean=  (TargetAttributeBean)toAttributeBean;
 	    targetAttributeBean.setEIdentifier(this.getEIdentifier());
 	    toAttributeBean = targetAttributeBean;

  }
	   // Any other target type comes back as the base method built it, untouched.
	   return toAttributeBean;
    }
    
    public LabelAttributeBean getLabelAttributeBean() {
        return labelAttributeBean;
    }

    public void setLabelAttributeBean(LabelAttributeBean labelAttributeBean) {
        this.labelAttributeBean = labelAttributeBean;
    }

    public static void main(String[] args) {
	try {
	    LabelAttributeBean labelAttributeBean= new LabelAttributeBean();
	    labelAttributeBean.setAttributeId("originLabel");
	    labelAttributeBean.setAttributeLabel("originLabel");
	    OriginAttributeBean originAttributeBean= new OriginAttributeBean();
	    originAttributeBean.setAttributeId("origin");
	    originAttributeBean.setLabelAttributeBean(labelAttributeBean);
	  
	   
	    XStreamUtil.saveXmlBeanInstance(originAttributeBean, "D:/garrevel/projectDev/devConfig/AttributeBean/originAttributeBean.xml");
	} catch(Exception e) {
	    e.printStackTrace();
	}
    }

}

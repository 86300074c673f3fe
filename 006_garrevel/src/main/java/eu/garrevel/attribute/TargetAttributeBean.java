/*
 * Mirror of OriginAttributeBean: holds an eIdentifier, a nested LabelAttributeBean and an extra
 * propiedad string, and supplies the subclass step of AttributeBean translation. Translating to an
 * OriginAttributeBean copies the identifier and the label text across and overwrites the id the
 * base method set; translating to another TargetAttributeBean returns this object itself.
 */
package eu.garrevel.attribute;

import eu.garrevel.util.xstream.XStreamUtil;

import java.util.Locale;

/**
 * TargetAttributeBean subclass of AttributeBean
 * 
 */
public class TargetAttributeBean extends AttributeBean {
    private String eIdentifier= null;
    
    private LabelAttributeBean labelAttributeBean= null;
    
    /**
     * Starts with a fixed non-null default and is not carried over by translate in either
     * direction.
     */
    private String propiedad= "patata";

    @Override
    public AttributeBean translate(AttributeBean toAttributeBean, String fromResourceBundleBaseName, Locale fromLocale, String toResourceBundleBaseName, Locale toLocale) throws Exception {
 	// Checks if the subclass is the same that the this object subclass
 	if(toAttributeBean instanceof TargetAttributeBean) {
 	    toAttributeBean= this;
  } else if(toAttributeBean instanceof OriginAttributeBean) {
 	    LabelAttributeBean labelAttributeBean= new LabelAttributeBean();
 	    labelAttributeBean.setAttributeId("copiado del destino");
 	    // The label bean must be set, otherwise NullPointerException; its text goes into a fresh
 	    // LabelAttributeBean, so the two beans never share a label bean object.
 	    labelAttributeBean.setAttributeLabel(this.getLabelAttributeBean().getAttributeLabel());
 	    ((OriginAttributeBean)toAttributeBean).setLabelAttributeBean(labelAttributeBean);
 	    ((OriginAttributeBean)toAttributeBean).setAttributeId("copiado desde destino");
 	    OriginAttributeBean originAttributeBean=  (OriginAttributeBean)toAttributeBean;
 	    originAttributeBean.setEIdentifier(this.getEIdentifier());
 	    toAttributeBean = originAttributeBean;
  }
 	// Other target types are returned unchanged.
 	return toAttributeBean;
    }
	
	   
   
    
    public String getPropiedad()
    {
        return propiedad;
    }

    public void setPropiedad(String propiedad)
    {
        this.propiedad = propiedad;
    }

    public LabelAttributeBean getLabelAttributeBean() {
        return labelAttributeBean;
    }

    public void setLabelAttributeBean(LabelAttributeBean labelAttributeBean) {
        this.labelAttributeBean = labelAttributeBean;
    }

    /**
     * Writes a sample bean to an XML file; eIdentifier stays null and propiedad keeps its default.
     */
    public static void main(String[] args) {
	try {
	    LabelAttributeBean labelAttributeBean= new LabelAttributeBean();
	    labelAttributeBean.setAttributeId("targetLabel");
	    labelAttributeBean.setAttributeLabel("targetLabel");
	    TargetAttributeBean targetAttributeBean= new TargetAttributeBean();
	    targetAttributeBean.setAttributeId("origin");
	    targetAttributeBean.setLabelAttributeBean(labelAttributeBean);
	    
	    XStreamUtil.saveXmlBeanInstance(targetAttributeBean, "D:/garrevel/projectDev/devConfig/AttributeBean/targetAttributeBean.xml");
	} catch(Exception e) {
	    e.printStackTrace();
	}
    }

    public String getEIdentifier() {
        return eIdentifier;
    }

    public void setEIdentifier(String identifier) {
        eIdentifier = identifier;
    }

}

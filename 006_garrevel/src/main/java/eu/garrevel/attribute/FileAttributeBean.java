package eu.garrevel.attribute;

import eu.garrevel.util.file.FileUtil;
import eu.garrevel.util.xstream.XStreamUtil;

import java.util.Locale;

/**
 * Defines an attribute holding a file (its name and its content)
 * 
 */
public class FileAttributeBean extends AttributeBean {

    /**
     * Name of the file
     */
    private String attributeFileName = null;

    /**
     * Content of the file as a byte array
     */
    private byte[] attributeFileByteArray = null;

    /**
     * For a FileAttributeBean target, this returns the source object itself. The freshly created
     * target, and the id copied onto it, are dropped, and the caller shares the name and byte
     * array with the source. Any other target comes back as passed, with only its id set.
     */
    @Override
    public AttributeBean translate(AttributeBean toAttributeBean, String fromResourceBundleBaseName, Locale fromLocale, String toResourceBundleBaseName, Locale toLocale) throws Exception {
 	// Checks if the subclass is the same that the this object subclass
 	if(toAttributeBean instanceof FileAttributeBean) {
 	    toAttributeBean= this;
  }
 	return toAttributeBean;
    }
    
    /**
     * Getter of attributeFileByteArray.
     * @return
     */
    public byte[] getAttributeFileByteArray() {
        return attributeFileByteArray;
    }

    /**
     * Setter of attributeFileByteArray.
     * @param attributeFileByteArray
     */
    public void setAttributeFileByteArray(byte[] attributeFileByteArray) {
        this.attributeFileByteArray = attributeFileByteArray;
    }

    public String getAttributeFileName() {
        return attributeFileName;
    }

    public void setAttributeFileName(String attributeFileName) {
        this.attributeFileName = attributeFileName;
    }

    /**
     * Builds a sample bean from a local file and saves it as XML. Both paths are machine-specific,
     * and any failure is only printed.
     */
    public static void main(String[] args) {
	try {
	    FileAttributeBean fileAttributeBean= new FileAttributeBean();
	    fileAttributeBean.setAttributeId("jpg");
	    fileAttributeBean.setAttributeFileName("sample.jpg");
	    fileAttributeBean.setAttributeFileByteArray(FileUtil.loadAsByteArray("C:/temp/skype1.jpg"));
	    
	    XStreamUtil.saveXmlBeanInstance(fileAttributeBean, "D:/garrevel/projectDev/devConfig/AttributeBean/imageAttributeBean_pdf.xml");
	} catch(Exception e) {
	    e.printStackTrace();
	}
    }

}

package eu.garrevel.util.properties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Utility class for properties processing
 * 
 */
public class PropertiesUtil {

    /**
     * Loads a file in .properties format and transform it to the Properties
     * class object.
     * 
     * @param filePath
     * @return Properties
     * @throws Exception
     */
    public static Properties loadAsProperties(String filePath) throws Exception {
        FileInputStream fileInputStream = null;

        try {
            Properties properties = new Properties();
            // The constructor throws if the file cannot be opened, so the stream is never null
            // here and the check below always passes.
            fileInputStream = new FileInputStream(filePath);

            if (fileInputStream != null) {
                properties.load(fileInputStream);
            }

            return properties;
        } finally {
            // Closing in finally releases the file handle even when load throws on a malformed
            // escape.
            if (fileInputStream != null) {
                fileInputStream.close();
                fileInputStream = null;
            }
        }
    }

    /**
     * Loads a file in .properties format and transform it to the Properties
     * class object. The file is passed as classpath file.
     * 
     * @param classLoader
     * @param fileClassPath
     * @return Properties
     * @throws Exception
     */
    public static Properties loadAsProperties(ClassLoader classLoader, String fileClassPath) throws Exception {
        InputStream inputStream = null;

        try {
            Properties properties = new Properties();
            // Returns null when the resource is not found, and load then throws, so a missing
            // resource surfaces as an exception rather than as empty Properties.
            inputStream = classLoader.getResourceAsStream(fileClassPath);

            // Properties.load(InputStream) reads the stream as ISO 8859-1.
            properties.load(inputStream);
            return properties;
        } finally {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        }
    }

    /**
     * Stores a Properties object in a .properties file. <strong>Caution:</strong>This method overwrites
     * the content of any properties file. The file is passed as classpath file.
     * 
     * @param classLoader
     * @param fileClassPath
     * @param properties
     * @param propertiesHeader
     * @throws Exception
     */
    public static void saveAsProperties(ClassLoader classLoader, String fileClassPath, Properties properties,
            String propertiesHeader) throws Exception {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            // Only a resource that is a file of the file system can be written; one inside a jar
            // or from another loader is not, and then nothing is written and no error is raised.
            inputStream = classLoader.getResourceAsStream(fileClassPath);

            if (inputStream != null && "file".equals(classLoader.getResource(fileClassPath).getProtocol())) {
                // The output stream opens the resource's file for writing on its own descriptor,
                // since the descriptor of the input stream was opened for reading only.
                fileOutputStream = new FileOutputStream(new File(classLoader.getResource(fileClassPath).toURI()));
                properties.store(fileOutputStream, propertiesHeader);
            }
        } finally {
            // The output stream is closed before the input stream because both refer to the same
            // file.
            if (fileOutputStream != null) {
                fileOutputStream.close();
                fileOutputStream = null;
            }

            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        }
    }

    /**
     * Stores a Properties object in a .properties file. <strong>Caution:</strong>This method overwrites
     * the content of any properties file.
     * 
     * @param filePath
     * @param properties
     * @param propertiesHeader
     * @throws Exception
     */
    public static void saveAsProperties(String filePath, Properties properties, String propertiesHeader)
            throws Exception {
        FileOutputStream fileOutputStream = null;

        try {
            File file = new File(filePath);
            // Opening the stream truncates an existing file at once, so if store fails afterwards
            // the old content is already gone.
            fileOutputStream = new FileOutputStream(file);
            properties.store(fileOutputStream, propertiesHeader);
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
                fileOutputStream = null;
            }
        }
    }

    /**
     * Loads a string in .properties format and transform it to an object of the class
     * java.util.Properties
     * 
     * @param propertiesStream
     * @return Properties
     * @throws Exception
     */
    public static Properties toProperties(String propertiesStream) throws Exception {
        Properties properties = new Properties();
        ByteArrayInputStream byteArrayInputStream = null;

        try {
            // A null string gives empty Properties rather than an exception.
            if (propertiesStream != null) {
                // The string is encoded and read back as UTF-8, so every character round-trips.
                byte[] propertiesStreamByteArray = propertiesStream.getBytes(StandardCharsets.UTF_8);
                byteArrayInputStream = new ByteArrayInputStream(propertiesStreamByteArray);
                properties.load(new InputStreamReader(byteArrayInputStream, StandardCharsets.UTF_8));
            }
        } finally {
            if (byteArrayInputStream != null) {
                byteArrayInputStream.close();
                byteArrayInputStream = null;
            }
        }

        return properties;
    }
}

/*
 * Parses a multipart form request once, in the constructor, into multipartMap. Each field name is
 * mapped to an ArrayList of its values in request order. Plain fields are stored as Strings.
 * Uploaded files are stored as a HashMap with the four KEY_ entries: name, content type, size as a
 * Long, and the full content as bytes. If the request is not multipart the map stays null, and
 * getParameterNames returns an empty array while getParameter and getParameters return null.
 */
package eu.garrevel.util.updown;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Esta clase contiene todas las operaciones que facilitan la obtención de los parámetros procedentes
 * de un formulario multipart.
 */
public class MultipartUtil {

	/**
	 * Tamaño del buffer de memoria para almacenar ficheros de los clientes. Por defecto tiene 40KB.
	 */
	private static final int SIZE_THRESHOLD = 1024 * 40;

	/**
	 * Los metainformación que acompaña a los ficheros subidos por los clientes.
	 */
	public static final String KEY_FILENAME = "fileName";
	/**
	 * Keys of the per-file HashMap built in parseRequest; callers read uploaded files through
	 * them.
	 */
	public static final String KEY_FILECONTENTTYPE = "fileContentType";
	public static final String KEY_FILESIZE = "fileSize";
	public static final String KEY_FILEBYTEARRAY = "fileByteArray";

	/**
	 * Field name to ArrayList of values. It is null until the constructor has parsed a multipart
	 * request, which is why every getter checks it.
	 */
	private HashMap multipartMap = null;

	/**
	 * When a field name repeats, the value is appended to the list already in the map. For
	 * example, two inputs named "file" give one list holding two file maps. fileItem.get() loads
	 * each upload's full content into memory, whatever its size.
	 */
	private void parseRequest(HttpServletRequest request, ServletFileUpload servletFileUpload) throws Exception {
		List fileItemsList = servletFileUpload.parseRequest(request);
		Iterator iterator = fileItemsList.iterator();
		multipartMap = new HashMap();
		while (iterator.hasNext()) {
			FileItem fileItem = (FileItem) iterator.next();
			String parameterName = fileItem.getFieldName();
			ArrayList parameterValueArrayList = new ArrayList();
			if (multipartMap.containsKey(parameterName)) {
				parameterValueArrayList = (ArrayList) multipartMap.get(parameterName);
			}
			Object parameterValue = null;
			if (fileItem.isFormField()) {
				parameterValue = fileItem.getString();
			} else {
				String fileName = fileItem.getName();
				String fileContentType = fileItem.getContentType();
				Long fileSize = new Long(fileItem.getSize());
				byte[] fileByteArray = fileItem.get();
				parameterValue = new HashMap();
				((HashMap) parameterValue).put(MultipartUtil.KEY_FILENAME, fileName);
				((HashMap) parameterValue).put(MultipartUtil.KEY_FILECONTENTTYPE, fileContentType);
				((HashMap) parameterValue).put(MultipartUtil.KEY_FILESIZE, fileSize);
				((HashMap) parameterValue).put(MultipartUtil.KEY_FILEBYTEARRAY, fileByteArray);
			}
			parameterValueArrayList.add(parameterValue);
			multipartMap.put(parameterName, parameterValueArrayList);
		}
	}

	/**
	 * Genera un objeto de la clase MultipartUtil. Los parámetros solo se obtienen si el formulario de entrada
	 * es de tipo multipart.
	 */
	public MultipartUtil(HttpServletRequest request) throws Exception {
		// Items larger than 40KB are kept by DiskFileItemFactory in temporary files instead of
		// memory. setSizeMax(-1) places no limit on the total request size.
		if (isMultipartContent(request)) {
			DiskFileItemFactory diskFileItemFactory = new DiskFileItemFactory();
			diskFileItemFactory.setSizeThreshold(SIZE_THRESHOLD);
			ServletFileUpload servletFileUpload = new ServletFileUpload(diskFileItemFactory);
			servletFileUpload.setSizeMax(-1);
			parseRequest(request, servletFileUpload);
		}
	}

	/**
	 * Returns an empty array, never null. The order follows HashMap iteration, so it is
	 * unspecified and may differ from the form order.
	 */
	public String[] getParameterNames() throws Exception {
		String[] parameterNames = new String[0];
		ArrayList arrayList = new ArrayList();
		if (multipartMap != null) {
			Set keySet = multipartMap.keySet();
			Iterator keyIterator = keySet.iterator();
			while (keyIterator.hasNext()) {
				String key = (String) keyIterator.next();
				arrayList.add(key);
			}
		}
		parameterNames = new String[arrayList.size()];
		parameterNames = (String[]) arrayList.toArray(parameterNames);
		return parameterNames;
	}

	/**
	 * Returns only the first value for the name, for example "a" when the field "tag" was sent as
	 * "a" then "b". The result is a String for a plain field or a HashMap for a file, and null if
	 * the name is absent.
	 */
	public Object getParameter(String parameterName) throws Exception {
		Object parameterValue = null;
		if (multipartMap != null) {
			Set keySet = multipartMap.keySet();
			Iterator keyIterator = keySet.iterator();
			while (keyIterator.hasNext()) {
				String key = (String) keyIterator.next();
				if (key.equals(parameterName)) {
					ArrayList arrayList = (ArrayList) multipartMap.get(key);
					if (arrayList.size() > 0) {
						parameterValue = arrayList.get(0);
					}
					return parameterValue;
				}
			}
		}
		return parameterValue;
	}

	/**
	 * Returns all values in request order. When the name is absent or the request was not
	 * multipart the result is null, not an empty array.
	 */
	public Object[] getParameters(String parameterName) throws Exception {
		Object[] parameterValueArray = (Object[]) null;
		if (multipartMap != null) {
			Set keySet = multipartMap.keySet();
			Iterator keyIterator = keySet.iterator();
			while (keyIterator.hasNext()) {
				String key = (String) keyIterator.next();
				if (key.equals(parameterName)) {
					ArrayList arrayList = (ArrayList) multipartMap.get(key);
					parameterValueArray = new Object[arrayList.size()];
					parameterValueArray = arrayList.toArray();
					return parameterValueArray;
				}
			}
		}
		return parameterValueArray;
	}

	/**
	 * Delegates to commons-fileupload, which checks whether the request's content type starts with
	 * "multipart/". The constructor uses it to decide whether to parse.
	 */
	public static boolean isMultipartContent(HttpServletRequest request) {
		return ServletFileUpload.isMultipartContent(request);
	}
}

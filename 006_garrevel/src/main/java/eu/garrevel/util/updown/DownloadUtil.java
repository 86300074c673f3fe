/*
 * Sends a file from disk, or a byte array, to an HTTP servlet response, either as it is or packed
 * into a zip archive. The public entry points only choose the Content-Disposition type (inline or
 * attachment) and, for the path-only variants, take the file name from the path. All of them
 * funnel into download or zipDownload. Each of those first asks isDownloable whether the source is
 * usable and answers 404 if not. Otherwise configureServletResponse sets the Content-Type (from
 * the shared EXTENSIONPROPERTIES table), Content-Disposition and Content-Length headers before any
 * body bytes are written, because headers set after the body is committed are ignored.
 */
package eu.garrevel.util.updown;

import eu.garrevel.util.file.FileUtil;
import eu.garrevel.util.string.StringUtil;
import eu.garrevel.util.zip.ZipUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/** 
 * Esta clase contiene todas las operaciones que permiten realizar descargas de ficheros. 
 * */
public class DownloadUtil {

	/**
	 * Chunk size in bytes for copying a file to the response. It is public and not final, and
	 * writeServletOutputStream reads it on every call, so a change affects every later download.
	 */
	public static int BUFFERSIZE = 4096;	
	public static final String KEY_FILEPATH = "FilePath";
	public static final String KEY_FILENAME = "FileName";
	public static final String KEY_CONTENTTYPE = "Content-Type";	
	/**
	 * Header name written by configureServletResponse; its value is built by
	 * getContentDisposition.
	 */
	private static final String KEY_CONTENTDISPOSITION = "Content-Disposition";
	private static final String KEY_CACHECONTROL = "Cache-control";
	private static final String KEY_PRAGMA = "Pragma";
	private static final String KEY_EXPIRES = "Expires";		
	/**
	 * Disposition types passed down by the public methods; getContentDisposition falls back to
	 * attachment when given null.
	 */
	public static final String VALUE_CONTENTDISPOSITIONTYPE_INLINE = "inline";	
	public static final String VALUE_CONTENTDISPOSITIONTYPE_ATTACHMENT = "attachment";
	/**
	 * Maps an extension without its leading dot to a MIME type. Properties lookups are exact and
	 * case-sensitive, so "PDF" does not match "pdf". The table is public and mutable, so entries
	 * added with setProperty are seen by later getContentType calls.
	 */
	public static Properties EXTENSIONPROPERTIES = null;
	
	static {
	    // Runs once, when the class is loaded, before any download method can read the table.
	    EXTENSIONPROPERTIES = new Properties();
	    EXTENSIONPROPERTIES.setProperty("abs","audio/x-mpeg");
	    EXTENSIONPROPERTIES.setProperty("ai","application/postscript");
	    EXTENSIONPROPERTIES.setProperty("aif","audio/x-aiff");
	    EXTENSIONPROPERTIES.setProperty("aifc","audio/x-aiff");
	    EXTENSIONPROPERTIES.setProperty("aiff","audio/x-aiff");
	    EXTENSIONPROPERTIES.setProperty("aim","application/x-aim");
	    EXTENSIONPROPERTIES.setProperty("art","image/x-jg");
	    EXTENSIONPROPERTIES.setProperty("asf","video/x-ms-asf");
	    EXTENSIONPROPERTIES.setProperty("asx","video/x-ms-asf");
	    EXTENSIONPROPERTIES.setProperty("au","audio/basic");
	    EXTENSIONPROPERTIES.setProperty("avi","video/x-msvideo");
	    EXTENSIONPROPERTIES.setProperty("avx","video/x-rad-screenplay");
	    EXTENSIONPROPERTIES.setProperty("bcpio","application/x-bcpio");
	    EXTENSIONPROPERTIES.setProperty("bin","application/octet-stream");
	    EXTENSIONPROPERTIES.setProperty("bmp","image/bmp");
	    EXTENSIONPROPERTIES.setProperty("body","text/html");
	    EXTENSIONPROPERTIES.setProperty("cdf","application/x-cdf");
	    EXTENSIONPROPERTIES.setProperty("cer","application/x-x509-ca-cert");
	    EXTENSIONPROPERTIES.setProperty("class","application/java");
	    EXTENSIONPROPERTIES.setProperty("cpio","application/x-cpio");
	    EXTENSIONPROPERTIES.setProperty("csh","application/x-csh");
	    EXTENSIONPROPERTIES.setProperty("css","text/css");
	    EXTENSIONPROPERTIES.setProperty("dib","image/bmp");
	    EXTENSIONPROPERTIES.setProperty("doc","application/msword");
	    EXTENSIONPROPERTIES.setProperty("dtd","text/plain");
	    EXTENSIONPROPERTIES.setProperty("dv","video/x-dv");
	    EXTENSIONPROPERTIES.setProperty("dvi","application/x-dvi");
	    EXTENSIONPROPERTIES.setProperty("eps","application/postscript");
	    EXTENSIONPROPERTIES.setProperty("etx","text/x-setext");
	    EXTENSIONPROPERTIES.setProperty("exe","application/octet-stream");
	    EXTENSIONPROPERTIES.setProperty("gif","image/gif");
	    EXTENSIONPROPERTIES.setProperty("gtar","application/x-gtar");
	    EXTENSIONPROPERTIES.setProperty("gz","application/x-gzip");
	    EXTENSIONPROPERTIES.setProperty("hdf","application/x-hdf");
	    EXTENSIONPROPERTIES.setProperty("hqx","application/mac-binhex40");
	    EXTENSIONPROPERTIES.setProperty("htc","text/x-component");
	    EXTENSIONPROPERTIES.setProperty("htm","text/html");
	    EXTENSIONPROPERTIES.setProperty("html","text/html");
	    EXTENSIONPROPERTIES.setProperty("hqx","application/mac-binhex40");
	    EXTENSIONPROPERTIES.setProperty("ief","image/ief");
	    EXTENSIONPROPERTIES.setProperty("jad","text/vnd.sun.j2me.app-descriptor");
	    EXTENSIONPROPERTIES.setProperty("jar","application/java-archive");
	    EXTENSIONPROPERTIES.setProperty("java","text/plain");
	    EXTENSIONPROPERTIES.setProperty("jnlp","application/x-java-jnlp-file");
	    EXTENSIONPROPERTIES.setProperty("jpe","image/jpeg");
	    EXTENSIONPROPERTIES.setProperty("jpeg","image/jpeg");
	    EXTENSIONPROPERTIES.setProperty("jpg","image/jpeg");
	    EXTENSIONPROPERTIES.setProperty("js","text/javascript");
	    EXTENSIONPROPERTIES.setProperty("kar","audio/x-midi");
	    EXTENSIONPROPERTIES.setProperty("latex","application/x-latex");
	    EXTENSIONPROPERTIES.setProperty("m3u","audio/x-mpegurl");
	    EXTENSIONPROPERTIES.setProperty("mac","image/x-macpaint");
	    EXTENSIONPROPERTIES.setProperty("man","application/x-troff-man");
	    EXTENSIONPROPERTIES.setProperty("me","application/x-troff-me");
	    EXTENSIONPROPERTIES.setProperty("mid","audio/x-midi");
	    EXTENSIONPROPERTIES.setProperty("midi","audio/x-midi");
	    EXTENSIONPROPERTIES.setProperty("mif","application/x-mif");
	    EXTENSIONPROPERTIES.setProperty("mov","video/quicktime");
	    EXTENSIONPROPERTIES.setProperty("movie","video/x-sgi-movie");
	    EXTENSIONPROPERTIES.setProperty("mp1","audio/x-mpeg");
	    EXTENSIONPROPERTIES.setProperty("mp2","audio/x-mpeg");
	    EXTENSIONPROPERTIES.setProperty("mp3","audio/x-mpeg");
	    EXTENSIONPROPERTIES.setProperty("mpa","audio/x-mpeg");
	    EXTENSIONPROPERTIES.setProperty("mpe","video/mpeg");
	    EXTENSIONPROPERTIES.setProperty("mpeg","video/mpeg");
	    EXTENSIONPROPERTIES.setProperty("mpega","audio/x-mpeg");
	    EXTENSIONPROPERTIES.setProperty("mpg","video/mpeg");
	    EXTENSIONPROPERTIES.setProperty("mpv2","video/mpeg2");
	    EXTENSIONPROPERTIES.setProperty("ms","application/x-wais-source");
	    EXTENSIONPROPERTIES.setProperty("nc","application/x-netcdf");
	    EXTENSIONPROPERTIES.setProperty("oda","application/oda");
	    EXTENSIONPROPERTIES.setProperty("pbm","image/x-portable-bitmap");
	    EXTENSIONPROPERTIES.setProperty("pct","image/pict");
	    EXTENSIONPROPERTIES.setProperty("pdf","application/pdf");
	    EXTENSIONPROPERTIES.setProperty("pgm","image/x-portable-graymap");
	    EXTENSIONPROPERTIES.setProperty("pic","image/pict");
	    EXTENSIONPROPERTIES.setProperty("pict","image/pict");
	    EXTENSIONPROPERTIES.setProperty("pls","audio/x-scpls");
	    EXTENSIONPROPERTIES.setProperty("png","image/png");
	    EXTENSIONPROPERTIES.setProperty("pnm","image/x-portable-anymap");
	    EXTENSIONPROPERTIES.setProperty("pnt","image/x-macpaint");
	    EXTENSIONPROPERTIES.setProperty("ppm","image/x-portable-pixmap");
	    EXTENSIONPROPERTIES.setProperty("ps","application/postscript");
	    EXTENSIONPROPERTIES.setProperty("psd","image/x-photoshop");
	    EXTENSIONPROPERTIES.setProperty("qt","video/quicktime");
	    EXTENSIONPROPERTIES.setProperty("qti","image/x-quicktime");
	    EXTENSIONPROPERTIES.setProperty("qtif","image/x-quicktime");
	    EXTENSIONPROPERTIES.setProperty("ras","image/x-cmu-raster");
	    EXTENSIONPROPERTIES.setProperty("rgb","image/x-rgb");
	    EXTENSIONPROPERTIES.setProperty("rm","application/vnd.rn-realmedia");
	    EXTENSIONPROPERTIES.setProperty("roff","application/x-troff");
	    EXTENSIONPROPERTIES.setProperty("rtf","application/rtf");
	    EXTENSIONPROPERTIES.setProperty("rtx","text/richtext");
	    EXTENSIONPROPERTIES.setProperty("sh","application/x-sh");
	    EXTENSIONPROPERTIES.setProperty("shar","application/x-shar");
	    EXTENSIONPROPERTIES.setProperty("smf","audio/x-midi");
	    EXTENSIONPROPERTIES.setProperty("snd","audio/basic");
	    EXTENSIONPROPERTIES.setProperty("src","application/x-wais-source");
	    EXTENSIONPROPERTIES.setProperty("sv4cpio","application/x-sv4cpio");
	    EXTENSIONPROPERTIES.setProperty("sv4crc","application/x-sv4crc");
	    EXTENSIONPROPERTIES.setProperty("swf","application/x-shockwave-flash");
	    EXTENSIONPROPERTIES.setProperty("t","application/x-troff");
	    EXTENSIONPROPERTIES.setProperty("tar","application/x-tar");
	    EXTENSIONPROPERTIES.setProperty("tcl","application/x-tcl");
	    EXTENSIONPROPERTIES.setProperty("tex","application/x-tex");
	    EXTENSIONPROPERTIES.setProperty("texi","application/x-texinfo");
	    EXTENSIONPROPERTIES.setProperty("texinfo","application/x-texinfo");
	    EXTENSIONPROPERTIES.setProperty("tif","image/tiff");
	    EXTENSIONPROPERTIES.setProperty("tiff","image/tiff");
	    EXTENSIONPROPERTIES.setProperty("tr","application/x-troff");
	    EXTENSIONPROPERTIES.setProperty("tsv","text/tab-separated-values");
	    EXTENSIONPROPERTIES.setProperty("txt","text/plain");
	    EXTENSIONPROPERTIES.setProperty("ulw","audio/basic");
	    EXTENSIONPROPERTIES.setProperty("ustar","application/x-ustar");
	    EXTENSIONPROPERTIES.setProperty("xbm","image/x-xbitmap");
	    EXTENSIONPROPERTIES.setProperty("xpm","image/x-xpixmap");
	    EXTENSIONPROPERTIES.setProperty("xwd","image/x-xwindowdump");
	    EXTENSIONPROPERTIES.setProperty("wav","audio/x-wav");
	    EXTENSIONPROPERTIES.setProperty("wbmp","image/vnd.wap.wbmp");
	    EXTENSIONPROPERTIES.setProperty("wml","text/vnd.wap.wml");
	    EXTENSIONPROPERTIES.setProperty("wmlc","application/vnd.wap.wmlc");
	    EXTENSIONPROPERTIES.setProperty("wmls","text/vnd.wap.wmls");
	    EXTENSIONPROPERTIES.setProperty("wmlscriptc","application/vnd.wap.wmlscriptc");
	    EXTENSIONPROPERTIES.setProperty("wrl","x-world/x-vrml");
	    // Both cases are listed because the lookup is case-sensitive; only these two spellings are
	    // covered for this extension.
	    EXTENSIONPROPERTIES.setProperty("Z","application/x-compress");
	    EXTENSIONPROPERTIES.setProperty("z","application/x-compress");
	    EXTENSIONPROPERTIES.setProperty("zip","application/zip");
	    EXTENSIONPROPERTIES.setProperty("ppt","application/vnd.ms-powerpoint");
	    EXTENSIONPROPERTIES.setProperty("xls","application/vnd.ms-excel");
	    EXTENSIONPROPERTIES.setProperty("xml","application/xml");
	}		
	
	/**
	 * The name shown to the client is derived from the path. A null path gives a null name and a
	 * null source, which isDownloable rejects, so the client gets a 404.
	 */
	public static HttpServletResponse downloadAsInline(HttpServletResponse response, String filePath) throws Exception {		
		String file_name = null;
		if (filePath != null) {
			file_name = FileUtil.getFileName(filePath);
		}		
		return downloadAsInline(response, file_name, filePath);
	}	
	
	/**
	 * Lets the caller send a name that differs from the file on disk, for example a display name
	 * for a stored temporary file.
	 */
	public static HttpServletResponse downloadAsInline(HttpServletResponse response, String fileName, String filePath) throws Exception {		
		String contentDispositionType = VALUE_CONTENTDISPOSITIONTYPE_INLINE;	
		return download(response, contentDispositionType, fileName, filePath);
	}	
	
	/**
	 * Same as the inline path-only variant, but the browser is asked to save the file rather than
	 * show it.
	 */
	public static HttpServletResponse downloadAsAttachment(HttpServletResponse response, String filePath) throws Exception {		
		String file_name = null;
		if (filePath != null) {
			file_name = FileUtil.getFileName(filePath);
		}		
		return downloadAsAttachment(response, file_name, filePath);
	}	
	
	public static HttpServletResponse downloadAsAttachment(HttpServletResponse response, String fileName, String filePath) throws Exception {		
		String contentDispositionType = VALUE_CONTENTDISPOSITIONTYPE_ATTACHMENT;
		return download(response, contentDispositionType, fileName, filePath);
	}		

	/**
	 * The array has no name of its own, so the caller must supply one; it drives both the
	 * Content-Type lookup and the download name. A null or empty array leads to a 404.
	 */
	public static HttpServletResponse downloadAsInline(HttpServletResponse response, String fileName, byte[] byteArray) throws Exception {		
		String contentDispositionType = VALUE_CONTENTDISPOSITIONTYPE_INLINE;		
		return download(response, contentDispositionType, fileName, byteArray);
	}	
	
	public static HttpServletResponse downloadAsAttachment(HttpServletResponse response, String file_name, byte[] byteArray) throws Exception {		
		String contentDispositionType = VALUE_CONTENTDISPOSITIONTYPE_ATTACHMENT;		
		return download(response, contentDispositionType, file_name, byteArray);
	}	
	
	/**
	 * Always uses attachment, because the response body is a zip archive and not the original
	 * content.
	 */
	public static HttpServletResponse downloadAsZipAttachment(HttpServletResponse response, String fileName, String filePath) throws Exception {		
		String contentDispositionType = VALUE_CONTENTDISPOSITIONTYPE_ATTACHMENT;		
		return zipDownload(response, contentDispositionType, fileName, filePath);
	}	
	
	public static HttpServletResponse downloadAsZipAttachment(HttpServletResponse response, String fileName, byte[] byteArray) throws Exception {		
		String contentDispositionType = VALUE_CONTENTDISPOSITIONTYPE_ATTACHMENT;		
		return zipDownload(response, contentDispositionType, fileName, byteArray);
	}	
	
	/**
	 * Common path for the plain downloads. The order matters: headers are configured first, then
	 * the body is streamed, because a response becomes committed once body bytes are flushed. The
	 * same response object is returned for chaining.
	 */
	private static HttpServletResponse download(HttpServletResponse response, String contentDispositionType, String fileName, Object source) throws Exception {		
		boolean isDownloable = isDownloable(source);		
		if (isDownloable) {
			response = configureServletResponse(response, contentDispositionType, fileName, source);			
			writeServletOutputStream(response, source);
		} else {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);		
		}		
		return response;
	}	
	
	/**
	 * Zip variant. The extension text in the name is replaced with ".zip", so an extension such as
	 * ".pdf" turns "report.pdf" into "report.zip", and the Content-Type is then looked up from
	 * that zip name. A null source is passed to configureServletResponse so that no Content-Length
	 * is set, since the compressed size is not known before writing.
	 */
	private static HttpServletResponse zipDownload(HttpServletResponse response, String contentDispositionType, String fileName, Object source) throws Exception {		
		boolean isDownloable = isDownloable(source);		
		if (isDownloable) {
			String fileExtension = FileUtil.getFileNameExtension(fileName);
			String zipFileName = StringUtil.replace(fileName, fileExtension, ".zip");
			response = configureServletResponse(response, contentDispositionType, zipFileName, null);			
			// ZipUtil writes the archive straight into the response stream; this method does not
			// flush or close the stream itself.
			OutputStream servletOutputStream = response.getOutputStream();
			if (source instanceof String) {
				String filePath = (String) source;
				servletOutputStream = ZipUtil.zipFile(filePath, servletOutputStream);
			} else if (source instanceof byte[]) {
				byte[] byteArray = (byte[]) source;
				// The original fileName is passed along with the bytes, because an array carries
				// no name for ZipUtil to use.
				servletOutputStream = ZipUtil.zipFile(byteArray, servletOutputStream, fileName);
			}			
		} else {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);		
		}		
		return response;
	}	
	
	/**
	 * A String counts as downloadable only if FileUtil reports that the path exists. A byte array
	 * counts only if it has at least one byte. Anything else, including null (instanceof is false
	 * for null), is not downloadable and leads to a 404.
	 */
	private static boolean isDownloable(Object object) {		
		boolean isDownloable = false;		
		if (object instanceof String) {
			String filePath = (String) object;
			if (filePath != null) {
				boolean is_existent_file = FileUtil.isExistentFile(filePath);
				if (is_existent_file) {
					isDownloable = true;
				}
			}
		} else if (object instanceof byte[]) {			
			byte[] byteArray = (byte[]) object;
			if (byteArray != null) {
				int byteArrayLength = byteArray.length;
				if (byteArrayLength > 0) {
					isDownloable = true;
				}				
			}			
		}		
		return isDownloable;
	}	
	
	/**
	 * Builds a header value with a plain fallback name and an encoded one. For example, type null
	 * and name "año 1.pdf" give: attachment;filename="a_o
	 * 1.pdf";filename*=UTF-8''a%C3%B1o%201.pdf. Clients that understand filename* use the exact
	 * UTF-8 name. A null fileName yields just the type.
	 */
	private static String getContentDisposition(String contentDispositionType, String fileName) {		
		StringBuffer sb = new StringBuffer();
		if (contentDispositionType == null) {
			contentDispositionType = VALUE_CONTENTDISPOSITIONTYPE_ATTACHMENT;
		}
		sb.append(contentDispositionType);
		if (fileName != null) {
			// Every character outside printable ASCII becomes "_". Backslashes are escaped before
			// quotes, so the backslashes added for quotes are not doubled. This keeps the quoted
			// string well formed.
			String asciiFileName = fileName.replaceAll("[^\\x20-\\x7E]", "_").replace("\\", "\\\\").replace("\"", "\\\"");
			sb.append(";filename=\"").append(asciiFileName).append("\"");
			sb.append(";filename*=UTF-8''").append(encodeFileName(fileName));
		}	
		return sb.toString();
	}

	/**
	 * URLEncoder does form encoding, which turns a space into "+" and leaves "*" as is. Both are
	 * rewritten to percent form, so "a b*.txt" becomes "a%20b%2A.txt". The JVM always supports
	 * UTF-8, so the catch is not expected to run; it rethrows as an unchecked exception.
	 */
	private static String encodeFileName(String fileName) {
		try {
			return URLEncoder.encode(fileName, "UTF-8").replace("+", "%20").replace("*", "%2A");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Returns null when the name is null, has no extension, or has an extension missing from the
	 * table; in those cases configureServletResponse sets no Content-Type.
	 */
	private static String getContentType(String fileName) {		
		String contentType = null;		
		if (fileName != null) {
			String fileNameExtension = FileUtil.getFileNameExtension(fileName);
			if (fileNameExtension != null) {
				// Drops the first character, so the extension is expected to carry a leading dot:
				// ".pdf" becomes "pdf", which maps to "application/pdf".
				String extensionPropertiesKey = fileNameExtension.substring(".".length(), fileNameExtension.length());
				contentType = EXTENSIONPROPERTIES.getProperty(extensionPropertiesKey);
			}
		}	
		return contentType;
	}
		
	/**
	 * Writes the body once the headers are set. The finally block closes whatever was opened if an
	 * exception interrupts the copy part-way.
	 */
	private static void writeServletOutputStream(HttpServletResponse response, Object source) throws Exception {		
		ServletOutputStream servletOutputStream = null;
		FileInputStream fileInputStream = null;				
		BufferedInputStream bufferedinputstream = null;		
		try {
			if (source instanceof String) {
				String filePath = (String) source;
				servletOutputStream = response.getOutputStream();
	            fileInputStream = new FileInputStream(filePath);
	            bufferedinputstream = new BufferedInputStream(fileInputStream);
				int i = 0;
				byte[] byteArray = new byte[BUFFERSIZE];
	            // read returns how many bytes it filled, and -1 at end of stream. Only those i
	            // bytes are written, because the last chunk is usually shorter than BUFFERSIZE: a
	            // 10000-byte file is sent as 4096, 4096 and 1808 bytes.
	            while ((i = bufferedinputstream.read(byteArray)) != -1) {
					servletOutputStream.write(byteArray, 0, i);
	            }
				servletOutputStream.flush();
				servletOutputStream.close();
				fileInputStream.close();
				bufferedinputstream.close();
			} else if (source instanceof byte[]) {		
				byte[] byteArray = (byte[]) source;
				servletOutputStream = response.getOutputStream();			
				servletOutputStream.flush();
				// The whole array is written in one call; its length already went into
				// Content-Length.
				servletOutputStream.write(byteArray);
				servletOutputStream.flush();
				servletOutputStream.close();
			}		
		} finally {
			if (servletOutputStream != null) servletOutputStream.close();
			if (fileInputStream != null)  fileInputStream.close();
			if (bufferedinputstream != null) bufferedinputstream.close();
		}		
	}	
	
	/**
	 * Content-Type is set only when the extension is known. Content-Length comes from
	 * FileUtil.getFileDataLength for a path and from the array length for bytes, so a 5000-byte
	 * array sends Content-Length 5000. A null source, as zipDownload passes, sets no length at
	 * all.
	 */
	private static HttpServletResponse configureServletResponse(HttpServletResponse response, String contentDispositionType, String fileName, Object source) {		
		String contentType = getContentType(fileName);		
		if (contentType != null) {
			response.setContentType(contentType);
		}			
		String contentDisposition = getContentDisposition(contentDispositionType, fileName);
		if (contentDisposition != null) {
			response.setHeader(KEY_CONTENTDISPOSITION, contentDisposition);
		}						
		int contentLength = -1;		
		if (source instanceof String) {
			contentLength = FileUtil.getFileDataLength((String) source);
			response.setContentLength(contentLength); 	
		} else if (source instanceof byte[]) {			
			contentLength = ((byte[]) source).length;
			response.setContentLength(contentLength); 	
		}
		return response;						 		
	}		
}

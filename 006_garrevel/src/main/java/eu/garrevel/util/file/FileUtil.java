package eu.garrevel.util.file;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FileUtil {
	
	public static final String FILE_LINEJUMP = "\r\n";

	/**
	 * Returns all the files of the given directory path.
	 * @param dir
	 * @return	The directory files, null if the path is null or is not a directory.
	 */
	public static File[] listFiles(String dir) {

		File[] fileArray = (File[])null;
		if (dir != null) {
			File dirFile = new File(dir);
			// The exists and isDirectory checks make sure listFiles is only called on a directory,
			// where it returns an array rather than null.
			if (dirFile != null && dirFile.exists() && dirFile.isDirectory()) {
				fileArray =  dirFile.listFiles();			
			}
		}
		return fileArray;
	}
	
	/**
	 * Retrieves all files from the directory that match the FilenameFilter.
	 * @param dir				The Directory to exam.
	 * @param filenameFilter	The FilenameFilter implementation.
	 * @return	The directory files that match, null if the path is null or is not a directory or the Filter is null.
	 */
	public static File[] listFiles(String dir, FilenameFilter filenameFilter) {

		File[] fileArray = (File[])null;
		if (dir != null && filenameFilter != null) {
			File dirFile = new File(dir);
			if (dirFile != null && dirFile.exists() && dirFile.isDirectory()) {
				fileArray =  dirFile.listFiles(filenameFilter);			
			}
		}
		return fileArray;
	}
	
	/**
	 * Remove files from the Directory that match the FilenameFilter.
	 * @param dir				The Directory to exam.
	 * @param filenameFilter	The FilenameFilter implementation.
	 */
	public static void removeFiles(String dir, FilenameFilter filenameFilter) {
		
		File[] fileArray = listFiles(dir, filenameFilter);
		
		// A null array means the directory or filter was invalid; nothing is removed in that case.
		if (fileArray != null && fileArray.length > 0) {
			
			for (File file : fileArray) {
				removeFile(file);
			}
		}
	}
	
	/**
	 * Checks if the 'filePath' exits.
	 * @param filePath
	 * @return boolean It will return true if the file exists, otherwise it returns false.
	 */
	public static boolean isExistent(String filePath) {
		if(filePath != null) {
			File file	= new File(filePath);
			return file.exists();
		}
		return false;
	}
	
	/**
	 * Checks if the given filePath is an Existent File.
	 * @param filePath		The filePath to check for the validation.
	 * @return The result that will be true if the File is Existent and it exits 
	 * 				or false if it is not a File or is not Existent.
	 */
	public static boolean isExistentFile(String filePath) {
		if(filePath != null) {
			File file	= new File(filePath);
			return isExistentFile(file);
		}
		return false;
	}
	
	/**
	 * Checks if the given 'file' is an Existent file.
	 * 
	 * @param file		The file to check for the validation.
	 * @return The result that will be true if the File is Existent and it exists 
	 * 				or false if it is not a File or is not Existent.
	 */
	public static boolean isExistentFile(File file) {
		if(file != null && file.exists() && file.isFile()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if the given directory path is an Existent Directory.
	 * 
	 * @param directoryPath		The directory path to check for the validation.
	 * @return The result that will be true if the Directory is Existent
	 * 				 or false if it is not a Directory or is not Existent.
	 */
	public static boolean isExistentDirectory(String directoryPath) {
		if(directoryPath != null) {
			File file	= new File(directoryPath);
			return isExistentDirectory(file);
		}
		return false;
	}
	
	/**
	 * Checks if the given directory is an Existent Directory.
	 * 
	 * @param file		The directory to check for the validation.
	 * @return The result that will be true if the Directory is Existent
	 * 				 or false if it is not a Directory or is not Existent.
	 */
	public static boolean isExistentDirectory(File file) {
		if(file != null && file.exists() && file.isDirectory()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if the given filePath is an Existent file and deletes the File if it exits.
	 * 
	 * @param filePath	The filePath to check for the validation.
	 * @return The result that will be true if the File is Existent and the File is deleted 
	 * 				or false if it is not a File or is not Existent or the File wasn't deleted.
	 */
	public static boolean removeFile(String filePath) {
		// File Name to be checked for the Validation.
		File file			= new File(filePath);
		return removeFile(file);
	}
	
	/**
	 * Checks if the given file is an Existent file and deletes the File if it exits.
	 * 
	 * @param file		The file to check for the validation.
	 * @return The result that will be true if the File is Existent and the File is deleted 
	 * 				or false if it is not a File or is not Existent or the File wasn't deleted.
	 */
	public static boolean removeFile(File file) {
		boolean result = false;
		// Only regular files are deleted; directories and missing paths return false without
		// touching anything.
		if(file != null && file.exists() && file.isFile()) {
			return file.delete();
		}
		return result;
	}
	
	/**
	 * Remove recursively the information of the Files contained in the directory,
	 * and then the directory itself.
	 * 
	 * @param filePath The Directory to be deleted
	 * @return The result of deleting the given path itself.
	 */
	public static boolean removeDirectory(String filePath) {
		return removeDirectory(new File(filePath));
	}
	
	/**
	 * Remove recursively the information of the Files contained in the directory,
	 * and then the directory itself.
	 * 
	 * @param file The Directory to be deleted
	 * @return The result of deleting the given path itself.
	 */
	public static boolean removeDirectory(File file) {
		
		boolean result = false;
		
		if(file != null && file.exists() && file.isDirectory()) {
			// Contents are removed first because File.delete only succeeds on an empty directory.
			File[] files = file.listFiles();
			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()) {
					// Subdirectory results are ignored; a child that cannot be removed shows up
					// only as a false result from the final delete.
					removeDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		// This runs whether or not the path is a directory, so a plain file given here is deleted
		// too.
		result = file.delete();
		
		return result;
	}
	
	/**
	 * Creates Directories for the given Directory Path if there aren't.
	 * 
	 * @param path given path to create its directories.
	 * 
	 * @throws Exception if exists a File with the same name and path. 
	 */
	public static void createDirectory(String path) throws Exception {
		if(path != null) {
			String formatedPath = path.replace('\\', '/');
			File file = new File(formatedPath);
			if(!file.exists()) {
				// Look For the last '/' to set the parent directories if any
				int parentPathEndIndex = formatedPath.lastIndexOf("/");
				if(parentPathEndIndex > -1) {
					// Each level recurses on its parent first, so "a/b/c" creates "a", then "a/b",
					// then "a/b/c". A path without '/' stops the recursion and is created relative
					// to the working directory.
					String parentPath = formatedPath.substring(0, parentPathEndIndex);
					// Make sure the parent path exists
					createDirectory(parentPath);
				}
				// Once the parent path has been created the directory can be created
				new File(formatedPath).mkdir();
			} else if(!file.isDirectory()) {
				// An existing plain file at the path is the only case that throws; an existing
				// directory returns quietly.
				throw new Exception("Directory Path is a FilePath");
			}
		}
	}
	
	/**
	 * Create the given File with it's directories if muss be.
	 * 
	 * @param path	The file path to create.
	 * 
	 * @throws Exception From the directory creation or from the File.createNewFile() method.
	 */
	public static void createFile(String path) throws Exception {
		if(path != null) {
			String formatedPath = path.replace('\\', '/');
			// Look For the last '/' to set the parent directories if any
			int parentPathEndIndex = formatedPath.lastIndexOf("/");
			if(parentPathEndIndex > -1) {
				// Cutting the original path with an index from the formatted one is safe because
				// replacing one char with another never changes the length, so the index lines up
				// in both strings.
				String parentPath = path.substring(0, parentPathEndIndex);
				// Make sure the parent path exists
				createDirectory(parentPath);
			}
			// Once the parent path has been created the file can be created
			new File(path).createNewFile();
		}
	}
	
	/**
	 * Retrieves the length in bytes of the file, in case it is a valid File.
	 * Otherwise returns '-1'.
	 * 
	 * @param file	The File to analyze.
	 * 
	 * @return the file length in bytes or '-1' if the File is not valid.
	 */
	public static int getFileDataLength(File file) {
		int fileDataLength = -1;
		// Both a missing file and an unreadable one give -1, so -1 cannot tell these apart.
		if(FileUtil.isExistentFile(file) && file.canRead()) {
			fileDataLength = (int) file.length();
		}
		return fileDataLength;
	}
	
	/**
	 * Retrieves the length in bytes of the file, in case it is a valid File.
	 * Otherwise returns '-1'.
	 * 
	 * @param filePath	The FilePath of the File to analyze.
	 * 
	 * @return the file length in bytes or '-1' if the File is not valid.
	 */
	public static int getFileDataLength(String filePath) {
		File file = new File(filePath);
		return getFileDataLength(file);
	}
	
	/**
	 * Formats the given string File Path to a general system Path, without taking into account
	 * the system separator characters.
	 * 
	 * @param path The file path to format into a System dependent one.
	 * 
	 * @return The System Dependent formated FilePath
	 */
	public static String formatFilePath(String path) {
		String formatedFilePath = path;
		if(formatedFilePath != null) {
			// Both separators are mapped to the platform one, so on Windows "a/b" becomes "a\b"
			// and elsewhere "a\b" becomes "a/b".
			formatedFilePath = formatedFilePath.replace('\\', File.separatorChar);
			formatedFilePath = formatedFilePath.replace('/', File.separatorChar);
		}
		return formatedFilePath;
	}
	
	/**
	 * Gets the File Path Name, with the File Extension.
	 * 
	 * @param path The File Path to the File.
	 * @return The File Path Name with the Extension.
	 */
	public static String getFileName(String path) {
		String fileName = formatFilePath(path);
		if(fileName != null) {
			// After formatFilePath only the platform separator remains, so one lastIndexOf finds
			// the name in mixed-separator paths.
			int lastSeparatorIndex = fileName.lastIndexOf(File.separatorChar);
			if(lastSeparatorIndex > -1) {
				fileName = fileName.substring(lastSeparatorIndex+1, fileName.length());
			}
		}
		return fileName;
	}
	
	/**
	 * Gets the File Path Name Extension, on the formatted given file path.
	 * @param path The File Path to the File.
	 * @return The Extension including the '.', or an empty String if there is none.
	 */
	public static String getFileNameExtension(String path) {
		String fileExtension = "";
		String formatedFilePath = formatFilePath(path);
		if(formatedFilePath != null) {
			// Only a '.' after the last separator counts, so "dir/file.txt" gives ".txt" and
			// "a.b/c" gives an empty String.
			int extensionSeparatorIndex = formatedFilePath.lastIndexOf(".");
			if(extensionSeparatorIndex>formatedFilePath.lastIndexOf(File.separatorChar)) {
				fileExtension = formatedFilePath.substring(extensionSeparatorIndex, formatedFilePath.length());
			}
		}
		return fileExtension;
	}
	
	/**
	 * Gets a File Name without extension for which will behave the key for future comparisons.
	 * 
	 * @param path The file path to get its 'key'
	 */
	public static String getFileNameKey(String path) {
		String fileName = FileUtil.getFileName(path);
		String fileKey = "";
		if(fileName != null) {
			fileKey = fileName;
			int fileExtensionIndex = -1;
			// If the '.' is at position 0 the file key is empty
			if((fileExtensionIndex = fileName.lastIndexOf(".")) >= 0) {
				fileKey = fileName.substring(0, fileExtensionIndex);
			}
		}
		return fileKey;
	}
	
	/**
	 * Checks if the given file has the extension value.
	 * 
	 * @param file	The file to be checked.
	 * @param ext	The Extension for the validation.
	 * 
	 * @return true if the file has the given extension, false otherwise.
	 */
	public static boolean hasExtension(File file, String ext) {
		boolean hasExtension=false;
		// endsWith matches plain suffixes, so ext "txt" is true for both "a.txt" and "atxt"; pass
		// ".txt" to require the dot.
		if(file!=null&&file.getName()!=null&&file.getName().endsWith(ext)) {
			hasExtension = true;
		}
		return hasExtension;
	}
	
	/**
	 * Reads the input file to a character stream, and writes it back to 
	 * the output file in the same manner.
	 *
	 * @param inputFile		The File to be copied, to the character stream.
	 * @param outputFile	The Output File to be Copied.
	 * @throws Exception
	 */
	public static void copy(File inputFile, File outputFile) throws Exception {
		FileReader fileReader	= null;
		FileWriter fileWriter	= null;
		try {
			// FileReader and FileWriter use the platform default charset, so the copy is character
			// based and characters that charset cannot encode may change.
			fileReader 	= new FileReader(inputFile);
			// FileWriter truncates outputFile if it already exists.
			fileWriter 	= new FileWriter(outputFile);
			int c 		= -1;
			// Each character is read and written one at a time with no buffering.
			while ( (c = fileReader.read()) != -1) {
				fileWriter.write(c);
			}
		} finally {
			FileUtil.close(fileReader);
			FileUtil.close(fileWriter);
		}
	}
	
	/**
	 * Save a file from the string all information on it, if the file given doesn't exists,
	 * it is create and it's directory tree.
	 * 
	 * @param filePath			The file and final path for the File to be saved.
	 * @param fileDataStream	All the information that is going to be saved on the new File.
	 * @throws Exception 
	 */
	public static void save(String filePath, String fileDataStream) throws Exception {
		FileOutputStream	fileOutputStream	= null;
		DataOutputStream	dataOutputStream	= null;
		
		try {
			if(filePath != null) {
				// Check the full path existence
				String formatedPath = filePath.replace('\\', '/');
				int parentPathEndIndex = formatedPath.lastIndexOf("/");
				if(parentPathEndIndex > -1) {
					createDirectory(filePath.substring(0, parentPathEndIndex));
				}
				
				// FileOutputStream truncates an existing file; the parent directories must exist
				// before this line or it throws.
				fileOutputStream 	= new FileOutputStream(filePath);
				dataOutputStream	= new DataOutputStream(fileOutputStream);
				// The text is written in the platform's default charset, the one that loadAsStream
				// and loadAsLineArray read it back with.
				dataOutputStream.write(fileDataStream.getBytes());
			}
		} finally {
			// Always close the streams
			FileUtil.close(dataOutputStream);
			FileUtil.close(fileOutputStream);
		}
	}
	
	/**
	 * Saves a file from it's byteArray format.
	 * 
	 * @param filePath		The path to save the given file.
	 * @param fileByteArray	The byte array to write as file data.
	 * 
	 * @throws Exception
	 */
	public static void save(String filePath, byte[] fileByteArray) throws Exception {
		FileOutputStream fileOutputStream	= null;
		try {
			if(fileByteArray != null) {
				File file = new File(filePath);
				// Still Missing check if the path exists, otherwise create it
				fileOutputStream = new FileOutputStream(file);
				fileOutputStream.write(fileByteArray);
			}
		} finally {
			if(fileOutputStream!=null) {
				fileOutputStream.close();
			}
		}
	}
	
	/**
	 * Loads a from a resource file of the application.
	 * 
	 * @param classLoader	The class loader to be used for retrieving the file location.
	 * @param fileClassPath	The file path, through the classLoader, to get the InputResourceStream.
	 * @return The File Content on String format, or an Exception throw in a try/catch block.
	 * 
	 * @throws Exception	For any of the involved classes. And a NullPointerException
	 * 				if the resource is not found.
	 */
	public static String loadAsStream(ClassLoader classLoader, String fileClassPath) throws Exception {
		
		InputStream imputStream 	= null;
		InputStreamReader inputStreamReader 	= null;
		BufferedReader bufferedReader 	= null;
		
		try {
			// getResourceAsStream returns null for a missing resource, and the InputStreamReader
			// constructor then throws NullPointerException.
			imputStream = classLoader.getResourceAsStream(fileClassPath);
			inputStreamReader =
				new InputStreamReader(imputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			StringBuffer sb 	= new StringBuffer();
			String readedLine 	= null;
			// Every line, including the last, gets FILE_LINEJUMP appended, so "a\nb" comes back as
			// "a\r\nb\r\n" and any original line endings become CRLF.
			do {
				readedLine = bufferedReader.readLine();
				if(readedLine != null) {
					sb.append(readedLine);
					sb.append(FILE_LINEJUMP);
				}
			} while(readedLine != null);
			
			String fileStream =  sb.toString();
			return fileStream;
		} finally {
			// Closing the BufferedReader also closes the readers and stream beneath it; the later
			// calls close objects already closed, which has no further effect.
			close(bufferedReader);
			close(inputStreamReader);
			close(imputStream);
		}
	}
	
	/**
	 * Loads from the given filePath the information on a String format.
	 * An exception is throw if the file path is not valid.
	 * 
	 * @param filePath The file path to retrieve the file information as stream.
	 * @return The File Content on String format, or an Exception throw in a try/catch block.
	 * @throws Exception		For any of the involved classes.
	 */
	public static String loadAsStream(String filePath) throws Exception {
		
		FileInputStream fileInputStream 	= null;
		InputStreamReader inputStreamReader 	= null;
		BufferedReader bufferedReader 	= null;
		
		try {
			String fileStream 	= null;
			fileInputStream 	= new FileInputStream(filePath);
			inputStreamReader 	= new InputStreamReader(fileInputStream);
			bufferedReader 		= new BufferedReader(inputStreamReader);
			String readedLine 	= null;
			StringBuffer sb 	= new StringBuffer();
			
			do {
				readedLine = bufferedReader.readLine();
				if(readedLine != null) {
					sb.append(readedLine);
					sb.append(FILE_LINEJUMP);
				}
			} while(readedLine != null);
			fileStream =  sb.toString();
			return fileStream;
		} finally {
			close(bufferedReader);
			close(inputStreamReader);
			close(fileInputStream);
		}
	}
	
	/**
	 * Retrieves the all file content in a byteArray in case the filePath is an
	 * Existent File.
	 * 
	 * @param filePath	The file path to retrieve the byteArray from.
	 * @return byte[] See above.
	 * @throws Exception	If some of the ressources could not be created or loaded.
	 */
	public static byte[] loadAsByteArray(String filePath) throws Exception {
		InputStream inputStream = null;
		try {
			File file = new File(filePath);
			inputStream = new FileInputStream(filePath);
			
			// Get the size of the file
			long fileLength = file.length();
			
		    // Create the byte array to hold the data
		    byte[] byteArray = new byte[(int)fileLength];
		    
		    int offset = 0;
		    int numRead 	= 0;
		    // read may return fewer bytes than asked, so the loop keeps filling from the current
		    // offset until the array is full or read returns -1 at end of stream.
		    while (offset < byteArray.length
				&& (numRead=inputStream.read(byteArray, offset, byteArray.length-offset)) >= 0) {
		        offset += numRead;
		    }
		    
		    // Ensure all the bytes have been read in
		    if (offset < byteArray.length) {
		        throw new Exception("Could not completely read file "+file.getName());
		    }
		    
		    // Close the input stream and return bytes
		    inputStream.close();
		    return byteArray;
		} finally {
			if(inputStream != null) {
				inputStream.close();
			}
		}
	}
	
	/**
	 * Loads a file from the file path to a String array where each index is
	 * a separated line from a File Each line from the file is a array index
	 * @param filePath The complete path to retrieve the file from.
	 * @return
	 * 	The String Array with each file line of the file.
	 * @throws Exception 
	 */
	public static String[] loadAsLineArray(String filePath) throws Exception {
		
		ArrayList arrayList			= new ArrayList();
		FileInputStream fileInputStream	= null;
		DataInputStream dataInputStream	= null;
		try {
			fileInputStream 	= new FileInputStream(filePath);
			dataInputStream	= new DataInputStream(fileInputStream);
			BufferedReader br = new BufferedReader(new InputStreamReader(dataInputStream));
			String line;
			while ((line = br.readLine()) != null)   {
				arrayList.add(line);
			}
			String[] lineArray = new String[arrayList.size()];
			lineArray = (String[])arrayList.toArray(lineArray);
			// The stream is closed here and again in finally; the second close of a closed stream
			// has no effect.
			dataInputStream.close();
			return lineArray;
		} finally {
			if(dataInputStream != null) {
				dataInputStream.close();
			}
			if(fileInputStream != null) {
				fileInputStream.close();
			}
		}
	}
	
	/**
	 * Closes the given object resource.
	 * 
	 * @param object	The Object puppose Resource to close.
	 */
	private static void close(Object object) {
		
		// Close failures are printed and swallowed, so callers can close several resources in a
		// row without one failure skipping the rest.
		try {
			
			if(object != null) {
				// Branch order matters: FileReader extends InputStreamReader and FileInputStream
				// extends InputStream, so those subtypes are caught by the earlier branch, which
				// closes them just the same.
				if(object instanceof BufferedReader) {
					BufferedReader bufferedReader = (BufferedReader)object;
					bufferedReader.close(); bufferedReader = null;
				} else if(object instanceof InputStreamReader) {
					InputStreamReader inputStreamReader = (InputStreamReader)object;
					inputStreamReader.close(); inputStreamReader = null;
				} else if(object instanceof FileInputStream) {
					FileInputStream fileInputStream = (FileInputStream)object;
					fileInputStream.close(); fileInputStream = null;
				} else if(object instanceof DataOutputStream) {
					DataOutputStream dataOutputStream = (DataOutputStream)object;
					dataOutputStream.close(); dataOutputStream = null;
				} else if(object instanceof FileOutputStream) {
					FileOutputStream fileOutputStream = (FileOutputStream)object;
					fileOutputStream.close(); fileOutputStream = null;
				} else if(object instanceof InputStream) {
					InputStream inputStream = (InputStream)object;
					inputStream.close(); inputStream = null;
				} else if(object instanceof FileReader) {
					FileReader fileReader = (FileReader)object;
					fileReader.close(); fileReader = null;
				} else if(object instanceof FileWriter) {
					FileWriter fileWriter = (FileWriter)object;
					fileWriter.close(); fileWriter = null;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		
	} 
}

package eu.garrevel.util.zip;

import eu.garrevel.util.file.FileUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * zip and unzip handle bare zlib streams, while zipFile and unZipFile handle zip archives with
 * named entries; bytes made by one pair cannot be read by the other.
 */
public class ZipUtil {

	/**
	 * Zip input byte array
	 */
	public static byte[] zip(byte[] unzippedbyteArray) throws Exception {
		// The default Deflater writes a zlib header, which is the format the default Inflater in
		// unzip expects.
		Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION);
		deflater.setInput(unzippedbyteArray);
		// finish() must come before draining; without it deflate() holds back data and finished()
		// never turns true.
		deflater.finish();

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFERSIZE];
		// Output is drained in chunks of up to BUFFERSIZE bytes; for example, 10000 compressed
		// bytes take three passes of 4096, 4096 and 1808.
		while (!deflater.finished()) {
			int count = deflater.deflate(buffer);
			byteArrayOutputStream.write(buffer, 0, count);
		}
		// end() frees native zlib memory now rather than at garbage collection.
		deflater.end();
		byte[] zippedByteArray = byteArrayOutputStream.toByteArray();
		return zippedByteArray;
	}

	/**
	 * Unzip input byte array (zipped bytes are placed in possisbly larger byte
	 * array which has to be trimmed
	 */
	public static byte[] unzip(byte[] zippedByteArray) throws java.util.zip.DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(zippedByteArray);

		byte[] inflatedByteArray = new byte[BUFFERSIZE];
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int unzippedBytesNumber = -1;
		while (!inflater.finished()) {
			unzippedBytesNumber = inflater.inflate(inflatedByteArray);
			// A zero count while more input or a dictionary is needed means the data stops early;
			// this break keeps the loop from spinning forever, and the partial output is returned
			// with no exception.
			if ((unzippedBytesNumber == 0) && (inflater.needsInput() || inflater.needsDictionary())) {
				break;
			}
			byteArrayOutputStream.write(inflatedByteArray, 0, unzippedBytesNumber);
		}
		inflater.end();

		byte[] unzippedByteArray = byteArrayOutputStream.toByteArray();

		return unzippedByteArray;
	}

	/**
	 * Zip a file into a target zip file
	 * 
	 * @param fileSourceFullPath
	 * @param fileTargetFullPath
	 * @return
	 * @throws Exception
	 */
	public static File zipFile(String fileSourceFullPath, String fileTargetFullPath) throws Exception {
		ZipOutputStream zipOutputStream = null;
		InputStream inputStream = null;
		File zippedFile = null;
		int separatorIndex = -1;
		String fileSourceName = null;
		String fileTargetDirectoryFullPath = null;

		try {

			if ((fileSourceFullPath != null) && (FileUtil.isExistentFile(fileSourceFullPath))) {

				fileSourceFullPath = fileSourceFullPath.replace('\\', '/');

				// Backslashes are turned into '/' first so Windows paths split too; the entry
				// takes only the base name, so "C:\\a\\b.txt" gives "b.txt".
				if ((separatorIndex = fileSourceFullPath.lastIndexOf("/")) > -1) {

					fileSourceName = fileSourceFullPath.substring(separatorIndex + 1, fileSourceFullPath.length());

				} // if ends here

				// The target must be a file path, not an existing directory; a file already there
				// is replaced.
				if ((fileTargetFullPath != null) && (!FileUtil.isExistentDirectory(fileTargetFullPath))) {

					fileTargetFullPath = fileTargetFullPath.replace('\\', '/');

					if (FileUtil.isExistentFile(fileTargetFullPath)) {
						FileUtil.removeFile(fileTargetFullPath);
					} // if ends here

					separatorIndex = -1;
					fileTargetDirectoryFullPath = null;

					if ((separatorIndex = fileTargetFullPath.lastIndexOf("/")) > -1) {

						fileTargetDirectoryFullPath = fileTargetFullPath.substring(0, separatorIndex);

					} // if ends here

					// Missing parent directories of the target are created before the archive is
					// opened.
					if ((fileTargetDirectoryFullPath != null) && (!FileUtil.isExistentDirectory(fileTargetDirectoryFullPath))) {

						FileUtil.createDirectory(fileTargetDirectoryFullPath);
					} // if ends here

					byte[] buffer = new byte[1024];
					zippedFile = new File(fileTargetFullPath);

					zipOutputStream = new ZipOutputStream(new FileOutputStream(zippedFile));
					zipOutputStream.setLevel(Deflater.DEFAULT_COMPRESSION);

					ZipEntry zipEntry = new ZipEntry(fileSourceName);
					zipOutputStream.putNextEntry(zipEntry);

					inputStream = new FileInputStream(new File(fileSourceFullPath));

					int count;

					while ((count = inputStream.read(buffer, 0, 1024)) != -1) {

						zipOutputStream.write(buffer, 0, count);

					} // while ends here

					zipOutputStream.closeEntry();

					// Closing writes the zip central directory; the archive cannot be read until
					// then.
					zipOutputStream.close();

					return zippedFile;

				} else {

					throw new Exception("Invalid fileTargetFullPath: " + fileTargetFullPath);

				} // target if/else ends here

			} else {

				throw new Exception("Invalid fileSourceFullPath: " + fileSourceFullPath);

			} // source if/else ends here

		} finally {

			// Close the input stream

			if (inputStream != null) {

				inputStream.close();

			} // if ends here

		} // finally ends here

	} // function ends here

	/**
	 * Chunk size for zip, unzip and the stream-based zipFile overloads; it is public and not
	 * final, so changing it affects all of them.
	 */
	public static int BUFFERSIZE = 4096; // 4K

	/**
	 * Zip a file
	 * 
	 * @param fileSourceFullPath
	 * @return
	 * @throws Exception
	 */
	public static byte[] zipFile(String fileSourceFullPath) throws Exception {

		ByteArrayOutputStream byteArrayOutputStream = null;

		byte[] zippedByteArray = (byte[]) null;

		try {

			byteArrayOutputStream = new ByteArrayOutputStream();

			// The cast holds because the overload returns the same stream it was given.
			byteArrayOutputStream = (ByteArrayOutputStream) zipFile(fileSourceFullPath, byteArrayOutputStream);

			// The bytes are read only after the delegate has closed the zip stream, so they
			// include the central directory.
			zippedByteArray = byteArrayOutputStream.toByteArray();

		} catch (Exception exception) {

			throw exception;

		} // catch clause ends here

		finally {

			// Close the output stream

			if (byteArrayOutputStream != null) {

				// Closing a ByteArrayOutputStream has no effect; the bytes were already copied
				// out.
				byteArrayOutputStream.close();

				byteArrayOutputStream = null;

			} // if ends here

		} // finally clause ends here
		return zippedByteArray;
	}

	/**
	 * @param String
	 *            fileSourceFullPath
	 * @param OutputStream
	 *            outputStream
	 * @return OutputStream
	 * @throws Exception
	 */
	public static OutputStream zipFile(String fileSourceFullPath, OutputStream outputStream) throws Exception {

		// Writes one entry named after the source file. The caller's outputStream is closed along
		// with zipOutputStream and cannot take more data; the same instance is returned.
		BufferedInputStream bufferedInputStream = null;
		FileInputStream fileInputStream = null;
		ZipOutputStream zipOutputStream = null;

		try {

			// Get the file name

			String zipFileName = FileUtil.getFileName(fileSourceFullPath);

			// Initiate the input stream

			fileInputStream = new FileInputStream(fileSourceFullPath);

			bufferedInputStream = new BufferedInputStream(fileInputStream);

			// Do the zip work on the file

			int bytesRead = 0;

			byte[] buffer = new byte[BUFFERSIZE];

			// Create the output stream
			zipOutputStream = new ZipOutputStream(outputStream);

			ZipEntry zipEntry = new ZipEntry(zipFileName);

			zipOutputStream.putNextEntry(zipEntry);

			while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
				zipOutputStream.write(buffer, 0, bytesRead);
			} // while ends here

			zipOutputStream.closeEntry();

			zipOutputStream.flush();

			zipOutputStream.close();

			fileInputStream.close();

			bufferedInputStream.close();

			return outputStream;
		} // function ends here

		finally {

			// Close the Output stream

			if (zipOutputStream != null) {

				// On success these closes repeat earlier ones; they matter when the copy throws
				// partway.
				zipOutputStream.close();

			} // if ends here

			// Close the input stream

			if (fileInputStream != null) {

				fileInputStream.close();

			} // if ends here

			// Close the buffered input stream

			if (bufferedInputStream != null) {

				bufferedInputStream.close();

			} // if ends here

		} // finally ends here

	} // zipFile with 2 parameters ends here

	/**
	 * @throws Exception
	 **/
	public static OutputStream zipFile(byte[] unzippedByteArray, OutputStream outputStream, String fileName) throws Exception {

		// Like the file overload, but the entry content is unzippedByteArray and its name is
		// fileName; the caller's stream is closed here too.
		BufferedInputStream bufferedInputStream = null;

		InputStream inputStream = null;

		ZipOutputStream zipOutputStream = null;

		try {

			// Initiate the input stream

			inputStream = new ByteArrayInputStream(unzippedByteArray);

			bufferedInputStream = new BufferedInputStream(inputStream);

			// Do the zip work on the bytes

			int bytesRead = 0;

			byte[] buffer = new byte[BUFFERSIZE];

			// Create the output stream
			zipOutputStream = new ZipOutputStream(outputStream);

			ZipEntry zipEntry = new ZipEntry(fileName);

			zipOutputStream.putNextEntry(zipEntry);

			while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
				zipOutputStream.write(buffer, 0, bytesRead);
			} // while ends here

			zipOutputStream.closeEntry();

			zipOutputStream.flush();

			zipOutputStream.close();

			inputStream.close();

			bufferedInputStream.close();

			return outputStream;
		} // function ends here

		finally {

			// Close the Output stream

			if (zipOutputStream != null) {

				zipOutputStream.close();

			} // if ends here

			// Close the input stream

			if (inputStream != null) {

				inputStream.close();

			} // if ends here

			// Close the buffered input stream

			if (bufferedInputStream != null) {

				bufferedInputStream.close();

			} // if ends here

		} // finally ends here

	} // zipFile with 3 parameters ends here

	/**
	 * @throws Exception
	 */
	public static byte[] zipFile(byte[] unzippedByteArray, String fileName) throws Exception {

		ByteArrayOutputStream byteArrayOutputStream = null;

		byte[] zippedByteArray = (byte[]) null;

		try {

			byteArrayOutputStream = new ByteArrayOutputStream();

			// The cast holds because the overload returns the stream it was given.
			byteArrayOutputStream = (ByteArrayOutputStream) zipFile(unzippedByteArray, byteArrayOutputStream, fileName);

			zippedByteArray = byteArrayOutputStream.toByteArray();

		} catch (Exception exception) {

			throw exception;

		} // catch clause ends here

		finally {

			// Close the output stream

			if (byteArrayOutputStream != null) {

				byteArrayOutputStream.close();

				byteArrayOutputStream = null;

			} // if ends here

		} // finally clause ends here
		return zippedByteArray;

	} // zipFile ends here

	/**
	 * This function is able to unZip: .zip, .jar and .war
	 * 
	 * @param fileSourceFullPath
	 * @param fileTargetFullPath
	 * @return
	 * @throws Exception
	 */
	public static File unZipFile(String fileSourceFullPath, String fileTargetFullPath) throws Exception {

		// Extracts every entry under fileTargetFullPath and returns that directory; files at the
		// same entry paths are overwritten.
		File fileTarget = null;

		FileOutputStream fileOutputStream = null;

		InputStream inputStream = null;

		ZipFile zipedFile = null;
		try {

			if (fileTargetFullPath == null) {
				throw new Exception("Null fileTargetFullPath");
			} // if ends here

			// The target directory is created before the source is checked, so it can exist even
			// when extraction then fails.
			if (!FileUtil.isExistentDirectory(fileTargetFullPath)) {

				FileUtil.createDirectory(fileTargetFullPath);

			} // if ends here

			fileTarget = new File(fileTargetFullPath);

			if (fileSourceFullPath == null) {
				throw new Exception("Null fileSourceFullPath");
			} // if ends here

			if (!FileUtil.isExistentFile(fileSourceFullPath)) {
				throw new Exception("Inexsitant fileSourceFullPath");
			} // if ends here

			File fileSource = new File(fileSourceFullPath);

			if (FileUtil.hasExtension(fileSource, ".zip")) {

				zipedFile = new ZipFile(fileSource.getAbsolutePath());

			} else if (FileUtil.hasExtension(fileSource, ".jar")) {

				// .jar and .war archives are opened as JarFile.
				zipedFile = new JarFile(fileSource.getAbsolutePath());

			} else if (FileUtil.hasExtension(fileSource, ".war")) {

				zipedFile = new JarFile(fileSource.getAbsolutePath());

			} // conditional code block ends here

			Enumeration entries = zipedFile.entries();

			ZipEntry zipEntry = null;

			StringBuffer pathBuilder = null;

			String zipEntryPath = null;

			List parentFileList = new ArrayList();

			while (entries.hasMoreElements()) {

				zipEntry = (ZipEntry) entries.nextElement();

				if (zipEntry == null) {

					throw new java.io.FileNotFoundException("Empty Zip Entry");

				} // if clause ends here

				pathBuilder = new StringBuffer();

				pathBuilder.append(fileTargetFullPath);

				pathBuilder.append(File.separator);

				pathBuilder.append(zipEntry.getName());

				// Zip entry names always use '/'; converting them to the platform separator maps
				// "a/b.txt" under the target on every system.
				zipEntryPath = pathBuilder.toString().replace('/', File.separatorChar);

				// Rejects names such as "../x" that resolve outside the target; one such entry
				// stops the whole run, and entries already written stay in place.
				if (!isInsideDirectory(fileTarget, new File(zipEntryPath))) {

					throw new Exception("Zip entry outside of fileTargetFullPath: " + zipEntry.getName());

				} // if ends here

				// if the entry is a directory, make the directory

				if (zipEntry.isDirectory()) {

					if (!FileUtil.isExistentDirectory(zipEntryPath)) {
						FileUtil.createDirectory(zipEntryPath);
					}

					// Directory has been made - continue loop for files

					continue;

				} else {

					// Remove any existing file before extracting

					if (FileUtil.isExistentFile(zipEntryPath)) {

						FileUtil.removeFile(zipEntryPath);

					} // if ends here

				} // else ends here

				// Create the file

				FileUtil.createFile(zipEntryPath);

				fileOutputStream = new FileOutputStream(new File(zipEntryPath));

				inputStream = zipedFile.getInputStream(zipEntry);

				int readLength = 0;

				byte[] bufferLength = new byte[1024];

				// readLength starts at 0 so the loop runs at least once; only positive counts are
				// written, and -1 ends the loop.
				while (-1 != readLength) {

					// read up to 1024 bytes

					readLength = inputStream.read(bufferLength);

					if (readLength > 0) {

						fileOutputStream.write(bufferLength, 0, readLength);

					} // if ends here

				} // while ends here

				// Release the streams of this entry before the next one

				fileOutputStream.close();

				inputStream.close();

			} // while ends here

		} // try clause ends here

		catch (Exception exception) {

			// The trace is printed here, and the exception still reaches the caller.
			exception.printStackTrace();

			throw exception;

		} finally {

			// These closes release the streams of the entry being copied when an exception struck.
			if (zipedFile != null) {

				zipedFile.close();

			} // if ends here

			if (inputStream != null) {

				inputStream.close();

			} // if ends here

			if (fileOutputStream != null) {

				fileOutputStream.close();

			} // if ends here

		} // finally clause ends here

		return fileTarget;

	} // unZipFile ends here

	private static boolean isInsideDirectory(File directory, File file) throws IOException {
		String directoryPath = directory.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Canonical paths resolve ".", ".." and symlinks before comparing. The trailing separator
		// stops a sibling that shares the prefix: for /tmp/out, /tmp/out/x passes and
		// /tmp/output/x fails.
		String prefix = directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator;
		return filePath.equals(directoryPath) || filePath.startsWith(prefix);
	}

} // class ends here

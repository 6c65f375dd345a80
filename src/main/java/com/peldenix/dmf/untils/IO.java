/*
 * Static helpers that choose a storage root, download files into it over HTTP, and read, write,
 * copy and clean up files. The root is decided by initSDCardState and cached in SD_CARD: a
 * dot-prefixed brand folder on external storage when the stored state is mounted, otherwise the
 * app's private files directory. createDir and getFileStream both follow that choice. downloadFile
 * builds the target from createDir and the last URL segment, then hands off to
 * downloadFileFromUrl, which streams the HTTP body through downloadStreamFromUrl. analizeDir and
 * deleteOlderFile walk the external folder tree to log or remove files.
 */
package com.peldenix.dmf.untils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.peldenix.dmf.activities.BaseActivity;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.persistence.OptionsDbHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * I/O operations for manipulate the save directory(bases on SdCard value), 
 * save the file from url input stream and fill the file contet in memory 
 */
public final class IO {
	
	/**
	 * Null until initSDCardState runs. After that it holds Environment.MEDIA_MOUNTED,
	 * "root_filesystem", or whatever value the save_to_sdcard option already held.
	 */
	public static String SD_CARD = null;
	/**
	 * The leading dot gives the external storage folder a hidden name. The value is fixed when the
	 * class loads.
	 */
	public static String subPathForBranfd = "." + DmfWebServiceConfiguration.DMF_BrandCode;
	
	/**
	 * Fill the file content in memory as large string value
	 */
	public static String readTextFileContent(Context context, String fileName) throws IOException {
		FileInputStream fileStream = null;
		BufferedInputStream bufferedStream = null;
		BufferedReader dataStream = null;
		StringBuilder resBuilder = new StringBuilder();
		String newLine = System.getProperty("line.separator");
		
		// Opens fileName in the app's private storage, not under the SD_CARD root.
		fileStream = context.openFileInput(fileName);
		bufferedStream  = new BufferedInputStream(fileStream);
		dataStream = new BufferedReader(new InputStreamReader(bufferedStream, "UTF-8"));
		// ready() only reports text readable without blocking, so this loop relies on file
		// streams reporting the rest of the file. A newline is added after every line, including
		// the last.
		while (dataStream.ready()) {
			// readLine strips each line ending, so every line comes back with the platform
			// separator, whatever ending the file used.
			resBuilder.append(dataStream.readLine());
			resBuilder.append(newLine);
		}
		fileStream.close();
		bufferedStream.close();
		dataStream.close();
		return resBuilder.toString();
	}

	/**
	 * Fill the file content in memory as large string value
	 */
	public static String readTextFileContent(File file) throws IOException {
		FileInputStream fileStream = null;
		BufferedInputStream bufferedStream = null;
		BufferedReader dataStream = null;
		StringBuilder resBuilder = new StringBuilder();
		String newLine = System.getProperty("line.separator");
		
		// Reads any file by its File path, independent of the storage root.
		fileStream = new FileInputStream(file);
		bufferedStream  = new BufferedInputStream(fileStream);
		dataStream = new BufferedReader(new InputStreamReader(bufferedStream, "UTF-8"));
		while (dataStream.ready()) {
			resBuilder.append(dataStream.readLine());
			resBuilder.append(newLine);
		}
		
		fileStream.close();
		bufferedStream.close();
		dataStream.close();
		return resBuilder.toString();
	}

	/**
	 * Create a directory
	 * @param dirPath the relative path for directory as: data/
	 * @return File object that represent the new directory
	 */
	public static File createDir(Context context, String dirPath, File upperDir) {
		File dir;
		// When upperDir is given, the storage setting is not consulted; dirPath is simply resolved
		// under upperDir.
		if (upperDir != null) {
			dir = new File(upperDir, dirPath);
		}
		else{
			if (SD_CARD == null) {
				initSDCardState(context);
			}

			// The cached SD_CARD value decides the root here, not the current storage state.
			if (SD_CARD.equals(Environment.MEDIA_MOUNTED)) {
				dir = new File(Environment.getExternalStorageDirectory(), subPathForBranfd + "/" + dirPath);
			}
			else {
				// Without external storage, dirPath is resolved under the app's private files
				// directory.
				dir = new File(context.getFilesDir(), dirPath);
			}
		}

		// mkdirs also creates any missing parent folders.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dir;
	}

	public static void writeContentToFile(Context context, String fileName,
			String content) throws IOException {
		FileOutputStream dataFile;
		OutputStreamWriter streamedFile;
		
		// MODE_PRIVATE replaces any existing file of that name. The writer encodes with the
		// platform default charset.
		dataFile = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		streamedFile = new OutputStreamWriter(dataFile);
		streamedFile.write(content);
		streamedFile.flush();
		streamedFile.close();
	}

	
	/**
	 * Downloads the content at the given url into the output stream
	 * @param url
	 * @param outputStream
	 * @throws IOException
	 */
	public static void downloadStreamFromUrl(String url, OutputStream outputStream) throws IOException {
		// The body is copied in 1 KB chunks; an answer other than 200 OK throws instead. The caller
		// owns outputStream; the client is shut down at the end, which closes its connection.
		int bufferSize = 1024;
	    byte[] buffer = new byte[bufferSize];
	    InputStream fileInputStream = null;
	    
	    HttpClient client = new DefaultHttpClient();
	    try {
		    HttpGet request = new HttpGet(url);
		    request.addHeader("User-Agent", BaseActivity.userAgent);
		    HttpResponse response = client.execute(request);
		    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
		    	throw new IOException("Status " + response.getStatusLine().getStatusCode() + " for " + url);
		    
			HttpEntity entity = response.getEntity();
			fileInputStream = entity.getContent();
			int len;
		    while((len = fileInputStream.read(buffer)) > 0){
		         outputStream.write(buffer, 0, len);
		    }
	    } finally {
	    	client.getConnectionManager().shutdown();
	    }
	}

	public static void downloadFileFromUrl(String url, File dst) throws IOException {
		Log.i("IO", "DownloadFileFromUrl: " + url);
		// The destination file is truncated before the request is made.
		FileOutputStream outputStream = new FileOutputStream(dst);
		boolean saved = false;
		try {
			downloadStreamFromUrl(url, outputStream);
			saved = true;
		} finally {
			outputStream.close();
			// A failed download leaves no empty or partial file to be taken later as downloaded.
			if (!saved)
				dst.delete();
		}
	}
	
	/**
	 * Returns null when file is null or does not exist. Callers must close the stream they get
	 * back.
	 */
	public static InputStream getFileStream(Context context, String file) {
		File directory;
		InputStream fileStream = null;
		
		try {
			if (SD_CARD == null) {
				initSDCardState(context);
			}
			
			// Unlike createDir, this looks directly in the storage root, so file must include any
			// subfolder, for example "images/a.png".
			if (SD_CARD != null && SD_CARD.equals(Environment.MEDIA_MOUNTED))
				directory = new File(android.os.Environment.getExternalStorageDirectory(), subPathForBranfd);
			else
				directory = context.getFilesDir();
			
			String dirPath = directory.getAbsolutePath();
			if (file != null && new File(dirPath, file).exists())
				fileStream = new FileInputStream(dirPath + "/" + file);
		} catch (FileNotFoundException e) {
			Log.e("IO", "The file was not found: " + file + "; called from: " + context.toString());
			e.printStackTrace();
		}
		
		return fileStream;
	}

	
	public static Bitmap getBitmapFromPath(Context context, String path){
		Bitmap bitmap = null;
		InputStream fileStream = getFileStream(context, path);
		
		if (fileStream != null) {
			// decodeStream returns null for data it cannot decode, so a null result can mean a
			// missing file or an unreadable one.
			bitmap = BitmapFactory.decodeStream(fileStream);
			try {
				fileStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return bitmap;
	}
	
	public static boolean isFilePath(String path){
		File dst = new File(path);
		return dst.exists();
	}
	
	public static BitmapDrawable getDrawableBitmapFromPath(Context context, String path){
		// path is used as given and is not resolved against the storage root, unlike in
		// getBitmapFromPath.
		return new BitmapDrawable(path);
	}
	
	public static String getFileName(String url) {
		// Returns everything after the last slash: "a/b/c.png" gives "c.png". With no slash,
		// lastIndexOf is -1 and the whole string is returned. A trailing slash gives an empty
		// name.
		int start = url.lastIndexOf('/');
		int end = url.length();
		
		return url.substring(start + 1, end);
	}
	
	 /**
	  * Copies in 4 KB blocks and truncates toFile first. Returns false on any read, write or close
	  * error.
	  */
	 public static boolean copyFiles(File fromFile, File toFile) {
		  FileInputStream from = null;
		  FileOutputStream to = null;
		  boolean copied = false;
		    
		    try {
		        from = new FileInputStream(fromFile);
		        to = new FileOutputStream(toFile);
		        byte[] buffer = new byte[4096];
		        int bytesRead;
		        
		        while ((bytesRead = from.read(buffer)) != -1)
		            to.write(buffer, 0, bytesRead); // write
		        
		        copied = true;
		        
		    } catch (IOException e) {
		    	e.printStackTrace();
		    } finally {
		    	try {
		    		if (from != null)
		    			from.close();
		    		if (to != null)
		    			to.close();
		    	} catch (IOException e) {
		    		e.printStackTrace();
		    		// a failed close reports the copy as failed
		    		return false;
			    } 
		    }
		    
		    return copied;
	 }
	 
	public static boolean downloadFile(Context context, String url, String saveTo, boolean overwrite) {
		// Starts as true, so an existing file with overwrite false counts as success without any
		// network call.
		boolean downloadedSuccessfuly = true;
		try {
			// The local name is the last URL segment, so two URLs that end the same way and use
			// the same saveTo share one file.
			String fileName = getFileName(url);
			File dir = createDir(context, saveTo, null);
			File dst = new File(dir, fileName);
		 
			boolean exists = dst.exists();
			 
			if (!exists || overwrite) {	
				downloadFileFromUrl(url, dst);
			}
		} catch (MalformedURLException e) {
			Log.e("IO", e.getMessage());
			downloadedSuccessfuly = false;
		} catch (FileNotFoundException e) {
			Log.e("IO", "Error at downloading/saving resource", e);
			downloadedSuccessfuly = false;
		} catch (IOException e) {
			Log.e("IO", "Error at downloading/saving resource", e);
			downloadedSuccessfuly = false;
		} catch (NullPointerException e) {
			Log.e("IO", "Error at downloading/saving resource", e);
			downloadedSuccessfuly = false;
		}
		
		return downloadedSuccessfuly;
	}
	
	/**
	 * Callers invoke this only while SD_CARD is null, so the option is read once per process. The
	 * first run stores the detected state, and later launches reuse it even if the storage
	 * changes.
	 */
	private static void initSDCardState(Context context) {
		String sdcard = OptionsDbHelper.getInstance(context).getValue("save_to_sdcard");
		
		if (sdcard == null) {
			SD_CARD = Environment.getExternalStorageState();
			if (SD_CARD.equals(Environment.MEDIA_MOUNTED)) {
				OptionsDbHelper.getInstance(context).update("save_to_sdcard", SD_CARD);
			}
			else {
				SD_CARD = "root_filesystem";
				OptionsDbHelper.getInstance(context).update("save_to_sdcard", SD_CARD);
			}
		}
		else {
			SD_CARD = sdcard;
		}
	}
	
	/**
	 * Logs free external space in MB, then every file under the brand folder with its
	 * last-modified time.
	 */
	public static void analizeDir() {
		Log.i("Analiza", "size = " + externalFreeSpaceSize());
		Log.i("Analiza", "START");
		File saveData = new File(android.os.Environment.getExternalStorageDirectory(), subPathForBranfd);
		analizeDir(saveData);
		Log.i("Analiza", "END");
	}
	
	/**
	 * Recurses into subfolders. A plain file passed in is logged directly.
	 */
	private static void analizeDir(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File inFile: files){
				if (inFile.isDirectory()) {
					analizeDir(inFile);
				} else {
					Log.i("Analiza", inFile.lastModified() + "  " + inFile.getAbsolutePath());
				}
			}
		} else {
			Log.i("Analiza", file.lastModified() + "  " + file.getAbsolutePath());
		}
	}
	/**
	 * @param minuteBeforeNow this pointer will hold the count of previous minutes for delete
	 *        the files that were modified before the difrence
	 */
	public static void deleteOlderFile(String path, int minuteBeforeNow) {
		Log.i("Delete on path", path);
		Calendar cal = Calendar.getInstance();
		// The cutoff is now minus minuteBeforeNow; with 60, every file last modified more than an
		// hour ago is deleted.
		cal.add(Calendar.MINUTE, -1 * minuteBeforeNow);

		// path is taken under the external storage root, whatever SD_CARD says. A path that is not
		// a folder deletes nothing.
		File saveData = new File(android.os.Environment.getExternalStorageDirectory(), path);
		if (saveData.isDirectory()) {
			deleteOlderFile(saveData, cal.getTime().getTime());
		}
	}
	

	public static int externalFreeSpaceSize () {
	    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
	    // Available bytes are converted to whole MB, truncated: 1000 blocks of 4096 bytes are
	    // 4,096,000 bytes, 3.9 MB, so 3 is returned.
	    double sdAvailSize = (double)stat.getAvailableBlocks() * (double)stat.getBlockSize() / 1048576;

	    return (int)sdAvailSize;   
	}
	
	/**
	 * Walks subfolders recursively and removes only plain files. Folders stay in place even when
	 * they end up empty.
	 */
	private static void deleteOlderFile(File file, long timeToDelete) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File inFile: files){
				if (inFile.isDirectory()) {
					deleteOlderFile(inFile, timeToDelete);
				} else {
					if (inFile.lastModified() < timeToDelete) {
						// A file that fails to delete is logged, and the walk carries on.
						if (inFile.delete())
							Log.i("Delete file", inFile.getAbsolutePath());
						else {
							Log.i("Error delete file", inFile.getAbsolutePath());
						}
					} 
				}
			}
		}
	}
	
}

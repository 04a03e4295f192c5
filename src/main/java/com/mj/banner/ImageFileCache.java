/*
 * Keeps downloaded image bytes on external storage, one file per URL, named by StringHasher.hash
 * of the URL inside the eldato folder. isCached checks for the file, saveFile creates the folder
 * and writes the bytes, and loadBytes reads them back. CachedBitmapTask calls isCached first, then
 * picks loadBytes or a fetch followed by saveFile.
 */
package com.mj.banner;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public final class ImageFileCache {
	/**
	 * Resolved once when the class loads, so the storage root stays fixed for the process.
	 */
	private static String cacheDir = Environment.getExternalStorageDirectory() + "/";
	private static String cacheSubdir = "eldato/";
	
	public static void saveFile(String url, byte[] content) throws IOException {
		String fileName = StringHasher.hash(url);
		File f = new File(cacheDir+cacheSubdir+fileName);
    	if (!new File(cacheDir+cacheSubdir).exists()) {
			new File(cacheDir+cacheSubdir).mkdirs();
		}
    	
    	// An existing file is kept and then truncated by FileOutputStream, so a second save for
    	// the same URL overwrites it.
    	if(!f.exists())
    		f.createNewFile();
    	
    	FileOutputStream fOut = new FileOutputStream(f);
    	try {
    		fOut.write(content);
    	} finally {
    		// Closed even when the write fails; the IOException still reaches the caller.
    		fOut.close();
    	}
	}
	
	public static byte[] loadBytes(String url) {
		String fileName = StringHasher.hash(url);
    	return readFile(cacheDir+cacheSubdir, fileName);
	}
	
	private static byte[] readFile(String path, String fileName) {
    	try {
    	
	    	File f = new File(path+fileName);
	    	if(!f.exists())
	    		return null;
	    	InputStream is = new FileInputStream(f);
	    	final int buffersize = 1024;
	    	byte[] buffer = new byte[buffersize];
	    	// Bytes are copied in 1024-byte chunks; a 3000-byte file takes reads of 1024, 1024 and
	    	// 952, then -1.
	    	ByteArrayBuffer baf = new ByteArrayBuffer(buffersize);
	    	int current = 0;
	    	try {
	    		while((current = is.read(buffer)) != -1) {
	    	    	baf.append(buffer, 0, current);
	    		}
	    	} finally {
	    		is.close();
	    	}
	    	return baf.toByteArray();
    	}
    	catch (IOException e) {
    		// Rethrows the IOException unchecked, so loadBytes needs no throws clause; sneakyThrow
    		// always throws, so this line never returns.
    		throw ImageFileCache.<RuntimeException>sneakyThrow(e);
    	}
    }
	
	public static boolean isCached(String url) {
		String fileName = StringHasher.hash(url);
    	File f = new File(cacheDir+cacheSubdir+fileName);
    	if(!f.exists())
    		return false;
    	return true;
	}
	
	// passes the I/O error on to the caller without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The cast is erased at runtime, so the original checked exception is thrown unchanged;
		// the return type only lets callers write throw.
		throw (T) t;
	}
}

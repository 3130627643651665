/*
 * Static helpers that move bytes between files, streams, memory and Bitmaps. copyFile and
 * readStream both loop over a 1024-byte buffer until read returns -1. readFileBytes hands its
 * stream to readStream, which closes it. compressToBytes encodes a Bitmap as PNG into memory.
 */
package weldabex.com.quokka.common.helper.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 功能描述：流工具
 */
public final class StreamTool {
	
	/**
	 * 文件拷贝
	 * @param src
	 * @param des
	 * @throws IOException
	 */
	public static void copyFile(String src, String des) throws IOException{
		// Try-with-resources closes both streams even when a read or write throws. An existing
		// file at des is truncated and overwritten.
		try (FileInputStream input = new FileInputStream(src);
			 FileOutputStream output = new FileOutputStream(des)) {
			byte[] buf = new byte[1024];
			int len = 0;
			while((len=input.read(buf)) != -1){
				// A read may fill less than the buffer, so only len bytes are written on each
				// pass.
				output.write(buf,0,len);
			}
			output.flush();
		}
	}
  	
	/**
	 * 写字节
	 * @param path
	 * @param data
	 * @throws IOException
	 */
	public static void writeBytes(String path, byte[] data) throws IOException{
		// Creates the file at path, or overwrites it if it exists.
		FileOutputStream output = new FileOutputStream(path);
		output.write(data);
		output.flush();
		output.close();
	}
	
	/**
	 * 读字节
	 * @param path
	 * @return
	 * @throws IOException
	 */
    public static byte[] readFileBytes(String path) throws IOException{
        return readStream(new FileInputStream(path));
    }
    
    /**
     * 读流
     * @param inputStream
     * @return
     * @throws IOException
     */
    public static  byte[] readStream(InputStream inputStream) throws IOException{  
        ByteArrayOutputStream bout = new ByteArrayOutputStream();  
        byte[] buffer = new byte[1024];  
        int len = 0;  
        // The whole stream is buffered in memory, so the result is as large as the input.
        while((len=inputStream.read(buffer)) != -1){  
            bout.write(buffer,0,len);  
        }  
        bout.flush();
        bout.close();  
        // The caller's stream is closed here and cannot be reused afterwards.
        inputStream.close();
        return bout.toByteArray();  
	}
    
    public static byte[] compressToBytes(Bitmap src) throws IOException {
    	ByteArrayOutputStream os = new ByteArrayOutputStream();
		// PNG is lossless, and Android ignores the quality argument for it.
		src.compress(Bitmap.CompressFormat.PNG,100, os);
		 
		os.flush();
		os.close();
		return os.toByteArray();
    }
}

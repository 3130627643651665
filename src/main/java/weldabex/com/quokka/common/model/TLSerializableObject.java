/*
 * Base class that gives model types Java serialization to and from files. writeIntoFile writes the
 * instance through writeObject, and readObject returns whatever object the file holds, for the
 * caller to cast.
 */
package weldabex.com.quokka.common.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class TLSerializableObject implements Serializable {

	private static final long serialVersionUID = 6219780948924171012L;

	public void writeIntoFile(File file) throws IOException {
		writeObject(this,file);
	}
	
	
	public static void writeObject(Serializable t,File file) throws IOException{
		FileOutputStream fos = new FileOutputStream(file);
		try {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(t);
			// Only the file stream is closed afterwards, so this flush is what moves bytes still
			// buffered in the object stream into the file.
			oos.flush();
		} finally {
			fos.close();
		}
	}
	
	 public static Object readObject(File file) throws IOException, ClassNotFoundException{
	  if(file == null){
	   return null;
	  }

	  // A missing file is first created empty. Reading an empty file then throws an IOException
	  // when the stream header is read.
	  if(!file.exists()){
	   file.createNewFile();
	  }
	  Object result = null;

	  FileInputStream fis = new FileInputStream(file);
	  try {
	   ObjectInputStream ois= new ObjectInputStream(fis);
	   result = ois.readObject();
	  } finally {
	   fis.close();
	  }
	  return result;
	 }
	 
	 
	
}

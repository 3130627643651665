/*
 * Packs files and directory trees into ZIP archives and extracts archives onto disk. Packing walks
 * each source recursively through addToZip, naming entries by their path relative to that source.
 * Each extract method resolves every entry name under the destination, passes the result to
 * ensureInsideDir, creates the parent folders and then copies the bytes. ensureInsideDir throws
 * IOException when the canonical path falls outside the destination directory. Several methods
 * re-encode paths from ISO-8859-1 bytes to GB2312 before use, and getEntryName and getEntryComment
 * apply the reverse mapping when names are read back.
 */
package weldabex.com.quokka.common.util;

import com.weldabex.common.util.TLLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class TLZipUtil {
    /**
     * Used both as the size of the buffered stream wrappers and as the size of the copy arrays.
     * Every copy loop except extractZip's allocates a new array of this size for each file entry.
     */
    private static final int BUFFER_SIZE = 1024 * 1024; // one MB

    /**
     * Zip it
     * @param srcFiles file list
     * @param zipFile zip file
     */
    public static void zipFiles(Collection<File> srcFiles, File zipFile) throws IOException {
        // Each source gets an empty base dir, so a top-level file becomes an entry named only by
        // its file name, while a directory's children carry that directory's name as a prefix. The
        // finally block closes the stream even when a source fails, and closing is what writes the
        // archive's central directory.
        ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFFER_SIZE));
        try {
        for (File srcFile : srcFiles) {
            addToZip(srcFile, zipOut, "");
        }
        } finally {
            zipOut.close();
        }
    }
    /**
     * Packs the files the same way as zipFiles, but sets the archive comment before close. The
     * comment is written along with the central directory when the stream finishes.
     */
    public static void zipFilesWithComment(Collection<File> srcFiles, File zipFile, String comment) throws IOException {
        ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile),BUFFER_SIZE));
        for (File srcFile : srcFiles) {
            addToZip(srcFile, zipOut, "");
        }
        zipOut.setComment(comment);
        zipOut.close();
    }
    /**
     * unzip it
     * @param zipFile zipped file
     * @param dstPath unzip path
     */
    public static void unzipFile(File zipFile, String dstPath)
            throws ZipException, IOException {
        // Creates the destination folder, along with any missing parents, before the archive is
        // opened.
        File pathFile = new File(dstPath);
        if(!pathFile.exists()){
        	pathFile.mkdirs();
        }
        ZipFile zip = new ZipFile(zipFile);
        try {
        for(Enumeration<?> entries = zip.entries(); entries.hasMoreElements();){
        	ZipEntry entry = (ZipEntry)entries.nextElement();
        	InputStream in = zip.getInputStream(entry);
        	// The entry name is appended to dstPath unchanged, so sub/a.txt under /data/out
        	// becomes /data/out/sub/a.txt.
        	String str = dstPath + File.separator + entry.getName();
        	TLLogger.debug("zip", str);
        	// Each char of the joined path is turned back into its ISO-8859-1 byte, and those
        	// bytes are read as GB2312. The ensureInsideDir call below converts dstPath the same
        	// way, so both sides of the comparison use the same mapping.
        	str = new String(str.getBytes("8859_1"), "GB2312");
        	File desFile = new File(str);
        	// Throws IOException, which ends the extraction, when the entry resolves outside the
        	// converted destination, for example a name containing ../. Entries earlier in the
        	// archive stay on disk.
        	ensureInsideDir(new File(new String((dstPath + File.separator).getBytes("8859_1"), "GB2312")), desFile);
        	// Only a target that does not exist yet is prepared here. A directory entry stops
        	// after mkdirs; a file entry gets an empty file, which the copy below then fills.
        	if(!desFile.exists()){
        		File fileParentDir = desFile.getParentFile();
        		if(!fileParentDir.exists()){
        			fileParentDir.mkdirs();
        		}
        		if(entry.isDirectory()){
        			desFile.mkdirs();
        			continue;
        		}
        		else{
        			if(!desFile.exists()){
        				desFile.createNewFile();
        			}
        		}
        	}
        	// Skips directory entries whose folder already existed, since those never reached the
        	// continue inside the block above.
        	if(entry.isDirectory()){
        		continue;
        	}
        	TLLogger.debug("zip", desFile.getAbsolutePath());
        	OutputStream out = new FileOutputStream(desFile);
        	byte buffer[] = new byte[BUFFER_SIZE];
        	int realLength;
        	// Copies until read returns 0 or -1. A new FileOutputStream truncates an existing
        	// file, so extracting again replaces its content rather than appending to it.
        	while ((realLength = in.read(buffer)) > 0) {
        		out.write(buffer, 0, realLength);
        	}
        	in.close();
        	out.close();
        }
        } finally {
            zip.close();
        }
    }
    
    /**
     * unzip it
     * @param zipFile zipped file
     * @param dstPath unzip path
     */
    public static String unzipAndFindTxtName(File zipFile, String dstPath)
            throws ZipException, IOException {
    	// Stays "0" when no path ends in .txt. Otherwise it holds the raw, unconverted name of the
    	// last such entry in archive order.
    	String txtFileName="0";
        File pathFile = new File(dstPath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        ZipFile zip = new ZipFile(zipFile);
        try {
        for (Enumeration<?> entries = zip.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            InputStream in = zip.getInputStream(entry);
            String str = dstPath + File.separator + entry.getName();
            // The test runs on the joined path before the GB2312 conversion, but only the entry
            // name, without dstPath, is saved.
            if(str.endsWith(".txt")){
            	txtFileName=entry.getName();
            }
            TLLogger.debug("zip", str);
            // From here on, extraction matches unzipFile step for step.
            str = new String(str.getBytes("8859_1"), "GB2312");
            File desFile = new File(str);
            ensureInsideDir(new File(new String((dstPath + File.separator).getBytes("8859_1"), "GB2312")), desFile);
            if (!desFile.exists()) {
                File fileParentDir = desFile.getParentFile();
                if (!fileParentDir.exists()) {
                    fileParentDir.mkdirs();
                }
                if (entry.isDirectory()) {
                    desFile.mkdirs();
                    continue;
                } else {
                    if (!desFile.exists()) {
                        desFile.createNewFile();
                    }
                }
            }
            if (entry.isDirectory()) {
                continue;
            }
            TLLogger.debug("zip", desFile.getAbsolutePath());
            OutputStream out = new FileOutputStream(desFile);
            byte buffer[] = new byte[BUFFER_SIZE];
            int realLength;
            while ((realLength = in.read(buffer)) > 0) {
                out.write(buffer, 0, realLength);
            }
            in.close();
            out.close();
        }
        } finally {
            zip.close();
        }
        return txtFileName;
    }
    
    /**
     * unzip it
     * @param zipFile zipped file
     * @param dstPath unzip path
     * @throws IOException 
     * @throws FileNotFoundException 
     */
    public static void unzipStream(File zipFile, String dstPath) throws FileNotFoundException, IOException {
       // Adds a trailing slash so the plain string concatenation below stays inside dstPath;
       // /data/out becomes /data/out/.
       if(!dstPath.endsWith("/"))
       {
          dstPath=dstPath+"/";
       }
       int BUFFER=BUFFER_SIZE;
       File file=null;
       File dir=null;
       // Reads entries one after another from the stream's local headers, so each entry's bytes
       // must be consumed right after its getNextEntry call. No GB2312 conversion is applied in
       // this method.
       ZipInputStream  zis = new ZipInputStream(new FileInputStream(zipFile));
       ZipEntry ze = null;
       try {
       while ((ze = zis.getNextEntry()) != null) {
           String name = ze.getName();
           file=new File(dstPath+name);
           // Checks the raw path, without the charset conversion used by unzipFile and
           // extractEntriesContaining.
           ensureInsideDir(new File(dstPath), file);
           dir=file.getParentFile();
           // mkdirs creates every missing parent level.
           if(!dir.exists())
              dir.mkdirs();
           if (ze.isDirectory()) {
               if (!file.exists()) {
                   file.mkdir();
               }
           } else {
               if(!file.exists()){
                   file.createNewFile();
               }
               FileOutputStream fos = new FileOutputStream(file);
               try {
                   TLLogger.debug("zip", file.getAbsolutePath());
                   byte data[] = new byte[BUFFER];
                   int count ;
                   // zis.read returns -1 at the end of the current entry, which ends this copy and
                   // lets getNextEntry move on to the next entry.
                   while ((count = zis.read(data)) > 0) {
                       fos.write(data, 0, count);
                   }
                   fos.flush();
               } finally {
                   fos.close();
               }
           }
       }
       } finally {
           zis.close();
       }
    }

    /**
     * Returns false when the archive is missing or any IOException occurs. Each entry name is
     * resolved under destDir, the same path that ensureInsideDir checks.
     */
    public static boolean extractZip(String archive, String destination, boolean deleteZip) {
        // A missing archive returns false before the destination folder is created.
        if (!(new File(archive)).exists()) {
            return false;
        }

        File destDir = new File(destination);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        try {
            ZipFile zipFile = new ZipFile(archive);
            try {
            Enumeration<?> em = zipFile.entries();
            byte[] buf = new byte[1024];

            while (em.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) em.nextElement();
                // File(parent, child) joins the entry name to destDir with no charset conversion.
                String zipEntryName = new File(destDir, entry.getName()).getPath();
                File file = new File(zipEntryName);
                // The check uses the absolute destination, so a relative destination is checked
                // too. Its IOException is caught below and becomes a false result, while entries
                // already extracted stay on disk.
                ensureInsideDir(destDir.getAbsoluteFile(), new File(destDir.getAbsoluteFile(), entry.getName()));
                if (entry.isDirectory()) {
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    continue;
                }
                // Parents are created for every file entry, so files are extracted even when the
                // archive lists no separate directory entry for their folder.
                file.getParentFile().mkdirs();
                OutputStream os = new BufferedOutputStream(new FileOutputStream(new File(zipEntryName)));
                try {
                    InputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                    int readLen = 0;
                    // Copies through a fixed 1 KB array until read returns -1.
                    while ((readLen = is.read(buf, 0, 1024)) != -1) {
                        os.write(buf, 0, readLen);
                    }
                    is.close();
                } finally {
                    os.close();
                }
            }
            } finally {
                zipFile.close();
            }

            // The archive is deleted only after every entry has been written and the ZipFile has
            // been closed. An IOException anywhere earlier skips the deletion.
            if (deleteZip) {
                TLFileUtils.deletePath(archive);
            }
            return true;

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Extract the entries whose names contain the pattern, return list of files.
     * @param zipFile Zipped file
     * @param dstPath Unzip path
     * @param pattern Filename contains this pattern in zip will be unpacked
     * @throws IOException
     * @return list of file objects
     */
    public static ArrayList<File> extractEntriesContaining(File zipFile, String dstPath, String pattern)
            throws ZipException, IOException {
        ArrayList<File> extractedList = new ArrayList<File>();

        File pathFile = new File(dstPath);
        if(!pathFile.exists()){
            // Only one level is created here. A deeper missing chain is created later, when mkdirs
            // runs on each extracted file's parent.
            pathFile.mkdir();
        }

        ZipFile zip = new ZipFile(zipFile);
        try {
        for(Enumeration<?> entries = zip.entries(); entries.hasMoreElements();){
            ZipEntry entry = (ZipEntry)entries.nextElement();
            // Matches the pattern as a substring of the full stored name, folders included, so
            // "log" matches both a/log.txt and logs/b.bin. An empty pattern matches every entry.
            if (!entry.getName().contains(pattern)) {
                continue;
            }
            InputStream in = zip.getInputStream(entry);
            String str = dstPath + File.separator + entry.getName();
            str = new String(str.getBytes("8859_1"), "GB2312");
            File desFile = new File(str);
            ensureInsideDir(new File(new String((dstPath + File.separator).getBytes("8859_1"), "GB2312")), desFile);
            if(!desFile.exists()){
                File fileParentDir = desFile.getParentFile();
                if(!fileParentDir.exists()){
                    fileParentDir.mkdirs();
                }
                desFile.createNewFile();
            }
            OutputStream out = new FileOutputStream(desFile);
            byte buffer[] = new byte[BUFFER_SIZE];
            int realLength;
            while ((realLength = in.read(buffer)) > 0) {
                out.write(buffer, 0, realLength);
            }
            in.close();
            out.close();
            // Collects the converted destination File of each matched entry, in archive order.
            extractedList.add(desFile);
        }
        } finally {
            zip.close();
        }

        return extractedList;
    }

    /**
     * The entries come from getZipEntries, which has already closed the archive, and each name
     * passes through getEntryName.
     */
    public static ArrayList<String> listEntryNames(File zipFile) throws ZipException, IOException{
        ArrayList<String> resultList = new ArrayList<>();
        Enumeration<?> entries = getZipEntries(zipFile);
        while(entries.hasMoreElements()) {
            ZipEntry entry = ((ZipEntry)entries.nextElement());
            resultList.add(getEntryName(entry));
        }
        return resultList;
    }

    public static Enumeration<?> getZipEntries(File zipFile) throws ZipException, IOException{
        ZipFile zip = new ZipFile(zipFile);
        try {
            // Collections.list copies every entry into a list before the finally block closes the
            // ZipFile, so the returned enumeration can still be walked after the close.
            return Collections.enumeration(Collections.list(zip.entries()));
        } finally {
            zip.close();
        }
    }
    public static String getEntryComment(ZipEntry entry) throws UnsupportedEncodingException{
        // Reverses the extraction mapping: the text is encoded to GB2312 bytes, and those bytes
        // are read back as ISO-8859-1, one char per byte.
        return new String(entry.getComment().getBytes("GB2312"), "8859_1");
    }
    public static String getEntryName(ZipEntry entry) throws UnsupportedEncodingException{
        return new String(entry.getName().getBytes("GB2312"), "8859_1");
    }
    /**
     * Canonical paths resolve .. segments and symbolic links before the comparison. Adding a
     * separator to the prefix stops a sibling such as /data/out2 from passing a check against
     * /data/out. A target equal to the directory itself is allowed.
     */
    private static void ensureInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        if (!filePath.equals(dirPath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + file.getPath());
        }
    }
    /**
     * A tree rooted at docs yields entries docs/a.txt and docs/sub/b.txt, while a blank baseDir
     * gives just the file name. Directories recurse using their converted name as the next base
     * and add no entry of their own, so an empty directory leaves nothing in the archive.
     */
    private static void addToZip(File srcFile, ZipOutputStream zipOut, String baseDir) throws FileNotFoundException, IOException{
        String name = baseDir + (baseDir.trim().length() == 0 ? "" : File.separator) + srcFile.getName();
        name = new String(name.getBytes("8859_1"), "GB2312");
        if (!srcFile.isDirectory()) {
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcFile), BUFFER_SIZE);
            // putNextEntry must come before the data is written, and closeEntry must follow it.
            // Closing the entry completes its size and CRC.
            zipOut.putNextEntry(new ZipEntry(name));
            while ((len = in.read(buf)) != -1) {
                zipOut.write(buf, 0, len);
            }
            in.close();
            zipOut.flush();
            zipOut.closeEntry();
        } else {
            File[] fileList = srcFile.listFiles();
            for (File file : fileList) {
                addToZip(file, zipOut, name);
            }
        }
    }
}

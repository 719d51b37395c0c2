/*
 * Answers whether a path can be read, written or executed by first trying to grant that permission
 * and then probing the path. Each public entry point takes a File or path string plus an isFile
 * flag. Files go to flag and stream checks, while folders go to probes that create a temporary
 * subfolder or list contents. The check methods throw FileNotFoundException for a missing folder,
 * whereas the createAndCheck methods create the missing folder for the probe. Combined checks
 * compute each single result before ANDing them, and write probes trace their steps through the
 * shared SKLMLogger.
 */
package com.ibm.sklm.common.installer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PermissionCheckUtil {
	
	/**
	 * Shared installer logger; when an SKLMLogger instance already exists, that instance is
	 * reused.
	 */
	private static SKLMLogger logger = SKLMLogger.getLogger();
	
	/**
	 * Wraps every trace call so that a null logger only skips logging instead of failing the
	 * check.
	 */
	private static void log(String className, String methodName, String msg){
		if(logger != null){
			logger.log(className, methodName, msg);
		}
	}
	
	/**
	 * Write check for a regular file: it first tries to turn the write flag on, then reports
	 * File.canWrite, so a file whose flag could be set passes.
	 */
	private static boolean canWriteFile(File file){
		log("PermissionCheckUtil", "canWriteFile(File)", "entry");
		
		// The return value is ignored; a failed attempt simply shows up as false from canWrite.
		file.setWritable(true);
		
		log("PermissionCheckUtil", "canWriteFile(File)", "exit");
		return file.canWrite();
	}

	/**
	 * Folder write probe used by the check family: a folder counts as writable only if a
	 * temp_dummy subfolder can be created in it, and a missing folder raises FileNotFoundException
	 * instead of returning false.
	 */
	private static boolean checkWriteFolder(File fileObj) throws FileNotFoundException{
		String methodName = " checkWriteFolder(File fileObj)";
		log("PermissionCheckUtil", methodName, "entry");
		boolean ret = false;
		File dummyFolder = null;
		try {
			// This exception is not a SecurityException, so it leaves the try block and reaches
			// the caller.
			if(!fileObj.exists()){
				log("PermissionCheckUtil", methodName, "Cannot check permission, Folder Name : "+fileObj.getAbsolutePath()+" does not exist");
				throw new FileNotFoundException("Folder "+fileObj.getAbsolutePath()+ " does not exist.");
			}else{
				log("PermissionCheckUtil", methodName, "Folder Name : "+fileObj.getAbsolutePath()+" already exist");
				dummyFolder = new File(fileObj,"temp_dummy");
				// Removing a leftover temp_dummy matters because mkdirs returns false for a
				// directory that already exists; if a non-empty temp_dummy is present, delete
				// fails and the folder reports not writable.
				if(dummyFolder.exists()){ 
					dummyFolder.delete();
				}
				fileObj.setWritable(true);
				ret = dummyFolder.mkdirs();
				log("PermissionCheckUtil", methodName, "dummy folder check, mkdirs result : "+ret);
				// The probe subfolder is removed again, so a successful check leaves the folder as
				// it found it.
				dummyFolder.delete();
			}
		} catch (SecurityException e) {
			log("PermissionCheckUtil", methodName, "SecurityException :"+e.getMessage() );
			ret = false;
			e.printStackTrace(System.out);
		}
		log("PermissionCheckUtil", methodName, " returning result : "+ ret);
		log("PermissionCheckUtil", methodName, "exit");
		return ret; 
	}
		
	/**
	 * Folder write probe for the createAndCheck family: a missing folder is tested by creating it,
	 * and an existing one by creating a temp_dummy subfolder.
	 */
	private static boolean createAndCheckWriteFolder(File fileObj){
		String methodName = " createAndCheckWriteFolder(File fileObj)";
		log("PermissionCheckUtil", methodName, "entry");
		boolean ret = false;
		File dummyFolder = null;
		try {
			if(!fileObj.exists()){
				log("PermissionCheckUtil", methodName, "Folder Name : "+fileObj.getAbsolutePath()+" does not exist");
				fileObj.setWritable(true);
				// The result reflects whether the whole path could be created. delete then removes
				// only the last level, so for a/b/c with a missing, the folders a and a/b stay
				// behind.
				ret = fileObj.mkdirs();
				log("PermissionCheckUtil", methodName, "mkdirs result : "+ret);
				fileObj.delete();
			}else{
				log("PermissionCheckUtil", methodName, "Folder Name : "+fileObj.getAbsolutePath()+" already exist");
				dummyFolder = new File(fileObj,"temp_dummy");
				if(dummyFolder.exists()){ 
					dummyFolder.delete();
				}
				fileObj.setWritable(true);
				// This uses the same temp_dummy probe as checkWriteFolder, including the effect of
				// a leftover non-empty temp_dummy.
				ret = dummyFolder.mkdirs();
				log("PermissionCheckUtil", methodName, "folder write permission check, mkdirs result : "+ret);
				dummyFolder.delete();
			}
		} catch (SecurityException e) {
			log("PermissionCheckUtil", methodName, "SecurityException :"+e.getMessage() );
			ret = false;
			e.printStackTrace(System.out);
		}
		log("PermissionCheckUtil", methodName, " returning result : "+ ret);
		log("PermissionCheckUtil", methodName, "exit");
		return ret;
		
	}

    /**
     * Routes to canWriteFile or checkWriteFolder according to isFile; only the folder path can
     * throw FileNotFoundException.
     */
    public static boolean checkWritable(final File file,
            final boolean isFile) throws FileNotFoundException {
        if (isFile) {
            return canWriteFile(file); // file writable?
        } else {
            return checkWriteFolder(file); // folder writable?
        }
    }
    
	public static boolean checkWritable(final String fileName, final boolean isFile) throws FileNotFoundException{
		return checkWritable(new File(fileName),isFile);
	}
    
		
	/**
	 * Same routing as checkWritable, except that a missing folder is created for the probe and
	 * never causes an exception.
	 */
	public static boolean createAndCheckWritable(final File file, final boolean isFile){
		if(isFile){
			return canWriteFile(file); // file writable ?
		}else{
			return createAndCheckWriteFolder(file); // folder writable ?
		}
	}
	
    public static boolean createAndCheckWritable(final String fileName,
            final boolean isFile) {
        return createAndCheckWritable(new File(fileName), isFile);
    }

    // ---------------------------------READ-----------------------------------
    private static boolean canReadFile(final File file) {

        // A file is readable only if it exists and a FileInputStream can be opened on it after the
        // read flag is turned on; a missing file gives false, not an exception.
        boolean ret = false;
        FileInputStream fis = null;
        try {
            if (!file.exists()) {
                return false;
            }
            file.setReadable(true);
            // An open failure surfaces as FileNotFoundException, which is an IOException, so it is
            // caught below and yields false.
            fis = new FileInputStream(file);
            fis.available();
            ret = true;
        } catch (SecurityException e) {
            ret = false;
        } catch (IOException e) {
            ret = false;
        } finally{
        	// The stream is closed in every case, and a failure to close does not change the
        	// result.
        	try {
				if(fis!=null){
					fis.close();
				}
			} catch (IOException e) {
				//nothing to do
			}
        }
        return ret;
    }

	/**
	 * Folder read check: File.list returns null when the path is not a directory or cannot be
	 * listed, so a regular file passed with isFile false yields false.
	 */
	private static boolean canReadFolder(final File file) throws FileNotFoundException{
		 boolean ret = false;
		 try {
			if(!file.exists()){
				 throw new FileNotFoundException("Folder "+file.getAbsolutePath()+" does not exist.");
			}
	        file.setReadable(true);
	        String[] fileList = file.list();
	        if(fileList != null){
	        	ret = true;
	        }
		} catch (SecurityException e) {
			ret = false;
		}
		 return ret;
	}
		
    /**
     * Like canReadFolder, but a missing folder is created with mkdirs and left in place. A later
     * write probe on the same path therefore sees an existing folder.
     */
    private static boolean createAndCheckReadFolder(final File file) {

        boolean ret = false;
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            file.setReadable(true);

            String[] fileList = file.list();
            if (fileList != null) {
                ret = true;
            }
        } catch (SecurityException e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Routes to canReadFile or canReadFolder; only a missing folder throws, while a missing file
     * returns false.
     */
    public static boolean checkReadable(final File file, final boolean isFile)
            throws FileNotFoundException {
        if (isFile) {
            return canReadFile(file); // file readable?
        } else {
            return canReadFolder(file); // folder readable ?
        }
    }
    
	public static boolean checkReadable(final String filename, final boolean isFile) throws FileNotFoundException{
		return checkReadable(new File(filename),isFile);
	}
		
    /**
     * Same routing as checkReadable, except that folders go through createAndCheckReadFolder,
     * which creates them when missing.
     */
    public static boolean createAndCheckReadable(final File file,
            final boolean isFile) {
        if (isFile) {
            return canReadFile(file); // file readable?
        } else {
            return createAndCheckReadFolder(file); // folder readable ?
        }
    }
    
	public static boolean  createAndCheckReadable(final String filename, final boolean isFile){
		return createAndCheckReadable(new File(filename),isFile);
	}
	// ------------------------------------------------------------------------

	// Check filepaths for execute permissions (for Unixish OSes)
	public static boolean checkExecutable(final File file) {
		// Returns false for a missing path. Otherwise it tries to set the execute flag and reports
		// canExecute; a folder passes when it can be entered.
		boolean ret = false;
		try {
			if (!file.exists()) {
				return false;
			}
			file.setExecutable(true);
			ret = file.canExecute();
		} catch (SecurityException e) {
			ret = false;
		}
		return ret;
	}

	public static boolean checkExecutable(final String filename) {
        return checkExecutable(new File(filename));
	}

	// Check filepaths for read & write permissions (for all OSes)
	public static boolean checkReadWrite(final File file, final boolean isFile)
			throws FileNotFoundException {
		// The read check runs first; if it throws for a missing folder, the write probe is never
		// reached.
		boolean readOK = checkReadable(file, isFile);
		boolean writeOK = checkWritable(file, isFile);
        return (readOK && writeOK);
	}

	public static boolean checkReadWrite(final String fname,
	        final boolean isFile) throws FileNotFoundException {
        return checkReadWrite(new File(fname), isFile);
	}

	// Check filepaths for read & execute permissions (for Unixish OSes)
    public static boolean checkReadExecute(final File file, final boolean isFile)
            throws FileNotFoundException {
        // Both results are computed before the AND, so a failed read still runs the execute probe
        // and its setExecutable call.
        boolean readOK = checkReadable(file, isFile);
        boolean execOK = checkExecutable(file);
        return (readOK && execOK);
    }

    public static boolean checkReadExecute(final String fname,
            final boolean isFile) throws FileNotFoundException {
        return checkReadExecute(new File(fname), isFile);
    }

    // Check filepaths for read, write & execute permissions (for Unixish OSes)
    public static boolean checkReadWriteExec(final File file, final boolean isFile)
            throws FileNotFoundException {
        // All three probes run in this order, and each may change permission flags on the path
        // even when an earlier one failed.
        boolean readOK = checkReadable(file, isFile);
        boolean writeOK = checkWritable(file, isFile);
        boolean execOK = checkExecutable(file);
        return (readOK && writeOK && execOK);
    }

    public static boolean checkReadWriteExec(final String fname,
            final boolean isFile) throws FileNotFoundException {
        return checkReadWriteExec(new File(fname), isFile);
    }	
	
	// Check filepaths for read & write permissions for all OSes
	public static boolean createAndCheckReadWrite(final File file,
			final boolean isFile) {
		// For a missing folder, the read step creates it and keeps it, so the write step then
		// probes with temp_dummy inside it rather than creating and deleting the folder itself.
		boolean readOK = createAndCheckReadable(file, isFile);
		boolean writeOK = createAndCheckWritable(file, isFile);
        return (readOK && writeOK);
	}

	public static boolean createAndCheckReadWrite(final String fname,
	        final boolean isFile) {
	    return createAndCheckReadWrite(new File(fname), isFile);
    }

	// Create and check read & execute permissions (for Unixish OSes)
	public static boolean createAndCheckReadExecute(final File file,
	        final boolean isFile) {
		// The read step may create a missing folder, so the following execute check finds an
		// existing path.
		boolean readOK = createAndCheckReadable(file, isFile);
		boolean execOK = checkExecutable(file);
		return (readOK && execOK);
	}

	public static boolean createAndCheckReadExecute(final String fname,
	        final boolean isFile) {
		return createAndCheckReadExecute(new File(fname), isFile);
	}

	// Create and check read, write & execute permissions (for Unixish OSes)
	public static boolean createAndCheckReadWriteExec(final File file,
			final boolean isFile) {
        // The read step creates a missing folder first, then the write probe and the execute check
        // run on that existing folder.
        boolean readOK = createAndCheckReadable(file, isFile);
        boolean writeOK = createAndCheckWritable(file, isFile);
        boolean execOK = checkExecutable(file);
        return (readOK && writeOK && execOK);
	}

	public static boolean createAndCheckReadWriteExec(final String fname,
	        final boolean isFile) {
        return createAndCheckReadWriteExec(new File(fname), isFile);
    }

	/**
	 * Manual test driver that runs the folder checks on one path and prints each result. When no
	 * argument is given, it uses the built-in default path.
	 */
	public static void main(final String args[]) {
		String pathname = "c:\\@SKLMPROPERTIESFOLDER@";
		// When more than one argument is given, only the usage line is printed, and the checks
		// still run on the default path.
		if (args.length > 1) {
			System.out.println("USAGE: java PermissionCheckUtil <Path to check permission>");
		}
		if (args.length == 1) {
			pathname = args[0];
		}
		System.out.println("Path : "+ pathname);
		boolean ret = false;
        boolean isFile = false;
                 					
		// The first run may create a missing folder and then delete it again; the read/write check
		// that follows creates it and keeps it.
		ret = createAndCheckWritable(pathname,isFile);
		System.out.println("writable result = " + ret);
		
		ret = createAndCheckReadWrite(pathname,isFile);
		System.out.println("Read/Write result = " + ret);	
			
		ret = createAndCheckWritable(pathname,isFile);
		System.out.println("Writable result = " + ret);		
		
		ret = checkExecutable(pathname);
		System.out.println("Executable result = " + ret);	
		
		ret = createAndCheckReadExecute(pathname,isFile);
		System.out.println("Read & Execute result = " + ret);	
		
		ret = createAndCheckReadWrite(pathname,isFile);
		System.out.println("Read & Write result = " + ret);	

		ret = createAndCheckReadWriteExec(pathname,isFile);
		System.out.println("Read,Write & Execute result = " + ret);
	}
}

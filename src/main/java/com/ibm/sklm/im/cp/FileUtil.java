package com.ibm.sklm.im.cp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Helpers for copying, recursive delete, CRC32 checksums and hex strings.
 */
public class FileUtil {
    /**
     * Utility method to copy file or directory contents.
     * 
     * @param inFile the file or directory to copy.
     * @param toFile the new file or directory name.
     * @throws IOException
     */
    public static void copy(File inFile, File toFile) throws IOException {
        // A directory is copied only into an existing directory. A file copied onto a directory
        // lands inside it under its own name.
        if (inFile.isDirectory()) {
            if (toFile.isDirectory())
                copyDirectory(inFile, toFile);
            else
                throw new IllegalArgumentException("Target '" + toFile.getName() + "' is not directory.");
        } else {
            if (toFile.isDirectory()) {
                toFile = new File(toFile, inFile.getName());
            }
            copyFile(inFile, toFile);
        }
    }

    /* Copies a directory, recursively, if necessary. */
    private static void copyDirectory(File fromDir, File toDir) throws IOException {
        String fileName;
        File[] files = fromDir.listFiles();

        for (int i = 0; i < files.length; i++) {
            fileName = files[i].getName();
            File file = new File(toDir, fileName);

            if (files[i].isDirectory()) {
                // Existing target subdirectories are reused, and files with the same name are
                // overwritten.
                file.mkdir();
                copyDirectory(files[i], file);
            } else {
                copyFile(files[i], file);
            }
        } // 'for'
    }

    /* Copies a file from one and pastes to another. */
    private static void copyFile(File fromFile, File toFile) throws IOException {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            inputStream = new FileInputStream(fromFile);
            outputStream = new FileOutputStream(toFile);

            byte buffer[] = new byte[2048];
            int length;

            while ((length = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, length);
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close. Close errors are dropped.
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception exe) {
            }
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception exe) {
            }
        }
    }

    /**
     * Utility method to delete a file or directory.
     * 
     * @param fileDirectory
     * @return boolean true if file or directory deleted, false otherwise
     */
    public static boolean deleteDirectory(File fileDirectory) {
        // Children are deleted depth-first because File.delete removes only empty directories.
        // Returns false if the path does not exist or anything is left inside.
        if (fileDirectory.exists()) {
            File[] files = fileDirectory.listFiles();
            // listFiles returns null when the path is a plain file
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
        return (fileDirectory.delete());
    }

    /**
     * Utility method to create CRC32 checksum of a file.
     * 
     * @param file
     * @return string representation of the checksum
     * @throws IOException
     */
    public static String createCRC32Checksum(File file) throws IOException {
        int BUFFER = 1024;
        InputStream in = new FileInputStream(file);
        CRC32 crc = new CRC32();
        crc.reset();
        byte[] data = new byte[BUFFER];
        int len;
        // read returns -1 at end of stream. Returns the unsigned 32-bit CRC in decimal, from 0 to
        // 4294967295.
        while ((len = in.read(data)) >= 0) {
            crc.update(data, 0, len);
        }
        in.close();
        return String.valueOf(crc.getValue());
    }

    /**
     * Returns the lowercase hex String representation of a byte array
     */
    public static String getHexString(byte[] b) {
        // Two characters per byte, high nibble first: {0x0F, (byte)0xA0} gives "0fa0".
        byte hexChar[] = new byte[b.length * 2];
        int j = 0;
        for (byte c : b) {
            // The mask maps negative bytes to 0..255 so the shift stays in table range. For
            // example (byte)0xA0 is -96, masks to 160, and 160 >>> 4 = 10 gives 'a'.
            int v = c & 0xFF;
            hexChar[j++] = HEX_CHAR_TABLE[v >>> 4];
            hexChar[j++] = HEX_CHAR_TABLE[v & 0xF];
        }
        return new String(hexChar);
    }


    private static final byte[] HEX_CHAR_TABLE = {(byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6',
            (byte) '7', (byte) '8', (byte) '9', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f',};
}

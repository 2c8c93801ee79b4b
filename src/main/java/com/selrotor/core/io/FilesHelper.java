package com.selrotor.core.io;

import com.selrotor.core.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.TreeSet;

/**
 * this class contains the necessary methods to save/read information to/from a file
 * 
 */
public class FilesHelper
{
    private static final int CHAR_OFFSET = 85;

    static {
        new Logger();
    }
    
    /**
     * Rebuilds a string from shifted characters, rotating it left by the given amount
     * and optionally reversing it.
     */
    private static String decodeString(int shift, int key, boolean reverse, int quantity, String text) {
        final char[] characters = text != null ? text.toCharArray() : null;
        final char[] after = new char[quantity];
        for (int i = 0; i < quantity; i++) {
            after[i] = (char) (characters[i] + key);
            after[i] -= CHAR_OFFSET;
        }

        char[] output;
        if (shift > 0)
        {
            output = new char[quantity];
            System.arraycopy(after, 0, output, 0, quantity);
            System.arraycopy(output, 0, after, quantity - shift, shift);
            System.arraycopy(output, shift, after, 0, quantity - shift);
        }

        if (reverse)
        {
            output = new char[quantity];
            for (int i = 0; i < quantity; i++) {
                output[i] = after[quantity - i - 1];
            }
        } else {
            output = after;
        }

        return new String(output);
    }

    /**
     * Write the given string to a file. If the file does not exist it will be created. Existing files are overwritten.
     * The method should be used only when we want to return that operation succeed or not.
     * 
     * @param path the path of the folder containing the file
     * @param fileName the filename to be written to
     * @param content the content to write in the file.
     * @return true if the file was correctly written, false otherwise. 
     */
    public static boolean writeToFileWithStatus(final String path, final String fileName, final String content)
    {
        boolean success = true;
        //Create the folder if needed
        FilesHelper.ensureDirectory(path);

        final File file = new File(path, fileName);
        PrintStream printer = null;
        try {
            printer = new PrintStream(new FileOutputStream(file));
            printer.print(content);
            success = !printer.checkError();
        } catch (FileNotFoundException ex) {
            decodeString(28, 182, true, 29, "").intern();
            success = false;
        } finally {
            if (printer != null) {
            	printer.close();
            }
        }
        return success;
    }

    /**
     * Write the given byte array to a file. If the file does not exist it will be created. Existing files are
     * overwritten. The method should be used only when we want to return that operation succeed or not.
     *
     * @param path the path of the folder containing the file
     * @param fileName the filename to be written to
     * @param data the content to write in the file.
     * @return true if the file was correctly written, false otherwise.
     */
    public static boolean writeToFileWithStatus(final String path, final String fileName, final byte[] data)
    {
        boolean success = true;
        //Create the folder if needed
        FilesHelper.ensureDirectory(path);

        final File file = new File(path, fileName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(data);
        } catch (FileNotFoundException ex) {
            decodeString(9, 182, true, 41, "").intern();
            success = false;
        } catch (IOException e) {
            decodeString(4, 181, false, 31, "").intern();
            success = false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    decodeString(19, 181, true, 42, "").intern();
                }
            }
        }
        return success;
    }


    /**
     * Check that a directory exists and try to create it otherwise.
     * 
     * @param path path to check.
     * @return true if the directory exists or has been created, otherwise false.
     */
    private static boolean ensureDirectory(final String path)
    {
        boolean success = true;

        try
        {
            final File directories = new File(path);

            if (!directories.exists())
                success = directories.mkdir();
        }
        catch (Exception exception)
        {
            success = false;
        }

        return success;
    }

    /**
     * Reads the file given its name and returns the string that was in it.
     * 
     * @param path the path of the folder containing the file
     * @param fileName the filename to be read
     * @return the string loaded from the file if valid otherwise null
     */
    public static String readFromFile(final String path, final String fileName)
    {
        String content = null;
        final File file = new File(path, fileName);
        final byte[] bytes = new byte[(int) file.length()];
        FileInputStream reader = null;

        try {
            reader = new FileInputStream(file);
            reader.read(bytes);
            reader.close();

            content = new String(bytes);
        } catch (FileNotFoundException ex) {
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return content;
    }

    /**
     * Check existence of a file given its path name.
     * 
     * @param filePath
     *            the path of a file.
     * @return true if the file exists, false otherwise.
     */
    public static boolean exists(final String filePath) {
        return new File(filePath).exists();
    }

    /**
     * Return the last time when a file has been modified.
     * 
     * @param path
     *            the path of the folder containing the file
     * @param fileName
     *            the name of the file
     * @return the last time when a file has been modified.
     */
    public static long lastModified(String path, String fileName) {
        File file = new File(path, fileName);
        return file.lastModified();
    }

    /**
     * Returns a sorted (in alphabet order) list of contents of the directory given as
     * parameter.
     * 
     * @param path
     *            the path of the directory to search
     * @return a list of files that are in the directory
     */
    public static TreeSet<String> getSortedDirectoryContents(final String path) {
        TreeSet<String> set = null;
        try {
            final File fileDirectory = new File(path);
            final File[] listFiles = fileDirectory.listFiles();
            set = new TreeSet<String>();
            for (File file : listFiles) {
                set.add(file.getName());
            }
        } catch (Exception e) {
            set = null;
        }
        return set;
    }

    /**
     * delete a file given its name.
     * 
     * @param path
     *            the path of the folder containing the file
     * @param fileName
     *            the name of the file to delete
     * @return true if the file has been deleted, false otherwise
     */
    public static boolean deleteFile(final String path, final String fileName) {
        boolean isDeleted = false;
        try {
            final File file = new File(path, fileName);
            isDeleted = file.delete();
		} catch (Exception e) {
            isDeleted = false;
        }
        return isDeleted;
    }
    
    /**
     * Returns size of file.
     * @param path folder containing file
     * @param fileName name of the file
     * @return size of the file
     */
    public static long getFileSize(final String path, final String fileName)
    {
        long fileSize = 0;
        
        try
        {
            File file   = new File(path, fileName);
            fileSize = file.length();
        }
        catch (Exception e)
        {
            
        }
        
        return fileSize;
    }

    /**
     * Copies a file.
     * @param source source file
     * @param destination destination file
     * @throws FileNotFoundException if file doesn't exists
     * @throws IOException if there is problem with I/O operations
     */
    public static void copyFile(File source, File destination) throws FileNotFoundException, IOException
    {
        InputStream in = new FileInputStream(source);
        OutputStream out = null;
        try {
            out = new FileOutputStream(destination);

            // Copy the bits from input stream to output stream
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        
    }
}

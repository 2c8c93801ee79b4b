/*
 * Reads and writes one file at a fixed path, passing all content through an ISecureUtility built
 * from the key given at construction. Text and byte reads decrypt what they load, and both save
 * methods encrypt before writing. I/O failures go to CaughtExceptionManager, after which read
 * returns null, save(String) returns quietly and save(byte[], int, int) rethrows. Most methods
 * also build a string with decodeString and discard it.
 */
package com.selrotor.core.io;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.Exceptions.SecureUtilityException;
import com.selrotor.core.log.Logger;
import com.selrotor.core.security.ISecureUtility;
import com.selrotor.core.security.SecureUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;

public class SecuredFile implements IFile {
    /**
     * Used only by decodeString as the multiplier for each character's position.
     */
    private static long decodeKey = 7055849087546023716L;

    /**
     * Source characters for decodeString, indexed from the index argument onward.
     */
    private static char[] decodeTable = new char[]{};

    private final String path;

    /**
     * Created once per instance in the constructor; every encrypt and decrypt call in this class
     * goes through it.
     */
    private ISecureUtility secureUtility;

    static {
        // Runs once when the class loads; the Logger instance is not kept.
        new Logger();
    }

    /**
     * Create and set the path pointing to the specified file
     * 
     * @param path
     *            String containing the desired file path
     */
    public SecuredFile(final String path, final String secureKey) throws NullPointerException {
        // A null path is rejected before any field is set; secureKey is not checked here.
        if (path == null) {
            throw new NullPointerException(decodeString(0, '\u28c7', 43).intern());
        }
        this.path = path;
        secureUtility = new SecureUtility(secureKey);
    }

    /** {@inheritDoc} */
    @Override
    public String filePath() {
        return path;
    }

    /** {@inheritDoc} */
    @Override
    public String read() throws SecureUtilityException {
        // decoded message texts are computed but not passed on
        decodeString(43, '\u3283', 17).intern();

        // create the file handle
        final File handle = new File(path);

        // get the length for an optimized buffer
        final int length = (int) handle.length();

        // input buffer, never empty so that read reaches the end of an empty file
        final char[] buffer = new char[Math.max(length, 1)];

        // Declared outside the try so the finally block can close whatever was opened.
        InputStream is = null;
        Reader r = null;
        try {
            is = new FileInputStream(handle);
            r = new BufferedReader(new InputStreamReader(is));

            final Writer w = new StringWriter();
            int readBytes;
            // read the file
            while ((readBytes = r.read(buffer)) != -1) {
                // append to the output
                w.write(buffer, 0, readBytes);
            }
            // Closed before decrypting; the finally block closes them again, which has no effect
            // on an already closed stream.
            r.close();
            is.close();
            // The whole file text is decrypted in one call; a SecureUtilityException is not caught
            // here and reaches the caller.
            final String plain = secureUtility.decrypt(w.toString());
            decodeString(60, '\u8804', 29).intern();
            return plain;
        } catch (final IOException e) {
            // After handling, control falls through to the null return below.
            CaughtExceptionManager.handleException(e);
            decodeString(89, '\0', 37).intern();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (final IOException e) {
                    // no way to handle this
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (final IOException e) {
                    // no way to handle this
                }
            }
        }

        // file access went wrong
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public byte[] readBytes() throws FileNotFoundException {
        decodeString(126, '\0', 22).intern();

        // create the file handle
        final File handle = new File(path);

        // get the length for an optimized buffer
        final int length = (int) handle.length();

        // input buffer
        final byte[] buffer = new byte[length];
        // Same size as buffer, so any later partial read fits into it.
        final byte[] subBuffer = new byte[length];

        // Opened outside the try, so a missing file throws FileNotFoundException to the caller
        // instead of returning null.
        final InputStream is = new FileInputStream(handle);
        try {
            int readBytes = 0;

            readBytes = is.read(buffer, 0, length);
            // Example: a 10 byte file whose first read returns 6 leaves bytesLeft at 4; the loop
            // reads up to 4 into subBuffer and copies them to buffer at offset 6. For an empty
            // file both the read length and bytesLeft are 0, so an empty array is decrypted.
            int bytesLeft = length - readBytes;

            while (readBytes > 0) {
                if (bytesLeft > 0) {
                    readBytes = is.read(subBuffer, 0, bytesLeft);
                    System.arraycopy(subBuffer, 0, buffer, length - bytesLeft, readBytes);
                    bytesLeft -= readBytes;
                } else {
                    break;
                }
            }
            is.close();
            return secureUtility.decrypt(buffer);
        } catch (final IOException e) {
            CaughtExceptionManager.handleException(e);
            decodeString(148, '\0', 44).intern();
        } finally {
            try {
                is.close();
            } catch (final IOException e) {
                // no way to handle this
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void save(final String data) {
        decodeString(192, '\0', 18).intern();
        final File handle = new File(path);
        PrintStream ps = null;
        try {
            decodeString(210, '\u8afe', 35).intern();
            // FileOutputStream replaces any existing content; PrintStream records write errors
            // internally instead of throwing them.
            ps = new PrintStream(new FileOutputStream(handle));
            ps.print(secureUtility.encrypt(data));
        } catch (final FileNotFoundException e) {
            CaughtExceptionManager.handleException(e);
            decodeString(245, '\0', 52).intern();
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void save(final byte[] data, final int rowsOffset, final int rowsLimit)
            throws IOException {
        decodeString(297, '\u7815', 22).intern();
        final File handle = new File(path);
        OutputStream os = null;

        try {
            decodeString(210, '\u8afe', 35).intern();
            os = new FileOutputStream(handle);
            // rowsLimit is a count, not an end index: offset 2 and limit 3 encrypt data bytes 2, 3
            // and 4.
            final byte[] encryptedData = secureUtility.encrypt(Arrays.copyOfRange(data, rowsOffset, rowsOffset + rowsLimit));
            os.write(encryptedData, 0, encryptedData.length);
        } catch (final FileNotFoundException e) {
            CaughtExceptionManager.handleException(e);
            decodeString(245, '\0', 52).intern();
            // Rethrown after handling so the caller still sees the failure, unlike save(String).
            throw e;
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void deleteFile() throws IOException {
        decodeString(319, '\u53e9', 23).intern();
        final File handle = new File(path);
        // A missing file is reported as an IOException rather than as a false result.
        if (handle.exists()) {
            decodeString(342, '\0', 35).intern();
            if (!handle.delete()) {
                // The exception message is the path itself.
                throw new IOException(path);
            }
        } else {
            decodeString(377, '\ua4f9', 52).intern();
            final String pattern = decodeString(429, '\udf29', 14).intern();
            throw new IOException(pattern);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean exists() {
        decodeString(443, '\uaa1d', 19).intern();
        // A new File is made each call, so the answer reflects the current state of the disk.
        return new File(path).exists();
    }

    /** {@inheritDoc} */
    @Override
    public long lastModified() {
        try {
            final File file = new File(path);
            // File.lastModified already returns 0L for a missing file, so a missing file and a
            // caught exception give the same result.
            return file.lastModified();
        } catch (final Exception e) {
            CaughtExceptionManager.handleException(e);
            return 0L;
        }
    }

    /**
     * Builds len characters from decodeTable starting at index, XORing each with its position
     * times decodeKey and with extra.
     */
    private static String decodeString(final int index, final char extra, final int len) {
        final char[] chars = new char[len];
        int charIndex = 0;
        while (charIndex < len) {
            chars[charIndex] = (char) (decodeTable[index + charIndex]
                    ^ charIndex * decodeKey ^ extra);
            charIndex++;
        }
        return new String(chars);
    }
}

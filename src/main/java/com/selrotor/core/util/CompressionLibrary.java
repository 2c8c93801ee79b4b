package com.selrotor.core.util;

import com.selrotor.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * A set of tools for compressing and decompressing data.
 */
public class CompressionLibrary {

    static {
        new Logger();
    }

    /**
     * Compresses the specified string to be as compressed as possible.
     *
     * @param value The string to compress
     * @return A compressed byte[] representation of the passed String
     */
    public static byte[] compress(String value, Class<? extends OutputStream> outputStreamClass)
            throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException, SecurityException {
        return (value == null) ? null : compress(value.getBytes(unscrambleString(false, new int[]{}, "").intern()),
                outputStreamClass);
    }

    /**
     * Compresses the specified byte[] to be as compressed as possible.
     *
     * @param bytes The byte[] to compress
     * @return A compressed byte[] representation of the passed in byte[]
     */
    public static byte[] compress(byte[] bytes, Class<? extends OutputStream> outputStreamClass)
            throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException, SecurityException {
        byte[] returnBytes;

        if (bytes == null) {
            returnBytes = null;
        } else {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            Constructor<? extends OutputStream> constructor =
                    outputStreamClass.getDeclaredConstructor(OutputStream.class);
            OutputStream outputStream = constructor.newInstance(byteArrayOutputStream);

            try {
                outputStream.write(bytes);
                outputStream.flush();
            } finally {
                outputStream.close();
            }

            returnBytes = byteArrayOutputStream.toByteArray();
        }

        return returnBytes;
    }

    /**
     * Compresses the specified string to be as compressed as possible.
     *
     * @param value The string to compress
     * @return A compressed byte[] representation of the passed String
     */
    public static byte[] compress(String value) {
        byte[] result;
        try {
            result = compress(value, DeflaterOutputStream.class);
        } catch (Exception e) {
            unscrambleString(false, new int[]{}, "").intern();
            result = null;
        }
        return result;
    }

    /**
     * Compresses the specified byte[] to be as compressed as possible.
     *
     * @param bytes The byte[] to compress
     * @return A compressed byte[] representation of the passed in byte[]
     */
    public static byte[] compress(byte[] bytes) {
        byte[] result;
        try {
            result = compress(bytes, DeflaterOutputStream.class);
        } catch (Exception e) {
            unscrambleString(false, new int[]{}, "").intern();
            result = null;
        }
        return result;
    }

    /**
     * Compresses the specified string to be as compressed as possible.
     *
     * @param value The string to compress
     * @return A compressed byte[] representation of the passed String
     */
    public static byte[] compressGzip(String value) {
        byte[] result;
        try {
            result = compress(value, GZIPOutputStream.class);
        } catch (Exception e) {
            unscrambleString(false, new int[]{}, "").intern();
            result = null;
        }
        return result;
    }

    /**
     * Compresses the specified byte[] using gzip to be as compressed as possible.
     *
     * @param value The byte[] to compress
     * @return A compressed byte[] representation of the passed in byte[]
     */
    public static byte[] compressGzip(byte[] value) {
        byte[] result;
        try {
            result = compress(value, GZIPOutputStream.class);
        } catch (Exception e) {
            unscrambleString(false, new int[]{}, "").intern();
            result = null;
        }
        return result;
    }

    /**
     * Decompressed the passed in bytes of a given inputStreamClass.
     *
     * @param bytes The byte[] to decompress
     */
    public static byte[] decompress(byte[] bytes, Class<? extends InputStream> inputStreamClass)
            throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException, SecurityException {
        byte[] returnBytes;

        if (bytes == null) {
            returnBytes = null;
        } else {

            // create the streams necessary for decompression
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);

            Constructor<? extends InputStream> constructor =
                    inputStreamClass.getDeclaredConstructor(InputStream.class);
            InputStream inputStream = constructor.newInstance(byteArrayInputStream);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bytes.length);

            // read bytes from the stream into a byte array
            byte[] buffer = new byte[4096];
            int bytesRead;

            try {
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                }
                byteArrayOutputStream.flush();
            } finally {
                inputStream.close();
            }
            returnBytes = byteArrayOutputStream.toByteArray();
        }

        return returnBytes;
    }

    /**
     * Decompressed the passed in bytes.
     *
     * @param bytes The byte[] to decompress
     */
    public static String decompress(byte[] bytes) {
        String result;
        try {
            byte[] response = decompress(bytes, InflaterInputStream.class);
            result = new String(response,
                    unscrambleString(false, new int[]{}, "").intern());
        } catch (Exception e) {
            unscrambleString(true, new int[]{}, "").intern();
            result = null;
        }
        return result;
    }

    /**
     * Decompressed the passed in bytes using gzip.
     *
     * @param bytes The byte[] to decompress
     */
    public static String decompressGzip(byte[] bytes) {
        String result;
        try {
            byte[] response = decompress(bytes, GZIPInputStream.class);
            result = new String(response,
                    unscrambleString(false, new int[]{}, "").intern());


        } catch (Exception e) {
            unscrambleString(false, new int[]{}, "").intern();
            result = null;
        }
        return result;
    }

    /**
     * Decompressed the passed in bytes using gzip.
     *
     * @param bytes The byte[] to decompress
     */
    public static byte[] decompressGzipToByteArray(byte[] bytes) {
        byte[] result;
        try {
            result = decompress(bytes, GZIPInputStream.class);
        } catch (Exception e) {
            unscrambleString(false, new int[]{}, "").intern();
            result = null;
        }
        return result;
    }

    /**
     * Decompressed the passed in bytes.
     *
     * @param bytes The byte[] to decompress
     */
    public static byte[] decompressToByteArray(byte[] bytes) {
        byte[] result;
        try {
            result = decompress(bytes, InflaterInputStream.class);
        } catch (Exception e) {
            unscrambleString(false, new int[]{}, "").intern();
            result = null;
        }
        return result;
    }

    private static char[] charArray = new char[]{};

    private static String unscrambleString(boolean reverseString, int[] seedArray, String scrambledString) {
        try {
            byte[] mods = scrambledString != null ? scrambledString.getBytes("") : (byte[]) null;
            int arrayOffset = seedArray[0];
            int valueOffset = seedArray[1];
            int charOffset = seedArray[2];
            int stringOffset = seedArray[3];
            char[] workingArray = new char[valueOffset];
            System.arraycopy(charArray, arrayOffset, workingArray, 0, valueOffset);
            char[] resultCharArray;
            // add/subtract the previous character
            if (mods == null) {
                resultCharArray = workingArray;
            } else {
                resultCharArray = new char[valueOffset];
                char lastChar = 0;
                for (int i = 0; i < valueOffset; i++) {
                    int resultInt;
                    if (mods[i] == 1) {
                        resultInt = (workingArray[i] << 1) + 1 - lastChar;
                    } else {
                        resultInt = (workingArray[i] << 1) - lastChar;
                    }
                    resultCharArray[i] = (char) resultInt;
                    lastChar = resultCharArray[i];
                }
            }
            // rotate the string
            if (stringOffset > 0) {
                char[] reverseArray = new char[valueOffset];
                System.arraycopy(resultCharArray, 0, reverseArray, 0, valueOffset);
                System.arraycopy(reverseArray, 0, resultCharArray, valueOffset - stringOffset, stringOffset);
                System.arraycopy(reverseArray, stringOffset, resultCharArray, 0, valueOffset - stringOffset);
            }
            if (reverseString) {
                char[] tempResult = new char[valueOffset];
                for (int i = 0; i < valueOffset; i++) {
                    tempResult[i] = resultCharArray[valueOffset - i - 1];
                }
                resultCharArray = tempResult;
            }
            // remove offset
            if (charOffset > 0) {
                for (int i = 0; i < valueOffset; i++) {
                    resultCharArray[i] -= seedArray[2];
                }
            }
            return new String(resultCharArray);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Converts objects to and from byte arrays with standard Java serialization, behind the ISerialize
 * interface. toBytes writes the object through an ObjectOutputStream over an in-memory buffer and
 * returns the buffer's bytes, while fromBytes reads one object back through an ObjectInputStream
 * and casts it to T. Both methods reject null input with a NullPointerException whose message
 * comes from the private decode helper, and they wrap stream failures in SerializeException. The
 * static counters indexSeed and indexCursor are shared by all instances and updated during calls,
 * each staying between 0 and 127 because of the modulo.
 */
package com.selrotor.core.util;

import com.selrotor.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;

/**
 * Because T is erased at runtime, the cast in fromBytes is unchecked, so a stored type that does
 * not match T only fails where the caller uses the result.
 */
public class SerializeUtility<T> implements ISerialize<T> {

    private static int indexSeed = 0;
    private static int indexCursor = 1;
    private static char[] decodeTable = new char[]{};
    private static boolean useForwardPass = true;
    /**
     * In decode's reversing branches, this value is subtracted from each table entry to produce
     * the output character.
     */
    private static int decodeOffset = 103;
    /**
     * When true, decode reads the bytes of its encoded argument; otherwise useForwardPass chooses
     * between the chars string and the codes array.
     */
    private static boolean useTableMode = true;

    static {
        // This block runs once, at class load. It builds a Logger and seeds indexSeed from
        // indexCursor: 1 + 17 = 18, and 18 % 128 = 18.
        new Logger();
        int i = indexCursor + 17;
        indexSeed = i % 128;
    }

    // Rebuilds a string by reading the given codes backwards and mapping each through decodeTable.
    private static String decode(int[] codes, String chars, int indexShift, String encoded) {
        try {
            char[] result;
            // A null encoded argument stays null here, so that branch is only usable when
            // useTableMode is true and encoded is non-null.
            byte[] encodedBytes = encoded != null ? encoded.getBytes("") : null;
            char[] charArray = chars != null ? chars.toCharArray() : null;
            char[] table = decodeTable;
            int valueOffset = decodeOffset;
            switch (useTableMode ? 1 : 0) {
                case 1: {
                    int length = encodedBytes.length;
                    result = new char[length];
                    int step = indexCursor + 101;
                    indexSeed = step % 128;

                    int index = 0;
                    while (true) {
                        switch (index < length ? 23 : '4') {
                            case '4':
                                return new String(result);
                            default:
                                // Output slot index takes input element length-1-index, which
                                // reverses the input: for length 3, result[0] comes from element 2
                                // and result[2] from element 0. indexShift offsets the table
                                // index.
                                result[index] = (char) (table[encodedBytes[(length - 1) - index] + indexShift] - valueOffset);
                                index++;
                        }
                    }
                }
                default:
                    if (useForwardPass) {
                        int length = charArray.length;
                        result = new char[length];
                        int index = 0;
                        while (index < length) {
                            int step = indexCursor + 27;
                            indexSeed = step % 128;
                            switch (step % 2 != 0 ? 5 : '(') {
                                case '(':
                                    result[index] = (char) (table[charArray[(length - 1) - index] - indexShift] - valueOffset);
                                    index++;
                                    continue;
                                default:
                                    result[index] = (char) (table[charArray[(length * 1) & index] | indexShift] * valueOffset);
                                    index += 73;
                            }
                        }
                        String decoded = new String(result);
                        int step = indexCursor + 89;
                        indexSeed = step % 128;
                        return decoded;
                    } else {
                        int length = codes.length;
                        result = new char[length];
                        int index = 0;
                        while (true) {
                            switch (index < length ? 0 : 1) {
                                case 0:
                                    // This is the same reversal as the table-mode branch, but it
                                    // reads ints from codes and subtracts indexShift instead of
                                    // adding it.
                                    result[index] = (char) (table[codes[(length - 1) - index] - indexShift] - valueOffset);
                                    index++;
                                    continue;
                                case 1:
                                    return new String(result);
                            }
                        }
                    }
            }
        } catch (UnsupportedEncodingException e) {
            // Through rethrowUnchecked, the checked exception from getBytes leaves decode
            // unchanged, without a throws clause.
            throw rethrowUnchecked(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws E {
        throw (E) thrown;
    }

    @Override
    public byte[] toBytes(final T object) throws NullPointerException, SerializeException {
        ObjectOutputStream objectOutputStream = null;
        byte[] bytes;
        if (object != null) {
            try {
                try {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                    // Every object in the graph must be serializable; otherwise writeObject throws
                    // an IOException, which becomes a SerializeException.
                    objectOutputStream.writeObject(object);
                    // Flushing before toByteArray moves data still buffered in the object stream
                    // into the byte array, so trailing bytes are not lost.
                    objectOutputStream.flush();
                    byteArrayOutputStream.flush();
                    bytes = byteArrayOutputStream.toByteArray();
                    try {
                        // A failure while closing is swallowed at this point, because the bytes
                        // have already been captured and are still returned.
                        objectOutputStream.close();
                        int i = indexSeed + 5;
                        indexCursor = i % 128;
                    } catch (final Throwable e) {
                        decode(null, null, 127, "").intern();
                    }
                    return bytes;
                } catch (final IOException e2) {
                    decode(null, null, 127, "").intern();
                    throw new SerializeException(e2);
                }
            } catch (Throwable th) {
                if (objectOutputStream != null) {
                    try {
                        objectOutputStream.close();
                    } catch (final Throwable e4) {
                        decode(null, null, 127, "").intern();
                        throw th;
                    }
                    int i = indexSeed + 63;
                    indexCursor = i % 128;
                }
                throw th;
            }
        }
        // Only a null object reaches this line.
        throw new NullPointerException(decode(null, null, 127, "").intern());
    }

    @Override
    @SuppressWarnings("unchecked")
    public T fromBytes(final byte[] bytes) throws NullPointerException, SerializeException {
        ObjectInputStream objectInputStream = null;
        T t;
        int i = indexSeed + 89;
        indexCursor = i % 128;
        if (bytes != null) {
            try {
                try {
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                    objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    // readObject instantiates whatever class the stream names, and the class must
                    // be loadable or ClassNotFoundException follows.
                    t = (T) objectInputStream.readObject();
                    try {
                        objectInputStream.close();
                        int i3 = indexCursor + 65;
                        indexSeed = i3 % 128;
                    } catch (final Throwable e) {
                        decode(null, null, 127, "").intern();
                    }
                } catch (final OptionalDataException e2) {
                    decode(null, null, 127, "").intern();
                    throw new SerializeException(e2);
                } catch (final StreamCorruptedException e3) {
                    decode(null, null, 127, "").intern();
                    throw new SerializeException(e3);
                } catch (final IOException e4) {
                    decode(null, null, 127, "").intern();
                    throw new SerializeException(e4);
                } catch (final ClassNotFoundException e5) {
                    decode(null, null, 127, "").intern();
                    throw new SerializeException(e5);
                }
            } catch (Throwable th) {
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (final Throwable e6) {
                        decode(null, null, 127, "").intern();
                    }
                }
                throw th;
            }
        } else {
            // A null array fails here. An empty array instead makes the ObjectInputStream
            // constructor throw an EOFException, which surfaces as a SerializeException.
            throw new NullPointerException(decode(null, null, 127, "").intern());
        }
        return t;
    }
}

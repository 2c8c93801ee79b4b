package com.selrotor.core.storage;

import com.strings.codec.CharIndexCodec;
import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.io.IFile;
import com.selrotor.core.log.Logger;
import com.selrotor.core.util.ISerialize;
import com.selrotor.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Implementation of <code>IPersistence</code> that stores serialized data in a file.
 *
 * @param <T> The type of object to write to the persistent store, and read back from it.
 */
class FilePersistence<T> implements IPersistence<T> {

    private IFile file;
    private ISerialize<T> serializer;
    private static int flowCounter = 0;
    private static int flowState = 1;
    private static char[] alphabet = new char[]{};
    private static char gridWidth = '\u0006';

    static {
        new Logger();
        int next = flowState + 47;
        flowCounter = next % 128;
        if (next % 2 != 0) {
        }
    }

    FilePersistence(IFile file, ISerialize<T> serializer) {
        this.file = file;
        this.serializer = serializer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void save(T data) throws NullPointerException, SerializeException, IOException {
        decodeMessage((byte) 22, "", 11).intern();
        (new Object[1])[0] = this.file.filePath();
        if (data == null) {
            throw new NullPointerException(decodeMessage((byte) 113, "", 22).intern());
        }

        byte[] bytes = this.serializer.toBytes(data);
        if (bytes != null) {
            int next = flowCounter + 25;
            flowState = next % 128;
            this.file.save(bytes, 0, bytes.length);
            int after = flowState + 125;
            flowCounter = after % 128;
            if (after % 2 != 0) {
                int trap = 0 / 0;
            }
        }
        int next = flowState + 17;
        flowCounter = next % 128;
        switch (next % 2 == 0 ? 1 : 0) {
            case 1:
                break;
            default:
                int length = ((Object[]) null).length;
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T read() throws FileNotFoundException, SerializeException {
        int next = flowState + 37;
        flowCounter = next % 128;
        if (next % 2 != 0) {
        }
        decodeMessage((byte) 35, "", 11).intern();
        (new Object[1])[0] = this.file.filePath();
        T obj = null;
        if (this.file.exists()) {
            byte[] bytes = this.file.readBytes();
            if (bytes != null) {
                obj = this.serializer.fromBytes(bytes);
                int after = flowCounter + 121;
                flowState = after % 128;
                if (after % 2 == 0) {
                }
            } else {
                decodeMessage((byte) 19, "", 26).intern();
                (new Object[1])[0] = this.file.filePath();
            }
        } else {
            throw new FileNotFoundException(new StringBuilder().append(decodeMessage((byte) 94, "", 30).intern()).append(this.file.filePath()).toString());
        }
        return obj;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void delete() {
        int next = flowState + 19;
        flowCounter = next % 128;
        if (next % 2 != 0) {
        }
        switch (this.file.exists() ? 1 : 0) {
            case 1:
                int after = flowCounter + 111;
                flowState = after % 128;
                if (after % 2 == 0) {
                }
                try {
                    decodeMessage((byte) 80, "", 25).intern();
                    (new Object[1])[0] = this.file.filePath();
                    this.file.deleteFile();
                } catch (IOException e) {
                    CaughtExceptionManager.handleException(e);
                    decodeMessage((byte) 81, "", 29).intern();
                    (new Object[1])[0] = this.file.filePath();
                }
                break;
            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long lastSavedTimestamp() {
        int next = flowState + 103;
        flowCounter = next % 128;
        long lastModified = this.file.lastModified();
        if (next % 2 != 0) {
            int trap = 87 / 0;
        }
        return lastModified;
    }

    private static String decodeMessage(byte offset, String str, int length) {
        int next = flowState + 117;
        flowCounter = next % 128;
        if (next % 2 != 0) {
        }
        char[] encoded;
        if (str != null) {
            int step = flowState + 15;
            flowCounter = step % 128;
            if (step % 2 != 0) {
                encoded = str.toCharArray();
                int nullLength = ((Object[]) null).length;
            } else {
                encoded = str.toCharArray();
            }
        } else {
            encoded = null;
        }
        char[] table = alphabet;
        char width = gridWidth;
        char[] decoded = new char[length];
        // An odd trailing char is only shifted back by the offset.
        if (length % 2 != 0) {
            length--;
            decoded[length] = (char) (encoded[length] - offset);
        }
        if (length > 1) {
            // Chars are decoded in pairs by their positions in the table grid.
            for (int pos = 0; pos < length; pos += 2) {
                int loopStep = flowCounter + 47;
                flowState = loopStep % 128;
                if (loopStep % 2 == 0) {
                }
                char first = encoded[pos];
                char second = encoded[pos + 1];
                if (first == second) {
                    int sameStep = flowCounter + 105;
                    flowState = sameStep % 128;
                    if (sameStep % 2 == 0) {
                    }
                    decoded[pos] = (char) (first - offset);
                    decoded[pos + 1] = (char) (second - offset);
                } else {
                    int column1 = CharIndexCodec.column(first, width);
                    int row1 = CharIndexCodec.row(first, width);
                    int column2 = CharIndexCodec.column(second, width);
                    int row2 = CharIndexCodec.row(second, width);
                    if (row1 == row2) {
                        int rowStep = flowState + 39;
                        flowCounter = rowStep % 128;
                        if (rowStep % 2 != 0) {
                        }
                        int shifted1 = CharIndexCodec.shift(column1, width);
                        int shifted2 = CharIndexCodec.shift(column2, width);
                        int index1 = CharIndexCodec.cellIndex(shifted1, row1, width);
                        int index2 = CharIndexCodec.cellIndex(shifted2, row2, width);
                        decoded[pos] = table[index1];
                        decoded[pos + 1] = table[index2];
                    } else {
                        switch (column1 == column2 ? 1 : 0) {
                            case 1:
                                int columnStep = flowCounter + 71;
                                flowState = columnStep % 128;
                                if (columnStep % 2 == 0) {
                                }
                                int shifted3 = CharIndexCodec.shift(row1, width);
                                int shifted4 = CharIndexCodec.shift(row2, width);
                                int index3 = CharIndexCodec.cellIndex(column1, shifted3, width);
                                int index4 = CharIndexCodec.cellIndex(column2, shifted4, width);
                                decoded[pos] = table[index3];
                                decoded[pos + 1] = table[index4];
                                break;
                            default:
                                int index5 = CharIndexCodec.cellIndex(column1, row2, width);
                                int index6 = CharIndexCodec.cellIndex(column2, row1, width);
                                decoded[pos] = table[index5];
                                decoded[pos + 1] = table[index6];
                                break;
                        }
                    }
                }
            }
        }
        return new String(decoded);
    }
}

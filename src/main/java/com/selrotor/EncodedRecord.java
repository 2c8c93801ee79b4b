/*
 * Serializes a record's label, data bytes, timestamp and salt into a nested byte layout. encode
 * first writes the four fields into one ByteStream, then copies that stream's sized bytes as a
 * byte vector into a second ByteStream built through ParamBuilderHelper, and returns the outer
 * bytes. decodeString builds a string from keyBytes, keyOffset, indexBase and charBase. It shares
 * the static flowCounter and flowSeed counters with encode, so the order of calls changes which
 * branches each one takes.
 */
package com.selrotor;

import com.selrotor.core.log.Logger;

import java.util.Date;

/**
 * Package-private record whose fields callers set before calling encode; encode reads the fields
 * but never writes them.
 */
final class EncodedRecord {

    // Counters driving the inserted control-flow branches.
    private static int flowCounter = 0;
    private static int flowSeed = 1;
    private static int keyOffset = 58;
    private static int indexBase = 1213632697;
    private static int charBase = -84894647;
    private static byte[] keyBytes = new byte[]{};
    /**
     * Passed to createString in encode; encodeRecord receives what that call returns, not the text
     * itself.
     */
    String label;
    /**
     * Raw payload, written as a byte vector into the inner stream before the record is built.
     */
    byte[] data;
    /**
     * timestamp and salt go to encodeRecord as plain values, unlike label and data, which are
     * written into the stream first and passed on through the values those writes return.
     */
    long timestamp;
    int salt;

    static {
        new Logger();
        int next = flowCounter + 35;
        flowSeed = next % 128;
        if (next % 2 == 0) {}
    }

    final byte[] encode() {
        new Date().getTime();
        // Two separate streams are needed because the inner one must be finished and its sized
        // bytes taken before they can be copied into the outer one as a vector.
        ByteStream theEncodedRecord = new ByteStream(1);
        ByteStream params = new ByteStream(1);
        // Label and data must be written before encodeRecord runs because the values these calls
        // return are its arguments; the variable named size holds what createString returns.
        int size = theEncodedRecord.createString(label);
        int dataOffset = theEncodedRecord.createByteVector(data);
        // The inner stream is finished around the value encodeRecord returns, and only after that
        // are its sized bytes read for the outer stream.
        theEncodedRecord.finish(RecordEncoder.encodeRecord(theEncodedRecord, timestamp, salt, size, dataOffset));
        // The outer byte vector is created inside the argument list, so it is written into params
        // before buildParams runs, and buildParams receives what that write returns.
        params.finish(ParamBuilderHelper.buildParams(params, params.createByteVector(theEncodedRecord.sizedByteArray())));
        new Date().getTime();
        decodeString((byte) 0, -37, 84894745, (short) 77, -1213632697).intern();
        // Callers get the outer wrapper bytes, with the whole record nested inside them as one
        // byte vector.
        byte[] encoded = params.sizedByteArray();
        int next = flowSeed + 123;
        flowCounter = next % 128;
        switch (next % 2 != 0 ? 48 : 45) {
            case 48:
                {
                    int length = ((Object[]) null).length;
                    break;
                }
            default:
                break;
        }
        return encoded;
    }

    /**
     * Builds a string of count characters. The first is charBase + firstChar, and each later one
     * adds ((keyBytes[index] + delta) narrowed to a byte) XOR mask to the previous character while
     * walking keyBytes downward.
     */
    private static String decodeString(byte mask, int lengthOffset, int firstChar, short delta, int indexOffset) {
        int fallbackCase = 16;
        StringBuilder builder = new StringBuilder();
        // The length is lengthOffset + keyOffset unless that sum is -1; for example, lengthOffset
        // -59 with keyOffset 58 gives -1, which sends the length lookup to keyBytes.
        int count = lengthOffset + keyOffset;
        int fromTable;
        switch (count == -1 ? 1 : 0) {
            case 0:
                fromTable = 0;
                break;
            default:
                {
                    int step = flowCounter + 3;
                    flowSeed = step % 128;
                    if (step % 2 == 0) {
                        fromTable = 1;
                        break;
                    }
                    fromTable = 1;
                    break;
                }
        }
        if (fromTable != 0) {
            switch (EncodedRecord.keyBytes != null ? 17 : 16) {
                case 17:
                    {
                        // The stored length sits at indexBase + indexOffset, is shifted by
                        // keyOffset and narrowed to a byte, so a length taken from the table is at
                        // most 127.
                        byte storedCount = (byte) (EncodedRecord.keyBytes[indexBase + indexOffset] + keyOffset);
                        int step = flowSeed + 101;
                        flowCounter = step % 128;
                        switch (step % 2 != 0 ? 61 : 62) {
                            case 62:
                                count = storedCount;
                                break;
                            default:
                                {
                                    int zero = 34 / 0;
                                    count = storedCount;
                                    break;
                                }
                        }
                        break;
                    }
                default:
                    {
                        short storedCount = (short) (((short[]) null)[indexBase + indexOffset] + keyOffset);
                        int step = flowSeed + 117;
                        flowCounter = step % 128;
                        switch (step % 2 != 0 ? 78 : fallbackCase) {
                            case 16:
                                count = storedCount;
                                break;
                            default:
                                {
                                    int length = ((Object[]) null).length;
                                    count = storedCount;
                                    break;
                                }
                        }
                        break;
                    }
            }
        }
        // A count of zero or less skips the walk and yields an empty string.
        switch (count > 0 ? 1 : 0) {
            case 1:
                {
                    int step = flowSeed + 21;
                    flowCounter = step % 128;
                    if (step % 2 != 0) {}
                    // The walk starts count - 2 entries above indexBase + indexOffset, or one
                    // entry further when the length came from the table, so the last byte read
                    // lies just above the stored length; when the length is given directly, the
                    // walk ends at indexBase + indexOffset itself.
                    int start = indexOffset + count - 2;
                    int base = indexBase + start;
                    int adjust;
                    switch (fromTable != 0 ? 1 : 0) {
                        case 1:
                            adjust = 1;
                            break;
                        default:
                            adjust = 0;
                            break;
                    }
                    int index = adjust + base;
                    // Worked case: a charBase + firstChar of 65 starts the text with 'A', and a
                    // next key term of 1 after delta and mask makes the second character 'B'.
                    char current = (char) (charBase + firstChar);
                    builder.append(current);
                    int position = 1;
                    while (position < count) {
                        int nextIndex;
                        switch (EncodedRecord.keyBytes != null ? 1 : 0) {
                            case 0:
                                nextIndex = index - 1;
                                current = (char) (((short) (((short[]) null)[index] + delta) ^ mask) + current);
                                break;
                            default:
                                {
                                    byte[] key = EncodedRecord.keyBytes;
                                    nextIndex = index - 1;
                                    // The byte cast happens before the XOR, so key plus delta
                                    // wraps within byte range and the sign-extended XOR result is
                                    // added to the previous char.
                                    current = (char) (((byte) (key[index] + delta) ^ mask) + current);
                                    break;
                                }
                        }
                        builder.append(current);
                        position++;
                        int loopStep = flowSeed + 17;
                        flowCounter = loopStep % 128;
                        if (loopStep % 2 != 0) {}
                        index = nextIndex;
                    }
                    break;
                }
            default:
                break;
        }
        return builder.toString();
    }
}

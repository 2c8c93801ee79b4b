package com.selrotor;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class TokenRecord implements EventSource {
    private final String token;
    private final long timestamp;
    private static int flowCounter = 0; private static int flowStep = 1;
    private static char[] decodeTable = {};

    TokenRecord(String inToken) {
        this.token = inToken;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final Map<String, Object> toMap() {
        Map<String, Object> entries = new HashMap<>();
        entries.put(TokenRecord.decodeString(false, new int[]{}, "").intern(), TokenRecord.decodeString(false, new int[]{}, "").intern());
        entries.put(TokenRecord.decodeString(false, new int[]{}, "").intern(), token);
        entries.put(TokenRecord.decodeString(false, new int[]{}, "").intern(), timestamp);
        flowCounter = (flowStep + 99) % 128;
        boolean branchB = ((flowStep + 99) % 2 != 0);
        if (branchB) {
            int fault = 23 / 0;
        }
        return entries;
    }

    @Override
    public final boolean equals(Object inObj) {
        boolean inSame = true;
        if (!(this == inObj)) {
            if (!(inObj == null) && !(this.getClass() != inObj.getClass())) {
                final TokenRecord other = (TokenRecord) inObj;
                if (this.timestamp == other.timestamp && this.token.equals(other.token)) {
                    flowStep = (flowCounter + 41) % 128;
                    boolean branchB = ((flowCounter + 41) % 2 == 0);
                    if (branchB) {
                    }
                } else {
                    flowCounter = (flowStep + 125) % 128;
                    boolean branchB = ((flowStep + 125) % 2 != 0);
                    if (branchB) {
                        int length = ((Object[]) null).length;
                    }
                    inSame = false;
                }
            } else {
                inSame = false;
            }
        }

        return inSame;
    }

    @Override
    public final int hashCode() {
        flowStep = (flowCounter + 65) % 128;
        boolean branchB = ((flowCounter + 65) % 2 == 0);
        return branchB ? token.hashCode() >>> 112 ^ (int) (timestamp / (timestamp << 26)) : this.token.hashCode() * 31 + (int) (this.timestamp ^ this.timestamp >>> 32);
    }

    // Rebuilds a string from the shared char table; offset, length, mask and rotation come from inArray.
    private static String decodeString(boolean inFlag, int[] inArray, String inStr) {
        byte[] salt;
        if (inStr != null) {
            flowStep = (flowCounter + 75) % 128;
            boolean branchA = ((flowCounter + 75) % 2 == 0);
            salt = inStr.getBytes(StandardCharsets.ISO_8859_1);
            if (branchA) {
                int fault = 17 / 0;
            }
        } else {
            salt = null;
        }
        int offset = inArray[0];
        int len = inArray[1];
        int mask = inArray[2];
        int rot = inArray[3];
        char[] dst = new char[len];
        System.arraycopy(decodeTable, offset, dst, 0, len);
        char[] retVal = dst;
        if (salt != null) {
            flowCounter = (flowStep + 91) % 128;
            boolean branchB = ((flowStep + 91) % 2 != 0);
            if (branchB) {
            }
            dst = new char[len];
            char g = 0;
            for (int i = 0; i < len; i++) {
                if (salt[i] == 1) {
                    flowCounter = (flowStep + 1) % 128;
                    boolean branchC = ((flowStep + 1) % 2 != 0);
                    if (branchC) {
                    }
                    dst[i] = (char) ((retVal[i] << 1) + 1 - g);
                } else {
                    dst[i] = (char) ((retVal[i] << 1) - g);
                }
                g = dst[i];
            }
            retVal = dst;
        }
        if (rot > 0) {
            flowCounter = (flowStep + 73) % 128;
            boolean branchB = ((flowStep + 73) % 2 != 0);
            if (branchB) {
            }
            char[] temp = new char[len];
            System.arraycopy(retVal, 0, temp, 0, len);
            System.arraycopy(temp, 0, retVal, len - rot, rot);
            System.arraycopy(temp, rot, retVal, 0, len - rot);
        }
        if (inFlag) {
            char[] temp = new char[len];
            for (int i = 0; i < len; i++) {
                temp[i] = retVal[len - i - 1];
                flowStep = (flowCounter + 61) % 128;
                boolean branchB = ((flowCounter + 61) % 2 == 0);
                if (branchB) {
                    int fault = 99 / 0;
                }
            }
            retVal = temp;
        }
        if (mask > 0) {
            flowCounter = (flowStep + 25) % 128;
            boolean branchB = ((flowStep + 25) % 2 != 0);
            if (branchB) {
            }
            boolean branchC = (branchB);
            for (int i = branchC ? 1 : 0; i < len; ) {
                flowCounter = (flowStep + 115) % 128;
                boolean branchD = ((flowStep + 115) % 2 != 0);
                if (branchD) {
                    retVal[i] |= inArray[4];
                    i += 114;
                } else {
                    retVal[i] -= inArray[2];
                    i++;
                }
            }
        }
        return new String(retVal);
    }
}

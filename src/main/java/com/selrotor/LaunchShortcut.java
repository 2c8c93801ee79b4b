/*
 * Holds a launch target's package name, label and orientation as mutable fields, with no checks on
 * the values set. Every accessor, like toString and decipher, also moves the static flowCounter
 * and flowStep pair modulo 128, so these counters are shared by all instances. toString joins text
 * from decipher with the three field values.
 */
package com.selrotor;

final class LaunchShortcut {
    private static int flowCounter = 0;
    private static int flowStep = 1;
    /**
     * Lookup table for decipher. Each output character is one entry of it minus decodeShift.
     */
    private static char[] decodeTable = {};
    /**
     * decipher tests decodeBytes first, so decodeChars only matters when decodeBytes is false.
     */
    private static boolean decodeChars = true;
    private static int decodeShift = 175;
    private static boolean decodeBytes = true;
    private String label;
    private int orientation;
    private String packageName;

    LaunchShortcut(){
    }

    final String getPackageName() {
        int counter = flowStep + 33;
        flowCounter = counter % 128;
        if (counter % 2 != 0) {
        }
        String str = this.packageName;
        int next = flowCounter + 5;
        flowStep = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }
        return str;
    }

    final void setPackageName(String packageName) {
        int counter = flowCounter + 41;
        flowStep = counter % 128;
        if (counter % 2 == 0) {
        }
        this.packageName = packageName;
        int next = flowStep + 89;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    final String getLabel() {
        int counter = flowStep + 5;
        flowCounter = counter % 128;
        String str = this.label;
        if (counter % 2 != 0) {
            ((Object) null).hashCode();
        }
        return str;
    }

    final void setLabel(String label) {
        int counter = flowStep + 75;
        flowCounter = counter % 128;
        this.label = label;
        if (counter % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    final int getOrientation() {
        int counter = flowCounter + 17;
        flowStep = counter % 128;
        if (counter % 2 == 0) {
        }
        int orientation = this.orientation;
        int next = flowCounter + 5;
        flowStep = next % 128;
        if (next % 2 == 0) {
        }
        return orientation;
    }

    final void setOrientation(int orientation) {
        int counter = flowCounter + 115;
        flowStep = counter % 128;
        this.orientation = orientation;
        if (counter % 2 == 0) {
            ((Object) null).hashCode();
        }
        int next = flowStep + 111;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    @Override
    public final String toString() {
        // Each field value follows a deciphered piece of text. The two strings are closed with a
        // single quote, and the text ends with a brace. A null field appears as "null" through
        // StringBuilder.append.
        String text = new StringBuilder()
                .append(decipher(null, 127, null, "").intern()).append(this.packageName).append('\'')
                .append(decipher(null, 127, null, "").intern()).append(this.label).append('\'')
                .append(decipher(null, 127, null, "").intern())
                .append(this.orientation).append('}').toString();
        int counter = flowCounter + 117;
        flowStep = counter % 128;
        if (counter % 2 == 0) {
        }
        return text;
    }

    // Maps each code (read back to front) through decodeTable and subtracts decodeShift.
    private static String decipher(String encoded, int offset, int[] codes, String bytesSource) {
        // Any failure here, including a checked one such as an unsupported charset name from
        // getBytes, is rethrown unchanged through sneakyThrow.
        try {
            int index = 0;
            int counter = flowCounter + 83;
            flowStep = counter % 128;
            if (counter % 2 == 0) {
            }
            byte[] bytes = bytesSource != null ? bytesSource.getBytes("") : null;
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            char[] table = decodeTable;
            int shift = decodeShift;
            String result;
            if (decodeBytes) {
                int next = flowStep + 55;
                flowCounter = next % 128;
                int length = bytes.length;
                char[] out = new char[length];
                for (int position = 0; position < length; position++) {
                    // Reads the input back to front: with length 3, position 0 takes bytes[2]. A
                    // byte of 5 with offset 127 selects table[132], and the output is that entry
                    // minus decodeShift. This path adds offset, while the char and int paths
                    // subtract it.
                    out[position] = (char) (table[bytes[length - 1 - position] + offset] - shift);
                }
                result = new String(out);
            } else if (decodeChars) {
                int length = chars.length;
                char[] out = new char[length];
                for (int position = 0; position < length; position++) {
                    int next = flowCounter + 65;
                    flowStep = next % 128;
                    if (next % 2 == 0) {
                    }
                    out[position] = (char) (table[chars[length - 1 - position] - offset] - shift);
                }
                result = new String(out);
            } else {
                // Reached only when both flags are false. codes must then be non-null.
                int length = codes.length;
                char[] out = new char[length];
                while (index < length) {
                    int next = flowStep + 85;
                    flowCounter = next % 128;
                    if (next % 2 != 0) {
                    }
                    out[index] = (char) (table[codes[length - 1 - index] - offset] - shift);
                    index++;
                    int after = flowStep + 111;
                    flowCounter = after % 128;
                    if (after % 2 != 0) {
                        ((Object) null).hashCode();
                    }
                }
                result = new String(out);
            }
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown as it is, with no throws clause
     * required for it. The RuntimeException return type only lets callers write throw
     * sneakyThrow(e), so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }
}

package com.selrotor;

final class LaunchShortcut {
    private static int amoundTmp = 0;
    private static int connectDbAmout = 1;
    private static char[] connector = {};
    private static boolean flagRealTime = true;
    private static int mysqlFlag = 175;
    private static boolean newDay = true;
    private String label;
    private int orientation;
    private String packageName;

    LaunchShortcut(){
    }

    final String getPackageName() {
        int counter = connectDbAmout + 33;
        amoundTmp = counter % 128;
        if (counter % 2 != 0) {
        }
        String str = this.packageName;
        int next = amoundTmp + 5;
        connectDbAmout = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }
        return str;
    }

    final void setPackageName(String packageName) {
        int counter = amoundTmp + 41;
        connectDbAmout = counter % 128;
        if (counter % 2 == 0) {
        }
        this.packageName = packageName;
        int next = connectDbAmout + 89;
        amoundTmp = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    final String getLabel() {
        int counter = connectDbAmout + 5;
        amoundTmp = counter % 128;
        String str = this.label;
        if (counter % 2 != 0) {
            ((Object) null).hashCode();
        }
        return str;
    }

    final void setLabel(String label) {
        int counter = connectDbAmout + 75;
        amoundTmp = counter % 128;
        this.label = label;
        if (counter % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    final int getOrientation() {
        int counter = amoundTmp + 17;
        connectDbAmout = counter % 128;
        if (counter % 2 == 0) {
        }
        int orientation = this.orientation;
        int next = amoundTmp + 5;
        connectDbAmout = next % 128;
        if (next % 2 == 0) {
        }
        return orientation;
    }

    final void setOrientation(int orientation) {
        int counter = amoundTmp + 115;
        connectDbAmout = counter % 128;
        this.orientation = orientation;
        if (counter % 2 == 0) {
            ((Object) null).hashCode();
        }
        int next = connectDbAmout + 111;
        amoundTmp = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    @Override
    public final String toString() {
        String str2 = new StringBuilder()
                .append(decipher(null, 127, null, "").intern()).append(this.packageName).append('\'')
                .append(decipher(null, 127, null, "").intern()).append(this.label).append('\'')
                .append(decipher(null, 127, null, "").intern())
                .append(this.orientation).append('}').toString();
        int counter = amoundTmp + 117;
        connectDbAmout = counter % 128;
        if (counter % 2 == 0) {
        }
        return str2;
    }

    // Maps each code (read back to front) through the connector table and subtracts mysqlFlag.
    private static String decipher(String encoded, int offset, int[] codes, String bytesSource) {
        try {
            int index = 0;
            int counter = amoundTmp + 83;
            connectDbAmout = counter % 128;
            if (counter % 2 == 0) {
            }
            byte[] bytes = bytesSource != null ? bytesSource.getBytes("") : null;
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            char[] table = connector;
            int shift = mysqlFlag;
            String result;
            if (newDay) {
                int next = connectDbAmout + 55;
                amoundTmp = next % 128;
                int length = bytes.length;
                char[] out = new char[length];
                for (int position = 0; position < length; position++) {
                    out[position] = (char) (table[bytes[length - 1 - position] + offset] - shift);
                }
                result = new String(out);
            } else if (flagRealTime) {
                int length = chars.length;
                char[] out = new char[length];
                for (int position = 0; position < length; position++) {
                    int next = amoundTmp + 65;
                    connectDbAmout = next % 128;
                    if (next % 2 == 0) {
                    }
                    out[position] = (char) (table[chars[length - 1 - position] - offset] - shift);
                }
                result = new String(out);
            } else {
                int length = codes.length;
                char[] out = new char[length];
                while (index < length) {
                    int next = connectDbAmout + 85;
                    amoundTmp = next % 128;
                    if (next % 2 != 0) {
                    }
                    out[index] = (char) (table[codes[length - 1 - index] - offset] - shift);
                    index++;
                    int after = connectDbAmout + 111;
                    amoundTmp = after % 128;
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

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }
}

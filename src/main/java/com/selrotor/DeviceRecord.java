package com.selrotor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

final class DeviceRecord implements MapConvertible<String, Object>, Serializable {
    private long serial;
    private String name;

    @Override
    public final Map<String, Object> toMap() {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put(decodeString(0, '\u7fc6', 4).intern(), name);
        attributes.put(decodeString(4, '\u0000', 1).intern(), serial);
        return attributes;
    }

    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        outputStream.defaultWriteObject();
    }

    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
    }

    final String getName() {
        return name;
    }

    final void setName(String name) {
        this.name = name;
    }

    final void setSerial(long serial) {
        this.serial = serial;
    }

    @Override
    public final String toString() {
        return decodeString(5, '\u0000', 28).intern() + name + '}';
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DeviceRecord deviceRecord = (DeviceRecord) object;
        return serial == deviceRecord.serial && (name != null ? name.equals(deviceRecord.name) : deviceRecord.name == null);
    }

    @Override
    public final int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        return 31 * result + (int) (serial ^ (serial >>> 32));
    }

    // Decodes a slice of the encoded table: each char is XOR-ed with its position times the key and with the mask.
    private static String decodeString(int offset, char mask, int length) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (encodedChars[offset + index] ^ (index * xorKey) ^ mask);
        }
        return new String(chars);
    }

    private static long xorKey;
    private static char[] encodedChars;

    static {
        xorKey = 3972754317730647018L;
        encodedChars = new char[]{};
    }
}

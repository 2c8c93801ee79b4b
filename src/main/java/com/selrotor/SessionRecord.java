package com.selrotor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import com.codec.cipher.TextCipher;

final class SessionRecord implements MapConvertible<String, Object>, Serializable {
    private String name;
    private int uid;
    private int pid;
    protected long offset;
    private long createdAt;

    public final String getName() {
        return name;
    }

    public final int getUid() {
        return uid;
    }

    SessionRecord(String name, int uid, int pid, long createdAt) {
        this.name = name;
        this.uid = uid;
        this.pid = pid;
        this.createdAt = createdAt;
    }

    @Override
    public final Map<String, Object> toMap() {
        AbstractMap<String,Object> map = new HashMap<>();
        map.put(decodeKey(new int[]{1649506857, 1258133501}, 4).intern(), name);
        map.put(decodeKey(new int[]{-1811746241, -726849363}, 3).intern(), pid);
        map.put(decodeKey(new int[]{-1318589057, 1701859385}, 2).intern(), createdAt);
        map.put(decodeKey(new int[]{1772266880, 730523290}, 2).intern(), offset);
        return map;
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    }
    
    // Decodes a string packed as pairs of ints, two chars per int.
    private static String decodeKey(int[] data, int length) {
    	char[] key = new char[4];
        char[] result = new char[data.length << 1];
        int[] keys = keyTable.clone();
        for (int ii = 0; ii < data.length; ii += 2) {
            key[0] = (char) (data[ii] >> 16);
            key[1] = (char) (data[ii]);
            key[2] = (char) (data[ii + 1] >> 16);
            key[3] = (char)(data[ii + 1]);
            TextCipher.decrypt(key, keys, false);
            result[ii << 1] = key[0];
            result[(ii << 1) + 1] = key[1];
            result[(ii << 1) + 2] = key[2];
            result[(ii << 1) + 3] = key[3];
        }
        return new String(result, 0, length);
	}

    private static int[] keyTable = new int[]{};

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SessionRecord other = (SessionRecord) o;
        return uid == other.uid && name.equals(other.name);
    }

    @Override
    public final int hashCode() {
        int hash = name.hashCode();
        hash = 31 * hash + uid;
        return hash;
    }
}

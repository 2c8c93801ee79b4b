package com.selrotor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ItemRecord implements MapConvertible<String, Object>, Serializable{
    private String type;
    private String detail;
    private int amount;
    private int uid;
    private int level;
    private final List<DeviceRecord> children = new ArrayList<>();

    @Override
    public final Map<String, Object> toMap()
    {
        Map<String, Object> m = new HashMap<>();
        m.put(decode(0, '\0', 4).intern(), type);
        m.put(decode(4, '\ub043', 2).intern(), detail);
        m.put(decode(6, '\uda85', 4).intern(), amount);
        m.put(decode(10, '\0', 5).intern(), level);

        if(children.size() > 0)
        {
            List<Map<String, Object>> maps = new ArrayList<>();
            for(DeviceRecord r : children)
            {
                maps.add(r.toMap());
            }
            m.put(decode(15, '\0', 8).intern(), maps);
        }

        return m;
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    final void setType(String val) {type = val;}

    final void setDetail(String val) {
        detail = val;
    }

    final void setAmount(int val) {
        amount = val;
    }

    final int getUid() {
        return uid;
    }

    final void setUid(int val) {uid = val;}

    final int getLevel() {
        return level;
    }

    final void setLevel(int val) {level = val;}

    final void addChild(DeviceRecord val) {children.add(val);}

    final List<DeviceRecord> getChildren() { return children;}

    @Override
    public final String toString() {
        return decode(23, '\0', 18).intern() +
                type +
                '\'' +
                decode(41, '\u0a0d', 12).intern() +
                detail +
                '\'' +
                decode(53, '\u8a5b', 13).intern() +
                amount +
                decode(66, '\0', 6).intern() +
                uid +
                decode(72, '\0', 8).intern() +
                level +
                decode(80, '\0', 11).intern() +
                children.toString() +
                '}';
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemRecord that = (ItemRecord) o;

        if (amount != that.amount) return false;
        if (uid != that.uid) return false;
        if (level != that.level) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (detail != null ? !detail.equals(that.detail) : that.detail != null) return false;
        return children.equals(that.children);
    }

    @Override
    public final int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (detail != null ? detail.hashCode() : 0);
        result = 31 * result + amount;
        result = 31 * result + uid;
        result = 31 * result + level;
        result = 31 * result + children.hashCode();
        return result;
    }

    private static long xorSeed = 3789939048297548080L;
    private static char[] encoded = {};

    // XOR-decodes a slice of the encoded character table
    private static String decode(int start, char key, int length){
        char[] res = new char[length];

        for(int index = 0; index < length; index++)
        {
            res[index] = (char) (encoded[start + index] ^ index * xorSeed ^ key);
        }
        return new String(res);
    }
}

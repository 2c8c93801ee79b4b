package com.selrotor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.cipher.text.TextCipher;

final class SettingsFlags implements MapConvertible<String, Object>, Serializable {

    boolean sendSecure, paused, retry, queued, offlineWrite;

    @Override
    public final Map<String, Object> toMap()
    {
        Map<String, Object> inner = new HashMap<>();
        Map<String, Object> m = new HashMap<>();
        inner.put(decode(new int[]{}, 1).intern(), sendSecure);
        inner.put(decode(new int[]{}, 2).intern(), offlineWrite);
        inner.put(decode(new int[]{}, 2).intern(), queued);
        inner.put(decode(new int[]{}, 1).intern(), paused);
        inner.put(decode(new int[]{}, 1).intern(), retry);

        m.put(decode(new int[]{}, 7).intern(), inner);

        return m;
    }


    private static int[] cipherKey = {};

    // Unpacks pairs of ints into four chars each, deciphers them and keeps the first size chars
    private static String decode(int[] cifra, final int size) {
        final char[] res = new char[4];
        char[] tot = new char[cifra.length << 1];
        final int[] clone = cipherKey.clone();

        for (int copy = 0; copy < cifra.length; copy += 2) {
            res[0] = (char) (cifra[copy+0] >> 16);
            res[1] = (char) (cifra[copy+0]);
            res[2] = (char) (cifra[copy+1] >> 16);
            res[3] = (char) (cifra[copy+1]);

            TextCipher.transform(res, clone,false);

            tot[copy<<1] = res[0];
            tot[(copy<<1)+1] = res[1];
            tot[(copy<<1)+2] = res[2];
            tot[(copy<<1)+3] = res[3];
        }

        return new String(tot, 0, size);
    }


}

/*
 * Checks whether an object is a String that fully matches one regular expression. The pattern is
 * compiled once at class initialization from text produced by decodeChars. decodeChars combines a
 * per-index key stream from KeyMixer with the static xorKey.
 */
package com.selrotor;

import com.crypto.core.KeyMixer;

import java.util.regex.Pattern;

final class PatternValidator implements NameMatcher {
    private static final Pattern WORD_PATTERN;

    @Override
    public final boolean matchesPattern(Object object) {
        // A non-String argument throws ClassCastException, and null yields false.
        String string = (String) object;
        return string != null && WORD_PATTERN.matcher(string).matches();
    }

    // Decodes the data with a key stream derived from the seed and state arrays.
    private static String decodeChars(int shift, String seed, String state, char mask, String data) {
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] stateChars = state != null ? state.toCharArray() : null;
        char[] seedChars = seed != null ? seed.toCharArray() : null;
        // Copies are mutated for each character, so the seed needs at least four chars and the
        // state at least three.
        char[] seedCopy = seedChars.clone();
        char[] stateCopy = stateChars.clone();
        seedCopy[0] ^= mask;
        stateCopy[2] += (char) shift;
        int length = dataChars.length;
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            KeyMixer.mix(seedCopy, stateCopy, index);
            // For example, index 0 reads seedCopy[3] and index 1 reads seedCopy[0]; the XOR with
            // the long keeps only its low 16 bits after the char cast.
            result[index] = (char) (dataChars[index] ^ seedCopy[(index + 3) % 4] ^ xorKey);
        }
        return new String(result);
    }

    private static long xorKey;

    static {
        xorKey = -5670585893916499791L;
        // xorKey must be assigned first, because decodeChars reads it during this same
        // initializer.
        WORD_PATTERN = Pattern.compile(decodeChars(-578680777, "", "", '\ue3ed', "")
                .intern());
    }
}

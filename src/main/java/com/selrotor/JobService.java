/*
 * Supplies a key alias and a certificate string to CertificateConfig, decoding both once in the
 * constructor from one shared char table and returning the stored interned strings from the
 * overriding getters.
 */
package com.selrotor;

class JobService extends CertificateConfig {

    private final String keyAlias;
    private final String certificate;

    JobService() {
        super();
        // The alias reads chars 0 to 11 and the certificate chars 12 to 1648, so encodedData must
        // hold at least 1649 chars or decoding throws ArrayIndexOutOfBoundsException.
        keyAlias = decryptString(0, '\u0789', 12).intern();
        certificate = decryptString(12, '\0', 1637).intern();
    }

    @Override
    final String getKeyAlias() {
        flowCounter = (flowSeed + 39) % 128;
        String alias = keyAlias;
        flowCounter = (flowSeed + 113) % 128;
        return alias;
    }

    @Override
    final String getCert() {
        flowSeed = (flowCounter + 9) % 128;
        String cert = certificate;
        flowSeed = (flowCounter + 55) % 128;
        return cert;
    }

    private static int flowCounter = 0;
    private static int flowSeed = 1;
    private static long xorKey = -8635031999500951030L; // XOR key for string decoding
    private static char[] encodedData = {};

    // Decodes len chars of encodedData starting at offset, XORed with the key and the salt.
    private static String decryptString(int offset, char salt, int len) {
        flowCounter = (flowSeed + 7) % 128;
        char[] result = flowSeed % 2 != 0 ? new char[len] : new char[len];
        for (int i = 0; i < len; ++i) {
            flowSeed = (flowCounter + 87) % 128;
            // The key term is i times xorKey, cast to 16 bits, so it changes with position; at i =
            // 0 it is zero and the char is only data XOR salt.
            result[i] = (char) (encodedData[offset + i] ^ (i * xorKey) ^ salt);
        }
        return new String(result);
    }

}

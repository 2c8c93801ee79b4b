/*
 * Reads the network operator, the SIM operator and the roaming flag from the Android
 * TelephonyManager and returns them together as a NetworkOperatorDetails. The manager is obtained
 * by reflection: the class name, the method name and its String argument each come from the
 * private decryptString decoder, and the method is invoked on the context's ContextWrapper. A null
 * manager, or any throwable along the way, makes getPhoneOperatorDetails return null.
 */
package com.selrotor.core.util;

import android.content.ContextWrapper;
import android.telephony.TelephonyManager;

import com.selrotor.core.log.Logger;

/**
 * Class used to get the telephony operator information.
 */
public class NetworkOperatorUtil {

    static {
        // Runs once when the class is loaded; the Logger created here is not kept.
        new Logger();


    }
    /**
     * Holder with public mutable fields; the constructor is package-private, so only code in this
     * package can create instances.
     */
    public final static class NetworkOperatorDetails {
        /**
         * Phone Operator details.
         */
        public String phoneOperatorDetails;
        /**
         * Sim Operator details.
         */
        public String simOperatorDetails;
        /**
         * Sim in roaming or not.
         */
        public boolean isRoaming;
        /**
         * The first argument, the network operator, is stored in phoneOperatorDetails.
         */
        NetworkOperatorDetails(String connectivity, String sim, boolean roaming) {
            this.phoneOperatorDetails = connectivity;
            this.simOperatorDetails = sim;
            this.isRoaming = roaming;
        }
    }
    /**
     * Table that decryptString reads its decoded characters from; decodeKey is passed as the last
     * argument to every CharIndexCodec call.
     */
    private static char[] decodeAlphabet = new char[] {

    };
    private static char decodeKey = (char) (255 - 249);


    // Decodes an encoded string two characters at a time through a character table.
    private static String decryptString(byte salt, String key, int key_long) {
        // Decodes pairs of characters: equal pairs have salt subtracted, while unequal pairs are
        // mapped by row and column through CharIndexCodec and then looked up in decodeAlphabet.
        char[] chars = (key != null) ? key.toCharArray() : null;

        char[] alphabet = decodeAlphabet;
        char s = decodeKey;
        char[] chars1 = new char[key_long];

        // An odd final character is decoded alone by subtracting salt.
        if ((key_long % 2) != 0) {
            key_long--;
            chars1[key_long] = (char) (chars[key_long] - salt);
        }

        if (key_long > 1) {
            for (int i = 0; i < key_long; i += 2) {

                char alphabet1 = chars[i];
                char decodeAlphabet1 = chars[i + 1];

                if (alphabet1 != decodeAlphabet1) {
                    int indexI = com.codec.strings.CharIndexCodec.rowOf(alphabet1, s);
                    int indexY = com.codec.strings.CharIndexCodec.columnOf(alphabet1, s);

                    int indexI1 = com.codec.strings.CharIndexCodec.rowOf(decodeAlphabet1, s);
                    int indexY1 = com.codec.strings.CharIndexCodec.columnOf(decodeAlphabet1, s);

                    // For a shared column the rows are shifted, for a shared row the columns are
                    // shifted, and otherwise the two columns are swapped.
                    if (indexY == indexY1) {
                        int i1 = com.codec.strings.CharIndexCodec.shift(indexI, s);
                        int i2 = com.codec.strings.CharIndexCodec.shift(indexI1, s);
                        indexI = com.codec.strings.CharIndexCodec.indexAt(i1, indexY, s);
                        indexI1 = com.codec.strings.CharIndexCodec.indexAt(i2, indexY1, s);

                        chars1[i] = alphabet[indexI];
                        chars1[i + 1] = alphabet[indexI1];

                        continue;
                    } else if (indexI == indexI1) {
                        int i1 = com.codec.strings.CharIndexCodec.shift(indexY, s);
                        int i2 = com.codec.strings.CharIndexCodec.shift(indexY1, s);
                        indexI = com.codec.strings.CharIndexCodec.indexAt(indexI, i1, s);
                        indexI1 = com.codec.strings.CharIndexCodec.indexAt(indexI1, i2, s);

                        chars1[i] = alphabet[indexI];
                        chars1[i + 1] = alphabet[indexI1];

                        continue;
                    } else {
                        indexI = com.codec.strings.CharIndexCodec.indexAt(indexI, indexY1, s);
                        indexI1 = com.codec.strings.CharIndexCodec.indexAt(indexI1, indexY, s);

                        chars1[i] = alphabet[indexI];
                        chars1[i + 1] = alphabet[indexI1];

                        continue;
                    }

                } else {
                    chars1[i] = (char) (alphabet1 - salt);
                    chars1[i + 1] = (char) (decodeAlphabet1 - salt);
                }
            }
        }
        return new String(chars1);
    }
    /**
     * Builds Phone Operator and Sim Operator details.
     *
     * @param context Context to be used.
     * @return object containing Phone Operator details and sim Operator details, or null if unavailable.
     */
    public static NetworkOperatorDetails getPhoneOperatorDetails(IContext context) {
        try {

            // Class.forName loads the decoded class name, getMethod finds a method with one String
            // parameter, and invoke calls it on the ContextWrapper with the decoded argument.
            ContextWrapper param1 = (context.getContext());
            String param3 = decryptString((byte) 96, "", 5).intern();
            Object invoke = Class.forName(decryptString((byte) 116, "", 30).intern()).getMethod(decryptString((byte) 56, "", 16).intern(), new Class[]{String.class}).invoke(param1, new Object[]{param3});

            // If the result is some other type, the cast throws ClassCastException, and the catch
            // below turns that into a null return.
            TelephonyManager telephonyManager = (TelephonyManager) invoke;

            // With no manager there is nothing to read, so the caller gets null rather than an
            // object with empty fields.
            if (telephonyManager == null) {
                decryptString((byte) 87, "", 34).intern();
                return null;
            }
            // The two operator values are taken exactly as TelephonyManager returns them, with no
            // trimming or null check.
            NetworkOperatorDetails networkOperatorDetails = new NetworkOperatorDetails(telephonyManager.getNetworkOperator(), telephonyManager.getSimOperator(), telephonyManager.isNetworkRoaming());
            return networkOperatorDetails;

        } catch (Throwable t) {
            decryptString((byte) 50, "", 46).intern();
        }
        return null;
    }

}

/*
 * Holds an app's package name, display label and tag set, and gives them back through getters and
 * a readable toString. Two static counters, shared by every instance, are moved modulo 128 on each
 * getter, toString and decode call; those steps never change any returned value. toString builds
 * its text from three literals made by decryptString, which runs each input char through a rolling
 * key from KeySchedule.
 */
package com.selrotor;

import com.crypto.keys.KeySchedule;

import java.util.HashSet;
import java.util.Set;

final class AppDescriptor
{
        // counters stepped on every call
        private static int stateA = 0;
        private static int stateB = 1;
        /**
         * XORed into each output char on decryptString's even-counter path.
         */
        private static char xorKey = '\u06ce';
        private String packageName = "";
        private String appLabel = "";
        private Set<String> tags = new HashSet<>();

        /**
         * Stores the caller's Set reference by plain assignment, so later changes the caller makes
         * to that set show up in getTags and toString.
         */
        AppDescriptor(String packageName, String appLabel, Set<String> tags) {
            this.packageName = packageName;
            this.appLabel = appLabel;
            this.tags = tags;
        }

        public final String getPackageName() {
            // The counter step leaves the result alone: from stateA at its initial 0, stateB
            // becomes 69 here and then 113 on the next step.
            int state = stateA + 69;
            stateB = state % 128;
            String result = packageName;
            int modifiedState = stateA + 113;
            stateB = modifiedState % 128;
            if (modifiedState % 2 == 0) {
            }
            return result;
        }

        /**
         * Hands back the held set object itself, so a caller who changes it changes this
         * descriptor.
         */
        public final Set<String> getTags() {
            int state = stateA + 7;
            stateB = state % 128;
            Set<String> result;
            switch (state % 2 == 0 ? 38 : 18) {
                case 38: {
                    result = tags;
                    int length = ((Object[]) null).length;
                    break;
                }
                default:
                    result = tags;
                    break;
            }
            return result;
        }

        @Override
        public final String toString() {
            // The package name and label are each followed by a quote char, the tags are printed
            // by the set's own toString, and a closing brace ends the text.
            String result = decryptString(864157329, "", "", (char) 0, "").intern() + packageName + '\'' + decryptString(-1578945667, "", "", '\uc633', "").intern() + appLabel + '\'' + decryptString(427131484, "", "", (char) 0, "").intern() + tags + '}';
            int state = stateB + 39;
            stateA = state % 128;
            return result;
        }

        /**
         * Makes one output char per char of textBuffer, advancing the key state each time; a null
         * textBuffer leaves the source null.
         */
        private static String decryptString(int length, String newValue, String encoded, char keyChar, String textBuffer) {
            Object source;
            switch (textBuffer != null ? 54 : 13) {
                case 54: {
                    int state = stateB + 59;
                    stateA = state % 128;
                    if (state % 2 != 0) {
                        source = textBuffer.toCharArray();
                        ((AppDescriptor) null).hashCode();
                        break;
                    }
                    source = textBuffer.toCharArray();
                    break;
                }
                default:
                    source = textBuffer;
                    break;
            }
            char[] input = (char[]) source;
            char[] encodedChars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            Object newChars;
            switch (newValue != null ? 1 : 0) {
                case 0:
                    newChars = newValue;
                    break;
                default:
                    newChars = newValue.toCharArray();
                    break;
            }
            // The key and state are cloned so the loop's changes stay local to this call.
            char[] keyChars = ((char[]) newChars).clone();
            char[] stateChars = encodedChars.clone();
            // Seeds the first key char with keyChar and adds length to the third state char before
            // any output is made.
            keyChars[0] ^= keyChar;
            stateChars[2] += (char) length;
            int count = input.length;
            char[] output = new char[count];
            int index = 0;
            while (index < count) {
                int state = stateB + 69;
                stateA = state % 128;
                switch (state % 2 != 0 ? 69 : 86) {
                    case 69:
                        KeySchedule.advance(keyChars, stateChars, index);
                        output[index] = (char) ((input[index] ^ keyChars[index >> 4 | 5]) | xorKey);
                        index += 126;
                        break;
                    default:
                        KeySchedule.advance(keyChars, stateChars, index);
                        // KeySchedule.advance runs first, then the input char is XORed with the
                        // key char at (index + 3) % 4 and with xorKey; for index 5 that is
                        // keyChars[0].
                        output[index] = (char) (input[index] ^ keyChars[(index + 3) % 4] ^ xorKey);
                        ++index;
                        break;
                }
            }
            return new String(output);
        }
}

package com.selrotor;

import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Profile values read from JSON, with an age bracket derived from the birth date
final class ProfileRecord implements MapConvertible<String, Object>, Serializable {

    private static int branchCounter = 0;
    private static int branchSeed = 1;
    private static long decodeKey = 4796957044557855885L;
    private static char[] encodedChars = {};

    private ILogger logger = new Logger();

    // JSON text of the nested object
    private String payload = "";
    // Age bracket derived from the birth date
    private Integer ageGroup = null;
    private String label = "";
    private String code = null;
    private String displayName = null;
    // Creation time in milliseconds
    private long createdAt = 0;
    // Whether the JSON values were read successfully
    private boolean valid = false;
    private String token = null;
    private boolean expired = false;

    ProfileRecord() {
        createdAt = System.currentTimeMillis();
    }

    final boolean isEmpty() {
        boolean empty = false;
        switch (token == null ? 95 : 2) {
            case 95:
                branchSeed = (branchCounter + 63) % 128;

                switch (valid ? 0 : 1) {
                    case 0:
                        return empty;
                }

                branchSeed = (branchCounter + 29) % 128;

                empty = true;
                return empty;
        }

        return empty;
    }

    final boolean isValid() {
        int step = branchSeed + 5;
        branchCounter = step % 128;

        boolean result;
        switch (step % 2 != 0 ? 45 : 2) {
            case 2:
                result = this.valid;
                break;
            default:
                result = this.valid;
                int length = ((Object[]) null).length;
                break;
        }

        return result;
    }

    final void setToken(String token) {
        int step = branchCounter + 69;
        branchSeed = step % 128;

        switch (step % 2 == 0 ? 67 : 2) {
            case 67:
                this.token = token;
                this.displayName = token;
                int length = ((Object[]) null).length;
                break;
            default:
                this.token = token;
                this.displayName = token;
        }

        int next = branchSeed + 25;
        branchCounter = next % 128;

        switch (next % 2 != 0 ? 84 : 72) {
            case 84:
                ((ProfileRecord) null).superHashCode();
        }

    }

    final void markExpired() {
        int step = branchSeed + 89;
        branchCounter = step % 128;

        this.expired = true;
        int next = branchCounter + 121;
        branchSeed = next % 128;

        switch (next % 2 == 0 ? 18 : 85) {
            case 18:
                int length = ((Object[]) null).length;
        }

    }

    @Override
    public final String toString() {
        String text = decodeString(0, '\u0000', 34).intern()
                + this.payload + '\''
                + decodeString(34, '\u79d7', 19).intern()
                + this.ageGroup
                + decodeString(53, '\u0000', 10).intern()
                + this.label + '\''
                + decodeString(63, '\u0000', 22).intern()
                + this.code + '\''
                + decodeString(85, '\u0000', 27).intern()
                + this.displayName + '\''
                + decodeString(112, '\u63d8', 21).intern()
                + this.createdAt
                + decodeString(133, '\u0000', 24).intern()
                + this.valid
                + decodeString(157, '\u0000', 14).intern()
                + this.token + '\''
                + decodeString(171, '\u0000', 11).intern()
                + this.expired
                + '}';
        int step = branchSeed + 37;
        branchCounter = step % 128;
        switch (step % 2 != 0 ? 71 : 47) {
            case 47:
                break;
            default:
                ((ProfileRecord) null).superHashCode();
        }

        return text;
    }

    /**
     * Reads the profile values from the given JSON object; a read or parse error marks the record invalid.
     *
     * @param obj source object, looked up by key
     */
    final void fromJson(JSONObject obj) {
        new StringBuilder()
                .append(decodeString(182, '\u4717', 23).intern())
                .append(obj);

        try {
            this.label = (String) obj.get(decodeString(205, '\u9336', 6).intern());
            this.payload = ((JSONObject) obj.get(decodeString(211, '\u0000', 9).intern())).toString();
            if (obj.has(decodeString(220, '\uf166', 19).intern())) {
                int step = branchCounter + 105;
                branchSeed = step % 128;

                this.code = (String) obj.get(decodeString(220, '\uf166', 19).intern());
            }
        } catch (JSONException e) {
            decodeString(257, '\uf8f7', 18).intern();
            this.valid = false;
            return;
        }

        int years = 0;
        boolean hasBirthDate;
        try {
            hasBirthDate = obj.has(decodeString(239, '\u0000', 8).intern());
            if (hasBirthDate) {
                String birthText = (String) obj.get(decodeString(239, '\u0000', 8).intern());
                Date birthDate = (new SimpleDateFormat(decodeString(247, '\udc4b', 10).intern(), Locale.US)).parse(birthText);
                Date now = new Date();
                Calendar birthCalendar = GregorianCalendar.getInstance();
                Calendar nowCalendar = GregorianCalendar.getInstance();
                birthCalendar.setTime(birthDate);
                nowCalendar.setTime(now);
                // Shift today by the birth day-of-year, then take the year difference
                nowCalendar.add(6, 1 - birthCalendar.get(6));
                years = Math.abs(nowCalendar.get(1) - birthCalendar.get(1));
            }
        } catch (JSONException | ParseException e) {
            decodeString(257, '\uf8f7', 18).intern();
            this.valid = false;
            return;
        }

        if (hasBirthDate) {
            // Brackets: under 18, 18-24, then ten-year steps up to 64, then 65 and over
            int bracket;
            if (years >= 0 && years <= 17) {
                bracket = 0;
            } else if (18 <= years && years <= 24) {
                bracket = 1;
            } else if (25 <= years && years <= 34) {
                bracket = 2;
            } else if (35 <= years && years <= 44) {
                int step = branchCounter + 105;
                branchSeed = step % 128;

                bracket = 3;
            } else if (45 <= years && years <= 54) {
                int step = branchSeed + 21;
                branchCounter = step % 128;

                bracket = 4;
            } else if (55 <= years && years <= 64) {
                int step = branchCounter + 9;
                branchSeed = step % 128;
                if (step % 2 == 0) {
                    ((ProfileRecord) null).superHashCode();
                }

                bracket = 5;
            } else {
                bracket = 6;
            }

            this.ageGroup = bracket;
        }

        this.displayName = this.token;
        this.valid = true;
    }

    /**
     * Copies the token state from the given record, and its profile values when that record is valid.
     */
    final void copyFrom(ProfileRecord record) {
        int step = branchCounter + 37;
        branchSeed = step % 128;

        if (record != null) {
            this.token = record.token;
            this.expired = record.expired;
            switch (record.valid ? 23 : 46) {
                case 46:
                    break;
                default:
                    this.payload = record.payload;
                    this.ageGroup = record.ageGroup;
                    this.label = record.label;
                    this.code = record.code;
                    this.displayName = record.displayName;
                    this.createdAt = record.createdAt;
                    this.valid = true;
                    int next = branchSeed + 51;
                    branchCounter = next % 128;
            }

        }
    }

    /**
     * Export profile values; returns null when there is nothing to export.
     */
    @Override
    public final Map<String, Object> toMap() {
        Map<String, Object> result = new HashMap();
        Map values;
        if (this.token != null) {
            values = new HashMap();
            values.put(decodeString(275, '\u0000', 2).intern(), this.token);
            values.put(decodeString(277, '\u2bbb', 2).intern(), this.expired);
            result.put(decodeString(279, '\u0000', 2).intern(), values);
        }

        if (this.valid) {
            values = new HashMap();
            values.put(decodeString(281, '\u0000', 3).intern(), this.payload);
            switch (this.ageGroup != null ? 18 : 4) {
                case 18:
                    values.put(decodeString(284, '\ucc7f', 3).intern(), this.ageGroup);
            }

            values.put(decodeString(287, '\u0000', 1).intern(), this.label);
            if (this.code != null) {
                int step = branchCounter + 3;
                branchSeed = step % 128;

                values.put(decodeString(288, '\u0000', 2).intern(), this.code);
                int next = branchCounter + 45;
                branchSeed = next % 128;

            }

            values.put(decodeString(275, '\u0000', 2).intern(), this.displayName);
            values.put(decodeString(290, '\u873e', 1).intern(), this.createdAt);
            result.put(decodeString(291, '\u0000', 1).intern(), values);
        }

        switch (result.size() <= 0 ? 1 : 0) {
            case 1:
                result = null;
            default:
                return result;
        }
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        int step = branchCounter + 89;
        branchSeed = step % 128;

        stream.writeObject(this.payload);
        stream.writeObject(this.ageGroup);
        stream.writeObject(this.label);
        stream.writeObject(this.code);
        stream.writeObject(this.displayName);
        stream.writeObject(this.token);
        stream.writeBoolean(this.expired);
        stream.writeBoolean(this.valid);
        stream.writeLong(this.createdAt);
        int next = branchCounter + 39;
        branchSeed = next % 128;

        switch (next % 2 == 0 ? 1 : 0) {
            case 0:
                break;
            default:
                int quotient = 95 / 0;
        }
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        int step = branchSeed + 51;
        branchCounter = step % 128;

        this.payload = (String) stream.readObject();
        this.ageGroup = (Integer) stream.readObject();
        this.label = (String) stream.readObject();
        this.code = (String) stream.readObject();
        this.displayName = (String) stream.readObject();
        this.token = (String) stream.readObject();
        this.expired = stream.readBoolean();
        this.valid = stream.readBoolean();
        this.createdAt = stream.readLong();
        int next = branchCounter + 41;
        branchSeed = next % 128;

        switch (next % 2 == 0 ? 22 : 36) {
            case 36:
                break;
            default:
                int quotient = 23 / 0;
        }
    }

    private static String decodeString(int index, char mask, int length) {
        int step = branchCounter + 65;
        branchSeed = step % 128;

        char[] chars;
        int position;
        switch (step % 2 == 0 ? 1 : 0) {
            case 0:
                chars = new char[length];
                position = 0;
                break;
            default:
                chars = new char[length];
                position = 1;
                break;
        }

        while (position < length) {
            int next = branchSeed + 5;
            branchCounter = next % 128;

            switch (next % 2 != 0 ? 1 : 0) {
                case 1:
                    chars[position] = (char) (encodedChars[index ^ position] % (position / decodeKey) % mask);
                    position += 110;
                    continue;
                default:
                    chars[position] = (char) (encodedChars[index + position] ^ position * decodeKey ^ mask);
                    position++;
                    continue;
            }
        }

        return new String(chars);
    }

    private int superHashCode() {
        return super.hashCode();
    }

}

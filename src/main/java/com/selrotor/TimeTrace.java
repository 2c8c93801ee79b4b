/*
 * Records a timeline made of a start time, an end time and an ordered list of named TimedEntry
 * steps, which beginStep appends and end touches. beginStep creates the list on first use. end
 * keeps the first end time it is given and passes it to the last step. currentStep reports the
 * newest step's name, and toMap turns the trace into nested maps with one map per step. equals and
 * hashCode compare the two times and the step list, default Java serialization writes the instance
 * fields, and every method shares the static flowCounter and flowSeed counters with decrypt.
 */
package com.selrotor;

import com.selrotor.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class TimeTrace implements MapConvertible<String, Object>, Serializable {

    // Counters driving the inserted control-flow branches.
    private static int flowCounter = 0;
    private static int flowSeed = 1;
    /**
     * Source characters that decrypt slices by offset and length.
     */
    private static char[] encodedChars = new char[]{};
    /**
     * Kept as raw longs; end treats an endTime of 0 as not yet set.
     */
    long startTime;
    long endTime;
    /**
     * Stays null until beginStep first runs, so currentStep, end, toMap, equals and hashCode each
     * handle a null list.
     */
    private List<TimedEntry> steps;

    static {
        new Logger();
        int next = flowSeed + 123;
        flowCounter = next % 128;
        switch (next % 2 != 0 ? 14 : 31) {
            case 14:
                {
                    int length = ((Object[]) null).length;
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Leaves steps null, so a trace built this way has no steps until beginStep runs.
     */
    TimeTrace(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Opens the first step at the trace's own start time.
     */
    TimeTrace(String firstStep, long startTime) {
        this.startTime = startTime;
        beginStep(firstStep, startTime);
    }

    // An open last step is ended before a new one is added; an open step of the same name is kept.
    final void beginStep(String stepName, long time) {
        // closed starts at 1 and drops to 0 when the last entry still has a zero startTime or a
        // zero lastAccessTime, which marks that entry as open.
        int closed = 1;
        int next = flowSeed + 51;
        flowCounter = next % 128;
        ensureList: {
            if (next % 2 != 0) {
                List<TimedEntry> current = this.steps;
                int length = ((Object[]) null).length;
                if (current != null) {
                    break ensureList;
                }
            } else if (this.steps != null) {
                break ensureList;
            }
            // Reached only while steps is still null, so the list is created once and then reused.
            this.steps = new ArrayList<TimedEntry>();
        }
        switch (steps.size() > 0 ? 1 : 0) {
            case 1:
                {
                    int step = flowSeed + 111;
                    flowCounter = step % 128;
                    if (step % 2 != 0) {}
                    // Only the newest entry is inspected; older entries are never revisited here.
                    TimedEntry lastTimedEntry = steps.get(steps.size() - 1);
                    if (lastTimedEntry.startTime != 0L) {
                        switch (lastTimedEntry.lastAccessTime != 0L ? 0 : 1) {
                            case 0:
                                break;
                            default:
                                closed = 0;
                                break;
                        }
                    } else {
                        closed = 0;
                    }
                    if (closed == 0) {
                        // The name is compared by calling equals on the new name, so a null
                        // stepName throws here whenever the last entry is open.
                        if (!stepName.equals(lastTimedEntry.value)) {
                            lastTimedEntry.touch(time);
                            break;
                        }
                        // Repeating the name of the open step returns without adding or touching
                        // anything; for example, beginStep("load", 5) followed by
                        // beginStep("load", 9) leaves the single entry created with time 5.
                        return;
                    }
                    break;
                }
            default:
                break;
        }
        // A closed last entry, an empty list and an open entry that was just touched all end here,
        // with a new entry appended.
        steps.add(new TimedEntry(stepName, time));
        int after = flowCounter + 27;
        flowSeed = after % 128;
        if (after % 2 == 0) {}
    }

    /**
     * Sets endTime only once and passes that stored value to the last step's touch.
     */
    final void end(long endTime) {
        int next = flowCounter + 121;
        flowSeed = next % 128;
        if (next % 2 == 0) {}
        switch (endTime < startTime ? 97 : 81) {
            case 97:
                {
                    int step = flowCounter + 23;
                    flowSeed = step % 128;
                    if (step % 2 == 0) {
                        decrypt(false, new int[]{},
                                "")
                                .intern();
                        break;
                    }
                    decrypt(true, new int[]{},
                            "")
                            .intern();
                    break;
                }
            default:
                break;
        }
        // Only the first end call records a time; for example, end(500) then end(700) keeps
        // endTime at 500, and the second call touches the last step with 500 again, not 700.
        if (this.endTime == 0L) {
            this.endTime = endTime;
        } else {
            decrypt(true, new int[]{},
                    "")
                    .intern();
            (new Object[1])[0] = this.endTime;
        }
        if (steps != null) {
            switch (steps.size() > 0 ? 1 : 0) {
                case 0:
                    break;
                default:
                    {
                        TimedEntry lastTimedEntry = steps.get(steps.size() - 1);
                        // The stored endTime is used rather than the argument, so repeated end
                        // calls stay consistent with the recorded end.
                        lastTimedEntry.touch(this.endTime);
                        if (this.endTime < startTime) {
                            decrypt(true, new int[]{},
                                    "")
                                    .intern();
                            (new Object[1])[0] = lastTimedEntry.value;
                        }
                        break;
                    }
            }
        }
        switch (this.endTime < startTime ? 57 : 79) {
            case 79:
                break;
            default:
                {
                    int step = flowSeed + 97;
                    flowCounter = step % 128;
                    if (step % 2 != 0) {}
                    decrypt(true, new int[]{},
                            "")
                            .intern();
                    break;
                }
        }
    }

    /**
     * Returns the value of the newest step, or null when steps is null or empty.
     */
    final String currentStep() {
        int next = flowSeed + 59;
        flowCounter = next % 128;
        lookup: {
            switch (next % 2 != 0 ? 0 : 1) {
                case 0:
                    {
                        List<TimedEntry> list = this.steps;
                        int zero = 40 / 0;
                        if (list != null) {
                            break;
                        }
                        break lookup;
                    }
                default:
                    switch (this.steps != null ? 42 : 27) {
                        case 27:
                            break lookup;
                        default:
                            break;
                    }
                    break;
            }
            // Size is checked before get, so an empty list falls through to the null result.
            if (this.steps.size() != 0) {
                return this.steps.get(this.steps.size() - 1).value;
            }
        }
        String current = null;
        int step = flowSeed + 93;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            int zero = 77 / 0;
        }
        return current;
    }

    /**
     * Builds a fresh HashMap on each call. It holds the start and end times and, only when steps
     * exists, a list of each step's own toMap in list order; every key comes from decrypt.
     */
    @Override
    public final Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(decrypt(false, new int[]{}, "").intern(), startTime);
        map.put(decrypt(false, new int[]{}, "").intern(), endTime);
        // A trace with no list leaves the steps key out entirely instead of mapping it to an empty
        // list.
        if (steps != null) {
            List<Object> stepMaps = new ArrayList<Object>();
            Iterator<TimedEntry> iterator = steps.iterator();
            while (iterator.hasNext()) {
                int next = flowSeed + 43;
                flowCounter = next % 128;
                switch (next % 2 != 0 ? 0 : 1) {
                    case 0:
                        {
                            stepMaps.add(iterator.next().toMap());
                            ((TimeTrace) null).superHashCode();
                            continue;
                        }
                    default:
                        {
                            stepMaps.add(iterator.next().toMap());
                            continue;
                        }
                }
            }
            map.put(decrypt(false, new int[]{}, "").intern(),
                    stepMaps);
        }
        switch (endTime < startTime ? 55 : 98) {
            case 98:
                break;
            default:
                {
                    int step = flowCounter + 85;
                    flowSeed = step % 128;
                    if (step % 2 == 0) {
                        decrypt(false, new int[]{},
                                "")
                                .intern();
                        break;
                    }
                    decrypt(true, new int[]{},
                            "")
                            .intern();
                    break;
                }
        }
        return map;
    }

    /**
     * Default serialization writes startTime, endTime and steps; the static counters and
     * encodedChars belong to the class and are not written.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        int next = flowCounter + 107;
        flowSeed = next % 128;
        switch (next % 2 == 0 ? 39 : 17) {
            case 17:
                s.defaultWriteObject();
                break;
            default:
                {
                    s.defaultWriteObject();
                    int length = ((Object[]) null).length;
                    break;
                }
        }
    }

    /**
     * Restores the same instance fields by default, and nothing is recomputed after reading.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        int next = flowCounter + 39;
        flowSeed = next % 128;
        switch (next % 2 == 0 ? 1 : 0) {
            case 1:
                {
                    s.defaultReadObject();
                    int length = ((Object[]) null).length;
                    break;
                }
            default:
                s.defaultReadObject();
                break;
        }
        int after = flowCounter + 57;
        flowSeed = after % 128;
        if (after % 2 == 0) {}
    }

    /**
     * Equal when both objects have the same runtime class and matching startTime, endTime and
     * steps, where two null step lists also match.
     */
    @Override
    public final boolean equals(Object o) {
        int fallbackCase = 36;
        boolean result = true;
        int next = flowSeed + 89;
        flowCounter = next % 128;
        if (next % 2 != 0) {}
        // The same instance returns true at once without any field comparison.
        switch (this == o ? 1 : 0) {
            case 0:
                compare: {
                    if (o != null) {
                        int classStep = flowSeed + 27;
                        flowCounter = classStep % 128;
                        if (classStep % 2 != 0) {
                            Class<?> ownClass = getClass();
                            Class<?> otherClass = o.getClass();
                            int zero = 92 / 0;
                            switch (ownClass != otherClass ? 25 : 80) {
                                case 80:
                                    break;
                                default:
                                    break compare;
                            }
                        } else if (getClass() != o.getClass()) {
                            // A null argument or a different runtime class leaves the labelled
                            // block, and result is then set to false below it.
                            break compare;
                        }
                        TimeTrace that = (TimeTrace) o;
                        // The first differing field decides the result; the unlabelled breaks here
                        // leave the outer switch and return result directly, skipping the false
                        // assignment below.
                        if (startTime != that.startTime) {
                            int timeStep = flowSeed + 89;
                            flowCounter = timeStep % 128;
                            if (timeStep % 2 != 0) {}
                            int resultStep = flowCounter + 77;
                            flowSeed = resultStep % 128;
                            switch (resultStep % 2 == 0 ? 38 : 47) {
                                case 47:
                                    result = false;
                                    break;
                                default:
                                    {
                                        int length = ((Object[]) null).length;
                                        result = false;
                                        break;
                                    }
                            }
                            break;
                        }
                        if (endTime != that.endTime) {
                            int endStep = flowSeed + 9;
                            flowCounter = endStep % 128;
                            switch (endStep % 2 != 0 ? 20 : fallbackCase) {
                                case 36:
                                    result = false;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        // A null list equals only another null list; a non-null list uses
                        // List.equals, which compares elements in order.
                        switch (steps != null ? 3 : 34) {
                            case 34:
                                switch (that.steps == null ? 33 : 36) {
                                    case 36:
                                        result = false;
                                        break;
                                    default:
                                        {
                                            int listStep = flowSeed + 53;
                                            flowCounter = listStep % 128;
                                            if (listStep % 2 != 0) {}
                                            break;
                                        }
                                }
                                break;
                            default:
                                result = steps.equals(that.steps);
                                break;
                        }
                        break;
                    }
                }
                // Reached only by leaving the compare block early, that is, for a null argument or
                // a class mismatch.
                result = false;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Folds each long as x ^ (x >>> 32) and combines the parts as (start * 31 + end) * 31 +
     * stepsHash; for startTime 1, endTime 2 and no steps this gives (31 + 2) * 31 = 1023.
     */
    @Override
    public final int hashCode() {
        int result = ((int) (startTime ^ startTime >>> 32) * 31 + (int) (endTime ^ endTime >>> 32)) * 31;
        int stepsHash;
        // A null list hashes as 0, which matches equals treating two null lists as equal.
        switch (steps != null ? 41 : 25) {
            case 25:
                stepsHash = 0;
                break;
            default:
                {
                    int step = flowSeed + 21;
                    flowCounter = step % 128;
                    if (step % 2 != 0) {}
                    stepsHash = steps.hashCode();
                    int nextStep = flowSeed + 83;
                    flowCounter = nextStep % 128;
                    switch (nextStep % 2 != 0 ? 60 : 94) {
                        case 60:
                            {
                                ((TimeTrace) null).superHashCode();
                                return stepsHash + result;
                            }
                        default:
                            return stepsHash + result;
                    }
                }
        }
        return stepsHash + result;
    }

    /**
     * Copies length chars from encodedChars at offset, optionally unfolds them with flag bits,
     * then rotates, reverses and shifts them, taking offset, length, shift and rotation from
     * params[0] to params[3].
     */
    private static String decrypt(boolean reverse, int[] params, String flags) {
        try {
            int index = 0;
            int next = flowCounter + 117;
            flowSeed = next % 128;
            if (next % 2 == 0) {}
            Object flagData;
            switch (flags != null ? 0 : 1) {
                case 0:
                    // A non-null flags string is converted to bytes with the charset name given to
                    // getBytes, and the byte at position i serves as the flag for character i.
                    flagData = flags.getBytes("");
                    break;
                default:
                    flagData = flags;
                    break;
            }
            byte[] flagBytes = (byte[]) flagData;
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = TimeTrace.encodedChars;
            char[] chars = new char[length];
            System.arraycopy(source, offset, chars, 0, length);
            char[] decoded;
            switch (flagBytes != null ? 1 : 0) {
                case 1:
                    {
                        decoded = new char[length];
                        char previous = '\0';
                        for (int i = 0; i < length; i++) {
                            if (flagBytes[i] == 1) {
                                int step = flowSeed + 85;
                                flowCounter = step % 128;
                                if (step % 2 != 0) {}
                                // With a flag of 1 the character is doubled plus one, otherwise
                                // just doubled, and the previous decoded character is subtracted;
                                // for example, chars 50 and 60 with flags 0 and 1 give 100 and
                                // then 121 - 100 = 21.
                                decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                            } else {
                                decoded[i] = (char) ((chars[i] << 1) - previous);
                            }
                            previous = decoded[i];
                        }
                        break;
                    }
                default:
                    decoded = chars;
                    break;
            }
            // Rotates left by rotation places; for length 5 and rotation 2, positions 2 to 4 move
            // to the front and positions 0 and 1 move to the end, so abcde becomes cdeab.
            if (rotation > 0) {
                // The copy is needed because both arraycopy calls must read the original order
                // while writing into decoded.
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                System.arraycopy(copy, 0, decoded, length - rotation, rotation);
                System.arraycopy(copy, rotation, decoded, 0, length - rotation);
            }
            char[] ordered;
            if (reverse) {
                int step = flowSeed + 25;
                flowCounter = step % 128;
                int position;
                if (step % 2 != 0) {
                    ordered = new char[length];
                    position = 1;
                } else {
                    ordered = new char[length];
                    position = 0;
                }
                while (true) {
                    switch (position < length ? 1 : 0) {
                        case 0:
                            break;
                        default:
                            {
                                int loopStep = flowSeed + 57;
                                flowCounter = loopStep % 128;
                                if (loopStep % 2 != 0) {
                                    ordered[position] = decoded[(length | position) % 1];
                                    position += 45;
                                    continue;
                                }
                                // Mirrors the array, so position 0 takes the last decoded
                                // character.
                                ordered[position] = decoded[length - position - 1];
                                position++;
                                continue;
                            }
                    }
                    break;
                }
            } else {
                ordered = decoded;
            }
            // Subtracts params[2] from every character only when it is positive; a zero or
            // negative shift leaves the characters unchanged.
            switch (shift > 0 ? 27 : 4) {
                case 4:
                    break;
                default:
                    while (index < length) {
                        ordered[index] -= params[2];
                        index++;
                        int step = flowSeed + 69;
                        flowCounter = step % 128;
                        if (step % 2 != 0) {}
                    }
                    break;
            }
            return new String(ordered);
        } catch (Throwable t) {
            // Checked exceptions, such as the UnsupportedEncodingException that getBytes can
            // throw, leave through sneakyThrow unwrapped, so callers see the original throwable.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        // Returns Object's identity hash, bypassing the overridden hashCode.
        return super.hashCode();
    }
}

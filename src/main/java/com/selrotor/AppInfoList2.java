/*
 * Keeps an ordered, growable list of AppInfoEntry objects in a private ArrayList and answers every
 * List operation by handing it to that list, returning the list's result unchanged. toMap turns
 * the whole list into a single-entry map: a key decoded at run time maps to a list of each entry's
 * own map, in list order. Serialization writes and reads only the backing ArrayList. Every method,
 * including the static decoder, also steps two static counters shared by all instances and
 * threads, and the parity of each new value picks which switch or if branch runs next.
 */
package com.selrotor;

import com.crypto.text.TextCipher;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Accepts Object in add and set and casts it to AppInfoEntry, so adding any other type fails with
 * ClassCastException before the backing list changes.
 */
final class AppInfoList2 implements IAppInfoDiffList, MapConvertible<String, Map<String, Object>>, Serializable {

    /**
     * Static and unsynchronized, so calls on any instance from any thread read and overwrite the
     * same value; each update adds a constant to one counter and stores the sum modulo 128 in the
     * other, keeping both in 0..127.
     */
    private static int cursorA = 0;
    private static int cursorB = 1;
    /**
     * Read only by decodeString, which works on a clone so this array is left as it is between
     * calls.
     */
    private static int[] keyTable = {-1988062308, 35255691, -112512050, -1307345695, -599906355, -1048435495, 1367384951, -1311352644, 389546950, 397732472, 960608962, 1314941088, 363792544, 231811976, 1880701233, 1178738065, -405966105, 712086329};

    /**
     * Holds the entries in insertion and index order; replaced as a whole by readObject, so other
     * code should not keep a reference to it across deserialization.
     */
    private ArrayList<AppInfoEntry> items;

    /**
     * Starts empty; ArrayList grows as entries are added, so no capacity is fixed here.
     */
    AppInfoList2() {
        this.items = new ArrayList<>();
    }

    @Override
    public final void add(int index, Object element) {
        // Worked example with cursorA at 0: i is 23, cursorB becomes 23, and 23 is odd, so the
        // default case runs.
        int i = cursorA + 23;
        cursorB = i % 128;
        switch (i % 2 == 0 ? 'C' : 'I') {
            case 'C':
                AppInfoEntry appInfoEntry = (AppInfoEntry) element;
                // ArrayList.add(index, e) shifts later elements right and accepts index 0..size;
                // outside that range it throws IndexOutOfBoundsException.
                this.items.add(index, appInfoEntry);
                int i2 = 94 / 0;
                return;
            default:
                AppInfoEntry appInfoEntry2 = (AppInfoEntry) element;
                this.items.add(index, appInfoEntry2);
                int i3 = cursorA + 89;
                cursorB = i3 % 128;
                switch (i3 % 2 == 0 ? 'R' : 'V') {
                    case 'R':
                        ((AppInfoList2) null).superHashCode();
                        return;
                    default:
                        return;
                }
        }
    }

    @Override
    public final boolean add(Object element) {
        boolean add;
        // With cursorA at 0, i is 107 and cursorB becomes 107 % 128 = 107; 107 is odd, so case 11
        // appends the entry.
        int i = cursorA + 107;
        cursorB = i % 128;
        switch (i % 2 == 0 ? 'M' : 11) {
            case 11:
                AppInfoEntry appInfoEntry = (AppInfoEntry) element;
                // ArrayList.add appends at the end and returns true, so callers always get true
                // when the cast succeeds.
                add = this.items.add(appInfoEntry);
                break;
            default:
                AppInfoEntry appInfoEntry2 = (AppInfoEntry) element;
                add = this.items.add(appInfoEntry2);
                int i2 = 45 / 0;
                break;
        }
        int i3 = cursorA + 55;
        cursorB = i3 % 128;
        switch (i3 % 2 == 0 ? '4' : 'Q') {
            case '4':
                ((AppInfoList2) null).superHashCode();
                break;
        }
        return add;
    }

    @Override
    public final Object set(int index, Object element) {
        AppInfoEntry appInfoEntry;
        int i = cursorA + 79;
        cursorB = i % 128;
        switch (i % 2 == 0 ? '<' : '_') {
            case '_':
                AppInfoEntry appInfoEntry2 = (AppInfoEntry) element;
                // Returns the entry that was at index before the swap, not the new one; index must
                // be in 0..size-1.
                appInfoEntry = this.items.set(index, appInfoEntry2);
                break;
            default:
                AppInfoEntry appInfoEntry3 = (AppInfoEntry) element;
                appInfoEntry = this.items.set(index, appInfoEntry3);
                ((AppInfoList2) null).superHashCode();
                break;
        }
        int i2 = cursorB + 17;
        cursorA = i2 % 128;
        switch (i2 % 2 != 0 ? 'F' : 'G') {
            case 'G':
                break;
            default:
                ((AppInfoList2) null).superHashCode();
                break;
        }
        return appInfoEntry;
    }

    @Override
    public final Map<String, Map<String, Object>> toMap() {
        // Sized to the current entry count so the list of per-entry maps does not need to grow
        // while it is filled.
        Collection arrayList = new ArrayList(size());
        Iterator<AppInfoEntry> it = iterator();
        while (true) {
            // Loops until the iterator is exhausted; the map is built and returned only on that
            // final pass, so an empty list yields a map whose one value is an empty list.
            switch (!it.hasNext() ? '(' : '1') {
                case '(':
                    Map hashMap = new HashMap();
                    // The key comes from two encoded ints and is cut to its first 4 chars; intern
                    // makes repeated calls share one String instance.
                    hashMap.put(decodeString(new int[]{-985474246, -1944260682}, 4).intern(), arrayList);
                    int i = cursorB + 63;
                    cursorA = i % 128;
                    if (i % 2 == 0) {
                    }
                    return hashMap;
                default:
                    int i2 = cursorA + 21;
                    cursorB = i2 % 128;
                    switch (i2 % 2 == 0 ? '=' : '8') {
                        case '8':
                            // Each entry contributes its own toMap result, so the output keeps the
                            // list order and holds one map per entry.
                            arrayList.add(it.next().toMap());
                            break;
                        default:
                            arrayList.add(it.next().toMap());
                            ((AppInfoList2) null).superHashCode();
                            break;
                    }
                    int i3 = cursorA + 45;
                    cursorB = i3 % 128;
                    switch (i3 % 2 == 0 ? ';' : 26) {
                        case 26:
                            break;
                        default:
                            int length = ((Object[]) null).length;
                            break;
                    }
            }
        }
    }

    public final boolean addEntry(AppInfoEntry appInfo) {
        int i = cursorB + 11;
        cursorA = i % 128;
        if (i % 2 == 0) {
        }
        // Typed counterpart of add(Object): it takes an AppInfoEntry directly, so no cast happens
        // and the result is ArrayList.add's return value.
        boolean add = this.items.add(appInfo);
        int i2 = cursorA + 11;
        cursorB = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return add;
    }

    @Override
    public final boolean addAll(int index, Collection<? extends AppInfoEntry> elements) {
        boolean addAll;
        int i = cursorA + 95;
        cursorB = i % 128;
        switch (i % 2 == 0 ? '\'' : 26) {
            case 26:
                // Inserts the elements in the iteration order of the given collection, starting at
                // index and shifting later entries right; returns false only when the collection
                // is empty.
                addAll = this.items.addAll(index, elements);
                break;
            default:
                addAll = this.items.addAll(index, elements);
                int i2 = 31 / 0;
                break;
        }
        int i3 = cursorB + 51;
        cursorA = i3 % 128;
        switch (i3 % 2 == 0 ? 'E' : 'O') {
            case 'O':
                int i4 = 72 / 0;
                break;
        }
        return addAll;
    }

    @Override
    public final boolean addAll(Collection<? extends AppInfoEntry> appInfoList) {
        boolean addAll;
        int i = cursorB + 35;
        cursorA = i % 128;
        switch (i % 2 != 0 ? '=' : 27) {
            case 27:
                // Appends in the collection's iteration order; a null collection throws
                // NullPointerException from ArrayList.
                addAll = this.items.addAll(appInfoList);
                break;
            default:
                addAll = this.items.addAll(appInfoList);
                int i3 = 63 / 0;
                break;
        }
        int i2 = cursorA + 101;
        cursorB = i2 % 128;
        switch (i2 % 2 == 0 ? 'P' : '3') {
            case '3':
                break;
            default:
                ((AppInfoList2) null).superHashCode();
                break;
        }
        return addAll;
    }

    @Override
    public final void clear() {
        int i = cursorB + 117;
        cursorA = i % 128;
        switch (i % 2 != 0 ? ' ' : '7') {
            case '7':
                // Drops every reference but keeps the same backing ArrayList object, so iterators
                // obtained earlier see the change.
                this.items.clear();
                break;
            default:
                this.items.clear();
                int i2 = 62 / 0;
                break;
        }
    }

    @Override
    public final boolean contains(Object element) {
        int i = cursorB + 5;
        cursorA = i % 128;
        if (i % 2 == 0) {
        }
        // Uses equals on each stored entry, so the result depends on how AppInfoEntry defines
        // equality.
        boolean contains = this.items.contains(element);
        int i2 = cursorB + 123;
        cursorA = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return contains;
    }

    @Override
    public final boolean containsAll(Collection<?> appInfoList) {
        boolean containsAll;
        int i = cursorB + 11;
        cursorA = i % 128;
        switch (i % 2 != 0 ? '(' : '\\') {
            case '\\':
                // Returns true for an empty argument, since ArrayList.containsAll checks each
                // given element in turn.
                containsAll = this.items.containsAll(appInfoList);
                break;
            default:
                containsAll = this.items.containsAll(appInfoList);
                int i2 = 95 / 0;
                break;
        }
        int i3 = cursorA + 57;
        cursorB = i3 % 128;
        int i4 = i3 % 2;
        return containsAll;
    }

    @Override
    public final boolean equals(Object o) {
        boolean equals;
        // Only an AppInfoList is compared by content; any other argument, including another
        // AppInfoList2, falls to the identity check in the default case.
        switch (o instanceof AppInfoList ? '<' : '\\') {
            case '<':
                int i = cursorA + 63;
                cursorB = i % 128;
                if (i % 2 == 0) {
                }
                // ArrayList.equals returns true only for a List with equal elements in the same
                // order.
                equals = this.items.equals((AppInfoList) o);
                break;
            default:
                // Superclass is Object, so this is true only when o is this same instance.
                equals = super.equals(o);
                int i2 = cursorA + 53;
                cursorB = i2 % 128;
                int i3 = i2 % 2;
                break;
        }
        return equals;
    }

    @Override
    public final int hashCode() {
        int i = cursorB + 111;
        cursorA = i % 128;
        if (i % 2 != 0) {
        }
        int i3 = cursorB + 1;
        cursorA = i3 % 128;
        if (i3 % 2 != 0) {
        }
        // Returns 0 for every list, whatever its contents, so hash-based collections put all
        // instances in one bucket.
        return 0;
    }

    @Override
    public final int indexOf(Object o) {
        int i = cursorB + 59;
        cursorA = i % 128;
        if (i % 2 == 0) {
        }
        // Returns the first matching position, or -1 when no stored entry equals o.
        int indexOf = this.items.indexOf(o);
        int i2 = cursorA + 53;
        cursorB = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return indexOf;
    }

    @Override
    public final boolean isEmpty() {
        int i = cursorB + 113;
        cursorA = i % 128;
        if (i % 2 == 0) {
        }
        // True exactly when size() is 0.
        boolean isEmpty = this.items.isEmpty();
        int i2 = cursorB + 43;
        cursorA = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return isEmpty;
    }

    @Override
    public final Iterator<AppInfoEntry> iterator() {
        Iterator<AppInfoEntry> it;
        int i = cursorB + 29;
        cursorA = i % 128;
        switch (i % 2 != 0 ? 'Y' : 'N') {
            case 'N':
                // The ArrayList iterator is fail-fast: changing the list other than through the
                // iterator makes its next call throw ConcurrentModificationException.
                it = this.items.iterator();
                break;
            default:
                it = this.items.iterator();
                int length = ((Object[]) null).length;
                break;
        }
        int i2 = cursorA + 13;
        cursorB = i2 % 128;
        switch (i2 % 2 == 0 ? '[' : '$') {
            case '[':
                ((AppInfoList2) null).superHashCode();
                break;
        }
        return it;
    }

    @Override
    public final int lastIndexOf(Object o) {
        int lastIndexOf;
        int i = cursorB + 23;
        cursorA = i % 128;
        switch (i % 2 == 0 ? '$' : ' ') {
            case ' ':
                // Searches from the end and returns -1 when no entry matches.
                lastIndexOf = this.items.lastIndexOf(o);
                ((AppInfoList2) null).superHashCode();
                break;
            default:
                lastIndexOf = this.items.lastIndexOf(o);
                break;
        }
        int i2 = cursorA + 77;
        cursorB = i2 % 128;
        int i3 = i2 % 2;
        return lastIndexOf;
    }

    @Override
    public final ListIterator<AppInfoEntry> listIterator() {
        int i = cursorB + 75;
        cursorA = i % 128;
        if (i % 2 == 0) {
        }
        // Starts before the first element; set, add and remove on this iterator write straight
        // into the backing list.
        ListIterator<AppInfoEntry> listIterator = this.items.listIterator();
        int i2 = cursorB + 101;
        cursorA = i2 % 128;
        switch (i2 % 2 == 0 ? 'D' : '!') {
            case '!':
                ((AppInfoList2) null).superHashCode();
                break;
        }
        return listIterator;
    }

    @Override
    public final ListIterator<AppInfoEntry> listIterator(int index) {
        int i = cursorB + 57;
        cursorA = i % 128;
        if (i % 2 == 0) {
        }
        // index may be 0..size; the first next() call returns the element at index.
        ListIterator<AppInfoEntry> listIterator = this.items.listIterator(index);
        int i2 = cursorB + 105;
        cursorA = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return listIterator;
    }

    @Override
    public final boolean remove(Object o) {
        boolean remove;
        int i = cursorA + 71;
        cursorB = i % 128;
        switch (i % 2 == 0 ? '=' : '4') {
            case '4':
                // Removes only the first equal entry and returns whether one was found.
                remove = this.items.remove(o);
                break;
            default:
                remove = this.items.remove(o);
                int length = ((Object[]) null).length;
                break;
        }
        int i2 = cursorA + 75;
        cursorB = i2 % 128;
        int i3 = i2 % 2;
        return remove;
    }

    @Override
    public final boolean removeAll(Collection<?> appInfoList) {
        boolean removeAll;
        int i = cursorA + 7;
        cursorB = i % 128;
        switch (i % 2 == 0 ? 17 : 'K') {
            case 17:
                // Removes every entry for which the given collection's contains returns true.
                removeAll = this.items.removeAll(appInfoList);
                ((AppInfoList2) null).superHashCode();
                break;
            default:
                removeAll = this.items.removeAll(appInfoList);
                break;
        }
        int i2 = cursorB + 109;
        cursorA = i2 % 128;
        switch (i2 % 2 != 0 ? 26 : 51) {
            case 51:
                break;
            default:
                int length = ((Object[]) null).length;
                break;
        }
        return removeAll;
    }

    @Override
    public final boolean retainAll(Collection<?> appInfoList) {
        int i = cursorB + 79;
        cursorA = i % 128;
        if (i % 2 == 0) {
        }
        // Keeps only entries that the given collection contains and returns true if any were
        // removed.
        boolean retainAll = this.items.retainAll(appInfoList);
        int i2 = cursorA + 71;
        cursorB = i2 % 128;
        switch (i2 % 2 == 0 ? '\\' : 'A') {
            case 'A':
                break;
            default:
                int i3 = 5 / 0;
                break;
        }
        return retainAll;
    }

    @Override
    public final int size() {
        int i = cursorB + 73;
        cursorA = i % 128;
        if (i % 2 == 0) {
        }
        // Counts entries, not distinct entries, so duplicates are counted each time.
        int size = this.items.size();
        int i2 = cursorA + 31;
        cursorB = i2 % 128;
        int i3 = i2 % 2;
        return size;
    }

    @Override
    public final List<AppInfoEntry> subList(int startIndex, int endIndex) {
        List<AppInfoEntry> subList;
        int i = cursorA + 29;
        cursorB = i % 128;
        switch (i % 2 == 0 ? '&' : ' ') {
            case '&':
                // Returns a view backed by the list, not a copy: writes through it change this
                // list, and a structural change to this list made outside the view makes later use
                // of the view throw ConcurrentModificationException.
                subList = this.items.subList(startIndex, endIndex);
                int i2 = 85 / 0;
                break;
            default:
                subList = this.items.subList(startIndex, endIndex);
                break;
        }
        int i3 = cursorB + 89;
        cursorA = i3 % 128;
        switch (i3 % 2 != 0 ? 'U' : 9) {
            case 9:
                break;
            default:
                ((AppInfoList2) null).superHashCode();
                break;
        }
        return subList;
    }

    @Override
    public final Object[] toArray() {
        Object[] array;
        int i = cursorA + 11;
        cursorB = i % 128;
        switch (i % 2 == 0 ? '^' : '1') {
            case '1':
                // Returns a new Object array, so changing it does not affect the list.
                array = this.items.toArray();
                break;
            default:
                array = this.items.toArray();
                int length = ((Object[]) null).length;
                break;
        }
        int i2 = cursorA + 113;
        cursorB = i2 % 128;
        switch (i2 % 2 == 0 ? '$' : '(') {
            case '(':
                break;
            default:
                int length = ((Object[]) null).length;
                break;
        }
        return array;
    }

    @Override
    public final <T> T[] toArray(T[] array) {
        T[] array2;
        int i = cursorA + 97;
        cursorB = i % 128;
        switch (i % 2 == 0 ? '\'' : 26) {
            case 26:
                // If array has room, it is filled and the slot after the last entry set to null;
                // otherwise a new array of the same component type is returned.
                array2 = this.items.toArray(array);
                break;
            default:
                array2 = this.items.toArray(array);
                ((AppInfoList2) null).superHashCode();
                break;
        }
        int i2 = cursorB + 69;
        cursorA = i2 % 128;
        switch (i2 % 2 != 0 ? '$' : 13) {
            case 13:
                break;
            default:
                int length = ((Object[]) null).length;
                break;
        }
        return array2;
    }

    /**
     * Writes the backing ArrayList as one object and no other fields, so readObject must read
     * exactly one object back.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        int i = cursorA + 37;
        cursorB = i % 128;
        if (i % 2 != 0) {
        }
        oos.writeObject(this.items);
        int i2 = cursorB + 51;
        cursorA = i2 % 128;
        switch (i2 % 2 == 0 ? 'T' : 'M') {
            case 'T':
                return;
            default:
                ((AppInfoList2) null).superHashCode();
                return;
        }
    }

    /**
     * Reads back the single object written by writeObject; the unchecked cast throws
     * ClassCastException only if the stream holds something other than an ArrayList.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        int i = cursorB + 69;
        cursorA = i % 128;
        switch (i % 2 != 0 ? 'O' : 'E') {
            case 'E':
                this.items = (ArrayList) ois.readObject();
                return;
            default:
                this.items = (ArrayList) ois.readObject();
                int i2 = 79 / 0;
                return;
        }
    }

    @Override
    public final Object remove(int index) {
        int i = cursorA + 111;
        cursorB = i % 128;
        if (i % 2 == 0) {
        }
        // Calls ArrayList.remove(int), not remove(Object), so the argument is a position; returns
        // the removed entry and shifts later ones left.
        AppInfoEntry remove = this.items.remove(index);
        int i2 = cursorA + 13;
        cursorB = i2 % 128;
        switch (i2 % 2 != 0 ? 20 : '=') {
            case 20:
                break;
            default:
                int i3 = 36 / 0;
                break;
        }
        return remove;
    }

    @Override
    public final Object get(int index) {
        int i = cursorB + 73;
        cursorA = i % 128;
        if (i % 2 != 0) {
        }
        // Throws IndexOutOfBoundsException for index outside 0..size-1.
        AppInfoEntry appInfoEntry = this.items.get(index);
        int i2 = cursorB + 63;
        cursorA = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return appInfoEntry;
    }

    // Decodes an encoded string constant, two ints (four chars) at a time, with a copy of the key table.
    private static String decodeString(int[] buffer, int length) {
        int i = cursorB + 59;
        cursorA = i % 128;
        if (i % 2 != 0) {
        }
        // Each int holds two 16-bit chars, so the output has room for twice as many chars as
        // buffer has ints; two ints give four chars.
        char[] cArr = new char[(buffer.length << 1)];
        // transform gets this copy, so whatever it does to the key array touches the copy and the
        // next call starts again from the same keyTable.
        int[] clone = keyTable.clone();
        char[] cArr2 = new char[4];
        int i2 = 0;
        while (true) {
            switch (i2 < buffer.length ? 'L' : 'E') {
                case 'L':
                    int i3 = cursorB + 3;
                    cursorA = i3 % 128;
                    if (i3 % 2 != 0) {
                    }
                    // The high half of each int becomes the first char and the low half the
                    // second, so two ints fill the four-slot block passed to transform.
                    cArr2[0] = (char) (buffer[i2] >> 16);
                    cArr2[1] = (char) buffer[i2];
                    // Reads buffer[i2 + 1], so buffer must have an even length; an odd length
                    // throws ArrayIndexOutOfBoundsException on the last pass.
                    cArr2[2] = (char) (buffer[i2 + 1] >> 16);
                    cArr2[3] = (char) buffer[i2 + 1];
                    // Works on one four-char block per call, with the same key copy carried from
                    // block to block; the false flag is passed unchanged to transform.
                    TextCipher.transform(cArr2, clone, false);
                    // i2 counts ints, so i2 << 1 is the char offset; the pass at i2 = 2 writes
                    // chars 4 to 7.
                    cArr[i2 << 1] = cArr2[0];
                    cArr[(i2 << 1) + 1] = cArr2[1];
                    cArr[(i2 << 1) + 2] = cArr2[2];
                    cArr[(i2 << 1) + 3] = cArr2[3];
                    // Steps two ints per pass, one block of four chars.
                    i2 += 2;
                    break;
                default:
                    // length trims the decoded chars; toMap's call passes two ints and 4, so all
                    // four decoded chars are kept.
                    return new String(cArr, 0, length);
            }
        }
    }

    // Invoked on a null reference by the guard branches above.
    private int superHashCode() {
        // Returns Object's identity hash, not the constant 0 that the overridden hashCode gives.
        return super.hashCode();
    }
}

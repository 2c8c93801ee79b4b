/*
 * Holds one section of configuration as a map of keys to values and hands them out through typed
 * getters that convert or cast what is stored. Nested sections are stored as values of this same
 * type, and each holds its parent only through a weak reference, which reparentChildren can
 * repoint at a new parent. Equality compares the stored maps deeply, walking nested maps and
 * arrays element by element. Serialization writes and reads only the map, so a deserialized
 * section starts with no parent. Error and log messages come from decode, which rebuilds them from
 * the shared char table.
 */
package com.selrotor;

import com.selrotor.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The entries map is the single store read by every getter and by equality, hashing and
 * serialization.
 */
final class ConfigSection implements ConfigEntry, Serializable {
	private Map entries;
	private WeakReference<ConfigEntry> parent;
	/**
	 * A null map is rejected at once, so no getter needs its own null check on entries. A null
	 * parent leaves the reference field null, which reparentChildren treats as having no parent.
	 */
	ConfigSection(Map entries, ConfigEntry parent) {
		if(entries == null) {
			throw new NullPointerException(decode(0, (char) 3451, 27).intern());
		}
		this.entries = entries;
		if(parent != null) {
			// The weak reference means a child section does not keep its parent reachable on its
			// own.
			this.parent = new WeakReference<>(parent);
		}
	}
	@Override
	public final String getString(String key) throws NullPointerException {
		decode(45, (char) 0, 37).intern();
		if(key == null) {
			throw new NullPointerException(decode(27, (char) 1639, 18).intern());
		}
		Object result = entries.get(key);
		if(result == null) {
			return null;
		}
		// Non-String values are turned into text with String.valueOf, so a stored Integer 42 comes
		// back as "42".
		String string = result instanceof String ? (String) result : (result == null ? null : String.valueOf(result));
		return string;
	}
	@Override
	public final Integer getInteger(String key) throws NullPointerException {
		decode(82, (char) 46603, 34).intern();
		if(key == null) {
			throw new NullPointerException(decode(27, (char) 1639, 18).intern());
		}
		// Any non-Number value makes this cast throw ClassCastException. Wider types are narrowed
		// with intValue, so a Long 4294967297 comes back as 1.
		Number number = (Number) entries.get(key);
		return number != null ? (number instanceof Integer ? (Integer) number : Integer.valueOf(number.intValue())) : null;
	}
	@Override
	public final Boolean getBoolean(String key) throws NullPointerException {
		decode(116, (char) 0, 38).intern();
		if(key == null) {
			throw new NullPointerException(decode(27, (char) 1639, 18).intern());
		}
		Object result = entries.get(key);
		// Values that are not Strings are cast straight to Boolean: null stays null, and any other
		// non-Boolean type throws ClassCastException.
		if(!(result instanceof String)) {
			return !(result instanceof Boolean) ? (Boolean) result : (Boolean) result;
		}
		String asString = (String) result;
		// Boolean.valueOf ignores case, so "TRUE" and "true" both give true here.
		Boolean asBoolean = Boolean.valueOf(asString);
		if(asBoolean) {
			return asBoolean;
		}
		else if(asString.equalsIgnoreCase(decode(154, (char) 0, 5).intern())) {
			return asBoolean;
		}
		else {
			throw new ClassCastException();
		}
	}
	@Override
	public final Set<String> getKeys() {
		// The key set is the map's own view, so later changes to the map show through it.
		return entries.keySet();
	}
	@Override
	public final SortedSet<String> getSortedKeys() {
		// The copy is sorted by the keys' natural String order and does not change when the map
		// does.
		return new TreeSet<>(entries.keySet());
	}
	@Override
	public final boolean containsKey(String key) {
		// A key mapped to null counts as absent, so this agrees with the getters, which return
		// null for both cases.
		return entries.containsKey(key) ? entries.get(key) != null : false;
	}
	@Override
	public final Long getLong(String key) throws NullPointerException {
		decode(159, (char) 0, 35).intern();
		if(key == null) {
			throw new NullPointerException(decode(27, (char) 1639, 18).intern());
		}
		Number result = (Number) entries.get(key);
		// Non-Long numbers are converted with longValue, so a Double 2.9 comes back as 2.
		return result == null ? null : (result instanceof Long ? (Long) result : result.longValue());
	}
	@Override
	public final Double getDouble(String key) throws NullPointerException {
		decode(194, (char) 7959, 37).intern();
		if(key == null) {
			throw new NullPointerException(decode(27, (char) 1639, 18).intern());
		}
		Number result = (Number) entries.get(key);
		// Non-Double numbers are widened with doubleValue, so an Integer 3 comes back as 3.0.
		return result == null ? null : (result instanceof Double ? (Double) result : result.doubleValue());
	}
	@Override
	public final List<ConfigEntry> getSections(String key) throws NullPointerException {
		decode(231, (char) 48687, 49).intern();
		if(key == null) {
			throw new NullPointerException(decode(27, (char) 1639, 18).intern());
		}
		// The stored value is cast as it is; its elements are not checked here, so a wrong element
		// type only shows when it is read.
		return (List<ConfigEntry>) entries.get(key);
	}
	@Override
	public final List<String> getStringList(String key) throws NullPointerException {
		decode(280, (char) 0, 42).intern();
		if(key == null) {
			throw new NullPointerException(decode(27, (char) 1639, 18).intern());
		}
		return (List<String>) entries.get(key);
	}
	@Override
	public final ConfigEntry getSection(String key) throws NullPointerException {
		decode(322, (char) 0, 48).intern();
		if(key == null) {
			throw new NullPointerException(decode(27, (char) 1639, 18).intern());
		}
		// A value that is not a section makes this cast throw ClassCastException.
		return (ConfigEntry) entries.get(key);
	}
	@Override
	public final boolean equals(Object other) {
		// Only another ConfigSection can be equal, and then only when its map matches this one
		// under deepEqualsMap.
		return this == other ? true : (!(other instanceof ConfigSection) ? false : deepEqualsMap(entries, ((ConfigSection) other).entries));
	}
	private boolean deepEquals(Object obj1, Object obj2) {
		// Two arrays are compared by length and then element by element with Array.get, which also
		// covers primitive arrays through their boxed values.
		if(obj1 != null && obj1.getClass().isArray() && obj2 != null && obj2.getClass().isArray()) {
			Object array1 = obj1;
			Object array2 = obj2;
			boolean equal;
			if(array1 == null || array2 == null) {
				equal = array1 == null && array2 == null;
			}
			else {
				int length1 = Array.getLength(array1);
				if(length1 != Array.getLength(array2)) {
					equal = false;
				}
				else {
					for(int i = 0; i < length1; i++) {
						Object entry1 = Array.get(array1, i);
						Object entry2 = Array.get(array2, i);
						if(entry1 == null) {
							return false;
						}
						// Nested arrays and maps inside an array are compared through the same
						// recursion.
						if(!deepEquals(entry1, entry2)) {
							return false;
						}
					}
					equal = true;
				}
			}
			return equal;
		}
		else if(obj1 instanceof Map && obj2 instanceof Map) {
			// Nested maps go back through deepEqualsMap, so structures of any depth are walked.
			return deepEqualsMap((Map) obj1, (Map) obj2);
		}
		else {
			return obj1.equals(obj2);
		}
	}
	private boolean deepEqualsMap(Map map1, Map map2) {
		if(map1 == null && map2 == null) {
			return true;
		}
		else if(map1 == null || map2 == null) {
			return false;
		}
		else {
			// Matching sizes together with each key of map1 being found in map2 means both maps
			// hold the same key set.
			if(map1.size() != map2.size()) {
				return false;
			}
			else {
				try {
					for(Object key : map1.keySet()) {
						Object value1 = map1.get(key);
						Object value2 = map2.get(key);
						// A key that is absent from map2, or mapped to null there, makes the maps
						// unequal.
						if(value2 == null) {
							return false;
						}
						if(!deepEquals(value1, value2)) {
							return false;
						}
					}
				}
				catch(ClassCastException | NullPointerException e) {
					return false;
				}
				return true;
			}
		}
	}
	@Override
	public final int hashCode() {
		return entries != null ? entries.hashCode() : 0;
	}
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Only the map is written. The parent reference is left out, so it cannot be restored on
		// reading.
		out.writeObject(entries);
	}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		entries = (Map) in.readObject();
	}
	/**
	 * Only direct values that are sections are repointed, and only those that already had a
	 * parent. Sections held inside lists and deeper levels are not visited.
	 */
	protected static void reparentChildren(ConfigSection parent) {
		if(parent != null) {
			Iterator<Object> itr = parent.entries.values().iterator();
			while(itr.hasNext()) {
				Object obj = itr.next();
				if(obj instanceof ConfigSection) {
					ConfigSection section = (ConfigSection) obj;
					if(section.parent != null) {
						section.parent = new WeakReference<>(parent);
					}
				}
			}
		}
	}
	private static long xorKey = -6791831376387219805L;
	private static char[] cipherChars = new char[] {'\u0d28', '\u53b0', '\ub052', '\u16e7', '\u779b', '\ud430', '\u3a89', '\u9b7e', '\uf811',
			'\u5eaf', '\ubf53', '\u1c13', '\u62bb', '\uc359', '\u21b1', '\u869f', '\ue725', '\u45c1', '\uaa79',
			'\u0b0b', '\u69a6', '\uce48', '\u2f59', '\u8dba', '\ud252', '\u30e4', '\u9194', '\u060c', '\u58a1',
			'\ubb58', '\u1dae', '\u7c88', '\udf29', '\u31db', '\u907c', '\uf310', '\u55a8', '\ub419', '\u1704',
			'\u69a6', '\uc800', '\u2ae3', '\u8d9f', '\uec3b', '\u4ed8', 'S', '\u5ec6', '\ubd25', '\u1b9c', '\u7afe',
			'\ud94a', '\u37b6', '\u9625', '\uf56a', '\u53de', '\ub238', '\u1164', '\u6fd6', '\uce22', '\u2c84',
			'\u8bee', '\uea55', '\u48a0', '\ua758', '\u067e', '\u64d9', '\uc32b', '\u2251', '\u80d1', '\udf3a',
			'\u3d82', '\u9ce0', '\ufb56', '\u59fc', '\ub85e', '\u173a', '\u7590', '\ud440', '\u3368', '\u91c3',
			'\uf030', '\u4ed7', '\ub658', '\ue8cd', '\u0b2e', '\uad97', '\uccf5', '\u6f41', '\u81bd', '\u202e',
			'\u4361', '\ue5d5', '\u0433', '\ua76f', '\ud9dd', '\u7829', '\u9a8f', '\u3de5', '\u5c5e', '\ufeab',
			'\u1153', '\ub075', '\ud2d2', '\u7520', '\u9440', '\u36c0', '\u6937', '\u8bc8', '\u2aac', '\u4d1a',
			'\ueff2', '\u0e5c', '\ua17a', '\uc3d3', '\u6212', '\u8532', 'S', '\u5ec6', '\ubd25', '\u1b9c', '\u7afe',
			'\ud94a', '\u37b6', '\u9625', '\uf56a', '\u53de', '\ub238', '\u1164', '\u6fd6', '\uce22', '\u2c84',
			'\u8bee', '\uea55', '\u48a0', '\ua758', '\u067e', '\u64d9', '\uc32b', '\u2240', '\u80ca', '\udf27',
			'\u3d87', '\u9ceb', '\ufb50', '\u59ba', '\ub85f', '\u1733', '\u759d', '\ud44d', '\u3323', '\u91cd',
			'\uf02c', '\u4e95', '\uadb5', 'f', '\u5ec2', '\ubd2a', '\u1b9a', '\u7ae9', 'S', '\u5ec6', '\ubd25',
			'\u1b9c', '\u7afe', '\ud94a', '\u37b6', '\u9625', '\uf56a', '\u53de', '\ub238', '\u1164', '\u6fd6',
			'\uce22', '\u2c84', '\u8bee', '\uea55', '\u48a0', '\ua758', '\u067e', '\u64d9', '\uc32b', '\u224e',
			'\u80ca', '\udf26', '\u3d8c', '\u9ca6', '\ufb18', '\u59f4', '\ub85a', '\u173a', '\u75d6', '\ud405',
			'\u337a', '\u919c', '\u1f44', '\u41d1', '\ua232', '\u048b', '\u65e9', '\uc65d', '\u28a1', '\u8932',
			'\uea7d', '\u4cc9', '\uad2f', '\u0e73', '\u70c1', '\ud135', '\u3393', '\u94f9', '\uf542', '\u57b7',
			'\ub84f', '\u1969', '\u7bce', '\udc3c', '\u3d51', '\u9fdd', '\uc02a', '\u229e', '\u83f5', '\ue443',
			'\u46eb', '\ua749', '\u082d', '\u6a87', '\ucb57', '\u2c7f', '\u8ed4', '\uef27', '\u51c1', '\ube7c',
			'\ue0e9', '\u030a', '\ua5b3', '\uc4d1', '\u6765', '\u8999', '\u280a', '\u4b45', '\uedf1', '\u0c17',
			'\uaf4b', '\ud1f9', '\u700d', '\u92ab', '\u35c1', '\u547a', '\uf68f', '\u1977', '\ub851', '\udaf6',
			'\u7d04', '\u9c6e', '\u3ee5', '\u6109', '\u83a2', '\u22c8', '\u4579', '\ue78e', '\u062a', '\ua954',
			'\ucbe6', '\u6a26', '\u8d43', '\u2fe7', '\u4e15', '\uf08f', '\u13c9', '\ub26e', '\ud48e', '\u777f',
			'\u961d', '\u38b1', '\u5b63', '\ufa0b', '\u1ce3', '\ubf00', '\ue1bb', '\u0085', 'S', '\u5ec6', '\ubd25',
			'\u1b9c', '\u7afe', '\ud94a', '\u37b6', '\u9625', '\uf56a', '\u53de', '\ub238', '\u1164', '\u6fd6',
			'\uce22', '\u2c84', '\u8bee', '\uea55', '\u48a0', '\ua758', '\u067e', '\u64d9', '\uc32b', '\u2251',
			'\u80d1', '\udf3a', '\u3d82', '\u9ce0', '\ufb56', '\u59a7', '\ub83b', '\u1773', '\u75ce', '\ud414',
			'\u332b', '\u918f', '\uf069', '\u4ec1', '\uadaf', '\u0c59', '\u6ab0', '\uc901', '\u2821', 'S', '\u5ec6',
			'\ubd25', '\u1b9c', '\u7afe', '\ud94a', '\u37b6', '\u9625', '\uf56a', '\u53de', '\ub238', '\u1164',
			'\u6fd6', '\uce22', '\u2c84', '\u8bee', '\uea55', '\u48a0', '\ua758', '\u067e', '\u64d9', '\uc32b',
			'\u2250', '\u80ca', '\udf27', '\u3d9f', '\u9ccd', '\ufb5e', '\u59ba', '\ub811', '\u1773', '\u75da',
			'\ud415', '\u3371', '\u91c7', '\uf03d', '\u4e85', '\uade0', '\u0c5c', '\u6afd', '\uc951', '\u283b',
			'\u8693', '\ue541', '\u446f', '\ua2c2', '\u0133', '\u5fd7'};
	static {
		// Creating a Logger here runs once, when the class is first loaded.
		new Logger();
	}
	// Decodes size chars of cipherChars from start: each char is xored with its index times xorKey and with xor.
	private static String decode(int start,char xor, int size){
		char[] chars = new char[size];
		for(int i = 0; i < size; i++){
			// At index 0 the index product is zero, so only the xor argument changes the first
			// char. Each later char also gets i times xorKey, cut down to its low 16 bits by the
			// char cast.
			chars[i] = (char)(((long)cipherChars[start + i])^((long)i*xorKey)^(long)xor);
		}
		return new String(chars);
	}
}

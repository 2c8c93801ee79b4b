package com.selrotor;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class OrientedResourceCache {
    private LruCache<String, Map<Integer, AppConfig>> cache = null;
    private final ILogger logger = new TagLogger(this.getClass().getSimpleName());
    private ClassIndex loader = null;
    private static int seqA = 0;
    private static int seqB = 1;
    private static long xorKey = -7981475132998712027L;
    private static char[] encData = {};

    // Decodes a string from the XOR-encoded character table.
    private static String decodeString(int length, char key, int offset) {
        int step = seqA + 35;
        seqB = step % 128;
        char[] chars;
        int index;
        if (step % 2 == 0) {
            chars = new char[length];
            index = 1;
        } else {
            chars = new char[length];
            index = 0;
        }
        seqB = (seqA + 77) % 128;

        while (index < length) {
            seqB = (seqA + 29) % 128;
            chars[index] = (char) (int) (encData[offset + index] ^ index * xorKey ^ key);
            index++;
        }

        return new String(chars);
    }

    OrientedResourceCache(ClassIndex loader) {
        this.loader = loader;
        this.cache = new LruCache<>(20);
    }

    final void setLoader(ClassIndex loader) {
        int step = seqB + 37;
        seqA = step % 128;
        if (step % 2 != 0) {
            decodeString(46, '\u0000', 0).intern();
            this.loader = loader;
            LruCache<String, Map<Integer, AppConfig>> current = this.cache;
            int length = ((Object[]) null).length;
            if (current == null) {
                return;
            }
        } else {
            decodeString(46, '\u0000', 0).intern();
            this.loader = loader;
            if (this.cache == null) {
                return;
            }
        }

        this.cache.clearAll();
        int next = seqB + 1;
        seqA = next % 128;
        if (next % 2 != 0) {
            ((OrientedResourceCache) null).baseHashCode();
        }
    }

    final AppConfig lookup(String packageName, String version, int orientation) {
        seqA = (seqB + 105) % 128;

        Map<Integer, AppConfig> map;
        boolean cached;
        List<AppConfig> filtered = null;
        Iterator<AppConfig> iterator = null;
        try {
            map = this.cache.get(packageName);
            if (map != null) {
                decodeString(36, '\u55d6', 46).intern();
            } else {
                decodeString(56, '\u0000', 82).intern();
            }
            cached = map != null && map.size() != 0;
            if (cached) {
                decodeString(82, '\u0000', 301).intern();
            } else {
                map = new HashMap<>();
                List<AppConfig> found = this.loader.findByPackage(packageName);
                if (found == null) {
                    decodeString(61, '\u0000', 775).intern();
                    map = null;
                } else {
                    decodeString(47, '\u4278', 524).intern();
                    filtered = new ArrayList<>();
                    iterator = found.iterator();
                }
            }
        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);
            return null;
        }

        // Runs outside the guarded region, so a failure here is not handled below.
        if (iterator != null) {
            int step = seqA + 115;
            seqB = step % 128;
            if (step % 2 == 0) {
                ((OrientedResourceCache) null).baseHashCode();
            }
        }

        try {
            if (!cached) {
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        seqA = (seqB + 3) % 128;
                        AppConfig config = iterator.next();
                        if (config.isVersionAtLeast(version)) {
                            filtered.add(config);
                        }
                    }

                    decodeString(50, '\u3c11', 571).intern();
                    if (filtered.size() > 0) {
                        Iterator<AppConfig> filteredIterator = filtered.iterator();
                        while (filteredIterator.hasNext()) {
                            AppConfig config = filteredIterator.next();
                            decodeString(35, '\u695d', 621).intern();
                            map.put(config.getOrientation(), config);
                        }
                        decodeString(46, '\u0000', 656).intern();
                    } else {
                        decodeString(73, '\udfaf', 702).intern();
                        map = null;
                    }
                }

                if (map != null) {
                    decodeString(36, '\u0000', 138).intern();
                } else {
                    decodeString(59, '\u6de4', 174).intern();
                }

                if (map == null) {
                    decodeString(68, '\ub966', 233).intern();
                    return null;
                }

                this.cache.put(packageName, map);
            }

            decodeString(36, '\ubd03', 383).intern();
            decodeString(35, '\u832f', 419).intern();
            AppConfig result;
            if (orientation == -1 || !map.containsKey(orientation)) {
                result = map.get(-1);
            } else {
                result = map.get(orientation);
                seqB = (seqA + 123) % 128;
            }

            if (result != null) {
                decodeString(37, '\ue154', 454).intern();
                return result;
            } else {
                decodeString(33, '\u3966', 491).intern();
                return result;
            }
        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);
            return null;
        }
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}

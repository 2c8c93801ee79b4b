/*
 * Finds and filters accessibility nodes by matching their text against regular expressions.
 * findNodes walks the tree under a root, filterNodes screens an existing list of wrappers, and
 * matchNode tests a value looked up in indices, falling back to the superclass when it cannot
 * apply a pattern. Each path reads its argument for the current level at values[depth()]. All
 * paths share one cache of compiled patterns keyed by the pattern source, and an invalid pattern
 * is reported and counts as no match.
 */
package com.selrotor;

import android.view.accessibility.AccessibilityNodeInfo;

import com.codec.text.TextCipher;
import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.util.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

final class RegexNodeMatcher extends NodeCollector<String> implements NodeMatcher<String> {
    /**
     * decodeString clones this table before each use and passes the copy to TextCipher.transform.
     */
    private static int[] keyTable = {};

    /**
     * Shared by every matching path of this instance, so a pattern string is compiled once while
     * it stays among the 20 cached entries.
     */
    private final LruCache<String, Pattern> patternCache = new LruCache<String, Pattern>(20);

    @Override
    final List findNodes(Map indices, AccessibilityNodeInfo root, String key,
                          Object[] values) {
        // The runtime array must be a String[], or the cast throws ClassCastException; the same
        // holds for the other overrides.
        return findNodesByPattern(indices, root, key, (String[]) values);
    }

    @Override
    public final List filterNodes(Map indices, List cached, String key,
                            Object[] values) {
        return filterNodesByPattern(indices, cached, key, (String[]) values);
    }

    @Override
    final boolean hasTextArgument(Object[] values) {
        // Precondition: values has an entry at depth().
        return ((String[]) values)[depth()] != null;
    }

    @Override
    final boolean matchNode(Map indices, List wrappers, AccessibilityNodeInfo node,
                             NodeContext dlCtx, String key, Object[] values) {
        return matchNodeWithPattern(indices, wrappers, node, dlCtx, key,
                (String[]) values);
    }

    private List findNodesByPattern(Map indices,
            AccessibilityNodeInfo root, final String key,
            final String[] values) {
        final List matching = new ArrayList();
        final String pattern = values[depth()];
        // The callback uses its own key parameter as the regex, not the outer key, which it
        // shadows; the walker receives values[depth()] as that argument.
        AccessibilityTreeWalker.traverseAndApply(root,
                new AccessibilityTreeWalker.NodeHandler() {
                    @Override
                    public boolean matches(AccessibilityNodeInfo node, String key) {
                        // Nodes without text are skipped rather than matched against an empty
                        // string.
                        return node.getText() != null
                                && matchesPattern(key, node.getText().toString());
                    }

                    @Override
                    public void handle(AccessibilityNodeInfo node) {
                        matching.add(node);
                    }
                }, pattern);
        return matching;
    }

    private List filterNodesByPattern(Map indices,
            List nodes, final String key,
            final String[] values) {
        final List matching = new ArrayList();
        final String pattern = values[depth()];
        AccessibilityTreeWalker.applyToItems(nodes,
                new AccessibilityTreeWalker.ItemHandler() {
                    @Override
                    public boolean matches(NodeWrapper item, String key) {
                        return item.getText() != null
                                && matchesPattern(key, item.getText());
                    }

                    @Override
                    public void handle(NodeWrapper item) {
                        matching.add(item);
                    }
                }, pattern);
        return matching;
    }

    private boolean matchNodeWithPattern(Map indices,
            List<NodeWrapper> wrappers, AccessibilityNodeInfo node,
            NodeContext ctx, String selector,
            String[] values) {
        // Needs two entries from depth() on. For example, at depth 0, {"a", "b.*"} has length 2 >
        // 1, so "a" is the lookup argument and "b.*" the regex.
        if (values != null && values.length > depth() + 1) {
            String actual = (String) ValueLookup.getNested(indices,
                    selector, values[depth()]);
            // A failed lookup falls through to the superclass match instead of returning false.
            if (actual != null) {
                String rawPattern = values[depth() + 1];
                if (patternCache.get(rawPattern) == null) {
                    try {
                        patternCache.put(rawPattern,
                                Pattern.compile(rawPattern));
                    } catch (PatternSyntaxException e) {
                        // A bad regex is reported and the node is treated as not matching.
                        CaughtExceptionManager.handleException(e);
                        decodeString(new int[]{}, 72).intern();
                        return false;
                    }
                }
                Pattern pattern = patternCache.get(rawPattern);
                return pattern.matcher(actual).matches();
            }
        }
        return super.matchNode(indices, wrappers, node, ctx,
                selector, values);
    }

    // Compiles and caches the pattern on first use.
    final boolean matchesPattern(String pattern, String text) {
        // matches() requires the whole text to fit, so "Sav.*" accepts "Save" but not "Autosave".
        Pattern compiled = patternCache.get(pattern);
        if (compiled != null) {
            return compiled.matcher(text).matches();
        }
        try {
            compiled = Pattern.compile(pattern);
            // Only compiled patterns are cached; an invalid one is recompiled and reported again
            // on every call.
            patternCache.put(pattern, compiled);
        } catch (PatternSyntaxException e) {
            CaughtExceptionManager.handleException(e);
            decodeString(new int[]{}, 72).intern();
            return false;
        }
        return compiled.matcher(text).matches();
    }

    // Decodes an encoded string constant, two ints (four chars) per block.
    private static String decodeString(int[] encoded, int keyIndex) {
        char[] output = null;
        int KEY_SHIFT = 16;
        char[] plaintext = new char[4];
        int[] key = keyTable.clone();
        // Two chars come from each int, so the output is twice the input length.
        output = new char[encoded.length << 1];
        int idx = 0;
        // Reads idx + 1, so the input length must be even.
        while (idx < encoded.length) {
            // The high 16 bits give the first char and the low 16 bits the second, so 0x00410042
            // yields 'A', 'B' before the transform.
            plaintext[0] = (char) (encoded[idx] >> KEY_SHIFT);
            plaintext[1] = (char) encoded[idx];
            plaintext[2] = (char) (encoded[idx + 1] >> KEY_SHIFT);
            plaintext[3] = (char) encoded[idx + 1];
            TextCipher.transform(plaintext, key, false);
            output[idx << 1] = plaintext[0];
            output[(idx << 1) + 1] = plaintext[1];
            output[(idx << 1) + 2] = plaintext[2];
            output[(idx << 1) + 3] = plaintext[3];
            idx += 2;
        }
        // Keeps only the first keyIndex chars of the output.
        return new String(output, 0, keyIndex);
    }
}

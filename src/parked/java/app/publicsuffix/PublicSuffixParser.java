package app.publicsuffix;

import app.annotations.GwtCompatible;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Queues;
import com.google.thirdparty.publicsuffix.PublicSuffixType;

import java.util.Deque;

@GwtCompatible
public final class PublicSuffixParser {
    public static final Joiner DOT_JOINER = Joiner.on("");

    // Reads one node of the encoded trie and its children; returns the number of characters consumed.
    public static int parseLabels(Deque<CharSequence> deque, CharSequence charSequence, int i, ImmutableMap.Builder<String, PublicSuffixType> builder) {
        int length = charSequence.length();
        char c = '\u0000';
        int i2 = i;
        while (true) {
            if (i2 >= length) {
                break;
            }
            c = charSequence.charAt(i2);
            if (c == '&' || c == '?' || c == '!' || c == ':' || c == ',') {
                break;
            }
            i2++;
        }
        deque.push(reverse(charSequence.subSequence(i, i2)));
        if (c == '!' || c == '?' || c == ':' || c == ',') {
            String suffix = DOT_JOINER.join(deque);
            if (suffix.length() > 0) {
                builder.put(suffix, PublicSuffixType.fromCode(c));
            }
        }
        int i3 = i2 + 1;
        if (c != '?' && c != ',') {
            while (i3 < length) {
                i3 += parseLabels(deque, charSequence, i3, builder);
                if (charSequence.charAt(i3) == '?' || charSequence.charAt(i3) == ',') {
                    i3++;
                    break;
                }
            }
        }
        deque.pop();
        return i3 - i;
    }

    public static ImmutableMap<String, PublicSuffixType> parse(CharSequence charSequence) {
        ImmutableMap.Builder<String, PublicSuffixType> builder = ImmutableMap.builder();
        int length = charSequence.length();
        int i = 0;
        while (i < length) {
            i += parseLabels(Queues.d(), charSequence, i, builder);
        }
        return builder.d();
    }

    public static CharSequence reverse(CharSequence charSequence) {
        return new StringBuilder(charSequence).reverse();
    }

    public PublicSuffixParser() {
    }
}

/*
 * Stand-in for CompareString2 (it.andreuzzi.comparestring2, not served): the normalised string
 * distance that typed and spoken answers are graded with (callers accept a distance <= 0.2).
 */
package it.andreuzzi.comparestring2;

import java.util.HashSet;
import java.util.Set;

public class Utils {

    /** Length of the character shingles the Jaccard distance compares. */
    private static final int SHINGLE = 2;

    public static double compare(String a, String b, AlgMap.NormDistAlg alg) {
        switch (alg) {
            case JACCARD:
            default:
                return jaccard(a, b);
        }
    }

    /** 1 - |A & B| / |A | B| over the sets of character bigrams of both strings. */
    private static double jaccard(String a, String b) {
        if (a.equals(b)) {
            return 0;
        }
        Set<String> first = shingles(a);
        Set<String> second = shingles(b);
        Set<String> union = new HashSet<>(first);
        union.addAll(second);
        if (union.isEmpty()) {
            return 0;
        }
        first.retainAll(second);
        return 1.0 - (double) first.size() / union.size();
    }

    /** A string shorter than a shingle is its own single shingle. */
    private static Set<String> shingles(String s) {
        Set<String> set = new HashSet<>();
        if (s.length() < SHINGLE) {
            if (!s.isEmpty()) set.add(s);
            return set;
        }
        for (int i = 0; i + SHINGLE <= s.length(); i++) {
            set.add(s.substring(i, i + SHINGLE));
        }
        return set;
    }
}

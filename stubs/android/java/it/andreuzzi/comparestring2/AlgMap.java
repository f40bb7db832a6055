/* Stand-in for CompareString2's algorithm names (it.andreuzzi.comparestring2, not served). */
package it.andreuzzi.comparestring2;

public class AlgMap {

    /** Normalised distances: 0 for equal strings, 1 for strings with nothing in common. */
    public enum NormDistAlg {
        JACCARD
    }
}

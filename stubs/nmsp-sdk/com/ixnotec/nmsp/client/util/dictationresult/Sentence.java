// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.util.dictationresult;

import java.util.ArrayList;
import java.util.List;

/** One recognition hypothesis: its tokens and its confidence */
public class Sentence {
    private final List<Token> tokens;
    private final double confidenceScore;

    public Sentence(List<Token> tokens, double confidenceScore) {
        this.tokens = new ArrayList<Token>(tokens);
        this.confidenceScore = confidenceScore;
    }

    public int size() {
        return tokens.size();
    }

    public Token tokenAt(int index) {
        return tokens.get(index);
    }

    public double getConfidenceScore() {
        return confidenceScore;
    }
}

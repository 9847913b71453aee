// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.util.dictationresult;

/** One recognised word */
public class Token {
    private final String text;
    private final double confidenceScore;
    private final boolean noSpaceBefore;
    private final boolean noSpaceAfter;

    public Token(String text, double confidenceScore, boolean noSpaceBefore, boolean noSpaceAfter) {
        this.text = text;
        this.confidenceScore = confidenceScore;
        this.noSpaceBefore = noSpaceBefore;
        this.noSpaceAfter = noSpaceAfter;
    }

    public double getConfidenceScore() {
        return confidenceScore;
    }

    public boolean hasNoSpaceBeforeDirective() {
        return noSpaceBefore;
    }

    public boolean hasNoSpaceAfterDirective() {
        return noSpaceAfter;
    }

    public String toString() {
        return text;
    }
}

// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.util.dictationresult;

import java.util.ArrayList;
import java.util.List;

/** The sentences (hypotheses) of a dictation result */
public class DictationResult {
    private final List<Sentence> sentences;

    public DictationResult(List<Sentence> sentences) {
        this.sentences = new ArrayList<Sentence>(sentences);
    }

    public int size() {
        return sentences.size();
    }

    public Sentence sentenceAt(int index) {
        return sentences.get(index);
    }
}

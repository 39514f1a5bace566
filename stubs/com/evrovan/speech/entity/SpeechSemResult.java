// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// a recognition result: the recognised text candidates.
package com.evrovan.speech.entity;

import java.util.ArrayList;
import java.util.List;

public class SpeechSemResult {
    private final List<String> content;

    public SpeechSemResult(List<String> content) {
        this.content = new ArrayList<>(content);
    }

    public List<String> getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SpeechSemResult" + content;
    }
}

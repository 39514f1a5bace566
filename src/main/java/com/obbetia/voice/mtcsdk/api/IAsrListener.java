/*
 * Callbacks for recognition results, partial results, error codes, speech start and end, and level
 * changes.
 */
package com.obbetia.voice.mtcsdk.api;

public interface IAsrListener {
    void onResults(String results);
    void onPartialResults(String results);
    void onError(int error);
    void onBeginningOfSpeech();
    void onEndOfSpeech();
    void onRmsChanged(float rmsdB);
}

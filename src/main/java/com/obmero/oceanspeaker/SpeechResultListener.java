/*
 * Receives each speech result as a JSON string built by Gson.
 */
package com.obmero.oceanspeaker;

public interface SpeechResultListener {
    void onSpeechResult(String json);
}

/*
 * Queues text and speaks it one item at a time through Android TextToSpeech, reporting each
 * outcome to a SpeechResultListener as a Gson JSON string. The engine is created lazily, and once
 * onInit succeeds, ready is set and speakNext pulls from the queue. Each onDone reports success
 * and speaks the next item, while onError reports failure and shuts everything down. The speaking
 * map links utterance ids to their text so publishResult can report which text finished. Pausing
 * the owning activity stops speech, and destroying it unregisters the lifecycle callbacks.
 */
package com.obmero.oceanspeaker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class OceanSpeaker implements Application.ActivityLifecycleCallbacks {

    private static final String ERROR_MESSAGE = "An unknown error occurred with speech processing";

    private final Activity mActivity;
    private final Context mContext;

    private final SpeechResultListener mListener;

    /**
     * Null before initializeTTS and after shutdown, so the next speak after a shutdown builds a
     * fresh engine.
     */
    TextToSpeech tts;
    /**
     * Set only once the engine reports SUCCESS, and until then speak just queues text.
     */
    boolean ready;
    Queue<String> queue;
    /**
     * Maps utterance id to text for items handed to the engine but not yet reported.
     */
    HashMap<String, String> speaking;

    private Gson gson = new Gson();

    public OceanSpeaker(final Activity activity, final SpeechResultListener listener) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mListener = listener;

        queue = new LinkedList<>();
        speaking = new HashMap<>();

        initializeTTS();

        ((Application) mContext).registerActivityLifecycleCallbacks(this);
    }

    public synchronized void speak(String text) {
        queue.add(text);
        // If the engine exists and is ready, this speaks immediately. If it is still initializing,
        // onInit drains the queue later.
        initializeTTS();
    }

    public synchronized void stop() {
        // Reported before shutdown clears speaking, so the pending text can still go into the
        // STOPPED result.
        publishResult(SpeechResult.Status.STOPPED, null);
        shutdown();
    }

    public synchronized void shutdown() {
        queue.clear();
        speaking.clear();
        ready = false;
        if(tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    private void initializeTTS() {
        if(tts == null) {
            tts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int code) {
                    // On failure ready stays false while tts stays non-null, so later speak calls
                    // only queue text until shutdown resets tts.
                    if(code == TextToSpeech.SUCCESS) {
                        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String s) {
                            }

                            @Override
                            public void onDone(String s) {
                                publishResult(SpeechResult.Status.SUCCESS, s);
                                speakNext();
                            }

                            @Override
                            public void onError(String s) {
                                publishResult(SpeechResult.Status.FAILED, s);
                                // Shutdown also clears the queue, so text waiting behind a failed
                                // item is dropped.
                                shutdown();
                            }
                        });
                        ready = true;
                        speakNext();
                    }
                }
            });
        } else if(ready) {
            speakNext();
        }
    }

    private synchronized void publishResult(SpeechResult.Status status, String utteranceId) {
        if(null != mListener) {
            String text = null;
            SpeechResult result = null;

            // With exactly one pending utterance its text is reported regardless of the id
            if(speaking.values().size() == 1) {
                text = speaking.values().iterator().next();
            }

            // Otherwise the text is found by id. For example, with ids A and B pending, onDone(A)
            // removes A and reports its text. An unknown or null id leaves text null.
            if(text != null) {
                speaking.clear();
            } else if(utteranceId != null) {
                text = speaking.remove(utteranceId);
            }

            switch (status) {
                case SUCCESS:
                    result = SpeechResult.success(text);
                    break;
                case FAILED:
                    result = SpeechResult.error(text, ERROR_MESSAGE);
                    break;
                case STOPPED:
                    result = SpeechResult.stopped(text);
                    break;
            }

            // Gson writes the enum name and omits null fields by default, giving for example
            // {"status":"SUCCESS","text":"hi"}.
            mListener.onSpeechResult(gson.toJson(result));
        }
    }

    private synchronized void speakNext() {
        String toSpeak = queue.poll();
        if(toSpeak != null) {
            // The current time in milliseconds as a string becomes both the map key and the
            // utterance id.
            String id = String.valueOf(System.currentTimeMillis());
            speaking.put(id, toSpeak);
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, id);
            // QUEUE_FLUSH makes the engine discard anything it is still playing. The params map
            // carries the id so the progress listener callbacks receive it.
            tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, params);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the activity passed to the constructor triggers stop, and other activities are
        // ignored.
        if(activity == mActivity) {
            stop();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Unregisters only for the owning activity, leaving the instance unhooked from the
        // application afterwards.
        if(activity == mActivity) {
            ((Application) mContext).unregisterActivityLifecycleCallbacks(this);
        }
    }
}

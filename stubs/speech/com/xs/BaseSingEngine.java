// Stand-in for the cloud speech-evaluation SDK (com.xs, com.constraint): a small working replacement
// with only the members this app calls.
package com.xs;

import org.json.JSONObject;

/**
 * Base of the engine; holds the listener type the app implements.
 */
public abstract class BaseSingEngine {

    /**
     * Engine events; they arrive on the engine's background thread.
     */
    public interface ResultListener {

        void onBegin();

        void onResult(JSONObject result);

        void onEnd(int code, String msg);

        void onUpdateVolume(int volume);

        void onFrontVadTimeOut();

        void onBackVadTimeOut();

        void onRecordingBuffer(byte[] buffer, int size);

        void onRecordStop();

        void onRecordLengthOut();

        void onPlayCompeleted();

        default void onReady() {
        }
    }
}

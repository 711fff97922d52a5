// Stand-in for the cloud speech-evaluation SDK (com.xs, com.constraint): a small working replacement
// with only the members this app calls.
package com.xs;

import android.content.Context;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The evaluation engine. The stand-in reaches no evaluation service and hears no microphone: a
 * stopped recording is answered with its request and no score. All events come on one background
 * thread, in order.
 */
public class SingEngine extends BaseSingEngine {

    private static final int ERROR_NOT_STARTED = 60002;
    private static final long VOLUME_PERIOD_MS = 100;

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "SingEngine");
        thread.setDaemon(true);
        return thread;
    });

    private ResultListener listener;
    private CoreProvideTypeEnum serverType = CoreProvideTypeEnum.CLOUD;
    private String wavPath;
    private boolean openVad;
    private String vadResource;
    private String serverAPI;
    private String testServerAPI;
    private int frontVadTime;
    private int backVadTime;
    private int serverTimeout;
    private boolean volumeEnabled;
    private OffLineSourceEnum offLineSource;
    private JSONObject config;
    private JSONObject startConfig;

    private JSONObject recordingRequest;
    private String tokenId;
    private long recordStartMillis;
    private long lastRecordMillis;
    private ScheduledFuture<?> volumeTask;
    private ScheduledFuture<?> playTask;

    private SingEngine() {
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setServerType(CoreProvideTypeEnum serverType) {
        this.serverType = serverType;
    }

    public void setWavPath(String wavPath) {
        this.wavPath = wavPath;
    }

    public void setOpenVad(boolean openVad, String vadResource) {
        this.openVad = openVad;
        this.vadResource = vadResource;
    }

    public void setServerAPI(String serverAPI) {
        this.serverAPI = serverAPI;
    }

    public void setTestServerAPI(String testServerAPI) {
        this.testServerAPI = testServerAPI;
    }

    public void setFrontVadTime(int frontVadTime) {
        this.frontVadTime = frontVadTime;
    }

    public void setBackVadTime(int backVadTime) {
        this.backVadTime = backVadTime;
    }

    public void setServerTimeout(int serverTimeout) {
        this.serverTimeout = serverTimeout;
    }

    public void enableVolume() {
        this.volumeEnabled = true;
    }

    public void setOffLineSource(OffLineSourceEnum offLineSource) {
        this.offLineSource = offLineSource;
    }

    /**
     * The engine configuration from the app's key and secret and the settings made so far.
     */
    public JSONObject buildInitJson(String appKey, String secretKey) {
        try {
            JSONObject cloud = new JSONObject();
            cloud.put("server", serverAPI);
            cloud.put("testServer", testServerAPI);
            cloud.put("serverTimeout", serverTimeout);
            JSONObject vad = new JSONObject();
            vad.put("enable", openVad);
            vad.put("res", vadResource);
            vad.put("frontVadTime", frontVadTime);
            vad.put("backVadTime", backVadTime);
            JSONObject init = new JSONObject();
            init.put("appKey", appKey);
            init.put("secretKey", secretKey);
            init.put("coreProvideType", serverType == null ? null : serverType.getValue());
            init.put("offLineSource", offLineSource == null ? null : offLineSource.getValue());
            init.put("wavPath", wavPath);
            init.put("enableVolume", volumeEnabled);
            init.put("cloud", cloud);
            init.put("vad", vad);
            return init;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setNewCfg(JSONObject config) {
        this.config = config;
    }

    /**
     * Creates the engine from the configuration given to setNewCfg; onReady follows.
     */
    public void createEngine() {
        post(() -> {
            if (listener != null) {
                listener.onReady();
            }
        });
    }

    /**
     * The start configuration: the user and the evaluation request.
     */
    public JSONObject buildStartJson(String userId, JSONObject request) {
        try {
            JSONObject app = new JSONObject();
            app.put("userId", userId);
            JSONObject start = new JSONObject();
            start.put("coreProvideType", serverType == null ? null : serverType.getValue());
            start.put("app", app);
            start.put("request", request);
            return start;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setStartCfg(JSONObject startConfig) {
        this.startConfig = startConfig;
    }

    /**
     * Starts a recording for the start configuration; onBegin follows, then volume reports if enabled.
     */
    public synchronized void start() {
        cancelVolume();
        recordingRequest = startConfig;
        tokenId = UUID.randomUUID().toString().replace("-", "");
        recordStartMillis = System.currentTimeMillis();
        post(() -> {
            if (listener != null) {
                listener.onBegin();
            }
        });
        if (volumeEnabled) {
            // No microphone is heard, so the level reported is silence.
            volumeTask = worker.scheduleAtFixedRate(() -> {
                if (listener != null) {
                    listener.onUpdateVolume(0);
                }
            }, VOLUME_PERIOD_MS, VOLUME_PERIOD_MS, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Ends the recording: onRecordStop, onResult with the request and no score, then onEnd(0, "").
     * Without a recording, onEnd reports an error.
     */
    public synchronized void stop() {
        if (recordingRequest == null) {
            post(() -> {
                if (listener != null) {
                    listener.onEnd(ERROR_NOT_STARTED, "stop without start");
                }
            });
            return;
        }
        cancelVolume();
        lastRecordMillis = System.currentTimeMillis() - recordStartMillis;
        final JSONObject result = new JSONObject();
        try {
            result.put("tokenId", tokenId);
            result.put("eof", 1);
            result.put("params", recordingRequest);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        recordingRequest = null;
        post(() -> {
            if (listener != null) {
                listener.onRecordStop();
                listener.onResult(result);
                listener.onEnd(0, "");
            }
        });
    }

    /**
     * Drops the recording without any answer.
     */
    public synchronized void cancelQuiet() {
        cancelVolume();
        recordingRequest = null;
    }

    /**
     * Plays the last recording back; onPlayCompeleted comes when it has played for its length.
     */
    public synchronized void playback() {
        if (playTask != null) {
            playTask.cancel(false);
        }
        playTask = worker.schedule(() -> {
            if (listener != null) {
                listener.onPlayCompeleted();
            }
        }, lastRecordMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Stops a playback before it ends; no onPlayCompeleted follows.
     */
    public synchronized void stopPlayBack() {
        if (playTask != null) {
            playTask.cancel(false);
            playTask = null;
        }
    }

    private void cancelVolume() {
        if (volumeTask != null) {
            volumeTask.cancel(false);
            volumeTask = null;
        }
    }

    private void post(Runnable runnable) {
        worker.execute(runnable);
    }
}

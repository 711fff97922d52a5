/*
 * Wraps one MediaRecorder. startRecord first stops any running recording, then builds a
 * timestamped file name and prepares the recorder for microphone input in AMR narrow-band. The
 * recorder is kept only once start succeeds. stopRecord stops and releases it, then clears the
 * field.
 */
package com.nordeza.gkenglishhear.utils;

import android.media.MediaRecorder;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;

/**
 * 录音：麦克风录到应用 files/record 目录下的 .amr 文件
 */
public class AudioRecoderUtils {

    private MediaRecorder mMediaRecorder;
    /**
     * Holds the path of the latest file. It is set before prepare, so it holds the path even when
     * start fails, and it is kept after stopRecord.
     */
    private String filePath;

    public void startRecord() {
        if (mMediaRecorder != null) {
            stopRecord();
        }
        File dir = new File(Utils.getApp().getFilesDir(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        filePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            // Assigned only after start succeeds, so stopRecord never sees a recorder that failed
            // to prepare.
            mMediaRecorder = recorder;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A recorder that failed is released here; mMediaRecorder stays as it was.
            recorder.release();
        }
    }

    /**
     * 停止录音；没有在录时什么也不做
     */
    public void stopRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() throws; the short file is simply dropped
            new File(filePath).delete();
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
    }
}

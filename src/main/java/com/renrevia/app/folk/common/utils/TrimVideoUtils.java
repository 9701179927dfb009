package com.renrevia.app.folk.common.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Cuts a part out of an MP4 video without re-encoding: the samples of every track between the
 * start and the end (in seconds) are copied into a new MP4. The cut starts at the key frame at or
 * before the start, so the new file begins with a picture. The result is reported through the
 * callback.
 */
public class TrimVideoUtils {

    private static final String TAG = "TrimVideoUtils";

    /** The cut failed for any other reason. */
    public static final int ERROR_TRIM = -8;
    /** The source file does not exist. */
    public static final int ERROR_NO_FILE = -10;

    private static final int BUFFER_SIZE = 1024 * 1024;

    private static final TrimVideoUtils INSTANCE = new TrimVideoUtils();

    private TrimFileCallBack trimCallBack;

    public interface TrimFileCallBack {
        /**
         * The cut is done: vTotal is the length of the new video in milliseconds.
         */
        void trimCallback(boolean isNew, long startS, long endS, long vTotal, File file, File trimFile);

        void trimError(int eType);
    }

    public static TrimVideoUtils getInstance() {
        return INSTANCE;
    }

    public void setTrimCallBack(TrimFileCallBack callBack) {
        this.trimCallBack = callBack;
    }

    /**
     * Cuts src from startS to endS seconds into dst (an end at or before the start means "to the
     * end of the video"). Runs on the calling thread; call it off the main thread.
     */
    public void startTrim(boolean isNew, long startS, long endS, File src, File dst) throws IOException {
        TrimFileCallBack callBack = trimCallBack;
        if (src == null || !src.isFile()) {
            if (callBack != null) {
                callBack.trimError(ERROR_NO_FILE);
            }
            return;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long startUs = Math.max(0, startS) * 1000000L;
        long endUs = endS > startS ? endS * 1000000L : Long.MAX_VALUE;

        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        long firstUs = -1;
        long lastUs = 0;
        boolean muxerStarted = false;
        try {
            extractor.setDataSource(src.getAbsolutePath());
            muxer = new MediaMuxer(dst.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            Map<Integer, Integer> trackMap = new HashMap<>();
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    trackMap.put(i, muxer.addTrack(format));
                }
            }
            if (trackMap.isEmpty()) {
                throw new IOException("no audio or video track in " + src);
            }
            muxer.start();
            muxerStarted = true;
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0) {
                    break;
                }
                long time = extractor.getSampleTime();
                if (time > endUs) {
                    break;
                }
                if (firstUs < 0) {
                    firstUs = time;
                }
                info.presentationTimeUs = time - firstUs;
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                Integer track = trackMap.get(extractor.getSampleTrackIndex());
                if (track != null) {
                    muxer.writeSampleData(track, buffer, info);
                }
                lastUs = Math.max(lastUs, info.presentationTimeUs);
                extractor.advance();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot trim " + src + ": " + e.getMessage());
            release(extractor, muxer, muxerStarted);
            dst.delete();
            if (callBack != null) {
                callBack.trimError(ERROR_TRIM);
            }
            return;
        }
        release(extractor, muxer, muxerStarted);
        if (firstUs < 0) {
            dst.delete();
            if (callBack != null) {
                callBack.trimError(ERROR_TRIM);
            }
            return;
        }
        if (callBack != null) {
            callBack.trimCallback(isNew, startS, endS, lastUs / 1000, src, dst);
        }
    }

    private static void release(MediaExtractor extractor, MediaMuxer muxer, boolean started) {
        try {
            if (muxer != null) {
                if (started) {
                    muxer.stop();
                }
                muxer.release();
            }
        } catch (RuntimeException ignored) {
            // stop() fails when nothing was written
        }
        extractor.release();
    }
}

/* Stand-in for mp3recorder (com.czt.mp3recorder, not served; the host has no microphone): records silence as a valid MP3 file. */
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    /** MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono: 104-byte frames of 1152 samples. */
    private static final int FRAME_BYTES = 144 * 32000 / 44100;
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;

    private final File mRecFile;
    private FileOutputStream mOut;
    private long mStartMillis;
    private boolean mIsRecording;

    public MP3Recorder(File recordFile) {
        mRecFile = recordFile;
    }

    /** Creates (or truncates) the file; the silent frames are written by stop(). */
    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        mOut = new FileOutputStream(mRecFile);
        mStartMillis = System.currentTimeMillis();
        mIsRecording = true;
    }

    /** Writes one silent frame per 26 ms recorded (at least one) and closes the file. */
    public void stop() {
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        long elapsed = System.currentTimeMillis() - mStartMillis;
        // The library encodes microphone audio while recording; here only the time between start
        // and stop sets the length.
        int frames = Math.max(1, (int) (elapsed / FRAME_MILLIS));
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB; // MPEG-1, Layer III, no CRC
        frame[2] = (byte) 0x10; // 32 kbit/s, 44.1 kHz, no padding
        frame[3] = (byte) 0xC4; // mono, original; side info and main data stay zero: silence
        try {
            for (int i = 0; i < frames; i++) {
                mOut.write(frame);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                mOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOut = null;
        }
    }

    public boolean isRecording() {
        return mIsRecording;
    }
}

package com.david.morsetranslator.Helper;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Builds a sine tone as 16-bit mono PCM and plays it once through a static AudioTrack.
 */
public class toneGeneratorHelper {


    private int duration;
    private int sampleRate;
    private int numSamples;
    private double sample[];
    private byte generatedSnd[];
    private double freqOfTone;


    public toneGeneratorHelper() {
        duration = 3;
        sampleRate = 8000;
        numSamples = duration * sampleRate;
        sample = new double[numSamples];
        freqOfTone = 440;
        generatedSnd = new byte[2 * numSamples];

    }

    public void getTone(int duration, int sampleRate, int freqOfTone) {
        // duration arrives in milliseconds; the field keeps whole seconds, but the sample count
        // uses the milliseconds, so 2500 gives 20000 samples at 8 kHz and 300 gives 2400.
        this.duration = duration / 1000;
        this.sampleRate = sampleRate;
        this.freqOfTone = freqOfTone;
        numSamples = duration * this.sampleRate / 1000;
        sample = new double[numSamples];
        generatedSnd = new byte[2 * numSamples];
        generateTone();


    }

    private void generateTone() {
        for (int i = 0; i < numSamples; ++i) {
            // One period spans sampleRate / freq samples, so 8000 / 440 is about 18.2.
            sample[i] = Math.sin(2 * Math.PI * i / (this.sampleRate / freqOfTone));
        }

        // 16-bit PCM, little-endian
        int idx = 0;
        for (final double dVal : sample) {
            // Multiplying by Short.MAX_VALUE scales the range -1..1 to the full signed 16-bit range.
            final short val = (short) (dVal * Short.MAX_VALUE);
            generatedSnd[idx++] = (byte) (val & 0x00ff);
            generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
        }
    }

    public void playSound() {
        final AudioTrack audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC, sampleRate,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                generatedSnd.length,
                AudioTrack.MODE_STATIC);
        // The track is released once its last frame has played.
        audioTrack.setNotificationMarkerPosition(numSamples);
        audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            public void onMarkerReached(AudioTrack audioTrack) {
                audioTrack.release();
            }

            @Override
            public void onPeriodicNotification(AudioTrack track) {

            }
        });
        audioTrack.write(generatedSnd, 0, generatedSnd.length);
        audioTrack.play();
    }
}

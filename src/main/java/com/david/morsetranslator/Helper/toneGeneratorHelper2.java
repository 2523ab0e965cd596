/*
 * Synthesizes a sine tone at 44.1 kHz as 16-bit mono PCM with linear fade-in and fade-out, streams
 * it through an AudioTrack and tells a ToneStoppedListener when playback reaches the last frame.
 * The isPlaying flag makes a call that arrives during a tone do nothing, and stopTone clears it
 * after stopping and releasing the track.
 */
package com.david.morsetranslator.Helper;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

public class toneGeneratorHelper2 {
    private ToneStoppedListener toneStoppedListener;
    /**
     * This flag blocks new tones while one is active. stopTone clears it only when the track is
     * still in the playing state.
     */
    private boolean isPlaying = false;
    private int freqOfTone = 440;
    private int duration = 1000 * 3;
    private AudioTrack audioTrack = null;
    /**
     * The volume is clamped to the range 0 through AudioTrack.getMaxVolume() before use.
     */
    private float volume = 0;


    /**
     * The fields are overwritten even when the call is ignored because a tone is playing.
     */
    public void playTone(int freqOfTone, int duration, float volume, ToneStoppedListener toneStoppedListener) {
        this.freqOfTone = freqOfTone;
        this.duration = duration;
        this.toneStoppedListener = toneStoppedListener;
        this.volume = volume;


        if (!isPlaying) {
            isPlaying = true;


            double sr = 44100;
            // duration counts milliseconds, so 2000 gives 88200 samples and 176400 bytes.
            int numSamples = (int) Math.ceil(duration * sr / 1000);

            double sample[] = new double[numSamples];
            int length = sample.length;
            byte[] tone = new byte[numSamples * 2];


            for (int i = 0; i < numSamples; i++) {
                // For example, at 440 Hz one cycle spans about 100.2 samples.
                sample[i] = Math.sin(2 * freqOfTone * Math.PI * i / sr);
            }

            // fade in over the first twentieth, fade out over the last
            int x = 0, rampLength = sample.length / 20;
            // rampLength is one twentieth of the samples; for example, 2000 ms gives 88200 samples
            // and a 4410-sample (100 ms) fade at each end. Fewer than 20 samples give a ramp of 0,
            // so only the middle loop runs.
            short scaledSample;
            for (int i = 0; i < rampLength; ++i) {
                // The gain i/rampLength rises from 0 toward 1 across the fade-in.
                scaledSample = (short) ((sample[i] * Short.MAX_VALUE) * i / rampLength);
                tone[x++] = (byte) (scaledSample & 0x00ff);
                tone[x++] = (byte) ((scaledSample & 0xff00) >>> 8);
            }

            // Together the three loops cover every index exactly once, so x ends at tone.length.
            for (int i = rampLength; i < length - rampLength; ++i) {
                scaledSample = (short) ((sample[i] * Short.MAX_VALUE));
                tone[x++] = (byte) (scaledSample & 0x00ff);
                tone[x++] = (byte) ((scaledSample & 0xff00) >>> 8);
            }

            for (int i = length - rampLength; i < length; ++i) {
                // The gain (length - i)/rampLength falls from 1 to 1/rampLength at the final
                // sample.
                scaledSample = (short) ((sample[i] * Short.MAX_VALUE) * (length - i) / rampLength);
                tone[x++] = (byte) (scaledSample & 0x00ff);
                tone[x++] = (byte) ((scaledSample & 0xff00) >>> 8);
            }

            try {

                // The track uses only the minimum buffer, and in stream mode write feeds the tone
                // through it in pieces.
                int minSize = AudioTrack.getMinBufferSize((int) sr, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, (int) sr, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);

                // For mono 16-bit audio one frame is one sample, so the marker at length falls on
                // the tone's last frame.
                audioTrack.setNotificationMarkerPosition(length);
                audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                    public void onMarkerReached(AudioTrack audioTrack) {
                        toneStoppedListener.onToneStopped();
                    }

                    @Override
                    public void onPeriodicNotification(AudioTrack track) {

                    }
                });

                float maxVolume = AudioTrack.getMaxVolume();


                // This clamps the volume; for example, -0.5 becomes 0.
                if (volume > maxVolume) {
                    volume = maxVolume;
                } else {
                    if (volume < 0) {
                        volume = 0;
                    }
                }


                // setVolume requires API 21; older versions set both channels with
                // setStereoVolume.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    audioTrack.setVolume(volume);
                } else {
                    audioTrack.setStereoVolume(volume, volume);
                }

                // play comes before write so that playback starts as streamed data arrives.
                audioTrack.play();

                audioTrack.write(tone, 0, tone.length);

            }
            catch (Exception e) {
                // Exceptions are only printed, and stopTone still runs afterward.
                e.printStackTrace();
                
            }


            // stopTone runs as soon as write returns.
            stopTone();
        }
    }

    /**
     * If the track exists but is not playing, nothing happens and isPlaying stays true.
     */
    void stopTone() {
        if(audioTrack != null){
            if(audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.stop();
                audioTrack.release();
                isPlaying = false;
            }
        }
    }




}

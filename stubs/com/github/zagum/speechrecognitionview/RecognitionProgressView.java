/*
 * Stand-in for the speech recognition view library's RecognitionProgressView, which no registry
 * here serves. It hears the SpeechRecognizer given to setSpeechRecognizer, passes every callback on
 * to the listener given to setRecognitionListener, and draws one rounded bar for each colour: idle
 * bars are circles that bob, while speech is heard each bar grows towards its maximum height with
 * the loudness, and after speech they circle while the result is awaited. play() starts the animation.
 */
package com.github.zagum.speechrecognitionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.View;

public class RecognitionProgressView extends View implements RecognitionListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Every callback is passed to listener without a null check, so one that arrives before
     * setRecognitionListener throws; the library's view skips a missing listener.
     */
    private RecognitionListener listener;
    private int[] colors = {0xFF808080};
    private int[] heights = {24};
    private float radius = 5, spacing = 5, idleAmplitude = 3, rotationRadius = 10;
    private float level;
    private boolean playing, thinking;
    private long start;

    public RecognitionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setSpeechRecognizer(SpeechRecognizer recognizer) {
        recognizer.setRecognitionListener(this);
    }

    public void setRecognitionListener(RecognitionListener listener) {
        this.listener = listener;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setBarMaxHeightsInDp(int[] heights) {
        this.heights = heights;
    }

    public void setCircleRadiusInDp(int radius) {
        this.radius = radius;
    }

    public void setSpacingInDp(int spacing) {
        this.spacing = spacing;
    }

    public void setIdleStateAmplitudeInDp(int amplitude) {
        this.idleAmplitude = amplitude;
    }

    public void setRotationRadiusInDp(int rotationRadius) {
        this.rotationRadius = rotationRadius;
    }

    public void play() {
        playing = true;
        start = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = (2 * radius + spacing) * density;
        double phase = (System.currentTimeMillis() - start) / 150.0;
        for (int i = 0; i < colors.length; i++) {
            float half = Math.max(radius, heights[i] * level / 2) * density;
            float x = getWidth() / 2f + step * (i - (colors.length - 1) / 2f), y;
            if (thinking) {
                double angle = phase / 2 + 2 * Math.PI * i / colors.length;
                x = getWidth() / 2f + (float) Math.cos(angle) * rotationRadius * density;
                y = getHeight() / 2f + (float) Math.sin(angle) * rotationRadius * density;
            } else {
                y = getHeight() / 2f + (playing && level == 0 ? (float) Math.sin(phase + i) * idleAmplitude * density : 0);
            }
            paint.setColor(colors[i]);
            canvas.drawRoundRect(x - radius * density, y - half, x + radius * density, y + half,
                    radius * density, radius * density, paint);
        }
        if (playing) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        level = Math.max(0, Math.min(1, rmsdB / 10));
        listener.onRmsChanged(rmsdB);
    }

    @Override
    public void onEndOfSpeech() {
        level = 0;
        thinking = true;
        listener.onEndOfSpeech();
    }

    @Override
    public void onError(int error) {
        level = 0;
        thinking = false;
        listener.onError(error);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        thinking = false;
        listener.onReadyForSpeech(params);
    }


    @Override public void onBeginningOfSpeech() { listener.onBeginningOfSpeech(); }
    @Override public void onBufferReceived(byte[] buffer) { listener.onBufferReceived(buffer); }
    @Override public void onResults(Bundle results) { listener.onResults(results); }
    @Override public void onPartialResults(Bundle partialResults) { listener.onPartialResults(partialResults); }
    @Override public void onEvent(int eventType, Bundle params) { listener.onEvent(eventType, params); }
}

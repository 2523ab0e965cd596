/*
 * Shows a speech-input dialog, runs Android's SpeechRecognizer for one utterance and passes the
 * recognized text to the sttFinishListener. initRecognition must be called first. It stores the
 * context, listener and language, builds the bar colors and then calls showDialog, which creates
 * the recognizer, wires the animated RecognitionProgressView to it and starts listening 50 ms
 * after the dialog appears. On a result, the top transcription is shown and handed to the
 * listener, and the dialog closes 1.6 s later. On an error, a retry button appears that restarts
 * listening with the same recognizer.
 */
package com.david.morsetranslator.Helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.david.morsetranslator.R;
import com.david.morsetranslator.sttFinishListener;
import com.github.zagum.speechrecognitionview.RecognitionProgressView;
import com.github.zagum.speechrecognitionview.adapters.RecognitionListenerAdapter;

import java.util.ArrayList;

public class customSpeechRecognizer {


    SpeechRecognizer mSpeechRecognizer;
    Intent mSpeechRecognizerIntent;
    Context mContext;
    AlertDialog recognitionDialog;
    /**
     * recognitionLanguage is not set directly; convertLang fills it in as a side effect, and
     * showDialog uses it as the dialog's language label.
     */
    String language, convertedLanguage, recognitionLanguage;
    TextView resultsTv;

    RecognitionProgressView recognitionProgressView;
    sttFinishListener listener;
    int[] colors;

    /**
     * These are the maximum bar heights in dp, one for each of the five colors built in
     * initRecognition.
     */
    int[] heights = {40, 48, 36, 46, 32};

    /**
     * The order matters: convertLang must fill recognitionLanguage and the colors must exist
     * before showDialog, because the dialog reads both.
     */
    public void initRecognition(Context context, String current_lang, sttFinishListener listener) {
        this.mContext = context;
        this.listener = listener;
        language = current_lang;
        convertedLanguage = convertLang(language);
        colors = new int[]{
                ContextCompat.getColor(mContext, R.color.color1),
                ContextCompat.getColor(mContext, R.color.color2),
                ContextCompat.getColor(mContext, R.color.color3),
                ContextCompat.getColor(mContext, R.color.color4),
                ContextCompat.getColor(mContext, R.color.color5)
        };
        showDialog();
    }

    /**
     * This needs mSpeechRecognizer, which showDialog creates, so it is usable only after
     * initRecognition.
     */
    public void stopListening() {
        mSpeechRecognizer.stopListening();
    }

    /**
     * The null check lets this run before any dialog exists. In a session it is reached from both
     * showResults and the dismiss listener, so cancel and destroy can run twice.
     */
    public void shutDown() {
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
        }
    }

    /**
     * A fresh intent is built on every start, both for the first attempt and for each press of the
     * retry button.
     */
    private void startRecognition() {
        mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // This is the tag from convertLang; for example, "Arabic" becomes "ar-EG".
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, convertedLanguage);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
    }

    private void showResults(Bundle results) {
        // The recognizer returns a list of candidate transcriptions; only the first one is
        // displayed and returned.
        ArrayList<String> text = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        resultsTv.setText(text.get(0));
        // A background thread sleeps 1600 ms so the text stays visible before the dialog closes.
        // The finally block dismisses the dialog even if the sleep is interrupted.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    recognitionDialog.dismiss();
                }
            }
        };
        thread.start();
        // The recognizer is released and the listener is notified at once, without waiting for the
        // 1600 ms delay.
        shutDown();
        notifyListener(text.get(0));
    }

    private void showDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.stt_custom_dialog, null);


        // A new recognizer is created for each dialog; shutDown destroys it when the dialog is
        // dismissed.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);

        resultsTv = dialogView.findViewById(R.id.results);
        resultsTv.setText(R.string.need_to_speak);

        TextView language = dialogView.findViewById(R.id.language);
        language.setText(recognitionLanguage);

        Button bt = dialogView.findViewById(R.id.button);
        // The retry button stays hidden until onError reveals it.
        bt.setVisibility(View.INVISIBLE);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry reuses the same recognizer and resets the prompt before hiding the
                // button again.
                startRecognition();
                resultsTv.setText(R.string.need_to_speak);
                bt.setVisibility(View.INVISIBLE);
            }
        });

        recognitionProgressView = dialogView.findViewById(R.id.recognition_view);


        // The view is attached to the recognizer, and the adapter below receives its results and
        // errors through the view.
        recognitionProgressView.setSpeechRecognizer(mSpeechRecognizer);
        recognitionProgressView.setRecognitionListener(new RecognitionListenerAdapter() {
            @Override
            public void onResults(Bundle results) {
                showResults(results);
            }

            @Override
            public void onError(int i) {
                super.onError(i);
                // After an error the prompt changes to a retry message, and the user restarts
                // listening with the button.
                resultsTv.setText(R.string.try_speaking_again);
                bt.setVisibility(View.VISIBLE);
            }

            public void onEndOfSpeech() {
                super.onEndOfSpeech();
            }

            public void onReadyForSpeech(Bundle params) {
                super.onReadyForSpeech(params);
            }
        });
        recognitionProgressView.setColors(colors);
        recognitionProgressView.setBarMaxHeightsInDp(heights);
        recognitionProgressView.setCircleRadiusInDp(3);
        recognitionProgressView.setSpacingInDp(3);
        recognitionProgressView.setIdleStateAmplitudeInDp(4);
        recognitionProgressView.setRotationRadiusInDp(12);

        // The bar animation starts before listening begins.
        recognitionProgressView.play();


        // The dismiss listener runs on any dismissal, whether it is the automatic one after a
        // result or the user closing the dialog, so the recognizer is always shut down.
        dialogBuilder.setTitle("")
                .setView(dialogView).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                shutDown();
            }
        });


        recognitionDialog = dialogBuilder.create();
        recognitionDialog.show();

        // Listening is posted 50 ms later on the view's queue, so it begins after show() has run.
        recognitionProgressView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRecognition();
            }
        }, 50);


    }


    /**
     * This maps the app's language name to a recognizer tag and sets the dialog label. For
     * example, "Russian" gives "ru-RU", and any unlisted name falls back to "en-US", the same as
     * "English".
     */
    private String convertLang(String lang) {
        String cl;


        switch (lang) {
            case "Japanese":
                cl = "ja";
                recognitionLanguage = "日本語（日本）";
                break;
            case "Arabic":
                cl = "ar-EG";
                recognitionLanguage = "العربية (مصر)";
                break;
            case "English":
                cl = "en-US";
                recognitionLanguage = "English (US)";

                break;
            case "Hebrew":
                cl = "iw";
                recognitionLanguage = "עברית (ישראל)";
                break;
            case "Korean":
                cl = "ko";
                recognitionLanguage = "한국어 (한국)";
                break;
            case "Russian":
                cl = "ru-RU";
                recognitionLanguage = "Русский (россия)";
                break;
            case "Persian":
                cl = "fa";
                recognitionLanguage = "فارسی (فارسی) - ایران";
                break;
            case "Greek":
                cl = "el";
                recognitionLanguage = "Ελληνική (Ελλάδα)";

                break;
            default:
                cl = "en-US";
                recognitionLanguage = "English (US)";
        }

        return cl;

    }

    /**
     * The callback goes to the listener given to initRecognition, which is null before that call.
     */
    public void notifyListener(String result) {
        listener.sttCallback(result);
    }

}

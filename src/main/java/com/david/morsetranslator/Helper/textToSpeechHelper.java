/*
 * Wraps an Android TextToSpeech engine that queues text, pauses between pieces, and reports each
 * finished utterance to a ttsFinishListener with "success". start creates the engine
 * asynchronously; onInit then sets US English, registers the progress listener and sets isLoaded.
 * speak queues text only while isLoaded is true and otherwise shows a toast. ttsShutDown releases
 * the engine, so start must run again before further use.
 */
package com.david.morsetranslator.Helper;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.widget.Toast;

import com.david.morsetranslator.ttsFinishListener;

import java.util.HashMap;
import java.util.Locale;

public class textToSpeechHelper implements TextToSpeech.OnInitListener {
    Context mContext;
    private TextToSpeech tts;
    /**
     * This flag gates speak and the unsupported-language toast. It becomes true only in a
     * successful onInit and is reset by start and ttsShutDown.
     */
    private boolean isLoaded = false;
    /**
     * This listener receives "success" each time an utterance with ID "tts" finishes.
     */
    ttsFinishListener listener;

    /**
     * The constructor only stores the listener; the engine is created later in start.
     */
    public textToSpeechHelper(ttsFinishListener listener) {
        this.listener = listener;
    }

    /**
     * start can run again after ttsShutDown. isLoaded is cleared first, so speak refuses text
     * until the new engine reports through onInit.
     */
    public void start(Context context) {
        mContext = context;
        try {
            isLoaded = false;
            // The constructor returns before the engine is ready, and readiness arrives through
            // this object's onInit.
            tts = new TextToSpeech(mContext, this, "com.google.android.tts");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call this only after start(), since tts is used directly. Unknown names leave the engine
     * language unchanged and count as LANG_MISSING_DATA, so they also raise the toast once loaded.
     */
    public void setLanguage(String lang) {

        int result;
        switch (lang) {
            case "Japanese":
                result = tts.setLanguage(new Locale("ja"));
                break;
            case "Arabic":
                result = tts.setLanguage(new Locale("ar"));
                break;
            case "English":
                result = tts.setLanguage(Locale.US);
                break;
            case "Hebrew":
                result = tts.setLanguage(new Locale("iw"));
                break;
            case "Korean":
                result = tts.setLanguage(new Locale("ko"));
                break;
            case "Russian":
                result = tts.setLanguage(new Locale("ru"));
                break;
            case "Persian":
                result = tts.setLanguage(new Locale("fa"));
                break;
            case "Greek":
                result = tts.setLanguage(new Locale("el"));
                break;
            default:
                result = TextToSpeech.LANG_MISSING_DATA;
                break;
        }
        // Before the engine loads, a failed result is dropped silently; for example,
        // setLanguage("Greek") right after start gives no toast.
        if (isLoaded) {
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                Log.e("error", "This Language is not supported");

                Toast.makeText(mContext, "This Language is not supported " + lang, Toast.LENGTH_SHORT).show();

            }
        }

    }

    @Override
    public void onInit(int status) {
        Log.d("Reciver_tts", "on init");
        // On failure isLoaded stays false, so every later speak call shows the "still
        // initializing" toast.
        if (status == TextToSpeech.SUCCESS) {
            Log.d("Reciver_tts", "tts good");

            // US English is the default until setLanguage picks another locale.
            int result = tts.setLanguage(Locale.US);
            // The progress listener is registered before isLoaded is set, so the first spoken text
            // already reports completion.
            setProgressListener();

            isLoaded = true;

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {


                Log.e("error", "This Language is not supported");
                Toast.makeText(mContext, "This Language is not supported", Toast.LENGTH_SHORT).show();

            }
            Log.i("TAG", "TextToSpeech instance initialization is finished.");
        } else {
            Log.e("error", "Initialization Failed!");
        }

    }

    public void speak(String text) {

        Log.d("Reciver_tts", "tts speak before");

        if (isLoaded) {

            Log.d("Reciver_tts", "tts speak after " + text);

            // The utterance ID "tts" ties each request to the progress listener's onDone.
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "tts");

            // On API 21 and later the ID is passed directly; older versions take it through the
            // params map. QUEUE_ADD appends the text behind anything still queued, including
            // silences from pause.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                tts.speak(text, TextToSpeech.QUEUE_ADD, null, "tts");
            else tts.speak(text, TextToSpeech.QUEUE_ADD, params);

        } else {
            Log.e("error", "TTS Not Initialized");
            Toast.makeText(mContext, "TTS engine is still initializing",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This needs a live engine from start; after ttsShutDown, tts is null.
     */
    public void stop(){
        if (tts.isSpeaking()) {
            tts.stop();
        }
    }

    /**
     * This queues delay milliseconds of silence behind the pending speech, using the same
     * utterance ID as speak.
     */
    public void pause(int delay){
        tts.playSilentUtterance(delay, TextToSpeech.QUEUE_ADD, "tts");
    }

    public void ttsShutDown() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            // With tts cleared, stop, pause and setLanguage depend on a new start.
            tts = null;
        }
        isLoaded = false;
    }

    public void setProgressListener() {

        UtteranceProgressListener listener = new UtteranceProgressListener() {

            @Override
            public void onStart(String s) {
                Log.d("ContentValues", "progress on Start " + s);
            }

            @Override
            public void onDone(String utteranceId) {
                Log.d("ContentValues", "progress on Done " + utteranceId);
                notifyListener();
            }

            @Override
            public void onError(String utteranceId) {
                // Errors are only logged, and the listener is not notified.
                Log.d("ContentValues", "progress on Error " + utteranceId);
            }
        };

        // If registration fails, speech still plays but the finish callbacks do not arrive.
        if (tts.setOnUtteranceProgressListener(listener)
                != TextToSpeech.SUCCESS) {
            Log.e("ContentValues", "failed to add utterance progress listener");
        }
    }

    public void notifyListener() {
        listener.ttsCallback("success");
    }
}

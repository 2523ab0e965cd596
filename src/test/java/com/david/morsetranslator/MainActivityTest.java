/*
 * Drives the main translator screen under Robolectric and checks each feature from input to
 * visible result: both directions of translation, the settings it reads, saving into the phrase
 * book, the code extra sent by other screens, playback, text-to-speech and speech input. Settings
 * are written to the shared preferences file before an activity reads them, because the activity
 * picks them up when it is created or resumed. Work done on other threads reaches the test only
 * through the main looper, so tests that wait on it poll with waitUntil, which the phrase book
 * tests import as well.
 */
package com.david.morsetranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.david.morsetranslator.room.Phrase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Polls up to 500 times, running queued main-thread work and then sleeping 10 ms each round,
     * so a condition gets roughly five seconds; the final assertion fails the test if it never
     * held. Idling is needed because results posted to the main looper from other threads do not
     * run on their own under Robolectric's paused looper.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes into the same preferences file SettingsActivity uses; a Boolean is stored as a
     * boolean and any other value is cast to String, so only those two types may be passed. commit
     * writes synchronously, so the value is in place before the next activity starts.
     */
    static void putSetting(String key, Object value) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences(SettingsActivity.mypreference, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    /**
     * setup takes the activity through create, start and resume and makes it visible, so its views
     * and listeners exist when the test touches them.
     */
    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The language's index in this list is selected, so the list has to follow the spinner's entry
     * order; Greek, for example, selects position 7.
     */
    private static MainActivity start(String language, String text) {
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Spinner spinner = activity.findViewById(R.id.language_spinner);
        spinner.setSelection(Arrays.asList("English", "Japanese", "Arabic", "Hebrew", "Korean",
                "Russian", "Persian", "Greek").indexOf(language));
        ((EditText) activity.findViewById(R.id.text_input)).setText(text);
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startsFromTheLauncherWithTheMenuToEveryScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, so starting from it shows that the
        // launcher opens MainActivity, and the spinner must offer eight languages.
        MainActivity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals(8, ((Spinner) activity.findViewById(R.id.language_spinner)).getCount());
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        List<Class<?>> screens = Arrays.asList(PhraseBookActivity.class, SettingsActivity.class,
                AboutActivity.class, purchaseActivityKotlin.class);
        // Menu items are checked by position: item i must start screens[i], and
        // getNextStartedActivity takes each started intent in turn.
        for (int i = 0; i < screens.size(); i++) {
            activity.onOptionsItemSelected(toolbar.getMenu().getItem(i));
            assertEquals(screens.get(i).getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void toMorseDrawsTheSettingsSymbols() {
        putSetting(SettingsActivity.dot_style, "*");
        MainActivity activity = start("English", "Hi SOS");
        activity.findViewById(R.id.to_morse).performClick();
        assertEquals("**** ** / *** ——— ***", text(activity, R.id.morse_input));
    }

    @Test
    public void toTextFollowsTheCapitalsSwitch() {
        MainActivity activity = start("Russian", "");
        ((EditText) activity.findViewById(R.id.morse_input)).setText("•--• .-. .. .-- . —");
        // The input mixes "•" with "." and "-" with "—", so both forms of each sign must be read;
        // the output is lower case while the capitals setting is off.
        activity.findViewById(R.id.to_text).performClick();
        assertEquals("привет", text(activity, R.id.text_input));

        putSetting(SettingsActivity.capital, true);
        // onResume is called directly so the activity rereads the settings without being rebuilt.
        activity.onResume();
        activity.findViewById(R.id.to_text).performClick();
        assertEquals("ПРИВЕТ", text(activity, R.id.text_input));
    }

    @Test
    public void toTextGivesHiraganaOrKatakana() {
        MainActivity activity = start("Japanese", "");
        ((EditText) activity.findViewById(R.id.morse_input)).setText(".-.. .. .-.-.");
        activity.findViewById(R.id.to_text).performClick();
        assertEquals("がん", text(activity, R.id.text_input));

        // The same code that gave hiragana by default must give the katakana forms once Hiragana
        // is false.
        putSetting(SettingsActivity.Hiragana, false);
        activity.onResume();
        activity.findViewById(R.id.to_text).performClick();
        assertEquals("ガン", text(activity, R.id.text_input));
    }

    @Test
    public void saveListsThePhraseInThePhraseBook() throws Exception {
        // nanoTime makes the text unique, so a row left by an earlier save cannot satisfy the wait
        // below.
        MainActivity activity = start("English", "Zed " + System.nanoTime());
        String saved = text(activity, R.id.text_input);
        activity.findViewById(R.id.to_morse).performClick();
        activity.findViewById(R.id.save).performClick();

        PhraseBookActivity book = Robolectric.buildActivity(PhraseBookActivity.class).setup().get();
        ListView list = book.findViewById(R.id.list);
        // The phrase book loads its rows off the main thread, so the test waits until the first
        // row, the newest, is this save.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && ((Phrase) list.getAdapter().getItem(0)).getText().equals(saved));
        Phrase phrase = (Phrase) list.getAdapter().getItem(0);
        assertEquals(text(activity, R.id.morse_input), phrase.getCode());
        // The stored time must be two digits, a colon, two digits, a space, then two, two and four
        // digits joined by hyphens.
        assertTrue(phrase.getTime().matches("\\d\\d:\\d\\d \\d\\d-\\d\\d-\\d{4}"));
    }

    @Test
    public void aCodeExtraIsShownAndTranslated() {
        // Passes the same code extra the phrase book sends on a tap; the two spaces between
        // letters still give "sos" with no space, so a wider gap does not make a word break.
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("code", "•••  ——— •••"));
        assertEquals("•••  ——— •••", text(activity, R.id.morse_input));
        assertEquals("sos", text(activity, R.id.text_input));
    }

    @Test
    public void playWritesEachSignAsManyTimesAsTheLoopCount() throws Exception {
        // The loop count is stored as a string, as the settings screen stores it.
        putSetting(SettingsActivity.loopTimes, "2");
        List<Integer> written = new ArrayList<>();
        // Records the byte count of every write made to any audio track.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.add(data.length));
        MainActivity activity = start("English", "");
        ((EditText) activity.findViewById(R.id.morse_input)).setText("•—");
        activity.findViewById(R.id.play).performClick();
        // join waits for the playback thread, so every write has happened before the list is
        // compared.
        activity.playThread.join();
        // One dot's byte count, 2 × 44100 × DOT_LENGTH / 1000 in integer arithmetic; with a
        // DOT_LENGTH of 100 it is 8820 and a dash 26460. The expected list is a dot then a dash,
        // twice over for a loop count of 2, and nothing else written through the track.
        int dot = 2 * 44100 * MainActivity.DOT_LENGTH / 1000;
        assertEquals(Arrays.asList(dot, 3 * dot, dot, 3 * dot), written);
    }

    @Test
    public void speakSaysTheTextInTheChosenLanguage() {
        MainActivity activity = start("Greek", "καλημέρα");
        // The activity's engine is the last one created; the test reports a successful init itself
        // before pressing speak, so the activity sees a ready engine.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        activity.findViewById(R.id.speak).performClick();
        assertEquals("καλημέρα", shadowOf(tts).getLastSpokenText());
        // Greek must be spoken with the "el" locale.
        assertEquals(new Locale("el"), shadowOf(tts).getCurrentLanguage());
    }

    @Test
    public void speechFillsTheFieldsOrOffersARetry() throws Exception {
        // Listening needs RECORD_AUDIO, so it is granted before the click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = start("English", "");
        activity.findViewById(R.id.microphone).performClick();
        // idleFor runs tasks due within the next 100 ms as well as those already queued, so
        // listening that starts after a short delay is covered too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // English asks the recognizer for "en-US".
        assertEquals("en-US", shadowOf(recognizer).getLastRecognizerIntent()
                .getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // A no-match error must open a dialog with a visible R.id.button for another try.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.button).isShown());

        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("sos")));
        // The first result fills the text field, and its code follows with single spaces between
        // letters.
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("sos", text(activity, R.id.text_input));
        assertEquals("••• ——— •••", text(activity, R.id.morse_input));
        // The dialog closes itself from its own thread 1.6 s later; it must not outlive this test.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}

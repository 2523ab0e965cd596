/*
 * Wires the main screen's buttons to morseCodeHelper, the tone player, the text-to-speech and
 * speech-recognition helpers, and the PhraseViewModel. readSettings() copies the Settings into
 * fields on every resume, and every translation and playback reads those fields rather than the
 * preferences. A phrase code arriving in the Intent is translated inside onCreate, before onResume
 * runs, so the settings are also read there. Each Play press starts its own thread, and recognised
 * speech comes back through sttCallback.
 */
package com.david.morsetranslator;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.david.morsetranslator.Helper.ToneStoppedListener;
import com.david.morsetranslator.Helper.customSpeechRecognizer;
import com.david.morsetranslator.Helper.morseCodeHelper;
import com.david.morsetranslator.Helper.textToSpeechHelper;
import com.david.morsetranslator.Helper.toneGeneratorHelper2;
import com.david.morsetranslator.mvvmComponents.PhraseViewModel;
import com.david.morsetranslator.room.Phrase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The main screen: translates between text and Morse in the chosen language with the Settings
 * applied, plays the Morse as tones, speaks the text, takes speech as input and saves phrases to
 * the phrase book. Its menu opens the other screens.
 */
public class MainActivity extends AppCompatActivity implements ToneStoppedListener,
        ttsFinishListener, sttFinishListener {
    /** A dot's length in ms: a dash is three dots, and a dot's silence parts the signs of a letter. */
    static final int DOT_LENGTH = 100;
    /**
     * Pitch in Hz for every tone played.
     */
    static final int FREQUENCY = 440;
    /**
     * Matched in onRequestPermissionsResult so that only this request restarts listen().
     */
    private static final int RECORD_AUDIO_REQUEST = 1;
    Spinner languageSpinner;
    EditText textEditText;
    EditText morseEditText;
    SharedPreferences sharedpreferences;
    /**
     * Milliseconds slept for each space in the Morse field; readSettings() defaults it to 650.
     */
    int spacing;
    boolean hiraganaState;
    /**
     * Stored as text. play() parses it with Integer.parseInt on the main thread, so a value that
     * is not a whole number throws there.
     */
    String loopTimes;
    boolean capitalState;
    String dotStyle;
    String dashStyle;
    private PhraseViewModel phraseViewModel;
    /**
     * Built with this activity during construction; start() in onCreate and ttsShutDown() in
     * onDestroy bracket its use.
     */
    private final textToSpeechHelper ttsHelper = new textToSpeechHelper(this);
    private final toneGeneratorHelper2 toneGenerator = new toneGeneratorHelper2();
    private final customSpeechRecognizer speechRecognizer = new customSpeechRecognizer();
    /**
     * Holds only the latest playback thread. Earlier threads are not interrupted and keep playing
     * until they finish.
     */
    Thread playThread;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        // Same preferences file name that SettingsActivity uses, so both screens read the same
        // values.
        sharedpreferences = getSharedPreferences(SettingsActivity.mypreference, Context.MODE_PRIVATE);
        languageSpinner = findViewById(R.id.language_spinner);
        textEditText = findViewById(R.id.text_input);
        morseEditText = findViewById(R.id.morse_input);
        phraseViewModel = new ViewModelProvider(this).get(PhraseViewModel.class);
        ttsHelper.start(this);

        findViewById(R.id.to_morse).setOnClickListener(v -> toMorse());
        findViewById(R.id.to_text).setOnClickListener(v -> toText());
        findViewById(R.id.save).setOnClickListener(v -> save());
        findViewById(R.id.play).setOnClickListener(v -> play());
        // The language is taken from the spinner at each press, so a new choice applies to the
        // next speech.
        findViewById(R.id.speak).setOnClickListener(v -> {
            ttsHelper.setLanguage(language());
            ttsHelper.speak(textEditText.getText().toString());
        });
        findViewById(R.id.microphone).setOnClickListener(v -> listen());

        // A phrase opened from the phrase book arrives as its code, shown with its translation.
        String code = getIntent().getStringExtra("code");
        // The dot and dash symbols toText needs are normally loaded in onResume, which has not run
        // yet, so they are read here first.
        if (code != null) {
            readSettings();
            morseEditText.setText(code);
            toText();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every return, so changes made in SettingsActivity apply as soon as this
        // screen is back.
        readSettings();
    }

    @Override
    protected void onDestroy() {
        ttsHelper.ttsShutDown();
        super.onDestroy();
    }

    /**
     * Uses SettingsActivity's keys with the same defaults as SettingsActivity.
     */
    private void readSettings() {
        spacing = sharedpreferences.getInt(SettingsActivity.leterSpace, 650);
        hiraganaState = sharedpreferences.getBoolean(SettingsActivity.Hiragana, true);
        loopTimes = sharedpreferences.getString(SettingsActivity.loopTimes, "1");
        capitalState = sharedpreferences.getBoolean(SettingsActivity.capital, false);
        dotStyle = sharedpreferences.getString(SettingsActivity.dot_style, "•");
        dashStyle = sharedpreferences.getString(SettingsActivity.dash_style, "—");
    }

    private String language() {
        // The item's text is the language name passed to morseCodeHelper and the speech helpers. A
        // name morseCodeHelper does not know is translated as English.
        return languageSpinner.getSelectedItem().toString();
    }

    private void toMorse() {
        morseEditText.setText(morseCodeHelper.toMorse(textEditText.getText().toString(), language(),
                dotStyle, dashStyle));
    }

    private void toText() {
        textEditText.setText(morseCodeHelper.toText(morseEditText.getText().toString(), language(),
                dotStyle, dashStyle, capitalState, hiraganaState));
    }

    /**
     * The time is saved as "HH:mm dd-MM-yyyy", the format that PhraseBookActivity sorts by.
     */
    private void save() {
        // Uses the default locale and time zone.
        String time = new SimpleDateFormat("HH:mm dd-MM-yyyy").format(new Date());
        // insert only queues the write on the database executor, so the toast can appear before
        // the row is stored.
        phraseViewModel.insert(new Phrase(textEditText.getText().toString(),
                morseEditText.getText().toString(), time));
        Toast.makeText(this, R.string.phrase_saved, Toast.LENGTH_SHORT).show();
    }

    /**
     * Plays the Morse field off the main thread, as many times as the Settings' loop count, with
     * the Settings' letter spacing between letters.
     */
    private void play() {
        // The chosen symbols are turned back into plain signs, dash first, so only '.', '-' and '
        // ' matter below. A '/' is skipped, so a word break " / " costs two letter gaps.
        String morse = morseEditText.getText().toString().replace(dashStyle, "-").replace(dotStyle, ".");
        // The values are copied into locals, so the thread keeps using the settings in force at
        // the press.
        int loops = Integer.parseInt(loopTimes);
        int letterSpace = spacing;
        playThread = new Thread(() -> {
            try {
                for (int loop = 0; loop < loops; loop++) {
                    for (char sign : morse.toCharArray()) {
                        if (sign == '.' || sign == '-') {
                            // A dot plays DOT_LENGTH (100 ms) and a dash three times that (300
                            // ms), at FREQUENCY, with this activity as the stop listener.
                            toneGenerator.playTone(FREQUENCY, sign == '.' ? DOT_LENGTH : 3 * DOT_LENGTH,
                                    1f, this);
                            // For "... ---" with spacing 650, the thread sleeps six times for 100
                            // ms after the signs and once for 650 ms at the space, besides the six
                            // tones.
                            Thread.sleep(DOT_LENGTH);
                        } else if (sign == ' ') {
                            Thread.sleep(letterSpace);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // The catch sits outside both loops, so an interrupt ends all remaining playback,
                // not just the current sign.
                e.printStackTrace();
            }
        });
        playThread.start();
    }

    /**
     * Playback paces itself with sleeps, so the end of a tone needs no action here.
     */
    @Override
    public void onToneStopped() {
    }

    private void listen() {
        // With permission already held, recognition starts at once. Otherwise the system asks the
        // user, and onRequestPermissionsResult calls listen() again on a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            speechRecognizer.initRecognition(this, language(), this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                    RECORD_AUDIO_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted, hence the length check. A denial
        // does nothing.
        if (requestCode == RECORD_AUDIO_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listen();
        }
    }

    /** The recognised speech fills the text field and is turned into Morse. */
    @Override
    public void sttCallback(String result) {
        textEditText.setText(result);
        toMorse();
    }

    /**
     * Text-to-speech results need no handling on this screen.
     */
    @Override
    public void ttsCallback(String result) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each known item opens its screen and consumes the event; any other item goes to the
        // superclass.
        switch (id) {
            case R.id.action_phrase_book:
                startActivity(new Intent(this, PhraseBookActivity.class));
                break;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.action_upgrade:
                startActivity(new Intent(this, purchaseActivityKotlin.class));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}

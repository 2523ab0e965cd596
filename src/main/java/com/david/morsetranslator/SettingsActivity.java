/*
 * Edits the stored translation settings: letter spacing in milliseconds, Hiragana or Katakana
 * output, loop count, capitalisation, and the symbols used for dots and dashes. onCreate reads
 * each value from the "mypref2" file with a default and shows it in its control. It then attaches
 * a listener that writes each change straight back with apply, so there is no separate save step.
 * The restore menu item runs reset, which clears the file and applies the defaults to the controls
 * again.
 */
package com.david.morsetranslator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

public class SettingsActivity extends AppCompatActivity {
    SeekBar spaceSeekbar;
    TextView spacingTextView;
    TextView frequencyTextView;
    SwitchCompat japaneseSwitch;
    SwitchCompat capitalSwitch;
    String dashStyle;
    String dotStyle;
    TextView japaneseTextView;
    TextView capitalTextView;
    String loopCount;
    EditText loopSet;
    EditText dotSet;
    EditText dashSet;
    boolean capitalState;
    int beepFrequency;
    int spacing;
    boolean japaneseState;

     /**
      * These strings are the keys in the stored preferences file, so renaming one leaves values
      * saved under the old key unread. The file name is the same as the one PhraseBookActivity
      * opens.
      */
     public static final String mypreference = "mypref2";
     public static final String leterSpace = "leterSpace";
     public static final String dot_style = "dot_style";
     public static final String dash_style = "dash_style";
     public static final String Hiragana = "Hiragana";
     public static final String loopTimes = "loopTimes";
     public static final String capital = "capital";
    SharedPreferences sharedpreferences;

    @SuppressLint({"SetTextI18n", "StringFormatInvalid"})
    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.settings_activity);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.settings);
        sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        // These defaults must stay equal to the ones repeated in reset, or a restore would show
        // values that differ from a first launch: 650 ms spacing, Hiragana on, loop "1", capitals
        // off, "•" for dots and "—" for dashes.
        spacing = sharedpreferences.getInt(leterSpace, 650);
        japaneseState = sharedpreferences.getBoolean(Hiragana, true);
        loopCount = sharedpreferences.getString(loopTimes,"1");
        capitalState=sharedpreferences.getBoolean(capital, false);
        dotStyle = sharedpreferences.getString(dot_style,"•");
        dashStyle = sharedpreferences.getString(dash_style,"—");

        spaceSeekbar = findViewById(R.id.lSeekbar);
        spacingTextView = findViewById(R.id.lTextview);
        japaneseSwitch = findViewById(R.id.switch_japanese);
        japaneseTextView=findViewById(R.id.hiraganaTextview);
        loopSet=findViewById(R.id.edittext);
        dotSet=findViewById(R.id.dot_set);
        dashSet=findViewById(R.id.dash_set);
        capitalSwitch=findViewById(R.id.switch_capital);
        capitalTextView=findViewById(R.id.capitalTextview);

        // The slider runs from 0 to 1200 ms and starts at the stored spacing, which is also shown
        // in the label.
        spaceSeekbar.setMax(1200);
        spaceSeekbar.setProgress(spacing);
        spacingTextView.setText(spacing+"ms");
        spaceSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Positions of 200 or less are neither shown nor saved. The label and the stored
                // value keep the last reported position above 200, so spacing can't be stored at
                // 200 ms or below from this screen.
                if (progress>200) {
                    spacingTextView.setText(progress + "ms");
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putInt(leterSpace, progress);
                    editor.apply();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        capitalSwitch.setChecked(capitalState);
        if (capitalState){
            capitalTextView.setText("All text will be capitalized");
        }
        else{
            capitalTextView.setText("All text will be lower cased");
        }
        capitalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reads the switch itself rather than the isChecked argument; both give the
                    // same state. The label text changes together with the stored flag.
                    if (capitalSwitch.isChecked()) {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putBoolean(capital, true);
                        editor.apply();
                        capitalTextView.setText("All text will be capitalized");
                    } else {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putBoolean(capital, false);
                        editor.apply();
                        capitalTextView.setText("All text will be lower cased");
                    }
            }
        });

        japaneseSwitch.setChecked(japaneseState);
        if (japaneseState){
            japaneseTextView.setText("Translate results to Hiragana");
        }
        else{
            japaneseTextView.setText("Translate results to Katakana");
        }
        japaneseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              // True stores the Hiragana flag as on, and false means results go to Katakana.
              if (japaneseSwitch.isChecked()){
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean(Hiragana, true);
                    editor.apply();
                  japaneseTextView.setText("Translate results to Hiragana");
                }
              else {
                  SharedPreferences.Editor editor = sharedpreferences.edit();
                  editor.putBoolean(Hiragana, false);
                  editor.apply();
                  japaneseTextView.setText("Translate results to Katakana");
              }
            }
        });

        loopSet.setText(loopCount);
        loopSet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                /*a loop count of 0 is stored as 1*/
                String temp = s.toString();
                if (temp.equals("0")){
                    temp="1";
                }
                // Empty text is not stored, so clearing the field keeps the previous loop count in
                // preferences until a new value is typed.
                if(!temp.equals(""))  {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(loopTimes,temp);
                    editor.apply();
                }
            }
        });

        dashSet.setText(dashStyle);
        dashSet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field never overwrites the stored dash symbol, so the last non-empty
                // text stays in effect.
                if(!s.toString().equals(""))  {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(dash_style,s.toString());
                    editor.apply();
                }
            }
        });

        dotSet.setText(dotStyle);
        dotSet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same rule applies to the dot symbol: clearing the field leaves the previous
                // symbol stored.
                if(!s.toString().equals(""))  {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(dot_style,s.toString());
                    editor.apply();
                }
            }
        });

    }


    private  void reset(){
        // clear removes every key in the file, so the reads below fall back to their defaults.
        // Setting text on the EditTexts fires their watchers, and setChecked and setProgress fire
        // their listeners when the state changes. As a result, the text defaults and any control
        // whose state changes are written back as explicit values.
        sharedpreferences.edit().clear().apply();
        spacing = sharedpreferences.getInt(leterSpace, 650);
        japaneseState = sharedpreferences.getBoolean(Hiragana, true);
        loopCount = sharedpreferences.getString(loopTimes,"1");
        capitalState=sharedpreferences.getBoolean(capital, false);
        dotStyle = sharedpreferences.getString(dot_style,"•");
        dashStyle = sharedpreferences.getString(dash_style,"—");
        loopSet.setText(loopCount);
        japaneseSwitch.setChecked(japaneseState);
        // A fixed label is correct here because the restored default has Hiragana on. The capital
        // label below is fixed for the same reason, since capitals default to off.
        japaneseTextView.setText("Translate results to Hiragana");
        spaceSeekbar.setProgress(spacing);
        spacingTextView.setText(spacing+"ms");
        if (frequencyTextView != null) {
            frequencyTextView.setText(beepFrequency+"Hz");
        }
        dotSet.setText(dotStyle);
        dashSet.setText(dashStyle);
        capitalSwitch.setChecked(capitalState);
        capitalTextView.setText("All text will be lower cased");
        // Confirms the restore with a short snackbar on the activity's content view.
        Snackbar.make(findViewById(android.R.id.content), R.string.default_restored, Snackbar.LENGTH_SHORT).show();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        switch (id){
            // Only the restore item is handled here; other items go to the superclass.
            case R.id.ic_action_restore:
                reset();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

}

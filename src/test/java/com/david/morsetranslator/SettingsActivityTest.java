/*
 * Checks that each settings control writes its preference as soon as it changes, and that
 * restoring defaults resets both the stored values and the controls. Each test opens a new screen
 * and reads the same preferences file the main screen uses.
 */
package com.david.morsetranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity settings;
    private SharedPreferences preferences;

    @Before
    public void open() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        preferences = settings.getSharedPreferences(SettingsActivity.mypreference, Context.MODE_PRIVATE);
    }

    private void type(int id, String text) {
        ((EditText) settings.findViewById(id)).setText(text);
    }

    @Test
    public void eachControlStoresItsValueAsItsCodeSays() {
        SeekBar spacing = settings.findViewById(R.id.lSeekbar);
        spacing.setProgress(500);
        // After 150 is set the stored spacing is still 500 and the label still reads 500ms, so 150
        // is not accepted as a spacing.
        spacing.setProgress(150);
        assertEquals(500, preferences.getInt(SettingsActivity.leterSpace, 0));
        assertEquals("500ms", ((TextView) settings.findViewById(R.id.lTextview)).getText().toString());

        ((CompoundButton) settings.findViewById(R.id.switch_capital)).setChecked(true);
        ((CompoundButton) settings.findViewById(R.id.switch_japanese)).setChecked(false);
        assertTrue(preferences.getBoolean(SettingsActivity.capital, false));
        assertFalse(preferences.getBoolean(SettingsActivity.Hiragana, true));

        // A loop count of "0" is stored as "1", and an empty field leaves the last value, here
        // "3".
        type(R.id.edittext, "0");
        assertEquals("1", preferences.getString(SettingsActivity.loopTimes, ""));
        type(R.id.edittext, "3");
        type(R.id.edittext, "");
        assertEquals("3", preferences.getString(SettingsActivity.loopTimes, ""));

        // An empty dot field likewise keeps "*", and the dash field is stored on its own.
        type(R.id.dot_set, "*");
        type(R.id.dot_set, "");
        type(R.id.dash_set, "=");
        assertEquals("*", preferences.getString(SettingsActivity.dot_style, ""));
        assertEquals("=", preferences.getString(SettingsActivity.dash_style, ""));
    }

    @Test
    public void restoreDefaultsBringsTheDefaultsBack() {
        ((SeekBar) settings.findViewById(R.id.lSeekbar)).setProgress(900);
        ((CompoundButton) settings.findViewById(R.id.switch_capital)).setChecked(true);
        type(R.id.dot_set, "*");

        settings.onOptionsItemSelected(((Toolbar) settings.findViewById(R.id.my_toolbar)).getMenu()
                .findItem(R.id.ic_action_restore));
        // Runs what the restore posted to the main thread before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The defaults passed to the getters equal the expected values, so these checks also pass
        // when a key was removed rather than rewritten.
        assertEquals(650, preferences.getInt(SettingsActivity.leterSpace, 650));
        assertFalse(preferences.getBoolean(SettingsActivity.capital, false));
        assertEquals("•", preferences.getString(SettingsActivity.dot_style, "•"));
        assertEquals("•", ((EditText) settings.findViewById(R.id.dot_set)).getText().toString());
        // The confirmation is read from the snackbar's text view.
        TextView snackbar = settings.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(settings.getString(R.string.default_restored), snackbar.getText().toString());
    }
}

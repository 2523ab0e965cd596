/*
 * Checks toneGeneratorHelper under Robolectric by catching every buffer it writes to an
 * AudioTrack, then delivering a device event by hand to see the track released.
 */
package com.david.morsetranslator.Helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class toneGeneratorHelperTest {
    @Test
    public void aShortToneIsPlayedAndItsTrackReleasedAtTheEnd() {
        List<AudioTrack> tracks = new ArrayList<>();
        List<Integer> written = new ArrayList<>();
        // Records each track and the length of every buffer written, so the count of writes and
        // their sizes can be checked.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            tracks.add(track);
            written.add(data.length);
        });
        toneGeneratorHelper helper = new toneGeneratorHelper();
        helper.getTone(300, 8000, 440);
        helper.playSound();
        // A single write is expected; a second write would add a second entry to written.
        assertEquals(List.of(2 * 2400), written);

        // The device reports that the end marker has been played.
        ReflectionHelpers.callStaticMethod(AudioTrack.class, "postEventFromNative",
                ClassParameter.from(Object.class, new WeakReference<>(tracks.get(0))),
                ClassParameter.from(int.class, 3), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
        // Running the main looper's pending tasks delivers the posted event before the state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // STATE_UNINITIALIZED is what an AudioTrack reports after release().
        assertEquals(AudioTrack.STATE_UNINITIALIZED, tracks.get(0).getState());
    }
}

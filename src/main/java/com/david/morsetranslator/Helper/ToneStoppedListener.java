/*
 * MainActivity passes itself here for every tone it plays.
 */
package com.david.morsetranslator.Helper;

/**
 * Callback that toneGeneratorHelper2 calls when a tone's end marker is reached.
 */
public interface ToneStoppedListener {
    void onToneStopped();
}

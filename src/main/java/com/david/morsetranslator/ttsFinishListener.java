/*
 * Single-method callback of the same shape that delivers a String result.
 */
package com.david.morsetranslator;

public interface ttsFinishListener {
    void ttsCallback(String result);
}

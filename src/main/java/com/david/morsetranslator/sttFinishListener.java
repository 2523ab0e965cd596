/*
 * Callback contract that passes one String result to its implementer.
 */
package com.david.morsetranslator;

public interface sttFinishListener {
     void sttCallback(String result);
}

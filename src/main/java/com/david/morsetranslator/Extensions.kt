/*
 * Adds debug-logging helpers to any Activity, tagging each message with that activity's local
 * class name.
 */
package com.david.morsetranslator

import android.app.Activity
import android.util.Log

fun Activity.logger(message: Int){
    val TAG: String = localClassName
    Log.d(TAG, message.toString())
}
fun Activity.logger(message: String){
    val TAG: String = localClassName
    Log.d(TAG, message)
}

/*
 * Error logging whose tag names the calling class, method and line, found from the current stack
 * trace.
 */
package jp.co.sellabex.android.weatherjapan.misc

import android.util.Log
import java.util.regex.Pattern

object L {
    fun e(msg: String) {
        Log.e(tag, msg)
    }

    fun e(msg: String, t: Throwable) {
        Log.e(tag, msg, t)
    }

    // "SimpleClassName#method:line" of the caller of e()
    val tag: String
        get() {
            // Depth 4 relies on tag being read straight from e(); reading it from anywhere else
            // names the wrong frame.
            val caller = Thread.currentThread().stackTrace[4]
            val classNames = Pattern.compile("[\\.]+").split(caller.className)
            return classNames[classNames.size - 1] + "#" + caller.methodName + ":" + caller.lineNumber
        }

    fun d(msg: String) {
    }
}

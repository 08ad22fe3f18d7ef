/*
 * Fragment helpers that show a centered long toast, swap a menu item's icon for a progress view
 * and back, and read a stored flag; each returns quietly when the fragment has no activity.
 */
package jp.co.sellabex.android.weatherjapan.misc

import android.view.Gravity
import android.view.MenuItem
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import jp.co.sellabex.android.weatherjapan.R

/* Show error */
fun Fragment.showError(message: String) {
    // A detached fragment has no activity, so nothing is shown.
    val context = activity?.applicationContext ?: return
    Toast.makeText(context, message, Toast.LENGTH_LONG).apply {
        setGravity(Gravity.CENTER, 0, 0)
        show()
    }
}

fun Fragment.showError(resId: Int) {
    val context = activity?.applicationContext ?: return
    Toast.makeText(context, resId, Toast.LENGTH_LONG).apply {
        setGravity(Gravity.CENTER, 0, 0)
        show()
    }
}

/* Show progress */

fun Fragment.showProgress(item: MenuItem?) {
    item ?: return
    // An item that already shows an action view is left alone, so repeated calls inflate the
    // progress layout only once.
    if (item.actionView != null)
        return

    val inflater = this.activity?.layoutInflater ?: return
    val progressBar = inflater.inflate(R.layout.refresh_menu_item, null) ?: return

    item.actionView = progressBar
}

/* Hide progress */

fun Fragment.hideProgress(item: MenuItem?) {
    item?.actionView = null
}

/**
 * True only when the default preferences hold showTutorial as true; false when it is unset or the
 * fragment is detached.
 */
fun Fragment.isInitialized(): Boolean {
    val context = activity?.applicationContext ?: return false
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("showTutorial", false)
}

/*
 * Hosts the settings screen and locks it to portrait when the portrait_only resource flag is true.
 * Its options menu shows a close action that finishes the activity.
 */
package jp.co.sellabex.android.weatherjapan.main

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import jp.co.sellabex.android.weatherjapan.R

class PrefActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pref)

        // The flag comes from resources, so qualified resource folders can decide for each device
        // whether to lock.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.pref, menu)

        menu?.findItem(R.id.pref_close)?.also { item ->
            (ContextCompat.getDrawable(this, R.drawable.ic_close_white_24dp))?.also {
                // Wrapping lets DrawableCompat apply the tint across platform versions.
                val wrappedDrawable = DrawableCompat.wrap(it)
                DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(this, R.color.appKeyBlue))
                item.icon = wrappedDrawable
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.pref_close -> finish()
        }
        // Every item counts as handled, including ones this activity does not act on.
        return true
    }
}

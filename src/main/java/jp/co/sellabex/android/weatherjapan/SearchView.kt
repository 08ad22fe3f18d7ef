/*
 * Extension for the platform SearchView that replaces its search button icon with
 * ic_search_white_24dp tinted in appKeyBlue.
 */
package jp.co.sellabex.android.weatherjapan

import android.widget.ImageView
import android.widget.SearchView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

fun SearchView.setup(){
  // The search button has no id in the app's R, so the framework id is looked up by name at
  // runtime.
  val searchButton = this.findViewById<ImageView>(this.resources.getIdentifier("android:id/search_button", null, null))
  // If the drawable cannot be loaded, the button keeps its existing icon.
  ContextCompat.getDrawable(this.context, R.drawable.ic_search_white_24dp)?.let {
    val drawable = DrawableCompat.wrap(it)
    DrawableCompat.setTint(drawable, ContextCompat.getColor(this.context, R.color.appKeyBlue))
    searchButton.setImageDrawable(drawable)
  }
}

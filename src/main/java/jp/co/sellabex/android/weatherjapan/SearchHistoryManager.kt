/*
 * Keeps up to five recent search keywords in default shared preferences as one string joined with
 * "|", with the newest keyword first.
 */
package jp.co.sellabex.android.weatherjapan

import android.content.Context
import androidx.preference.PreferenceManager

object SearchHistoryManager{
  fun loadHistory(context: Context?) : List<String>{
    if(context == null){
      return listOf()
    }

    var text = PreferenceManager.getDefaultSharedPreferences(context).getString("searchHistory", null)
    text?.let {
      // For example, a stored "tokyo|osaka" yields ["tokyo", "osaka"]; a missing key falls through
      // to the empty list.
      return it.split("|")
    }

    return listOf()
  }

  fun addHistory(keyword: String, context: Context?){
    if(context == null){
      return
    }

    val list = ArrayList<String>()
    list.addAll(loadHistory(context))

    // A repeated keyword is moved to the front rather than stored twice, so adding "c" to [a, b,
    // c] gives [c, a, b].
    if(list.contains(keyword)){
      list.remove(keyword)
    }

    if(list.size > 0){
      list.add(0, keyword)
    }else{
      list.add(keyword)
    }

    // Drops the oldest entries past five, so adding f to [a, b, c, d, e] gives [f, a, b, c, d].
    while(list.size > 5){
      list.removeAt(list.lastIndex)
    }

    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("searchHistory", list.joinToString("|")).apply()
  }
}

/*
 * Fills list rows for search history from a Cursor, inflating each row from search_history_item
 * and writing the row's text into its item TextView.
 */
package jp.co.sellabex.android.weatherjapan

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.TextView

class SearchHistoryAdapter(context: Context, cursor: Cursor, autoRequery: Boolean) : CursorAdapter(context, cursor, autoRequery) {
  override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
    return (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.search_history_item, parent, false)
  }

  override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
    if (view == null || cursor == null) {
      return
    }

    val text = view.findViewById<TextView>(R.id.item)
    text?.let {
      // Reads column index 1, so the cursor must carry the history text in its second column;
      // CursorAdapter itself also needs an _id column.
      it.text = cursor.getString(1)
    }
  }
}

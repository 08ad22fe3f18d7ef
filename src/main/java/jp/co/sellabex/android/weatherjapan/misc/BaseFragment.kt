/*
 * Provides a base fragment that holds shared forecast data and marks itself stale when that data
 * changes. reloadIfNeeded() runs reloadData() only while the stale flag is set. search() and
 * cancelSearch() are hooks for subclasses to override.
 */
package jp.co.sellabex.android.weatherjapan.misc

import androidx.fragment.app.Fragment
import jp.co.sellabex.android.weatherjapan.OnCityClickListener

/**
 * フラグメントのベースクラス
 */
open class BaseFragment(layout: Int) : Fragment(layout) {
    /**
     * Assigning a value, including null, sets needToReload so the next reloadIfNeeded() call
     * refreshes.
     */
    var forecasts: HashMap<String, ForecastOverview>? = null
        set(value) {
            field = value
            needToReload = true
        }
    var onCityClickListener: OnCityClickListener? = null

    var needToReload = false

    fun reloadIfNeeded() {
        if (needToReload) {
            reloadData()
        }
    }

    /**
     * The flag is cleared only here, so overrides must call super or reloadIfNeeded() will reload
     * every time.
     */
    open fun reloadData() {
        needToReload = false
    }

    open fun search(keyword: String) {

    }

    open fun cancelSearch() {

    }
}

/*
 * Pairs a city with its forecast overview as one list row.
 */
package jp.co.sellabex.android.weatherjapan

import jp.co.sellabex.android.weatherjapan.misc.City
import jp.co.sellabex.android.weatherjapan.misc.ForecastOverview

class FocusCity(val city: City, val overview: ForecastOverview)

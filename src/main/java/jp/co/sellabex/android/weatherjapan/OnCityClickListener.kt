/*
 * Callback that receives a point code string for a city click.
 */
package jp.co.sellabex.android.weatherjapan

interface OnCityClickListener {
  fun onCityClick(pointCode: String)
}

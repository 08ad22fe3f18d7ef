/*
 * Lets app code use the soraventi DateUtil under the misc package.
 */
package jp.co.sellabex.android.weatherjapan.misc

typealias DateUtil = jp.co.sellabex.soraventi.DateUtil

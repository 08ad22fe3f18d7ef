@file:JvmName("TyphoonImageLoaderKt")

package jp.co.sellabex.soraventi

/**
 * Product code prefixed to every typhoon JSON and image path.
 */
val typhoonProduct: String = "310272"

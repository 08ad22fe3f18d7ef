/*
 * Bundles pollen and heat-stroke index data; either may be null.
 */
package jp.co.sellabex.soraventi.model

data class Indexes(val pollen: Pollen?, val heatStroke: HeatStroke?)

/*
 * Adds a raw samples string to a timed reading.
 */
package jp.co.sellabex.soraventi.model

interface AmedasSamplingProperty: AmedasTimedProperty {
    val samples: String
}

/*
 * Groups ad unit identifiers by ad network and placement (banner or rectangle); Fluct needs a
 * group and unit pair for each placement, while the other networks use one value.
 */
package jp.co.sellabex.android.weatherjapan.misc

object AdConstant {
    object Adg {
        val banner = "ADG_BANNER_ID"
        val rectangle = "ADG_RECTANGLE_ID"
    }
    object Fluct {
        object banner {
            val group = "FLUCT_BANNER_GROUP_ID"
            val unit = "FLUCT_BANNER_UNIT_ID"
        }
        object rectangle {
            val group = "FLUCT_RECTANGLE_GROUP_ID"
            val unit = "FLUCT_RECTANGLE_UNIT_ID"
        }
    }

    object Adx {
        val banner = "ADX_BANNER_UNIT_ID"
        val rectangle = "ADX_RECTANGLE_UNIT_ID"
    }
}

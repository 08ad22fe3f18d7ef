package jp.co.sellabex.android.weatherjapan.main

import java.io.Serializable

/**
 * One tutorial page: its layout, its texts (texts[i] goes to textLabel<i>) and its image. It is
 * Serializable so that its page fragment can keep it in its arguments.
 */
class Tutorial(val layoutId: Int, val texts: ArrayList<String>, val imageId: Int) : Serializable {
}

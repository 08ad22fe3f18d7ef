package jp.co.sellabex.android.weatherjapan.main

/**
 * One tutorial page: its layout, its texts (texts[i] goes to textLabel<i>) and its image.
 */
class Tutorial(val layoutId: Int, val texts: ArrayList<String>, val imageId: Int) {
}

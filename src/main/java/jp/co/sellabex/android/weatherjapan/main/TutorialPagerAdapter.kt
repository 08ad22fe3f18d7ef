/*
 * Builds a fixed list of tutorial pages when the adapter is constructed and serves one fragment
 * per page to a ViewPager2. The init block picks a tablet or a phone sequence by
 * resources.isTablet(). It resolves every message string from the context's resources and stores
 * each page as a Tutorial holding a layout, its messages and an image. getItemCount and
 * createFragment read only that list, so the page count and order do not change after
 * construction.
 */
package jp.co.sellabex.android.weatherjapan.main

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import jp.co.sellabex.android.weatherjapan.R
import jp.co.sellabex.android.weatherjapan.misc.isTablet

class TutorialPagerAdapter(val context: Context, activity: FragmentActivity) :
    FragmentStateAdapter(activity) {

    /**
     * Filled only in init; pager position i shows tutorials[i], so the insertion order is the page
     * order.
     */
    val tutorials = ArrayList<Tutorial>()

    init {
        val resources = context.resources
        // Tablets get three pages (start, one middle, end), while phones get five (start, three
        // middle, end).
        if (resources.isTablet()) {
            // Three bulleted lines joined by newlines into a single string, so they fill one
            // message slot; on tablets the order is detail, list, map.
            val subViewMessage =
                "• ${resources.getString(R.string.tutorial_detail)}\n• ${resources.getString(R.string.tutorial_list)}\n• ${resources.getString(
                    R.string.tutorial_map
                )}"
            tutorials.add(
                Tutorial(
                    R.layout.fragment_tutorial_start,
                    arrayListOf(
                        resources.getString(R.string.tutorial_start_tablet),
                        subViewMessage
                    ),
                    R.drawable.img_tutorial_a_tablet_1
                )
            )
            // Unlike the start page, this page passes each bullet as its own list entry rather
            // than as one newline-joined string.
            tutorials.add(
                Tutorial(
                    R.layout.fragment_tutorial_middle,
                    arrayListOf(
                        resources.getString(R.string.tutorial_change_view),
                        "• ${resources.getString(R.string.tutorial_map)}",
                        "• ${resources.getString(R.string.tutorial_list)}"
                    ),
                    R.drawable.img_tutorial_a_tablet_2
                )
            )
            tutorials.add(
                Tutorial(
                    R.layout.fragment_tutorial_end,
                    arrayListOf(resources.getString(R.string.tutorial_jst)),
                    R.drawable.img_tutorial_a_jst
                )
            )
        } else {
            // Same three bullets as on tablets, but in the order detail, map, list.
            val subViewMessage =
                "• ${resources.getString(R.string.tutorial_detail)}\n• ${resources.getString(R.string.tutorial_map)}\n• ${resources.getString(
                    R.string.tutorial_list
                )}"
            tutorials.add(
                Tutorial(
                    R.layout.fragment_tutorial_start,
                    arrayListOf(resources.getString(R.string.tutorial_start_phone), subViewMessage),
                    R.drawable.img_tutorial_a_phone_1
                )
            )
            // All three phone middle pages share one layout, and each carries two plain strings
            // with no bullets.
            tutorials.add(
                Tutorial(
                    R.layout.fragment_tutorial_middle,
                    arrayListOf(
                        resources.getString(R.string.tutorial_change_map),
                        resources.getString(R.string.tutorial_detail)
                    ),
                    R.drawable.img_tutorial_a_phone_2
                )
            )
            tutorials.add(
                Tutorial(
                    R.layout.fragment_tutorial_middle,
                    arrayListOf(
                        resources.getString(R.string.tutorial_change_list),
                        resources.getString(R.string.tutorial_map)
                    ),
                    R.drawable.img_tutorial_a_phone_3
                )
            )
            tutorials.add(
                Tutorial(
                    R.layout.fragment_tutorial_middle,
                    arrayListOf(
                        resources.getString(R.string.tutorial_change_detail),
                        resources.getString(R.string.tutorial_list)
                    ),
                    R.drawable.img_tutorial_a_phone_4
                )
            )
            tutorials.add(
                Tutorial(
                    R.layout.fragment_tutorial_end,
                    arrayListOf(resources.getString(R.string.tutorial_jst)),
                    R.drawable.img_tutorial_a_jst
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return tutorials.size
    }

    /**
     * Creates a new TutorialFragment on each call and passes the Tutorial straight to its
     * constructor; position must lie in 0 until tutorials.size.
     */
    override fun createFragment(position: Int): Fragment {
        val tutorial = tutorials[position]
        return TutorialFragment(tutorial)
    }
}

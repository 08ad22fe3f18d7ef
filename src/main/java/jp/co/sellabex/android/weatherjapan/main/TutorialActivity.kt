/*
 * Runs the tutorial as swipeable pages from TutorialPagerAdapter, with a tab row acting as page
 * indicator. Skip jumps to the last page and next moves one page forward. The finish button is
 * shown only on the last page and returns RESULT_OK to the caller. Back presses do nothing here.
 */
package jp.co.sellabex.android.weatherjapan.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.wada811.viewbindingktx.viewBinding
import jp.co.sellabex.android.weatherjapan.R
import jp.co.sellabex.android.weatherjapan.databinding.ActivityTutorialBinding

class TutorialActivity : FragmentActivity(R.layout.activity_tutorial) {
    private val binding: ActivityTutorialBinding by viewBinding()
    lateinit var adapter: TutorialPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        adapter = TutorialPagerAdapter(applicationContext, this)
        binding.tutorialPager.adapter = adapter

        // The empty configure step leaves the tabs without text, so they only mark the current
        // position.
        TabLayoutMediator(binding.pageIndicatorView, binding.tutorialPager) { _, _ -> }.attach()

        binding.tutorialPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.finishBtn.apply {
                    // With four pages the last index is 3, so the button shows only while page 3
                    // is current.
                    visibility = if (binding.tutorialPager.currentItem == adapter.itemCount - 1) View.VISIBLE else View.INVISIBLE
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        binding.apply {
            skipBtn.setOnClickListener {
                tutorialPager.setCurrentItem(adapter.itemCount - 1, true)
            }
            nextBtn.setOnClickListener {
                // This check keeps next from moving past the last page.
                if (tutorialPager.currentItem < adapter.itemCount - 1) {
                    tutorialPager.setCurrentItem(tutorialPager.currentItem + 1, true)
                }
            }
            finishBtn.setOnClickListener {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        }

    }

    override fun onBackPressed() {
    }
}

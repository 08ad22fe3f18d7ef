/*
 * Covers the first-run tutorial. MainActivity starts TutorialActivity, and the result code it gets
 * back decides whether the tutorial is started again. startTutorial and returnToMain replay the
 * lifecycle Android runs around an activity covered by another. checkPages walks the ViewPager2
 * page by page, checking the heading, the extra labels, the image and the Finish button. The phone
 * and tablet configurations expect different page lists.
 */
package jp.co.sellabex.android.weatherjapan.main

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.material.tabs.TabLayout
import forecastserver.ForecastServer
import java.time.Duration
import jp.co.sellabex.android.weatherjapan.MainActivity
import jp.co.sellabex.android.weatherjapan.R
import jp.co.sellabex.android.weatherjapan.awaitTasks
import jp.co.sellabex.android.weatherjapan.startServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class TutorialTest {
    private lateinit var server: ForecastServer

    @Before
    fun setUp() {
        server = startServer()
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED)
    }

    @After
    fun tearDown() {
        // Downloads begun by MainActivity finish before their server stops.
        awaitTasks()
        server.stop()
    }

    private fun startTutorial(): Pair<ActivityController<MainActivity>, TutorialActivity> {
        // setup runs create through resume; MainActivity must have recorded a start of
        // TutorialActivity, checked next.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(TutorialActivity::class.java.name, intent.component?.className)
        // Pausing before the tutorial is built and stopping after is the order Android uses when a
        // new activity covers the old one.
        main.pause()
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java, intent).setup().get()
        main.stop()
        return main to tutorial
    }

    /** As Android returns: the result reaches the stopped main screen, which then restarts and resumes. */
    private fun returnToMain(main: ActivityController<MainActivity>, tutorial: TutorialActivity, resultCode: Int): MainActivity {
        // The result arrives while the main screen is still stopped; restart and resume follow, so
        // result handling runs before the screen resumes.
        shadowOf(main.get()).receiveResult(tutorial.intent, resultCode, shadowOf(tutorial).resultIntent)
        return main.restart().resume().get()
    }

    /**
     * Advances the looper clock by one second so delayed page changes and fragment creation
     * complete.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Pages as (heading, number of labels, image); Finish shows only on the last. */
    private fun checkPages(tutorial: TutorialActivity, pages: List<Triple<Int, Int, Int>>) {
        val pager = tutorial.findViewById<ViewPager2>(R.id.tutorialPager)
        assertEquals(pages.size, pager.adapter!!.itemCount)
        assertEquals(pages.size, tutorial.findViewById<TabLayout>(R.id.pageIndicatorView).tabCount)
        val labels = listOf(R.id.textLabel0, R.id.textLabel1, R.id.textLabel2)
        pages.forEachIndexed { i, (heading, count, image) ->
            pager.setCurrentItem(i, false)
            settle()
            // The page fragment adapter tags fragments "f" plus the item id, which here equals the
            // position, such as "f2" for the third page.
            val view = tutorial.supportFragmentManager.findFragmentByTag("f$i")!!.requireView()
            assertEquals(tutorial.getString(heading), view.findViewById<TextView>(labels[0]).text.toString())
            // Labels after the heading only need non-blank text; labels from index count upward
            // are not checked.
            for (n in 1 until count) assertTrue(view.findViewById<TextView>(labels[n]).text.isNotBlank())
            assertEquals(image, shadowOf(view.findViewById<ImageView>(R.id.imageView).drawable).createdFromResId)
            // Finish must be visible only on the last index, which is 4 for five pages.
            assertEquals(i == pages.size - 1, tutorial.findViewById<Button>(R.id.finishBtn).visibility == View.VISIBLE)
        }
    }

    @Test
    fun firstRunShowsTutorialOnce() {
        val (main, tutorial) = startTutorial()
        checkPages(tutorial, listOf(
            Triple(R.string.tutorial_start_phone, 2, R.drawable.img_tutorial_a_phone_1),
            Triple(R.string.tutorial_change_map, 2, R.drawable.img_tutorial_a_phone_2),
            Triple(R.string.tutorial_change_list, 2, R.drawable.img_tutorial_a_phone_3),
            Triple(R.string.tutorial_change_detail, 2, R.drawable.img_tutorial_a_phone_4),
            Triple(R.string.tutorial_jst, 1, R.drawable.img_tutorial_a_jst)))
        val pager = tutorial.findViewById<ViewPager2>(R.id.tutorialPager)
        val finish = tutorial.findViewById<Button>(R.id.finishBtn)
        // From the first page Skip must jump to the last page (index 4) and show Finish; Next on
        // the last page stays there.
        pager.setCurrentItem(0, false)
        settle()
        assertEquals(View.INVISIBLE, finish.visibility)
        tutorial.findViewById<Button>(R.id.skipBtn).performClick()
        settle()
        assertEquals(4, pager.currentItem)
        assertEquals(View.VISIBLE, finish.visibility)
        tutorial.findViewById<Button>(R.id.nextBtn).performClick()
        settle()
        assertEquals(4, pager.currentItem)

        finish.performClick()
        // Finishing returns RESULT_OK, after which the main screen must start nothing more.
        assertTrue(tutorial.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).resultCode)
        assertNull(shadowOf(returnToMain(main, tutorial, Activity.RESULT_OK)).nextStartedActivity)
    }

    @Test
    fun unfinishedTutorialShowsAgain() {
        val (main, tutorial) = startTutorial()
        // Back must not finish the tutorial. The test then delivers RESULT_CANCELED itself, and
        // the main screen must start the tutorial again.
        tutorial.onBackPressed()
        assertFalse(tutorial.isFinishing)
        assertNotNull(shadowOf(returnToMain(main, tutorial, Activity.RESULT_CANCELED)).nextStartedActivity)
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    fun tabletTutorialHasThreePages() {
        // The tablet configuration expects three pages, the second with three labels.
        val pages = listOf(
            Triple(R.string.tutorial_start_tablet, 2, R.drawable.img_tutorial_a_tablet_1),
            Triple(R.string.tutorial_change_view, 3, R.drawable.img_tutorial_a_tablet_2),
            Triple(R.string.tutorial_jst, 1, R.drawable.img_tutorial_a_jst))
        // The same pages are checked once after a normal start and once more after recreate,
        // below.
        checkPages(startTutorial().second, pages)
        // turned: the activity and its page fragments are made anew from the saved state
        checkPages(Robolectric.buildActivity(TutorialActivity::class.java).setup().recreate().get(), pages)
    }
}

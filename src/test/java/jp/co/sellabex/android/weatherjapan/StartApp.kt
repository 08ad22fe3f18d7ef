/*
 * Before building MainActivity it sends the app's forecast endpoint and the ad config URL to the
 * local server, and it picks tablet or phone qualifiers from the tablet system property. runLooper
 * idles the main looper until TaskManager has no tasks left or 20 seconds pass, and show calls it
 * again before it prints the screen's visible texts and, in native graphics mode only, writes a
 * PNG. The tutorial is shown only when the main screen started another activity.
 */
package jp.co.sellabex.android.weatherjapan

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import forecastserver.ForecastServer
import java.io.File
import jp.co.sellabex.android.weatherjapan.main.TutorialActivity
import jp.co.sellabex.android.weatherjapan.misc.AdManager
import jp.co.sellabex.soraventi.Config
import jp.co.sellabex.soraventi.TaskManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry

/**
 * The start, run only by the README's start command (`mvn test -Dstart -Dtest=StartApp`, `-Dtablet` for a
 * tablet): the host's part. It starts the forecast server stand-in, points the app at it, launches
 * MainActivity as Android would, runs the main looper until the first downloads have answered, then prints
 * what each started screen shows and writes its screenshot under target/.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = ForecastServer().apply { start() }
        // Both URLs are set before the activity is built, so its first downloads go to the local
        // server.
        Config.endpoint = server.baseUrl
        AdManager.configUrl = server.baseUrl + "ad/weatherjapan.json"
        RuntimeEnvironment.setQualifiers(if (System.getProperty("tablet") != null) "sw800dp-w1280dp-h800dp" else "w411dp-h891dp")
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            runLooper()
            show("main", main)
            // A started activity is taken as the tutorial and built from the same intent.
            shadowOf(main).nextStartedActivity?.let { intent ->
                show("tutorial", Robolectric.buildActivity(TutorialActivity::class.java, intent).setup().get())
            }
        } finally {
            // The server stops even when the launch throws.
            server.stop()
        }
    }

    private fun runLooper() {
        // Stops as soon as TaskManager's task map is empty or after 20 seconds, and the last idle
        // runs what the final tasks posted.
        val end = System.currentTimeMillis() + 20_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep lets background downloads progress while the main looper is paused between
            // idles.
            Thread.sleep(200)
        } while (TaskManager.taskMap.size() > 0 && System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun show(name: String, activity: Activity) {
        runLooper()
        println("== $name: ${activity.javaClass.simpleName}, title \"${activity.title}\"")
        printTexts(activity.window.decorView)
        // Screenshots need Robolectric's native graphics mode; in any other mode only the texts
        // are printed.
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) != GraphicsMode.Mode.NATIVE) {
            println("(no native graphics library for this machine: no screenshot)")
            return
        }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screen-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // Views not shown are skipped with all their children, and line breaks are flattened so
        // each text prints on one line.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text.toString().replace("\n", " "))
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}

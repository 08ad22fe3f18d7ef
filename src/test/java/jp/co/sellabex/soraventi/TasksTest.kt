/*
 * Robolectric tests that run the download tasks against a local forecast server and compare what
 * they parse with the server's data files. Each test gets a new server from startServer(), and
 * afterwards every task is cancelled before the server stops, so no task outlives its server. The
 * await helpers start a task asynchronously, let awaitTasks() run it to completion and return the
 * result its callback captured.
 */
package jp.co.sellabex.soraventi

import android.graphics.Bitmap
import forecastserver.ForecastServer
import java.io.File
import java.nio.ByteBuffer
import java.util.Calendar
import jp.co.sellabex.android.weatherjapan.awaitTasks
import jp.co.sellabex.android.weatherjapan.startServer
import jp.co.sellabex.soraventi.model.DischargeType
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TasksTest {
    private lateinit var server: ForecastServer
    private val data = File("stubs/forecastserver/data")

    @Before
    fun setUp() {
        server = startServer()
    }

    @After
    fun tearDown() {
        TaskManager.cancelAll()
        server.stop()
    }

    /**
     * If the callback never ran, result stays null and the !! fails the test.
     */
    private fun <T> HttpTask<T>.await(): Result<T> {
        var result: Result<T>? = null
        getAsync { result = it }
        awaitTasks()
        return result!!
    }

    /**
     * The loader reports through a listener that takes Any, so the value is cast back to Result
     * here.
     */
    private fun TyphoonImageLoader.await(): Result<*> {
        var result: Any? = null
        onCompleteListener = object : TyphoonImageLoader.OnCompleteListener {
            override fun onComplete(result0: Any) { result = result0 }
        }
        start()
        awaitTasks()
        return result as Result<*>
    }

    @Test
    fun pointDetailDownloadGivesTheHoursShown() {
        val point = ForecastServer.points[0]
        val sora = SoraTask(point.code).await().result!!
        assertEquals(point.code, sora.area.code)

        // hourItems(1, true) gives 72 hourly items starting at 00:00 JST. In the server data, the
        // first day's minimum falls on index 2 and its maximum on index 14.
        val hours = sora.hourItems(1, true)
        assertEquals(72, hours.size)
        hours.forEachIndexed { i, item -> assertEquals(hours[0].date.time + i * 3_600_000L, item.date.time) }
        assertEquals(0, Calendar.getInstance(DateUtil.jstTimeZone).apply { time = hours[0].date }.get(Calendar.HOUR_OF_DAY))
        assertEquals(sora.by1.observations.size, hours.count { it.isObservation })
        assertEquals(point.min[0].toFloat(), hours[2].temperature)
        assertEquals(point.max[0].toFloat(), hours[14].temperature)
        for (i in 0 until 24) assertNull(hours[i].prevDayTemperature)
        // Each item from the second day on carries the temperature 24 items earlier, but only when
        // that earlier item was an observation; the first day has nothing to compare with.
        for (i in 0 until 48) assertEquals(if (hours[i].isObservation) hours[i].temperature else null, hours[i + 24].prevDayTemperature)

        // hourItems(3) keeps indices 0, 3, …, 69 of the hourly list (24 items) and sets no
        // previous-day temperature.
        assertEquals(hours.filterIndexed { i, _ -> i % 3 == 0 }.map { it.copy(prevDayTemperature = null) }, sora.hourItems(3))
    }

    @Test
    fun typhoonImageLoadsOrFails() {
        val image = TyphoonImageLoader(TyphoonImageLoader.ImageType.WIDE).await().result as Bitmap
        // A PNG file stores its width at byte 16 and its height at byte 20 as big-endian ints,
        // which is ByteBuffer's default byte order.
        val png = ByteBuffer.wrap(File(data, "common/image/310272/310272-WID.png").readBytes())
        assertEquals(png.getInt(16), image.width)
        assertEquals(png.getInt(20), image.height)

        // A loader built with 7 gives an error and no result.
        val missing = TyphoonImageLoader(7).await()
        assertNull(missing.result)
        assertNotNull(missing.error)
    }

    @Test
    fun lightningAndRadarTasksReturnTheirDocuments() {
        val lightning = LightningTask().await().result!!
        val lightningFile = JSONObject(File(data, "common/image/101480/101480.json").readText())
        assertEquals(lightningFile.getInt("date"), lightning.date)
        // The three areas keep the order of the document.
        assertEquals(listOf(DischargeType.CLOUD0, DischargeType.CLOUD1, DischargeType.GROUND), lightning.areas.map { it.type })

        val radar = RadarJsonTask().await().result!!
        val radarFile = JSONObject(File(data, "radar/121298/121298.json").readText())
        assertEquals(radarFile.getInt("numRows"), radar.numRows)
        assertEquals(radarFile.getInt("numCols"), radar.numCols)
    }

    @Test
    fun cancelAllCancelsRunningTasksWithNoCallback() {
        var callbacks = 0
        LightningTask().getAsync { callbacks++ }
        RadarJsonTask().getAsync { callbacks++ }
        // Each running task has an entry in taskMap; cancelAll() clears them, and the callbacks
        // never run, while a new task afterwards still completes.
        assertEquals(2, TaskManager.taskMap.size())
        TaskManager.cancelAll()
        assertEquals(0, TaskManager.taskMap.size())
        assertNotNull(RadarJsonTask().await().result)
        assertEquals(0, callbacks)
    }
}

package jp.co.sellabex.android.weatherjapan.misc

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.widget.ImageView
import java.io.IOException
import java.net.URL

/**
 * Downloads the image at the given URL off the main thread and sets it in the view.
 */
@Suppress("DEPRECATION")
class DownloadImageAsync(private val imageView: ImageView) : AsyncTask<String?, Void, Bitmap?>() {

    override fun doInBackground(vararg params: String?): Bitmap? {
        val url = params.firstOrNull() ?: return null
        return try {
            URL(url).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            L.e("image download failed: $url", e)
            null
        }
    }

    override fun onPostExecute(result: Bitmap?) {
        result ?: return
        imageView.setImageBitmap(result)
    }
}

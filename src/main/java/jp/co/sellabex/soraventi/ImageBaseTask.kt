/*
 * Downloads a response body and decodes its bytes into a Bitmap. Subclasses choose the path it
 * fetches.
 */
package jp.co.sellabex.soraventi

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import okhttp3.ResponseBody

open class ImageBaseTask(imagePath: String): HttpTask<Bitmap>(imagePath) {
    override fun createResult(body: ResponseBody): Result<Bitmap> {
        val bytes = body.bytes()
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        return Result(bitmap, true)
    }
}

/*
 * Loads a typhoon image in two chained requests. The first fetches the ImageJson that describes
 * the image, and the second fetches the Bitmap file that this JSON names. The JSON file is picked
 * either by image type or by a number padded to three digits. start only begins the chain when no
 * request is in flight, and each step clears currentTask before it continues. The outcome reaches
 * onCompleteListener as a Result: success with the Bitmap, or failure with the reported error or a
 * plain Exception.
 */
package jp.co.sellabex.soraventi

import android.graphics.Bitmap

import java.util.Date

import jp.co.sellabex.soraventi.model.ImageJson

val typhoonProduct: String = "310272"

class TyphoonImageLoader private constructor(private val filename: String) {
    constructor(type: ImageType) : this(type.jsonName)
    /**
     * For example, number 7 gives 310272-AUT-007.json.
     */
    constructor(number: Int) : this(String.format(typhoonProduct + "-AUT-%03d.json", number))

    enum class ImageType(val rawValue: Int) {
        WIDE(0), STANDARD(1);

        // rawValue is used as the index into this array, so WIDE maps to the -WID file and
        // STANDARD to the -STD file.
        val jsonName: String
            get() = arrayOf(
                    "$typhoonProduct-WID.json",
                    "$typhoonProduct-STD.json"
            )[rawValue]
    }

    interface OnCompleteListener {
        fun onComplete(result: Any)
    }

    var onCompleteListener: OnCompleteListener? = null
    private var currentTask: HttpTask<*>? = null

    private var date: Date? = null

    fun start() {
        if (currentTask != null) return
        loadJson()
    }

    fun cancel() {
        currentTask?.cancel()
    }

    private fun loadJson() {
        val task = ImageJsonTask("$typhoonProduct/$filename")
        currentTask = task
        task.getAsync { result ->
            currentTask = null
            val value: ImageJson? = result.result
            if (value != null) {
                date = value.pubDate
                loadImage(value.file)
            } else {
                onCompleteListener?.onComplete(
                        Result.failure<Bitmap>(result.error ?: Exception())
                )
            }
        }
    }

    private fun loadImage(file: String) {
        val task = ImageTask("$typhoonProduct/$file")
        currentTask = task
        task.getAsync { result ->
            currentTask = null
            val value = result.result
            if (value != null) {
                onCompleteListener?.onComplete(Result.success(value))
            } else {
                onCompleteListener?.onComplete(
                        Result.failure<Bitmap>(result.error ?: Exception())
                )
            }
        }
    }
}

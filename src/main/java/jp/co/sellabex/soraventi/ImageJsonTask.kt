/*
 * Fetches the metadata JSON for an image under the common/image/ path and parses it into ImageJson
 * with Moshi.
 */
package jp.co.sellabex.soraventi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import jp.co.sellabex.soraventi.model.ImageJson

class ImageJsonTask(imagePath: String): JsonTask<ImageJson>("common/image/" + imagePath) {
    override fun getAdapter(moshi: Moshi): JsonAdapter<ImageJson> {
        return moshi.adapter(ImageJson::class.java)
    }
}

/*
 * Turns a response body into T with a Moshi adapter. Subclasses must override getAdapter, because
 * the default returns null and that produces an error Result.
 */
package jp.co.sellabex.soraventi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import okhttp3.ResponseBody

open class JsonTask<T>(path: String): HttpTask<T>(path) {
    override fun createResult(body: ResponseBody): Result<T>? {
        val adapter = getAdapter(createMoshi()) ?: return Result(Exception("cannot create JsonAdapter"))
        return adapter.fromJson(body.string())?.let { Result(it, true) }
    }

    open fun getAdapter(moshi: Moshi): JsonAdapter<T>? {
        return null
    }
}

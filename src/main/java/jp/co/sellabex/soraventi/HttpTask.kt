/*
 * Runs one GET through a shared OkHttp client and turns the reply into a Result with the
 * subclass's createResult. getAsync subscribes the task to TaskManager and enqueues the call.
 * Failure and response both go through finish, which posts to the main looper, unsubscribes the
 * task and calls back only if the call was not cancelled.
 */
package jp.co.sellabex.soraventi

import android.os.Handler
import android.os.Looper

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * One GET of endpoint + path. The callback runs on the main thread, unless the task was cancelled.
 */
abstract class HttpTask<T>(private val path: String) {
    /**
     * Set by getAsync; calling cancel before that does nothing.
     */
    private var call: Call? = null

    abstract fun createResult(body: ResponseBody): Result<T>?

    protected fun createMoshi(): Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    fun getAsync(callback: (Result<T>) -> Unit) {
        val request = TaskManager.get(path)
        if (request == null) {
            // An unbuildable request is also reported by a later post, so the callback is never
            // run inside getAsync itself.
            Handler(Looper.getMainLooper()).post { callback(Result(IOException("invalid URL: ${Config.endpoint}$path"))) }
            return
        }
        TaskManager.subscribe(this)
        val call = client.newCall(request)
        this.call = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = finish(call, Result(e), callback)

            override fun onResponse(call: Call, response: Response) {
                val result: Result<T> = try {
                    response.use {
                        // A non-2xx reply becomes an IOException such as "404 Not Found". A null
                        // from createResult gives a Result with neither value nor error.
                        if (!it.isSuccessful) Result(IOException("${it.code} ${it.message}"))
                        else createResult(it.body!!) ?: Result(null, false)
                    }
                } catch (e: Exception) {
                    // Exceptions thrown while reading the body or in createResult become the
                    // Result's error.
                    Result(e)
                }
                finish(call, result, callback)
            }
        })
    }

    /**
     * The task leaves TaskManager when its call has ended, on the main thread, so cancelAll can
     * iterate the map while cancelling.
     */
    fun cancel() {
        call?.cancel()
    }

    private fun finish(call: Call, result: Result<T>, callback: (Result<T>) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            TaskManager.unsubscribe(this)
            if (!call.isCanceled()) callback(result)
        }
    }

    companion object {
        /**
         * A single client in the companion object serves every task.
         */
        private val client = OkHttpClient()
    }
}

/*
 * Fetches a path and hands back the whole response body as text.
 */
package jp.co.sellabex.soraventi

import okhttp3.ResponseBody

class StringTask(path: String): HttpTask<String>(path) {
    override fun createResult(body: ResponseBody): Result<String> {
        return Result(body.string(), true)
    }
}

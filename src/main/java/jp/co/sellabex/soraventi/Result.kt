package jp.co.sellabex.soraventi

/**
 * Outcome of a task: a value, an error, or neither when the reply held no data.
 */
class Result<T> private constructor(val result: T?, val error: Exception?, val isSuccess: Boolean) {
    constructor(result: T?, isSuccess: Boolean) : this(result, null, isSuccess)
    constructor(error: Exception) : this(null, error, false)

    companion object {
        fun <T> success(value: T) = Result(value, true)

        fun <T> failure(exception: Exception) = Result<T>(exception)
    }
}

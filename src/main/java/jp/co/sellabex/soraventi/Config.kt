package jp.co.sellabex.soraventi

/**
 * Server settings. endpoint ends with a slash; paths are appended to it.
 */
object Config {
    var endpoint = "https://api.forecast.example/"
    var username = "API_USERNAME"
    var password = "API_PASSWORD"
    var apiVersion = "v1"
    var userAgent = ""
}

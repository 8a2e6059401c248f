/*
 * Resolves the web address for a device. It builds an API base from start_url and asks the API for
 * the device's URL. It then stores, through the dispatcher, that URL's host joined with the path
 * of the cached or start URL. It returns scheme and host with a trailing slash. Any failure other
 * than cancellation falls back to start_url's own scheme and host.
 */
package app.url

import com.iloq.fobapplication.remote.GetUrlRequest
import java.net.URI
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UrlResolver(
    private val apiClient: ApiClient,
    private val dispatcher: UrlDispatcher
) {

    suspend fun resolveUrl(start_url: String, deviceId: String): String {

        return try {
            val cachedUrl = withContext(Dispatchers.IO) {
                dispatcher.get(deviceId)
            }

            val get_url = if (cachedUrl == null) {
                URI(start_url)
            } else {
                URI(cachedUrl)
            }

            // Resolving an absolute path replaces start_url's whole path, keeping only its scheme,
            // host and port.
            val base_url = URI(start_url).resolve("/iloqws/").toString()

            // call api
            val iloq_url = apiClient.GETURL(base_url + "deviceapi/v1/url/GETURL", GetUrlRequest(DeviceID = deviceId, Url = base_url))

            val bodyString = iloq_url.string()

            // Quotes are stripped so that a body sent as a JSON string parses as a bare URI.
            val web_url = URI(bodyString.replace("\"", ""))

            // push

            val final_url = "${web_url.scheme}://${web_url.host}/"

            // Drops the trailing slash before appending the path, which itself begins with a slash
            // when it is non-empty.
            val post_url = final_url.removeRange(final_url.length - 1, final_url.length).plus(get_url.path)
            withContext(Dispatchers.IO) {
                dispatcher.push(deviceId, post_url)
            }


            // return direct url when we got response already

            return final_url

        } catch (e: CancellationException) {
            // Rethrown so that a cancelled coroutine is not turned into the fallback URL.
            throw e
        } catch (e: Exception) {

            val url = URI(start_url)

            val web_url = url.scheme + "://" + url.host + "/"
            return web_url

        }
    }
}

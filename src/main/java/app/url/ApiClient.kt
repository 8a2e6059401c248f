package app.url

import com.iloq.fobapplication.remote.GetUrlRequest
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/** The web service that tells a device's server address. */
interface ApiClient {
    @POST
    suspend fun GETURL(@Url url: String, @Body body: GetUrlRequest): ResponseBody
}

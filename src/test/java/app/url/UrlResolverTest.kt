package app.url

import app.stubs.UrlServiceStandIn
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class UrlResolverTest {
    private val service = UrlServiceStandIn("https://127.0.0.1:8443/elsewhere")
    private val server = service.start()
    private val startUrl = "https://localhost:${server.port}/gateway/hub"
    private val dispatcher = UrlDispatcher(RuntimeEnvironment.getApplication())
    private val resolver = UrlResolver(
        Retrofit.Builder().baseUrl("https://localhost/").client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiClient::class.java),
        dispatcher,
    )

    @After
    fun stop() = server.shutdown()

    @Test
    fun looksUpStoresAndReadsBackTheDeviceUrl() {
        assertEquals("https://127.0.0.1/", runBlocking { resolver.resolveUrl(startUrl, "CUSTOMER-1") })
        assertEquals(listOf("/iloqws/deviceapi/v1/url/GETURL"), service.paths)
        assertEquals("""{"DeviceID":"CUSTOMER-1","Url":"https://localhost:${server.port}/iloqws/"}""", service.bodies[0])
        // Stored for the device with the start URL's path; a second run reads it back and asks alike.
        assertEquals("https://127.0.0.1/gateway/hub", UrlDispatcher(RuntimeEnvironment.getApplication()).get("CUSTOMER-1"))
        service.answer = "https://127.0.0.2/"
        assertEquals("https://127.0.0.2/", runBlocking { resolver.resolveUrl(startUrl, "CUSTOMER-1") })
        assertEquals(service.bodies[0], service.bodies[1])
    }

    @Test
    fun aFailingServiceFallsBackToTheStartUrlsHost() {
        service.fail = true
        assertEquals("https://localhost/", runBlocking { resolver.resolveUrl(startUrl, "CUSTOMER-1") })
        assertEquals(1, service.paths.size)
        assertNull(dispatcher.get("CUSTOMER-1"))
    }
}

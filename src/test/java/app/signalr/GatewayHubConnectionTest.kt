package app.signalr

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.Looper
import app.ble.BleManager
import app.ble.ScanRecordParser
import app.fob.list.FobScanViewModel
import app.fob.list.ReplyForwarder
import app.model.FobModel
import app.model.ItemGroups
import app.model.UpdateStatus
import app.stubs.GatewayHubStandIn
import app.url.ApiClient
import app.url.UrlDispatcher
import app.url.UrlResolver
import app.url.UrlResolverPreferences
import com.iloq.fobapplication.blemodule.BleService
import java.util.UUID
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothGatt
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class GatewayHubConnectionTest {
    @Test
    fun registersThenRelaysJobsAndRepliesUntilNoMoreJobs() {
        val hub = GatewayHubStandIn("job-1")
        val server = hub.start()
        val context = RuntimeEnvironment.getApplication()
        val api = Retrofit.Builder().baseUrl("https://localhost/").client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiClient::class.java)
        val connection = GatewayHubConnection()
        val vm = FobScanViewModel(BleManager(context), ItemGroups(), connection, UrlResolverPreferences(context),
            UrlResolver(api, UrlDispatcher(context)))
        // The fob: a GATT connection whose 38bafb04 characteristic takes writes.
        val gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"))
        val service = BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(BluetoothGattCharacteristic(BleManager.CHANNEL, BluetoothGattCharacteristic.PROPERTY_WRITE, 0))
        shadowOf(gatt).setGattCallback(object : BluetoothGattCallback() {})
        shadowOf(gatt).addDiscoverableService(service)
        gatt.discoverServices()
        vm.bluetooth.service = BleService().apply { bluetoothGatt = gatt }
        val fob = FobModel("00:11:22:33:44:55", ScanRecordParser().apply { label = "ffffffff" })
        vm.pendingFob = fob

        runBlocking { connection.connect("https://localhost:${server.port}/gateway/hub") }
        connection.register(vm, "CUSTOMER-1")
        awaitOnMain { shadowOf(gatt).latestWrittenBytes != null }
        assertEquals("job-1", String(shadowOf(gatt).latestWrittenBytes))
        assertEquals("""{"DeviceID":"CUSTOMER-1","Type":1}""", hub.registrations[0].toString())

        ReplyForwarder("reply-1", vm).run()
        awaitOnMain { fob.status == UpdateStatus.UPDATED }
        assertEquals(listOf("reply-1"), hub.replies)
        connection.disconnect()
        server.shutdown()
    }

    private fun awaitOnMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}

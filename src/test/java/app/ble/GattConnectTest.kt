/*
 * Checks that BleService.connectGatt opens a new connection for each collection of its flow, even
 * after an earlier collection was cancelled. The service is built by Robolectric with its adapter
 * set by hand, both collections run on the main dispatcher, and idle drives them.
 */
package app.ble

import android.bluetooth.BluetoothManager
import app.stubs.FobStandIn
import com.iloq.fobapplication.blemodule.BleService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GattConnectTest {
    @Test
    fun aSecondCollectionWhileTheServiceHoldsAHandleGetsItsOwnEvents() {
        val fob = FobStandIn("00:11:22:33:44:01", "https://localhost/", "C0DE")
        fob.advertise()
        val service = Robolectric.buildService(BleService::class.java).create().get()
        // Set directly because nothing binds the service here to fill it in.
        service.bluetoothAdapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter
        val scope = CoroutineScope(Dispatchers.Main)
        val first = scope.launch { service.connectGatt(fob.address).collect {} }
        FobConversationTest.idle(100)
        first.cancel()
        val events = ArrayList<Any?>()
        scope.launch { service.connectGatt(fob.address).collect { events.add(it) } }
        FobConversationTest.idle(100)
        scope.cancel()
        // Two connections, so the second collection did not reuse the first one's.
        assertEquals(2, fob.connections)
        // Its first event is the connected state, which BluetoothProfile numbers 2.
        assertEquals(ConnectionStateChanged(2), events.firstOrNull())
    }
}

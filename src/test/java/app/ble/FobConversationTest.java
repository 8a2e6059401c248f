/*
 * Runs the main screen end to end under Robolectric. Before each test three FobStandIn fobs
 * advertise, MainActivity is launched with permissions and an internet-capable network, and its
 * five-second scan is idled through. Each test then taps a fob, which moves it to the own list and
 * starts a conversation. The checks cover the listed records, the requests the fob received, the
 * server address and customer code the view model stored, and the fob's status under a bad CRC and
 * dropped connections. All waiting is done by advancing the main looper's clock through idle.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.fob.list.ConnectionState;
import app.fob.list.FobScanViewModel;
import app.model.FobModel;
import app.model.UpdateStatus;
import app.stubs.FobStandIn;

import com.iloq.fobapplication.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FobConversationTest {
    // Not https: connectServer turns it down at once, so nothing goes to the network.
    private static final String URL = "http://localhost/fob";
    /**
     * The fob each test taps; its request list and connection count are read back in the asserts.
     */
    private final FobStandIn own = new FobStandIn("00:11:22:33:44:01", URL, "C0DE");
    private MainActivity activity;
    private FobScanViewModel viewModel;

    @Before
    public void scan() {
        FobStandIn foreign = new FobStandIn("00:11:22:33:44:03", URL, "C0DE");
        // Another maker's record, which matchPrefix turns down.
        foreign.marker = new byte[] {0x4c, 0x00};
        // All three advertise before launch, so the scan that the launch starts finds them.
        own.advertise();
        new FobStandIn("00:11:22:33:44:02", URL, "C0DE").advertise();
        foreign.advertise();
        activity = launch();
        viewModel = activity.getViewModel();
    }

    @Test
    public void scanListsTheTwoFobsAndSkipsAForeignRecord() {
        ListView nearby = activity.binding.nearbyFobs;
        // Three fobs advertise but two are listed, because the one with the foreign marker is
        // skipped.
        assertEquals(2, nearby.getCount());
        FobModel fob = (FobModel) nearby.getItemAtPosition(position(nearby, own.address));
        assertEquals("1234abcd", fob.log.label);
        assertEquals("00042", fob.log.prefix);
        assertEquals("1001", fob.log.data);
        assertEquals(90, fob.log.flags);
    }

    @Test
    public void asksServerUrlThenCustomerCodeAndStoresBoth() {
        tap(activity, own.address);
        // Three seconds of looper time is enough for both request and reply rounds.
        idle(3000);
        // Exactly two requests reach the fob, in this order.
        assertEquals(List.of("8a002011", "8c002011"), own.requests);
        assertEquals(URL, viewModel.getServerAddress());
        assertEquals("C0DE", viewModel.getCustomerCode());
    }

    @Test
    public void putsAReplyInThreeChunksTogether() {
        // The fob splits each reply over three notifications, and the stored URL shows they were
        // joined.
        own.chunks = 3;
        tap(activity, own.address);
        idle(3000);
        assertEquals(URL, viewModel.getServerAddress());
    }

    @Test
    public void holdsAShortFrameEndingInThreeAsPartialAndStillParsesTheReply() {
        tap(activity, own.address);
        // Emitted straight into the view model's event flow right after the tap, ahead of the
        // fob's own replies.
        viewModel.bluetooth.events.tryEmit(new CharacteristicRead("0203"));
        idle(3000);
        assertEquals("C0DE", viewModel.getCustomerCode());
    }

    @Test
    public void dropsAReplyWithWrongCrcUntilTheTimeoutEndsTheAttempt() {
        own.wrongCrc = true;
        FobModel fob = tap(activity, own.address);
        // Just short of the timeout, only the first request has gone out, because its reply was
        // dropped, and the fob is still UPDATING.
        idle(119_000);
        assertEquals(List.of("8a002011"), own.requests);
        assertEquals(UpdateStatus.UPDATING, fob.status);
        // One more second crosses the timeout, which ends the attempt and disconnects.
        idle(1000);
        assertEquals(UpdateStatus.NOT_UPDATED, fob.status);
        assertEquals(ConnectionState.DISCONNECTED, viewModel.connectionState);
    }

    @Test
    public void retriesADroppedConnectionThreeTimesThenGivesUp() {
        own.dropConnection = true;
        FobModel fob = tap(activity, own.address);
        idle(10_000);
        // Four connections: the first one and three retries.
        assertEquals(4, own.connections);
        assertEquals(UpdateStatus.NOT_UPDATED, fob.status);
    }

    /** Launches MainActivity after the agreement, with the permissions granted: its scan runs 5 s. */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Written before the activity is built because onCreate reads IsFirstLaunch; false skips
        // the agreement and runs the permission and location checks.
        app.getSharedPreferences("FobApplication", Context.MODE_PRIVATE).edit().putBoolean("IsFirstLaunch", false).commit();
        // All three permissions are granted, so the activity's permission request asks for
        // nothing.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // A tap asks for a network with internet, which Robolectric's default network lacks.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Gives the active network the internet capability that the tap's network request looks
        // for.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        // setup runs create, start and resume, so onCreate's checks run and the scan begins.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles through the scan, so the nearby list is filled when launch returns.
        idle(5000);
        return activity;
    }

    /** Taps the nearby fob, which moves it to the own list, then taps its row there. */
    public static FobModel tap(MainActivity activity, String address) {
        ListView nearby = activity.binding.nearbyFobs;
        int position = position(nearby, address);
        FobModel fob = (FobModel) nearby.getItemAtPosition(position);
        // The click goes to the list's item click listener with this position; a null view is
        // accepted.
        nearby.performItemClick(null, position, 0);
        tapOwn(activity);
        return fob;
    }

    /** Taps the first row of the own list. */
    public static void tapOwn(MainActivity activity) {
        RecyclerView own = activity.binding.myFobs;
        // Without measure and layout the RecyclerView has no child rows to click.
        own.measure(0, 0);
        own.layout(0, 0, 1000, 1000);
        // Row 0 is the tapped fob only while it is the first own fob.
        own.getChildAt(0).performClick();
    }

    private static int position(ListView list, String address) {
        int position = 0;
        // There is no bound check, so the address must be in the list or the walk runs off its
        // end.
        while (!((FobModel) list.getItemAtPosition(position)).name.equals(address)) {
            position++;
        }
        return position;
    }

    public static void idle(long milliseconds) {
        // Advances the main looper's clock by this much and runs every task that falls due.
        ShadowLooper.idleMainLooper(milliseconds, TimeUnit.MILLISECONDS);
    }
}

package app.ble;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.fob.list.ConnectionState;
import app.fob.list.DelayedStep;
import app.fob.list.FobScanViewModel;
import app.model.FobModel;
import app.model.ItemGroups;
import app.model.UpdateStatus;
import app.signalr.GatewayHubConnection;
import app.stubs.FobStandIn;
import app.url.ApiClient;
import app.url.UrlDispatcher;
import app.url.UrlResolver;
import app.url.UrlResolverPreferences;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class FobConversationTest {
    // Not https: connectServer turns it down at once, so nothing goes to the network.
    private static final String URL = "http://localhost/fob";
    private final FobStandIn own = new FobStandIn("00:11:22:33:44:01", URL, "C0DE");
    private FobScanViewModel viewModel;

    @Before
    public void scan() {
        Application app = RuntimeEnvironment.getApplication();
        FobStandIn other = new FobStandIn("00:11:22:33:44:02", URL, "C0DE");
        FobStandIn foreign = new FobStandIn("00:11:22:33:44:03", URL, "C0DE");
        // Another maker's record, which matchPrefix turns down.
        foreign.marker = new byte[] {0x4c, 0x00};
        own.advertise();
        other.advertise();
        foreign.advertise();
        ApiClient api = new Retrofit.Builder().baseUrl("https://localhost/").client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiClient.class);
        viewModel = new FobScanViewModel(new BleManager(app), new ItemGroups(), new GatewayHubConnection(),
                new UrlResolverPreferences(app), new UrlResolver(api, new UrlDispatcher(app)));
        viewModel.startScan();
        idle(5000);
    }

    @Test
    public void scanListsTheTwoFobsAndSkipsAForeignRecord() {
        assertEquals(2, viewModel.nearbyFobs.getValue().size());
        FobModel fob = nearby(own.address);
        assertEquals("1234abcd", fob.log.label);
        assertEquals("00042", fob.log.prefix);
        assertEquals("1001", fob.log.data);
        assertEquals(90, fob.log.flags);
    }

    @Test
    public void asksServerUrlThenCustomerCodeAndStoresBoth() {
        tap(nearby(own.address));
        idle(3000);
        assertEquals(List.of("8a002011", "8c002011"), own.requests);
        assertEquals(URL, viewModel.getServerAddress());
        assertEquals("C0DE", viewModel.getCustomerCode());
    }

    @Test
    public void putsAReplyInThreeChunksTogether() {
        own.chunks = 3;
        tap(nearby(own.address));
        idle(3000);
        assertEquals(URL, viewModel.getServerAddress());
    }

    @Test
    public void dropsAReplyWithWrongCrcUntilTheTimeoutEndsTheAttempt() {
        own.wrongCrc = true;
        FobModel fob = tap(nearby(own.address));
        idle(119_000);
        assertEquals(List.of("8a002011"), own.requests);
        assertEquals(UpdateStatus.UPDATING, fob.status);
        idle(1000);
        assertEquals(UpdateStatus.NOT_UPDATED, fob.status);
        assertEquals(ConnectionState.DISCONNECTED, viewModel.connectionState);
    }

    @Test
    public void retriesADroppedConnectionThreeTimesThenGivesUp() {
        own.dropConnection = true;
        FobModel fob = tap(nearby(own.address));
        idle(10_000);
        assertEquals(4, own.connections);
        assertEquals(UpdateStatus.NOT_UPDATED, fob.status);
    }

    private FobModel nearby(String address) {
        return viewModel.nearbyFobs.getValue().stream().filter(fob -> fob.name.equals(address)).findFirst().get();
    }

    /** A tap on an own fob, as MainActivityObserver kind 0 handles it. */
    private FobModel tap(FobModel fob) {
        viewModel.retryCount = 0;
        viewModel.pendingFob = fob;
        fob.applyStatus(UpdateStatus.UPDATING);
        viewModel.timeoutHandler = new Handler(Looper.getMainLooper());
        viewModel.timeoutHandler.postDelayed(new DelayedStep(8, viewModel), 120_000L);
        viewModel.connectionState = ConnectionState.CONNECTING;
        viewModel.bluetooth.connect(fob);
        return fob;
    }

    private static void idle(long milliseconds) {
        ShadowLooper.idleMainLooper(milliseconds, TimeUnit.MILLISECONDS);
    }
}

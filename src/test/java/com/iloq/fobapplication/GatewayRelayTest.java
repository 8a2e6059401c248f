/*
 * Drives a tap on an own fob from end to end. A FobStandIn advertises a server URL that points at
 * the URL service's MockWebServer. The activity is launched and the fob tapped, and the test then
 * polls until the gateway hub has seen the expected number of registrations and the app's hub
 * connection reports DISCONNECTED. Both servers start before each test and shut down after it. The
 * tests check the lookup request's path and body, the URL that UrlDispatcher stores under the
 * customer code, the relayed job and its reply, a failing lookup and an http server address.
 */
package com.iloq.fobapplication;

import static app.ble.FobConversationTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ble.FobConversationTest;
import app.fob.list.ConnectionState;
import app.fob.list.FobScanViewModel;
import app.model.FobModel;
import app.model.UpdateStatus;
import app.signalr.ConnectionStatus;
import app.stubs.FobStandIn;
import app.stubs.GatewayHubStandIn;
import app.stubs.UrlServiceStandIn;
import app.url.UrlDispatcher;

import com.iloq.fobapplication.activity.main.MainActivity;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

/** From a tap on an own fob through the fob, the URL service and the gateway hub, all stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GatewayRelayTest {
    /**
     * The hub hands this framed job to the app, and the fob should receive its text as a request.
     */
    private static final String JOB = FobStandIn.frame("10002011", false);
    private final UrlServiceStandIn urlService = new UrlServiceStandIn("https://localhost/elsewhere");
    private final GatewayHubStandIn hub = new GatewayHubStandIn(JOB);
    private MockWebServer urlServer;
    private MockWebServer hubServer;
    private FobStandIn fob;
    private MainActivity activity;
    private FobScanViewModel viewModel;

    @Before
    public void start() throws IOException {
        // Port 0 takes any free port; tap builds the fob's server URL from whichever port was
        // chosen.
        urlServer = urlService.start(0);
        // UrlResolver keeps only the scheme and host of the address it finds: the hub is on 443.
        hubServer = hub.start(443);
    }

    @After
    public void stop() throws IOException {
        urlServer.shutdown();
        hubServer.shutdown();
    }

    @Test
    public void looksUpStoresAndReadsBackTheUrl() {
        tap("https");
        awaitHubDisconnected(1);
        // The lookup body carries the fob's URL reduced to scheme, host and port, with "/iloqws/"
        // in place of the "/gateway" path.
        String base = "https://localhost:" + urlServer.getPort() + "/iloqws/";
        assertEquals(List.of("/iloqws/deviceapi/v1/url/GETURL"), urlService.getPaths());
        assertEquals("{\"DeviceID\":\"C0DE\",\"Url\":\"" + base + "\"}", urlService.getBodies().get(0));
        // The URL stored under the customer code the fob reported is read back through a new
        // UrlDispatcher.
        assertEquals("https://localhost/gateway", new UrlDispatcher(RuntimeEnvironment.getApplication()).get("C0DE"));
        // The second run starts from the stored URL and asks alike.
        FobConversationTest.tapOwn(activity);
        awaitHubDisconnected(2);
        assertEquals(urlService.getBodies().get(0), urlService.getBodies().get(1));
    }

    @Test
    public void relaysAJobUntilNoMoreJobsThenDisconnectsEverything() {
        FobModel tapped = tap("https");
        awaitHubDisconnected(1);
        assertEquals("{\"DeviceID\":\"C0DE\",\"Type\":1}", hub.getRegistrations().get(0).toString());
        // The hub's job is the fob's third request; the two requests before it come from the app's
        // own conversation with the fob.
        assertEquals("10002011", fob.requests.get(2));
        // The fob answers the job "10002011" with an empty reply: "0000", the number "10" from the
        // job's first two characters, 22 zeros, no value and then "00". That gives "000010"
        // followed by 24 zeros, framed.
        assertEquals(List.of(FobStandIn.frame("000010" + "0".repeat(24), false)), hub.getReplies());
        assertEquals(UpdateStatus.UPDATED, tapped.status);
        // The log label is a day.month.year hour:minute:second stamp.
        assertTrue(tapped.log.label.matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(ConnectionState.DISCONNECTED, viewModel.connectionState);
        // A null service shows that the Bluetooth service was released after the run.
        assertNull(viewModel.bluetooth.service);
    }

    @Test
    public void aServerUrlWithNoPathIsLookedUpUnderIloqws() {
        tap("https", "");
        awaitHubDisconnected(1);
        assertEquals(List.of("/iloqws/deviceapi/v1/url/GETURL"), urlService.getPaths());
    }

    @Test
    public void aFailingUrlServiceFallsBackToTheStartUrlsHost() {
        urlService.setFail(true);
        tap("https");
        awaitHubDisconnected(1);
        assertEquals(1, urlService.getPaths().size());
        // When the lookup fails, nothing is stored under the customer code.
        assertNull(new UrlDispatcher(RuntimeEnvironment.getApplication()).get("C0DE"));
    }

    @Test
    public void anHttpServerAddressShowsTheDialogAndConnectsNothing() {
        tap("http");
        // Nothing here can be polled for, because nothing should happen, so the looper simply runs
        // 5000 ms of posted work.
        idle(5000);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("invalidServerAddressDialog"));
        assertEquals(List.of(), urlService.getPaths());
        assertEquals(List.of(), hub.getRegistrations());
        assertNull(viewModel.bluetooth.service);
    }

    /** Scans the stand-in fob, whose server URL is the URL service's, and taps it. */
    private FobModel tap(String scheme) {
        // "/gateway" is the path whose replacement by "/iloqws/" the lookup tests check.
        return tap(scheme, "/gateway");
    }

    private FobModel tap(String scheme, String path) {
        // The scheme decides whether the app accepts the address; "C0DE" is the customer code that
        // the lookup and UrlDispatcher key on.
        fob = new FobStandIn("00:11:22:33:44:01", scheme + "://localhost:" + urlServer.getPort() + path, "C0DE");
        fob.advertise();
        // advertise runs before launch, so the scan record is already among the scanner's results
        // when the activity starts.
        activity = FobConversationTest.launch();
        viewModel = activity.getViewModel();
        return FobConversationTest.tap(activity, fob.address);
    }

    /** Waits for the hub's registrations, then for the hub connection to stop (1 s after the fob's). */
    private void awaitHubDisconnected(int registrations) {
        // Registrations are awaited first, because waiting for DISCONNECTED alone could pass
        // before the hub connection has even begun.
        await(() -> hub.getRegistrations().size() == registrations);
        await(() -> viewModel.serverApi.connectionState == ConnectionStatus.DISCONNECTED);
    }

    private static void await(BooleanSupplier done) {
        // Up to 500 rounds are run, which is 25 s of looper time at 50 ms each. The 10 ms real
        // sleep lets the MockWebServer threads answer between rounds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure.
                throw new AssertionError(e);
            }
        }
        // Fails the test if the condition never became true within the rounds.
        assertTrue(done.getAsBoolean());
    }
}

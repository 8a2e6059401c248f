/*
 * Exercises MainActivity under Robolectric with Bluetooth switched on. Before building the
 * activity, each launch writes the "FobApplication" preferences: the first-launch flag and one
 * stored serial number. Each test then drives the UI or the activity's FobScanViewModel and checks
 * the dialogs found by tag, the started intents, the list rows and the saved preferences. The
 * helpers idle the main looper before looking up a dialog fragment, and lay out the RecyclerView
 * so that its rows exist as children. A nearby FobModel is built from a ScanRecordParser whose
 * fields are filled in by hand.
 */
package com.iloq.fobapplication.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.ble.ScanRecordParser;
import app.fob.list.ConnectionState;
import app.fob.list.FobScanViewModel;
import app.fob.list.MainSavedState;
import app.model.FobModel;
import app.model.UpdateStatus;

import com.iloq.fobapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are granted only in the tests where scanning has to start.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION};
    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Bluetooth is on in every test; the disabled case is reached by setting
        // connectionStateLive directly.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
    }

    private MainActivity launch(boolean firstLaunch) {
        // The single stored serial "ABCDE12345" restores one own fob, shown as "12345" in the own
        // list.
        app.getSharedPreferences("FobApplication", Context.MODE_PRIVATE).edit()
                .putBoolean("IsFirstLaunch", firstLaunch)
                .putStringSet("serialNumbers", Collections.singleton("ABCDE12345")).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling runs the work posted during setup, so observers and fragment transactions have
        // finished before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private AlertDialog dialog(MainActivity activity, String tag) {
        // Pending fragment transactions commit during the idle; without it, the lookup by tag
        // could miss a dialog that has just been shown.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    private static void layOut(View view) {
        // A RecyclerView creates its child rows only after measure and layout; 1000 px EXACTLY in
        // both directions gives room for the rows the tests read.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 1000, 1000);
    }

    /**
     * The prefix and data become the nearby row's name "00042" and detail "7". After the fob is
     * moved, its saved serial is the data followed by the prefix, "700042".
     */
    private FobModel nearbyFob(String address) {
        ScanRecordParser parser = new ScanRecordParser();
        parser.prefix = "00042";
        parser.data = "7";
        parser.label = "0000abcd";
        parser.flags = 150;
        return new FobModel(address, parser);
    }

    @Test
    public void firstLaunchShowsAgreementWhoseButtonsOpenPagesAndAgree() {
        MainActivity activity = launch(true);
        // requireView fails the test if the agreement fragment has no view.
        View agreement = activity.getSupportFragmentManager().findFragmentByTag("agreement").requireView();

        agreement.findViewById(R.id.privacy_button).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees the second
        // button's intent.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("Privacy_Policy.en.htm"));
        agreement.findViewById(R.id.usage_button).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("EULA.en.htm"));

        agreement.findViewById(R.id.agree_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getViewModel().preferences.prefs.getBoolean("IsFirstLaunch", true));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("agreement"));
        // Agreeing also leads straight to a permission request.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void grantedPermissionsStartScanAndADenialShowsTheMissingPermissionsDialog() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity activity = launch(false);
        assertEquals(ConnectionState.SCANNING_STARTED, activity.getViewModel().connectionState);

        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        activity.requestMissingPermissions();
        String[] asked = {Manifest.permission.BLUETOOTH_SCAN};
        // The request code is taken from the recorded request so the activity matches the result;
        // -1 is a denial.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[]{-1});
        assertNotNull(dialog(activity, "missingPermissionsDialog"));
    }

    @Test
    public void locationOffShowsPermissionDialogWhosePositiveButtonOpensLocationSettings() {
        // With location off but every permission granted, the activity shows "permissionDialog"
        // instead of scanning.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity activity = launch(false);
        dialog(activity, "permissionDialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void listsShowFobRowsAndATappedNearbyFobMovesToTheOwnList() {
        MainActivity activity = launch(false);
        FobScanViewModel viewModel = activity.getViewModel();
        viewModel.fobList.values.add(nearbyFob("AA:BB:CC:DD:EE:01"));
        // Setting the list as the LiveData value pushes it to the activity's observers, and the
        // idle below delivers it.
        viewModel.nearbyFobs.setValue(viewModel.fobList.values);
        shadowOf(Looper.getMainLooper()).idle();

        // The nearby list is an adapter view, so its row is built directly through getView.
        View nearbyRow = activity.binding.nearbyFobs.getAdapter().getView(0, null, activity.binding.nearbyFobs);
        assertEquals("00042", ((TextView) nearbyRow.findViewById(R.id.fob_name)).getText().toString());
        assertEquals("7", ((TextView) nearbyRow.findViewById(R.id.fob_detail)).getText().toString());
        assertEquals("Battery: 100", ((TextView) nearbyRow.findViewById(R.id.fob_time)).getText().toString());
        // The drawable id is looked up by name and compared with the resource that the icon's
        // drawable was created from.
        int darkBlue = app.getResources().getIdentifier("fob_darkblue", "drawable", app.getPackageName());
        assertEquals(darkBlue, shadowOf(((ImageView) nearbyRow.findViewById(R.id.fob_type_icon)).getDrawable()).getCreatedFromResId());

        layOut(activity.binding.myFobs);
        View ownRow = activity.binding.myFobs.getChildAt(0);
        assertEquals("12345", ((TextView) ownRow.findViewById(R.id.fob_name)).getText().toString());
        // The fob restored from preferences has no scan data, so its serial and battery show as
        // invalid.
        assertEquals("Serial: invalid", ((TextView) ownRow.findViewById(R.id.fob_status)).getText().toString());
        assertEquals("Battery: invalid", ((TextView) ownRow.findViewById(R.id.fob_time)).getText().toString());

        // The tap empties the nearby list and adds the fob to the own list at index 1, after the
        // restored fob, which makes two items.
        activity.binding.nearbyFobs.performItemClick(nearbyRow, 0, 0);
        assertEquals(0, viewModel.fobList.values.size());
        assertEquals("AA:BB:CC:DD:EE:01", viewModel.fobList.names.get(1).name);
        assertEquals(2, activity.myFobKeyAdapter.getItemCount());

        // The restored fob is swiped out; the stop saves the moved one, and the next launch restores it.
        layOut(activity.binding.myFobs);
        // Swiping position 0 to the left removes the restored fob, so the stop saves only the
        // moved one.
        new MainSavedState(activity).onSwiped(activity.binding.myFobs.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        controller.pause().stop();
        assertEquals(Collections.singleton("700042"), viewModel.preferences.prefs.getStringSet("serialNumbers", null));
        // Clearing the list means index 0 after the next launch can only be the fob restored from
        // the saved serial.
        viewModel.fobList.names.clear();
        FobModel restored = Robolectric.buildActivity(MainActivity.class).setup().get().getViewModel().fobList.names.get(0);
        assertEquals("00042", restored.log.prefix);
        // Fobs restored from preferences start as LOST until they are seen again.
        assertEquals(UpdateStatus.LOST, restored.status);
    }

    @Test
    public void tapOnOwnFobWithoutNetworkShowsNoInternetAndOnLostFobDoesNothing() {
        MainActivity activity = launch(false);
        FobScanViewModel viewModel = activity.getViewModel();
        viewModel.fobList.names.add(nearbyFob("AA:BB:CC:DD:EE:02"));
        viewModel.myFobs.setValue(viewModel.fobList.names);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        layOut(activity.binding.myFobs);
        // Child 0 is the LOST fob restored from preferences, and child 1 is the fob added above.
        View lostRow = activity.binding.myFobs.getChildAt(0);
        View row = activity.binding.myFobs.getChildAt(1);

        assertEquals(UpdateStatus.LOST, viewModel.fobList.names.get(0).status);
        lostRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on a LOST fob neither shows the dialog nor starts a connection.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("noNetworkDialog"));

        row.performClick();
        assertNotNull(dialog(activity, "noNetworkDialog"));
        assertEquals(ConnectionState.DISCONNECTED, viewModel.connectionState);
    }

    @Test
    public void navigationButtonOpensAndClosesTheDrawer() {
        MainActivity activity = launch(false);
        View navigation = null;
        // The toolbar's navigation button is found as its ImageButton child; if there were
        // several, the last one would be kept.
        for (int i = 0; i < activity.binding.toolbar.getChildCount(); i++) {
            if (activity.binding.toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                navigation = activity.binding.toolbar.getChildAt(i);
            }
        }
        navigation.performClick();
        settle(activity.binding.root);
        assertTrue(activity.binding.root.isDrawerOpen(GravityCompat.START));
        navigation.performClick();
        settle(activity.binding.root);
        assertFalse(activity.binding.root.isDrawerOpen(GravityCompat.START));
    }

    private static void settle(View drawerLayout) {
        // This runs 100 frames of 16 ms, about 1.6 s, and computeScroll moves the drawer's
        // animation on at each frame until it comes to rest.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
    }

    @Test
    public void invalidServerAddressShowsDialogAndBluetoothDisabledAsksToEnableThenScans() {
        MainActivity activity = launch(false);
        activity.getViewModel().connectionStateLive.setValue(ConnectionState.INVALID_SERVER_ADDRESS);
        assertNotNull(dialog(activity, "invalidServerAddressDialog"));

        activity.getViewModel().connectionStateLive.setValue(ConnectionState.BLUETOOTH_DISABLED);
        // A BLUETOOTH_DISABLED state makes the activity ask, for a result, that Bluetooth be
        // enabled. A RESULT_OK answer then lets scanning start.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, null);
        assertEquals(ConnectionState.SCANNING_STARTED, activity.getViewModel().connectionState);
    }
}

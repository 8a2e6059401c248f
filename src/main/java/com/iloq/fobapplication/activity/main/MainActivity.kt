/*
 * Builds the main screen: a drawer layout whose toolbar carries the drawer toggle, a recycler list
 * of the user's fobs and a list view of scanned fobs, both backed by the view model's fobList.
 * Updates from the view model's LiveData reach the screen through MainActivityObserver instances,
 * and the drawer, row taps and swipes are handled by listener objects created in onCreate. On a
 * fresh start, a first launch shows the agreement fragment, while later launches request missing
 * permissions and check location at once. onStop writes the own fobs to preferences, and a
 * successful Bluetooth-enable result starts the scan.
 */
package com.iloq.fobapplication.activity.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.AgreeActionListener
import app.dialog.AgreementFragment
import app.dialog.PermissionDialogFragment
import app.fob.list.DrawerToggleListener
import app.fob.list.FobKeyListAdapter
import app.fob.list.FobKeyRecyclerAdapter
import app.fob.list.FobScanViewModel
import app.fob.list.FunctionObserver
import app.fob.list.MainActivityObserver
import app.fob.list.MainItemClickListener
import app.fob.list.MainSavedState
import app.fob.list.PermissionResultCallback
import app.fob.list.ViewModelResolver
import databinding.ActivityMainBinding

/**
 * The fob lists: the own fobs above, the nearby fobs below, a drawer beside them.
 */
class MainActivity : AppCompatActivity(), AgreeActionListener {
    lateinit var binding: ActivityMainBinding
    /**
     * Resolved on first use, which onCreate reaches only after the binding exists; the cast throws
     * ClassCastException if the resolver returns another view model type.
     */
    val viewModel: FobScanViewModel by lazy { ViewModelResolver(this).invoke() as FobScanViewModel }
    lateinit var myFobKeyAdapter: FobKeyRecyclerAdapter
    lateinit var nearByFobKeyAdapter: FobKeyListAdapter
    /**
     * Registered as a field initializer because activity result launchers may only be registered
     * before the activity reaches STARTED; registering later throws.
     */
    private val permissionRequest =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            PermissionResultCallback(this) as ActivityResultCallback<Map<String, Boolean>>,
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated before setContentView and before any adapter or listener below reads its views.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toggle = DrawerToggleListener(this, binding.toolbar, binding.root)
        // The arrow drawable is tinted white before it is installed as the toolbar's navigation
        // icon.
        toggle.drawerArrowDrawable.color = Color.WHITE
        binding.toolbar.navigationIcon = toggle.drawerArrowDrawable
        binding.root.addDrawerListener(toggle)

        // Each MainActivityObserver created in onCreate gets this activity and a distinct integer,
        // 0 to 3.
        myFobKeyAdapter = FobKeyRecyclerAdapter(viewModel.fobList.names, MainActivityObserver(this, 0))
        binding.myFobs.layoutManager = LinearLayoutManager(this)
        binding.myFobs.adapter = myFobKeyAdapter
        // Swipe and drag handling for the own list comes from MainSavedState, attached as the
        // ItemTouchHelper callback.
        ItemTouchHelper(MainSavedState(this)).attachToRecyclerView(binding.myFobs)

        // The nearby list wraps fobList.values while the own list wraps fobList.names, so both
        // adapters read the view model's one fob list.
        nearByFobKeyAdapter = FobKeyListAdapter(this, viewModel.fobList.values)
        binding.nearbyFobs.adapter = nearByFobKeyAdapter
        // FobConversationTest shows a tap here moving the fob into the own list.
        binding.nearbyFobs.onItemClickListener = MainItemClickListener(this)

        // Observed with this activity as owner, so updates arrive only while it is at least
        // STARTED and stop when it is destroyed.
        viewModel.myFobs.observe(this, FunctionObserver(MainActivityObserver(this, 1)))
        viewModel.nearbyFobs.observe(this, FunctionObserver(MainActivityObserver(this, 2)))
        viewModel.connectionStateLive.observe(this, FunctionObserver(MainActivityObserver(this, 3)))

        // A null state means a fresh start, not recreation, so rotation neither re-adds the
        // agreement fragment nor asks for permissions again.
        if (savedInstanceState == null) {
            // A missing key reads as true, so a clean install shows the agreement, and the
            // permission and location checks are not run from here in that case.
            if (viewModel.preferences.prefs.getBoolean("IsFirstLaunch", true)) {
                // Added to the content frame under the tag "agreement".
                supportFragmentManager.beginTransaction().add(android.R.id.content, AgreementFragment(), "agreement").commit()
            } else {
                requestMissingPermissions()
                checkLocationEnabled()
            }
        }
    }

    /** Asks for the permissions not yet granted; PermissionResultCallback starts the scan. */
    fun requestMissingPermissions() {
        // API 31 added runtime permissions for Bluetooth scan and connect; earlier levels need
        // only fine location.
        val permissions = if (Build.VERSION.SDK_INT >= 31) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // When all are granted the array is empty, and the RequestMultiplePermissions contract
        // then answers at once with an empty map, so PermissionResultCallback still runs.
        permissionRequest.launch(permissions.filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }.toTypedArray())
    }

    /** Shows the permission dialog when location is off. */
    fun checkLocationEnabled() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // LocationManager.isLocationEnabled exists from API 28; when location is on, nothing is
        // shown.
        if (!locationManager.isLocationEnabled) {
            PermissionDialogFragment().show(supportFragmentManager, "permissionDialog")
        }
    }

    /** Saves the own fobs, each as its data then its five-character prefix, for the next launch to restore. */
    override fun onStop() {
        super.onStop()
        // For example data "1001" and prefix "00042" give "100100042"; toSet drops duplicate
        // serials.
        val serials = viewModel.fobList.names.map { it.log.data + it.log.prefix }.toSet()
        // commit writes synchronously, so the set is stored by the time onStop returns.
        viewModel.preferences.editor.putStringSet("serialNumbers", serials).commit()
    }

    @Deprecated("The Bluetooth-enable request is answered here")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and a cancelled enable request are ignored, so the scan starts only
        // once Bluetooth was turned on.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode == RESULT_OK) {
            viewModel.startScan()
        }
    }

    companion object {
        const val ZERO_VALUE = 0
        /**
         * onActivityResult acts only on this request code.
         */
        const val REQUEST_ENABLE_BLUETOOTH = 4
    }
}

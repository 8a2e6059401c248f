/*
 * Serves as a callback from one value to Unit whose behaviour depends on kind. Kind 0 handles a
 * tapped fob: it ignores LOST fobs, shows a dialog when there is no internet, and otherwise starts
 * a BLE connection through the shared view model. Kinds 1 and 2 only refresh the my-fobs or
 * nearby-fobs adapter. Every other kind reads the argument as a ConnectionState and maps it to
 * showing or hiding the loading overlay, a dialog or a Bluetooth enable request. It writes
 * pendingFob, retryCount, timeoutHandler and connectionState on FobScanViewModel, which disconnect
 * later resets.
 */
package app.fob.list

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.view.View
import app.dialog.DialogArgs
import app.dialog.InfoDialogFragment
import app.log.Logger
import app.model.FobModel
import app.model.UpdateStatus
import com.iloq.fobapplication.R
import com.iloq.fobapplication.activity.main.MainActivity

class MainActivityObserver(
    private val activity: MainActivity,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val fob = p1 as FobModel
                if (fob.status == UpdateStatus.LOST) {
                    Logger.d()
                    return
                }

                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivityManager.activeNetwork
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                // No active network, or no capabilities for it, counts as offline.
                val hasInternet = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
                if (!hasInternet) {
                    InfoDialogFragment.newInstance(
                        DialogArgs(activity.getString(R.string.noInternet), false),
                    ).show(activity.supportFragmentManager, "noNetworkDialog")
                    return
                }

                Logger.d()
                // The overlay is shown before the state check, so it also appears when a
                // connection is already in progress.
                activity.binding.loadingLayout.visibility = View.VISIBLE

                val vm = activity.viewModel
                if (vm.connectionState == ConnectionState.DISCONNECTED) {
                    val bluetooth = vm.bluetooth
                    val isEnabled = bluetooth.bluetoothAdapter?.isEnabled ?: false
                    if (!isEnabled) {
                        vm.connectionStateLive.setValue(ConnectionState.BLUETOOTH_DISABLED)
                    }

                    if (isEnabled) {
                        // Each new attempt starts with the retry count at zero.
                        vm.retryCount = 0
                        vm.pendingFob = fob
                        fob.applyStatus(UpdateStatus.UPDATING)

                        // A fresh main-looper handler is made per attempt; disconnect clears
                        // whatever callbacks it still holds.
                        vm.timeoutHandler = Handler(Looper.getMainLooper())
                        // DelayedStep(8, vm) runs 120000 ms, or two minutes, after the tap unless
                        // disconnect removes it first.
                        vm.timeoutHandler!!.postDelayed(
                            DelayedStep(8, vm),
                            120000L,
                        )

                        Logger.d()
                        // The state is set before connecting, so a second tap sees CONNECTING and
                        // only logs.
                        vm.connectionState = ConnectionState.CONNECTING
                        bluetooth.connect(fob)
                    } else {
                        // With Bluetooth off, observers get BLUETOOTH_DISABLED and then
                        // DISCONNECTED, each dispatched at once by setValue.
                        vm.connectionStateLive.setValue(ConnectionState.DISCONNECTED)
                    }
                } else {
                    Logger.d()
                }

                // Refreshing redraws the list so the UPDATING status shows.
                activity.myFobKeyAdapter.notifyDataSetChanged()
            }

            1, 2 -> {
                refreshAdapter()
            }

            else -> {
                // A null state gives index -1, which falls through to the logging branch.
                val state = p1 as ConnectionState?
                // -1 when no state is set
                val index = if (state == null) -1 else ConnectionStateSwitchMap.map[state.ordinal]
                when (index) {
                    1 -> activity.binding.loadingLayout.visibility = View.VISIBLE
                    2 -> activity.binding.loadingLayout.visibility = View.GONE

                    3 -> {
                        activity.binding.loadingLayout.visibility = View.GONE
                        activity.myFobKeyAdapter.notifyDataSetChanged()
                    }

                    4 -> {
                        InfoDialogFragment.newInstance(
                            DialogArgs("Invalid server address! Contact your Admin!", false),
                        ).show(activity.supportFragmentManager, "invalidServerAddressDialog")
                    }

                    5 -> {
                        activity.viewModel.bluetooth
                        // The result comes back to the activity under REQUEST_ENABLE_BLUETOOTH.
                        activity.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), MainActivity.REQUEST_ENABLE_BLUETOOTH)
                    }

                    else -> {
                        Logger.d()
                    }
                }
            }
        }
    }

    private fun refreshAdapter() {
        when (kind) {
            1 -> {
                val adapter = activity.myFobKeyAdapter
                adapter.notifyDataSetChanged()
            }

            else -> {
                activity.nearByFobKeyAdapter.notifyDataSetChanged()
            }
        }
    }
}

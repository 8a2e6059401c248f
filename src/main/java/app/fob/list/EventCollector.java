/*
 * Receives BLE events from a Kotlin flow and either drives the fob connection in the view model
 * (kind 0) or passes the event on to BleManager's events (any other kind). For the view model, a
 * disconnect becomes a delayed retry or a full disconnect. A service discovery becomes the delayed
 * notification setup in ConnectionRunnable, and characteristic reads become framed, CRC-checked
 * replies. The replies chain the handshake: SERVER_URL stores the address and asks for the
 * customer code, then CUSTOMER_CODE stores it and launches ConnectCoroutine. Chunks are joined in
 * the static CrcUtils.cachedText, shared by every collector.
 */
package app.fob.list;

import android.bluetooth.BluetoothProfile;

import app.ble.BleEvent;
import app.ble.BleManager;
import app.ble.CharacteristicRead;
import app.ble.ConnectionStateChanged;
import app.ble.ServicesDiscovered;
import app.log.Logger;
import app.model.CrcUtils;
import app.model.FobModel;
import app.model.MessageCode;
import app.model.UpdateStatus;
import app.signalr.ConnectionStatus;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class EventCollector implements kotlinx.coroutines.flow.FlowCollector {
    /**
     * Chooses the branch in handleEvent and so the type that target is cast to: FobScanViewModel
     * for 0, BleManager otherwise.
     */
    public final int kind;
    public final Object target;

    public EventCollector(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object emit(Object value, kotlin.coroutines.Continuation continuation) {
        // Both kinds delegate to handleEvent and return Unit at once. Nothing suspends, so the
        // continuation goes unused.
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                this.handleEvent((BleEvent) value);
                return unit;
            default:
                this.handleEvent((BleEvent) value);
                return unit;
        }
    }

    public final kotlin.Unit handleEvent(BleEvent event) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                FobScanViewModel viewModel = (FobScanViewModel) this.target;
                ConnectionState connecting = ConnectionState.CONNECTING;
                Object[] args;

                // Only the disconnected and connected states are handled. Other newState values
                // fall through with no effect.
                if (event instanceof ConnectionStateChanged) {
                    switch (((ConnectionStateChanged) event).newState) {
                        case BluetoothProfile.STATE_DISCONNECTED:
                            args = new Object[0];
                            Logger.i(args);

                            // Retry the connection a limited number of times after a disconnect
                            if (viewModel.pendingFob != null && viewModel.connectionState == connecting && viewModel.retryCount < 3) {
                                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                                io.reactivex.rxjava3.core.Scheduler scheduler = io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread();
                                if (scheduler == null) {
                                    throw new NullPointerException("scheduler == null");
                                }
                                // Retries after 700 ms. The retry itself increments
                                // retryCount, so from a count of 0 at most three retries
                                // happen.
                                io.reactivex.rxjava3.core.Completable timer = io.reactivex.rxjava3.core.Completable.timer(700L, timeUnit, scheduler);
                                ConnectionRunnable reconnect = new ConnectionRunnable(viewModel, 1);
                                timer.subscribe(reconnect);
                            } else {
                                // When no fob is pending, the state has left CONNECTING, or
                                // retryCount has reached 3, viewModel.disconnect is called instead
                                // of retrying.
                                viewModel.disconnect();
                            }
                            break;
                        case BluetoothProfile.STATE_CONNECTED:
                            // A connect is only logged, because setup waits for
                            // ServicesDiscovered.
                            args = new Object[0];
                            Logger.i(args);
                            break;
                    }
                } else if (event instanceof ServicesDiscovered) {
                    args = new Object[0];
                    Logger.i(args);
                    // Setup is scheduled only while CONNECTING, and ConnectionRunnable checks the
                    // state again when the 1000 ms timer fires.
                    if (viewModel.connectionState == connecting) {
                        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                        io.reactivex.rxjava3.core.Scheduler scheduler = io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread();
                        if (scheduler == null) {
                            throw new NullPointerException("scheduler == null");
                        }
                        io.reactivex.rxjava3.core.Completable timer = io.reactivex.rxjava3.core.Completable.timer(1000L, timeUnit, scheduler);
                        ConnectionRunnable setup = new ConnectionRunnable(viewModel, 2);
                        timer.subscribe(setup);
                    }
                } else if (event instanceof CharacteristicRead) {
                    String receivedString = ((CharacteristicRead) event).data;
                    args = new Object[0];
                    Logger.i(args);
                    FobModel fob = viewModel.pendingFob;
                    // Reads are ignored when no fob is pending or it is already UPDATED, and the
                    // buffer is left untouched in that case.
                    if (fob != null && fob.status != UpdateStatus.UPDATED) {
                        // A message starts with "02"; further chunks are appended until it ends with "3"
                        // and is long enough for STX, a six-character payload, the CRC and ETX
                        CrcUtils.cachedText = !receivedString.startsWith("02") ? CrcUtils.cachedText + receivedString : receivedString;
                        // For example, a 24-character buffer ending in "3" is complete. A
                        // 23-character one, or one ending otherwise, gives PARTIAL_MESSAGE and
                        // waits for more chunks. A chunk starting with "02" replaces whatever was
                        // buffered.
                        boolean complete = CrcUtils.cachedText.endsWith("3") && CrcUtils.cachedText.length() >= 24;
                        MessageCode customerCodeType = MessageCode.CUSTOMER_CODE;
                        ParsedReply response;

                        if (!complete) {
                            Logger.d();
                            // A partial reply carries nothing to act on. It reaches the final else
                            // below and is only logged.
                            response = new ParsedReply(MessageCode.PARTIAL_MESSAGE, 11, "");
                        } else {
                            Object[] crcArgs = new Object[1];
                            String cached = CrcUtils.cachedText;
                            // Drops two characters at each end before conversion. The buffer's 24
                            // characters give at least 10 converted ones, so the substrings below
                            // stay in range.
                            String hexMsg = CrcUtils.hexToAscii(cached.substring(2, cached.length() - 2));
                            // The last four characters hold the CRC of the rest of the message
                            String receivedCrc = hexMsg.substring(hexMsg.length() - 4);
                            crcArgs[0] = CrcUtils.computeCrc(hexMsg.substring(0, hexMsg.length() - 4));
                            // The CRC is formatted as four upper-case hex digits, then lowered
                            // with the default locale to compare with the received text. For
                            // example, a CRC of 26 gives "001A" and then "001a".
                            String expectedCrc = String.format("%04X", crcArgs).toLowerCase(Locale.getDefault());
                            Boolean crcValid;

                            if (receivedCrc.equals(expectedCrc)) {
                                Logger.d();
                                crcValid = Boolean.TRUE;
                            } else {
                                Logger.d(receivedCrc, expectedCrc);
                                crcValid = Boolean.FALSE;
                            }

                            if (crcValid) {
                                String fullMessage = hexMsg.substring(0, hexMsg.length() - 4);
                                // Characters five and six of the message without its CRC select
                                // the reply type. For a message "abcdef" that is "ef".
                                String messageNumber = fullMessage.substring(4, 6);
                                if (messageNumber.equals("8a")) {
                                    String jmdUrl = CrcUtils.decodeField(fullMessage);
                                    Logger.d(messageNumber);
                                    response = new ParsedReply(MessageCode.SERVER_URL, 11, jmdUrl);
                                } else if (messageNumber.equals("8c")) {
                                    Logger.d(messageNumber);
                                    String customerCode = CrcUtils.decodeField(fullMessage);
                                    response = new ParsedReply(customerCodeType, 11, customerCode);
                                } else {
                                    Logger.d();
                                    // An unknown number keeps hexToAscii of the whole cached
                                    // buffer, including its first and last two characters, not the
                                    // stripped message.
                                    response = new ParsedReply(MessageCode.UNKNOWN_MESSAGE_NUMBER, 11, CrcUtils.hexToAscii(CrcUtils.cachedText));
                                }
                            } else {
                                // A mismatched CRC gives INVALID_CRC, which, like PARTIAL_MESSAGE,
                                // is only logged below.
                                response = new ParsedReply(MessageCode.INVALID_CRC, 11, "");
                            }
                        }

                        MessageCode code = response.code;
                        if (code == MessageCode.SERVER_URL) {
                            String serverAddress = response.text;
                            // The address is stored before the customer code is requested, so it
                            // is already set when the CUSTOMER_CODE reply starts ConnectCoroutine.
                            viewModel.serverAddress = serverAddress;
                            Logger.d();
                            viewModel.bluetooth.requestMessage(customerCodeType);
                        } else if (code == MessageCode.CUSTOMER_CODE) {
                            String customerCodeVal = response.text;
                            viewModel.customerCode = customerCodeVal;
                            Logger.d();
                            // Launched in the view model scope with the default context and start,
                            // so it is cancelled when the view model is cleared. Each
                            // CUSTOMER_CODE reply launches a new one.
                            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ConnectCoroutine(viewModel, null));
                        } else if (code == MessageCode.UNKNOWN_MESSAGE_NUMBER) {
                            // Unknown replies are forwarded only while the server connection is
                            // CONNECTED, through ReplyForwarder after 400 ms on the main thread.
                            // Otherwise they are dropped.
                            if (viewModel.serverApi.connectionState == ConnectionStatus.CONNECTED) {
                                String ascii = response.text;
                                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                                io.reactivex.rxjava3.core.Scheduler scheduler = io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread();
                                if (scheduler == null) {
                                    throw new NullPointerException("scheduler == null");
                                }
                                io.reactivex.rxjava3.core.Completable timer = io.reactivex.rxjava3.core.Completable.timer(400L, timeUnit, scheduler);
                                ReplyForwarder forward = new ReplyForwarder(ascii, viewModel);
                                timer.subscribe(forward);
                            }
                        } else {
                            Logger.d();
                        }
                    } else {
                        Logger.d();
                    }
                }

                return unit;
            default:
                ((BleManager) this.target).events.tryEmit(event);
                return unit;
        }
    }
}

package app.fob.list;

import app.log.Logger;

/**
 * Hands a fob reply that the app does not read itself to the gateway hub.
 */
public final class ReplyForwarder implements io.reactivex.rxjava3.functions.Action {
    public final String reply;
    public final FobScanViewModel viewModel;

    public ReplyForwarder(String reply, FobScanViewModel viewModel) {
        this.reply = reply;
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        Logger.d(this.reply);
        this.viewModel.serverApi.sendData(this.reply);
    }
}

/*
 * Carries the state of a suspended FobScanViewModel.connectServer call: the view model, a saved
 * view model, a URI, the label and the last resume result. On resume it stores the result and
 * calls connectServer again with itself.
 */
package app.fob.list;

import java.net.URI;

// Continuation state for FobScanViewModel.connect
public final class ConnectContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public FobScanViewModel savedViewModel;
    public Object result;
    public int label;
    public URI uri;
    public final FobScanViewModel viewModel;

    public ConnectContinuation(FobScanViewModel viewModel, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label before re-entering connectServer and leaves its lower bits as
        // they were.
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.connectServer(this);
    }
}

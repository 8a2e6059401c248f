package app.fob.list;

import java.net.URI;

// Continuation state for FobScanViewModel.connect
public final class ConnectContinuation extends p1.c_2 {

    public FobScanViewModel savedViewModel;
    public Object result;
    public int label;
    public URI uri;
    public final FobScanViewModel viewModel;

    public ConnectContinuation(FobScanViewModel viewModel, n1.e_2 completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object e(Object result) {
        this.result = result;
        // The sign bit marks re-entry, so connect resumes at the saved label instead of starting
        // over.
        this.label |= Integer.MIN_VALUE;
        return FobScanViewModel.connect(this.viewModel, this);
    }
}

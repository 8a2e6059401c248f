/*
 * Binds one fob to a click handler, so a click on the view passes that fob, not the view, to the
 * given function.
 */
package app.fob.list;

import android.view.View;

import app.model.FobModel;

public final class FobClickListener implements View.OnClickListener {
    public final FobModel fob;
    public final kotlin.jvm.functions.Function1 clickListener;

    public FobClickListener(FobModel fob, kotlin.jvm.functions.Function1 clickListener) {
        this.clickListener = clickListener;
        this.fob = fob;
    }

    @Override
    public final void onClick(View view) {
        kotlin.jvm.functions.Function1 listener = this.clickListener;
        FobModel clickedFob = this.fob;
        listener.invoke(clickedFob);
    }
}

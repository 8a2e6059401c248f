package app.fob.list;

import android.view.View;

import app.model.FobModel;

/**
 * Binds one fob to its row, so a click passes that fob to the shared listener.
 */
public final class FobClickListener implements View.OnClickListener {
    public final FobModel fob;
    public final t1.l_2 clickListener;

    public FobClickListener(FobModel fob, t1.l_2 clickListener) {
        this.clickListener = clickListener;
        this.fob = fob;
    }

    @Override
    public final void onClick(View view) {
        t1.l_2 listener = this.clickListener;
        FobModel clickedFob = this.fob;
        listener.invoke(clickedFob);
    }
}

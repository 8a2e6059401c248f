/*
 * Holds a list row's view plus icon, name, detail, time and status fields. The constructor leaves
 * these fields null, so whoever binds the row must assign them before use.
 */
package app.fob.list;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class FobViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView nameText;
    public TextView detailText;
    public TextView timeText;
    public TextView statusText;

    public FobViewHolder(View itemView) {
        super(itemView);
    }

}

/*
 * Binds FobModel entries to RecyclerView rows built from list_fob_item. onCreateViewHolder
 * inflates a row and caches its text and icon views in a FobViewHolder. onBindViewHolder fills
 * those views from the entry at the position and attaches a click listener that passes that entry
 * to clickListener. The status line depends on the entry's update status and serial label, and the
 * time line shows the battery level capped at 100.
 */
package app.fob.list

import androidx.recyclerview.widget.RecyclerView.Adapter as BaseRecyclerAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.view.ViewGroup
import app.model.FobModel
import app.model.UpdateStatus
import com.iloq.fobapplication.R

class FobKeyRecyclerAdapter(
    private val list: ArrayList<FobModel>,
    private val clickListener: (FobModel) -> Unit
) : BaseRecyclerAdapter<BaseViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only creates FobViewHolder instances.
        val viewHolder = holder as FobViewHolder

        val fobModel = list[position]

        viewHolder.nameText?.let { textView ->
            textView.text = fobModel.log.prefix
        }

        viewHolder.detailText?.let { textView ->
            textView.text = fobModel.log.data
        }

        viewHolder.statusText?.let { textView ->
            val text = with(holder.itemView) {
                // Branch order matters: UPDATING shows update_progress, any other status except
                // NOT_UPDATED shows the serial, and NOT_UPDATED shows need_update.
                if (fobModel.status == UpdateStatus.UPDATING) {
                    resources.getString(R.string.update_progress)
                } else if (fobModel.status != UpdateStatus.NOT_UPDATED) {
                    // A label equal to "ffffffff" becomes null, so the row reads fob_serial
                    // followed by invalid_serial instead of the raw label.
                    val serial: String? = if (fobModel.log.label == "ffffffff") null else fobModel.log.label
                    if (serial == null) {
                        resources.getString(R.string.fob_serial) + " " + resources.getString(R.string.invalid_serial)
                    } else {
                        resources.getString(R.string.fob_serial) + " " + serial.takeIf { it != "ffffffff" }
                    }
                } else {
                    resources.getString(R.string.need_update)
                }
            }
            textView.text = text
        }

        viewHolder.timeText?.let { textView ->
            val text = with(holder.itemView) {
                // Same rule as in the list adapter: 130 shows 100, and a negative value shows the
                // invalid_serial text.
                val progress = if (fobModel.log.flags > 100) 100 else fobModel.log.flags
                if (progress < 0) {
                    "${resources.getString(R.string.battery_level)} ${resources.getString(R.string.invalid_serial)}"
                } else {
                    "${resources.getString(R.string.battery_level)} $progress"
                }
            }
            textView.text = text
        }

        with(holder.itemView) {
            viewHolder.iconView?.setImageResource(
                resources.getIdentifier(
                    fobModel.color,
                    "drawable",
                    context.packageName
                )
            )

            // The listener is replaced on every bind, so a recycled row reports the entry it
            // currently shows.
            setOnClickListener(FobClickListener(fobModel, clickListener))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.list_fob_item, parent, false).let {

            FobViewHolder(it).apply {
                nameText = it.findViewById(R.id.fob_name) as TextView
                detailText = it.findViewById(R.id.fob_detail) as TextView
                statusText = it.findViewById(R.id.fob_status) as TextView

                timeText = it.findViewById(R.id.fob_time) as TextView
                iconView = it.findViewById(R.id.fob_type_icon) as ImageView
            }
        }
    }

}

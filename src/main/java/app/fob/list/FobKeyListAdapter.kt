/*
 * Adapts a list of FobModel entries to ListView rows. Each getView inflates a new list_fob_item
 * row and fills its name, detail, battery and icon views from the entry at that position. The
 * position is also the item id. The list is read directly rather than copied, so later changes to
 * it appear on the next getView.
 */
package app.fob.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.model.FobModel
import com.iloq.fobapplication.R

class FobKeyListAdapter(context: Context, dataSource: ArrayList<FobModel>) : BaseAdapter() {

    private val inflater: LayoutInflater
    private val dataSource: ArrayList<FobModel>
    private val context: Context

    init {
        this.context = context
        this.dataSource = dataSource;
        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater;
    }


    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): Any {
        return dataSource.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong();
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = inflater.inflate(R.layout.list_fob_item, parent, false)

        val nameText = rowView.findViewById(R.id.fob_name) as TextView
        val detailText = rowView.findViewById(R.id.fob_detail) as TextView
        val statusText = rowView.findViewById(R.id.fob_status) as TextView
        val timeText = rowView.findViewById(R.id.fob_time) as TextView

        val type = rowView.findViewById(R.id.fob_type_icon) as ImageView

        val fobModel = getItem(position) as FobModel

        nameText.text = fobModel.log.prefix
        detailText.text = fobModel.log.data
        statusText.text = ""

        // The flags value is capped at 100, and a negative value shows the invalid_serial string
        // instead of a number: 130 shows 100, 42 shows 42, and -1 shows the invalid text.
        val progress = if (fobModel.log.flags > 100) 100 else fobModel.log.flags
        if (progress < 0) {
            timeText.text = context.resources.getString(R.string.battery_level) + " " + context.resources.getString(
                R.string.invalid_serial
            )
        } else {
            timeText.text = context.resources.getString(R.string.battery_level) + " " + progress
        }

        // The drawable is looked up by the name held in color; getIdentifier returns 0 when no
        // drawable of that name exists in the app package.
        val icon_id = context.resources.getIdentifier(fobModel.color, "drawable", context.packageName)
        type.setImageResource(icon_id)

        return rowView
    }

}

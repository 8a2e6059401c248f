/*
 * Handles a tap on a list row by moving that fob from the view model's fobList.values into
 * fobList.names. It then publishes both lists to the myFobs and nearbyFobs LiveData.
 */
package app.fob.list;

import android.view.View;
import android.widget.AdapterView;

import app.log.Logger;
import app.model.FobModel;
import app.model.ItemGroups;

import com.iloq.fobapplication.activity.main.MainActivity;

import java.util.ArrayList;

public final class MainItemClickListener implements AdapterView.OnItemClickListener {

    public final MainActivity activity;

    public MainItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        int zeroValue = MainActivity.ZERO_VALUE;
        MainActivity mainActivity = this.activity;

        // The tap position indexes fobList.values directly, so the list shown must be in the same
        // order. The fob is read before it is removed.
        Object activeFobListValue = mainActivity.getViewModel().fobList.values.get(position);
        FobModel activeFob = (FobModel) activeFobListValue;

        // Move the clicked fob from the available list to the selected list
        FobScanViewModel viewModel = mainActivity.getViewModel();
        ItemGroups groups = viewModel.fobList;
        ArrayList selected = groups.names;
        selected.add(activeFob);
        ArrayList available = groups.values;
        // remove(Object) takes out the first element equal to the fob.
        available.remove(activeFob);
        // The mutated list objects themselves are posted, selected first and then available.
        viewModel.myFobs.setValue(selected);
        viewModel.nearbyFobs.setValue(available);

        Object[] args = new Object[0];
        Logger.d(args);
    }
}

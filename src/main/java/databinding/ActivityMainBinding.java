/*
 * Inflates the main layout and looks up its toolbar, both fob lists and the loading layout once,
 * so the activity reads them as plain fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.iloq.fobapplication.R;

/**
 * The views of the main layout.
 */
public final class ActivityMainBinding {
    public final DrawerLayout root;
    public final Toolbar toolbar;
    public final RecyclerView myFobs;
    public final ListView nearbyFobs;
    public final View loadingLayout;

    /**
     * Each lookup returns null if the layout lacks that id.
     */
    private ActivityMainBinding(DrawerLayout root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.myFobs = root.findViewById(R.id.my_fobs);
        this.nearbyFobs = root.findViewById(R.id.nearby_fobs);
        this.loadingLayout = root.findViewById(R.id.loading_layout);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // No parent and no attach, so the root comes back detached for setContentView; the cast
        // throws if the layout's root is not a DrawerLayout.
        return new ActivityMainBinding((DrawerLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}

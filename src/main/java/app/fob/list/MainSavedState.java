package app.fob.list;

import Z.x_2;

import com.iloq.fobapplication.activity.main.MainActivity;

/**
 * Keeps the activity alongside the inherited fields a, b and c.
 */
public final class MainSavedState extends x_2 {
    public final MainActivity activity;

    public MainSavedState(MainActivity activity) {
        this.activity = activity;
        this.a = -1;
        this.b = 4;
        this.c = 0;
    }
}

package app.model;

import java.util.ArrayList;

/**
 * Three lists; nothing here keeps their sizes in step.
 */
public final class ItemGroups {
    public ArrayList codes = new ArrayList();
    public ArrayList<FobModel> names = new ArrayList<>();
    public ArrayList<FobModel> values = new ArrayList<>();
}

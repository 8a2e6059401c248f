package app.model;

import java.util.ArrayList;

/**
 * Three untyped lists; nothing here keeps their sizes in step.
 */
public final class ItemGroups {
    public ArrayList codes;
    public ArrayList names;
    public ArrayList values;
}

package ru.tallefen.stars.db.towns;

import java.util.ArrayList;
import java.util.List;

/**
 * The towns of the place list, in list order.
 */
public class TownsDB {
    public final List<TownModel> towns = new ArrayList<>();

    /**
     * Exact, case-sensitive match; the first hit is returned. Returns null when no town matches.
     */
    public TownModel getTownByLatName(String name) {
        for (TownModel town : towns) {
            if (town.townNameLat.equals(name)) {
                return town;
            }
        }
        return null;
    }
}

package ru.tallefen.stars.db.stars;

/**
 * A body of the solar system with its orbital elements in the units StarMath.planetPosition reads:
 * angles in degrees, lon the mean longitude at JD 2451920.5, T the period in days, a in AU and d
 * the radius in km.
 */
public class SpaceBody {
    public String name;
    public String namelat;
    /**
     * Filled from the planets.txt columns in this order.
     */
    public float omega, w, lon, T, e, a, i, d, albedo;

    public SpaceBody(String namelat, String name) {
        this.namelat = namelat;
        this.name = name;
    }

    /**
     * Bodies are the same when their Latin names are, so a label map keeps one entry for each.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SpaceBody && namelat.equals(((SpaceBody) o).namelat);
    }

    @Override
    public int hashCode() {
        // Consistent with equals(). namelat must not be null.
        return namelat.hashCode();
    }
}

/*
 * Holds the parsed sky as lists. Stars are split across two parallel lists, so index i in coords
 * and index i in magnitudes are the same star. The lists are kept as given, without copying.
 */
package ru.tallefen.stars.db.stars;

import java.util.List;

import ru.tallefen.stars.ConstellarDescription;
import ru.tallefen.stars.EquatorialPoint;

public class StarDB {
    private final List<EquatorialPoint> coords;
    private final List<Float> magnitudes;
    private final List<StarLine> starLines;
    private final List<ConstellarDescription> descriptions;
    private final List<SpaceBody> spaceBodies;

    public StarDB(List<EquatorialPoint> coords, List<Float> magnitudes, List<StarLine> starLines, List<ConstellarDescription> descriptions, List<SpaceBody> spaceBodies) {
        this.coords = coords;
        this.magnitudes = magnitudes;
        this.starLines = starLines;
        this.descriptions = descriptions;
        this.spaceBodies = spaceBodies;
    }

    public int getStarsSize() {
        return coords.size();
    }

    public List<EquatorialPoint> getCoords(int count, int from) {
        // A subList view of the indices from to from + count - 1: for example, from 100 and count
        // 50 give stars 100 to 149. Going past the size throws IndexOutOfBoundsException, and
        // changes to the view write through to the list.
        return coords.subList(from, from + count);
    }

    public List<Float> getMagnitudes(int count, int from) {
        return magnitudes.subList(from, from + count);
    }

    public List<StarLine> getStarLines() {
        return starLines;
    }

    public List<ConstellarDescription> getDescriptions() {
        return descriptions;
    }

    public List<SpaceBody> getSpaceBodies() {
        return spaceBodies;
    }
}

package ru.tallefen.stars.db.stars;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

import ru.tallefen.stars.ConstellarDescription;
import ru.tallefen.stars.EquatorialPoint;

/**
 * Reads the sky from the data files: stars as "ra de magnitude" in degrees, one constellation
 * figure line as "ra de ra de ...", constellation names as "latin;russian;ra hours;de" and the
 * bodies of the solar system as "latin;russian;omega;w;lon;T;e;a;i;d;albedo".
 */
public class StarDataGetter {

    public static StarDB loadStarDB() {
        List<EquatorialPoint> coords = new ArrayList<>();
        List<Float> magnitudes = new ArrayList<>();
        for (String[] s : rows("stars.txt", " ")) {
            coords.add(new EquatorialPoint(Float.parseFloat(s[0]), Float.parseFloat(s[1])));
            magnitudes.add(Float.parseFloat(s[2]));
        }

        List<StarLine> starLines = new ArrayList<>();
        for (String[] s : rows("starlines.txt", " ")) {
            // Consecutive points are joined. Example: "a b c d e f" gives (a b)-(c d) and (c d)-(e
            // f). A line with fewer than four numbers adds nothing, and an odd count of numbers
            // throws.
            for (int i = 2; i < s.length; i += 2) {
                starLines.add(new StarLine(new EquatorialPoint(Float.parseFloat(s[i - 2]), Float.parseFloat(s[i - 1])),
                        new EquatorialPoint(Float.parseFloat(s[i]), Float.parseFloat(s[i + 1]))));
            }
        }

        List<ConstellarDescription> descriptions = new ArrayList<>();
        for (String[] s : rows("constellations.txt", ";")) {
            // The file puts the Latin name first, and the constructor takes the Russian name
            // first.
            descriptions.add(new ConstellarDescription(s[1], s[0], Float.parseFloat(s[2]), Float.parseFloat(s[3])));
        }

        List<SpaceBody> spaceBodies = new ArrayList<>();
        for (String[] s : rows("planets.txt", ";")) {
            SpaceBody b = new SpaceBody(s[0], s[1]);
            b.omega = Float.parseFloat(s[2]);
            b.w = Float.parseFloat(s[3]);
            b.lon = Float.parseFloat(s[4]);
            b.T = Float.parseFloat(s[5]);
            b.e = Float.parseFloat(s[6]);
            b.a = Float.parseFloat(s[7]);
            b.i = Float.parseFloat(s[8]);
            b.d = Float.parseFloat(s[9]);
            b.albedo = Float.parseFloat(s[10]);
            spaceBodies.add(b);
        }
        return new StarDB(coords, magnitudes, starLines, descriptions, spaceBodies);
    }

    /**
     * The lines of a file in data/, each split into its fields.
     */
    public static List<String[]> rows(String file, String separator) {
        List<String[]> rows = new ArrayList<>();
        // A final newline adds no row, because split drops trailing empty strings. A blank line
        // inside a file gives a row of one empty field, which fails to parse.
        for (String line : Gdx.files.internal("data/" + file).readString("UTF-8").split("\n")) {
            // separator is a regular expression. Two spaces in a row give an empty field.
            rows.add(line.split(separator));
        }
        return rows;
    }
}

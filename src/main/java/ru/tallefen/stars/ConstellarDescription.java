package ru.tallefen.stars;

/**
 * A constellation's label: its Russian and Latin names, right ascension in hours, declination in
 * degrees.
 */
public class ConstellarDescription {
    public String name;
    public String latName;
    /**
     * Hours, unlike EquatorialPoint's degrees. Example: 5.5 h is 82.5°.
     */
    public float rightascension;
    public float declination;

    public ConstellarDescription(String name, String latName, float rightascension, float declination) {
        this.name = name;
        this.latName = latName;
        this.rightascension = rightascension;
        this.declination = declination;
    }
}

/*
 * One town in the place list: its name and its latitude and longitude, as read from towns.txt.
 */
package ru.tallefen.stars.db.towns;

public class TownModel {
    public String townNameLat;
    public float latitude;
    public float longitude;

    public TownModel(String townNameLat, float latitude, float longitude) {
        this.townNameLat = townNameLat;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

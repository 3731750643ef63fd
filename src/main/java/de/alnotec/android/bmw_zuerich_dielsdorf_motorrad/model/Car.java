/*
 * Holds one row of the result list. The constructor that built the row decides which fields are
 * set, and for a row of another kind those getters return null.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model;

import android.graphics.Bitmap;

/**
 * One row of the search result list: a car, the "load more" row or the info row. Only a car has a
 * headline and an id; the other rows leave them null.
 */
public class Car {

    private String carId;
    private String headline;
    private String subline;
    private String imageUrl;
    private Bitmap bitmap;
    private String more;
    private String counter;
    private String info;

    public Car(String carId, String headline, String subline, String imageUrl, Bitmap bitmap) {
        this.carId = carId;
        this.headline = headline;
        this.subline = subline;
        this.imageUrl = imageUrl;
        this.bitmap = bitmap;
    }

    /**
     * The "load more" row sets only more and counter. getCarId and getHeadline then return null,
     * which tells this row apart from a car.
     */
    public Car(String more, String counter) {
        this.more = more;
        this.counter = counter;
    }

    /**
     * The boolean is never read. It only makes this signature differ from Car(String, String), so
     * new Car(text, true) builds the info row instead of a "load more" row.
     */
    public Car(String info, boolean infoRow) {
        this.info = info;
    }

    public String getCarId() {
        return carId;
    }

    public String getHeadline() {
        return headline;
    }

    public String getSubline() {
        return subline;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getMore() {
        return more;
    }

    public String getCounter() {
        return counter;
    }

    public String getInfo() {
        return info;
    }
}

/*
 * Keeps a model's id and display name as a fixed pair: both are set once in the constructor and
 * only read afterwards.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model;

/**
 * Holds one model of a manufacturer: its id (key) and its name (value).
 */
public class Modell {

    private String key;
    private String value;

    public Modell(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

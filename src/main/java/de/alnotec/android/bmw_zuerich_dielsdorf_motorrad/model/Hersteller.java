/*
 * Groups a manufacturer's id and name with its list of Modell entries in one mutable holder whose
 * getters and setters read and replace each field directly.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model;

import java.util.ArrayList;

public class Hersteller {

    private String herstellerId;
    private String hersteller;
    private ArrayList<Modell> modelle;

    /**
     * The hersteller_id argument fills herstellerId. The modelle list is kept by reference, so
     * later edits to it are seen here.
     */
    public Hersteller(String hersteller_id, String hersteller, ArrayList<Modell> modelle) {

        this.herstellerId = hersteller_id;
        this.hersteller = hersteller;
        this.modelle = modelle;
    }

    public String getHerstellerId() {
        return herstellerId;
    }

    public void setHerstellerId(String herstellerId) {
        this.herstellerId = herstellerId;
    }

    public String getHersteller() {
        return hersteller;
    }

    public void setHersteller(String hersteller) {
        this.hersteller = hersteller;
    }

    public ArrayList<Modell> getModelle() {
        return modelle;
    }

    public void setModelle(ArrayList<Modell> modelle) {
        this.modelle = modelle;
    }
}

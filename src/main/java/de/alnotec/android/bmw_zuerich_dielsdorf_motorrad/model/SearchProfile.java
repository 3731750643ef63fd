/*
 * Keeps one search profile for the whole app in static fields with static getters and setters, so
 * no instance is created and every caller reads and writes the same values. Each field stays null
 * until its setter runs, and keeps its value until it is set again or the class is unloaded with
 * the process. The setters only assign and check nothing.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model;

public class SearchProfile {

    private static String standortKuerzel;
    private static String herstellerId;
    private static String modellId;
    private static String fzgArt;
    private static String karosserie;
    /**
     * Kilometer, ez and preis are plain text, so any range or number format is whatever the caller
     * wrote.
     */
    private static String kilometer;
    private static String ez;
    private static String kraftstoff;
    private static String preis;

    /**
     * The array fields store the reference they are given, so a caller that later changes the
     * array also changes the profile.
     */
    private static String[] ausstattungs_ids;
    private static String[] karosserieIds;
    private static String antrieb;

    public static String getStandortKuerzel() {
        return standortKuerzel;
    }

    public static void setStandortKuerzel(String standortKuerzel) {
        SearchProfile.standortKuerzel = standortKuerzel;
    }

    public static String getHerstellerId() {
        return herstellerId;
    }

    public static void setHerstellerId(String herstellerId) {
        SearchProfile.herstellerId = herstellerId;
    }

    public static String getModellId() {
        return modellId;
    }

    public static void setModellId(String modellId) {
        SearchProfile.modellId = modellId;
    }

    public static String getFzgArt() {
        return fzgArt;
    }

    public static void setFzgArt(String fzgArt) {
        SearchProfile.fzgArt = fzgArt;
    }

    public static String getKarosserie() {
        return karosserie;
    }

    /**
     * The parameter angeboteKarosserieId is written to karosserie, the single-value field, not to
     * karosserieIds; the array is set only through setKarosserieIds.
     */
    public static void setKarosserie(String angeboteKarosserieId) {
        SearchProfile.karosserie = angeboteKarosserieId;
    }

    public static String getKilometer() {
        return kilometer;
    }

    public static void setKilometer(String kilometer) {
        SearchProfile.kilometer = kilometer;
    }

    public static String getEz() {
        return ez;
    }

    public static void setEz(String ez) {
        SearchProfile.ez = ez;
    }

    public static String getKraftstoff() {
        return kraftstoff;
    }

    public static void setKraftstoff(String kraftstoff) {
        SearchProfile.kraftstoff = kraftstoff;
    }

    public static String getPreis() {
        return preis;
    }

    public static void setPreis(String preis) {
        SearchProfile.preis = preis;
    }

    public static String[] getAusstattungs_ids() {
        return ausstattungs_ids;
    }

    public static void setAusstattungs_ids(String[] ausstattungs_ids) {
        SearchProfile.ausstattungs_ids = ausstattungs_ids;
    }

    public static String[] getKarosserieIds() {
        return karosserieIds;
    }

    public static void setKarosserieIds(String[] karosserieIds) {
        SearchProfile.karosserieIds = karosserieIds;
    }

    public static String getAntrieb() {
        return antrieb;
    }

    public static void setAntrieb(String antrieb) {
        SearchProfile.antrieb = antrieb;
    }

}

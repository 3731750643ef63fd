/*
 * Holds process-wide app state as plain fields on the Application subclass, so every activity that
 * obtains the Application instance reads and writes the same values for as long as the process
 * lives. The class has no logic beyond getters and setters. List getters hand out the live list,
 * so callers change shared state in place, while setters swap the reference outright. Nothing is
 * persisted or locked, so values are gone when the process ends.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Application;
import android.os.CountDownTimer;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.Hersteller;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.Standorte;

import java.util.ArrayList;

public class Global_DataSave extends Application{
	
	// SERVICE
	
	private ArrayList <Standorte> listStandorte_Fahrzeugsuche = new ArrayList<Standorte>();
	
	private ArrayList <Standorte> listStandorte_Team = new ArrayList<Standorte>();
	
	private ArrayList <Hersteller> listHersteller = new ArrayList <Hersteller>();
	
	private ArrayList <String> favorites = new ArrayList<String>();
	
	/**
	 * Both ints start at Java's default 0, unlike the two counters further down that start at -1.
	 */
	private int counter_favoriten;
	
	private int item_hersteller;
	
	private String impressum;
	
    // alarm
    private long endZeit;
    
    /**
     * These are stored values with no logic tying them together; the class never derives
     * millisUntilFinished from endZeit or the reverse.
     */
    private long millisUntilFinished;
    
    private boolean serviceStop;
    
    /**
     * Only the reference is kept here; this class never starts or cancels the timer, so whoever
     * sets it owns its lifecycle.
     */
    private CountDownTimer myCount;
    
    private int chooseHour;
    private int chooseminute;
    
    // ---- Service Page ---- //
    
    private String serviceAnfrageBemerkungen;
    
    private String serviceCheckedItems;
    
    /**
     * Starts at -1 instead of 0, so code reading it before any set sees -1 rather than a fresh int
     * field's default.
     */
    private int serviceCounter = -1;
    
    private ArrayList <String> checkedServiceNames = new ArrayList<String>();
    
    // ---- Pflegeangebote Page ---- //
    
    private String pflegeCheckedItems;
    
    private int pflegeCounter = -1;
    
    private ArrayList <String> checkedPflegeangeboteNames = new ArrayList <String>();

	/**
	 * Returns the instance stored in the field, not a copy, so additions made through it are seen
	 * by every other caller.
	 */
	public ArrayList<Standorte> getStandorte_Fahrzeugsuche() {
		return listStandorte_Fahrzeugsuche;
	}

	/**
	 * Replaces the reference, so lists obtained earlier from the getter keep pointing at the old
	 * instance and no longer reflect this field.
	 */
	public void setStandorte_Fahrzeugsuche(ArrayList<Standorte> listStandorte) {
		this.listStandorte_Fahrzeugsuche = listStandorte;
	}

	public ArrayList<Standorte> getListStandorte_Team() {
		return listStandorte_Team;
	}

	public void setListStandorte_Team(ArrayList<Standorte> listStandorte_Team) {
		this.listStandorte_Team = listStandorte_Team;
	}

	public ArrayList<Hersteller> getListHersteller() {
		return listHersteller;
	}

	public void setListHersteller(ArrayList<Hersteller> listHersteller) {
		this.listHersteller = listHersteller;
	}

	public ArrayList<String> getFavorites() {
		return favorites;
	}

	public void setFavorites(ArrayList<String> favorites) {
		this.favorites = favorites;
	}

	public int getCounter_favoriten() {
		return counter_favoriten;
	}

	public void setCounter_favoriten(int counter_favoriten) {
		this.counter_favoriten = counter_favoriten;
	}

	public int getItem_hersteller() {
		return item_hersteller;
	}

	public void setItem_hersteller(int item_hersteller) {
		this.item_hersteller = item_hersteller;
	}

	public String getImpressum() {
		return impressum;
	}

	public void setImpressum(String impressum) {
		this.impressum = impressum;
	}

	public long getEndZeit() {
		return endZeit;
	}

	public void setEndZeit(long endZeit) {
		this.endZeit = endZeit;
	}

	public long getMillisUntilFinished() {
		return millisUntilFinished;
	}

	public void setMillisUntilFinished(long millisUntilFinished) {
		this.millisUntilFinished = millisUntilFinished;
	}

	public boolean isServiceStop() {
		return serviceStop;
	}

	public void setServiceStop(boolean serviceStop) {
		this.serviceStop = serviceStop;
	}

	public CountDownTimer getMyCount() {
		return myCount;
	}

	/**
	 * Overwriting this drops the stored reference without cancelling the previous timer, which
	 * keeps running if it was started.
	 */
	public void setMyCount(CountDownTimer myCount) {
		this.myCount = myCount;
	}

	public int getChooseHour() {
		return chooseHour;
	}

	public void setChooseHour(int chooseHour) {
		this.chooseHour = chooseHour;
	}

	public int getChooseminute() {
		return chooseminute;
	}

	public void setChooseminute(int chooseminute) {
		this.chooseminute = chooseminute;
	}

	public String getServiceAnfrageBemerkungen() {
		return serviceAnfrageBemerkungen;
	}

	public void setServiceAnfrageBemerkungen(String serviceAnfrageBemerkungen) {
		this.serviceAnfrageBemerkungen = serviceAnfrageBemerkungen;
	}

	public String getServiceCheckedItems() {
		return serviceCheckedItems;
	}

	public void setServiceCheckedItems(String serviceCheckedItems) {
		this.serviceCheckedItems = serviceCheckedItems;
	}

	public int getServiceCounter() {
		return serviceCounter;
	}

	public void setServiceCounter(int serviceCounter) {
		this.serviceCounter = serviceCounter;
	}

	public String getPflegeCheckedItems() {
		return pflegeCheckedItems;
	}

	public void setPflegeCheckedItems(String pflegeCheckedItems) {
		this.pflegeCheckedItems = pflegeCheckedItems;
	}

	public int getPflegeCounter() {
		return pflegeCounter;
	}

	public void setPflegeCounter(int pflegeCounter) {
		this.pflegeCounter = pflegeCounter;
	}

	public ArrayList<String> getCheckedServiceNames() {
		return checkedServiceNames;
	}

	public void setCheckedServiceNames(ArrayList<String> checkedServiceNames) {
		this.checkedServiceNames = checkedServiceNames;
	}

	public ArrayList<String> getCheckedPflegeangeboteNames() {
		return checkedPflegeangeboteNames;
	}

	/**
	 * Like the other list setters, this stores the given list itself, so later changes the caller
	 * makes to it show up here.
	 */
	public void setCheckedPflegeangeboteNames(
			ArrayList<String> checkedPflegeangeboteNames) {
		this.checkedPflegeangeboteNames = checkedPflegeangeboteNames;
	}
}

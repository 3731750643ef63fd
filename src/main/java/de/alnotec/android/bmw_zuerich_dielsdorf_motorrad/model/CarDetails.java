/*
 * Holds the details of one vehicle listing as a plain mutable value object. The constructor fills
 * all twenty-three fields at once, and each field then has its own getter and setter that read or
 * replace it with no checks, conversion or defaults. Every value except the picture list is kept
 * as text, so figures such as price, power, mileage or registration arrive and leave in whatever
 * format the caller used. Nothing here validates input, and null is stored and returned as given.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class CarDetails {

	private String manufacturer;
	private String model;
	private String modelExtension;
	/**
	 * Kept as a String, like the other numeric-looking values below. No parsing happens, so a
	 * formatted amount is stored exactly as passed and comparing or summing prices needs
	 * conversion elsewhere.
	 */
	private String price;
	private String carType;
	private String carBody;
	private String power;
	private String cubicCapacity;
	private String mileage;
	private String firstRegistration;
	private String fuelConsumption;
	private String co2Emission;
	private String co2EfficiencyClass;
	private String fuel;
	/**
	 * Kept as text rather than a number, so a count such as 3 or 5 is stored as the string passed
	 * in.
	 */
	private String doorsCount;
	private String color;
	private String seatCover;
	private String tu_au;
	private String carNumber;
	private String locationOwner;
	private String equipmentComplete;
	/**
	 * Bitmaps of the vehicle held in memory. The field keeps the very list object it is given, so
	 * a caller that later adds or removes entries changes what getListPictures returns.
	 */
	private ArrayList<Bitmap> listPictures;
	private String videoUrl;

	/**
	 * Arguments are assigned to the fields in the order they are declared. Twenty-two of them are
	 * Strings, so swapping two, for example mileage and firstRegistration, still compiles and only
	 * shows up as wrong data.
	 */
	public CarDetails(String manufacturer, String model, String modelExtension, String price, String carType, String carBody, String power, String cubicCapacity, String mileage, String firstRegistration, String fuelConsumption, String co2Emission, String co2EfficiencyClass, String fuel, String doorsCount, String color, String seatCover, String tu_au, String carNumber, String locationOwner, String equipmentComplete, ArrayList<Bitmap> listPictures, String videoUrl) {
		this.manufacturer = manufacturer;
		this.model = model;
		this.modelExtension = modelExtension;
		this.price = price;
		this.carType = carType;
		this.carBody = carBody;
		this.power = power;
		this.cubicCapacity = cubicCapacity;
		this.mileage = mileage;
		this.firstRegistration = firstRegistration;
		this.fuelConsumption = fuelConsumption;
		this.co2Emission = co2Emission;
		this.co2EfficiencyClass = co2EfficiencyClass;
		this.fuel = fuel;
		this.doorsCount = doorsCount;
		this.color = color;
		this.seatCover = seatCover;
		this.tu_au = tu_au;
		this.carNumber = carNumber;
		this.locationOwner = locationOwner;
		this.equipmentComplete = equipmentComplete;
		this.listPictures = listPictures;
		this.videoUrl = videoUrl;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModelExtension() {
		return modelExtension;
	}

	public void setModelExtension(String modelExtension) {
		this.modelExtension = modelExtension;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCarBody() {
		return carBody;
	}

	public void setCarBody(String carBody) {
		this.carBody = carBody;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public String getCubicCapacity() {
		return cubicCapacity;
	}

	public void setCubicCapacity(String cubicCapacity) {
		this.cubicCapacity = cubicCapacity;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getFirstRegistration() {
		return firstRegistration;
	}

	public void setFirstRegistration(String firstRegistration) {
		this.firstRegistration = firstRegistration;
	}

	public String getFuelConsumption() {
		return fuelConsumption;
	}

	public void setFuelConsumption(String fuelConsumption) {
		this.fuelConsumption = fuelConsumption;
	}

	public String getCo2Emission() {
		return co2Emission;
	}

	public void setCo2Emission(String co2Emission) {
		this.co2Emission = co2Emission;
	}

	public String getCo2EfficiencyClass() {
		return co2EfficiencyClass;
	}

	public void setCo2EfficiencyClass(String co2EfficiencyClass) {
		this.co2EfficiencyClass = co2EfficiencyClass;
	}

	public String getFuel() {
		return fuel;
	}

	public void setFuel(String fuel) {
		this.fuel = fuel;
	}

	public String getDoorsCount() {
		return doorsCount;
	}

	public void setDoorsCount(String doorsCount) {
		this.doorsCount = doorsCount;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSeatCover() {
		return seatCover;
	}

	public void setSeatCover(String seatCover) {
		this.seatCover = seatCover;
	}

	public String getTu_au() {
		return tu_au;
	}

	public void setTu_au(String tu_au) {
		this.tu_au = tu_au;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getLocationOwner() {
		return locationOwner;
	}

	public void setLocationOwner(String locationOwner) {
		this.locationOwner = locationOwner;
	}

	public String getEquipmentComplete() {
		return equipmentComplete;
	}

	public void setEquipmentComplete(String equipmentComplete) {
		this.equipmentComplete = equipmentComplete;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through the returned reference
	 * alter this object.
	 */
	public ArrayList<Bitmap> getListPictures() {
		return listPictures;
	}

	/**
	 * Replaces the reference only; the previous list is not cleared, and null is accepted.
	 */
	public void setListPictures(ArrayList<Bitmap> listPictures) {
		this.listPictures = listPictures;
	}

	/**
	 * Returns the URL text as it was set, since no format check is made anywhere in this class.
	 */
	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}

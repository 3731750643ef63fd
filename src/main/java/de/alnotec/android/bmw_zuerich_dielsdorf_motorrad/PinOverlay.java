/*
 * Collects map items and the drawable to mark them with. addOverlay appends to the same list that
 * getItems returns, so a caller sees every item ever added, in the order it was added.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.graphics.drawable.Drawable;

import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Marks points on the map with the pin drawable.
 */
public class PinOverlay extends Overlay {

	private final Drawable marker;
	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	public PinOverlay(Drawable defaultMarker) {
		this.marker = defaultMarker;
	}

	public void addOverlay(OverlayItem item) {
		items.add(item);
	}

	public Drawable getMarker() {
		return marker;
	}

	public ArrayList<OverlayItem> getItems() {
		return items;
	}
}

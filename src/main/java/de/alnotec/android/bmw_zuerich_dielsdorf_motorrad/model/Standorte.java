/*
 * Describes one location entry by id, document id, headline and subline text, an image URL and a
 * content URL. All of these are stored as Strings in a mutable holder with plain getters and
 * setters.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model;

public class Standorte {

	private String id;
	private String documentId;
	private String name_headline;
	private String name_subline;
	private String imageUrl;
	private String contentUrl;

	/**
	 * Arguments follow field order, except that the parameter image is stored in imageUrl and
	 * returned by getImageUrl.
	 */
	public Standorte(String id, String documentId, String name_headline,
			String name_subline, String image, String contentUrl) {
		this.id = id;
		this.documentId = documentId;
		this.name_headline = name_headline;
		this.name_subline = name_subline;
		this.imageUrl = image;
		this.contentUrl = contentUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getName_headline() {
		return name_headline;
	}

	public void setName_headline(String name_headline) {
		this.name_headline = name_headline;
	}

	public String getName_subline() {
		return name_subline;
	}

	public void setName_subline(String name_subline) {
		this.name_subline = name_subline;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

}

/*
 * Carries one content entry and orders entries by time. compareTo reads the number inside each
 * "/Date(ms)/" text, so sorting News by their natural order puts the smallest value first. The
 * 13-argument constructor sets everything the 11-argument one does, plus the loaded bitmap and the
 * date text.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model;

import android.graphics.Bitmap;

/**
 * One entry of a content list (news, events, offers, PDFs). A month title has only a headline and
 * no id. Entries compare by the milliseconds of their "/Date(ms)/" value, oldest first.
 */
public class News implements Comparable<News> {

    private String id;
    private String documentId;
    private String templateId;
    private String headline;
    private String subline;
    private String imageUrl;
    private String contentUrl;
    private String contentData;
    private String contactEmail;
    private String contactPhone;
    private String creationDate;
    private Bitmap bitmap;
    private String dateMilliseconds;

    public News(String id, String documentId, String templateId, String headline, String subline, String imageUrl,
            String contentUrl, String contentData, String contactEmail, String contactPhone, String creationDate,
            Bitmap bitmap, String dateMilliseconds) {
        // Hands the eleven shared fields to the other constructor, so both constructors set them
        // the same way. Only this constructor sets dateMilliseconds, which compareTo needs.
        this(id, documentId, templateId, headline, subline, imageUrl, contentUrl, contentData, contactEmail,
                contactPhone, creationDate);
        this.bitmap = bitmap;
        this.dateMilliseconds = dateMilliseconds;
    }

    /**
     * Leaves bitmap and dateMilliseconds null, so an entry built here can be shown but never
     * compared, because milliseconds() would dereference null.
     */
    public News(String id, String documentId, String templateId, String headline, String subline, String imageUrl,
            String contentUrl, String contentData, String contactEmail, String contactPhone, String creationDate) {
        this.id = id;
        this.documentId = documentId;
        this.templateId = templateId;
        this.headline = headline;
        this.subline = subline;
        this.imageUrl = imageUrl;
        this.contentUrl = contentUrl;
        this.contentData = contentData;
        this.contactEmail = contactEmail;
        this.contactPhone = contactPhone;
        this.creationDate = creationDate;
    }

    public String getId() {
        return id;
    }

    public String getHeadline() {
        return headline;
    }

    public String getSubline() {
        return subline;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private long milliseconds() {
        // Parses the text between the first '(' and the first ')', so "/Date(1500)/" gives 1500.
        // If either parenthesis is missing, substring throws. If the text between them is not a
        // plain long, parseLong throws NumberFormatException.
        return Long.parseLong(dateMilliseconds.substring(dateMilliseconds.indexOf("(") + 1, dateMilliseconds.indexOf(")")));
    }

    public int compareTo(News other) {
        long mine = milliseconds();
        long theirs = other.milliseconds();
        // Compares the two longs directly instead of returning their difference, since a long
        // difference cast to int can overflow. For 1500 against 4000000000 this correctly gives
        // -1, where the difference would not fit in an int.
        return mine < theirs ? -1 : (mine == theirs ? 0 : 1);
    }
}

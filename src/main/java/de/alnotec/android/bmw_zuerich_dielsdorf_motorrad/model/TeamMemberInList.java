/*
 * Holds one row of the team list, filled once by the constructor. The photo arrives already
 * decoded as bm, so the list can show it without loading anything; the id, template id, name, job
 * text and photo can be read back.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model;

import android.graphics.Bitmap;

/**
 * One member of a team group as the team list shows it: name (headline), job (subline) and photo.
 */
public class TeamMemberInList {

    private String id;
    private String templateId;
    private String headline;
    private String subline;
    private String imageUrl;
    private String contentUrl;
    private Bitmap bm;

    public TeamMemberInList(String id, String templateId, String headline, String subline, String imageUrl,
            String contentUrl, Bitmap bm) {
        this.id = id;
        this.templateId = templateId;
        this.headline = headline;
        this.subline = subline;
        this.imageUrl = imageUrl;
        this.contentUrl = contentUrl;
        this.bm = bm;
    }

    public String getId() {
        return id;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getHeadline() {
        return headline;
    }

    public String getSubline() {
        return subline;
    }

    public Bitmap getBm() {
        return bm;
    }
}

package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

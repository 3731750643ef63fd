/*
 * Boots the app through its launcher as a device would. It then prints, for a person to read, the
 * visible texts of the main menu and a few values the app loaded from the webservice replacement.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start: plays the host's part. Starts the webservice replacement, then the app from its
 * launcher, and prints what the main menu shows. Run with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        MenuActivity menu = startToMenu();
        Global_DataSave data = app();
        System.out.println("Webservice replacement: " + webservice.base());
        System.out.println("Open: " + menu.getClass().getSimpleName() + " (" + menu.getTitle() + ")");
        print(menu.getWindow().getDecorView());
        // get(0) requires at least one team location to have loaded; otherwise it throws.
        System.out.println("Team location: " + data.getListStandorte_Team().get(0).getName_headline());
        System.out.println("Manufacturers: " + data.getListHersteller().size() + ", imprint: " + data.getImpressum());
    }

    private static void print(View view) {
        // Walks the view tree depth first and prints only leaves that are shown TextViews. Button
        // labels are included, because Button extends TextView.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
    }
}

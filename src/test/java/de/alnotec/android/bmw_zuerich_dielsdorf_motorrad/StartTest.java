/*
 * Drives the app through Robolectric from the launcher into the menu, then checks what lands in
 * the shared Global_DataSave and in the tracking log of the inherited webservice. Data is read
 * through app(), and waitUntil covers work that finishes after the triggering call returns. The
 * last test pauses and restarts the launcher to check that its lists are loaded again without
 * piling up.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    @Test
    public void launcherLoadsDataAndOpensMenu() throws Exception {
        MenuActivity menu = startToMenu();

        assertTrue(menu.findViewById(R.id.tableRow1_block1).isShown());
        Global_DataSave data = app();
        // The values come from the data served to the launcher: the first team location, both
        // vehicle search locations, and the first two manufacturers with their second model, where
        // getKey holds the key and getValue the display name.
        assertEquals("DIE", data.getListStandorte_Team().get(0).getName_subline());
        assertEquals(2, data.getStandorte_Fahrzeugsuche().size());
        assertEquals("BMW", data.getListHersteller().get(0).getHersteller());
        assertEquals("R 1250 RT", data.getListHersteller().get(0).getModelle().get(1).getValue());
        assertEquals("2002", data.getListHersteller().get(1).getModelle().get(1).getKey());
        assertTrue(data.getImpressum().startsWith("Motorrad Zentrum"));
    }

    @Test
    public void pageViewReachesTracking() throws Exception {
        MenuActivity menu = startToMenu();
        // Clearing first drops the entries written while starting, so the lookup below can only
        // match the page view the click causes.
        webservice.trackingLog().clear();

        menu.findViewById(R.id.tableRow_parkassistent).performClick();

        String action = "Seitenaufruf- Parkassistent/\u00dcbersicht";
        waitUntil(() -> webservice.trackingLog().stream().anyMatch(logged -> action.equals(logged.get("action_name"))));
        Map<String, String> entry = webservice.trackingLog().stream().filter(logged -> action.equals(logged.get("action_name"))).findFirst().get();
        assertTrue(entry.get("url").endsWith("Parkassistent/\u00dcbersicht"));
        // The _id parameter must equal the id BMWZuerichBmwMotorradActivity.userId() returns.
        assertEquals(BMWZuerichBmwMotorradActivity.userId(), entry.get("_id"));
    }

    @Test
    public void headlineWithAmpersandAndEqualsSignReachesTrackingWhole() throws Exception {
        // Both & and = would split a query string into extra parameters, so the test passes only
        // if action_name and url each arrive with the full headline.
        String headline = "Grill & Chill, Eintritt = frei";
        Intent event = new Intent(app(), NewsDetails.class).putExtra("type", "Events").putExtra("headline", headline)
                .putExtra("contentUrl", webservice.base() + "/files/news.html?id=204");
        Robolectric.buildActivity(NewsDetails.class, event).setup();

        // The expected url is the tracking target followed by the type extra "Events" and the
        // unescaped headline.
        waitUntil(() -> webservice.trackingLog().stream().anyMatch(logged -> headline.equals(logged.get("action_name"))
                && ("http://tracking-target.example/Events/" + headline).equals(logged.get("url"))));
    }

    @Test
    public void comingBackToTheStartLoadsItsListsAnew() throws Exception {
        ActivityController<BMWZuerichBmwMotorradActivity> start = Robolectric.buildActivity(BMWZuerichBmwMotorradActivity.class).setup();
        // the user leaves with the home key while it loads, and comes back
        start.pause().stop().restart().start().resume();
        next(start.get());
        next(start.get());

        // Exact sizes catch a reload that appends to lists filled before the pause: one team
        // location, two search locations, two manufacturers.
        Global_DataSave data = app();
        assertEquals(1, data.getListStandorte_Team().size());
        assertEquals(2, data.getStandorte_Fahrzeugsuche().size());
        assertEquals(2, data.getListHersteller().size());
    }
}

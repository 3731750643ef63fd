/*
 * Stands in for the dealer webservice's address and team methods (GetAddress, GetTeamGroups,
 * GetTeamList, GetTeamMember), answered from data/content.json ("adressen", "team"). The content
 * lists (GetTyp News, Events, Serviceangebote, Zubehoerangebote, PdfDownloads, Jobangebote) are
 * the same file's top-level keys, paged by Webservice.page. Pictures, pages and the PDF named
 * there are served from data/ under {base}/files/. A member's optional "Bilddatei" names the data
 * file served as that member's picture instead of team.png.
 */
package webservice;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Content {

    private Content() {
    }

    static void register(Webservice ws) {
        ws.method("GetAddress", request -> address(ws.data().getJSONObject("adressen"), request.optString("Kuerzel", null)));
        ws.method("GetTeamGroups", request -> new JSONObject().put("Groups", groups(ws, request)));
        ws.method("GetTeamList", request -> new JSONObject().put("Items", members(ws, request)));
        ws.method("GetTeamMember", request -> member(ws.data().getJSONObject("team"), request.getString("ContentId")));
    }

    /** The location with the given Kuerzel; with none, the first (main) location. */
    private static JSONObject address(JSONObject adressen, String kuerzel) throws JSONException {
        JSONArray standorte = adressen.getJSONArray("Standorte");
        for (int i = 0; i < standorte.length(); i++) {
            JSONObject standort = standorte.getJSONObject(i);
            if (kuerzel == null || kuerzel.equals(standort.getString("Kuerzel"))) {
                return new JSONObject().put("PictureUrl", adressen.getString("PictureUrl")).put("Address", standort);
            }
        }
        throw new JSONException("no location " + kuerzel);
    }

    /** The groups of the location named by Kuerzel. */
    private static JSONArray groups(Webservice ws, JSONObject request) throws JSONException {
        JSONArray groups = ws.data().getJSONObject("team").getJSONObject("Standorte").getJSONArray(request.getString("Kuerzel"));
        JSONArray names = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            names.put(groups.getJSONObject(i).getString("Group"));
        }
        return names;
    }

    /** The members of GroupName at Kuerzel as list items, each with its picture inline. */
    private static JSONArray members(Webservice ws, JSONObject request) throws Exception {
        JSONObject team = ws.data().getJSONObject("team");
        JSONArray groups = team.getJSONObject("Standorte").getJSONArray(request.getString("Kuerzel"));
        String picture = Webservice.base64("team.png");
        JSONArray items = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getString("Group").equals(request.getString("GroupName"))) {
                JSONArray members = groups.getJSONObject(i).getJSONArray("Members");
                for (int j = 0; j < members.length(); j++) {
                    JSONObject member = members.getJSONObject(j);
                    items.put(new JSONObject().put("Id", member.getString("Id")).put("TemplateId", member.getString("TemplateId"))
                            .put("Headline", member.getString("Name")).put("Subline", member.getString("Berufsbezeichnung"))
                            .put("ImageUrl", team.getString("PictureUrl") + member.getString("Bild"))
                            .put("ImageBase64", member.has("Bilddatei") ? Webservice.base64(member.getString("Bilddatei")) : picture)
                            .put("ContentUrl", ""));
                }
            }
        }
        return items;
    }

    /** The member with the given ContentId, from any location. */
    private static JSONObject member(JSONObject team, String id) throws JSONException {
        JSONObject standorte = team.getJSONObject("Standorte");
        for (Iterator<String> kuerzel = standorte.keys(); kuerzel.hasNext();) {
            JSONArray groups = standorte.getJSONArray(kuerzel.next());
            for (int i = 0; i < groups.length(); i++) {
                JSONArray members = groups.getJSONObject(i).getJSONArray("Members");
                for (int j = 0; j < members.length(); j++) {
                    if (members.getJSONObject(j).getString("Id").equals(id)) {
                        JSONObject member = members.getJSONObject(j);
                        String pictureUrl = member.has("Bilddatei") ? "{base}/files/" + member.getString("Bilddatei") + "?id=" : team.getString("PictureUrl");
                        return new JSONObject().put("PictureUrl", pictureUrl).put("Member", member);
                    }
                }
            }
        }
        throw new JSONException("no member " + id);
    }
}

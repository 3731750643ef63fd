/*
 * Replacement for the dealer webservice's vehicle methods (GetKfzList, getKfzListCount, GetKfz):
 * the vehicle search, its hit count, the favourites and key-visual lists, and one vehicle's
 * details. The vehicles are the "cars" of data/cars.json, each a GetKfz "Kfz" object with the ids
 * the filters compare (Manufacturer.Id, Model.Id, PreviousUsageType.Id, Body.Id,
 * DriveMechanismId, EquipmentIds, ActionIds); their pictures are data/*.png.
 */
package webservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Cars {

    private Cars() {
    }

    public static void register(Webservice ws) {
        ws.method("GetKfzList", request -> list(ws, request));
        ws.method("getKfzListCount", request -> new JSONObject().put("ItemCount", found(ws, request).length()));
        ws.method("GetKfz", request -> new JSONObject().put("Kfz", car(ws, request.getString("KfzId"))));
    }

    /** A page of the cars found (at most 10 a page where a PageSize is asked), as list rows. */
    private static JSONObject list(Webservice ws, JSONObject request) throws Exception {
        if (request.has("PageSize")) {
            request.put("PageSize", Math.min(request.optInt("PageSize", 10), 10));
        }
        JSONObject page = Webservice.page(found(ws, request), request);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < page.getJSONArray("Items").length(); i++) {
            rows.put(row(page.getJSONArray("Items").getJSONObject(i), request.optBoolean("PictureAsBase64")));
        }
        return page.put("Items", rows);
    }

    private static JSONObject row(JSONObject car, boolean base64) throws Exception {
        JSONObject row = new JSONObject().put("Id", String.valueOf(car.getInt("Id")))
                .put("Headline", (car.getJSONObject("Manufacturer").getString("Name") + " " + car.getJSONObject("Model").getString("Name")
                        + " " + car.getString("ModelExtension")).trim())
                .put("Subline", car.getJSONObject("PreviousUsageType").getString("Name") + ", " + car.getString("Mileage") + " km, CHF "
                        + car.getJSONObject("ConsumerPrice").getString("TotalPrice"))
                .put("ImageUrl", "");
        JSONArray media = car.getJSONArray("MediaItems");
        if (media.length() > 0 && media.getJSONObject(0).getInt("Type") == 0) {
            String file = media.getJSONObject(0).getString("FileName");
            row.put("ImageUrl", "{base}/files/" + file);
            if (base64) {
                row.put("ImageBase64", Webservice.base64(file));
            }
        }
        return row;
    }

    private static JSONObject car(Webservice ws, String id) throws JSONException {
        JSONArray cars = ws.data().getJSONArray("cars");
        for (int i = 0; i < cars.length(); i++) {
            if (String.valueOf(cars.getJSONObject(i).getInt("Id")).equals(id)) {
                return cars.getJSONObject(i);
            }
        }
        throw new JSONException("no car " + id);
    }

    /** The cars that pass every filter the request carries. */
    private static JSONArray found(Webservice ws, JSONObject request) throws JSONException {
        JSONArray cars = ws.data().getJSONArray("cars");
        JSONArray found = new JSONArray();
        for (int i = 0; i < cars.length(); i++) {
            if (matches(cars.getJSONObject(i), request)) {
                found.put(cars.getJSONObject(i));
            }
        }
        return found;
    }

    private static boolean matches(JSONObject car, JSONObject request) throws JSONException {
        String registration = car.isNull("DateOfFirstRegistration") ? ""
                : car.getJSONObject("DateOfFirstRegistration").getString("DateString").replaceAll("(\\d+)\\.(\\d+)\\.(\\d+)", "$3-$2-$1");
        return same(request, "ManufacturerId", car.getJSONObject("Manufacturer").getInt("Id"))
                && same(request, "ModelId", car.getJSONObject("Model").getInt("Id"))
                && same(request, "UsageTypeId", car.getJSONObject("PreviousUsageType").getInt("Id"))
                && same(request, "DriveMechanism", car.getInt("DriveMechanismId"))
                && within(request.optJSONArray("TypIds"), String.valueOf(car.getJSONObject("Body").getInt("Id")))
                && within(request.optJSONArray("VehicleIds"), String.valueOf(car.getInt("Id")))
                && (!request.has("ActionIds") || any(request.getJSONArray("ActionIds"), car.getJSONArray("ActionIds")))
                && all(request.optJSONArray("EquipmentList"), car.getJSONArray("EquipmentIds"))
                && request.optInt("MileageMax", Integer.MAX_VALUE) >= car.getInt("Mileage")
                && request.optInt("PriceMax", Integer.MAX_VALUE) >= car.getJSONObject("ConsumerPrice").getInt("TotalPrice")
                && (!request.has("DateOfFirstRegistrationMin")
                        || registration.length() > 0 && registration.compareTo(request.getString("DateOfFirstRegistrationMin")) >= 0);
    }

    /** No such field, or the same id (sent as a number or a string). */
    private static boolean same(JSONObject request, String field, int id) {
        return !request.has(field) || request.optString(field).equals(String.valueOf(id));
    }

    private static boolean within(JSONArray ids, String id) throws JSONException {
        return ids == null || contains(ids, id);
    }

    private static boolean any(JSONArray wanted, JSONArray has) throws JSONException {
        for (int i = 0; i < wanted.length(); i++) {
            if (contains(has, wanted.getString(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean all(JSONArray wanted, JSONArray has) throws JSONException {
        for (int i = 0; wanted != null && i < wanted.length(); i++) {
            if (!contains(has, wanted.getString(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(JSONArray ids, String id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getString(i).equals(id)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Location value holding an id, a formatted address string and a geometry. It can be built from a
 * Google Play Services place and derives a short "city, country" label from the address. It
 * compares field by field and passes its coordinates on through toLatLng.
 */
package fr.jallevik.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    private String place_id;
    private String formatted_address;
    private Geometry geometry;

    public Place() {
    }

    /**
     * Copies the id, turns the address CharSequence into a String, and wraps the coordinates in a
     * new Geometry.
     */
    public Place(com.google.android.gms.location.places.Place place) {
        place_id = place.getId();
        formatted_address = place.getAddress().toString();
        geometry = new Geometry(place.getLatLng());
    } // Converter from Google Play Services place type


    public String getId() {
        return place_id;
    }

    public void setId(String id) {
        this.place_id = id;
    }

    public String getFormattedAddress() {
        return formatted_address;
    }


    /**
     * The last comma part is the country and the one before it the city; with no comma the whole
     * address is the city and the country is empty. Example: "1 Main Street, 12345 Springfield,
     * Land" gives city "12345 Springfield", which loses its postal code, and the result
     * "Springfield, Land". "Springfield" alone gives "Springfield, " and a null address gives "".
     */
    public String getCity() {
        String city = "";
        if (formatted_address != null) {
            String[] partsAddress = formatted_address.split(",");
            String country = "";
            if (partsAddress.length >= 2) {
                country = partsAddress[partsAddress.length - 1].trim();
                city = partsAddress[partsAddress.length - 2].trim();
            } else {
                city = formatted_address.trim();
            }

            // Drop the leading postal code and keep the remaining words of the city name
            String[] partsCity = city.split(" ");
            // Only runs when the city part has at least two words, the first all digits; any other
            // part is kept whole.
            if (partsCity.length > 1 && partsCity[0].matches("[0-9]+")) {
                StringBuilder cityBuilder = new StringBuilder();
                for (int i = 1; i < partsCity.length; i++) {
                    cityBuilder.append(partsCity[i]).append(" ");
                }
                city = cityBuilder.toString();
            }
            city = city.trim() + ", " + country;

        }

        return city;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formatted_address = formattedAddress;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    /**
     * Compares id, address and geometry in turn; each test begins with equals, so once one field
     * differs the result stays false. A null field in the argument matches only a null field here,
     * and a null argument throws NullPointerException.
     */
    public boolean equals(Place place) {
        boolean equals = true;
        if (place.place_id == null) {
            if (equals && this.place_id == null) {
                equals = true;
            } else {
                equals = false;
            }
        } else {
            if (equals && place.place_id.equals(this.place_id)) {
                equals = true;
            } else {
                equals = false;
            }
        }
        if (place.formatted_address == null) {
            if (equals && this.formatted_address == null) {
                equals = true;
            } else {
                equals = false;
            }
        } else {
            if (equals && place.formatted_address.equals(this.formatted_address)) {
                equals = true;
            } else {
                equals = false;
            }
        }
        if (place.getGeometry() == null) {
            if (equals && this.getGeometry() == null) {
                equals = true;
            } else {
                equals = false;
            }
        } else {
            if (equals && place.getGeometry().equals(this.getGeometry())) {
                equals = true;
            } else {
                equals = false;
            }
        }
        return equals;
    }

    /**
     * Returns null without a geometry; otherwise Geometry.toLatLng decides, which also returns
     * null without a location.
     */
    public LatLng toLatLng() {
        LatLng latLng = null;
        if (this.geometry != null) {
            latLng = this.geometry.toLatLng();
        }
        return latLng;
    }

}

/*
 * Wraps a distance matrix call in a Retrofit interface whose answer comes back as a plain duration
 * string. getGoogleApi builds a RestAdapter on the configured URL with DurationConverter, so
 * GoogleApi.getDirection returns that converter's result. The body is parsed with Gson's
 * JsonParser, and parseDistance copies the statuses and the first element of the first row into a
 * GoogleDistance. Only when both statuses are OK is the duration value returned, and malformed
 * bodies surface as a ConversionException.
 */
package fr.jallevik.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;
import fr.jallevik.api.model.GoogleDistance;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Client of the distance matrix web service, whose base URL is the setting google_api_url.
 */
public class GoogleApiService {

    /**
     * Compared with both the top-level status and the element status; any other value, null
     * included, gives no duration.
     */
    private static final String STATUS_OK = "OK";

    // --------------------------------------------------------------------------------------------- //
    //
    // Methods
    //
    // --------------------------------------------------------------------------------------------- //

    /**
     * Synchronous client: each call blocks, and failures are thrown as RetrofitError.
     */
    public static GoogleApi getGoogleApi() {
        // Read from the resources on each call through the application instance, so the
        // application's onCreate must have run first.
        String url = JalleVikApplication.getInstance().getString(R.string.google_api_url);
        // Each call builds a new adapter and proxy; a caller can keep the returned GoogleApi to
        // reuse it.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(url)
                .setConverter(new DurationConverter())
                .build();
        return restAdapter.create(GoogleApi.class);
    }

    /**
     * Reads the first element of a distance matrix answer:
     * {"status","error_message","rows":[{"elements":[{"status","duration":{"value"}}]}]}.
     */
    private static GoogleDistance parseDistance(JsonObject json) {
        GoogleDistance googleDistance = new GoogleDistance();
        googleDistance.setQueryStatus(getString(json, "status"));
        googleDistance.setErrorMsg(getString(json, "error_message"));

        // When rows is missing or not an array, the distance fields stay null, and the converter
        // then returns null.
        JsonArray rows = json.has("rows") && json.get("rows").isJsonArray() ? json.getAsJsonArray("rows") : null;
        if (rows != null && rows.size() > 0) {
            // Only the first row and its first element are read; any further ones are ignored.
            JsonObject row = rows.get(0).getAsJsonObject();
            // Unlike rows, elements is not type-checked: a value that is not an array throws, and
            // fromBody wraps that in a ConversionException.
            JsonArray elements = row.has("elements") ? row.getAsJsonArray("elements") : null;
            if (elements != null && elements.size() > 0) {
                JsonObject element = elements.get(0).getAsJsonObject();
                googleDistance.setDistanceStatus(getString(element, "status"));
                if (element.has("duration") && element.get("duration").isJsonObject()) {
                    // The duration value is a JSON number, and getAsString gives its text, so 754
                    // seconds becomes "754".
                    googleDistance.setDuration(getString(element.getAsJsonObject("duration"), "value"));
                }
            }
        }
        return googleDistance;
    }

    private static String getString(JsonObject json, String name) {
        JsonElement element = json.get(name);
        // A missing member and a JSON null both give null; for an object or array value,
        // getAsString throws.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    // --------------------------------------------------------------------------------------------- //
    //
    // Nested classes
    //
    // --------------------------------------------------------------------------------------------- //

    public interface GoogleApi {

        /**
         * Travel duration in seconds between two "lat,lng" points for a mode (walking, driving,
         * bicycling or transit), as a decimal string; null when the service finds no route.
         */
        @GET("/maps/api/distancematrix/json")
        String getDirection(@Query("origins") String origin, @Query("destinations") String destination,
                            @Query("mode") String mode, @Query("key") String key);
    }

    /**
     * Told of a failed call to the service.
     */
    public interface ApiServiceListener {
        void onApiError(RetrofitError retrofitError);
    }

    /**
     * Turns the distance matrix answer into the duration string: null unless both the query and
     * the element status are OK.
     */
    private static class DurationConverter implements Converter {

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            Reader reader = null;
            try {
                // The body is read as UTF-8 whatever charset its MIME type names.
                reader = new InputStreamReader(body.in(), "UTF-8");
                JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
                GoogleDistance googleDistance = parseDistance(json);
                // For example, {"status":"OK","rows":[{"elements":[{"status":"ZERO_RESULTS"}]}]}
                // returns null, while an element status of OK with a duration value of 754 returns
                // "754".
                if (STATUS_OK.equals(googleDistance.getQueryStatus())
                        && STATUS_OK.equals(googleDistance.getDistanceStatus())) {
                    return googleDistance.getDuration();
                }
                return null;
            } catch (IOException | RuntimeException e) {
                // Unchecked parse errors, such as a body that is not a JSON object, are wrapped as
                // well, so the caller sees a RetrofitError conversion failure.
                throw new ConversionException(e);
            } finally {
                // Closing the reader also closes the body stream, on success and on failure.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // Nothing left to do.
                    }
                }
            }
        }

        @Override
        public TypedOutput toBody(Object object) {
            // The service is only read, nothing is sent in a body.
            throw new UnsupportedOperationException();
        }
    }
}

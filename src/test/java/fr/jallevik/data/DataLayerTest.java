/*
 * Checks the data layers against the local ApiServer by counting entries in its request log, each
 * written as method, path and status, and by reading what the stores emit. The tests cover
 * reference lists fetched only once, a stored list replaced by the server's, and a single item
 * fetched once per id until the store is cleared. They also cover the CV content provider's
 * insert, query and delete with their change notifications, and CV ids kept as text.
 */
package fr.jallevik.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import fr.jallevik.AppTestBase;
import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.OnlineDataService;
import fr.jallevik.api.model.Company;
import fr.jallevik.api.model.ContractType;
import fr.jallevik.api.model.cv.Cv;
import fr.jallevik.data.provider.contract.CvContract;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The stores, the content provider and the daily reference-data sync, against the stand-in. */
public class DataLayerTest extends AppTestBase {

    private static long count(String request) {
        // Counts exact matches only, so the status must be part of the text, as in "GET
        // /api/company/1 200".
        return server.getRequestLog().stream().filter(request::equals).count();
    }

    @Test
    public void dailySyncFillsTheReferenceListsOnce() {
        startLoggedIn();
        JalleVikApplication.onlineDataService.fetchAll();
        // The page=2 entries show that the paged lists were followed past their first page.
        String[] fetches = {"GET /api/contract-type 200", "GET /api/education-degree 200", "GET /api/experience-level 200",
                "GET /api/working-time 200", "GET /api/config/me 200", "GET /api/industry?depth=1&page=2 200",
                "GET /api/company?page=2 200", "GET /api/school?page=2 200"};
        waitFor("the reference lists", () -> server.getRequestLog().containsAll(java.util.Arrays.asList(fetches))
                && OnlineDataService.getIndustryList().size() > 10);
        assertTrue(OnlineDataService.getContractTypeNameList().contains("CDI"));
        assertFalse(OnlineDataService.getEducationDegreeList().isEmpty());
        assertFalse(OnlineDataService.getExperienceLevelList().isEmpty());
        assertFalse(OnlineDataService.getWorkingTimeList().isEmpty());

        int requests = server.getRequestLog().size();
        JalleVikApplication.onlineDataService.fetchAll();
        // An always-true condition just runs the looper for one step, giving the second fetch a
        // chance to send requests before the log size is compared.
        waitFor("nothing", () -> true);
        assertEquals(requests, server.getRequestLog().size());
    }

    @Test
    public void fetchListMirrorsTheServer() {
        startLoggedIn();
        ContractTypeDataLayer layer = ContractTypeDataLayer.getInstance();
        // A type that exists only locally; the server's list of 7 must replace the stored list,
        // not be merged into it.
        layer.save(new Gson().fromJson("{\"id\":999,\"name\":\"Gone from the server\"}", ContractType.class));
        List<List<ContractType>> emitted = new ArrayList<>();
        layer.fetchAndGetList().subscribe(emitted::add);
        // Several lists may be emitted, so the last one is checked.
        waitFor("the server's list", () -> !emitted.isEmpty() && emitted.get(emitted.size() - 1).size() == 7);

        List<String> names = new ArrayList<>();
        for (ContractType contractType : emitted.get(emitted.size() - 1)) {
            names.add(contractType.getName());
        }
        assertTrue(names.contains("Saisonnier"));
        assertFalse(names.contains("Gone from the server"));
    }

    @Test
    public void fetchOfAnIdRunsOnceUntilDeleteAll() {
        startLoggedIn();
        CompanyDataLayer layer = CompanyDataLayer.getInstance();
        List<Company> emitted = new ArrayList<>();
        layer.fetchAndGet(1).subscribe(emitted::add);
        waitFor("company 1", () -> !emitted.isEmpty());
        assertEquals(1, emitted.get(0).getId());

        // Not subscribed: the call after deleteAll sends its request without a subscriber too, so
        // the missing request here comes from the id having been fetched already.
        layer.fetchAndGet(1);
        waitFor("nothing", () -> true);
        assertEquals(1, count("GET /api/company/1 200"));

        layer.deleteAll();
        layer.fetchAndGet(1);
        waitFor("company 1 again", () -> count("GET /api/company/1 200") == 2);
    }

    @Test
    public void providerRoundTripNotifiesTheTable() {
        ContentResolver resolver = app().getContentResolver();
        List<Uri> changes = new ArrayList<>();
        resolver.registerContentObserver(CvContract.CONTENT_URI, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        ContentValues values = new ContentValues();
        // The id contains a quote, so it must reach the table as plain text; the second insert
        // with the same id replaces the row, leaving one row holding the second JSON.
        values.put("id", "cv'1");
        values.put("json", "{\"name\":\"first\"}");
        resolver.insert(CvContract.CONTENT_URI, values);
        values.put("json", "{\"name\":\"second\"}");
        resolver.insert(CvContract.CONTENT_URI, values);
        waitFor("the change notifications", () -> changes.size() == 2);

        Uri item = Uri.withAppendedPath(CvContract.CONTENT_URI, "cv'1");
        assertEquals(new CvContract().getSingleMimeType(), resolver.getType(item));
        try (Cursor cursor = resolver.query(CvContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("{\"name\":\"second\"}", cursor.getString(cursor.getColumnIndex("json")));
        }
        // Deleting by the item URI, with the quote in its last segment, removes one row and sends
        // the third notification.
        assertEquals(1, resolver.delete(item, null, null));
        waitFor("the delete's notification", () -> changes.size() == 3);
    }

    @Test
    public void cvIdsThatLookNumericKeepTheirText() {
        CvDataLayer layer = CvDataLayer.getInstance();
        layer.save(new Gson().fromJson("{\"id\":\"0301\",\"title\":\"Mine\"}", Cv.class));
        layer.save(new Gson().fromJson("{\"id\":\"301\",\"title\":\"Other\"}", Cv.class));
        List<List<Cv>> emitted = new ArrayList<>();
        // No waitFor here: the stored list is expected to be emitted during subscribe.
        layer.getList().first().subscribe(emitted::add);
        // As numbers both ids would be 301; two items show that the text ids were kept apart.
        assertEquals(2, emitted.get(0).size());
        assertEquals("Mine", emitted.get(0).get(0).getTitle());
    }
}

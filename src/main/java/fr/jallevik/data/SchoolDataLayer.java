/*
 * Keeps the school store in step with the server's paged school list and can refresh a single
 * school on demand. fetchList() asks once, asynchronously, only to learn the page count, then
 * requests every page in order on the io scheduler and joins the pages into one list. It swaps
 * entries that carry only a self link for fully fetched schools and hands the whole list to
 * replaceAll. fetch(id) loads one school and registers its subscription, so repeated calls for
 * that id start no second request while it is registered.
 */
package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.School;
import fr.jallevik.api.model.Schools;
import fr.jallevik.data.store.SchoolStore;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Used as a singleton.
 */
public class SchoolDataLayer extends DataLayerBase<School, Integer> {

    public static final String TAG = SchoolDataLayer.class.getSimpleName();

    private static SchoolDataLayer INSTANCE = null;

    /**
     * Lazily creates the single instance; needs JalleVikApplication.getInstance() to return the
     * running application.
     */
    public static SchoolDataLayer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SchoolDataLayer();
        }

        return INSTANCE;
    }

    private SchoolDataLayer() {
        super(new SchoolStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    @Override
    public void fetchList() {

        // The callback form runs this first request asynchronously. Its response is used only for
        // the page count, and every page, the first included, is requested again below.
        ServerApiService.getServerApiOAuthUser(Schools.class)
                .getSchools(new Callback<Schools>() {

                    @Override
                    public void success(Schools schools, Response response) {
                        // range emits getPageCount() consecutive page numbers starting at
                        // FIRST_PAGE; for example, a count of 3 gives FIRST_PAGE, FIRST_PAGE + 1
                        // and FIRST_PAGE + 2. A count of 0 emits nothing, and reduce without a
                        // seed then signals an error to errorAction() instead of calling the
                        // subscriber, so the store keeps what it had.
                        Observable.range(FIRST_PAGE, schools.getPageCount())
                                .concatMap(new Func1<Integer, Observable<Schools>>() {
                                    @Override
                                    public Observable<Schools> call(Integer page) {
                                        // concatMap subscribes to one page request at a time and
                                        // keeps page order. A failing page ends the whole chain
                                        // with an error.
                                        return ServerApiService.getServerApiOAuthUser(Schools.class)
                                                .getSchools(page);
                                    }
                                })
                                .map(new Func1<Schools, List<School>>() {
                                    @Override
                                    public List<School> call(Schools schools) {
                                        return schools.getSchoolList();
                                    }
                                })
                                .reduce(new Func2<List<School>, List<School>, List<School>>() {
                                    @Override
                                    public List<School> call(List<School> schoolAccumulator, List<School> schools) {
                                        // The first page's list is the accumulator and each later
                                        // page is appended to it in place, so the list returned by
                                        // getSchoolList must accept addAll.
                                        schoolAccumulator.addAll(schools);
                                        Log.d(TAG, "schoolAccumulator.size:" + schoolAccumulator.size());
                                        return schoolAccumulator;
                                    }
                                })
                                // Set the subscribeOn only here
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Action1<List<School>>() {
                                    @Override
                                    public void call(List<School> itemList) {
                                        // If we receive lazy objects, we must fetch them
                                        // fetch() method cannot be used here, because we must replace all objects already in store !
                                        // so the subscription has only to be done once, with all items !
                                        for (int i = 0, size = itemList.size(); i < size; i++) {
                                            School item = itemList.get(i);
                                            // If item is lazy, we must fetch it...
                                            if (item.getId() == 0) {
                                                // First get its id from the self url
                                                int id = item.getIntIdFromSelfUrl();
                                                try {
                                                    // This blocking call is allowed because the
                                                    // subscriber runs on the io thread chosen by
                                                    // subscribeOn. Lazy entries use the application
                                                    // client here, while fetch(id) below uses the user
                                                    // client.
                                                    item = ServerApiService.getServerApiOAuthApplication(School.class)
                                                            .getSchool(id);
                                                    itemList.set(i, item);
                                                } catch (RetrofitError retrofitError) {
                                                    // On failure the stored copy of the school, if
                                                    // any, takes the entry's place; else the entry
                                                    // stays in the list as received, still lazy, and
                                                    // is stored that way by replaceAll.
                                                    Log.w(TAG, "[" + item.getSelfRef() + "] retrieved an error : " + retrofitError.getMessage());
                                                    // Each failed entry reads the whole stored list
                                                    // synchronously and scans it to the end, putting the
                                                    // stored school with the matching id in the entry's
                                                    // place.
                                                    for (School stored : getList().toBlocking().first()) {
                                                        if (stored.getId() == id) {
                                                            itemList.set(i, stored);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Called once with the complete list, after every lazy
                                        // entry has been resolved or kept, rather than item by
                                        // item as fetch(id) does.
                                        getStore().replaceAll(itemList);
                                    }
                                }, errorAction());
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        // When the first request fails, it is only logged; no page is requested
                        // and the store keeps its current content.
                        Log.e(TAG, "Error on getting schools", error);
                    }
                });
    }

    @Override
    public void fetch(final Integer id) {
        // Firstly, check if subscription already exists
        if (!isSubscriptionExists(School.class, id)) {
            Log.d(TAG, "Create a new subscription for id=" + id);

            final Subscription subscription = Observable
                    .create(new Observable.OnSubscribe<School>() {
                        @Override
                        public void call(Subscriber<? super School> subscriber) {
                            // The blocking request runs on an io thread because of subscribeOn
                            // below, and its result goes to the base class's store subscriber. The
                            // subscription is registered under School and the id only after it has
                            // been started.
                            final School school = ServerApiService
                                    .getServerApiOAuthUser(School.class)
                                    .getSchool(id);
                            Log.d(TAG, "Fetched school : " + school.getId());
                            subscriber.onNext(school);
                            subscriber.onCompleted();
                        }
                    })
                    // Set the subscribeOn only here
                    .subscribeOn(Schedulers.io())
                    .subscribe(getStoreItemSubscriber())
                    ;

            // Register new subscription
            register(School.class, id, subscription);
        } else {
            Log.d(TAG, "Subscription already exists for id=" + id);
        }
    }
}

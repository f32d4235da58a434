/*
 * Keeps the local industry store in step with the server's paginated industry list, using the
 * client from getServerApiOAuthApplication. fetchList first makes an asynchronous request to learn
 * the page count. It then loads every page in order on an io thread, joins them into one list,
 * fills in entries whose id is 0 and replaces the whole store content with the result. fetch loads
 * a single industry on a computation thread and registers the subscription under the class and id,
 * so a repeated call for that id is skipped while it is registered.
 */
package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Industries;
import fr.jallevik.api.model.Industry;
import fr.jallevik.data.store.IndustryStore;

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

public class IndustryDataLayer extends DataLayerBase<Industry, Integer> {

    public static final String TAG = IndustryDataLayer.class.getSimpleName();

    private static IndustryDataLayer INSTANCE = null;

    /**
     * The first call creates the instance and later calls return it, so one store is shared.
     */
    public static IndustryDataLayer getInstance() {
        if (INSTANCE == null)
            INSTANCE = new IndustryDataLayer();
        return INSTANCE;
    }

    private IndustryDataLayer() {
        super(new IndustryStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    @Override
    public void fetchList() {
        // The first response only supplies getPageCount(); its items are not used, because the
        // pages are requested again below starting at FIRST_PAGE. On failure only a log line is
        // written and the store is unchanged.
        ServerApiService.getServerApiOAuthApplication(Industries.class).getIndustries(new Callback<Industries>() {
            @Override
            public void success(Industries industries, Response response) {


                // range emits getPageCount() consecutive page numbers starting at FIRST_PAGE, and
                // concatMap requests them one at a time, so pages keep their order. Example: a
                // count of 3 gives FIRST_PAGE, FIRST_PAGE + 1 and FIRST_PAGE + 2.
                Observable.range(FIRST_PAGE, industries.getPageCount())
                        .concatMap(new Func1<Integer, Observable<Industries>>() {
                            @Override
                            public Observable<Industries> call(Integer page) {
                                return ServerApiService.getServerApiOAuthApplication(Industries.class).getIndustries(page);
                            }
                        })
                        .map(new Func1<Industries, List<Industry>>() {
                            @Override
                            public List<Industry> call(Industries industries) {
                                return industries.getIndustryList();
                            }
                        })
                        .reduce(new Func2<List<Industry>, List<Industry>, List<Industry>>() {
                            // The first page's list is the accumulator, so later pages are
                            // appended to it in place. Example: pages of 20, 20 and 5 items log
                            // sizes 40 and 45 and emit one list of 45. With a page count of 0
                            // there is no first value, and reduce signals an error to
                            // errorAction().
                            @Override
                            public List<Industry> call(List<Industry> industryAccumulator, List<Industry> industries) {
                                industryAccumulator.addAll(industries);
                                Log.d(TAG, "industryAccumulator.size:" + industryAccumulator.size());
                                return industryAccumulator;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<List<Industry>>() {
                            // This action runs on the io thread too, so the per-item requests and
                            // the blocking read of the stored list below happen off the caller's
                            // thread.
                            @Override
                            public void call(List<Industry> itemList) {
                                // Replace content with new list
                                // Fetch all subrequest of lazy item
                                for (int i = 0; i < itemList.size(); i++) {
                                    Industry item = itemList.get(i);
                                    // A lazy entry (id 0) is replaced in place by its full record.
                                    // If that fetch fails, the stored copy takes its place; with no
                                    // stored copy the lazy entry stays in the list and is stored
                                    // as it is, unlike the other layers, which drop it.
                                    if (item.getId() == 0) {
                                        int id = item.getIntIdFromSelfUrl();
                                        try {
                                            item = ServerApiService.getServerApiOAuthApplication(Industry.class).getIndustry(id);
                                            itemList.set(i, item);
                                        } catch (RetrofitError e) {
                                            Log.w(TAG, "[" + item.getSelfRef() + "] retrieved an error : " + e.getMessage());
                                            // getList() is read once per failed entry and blocks
                                            // until it emits; the loop has no break, so if several
                                            // stored rows share the id, the last one is used.
                                            for (Industry stored : getList().toBlocking().first()) {
                                                if (stored.getId() == id) {
                                                    itemList.set(i, stored);
                                                }
                                            }
                                        }
                                    }
                                }
                                // Put all industries in store
                                getStore().replaceAll(itemList);
                            }
                        }, errorAction());
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Error on getting industries", error);
            }
        });
    }

    @Override
    public void fetch(final Integer id) {
        // Not already subscribe
        if (!isSubscriptionExists(Industry.class, id)) {
            Log.d(TAG, "Create a new subscription for id=" + id);
            // Unlike fetchList, which uses io, this request is subscribed on
            // Schedulers.computation(); the subscription is registered under Industry.class and id
            // right after subscribe returns.
            Subscription subscription = Observable.create(new Observable.OnSubscribe<Industry>() {
                @Override
                public void call(Subscriber<? super Industry> subscriber) {
                    Industry industry = ServerApiService.getServerApiOAuthApplication(Industry.class).getIndustry(id);
                    Log.d(TAG, "Fetched industry : " + industry.getId());
                    subscriber.onNext(industry);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.computation()).subscribe(getStoreItemSubscriber());
            register(Industry.class, id, subscription);
        } else {
            Log.d(TAG, "Subscription already exists for id=" + id);
        }
    }
}

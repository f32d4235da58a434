/*
 * Refreshes the local company store from a paged server listing. A first, callback-based request
 * only learns the page count. Every page is then requested in order and the pages are merged into
 * one list. Entries sent without details are completed individually, falling back to the stored
 * copy on failure, and the whole list goes to the store's replaceAll instead of the id-based
 * delete used by the other layers. fetch loads one company by id once per id. Apart from that
 * first callback, the work runs on the Rx io scheduler.
 */
package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Companies;
import fr.jallevik.api.model.Company;
import fr.jallevik.data.store.CompanyStore;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class CompanyDataLayer extends DataLayerBase<Company, Integer> {

    public static final String TAG = CompanyDataLayer.class.getSimpleName();

    /**
     * Assigned only inside getInstance, the first time it is called.
     */
    private static CompanyDataLayer INSTANCE = null;

    /**
     * Lazily created on first call, so JalleVikApplication must already exist, since its
     * content resolver backs the store.
     */
    public static CompanyDataLayer getInstance() {
        if (INSTANCE == null) INSTANCE = new CompanyDataLayer();

        return INSTANCE;
    }

    private CompanyDataLayer() {
        super(new CompanyStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    @Override
    public void fetchList() {

        // Only the page count is used from this response; page FIRST_PAGE is requested again by
        // the range below. On failure the error is just logged and the store is untouched.
        ServerApiService.getServerApiOAuthUser(Companies.class).getCompanies(new Callback<Companies>() {
            @Override
            public void success(Companies companies, Response response) {
                /* Fetch every page, then merge them into a single list */
                Observable.range(FIRST_PAGE, companies.getPageCount())
                        .concatMap(new Func1<Integer, Observable<Companies>>() {
                            @Override
                            public Observable<Companies> call(Integer page) {
                                return ServerApiService
                                        .getServerApiOAuthUser(Companies.class)
                                        .getCompanies(page);
                            }
                        })
                        .map(new Func1<Companies, List<Company>>() {
                            @Override
                            public List<Company> call(Companies companies) {
                                return companies.getCompanyList();
                            }
                        })
                        .reduce(new Func2<List<Company>, List<Company>, List<Company>>() {
                            @Override
                            public List<Company> call(List<Company> companyAccumulator, List<Company> companies) {
                                companyAccumulator.addAll(companies);
                                Log.d(TAG, "companyAccumulator.size:" + companyAccumulator.size());
                                return companyAccumulator;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<List<Company>>() {
                            @Override
                            public void call(List<Company> itemList) {
                                for (int i = 0; i < itemList.size(); i++) {
                                    Company item = itemList.get(i);
                                    // Details come from getServerApiOAuthApplication here, while
                                    // the page requests and fetch use getServerApiOAuthUser. The
                                    // fetched company replaces the entry at the same index, so
                                    // list order is kept.
                                    if (item.getId() == 0) {
                                        /* Load company details */
                                        int id = item.getIntIdFromSelfUrl();
                                        try {
                                            item = ServerApiService.
                                                    getServerApiOAuthApplication(Company.class)
                                                    .getCompany(id);
                                            itemList.set(i, item);
                                        } catch (RetrofitError retrofitError) {
                                            // On failure the stored copy of the company, if any,
                                            // takes the entry's place; else the entry without
                                            // details stays in the list and is passed to
                                            // replaceAll as it is.
                                            Log.w(TAG, "[" + item.getSelfRef() + "] retrieved an error : " + retrofitError.getMessage());
                                            // This waits on the io thread for the store stream's
                                            // first list. If several stored companies share the
                                            // id, the last match wins.
                                            for (Company stored : getList().toBlocking().first()) {
                                                if (stored.getId() == id) {
                                                    itemList.set(i, stored);
                                                }
                                            }
                                        }
                                    }
                                }

                                // The whole merged list is handed over, including entries still
                                // without details.
                                getStore().replaceAll(itemList);
                            }
                        }, errorAction());
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Error on getting companies", error);
            }
        });
    }

    @Override
    public void fetch(final Integer id) {
        // Only one subscription per id is registered: later calls for that id only log, with no
        // request, until deleteAll clears the map, even if the first request failed.
        if (!isSubscriptionExists(Company.class, id)) {
            Log.d(TAG, "Create a new subscription for id=" + id);

            register(
                    Company.class,
                    id,
                    Observable.create(
                            new Observable.OnSubscribe<Company>() {
                                @Override
                                public void call(Subscriber<? super Company> subscriber) {
                                    Company company = ServerApiService.getServerApiOAuthUser(Company.class)
                                            .getCompany(id);
                                    Log.d(TAG, "Fetched company : " + company.getId());
                                    subscriber.onNext(company);
                                    subscriber.onCompleted();
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .subscribe(getStoreItemSubscriber())
            );

        } else {
            Log.d(TAG, "Subscription already exists for id=" + id);
        }
    }

}

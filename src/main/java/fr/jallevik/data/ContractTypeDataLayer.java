/*
 * Keeps the local contract type store equal to the server's list. fetchList reads the list,
 * fetches full details for entries that arrive with id 0, puts every item and deletes stored rows
 * whose ids were not returned. fetch stores one contract type by id, with a single request per id.
 * Unlike the application and bookmark layers, every request here goes through
 * getServerApiOAuthApplication. The requests and store writes run on the Rx io scheduler, and
 * results are read through the inherited getList and get streams.
 */
package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.ContractType;
import fr.jallevik.api.model.ContractTypes;
import fr.jallevik.data.store.ContractTypeStore;

import java.util.ArrayList;
import java.util.List;

import evvetec.util.ListUtil;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ContractTypeDataLayer extends DataLayerBase<ContractType, Integer> {

    public static final String TAG = ContractTypeDataLayer.class.getSimpleName();

    /**
     * Set by getInstance on its first call; nothing here sets it back to null.
     */
    private static ContractTypeDataLayer INSTANCE = null;

    /**
     * Lazily created on first call, so JalleVikApplication must already exist, since its
     * content resolver backs the store.
     */
    public static ContractTypeDataLayer getInstance() {
        if (INSTANCE == null) INSTANCE = new ContractTypeDataLayer();

        return INSTANCE;
    }

    private ContractTypeDataLayer() {
        super(new ContractTypeStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    @Override
    public void fetchList() {
        /* First we get a contractType list without details */
        Observable contractType = Observable.create(
                new Observable.OnSubscribe<List<ContractType>>() {
                    @Override
                    public void call(Subscriber<? super List<ContractType>> subscriber) {
                        List<ContractType> contractTypeList = new ArrayList<>();

                        ContractTypes contractTypes = ServerApiService.getServerApiOAuthApplication(ContractTypes.class)
                                .getContractTypes();

                        for (ContractType contractType : contractTypes.getContractTypeList()) {
                            contractTypeList.add(contractType);
                        }

                        subscriber.onNext(contractTypeList);
                        subscriber.onCompleted();
                    }
                });

        // No observeOn follows, so the action, its detail requests and all store writes run on the
        // io thread.
        contractType.subscribeOn(Schedulers.io())
                .subscribe(
                        new Action1<List<ContractType>>() {
                            @Override
                            public void call(List<ContractType> itemListLazy) {

                                List<Integer> ids = new ArrayList<>();

                                for (ContractType item : itemListLazy) {
                                    // Id 0 marks an entry without details. Its number comes from
                                    // the self URL, the full contract type is requested
                                    // synchronously and stored, and the id of the returned object
                                    // is kept. For example, a self URL yielding 4 triggers
                                    // getContractType(4).
                                    if (item.getId() == 0) {
                                        int id = item.getIntIdFromSelfUrl();
                                        try {
                                            item = ServerApiService.
                                                    getServerApiOAuthApplication(ContractType.class)
                                                    .getContractType(id);
                                            /* Can we launch an UPDATE here ??? */
                                            getStore().put(item);
                                            ids.add(item.getId());
                                        } catch (RetrofitError retrofitError) {
                                            // A failed detail fetch keeps the item's id in ids,
                                            // so any stored copy is kept by the delete below.
                                            Log.w(TAG, "[" + item.getSelfRef() + "] retrieved an error : " + retrofitError.getMessage());
                                            ids.add(id);
                                        }
                                    } else {
                                        getStore().put(item);
                                        ids.add(item.getId());
                                    }
                                }
                                /* Delete previous data which are not in the new data list */
                                String clause = "id not in (" + ListUtil.implodeIntegers(ids) + ")";
                                getStore().delete(clause, null);
                            }
                        }, errorAction());
    }

    @Override
    public void fetch(final Integer id) {
        // The subscription is kept per id for the object's lifetime, so a second call for the same
        // id logs and skips the request, even after a failure, until deleteAll clears the map.
        if (!isSubscriptionExists(ContractType.class, id)) {
            Log.d(TAG, "Create a new subscription for id=" + id);

            register(
                    ContractType.class,
                    id,
                    Observable.create(
                            new Observable.OnSubscribe<ContractType>() {
                                @Override
                                public void call(Subscriber<? super ContractType> subscriber) {
                                    // The result of this blocking request goes to
                                    // getStoreItemSubscriber, which stores non-null items and logs
                                    // errors.
                                    ContractType contractType = ServerApiService.getServerApiOAuthApplication(ContractType.class)
                                            .getContractType(id);
                                    Log.d(TAG, "Fetched contractType : " + contractType.getId());
                                    subscriber.onNext(contractType);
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

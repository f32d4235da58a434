/*
 * Serves the single skills record: fetch() loads it through getServerApiOAuthUser on an IO thread
 * and passes it to the subscriber from getStoreItemSubscriber(). get() returns the store's stream
 * for the key "me", and fetchAndGet() runs the two in turn. One instance is shared through
 * getInstance().
 */
package fr.jallevik.data;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Skills;
import fr.jallevik.data.store.SkillsStore;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SkillsDataLayer extends DataLayerBase<Skills, Integer> {

    public static final String TAG = SkillsDataLayer.class.getSimpleName();

    private static SkillsDataLayer INSTANCE = null;

    /** Get the instance/singleton **/
    public static SkillsDataLayer getInstance()  {
        if(INSTANCE == null)
            INSTANCE = new SkillsDataLayer();

        return INSTANCE;
    }

    /** Create the instance and assign the store **/
    private SkillsDataLayer() {
        super(new SkillsStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    @Override
    public void fetchList() {}

    @Override
    void fetch(final Integer itemId) {}

    /**
     * Observe skills
     */
    public Observable<Skills> get() {
        return getStore().getStream("me");
    }

    /**
     * Get the skills object (fetch and observe)
     */
    public Observable<Skills> fetchAndGet() {
        // fetch() only schedules the request and returns at once, so the stream is handed back
        // before the API answer arrives.
        fetch();
        return get();
    }

    /** Fetch api list **/
    void fetch() {
        /** Fetch from api **/
        Observable.create(new Observable.OnSubscribe<Skills>() {
            @Override
            public void call(Subscriber<? super Skills> subscriber) {
                /** Fetch api **/
                final Skills skills = ServerApiService.getServerApiOAuthUser(Skills.class).getSkills();
                subscriber.onNext(skills);
                subscriber.onCompleted();
            }
        })
        .subscribeOn(Schedulers.io())
        .subscribe(getStoreItemSubscriber());
    }
}

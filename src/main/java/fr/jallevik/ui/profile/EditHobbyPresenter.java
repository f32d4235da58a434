/*
 * Nucleus presenter for EditHobbyActivity with two restartables registered in onCreate. One loads
 * the hobbies through HobbiesDataLayer, and the other sends the edited list to the server.
 * requestHobbies and requestUpdateHobbies start them by id. deliver holds each result until a view
 * is attached, so the callbacks reach whichever activity instance is showing. Errors from both go
 * to the shared handler from ServerApiService.
 */
package fr.jallevik.ui.profile;

import android.os.Bundle;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Hobbies;
import fr.jallevik.api.model.HobbiesRequestBody;
import fr.jallevik.data.HobbiesDataLayer;

import java.util.List;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Loads the user's hobbies and sends the edited list back, each request being a restartable
 * registered under its own id.
 */
public class EditHobbyPresenter extends RxPresenter<EditHobbyActivity> {

    public static final String TAG = EditHobbyPresenter.class.getSimpleName();

    /**
     * These ids are the keys for registerRestartable and subscribeRestartable, so each must be
     * unique within this presenter.
     */
    private final static int REQUEST_HOBBIES = 1;
    private final static int REQUEST_UPDATE_HOBBIES = 2;

    /**
     * Read by the update factory when it runs, so it must be set before subscribeRestartable.
     */
    private HobbiesRequestBody newHobbies;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // The factories are registered in onCreate so that they exist before any
        // subscribeRestartable looks them up by id.
        registerRestartable(REQUEST_HOBBIES, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Observed on the main thread because the callback fills the activity's views.
                return HobbiesDataLayer.getInstance().fetchAndGet()
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(EditHobbyPresenter.this.<Hobbies>deliver())
                        .subscribe(new Action1<Hobbies>() {
                                       @Override
                                       public void call(final Hobbies hobbies) {
                                           // getView can be used here because deliver emits only
                                           // while a view is attached.
                                           getView().onHobbiesReceived(hobbies.getHobbies());
                                       }
                                   },
                                ServerApiService.getActionOnError(EditHobbyPresenter.this)
                        );
            }
        });

        registerRestartable(REQUEST_UPDATE_HOBBIES, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // newHobbies is read only when the factory runs, that is, at each
                // subscribeRestartable.
                return ServerApiService.getServerApiOAuthUser(Hobbies.class)
                        .updateHobbies(newHobbies)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(EditHobbyPresenter.this.<Hobbies>deliver())
                        .subscribe(new Action1<Hobbies>() {
                                       @Override
                                       public void call(final Hobbies hobbies) {
                                           // The returned Hobbies are not used; the view is only
                                           // told that the update succeeded.
                                           getView().onHobbiesUpdated();
                                       }
                                   },
                                ServerApiService.getActionOnError(EditHobbyPresenter.this)
                        );
            }
        });
    }

    public void requestHobbies() {
        subscribeRestartable(REQUEST_HOBBIES);
    }

    public void requestUpdateHobbies(List<String> newHobbyList) {
        // Assigned before subscribing so the factory sends this list and not the previous one.
        this.newHobbies = new HobbiesRequestBody(newHobbyList);
        subscribeRestartable(REQUEST_UPDATE_HOBBIES);
    }
}

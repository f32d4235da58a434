/*
 * Supplies the edit-skill screen through two restartable Rx requests registered in onCreate. One
 * loads the skills and calls onSkillsReceived, and the other sends a new skill list and calls
 * onSkillsUpdated. Results are observed on the main thread and passed through deliver, which holds
 * them until a view is attached. Errors in either request go to the ServerApiService error action.
 * The activity starts the requests by id through requestSkills and requestUpdateSkills.
 */
package fr.jallevik.ui.profile;

import android.os.Bundle;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Skills;
import fr.jallevik.api.model.SkillsRequestBody;
import fr.jallevik.data.SkillsDataLayer;

import java.util.List;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;

public class EditSkillPresenter extends RxPresenter<EditSkillActivity> {

    public static final String TAG = EditSkillPresenter.class.getSimpleName();
    private final static int REQUEST_SKILLS = 1;
    private final static int REQUEST_UPDATE_SKILLS = 2;

    /**
     * Request body that the update factory reads when it runs; requestUpdateSkills sets it before
     * starting that request.
     */
    private SkillsRequestBody newSkills;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Restartables can be started by id only after they are registered, so both are registered
        // here before any request method is called.
        registerRestartable(REQUEST_SKILLS, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return SkillsDataLayer.getInstance().fetchAndGet()
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(EditSkillPresenter.this.<Skills>deliver())
                        .subscribe(new Action1<Skills>() {
                                       @Override
                                       public void call(final Skills skills) {
                                           // Only the list of skill strings from the response is
                                           // handed to the view.
                                           getView().onSkillsReceived(skills.getSkills());
                                       }
                                   },
                                ServerApiService.getActionOnError(EditSkillPresenter.this)
                        );
            }
        });

        registerRestartable(REQUEST_UPDATE_SKILLS, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return ServerApiService.getServerApiOAuthUser(Skills.class)
                        .updateSkills(newSkills)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(EditSkillPresenter.this.<Skills>deliver())
                        .subscribe(new Action1<Skills>() {
                                       @Override
                                       public void call(final Skills skills) {
                                           getView().onSkillsUpdated();
                                       }
                                   },
                                ServerApiService.getActionOnError(EditSkillPresenter.this)
                        );
            }
        });
    }

    public void requestSkills() {
        subscribeRestartable(REQUEST_SKILLS);
    }

    public void requestUpdateSkills(List<String> newSkillList) {
        // The factory takes no arguments and reads newSkills, so the list is wrapped here before
        // the request starts.
        this.newSkills = new SkillsRequestBody(newSkillList);
        subscribeRestartable(REQUEST_UPDATE_SKILLS);
    }
}

/*
 * Shows an offer's title, lets the user pick one of their CVs, and applies to the offer with that
 * CV through the server API. The CV list comes from the data layer, is ordered and filtered, and
 * is kept as two parallel lists: cvList holds the CVs and cvNameList holds the labels at the same
 * indices, while chosenCvId tracks the selection. The apply button gets its click listener only
 * once a non-empty list has loaded. Progress and results go out through ApplyDialogListener, and a
 * CV created in the base dialog triggers a fresh fetch that selects it.
 */
package fr.jallevik.ui.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import fr.jallevik.R;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Application;
import fr.jallevik.api.model.ApplicationStandardBody;
import fr.jallevik.api.model.OfferBase;
import fr.jallevik.api.model.cv.Cv;
import fr.jallevik.data.CvDataLayer;
import fr.jallevik.ui.profile.AddCvDialog;
import fr.jallevik.util.CvUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Dialog to apply to an offer with a chosen Cv.
 */
public class ApplyDialog extends AddCvDialog {

    public static final String TAG = "ApplyDialog";

    private OfferBase offer;
    /**
     * Id of the CV sent with the application; it stays null until a non-empty list loads or a CV
     * is created.
     */
    private String chosenCvId;
    private DialogApplyViewHolder vh;
    private Activity activity;

    /**
     * Labels shown to the user, index-aligned with cvList; both lists are replaced on each fetch.
     */
    private List<String> cvNameList = new ArrayList<>();
    private List<Cv> cvList = new ArrayList<>();

    private ApplyDialogListener applyDialogListener;


    public ApplyDialog(final Activity context, OfferBase offer, ApplyDialogListener applyDialogListener) {
        super(context, false, false, null);
        this.activity = context;
        this.offer = offer;
        this.applyDialogListener = applyDialogListener;

        // Field initializers run only after the base constructor returns, so addCvDialogListener
        // is non-null from here on and must be registered after super.
        setAddCvDialogListener(addCvDialogListener);

        // vh is assigned in initViewHolder, so this line relies on the base constructor having
        // already called it; the CV fetch then starts right away.
        vh.textViewPostTitle.setText(offer.getTitle());
        fetchCvList();
    }

    @Override
    protected View initViewHolder(Activity context) {
        // Inflates the apply layout in place of the base one; the holder built from it also
        // carries the base dialog's fields because it extends the base holder.
        View view = context.getLayoutInflater().inflate(R.layout.dialog_apply, null);
        vh = new DialogApplyViewHolder(view);
        return view;
    }

    @Override
    protected DialogApplyViewHolder getViewHolder() {
        return vh;
    }

    private void fetchCvList() {
        // Results are delivered on the main thread because the callback writes to views; a failed
        // fetch is only logged, which leaves the apply button without a listener.
        CvDataLayer.getInstance().fetchAndGetList().observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<List<Cv>>() {
                    @Override
                    public void call(List<Cv> result) {
                        // Ordering happens before filtering, so the labels built next follow the
                        // same filtered, ordered indices.
                        cvList = CvUtil.filterCvListForApply(CvUtil.getCvOrdered(result));
                        buildCvNameList();
                        // auto select a cv if a cv was already selected
                        if (!cvNameList.isEmpty()) {    // check that list is not empty
                            // When a CV was already chosen, for example one just created, the
                            // label at the index of the matching id is shown; if no CV matches,
                            // the field keeps its previous text and chosenCvId keeps its value.
                            if (chosenCvId != null) {    // check if a cv was already selected
                                for (int i = 0; i < cvList.size(); i++) {
                                    String cvId = cvList.get(i).getId();
                                    if (cvId.equals(chosenCvId)) {
                                        vh.editTextResume.setText(cvNameList.get(i));
                                        break;
                                    }
                                }
                            } else {
                                // With nothing chosen yet, the first CV of the ordered list
                                // becomes the default selection.
                                vh.editTextResume.setText(cvNameList.get(0));
                                chosenCvId = cvList.get(0).getId();
                            }
                            // Reached only for a non-empty list, so the button cannot trigger
                            // apply before chosenCvId has been set.
                            initApplyButton();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Error while fetching cv list", throwable);
                    }
                }
        );
    }

    /**
     * Replaces the names list. JalleVik and LinkedIn CVs show a fixed label instead of their
     * title and set the matching flags on the base dialog. These flags are only ever set to true
     * here.
     */
    private void buildCvNameList() {
        cvNameList = new ArrayList<>();
        for (int i = 0; i < cvList.size(); i++) {
            if (cvList.get(i).isJalleVik()) {
                cvNameList.add(activity.getString(R.string.cv_jallevik));
                setHasJamCv(true);
            } else if (cvList.get(i).isLinkedIn()) {
                cvNameList.add(activity.getString(R.string.cv_linkedin));
                setHasLinkedInCv(true);
            } else {
                cvNameList.add(cvList.get(i).getTitle());
            }
        }
        // Reinstalls the picker on the resume field so it reads the lists just rebuilt.
        populateCvList();
    }

    private void populateCvList() {
        vh.editTextResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's item index maps straight to cvList because the two lists share
                // indices; an empty list shows a toast instead of the picker.
                if (cvNameList != null && !cvNameList.isEmpty()) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.select_dialog_item, cvNameList);
                    new AlertDialog.Builder(activity)
                            .setCancelable(true)
                            .setNegativeButton(R.string.cancel, null)
                            .setTitle(R.string.choose_resume)
                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int item) {
                                    vh.editTextResume.setText(cvNameList.get(item));
                                    chosenCvId = cvList.get(item).getId();
                                    // setOnClickListener replaces the earlier listener, so calling
                                    // this again after each pick is harmless.
                                    initApplyButton();
                                }
                            }).create().show();
                } else {
                    Toast.makeText(activity, R.string.no_cv_yet, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initApplyButton() {
        vh.buttonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the application is still sent, but nothing shows progress and
                // no callbacks fire.
                if (applyDialogListener != null) {
                    setOnDismissListener(null);
                    startProgress();
                    applyDialogListener.startProgress();
                    applyDialogListener.onApplying();
                }
                apply();
            }
        });
    }

    /**
     * Sends the offer id and chosenCvId to create the application, and handles the answer on the
     * main thread.
     */
    private void apply() {
        // Application to the offer
        ServerApiService.getServerApiOAuthUser(Application.class).createApplication(new ApplicationStandardBody(offer.getId(), chosenCvId))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Application>() {
            @Override
            public void call(Application result) {
                // On success only the dialog's own progress is stopped here; the listener gets the
                // offer id and its stopProgress is not called.
                stopProgress();
                if (applyDialogListener != null) {
                    applyDialogListener.onApplyComplete(offer.getId());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.w(TAG, "Apply failed", throwable);
                stopProgress();
                if (applyDialogListener != null) {
                    applyDialogListener.stopProgress();
                }
                // Only Retrofit errors get user feedback: an HTTP 409 answer means an application
                // already exists and goes to onAlreadyApplied, while any other Retrofit error,
                // including one without a response, shows a toast. Other throwables are only
                // logged.
                if (throwable instanceof RetrofitError) {
                    RetrofitError error = (RetrofitError) throwable;
                    if (error.getResponse() != null && error.getResponse().getStatus() == 409) {
                        if (applyDialogListener != null) {
                            applyDialogListener.onAlreadyApplied();
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.error_applying_job), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private AddCvDialogListener addCvDialogListener = new AddCvDialogListener() {

        @Override
        public void onCvCreateStarted() {
            startProgress();
        }

        @Override
        public void onCvCreated(Cv createdCv) {
            // The id is stored before refetching so the refreshed list selects the new CV instead
            // of the first one; stopProgress runs as soon as the fetch starts, not when it
            // completes.
            chosenCvId = createdCv.getId();
            fetchCvList();
            stopProgress();
        }

        @Override
        public void onServerError(Throwable throwable) {
            stopProgress();
            if (applyDialogListener != null) {
                applyDialogListener.onServerError(throwable);
            }
        }
    };


    /**
     * Callbacks for the host; startProgress and onApplying fire together on an apply click, but
     * only when a listener was given.
     */
    public interface ApplyDialogListener {

        void startProgress();

        void stopProgress();

        void onApplyComplete(int offerId);

        void onAlreadyApplied();

        void onApplying();

        void onServerError(Throwable throwable);
    }

    /**
     * These fields are filled by view id through the matching injector class, after the base
     * holder's fields have been bound.
     */
    static class DialogApplyViewHolder extends AddCvDialog.AddCvDialogViewHolder {

        @InjectView(R.id.textViewPostTitle)
        TextView textViewPostTitle;

        @InjectView(R.id.editTextResume)
        EditText editTextResume;

        @InjectView(R.id.buttonApply)
        Button buttonApply;

        DialogApplyViewHolder(View root) {
            super(root);
        }
    }
}

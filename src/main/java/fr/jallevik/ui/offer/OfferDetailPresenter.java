/*
 * Loads an offer's details and the related lookup records (company, working time, contract type,
 * industry, education degree) for the offer detail screen. It also sends the bookmark, blacklist,
 * apply and bookmark-delete calls for that screen. onCreate registers each operation as a
 * restartable under its own request id. Each public request method stores its argument in a field
 * and then starts the matching restartable, whose factory reads that field when it subscribes.
 * Results are observed on the Android main thread and reach the view only if one is attached at
 * that moment; blacklist and bookmark-delete successes are also posted on the event bus. onCreate
 * registers the factories, so it has to run before any request method.
 */
package fr.jallevik.ui.offer;

import android.os.Bundle;
import android.util.Log;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Application;
import fr.jallevik.api.model.ApplicationRedirectionBody;
import fr.jallevik.api.model.Blacklist;
import fr.jallevik.api.model.Bookmark;
import fr.jallevik.api.model.BookmarkBlackListRequestBody;
import fr.jallevik.api.model.Company;
import fr.jallevik.api.model.ContractType;
import fr.jallevik.api.model.EducationDegree;
import fr.jallevik.api.model.Industry;
import fr.jallevik.api.model.OfferDetails;
import fr.jallevik.api.model.WorkingTime;
import fr.jallevik.bus.BusProvider;
import fr.jallevik.bus.OnBookmarkDeleted;
import fr.jallevik.bus.OnOfferBlacklisted;
import fr.jallevik.data.CompanyDataLayer;
import fr.jallevik.data.ContractTypeDataLayer;
import fr.jallevik.data.EducationDegreeDataLayer;
import fr.jallevik.data.IndustryDataLayer;
import fr.jallevik.data.OfferDataLayer;
import fr.jallevik.data.WorkingTimeDataLayer;

import nucleus.presenter.RxPresenter;

import retrofit.RetrofitError;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Bound to OfferDetailActivity, whose callbacks receive the results and outcomes delivered below.
 */
public class OfferDetailPresenter extends RxPresenter<OfferDetailActivity> {

    /**
     * Log tag for the bookmark and blacklist failure warnings.
     */
    public static final String TAG = OfferDetailPresenter.class.getSimpleName();

    /**
     * Keys for the restartables registered in onCreate; they must stay distinct, because
     * subscribeRestartable starts whichever factory is stored under the key it is given.
     */
    private static final int REQUEST_GET_OFFER = 1;
    private static final int REQUEST_GET_COMPANY = 2;
    private static final int REQUEST_GET_WORKING_TIME = 3;
    private static final int REQUEST_GET_CONTRACT_TYPE = 4;
    private static final int REQUEST_GET_INDUSTRY = 5;
    private static final int REQUEST_GET_EDUCATION_DEGREE = 6;
    private static final int REQUEST_BOOKMARK_OFFER = 7;
    private static final int REQUEST_BLACKLIST_OFFER = 8;
    private static final int REQUEST_REDIRECTION_APPLY = 9;
    private static final int REQUEST_DELETE_BOOKMARK = 10;

    /**
     * Inputs read by the factories at subscription time. offerId is shared by the offer fetch, the
     * bookmark request and the blacklist request, so whichever of requestOffer,
     * requestBookmarkOffer or requestBlacklistOffer ran last decides the id that all three use
     * next.
     */
    private int offerId;
    private int companyId;
    private int workingTimeId;
    private int contractTypeId;
    private int industryId;
    private int educationDegreeId;
    /**
     * Set only by requestDeleteBookmark; it is both the path argument of the delete call and the
     * id carried by the OnBookmarkDeleted bus event.
     */
    private int bookmarkId;
    /**
     * Kept apart from offerId, so an apply request neither changes nor depends on the id used by
     * the fetch, bookmark and blacklist requests.
     */
    private int applyOfferId;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // The offer comes from OfferDataLayer.fetchAndGet. observeOn moves delivery to the main
        // thread so the view callback can touch widgets, and the getView() check skips delivery
        // when the view is detached when the result arrives.
        registerRestartable(REQUEST_GET_OFFER,
                new Func0<Subscription>() {
                    @Override
                    public Subscription call() {
                        return OfferDataLayer.getInstance().fetchAndGet(offerId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<OfferDetails>() {
                                    @Override
                                    public void call(OfferDetails offer) {
                                        if( getView() != null )
                                            getView().onOfferReceived(offer);
                                    }
                                }, ServerApiService.getActionOnError(OfferDetailPresenter.this));
                    }
                });

        // The five lookups from here on follow the same pattern as the offer fetch, each with its
        // own id field and view callback. Each hands failures to ServerApiService.getActionOnError
        // with this presenter.
        registerRestartable(REQUEST_GET_COMPANY,
                new Func0<Subscription>() {
                    @Override
                    public Subscription call() {
                        return CompanyDataLayer.getInstance().fetchAndGet(companyId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Company>() {
                                    @Override
                                    public void call(Company company) {
                                        if( getView() != null )
                                            getView().onCompanyReceived(company);
                                    }
                                }, ServerApiService.getActionOnError(OfferDetailPresenter.this));
                    }
                });

        registerRestartable(REQUEST_GET_WORKING_TIME,
                new Func0<Subscription>() {
                    @Override
                    public Subscription call() {
                        return WorkingTimeDataLayer.getInstance().fetchAndGet(workingTimeId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<WorkingTime>() {
                                    @Override
                                    public void call(WorkingTime workingTime) {
                                        if( getView() != null )
                                            getView().onWorkingTimeReceived(workingTime);
                                    }
                                }, ServerApiService.getActionOnError(OfferDetailPresenter.this));
                    }
                });

        registerRestartable(REQUEST_GET_CONTRACT_TYPE,
                new Func0<Subscription>() {
                    @Override
                    public Subscription call() {
                        return ContractTypeDataLayer.getInstance().fetchAndGet(contractTypeId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<ContractType>() {
                                    @Override
                                    public void call(ContractType contractType) {
                                        if( getView() != null )
                                            getView().onContractTypeReceived(contractType);
                                    }
                                }, ServerApiService.getActionOnError(OfferDetailPresenter.this));
                    }
                });

        registerRestartable(REQUEST_GET_INDUSTRY,
                new Func0<Subscription>() {
                    @Override
                    public Subscription call() {
                        return IndustryDataLayer.getInstance().fetchAndGet(industryId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Industry>() {
                                    @Override
                                    public void call(Industry industry) {
                                        if( getView() != null )
                                            getView().onIndustryReceived(industry);
                                    }
                                }, ServerApiService.getActionOnError(OfferDetailPresenter.this));
                    }
                });

        registerRestartable(REQUEST_GET_EDUCATION_DEGREE,
                new Func0<Subscription>() {
                    @Override
                    public Subscription call() {
                        return EducationDegreeDataLayer.getInstance().fetchAndGet(educationDegreeId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<EducationDegree>() {
                                    @Override
                                    public void call(EducationDegree educationDegree) {
                                        if( getView() != null )
                                            getView().onEducationDegreeReceived(educationDegree);
                                    }
                                }, ServerApiService.getActionOnError(OfferDetailPresenter.this));
                    }
                });

        // Bookmark creation sends the offer id through the user-authenticated API. A successful
        // response is not forwarded to the view, and a failure is only logged with the offer id.
        registerRestartable(REQUEST_BOOKMARK_OFFER,
                new Func0<Subscription>() {
                    @Override
                    public Subscription call() {
                        return ServerApiService.getServerApiOAuthUser(Bookmark.class)
                                .createBookmark(new BookmarkBlackListRequestBody(offerId))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Bookmark>() {
                                    @Override
                                    public void call(Bookmark bookmark) {

                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Log.w(TAG, "Bookmark of offer " + offerId + " failed", throwable);
                                    }
                                });
                    }
                });


        // Blacklisting ends the same way for the view in both outcomes: onOfferBlacklisted runs on
        // success and on failure, but only success posts OnOfferBlacklisted on the bus.
        registerRestartable(REQUEST_BLACKLIST_OFFER,
                new Func0<Subscription>() {
                    @Override
                    public Subscription call() {
                        return ServerApiService.getServerApiOAuthUser(Blacklist.class)
                                .createBlacklist(new BookmarkBlackListRequestBody(offerId))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Blacklist>() {
                                    @Override
                                    public void call(Blacklist blacklist) {
                                        if( getView() != null )
                                            getView().onOfferBlacklisted();
                                        // The bus post sits outside the view check, so subscribers
                                        // elsewhere receive the blacklist event even while this
                                        // screen is detached.
                                        BusProvider.getInstance().post(new OnOfferBlacklisted(offerId));
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // The failure is logged with the offer id before the view
                                        // is told, so the error is recorded even though the view
                                        // reacts as it does on success.
                                        Log.w(TAG, "Blacklist of offer " + offerId + " failed", throwable);
                                        if( getView() != null )
                                            getView().onOfferBlacklisted();
                                    }
                                });
                    }
                });

        // Applying sends applyOfferId in an ApplicationRedirectionBody through the
        // user-authenticated API.
        registerRestartable(REQUEST_REDIRECTION_APPLY,
                new Func0<Subscription>() {
                    @Override
                    public Subscription call() {
                        return ServerApiService.getServerApiOAuthUser(Application.class)
                                .createApplication(new ApplicationRedirectionBody(applyOfferId))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Application>() {
                                    @Override
                                    public void call(Application application) {
                                        if( getView() != null )
                                            getView().onApplyComplete(applyOfferId);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Only an HTTP 409 reports "already applied" to the view.
                                        // Other statuses and network errors go to the view's
                                        // server error handling; non-Retrofit throwables are
                                        // dropped without a log or callback.
                                        if( throwable instanceof RetrofitError) {
                                            RetrofitError retrofitError = (RetrofitError) throwable;
                                            // Network errors carry no response
                                            if (retrofitError.getResponse() != null
                                                    && retrofitError.getResponse().getStatus() == 409
                                                    && getView() != null) {
                                                getView().onAlreadyApplied();
                                            } else if (getView() != null) {
                                                getView().onServerError(retrofitError);
                                            }
                                        }
                                    }
                                });
                    }
                });

        // Bookmark deletion is the only request here that sets subscribeOn(Schedulers.io())
        // explicitly; results still come back on the main thread.
        registerRestartable(REQUEST_DELETE_BOOKMARK,
                new Func0<Subscription>() {
                    @Override
                    public Subscription call() {
                        return ServerApiService.getServerApiOAuthUser(Object.class)
                                .deleteBookmark(bookmarkId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Object>() {
                                    @Override
                                    public void call(Object response) {
                                        if( getView() != null )
                                            getView().onBookmarkDelete();
                                        // Posted regardless of whether a view is attached,
                                        // carrying bookmarkId for subscribers outside this screen.
                                        BusProvider.getInstance().post(new OnBookmarkDeleted(bookmarkId));
                                    }
                                }, ServerApiService.getActionOnError(OfferDetailPresenter.this));
                    }
                });

    }

    /**
     * The id is stored before subscribeRestartable because the factory reads offerId only when it
     * subscribes; in the other order the request would use the previous id.
     */
    public void requestOffer(int id) {
        offerId = id;
        subscribeRestartable(REQUEST_GET_OFFER);
    }

    /**
     * Each lookup request method works like requestOffer: store the id, then start its
     * restartable.
     */
    public void requestCompany(int id) {
        companyId = id;
        subscribeRestartable(REQUEST_GET_COMPANY);
    }

    public void requestWorkingTime(int id) {
        workingTimeId = id;
        subscribeRestartable(REQUEST_GET_WORKING_TIME);
    }

    public void requestContractType(int id) {
        contractTypeId = id;
        subscribeRestartable(REQUEST_GET_CONTRACT_TYPE);
    }

    public void requestIndustry(int id) {
        industryId = id;
        subscribeRestartable(REQUEST_GET_INDUSTRY);
    }

    public void requestEducationDegree(int id) {
        educationDegreeId = id;
        subscribeRestartable(REQUEST_GET_EDUCATION_DEGREE);
    }

    /**
     * Overwrites offerId, which the offer fetch and the blacklist request also read.
     */
    public void requestBookmarkOffer(int id) {
        offerId = id;
        subscribeRestartable(REQUEST_BOOKMARK_OFFER);
    }

    public void requestBlacklistOffer(int id) {
        offerId = id;
        subscribeRestartable(REQUEST_BLACKLIST_OFFER);
    }

    /**
     * The parameter shadows the field, hence the explicit this.
     */
    public void requestRedirectionApply(int applyOfferId) {
        this.applyOfferId = applyOfferId;
        subscribeRestartable(REQUEST_REDIRECTION_APPLY);
    }

    public void requestDeleteBookmark(int bookmarkId) {
        this.bookmarkId = bookmarkId;
        subscribeRestartable(REQUEST_DELETE_BOOKMARK);
    }
}

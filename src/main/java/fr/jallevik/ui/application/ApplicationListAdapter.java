/*
 * Shows the user's job applications as rows in a RecyclerView. Each bind fills the date at once
 * and then requests the offer on an io thread. When the offer arrives on the main thread, the bind
 * sets the title and requests the offer's company, which fills the company line and the logo. A
 * row's requests live in its holder's CompositeSubscription, which is the only state shared
 * between binds of that row. Tapping a row opens OfferDetailActivity in applied mode for that
 * offer. setList and addAll change the backing list and redraw every row.
 */
package fr.jallevik.ui.application;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fr.jallevik.R;
import fr.jallevik.api.model.Application;
import fr.jallevik.api.model.Company;
import fr.jallevik.api.model.OfferDetails;
import fr.jallevik.data.CompanyDataLayer;
import fr.jallevik.data.OfferDataLayer;
import fr.jallevik.ui.offer.OfferDetailActivity;
import fr.jallevik.util.LogoListDownloader;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ApplicationListAdapter extends RecyclerView.Adapter<ApplicationListAdapter.ViewHolder> {

    public static final String TAG = ApplicationListAdapter.class.getSimpleName();
    /**
     * Pattern for the creation date: two-digit day, two-digit month and four-digit year, separated
     * by slashes.
     */
    private static final String DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Starts empty, so getItemCount is 0 until setList or addAll runs.
     */
    private List<Application> applicationList = new ArrayList<>();

    /**
     * Used to read string resources and to start the offer screen; the fragment passes its
     * activity here.
     */
    private Context context;

    public ApplicationListAdapter(Context context) {
        this.context = context;
    }


    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params. The cast needs list_item_application to have a LinearLayout
        // as its root, or it throws ClassCastException.
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                                                      .inflate(R.layout.list_item_application, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Application application = applicationList.get(position);

        populateOfferData(holder, application);

        // The date line is the apply_at string, one space, then the creation date formatted with
        // DATE_FORMAT.
        final String applyText = context.getString(R.string.apply_at);
        final String dateText = application.getCreatedLocalDate().toString(DATE_FORMAT);
        holder.applicationDate.setText(applyText + " " + dateText);

        // The listener is set again on every bind, so a recycled row opens the offer of the
        // application it shows now, which the final local captures.
        holder.layoutItemApply.setOnClickListener(
                new View.OnClickListener() {

                    @Override public void onClick(View v) {

                        // The id comes from the offer's self URL at click time, the same way
                        // populateOfferData gets it.
                        int offerId = application.getOffer().getIntIdFromSelfUrl();

                        Intent intent = new Intent(context, OfferDetailActivity.class);
                        intent.putExtra("OFFER_ID", offerId);
                        intent.putExtra("MODE", OfferDetailActivity.MODE_APPLIED);
                        context.startActivity(intent);
                    }
                }
        );
    }

    private void populateOfferData(final ViewHolder holder, Application application) {

        // The id is final so the error callback can name it in the log.
        final int offerId = application.getOffer().getIntIdFromSelfUrl();

        // A recycled row drops the requests of the application it showed before, so their late
        // answers do not overwrite this one.
        holder.subscriptions.clear();
        // Fetching runs on an io thread, and observeOn brings the callbacks back to the main
        // thread, which is required because they write to views.
        holder.subscriptions.add(OfferDataLayer.getInstance()
                      .fetchAndGet(offerId)

                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())

                      .subscribe(
                              new Action1<OfferDetails>() {

                                  @Override public void call(OfferDetails offer) {

                                      // With a null offer the title is left as it was, and no
                                      // company request is made.
                                      if (offer != null) {
                                          holder.applicationTitle.setText(offer.getTitle());
                                          // The company id is only known from the offer, so this
                                          // second request waits for the first. It goes into the
                                          // same composite, so the next bind's clear cancels it
                                          // too.
                                          populateCompanyData(holder, offer);

                                      }
                                  }
                              },
                              new Action1<Throwable>() {

                                  @Override public void call(Throwable throwable) {

                                      // A failure is only logged, and the row keeps whatever text
                                      // it had.
                                      Log.e(TAG, "Unable to get offer with id " + offerId, throwable);
                                  }
                              }
                      ));
    }

    private void populateCompanyData(final ViewHolder holder, final OfferDetails offer) {

        final int companyId = offer.getCompany().getIntIdFromSelfUrl();
        holder.subscriptions.add(CompanyDataLayer.getInstance()
                        .fetchAndGet(companyId)

                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())

                        .subscribe(
                                new Action1<Company>() {

                                    @Override public void call(Company company) {

                                        // The text is built as name, " - ", city. For example,
                                        // with no company it reads " - " plus the city, and with
                                        // no place it reads the name plus " - ".
                                        StringBuilder companyString = new StringBuilder();

                                        if (company != null) {

                                            companyString.append(company.getName());

                                            // The logo is only set when a company arrives.
                                            LogoListDownloader.getInstance()
                                                              .displayLogo(company.getLogo(), holder.companyLogo);
                                        }

                                        companyString.append(" - ");

                                        if (offer.getPlace() != null) {
                                            companyString.append(offer.getPlace().getCity());
                                        }
                                        holder.applicationCompany.setText(companyString.toString());
                                    }
                                },
                                new Action1<Throwable>() {

                                    @Override public void call(Throwable throwable) {

                                        Log.e(TAG, "Unable to get company with id " + companyId, throwable);
                                    }
                                }
                        ));
    }

    @Override
    public int getItemCount() {

        return applicationList.size();
    }


    /**
     * The caller's list is copied into a fresh ArrayList, so later changes to it do not reach the
     * adapter. A null list throws NullPointerException in addAll.
     */
    public void setList(List<Application> applicationList) {

        this.applicationList = new ArrayList<>();
        addAll(applicationList);
    }

    public void addAll(List<Application> applicationList) {

        this.applicationList.addAll(applicationList);
        // Every visible row is rebound, and each rebind requests its offer and company again.
        notifyDataSetChanged();
    }


    /**
     * Holds a row's views, which ButterKnife fills, and the requests of the application now bound
     * to it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View mView;
        @InjectView(R.id.companyLogo) ImageView companyLogo;
        @InjectView(R.id.applicationTitle) TextView applicationTitle;
        @InjectView(R.id.applicationCompany) TextView applicationCompany;
        @InjectView(R.id.applicationDate) TextView applicationDate;
        @InjectView(R.id.layoutDetail) RelativeLayout layoutDetail;
        @InjectView(R.id.layoutItemApply) LinearLayout layoutItemApply;
        // The offer and company requests of the application bound to this row.
        CompositeSubscription subscriptions = new CompositeSubscription();

        public ViewHolder(View view) {

            super(view);

            // Fills the six @InjectView fields through the generated injector; it must run before
            // any bind reads them.
            ButterKnife.inject(this, view);
            mView = view;
        }
    }

}

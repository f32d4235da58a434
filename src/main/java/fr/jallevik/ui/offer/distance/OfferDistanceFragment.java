/*
 * Shows how long walking, driving, cycling and public transit take from the user to an offer, and
 * opens directions in Google Maps for a tapped mode. setOfferLatLng records the destination,
 * refreshes the origin from the device location when one is known, and asks the presenter for
 * durations. The per-mode duration methods then fill in each label on the UI thread, showing
 * either a day/hour/minute string built from seconds or a not-available text. A row with a
 * duration becomes clickable, and a click builds a Maps intent that is started only after the user
 * confirms a dialog.
 */
package fr.jallevik.ui.offer.distance;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;
import fr.jallevik.api.GoogleApiService;
import fr.jallevik.ui.ConfirmDialog;
import fr.jallevik.ui.NucleusBaseFragment;

import java.util.Locale;

import nucleus.factory.RequiresPresenter;

import evvetec.util.LocationUtil;

import retrofit.RetrofitError;

@RequiresPresenter(OfferDistancePresenter.class)
public class OfferDistanceFragment extends NucleusBaseFragment<OfferDistancePresenter>
        implements GoogleApiService.ApiServiceListener {

    /**
     * The labels show the formatted durations; the layouts are the tappable rows, whose
     * clickability follows whether a duration arrived for that mode.
     */
    @InjectView(R.id.txtWalkDuration)
    TextView txtWalkDuration;

    @InjectView(R.id.txtCarDuration)
    TextView txtDriveDuration;

    @InjectView(R.id.txtBicycleDuration)
    TextView txtBicycleDuration;

    @InjectView(R.id.txtTransitDuration)
    TextView txtTransitDuration;

    @InjectView(R.id.layoutWalk)
    View layoutWalk;

    @InjectView(R.id.layoutCar)
    View layoutDrive;

    @InjectView(R.id.layoutBicycle)
    View layoutBicycle;

    @InjectView(R.id.layoutTransit)
    View layoutTransit;

    /**
     * Stays null until setOfferLatLng runs, and openMapApp does nothing while it is null.
     */
    private LatLng offerLatLng = null;
    /**
     * The origin falls back to the configured country's center when no device location is
     * available; both setOfferLatLng and onCreateView replace it with the current location when
     * there is one.
     */
    private LatLng userLatLng = JalleVikApplication.getInstance().getCountryConfig().getCountryCenter();

    public void setOfferLatLng(LatLng location) {
        Location currentLocation = LocationUtil.getCurrentLocation(getActivity());
        if (currentLocation != null) {
            userLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        }
        offerLatLng = location;
        // Passes the origin after the refresh above together with the new destination.
        getPresenter().requestDurations(userLatLng, offerLatLng);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The mode label views use the Material Icons font from assets; each lookup is
        // null-checked, so a layout lacking one of these views is skipped rather than failing.
        if (view != null) {
            Typeface font = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/MaterialIcons-Regular.ttf");
            TextView txtWalk = (TextView) view.findViewById(R.id.txtWalk);
            if (txtWalk != null)
                txtWalk.setTypeface(font);

            TextView txtCar = (TextView) view.findViewById(R.id.txtCar);
            if (txtCar != null)
                txtCar.setTypeface(font);

            TextView txtBicycle = (TextView) view.findViewById(R.id.txtBicycle);
            if (txtBicycle != null)
                txtBicycle.setTypeface(font);

            TextView txtBus = (TextView) view.findViewById(R.id.txtTransit);
            if (txtBus != null)
                txtBus.setTypeface(font);
        }

        Location currentLocation = LocationUtil.getCurrentLocation(getActivity());
        if (currentLocation != null) {
            userLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        }

        return view;
    }

    public void onWalkDurationReceived(final String duration) {
        // runOnUiThread lets this be called from a background thread, since the widgets are only
        // touched inside the Runnable.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A null duration means no route for this mode: the row shows the not-available
                // text and stops being clickable, so no map dialog can open for it.
                String displayDuration = getString(R.string.directions_not_available);

                if (duration != null) {
                    layoutWalk.setClickable(true);
                    displayDuration = formatDuration(duration);
                } else {
                    layoutWalk.setClickable(false);
                }


                txtWalkDuration.setText(displayDuration);
            }
        });
    }


    /**
     * Same handling as walking, for the drive row; the bicycle and transit methods below follow
     * the same pattern.
     */
    public void onDriveDurationReceived(final String duration) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String displayDuration = getString(R.string.directions_not_available);

                if (duration != null) {
                    layoutDrive.setClickable(true);
                    displayDuration = formatDuration(duration);
                } else {
                    layoutDrive.setClickable(false);
                }


                txtDriveDuration.setText(displayDuration);
            }
        });
    }

    public void onBicycleDurationReceived(final String duration) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String displayDuration = getString(R.string.directions_not_available);

                if (duration != null) {
                    layoutBicycle.setClickable(true);
                    displayDuration = formatDuration(duration);
                } else {
                    layoutBicycle.setClickable(false);
                }


                txtBicycleDuration.setText(displayDuration);
            }
        });
    }

    public void onTransitDurationReceived(final String duration) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String displayDuration = getString(R.string.directions_not_available);

                if (duration != null) {
                    layoutTransit.setClickable(true);
                    displayDuration = formatDuration(duration);
                } else {
                    layoutTransit.setClickable(false);
                }


                txtTransitDuration.setText(displayDuration);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_offer_distance;
    }

    /**
     * The mode character goes into the navigation URI's mode parameter; navigation has no transit
     * mode, so transit ('r') opens the maps app's transit directions instead. Nothing happens until
     * offerLatLng has been set.
     */
    private void openMapApp(final char mode) {
        if (offerLatLng != null) {
            String uriFormat = "google.navigation:q=%f,%f&mode=%c";
            if (mode == 'r') {
                uriFormat = "https://www.google.com/maps/dir/?api=1&destination=%f,%f&travelmode=transit";
            }
            // Locale.ENGLISH keeps a dot as the decimal separator in %f whatever the device
            // locale. The transit template has only two %f slots, and String.format ignores the
            // unused mode argument.
            final String formatedUri = String.format(Locale.ENGLISH, uriFormat, offerLatLng.latitude, offerLatLng.longitude, mode);
            Uri gmmIntentUri = Uri.parse(formatedUri);
            final Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // setPackage limits the intent to the Google Maps app.
            mapIntent.setPackage("com.google.android.apps.maps");

            // startActivity runs only from onConfirm, so dismissing the dialog opens nothing.
            ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            startActivity(mapIntent);
                        }
                    }, R.string.confirm_opening_map_app);
            dialog.setPositiveButtonText(getString(R.string.open));
            dialog.show();
        }
    }

    @OnClick(R.id.layoutWalk)
    public void onWalkClicked() {
        openMapApp('w');
    }

    @OnClick(R.id.layoutCar)
    public void onCarClicked() {
        openMapApp('d');
    }

    @OnClick(R.id.layoutBicycle)
    public void onBicycleClicked() {
        openMapApp('b');
    }

    @OnClick(R.id.layoutTransit)
    public void onTransitClicked() {
        openMapApp('r');
    }

    /**
     * A 303 response is dropped without any handling. Any other status, and network errors that
     * carry no response, go to the base server error handling.
     */
    @Override
    public void onApiError(RetrofitError retrofitError) {

        if (retrofitError.getResponse() == null
                || retrofitError.getResponse().getStatus() != 303) {
            super.onServerError(retrofitError);
        }
    }

    // NOTE : duration in seconds
    private String formatDuration(String duration) {
        int totalSeconds = Integer.parseInt(duration);
        int totalMin = (int) Math.ceil(totalSeconds / 60f);
        int minutes = (totalMin) % 60;
        int totalHours = (totalMin) / 60;
        int hours = totalHours % 24;
        int days = totalHours / 24;


        // With days and hours, round the minutes into the hours
        if (days > 0 && hours > 0) {
            if (minutes > 30)
                hours++;

            // 23 hours rounded up make one more day
            if (hours == 24) {
                hours = 0;
                days++;
            }

            minutes = 0;
        }

        String minString = "";
        String hourString = "";
        String dayString;


        // Each part is left out when zero. The day and hour parts end with a space, so a result
        // without minutes ends in a trailing space; for example, 7200 s gives 2, the hours text
        // and a space.
        if (minutes > 0) {
            minString = String.format("%d%s",
                    minutes, getString(R.string.minutes));
        }

        if (hours > 0) {
            hourString = String.format("%d%s ",
                    hours, getString(R.string.hours));
        }

        if (days > 0) {
            dayString = String.format("%d%s ",
                    days, getString(R.string.days));
        } else
            dayString = "";


        return String.format("%s%s%s", dayString, hourString, minString);
    }
}

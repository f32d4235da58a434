/*
 * Base class for fragments that show a Google map held by a child SupportMapFragment. onCreateView
 * finds that fragment by the subclass's resource id; when the map is ready it centres on the
 * configured country, calls onMapInitilized, and turns on the my-location layer. The first
 * location fix is stored, the listener removes itself, and onLocationChange runs for subclasses.
 * The moveTo overloads and moveToMeters animate the camera with a northward shift, so the target
 * appears below the centre of the view.
 */
package fr.jallevik.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.util.SphericalUtil;

import nucleus.presenter.RxPresenter;

public abstract class MapFragment<P extends RxPresenter> extends NucleusBaseFragment<P> {

	public static final String TAG = MapFragment.class.getSimpleName();

	public static final int KILOMETER = 1000;

	/**
	 * Taken from getMap in onCreateView; while it is non-null, later onCreateView calls skip the
	 * whole map setup.
	 */
	private GoogleMap googleMap;

	private SupportMapFragment supportMapFragment;

	private Location myLocation;

	/**
	 * Becomes true at the first location fix; nothing shown here resets it.
	 */
	private boolean isLocationKnown = false;

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		if (googleMap == null) {
			FragmentManager fm = getChildFragmentManager();
			supportMapFragment = (SupportMapFragment) fm.findFragmentById(getMapResourceId());
			// The field comes from getMap. The ready callback's parameter shadows it: moveTo uses
			// this field, while enableLocationListener gets the callback's map.
			googleMap = supportMapFragment.getMap();

			MapsInitializer.initialize(getActivity());

			supportMapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					moveTo();
					onMapInitilized();
					enableLocationListener(googleMap);
				}
			});
		}
		return view;
	}

	protected abstract int getMapResourceId();


	protected abstract void onMapInitilized();


	/**
	 * setMyLocationEnabled throws SecurityException without location permission; the exception is
	 * logged to Crashlytics and the location layer stays off.
	 */
	protected void enableLocationListener(GoogleMap googleMap) {
		if (googleMap != null) {
			try {
				googleMap.setMyLocationEnabled(true);
				googleMap.setOnMyLocationChangeListener(onMyLocationChangeListener);
			} catch (SecurityException ex) {
				Crashlytics.logException(ex);
			}

		}
	}

	protected void moveTo() {
		// Centre and zoom come from the current CountryConfig, so the start view follows the
		// selected country.
		LatLng center = JalleVikApplication.getInstance().getCountryConfig().getCountryCenter();
		int zoom = JalleVikApplication.getInstance().getCountryConfig().getCountryZoom();
		moveTo(center, zoom);
	}

	/**
	 * Move the map to a particular location and zoom.
	 * <p/>
	 * We add an offset to the latitude of the location.
	 *
	 * @param latLng       the point to move on
	 * @param zoom         the zoom value
	 */
	protected void moveTo(LatLng latLng, int zoom) {
		// offset ignores zoom and always adds 0.05 degrees of latitude, so the on-screen shift
		// grows as the zoom increases.
		moveTo(CameraUpdateFactory.newLatLngZoom(offset(latLng, zoom), zoom));
	}

	/**
	 * Move the map at a location
	 * <p/>
	 * We add an offset to the latitude of the location.
	 *
	 * @param latLng       the point to move on
	 */
	protected void moveTo(LatLng latLng) {
		// Keeps the current zoom and moves only the target.
		moveTo(CameraUpdateFactory.newLatLng(offset(latLng, 0)));
	}

	protected void moveTo(CameraUpdate cameraUpdate) {
		if (googleMap != null) {
			// 100 ms animation; does nothing before the map has been obtained.
			googleMap.animateCamera(cameraUpdate, 100, null);
		}
	}

	/**
	 * move the map to a location focusing on a given radius. The bounds around the location are
	 * extended to the north, and the zoom will be calculated to display the radius on the screen.
	 *
	 * @param latLng the location to focus on
	 * @param meters the radius
	 */
	protected void moveToMeters(LatLng latLng, int meters) {
		// Skipped while the map fragment has no view. The bounds are fitted to the view's measured
		// size with no padding.
		if (supportMapFragment.getView() != null) {
			int mapWidth = supportMapFragment.getView().getMeasuredWidth();
			int mapHeight = supportMapFragment.getView().getMeasuredHeight();
			LatLngBounds latLngBounds = SphericalUtil.calculateBounds(latLng, meters);
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(offset(latLngBounds), mapWidth, mapHeight, 0);
			moveTo(cameraUpdate);
		}
	}

	private LatLngBounds offset(LatLngBounds latLngBounds) {
		// Extends only the north edge by 20% of the height. Bounds from 48.0 to 49.0 give an
		// offset of 0.2 and a north edge of 49.2, which leaves the requested area in the lower
		// part of the view.
		double offset = (latLngBounds.northeast.latitude - latLngBounds.southwest.latitude) * 0.2;
		return new LatLngBounds(
				new LatLng(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude),
				new LatLng(latLngBounds.northeast.latitude + offset, latLngBounds.northeast.longitude));
	}

	private LatLng offset(LatLng latLng, int zoom) {
		// 0.05 degrees of latitude is about 5.6 km north, so the camera centres above the point
		// and the point sits below the middle of the screen.
		return new LatLng(latLng.latitude + 0.05, latLng.longitude);
	}

	/**
	 * Opens the system location-source settings; it is package-visible so subclasses can attach it
	 * to a button.
	 */
	View.OnClickListener onNoGpsButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			getActivity().startActivity(myIntent);
		}
	};

	private GoogleMap.OnMyLocationChangeListener onMyLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
		@Override
		public void onMyLocationChange(Location location) {
			myLocation = location;
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			LatLng latLngUser = new LatLng(latitude, longitude);

			// Removing the listener after the first fix means onLocationChange runs once per
			// enable, and myLocation is only updated at that fix.
			googleMap.setOnMyLocationChangeListener(null);

			isLocationKnown = true;
			onLocationChange(latLngUser);
		}
	};

	protected abstract void onLocationChange(LatLng latLngUser);

	public GoogleMap getGoogleMap() {
		return googleMap;
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public void setMyLocation(Location myLocation) {
		this.myLocation = myLocation;
	}

	/**
	 * A null marker is ignored.
	 */
	public static void setMarkerIcon(Marker marker, int iconResourceId) {
		if (marker != null) {
			marker.setIcon(BitmapDescriptorFactory.fromResource(iconResourceId));
		}
	}

	public boolean isLocationKnown() {
		return isLocationKnown;
	}
}

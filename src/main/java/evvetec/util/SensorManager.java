/*
 * Turns raw accelerometer readings into a coarse screen orientation and reports changes through
 * OnOrientationListener callbacks. The constructor obtains the system sensor service and stores
 * the listener. start registers the internal SensorEventListener at game rate and stop unregisters
 * it, so callbacks flow only between the two calls. Each reading becomes a whole-degree angle, or
 * ORIENTATION_UNKNOWN when the device lies nearly flat, and the angle is mapped into one of four
 * 90-degree bands. The public fields keep the last angle and band between readings.
 */
package evvetec.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class SensorManager {
	
	public static final String TAG = SensorManager.class.getName();
	
    // enum description internal device orientation regarding to its
    // natural orientation.
    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE_LEFT = 2;
    public static final int UPSIDE_DOWN = 3;
    public static final int LANDSCAPE_RIGHT = 4;

    private android.hardware.SensorManager sensorManager;
    /**
     * -1 lies outside the normalized 0 to 359 range, so it cannot be mistaken for a real angle.
     */
    private int ORIENTATION_UNKNOWN = -1;
    /**
     * Holds one of PORTRAIT to LANDSCAPE_RIGHT, or 0 for a flat or not-yet-classified state.
     */
    public int mOrientationRounded;
    /**
     * Last whole-degree angle; it starts at 0, so a first reading of exactly 0 fires no callback.
     */
    public int mOrientationDeg;
    
    public interface OnOrientationListener {
        void onOrientationLandscapeRight();
        void onOrientationUpsideDown();
        void onOrientationLandscapeLeft();
        void onOrientationPortrait();
        void onOrientationFlat();
        void onOrientationLandscape();
    }

    private OnOrientationListener orientationListener;

    public SensorManager(Context context, OnOrientationListener listener) {
        super();
        sensorManager = (android.hardware.SensorManager)
        	context.getSystemService(Context.SENSOR_SERVICE);
        // Callbacks are invoked without a null check, so listener must not be null once start is
        // called.
        orientationListener = listener;
    }
    
    private static final int _DATA_X = 0;
    private static final int _DATA_Y = 1;
    private static final int _DATA_Z = 2;
    
    private SensorEventListener listener = new SensorEventListener() {
        int orientation = -1;
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y]; 
            float Z = -values[_DATA_Z];
            // Squared in-plane length; comparing magnitude * 4 with Z squared accepts an angle
            // only when the in-plane part is at least half of the Z value, roughly 26.6 degrees of
            // tilt from flat.
            float magnitude = X*X + Y*Y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= Z*Z) {
                float OneEightyOverPi = 57.29577957855f;
                // Example: raw values (0, 9.8, 0) make Y -9.8, atan2(9.8, 0) is 90 degrees and
                // orientation becomes 0, which is portrait. Raw values (9.8, 0, 0) give atan2(0,
                // -9.8) = 180, so orientation is -90, normalized to 270, which is landscape right.
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
   
            // Stays 0 when flat, so mOrientationRounded reads 0 rather than one of the four
            // constants. A reading in the same whole degree as the last keeps the last value.
            int tempOrientRounded = orientation == mOrientationDeg ? mOrientationRounded : 0;
            
            // Callbacks fire only when the whole-degree angle changes, so a steady device produces
            // none, while a one-degree move inside a band repeats that band's callback.
            if (orientation != mOrientationDeg) {
                mOrientationDeg = orientation;
                if (orientation == ORIENTATION_UNKNOWN) {
                	orientationListener.onOrientationFlat();
                } else if ( (orientation > 45) && (orientation <= 315) ) {
                    // chooses between 3 orientations :
                    // - landscape left & right
                    // - upside down
                	if ( (orientation > 45) && (orientation <= 135) ) {
                		tempOrientRounded = LANDSCAPE_LEFT;
                		// The generic landscape callback always comes before the side-specific
                		// one.
                		orientationListener.onOrientationLandscape();
                		orientationListener.onOrientationLandscapeLeft();
                	} else if ( (orientation > 135) && (orientation <= 225) ) {
                		tempOrientRounded = UPSIDE_DOWN;
                		orientationListener.onOrientationUpsideDown();
                	} else if ( (orientation > 225) && (orientation <= 315) ) {
                		tempOrientRounded = LANDSCAPE_RIGHT;
                		orientationListener.onOrientationLandscape();
                		orientationListener.onOrientationLandscapeRight();
                	}                	
				} else {
					tempOrientRounded = PORTRAIT;
					orientationListener.onOrientationPortrait();
				}
			}
            if (mOrientationRounded != tempOrientRounded) {
            	mOrientationRounded = tempOrientRounded;
            }
            
        }
   
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
   
    };
    
    /**
     * Start listening sensor events
     */
    public void start() {
        // Uses the default accelerometer; updates keep arriving until stop unregisters the
        // listener.
        sensorManager.registerListener(listener,
        		sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER),
                android.hardware.SensorManager.SENSOR_DELAY_GAME);
    }
    
    /**
     * Stop listening sensor events
     */
    public void stop() {
    	sensorManager.unregisterListener(listener);
    }
}

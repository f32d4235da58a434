/*
 * Converts between density-independent pixels and physical pixels by multiplying or dividing by
 * the display density taken from the context's resources.
 */
package evvetec.util;

import android.content.Context;

public class DimensionUtil {

	public static float convertDpToPixel(float dp, Context context){
	    return context.getResources().getDisplayMetrics().density * dp;
	}

	public static float convertPixelsToDpFloat(float px, Context context){
	    return px / context.getResources().getDisplayMetrics().density;
	}
	
	public static int convertPixelsToDpInt(float px, Context context){
		return Math.round(convertPixelsToDpFloat(px, context));
	}
	
	public static int convertPixelsToDpInt(int px, Context context){
		return convertPixelsToDpInt((float) px, context);
	}
	
	public static int convertDpToPixel(int dp, Context context){
		// The cast truncates: at density 1.5, 3 dp gives 4.5 and returns 4, while the pixel-to-dp
		// int path rounds instead.
		return (int) convertDpToPixel((float) dp, context);
	}
	

}

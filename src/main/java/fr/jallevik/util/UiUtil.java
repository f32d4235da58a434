/*
 * Small display helpers: loading a picture from a URL, wording an experience range from string
 * resources, and showing an error as a long toast.
 */
package fr.jallevik.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;

public class UiUtil {

    /**
     * Loads the picture at url into the view. Nothing is loaded for a null or empty url.
     */
    public static void displayPicture(Context context, String url, ImageView imageView) {
        if (url != null && !url.isEmpty()) {
            Picasso.with(context).load(url).into(imageView);
        }
    }

    /**
     * Experience range in years: "2 to 5 years" when the maximum is above the minimum, otherwise
     * the minimum alone, "2 years".
     */
    public static String getExperienceTime(int experienceMin, int experienceMax) {
        // The application's context comes from its singleton, so callers need not pass one.
        Context context = JalleVikApplication.getInstance().getApplicationContext();
        // Only a strictly larger maximum gives a range: (2, 2) and (5, 3) both give the minimum
        // alone, 2 and 5 years.
        if (experienceMax > experienceMin) {
            return context.getString(R.string.experience_years_from_to, experienceMin, experienceMax);
        }
        return context.getString(R.string.experience_years, experienceMin);
    }

    /**
     * Used when the screen has no message bar of its own.
     */
    public static void showErrorMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}

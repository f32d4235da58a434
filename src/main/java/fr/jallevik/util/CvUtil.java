/*
 * Filters CVs and keeps a user-chosen CV order in preferences. setCvOrdered saves the ids of a
 * list in its current order, and getCvOrdered later rearranges a fresh list to match that saved
 * order.
 */
package fr.jallevik.util;

import android.content.Context;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.model.cv.Cv;

import java.util.ArrayList;
import java.util.List;

public class CvUtil {

    private static final String TAG = CvUtil.class.getSimpleName();

    /**
     * Keeps, in input order, each CV that is neither a Facebook nor a JalleVik one; cvList must
     * not be null.
     */
    public static List<Cv> filterCvList(List<Cv> cvList) {

        List<Cv> filteredCvList = new ArrayList<>();

        for(int i=0; i<cvList.size(); i++) {
            // remove facebook's and JalleVik's cv
            if(!cvList.get(i).isFacebook() && !cvList.get(i).isJalleVik()) {
                filteredCvList.add(cvList.get(i));
            }
        }

        return filteredCvList;
    }

    /**
     * Applies the same rule as filterCvList.
     */
    public static List<Cv> filterCvListForApply(List<Cv> cvList) {

        List<Cv> filteredCvList = new ArrayList<>();

        for(int i=0; i<cvList.size(); i++) {
            if(!cvList.get(i).isFacebook() && !cvList.get(i).isJalleVik()) {
                filteredCvList.add(cvList.get(i));
            }
        }

        return filteredCvList;
    }

    /**
     * Ids are joined with ';' under the key cv_order, so ids a, b, c give "a;b;c"; an empty list
     * saves an empty string, which getCvOrdered treats as no saved order.
     */
    public static void setCvOrdered(List<Cv> cvList) {
        Context context = JalleVikApplication.getInstance().getApplicationContext();
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<cvList.size(); i++) {
            sb.append(cvList.get(i).getId());
            if(i<cvList.size()-1) {
                sb.append(";");
            }
        }
        PreferenceUtil.savePreference(context, "cv_order", sb.toString());
    }


    /**
     * Moves each CV whose id is saved, in saved order, from a copy into the result, then appends
     * the rest in input order; saved ids with no CV are skipped. Saved "3;1" with CVs 1, 2, 3
     * gives 3, 1, 2.
     */
    public static List<Cv> getCvOrdered(List<Cv> cvList) {
        Context context = JalleVikApplication.getInstance().getApplicationContext();

        List<Cv> cvListClone = new ArrayList<>(cvList);
        List<Cv> cvListOrdered = new ArrayList<>();
        String serializedList = PreferenceUtil.getPreferenceString(context, "cv_order");
        if(serializedList != null && !serializedList.isEmpty()) {
            List<String> serializedListExploded = evvetec.util.ListUtil.explode(serializedList, ";");
            for(int i=0; i<serializedListExploded.size(); i++) {
                for(int j=0; j<cvListClone.size(); j++) {
                    if(serializedListExploded.get(i).equals(cvListClone.get(j).getId())) {
                        cvListOrdered.add(cvListClone.get(j));
                        cvListClone.remove(j);
                    }
                }
            }
            // then add other cv that aren't in order array
            for(int j=0; j<cvListClone.size(); j++) {
                cvListOrdered.add(cvListClone.get(j));
            }
        } else {
            // get the original input list by default
            cvListOrdered = cvList;
        }
        return cvListOrdered;
    }

}

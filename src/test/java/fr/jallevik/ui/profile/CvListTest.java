/*
 * Drives the main activity's CV list through a drag reorder and a confirmed delete, checking both
 * the rows shown and the test server's request log. The list starts with one file and gets a
 * second added. The test reorders rows by sending raw touch events to the inner RecyclerView, then
 * leaves and reopens the screen through the profile item to see the order survive a reload.
 * Deletion goes through a dialog, and its cancel button must leave the list untouched.
 */
package fr.jallevik.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import fr.jallevik.R;
import fr.jallevik.ui.MainActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CvListTest extends ProfileTestBase {

    @Test
    public void listKeepsTheDraggedOrderAndDeletesAfterConfirmation() {
        MainActivity main = openCvList();
        // The profile-built CV is not listed
        assertEquals(Arrays.asList("CV-Jean-Dupont.pdf"), cvNames(main));
        addDropboxCv(main, "cv2.pdf");

        // Long press on the second row, drag it far up, drop: the order is kept for the next visit
        RecyclerView list = ((UltimateRecyclerView) main.findViewById(R.id.resumeRecyclerView)).mRecyclerView;
        float x = list.getWidth() / 2f;
        // Ten pixels below the top of the second child puts the press inside that row rather than
        // on its border with the first.
        float y = list.getChildAt(1).getTop() + 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper a full second while the finger stays down turns the press into
        // a long press that starts the drag; without it the move would read as a scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A y of -1000 is far above the list, so the dragged row passes every other row and lands
        // at position 0 whatever the row heights are.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_MOVE, x, -1000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, x, -1000, 0));
        // Running pending main-thread work lets the drop and the adapter update finish before the
        // names are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cv2.pdf", "CV-Jean-Dupont.pdf"), cvNames(main));
        // Reopening through the profile item reloads the list, so the repeated assertion checks
        // the kept order and not just the adapter's memory.
        tap(main.findViewById(R.id.itemProfile));
        waitFor("the list again", () -> cvNames(main).size() == 2);
        assertEquals(Arrays.asList("cv2.pdf", "CV-Jean-Dupont.pdf"), cvNames(main));

        // Delete: nothing without confirmation
        RecyclerView again = ((UltimateRecyclerView) main.findViewById(R.id.resumeRecyclerView)).mRecyclerView;
        again.getChildAt(1).findViewById(R.id.btnDeleteCv).performClick();
        // The first dialog is cancelled and the second confirmed; the single DELETE counted below
        // shows the cancel sent nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
        again.getChildAt(1).findViewById(R.id.btnDeleteCv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        waitFor("the deletion", () -> cvNames(main).size() == 1);
        assertEquals(Arrays.asList("cv2.pdf"), cvNames(main));
        // Exactly one DELETE is logged, and it targets id 301 with a 204 answer, so row 1 after
        // the reorder, the originally listed file, carries that id.
        assertEquals(1, server.getRequestLog().stream().filter(l -> l.startsWith("DELETE /api/cv/")).count());
        assertTrue(server.getRequestLog().contains("DELETE /api/cv/301 204"));
    }
}

/*
 * Tests the history screen: the empty state, newest-first order, opening a stored scan, swiping
 * rows to reveal delete, and deleting only after a yes. Scans are stored through AppHarness.save,
 * and openHistory picks the History menu item and returns its RecyclerView. drag sends a row a
 * down, two leftward moves and an up at mid height, so CustomSwipeView sees a horizontal drag and
 * decides open or closed on release.
 */
package com.dorrilio.aadhardownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dorrilio.aadhardownload.fragments.ResultFragment;
import com.dorrilio.aadhardownload.utils.dbutils.DbHelper;
import com.dorrilio.aadhardownload.utils.swipeUtils.CustomSwipeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HistoryTest extends AppHarness {

    private RecyclerView openHistory() {
        shadowOf(activity).clickMenuItem(R.id.menu_history);
        return (RecyclerView) screen().getView().findViewById(R.id.recyclerView);
    }

    private static void drag(View row, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        // Keeping y fixed makes every move purely horizontal, which the row needs before it claims
        // the gesture.
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // This move only lets onInterceptTouchEvent take the gesture once it passes the touch
        // slop; the translation comes from the next move, measured from the down point.
        row.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, fromX - 30, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        // On up, the row stays open only when pulled more than half the delete width.
        row.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static void swipeOpen(View row) {
        // Starts 10 pixels inside the right edge and pulls left by the whole delete width, so the
        // row ends fully open.
        drag(row, row.getWidth() - 10, row.getWidth() - 10 - row.findViewById(R.id.delete_layout).getWidth());
    }

    @Test
    public void withNoScansShowsTheEmptyText() {
        RecyclerView list = openHistory();
        assertEquals("History", title());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void listsScansNewestFirst() {
        save("111122223333", "Asha Verma");
        save("444455556666", "Ravi Kumar");
        RecyclerView list = openHistory();
        assertEquals(View.GONE, screen().getView().findViewById(R.id.txtEmpty).getVisibility());
        assertEquals(2, list.getChildCount());
        assertEquals("Name : Ravi Kumar", text(list.getChildAt(0), R.id.txtName));
        assertEquals("UID : 444455556666", text(list.getChildAt(0), R.id.txtUid));
        assertEquals("Name : Asha Verma", text(list.getChildAt(1), R.id.txtName));
        // The date is read back from the database, whose timestamps follow the clock that save
        // moves on; index 1 is taken as the older scan, as in the list.
        String date = new DbHelper(activity).getUsersList().get(1).timeStamp;
        assertEquals("Date : " + date, text(list.getChildAt(1), R.id.txtDob));
    }

    @Test
    public void tappingARowOpensItsScanWithoutSave() {
        save("111122223333", "Asha Verma");
        save("444455556666", "Ravi Kumar");
        // Child 1 is the older scan, Asha Verma; the tap goes to its body, the view that opens the
        // result.
        openHistory().getChildAt(1).findViewById(R.id.linBody).performClick();
        assertTrue(screen() instanceof ResultFragment);
        assertEquals("Asha Verma", text(screen().getView(), R.id.txtName));
        // Save is hidden when a result is opened from history.
        assertEquals(View.GONE, screen().getView().findViewById(R.id.txtSave).getVisibility());
    }

    @Test
    public void swipingARowOpenRevealsDeleteAndClosesTheOther() {
        save("111122223333", "Asha Verma");
        save("444455556666", "Ravi Kumar");
        RecyclerView list = openHistory();
        CustomSwipeView first = (CustomSwipeView) list.getChildAt(0), second = (CustomSwipeView) list.getChildAt(1);
        int deleteWidth = first.findViewById(R.id.delete_layout).getWidth();
        assertTrue(deleteWidth > 0);
        // A quarter of the delete width is under half, so the row springs back: with a 200 pixel
        // delete area it moves 50 and returns to 0.
        drag(first, first.getWidth() - 10, first.getWidth() - 10 - deleteWidth / 4);
        assertFalse(first.isOpen());
        assertEquals(0, first.findViewById(R.id.linBody).getTranslationX(), 0);
        swipeOpen(first);
        assertTrue(first.isOpen());
        assertEquals(-deleteWidth, first.findViewById(R.id.linBody).getTranslationX(), 0);
        // Opening the second row is expected to close the first and reset its translation.
        swipeOpen(second);
        assertTrue(second.isOpen());
        assertFalse(first.isOpen());
        assertEquals(0, first.findViewById(R.id.linBody).getTranslationX(), 0);
    }

    @Test
    public void deleteAsksThenRemovesOnlyOnYes() {
        save("111122223333", "Asha Verma");
        save("444455556666", "Ravi Kumar");
        RecyclerView list = openHistory();
        View row = list.getChildAt(0);
        swipeOpen(row);
        row.findViewById(R.id.delete_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pressing No leaves both scans stored.
        assertEquals(2, new DbHelper(activity).getUsersList().size());

        row.findViewById(R.id.delete_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // screen() idles the main looper so that the deletion reaches the adapter before the
        // count.
        screen();
        assertEquals(1, list.getAdapter().getItemCount());
        // Row 0 held Ravi Kumar, the newer scan, so Asha Verma is what remains.
        assertEquals("Name : Asha Verma", text(list.getChildAt(0), R.id.txtName));
        assertEquals("111122223333", new DbHelper(activity).getUsersList().get(0).scanResults.uid);
    }
}

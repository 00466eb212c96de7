/*
 * Waits until CalendarManager holds a holiday for 2027-01-01 fetched from the BusServer, then
 * starts CalendarFragment for a result from one InnerFlipActivity and builds the activity that
 * request launches as the host. It walks the calendar ListView's adapter for the Week row holding
 * that date and checks that the label over the day shows the holiday name. It then taps the day
 * and reads the chosen Calendar back from the host's result.
 */
package com.lantalio.atom.bus.module.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.common.manager.CalendarManager;
import com.lantalio.atom.bus.common.utils.CalendarUtil;
import com.lantalio.atom.bus.common.utils.TagUtil;
import com.lantalio.atom.bus.module.calendar.model.Week;
import com.lantalio.core.basectx.launcherfragment.app.InnerFlipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Calendar;
import java.util.concurrent.Callable;

import standin.server.BusServer;

/** The calendar opened for a result as the coach list opens it, with the server's holidays. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CalendarFragmentTest {

    /**
     * Day text views of the seven columns of a week row, in the same order as Week.days, so index
     * i in the row loop selects the cell for days[i].
     */
    private static final int[] DAY_IDS = { R.id.atom_train_tv_day1, R.id.atom_train_tv_day2, R.id.atom_train_tv_day3,
            R.id.atom_train_tv_day4, R.id.atom_train_tv_day5, R.id.atom_train_tv_day6, R.id.atom_train_tv_day7 };
    /**
     * Labels shown above each day cell, in the same column order as DAY_IDS; the holiday name is
     * expected in the label over the matching day.
     */
    private static final int[] TOP_IDS = { R.id.atom_train_tv_top_day1, R.id.atom_train_tv_top_day2,
            R.id.atom_train_tv_top_day3, R.id.atom_train_tv_top_day4, R.id.atom_train_tv_top_day5,
            R.id.atom_train_tv_top_day6, R.id.atom_train_tv_top_day7 };

    @Test
    public void marksTheServersHolidayAndReturnsTheTappedDate() throws Exception {
        BusServer server = StandIn.startApp();
        // Holidays arrive asynchronously from the server, so the fragment is built only after the
        // one for the tested date is cached.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CalendarManager.getInstance().getHoliday("2027-01-01") != null;
            }
        });
        server.stop();

        // This activity only issues startFragmentForResult; the calendar itself is hosted by the
        // activity that call starts.
        InnerFlipActivity starter = Robolectric.buildActivity(InnerFlipActivity.class).setup().get();
        CalendarFragment.EntryInfo entry = new CalendarFragment.EntryInfo();
        // Start 2026-12-20 with a 30-day range reaches 2027-01-01, which is 12 days later, so the
        // holiday falls inside the selectable range.
        entry.startDate = CalendarUtil.stringToCalendar("2026-12-20", "yyyy-MM-dd");
        // A clone, so moving the selection can never alter startDate through a shared Calendar
        // object.
        entry.selectedDate = (Calendar) entry.startDate.clone();
        entry.dateRange = 30;
        Bundle bundle = new Bundle();
        bundle.putSerializable(TagUtil.getTag(CalendarFragment.EntryInfo.class), entry);
        starter.startFragmentForResult(CalendarFragment.class, bundle, 1);
        // The intent recorded by startFragmentForResult is replayed to build the host, so the
        // fragment receives the same bundle a real launch would pass.
        Intent hostIntent = shadowOf(starter).getNextStartedActivityForResult().intent;
        Activity host = Robolectric.buildActivity(InnerFlipActivity.class, hostIntent).setup().get();

        ListView list = (ListView) host.findViewById(R.id.atom_train_alv_calendar);
        ListAdapter adapter = list.getAdapter();
        View newYearCell = null;
        // The loop stops as soon as the cell is found, and adapter items that are not Week rows
        // are skipped.
        for (int position = 0; position < adapter.getCount() && newYearCell == null; position++) {
            if (!(adapter.getItem(position) instanceof Week)) {
                continue;
            }
            Week week = (Week) adapter.getItem(position);
            for (int i = 0; i < 7; i++) {
                // Unused slots in week.days are null, so the null check must come before reading
                // calendarName, which is in yyyy-MM-dd form.
                if (week.days[i] != null && "2027-01-01".equals(week.days[i].calendarName)) {
                    // getView with no convert view binds a fresh row for this week, so its label
                    // and cell can be inspected and clicked.
                    View row = adapter.getView(position, null, list);
                    assertEquals("元旦", ((TextView) row.findViewById(TOP_IDS[i])).getText().toString());
                    assertEquals(View.VISIBLE, row.findViewById(TOP_IDS[i]).getVisibility());
                    newYearCell = row.findViewById(DAY_IDS[i]);
                }
            }
        }
        // If no row held 2027-01-01, newYearCell is still null here and the test fails with a
        // NullPointerException.
        assertTrue(newYearCell.isEnabled());
        newYearCell.performClick();

        // Tapping a selectable day finishes the host with RESULT_OK and puts the chosen Calendar
        // under the "date" extra.
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        Calendar date = (Calendar) shadowOf(host).getResultIntent().getSerializableExtra("date");
        assertEquals("2027-01-01", CalendarUtil.calendarToString(date, "yyyy-MM-dd"));
    }
}

/*
 * Opens the schedule screen through its static start method with a bus built in the test, then
 * reads back the rows it draws. open builds one station per stop with made-up times and lets
 * BusScheduleActivity.start produce the intent from another activity. It launches the screen with
 * that intent and walks the llSchedule tree with collectRows, gathering every StationLinearLayout
 * in layout order. The first test checks numbering and names. The second checks that stops outside
 * the boarded stretch are folded into hidden containers until the view above them is tapped.
 */
package com.lantalio.atom.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.model.param.BusDetailParam;
import com.lantalio.atom.bus.model.response.BusDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.view.StationLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/** The schedule table: every stop of a bus, opened through its static start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BusScheduleActivityTest {

    /**
     * Five stops, so boarding at index 1 and leaving at index 3 leaves one stop before, one
     * between and one after.
     */
    private static final String[] STOPS = { "南京长途汽车站", "南京中央门长途汽车站", "无锡汽车客运站", "苏州汽车北站", "上海长途汽车客运总站" };

    /**
     * Searches depth first with children in index order, so rows come out in screen order. A
     * StationLinearLayout is taken whole and its own children are not searched.
     */
    private static void collectRows(View view, List<StationLinearLayout> rows) {
        if (view instanceof StationLinearLayout) {
            rows.add((StationLinearLayout) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    /** Opens the schedule of a bus through these stops, boarding and leaving at the given ones. */
    private static List<StationLinearLayout> open(String[] stops, String board, String leave) {
        StandIn.startApp().stop();
        BusDetailResult.Bus bus = new BusDetailResult.Bus();
        bus.stations = new ArrayList<BusDetailResult.Station>();
        for (int i = 0; i < stops.length; i++) {
            BusDetailResult.Station station = new BusDetailResult.Station();
            station.name = stops[i];
            // Stop i arrives at 08+i:00 and leaves ten minutes later; for example, index 2 gives
            // 10:00 and 10:10.
            station.arrTime = String.format("%02d:00", 8 + i);
            station.depTime = String.format("%02d:10", 8 + i);
            bus.stations.add(station);
        }
        BusDetailParam param = new BusDetailParam();
        param.coach = new BusOrderSubmitResult.Coach();
        param.coach.depStation = board;
        param.coach.arrStation = leave;
        // The address screen serves only as the caller whose started intent is captured below.
        BusDeliveryAddressActivity from = Robolectric.buildActivity(BusDeliveryAddressActivity.class).setup().get();

        BusScheduleActivity.start(from, bus, param);
        Intent intent = shadowOf(from).getNextStartedActivity();
        BusScheduleActivity screen = Robolectric.buildActivity(BusScheduleActivity.class, intent).setup().get();

        List<StationLinearLayout> rows = new ArrayList<StationLinearLayout>();
        collectRows(screen.findViewById(R.id.llSchedule), rows);
        return rows;
    }

    @Test
    public void showsEveryStopOfTheBus() {
        List<StationLinearLayout> rows = open(STOPS, STOPS[1], STOPS[3]);
        assertEquals(STOPS.length, rows.size());
        for (int i = 0; i < STOPS.length; i++) {
            // Row numbers are zero-padded to two digits, e.g. the first row shows "01"; the
            // expected value pads by hand, which matches only below ten stops.
            assertEquals("0" + (i + 1), ((TextView) rows.get(i).getChildAt(0)).getText().toString());
            assertEquals(STOPS[i], ((TextView) rows.get(i).getChildAt(1)).getText().toString());
        }
        // The fifth child of the middle row, the stop between boarding and leaving, reads "-",
        // even though every station was given times.
        assertEquals("-", ((TextView) rows.get(2).getChildAt(4)).getText().toString());
    }

    @Test
    public void stopsBeforeBoardingAndAfterLeavingStayFoldedUntilTapped() {
        String[] stops = { "北京", "廊坊", "天津", "沧州", "德州", "济南", "泰安" };
        // Seven stops, boarding at index 3 and leaving at index 4, leaving three stops before and
        // two after.
        List<StationLinearLayout> rows = open(stops, "沧州", "德州");
        assertEquals(stops.length, rows.size());
        // Rows 1 and 2 share one hidden parent while row 0 stays visible, so the first stop
        // remains shown and only the stops after it up to boarding fold.
        View foldedTop = (View) rows.get(1).getParent();
        View foldedBottom = (View) rows.get(5).getParent();
        assertEquals(View.GONE, foldedTop.getVisibility());
        assertEquals(foldedTop, rows.get(2).getParent());
        assertEquals(View.GONE, foldedBottom.getVisibility());
        assertEquals(View.VISIBLE, ((View) rows.get(0).getParent()).getVisibility());

        ViewGroup content = (ViewGroup) rows.get(0).getParent();
        // The view just before the folded container in their shared parent acts as its toggle.
        // Tapping it opens the top fold and leaves the bottom one closed.
        content.getChildAt(content.indexOfChild(foldedTop) - 1).performClick();
        assertEquals(View.VISIBLE, foldedTop.getVisibility());
        assertEquals(View.GONE, foldedBottom.getVisibility());
    }
}

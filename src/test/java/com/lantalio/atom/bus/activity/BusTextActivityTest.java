/*
 * Launches BusTextActivity with a title and a list of FAQ contents in its intent and checks what
 * it draws: the title, no message view when no message extra is given, and one row per content
 * that has text.
 */
package com.lantalio.atom.bus.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.model.response.BusFaqResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;

/** A titled text page from its intent. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BusTextActivityTest {

    private static BusFaqResult.Content content(String title, String text) {
        BusFaqResult.Content content = new BusFaqResult.Content();
        content.title = title;
        content.content = text;
        return content;
    }

    @Test
    public void showsTheTitleAndOneRowPerNonEmptyContent() {
        StandIn.startApp().stop();
        ArrayList<BusFaqResult.Content> contents = new ArrayList<BusFaqResult.Content>();
        // The spaces around this text are expected trimmed on screen.
        contents.add(content("退票规则", " 发车前两小时可退 "));
        // An entry with empty title and text gets no row, so three contents give two rows.
        contents.add(content("", ""));
        contents.add(content("取票", "凭身份证取票"));
        Intent intent = new Intent().putExtra(BusTextActivity.TITLE, "退票说明").putExtra(BusTextActivity.CONTENT, contents);

        BusTextActivity screen = Robolectric.buildActivity(BusTextActivity.class, intent).setup().get();

        assertEquals("退票说明", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // No MESSAGE extra is set, so the message view is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_message).getVisibility());
        LinearLayout rows = (LinearLayout) screen.findViewById(R.id.llContents);
        assertEquals(2, rows.getChildCount());
        assertEquals("发车前两小时可退", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_field)).getText().toString());
        // The second row is the last one, and its hr separator is hidden.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.hr).getVisibility());
    }
}

/*
 * Tests the delivery address form as the insurance screen opens it: a region passed in under the
 * CommonAddressListResult_Address key, fields typed, and the confirm item in the title bar
 * pressed. Refused input keeps the screen open and shows a tip in an alert dialog. Accepted input
 * finishes the screen with RESULT_OK and a full InvoiceAddress under the same key.
 */
package com.lantalio.atom.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.model.response.InvoiceAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

/** The delivery address form, opened as the insurance screen opens it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BusDeliveryAddressActivityTest {

    /**
     * A refused confirm leaves the screen open; the message of the latest alert dialog is returned
     * for the caller to compare.
     */
    private static String confirmAndReadTip(Activity screen) {
        // The first TitleBarItem in the window is taken as the confirm button.
        StandIn.click(StandIn.titleBarItem(screen.getWindow().getDecorView()));
        assertFalse(screen.isFinishing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * setText on the EditText stands in for typing into the given field.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void refusesAnEmptyNameOrABadPhoneAndReturnsTheFullAddress() {
        // Only the Application is needed, so the server stops right away; the form sends no
        // request in this test.
        StandIn.startApp().stop();
        // The region carries codes and names for province, city and district; the returned address
        // is expected to keep them.
        InvoiceAddress region = new InvoiceAddress();
        region.province = "320000";
        region.provinceName = "江苏省";
        region.city = "320500";
        region.cityName = "苏州市";
        region.district = "320508";
        region.districtName = "姑苏区";
        Bundle bundle = new Bundle();
        bundle.putSerializable("CommonAddressListResult_Address", region);
        Activity screen = Robolectric.buildActivity(BusDeliveryAddressActivity.class,
                new Intent().putExtras(bundle)).setup().get();

        // With every field empty, the name is what gets refused, so the name is checked before the
        // phone.
        assertEquals("请输入收件人姓名", confirmAndReadTip(screen));
        type(screen, R.id.et_paper_ticket_name, "张三");
        // A ten-digit number beginning with 2 is refused as a bad phone number.
        type(screen, R.id.et_paper_ticket_phone, "2380013800");
        assertEquals("您输入的手机号码有误，请重新输入", confirmAndReadTip(screen));

        // Spaces in an eleven-digit number are accepted, and the returned telObj.value has them
        // removed.
        type(screen, R.id.et_paper_ticket_phone, "138 0013 8000");
        type(screen, R.id.et_paper_ticket_address, "西汇路29号");
        type(screen, R.id.et_paper_ticket_postcode, "215000");
        // This time the confirm is expected to pass, so confirmAndReadTip, which asserts the
        // screen stays open, is not used.
        StandIn.click(StandIn.titleBarItem(screen.getWindow().getDecorView()));

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        InvoiceAddress address = (InvoiceAddress) shadowOf(screen).getResultIntent()
                .getSerializableExtra("CommonAddressListResult_Address");
        assertEquals("张三", address.name);
        assertEquals("13800138000", address.telObj.value);
        // The district name comes from the region passed in, not from anything typed.
        assertEquals("姑苏区", address.districtName);
        assertEquals("西汇路29号", address.detail);
        assertEquals("215000", address.zipcode);
    }
}

/*
 * Builds a DatePicker set to a starting date, with an optional date range and an optional hidden
 * day column. When isShowDay is false it hides the day field by reflection. It first searches the
 * picker's own fields, and only if none matched does it search the fields of the picker's
 * mDelegate object. On SDK 11 and later the range is enforced through setMinDate and setMaxDate.
 * On older versions a date-change listener snaps any chosen date outside the range back to the
 * minimum or maximum.
 */
package com.lantalio.pay.inner.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import com.lantalio.tools.DateTimeUtils;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DatePickerUtils {
    public DatePickerUtils() {
    }

    public static DatePicker createDatePicker(Context context) {
        return createDatePicker(context, (Calendar)null, (Calendar)null, (Calendar)null, true);
    }

    public static DatePicker createDatePicker(Context context, Calendar minCalendar, Calendar maxCalendar, Calendar initCalendar) {
        return createDatePicker(context, minCalendar, maxCalendar, initCalendar, true);
    }

    public static DatePicker createDatePicker(Context context, final Calendar minCalendar, final Calendar maxCalendar, Calendar initCalendar, boolean isShowDay) {
        DatePicker datePicker = new DatePicker(context);
        // The calendar view is turned off so that only the spinners show.
        if (Build.VERSION.SDK_INT >= 11) {
            datePicker.setCalendarViewShown(false);
        }

        if (!isShowDay) {
            // Records whether the first pass hid anything; the delegate search runs only while
            // this stays false.
            boolean daySpinnerIsGone = false;

            // hide the day column via reflection; field names differ between platform versions
            try {
                Field[] fields = datePicker.getClass().getDeclaredFields();
                int count = fields.length;

                // Hides every matching field, not only the first. getDeclaredFields lists only
                // fields declared by the picker's own class, not its superclasses.
                for(int index = 0; index < count; ++index) {
                    Field f = fields[index];
                    if ("mDaySpinner".equals(f.getName()) || "mDayPicker".equals(f.getName())) {
                        f.setAccessible(true);
                        View dayPickerView = (View)f.get(datePicker);
                        dayPickerView.setVisibility(View.GONE);
                        daySpinnerIsGone = true;
                    }
                }
            } catch (Exception ignored) {
                // A reflection failure before any match leaves the day visible and the flag false,
                // which sends control on to the delegate pass.
                ;
            }

            if (!daySpinnerIsGone) {
                try {
                    Field[] fields = datePicker.getClass().getDeclaredFields();
                    int count = fields.length;

                    for(int index = 0; index < count; ++index) {
                        Field f = fields[index];
                        // No field on the picker itself matched, so the day spinner is looked up
                        // one level deeper, inside the delegate object.
                        if ("mDelegate".equals(f.getName())) {
                            f.setAccessible(true);
                            Object delegate = f.get(datePicker);

                            try {
                                Field[] delegateFields = delegate.getClass().getDeclaredFields();
                                int delegateCount = delegateFields.length;

                                for(int delegateIndex = 0; delegateIndex < delegateCount; ++delegateIndex) {
                                    Field delegateField = delegateFields[delegateIndex];
                                    if ("mDaySpinner".equals(delegateField.getName())) {
                                        delegateField.setAccessible(true);
                                        View mDaySpinnerView = (View)delegateField.get(delegate);
                                        mDaySpinnerView.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception ignored) {
                                ;
                            }
                        }
                    }
                } catch (Exception ignored) {
                    ;
                }
            }
        }

        if (initCalendar == null) {
            initCalendar = DateTimeUtils.getCurrentDateTime();
        }

        // Field 14 is Calendar.MILLISECOND, so half a second is added. This changes the caller's
        // own Calendar object.
        initCalendar.add(14, 500);
        if (minCalendar != null) {
            // Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND. Zeroing them moves the
            // minimum to the start of its day, so the minimum day itself can still be chosen. The
            // caller's minCalendar is changed too.
            minCalendar.set(11, 0);
            minCalendar.set(12, 0);
            minCalendar.set(13, 0);
        }

        if (Build.VERSION.SDK_INT >= 11) {
            if (minCalendar != null) {
                datePicker.setMinDate(minCalendar.getTimeInMillis());
            }

            if (maxCalendar != null) {
                datePicker.setMaxDate(maxCalendar.getTimeInMillis());
            }

            // Fields 1, 2 and 5 are YEAR, the zero-based MONTH and DAY_OF_MONTH.
            datePicker.init(initCalendar.get(1), initCalendar.get(2), initCalendar.get(5), (DatePicker.OnDateChangedListener)null);
        } else {
            datePicker.init(initCalendar.get(1), initCalendar.get(2), initCalendar.get(5), new DatePicker.OnDateChangedListener() {
                public void onDateChanged(DatePicker view, int year, int month, int day) {
                    // current keeps the present time of day while minCalendar was moved to
                    // midnight, so choosing the minimum day itself passes the check.
                    Calendar current = Calendar.getInstance();
                    current.set(year, month, day);
                    if (minCalendar != null && minCalendar.after(current)) {
                        // Re-initialising with this same listener keeps the clamp active for later
                        // changes.
                        view.init(minCalendar.get(1), minCalendar.get(2), minCalendar.get(5), this);
                    }

                    if (maxCalendar != null && current.after(maxCalendar)) {
                        view.init(maxCalendar.get(1), maxCalendar.get(2), maxCalendar.get(5), this);
                    }

                }
            });
        }

        return datePicker;
    }
}

/*
 * Shows a scrolling wheel of two-digit month numbers and narrows it to the months allowed for a
 * chosen year. setMaxDate and setMinDate record bounding timestamps and their years. setYear then
 * rebuilds the month range from those bounds, regenerates the list through updateMonthList and
 * moves the wheel back inside the range. The wheel listener keeps selectedMonth in step and
 * forwards each change to the OnMonthSelectedListener. Because setYear reads the stored bounds,
 * the date setters must run before setYear for their limits to apply.
 */
package com.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.ycuwq.datepicker.WheelPicker;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthPicker extends WheelPicker<Integer> {

    /**
     * Full-year limits that setYear restores before applying any date bounds, so a previous year's
     * narrowing never carries over.
     */
    private static int minMonth = 1;
    private static int maxMonth = 12;

    private int startMonth = minMonth;
    private int endMonth = maxMonth;

    private int selectedMonth; // updated when the wheel changes

    private long maxDate;      // max timestamp
    private long minDate;      // min timestamp
    private int maxYear;       // year of maxDate
    private int minYear;       // year of minDate
    private int year;          // current selected year
    private OnMonthSelectedListener onMonthSelectedListener;

    public MonthPicker(Context context) {
        this(context, null);
    }

    public MonthPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Sizes wheel items to fit two digits, matching the two-digit format set below, under
        // which month 3 shows as 03.
        setItemMaximumWidthText("00");

        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumIntegerDigits(2);
        setDataFormat(format);

        Calendar calendar = Calendar.getInstance();
        calendar.clear();

        // Calendar.MONTH is zero-based, so one is added to get a value from 1 to 12; the picker
        // opens on the current month.
        selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

        updateMonthList();

        selectMonth(selectedMonth, false);

        setOnWheelChangeListener(new OnWheelChangeListener<Integer>() {
            @Override
            public void onWheelChanged(Integer data, int position) {
                selectedMonth = data;

                if (onMonthSelectedListener != null) {
                    onMonthSelectedListener.onMonthSelected(data);
                }
            }
        });
    }

    public void updateMonthList() {
        List<Integer> data = new ArrayList<>();
        // Builds one entry per month from startMonth to endMonth inclusive, so wheel position 0
        // always holds startMonth.
        for (int month = startMonth; month <= endMonth; month++) {
            data.add(month);
        }
        setDataList(data);
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(maxDate);
        maxYear = calendar.get(Calendar.YEAR);
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(minDate);
        minYear = calendar.get(Calendar.YEAR);
    }

    public void setYear(int year) {
        this.year = year;

        startMonth = minMonth;
        endMonth = maxMonth;

        // A zero timestamp means no bound was set; a bound only trims months when the chosen year
        // is that bound's own year.
        if (maxDate != 0 && maxYear == year) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(maxDate);
            endMonth = calendar.get(Calendar.MONTH) + 1;
        }

        if (minDate != 0 && minYear == year) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(minDate);
            startMonth = calendar.get(Calendar.MONTH) + 1;
        }

        updateMonthList();

        // Keeps the wheel inside the new range: if maxDate falls in March of the chosen year and
        // selectedMonth is 7, endMonth becomes 3 and the wheel moves to month 3 at position 2.
        if (selectedMonth > endMonth) {
            selectMonth(endMonth, false);
        } else if (selectedMonth < startMonth) {
            selectMonth(startMonth, false);
        } else {
            selectMonth(selectedMonth, false);
        }
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(int month) {
        selectMonth(month, true);
    }

    public void selectMonth(int month, boolean smooth) {
        // Positions are offsets from startMonth, so with startMonth 4, month 6 lands at position
        // 2.
        setCurrentPosition(month - startMonth, smooth);
    }

    public void setOnMonthSelectedListener(OnMonthSelectedListener onMonthSelectedListener) {
        this.onMonthSelectedListener = onMonthSelectedListener;
    }

    public interface OnMonthSelectedListener {
        void onMonthSelected(int month);
    }
}

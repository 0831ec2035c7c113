/*
 * Shows a full-width dialog at the bottom of the screen with year, month and day wheels for
 * picking a date from 1900 to 2099, in either the solar or the lunar calendar, with a switch to
 * change between them. The constructor builds the views and the year lists, then wires the switch.
 * showWithDate sets the mode and the date and works out the lunar fields. It then fills the wheels
 * through setSelectedTime, which fills the year wheel and calls updateMonthPicker, which posts
 * updateDayPicker. Wheel scrolls come back through onSelect, which edits curCalendar or the lunar
 * fields and rebuilds the wheels that depend on them; confirm hands curCalendar's millis and the
 * mode flag to the listener.
 */
package com.norlaro.calendar.ui.birthday.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mimelor.calendarview.event.util.DateFormatUtils;
import com.mimelor.calendarview.util.LunarUtil;
import com.norlaro.calendar.log.LogKt;
import com.norlaro.calendar.ui.birthday.view.SwitchButton;
import com.norlaro.calendar.ui.calendar.datepicker.PickerView;
import com.norlaro.calendar.ui.calendar.util.Util;
import com.qq.e.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择器Dialog
 *
 */
public class BirthdayDatePickerDialog implements View.OnClickListener, PickerView.OnSelectListener {
    public static final String TAG = BirthdayDatePickerDialog.class.getSimpleName();
    /**
     * curCalendar is the working date that the wheels read and that confirm reports. In solar mode
     * it holds a real date; in lunar mode its year, month and day fields hold the lunar year,
     * month number and day, so its millis encode lunar numbers.
     */
    private Calendar minCalendar, maxCalendar, curCalendar;
    private PickerView yearPicker;
    private PickerView monthPicker;
    private PickerView dayPicker;
    private SwitchButton lunarSwitch;
    private Dialog dialog;
    private Context context;
    /**
     * First year on the year wheel. Each year's wheel index is the year minus this value, e.g.
     * 1990 sits at index 1990 - 1900 = 90.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private List<String> yearItems = new ArrayList<>();
    private List<String> monthItems = new ArrayList<>();
    private List<String> dayItems = new ArrayList<>();
    private OnTimeSelectListener listener;
    private DecimalFormat twoDigitFormat = new DecimalFormat("00");
    /**
     * The lunar date being edited. These fields feed the lunar wheels and the conversion back to
     * solar when the switch is turned on.
     */
    private int lunarYear;
    private int lunarMonth;
    // true when lunarMonth is the year's leap month (闰), not the plain month of that number
    private boolean lunarLeap;
    private int lunarDay;
    private String[] lunarMonthNames;
    /**
     * Lunar year names, one for each year from startYear to endYear, so index i here and in
     * yearItems names the same year.
     */
    private List<String> lunarYearItems = new ArrayList<String>();
    private List<String> lunarDayItems = new ArrayList<String>();
    /**
     * Chooses which lists the wheels show and how onSelect reads a picked label; the switch and
     * showWithDate both change it.
     */
    private boolean solarMode = true; //公历、阳历
    /**
     * Stored by setDateTime and reused by the switch listener when it refreshes the wheels.
     */
    private boolean animate = false; //是否带动画

    public BirthdayDatePickerDialog(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
        // The bounds are set before setupDialog because it derives startYear and endYear from
        // them. setupDialog runs before setupLunarSwitch because it is what assigns lunarSwitch.
        minCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        minCalendar.setTimeInMillis(DateFormatUtils.str2Long("1900-1-1 00:00", "yyyy-MM-dd"));
        maxCalendar.setTimeInMillis(DateFormatUtils.str2Long("2099-12-31 00:00", "yyyy-MM-dd"));
        curCalendar = Calendar.getInstance();
        setupDialog();
        resetCurCalendar();
        setupLunarSwitch();
        initLunarNames();
    }

    private boolean isDialogCreated() {
        return this.dialog != null;
    }

    private void resetCurCalendar() {
        // The working date starts at the lower bound, which matches the year wheel's first
        // selection, index 0.
        curCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
    }

    //设置listener,当阳历/农历切换时，改变picker上显示的值，然后重新绘制
    private void setupLunarSwitch() {
        // Each toggle converts the date being edited into the other calendar before the wheels are
        // refreshed, so the same day stays in view.
        lunarSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Checked means solar: the lunar fields, including the leap flag, are converted
                // and written into curCalendar as a real date.
                if (isChecked) {
                    solarMode = true;
                    boolean isLeap = lunarLeap;
                    int[] dateArray = LunarUtil.INSTANCE.lunarToSolar(lunarYear, lunarMonth, lunarDay, isLeap);
                    curCalendar.set(Calendar.YEAR, dateArray[0]);
                    curCalendar.set(Calendar.MONTH, dateArray[1] - 1);
                    curCalendar.set(Calendar.DAY_OF_MONTH, dateArray[2]);
                } else {
                    // Unchecked means lunar: element 3 of the conversion result marks a leap
                    // month. Only the year of curCalendar is replaced here; the month and day
                    // refresh that follows writes the lunar month and day.
                    solarMode = false;
                    int[] lunarDate = LunarUtil.INSTANCE.solarToLunar(curCalendar.get(Calendar.YEAR), curCalendar.get(Calendar.MONTH) + 1, curCalendar.get(Calendar.DAY_OF_MONTH));
                    lunarYear = lunarDate[0];
                    lunarMonth = lunarDate[1];
                    lunarLeap = lunarDate[3] == 1;
                    lunarDay = lunarDate[2];
                    curCalendar.set(Calendar.YEAR, lunarYear);
                }
                // Wheel positions come from curCalendar and the lunar fields set just above.
                setSelectedTime(curCalendar.getTimeInMillis(), animate);
            }
        });
    }

    private void initLunarNames() {
        lunarMonthNames = new String[12];

        if (lunarMonthNames.length == 0) {
            for (int i = 0; i < 12; i++) {
                lunarMonthNames[i] = Util.getLunarNameOfMonth(i + 1);
            }
        }

        // Fills names for a 30-day month only while the list is empty; updateDayPicker replaces
        // them with the length of the month in view.
        if (lunarDayItems.size() == 0) {
            lunarDayItems.clear();
            for (int i = 0; i < 30; i++) {
                lunarDayItems.add(Util.getLunarNameOfDay(i + 1));
            }
        }
    }

    private void setupDialog() {
        dialog = new Dialog(context, R.style.DialogFullScreen);
        Window window = dialog.getWindow();
        // dialog宽度满屏
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // dialog位于屏幕底部
        window.setGravity(Gravity.BOTTOM);
        // 无title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature is only accepted before content is added, so it comes first; the
        // findViewById calls below need this layout in place.
        dialog.setContentView(R.layout.dialog_picker_lunar_date);
        // 阳历、农历转换
        lunarSwitch = (SwitchButton) dialog.findViewById(R.id.wheel_time_chose_switch);
        lunarSwitch.setTvSwitchSelected("公历");
        lunarSwitch.setTvSwitchNormal("农历");
        // 取消按钮，确定按钮
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(this);
        // 筛选器
        yearPicker = (PickerView) dialog.findViewById(R.id.wheel_time_date_year);
        // All three wheels report to onSelect, which tells them apart by view id.
        yearPicker.setOnSelectListener(this);
        monthPicker = (PickerView) dialog.findViewById(R.id.wheel_time_date_month);
        monthPicker.setOnSelectListener(this);
        dayPicker = (PickerView) dialog.findViewById(R.id.wheel_time_date_day);
        dayPicker.setOnSelectListener(this);
        //初始化自定义选择器的参数
        PickerView yearTabPicker = (PickerView) dialog.findViewById(R.id.wheel_time_date_year);
        TextView titleView = (TextView) dialog.findViewById(R.id.wheel_time_date_title);

        // With the constructor's bounds the year wheel runs from 1900 to 2099, 200 entries; only
        // the end year is kept from maxCalendar.
        int yearUnit = minCalendar.get(Calendar.YEAR);
        // 用数学方式月份是从1-12，而Calendar中月份是以0-11的方式来记录
        int monthUnit = minCalendar.get(Calendar.MONTH) + 1;
        int dateUnit = minCalendar.get(Calendar.DAY_OF_MONTH);
        this.startYear = yearUnit;
        this.startMonth = monthUnit;
        this.startDay = dateUnit;

        int endYearUnit = maxCalendar.get(Calendar.YEAR);
        int endMonthUnit = maxCalendar.get(Calendar.MONTH);
        int endDateUnit = maxCalendar.get(Calendar.DAY_OF_MONTH);
        this.endYear = endYearUnit;

        // The lunar fields start at the lunar date of the lower bound, and the leap flag keeps its
        // default of false.
        int[] lunarDateUnit = LunarUtil.INSTANCE.solarToLunar(startYear, startMonth, startDay);

        this.lunarYear = lunarDateUnit[0];
        this.lunarMonth = lunarDateUnit[1];
        this.lunarDay = lunarDateUnit[2];
        // 初始化年份数据
        for (int i = startYear; i <= endYear; i++) {
            yearItems.add(String.valueOf(i));
        }

        Util.setYears(startYear);
        yearPicker.setDataList(yearItems);
        yearPicker.setSelected(0);

        for (int i = startYear; i <= endYear; i++) {
            lunarYearItems.add(Util.getLunarNameOfYear(i));
        }
        Util.setLunarYears(startYear);

    }

    /**
     * Keeps a selection inside a rebuilt list, e.g. day 31 against a 30-day month becomes 30.
     */
    private int clamp(int val, int min, int max) {
        if (val < min) {
            return min;
        } else if (val > max) {
            return max;
        }
        return val;
    }

    /**
     * Rebuilds the day wheel for the month held in curCalendar (solar) or in lunarYear and
     * lunarMonth (lunar). It then clamps the kept day to the new length and selects it at index
     * day - 1.
     */
    private void updateDayPicker(final boolean animate, long delay) {
        int maxDate;
        if (solarMode) {
            int unit1 = curCalendar.get(Calendar.YEAR);
            int unit2 = curCalendar.get(Calendar.MONTH) + 1;
            if (unit1 == startYear && unit2 == startMonth) {
                // getActualMaximum counts leap years, e.g. 29 for February 2024 and 28 for
                // February 2023.
                maxDate = curCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                maxDate = curCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            dayItems.clear();
            for (int i = 1; i <= maxDate; i++) {
                // The labels run from "01" to "31"; onSelect parses them back with
                // Integer.parseInt.
                dayItems.add(twoDigitFormat.format(i));
            }
            dayPicker.setDataList(dayItems);
            int curDate = clamp(curCalendar.get(Calendar.DAY_OF_MONTH), 1, maxDate);
            curCalendar.set(Calendar.DAY_OF_MONTH, curDate);
            dayPicker.setSelected(curDate - 1);
        } else {
            // The month length comes from Util by year and month number; the leap flag is not
            // passed.
            maxDate = Util.getSumOfDayInMonthForLunarByMonthLunar(lunarYear, lunarMonth);
            lunarDayItems.clear();
            for (int i = 1; i <= maxDate; i++) {
                lunarDayItems.add(Util.getLunarNameOfDay(i));
            }
            dayPicker.setDataList(lunarDayItems);
            // The clamped day is written both to the field and to curCalendar, e.g. day 30 moved
            // into a 29-day month becomes 29 in both.
            int lunarD = clamp(lunarDay, 1, maxDate);
            lunarDay = lunarD;
            curCalendar.set(Calendar.DAY_OF_MONTH, lunarD);
            dayPicker.setSelected(lunarD - 1);
        }
        if (animate) {
            dayPicker.startAnim();
        }
    }

    /**
     * Rebuilds the month wheel for the current mode and selects the kept month, then posts the day
     * rebuild. A year change therefore refreshes the month first and the day after it.
     */
    private void updateMonthPicker(final boolean animate, long delay) {
        if (solarMode) {
            monthItems.clear();
            for (int i = 1; i <= 12; i++) {
                monthItems.add(twoDigitFormat.format(i));
            }
            monthPicker.setDataList(monthItems);
            int minMonthUnit = 1; // 因为curCalendar.get()取到的值是数值月份 - 1，所以在设置月份时要加1
            int maxMonthUnit = 12; // 数值月份
            int curMonthUnit = clamp(curCalendar.get(Calendar.MONTH) + 1, minMonthUnit, maxMonthUnit);
            curCalendar.set(Calendar.MONTH, curMonthUnit - 1); // 设置月份时向calendar传数值月份 - 1
            monthPicker.setSelected(curMonthUnit - 1);
        } else {
            List<String> lunarMonthItems = new ArrayList<>();
            lunarMonthItems.clear();
            // 获取到当前是农历
            curCalendar.set(Calendar.YEAR, lunarYear);
            // curCalendar holds the lunar year in this mode, so its year is reset from lunarYear.
            // Util gives the year's leap month, or 0 when there is none, which picks a 12- or
            // 13-entry wheel.
            int leapMonth = Util.getMonthLeapByYear(lunarYear);
            if (leapMonth == 0) {
                lunarMonthNames = new String[12];
                List<String> items = new ArrayList<>(Arrays.asList(lunarMonthNames));
                items.clear();
                for (int i = 0; i < 12; i++) {
                    items.add(Util.getLunarNameOfMonth(i + 1));
                }
                monthPicker.setDataList(items);
                int minMonthUnit = 1;
                int maxMonthUnit = items.size();
                int curMonthUnit = clamp(lunarMonth, minMonthUnit, maxMonthUnit);
                curCalendar.set(Calendar.MONTH, curMonthUnit - 1);
                monthPicker.setSelected(curMonthUnit - 1);
            } else {
                lunarMonthNames = new String[13];
                lunarMonthNames = Util.getLunarMonthsNamesWithLeap(leapMonth);
                List<String> items = new ArrayList<>(Arrays.asList(lunarMonthNames));
                monthPicker.setDataList(items);

                int minMonthUnit = 1;
                int maxMonthUnit = 13;
                // the leap month and the months after it stand one place further down the wheel
                boolean shifted = lunarMonth > leapMonth || lunarMonth == leapMonth && lunarLeap;
                // Example with leap month 4: the entries are months 1 to 4, then the leap 4th,
                // then 5 to 12. A plain 4th stays at index 3, a leap 4th gives 4 + 1 = 5 and index
                // 4, and month 6 gives 7 and index 6.
                int curMonthUnit = clamp(lunarMonth + (shifted ? 1 : 0), minMonthUnit, maxMonthUnit);
                // curCalendar gets the month number without the shift, so a leap month and the
                // plain month of the same number store the same value.
                curCalendar.set(Calendar.MONTH, lunarMonth - 1);
                monthPicker.setSelected(curMonthUnit - 1);
            }
        }

        if (animate) {
            monthPicker.startAnim();
        }

        // The day list depends on the month just set, so its rebuild is posted to run later on the
        // view's thread, after delay ms.
        monthPicker.postDelayed(new Runnable() {
            public void run() {
                updateDayPicker(animate, delay);
            }
        }, delay);
    }

    /**
     * Confirm passes curCalendar's millis and the mode flag; in lunar mode those millis carry the
     * lunar numbers. Cancel and confirm both close the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            if (listener != null) {
                listener.onTimeChanged(curCalendar.getTimeInMillis(), solarMode);
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSelect(View view, String selected) {
        // Calls with no view or an empty label change nothing.
        if (view == null || TextUtils.isEmpty(selected)) {
            return;
        }

        int timeUnit;
        // 获取到选中的具体时间单位值
        if (solarMode) {
            // Solar labels are plain numbers; a label that fails to parse ends the call with no
            // change.
            try {
                timeUnit = Integer.parseInt(selected);
            } catch (Throwable ignored) {
                return;
            }
        } else {
            // Lunar labels are names, which the Util calls in each case below turn into numbers,
            // so timeUnit stays 0 and is only logged.
            timeUnit = 0;
        }

        switch (view.getId()) {
            case R.id.wheel_time_date_year:
                if (solarMode) {
                    // add, unlike set, pins the day: Feb 29 2024 moved to 2023 gives Feb 28
                    // 2023.
                    curCalendar.add(Calendar.YEAR, timeUnit - curCalendar.get(Calendar.YEAR));
                } else {
                    // The leap flag is kept only when the new year's leap month equals the month
                    // being edited, e.g. a leap 4th carried into a year whose leap month is also
                    // 4.
                    lunarYear = Util.getGregorianOfYear(selected);
                    lunarLeap = lunarLeap && Util.getMonthLeapByYear(lunarYear) == lunarMonth;
                    curCalendar.set(Calendar.YEAR, lunarYear);
                }
                // A new year can change the lunar wheel between 12 and 13 entries and change month
                // lengths, so both month and day are rebuilt.
                updateMonthPicker(true, 100L);
                break;
            case R.id.wheel_time_date_month:
                if (solarMode) {
                    int oldMonthUnit = curCalendar.get(Calendar.MONTH) + 1;
                    // add, unlike set, caps the day at the new month's end, e.g. Jan 31 moved to
                    // February gives Feb 28 or 29 rather than rolling into March.
                    curCalendar.add(Calendar.MONTH, timeUnit - oldMonthUnit);
                } else {
                    lunarMonth = Util.getGregorianOfMonth(selected);
                    // A label starting with 闰 marks the leap month of that number.
                    lunarLeap = selected.startsWith("闰");
                    curCalendar.set(Calendar.MONTH, lunarMonth - 1);
                }
                updateDayPicker(true, 100L);
                break;
            case R.id.wheel_time_date_day:
                if (solarMode) {
                    // The day wheel only offers days of the current month, so the value needs no
                    // clamp.
                    curCalendar.set(Calendar.DAY_OF_MONTH, timeUnit);
                } else {
                    lunarDay = Util.getGregorianOfDay(selected);
                    curCalendar.set(Calendar.DAY_OF_MONTH, lunarDay);
                }
                break;
        }
        LogKt.logInfo(TAG, " selected = " + selected + " timeUnit : " + timeUnit + " mLunarYear : " + lunarYear + " mLunarMonth : " + lunarMonth + " mLunarDate : " + lunarDay);
    }

    public void setCancelable(boolean cancelable) {
        if (!isDialogCreated()) {
            return;
        }
        dialog.setCancelable(cancelable);
    }

    /**
     * 设置年、月、日三个选择器是否无限循环
     */
    public void setLoopEnabled(boolean canLoop) {
        // The guard returns early only if no dialog was built; otherwise the setting goes to all
        // three wheels.
        if (!isDialogCreated()) {
            return;
        }
        yearPicker.setCanScrollLoop(canLoop);
        monthPicker.setCanScrollLoop(canLoop);
        dayPicker.setCanScrollLoop(canLoop);
    }

    /**
     * 设置初始选中的时间
     */
    public boolean setSelectedTime(long timeInMillis, boolean animate) {
        // Rebuilds the year list for the mode and selects it, then refreshes the month and,
        // through the posted call, the day. Positions come from curCalendar in solar mode and from
        // lunarYear in lunar mode, e.g. year 2000 gives index 100.
        if (!isDialogCreated()) {
            return false;
        }
        LogKt.logInfo(TAG, "setSelectedTime = " + solarMode);
        if (solarMode) {
            yearItems.clear();
            for (int i = startYear; i <= endYear; i++) {
                yearItems.add(String.valueOf(i));
            }
            yearPicker.setDataList(yearItems);
            yearPicker.setSelected(curCalendar.get(Calendar.YEAR) - startYear);
            updateMonthPicker(animate, animate ? 100L : 0);
        } else {
            lunarYearItems.clear();
            for (int i = startYear; i <= endYear; i++) {
                lunarYearItems.add(Util.getLunarNameOfYear(i));
            }
            yearPicker.setDataList(lunarYearItems);
            yearPicker.setSelected(lunarYear - startYear);
            updateMonthPicker(animate, animate ? 100L : 0);
        }
        return true;
    }

    /**
     * 设置日期，便于滚动到指定日期
     *
     * @param dateTime<String Millseconds>
     */
    public boolean setDateTime(String dateTime, boolean animate) {
        // animate is stored before the guards, so the switch listener uses it even when this call
        // returns false.
        this.animate = animate;
        if (!isDialogCreated()) {
            return false;
        }
        if (TextUtils.isEmpty(dateTime)) {
            return false;
        }
        // Long.parseLong throws on a string that is not a number. showWithDate parses the same
        // string first and returns before reaching this call when that parse fails.
        long timeInMillis = Long.parseLong(dateTime);
        return setSelectedTime(timeInMillis, animate);
    }

    /**
     * 显示时间选择器
     */
    public void showWithDate(String selectedDate, Boolean solar) {
        // Sets the mode, loads the date from a string of epoch millis, works out the lunar fields
        // and syncs the switch. It then fills the wheels without animation and shows the dialog.
        // Nothing is shown when the string is empty or not a number.
        if (!isDialogCreated()) {
            return;
        }
        if (TextUtils.isEmpty(selectedDate)) {
            return;
        }
        solarMode = solar;

        try {
            curCalendar.setTimeInMillis(Long.parseLong(selectedDate));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //计算农历
        int[] lunarDate = LunarUtil.INSTANCE.solarToLunar(curCalendar.get(Calendar.YEAR), curCalendar.get(Calendar.MONTH) + 1, curCalendar.get(Calendar.DAY_OF_MONTH));

        // The lunar fields must be set before the wheels are filled because lunar mode reads them;
        // in that mode the refresh then overwrites curCalendar's fields with the lunar numbers.
        this.lunarYear = lunarDate[0];
        this.lunarMonth = lunarDate[1];
        this.lunarLeap = lunarDate[3] == 1;
        this.lunarDay = lunarDate[2];

        LogKt.logInfo(TAG, " show dateStr : " + selectedDate + " mLunarYear : " + lunarYear + " mLunarMonth : " + lunarMonth + " mLunarDate : " + lunarDay
                + " curCalendar.get(Calendar.YEAR) : " + curCalendar.get(Calendar.YEAR)
                + " curCalendar.get(Calendar.MONTH) : " + curCalendar.get(Calendar.MONTH)
                + " curCalendar.get(Calendar.DAY_OF_MONTH) : " + curCalendar.get(Calendar.DAY_OF_MONTH)
        );
        // The switch is checked for solar and unchecked for lunar, matching the listener's
        // branches.
        lunarSwitch.setChecked(solar);
        lunarSwitch.applyCheckedState(solar);

        if (setDateTime(selectedDate, false)) {
            dialog.show();
        }
    }

    /**
     * Receives the confirmed millis and whether they are solar; when isSolar is false, the millis
     * encode the lunar year, month and day.
     */
    public interface OnTimeSelectListener {
        void onTimeChanged(long timeInMillis, boolean isSolar);
    }
}

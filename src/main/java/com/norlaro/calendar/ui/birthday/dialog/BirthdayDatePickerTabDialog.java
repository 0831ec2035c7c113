/*
 * Shows a dialog with year, month and day wheels for picking a date from 1900 up to the current
 * year, in the solar or lunar calendar chosen by a switch. Two tabs trade places with each other
 * and hide or show the year wheel and the title. The constructor builds the views and year lists,
 * then bindListeners wires the tabs and the switch. showWithDate sets the mode and the date, works
 * out the lunar fields and fills the wheels through setSelectedTime, updateMonthPicker and a
 * posted updateDayPicker; wheel scrolls come back through onSelect. Confirm reports curCalendar's
 * millis with isSolar, and the tab state is read separately through getSolarFlag.
 */
package com.norlaro.calendar.ui.birthday.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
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
public class BirthdayDatePickerTabDialog implements View.OnClickListener, PickerView.OnSelectListener {
    public static final String TAG = BirthdayDatePickerTabDialog.class.getSimpleName();
    /**
     * curCalendar is the working date: a real date in solar mode, while in lunar mode its year,
     * month and day fields hold the lunar numbers. Confirm reports it as millis.
     */
    private Calendar minCalendar, maxCalendar, curCalendar;
    private PickerView yearPicker;
    private PickerView monthPicker;
    private PickerView dayPicker;
    private SwitchButton lunarSwitch;
    private Dialog dialog;
    private Context context;
    /**
     * First year on the year wheel; a year's wheel index is the year minus this value, e.g. 1985
     * gives 85.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private List<String> yearItems = new ArrayList<>();
    private List<String> monthItems = new ArrayList<>();
    private List<String> dayItems = new ArrayList<>();
    private TabOnTimeSelectListener listener;
    private DecimalFormat twoDigitFormat = new DecimalFormat("00");
    /**
     * The lunar date being edited. It drives the lunar wheels and the conversion back to solar.
     */
    private int lunarYear;
    private int lunarMonth;
    // true when lunarMonth is the year's leap month (闰), not the plain month of that number
    private boolean lunarLeap;
    private int lunarDay;
    private String[] lunarMonthNames;
    /**
     * Only the tab clicks set this, and only getSolarFlag reads it. The wheels follow isSolar,
     * which the switch and showWithDate set.
     */
    private Boolean solarFlag = true;
    /**
     * Holds one lunar name for each year from startYear to endYear, indexed the same way as
     * yearItems.
     */
    private List<String> lunarYearItems = new ArrayList<String>();
    private List<String> lunarDayItems = new ArrayList<String>();
    private boolean isSolar = true;
    /**
     * Stored by setDateTime and reused when the switch refreshes the wheels.
     */
    private boolean animate = false; //是否带动画

    private LinearLayout solarTab; //公历
    private LinearLayout lunarTab; //农历

    /**
     * Looked up with the same id as yearPicker, so hiding it hides the year wheel itself.
     */
    private PickerView yearTabPicker;
    private TextView titleView;

    public BirthdayDatePickerTabDialog(Context context, TabOnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
        minCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        minCalendar.setTimeInMillis(DateFormatUtils.str2Long("1900-1-1 00:00", "yyyy-MM-dd"));
        // The upper bound is now, so endYear is the current year and the year wheel ends there.
        maxCalendar.setTimeInMillis(System.currentTimeMillis());
        curCalendar = Calendar.getInstance();
        setupDialog();
        resetCurCalendar();
        // setupDialog must come first, since it assigns the tabs, the switch, yearTabPicker and
        // titleView that bindListeners uses.
        bindListeners();
        initLunarNames();
    }

    private boolean isDialogCreated() {
        return this.dialog != null;
    }

    private void resetCurCalendar() {
        // Starts the working date at the lower bound, matching the year wheel's first selection,
        // index 0.
        curCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
    }

    private void bindListeners() {
        //绑定事件
        solarTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The solar tab hides itself and shows the lunar tab, hides the year wheel and
                // title, and records false. Neither tab changes isSolar or the wheel contents.
                solarTab.setVisibility(View.GONE);
                lunarTab.setVisibility(View.VISIBLE);

                yearTabPicker.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                solarFlag = false;

            }
        });
        lunarTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lunar tab undoes the solar tab's click: both tabs swap back, the year wheel
                // and title reappear, and true is recorded.
                solarTab.setVisibility(View.VISIBLE);
                lunarTab.setVisibility(View.GONE);

                yearTabPicker.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                solarFlag = true;
            }
        });

        // Each toggle converts the edited date into the other calendar, then refreshes every wheel
        // for the new mode.
        lunarSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Checked is solar: the lunar fields and leap flag become a real date in
                // curCalendar.
                if (isChecked) {
                    isSolar = true;
                    boolean isLeap = lunarLeap;
                    int[] dateArray = LunarUtil.INSTANCE.lunarToSolar(lunarYear, lunarMonth, lunarDay, isLeap);
                    curCalendar.set(Calendar.YEAR, dateArray[0]);
                    curCalendar.set(Calendar.MONTH, dateArray[1] - 1);
                    curCalendar.set(Calendar.DAY_OF_MONTH, dateArray[2]);
                } else {
                    // Unchecked is lunar: element 3 of the result marks a leap month. Only the
                    // year is replaced here; the refresh below writes the lunar month and day.
                    isSolar = false;
                    int[] lunarDate = LunarUtil.INSTANCE.solarToLunar(curCalendar.get(Calendar.YEAR), curCalendar.get(Calendar.MONTH) + 1, curCalendar.get(Calendar.DAY_OF_MONTH));
                    lunarYear = lunarDate[0];
                    lunarMonth = lunarDate[1];
                    lunarLeap = lunarDate[3] == 1;
                    lunarDay = lunarDate[2];
                    curCalendar.set(Calendar.YEAR, lunarYear);
                }
                // Positions are taken from curCalendar and the lunar fields just set.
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

        // The 30 day names are added only while the list is empty; updateDayPicker resizes it to
        // the month in view.
        if (lunarDayItems.size() == 0) {
            lunarDayItems.clear();
            for (int i = 0; i < 30; i++) {
                lunarDayItems.add(Util.getLunarNameOfDay(i + 1));
            }
        }
    }


    private void setupDialog() {
        dialog = new Dialog(context, R.style.Calendar_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested before setContentView, because it is only accepted before
        // content is added; the lookups below need the layout.
        dialog.setContentView(R.layout.dialog_picker_tab_lunar_date);
        // 阳历、农历转换
        lunarSwitch = (SwitchButton) dialog.findViewById(R.id.wheel_time_chose_switch);
        lunarSwitch.setTvSwitchSelected("公历");
        lunarSwitch.setTvSwitchNormal("农历");
        // 取消按钮，确定按钮
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(this);
        // 筛选器
        yearPicker = (PickerView) dialog.findViewById(R.id.wheel_time_date_year);
        // Every wheel reports to onSelect, which tells them apart by view id.
        yearPicker.setOnSelectListener(this);
        monthPicker = (PickerView) dialog.findViewById(R.id.wheel_time_date_month);
        monthPicker.setOnSelectListener(this);
        dayPicker = (PickerView) dialog.findViewById(R.id.wheel_time_date_day);
        dayPicker.setOnSelectListener(this);
        //初始化自定义选择器的参数
        solarTab = (LinearLayout) dialog.findViewById(R.id.wheel_solar_tab);
        lunarTab = (LinearLayout) dialog.findViewById(R.id.wheel_lunar_tab);

        yearTabPicker = (PickerView) dialog.findViewById(R.id.wheel_time_date_year);
        titleView = (TextView) dialog.findViewById(R.id.wheel_time_date_title);

        // With the constructor's bounds the wheel starts at 1900 and ends at the current year;
        // only the end year is kept from maxCalendar.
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

        // The lunar fields start at the lunar date of the lower bound, with the leap flag false.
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
     * Bounds a value to [min, max], e.g. 13 with max 12 gives 12.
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
     * Rebuilds the day wheel for the month in curCalendar (solar) or lunarYear and lunarMonth
     * (lunar), clamps the kept day to the new length and selects index day - 1.
     */
    private void updateDayPicker(final boolean animate, long delay) {
        int maxDate;
        if (isSolar) {
            int unit1 = curCalendar.get(Calendar.YEAR);
            int unit2 = curCalendar.get(Calendar.MONTH) + 1;
            if (unit1 == startYear && unit2 == startMonth) {
                // getActualMaximum counts leap years, e.g. 29 for February 2000 and 28 for
                // February 1900.
                maxDate = curCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                maxDate = curCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            dayItems.clear();
            for (int i = 1; i <= maxDate; i++) {
                // The labels run from "01" to "31"; onSelect parses them with Integer.parseInt.
                dayItems.add(twoDigitFormat.format(i));
            }
            dayPicker.setDataList(dayItems);
            int curDate = clamp(curCalendar.get(Calendar.DAY_OF_MONTH), 1, maxDate);
            curCalendar.set(Calendar.DAY_OF_MONTH, curDate);
            dayPicker.setSelected(curDate - 1);
        } else {
            // The lunar month length comes from Util by year and month number; the leap flag is
            // not passed.
            maxDate = Util.getSumOfDayInMonthForLunarByMonthLunar(lunarYear, lunarMonth);
            lunarDayItems.clear();
            for (int i = 1; i <= maxDate; i++) {
                lunarDayItems.add(Util.getLunarNameOfDay(i));
            }
            dayPicker.setDataList(lunarDayItems);
            // The clamped day goes to both the field and curCalendar, e.g. 30 into a 29-day month
            // gives 29.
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
     * Rebuilds the month wheel for the mode and selects the kept month, then posts the day rebuild
     * so it runs after the month is set.
     */
    private void updateMonthPicker(final boolean animate, long delay) {
        if (isSolar) {
            monthItems.clear();
            for (int i = 1; i <= 12; i++) {
                monthItems.add(twoDigitFormat.format(i));
            }

            monthPicker.setDataList(monthItems);
            int minMonthUnit = 1; // 因为curCalendar.get()取到的值是数值月份 - 1，所以在设置月份时要加1
            int maxMonthUnit = 12; // 数值月份
            // Calendar months are 0 to 11 and the wheel shows 1 to 12, hence the +1 on reading and
            // the -1 on writing and selecting.
            int curMonthUnit = clamp(curCalendar.get(Calendar.MONTH) + 1, minMonthUnit, maxMonthUnit);
            curCalendar.set(Calendar.MONTH, curMonthUnit - 1); // 设置月份时向calendar传数值月份 - 1
            monthPicker.setSelected(curMonthUnit - 1);
        } else {
            List<String> lunarMonthItems = new ArrayList<>();
            lunarMonthItems.clear();
            // 获取到当前是农历
            curCalendar.set(Calendar.YEAR, lunarYear);
            // curCalendar's year is reset to the lunar year for this mode. Util returns the year's
            // leap month, or 0 when there is none, which picks a 12- or 13-entry wheel.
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
                // Example with leap month 6: months 1 to 6 take indices 0 to 5 and the leap 6th
                // takes index 6. So a leap 6th gives 6 + 1 = 7 and index 6, and month 9 gives 10
                // and index 9.
                int curMonthUnit = clamp(lunarMonth + (shifted ? 1 : 0), minMonthUnit, maxMonthUnit);
                // The stored month leaves out the shift, so a leap month and the plain month of
                // the same number store the same value.
                curCalendar.set(Calendar.MONTH, lunarMonth - 1);
                monthPicker.setSelected(curMonthUnit - 1);
            }
        }

        if (animate) {
            monthPicker.startAnim();
        }

        // The day list depends on the month, so its rebuild is posted to the view's thread to run
        // after delay ms.
        monthPicker.postDelayed(new Runnable() {
            public void run() {
                updateDayPicker(animate, delay);
            }
        }, delay);
    }

    /**
     * Confirm reports curCalendar's millis with isSolar, not solarFlag; cancel and confirm both
     * dismiss the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            if (listener != null) {
                listener.onTimeChanged(curCalendar.getTimeInMillis(), isSolar);
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSelect(View view, String selected) {
        // A missing view or an empty label changes nothing.
        if (view == null || TextUtils.isEmpty(selected)) {
            return;
        }

        int timeUnit;
        // 获取到选中的具体时间单位值
        if (isSolar) {
            // Solar labels are numbers; a failed parse returns with no change.
            try {
                timeUnit = Integer.parseInt(selected);
            } catch (Throwable ignored) {
                return;
            }
        } else {
            // Lunar labels are names converted by the Util calls below, so timeUnit stays 0 and is
            // only logged.
            timeUnit = 0;
        }

        switch (view.getId()) {
            case R.id.wheel_time_date_year:
                if (isSolar) {
                    // add, unlike set, pins the day: a Feb 29 carried into a common year gives Feb 28.
                    curCalendar.add(Calendar.YEAR, timeUnit - curCalendar.get(Calendar.YEAR));
                } else {
                    // The leap flag is cleared unless the new year's leap month equals the month
                    // being edited.
                    lunarYear = Util.getGregorianOfYear(selected);
                    if (Util.getMonthLeapByYear(lunarYear) != lunarMonth) {
                        lunarLeap = false;
                    }
                    curCalendar.set(Calendar.YEAR, lunarYear);
                }
                // A new year can change the lunar month count and month lengths, so month and day
                // are rebuilt in that order.
                updateMonthPicker(true, 100L);
                break;
            case R.id.wheel_time_date_month:
                if (isSolar) {
                    int oldMonthUnit = curCalendar.get(Calendar.MONTH) + 1;
                    // add, unlike set, caps the day at the new month's end, e.g. Mar 31 moved to
                    // April gives Apr 30.
                    curCalendar.add(Calendar.MONTH, timeUnit - oldMonthUnit);
                } else {
                    lunarMonth = Util.getGregorianOfMonth(selected);
                    // A label starting with 闰 marks the leap month of that number.
                    lunarLeap = selected.startsWith("闰");
                    curCalendar.set(Calendar.MONTH, lunarMonth - 1);
                }
                // Only the day wheel depends on the month.
                updateDayPicker(true, 100L);
                break;
            case R.id.wheel_time_date_day:
                if (isSolar) {
                    // The day wheel only lists days that exist in the current month, so no clamp
                    // is needed.
                    curCalendar.set(Calendar.DAY_OF_MONTH, timeUnit);
                } else {
                    lunarDay = Util.getGregorianOfDay(selected);
                    curCalendar.set(Calendar.DAY_OF_MONTH, lunarDay);
                }
                break;
        }
        LogKt.logInfo(TAG, " selected = " + selected + " timeUnit : " + timeUnit + " mLunarYear : " + lunarYear + " mLunarMonth : " + lunarMonth + " mLunarDate : " + lunarDay);
    }

    /**
     * Returns the tab state: false after the solar tab is clicked, true after the lunar tab, and
     * true before any click.
     */
    public Boolean getSolarFlag() {
        return this.solarFlag;
    }

    /**
     * The guard returns early only if no dialog was built.
     */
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
        if (!isDialogCreated()) {
            return;
        }
        // Looping is set on all three wheels together.
        yearPicker.setCanScrollLoop(canLoop);
        monthPicker.setCanScrollLoop(canLoop);
        dayPicker.setCanScrollLoop(canLoop);
    }

    /**
     * 设置初始选中的时间
     */
    public boolean setSelectedTime(long timeInMillis, boolean animate) {
        // Rebuilds the year list for the mode and selects it, then refreshes month and day.
        // Positions come from curCalendar in solar mode and from lunarYear in lunar mode.
        if (!isDialogCreated()) {
            return false;
        }
        LogKt.logInfo(TAG, "setSelectedTime = " + isSolar);
        if (isSolar) {
            yearItems.clear();
            for (int i = startYear; i <= endYear; i++) {
                yearItems.add(String.valueOf(i));
            }
            yearPicker.setDataList(yearItems);
            // For example, 2010 selects index 2010 - 1900 = 110.
            yearPicker.setSelected(curCalendar.get(Calendar.YEAR) - startYear);
            updateMonthPicker(animate, animate ? 100L : 0);
        } else {
            lunarYearItems.clear();
            for (int i = startYear; i <= endYear; i++) {
                lunarYearItems.add(Util.getLunarNameOfYear(i));
            }
            yearPicker.setDataList(lunarYearItems);
            // The lunar year list is indexed from startYear in the same way.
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
        // animate is stored before the guards, so the switch listener sees it even when this
        // returns false.
        this.animate = animate;
        if (!isDialogCreated()) {
            return false;
        }
        if (TextUtils.isEmpty(dateTime)) {
            return false;
        }
        // Throws on a string that is not a number; showWithDate returns before reaching this call
        // when its own parse of the same string fails.
        long timeInMillis = Long.parseLong(dateTime);
        return setSelectedTime(timeInMillis, animate);
    }

    /**
     * 显示时间选择器
     */
    public void showWithDate(String selectedDate, Boolean solar) {
        // Sets the mode, loads a date given as epoch millis in a string, works out the lunar
        // fields and syncs the switch. It then fills the wheels without animation and shows the
        // dialog. An empty string or one that is not a number shows nothing.
        if (!isDialogCreated()) {
            return;
        }
        if (TextUtils.isEmpty(selectedDate)) {
            return;
        }

        this.isSolar = solar;

        try {
            curCalendar.setTimeInMillis(Long.parseLong(selectedDate));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //计算农历
        int[] lunarDate = LunarUtil.INSTANCE.solarToLunar(curCalendar.get(Calendar.YEAR), curCalendar.get(Calendar.MONTH) + 1, curCalendar.get(Calendar.DAY_OF_MONTH));

        // The lunar fields are set before the wheels are filled because lunar mode reads them;
        // that refresh then writes the lunar numbers into curCalendar.
        this.lunarYear = lunarDate[0];
        this.lunarMonth = lunarDate[1];
        this.lunarLeap = lunarDate[3] == 1;
        this.lunarDay = lunarDate[2];

        LogKt.logInfo(TAG, " show dateStr : " + selectedDate + " mLunarYear : " + lunarYear + " mLunarMonth : " + lunarMonth + " mLunarDate : " + lunarDay
                + " curCalendar.get(Calendar.YEAR) : " + curCalendar.get(Calendar.YEAR)
                + " curCalendar.get(Calendar.MONTH) : " + curCalendar.get(Calendar.MONTH)
                + " curCalendar.get(Calendar.DAY_OF_MONTH) : " + curCalendar.get(Calendar.DAY_OF_MONTH)
        );
        // Checked means solar, matching the switch listener's branches.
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
    public interface TabOnTimeSelectListener {
        void onTimeChanged(long timeInMillis, boolean isSolar);
    }
}

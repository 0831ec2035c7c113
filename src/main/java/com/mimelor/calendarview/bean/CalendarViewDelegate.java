package com.mimelor.calendarview.bean;

import com.mimelor.calendarview.util.LunarCalendar;
import com.mimelor.calendarview.view.CalendarView;

import java.util.List;
import java.util.Map;

/**
 * The state one CalendarView shares with the week pager: the date range, the week start, today,
 * the selected and index days, the scheme marks and the week-change listener.
 */
public final class CalendarViewDelegate {

    /** Week starts: 1 Sunday, 2 Monday, 7 Saturday (as java.util.Calendar numbers them). */
    public static final int WEEK_START_WITH_SUN = 1;

    private final int mMinYear = 1971, mMinYearMonth = 1, mMinYearDay = 1;
    private final int mMaxYear = 2055, mMaxYearMonth = 12, mMaxYearDay = 31;
    private final int mWeekStart = WEEK_START_WITH_SUN;

    private final Calendar mCurrentDate = new Calendar();

    /** The selected day, and the day whose week the week pager shows. */
    public Calendar mSelectedCalendar;
    public Calendar mIndexCalendar;

    /** Scheme marks by "yyyy-MM-dd". */
    public Map<String, Calendar> mSchemeDatesMap;

    public CalendarView.OnWeekChangeListener mWeekChangeListener;

    public CalendarViewDelegate() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        mCurrentDate.setYear(today.get(java.util.Calendar.YEAR));
        mCurrentDate.setMonth(today.get(java.util.Calendar.MONTH) + 1);
        mCurrentDate.setDay(today.get(java.util.Calendar.DAY_OF_MONTH));
        mCurrentDate.setCurrentDay(true);
        LunarCalendar.INSTANCE.setupLunarCalendar(mCurrentDate);
        mSelectedCalendar = mCurrentDate;
        mIndexCalendar = mCurrentDate;
    }

    public int getMinYear() { return mMinYear; }

    public int getMinYearMonth() { return mMinYearMonth; }

    public int getMinYearDay() { return mMinYearDay; }

    public int getMaxYear() { return mMaxYear; }

    public int getMaxYearMonth() { return mMaxYearMonth; }

    public int getMaxYearDay() { return mMaxYearDay; }

    public int getWeekStart() { return mWeekStart; }

    public Calendar getCurrentDay() { return mCurrentDate; }

    /** Puts the scheme mark of each day found in the scheme map on it, and clears it on the others. */
    public void addSchemesFromMap(List<Calendar> calendars) {
        for (Calendar calendar : calendars) {
            Calendar scheme = mSchemeDatesMap == null ? null : mSchemeDatesMap.get(calendar.toString());
            calendar.setScheme(scheme == null ? null : scheme.getScheme());
            calendar.setSchemeColor(scheme == null ? 0 : scheme.getSchemeColor());
            calendar.setSchemes(scheme == null ? null : scheme.getSchemes());
        }
    }
}

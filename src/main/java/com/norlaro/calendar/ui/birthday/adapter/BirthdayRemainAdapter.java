/*
 * Shows saved birthdays with the days remaining, an age text, a solar or lunar date, a friend
 * badge, an avatar and a selection mark. Each ViewHolder subscribes itself to the default EventBus
 * when it is built, is registered again on attach, and is unregistered on detach or recycle. Its
 * event handlers change the adapter-wide selectedId and redraw the whole list. The selected row is
 * the one whose entity id, as a string, equals selectedId. Avatars load from the portrait path
 * when it is longer than four characters, and otherwise from a drawable built around a single
 * letter chosen by setAvatarLetter.
 */
package com.norlaro.calendar.ui.birthday.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mimelor.calendarview.util.LunarUtil;
import com.norlaro.calendar.R;
import com.norlaro.calendar.application.MainApplication;
import com.norlaro.calendar.log.LogKt;
import com.norlaro.calendar.contacts.data.IntHolder;
import com.norlaro.calendar.dbase.schedule.BirthdayEntity;
import com.norlaro.calendar.ui.birthday.utils.CircleCropTransformation;
import com.norlaro.calendar.ui.birthday.utils.ContactPortraitTool;
import com.norlaro.calendar.ui.calendar.event.BirthdayRemainEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BirthdayRemainAdapter extends RecyclerView.Adapter<BirthdayRemainAdapter.ViewHolder> {
    public static final String TAG = "BirthdayRemainAdapter";

    /**
     * Written by setAvatarLetter just before the letter drawable is built in bindView. Every row
     * shares it, so it holds a row's letter only right after that call.
     */
    private String avatarLetter;
    private List<BirthdayEntity> birthdays;
    private BirthdayRemainAdapter.OnBirthdaySelectedListener listener;
    private static final String monthUnit = MainApplication.getAppContext().getResources().getString(R.string.month_unit);
    private static final String dayUnit = MainApplication.getAppContext().getResources().getString(R.string.day_unit);
    private static final String solarPrefix = MainApplication.getAppContext().getResources().getString(R.string.solar_prefix);
    private static final String lunarPrefix = MainApplication.getAppContext().getResources().getString(R.string.lunar_prefix);

    /**
     * Shared by every bind to turn the stored millisecond timestamp into year, month and day
     * fields.
     */
    private Calendar c;
    /**
     * An empty string means no row is selected. Entity ids are turned into strings before they are
     * compared with this value.
     */
    private String selectedId = "";

    public BirthdayRemainAdapter() {
        birthdays = new ArrayList<>();
        listener = null;
        c = Calendar.getInstance();
    }

    public void setBirthdays(List<BirthdayEntity> b) {
        if (null != birthdays && null != b) {
            birthdays.clear();
            birthdays.addAll(b);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null.
        return null == birthdays ? 0 : birthdays.size();
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The isRegistered check matters because EventBus throws if a subscriber that the
        // constructor already registered is registered a second time.
        if (!EventBus.getDefault().isRegistered(holder)) {
            EventBus.getDefault().register(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Unregistering on detach stops off-screen holders from triggering redraws. onViewRecycled
        // unregisters as well for holders that are recycled.
        EventBus.getDefault().unregister(holder);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        EventBus.getDefault().unregister(holder);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View headerView = inflater.inflate(R.layout.item_birthday_remain, parent, false);
        return new ViewHolder(headerView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout container;
        TextView nameText;
        TextView dateText;
        TextView daysText;
        TextView daysLabel;
        TextView remainText;
        ImageView avatarImage;
        ImageView selectedMark;
        ImageView unknownDateIcon;
        ImageView friendBadge;

        public ViewHolder(View headerView) {
            super(headerView);
            container = headerView.findViewById(R.id.add_birthday_item_container);
            nameText = headerView.findViewById(R.id.tv_name);
            dateText = headerView.findViewById(R.id.tv_birthday_date);
            daysText = headerView.findViewById(R.id.tv_days);
            daysLabel = headerView.findViewById(R.id.tv_days_label);
            remainText = headerView.findViewById(R.id.tv_remain_desc);
            avatarImage = headerView.findViewById(R.id.iv_avatar);
            selectedMark = headerView.findViewById(R.id.iv_selected);
            unknownDateIcon = headerView.findViewById(R.id.iv_unknown_date);
            friendBadge = headerView.findViewById(R.id.iv_friend_star);
            // Each holder is registered while it is in use. Every registered holder receives each
            // event, so the whole list may be redrawn once per holder.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        private void onItemClick(int position, View view) {
            if (null != listener) {
                listener.onBirthdaySelected(birthdays.get(position));
            }
        }

        public void bindView(int position) {
            nameText.setText(birthdays.get(position).getName());
            // A distance of 0 is treated as an unknown date: the day count and its label hide, and
            // a hint with an icon replaces the age text.
            if (birthdays.get(position).getDistanceBirthdayDays() != 0) {
                daysText.setVisibility(View.VISIBLE);
                daysLabel.setVisibility(View.VISIBLE);
                daysText.setText("" + birthdays.get(position).getDistanceBirthdayDays());
                // remain_desc is a format string that is filled with the entry's age.
                String desc = String.format(MainApplication.getAppContext().getString(R.string.remain_desc),
                        (birthdays.get(position).getAge()));
                remainText.setText(desc);
                remainText.setTextColor(ContextCompat.getColor(MainApplication.getAppContext(), R.color.status_added_text));
                remainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                remainText.setTypeface(null, Typeface.NORMAL);
                unknownDateIcon.setVisibility(View.GONE);
            } else {
                daysText.setVisibility(View.GONE);
                daysLabel.setVisibility(View.GONE);
                remainText.setText(R.string.calendar_holiday_date_unknown_hint);
                remainText.setTextColor(ContextCompat.getColor(MainApplication.getAppContext(), R.color.status_unadded_text));
                remainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                remainText.setTypeface(null, Typeface.NORMAL);
                unknownDateIcon.setVisibility(View.VISIBLE);
            }

            boolean parsed = false;
            try {
                // On a parse failure no date is displayed.
                c.setTimeInMillis(Long.parseLong(birthdays.get(position).getBirthdayTimestamp()));
                parsed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure leaves the date blank. Gregorian entries show the stored month and
            // day directly. Other entries convert the solar date through LunarUtil and show
            // elements 1 and 2 of the result as the lunar month and day.
            if (!parsed) {
                dateText.setText("");
            } else if (birthdays.get(position).isGregorian()) {
                int m = c.get(Calendar.MONTH) + 1;
                int d = c.get(Calendar.DAY_OF_MONTH);
                dateText.setText(solarPrefix + m + monthUnit + d + dayUnit);
            } else {
                int[] date = LunarUtil.INSTANCE.solarToLunar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                dateText.setText(lunarPrefix + date[1] + monthUnit + date[2] + dayUnit);
            }
            // The friend type must not be null because equals is called on it. Only the exact
            // value friend_stars shows the badge.
            if (birthdays.get(position).getFriendType().equals("friend_stars")) {
                friendBadge.setVisibility(View.VISIBLE);
            } else {
                friendBadge.setVisibility(View.GONE);
            }

            // The portrait path must not be null. Paths of four characters or fewer, including
            // empty ones, fall back to a generated letter avatar.
            if (birthdays.get(position).getPortraitPath().length() > 4) {
                Glide.with(MainApplication.getAppContext())
                        .load(birthdays.get(position).getPortraitPath())
                        .transform(new CircleCropTransformation(10))
                        .into(avatarImage);
                LogKt.logInfo(TAG, "name : " + birthdays.get(position).getName() + "getPortraitPath() : " + birthdays.get(position).getPortraitPath() + " ");
            } else {
                setAvatarLetter(birthdays.get(position).getName());
                ContactPortraitTool contactPortraitTool = new ContactPortraitTool(container.getContext());
                Drawable drawable = contactPortraitTool.createPortraitDrawable(avatarLetter);
                Glide.with(MainApplication.getAppContext())
                        .load(drawable)
                        .transform(new CircleCropTransformation(10))
                        .into(avatarImage);
            }
            // The mark shows only when the entity id, as a string, equals selectedId. For example,
            // id 12 matches the selectedId "12".
            if (selectedId.equals(String.valueOf(birthdays.get(position).getId()))) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }

            // The click acts on the position captured at bind time and calls the listener only if
            // one is set.
            container.setOnClickListener(view -> onItemClick(position, view));
        }

        /**
         * Any IntHolder event redraws the list. A value other than 2 also clears selectedId, so
         * only the value 2 keeps the current selection mark.
         */
        @Subscribe
        public void changePager(IntHolder i) {
            if (i.value != 2) {
                selectedId = "";
            }
            notifyDataSetChanged();
        }

        @Subscribe
        public void remainBirthday(BirthdayRemainEvent birthday) {
            selectedId = birthday.id;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns true at the first character inside the range tested by isChineseChar. A null string
     * gives false.
     */
    private boolean containsChinese(String s) {
        if (s == null) {
            return false;
        }
        char[] chars = s.toCharArray();
        for (char c : chars) {
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests the range U+4E00 to U+9FA5, which lies inside the CJK Unified Ideographs block;
     * characters outside this range are not counted.
     */
    private boolean isChineseChar(char c) {
        return (c >= 0x4E00 && c <= 0x9FA5);
    }


    /**
     * name must not be null. A name that contains a CJK character uses its last character, so a
     * two-character name gives its second one. Any other name uses its first character
     * upper-cased, so "alice" gives "A". A one-character or empty name is used whole, and
     * upper-cased in the second case.
     */
    private void setAvatarLetter(String name) {
        if (containsChinese(name)) {
            if (name.length() > 1) {
                avatarLetter = name.substring(name.length() - 1, name.length());
            } else {
                avatarLetter = name;
            }
        } else {
            if (name.length() > 1) {
                avatarLetter = name.substring(0, 1);
                avatarLetter = avatarLetter.toUpperCase();
            } else {
                avatarLetter = name;
                avatarLetter = avatarLetter.toUpperCase();
            }

        }
    }

    public interface OnBirthdaySelectedListener {
        void onBirthdaySelected(BirthdayEntity birthdayEntity);
    }

    public void setOnItemClickListener(OnBirthdaySelectedListener listener) {
        this.listener = listener;
    }

}

/*
 * Lists birthday entries that can be added to the calendar and lets the user toggle each one. Each
 * row shows the name, a solar month and day built from the entry's millisecond timestamp, an added
 * or not-added status style, and an avatar loaded with Glide. A tap first checks the read and
 * write calendar permissions through PermissionX and requests both if either is missing. Only when
 * both are held does toggleStar flip the entry's flag, log a tracking event with the source
 * string, rebind the row and notify the listener. The hosting Activity is cast to FragmentActivity
 * for the permission request.
 */
package com.norlaro.calendar.ui.birthday.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norlaro.calendar.R;
import com.norlaro.calendar.application.MainApplication;
import com.norlaro.calendar.log.LogKt;
import com.norlaro.calendar.dbase.schedule.BirthdayEntity;
import com.norlaro.calendar.libs.EventTracker;
import com.norlaro.calendar.ui.birthday.utils.CircleCropTransformation;
import com.permissionx.guolindev.PermissionX;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddBirthdayAdapter extends RecyclerView.Adapter<AddBirthdayAdapter.ViewHolder> {
    public static final String TAG = "AddBirthdayAdapter";

    /**
     * A single Calendar is reused by every bind to turn the stored timestamp into month and day
     * fields.
     */
    private Calendar c = Calendar.getInstance();
    private List<BirthdayEntity> birthdays;
    private AddBirthdayAdapter.OnBirthdaySelectedListener listener;
    /**
     * These strings are resolved from the application context once, when the class is initialized,
     * so they reflect the locale at that time.
     */
    private static final String monthUnit = MainApplication.getAppContext().getResources().getString(R.string.month_unit);
    private static final String dayUnit = MainApplication.getAppContext().getResources().getString(R.string.day_unit);
    private static final String solarPrefix = MainApplication.getAppContext().getResources().getString(R.string.solar_prefix);
    private Activity activity;
    /**
     * Passed through unchanged as the source argument of every tracking event logged on toggle.
     */
    private String source;

    /**
     * a is cast to FragmentActivity when permissions are requested and is used as the Toast
     * context; s becomes the tracking source.
     */
    public AddBirthdayAdapter(Activity a, String s) {
        birthdays = new ArrayList<>();
        listener = null;
        activity = a;
        source = s;
    }

    public void setBirthdays(List<BirthdayEntity> b) {
        // A null argument is ignored. Otherwise the entries are copied into the adapter's own list
        // and every row is rebound.
        if (null != birthdays && null != b) {
            birthdays.clear();
            birthdays.addAll(b);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        int size = birthdays.size();
        return size;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindView(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View headerView = inflater.inflate(R.layout.item_birthday_to_add, parent, false);
        return new ViewHolder(headerView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout container;
        TextView nameText;
        TextView dateText;
        TextView statusText;
        ImageView avatarImage;

        public ViewHolder(View headerView) {
            super(headerView);

            container = headerView.findViewById(R.id.add_birthday_item_container);
            nameText = headerView.findViewById(R.id.tv_name);
            dateText = headerView.findViewById(R.id.tv_date);
            statusText = headerView.findViewById(R.id.tv_add_status);
            avatarImage = headerView.findViewById(R.id.iv_avatar);
        }

        private void onItemClick(int position, View view) {
            int itemPosition = position;
            requestCalendarPermission(itemPosition);
        }

        @SuppressLint("SetTextI18n")
        public void bindView(int position) {
            nameText.setText(birthdays.get(position).getName());

            try {
                // The timestamp is stored as a string of epoch milliseconds; a value that fails to
                // parse is printed, and the date text is still built from c.
                c.setTimeInMillis(Long.parseLong(birthdays.get(position).getBirthdayTimestamp()));

                LogKt.logInfo(TAG, birthdays.get(position).getBirthdayTimestamp());
            } catch (Exception e){
                e.printStackTrace();
            }
            // Calendar.MONTH is zero-based, hence the +1. A timestamp in March gives m = 3, and
            // the text becomes solar prefix + "3" + month unit + day + day unit.
            int m = c.get(Calendar.MONTH) + 1;
            int d = c.get(Calendar.DAY_OF_MONTH);
            dateText.setText(solarPrefix + m + monthUnit + d + dayUnit);

            // Added entries get gray text on a gray background; the others get white text on
            // green.
            if (birthdays.get(position).isWhetherToAdd()) {
                statusText.setText(MainApplication.getAppContext().getText(R.string.added));
                statusText.setBackgroundResource(R.drawable.bg_rectangle_round5_gray);
                statusText.setTextColor(ContextCompat.getColor(MainApplication.getAppContext(), R.color.gray_text));
            } else {
                statusText.setText(MainApplication.getAppContext().getText(R.string.add));
                statusText.setBackgroundResource(R.drawable.bg_rectangle_round5_green_20);
                statusText.setTextColor(ContextCompat.getColor(MainApplication.getAppContext(), R.color.white));
            }

            // The lambda captures the position from the last bind, so a click acts on that index.
            container.setOnClickListener(view -> onItemClick(position, view));

            Glide.with(MainApplication.getAppContext())
                    .load(birthdays.get(position).getPortraitPath())
                    .transform(new CircleCropTransformation(10))
                    .into(avatarImage);
        }
    }

    public interface OnBirthdaySelectedListener {
        void onBirthdaySelected(BirthdayEntity birthdayEntity);
    }

    /**
     * Despite its name, this sets the OnBirthdaySelectedListener that toggleStar calls after each
     * toggle. Leaving it null skips the callback.
     */
    public void setOnItemClickListener(OnBirthdaySelectedListener listener) {
        this.listener = listener;
    }

    private void requestCalendarPermission(int position) {
        PermissionX permissionX = new PermissionX();
        // Both calendar permissions are checked. If either is missing, both are requested
        // together; the toggle runs only when all are granted, and otherwise a Toast reports the
        // denial.
        boolean notificationPermission = permissionX.isGranted(MainApplication.getAppContext(), Manifest.permission.READ_CALENDAR);
        boolean notificationPermission1 = permissionX.isGranted(MainApplication.getAppContext(), Manifest.permission.WRITE_CALENDAR);
        if (!notificationPermission || !notificationPermission1) {
            permissionX.init((FragmentActivity) activity)
                    .permissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                    .onExplainRequestReason((scope, deniedList, beforeRequest) -> {
                    })
                    .request((allGranted, grantedList, deniedList) -> {
                        if (allGranted) {
                            toggleStar(position);
                        } else {
                            Toast.makeText(activity, R.string.permission_request_deny_calendar_permission, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            toggleStar(position);
        }
    }

    private void toggleStar(int position) {
        // The event is logged before the flag flips, so it fires both when an entry is added and
        // when it is removed.
        EventTracker.EventTracker.trackEvent("star_add_click", birthdays.get(position).getName(), source);
        birthdays.get(position).setWhetherToAdd(!birthdays.get(position).isWhetherToAdd());
        // Only this row is rebound so its status text and colours switch. The listener then
        // receives the same entity object, which now holds the new flag.
        notifyItemChanged(position);
        if (null != listener) {
            listener.onBirthdaySelected(birthdays.get(position));

        }

    }
}

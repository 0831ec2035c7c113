/*
 * Shows a three-column grid of supported cities, a search entry and, when location access is
 * missing, a permission prompt. Tapping a grid city saves it under "user_select_city", closes the
 * screen and passes a SetLocationEvent to MainApplication.postDelayed2 with 800L. The search entry
 * opens InputLocationActivity and closes this screen. The activity registers with EventBus in
 * initData and unregisters in onDestroy, closing itself when a SetLocationEvent with a non-empty
 * location arrives.
 */
package com.norlaro.calendar.ui.weather.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlaro.calendar.R;
import com.norlaro.calendar.application.MainApplication;
import com.norlaro.calendar.base.activity.BaseActivity;
import com.norlaro.calendar.common.util.SharedPrefsUtils;
import com.norlaro.calendar.events2.SetLocationEvent;
import com.norlaro.calendar.libs.EventTracker;
import com.norlaro.calendar.log.AppLog;
import com.norlaro.calendar.ui.weather.adapter.CityAdapter;
import com.norlaro.calendar.ui.weather.dialog.LocalPermissionDialog;
import com.norlaro.calendar.ui.weatherday.dialog.PermissionDescriptionView;
import com.permissionx.guolindev.PermissionX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LocationActivity extends BaseActivity {

    private static final String TAG = LocationActivity.class.getSimpleName();

    private LinearLayout searchLayout;
    private ImageView backButton;
    private PermissionDescriptionView permissionView;
    private RecyclerView recyclerView;
    private CityAdapter cityAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_location;
    }

    /**
     * @param context 上下文
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, LocationActivity.class);
        context.startActivity(starter);
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread. The screen closes only
     * for a non-empty location, and the log line runs either way.
     */
    @Subscribe
    public void changeLocation(SetLocationEvent event) {
        if (!event.location.isEmpty()) {
            finish();
        }

        AppLog.d(TAG, "changeLocation");
    }

    @Override
    public void initData() {
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initEvent() {
        // All three fields come from initView, so that must have run before this.
        searchLayout.setOnClickListener(this::openInputLocation);
        cityAdapter.setOnCityClickListener(this::selectCity);
        backButton.setOnClickListener(this::onBackClick);
    }

    @Override
    public void initView() {
        searchLayout = findViewById(R.id.layout_search);
        backButton = findViewById(R.id.button_back);
        recyclerView = findViewById(R.id.rv_city);
        permissionView = findViewById(R.id.permission_description_view);

        cityAdapter = new CityAdapter(getBaseContext());

        GridLayoutManager layoutManager = new GridLayoutManager(getBaseContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(cityAdapter);

        // A one-element array lets the anonymous decoration read a value assigned after the array
        // is declared.
        int[] offset = {0};

        // 第一行条目的底部间距
        offset[0] = (int) getResources().getDimension(R.dimen.dp_36);


        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);

                // With three columns, positions 0 to 2 form the first row and get only a bottom
                // gap. Position 3 keeps the zero offsets set by super.
                if (itemPosition < 3) {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = offset[0];
                }
            }
        });
        EventTracker.INSTANCE.trackEvent("position_show");
        showPermissionDialog();
    }

    private void showPermissionDialog() {
        // The dialog and the permission description appear only when at least one of the two
        // location permissions is missing.
        if (hasLocationPermission()) {
            return;
        }
        
        permissionView.setTitle(getString(R.string.weather_permission_tips));
        LocalPermissionDialog dialog = LocalPermissionDialog.Companion.newInstance();
        dialog.setListener(new LocalPermissionDialog.PermissionListener() {
            @Override
            public void onPermissionResult() {
                // The description view is hidden once a permission result comes back, and shown
                // below after the user confirms the dialog.
                permissionView.setVisibility(View.GONE);
            }

            @Override
            public void onConfirmed() {
                permissionView.setVisibility(View.VISIBLE);
            }
        });

        dialog.show(getSupportFragmentManager(), "LocalPermissionDialog");
    }

    private boolean hasLocationPermission() {
        boolean fineLocationGranted = PermissionX.isGranted(MainApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarseLocationGranted = PermissionX.isGranted(MainApplication.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

        // Both permissions are required, so granting only coarse location still brings up the
        // dialog.
        return fineLocationGranted && coarseLocationGranted;
    }

    private void openInputLocation(View view) {
        // This screen finishes right after launching the search screen, so request code 1's result
        // is not handled here.
        startActivityForResult(
                new Intent(
                        this, InputLocationActivity.class
                ), 1
        );
        finish();
    }


    private void selectCity(String city) {
        EventTracker.INSTANCE.trackEvent("position_click", city);
        SharedPrefsUtils.putString("user_select_city", city);
        MainApplication.Companion.postDelayed2(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new SetLocationEvent(city));
            }
        }, 800L);
        finish();
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}

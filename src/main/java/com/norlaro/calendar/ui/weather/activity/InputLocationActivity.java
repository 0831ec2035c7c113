/*
 * Lets the user search a city list read from the bundled city.json asset and pick one. initData
 * flattens each province entry and its children into allCities, removing duplicates through a
 * HashSet. As the user types, onQueryTextChange filters that list, builds a new highlighting
 * adapter and switches between the list and the empty view. Tapping a row saves the name under
 * "user_select_city", posts a SetLocationEvent and closes the screen. initEvent uses cancelView,
 * so it needs initView to have assigned it first.
 */
package com.norlaro.calendar.ui.weather.activity;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.norlaro.calendar.R;
import com.norlaro.calendar.base.activity.BaseActivity;
import com.norlaro.calendar.common.util.SharedPrefsUtils;
import com.norlaro.calendar.events2.SetLocationEvent;
import com.norlaro.calendar.ui.weatherday.adapter.HighlightCityAdapter;
import com.norlaro.calendar.ui.weather.bean.AreasBean;
import com.norlaro.calendar.ui.weather.bean.CityBean;
import com.norlaro.calendar.ui.weather.bean.CityPickerBean;
import com.norlaro.calendar.ui.weather.utils.AssetUtil;
import com.norlaro.calendar.ui.weather.utils.JsonUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 城市列表界面
 */
public class InputLocationActivity extends BaseActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener{

    private TextView emptyView;
    private ListView listView;

    /**
     * Holds every province and child entry once, in HashSet iteration order rather than file
     * order.
     */
    private List<CityBean> allCities; // 所有城市的列表
    /**
     * Points at filteredCities once a query has been typed, so clearing it also clears
     * filteredCities; onItemClick reads rows from it.
     */
    private List<CityBean> cityList;
    private HighlightCityAdapter adapter;
    /**
     * Width and height in raw pixels for the close button, so its physical size varies with screen
     * density.
     */
    private int iconSize = 100;

    /**
     * One list instance reused for every query; filterCities empties and refills it in place.
     */
    private List<CityBean> filteredCities = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_input_location;
    }



    @Override
    public void initData() {
        String json = AssetUtil.readAsset(this, "city.json");
        CityPickerBean cityPicerBean = JsonUtil.parseJson(json, CityPickerBean.class);
        // Which entries count as duplicates depends on how CityBean defines equals and hashCode.
        Set<CityBean> cityBeanSet = new HashSet<>();
        for (AreasBean areasBean : cityPicerBean.data.areas) {
            // 优先保存这个省级城市的名字
            String cityName = areasBean.name.replace("　", "");
            cityBeanSet.add(new CityBean(areasBean.id, cityName));

            // 再保存这个省下面的所有市级城市
            for (AreasBean.ChildrenBeanX childrenBeanX : areasBean.children) {
                cityBeanSet.add(new CityBean(childrenBeanX.id, childrenBeanX.name));
            }
        }

        // 将Set转换为List
         allCities = new ArrayList<>(cityBeanSet);
    }

    @Override
    public void initEvent() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        emptyView = findViewById(R.id.empty_view);
        cancelView = findViewById(R.id.cancel_view);

        SearchView searchView = findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);

        // 设置搜索框为图标化状态
        searchView.setIconified(true);
        // 展开并激活搜索框
        searchView.onActionViewExpanded();
        // 设置iconifiedByDefault属性设置搜索样式风格
        searchView.setIconifiedByDefault(false);
        // 设置提交按钮是否可用
        searchView.setSubmitButtonEnabled(false);
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.mipmap.input_close);
        ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();
        layoutParams.width = layoutParams.height = iconSize;
        closeButton.setLayoutParams(layoutParams);

        View search_plate = searchView.findViewById(R.id.search_plate);
        search_plate.setBackgroundColor(getResources().getColor(R.color.white_f_a5));

        EditText srcText = searchView.findViewById(R.id.search_src_text);
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid a
        // second density scaling.
        srcText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_18));
        srcText.setTextColor(ContextCompat.getColor(this, R.color.white_100));

        srcText.setBackground(
                ContextCompat.getDrawable(this, R.drawable.search_bg)
        );

        ImageView search_mag_icon = searchView.findViewById(R.id.search_mag_icon);
        ViewGroup magParent = (ViewGroup) search_mag_icon.getParent();
        // Removing the magnifier icon from its parent means it takes up no space, which hiding it
        // would not guarantee.
        magParent.removeView(search_mag_icon);


        View search_edit_frameView = searchView.findViewById(R.id.search_edit_frame);
        search_edit_frameView.setBackground(
                ContextCompat.getDrawable(this, R.drawable.search_bg)
        );

        searchView.setBackground(
                ContextCompat.getDrawable(this, R.drawable.search_bg)
        );

        // Fetches the same plate view again; this drawable replaces the colour set on it above.
        search_plate = searchView.findViewById(R.id.search_plate);
        search_plate.setBackground(
                ContextCompat.getDrawable(this, R.drawable.search_bg)
        );

        View submit_area = searchView.findViewById(R.id.submit_area);
        submit_area.setBackground(
                ContextCompat.getDrawable(this, R.drawable.search_bg)
        );


        listView = findViewById(R.id.search_city_listview);
        listView.setOnItemClickListener(this);
    }

    private TextView cancelView;


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView's default behaviour.
        return false;
    }

    // 按名称筛选城市，只保留 id 不小于 29 的城市
    private void filterCities(String query) {
        filteredCities.clear();
        for (CityBean city : allCities) {
            // Matching is a case-sensitive substring test, and ids below 29 never appear; an entry
            // with id 28 is dropped even if its name matches.
            if (city.getName().contains(query) && city.getId()>=29) {
                filteredCities.add(city);
            }
        }
    }



    @Override
    public boolean onQueryTextChange(String newText) {
        // 当搜索框中的文本发生变化时的回调
        // 进行搜索操作，更新适配器中的城市列表
        if (!TextUtils.isEmpty(newText)) {
            filterCities(newText);
            cityList = filteredCities;
            // The query text goes to the adapter so it can highlight the match. The adapter is
            // recreated on each keystroke.
            adapter = new HighlightCityAdapter(getApplicationContext(), filteredCities, newText);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            if (filteredCities.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        } else {
            // Both fields are null until the first non-empty query, so clearing the text before
            // typing does nothing. Afterwards, clearing cityList empties filteredCities too, and
            // the list shows no rows.
            if (null != adapter && null != cityList) {
                cityList.clear();
                adapter.notifyDataSetChanged();
            }
        }
        // Returning true tells SearchView the change is handled here.
        return true;
    }

    @Override public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes cityList, the same list the current adapter was built from, so the row
        // and the stored name match.
        if (null != cityList) {
            SharedPrefsUtils.putString("user_select_city", cityList.get(position).getName());
            EventBus.getDefault().post(new SetLocationEvent(cityList.get(position).getName()));
            finish();
        }
    }
}

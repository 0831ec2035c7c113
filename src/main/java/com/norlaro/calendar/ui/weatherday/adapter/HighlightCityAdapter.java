/*
 * Backs a ListView of city search results, showing each city name with every literal occurrence of
 * the search keyword drawn in a highlight color. The list and keyword are fixed at construction.
 * Rows are recycled through a holder kept in the view's tag, and a null list yields zero rows.
 */
package com.norlaro.calendar.ui.weatherday.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlaro.calendar.R;
import com.norlaro.calendar.application.MainApplication;
import com.norlaro.calendar.ui.weather.bean.CityBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightCityAdapter extends BaseAdapter {
    private Context context;
    private List<CityBean> cities;
    private String keyword;

    public HighlightCityAdapter(Context context, List<CityBean> cities, String keyword) {
        this.context = context;
        this.cities = cities;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return cities != null ? cities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cities != null ? cities.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is none to recycle; its holder is stored in the
        // tag so later calls skip the findViewById lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(2131558524, null);
            holder.textView = convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (cities == null) return convertView;
        String cityName = cities.get(position).getName();
        SpannableStringBuilder builder = new SpannableStringBuilder(cityName);

        // 设置高亮颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(MainApplication.getAppContext(), 2131099865)
        );

        // 搜索关键字并高亮
        for (int i = 0; i < keyword.length(); i++) {
            String search = keyword;
            // Pattern.quote makes the keyword match literally, so a dot or bracket is not read as
            // regex syntax; an empty keyword runs the loop zero times and nothing is highlighted.
            Pattern pattern = Pattern.compile(Pattern.quote(search));
            Matcher matcher = pattern.matcher(cityName);

            // 高亮所有匹配项
            while (matcher.find()) {
                // Each match gets its own span that copies the color, since one span object covers
                // only one range; for Guangzhou and keyword zh the span covers indices 5 to 7, end
                // exclusive.
                builder.setSpan(
                        new ForegroundColorSpan(colorSpan.getForegroundColor()),
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }

        holder.textView.setText(builder);
        return convertView;
    }

    class ViewHolder {
        TextView textView;
    }
}

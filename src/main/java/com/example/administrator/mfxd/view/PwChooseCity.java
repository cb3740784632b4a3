/*
 * Runs a popup with three linked columns (countries, provinces and cities), where picking a row in
 * one column fills the next. Countries come from get_guide_countries with a type code of 1, 2 or
 * 3. Provinces and cities are fetched per parent id and cached in provinces and cites, so picking
 * the same parent again makes no request. currCountryId and currProvineId hold the active parents,
 * and an async reply fills a column only while its id still matches. Every column shows
 * toStringList output, whose extra leading row shifts positions by one: row n maps to list index
 * n-1.
 */
package com.example.administrator.mfxd.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.DdjxActivity;
import com.example.administrator.mfxd.activity.XdfwActivity;
import com.example.administrator.mfxd.adapter.TextItemAdapter;
import com.example.administrator.mfxd.model.CityData;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself both as the view click listener for the top items and bottom area and as the
 * item listener of all three adapters, so every tap is routed through this class.
 */
public class PwChooseCity extends PopupWindow implements View.OnClickListener, TextItemAdapter.IOnItemClickListener {
    private Activity context;
    private LinearLayout contentView;

    private IOnTopClickListener onTopClickListener;

    private RecyclerView list_a;
    private RecyclerView list_b;
    private RecyclerView list_c;

    private TextItemAdapter adapterA;
    private TextItemAdapter adapterB;
    private TextItemAdapter adapterC;

    /**
     * Stays null until the first successful country reply and is then replaced whole by each later
     * reply.
     */
    private List<CityData> countries;

    /**
     * Province lists cached by country id. An entry is added only on a successful reply and is
     * never removed, so a country's list is fetched once per popup.
     */
    private HashMap<Integer, List<CityData>> provinces = new HashMap<Integer, List<CityData>>();
    /**
     * City lists cached by province id, filled and kept the same way as provinces.
     */
    private HashMap<Integer, List<CityData>> cites = new HashMap<Integer, List<CityData>>();

    private IOnItemClickListener mCountryListener;
    private IOnItemClickListener mProvincListener;
    private IOnItemClickListener mCityListener;

    /**
     * Stays -1 until a country (or province) row other than the first is picked, and goes back to
     * -1 when the province (or city) list is cleared.
     */
    private int currCountryId = -1;
    private int currProvineId = -1;

    /**
     * initContentView must run first, because initPopWindow installs the inflated view and
     * loadCountry's reply writes into adapterA.
     */
    public PwChooseCity(Activity context) {
        this.context = context;
        initContentView();
        initPopWindow();
        // these screens choose the region through the top items, so nothing is loaded up front
        if (!(context instanceof DdjxActivity || context instanceof XdfwActivity)) {
            loadCountry(1);
        }
    }

    private void initPopWindow() {
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the popup close on outside touches on older Android versions.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        if (isShowing()) {
            dismiss();
        }
    }

    private void initContentView() {
        // The cast needs the root of view_choose_city to be a LinearLayout.
        contentView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_choose_city, null);
        contentView.findViewById(R.id.bottom_view).setOnClickListener(this);
        // Only in these two activities are the top items shown and wired, so onClick can receive
        // item_a, item_b or item_c only there.
        if (context instanceof DdjxActivity || context instanceof XdfwActivity) {
            contentView.findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.item_a).setOnClickListener(this);
            contentView.findViewById(R.id.item_b).setOnClickListener(this);
            contentView.findViewById(R.id.item_c).setOnClickListener(this);
        }
        list_a = (RecyclerView) contentView.findViewById(R.id.list_a);
        list_b = (RecyclerView) contentView.findViewById(R.id.list_b);
        list_c = (RecyclerView) contentView.findViewById(R.id.list_c);
        list_a.setLayoutManager(new LinearLayoutManager(context));
        list_b.setLayoutManager(new LinearLayoutManager(context));
        list_c.setLayoutManager(new LinearLayoutManager(context));

        // The second argument matches the type values in onItemClick's switch: 0 is country, 1
        // province and 2 city.
        adapterA = new TextItemAdapter(context, 0);
        adapterB = new TextItemAdapter(context, 1);
        adapterC = new TextItemAdapter(context, 2);

        list_a.setAdapter(adapterA);
        list_b.setAdapter(adapterB);
        list_c.setAdapter(adapterC);

        adapterA.setOnItemClickListener(this);
        adapterB.setOnItemClickListener(this);
        adapterC.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each top item first empties all three columns and resets both current ids, so no rows of
        // the previous type remain. item_a reports type 1 and closes without loading, while item_b
        // and item_c load countries for type 2 or 3 and leave the popup open.
        switch (v.getId()) {
            case R.id.item_a:
                clearCountry();
                clearProvinces();
                clearCity();
                if (onTopClickListener != null) {
                    onTopClickListener.onClick(1, "不限");
                }
                dismiss();
                break;
            case R.id.item_b:
                clearCountry();
                clearProvinces();
                clearCity();
                loadCountry(2);
                if (onTopClickListener != null) {
                    onTopClickListener.onClick(2, "国内");
                }
                break;
            case R.id.item_c:
                clearCountry();
                clearProvinces();
                clearCity();
                loadCountry(3);
                if (onTopClickListener != null) {
                    onTopClickListener.onClick(3, "海外");
                }
                break;
            case R.id.bottom_view:
                dismiss();
                break;
        }
    }

    /**
     * type is 1, 2 or 3, the same code given to loadCountry, and name is the tapped item's label.
     */
    public interface IOnTopClickListener {
        void onClick(int type, String name);
    }

    public void setOnTopClickListener(IOnTopClickListener onTopClickListener) {
        this.onTopClickListener = onTopClickListener;
    }

    public void setOnCountryItemClickListener(IOnItemClickListener listener) {
        mCountryListener = listener;
    }

    public void setOnProvincItemClickListener(IOnItemClickListener listener) {
        mProvincListener = listener;
    }

    public void setOnCityItemClickListener(IOnItemClickListener listener) {
        mCityListener = listener;
    }

    /**
     * Example: countries [P(id 7), Q(id 9)] shows as [label, P, Q]. Tapping position 2 reads
     * countries.get(1) = Q, sets currCountryId to 9 and shows province list 9.
     */
    @Override
    public void onItemClick(int type, int position) {
        CityData countryData = null;
        CityData provinceData = null;
        CityData cityData = null;
        switch (type) {
            case 0://country
                // Clearing resets currCountryId to -1 before the new id is set, so a pending
                // province reply for an earlier country only caches.
                clearProvinces();
                clearCity();
                // Row 0 is the label row: the popup closes and the listener receives a null
                // country.
                if (position == 0) {//不限
                    dismiss();
                } else {
                    countryData = countries.get(position - 1);
                    currCountryId = countryData.getId();
                    showProvinces(currCountryId);
                }
                if (mCountryListener != null) {
                    mCountryListener.onItemClick(position, countryData, provinceData, cityData);
                }
                break;
            case 1://province
                // Row 0 closes and empties the city column but keeps currCountryId, so the country
                // is still reported.
                if (position == 0) {//所有
                    dismiss();
                    clearCity();
                } else {
                    // Column B only ever receives rows from provinces.get(currCountryId), so this
                    // list is present for any row beyond the label.
                    provinceData = provinces.get(currCountryId).get(position - 1);
                    // Set before showCity so loadCity's reply can match it.
                    currProvineId = provinceData.getId();
                    showCity(currProvineId);
                }
                // The country is looked up by id each time instead of being carried over from the
                // country click.
                countryData = getCurrCountry();
                if (mProvincListener != null) {
                    mProvincListener.onItemClick(position, countryData, provinceData, cityData);
                }
                break;
            case 2://city
                // A city tap always closes the popup. Row 0 leaves cityData null but still reports
                // the current country and province.
                dismiss();
                if (position > 0) {
                    cityData = cites.get(currProvineId).get(position - 1);
                }

                countryData = getCurrCountry();
                provinceData = getCurrProvince();

                if (mCityListener != null) {
                    mCityListener.onItemClick(position, countryData, provinceData, cityData);
                }
                break;
        }
    }

    /**
     * On success, countries and column A are replaced. On an unsuccessful reply or an error, both
     * stay as they were.
     */
    private void loadCountry(int foreign) {
        HttpRequests.get_guide_countries(foreign, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {
                    countries = JSON.parseArray(result.getCountries(), CityData.class);
                    adapterA.setData(toStringList(countries));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Only the column and its selection are reset. countries keeps its list until the next reply.
     */
    private void clearCountry() {
        adapterA.setData(null);
        adapterA.setChooseedIndex(-1);
    }

    /**
     * Serves a cached list without a request. Otherwise the list fills when the response arrives,
     * if that country is still the chosen one.
     */
    private void showProvinces(int country_id) {
        if (!provinces.containsKey(country_id)) {
            loadProvinces(country_id);
        } else {
            adapterB.setData(toStringList(provinces.get(country_id)));
        }
    }

    /**
     * Leaves the provinces cache intact, so returning to a country reuses its list.
     */
    private void clearProvinces() {
        adapterB.setData(null);
        adapterB.setChooseedIndex(-1);
        currCountryId = -1;
    }

    private void loadProvinces(final int country_id) {
        HttpRequests.get_guide_provinces(country_id, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {
                    // Cached before the id check, so even an answer that arrives late is reused
                    // later.
                    provinces.put(country_id, JSON.parseArray(result.getProvinces(), CityData.class));
                    // An answer for a country no longer chosen is only cached.
                    if (country_id == currCountryId)
                        adapterB.setData(toStringList(provinces.get(country_id)));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * The cites cache is kept, and the -1 id stops a pending city reply from filling the column.
     */
    private void clearCity() {
        adapterC.setData(null);
        adapterC.setChooseedIndex(-1);
        currProvineId = -1;
    }

    /**
     * Works like showProvinces, using the cites cache keyed by province id.
     */
    private void showCity(int province_id) {
        if (!cites.containsKey(province_id)) {
            loadCity(province_id);
        } else {
            adapterC.setData(toStringList(cites.get(province_id)));
        }
    }

    private void loadCity(final int province_id) {
        HttpRequests.get_guide_city(province_id, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {
                    cites.put(province_id, JSON.parseArray(result.getCitys(), CityData.class));
                    // Fills column C only if this province is still the current one.
                    if (province_id == currProvineId)
                        adapterC.setData(toStringList(cites.get(province_id)));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Always starts with a fixed label at index 0, so the result has datas.size()+1 entries. For
     * example, [X, Y] becomes [label, X, Y], and null yields only the label.
     */
    private List<String> toStringList(List<CityData> datas) {
        List<String> list = new ArrayList<String>();
        list.add("全部");
        if (datas != null) {
            for (CityData cityData : datas) {
                list.add(cityData.getName());
            }
        }
        return list;
    }

    /**
     * Linear search by id. It returns null when currCountryId is -1 or no entry matches.
     */
    private CityData getCurrCountry() {
        for (CityData data : countries) {
            if (data.getId() == currCountryId)
                return data;
        }
        return null;
    }

    /**
     * Searches only the cached list of the current country, returning null when no list is cached
     * for currCountryId or no province id matches currProvineId.
     */
    private CityData getCurrProvince() {
        List<CityData> datas = provinces.get(currCountryId);
        if (datas != null) {
            for (CityData province : datas) {
                if (province.getId() == currProvineId)
                    return province;
            }
        }
        return null;
    }

    /**
     * position counts the label row as 0. Levels not yet resolved are passed as null.
     */
    public interface IOnItemClickListener {
        void onItemClick(int position, CityData country, CityData province, CityData city);
    }
}

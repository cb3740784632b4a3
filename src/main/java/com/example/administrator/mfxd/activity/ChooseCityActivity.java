/*
 * Walks the user down a country, province and city hierarchy shown in three lists, each filled by
 * its own server request once the level above it is picked. onCreate fetches the countries.
 * onItemClick reads which list was tapped from the adapter type, keeps the pick, empties the lists
 * below it, and then either loads the next level or ends through back. The loaded CityData lists
 * are kept in fields because tapped positions index into them, and country and province stay set
 * so that back can report the whole path.
 */
package com.example.administrator.mfxd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.adapter.TextItemAdapter;
import com.example.administrator.mfxd.model.CityData;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Chooses a country (CHOOSE_TYPE.COUNTRY) or a city (CHOOSE_TYPE.CITY, the default) from the
 * country, province and city lists. Returns key_result (the chosen name), key_a (country name) and
 * key_b (province name, "" when none). A country or province of type "city" is itself a city.
 */
@ContentView(R.layout.activity_choose_city)
public class ChooseCityActivity extends BaseActivity implements TextItemAdapter.IOnItemClickListener {

    public enum CHOOSE_TYPE {COUNTRY, CITY}

    @ViewInject(R.id.list_a)
    private RecyclerView list_a;
    @ViewInject(R.id.list_b)
    private RecyclerView list_b;
    @ViewInject(R.id.list_c)
    private RecyclerView list_c;

    /**
     * Each adapter is built with its own TYPE_ constant, and onItemClick gets that constant back
     * to tell which of the three lists was tapped.
     */
    private TextItemAdapter adapterA;
    private TextItemAdapter adapterB;
    private TextItemAdapter adapterC;

    /**
     * These are the last lists loaded for each level. A clicked position indexes into them, and
     * they match the adapters row for row because toStringList keeps their order.
     */
    private List<CityData> countries;
    private List<CityData> provinces;
    private List<CityData> cities;
    /**
     * The current picks. country is set before any province or city list can be loaded, so back
     * can read it without a null check. province goes back to null whenever a country is picked
     * again.
     */
    private CityData country;
    private CityData province;

    private CHOOSE_TYPE type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // With no "choose_type" extra the cast gives null, and that falls back to city mode.
        type = (CHOOSE_TYPE) getIntent().getSerializableExtra("choose_type");
        if (type == null) {
            type = CHOOSE_TYPE.CITY;
        }
        if (type == CHOOSE_TYPE.COUNTRY) {
            setTitle("选择国家");
            // Country mode needs only the first list, so the province and city lists are hidden.
            list_b.setVisibility(View.GONE);
            list_c.setVisibility(View.GONE);
        } else {
            setTitle("选择城市");
        }
        adapterA = initList(list_a, TextItemAdapter.TYPE_GJ);
        adapterB = initList(list_b, TextItemAdapter.TYPE_P);
        adapterC = initList(list_c, TextItemAdapter.TYPE_C);

        // Countries are requested only once. If the answer is not a success, list A stays empty
        // and there is nothing to tap.
        HttpRequests.get_guide_countries(1, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {
                    countries = JSON.parseArray(result.getCountries(), CityData.class);
                    adapterA.setData(toStringList(countries));
                }
            }
        });
    }

    /**
     * All three lists are set up the same way: a vertical layout, this activity as the click
     * listener, and the given type so clicks can be told apart.
     */
    private TextItemAdapter initList(RecyclerView list, int type) {
        list.setLayoutManager(new LinearLayoutManager(this));
        TextItemAdapter adapter = new TextItemAdapter(this, type);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        return adapter;
    }

    @Override
    public void onItemClick(int type, int position) {
        switch (type) {
            case TextItemAdapter.TYPE_GJ:
                country = countries.get(position);
                // Picking a country drops the earlier province and empties the lists below it,
                // including their highlighted row, so a stale province or city from another
                // country cannot be tapped.
                province = null;
                clear(adapterB);
                clear(adapterC);
                // In country mode any country ends the choice at once. In city mode a country of
                // type "city" also ends it, and every other country loads its provinces.
                if (this.type == CHOOSE_TYPE.COUNTRY || "city".equals(country.getType())) {
                    back(country.getName());
                } else {
                    loadProvinces(country.getId());
                }
                break;
            case TextItemAdapter.TYPE_P:
                province = provinces.get(position);
                // A new province only clears the city list. The province list stays shown with
                // this province still picked.
                clear(adapterC);
                if ("city".equals(province.getType())) {
                    back(province.getName());
                } else {
                    loadCities(province.getId());
                }
                break;
            case TextItemAdapter.TYPE_C:
                back(cities.get(position).getName());
                break;
        }
    }

    private void loadProvinces(int country_id) {
        HttpRequests.get_guide_provinces(country_id, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {
                    // Each answer replaces the whole level list, so the next positions index into
                    // the newest data.
                    provinces = JSON.parseArray(result.getProvinces(), CityData.class);
                    adapterB.setData(toStringList(provinces));
                }
            }
        });
    }

    private void loadCities(int province_id) {
        HttpRequests.get_guide_city(province_id, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {
                    cities = JSON.parseArray(result.getCitys(), CityData.class);
                    adapterC.setData(toStringList(cities));
                }
            }
        });
    }

    private void clear(TextItemAdapter adapter) {
        // -1 marks that no row is chosen in this list.
        adapter.setChooseedIndex(-1);
        adapter.setData(null);
    }

    /**
     * A null list gives an empty list, so the adapter is given a list even when parsing yields
     * nothing.
     */
    private List<String> toStringList(List<CityData> datas) {
        List<String> list = new ArrayList<>();
        if (datas != null) {
            for (CityData data : datas) {
                list.add(data.getName());
            }
        }
        return list;
    }

    private void back(String name) {
        Intent intent = new Intent();
        intent.putExtra("key_result", name);
        intent.putExtra("key_a", country.getName());
        // A country of type "city" ends the choice before any province is picked, so key_b is ""
        // in that case.
        intent.putExtra("key_b", province == null ? "" : province.getName());
        setResult(RESULT_OK, intent);
        finish();
    }
}

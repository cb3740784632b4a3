/*
 * Feeds a ViewPager one full-size ImageView per banner and loads each image from the banner's url.
 * The adapter holds whatever list it is given. getItemPosition reports POSITION_NONE, so every
 * page is rebuilt on each data change.
 */
package com.example.administrator.mfxd.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.administrator.mfxd.model.Banner;
import com.example.yyzlib.img.Img;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图适配器，一页一张Banner图片（url）。首页和发现神秘界面共用。
 */
public class BannerAdapter extends PagerAdapter {
    private Activity activity;
    /**
     * Starts empty, so getCount is 0 until setData is called. A null passed to setData would make
     * getCount throw.
     */
    private List<Banner> data = new ArrayList<>();

    public BannerAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The list is kept as given (a live RealmResults keeps following the database), and the
     * pages are rebuilt.
     */
    public void setData(List<Banner> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new ImageView is made for every page shown. Pages removed in destroyItem are not
        // reused.
        ImageView iv = new ImageView(activity);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Img.load(iv, data.get(position).getUrl());
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The returned key is the view itself, which is why isViewFromObject compares by identity.
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged rebuild every page, so changed urls show.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

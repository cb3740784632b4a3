/*
 * Main screen: a ViewPager of four fragments under a CustomRadioGroup footer, kept in step both
 * ways. Footer taps move the pager without animation, and pager scrolling feeds the footer the
 * drag position. Footer icons and labels come from three parallel arrays read with the same index,
 * and in_dy can replace those arrays with four-entry versions. onCreate also starts a RongHelper
 * connection whose callbacks are empty.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.fragment.FxFragment;
import com.example.administrator.mfxd.fragment.QdFragment;
import com.example.administrator.mfxd.fragment.WdFragment;
import com.example.administrator.mfxd.fragment.XxFragment;
import com.example.administrator.mfxd.helper.MyPagerAdapter;
import com.example.administrator.mfxd.helper.RongHelper;
import com.example.administrator.mfxd.view.CustomRadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity {

    private CustomRadioGroup footer;
    private ViewPager body;

    /**
     * Installs four-entry tab arrays; initContentView reads the arrays when it builds the footer
     * and adapter, so a call made after that changes neither.
     */
    @Override
    public void in_dy() {
        itemImage = new int[]{R.mipmap.icon_c, R.mipmap.icon_e, R.mipmap.icon_g, R.mipmap.icon_i};
        itemCheckedImage = new int[]{R.mipmap.icon_d, R.mipmap.icon_f, R.mipmap.icon_h, R.mipmap.icon_j};
        itemText = new String[]{"发现","抢单","消息","我的"};


    }

    //默认图片
    private int[] itemImage = new int[]{R.mipmap.icon_ad, R.mipmap.icon_c, R.mipmap.icon_e, R.mipmap.icon_g, R.mipmap.icon_i};
    private int[] itemCheckedImage = new int[]{R.mipmap.icon_ae, R.mipmap.icon_d, R.mipmap.icon_f, R.mipmap.icon_h, R.mipmap.icon_j};
    private String[] itemText = new String[]{"首页", "发现", "向导", "消息", "我的"};

    private RongHelper rongHelper;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitleGone();

        initContentView();
        rongHelper = new RongHelper();
        rongHelper.setCallback(new RongHelper.ICallback() {
            @Override
            public void onSuccess(String userid) {

            }

            @Override
            public void onError() {

            }
        });
        rongHelper.connect();
    }


    public void initContentView() {
        footer = (CustomRadioGroup) findViewById(R.id.main_footer);

        // The three arrays share each index, so they must keep equal lengths, and itemImage.length
        // decides how many footer items are added.
        for (int i = 0; i < itemImage.length; i++) {
            footer.addItem(itemImage[i], itemCheckedImage[i], itemText[i]);
        }

        body = (ViewPager) findViewById(R.id.main_body);

        // Besides the fragments, the adapter receives itemText as page titles.
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), getFragments(), itemText);
        body.setAdapter(adapter);

        MainBodyPageChangeListener bodyChangeListener = new MainBodyPageChangeListener(footer);
        body.setOnPageChangeListener(bodyChangeListener);

        // Sets the footer to the pager's current page before either listener is attached.
        footer.setCheckedIndex(body.getCurrentItem());
        footer.setOnItemChangedListener(new CustomRadioGroup.OnItemChangedListener() {
            @Override
            public void onItemChanged() {
                // Passing false jumps to the page without the smooth-scroll animation.
                body.setCurrentItem(footer.getCheckedIndex(), false);
            }
        });
    }

    /**
     * The order of this list fixes the page order, which must line up with the footer item at the
     * same index.
     */
    private List<Fragment> getFragments() {
        List<Fragment> lists = new ArrayList<>();
        lists.add(new FxFragment());
        lists.add(new QdFragment());
        lists.add(new XxFragment());
        lists.add(new WdFragment());
        return lists;
    }

    class MainBodyPageChangeListener implements ViewPager.OnPageChangeListener {
        private CustomRadioGroup customRadioGroup;

        public MainBodyPageChangeListener(CustomRadioGroup radioGroup) {
            this.customRadioGroup = radioGroup;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A non-zero offset means a drag is in progress, with position being the leftmost
            // visible page and position+1 partly shown.
            if (positionOffset != 0) {
                int current = 0;
                int next = 0;
                // If the left page is the checked one, the drag moves forward and the pair is
                // (checked, checked+1); otherwise the checked page is on the right and the pair is
                // (checked-1, checked). For example, with 2 checked and a drag back showing pages
                // 1 and 2, position is 1, giving current 1 and next 2.
                if (position == customRadioGroup.getCheckedIndex()) {
                    current = customRadioGroup.getCheckedIndex();
                    next = customRadioGroup.getCheckedIndex() + 1;
                } else {
                    current = customRadioGroup.getCheckedIndex() - 1;
                    next = customRadioGroup.getCheckedIndex();
                }

                customRadioGroup.itemChangeChecked(current, next, positionOffset);

            } else {
                // At offset 0 the pager rests on a page, and the footer snaps to that page.
                customRadioGroup.setCheckedIndex(position);
            }
        }

        @Override
        public void onPageSelected(int position) {
        }
    }
}

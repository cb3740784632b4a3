package com.example.administrator.mfxd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.ChooseZlrzActivity;
import com.example.administrator.mfxd.activity.DtglActivity;
import com.example.administrator.mfxd.activity.GrxxActivity;
import com.example.administrator.mfxd.activity.LoginActivity;
import com.example.administrator.mfxd.activity.MxActivity;
import com.example.administrator.mfxd.activity.SettingActivity;
import com.example.administrator.mfxd.activity.WdcpActivity;
import com.example.administrator.mfxd.activity.WdddActivity;
import com.example.administrator.mfxd.activity.WdkhActivity;
import com.example.administrator.mfxd.activity.WdqbActivity;
import com.example.administrator.mfxd.activity.WdscActivity;
import com.example.administrator.mfxd.activity.WdxcActivity;
import com.example.administrator.mfxd.db.Table;
import com.example.administrator.mfxd.helper.RongHelper;
import com.example.administrator.mfxd.model.Guide;
import com.example.administrator.mfxd.model.User;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.view.ItemA;
import com.example.yyzlib.img.Img;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_wd)
public class WdFragment extends BaseFragment {
    @ViewInject(R.id.tx_iv)
    private ImageView tx_iv;
    @ViewInject(R.id.name_tv)
    private TextView name_tv;
    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.zlrz)
    private ItemA zlrz;

    @ViewInject(R.id.wdxc)
    private ItemA wdxc;
    @ViewInject(R.id.wdkh)
    private ItemA wdkh;
    @ViewInject(R.id.wdqb)
    private ItemA wdqb;
    @ViewInject(R.id.wdcp)
    private ItemA wdcp;
    @ViewInject(R.id.wdmx)
    private ItemA wdmx;
    @ViewInject(R.id.wdsc)
    private ItemA wdsc;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    private RongHelper rongHelper;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        titleTv.setText("我的");
        rongHelper = new RongHelper();
        initView();
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 是导游
     */
    @Override
    public void in_dy() {
        wdmx.setVisibility(View.GONE);
        wdsc.setVisibility(View.GONE);
        zlrz.setVisibility(View.VISIBLE);
        wdxc.setVisibility(View.VISIBLE);
        wdkh.setVisibility(View.VISIBLE);
        wdqb.setVisibility(View.VISIBLE);
        wdcp.setVisibility(View.VISIBLE);
    }

    private void initView() {

    }

    @Event(type = View.OnClickListener.class, value = {R.id.grxx_layout})
    private void grxx_layout(View v) {
        if (GlobalDatas.isLogin()) {
            toActivity(GrxxActivity.class);
        } else {
            toActivityForResult(LoginActivity.class);
        }

    }

    @Event(type = View.OnClickListener.class, value = {R.id.wdcp})
    private void wdcp(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                toActivity(WdcpActivity.class);
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.wddd})
    private void wddd(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                toActivity(WdddActivity.class);
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.zlrz})
    private void zlrz(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                final User currUser = GlobalDatas.getLoginedUser();
                if (currUser.getIschecked() == 1) {

                } else {
                    toActivity(ChooseZlrzActivity.class);
                }
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.wdmx})
    private void wdmx(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                toActivity(MxActivity.class);
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.wdgz})
    private void wdgz(View v) {

    }

    @Event(type = View.OnClickListener.class, value = {R.id.wdxc})
    private void wdxc(View v) {
      cLogin(new Runnable() {
          @Override
          public void run() {
              toActivity(WdxcActivity.class);
          }
      });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.wdkh})
    private void wdkh(View v) {
            cLogin(new Runnable() {
                @Override
                public void run() {
                    toActivity(WdkhActivity.class);
                }
            });
    }


    @Event(type = View.OnClickListener.class, value = {R.id.wdsc})
    private void wdsc(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                toActivity(WdscActivity.class);
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.wdqb})
    private void wdqb(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                toActivity(WdqbActivity.class);
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.dtgl})
    private void dtgl(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                toActivity(DtglActivity.class);
            }
        });
    }


    @Event(type = View.OnClickListener.class, value = R.id.setting)
    private void setting(View v) {
        toActivity(SettingActivity.class);
    }

    private void initData() {

       load();
    }

    private void load() {
        HttpRequests.get_guideinfos(GlobalDatas.getLoginedUserId(), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {
                    Guide g = JSON.parseObject(result.getGuide(), Guide.class);
                    if (g!=null){
                        User currUser = GlobalDatas.getLoginedUser();
                        if (currUser.getIschecked()!=g.getIschecked()){
                            currUser.setIschecked(g.getIschecked());
                            Table.saveUser(currUser);
                            show();
                        }

                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        show();
    }

    private void show() {
        if (GlobalDatas.isLogin()) {
            final User currUser = GlobalDatas.getLoginedUser();
            String name = currUser.getNickname();
            String avatar = currUser.getAvatar();
            name_tv.setText(name);
            Img.loadC(tx_iv, avatar, R.mipmap.icon_ag);
            int ischecked = currUser.getIschecked();
            if (ischecked ==0){
                zlrz.setRightText("未认证");
            }else {
                zlrz.setRightText("已认证");
            }

        } else {
            name_tv.setText("登录/注册");
            Img.loadC(tx_iv, "", R.mipmap.icon_ag);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == DEFAULT_REQUEST_CODE) {
                //自动登录融云
                rongHelper.connect();


            }
        }

    }
}

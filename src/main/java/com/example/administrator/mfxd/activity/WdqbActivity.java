/*
 * Shows the logged-in user's wallet: the nickname and avatar come from the global login state, and
 * the balance comes from a server request. onCreate binds the views, sets the title bar's right
 * text to open MxActivity, fills in the profile, then calls load. onResume calls load again, so
 * the balance is requested once from onCreate and again each time the screen comes to the front,
 * including the first time. The tx view is enabled only inside the balance success handler, and
 * clicking it opens ChooseTxActivity.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.model.User;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.view.ItemA;
import com.example.yyzlib.img.Img;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_wdqb)
public class WdqbActivity extends BaseActivity {
    @ViewInject(R.id.name_tv)
    private TextView name_tv;
    @ViewInject(R.id.tx_iv)
    private ImageView tx_iv;
    @ViewInject(R.id.tx)
    private TextView tx;
    @ViewInject(R.id.ye)
    private ItemA ye;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any field is used, because it fills the @ViewInject fields and
        // binds the @Event handler on tx.
        x.view().inject(this);
        setTitle("我的钱包");
        rightTv.setText("明细");
        rightTv.setOnClickListener(this);
        initView();
        initData();
    }

    private void initView() {
    }

    private void initData() {
        // Assumes a user is already logged in, because the nickname and avatar are read from
        // currUser without a null check.
        User currUser= GlobalDatas.getLoginedUser();
        String name= currUser.getNickname();
        String avatar= currUser.getAvatar();
        name_tv.setText(name);
        Img.loadC(tx_iv,avatar,R.mipmap.icon_ag);

        load();
    }

    @Event(value = R.id.tx,type = View.OnClickListener.class)
    private void tx(View v){
        toActivity(ChooseTxActivity.class);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.right_tv:
                toActivity(MxActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    private void load(){
        HttpRequests.my_balance(new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {

                try {
                    // The balance arrives as a JSON string inside the response. For example,
                    // {"amount":"12.50"} shows "12.50 元". A missing key gives an empty string from
                    // optString, which shows " 元". A parse failure leaves the text and tx's state
                    // as they were.
                    JSONObject object=new JSONObject(result.getTreasury());
                    String amount= object.optString("amount");
                    ye.setRightText(amount+" 元");
                    tx.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

package com.example.administrator.mfxd.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.DdzsActivity;
import com.example.administrator.mfxd.activity.PjActivity;
import com.example.administrator.mfxd.activity.TzActivity;
import com.example.administrator.mfxd.activity.ZxkfActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_xx)
public class XxFragment extends BaseFragment {
    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.red_point)
    private View red_point;

    @ViewInject(R.id.title_tz)
    private TextView title_tz;
    @ViewInject(R.id.title_xx)
    private TextView title_xx;
    @ViewInject(R.id.title_plwd)
    private TextView title_plwd;
    @ViewInject(R.id.title_zwd)
    private TextView title_zwd;
    @ViewInject(R.id.title_zxkf)
    private TextView title_zxkf;
    @ViewInject(R.id.title_ddzs)
    private TextView title_ddzs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        chechUnRead();
    }

    private void chechUnRead() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null) {
                    int count = 0;
                    for (Conversation c : conversations) {
                        count = count + c.getUnreadMessageCount();
                    }
                    if (count > 0) {
                        red_point.setVisibility(View.VISIBLE);
                    } else {
                        red_point.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        }, Conversation.ConversationType.PRIVATE);

    }


    @Event(type = View.OnClickListener.class, value = {R.id.tz})
    private void tz(View v) {
        toActivity(TzActivity.class);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.xx})
    private void xx(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                if (RongIM.getInstance() != null) {
                    startConversationList(activity);
                }
            }
        });

    }

    public void startConversationList(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        } else if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        } else {
            Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon().appendPath("conversationlist").build();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.plwd})
    private void plwd(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("type", 0);
                toActivity(PjActivity.class, intent);
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.zwd})
    private void zwd(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                toActivity(PjActivity.class, intent);
            }
        });
    }


    @Event(type = View.OnClickListener.class, value = {R.id.zxkf})
    private void zxkf(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                toActivity(ZxkfActivity.class);
            }
        });
    }


    @Event(type = View.OnClickListener.class, value = {R.id.ddzs})
    private void ddzs(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                toActivity(DdzsActivity.class);
            }
        });

    }

    private void initData() {
        titleTv.setText("消息");
    }
}

/*
 * Runs a home-screen fragment with a banner carousel, three switchable sections (recommended
 * blogs, latest blogs, guides), a search box, login-gated shortcut buttons and a current-city
 * label. onCreateView binds the layout; onActivityCreated then runs initView before initData,
 * because the loaders write into the adapter and item views that initView sets up. Blog lists are
 * fetched over HTTP into tjData and zxData, and only their first three entries are drawn. Those
 * lists are edited in place when a local broadcast reports a like, keep or comment, and then
 * redrawn. A Handler loop turns the banner page every six seconds until onDestroy clears need and
 * releases the listeners.
 */
package com.example.administrator.mfxd.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.example.administrator.mfxd.App;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.ChooseCityActivity;
import com.example.administrator.mfxd.activity.DtxqActivity;
import com.example.administrator.mfxd.activity.DzActivity;
import com.example.administrator.mfxd.activity.FbplActivity;
import com.example.administrator.mfxd.activity.GrzyActivity;
import com.example.administrator.mfxd.activity.MapActivity;
import com.example.administrator.mfxd.activity.SearchActivity;
import com.example.administrator.mfxd.activity.WebActivity;
import com.example.administrator.mfxd.activity.WfsmActivity;
import com.example.administrator.mfxd.adapter.BannerAdapter;
import com.example.administrator.mfxd.db.Table;
import com.example.administrator.mfxd.helper.LocationHelper;
import com.example.administrator.mfxd.helper.NoticeBroadcastHelper;
import com.example.administrator.mfxd.model.Banner;
import com.example.administrator.mfxd.model.Blog;
import com.example.administrator.mfxd.model.Guide;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.KVTools;
import com.example.administrator.mfxd.tools.MToast;
import com.example.administrator.mfxd.view.HotTagView;
import com.example.administrator.mfxd.view.ViewA;
import com.example.yyzlib.img.Img;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_sy)
public class SyFragment extends BaseFragment {
    /**
     * Request code used to start ChooseCityActivity; onActivityResult matches on it to read the
     * chosen city.
     */
    private final int REQUEST_CODE_CHOOSE_CITY = 0;

    @ViewInject(R.id.banner)
    private ViewPager banner;
    private BannerAdapter pagerAdapter;
    @ViewInject(R.id.top_layout)
    private ViewA top_layout;
    @ViewInject(R.id.list_tj)
    private LinearLayout list_tj;
    @ViewInject(R.id.list_zx)
    private LinearLayout list_zx;
    @ViewInject(R.id.list_mr)
    private LinearLayout list_mr;
    @ViewInject(R.id.edit)
    private EditText edit;
    @ViewInject(R.id.search)
    private LinearLayout search;
    @ViewInject(R.id.show_tv)
    private TextView show_tv;
    @ViewInject(R.id.dw)
    private LinearLayout dw;
    /**
     * Both lists stay null until their request succeeds, and broadcasts then change their Blog
     * objects in place.
     */
    private List<Blog> tjData;
    private List<Blog> zxData;
    private RealmResults<Banner> banners;
    private RealmChangeListener<RealmResults<Banner>> bannersListener;
    /**
     * Each blog section has exactly three fixed item views, so only the first three blogs of a
     * list are ever shown.
     */
    private View itemTjA,itemTjB,itemTjC;
    private View itemZxA,itemZxB,itemZxC;
    private NoticeBroadcastHelper noticeBroadcastHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView, fills the @ViewInject fields and wires
        // the @Event click methods.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first: initData's loaders use pagerAdapter and the item fields that
        // initView assigns.
        initView();
        initData();
    }

    private void initView() {
        pagerAdapter = new BannerAdapter(activity);
        banner.setAdapter(pagerAdapter);
        // Tab positions 0, 1 and 2 match these labels, and the click handler below uses them to
        // choose which list is visible.
        top_layout.setItems(new String[]{"推荐", "最新", "名人"});
        top_layout.setOnItemClickListener(new ViewA.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Exactly one list is visible after each click; any position other than 0 or 1
                // shows the guide list.
                if (position == 0) {
                    list_tj.setVisibility(View.VISIBLE);
                    list_zx.setVisibility(View.GONE);
                    list_mr.setVisibility(View.GONE);
                } else if (position == 1) {
                    list_tj.setVisibility(View.GONE);
                    list_zx.setVisibility(View.VISIBLE);
                    list_mr.setVisibility(View.GONE);
                } else {
                    list_tj.setVisibility(View.GONE);
                    list_zx.setVisibility(View.GONE);
                    list_mr.setVisibility(View.VISIBLE);
                }
            }
        });
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Fires on the keyboard's send action or on a hardware Enter key; the event is
                // null for plain IME actions, which the null check covers.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        ||event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    String word = edit.getText().toString();
                    // Empty input is ignored and false is returned, so the editor's default
                    // handling still runs.
                    if (!TextUtils.isEmpty(word)){
                        Intent intent = new Intent();
                        intent.putExtra("key_a", word);
                        toActivity(SearchActivity.class,intent);
                        // The box is cleared only after a search starts, and returning true
                        // consumes the action.
                        edit.setText("");
                        handled = true;
                    }
                }
                return handled;
            }
        });
        // getView() is non-null here because onActivityCreated runs after onCreateView has
        // returned the injected view.
        itemTjA = getView().findViewById(R.id.list_tj_item_a);
        itemTjB = getView().findViewById(R.id.list_tj_item_b);
        itemTjC = getView().findViewById(R.id.list_tj_item_c);
        itemZxA = getView().findViewById(R.id.list_zx_item_a);
        itemZxB = getView().findViewById(R.id.list_zx_item_b);
        itemZxC = getView().findViewById(R.id.list_zx_item_c);
    }

    @Event(type = View.OnClickListener.class, value = R.id.dw)
    private void dw(View v){
        toActivityForResult(ChooseCityActivity.class,REQUEST_CODE_CHOOSE_CITY);
    }

    @Event(type = View.OnClickListener.class, value = R.id.search)
    private void search(View v){

    }

    private void initData() {
        loadBannerData();
        loadTj();
        loadZx();
        loadGuides();
        // Shows the last city saved by the location callback right away, before a new location fix
        // arrives.
        String city = KVTools.get("curr_city_name");
        if (!TextUtils.isEmpty(city)){
            show_tv.setText(city);
        }
        LocationHelper.getObj().registerListener(receiveLocation);
        noticeBroadcastHelper = new NoticeBroadcastHelper();
        noticeBroadcastHelper.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Extras use the same keys that sendNoticeBroadcast writes; a missing id or state
                // reads as -1.
                int blog_id = intent.getIntExtra("key_a", -1);
                boolean isComment = intent.getBooleanExtra("key_e", false);
                // key_e marks a comment notice, which only raises the comment count; any other
                // notice carries the like and keep states.
                if (isComment){
                    updateDataComment(blog_id);
                }else {
                    int isLike = intent.getIntExtra("key_b", -1);
                    int iskeep = intent.getIntExtra("key_c", -1);
                    updateData(blog_id,isLike,iskeep);
                }
            }
        });
        // Starts the banner loop after listeners are set up; the first page change comes six
        // seconds later.
        start();
    }

    private void start(){
        // need starts true and is cleared only in onDestroy, so this posts the first tick unless
        // the fragment is already destroyed.
        if (need)
        handler.postDelayed(runnable,6*1000);
    }

    // Only the first list holding the blog is updated
    private void updateDataComment(int blog_id){
        if (tjData!=null){
            for (Blog blog : tjData){
                if (blog.getId()==blog_id){
                    // The count is raised on the shared Blog object and the whole three-item
                    // section is rebound so the new number shows.
                    blog.setComments(blog.getComments()+1);
                    showList(tjData,itemTjA,itemTjB,itemTjC);
                    return;
                }
            }
        }
        if (zxData!=null){
            for (Blog blog : zxData){
                if (blog.getId()==blog_id){
                    blog.setComments(blog.getComments()+1);
                    showList(zxData,itemZxA,itemZxB,itemZxC);
                    return;
                }
            }
        }
    }

    /**
     * Applies a like/keep state to the first matching blog, looking in tjData before zxData and
     * returning after the first match.
     */
    private void updateData(int blog_id,int isLike,int isKeep){
        if (tjData!=null){
            for (Blog blog : tjData){
                if (blog.getId()==blog_id){
                    // Likes change only when the state actually differs, so the same notice
                    // received twice counts once. For example, islike 0 with 5 likes and a notice
                    // of 1 gives islike 1 and 6 likes; a second notice of 1 leaves 6.
                    if (blog.getIslike()!=isLike) {
                        blog.setIslike(isLike);
                        if (isLike==1){
                            blog.setLikes(blog.getLikes()+1);
                        }else {
                            blog.setLikes(blog.getLikes()-1);
                        }
                    }
                    // The keep state is replaced whether or not the like state changed.
                    blog.setIskeep(isKeep);
                    showList(tjData,itemTjA,itemTjB,itemTjC);
                    return;
                }
            }
        }
        if (zxData!=null){
            for (Blog blog : zxData){
                if (blog.getId()==blog_id){
                    if (blog.getIslike()!=isLike) {
                        blog.setIslike(isLike);
                        if (isLike==1){
                            blog.setLikes(blog.getLikes()+1);
                        }else {
                            blog.setLikes(blog.getLikes()-1);
                        }
                    }
                    blog.setIskeep(isKeep);
                    showList(zxData,itemZxA,itemZxB,itemZxC);
                    return;
                }
            }
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.my)
    private void my(View v) {
        // Navigation happens inside the Runnable passed to cLogin, so cLogin decides whether and
        // when it runs.
        cLogin(new Runnable() {
            @Override
            public void run() {
                toActivity(MapActivity.class);
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = R.id.dz)
    private void dz(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                toActivity(DzActivity.class);
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = R.id.wf)
    private void wf(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                toActivity(WfsmActivity.class);
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = R.id.zm)
    private void zm(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("url", "http://api.example/invite.html");
                toActivity(WebActivity.class, intent);
            }
        });
    }

    private Handler handler = new Handler();
    /**
     * Gate for the banner loop: while true, each tick posts the next one.
     */
    private boolean need = true;
    // Advances the banner every 6 seconds, wrapping to the first page
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (banners != null) {
                // With 3 banners on page 2, i becomes 3, which is not less than 3, so it wraps to
                // 0; with no banners, size 0 also sends i back to 0.
                int size = banners.size();
                int i = banner.getCurrentItem() + 1;
                if (i >= size) {
                    i = 0;
                }
                banner.setCurrentItem(i);
            }
            // The loop re-posts itself, so once need is false no further tick is scheduled.
            if (need)
            handler.postDelayed(runnable,6*1000);
        }
    };

    /**
     * Binds one guide into a guide item view: avatar click opens the profile, text fields come
     * from the guide, and its service ids become colored tags.
     */
    private void adapterMrItem(View itemView, final Guide guide) {
        ImageView tx = (ImageView) itemView.findViewById(R.id.tx);
        ImageView xb = (ImageView) itemView.findViewById(R.id.xb);
        TextView title = (TextView) itemView.findViewById(R.id.title);
        TextView gzrs = (TextView) itemView.findViewById(R.id.gzrs);
        TextView xjcs_hpl = (TextView) itemView.findViewById(R.id.xjcs_hpl);
        TextView bottom_text = (TextView) itemView.findViewById(R.id.bottom_text);
        HotTagView tags = (HotTagView) itemView.findViewById(R.id.tags);
        tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("key_a",guide.getUser_id());
                // Fixed value 1 in key_b; blog items instead pass the blog's identity id under
                // this key.
                intent.putExtra("key_b",1);
                toActivity(GrzyActivity.class,intent);
            }
        });
        // This default icon is replaced by setXb a few lines below, based on the guide's sex.
        xb.setImageResource(R.mipmap.icon_t);
        Img.loadC(tx, guide.getAvatar(), R.mipmap.icon_ag);
        title.setText(guide.getNickname());
        gzrs.setText(guide.getAttentions() + "人关注");
        xjcs_hpl.setText("现居城市：" + guide.getLiving_city() + "   好评率：" + guide.getFavoratwrate());
        setXb(xb, guide.getSex());
        // Tags are set before the coloring loop below, so that loop reads the tag views for this
        // guide.
        tags.setTags(getData(guide.getService_ids()));
        bottom_text.setText(
                "提供服务的国家：" + guide.getCountry() + "\n语言能力：" + guide.getLanguage() + "\n服务人数：" + guide.getServices()+"人");
        int myColors[] = {Color.rgb(73, 193, 32),
                Color.rgb(240, 128, 128),
                Color.rgb(205, 170, 125)};
        Random rand = new Random();
        ArrayList<HotTagView.TagView> tagViews = tags.getTagViews();
        for (HotTagView.TagView tagView : tagViews) {
            // Each tag gets one of three colors chosen at random, so the same guide can show
            // different colors on each bind.
            int curColor = myColors[rand.nextInt(myColors.length)];
            tagView.setTextColor(curColor);
            tagView.setmLinePaintColor(curColor);
        }
    }

    /**
     * Splits a comma-separated string into a list: "a,b" gives [a, b]; null or empty gives an
     * empty list; String.split drops trailing empties, so "a,b," also gives [a, b].
     */
    public ArrayList<String> getData(String str) {
        ArrayList<String> tags = new ArrayList<>();
        if (TextUtils.isEmpty(str)){
            return tags;
        }
        String[] ss = str.split(",");
        for (int i = 0; i < ss.length; i++) {
            tags.add(ss[i]);
        }
        return tags;
    }

    private void setXb(ImageView xb, int type) {
        // Only value 1 selects icon_t; every other value, including 0, selects icon_u.
        if (type == 1) {
            xb.setImageResource(R.mipmap.icon_t);
        } else {
            xb.setImageResource(R.mipmap.icon_u);
        }
    }

    /**
     * Binds one blog into an item view of either blog section and wires its clicks: avatar to the
     * profile, item to details, comment area to the comment page, like area to the praise request.
     */
    private void adapterTjItem(View itemView, final Blog blog) {
        ImageView tx = (ImageView) itemView.findViewById(R.id.tx);
        ImageView rightIv = (ImageView) itemView.findViewById(R.id.right_iv);
        ImageView dzIcon = (ImageView) itemView.findViewById(R.id.dz_icon);
        LinearLayout right = (LinearLayout) itemView.findViewById(R.id.right);
        RelativeLayout img_box = (RelativeLayout) itemView.findViewById(R.id.img_box);
        TextView title = (TextView) itemView.findViewById(R.id.title);
        TextView time = (TextView) itemView.findViewById(R.id.time);
        TextView text = (TextView) itemView.findViewById(R.id.text);
        TextView dz = (TextView) itemView.findViewById(R.id.dz);
        TextView pl = (TextView) itemView.findViewById(R.id.pl);
        TextView rightTv = (TextView) itemView.findViewById(R.id.right_tv);

        tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("key_a", blog.getUser_id());
                intent.putExtra("key_b", blog.getIdentity_id());
                toActivity(GrzyActivity.class, intent);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The right-hand block is always hidden for these items, so its click listener never fires
        // while hidden.
        right.setVisibility(View.GONE);
        Img.loadC(tx, blog.getAvatar(), R.mipmap.icon_ag);
        title.setText(blog.getNickname());
        time.setText(blog.getCreatetime());
        // Content is parsed as HTML so markup in the blog text is rendered rather than shown raw.
        text.setText(Html.fromHtml(blog.getContent1()));
        dz.setText(String.valueOf(blog.getLikes()));
        pl.setText(String.valueOf(blog.getComments()));
        String[] array = new String[]{};
        String urls = blog.getImages1_urls();
        // Image URLs are comma-separated; with none the array stays empty and every image slot is
        // hidden.
        if (!TextUtils.isEmpty(urls)){
            array = urls.split(",");
        }
        // Every child of img_box must be an ImageView for this cast. With "a,b" and three
        // children, slots 0 and 1 load a and b and slot 2 is hidden.
        for (int i = 0; i < img_box.getChildCount(); i++) {
            ImageView img = (ImageView) img_box.getChildAt(i);
            if (i < array.length) {
                img.setVisibility(View.VISIBLE);
                Img.load(img, array[i]);
            }else {
                img.setVisibility(View.GONE);
            }
        }
        // Only islike 1 shows the liked icon; any other value shows the unliked one.
        if (blog.getIslike() == 1) {
            dzIcon.setImageResource(R.mipmap.icon_ak);
        } else {
            dzIcon.setImageResource(R.mipmap.icon_aj);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("key_a", blog.getId());
                intent.putExtra("key_b", blog.getIslike());
                intent.putExtra("key_c", blog.getType());
                intent.putExtra("key_d", blog.getUser_id());
                intent.putExtra("key_e", blog.getIskeep());
                toActivity(DtxqActivity.class, intent);
            }
        });
        itemView.findViewById(R.id.pl_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("key_a", blog.getId());
                intent.putExtra("key_b", blog.getUser_id());
                toActivity(FbplActivity.class, intent);
            }
        });
        itemView.findViewById(R.id.dz_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses praise or remove by the current state; the view is not changed here, and
                // the new state (1 or 0) is sent in a broadcast whose keys match those the
                // receiver registered in initData reads.
                if (blog.getIslike()!=1){
                    HttpRequests.to_praise(blog.getId(), blog.getType(), new HttpCommonCallback() {
                        @Override
                        public void onSuccess(HttpResponse result) {
                            // A response that is not a success shows a toast and leaves the like
                            // state unchanged.
                            if (result.isSuccess()){
                                sendNoticeBroadcast(blog.getId(),1,blog.getIskeep());
                            }else {
                                MToast.show("点赞失败");
                            }
                        }
                    });
                }else{
                    HttpRequests.remove_praise(blog.getId(), blog.getType(), new HttpCommonCallback() {
                        @Override
                        public void onSuccess(HttpResponse result) {
                            if (result.isSuccess()){
                                sendNoticeBroadcast(blog.getId(),0,blog.getIskeep());
                            }else {
                                MToast.show("取消点赞失败");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends a like/keep notice through the app-wide LocalBroadcastManager, so it stays inside this
     * process; key_e is not set, so it reads as a like notice.
     */
    private void sendNoticeBroadcast(int blog_id,int isLike,int iskeep){
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(App.c);
        Intent intent = new Intent("com.example.broadcasttest.LOCAL_BROADCAST");
        intent.putExtra("key_a", blog_id);
        intent.putExtra("key_b", isLike);
        intent.putExtra("key_c", iskeep);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void loadBannerData() {
        // Banners already stored in Realm are shown at once, before any network reply.
        banners = Table.findAllBanner();
        pagerAdapter.setData(banners);
        // The listener is kept in a field so onDestroy can remove it; each change in the stored
        // results resets the adapter data.
        banners.addChangeListener(bannersListener = new RealmChangeListener<RealmResults<Banner>>() {
            @Override
            public void onChange(RealmResults<Banner> element) {
                pagerAdapter.setData(banners);
            }
        });
        // This call takes no callback, so new banners reach the pager only through the change
        // listener above.
        HttpRequests.get_banners();
    }

    private void showList(List<Blog> data,View itemA,View itemB,View itemC){//显示列表
        // A null list leaves the item views as they were. Otherwise all three are hidden first, so
        // slots without data stay hidden: with 2 blogs, A and B are shown and C is hidden.
        if (data!=null) {
            itemA.setVisibility(View.GONE);
            itemB.setVisibility(View.GONE);
            itemC.setVisibility(View.GONE);
            for (int i = 0; i < data.size(); i++) {
                // Stops at index 3 because only three item views exist.
                if (i == 3){
                    break;
                }
                if (i == 0){
                    adapterTjItem(itemA, data.get(i));
                    itemA.setVisibility(View.VISIBLE);
                }
                if (i == 1){
                    adapterTjItem(itemB, data.get(i));
                    itemB.setVisibility(View.VISIBLE);
                }
                if (i == 2){
                    adapterTjItem(itemC, data.get(i));
                    itemC.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void loadTj() {
        HttpRequests.get_findrecommends(1, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                // The result is not checked for success; if parsing yields null, showList leaves
                // the items untouched.
                tjData = JSON.parseArray(result.getBlogs(),Blog.class);
                showList(tjData,itemTjA, itemTjB, itemTjC);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MToast.show("加载失败");
            }
        });
    }

    private void loadZx() {
        HttpRequests.get_find_latest(1, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                // Same flow as loadTj, but it fills zxData and the latest-blog items.
                zxData = JSON.parseArray(result.getBlogs(),Blog.class);
                showList(zxData,itemZxA, itemZxB, itemZxC);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MToast.show("加载失败");
            }
        });
    }

    private void loadGuides() {
        HttpRequests.get_guides(1, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                // When guides is null, or the view is already gone, the guide items keep whatever
                // they showed before. Otherwise each of the three slots is filled or hidden by
                // list size.
                List<Guide> guides = JSON.parseArray(result.getGuides(), Guide.class);
                if (guides != null && getView() != null) {
                    // Guide item views are looked up each time rather than kept in fields like the
                    // blog items.
                    final View itemA = getView().findViewById(R.id.list_mr_item_a);
                    final View itemB = getView().findViewById(R.id.list_mr_item_b);
                    final View itemC = getView().findViewById(R.id.list_mr_item_c);
                    if (guides.size() > 0) {
                        adapterMrItem(itemA, guides.get(0));
                        itemA.setVisibility(View.VISIBLE);
                    }else {
                        itemA.setVisibility(View.GONE);
                    }
                    if (guides.size() > 1) {
                        adapterMrItem(itemB, guides.get(1));
                        itemB.setVisibility(View.VISIBLE);
                    }else {
                        itemB.setVisibility(View.GONE);
                    }
                    if (guides.size() > 2) {
                        adapterMrItem(itemC, guides.get(2));
                        itemC.setVisibility(View.VISIBLE);
                    }else {
                        itemC.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MToast.show("加载失败");
            }
        });
    }

    /**
     * Takes the first non-null location, then unregisters itself, so only one fix updates the
     * label.
     */
    LocationHelper.IOnReceiveLocation receiveLocation = new LocationHelper.IOnReceiveLocation() {
        @Override
        public void onLocation(BDLocation location) {
            if (location!=null){
                LocationHelper.getObj().unregisterListener(this);
                final String city = location.getCity();
                if (!TextUtils.isEmpty(city)) {
                    // The label update and the save of the city run on the UI thread through
                    // activity.runOnUiThread; the saved city is what initData shows on the next
                    // start.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show_tv.setText(city);
                            KVTools.put("curr_city_name", city);
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with the city request code updates the label; data is read without a
        // null check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_CITY:
                    // The chosen city is shown but not saved under curr_city_name, so the next
                    // start shows the last located city instead.
                    String content = data.getStringExtra("key_result");
                    show_tv.setText(content);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing need stops the banner loop at its next tick. The location listener, notice
        // receiver and banners listener are released here so they no longer reference this fragment.
        LocationHelper.getObj().unregisterListener(receiveLocation);
        noticeBroadcastHelper.unregister();
        if (banners != null) banners.removeChangeListener(bannersListener);
        need = false;
        super.onDestroy();
    }
}

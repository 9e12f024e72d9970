package com.oblevio.adviser;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.oblevio.adviser.adapter.MessageConversationAdapter;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.business.my.MyFragment;
import com.oblevio.adviser.business.order.OrderlistFragment;
import com.oblevio.adviser.business.price.PriceListFragment;
import com.oblevio.adviser.dialog.LoadingDialog;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.other.SetUpActivity;
import com.oblevio.adviser.rongyun.RongImManager;
import com.oblevio.adviser.util.LogUtils;
import com.oblevio.adviser.util.SharedPrefs;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class MainActivity extends FragmentActivity implements View.OnClickListener, AMapLocationListener {

    private long lastBackPressTime = 0;


    // 标题布局
    private ImageView rightImage;
    private TextView titleView;
    private LinearLayout topRightLayout;

    // 第一个tab
    private RelativeLayout newsLayout;
    private ImageView newsIcon;
    private TextView newsText;
    TextView unreadCountView;

    // 第二个tab
    private LinearLayout orderLayout;
    private ImageView orderIcon;
    private TextView orderText;

    // 第三个tab
    private LinearLayout priceLayout;
    private ImageView priceIcon;
    private TextView priceText;

    // 第四个tab
    private LinearLayout myLayout;
    private ImageView myIcon;
    private TextView myText;

    // 各个tab
    private Fragment newsFragment = null;
    private OrderlistFragment orderFragment;
    private PriceListFragment priceFragment;
    private MyFragment myFragment;

    // Fragment事务
    private FragmentTransaction fragmentTransaction;

    // 当前显示的界面
    private Fragment currentFragment;

    // 定位
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    private SharedPrefs sessionManager = SharedPrefs.getInstance();
    private UserBeen user;
    private Uri dataUri;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LogUtils.log("my", "==========创建==========");

        getActionBar().hide();
        sessionManager.init(this);
        user = sessionManager.getUserInfo();

        // 绑定控件
        bindViews();
        setListeners();
        initLocation();

        // 第一次进来选中第一项
        onClick(findViewById(R.id.adviser_llyt_news));

        // 注册关闭界面的广播
        registerFinishReceiver();

        // 设置 融云提供用户信息
        RongIM.setUserInfoProvider(RongImManager.getInstance(), true);

        dataUri = getIntent().getData();

        if (dataUri != null && dataUri.getPathSegments().get(0).equals("conversationlist")) {
            showLoadingDialog();
            requestToken(user.chat_id, user.name, user.image);
        }

        //连接状态监听，以获取连接相关状态
        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setConnectionStatusListener(new ConnectionStatusHandler(this));

        //设置未读消息监听
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new UnreadCountListener(),
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM);
        // 获取消息未读数
        RongIM.getInstance().getRongIMClient().getTotalUnreadCount(new UnreadCountCallback(this));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.log("my", "==========onNewIntent==========");

        dataUri = intent.getData();
        if (dataUri != null && dataUri.getPathSegments().get(0).equals("conversationlist")) {
            showLoadingDialog();
            requestToken(user.chat_id, user.name, user.image);
            onClick(findViewById(R.id.adviser_llyt_news));
        }
    }

    private void bindViews() {
        // 标题
        rightImage = (ImageView) findViewById(R.id.right_image);
        titleView = (TextView) findViewById(R.id.center_title);
        topRightLayout = (LinearLayout) findViewById(R.id.top_right);

        // 第一个tab
        newsLayout = (RelativeLayout) findViewById(R.id.adviser_llyt_news);
        newsIcon = (ImageView) findViewById(R.id.adviser_iv_news);
        newsText = (TextView) findViewById(R.id.adviser_tv_news);
        unreadCountView = (TextView) findViewById(R.id.adviser_tv_read);

        // 第二个tab
        orderLayout = (LinearLayout) findViewById(R.id.adviser_llyt_order);
        orderIcon = (ImageView) findViewById(R.id.adviser_iv_order);
        orderText = (TextView) findViewById(R.id.adviser_tv_order);

        // 第三个tab
        priceLayout = (LinearLayout) findViewById(R.id.adviser_llyt_price);
        priceIcon = (ImageView) findViewById(R.id.adviser_iv_price);
        priceText = (TextView) findViewById(R.id.adviser_tv_price);


        // 第四个tab
        myLayout = (LinearLayout) findViewById(R.id.adviser_llyt_my);
        myIcon = (ImageView) findViewById(R.id.adviser_iv_my);
        myText = (TextView) findViewById(R.id.adviser_tv_my);

    }

    private void setListeners() {
        newsLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);

        rightImage.setOnClickListener(this);
    }

    /*
* 处理tab选择响应。
* */
    @Override
    public void onClick(View v) {
        // 开启Fragment事务
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        switch (v.getId()) {
            case R.id.adviser_llyt_news:
                selectTab(0); // 选中消息
                titleView.setText("消息");
                rightImage.setVisibility(View.GONE);

                if (newsFragment == null) {

                    ConversationListFragment listFragment = ConversationListFragment.getInstance();
                    listFragment.setAdapter(new MessageConversationAdapter(RongContext.getInstance()));
                    Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                            .appendPath("conversationlist")
                            .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                            .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//群组
                            .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//讨论组
                            .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//公共服务号
                            .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//订阅号
                            .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//系统
                            .build();

                    listFragment.setUri(uri);
                    newsFragment = listFragment;

                }
                // 当前显示的页面隐藏
                if (currentFragment != null)
                    fragmentTransaction.hide(currentFragment);
                // 将newsFragment设为当前fragment
                currentFragment = newsFragment;
                if (currentFragment.isAdded()) {
                    fragmentTransaction.show(currentFragment);
                } else {
                    // 把消息Fragment添加进来
                    fragmentTransaction.add(R.id.adviser_flyt_content, currentFragment);
                }
                break;

            case R.id.adviser_llyt_order:
                selectTab(1); // 选中订单
                titleView.setText("订单");
                rightImage.setVisibility(View.GONE);

                if (orderFragment == null) {
                    orderFragment = new OrderlistFragment();
                }
                // 当前显示的页面隐藏
                if (currentFragment != null)
                    fragmentTransaction.hide(currentFragment);
                // 将orderFragment设为当前fragment
                currentFragment = orderFragment;
                if (currentFragment.isAdded()) {
                    fragmentTransaction.show(currentFragment);
                } else {
                    // 把订单Fragment添加进来
                    fragmentTransaction.add(R.id.adviser_flyt_content, currentFragment);
                }
                break;

            case R.id.adviser_llyt_price:
                selectTab(2); // 选中报价
                titleView.setText("报价");
                rightImage.setVisibility(View.GONE);

                if (priceFragment == null) {
                    priceFragment = new PriceListFragment();
                }
                // 当前显示的页面隐藏
                if (currentFragment != null)
                    fragmentTransaction.hide(currentFragment);
                // 将priceFragment设为当前fragment
                currentFragment = priceFragment;
                if (currentFragment.isAdded()) {
                    fragmentTransaction.show(currentFragment);
                } else {
                    // 把报价Fragment添加进来
                    fragmentTransaction.add(R.id.adviser_flyt_content, currentFragment);
                }
                break;

            case R.id.adviser_llyt_my:
                selectTab(3); // 选中我的
                titleView.setText("我的");
                rightImage.setVisibility(View.VISIBLE);
                rightImage.setBackgroundResource(R.drawable.my_seting_icon);
                if (myFragment == null) {
                    myFragment = new MyFragment();
                }
                // 当前显示的页面隐藏
                if (currentFragment != null)
                    fragmentTransaction.hide(currentFragment);
                // 将myFragment设为当前fragment
                currentFragment = myFragment;
                if (currentFragment.isAdded()) {
                    fragmentTransaction.show(currentFragment);
                } else {
                    // 把我的Fragment添加进来
                    fragmentTransaction.add(R.id.adviser_flyt_content, currentFragment);
                }
                break;
        }
        fragmentTransaction.commit(); // 提交
        if (v.getId() == R.id.right_image) {
            startActivity(new Intent(MainActivity.this, SetUpActivity.class));
        }


    }

    /**
     * 初始化并启动定位
     */
    private void initLocation() {
        //初始化client

        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        //设置定位参数
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(true);
        locationOption.setWifiActiveScan(true);
        locationOption.setMockEnable(false);
        locationOption.setInterval(2000);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }


    @Override
    protected void onDestroy() {
        LogUtils.log("my", "==========销毁==========");
        if (locationClient != null) {
            // 停止定位
            locationClient.stopLocation();
            // 销毁定位客户端
            locationClient.onDestroy();
        }
        unregisterFinishReceiver();
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(null);
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            if (location.getErrorCode() == 0) {
                AdviserAppliction.getInstance().location = location;
                Double geoLat = location.getLatitude();
                Double geoLng = location.getLongitude();
                String cityCode = "";
                String desc = "";
                Bundle locBundle = location.getExtras();
                if (locBundle != null) {
                    cityCode = locBundle.getString("citycode");
                    desc = locBundle.getString("desc");
                }
                LogUtils.log(
                        "my",
                        "定位成功:(" + geoLng + "," + geoLat + ")"
                                + "\n精    度    :" + location.getAccuracy() + "米"
                                + "\n定位方式:" + location.getProvider() + "\n定位时间:"
                                + location.getTime() + "\n城市编码:" + cityCode
                                + "\n位置描述:" + desc + "\n省:"
                                + location.getProvince() + "\n市:"
                                + location.getCity() + "\n区(县):"
                                + location.getDistrict() + "\n区域编码:"
                                + location.getAdCode());
            }
        }
    }

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.finish.activity");
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(finishReceiver, filter);
    }

    private void unregisterFinishReceiver() {
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    private BroadcastReceiver finishReceiver = new FinishReceiver(this);

    /*
    * 设置tab的样式
    * */
    private void selectTab(int pos) {

        if (pos == 0) {
            /*消息*/
            newsIcon.setImageResource(R.drawable.icon_msg_selected);
            newsText.setTextColor(getResources().getColor(R.color.blue));
        } else {
            newsIcon.setImageResource(R.drawable.icon_msg);
            newsText.setTextColor(getResources().getColor(R.color.text_color));
        }

        if (pos == 1) {
            /*订单*/
            orderIcon.setImageResource(R.drawable.icon_order_selected);
            orderText.setTextColor(getResources().getColor(R.color.blue));
        } else {
            orderIcon.setImageResource(R.drawable.icon_order);
            orderText.setTextColor(getResources().getColor(R.color.text_color));
        }

        if (pos == 2) {
            /*报价*/
            priceIcon.setImageResource(R.drawable.icon_price_selected);
            priceText.setTextColor(getResources().getColor(R.color.blue));
        } else {
            priceIcon.setImageResource(R.drawable.icon_price);
            priceText.setTextColor(getResources().getColor(R.color.text_color));
        }

        if (pos == 3) {
            /*我的*/
            myIcon.setImageResource(R.drawable.icon_my_selected);
            myText.setTextColor(getResources().getColor(R.color.blue));
        } else {
            myIcon.setImageResource(R.drawable.icon_my);
            myText.setTextColor(getResources().getColor(R.color.text_color));
        }

    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    public void exitApp() {
        /*
         * 退出程序
         */
        // 设置判断上次点击返回的时间和此次点击的时间是否大于2s
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            RongIM.getInstance().disconnect();
            System.exit(0);
        }
    }

    /**
     * 开始获得当前登录用户的 IMtoken。
     *
     * @param uid      用户 Id
     * @param userName 用户名称
     * @param head     用户头像
     */
    private void requestToken(String uid, String userName, String head) {
        CrequestParams params = new CrequestParams();
        params.put("uid", uid);
        params.put("userName", userName);
        params.put("head", head);
        Http.post("https://api.example/chat/gettoken.x", params,
                new HttpResponseHandler(this, new TokenResponseCallback(this)));
    }

    /**
     * 使用 token 连接融云服务器
     *
     * @param token
     */
    void connectRongIM(String token) {
        RongIM.connect(token, new RongConnectCallback(this));
    }

    /**
     * 显示加载对话框。
     */
    public void showLoadingDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        dialog.show();
    }

    /**
     * 关闭加载对话框。
     */

    public void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * 未读消息监听
     */
    private class UnreadCountListener implements RongIM.OnReceiveUnreadCountChangedListener {

        @Override
        public void onMessageIncreased(int count) {
            if (count != 0) {
                unreadCountView.setVisibility(View.VISIBLE);
                if (count > 99) {
                    unreadCountView.setText("99+");
                } else {
                    unreadCountView.setText(count + "");
                }
            } else {
                unreadCountView.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Order history screen: a ViewPager holds three GDOrderDetailView pages for all, successful and
 * failed orders, and each page is filled by a store-list request for one month. The shared
 * Calendar c is the month cursor: getCurrentDate resets it to now, getLastMonth steps it back one
 * month, and getStartTime and getEndTime format whatever month it holds into the query range. The
 * first load, tab changes and month buttons all call getStoreList with the page index as a string.
 * Responses read the index from 'status' and update the matching page. The month buttons are
 * disabled while their request runs, and either response handler enables them again.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDOrderAction;
import com.gd.platform.adapter.GDViewPagerAdaper;
import com.gd.platform.constant.GDEventType;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDOrderInfo;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDIndicator;
import com.gd.platform.view.GDOrderDetailView;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 用户游戏内消费记录界面。
 *
 */
public class GdOrderDetailActivity extends GDBaseActivity {

    /**
     * http请求处理业务相关类
     */
    private GDOrderAction mAction;

    /**
     * 导航栏返回键
     */
    private Button gd_header_back;

    /**
     * 标题
     */
    private TextView gd_header_title;

    /**
     * viewpager容器
     */
    private ViewPager gd_viewpager;

    /**
     * 日期显示
     */
    private TextView gd_date;

    /**
     * 上月
     */
    private Button gd_last_month;

    /**
     * 本月
     */
    private Button gd_this_month;

    /**
     * 标签指示器
     */
    private GDIndicator gd_indicator;

    /**
     * 存放所有订单的view
     */
    private GDOrderDetailView mAllOrderView;

    /**
     * 存放成功订单的view
     */
    private GDOrderDetailView mSuccessfulOrderView;

    /**
     * 存放失败订单的view
     */
    private GDOrderDetailView mFailureOrderView;

    /**
     * view的集合
     */
    private List<View> listViews;

    /**
     * 存放viewpager中的所有view分类列表
     */
    private List<GDOrderDetailView> orderViewList;

    /**
     * 标题的集合
     */
    private List<String> listTitle;

    /**
     * 用户请求的订单信息存在里面
     */
    private ArrayList<GDOrderInfo> orderList;

    /**
     * Cached in init and used for every page construction and request.
     */
    private Activity mActivity;

    //时间的格式化
    SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy/MM");
    /**
     * queryFormat builds the request range and displayFormat builds the on-screen label; both
     * format the month held in c.
     */
    SimpleDateFormat queryFormat = new SimpleDateFormat("yyyy-MM");
    /**
     * Month cursor shared by all date helpers. Its value when a request is built decides which
     * month is queried, so gd_date.setText, which moves c, must run before getStartTime and
     * getEndTime.
     */
    Calendar c = Calendar.getInstance();
    /**
     * view的分类下标值
     */
    private int currentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The page index is parsed from the response's 'status' string and used with orderViewList.
     * For example, '2' selects mFailureOrderView. Any value outside 0 to 2 would throw from get.
     */
    @Override
    public void requestSuccess(GData gData) {
        int requestType = gData.getRequestType();//请求码
        int code = (int) gData.getData().get("code");//响应码
        if (requestType == GDRequestCode.GD_REQUEST_CODE_GET_STORES) {
            int position = Integer.parseInt((String) gData.getData().get("status"));//本次请求的分类
            //请求完成后按钮可用
            setBtnEnabled(true);
            // Code 1000 with a null or empty list shows the empty message on that page. A
            // non-empty list switches the page to content and binds the orders. Any other code
            // shows the server's 'msg' as the page's error text.
            if (code == 1000) {//code为1000，获取到了返回的数据，
                orderList = (ArrayList<GDOrderInfo>) gData.getData().get("list");
                if (orderList == null || orderList.size() == 0) { //没有订单记录，就显示记录为空
                    orderViewList.get(position).showErrorView(mAction
                            .getString("gd_cs_list_empty"));
                } else {
                    orderViewList.get(position).showContentView();//展示服务器获取的订单信息
                    orderViewList.get(position).setView(orderList);
                }
            } else {
                orderViewList.get(position).showErrorView((String) gData.getData().get("msg"));
            }
        }
    }

    @Override
    public void requestFail(GData gData) {
        // Failures are handled like a non-1000 code: the buttons are enabled again and the page
        // named by 'status' shows 'msg'.
        int requestType = gData.getRequestType();
        if (requestType == GDRequestCode.GD_REQUEST_CODE_GET_STORES) {
            //请求失败后按钮恢复可用，并显示错误信息
            setBtnEnabled(true);
            orderViewList.get(Integer.parseInt((String) gData.getData().get("status"))).showErrorView((String) gData.getData().get("msg"));
        }
    }

    @Override
    public void init() {
        // mActivity must be set before initView, which passes it to each page and each request.
        mActivity = getActivity();
        /**
         *  1.初始化标题
         */
        gd_header_title.setText(mAction.getString("gd_order_check"));
        // The list is created here, before initView fills it, because both response handlers index
        // into it.
        orderViewList = new ArrayList<GDOrderDetailView>();
        //记录打开订单查询的事件
        mAction.addLogEvent(mActivity, GDEventType.GD_EVENT_TYPE_OPEN_QUERY_ORDER, null);
        /**
         * 2 初始化viewpager
         */
        initView();
    }

    /**
     * 初始化viewpager 中的view
     */
    public void initView() {
        //显示当前日期时间
        gd_date.setText(getCurrentDate());
        //初始化viewpager中的所有view
        mAllOrderView = new GDOrderDetailView(mActivity, GDOrderDetailView.ALL);//所有订单
        mSuccessfulOrderView = new GDOrderDetailView(mActivity, GDOrderDetailView.SUCCESS);//成功订单
        mFailureOrderView = new GDOrderDetailView(mActivity, GDOrderDetailView.FAIL);//失败订单
        //view的集合
        listViews = new ArrayList<View>();
        //view分类标题来做 所有订单，成功订单等，，
        listTitle = new ArrayList<String>();
        listTitle.add(mAction.getString("gd_all_order"));
        listTitle.add(mAction.getString("gd_successful_order"));
        listTitle.add(mAction.getString("gd_failure_order"));
        //三个分类的view
        listViews.add(mAllOrderView.getView());
        listViews.add(mSuccessfulOrderView.getView());
        listViews.add(mFailureOrderView.getView());

        // Pages are added in the same order as the titles and views, so indexes 0, 1 and 2 mean
        // all, successful and failed everywhere, including the status string sent with each
        // request.
        orderViewList.add(mAllOrderView);
        orderViewList.add(mSuccessfulOrderView);
        orderViewList.add(mFailureOrderView);

        //2.1viewpager内容的适配器。，将所有订单，成功订单等加进入
        GDViewPagerAdaper adapter = new GDViewPagerAdaper(listViews, listTitle);
        gd_viewpager.setAdapter(adapter);
        //设置标题文字大小，按屏幕宽度适配
        gd_indicator.setTextSize(GDFixHelper.getFixWidth(getActivity(), 40.0f));
        //2.2设置选择框。后三个参数是 左选中的资源图片，中选中的资源图片， 右选中的资源图片。因为SDK中这里有三个选择条目。
        gd_indicator.setViewPager(gd_viewpager, getDrawableId("gd_tab_left_order"),
                getDrawableId("gd_tab_middle_order"),
                getDrawableId("gd_tab_right_order"));
        // 2.3 初始化请求，请求所有订单的:参数1.用户的上下文，参数2.记录的类型

        mAllOrderView.showLoadingView();
        // The first load asks for page 0 in the current month, because getCurrentDate above has
        // just set c to now. The month buttons stay enabled during this request and during tab
        // refreshes.
        mAction.getStoreList(mActivity, "0", getStartTime(), getEndTime());
        /**
         * 2.5给viewpager的选择状态的监听事件
         */
        gd_indicator.setOnRefreshListener(new GDIndicator.OnRefreshListener() {
            //每次选择都发起对应的请求
            @Override
            public void onRefresh(int position) {
                //根据position的值分别来加载所有订单，成功订单，失败订单
                orderViewList.get(position).showLoadingView();
                //不同的条目调用不同的请求
                mAction.getStoreList(mActivity, "" + position, getStartTime(), getEndTime());
                //记住当前条目
                currentPosition = position;
            }
        });

    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back, gd_last_month, gd_this_month);
    }

    /***
     * 布局中控件的点击事件
     */
    @Override
    public void onClick(View v) {
        if (v == gd_header_back) {
            getActivity().finish();//关闭当前窗口
        } else if (v == gd_last_month) {
            // getLastMonth moves c back before the range is computed, so each tap steps back one
            // more month. The buttons stay disabled until a response handler enables them.
            gd_date.setText(getLastMonth());//显示上月日期时间
            //显示加载中的状态
            orderViewList.get(currentPosition).showLoadingView();
            setBtnEnabled(false);
            mAction.getStoreList(mActivity, "" + currentPosition,
                    getStartTime(), getEndTime());
        } else if (v == gd_this_month) {
            // Comparing the label strings skips a reload when the current month is already shown.
            // getCurrentDate also resets c to now, which the request below relies on.
            if (!getCurrentDate().equals(gd_date.getText().toString())) {//本月的选择按钮上当前日期相等就不处理，
                gd_date.setText(getCurrentDate());
                orderViewList.get(currentPosition).showLoadingView();//显示加载中的状态
                setBtnEnabled(false);//按钮不可点击
                mAction.getStoreList(mActivity, "" + currentPosition,
                        getStartTime(), getEndTime());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 提供资源图片
     */
    private int getDrawableId(String resName) {
        return ResLoader.getDrawableId(mActivity, resName);
    }

    //获取开始时间
    private String getStartTime() {
        // The range starts at the month plus '-1'. For example, a cursor formatted as yyyy-MM
        // gives 'yyyy-MM-1', with the day not zero-padded.
        return new StringBuffer(queryFormat.format(c.getTime())).append("-").append(1).toString();
    }

    //获取结束时间
    private String getEndTime() {
        // The range always ends at day 31, whatever the month's length, and the string goes to
        // getStoreList as it is.
        return new StringBuffer(queryFormat.format(c.getTime())).append("-").append(31).toString();
    }

    //获取当前日期时间
    private String getCurrentDate() {
        // 获取当前时间
        c.setTime(new Date(System.currentTimeMillis()));
        // As a side effect c is set to the current time, which undoes any earlier getLastMonth
        // steps. The label formats a new Date rather than c, which gives the same month.
        return displayFormat.format(new Date(System.currentTimeMillis()));
    }

    //获取上月
    private String getLastMonth() {
        // Calendar.add rolls the year over, so stepping back from January gives December of the
        // previous year.
        c.add(Calendar.MONTH, -1);// 得到前一个月
        return displayFormat.format(c.getTime());
    }

    /**
     * Only the two month buttons are toggled; the tabs stay usable while a request is pending.
     */
    private void setBtnEnabled(boolean enabled) {
        gd_this_month.setEnabled(enabled);
        gd_last_month.setEnabled(enabled);
    }
}

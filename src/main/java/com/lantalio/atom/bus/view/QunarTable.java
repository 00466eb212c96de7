/*
 * Builds a scrollable vertical list of bus stations under a four-column header. The constructor
 * reads the header texts and background from styleable attributes, adds the header, then adds a
 * ScrollView whose inner layout, found again by id 1, holds every row. setContents clears that
 * layout and refills it in index order with station rows and separator lines, split into shown
 * gray, collapsible gray, shown black, collapsible gray and shown gray ranges. Each collapsible
 * range sits behind a tap view, and onClick swaps that view for the range it hides.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lantalio.atom.bus.R;
import com.lantalio.framework.utils.BitmapHelper;

import java.util.List;

public class QunarTable extends LinearLayout implements View.OnClickListener{
    
    private final Context context;
    public boolean flag = true;
    private LinearLayout hideTopLayout = null;
    private LinearLayout clickViewTopLayout = null;
    private LinearLayout hideBottomLayout = null;
    private LinearLayout clickViewBottomLayout = null;
    private String from;
    private String to;
    private LinearLayout contentLayout = null;

    public QunarTable(Context context) {
        this(context, null);
    }

    public QunarTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);

        // Attributes are read by position: 0 to 3 hold the header texts and 4 holds the header
        // background. The background falls back to 0, which means no background.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.QunarTable);
        String bannerTextLeftOne = ta
                .getString(0);
        String bannerTextLeftTwo = ta
                .getString(1);
        String bannerTextLeftThree = ta
                .getString(2);
        String bannerTextLeftFour = ta
                .getString(3);
        int bannerBackgroundResId = ta.getResourceId(
                4, 0);
        BannerLayout blackBannerLayout = new BannerLayout(this.context,bannerTextLeftOne, bannerTextLeftTwo,  bannerTextLeftThree,  bannerTextLeftFour);
        blackBannerLayout.setBackgroundResource(bannerBackgroundResId);
        addView(blackBannerLayout);

        // 承载站点内容的LinearLayout
        contentLayout = new LinearLayout(this.context);
        LayoutParams contentLp = new LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLp);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // This id lets setContents fetch the layout back with findViewById(1).
        contentLayout.setId(1);
        ScrollView sv = new ScrollView(this.context);
        ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        sv.addView(contentLayout, vp);
        addView(sv);
        // Both tap views are inflated once and reused by every setContents call. This works
        // because setContents first removes all children, so the tap views have no parent when
        // they are added again.
        clickViewTopLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.atom_bus_detail_hideclick_view, null);
        clickViewBottomLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.atom_bus_detail_hideclick_view, null);
        ta.recycle();
    }

    /**
     * 将可隐藏的站点填充到默认隐藏的hideLayout中，再加入contentLayout
     */
    private void setHideView(LinearLayout hideLayout,List<QunarTableContentObject> aContent,int start,int end,int backgroundColor,LinearLayout contentLayout,Context context) {
        // Builds hideLayout as a collapsed vertical block of rows start to end-1, each followed by
        // a separator. It is appended after whatever contentLayout already holds, which in
        // setContents is its tap view.
        LayoutParams hideTopLayoutLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        hideLayout.setOrientation(LinearLayout.VERTICAL);
        hideLayout.setVisibility(GONE);
        hideLayout.setLayoutParams(hideTopLayoutLp);
        for (int i = start; i < end; i++) {
            // 将需要隐藏的元素内容，填充到hideLayout中
            QunarTableContentObject tempQTC = aContent.get(i);
            StationLinearLayout hideStationLayout;
            String stationNo = String.valueOf(i+1);
            String formatStr = "%0"+(stationNo.length()==1?2:stationNo.length())+"d";//格式化字符串
            hideStationLayout = new StationLinearLayout(context, String.format(formatStr, (i+1)),
                    tempQTC.getStrFirst(), tempQTC.getStrSecond(),tempQTC.getStrThird(),tempQTC.getStrFourth(),
                    backgroundColor, tempQTC.isStartSta(),tempQTC.isDepSta());
            hideLayout.addView(hideStationLayout);

            hideLayout.addView(createSepratorLine(context));

        }
        contentLayout.addView(hideLayout);
    }
    
    private View createSepratorLine(Context context){
        
        View separtorLine = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BitmapHelper.dip2px(0.8f));
        layoutParams.setMargins(BitmapHelper.dip2px(45), 0, 0, 0);
        separtorLine.setLayoutParams(layoutParams);
        separtorLine.setBackgroundResource(R.color.atom_bus_common_color_line);
        return separtorLine;
    }

    /**
     * 根据提供的起始站编号，终止站编号，颜色属性，将数据填充到contentLayout
     */
    private void setShowView(LinearLayout contentLayout,
            List<QunarTableContentObject> aContent, int start, int end,
            int backgroundColor,Context context) {

        // Adds rows start to end-1, each followed by a separator; when start >= end nothing is
        // added. Labels are index+1 padded to at least two digits: index 4 gives "05" and index 99
        // gives "100".
        for (int i = start; i < end; i++) {
            // 将需要显示的元素内容，填充到contentLayout中
            QunarTableContentObject tempQTC = aContent.get(i);
            StationLinearLayout stationLayout;
            String stationNo = String.valueOf(i+1);
            String formatStr = "%0"+(stationNo.length()==1?2:stationNo.length())+"d";//格式化字符串
            stationLayout = new StationLinearLayout(context,String.format(formatStr, (i+1)),
                    tempQTC.getStrFirst(), tempQTC.getStrSecond(), tempQTC.getStrThird(), tempQTC.getStrFourth(),
                    backgroundColor, tempQTC.isStartSta(), tempQTC.isDepSta());
            contentLayout.addView(stationLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            contentLayout.addView(createSepratorLine(context));

        }
    }


    //处理点击操作，展开对应的可隐藏站点
    @Override
    public void onClick(View v) {
        // A tap shows the matching hidden block and removes its tap view. The listener is set only
        // right before that block is created in setContents.
        if (clickViewTopLayout != null && clickViewTopLayout.equals(v)) {
            hideTopLayout.setVisibility(VISIBLE);
            clickViewTopLayout.setVisibility(GONE);
        }  else if (clickViewBottomLayout != null && clickViewBottomLayout.equals(v)) {
            hideBottomLayout.setVisibility(VISIBLE);
            clickViewBottomLayout.setVisibility(GONE);
        }
    }


    /**
     * 填充站点列表，区间起止均为-1表示没有对应的可隐藏区间。
     * 两个隐藏区间之间的站点为黑色，其余站点为灰色；隐藏区间默认收起，点击后展开
     */
    public void setContents(List<QunarTableContentObject> aContent,int topStart,int topEnd, int bottomStart, int bottomEnd) {
        // Example with 10 stations, top range 1-3 and bottom range 7-9, both ends exclusive: gray
        // row 01, top tap view, hidden rows 02-03, black rows 04-07, bottom tap view, hidden rows
        // 08-09, then gray row 10.
        int backGroundGray = context.getResources().getColor(R.color.atom_bus_common_color_gray);
        int backGroundBlack = context.getResources().getColor(R.color.atom_bus_common_color_black);
        contentLayout = (LinearLayout) findViewById(1);
        contentLayout.removeAllViews();
        // A top pair of -1,-1 means no leading gray rows and no top block. topEnd becomes 0, so
        // the black rows start at the first station.
        if(topStart == -1 && topEnd == -1){
            topEnd = 0;
        }else{
            setShowView(contentLayout, aContent, 0,topStart, backGroundGray,context);
        }
        if(topStart != -1 && topEnd != -1){//设置隐藏按钮
            clickViewTopLayout.setOnClickListener(this);
            contentLayout.addView(clickViewTopLayout);
            hideTopLayout = new LinearLayout(this.context);
            setHideView(hideTopLayout, aContent, topStart, topEnd, backGroundGray, contentLayout, context);
        }
        // A bottom pair of -1,-1 moves bottomStart to the list size, so the black rows run to the
        // end. The bottom block and gray tail are then skipped because bottomEnd stays -1.
        if(bottomStart == -1 && bottomEnd == -1){
            bottomStart = aContent.size();
        }
        setShowView(contentLayout, aContent, topEnd, bottomStart, backGroundBlack,context);

        if(bottomStart != -1 && bottomEnd != -1){
            clickViewBottomLayout.setOnClickListener(this);
            contentLayout.addView(clickViewBottomLayout);
            hideBottomLayout = new LinearLayout(this.context);
            setHideView(hideBottomLayout, aContent, bottomStart, bottomEnd, backGroundGray, contentLayout, context);
        }
        if(bottomEnd != -1){
            setShowView(contentLayout, aContent, bottomEnd, aContent.size(),backGroundGray,context);
        }
    }

    /**
     * Stores String copies, so later changes to a mutable CharSequence passed in do not alter the
     * stored values.
     */
    public void setFromTo(CharSequence from,CharSequence to){
        this.from = from.toString();
        this.to = to.toString();
    }
}

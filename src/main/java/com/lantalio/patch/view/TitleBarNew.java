/*
 * Builds the whole title bar in the constructor; afterwards it only toggles and swaps children.
 * The bar is a horizontal row of three parts. leftArea holds backView first, then the left items.
 * centerArea is a FrameLayout that stacks titleArea and searchArea, one of them visible at a time.
 * rightArea holds the right items, then btnSearch. setTitleBar and setTitleBarForSearch each
 * switch the whole bar into one mode, and both start by clearing the caller's items while keeping
 * backView and btnSearch. Caller views are detached from any old parent before being added, so the
 * same item objects can be passed again.
 */
package com.lantalio.patch.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面顶部的标题栏, 在代码里构造 (不用布局文件).
 * <p>
 * 横向三段: 左边是返回按钮和左侧按钮, 中间是标题 ({@link TitleBarCenterItem}) 和可选的小标题, 右边是右侧按钮.
 * 搜索模式下中间换成搜索框 (输入框, 转圈, 清除按钮), 右边是搜索按钮.
 * 返回按钮默认等同于按返回键. 搜索模式的几个 view 若应用资源里定义了 pub_pat_title_* 的 id 就用这些 id
 */
public class TitleBarNew extends LinearLayout {

    private static final int BAR_COLOR = 0xFF1BA9BA;
    /**
     * Minimum bar height in dp; also the width of the back button slot.
     */
    private static final int BAR_HEIGHT_DP = 48;

    /**
     * backView stays at index 0, and left items are inserted after it.
     */
    private final LinearLayout leftArea;
    /**
     * Lives as long as the bar: clearItems never removes it, and showBack only toggles its
     * visibility.
     */
    private final ImageView backView;
    private final FrameLayout centerArea;
    private final LinearLayout titleArea;
    private final FrameLayout centerContainer;
    private final TextView smallTitleView;
    private final LinearLayout searchArea;
    private final EditText searchEditText;
    private final ProgressBar progressCircle;
    private final ImageView deleteButton;
    /**
     * Right items are inserted before btnSearch, which therefore always stays the last child.
     */
    private final LinearLayout rightArea;
    /**
     * Like backView, this button is never removed; the modes only show or hide it.
     */
    private final Button btnSearch;

    /**
     * The TitleBarCenterItem currently in centerContainer, or null; setTitle creates one when
     * needed.
     */
    private TitleBarCenterItem centerItem;

    public TitleBarNew(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(BAR_COLOR);
        // A minimum only; the areas use MATCH_PARENT, so a taller parent stretches them.
        setMinimumHeight(dp(BAR_HEIGHT_DP));

        // Left: back button, then the left items.
        leftArea = new LinearLayout(context);
        leftArea.setId(resolveId("pub_pat_llLeftArea"));
        leftArea.setOrientation(HORIZONTAL);
        leftArea.setGravity(Gravity.CENTER_VERTICAL);
        backView = new ImageView(context);
        backView.setId(resolveId("pub_pat_id_icon_back"));
        backView.setImageResource(android.R.drawable.ic_menu_revert);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setMinimumWidth(dp(BAR_HEIGHT_DP));
        backView.setClickable(true);
        // Default back handling walks the context chain to the Activity; if no Activity is found
        // the tap does nothing.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        // Width fixed at the bar height in dp; the height fills the bar.
        leftArea.addView(backView, new LayoutParams(dp(BAR_HEIGHT_DP), ViewGroup.LayoutParams.MATCH_PARENT));
        addView(leftArea, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Centre: title (centre item plus small title) or the search box.
        centerArea = new FrameLayout(context);
        titleArea = new LinearLayout(context);
        titleArea.setOrientation(VERTICAL);
        titleArea.setGravity(Gravity.CENTER);
        // A separate container, so setCenterItem can clear and replace the centre item without
        // touching smallTitleView below it.
        centerContainer = new FrameLayout(context);
        titleArea.addView(centerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        smallTitleView = new TextView(context);
        smallTitleView.setTextColor(Color.WHITE);
        smallTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        smallTitleView.setSingleLine(true);
        smallTitleView.setEllipsize(TextUtils.TruncateAt.END);
        smallTitleView.setGravity(Gravity.CENTER);
        // Hidden until setSmallTitle gets non-empty text.
        smallTitleView.setVisibility(GONE);
        titleArea.addView(smallTitleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        centerArea.addView(titleArea, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        searchArea = new LinearLayout(context);
        searchArea.setOrientation(HORIZONTAL);
        searchArea.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable searchBackground = new GradientDrawable();
        searchBackground.setColor(Color.WHITE);
        searchBackground.setCornerRadius(dp(4));
        // View.setBackground needs API 16 or newer.
        searchArea.setBackground(searchBackground);
        searchEditText = new EditText(context);
        searchEditText.setId(resolveId("pub_pat_title_etSearch"));
        // The EditText has no background of its own, so the white rounded searchArea background
        // forms the box.
        searchEditText.setBackground(null);
        searchEditText.setSingleLine(true);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        // The keyboard's action key shows search. No editor-action listener is set here; callers
        // attach one through getSearchEditText.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        searchEditText.setTextColor(0xFF333333);
        searchEditText.setHintTextColor(0xFF999999);
        searchEditText.setPadding(dp(8), 0, dp(4), 0);
        // Zero width with weight 1: the input takes whatever width the progress circle and delete
        // button leave.
        searchArea.addView(searchEditText, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        progressCircle = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressCircle.setId(resolveId("pub_pat_title_progressCircle"));
        progressCircle.setIndeterminate(true);
        // Starts hidden, and nothing in this class shows it; callers can reach it through
        // findViewById with its resolved id.
        progressCircle.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(dp(18), dp(18));
        progressParams.rightMargin = dp(4);
        // The right margin keeps the circle apart from the delete button.
        searchArea.addView(progressCircle, progressParams);
        deleteButton = new ImageView(context);
        deleteButton.setId(resolveId("pub_pat_title_ivDelete"));
        deleteButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        deleteButton.setScaleType(ImageView.ScaleType.CENTER);
        deleteButton.setClickable(true);
        // Starts hidden; setTitleBarForSearch shows it only when the input already has text.
        deleteButton.setVisibility(GONE);
        searchArea.addView(deleteButton, new LayoutParams(dp(32), ViewGroup.LayoutParams.MATCH_PARENT));
        // Title mode is the default, so the search box stays hidden until setTitleBarForSearch.
        searchArea.setVisibility(GONE);
        FrameLayout.LayoutParams searchParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp(32), Gravity.CENTER_VERTICAL);
        searchParams.leftMargin = dp(4);
        searchParams.rightMargin = dp(4);
        centerArea.addView(searchArea, searchParams);
        // Zero width with weight 1 lets the centre fill the space the left and right areas leave,
        // so long titles are ellipsized instead of pushing the buttons out.
        addView(centerArea, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        // Right: the right items, then the search button (search mode only).
        rightArea = new LinearLayout(context);
        rightArea.setId(resolveId("pub_pat_llBarItemsArea"));
        rightArea.setOrientation(HORIZONTAL);
        rightArea.setGravity(Gravity.CENTER_VERTICAL);
        btnSearch = new Button(context);
        btnSearch.setId(resolveId("pub_pat_title_btnSearch"));
        btnSearch.setText("搜索");
        btnSearch.setTextColor(Color.WHITE);
        btnSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btnSearch.setBackgroundColor(Color.TRANSPARENT);
        // Both minimums are set because TextView keeps its own minimum width separate from the
        // View one.
        btnSearch.setMinWidth(dp(48));
        btnSearch.setMinimumWidth(dp(48));
        btnSearch.setPadding(dp(10), 0, dp(10), 0);
        btnSearch.setVisibility(GONE);
        rightArea.addView(btnSearch, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added last, so the right area sits at the far end of the row.
        addView(rightArea, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置普通标题栏 (退出搜索模式)
     *
     * @param showBack 是否显示返回按钮
     * @param left 左侧按钮, 可为 null
     * @param center 中间内容, 可为 null
     * @param right 右侧按钮, 可为 null
     */
    public void setTitleBar(boolean showBack, TitleBarItem[] left, TitleBarCenterItem center, TitleBarItem[] right) {
        backView.setVisibility(showBack ? VISIBLE : GONE);
        // Order matters. clearItems leaves only backView in leftArea, so passing its child count
        // puts the left items right after the back button. Index 0 in rightArea puts the right
        // items before btnSearch.
        clearItems();
        addItems(leftArea, left, leftArea.getChildCount());
        // A null center empties the centre slot, leaving only the small title if it has text.
        setCenterItem(center);
        addItems(rightArea, right, 0);
        // Leaving search mode hides the search box and button; the typed search text is kept.
        searchArea.setVisibility(GONE);
        btnSearch.setVisibility(GONE);
        titleArea.setVisibility(VISIBLE);
    }

    /**
     * 替换返回按钮的点击处理 (默认等同于按返回键)
     */
    public void setBackButtonClickListener(OnClickListener listener) {
        // Replaces the default back behaviour entirely; with null, a tap on the back view runs no
        // handler.
        backView.setOnClickListener(listener);
    }

    /**
     * 设置标题文字; 还没有中间内容时新建一个
     */
    public void setTitle(String title) {
        // Creates a text-style item only on first use. An existing item, even one showing a custom
        // view, is reused and switched to text by setContent.
        if (centerItem == null) {
            setCenterItem(new TitleBarCenterItem(getContext()));
        }
        centerItem.setContent(title);
    }

    /**
     * 标题下方的小标题; 为空时隐藏
     */
    public void setSmallTitle(String smallTitle) {
        smallTitleView.setText(smallTitle);
        // Both null and "" hide the line.
        smallTitleView.setVisibility(TextUtils.isEmpty(smallTitle) ? GONE : VISIBLE);
    }

    /**
     * 切换成搜索标题栏: 中间是搜索框, 右边是搜索按钮
     *
     * @param clickListener 搜索按钮和清除按钮的点击处理
     * @param showBack 是否显示返回按钮
     * @param showSearch 是否显示搜索按钮
     */
    public void setTitleBarForSearch(OnClickListener clickListener, boolean showBack, boolean showSearch) {
        backView.setVisibility(showBack ? VISIBLE : GONE);
        clearItems();
        // The centre item and small title stay attached but hidden while searching.
        titleArea.setVisibility(GONE);
        searchArea.setVisibility(VISIBLE);
        btnSearch.setVisibility(showSearch ? VISIBLE : GONE);
        // One listener serves both buttons; it can tell them apart by comparing v with
        // getBtnSearch or getDeleteButton.
        btnSearch.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        // Reflects only text already present at switch time. Nothing here updates it while the
        // user types; callers can watch getSearchEditText for that.
        deleteButton.setVisibility(searchEditText.length() > 0 ? VISIBLE : GONE);
    }

    /**
     * 搜索模式的搜索按钮
     */
    public Button getBtnSearch() {
        return btnSearch;
    }

    /**
     * 搜索模式的输入框
     */
    public EditText getSearchEditText() {
        // The same instance for the bar's whole life, so listeners set on it survive mode
        // switches.
        return searchEditText;
    }

    /**
     * 搜索模式的清除按钮
     */
    public ImageView getDeleteButton() {
        return deleteButton;
    }

    /**
     * 返回按钮的图片 view
     */
    public ImageView getBackImageView() {
        return backView;
    }

    private void setCenterItem(TitleBarCenterItem item) {
        // Clears first so at most one centre item is ever attached; the old item is dropped even
        // when item is null.
        centerContainer.removeAllViews();
        centerItem = item;
        if (item != null) {
            // Detaching lets an item that sits in another parent move here without an
            // IllegalStateException from addView.
            detach(item);
            centerContainer.addView(item, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /**
     * 去掉左右两侧的按钮, 留下返回按钮和搜索按钮
     */
    private void clearItems() {
        // Walks backwards so removeViewAt does not shift the indices still to visit.
        for (int i = leftArea.getChildCount() - 1; i >= 0; i--) {
            if (leftArea.getChildAt(i) != backView) {
                leftArea.removeViewAt(i);
            }
        }
        for (int i = rightArea.getChildCount() - 1; i >= 0; i--) {
            if (rightArea.getChildAt(i) != btnSearch) {
                rightArea.removeViewAt(i);
            }
        }
    }

    /**
     * index advances once per added item, so the array order is kept from left to right. Null
     * entries are skipped without taking a slot.
     */
    private void addItems(LinearLayout area, TitleBarItem[] items, int index) {
        if (items == null) {
            return;
        }
        for (TitleBarItem item : items) {
            if (item == null) {
                continue;
            }
            detach(item);
            area.addView(item, index++, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Any ViewGroup parent is asked to drop the view; a view without a parent is left alone.
     */
    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears. If the chain ends at a context that
     * is not a ContextWrapper, the result is null.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 应用资源里的同名 id, 没有时生成一个
     */
    private int resolveId(String name) {
        // getIdentifier returns 0 when the app package has no id of that name; generateViewId then
        // supplies a unique one, which needs API 17 or newer.
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private int dp(float value) {
        // Example: 48dp at density 3.0 is 144 pixels.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}

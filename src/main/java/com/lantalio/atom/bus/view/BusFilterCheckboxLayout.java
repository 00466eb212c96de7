/*
 * Renders a collapsible list of filter options from a FilterGroup, either as single-choice rows
 * that show a tick only on selected items or as multiple-choice rows that always show a checked or
 * unchecked box. setFilterGroup builds one BusMenuItemLayout per option and tags each row with its
 * FilterObject. A row click changes selection flags on those objects. refreshFilterGroup then
 * adjusts the flags around the first option, which the code treats as the "不限" (no limit) entry,
 * and refreshUI redraws the icons and the summary text. Tapping the header row expands or
 * collapses the option container, and choiceMode should be set before setFilterGroup so the first
 * render uses the intended mode.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.utils.FilterGroup;
import com.lantalio.atom.bus.utils.FilterObject;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.framework.view.listener.QOnClickListener;

/**
 * 可收缩的checkbox或者radio list
 * 但是checkbox 与 radio 不能相互切换
 */
public class BusFilterCheckboxLayout extends LinearLayout {

    /**
     * Any mode value other than SINGLE_CHOICE takes the default branches everywhere, so it behaves
     * as multiple choice.
     */
    public static final int SINGLE_CHOICE = 0;

    public static final int MULTIPLE_CHOICE = 1;

    @From(R.id.ll_bus_filter_container)
    private LinearLayout container;// item容器

    /**
     * Header row holding the title, summary text and arrow; its click toggles the option
     * container.
     */
    @From(R.id.tv_bus_filter_item)
    private LinearLayout filterItem;

    @From(R.id.tv_bus_filter_title)
    private TextView title;// 类型

    @From(R.id.tv_bus_filter_content)
    private TextView content;// 选中的条件描述

    @From(R.id.iv_bus_filter_arrow)
    private ImageView arrow;// 箭头

    @From(R.id.v_bus_topline)
    private View topLine;

    /**
     * Row clicks call setSelected on the objects this group returns, and getFilterGroup hands back
     * this same group.
     */
    private FilterGroup filterGroup;

    /**
     * 列表展示模式，checkbox还是radio
     */
    private int choiceMode = MULTIPLE_CHOICE;

    public BusFilterCheckboxLayout(Context context) {
        this(context, null);
    }

    public BusFilterCheckboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout and returns this view itself, so
        // the layout params set next apply to this layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.atom_bus_filter_checkbox_item, this);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setClickable(true);
        // Injection follows inflation because the @From fields name views inside the inflated
        // layout.
        Injector.inject(this);
    }

    /**
     * 根据filterGroup生成item列表；选择“不限”时，取消掉其他选项
     */
    private void initData() {
        // Clearing first makes each setFilterGroup call replace the rows rather than append to
        // them.
        container.removeAllViews();
        // With a null or empty group no rows or header listener are created and the title keeps
        // its previous text.
        if (filterGroup != null && filterGroup.size() > 0) {
            title.setText(String.valueOf(filterGroup.getName()));
            for (int i = 0; i < filterGroup.size(); i++) {
                boolean visibility = true;
                // Only the last row hides its bottom divider.
                if (i == filterGroup.size() - 1) {
                    visibility = false;
                }
                FilterObject filterItem = filterGroup.get(i);
                BusMenuItemLayout menuItem = new BusMenuItemLayout(getContext());
                menuItem.setClickable(true);
                menuItem.setBackgroundResource(R.drawable.atom_bus_button_white_color_selector);
                // Single choice shows or hides one tick icon per row, while multiple choice always
                // shows the icon and swaps checked and unchecked images; refreshUI repeats this
                // same mapping after every click.
                switch (choiceMode) {
                    case SINGLE_CHOICE:
                        menuItem.setCheckIconResource(R.drawable.atom_bus_filter_checked1);
                        menuItem.showCheckIcon(filterItem.isSelected());
                        break;
                    default:
                        menuItem.showCheckIcon(true);
                        menuItem.setCheckIconResource(filterItem.isSelected() ? R.drawable.atom_bus_filter_checked : R.drawable.atom_bus_filter_unchecked);
                        break;
                }

                menuItem.setBottomLineVisibility(visibility ? View.VISIBLE : View.GONE);
                menuItem.setText(filterItem.getName() != null ? String.valueOf(filterItem.getName()) : "");

                // The tag links the row to its FilterObject, and both the click handler and
                // refreshUI read it back.
                menuItem.setTag(filterItem);
                menuItem.setOnClickListener(new QOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        FilterObject filterObj = (FilterObject) v.getTag();

                        // Selecting 不限 in either mode clears every option from index 1 on,
                        // matching refreshFilterGroup's use of index 0 as the no-limit entry;
                        // clicking it again keeps it selected.
                        if ("不限".equals(filterObj.getName())) {
                            // 将“不限”设置为选中，将剩下的filter设置为未选中
                            filterObj.setSelected(true);
                            for (int j = 1; j < filterGroup.size(); j++) {
                                filterGroup.get(j).setSelected(false);
                            }
                        } else {

                            switch (choiceMode) {
                                case SINGLE_CHOICE:
                                    // Toggles the clicked option and clears all others, so at most
                                    // one stays selected. For example, with [不限, A, B] and A
                                    // selected, clicking A leaves nothing selected, and
                                    // refreshFilterGroup then reselects 不限.
                                    for (int j = 0; j < filterGroup.size(); j++) {
                                        filterGroup.get(j).setSelected(
                                                filterObj.equals(filterGroup.get(j)) ? !filterGroup.get(j).isSelected() : false);
                                    }
                                    break;
                                default:
                                    // Multiple choice toggles only the clicked option; the other
                                    // options change only through refreshFilterGroup.
                                    boolean isSelected = filterObj.isSelected();
                                    filterObj.setSelected(!isSelected);
                                    break;
                            }
                        }

                        // The flags are adjusted before redrawing, so the icons and summary show
                        // the adjusted state.
                        refreshFilterGroup();
                        refreshUI();
                    }
                });

                container.addView(menuItem);
            }

            // 筛选title点击事件，展开或收缩当前的item列表
            this.filterItem.setOnClickListener(new QOnClickListener() {

                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    // The cast requires the parent to be a ViewGroup. Among its
                    // BusFilterCheckboxLayout children only this one is toggled, and INVISIBLE
                    // counts as collapsed.
                    ViewGroup parent = (ViewGroup) getParent();
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        if (child instanceof BusFilterCheckboxLayout) {
                            BusFilterCheckboxLayout group = (BusFilterCheckboxLayout) child;
                            if (BusFilterCheckboxLayout.this.equals(child)) {
                                if (group.getContainerVisibility() == View.GONE
                                        || group.getContainerVisibility() == View.INVISIBLE) {
                                    group.setContainerVisibility(View.VISIBLE);
                                } else {
                                    group.setContainerVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    parent.postInvalidate();

                }
            });

        }

        // Adjusts the incoming selection before the first render; for example, a group that
        // arrives with no option selected shows 不限 selected.
        refreshFilterGroup();
        refreshUI();
    }

    /**
     * 根据filterGroup中的数据更新item的选中状态
     */
    private void refreshUI() {

        // 更新item的状态
        if (container.getChildCount() > 0) {
            for (int i = 0; i < container.getChildCount(); i++) {
                // Each child can be cast to BusMenuItemLayout with a FilterObject tag because
                // initData is the only code that adds children.
                BusMenuItemLayout menuItem = (BusMenuItemLayout) container.getChildAt(i);
                FilterObject filterObj = (FilterObject) menuItem.getTag();
                switch (choiceMode) {
                    case SINGLE_CHOICE:
                        menuItem.setCheckIconResource(R.drawable.atom_bus_filter_checked1);
                        menuItem.showCheckIcon(filterObj.isSelected());
                        break;
                    default:
                        menuItem.showCheckIcon(true);
                        menuItem.setCheckIconResource(filterObj.isSelected() ? R.drawable.atom_bus_filter_checked : R.drawable.atom_bus_filter_unchecked);
                        break;
                }
                menuItem.setBackgroundResource(0);
                menuItem.setBackgroundResource(R.drawable.atom_bus_button_white_color_selector);
            }
        }

        if (filterGroup != null && filterGroup.size() > 0) {
            // In single choice the summary shows the first selected option's name, or empty text
            // when none is selected. In multiple choice it uses the group's own description of its
            // selection.
            switch (choiceMode) {
                case SINGLE_CHOICE:
                    content.setText(filterGroup.getFirstSelected() != null ? String.valueOf(filterGroup
                            .getFirstSelected().getName()) : "");
                    break;
                default:
                    content.setText(filterGroup.getSelectedDescript());
                    break;
            }
        }
        container.postInvalidate();

    }

    /**
     * 刷新FilterGroup
     */
    private void refreshFilterGroup() {

        if (filterGroup != null && filterGroup.size() > 0) {
            // With two options, the first is selected exactly when the second is not. For example,
            // selecting A in [不限, A] deselects 不限, and deselecting A reselects it.
            if (filterGroup.size() == 2) {
                // 只有两个选择时，选中一个，就必定取消另一个
                filterGroup.get(0).setSelected(!filterGroup.get(1).isSelected());
            } else {

                // 其余情况：根据第一项之后各项的选中状态更新“不限”
                boolean isAllSelected = true;
                boolean isNothingSelected = true;
                // The scan starts at index 1. With a single option the loop does not run, both
                // flags stay true, and that option ends up selected.
                for (int i = 1; i < filterGroup.size(); i++) {
                    FilterObject item = filterGroup.get(i);
                    isAllSelected = isAllSelected && item.isSelected();
                    isNothingSelected = isNothingSelected && !item.isSelected();
                }
                filterGroup.get(0).setSelected(isAllSelected);// 选中“不限”
                // Example: [不限, A, B] with A and B both selected becomes only 不限 selected, because
                // choosing every option is treated as no limit.
                if (isAllSelected) {
                    // 选中所有时，取消其他选项
                    for (int i = 1; i < filterGroup.size(); i++) {
                        filterGroup.get(i).setSelected(false);
                    }
                }

                // 当什么都没选择时，将“不限”项选中
                if (isNothingSelected) {
                    filterGroup.get(0).setSelected(isNothingSelected);
                }
            }
        }
    }

    public int getContainerVisibility() {
        return container.getVisibility();
    }

    /**
     * 设置具体item的显示/隐藏
     */
    public void setContainerVisibility(int visibility) {
        // VISIBLE expands the container with the top line and the down arrow. INVISIBLE and GONE
        // both collapse it to GONE with the right arrow, and any other value changes nothing.
        switch (visibility) {
            case View.VISIBLE:
                container.setVisibility(View.VISIBLE);
                topLine.setVisibility(View.VISIBLE);
                arrow.setBackgroundResource(R.drawable.pub_pat_icon_arrow_down);
                break;
            case View.INVISIBLE:
            case View.GONE:
                container.setVisibility(View.GONE);
                topLine.setVisibility(View.GONE);
                arrow.setBackgroundResource(R.drawable.pub_pat_icon_arrow_right);
                break;
        }
    }

    public FilterGroup getFilterGroup() {
        return filterGroup;
    }

    /**
     * Rebuilds all rows immediately, so choiceMode must already be set.
     */
    public void setFilterGroup(FilterGroup filterGroup) {
        this.filterGroup = filterGroup;
        initData();
    }

    public int getChoiceMode() {
        return choiceMode;
    }

    public void setChoiceMode(int choiceMode) {
        // Only stores the mode. Existing rows keep their icons until the next click refresh or
        // setFilterGroup call.
        this.choiceMode = choiceMode;
    }

}

/*
 * Presents bus cities grouped into titled sections for a list with pinned section headers. data
 * holds pairs of section title and city list, and every position-based method walks these sections
 * in order, treating the list as their concatenation. A row shows either one city, indented by a
 * gap computed once from the list's width, or up to three cities when the entry's name is empty.
 * Tapping one of those three returns it to the hosting activity. The gap is computed in a pre-draw
 * pass, so setListView must be called before rows are drawn.
 */
package com.lantalio.atom.bus.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.activity.suggestion.BusStationSuggestionActivity;
import com.lantalio.atom.bus.model.response.BusCityListResult;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.suggestion.AmazingAdapter;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.tools.log.UELog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BusCityListAdapter extends AmazingAdapter<BusCityListResult.CoachCity> {

    /**
     * Each pair's first is the section title and its second is the cities in it. Flat position p
     * falls in the first section whose running total of sizes passes p.
     */
    private List<Pair<String, List<BusCityListResult.CoachCity>>> data;
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Left padding in pixels for single-city rows. It is zero until calculateLeftPadding has run,
     * and any value at or below zero makes getAmazingView request the calculation again.
     */
    private int gap;
    private LinkedList<BusCityListResult.CoachCity> history;
    private ListView listView;

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Registers a pre-draw listener that takes the list's width less 2dip, splits it into three
     * columns and centres a two-character 18dip sample text in one column. Returning false cancels
     * the current draw, so the list is laid out again with the new padding, and the listener
     * removes itself once gap is positive. Example: width 1080 px with 2dip as 6 px gives 358 per
     * column; a text width of 108 gives (358 - 108) / 2 + 0.5 = 125.5, stored as 125.
     */
    private void calculateLeftPadding() {
        listView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        if (gap > 0) {
                            listView.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
                        } else {
                            float width = (listView.getMeasuredWidth() - BitmapHelper.dip2px(2)) / (float) 3;
                            TextView textView = new TextView(context);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                            textView.setText("哈哈");
                            int measureSpace = View.MeasureSpec.makeMeasureSpec(
                                    9999, View.MeasureSpec.AT_MOST);
                            textView.measure(measureSpace, measureSpace);
                            int textWidth = textView.getMeasuredWidth();

                            gap = (int) ((width - textWidth) / 2 + 0.5f);
                            // A column narrower than the sample text yields a negative gap, which
                            // is replaced by a fixed 10dip.
                            if (gap < 0) {
                                gap = BitmapHelper.dip2px(10);
                            }
                            listView.requestLayout();
                            BusCityListAdapter.this.notifyDataSetChanged();
                            if (gap > 0) {
                                listView.getViewTreeObserver()
                                        .removeOnPreDrawListener(this);
                            }
                            return false;
                        }
                        return true;
                    }
                });
    }

    @Override
    public List<Pair<String, List<BusCityListResult.CoachCity>>> getData() {
        return data;
    }

    public BusCityListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(QApplication.getContext());
        data = new ArrayList<>();
    }

    /**
     * Replaces the section list reference as given, without calling notifyDataSetChanged itself.
     */
    public void setData(ArrayList<Pair<String, List<BusCityListResult.CoachCity>>> data) {
        this.data = data;
    }

    @Override
    protected void bindSectionHeader(View view, int position,
                                     boolean displaySectionHeader) {

        if (displaySectionHeader) {
            view.findViewById(R.id.atom_bus_llHeader).setVisibility(
                    View.VISIBLE);
            TextView lSectionTitle = (TextView) view
                    .findViewById(R.id.atom_bus_header);
            // The header text is the title of the section that contains this position.
            String s = (String) getSections()[getSectionForPosition(position)];
            lSectionTitle.setText(s);

        } else {
            view.findViewById(R.id.atom_bus_llHeader).setVisibility(View.GONE);
        }

    }

    @Override
    public View getAmazingView(int position, View convertView,
                               ViewGroup viewGroup) {
        if (gap <= 0) {
            // This runs before any row is built, so listView must already be set here.
            calculateLeftPadding();
        }

        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.atom_bus_suggest_item, null);
        }
        TextView tvName = (TextView) convertView
                .findViewById(R.id.atom_bus_city_name);
        final BusCityListResult.CoachCity city = getItem(position);
        // getItem returns null for a position beyond all sections, and such a row gets empty text.
        if (city == null) {

            tvName.setText("");

        } else {
            LinearLayout ll_single = (LinearLayout) convertView.findViewById(R.id.atom_bus_ll_single);
            LinearLayout ll_three = (LinearLayout) convertView.findViewById(R.id.atom_bus_ll_three);

            // An empty name marks an entry that carries up to three cities in name1 to name3, with
            // codes cno1 to cno3.
            if (TextUtils.isEmpty(city.name)) {
                //三附一主城市样式
                ll_single.setVisibility(View.GONE);
                ll_three.setVisibility(View.VISIBLE);
                TextView tvName1 = (TextView) convertView.findViewById(R.id.atom_bus_city_name1);
                TextView tvName2 = (TextView) convertView.findViewById(R.id.atom_bus_city_name2);
                TextView tvName3 = (TextView) convertView.findViewById(R.id.atom_bus_city_name3);
                View divider_1 = convertView.findViewById(R.id.divider_1);
                View divider_2 = convertView.findViewById(R.id.divider_2);

                // All three slots start invisible and only the non-empty names are made visible,
                // so a recycled row does not show a city from its previous entry.
                tvName1.setVisibility(View.INVISIBLE);
                tvName2.setVisibility(View.INVISIBLE);
                tvName3.setVisibility(View.INVISIBLE);

                if (!TextUtils.isEmpty(city.name1)) {
                    tvName1.setVisibility(View.VISIBLE);
                    tvName1.setText(city.name1);
                    tvName1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap builds a fresh city with only the slot's code and name set.
                            BusCityListResult.CoachCity item = new BusCityListResult.CoachCity();
                            item.cno = city.cno1;
                            item.name = city.name1;
                            onThreeItemClick(item);
                        }
                    });
                }

                if (!TextUtils.isEmpty(city.name2)) {
                    divider_1.setVisibility(View.VISIBLE);
                    tvName2.setVisibility(View.VISIBLE);
                    tvName2.setText(city.name2);
                    tvName2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BusCityListResult.CoachCity item = new BusCityListResult.CoachCity();
                            item.cno = city.cno2;
                            item.name = city.name2;
                            onThreeItemClick(item);
                        }
                    });
                }

                if (!TextUtils.isEmpty(city.name3)) {
                    divider_2.setVisibility(View.VISIBLE);
                    tvName3.setVisibility(View.VISIBLE);
                    tvName3.setText(city.name3);
                    tvName3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BusCityListResult.CoachCity item = new BusCityListResult.CoachCity();
                            item.cno = city.cno3;
                            item.name = city.name3;
                            onThreeItemClick(item);
                        }
                    });
                }

            } else {
                //正常样式
                ll_single.setVisibility(View.VISIBLE);
                ll_three.setVisibility(View.GONE);
                tvName.setText(city.name);
                // The computed gap indents the single city; before the first pre-draw pass it is
                // zero.
                tvName.setPadding(gap, 0, 0, 0);
            }
        }
        return convertView;
    }

    /**
     * Acts only when the context is a BaseFlipActivity. It logs the click under the suggestion
     * activity's tag and returns the city under the key result with RESULT_OK through
     * qBackForResult.
     */
    private void onThreeItemClick(BusCityListResult.CoachCity item) {
        if (context != null && context instanceof BaseFlipActivity) {
            new UELog(context).log(BusStationSuggestionActivity.TAG, "suggestionTableItemClicked");
            Bundle data = new Bundle();
            data.putSerializable("result", item);
            ((BaseFlipActivity) context).qBackForResult(Activity.RESULT_OK, data);
        }
    }

    // This is used to configure the header you see
    // at the top of the list
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

        TextView lSectionHeader = (TextView) header
                .findViewById(R.id.atom_bus_header);
        String s = (String) getSections()[getSectionForPosition(position)];
        if (lSectionHeader != null) {
            lSectionHeader.setText(s);
            // alpha, from 0 to 255, is shifted into the top byte of an RGB colour, so alpha 255
            // gives an opaque 0xFFF2F8FB background.
            lSectionHeader.setBackgroundColor(alpha << 24 | (0xf2f8fb));
            lSectionHeader.setTextColor(alpha << 24 | (0x333333));
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped to the first or last, and the result is the count of
        // rows in all earlier sections. With section sizes 3, 5 and 2, section 2 starts at 3 + 5 =
        // 8, and section 7 is clamped to 2. With no sections the clamp gives -1, the loop does not
        // run and 0 is returned.
        if (section < 0) {
            section = 0;

        }
        if (section >= data.size()) {
            section = data.size() - 1;

        }

        int c = 0;
        for (int i = 0; i < data.size(); i++) {
            if (section == i) {
                return c;
            }
            c += data.get(i).second.size();

        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {

        // Walks running totals to find the section holding the position. With sizes 3, 5 and 2,
        // position 4 lies in [3, 8) and maps to section 1, and any position at or past 10 gives
        // -1.
        int c = 0;
        for (int i = 0; i < data.size(); i++) {
            if (position >= c && position < c + data.get(i).second.size()) {
                return i;
            }
            c += data.get(i).second.size();
        }
        return -1;
    }

    @Override
    public String[] getSections() {
        // Builds the titles array afresh on each call, in section order.
        String[] res = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            res[i] = data.get(i).first;
        }
        return res;
    }

    @Override
    public int getCount() {
        // The total row count is the sum of all section sizes, 10 for sizes 3, 5 and 2.
        int res = 0;
        for (int i = 0; i < data.size(); i++) {
            res += data.get(i).second.size();

        }
        return res;
    }

    @Override
    public BusCityListResult.CoachCity getItem(int position) {
        // Uses the same running-total walk as getSectionForPosition, then indexes into the
        // section: position 4 with sizes 3, 5 and 2 returns the second city of section 1.
        int c = 0;
        for (int i = 0; i < data.size(); i++) {
            if (position >= c && position < c + data.get(i).second.size()) {
                return data.get(i).second.get(position - c);
            }
            c += data.get(i).second.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the flat positions, so they change whenever data changes.
        return position;
    }
}

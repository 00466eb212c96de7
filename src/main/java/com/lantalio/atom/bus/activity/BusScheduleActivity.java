/*
 * Shows one bus's station timetable as a popup page. start packs the bus and the search parameters
 * into a bundle. onCreate reads them back, adds a title and fills a QunarTable with one row per
 * station, marking the rows whose names match the searched departure and arrival stations. A click
 * that reaches the activity closes it.
 */
package com.lantalio.atom.bus.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.param.BusDetailParam;
import com.lantalio.atom.bus.model.response.BusDetailResult;
import com.lantalio.atom.bus.view.QunarTable;
import com.lantalio.atom.bus.view.QunarTableContentObject;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.NewQOnClickListener;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.IBaseActFrag;

import java.util.ArrayList;
import java.util.List;

public class BusScheduleActivity extends BaseActivity {
	public static final String TRAIN = "Bus";
	public static final String PARAMR = "PARAMR";

	@From(R.id.content_frame)
	private FrameLayout content_frame;

	@From(R.id.llSchedule)
	private LinearLayout llSchedule;

	/**
	 * Both values go in as Serializable extras under TRAIN and PARAMR, and onCreate reads them
	 * back by the same keys, so renaming a key means changing both sides.
	 */
	public static void start(IBaseActFrag context, BusDetailResult.Bus train,
			BusDetailParam param) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(TRAIN, train);
		bundle.putSerializable(PARAMR, param);
		context.qStartActivity(BusScheduleActivity.class, bundle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_bus_schedule);

		BusDetailResult.Bus train = (BusDetailResult.Bus) myBundle.getSerializable(TRAIN);
		BusDetailParam param = (BusDetailParam) myBundle.getSerializable(PARAMR);
		// Without either extra no table can be built, so the page closes at once.
		if (null == train || null == param) {
			finish();
			return;
		}

		// Clicks on the surrounding frame reach onClick, which finishes. Making the schedule panel
		// clickable lets it consume its own touches, so tapping the table does not close the page.
		NewQOnClickListener.setOnClickListener(content_frame, new QOnClickListener(BusScheduleActivity.this));
		llSchedule.setClickable(true);
		TextView title = new TextView(getContext());
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height fitted to the
		// text.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
		lp.setMargins(0, BitmapHelper.px(10), 0, BitmapHelper.px(6));
		title.setLayoutParams(lp);
		title.setText("列车时刻表");
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		title.setTextColor(0xFF000000);
		title.setGravity(Gravity.CENTER);
		llSchedule.addView(title);

		QunarTable qTable = (QunarTable) getLayoutInflater().inflate(R.layout.atom_bus_station_time_table, null, false);
		List<QunarTableContentObject> list = new ArrayList<QunarTableContentObject>();
		// A -1 pair tells setContents there is no range. If a station name is never matched its
		// pair stays -1, and if a name repeats, the last match wins.
		int topStart = -1, topStop = -1, bottomStart = -1, bottomStop = -1;
		for (int i = 0; i < train.stations.size(); i++) {
			QunarTableContentObject item = new QunarTableContentObject();
			item.setStrFirst(train.stations.get(i).name);
			item.setStrSecond(train.stations.get(i).arrTime);
			item.setStrThird(train.stations.get(i).depTime);
			item.setStrFourth((TextUtils.isEmpty(train.stations.get(i).stayTime) ? "-" : train.stations.get(i).stayTime));

			if (param.coach.depStation.equals(train.stations.get(i).name)) { // 开始
				item.setStartSta(true);
				// With five stations and the departure at index 3, the top range is 1 to 3; a
				// departure at index 0 or 1 leaves no range.
				if (i <= 1) {
					topStart = topStop = -1;
				} else {
					topStart = 1;
					topStop = i;
				}
			}

			if (param.coach.arrStation.equals(train.stations.get(i).name)) { // 结束
				item.setDepSta(true);
				// With five stations and the arrival at index 1, the bottom range is 2 to 4; an
				// arrival at index 3 or 4, one of the last two rows, leaves no range.
				if (i >= train.stations.size() - 2) {
					bottomStart = bottomStop = -1;
				} else {
					bottomStart = i + 1;
					bottomStop = train.stations.size() - 1;
				}
			}
			list.add(item);
		}
		qTable.setFromTo(param.coach.depStation, param.coach.arrStation);
		qTable.setContents(list, topStart, topStop, bottomStart, bottomStop);
		llSchedule.addView(qTable);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

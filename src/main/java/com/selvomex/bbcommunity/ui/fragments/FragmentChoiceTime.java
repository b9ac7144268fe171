/*
 * Shows one day's time slots in a grid and reports the slot the user picks to an
 * OnSelectTimeListener. The day offset, duration, servant id, shop id and service type all come
 * from the arguments bundle. A service type of "bath" loads the shop's schedule, and any other
 * type loads the servant's schedule. A loaded schedule fills datalist and the adapter and resizes
 * the parent ExtendLinearLayout to the grid's height; a null schedule or a failure swaps in twelve
 * placeholder hours that ignore taps. A tap moves the single selection among free slots and stamps
 * the chosen slot with the schedule date before passing it to the listener.
 */
package com.selvomex.bbcommunity.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Schedule;
import com.selvomex.bbcommunity.model.Time;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.ScheduleAdapter;
import com.selvomex.bbcommunity.ui.listener.OnSelectTimeListener;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.ui.views.ExtendLinearLayout;
import com.selvomex.bbcommunity.ui.views.OVGridView;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentChoiceTime extends Fragment {

	private BaseActivity mActivity;
	private BaseActivity activity;
	private List<Time> datalist;
	private int id;
	private OVGridView bathGridView;
	private OnSelectTimeListener listener;
	private ScheduleAdapter bathAdapter;
	private String serviceType;
	/**
	 * These are status values from the schedule; in the tap handler IDLE also marks the one slot
	 * the user has selected.
	 */
	private final String FREE = "free";
	private final String IDLE = "idle";
	private ExtendLinearLayout parentLayout;
	private String duration = "";
	/**
	 * Holds the date of the loaded schedule, which is copied onto the slot the user selects.
	 */
	private String date;
	private String servantid;
	private int selectPosition = 0;
	/**
	 * True while placeholder slots are shown; the tap handler then ignores every tap.
	 */
	private boolean usingDefault = false;

	private String shopid;
	/**
	 * Set only by the servant schedule load, and lockTime reads its id.
	 */
	private Schedule schedule;

	public FragmentChoiceTime() {
		super();
	}

	/**
	 * The listener and parentLayout are only set here; a copy that the system remakes with the
	 * no-arg constructor shows nothing (see onCreateView).
	 */
	public FragmentChoiceTime(OnSelectTimeListener listener, ExtendLinearLayout parentLayout) {
		super();
		this.listener = listener;
		this.parentLayout = parentLayout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (BaseActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Remade by the system (after a rotation, say) without its listener and layout; the new
		// SelectTimeView makes new days (its pager keeps none), so this copy shows nothing.
		if (listener == null) {
			return null;
		}
		// getArguments() must be non-null and carry these keys. serviceType in particular must not
		// be null, because equals is called on it below.
		id = getArguments().getInt("arg");
		duration = getArguments().getString("duration");
		servantid = getArguments().getString("servantid");
		serviceType = getArguments().getString("gotoSubscribe");
		shopid = getArguments().getString("shopId");
		View v = inflater.inflate(R.layout.fragment_schedule_select, null);
		bathGridView = (OVGridView) v.findViewById(R.id.gv_schedule_bath);

		bathAdapter = new ScheduleAdapter(mActivity, null, serviceType, false);
		bathGridView.setAdapter(bathAdapter);
		bathGridView.setOnItemClickListener(itemClickListener);
		if (!serviceType.equals("bath")) {
			getExpertsTime();
		} else {
			getShopTime();
		}
		return v;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (usingDefault) {
				return;
			}

			// Clears any earlier selection first, so at most one slot is IDLE after a tap.
			for (int i = 0; i < datalist.size(); i++) {
				if( datalist.get( i ).getStatus().equals( IDLE ) ) {
					datalist.get( i ).setStatus(FREE);
				}
			}

			// Only a FREE slot can be picked. Tapping a slot with any other status just clears the
			// old selection and does not call the listener. Because the reset above turns the
			// current pick back to FREE, tapping it again selects it again.
			if (datalist.get(position).getStatus().equals(FREE)) {
				datalist.get(position).setStatus(IDLE);
				datalist.get(position).setDate(date);
				bathAdapter.update(datalist);
				
				listener.onSelected( datalist.get( position ) );
			}
		}
	};

	// lock/unlock Time
	private void lockTime(final int index, boolean isLock) {
		// Needs the schedule from getExpertsTime; the server identifies the slot by the schedule
		// id and the slot's start time.
		final Time time = datalist.get(index);
		mActivity.showLoading("设置中...");
		if (isLock) {
			UserCtl.getInstance().lockScheduleByExpert(schedule.getId(), time.getStart(), "",
					new ResponseListener() {

						@Override
						public void onSuccess() {
							// The locked flag changes only after the server confirms, and the grid
							// is then redrawn from the same list.
							datalist.get(index).setLocked(true);
							bathAdapter.update(datalist);
							mActivity.dismissLoading();
							mActivity.showToast("接单已停止!");
						}

						@Override
						public void onFailure(com.selvomex.bbcommunity.model.Error error) {
							mActivity.dismissLoading();
							mActivity.showToast("停止接单失败!");
						}
					});
		} else {
			UserCtl.getInstance().unlockScheduleByExpert(schedule.getId(), time.getStart(), "",
					new ResponseListener() {

						@Override
						public void onSuccess() {
							datalist.get(index).setLocked(false);
							bathAdapter.update(datalist);
							mActivity.dismissLoading();
							mActivity.showToast("接单已开始!");
						}

						@Override
						public void onFailure(com.selvomex.bbcommunity.model.Error error) {
							mActivity.dismissLoading();
							mActivity.showToast("开始接单失败!");
						}
					});
		}
	}

	//Experts get schedule
	private void getExpertsTime() {
		// genDateTabs(id) turns the day offset into the request date, and duration is sent as
		// given.
		UserCtl.getInstance().getSchedulesTime(servantid, genDateTabs(id), duration,
				new ResponseObjectListener<Schedule>() {
					@Override
					public void onSuccess(Schedule schedule) {
						if (schedule != null) {
							FragmentChoiceTime.this.schedule = schedule;
							usingDefault = false;
							date = schedule.getDate();
							datalist = schedule.getSpans();
							bathAdapter.update(datalist);
							// The parent is resized to the grid height only for a real schedule;
							// the placeholder path leaves its size unchanged.
							parentLayout.setContentLayoutParams( SelvomexHelper.setGridViewHeight(bathGridView) );
						} else {
							mActivity.dismissLoading();
							fillDefault();
						}
					}

					@Override
					public void onFailure(com.selvomex.bbcommunity.model.Error error) {
						fillDefault();
					}
				});
	}

	//Shop get schedule
	private void getShopTime() {
		UserCtl.getInstance().getShopSchedulesTime(shopid, genDateTabs(id), new ResponseObjectListener< Schedule >() {
			@Override
			public void onSuccess(Schedule schedule) {
				if (schedule != null) {
					usingDefault = false;
					date = schedule.getDate();
					datalist = schedule.getSpans();
					bathAdapter.update(datalist);
					parentLayout.setContentLayoutParams( SelvomexHelper.setGridViewHeight(bathGridView) );
				} else {
					fillDefault();
				}
			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				fillDefault();
			}
		});
	}

	/**
	 * Adds index days to the current date and formats the result as yyyy-MM-dd, so index 0 gives
	 * today. Date.setDate is lenient, so going past the end of a month rolls into the next month.
	 */
	private String genDateTabs(int index) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		date.setDate(date.getDate() + index);
		return sdf.format(date);
	}

	private void fillDefault() {
		usingDefault = true;
		datalist = getDefaultDate();
		bathAdapter.update(datalist);
	}

	/**
	 * Builds twelve hourly start times: the first pass of the loop keeps 09:00 and each later pass
	 * adds an hour, so i = 11 gives 20:00. Every slot is IDLE and carries no date.
	 */
	private List<Time> getDefaultDate() {
		List<Time> tl = new ArrayList<Time>();
		Date d = new Date();
		d.setHours(9);
		d.setMinutes(0);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		for (int i = 0; i < 12; i++) {
			Time t = new Time();
			if (i != 0) {
				d.setHours(d.getHours() + 1);
			}
			t.setStart(sdf.format(d));
			t.setStatus(IDLE);
			tl.add(t);
		}
		return tl;
	}
}

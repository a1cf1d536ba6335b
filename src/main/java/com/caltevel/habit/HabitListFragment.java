/*
 * Shows the habit list and lets the user check in today's record from each row. refresh runs a
 * ModelTask that builds the rows off the UI thread with obtainData and then hands them to
 * updateListView, which installs a new ListAdapter. The isToday flag picks which habits obtainData
 * loads. Results from the add, statistics and edit screens arrive in onActivityResult, which
 * patches the adapter's list in place rather than reloading it. A multi-choice action mode edits,
 * resets or deletes the checked habits through habitDao, then mirrors the change in the same list.
 */
package com.caltevel.habit;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevel.habit.adapter.ListAdapter;
import com.caltevel.habit.dao.HabitDao;
import com.caltevel.habit.dao.HabitSqliteDao;
import com.caltevel.habit.dao.RecordDao;
import com.caltevel.habit.dao.RecordSqliteDao;
import com.caltevel.habit.model.Habit;
import com.caltevel.habit.model.HabitAid;
import com.caltevel.habit.model.Record;
import com.caltevel.habit.task.ModelTask;
import com.caltevel.habit.util.Utils;
import com.shamanland.fab.ShowHideOnScroll;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 显示习惯列表
 */
public class HabitListFragment extends Fragment{

//	ADD，STATIS，UPDATE，用于区分时哪个活动回调的onActivityResult()
	public static final int ADD_HABIT_REQUEST = 1;
	public static final int STATIS_HABIT_REQUEST = 2;
	public static final int UPDATE_HABIT_REQUEST = 3;
	
	/**
	 * Set in onAttach and cleared in onDetach; refresh and updateListView dereference it, so they
	 * must run while the fragment is attached.
	 */
	private Activity activity;
	private ListView listView;
	/**
	 * Kept so that onDestroy can cancel a load that is still running; each refresh replaces it.
	 */
	private ModelTask<List<HabitAid>> task;
	private HabitDao habitDao;
	private RecordDao recordDao;
	/**
	 * One Toast made at attach time and reused through setText, so every message goes through the
	 * same instance.
	 */
	private Toast toast;
	/**
	 * Defaults to true. obtainData reads it to choose listToday or list, and the add-result branch
	 * uses it to filter out habits that do not cover today.
	 */
	private boolean isToday = true;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		habitDao = HabitSqliteDao.getInstance(activity);
		recordDao = RecordSqliteDao.getInstance(activity);
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hablt_list, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Looked up in the activity's view tree rather than the fragment's own view, so the layout
		// must already be attached when onActivityCreated runs.
		listView = (ListView) activity.findViewById(R.id.habit_list_view);
		// The load is asynchronous, so the adapter is set later; the listeners below are attached
		// to the ListView before any rows exist.
		refresh();
		
		View fab = activity.findViewById(R.id.add_habit_button);
		((FloatingActionButton) fab).setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red4)));
		fab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(activity,AddHabitActivity.class), ADD_HABIT_REQUEST);
			}
			
		});
		
		// The library's ShowHideOnScroll hides and shows the add button as the list is dragged.
		listView.setOnTouchListener(new ShowHideOnScroll(fab));
		
		listView.setMultiChoiceModeListener(new MyMultiChoiceModeListener(listView));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, HabitStatisActivity.class);
				// The id is the adapter's item id, which the code uses as the habit id; the
				// statistics screen sends it back together with a changed flag.
				intent.putExtra("habitId", id);
				startActivityForResult(intent, STATIS_HABIT_REQUEST);
			}
			
		});
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
		toast = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a load still pending when the fragment is destroyed, so its result is not applied
		// to a view that is gone.
		if(task != null)
			task.cancel(true);
	}
	
	/**
	 * 重写此方法用于获取新增、查看、修改习惯的活动被finish后的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored. Every branch edits the adapter's backing
		// list and calls notifyDataSetChanged instead of calling refresh again.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == ADD_HABIT_REQUEST){
				// The id defaults to -1 when the extra is missing; the code then returns early
				// only if habitDao.get gives null.
				long id = data.getLongExtra("habitId", -1);
				Habit habit = habitDao.get(id);
				// In today mode a new habit whose date range does not include the current date is
				// not added, for example one that starts tomorrow.
				if(habit == null || (isToday && !habit.isIn(new Date()))){
					return ;
				}
				HabitAid aid = new HabitAid();
				aid.setHabit(habit);
				// initField is called here instead of setField(recordDao), so no records are read
				// for the new row.
				aid.initField();
				
				@SuppressWarnings("unchecked")
				ListAdapter<HabitAid> adapter = (ListAdapter<HabitAid>) listView.getAdapter();
				// The new row is appended at the end, whatever order the DAO list uses.
				adapter.getList().add(aid);
				adapter.notifyDataSetChanged();
				
			}else if(requestCode == STATIS_HABIT_REQUEST){
				//如果进入详情查看了打卡记录
				boolean changed = data.getBooleanExtra("changed", false);
				// Records are reread only when the statistics screen reports a change; otherwise
				// the row is left as it is.
				if(changed){
					long id = data.getLongExtra("habitId", -1);
					@SuppressWarnings("unchecked")
					ListAdapter<HabitAid> adapter = (ListAdapter<HabitAid>) listView.getAdapter();
//					更新改动过的习惯item
					for(HabitAid aid:adapter.getList()){
						// Only the first row with a matching habit id is refreshed; if no row
						// matches, nothing changes.
						if(aid.getHabit().getId() == id){
							aid.setField(recordDao);
							adapter.notifyDataSetChanged();
							return ;
						}
					}
				}
			}else if(requestCode == UPDATE_HABIT_REQUEST){
				long id = data.getLongExtra("habitId", -1);
				// The habit is fetched again so that the row shows the edited fields, and setField
				// reloads its record-based values.
				Habit habit = habitDao.get(id);
				if(habit == null)
					return ;
				@SuppressWarnings("unchecked")
				ListAdapter<HabitAid> adapter = (ListAdapter<HabitAid>) listView.getAdapter();
				for(HabitAid aid:adapter.getList()){
					if(aid.getHabit().getId() == id){
						aid.setHabit(habit);
						aid.setField(recordDao);
						adapter.notifyDataSetChanged();
						return ;
					}
				}
			}
		}
	}
	
	/**
	 * Only sets the flag; the shown rows change at the next refresh.
	 */
	public void setToday(boolean bool){
		isToday = bool;
	}
	
	public boolean isToday() {
		return isToday;
	}
	
	public void refresh(){
		// A new task is created on every call. It is given the list view and the mask_progress
		// view alongside the load and display callbacks.
		task = new ModelTask<List<HabitAid>>(activity.findViewById(R.id.habit_list_view), activity.findViewById(R.id.mask_progress), new ModelTask.DoInBackground<List<HabitAid>>() {

			@Override
			public List<HabitAid> doInBackground(String... params) {
				return obtainData();
			}

			@Override
			public void onPostExecute(List<HabitAid> list) {
				updateListView(list);
			}
		});
		task.execute();
	}
	
	/**
	 * Called from the task's background callback. It builds one HabitAid per habit and fills each
	 * from its records with setField(recordDao).
	 */
	private List<HabitAid> obtainData(){
		List<HabitAid> data = new ArrayList<HabitAid>();
		List<Habit> list;
		if(isToday)
			list = habitDao.listToday();
		else
			list = habitDao.list();
		for(Habit h:list){
			HabitAid aid = new HabitAid();
			aid.setHabit(h);
			aid.setField(recordDao);
			data.add(aid);
		}
		return data;
	}
	
	private void updateListView(final List<HabitAid> list){		
		// A fresh adapter is built on every load. The binder reads the ListView's checked state,
		// so checked rows keep their highlight when they are rebound.
		final ListView listView = (ListView) activity.findViewById(R.id.habit_list_view);
		ListAdapter<HabitAid> listAdapter = new ListAdapter<HabitAid>(activity, list, R.layout.habit_list_item2, new ListAdapter.ViewBinder() {
			
			@Override
			public void bindView(Object data, View view, int position) {
				final HabitAid aid = (HabitAid) data;
				boolean expired = aid.getHabit().isExpired();
				
				// Background order: a checked row wins, then an expired habit still below its
				// target, then the normal border.
				if(listView.isItemChecked(position))
					view.setBackgroundResource(R.drawable.border_selected_bg);
				else if(expired && aid.getProgress() < aid.getHabit().getTarget())
					view.setBackgroundResource(R.drawable.habit_expired_bg);
				else
					view.setBackgroundResource(R.drawable.border_background);
				
				TextView name = (TextView) view.findViewById(R.id.habit_name);
				name.setText(aid.getHabit().getName());
				
				TextView status = (TextView) view.findViewById(R.id.habit_state);
				// A running habit shows no status. Once expired it is marked done if progress has
				// reached the target, for example 21 of 21, and failed otherwise, for example 15
				// of 21.
				if(!expired){
					status.setText("");
				}else if(aid.getProgress() >= aid.getHabit().getTarget()){
					status.setTextColor(getResources().getColor(R.color.green4));
					status.setText("完成");
				}else{
					status.setTextColor(getResources().getColor(R.color.red4));
					status.setText("失败");
				}
				
				TextView startDate = (TextView) view.findViewById(R.id.habit_start_date);
				startDate.setText(aid.getHabit().getStartDate());
				
				TextView passDateAndTarget = (TextView) view.findViewById(R.id.habit_pass_date);
				// Shows days passed over the target, for example "5/21".
				passDateAndTarget.setText(aid.getHabit().passed() + "/" + aid.getHabit().getTarget());
				
				LinearLayout recordDateLayout = (LinearLayout) view.findViewById(R.id.record_date_layout);
				Map<String,Record> recentElevenRecord = aid.getRecentElevenRecord();
				// The dots are filled only when the layout has exactly ten children. Starting from
				// nextDate, each step first moves back by the interval, so child 9 gets nextDate
				// minus interval and child 0 gets nextDate minus ten intervals. With interval 1
				// and nextDate tomorrow, that runs from today back to nine days ago.
				if(recordDateLayout.getChildCount() == 10){
					Drawable drawable;
					Calendar today = Calendar.getInstance();
					today.setTime(aid.getHabit().nextDate());
					for(int i = recordDateLayout.getChildCount() - 1;i >= 0;i--){
						ImageView date = (ImageView) recordDateLayout.getChildAt(i);
						today.add(Calendar.DAY_OF_MONTH, -aid.getHabit().getInterval());
						// Dates are keyed as yyyy-MM-dd to match the keys of the recent-record
						// map; a missing key means that day is shown as undone.
						String dateStr = DateFormat.format("yyyy-MM-dd", today).toString();
						Record r = recentElevenRecord.get(dateStr);
						if(r == null)
							drawable = getResources().getDrawable(R.drawable.date_undo);
						else
							drawable = getResources().getDrawable(R.drawable.date_done);
						date.setImageDrawable(drawable);
					}
				}
				
				final ProgressBar successProgress = (ProgressBar) view.findViewById(R.id.habit_progress);
				// The bar's maximum is the target; it is red below the target and green at or
				// above it.
				successProgress.setMax(aid.getHabit().getTarget());
				successProgress.setProgress(aid.getProgress());
				Drawable drawable;
				if(aid.getProgress() < aid.getHabit().getTarget())
					drawable = getResources().getDrawable(R.drawable.progressbar_red);
				else
					drawable = getResources().getDrawable(R.drawable.progressbar_green);
				successProgress.setProgressDrawable(drawable);
				
				final ImageButton doneButton = (ImageButton) view.findViewById(R.id.done_button);
				if(aid.isTodayDone()){
					drawable = getResources().getDrawable(R.drawable.today_done);
				}else{
					drawable = getResources().getDrawable(R.drawable.today_undo);
				}
				doneButton.setImageDrawable(drawable);
				doneButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Toggles today's check-in only if today falls within the habit's range;
						// otherwise it just shows a toast.
						if(aid.getHabit().isIn(new Date())){
							Record r = recordDao.getByHabitIdAndDate(aid.getId(), Utils.getFormatToday());
							// No record for today means this tap checks in: a record is saved with
							// state 1 and progress rises by one. An existing record means it is an
							// undo: the record is deleted and progress falls by one.
							if(r == null){
								r = new Record();
								r.setHabitId(aid.getId());
								r.setDate(Utils.getFormatToday());
								r.setState(1);
								recordDao.save(r);
								aid.setTodayDone(true);
								aid.setProgress(aid.getProgress() + 1);
								doneButton.setImageDrawable(getResources().getDrawable(R.drawable.today_done));
//								这里暂不更新加载RecordDate里面的状态，可以取第10条不存在的记录
								successProgress.setProgress(successProgress.getProgress() + 1);
							}else{
								recordDao.delete(r.getId());
								aid.setTodayDone(false);
								aid.setProgress(aid.getProgress() - 1);
								successProgress.setProgress(successProgress.getProgress() - 1);
								doneButton.setImageDrawable(getResources().getDrawable(R.drawable.today_undo));
							}
						}else{
							toast.setText("习惯不包含今天");
							toast.show();
						}
					}
				});
			}
		});
		
		listView.setAdapter(listAdapter);
	}
	
	/**
	 * Drives the contextual action bar for the checked rows and paints row backgrounds as items
	 * are checked or unchecked.
	 */
	private class MyMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener{

		private ListView mListView;
		public MyMultiChoiceModeListener(ListView listView) {
			mListView = listView;
		}
		
		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
			// The first menu item is shown only when exactly one row is checked; when none is
			// checked, its visibility is left as it was.
			if(mListView.getCheckedItemCount() > 0){
				if(mListView.getCheckedItemCount() == 1){
					mode.getMenu().getItem(0).setVisible(true);
				}else{
					mode.getMenu().getItem(0).setVisible(false);
				}
			}
			// Converts the adapter position to a child index by subtracting the first visible
			// position, because ListView children are only the rows on screen.
			View view = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
			int bkId;
			if(checked)
				bkId = R.drawable.border_selected_bg;
			else
				bkId = R.drawable.border_background;
			view.setBackgroundResource(bkId);
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.habit_list_context, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed here.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// The checked ids are captured before the mode is finished. The dialog callbacks run
			// after mode.finish has ended the selection, so they rely on this array.
			final long[] ids = mListView.getCheckedItemIds();
			switch (item.getItemId()) {
			case R.id.context_action_update:
				// Edit runs only with exactly one row checked, but the mode is finished in either
				// case.
				if(mListView.getCheckedItemCount() == 1){
					long id = mListView.getCheckedItemIds()[0];
					Intent intent = new Intent(activity,AddHabitActivity.class);
					intent.putExtra("habitId", id);
					startActivityForResult(intent, UPDATE_HABIT_REQUEST);
				}
				mode.finish();
				return true;
			case R.id.context_action_reset:
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.reset_alert_tips);
				
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resets in the database, then mirrors it locally by setting each matching
						// row's start date to today and reinitialising its fields.
						habitDao.reset(ids);
						@SuppressWarnings("unchecked")
						ListAdapter<HabitAid> adapter = (ListAdapter<HabitAid>) mListView.getAdapter();
						List<HabitAid> list = adapter.getList();
						String startDate = Utils.getFormatToday();
						for(long id:ids){
							for(int i = 0;i < list.size();i++){
								if(id == list.get(i).getId()){
									list.get(i).getHabit().setStartDate(startDate);
									list.get(i).initField();
									break;
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
				});
				builder.create().show();
				mode.finish();
				return true;
			case R.id.context_action_delete:
				// With nothing checked no dialog is shown; the reset branch has no such check.
				if(ids.length > 0){
					AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(activity);
					deleteBuilder.setTitle(R.string.delete_alert_tips);
					
					deleteBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					deleteBuilder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletes in the database, then removes each matching row. The break
							// right after remove keeps the shifted indexes from being read within
							// the same pass.
							habitDao.delete(ids);
							@SuppressWarnings("unchecked")
							ListAdapter<HabitAid> adapter = (ListAdapter<HabitAid>) mListView.getAdapter();
							List<HabitAid> list = adapter.getList();
							for(long id:ids){
								for(int i = 0;i < list.size();i++){
									if(id == list.get(i).getId()){
										list.remove(i);
										break;
									}
								}
							}
							adapter.notifyDataSetChanged();
						}
					});
					deleteBuilder.create().show();
				}
				mode.finish();
				return true;
			default:
				// Unhandled menu items return false so that other handlers can process them.
				return false;
			}
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			
		}
		
	}
	
	/**
	 * Gesture listener for a view: an upward finger drag hides it, and a downward drag shows it
	 * again only when the list is at its first row.
	 */
	@SuppressWarnings("unused")
	private class MyTouchListener implements GestureDetector.OnGestureListener{

		private ListView mListView;
		private View mView;
		private Animation show,hide;
		private boolean first = true;
		private float currY = 0F;
		private boolean isHide;
		public MyTouchListener(ListView listView,View view) {
			mView = view;
			mListView = listView;
			this.show = AnimationUtils.loadAnimation(view.getContext(),R.anim.fab_show);
			this.hide = AnimationUtils.loadAnimation(view.getContext(),R.anim.fab_hide);
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// The first scroll seeds the reference Y from the gesture's starting event; later
			// calls compare against the previous event's Y.
			if(first){
				first = false;
				currY = e1.getY();
			}
			
			// A larger Y than before means the finger moved down the screen.
			if(e2.getY() > currY){
				if(mListView.getFirstVisiblePosition() == 0){
					if(mView.getVisibility() != View.VISIBLE){
						mView.setVisibility(View.VISIBLE);
						mView.startAnimation(show);
					}
				}
			}else{
				if(mView.getVisibility() == View.VISIBLE){
					mView.setVisibility(View.INVISIBLE);
					mView.startAnimation(hide);
				}
			}
			
			currY = e2.getY();
			// Returns false so the scroll event is not consumed.
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
		
	}

	/**
	 * Scroll listener that shows the view only while the first item is visible, and hides it once
	 * the list has scrolled past that item.
	 */
	private class MyScrollListener implements AbsListView.OnScrollListener{
		
		private View mView;
		private Animation show,hide;
		/**
		 * Tracks whether the view is hidden, so each show or hide animation starts only once per
		 * state change.
		 */
		private boolean isHide;
		
		public MyScrollListener(Context context,View view) {
			mView = view;
			show = AnimationUtils.loadAnimation(context,R.anim.fab_show);
			hide = AnimationUtils.loadAnimation(context,R.anim.fab_hide);
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The callback also fires with no visible items, for example on an empty list; that
			// case is skipped.
			if(visibleItemCount > 0){
				if(firstVisibleItem == 0){
					if(isHide){
						mView.setVisibility(View.VISIBLE);
						mView.startAnimation(show);
						isHide = false;
					}
				}else if(!isHide){
					// Hiding uses GONE here, whereas MyTouchListener hides with INVISIBLE.
					mView.setVisibility(View.GONE);
					mView.startAnimation(hide);
					isHide = true;
				}
			}
			
		}
		
	}
}

/*
 * A RelativeLayout that wraps a ListView in a pull-to-refresh frame, adds a "load more" footer and
 * fills the list over HTTP, either in pages of 20 or as one unpaged list. A host first registers
 * an OnPageListLoadedListener, which supplies the request params, the row content view and the
 * detail activity. It then calls loadPageList or loadList, which install the refresh handler, bind
 * the adapter, reset pagination and post the first request. Each response fills the shared
 * pagination, then updateAdapterList replaces or appends rows. updateListView then tags the
 * ListView as empty, more or full, and the scroll listener reads that tag to decide whether
 * reaching the footer fetches the next page.
 */
package com.lorvatro.android.base.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.lorvatro.android.base.R;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;
import com.lorvatro.android.base.common.DataNotFoundException;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.http.BaseHttpClientInterface;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.BaseEntity;
import com.lorvatro.android.base.model.HttpResult;
import com.lorvatro.android.base.model.PageParams;
import com.lorvatro.android.base.model.PageResult;
import com.lorvatro.android.base.model.Pagination;
import com.lorvatro.android.base.ptrview.PtrClassicFrameLayout;
import com.lorvatro.android.base.ptrview.PtrDefaultHandler;
import com.lorvatro.android.base.ptrview.PtrFrameLayout;
import com.lorvatro.android.base.ptrview.PtrHandler;
import com.lorvatro.android.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import roboguice.RoboGuice;

/**
 * ListView controller
 */
public class PageListView extends RelativeLayout {

	// inject members from RoboGuice
	@Inject
	Context context;

	/**
	 * Can be swapped through setPageListViewAdapter, but only before loadPageList or loadList,
	 * since those bind whatever adapter is here to the ListView.
	 */
	@Inject
	protected BaseListViewAdapter<BaseEntity> listViewAdapter;

	/**
	 * Performs both the paged and the unpaged requests; replies come back through the
	 * BaseResponseHandler callbacks below.
	 */
	@Inject
	protected BaseHttpClientInterface requestClient;

	//底部布局
	protected View listViewFooter;
	/**
	 * Footer label whose text and visibility reflect the list state set in updateListView.
	 */
	protected TextView listViewFooterMore;
	protected ProgressBar listViewFooterProgress;

	/**
	 * Pull-to-refresh container around the list; refreshComplete must be called on it after each
	 * refresh, whether it succeeds or fails.
	 */
	protected PtrClassicFrameLayout mPtrFrame;

	protected ListView listView;

	/**
	 * Row count recorded only after an INIT load; refresh and scroll loads leave it unchanged.
	 */
	protected int pageListCount;

	/**
	 * Replaced with a fresh Pagination before every first or refresh load. Its current page sets
	 * the start of the next paged request, and its total records decide whether more can be
	 * loaded.
	 */
	protected Pagination pagination;

	/**
	 * Must be set before loadPageList, loadList or showDetail, which use it without a null check;
	 * getListData and getPageListData do nothing while it is null.
	 */
	protected OnPageListLoadedListener pageListInterface;

	public PageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.frame_view_list, this);
		// Injection runs after inflating the layout, so injected view members can be found among
		// the inflated children.
		RoboGuice.getInjector(getContext()).injectMembers(this);
		RoboGuice.getInjector(getContext()).injectViewMembers(this);
	}

	public PageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.frame_view_list, this);
		RoboGuice.getInjector(getContext()).injectMembers(this);
		RoboGuice.getInjector(getContext()).injectViewMembers(this);
	}

	public PageListView(Context context) {
		super(context);
		inflate(context, R.layout.frame_view_list, this);
		RoboGuice.getInjector(getContext()).injectMembers(this);
		RoboGuice.getInjector(getContext()).injectViewMembers(this);
		// Only this code-only constructor calls onFinishInflate itself, because the framework
		// calls it only after inflating from XML; without this call the list and footer would
		// never be set up.
		this.onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initPageListView();
	}

	/**
	 * 初始化分页列表控件
	 */
	@SuppressLint("InflateParams")
	protected void initPageListView() {
		this.listView = (ListView) this.findViewById(R.id.listview);
		this.mPtrFrame = (PtrClassicFrameLayout) this.findViewById(R.id.mptrframe);

		// Inflated without a parent and added as a footer, so it always sits below the adapter
		// rows; the scroll listener uses it to detect the end of the list.
		listViewFooter = LayoutInflater.from(context).inflate(R.layout.frame_view_list_footer, null);
		listViewFooterMore = (TextView) listViewFooter.findViewById(R.id.listview_foot_more);
		listViewFooterProgress = (ProgressBar) listViewFooter.findViewById(R.id.listview_foot_progress);
		listView.addFooterView(listViewFooter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With no rows there is nothing to page, so scroll stops are ignored.
				if (!listViewAdapter.getList().isEmpty()) {
					boolean scrollEnd;
					try {
						// The end is reached when the footer is the last visible position; any
						// exception from the lookup counts as not at the end.
						if (view.getPositionForView(listViewFooter) == view.getLastVisiblePosition()) {
							scrollEnd = true;
						} else {
							scrollEnd = false;
						}
					} catch (Exception e) {
						scrollEnd = false;
					}

					// The tag holds the list state written by updateListView. Only the MORE state
					// starts a request, and switching to LOADING first blocks duplicate requests
					// from later scroll stops until the reply sets a new state.
					int lvDataState = StringUtils.toInt(listView.getTag());
					if (scrollEnd && lvDataState == UIHelper.LISTVIEW_DATA_MORE) {
						listView.setTag(UIHelper.LISTVIEW_DATA_LOADING);
						listViewFooterMore.setText(R.string.load_ing);
						listViewFooterProgress.setVisibility(View.VISIBLE);
						listViewFooterMore.setVisibility(View.VISIBLE);
						listViewFooterProgress.setVisibility(View.VISIBLE);
						getPageListData(UIHelper.LISTVIEW_ACTION_SCROLL);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Guards the click when the adapter is empty; a host can replace this listener
				// through setOnItemClickListener.
				if (listViewAdapter.getCount() > 0) {
					showDetail(listViewAdapter.getItem(position));
				}
			}
		});

		// the following are default settings
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// Tuning values for the pull gesture, applied once here; the refresh handler itself is
		// installed later by loadPageList or loadList.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
	}

	/* list相关
	* ================================================================
	*/
	public void setDivider(Drawable divider) {
		listView.setDivider(divider);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		listView.setOnItemClickListener(itemClickListener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener itemLongClickListener) {
		listView.setOnItemLongClickListener(itemLongClickListener);
	}

	public BaseEntity getPageListItem(int position) {
		return listViewAdapter.getItem(position);
	}

	public void setPageListViewAdapter(BaseListViewAdapter<BaseEntity> adapter) {
		// Takes effect only if called before loadPageList or loadList binds the adapter to the
		// list.
		listViewAdapter = adapter;
	}

	public BaseListViewAdapter<BaseEntity> getPageListViewAdapter() {
		return listViewAdapter;
	}

	//加载分页信息
	public void loadPageList() {
		// 下拉刷新代理回调
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull refresh starts from a fresh Pagination, so the request goes out from the
				// first page and its rows replace the old ones.
				pagination = new Pagination();
				getPageListData(UIHelper.LISTVIEW_ACTION_REFRESH);
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// Unlike loadList, there is no null check here, so the listener must supply a content
		// view.
		listViewAdapter.setContentView(pageListInterface.getListContentView()); // 分页配置
		listView.setAdapter(listViewAdapter);
		pagination = new Pagination();
		// The first request is posted 100 ms later on the list's queue, after the global loading
		// indicator is shown.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressBarUtils.showLoading();
				getPageListData(UIHelper.LISTVIEW_ACTION_INIT);
			}
		}, 100);
	}


	//加载数据
	public void loadList() {
		// 下拉刷新代理回调
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				pagination = new Pagination();
				getListData(UIHelper.LISTVIEW_ACTION_REFRESH);
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// The unpaged variant accepts a null content view and leaves the adapter's own setting in
		// place.
		if(pageListInterface.getListContentView() != null){
			listViewAdapter.setContentView(pageListInterface.getListContentView()); // 有分页配置
		}
		listView.setAdapter(listViewAdapter);
		pagination = new Pagination();
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressBarUtils.showLoading();
				getListData(UIHelper.LISTVIEW_ACTION_INIT);
			}
		}, 100);
	}

	//非分页数据
	public void getListData(final int action) {
		// The params are read again for each request, so the listener may return different params
		// over time.
		if (pageListInterface != null && pageListInterface.getListPageParams() != null) {
			PageParams params = pageListInterface.getListPageParams();
			requestClient.getDataByParams(params.getRequestUrl(), params.getParams(),
					new BaseResponseHandler(params.getEntity(), false) {

						@Override
						public void onSuccess(int statusCode, Header[] headers, Object response) {
							ProgressBarUtils.dismissLoading();
							if (response != null && response instanceof HttpResult) {
								HttpResult<List<BaseEntity>> httpResult = (HttpResult<List<BaseEntity>>) response;
								// An empty error string means success. Otherwise the list and the
								// pagination are left unchanged, and a pull-to-refresh ends.
								if (StringUtils.isEmpty(httpResult.getError())) {
									// Pagination is filled before the adapter update because
									// updateListView compares the row count with its total
									// records.
									setListPage(httpResult);
									updateAdapterList(httpResult.getResult(), action);
								} else {
									mPtrFrame.refreshComplete();
									UIHelper.showError(httpResult.getError());
								}
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, List<?> response) {
							ProgressBarUtils.dismissLoading();
							// An empty list also goes through updateListView, which clears the rows,
							// shows the empty footer and ends a pull-to-refresh.
							if (response != null) {
								// The whole reply is treated as one page. For example, 7 items
								// give page 1 of 1 with 7 records, so the adapter count of 7
								// equals the total and the list is marked full, and scrolling
								// never asks for more.
								pagination.setCurrentPage(1);
								pagination.setRecordPerPage(response.size());
								pagination.setTotalPages(1);
								pagination.setTotalRecords(response.size());
								updateAdapterList(response, action);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable e) {
							// On failure the refresh ends and the footer shows the empty text.
							// DataNotFoundException is not passed on to the base handler; any
							// other error is.
							mPtrFrame.refreshComplete();
							listViewFooterProgress.setVisibility(View.GONE);
							listViewFooterMore.setVisibility(View.VISIBLE);
							listViewFooterMore.setText(R.string.load_empty);
							if (!(e instanceof DataNotFoundException)) {
								super.onFailure(statusCode, headers, e);
							}
						}

					});
		}
	}


	//需要分页的
	public void getPageListData(final int action) {
		if (pageListInterface != null && pageListInterface.getListPageParams() != null) {
			PageParams params = pageListInterface.getListPageParams();
			// Sends currentPage × 20 and a size of 20. For example, after the server reports
			// current page 2, the next scroll sends 40 and 20.
			requestClient.getPageListDataByParams(params.getRequestUrl(), params.getParams(), pagination.getCurrentPage() * 20, 20,
					new BaseResponseHandler(params.getEntity(), true) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, Object response) {
							ProgressBarUtils.dismissLoading();
							// Replies that are not a PageResult leave the list untouched, although
							// the loading indicator is still dismissed.
							if (response != null && response instanceof PageResult) {
								PageResult<BaseEntity> page = (PageResult<BaseEntity>) response;
								setListPage(page);
								updateAdapterList(page.getData(), action);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable e) {
							mPtrFrame.refreshComplete();
							listViewFooterProgress.setVisibility(View.GONE);
							listViewFooterMore.setVisibility(View.VISIBLE);
							listViewFooterMore.setText(R.string.load_empty);
							if (!(e instanceof DataNotFoundException)) {
								super.onFailure(statusCode, headers, e);
							}
						}

					});
		}
	}

	/**
	 * 分页显示数据
	 * loading更多/刷新
	 */
	public void loadPageListData() {
		// Refetches the first page with the handler and adapter already installed by loadPageList,
		// so that method must have run before.
		pagination = new Pagination();
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressBarUtils.showLoading();
				PageListView.this.getPageListData(UIHelper.LISTVIEW_ACTION_INIT);
			}
		}, 100);
	}


	/**
	 * Unpaged counterpart of loadPageListData; it relies on loadList having bound the adapter.
	 */
	public void loadListData() {
		pagination = new Pagination();
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressBarUtils.showLoading();
				PageListView.this.getListData(UIHelper.LISTVIEW_ACTION_INIT);
			}
		}, 100);
	}

	//分页信息
	public void setListPage(PageResult<?> page) {
		// Copies the server's own page numbers, so the current page here sets the start of the
		// next scroll request.
		pagination.setCurrentPage(page.getCurPage());
		pagination.setRecordPerPage(page.getPageRow());
		pagination.setTotalPages(page.getTotalPage());
		pagination.setTotalRecords(page.getTotalRow());
	}

	//非分页
	public void setListPage(HttpResult<List<BaseEntity>> page) {
		// getResult must not be null here, as size is called on it.
		pagination.setCurrentPage(1);
		pagination.setRecordPerPage(page.getResult().size());
		pagination.setTotalPages(1);
		pagination.setTotalRecords(page.getResult().size());
	}

	//更新list数据
	public void updateAdapterList(List<?> dataList, int action) {
		// INIT and REFRESH replace all rows, while SCROLL appends. Each item is cast to
		// BaseEntity, so any other type throws ClassCastException. An unknown action leaves the
		// adapter as it is but still updates the list view.
		switch (action) {
			case UIHelper.LISTVIEW_ACTION_INIT:
				if (dataList != null && dataList.size() > 0) {//加载第一页
					List<BaseEntity> result = new ArrayList<>();
					for (Object item : dataList) {
						result.add((BaseEntity) item);
					}
					listViewAdapter.initAdapter(result);
				} else {
					listViewAdapter.initAdapter();
				}
				break;
			case UIHelper.LISTVIEW_ACTION_REFRESH:
				if (dataList != null && dataList.size() > 0) {//下拉刷新-加载第一页
					List<BaseEntity> result = new ArrayList<>();
					for (Object item : dataList) {
						result.add((BaseEntity) item);
					}
					listViewAdapter.initAdapter(result);
				} else {
					listViewAdapter.initAdapter();//长度为0
				}
				break;
			case UIHelper.LISTVIEW_ACTION_SCROLL:
				if (dataList != null && dataList.size() > 0) {//向上滑动刷新-加载更多
					List<BaseEntity> result = new ArrayList<>();
					for (Object item : dataList) {
						result.add((BaseEntity) item);
					}
					listViewAdapter.addList(result);
				} else {
					listViewAdapter.addList(null);
				}
				break;
			default:
				break;
		}
		updateListView(action);
	}

	//更新List
	public void updateListView(int action) {
		// Example: with 45 total records, the first 20 rows give MORE and the "more" footer; after
		// two more scroll pages the count reaches 45, giving FULL and a hidden footer. The event
		// status codes 0, 2 and 1 match the states empty, full and not full.
		if (listViewAdapter.getCount() == 0) {//如果数据长度为0
			listView.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
			listViewAdapter.notifyDataSetChanged();
			listViewFooterMore.setVisibility(View.VISIBLE);
			listViewFooterMore.setText(R.string.load_empty);
			EventUtils.post(new OnPageLoadedEvent(0));
		} else if (listViewAdapter.getCount() == pagination.getTotalRecords()) {//当前长度等于总长度，不允许加载更多
			listView.setTag(UIHelper.LISTVIEW_DATA_FULL);
			listViewAdapter.notifyDataSetChanged();
			listViewFooterMore.setVisibility(View.GONE);
			listViewFooterMore.setText(R.string.load_full);
			EventUtils.post(new OnPageLoadedEvent(2));
		} else if (listViewAdapter.getCount() < pagination.getTotalRecords()) {// 当前页面小于总长度，可加载更多
			listView.setTag(UIHelper.LISTVIEW_DATA_MORE);
			listViewAdapter.notifyDataSetChanged();
			listViewFooterMore.setVisibility(View.VISIBLE);
			listViewFooterMore.setText(R.string.load_more);
			EventUtils.post(new OnPageLoadedEvent(1));
		}

		// The footer spinner is hidden after every load, whatever the outcome.
		listViewFooterProgress.setVisibility(View.GONE);

		// Only the first load dismisses the loading indicator and records pageListCount.
		if (UIHelper.LISTVIEW_ACTION_INIT == action) {
			ProgressBarUtils.dismissLoading();
			pageListCount = listViewAdapter.getCount();
		}
		// After a refresh the footer label is hidden even in the MORE state, and the pull frame is
		// closed.
		if (UIHelper.LISTVIEW_ACTION_REFRESH == action) {
			listViewFooterMore.setVisibility(View.GONE);
			mPtrFrame.refreshComplete();
		}
	}

	//重置列表框
	public void resetListView() {
		// Clears the rows and the footer, but leaves the list tag and pagination unchanged.
		listViewAdapter.initAdapter();
		listViewAdapter.notifyDataSetChanged();
		listViewFooterMore.setText(R.string.load_ing);
		listViewFooterMore.setVisibility(View.GONE);
		listViewFooterProgress.setVisibility(View.GONE);
	}

	//查看详细
	public void showDetail(BaseEntity item) {
		// With no detail class configured, a click does nothing; otherwise the item is passed as a
		// serializable "detail" extra to the activity started from the injected context.
		if (pageListInterface.getListDetailClass() != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("detail", item);
			Intent intent = new Intent();
			intent.setClass(context, pageListInterface.getListDetailClass());
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	//分页对象数量
	public int getPageListCount() {
		// Reflects the row count after the most recent INIT load only.
		return pageListCount;
	}

	/**
	 * ListView外部控制
	 */
	public interface OnPageListLoadedListener {
		/**
		 * Returning null makes both fetch methods do nothing.
		 */
		PageParams getListPageParams();

		/**
		 * Must not be null when loadPageList is used; loadList tolerates null.
		 */
		ListContentView getListContentView();

		/**
		 * Null turns off the default item click behaviour.
		 */
		Class<?> getListDetailClass();
	}


	/**
	 * ListView其他位置事件通知
	 */
	public class OnPageLoadedEvent {

		// 0-empty,1-notfull,2-full
		private int status;

		/**
		 * Posted through EventUtils by updateListView with status 0, 1 or 2.
		 */
		public OnPageLoadedEvent(int dataState) {
			this.status = dataState;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}


	/**
	 * Must be called before any load or item click, since those methods read this listener.
	 */
	public void setOnPageListCreateListener(OnPageListLoadedListener pageListInterface) {
		this.pageListInterface = pageListInterface;
	}
}

/*
 * Lists the goods a coupon can be used on, with a side panel that filters them by course. The
 * intent extras choose one of three request shapes. A bkkt coupon and commodity type "3" fetch
 * from the commodity list endpoint into bkktList, while every other coupon uses the coupon goods
 * endpoint and fills shoppingList. A second request loads the exam's course categories into a
 * two-column grid. Picking a course there stores courseId and posts message 65, which restarts
 * paging with the course filter. Replies land in onJsonResponse, and handler messages 33 and 49
 * then push the parsed lists to the adapters.
 */
package com.prisavan.activities;

import app.adapter.ShoppingAdapter2;
import app.adapter.CourseScreenAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.App;
import com.prisavan.bean.FanliCategory;
import com.prisavan.bean.Shopping;
import com.prisavan.utils.SafeClickListener;
import com.prisavan.utils.TimeUtils;
import com.prisavan.utils.EmptyUtils;
import com.prisavan.view.xlist.XListView;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取商品列表
 */
public class CommondityChooseActivity extends BaseActivity implements View.OnClickListener,
		XListView.OnXListViewListener {
	private TextView emptyView, titleText;
	private RelativeLayout screenLayout, chooseLayout;//筛选的布局
	private RecyclerView categoryRecyclerView;
	private CourseScreenAdapter categoryAdapter;
	private XListView listView;
	/**
	 * Category rows for the filter grid: a synthetic title row first, then the exam's courses.
	 */
	private List<FanliCategory.ExamListBean.CourseListBean> courses = new ArrayList<>();
	private ShoppingAdapter2 shoppingAdapter;
	/**
	 * pageIndex is 1-based. pageCount comes from calcPageCount on each goods reply and gates
	 * load-more.
	 */
	private int pageIndex = 1, pageSize = 100, pageCount;
	private List<Shopping> shoppingList = new ArrayList<>();
	private List<Shopping.ShopBkkt> bkktList = new ArrayList<>();
	private View selectedView;
	private int selectedIndex = 0;
	/**
	 * hasCourseFilter becomes true once a request carries courseId; it then keeps the filter bar
	 * from being shown again on an empty result.
	 */
	private boolean hasCourseFilter = false, isBkkt = false;
	private String courseId;
	private String couponId;
	private String examId;
	private FanliCategory.ExamListBean.CourseListBean headerCourse;
	private boolean isMyCoupon;
	private String commodityType;
	private String discountMoney;
	private String endTime2;
	private String couponType;
	private String needMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_commonditychoose);
		// Extras must be read before the first request, which depends on isBkkt, commodityType and
		// couponId.
		readIntentExtras(getIntent());
		requestCommodities();
		handleViewIntent();
		initBaseState();
	}

	private void readIntentExtras(Intent intent) {
		couponId = intent.getStringExtra("couponId");
		isBkkt = intent.getBooleanExtra("isBkkt", false);
		isMyCoupon = intent.getBooleanExtra("isMyCoupon", false);
		commodityType = intent.getStringExtra("commidityType");
		discountMoney = intent.getStringExtra("discountMoney");
		endTime2 = intent.getStringExtra("endTime");
		couponType = intent.getStringExtra("couponType");
		needMoney = intent.getStringExtra("needMoney");
	}

	private void handleViewIntent() {
		chooseLayout = (RelativeLayout) findViewById(R.id.choose_commodity);
		chooseLayout.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.screen_title_tv);
		findViewById(R.id.gobcak_iv).setOnClickListener(this);
		screenLayout = (RelativeLayout) findViewById(R.id.screen_rl);
		categoryRecyclerView = (RecyclerView) findViewById(R.id.screen_right_rv);
		listView = (XListView) findViewById(R.id.my_coupon_cando_list);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		shoppingAdapter = new ShoppingAdapter2(this, couponId);
		listView.setAdapter(shoppingAdapter);
		emptyView = (TextView) findViewById(R.id.no_shopping_show);
		emptyView.setOnClickListener(new SafeClickListener() {
			@Override
			public void onSafeClick(View v) {
				// Tapping the empty view posts 65, which reloads from page 1.
				handler.sendEmptyMessage(65);
			}
		});
		listView.setXListViewListener(this);
	}

	/**
	 * 请求商品列表
	 **/
	private void requestCommodities() {
		// The bkkt branch always sends pageType 6. The type "3" branch sends 7 for the user's own
		// coupons and 6 otherwise. Both read commodityList from the reply, whereas the last branch
		// reads goodsList.
		if (isBkkt) {
			HashMap<String, String> params = new HashMap<>();
			params.put("uid", App.getAccount(context).getUid());
			params.put("sessionid", App.getAccount(context).getSessionid());
			params.put("couponId", couponId);
			params.put("pageType", "6");
			// The course filter is added only after a course was picked in the side grid.
			if (!EmptyUtils.isEmpty2(courseId)) {
				params.put("courseId", courseId);//课程id
				hasCourseFilter = true;
			}
			params.put("pageIndex", String.valueOf(pageIndex));
			params.put("pageSize", String.valueOf(pageSize));
			params.put("from", "androidapp");
			requestWithCode(App.apiBaseUrl + "/commodity/getCommodityList", "获取商品列表", params,
					773);
		} else if (TextUtils.equals("3", commodityType)) {
			HashMap<String, String> params = new HashMap<>();
			params.put("uid", App.getAccount(context).getUid());
			params.put("sessionid", App.getAccount(context).getSessionid());
			params.put("couponId", couponId);
			params.put("pageType", isMyCoupon ? "7" : "6");
			if (!EmptyUtils.isEmpty2(courseId)) {
				params.put("courseId", courseId);//课程id
				hasCourseFilter = true;
			}
			params.put("pageIndex", String.valueOf(pageIndex));
			params.put("pageSize", String.valueOf(pageSize));
			params.put("from", "androidapp");
			requestWithCode(App.apiBaseUrl + "/commodity/getCommodityList", "获取商品列表", params,
					773);
		} else {
			HashMap<String, String> params = new HashMap<>();
			params.put("uid", App.getAccount(context).getUid());
			params.put("sessionid", App.getAccount(context).getSessionid());
			params.put("couponId", couponId);
			// This endpoint gets the coupon id twice, as couponId and as atchId, together with the
			// channel as market.
			params.put("atchId", couponId);
			if (!EmptyUtils.isEmpty2(courseId)) {
				params.put("courseId", courseId);//课程id
				hasCourseFilter = true;
			}
			params.put("pageIndex", String.valueOf(pageIndex));
			params.put("pageSize", String.valueOf(pageSize));
			params.put("market", App.channelName);//商城来源
			requestWithCode(App.apiBaseUrl + "/coupon/useableGoods", "【推荐有礼】优惠券试用商品", params,
					773);
		}
	}

	/**
	 * 初始化界面信息
	 */
	private void initBaseState() {
		GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {//标题项占满一行
				// Title rows span both columns of the 2-column grid; course rows take one each.
				return courses.get(position).getIsTitle() ? 2 : 1;
			}
		});
		categoryRecyclerView.setLayoutManager(gridLayoutManager);
		categoryAdapter = new CourseScreenAdapter();
		categoryRecyclerView.setAdapter(categoryAdapter);
		categoryAdapter.setOnItemClickListener((view, position) -> {
			// Title rows are not selectable, and tapping the course that is already selected does
			// nothing.
			if (courses.get(position).getIsTitle()) {
				return;
			}
			if (!courses.get(position).getId().equals(courseId)) {
				if (isBkkt) {
					// Only the list that the active request shape fills is cleared before message
					// 65 reloads page 1 with the new courseId.
					bkktList.clear();
				} else if (TextUtils.equals("3", commodityType)) {
					bkktList.clear();
				} else {
					shoppingList.clear();
				}
				courseId = courses.get(position).getId();
				handler.sendEmptyMessage(65);
				// Header text reads "<group title>><course title>", where the group title comes
				// from findTitleById.
				titleText.setText(findTitleById(courseId) + ">" +
						courses.get(position).getTitle());
				if (selectedView != null) {
					selectedView.setSelected(false);
				}
				selectedView = view;
				selectedView.setSelected(true);
				screenLayout.setVisibility(View.GONE);
			}
		});
		requestExamCourses("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request code 1 that carries an examId reloads the category grid for that
		// exam.
		if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
			examId = data.getStringExtra("examId");
			if (!TextUtils.isEmpty(examId)) {
				requestExamCourses(examId);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Walks the rows in order, remembering the most recent title row, and stops at the matching
	 * id. It returns the title of the group holding that id, the last title seen if no row
	 * matches, and "" for an empty list.
	 */
	private String findTitleById(String id) {
		String title = "";
		if (courses != null && courses.size() > 0) {
			for (FanliCategory.ExamListBean.CourseListBean bean : courses) {
				if (bean.getIsTitle()) {
					title = bean.getTitle();
				}
				if (bean.getId().equals(id)) {
					break;
				}
			}
		}
		return title;
	}


	/**
	 * 获取头部分类标头
	 */
	private void requestExamCourses(String examId) {//获取分类列表
		HashMap<String, String> params = new HashMap<>(8);
		params.put("uid", App.getAccount(context).getUid());
		params.put("sessionid", App.getAccount(context).getSessionid());
		params.put("from", "androidapp");
		// With an empty examId the literal "1003" holds no comma, so the first branch sends examId
		// 1003.
		if (!examId.isEmpty()) {
			params.put("examId", examId);
		} else {
			if (!"1003".contains(",")) {
				params.put("examId", String.valueOf("1003"));
			} else {
				params.put("examId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
			}
		}
		requestWithCode(App.apiBaseUrl + "/exam/findCourceByExamId",
				"【首页】第二步_输出考试下课程列表", params, 1824);
	}

	@Override
	protected void onJsonResponse(JSONObject result, int requestType) {
		super.onJsonResponse(result, requestType);
		JSONArray jsonArray = new JSONArray();
		if (requestType == 773) {
			finishRefresh(true);
			// Page 1 replaces the active list so a refresh does not duplicate goods; later pages
			// append.
			if (1 == pageIndex) {
				if (isBkkt) {
					bkktList.clear();
				} else if (TextUtils.equals("3", commodityType)) {
					bkktList.clear();
				} else {
					shoppingList.clear();
				}
			}
			if (isBkkt) {
				jsonArray = result.optJSONArray("commodityList");
			} else if (TextUtils.equals("3", commodityType)) {
				jsonArray = result.optJSONArray("commodityList");
			} else {
				jsonArray = result.optJSONArray("goodsList");
			}
			// Load-more is enabled only while pageIndex is below the page count.
			pageCount = calcPageCount(result.optString("count"));
			listView.setPullLoadEnable(pageIndex < pageCount);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					if (isBkkt) {
						Shopping.ShopBkkt shop = new Gson()
								.fromJson(jsonArray.optJSONObject(i).toString(), Shopping.ShopBkkt.class);
						bkktList.add(shop);
					} else if (TextUtils.equals("3", commodityType)) {
						Shopping.ShopBkkt shop = new Gson()
								.fromJson(jsonArray.optJSONObject(i).toString(), Shopping.ShopBkkt.class);
						bkktList.add(shop);
					} else {
						Shopping shop = new Gson()
								.fromJson(jsonArray.optJSONObject(i).toString(), Shopping.class);
						shoppingList.add(shop);
					}
				}
			} else {
				// An empty page under a course filter clears the active list, so message 49 shows
				// the empty view rather than the previous course's goods.
				if (!EmptyUtils.isEmpty2(courseId)) {
					if (isBkkt) {
						bkktList.clear();
					} else if (TextUtils.equals("3", commodityType)) {
						bkktList.clear();
					} else {
						shoppingList.clear();
					}
				}
			}
			handler.sendEmptyMessage(49);
		} else if (requestType == 1824) { // 获取课程列表
			JSONArray courseListBeans = result.optJSONArray("courseList");
			// The grid is rebuilt only when courses came back; an empty reply keeps the previous
			// rows but still posts 33.
			if (courseListBeans.length() > 0) {
				courses.clear();
				// The synthetic first row carries the exam title and isTitle true, so
				// findTitleById and the span lookup treat it as a group header.
				headerCourse = new FanliCategory.ExamListBean.CourseListBean();
				if (!"1003".contains(",")) {
					headerCourse.setId("1003");
				} else {
					if (examId != null && !examId.isEmpty()) {
						headerCourse.setId(String.valueOf(examId));
					} else {
						headerCourse.setId(String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
					}
				}
				headerCourse.setTitle(result.optString("examTitle"));
				headerCourse.setIsTitle(true);
				courses.add(headerCourse);
				// The old highlight is cleared because the grid rows are replaced.
				if (selectedView != null) {
					selectedView.setSelected(false);
				}
				for (int i = 0; i < courseListBeans.length(); i++) {
					courses.add(new Gson()
							.fromJson(courseListBeans.optJSONObject(i).toString(), FanliCategory.ExamListBean.CourseListBean.class));
				}
			}
			handler.sendEmptyMessage(33);
		}
	}

	@Override
	protected void onRetry(int requestType) {
		super.onRetry(requestType);
		// On a retry or an error for the goods request, the page step from onLoadMore is undone
		// (never below 1) and message 49 redraws with what the list still holds.
		if (requestType == 773) {
			finishRefresh(false);
			if (pageIndex > 1) {
				pageIndex--;
			}
			handler.sendEmptyMessage(49);
		}
	}

	@Override
	protected void postErrorMessage(int requestType, int code, String message) {
		super.postErrorMessage(requestType, code, message);
		if (requestType == 773) {
			finishRefresh(false);
			if (pageIndex > 1) {
				pageIndex--;
			}
			handler.sendEmptyMessage(49);
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		switch (msg.what) {
			case 33: //获取到分类头
				categoryAdapter.setData(courses);
				break;
			case 49:// 更新列表
				// Despite its name, this flag is true when the active list has rows.
				boolean emptyListView = false;
				if (isBkkt) {
					emptyListView = bkktList.size() > 0;
				} else if (TextUtils.equals("3", commodityType)) {
					emptyListView = bkktList.size() > 0;
				} else {
					emptyListView = shoppingList.size() > 0;
				}
				if (emptyListView) {
					if (isBkkt) {
						// Both coupon-specific branches pass the same coupon details; only the
						// first flag differs, true for bkkt.
						shoppingAdapter.setBkktData(true, bkktList, commodityType, discountMoney, endTime2, couponType, needMoney, couponId);
					} else if (TextUtils.equals("3", commodityType)) {
						shoppingAdapter.setBkktData(false, bkktList, commodityType, discountMoney, endTime2, couponType, needMoney, couponId);
					} else {
						shoppingAdapter.setShoppingList(shoppingList, commodityType);
					}
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					chooseLayout.setVisibility(View.VISIBLE);////筛选布局
				} else {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					// An empty result keeps the filter bar visible only if no course filter has
					// been sent yet.
					if (!hasCourseFilter) {
						chooseLayout.setVisibility(View.VISIBLE);////筛选布局
					}
				}
				break;
			case 65:// 请求列表
				// Restarts paging at 1 before requesting, so a new filter never asks for a later
				// page.
				pageIndex = 1;
				requestCommodities();
				break;
		}
	}

	/**
	 * 筛选
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gobcak_iv:
				// Back first closes an open filter panel and finishes the screen only when no
				// panel is shown.
				if (screenLayout.isShown()) {
					screenLayout.setVisibility(View.GONE);////筛选布局
				} else {
					finish();
				}
				break;
			case R.id.choose_commodity: //进行筛选
				screenLayout.setVisibility(View.VISIBLE);////筛选布局
				selectedIndex = 0;
				break;
		}
	}

	/**
	 * 结束刷新
	 */
	private void finishRefresh(boolean isSuccess) {
		listView.finishRefresh();
		listView.stopLoadMore();
		if (isSuccess) {
			listView.setRefreshTime(TimeUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
		}
	}

	@Override
	public void applyStatusBarStyle() {
		super.applyStatusBarStyle();
	}

	//xlistview刷新
	@Override
	public void onRefresh() {
		pageIndex = 1;
		requestCommodities();
	}

	//xlistview加载更多
	@Override
	public void onLoadMore() {
		// Only steps forward while pages remain, so the footer never requests past the last page.
		if (pageCount > pageIndex) {
			pageIndex++;
			requestCommodities();
		}
	}

	/**
	 * 计算页数
	 */
	public int calcPageCount(String count) {
		// Rounds count up to whole pages of pageSize. For example, count 250 gives 2 full pages
		// plus a remainder of 50, so 3 pages; count 200 gives 2; and zero or less gives 0. A count
		// that is not a decimal integer throws NumberFormatException.
		int countInt = Integer.valueOf(count);
		if (countInt > 0) {
			if (countInt % pageSize == 0) {
				return countInt / pageSize;
			} else {
				return countInt / pageSize + 1;
			}
		} else {
			return 0;
		}
	}

}

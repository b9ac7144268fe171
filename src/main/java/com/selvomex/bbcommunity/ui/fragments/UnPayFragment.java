/*
 * Lists orders page by page in a pull-to-refresh list, and opens OrderDetailsActivity for a tapped
 * order. getOrderList fetches rows from an offset through UserCtl.getOrders and merges them into
 * listOrder, which OrderAdapter renders after each update call. Top pulls, onResume and
 * onSelectedCategory reload from offset 0, while a bottom pull continues from the current row
 * count.
 */
package com.selvomex.bbcommunity.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Order;
import com.selvomex.bbcommunity.ui.activitys.OrderDetailsActivity;
import com.selvomex.bbcommunity.ui.activitys.OrdersActivity;
import com.selvomex.bbcommunity.ui.adapter.OrderAdapter;
import com.selvomex.bbcommunity.ui.listener.CallbacksListener;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.views.MListView;
import com.selvomex.bbcommunity.ui.views.PullToRefreshView;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

public class UnPayFragment extends BaseFragment implements AdapterView.OnItemClickListener ,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, CallbacksListener{
  /**
   * The host must be an OrdersActivity, because any other host makes the cast in onAttach throw
   * ClassCastException.
   */
  private OrdersActivity activity;
  private MListView listView;
  private OrderAdapter adapter;
  private PullToRefreshView pullToRefreshView;
  /**
   * Holds every row loaded so far across pages, and its size is the offset for the next page.
   */
  private List<Order> listOrder = new ArrayList<Order>();
  /**
   * Read from the fragment arguments; only whether it is non-zero reaches the order request.
   */
  private int id;
  private ImageView tvOrderNull;
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
       this.activity = (OrdersActivity) activity;
  }
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_order, null);
    // Needs an arguments bundle; getInt gives 0 when the "id" key is absent.
    id = getArguments().getInt("id");
    pullToRefreshView = (PullToRefreshView) v.findViewById(R.id.pull_fragment_order_view);
    pullToRefreshView.setOnHeaderRefreshListener(this);
    pullToRefreshView.setOnFooterRefreshListener(this);
    listView = (MListView) v.findViewById(R.id.lv_order_list);
    tvOrderNull = (ImageView) v.findViewById(R.id.tv_order_null);
    listOrder = new ArrayList<Order>();
    // The fragment is passed as the adapter's CallbacksListener, so the adapter can trigger a
    // reload through onSelectedCategory.
    adapter = new OrderAdapter(activity, listOrder, this);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    return v;
  }
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent();
    Order order = (Order) adapter.getItem(position);
    if(order!=null){
      String orderid = order.getId();
      if(ValidateHelper.isNotEmptyString(orderid)){
        intent.putExtra("orderid", orderid);
        intent.setClass(activity, OrderDetailsActivity.class);
        startActivity(intent); 
      }
    } 
  }
  /**
   * skip is the offset of the first requested row: 0 replaces the list, and any other value
   * appends to it. For example, with 20 rows shown a bottom pull calls getOrderList(20), and 10
   * returned orders make 30 rows.
   */
  private void getOrderList(final int skip) {
    UserCtl.getInstance().getOrders(skip,id!=0, new ResponseArrayListener<Order>() {
      
      @Override
      public void onSuccess(List<Order> list) {
        if(ValidateHelper.isNotEmptyCollection(list)){
          // Clearing before adding keeps a refresh from duplicating the rows already shown.
          if(skip == 0){
            listOrder.clear();
          }
          listOrder.addAll(list);
          adapter.update(listOrder);
          tvOrderNull.setVisibility(View.GONE);
        }else {
          if(listOrder.size()<=0){
            tvOrderNull.setVisibility(View.VISIBLE);
          }
          // An empty first page clears the rows shown; an empty later page keeps them.
          if(skip == 0){
            listOrder.clear();
            adapter.update(listOrder);
          }
        }
        // Both indicators are completed because a pull from either end may have started this
        // request.
        stopRefresh();
      }
      
      @Override
      public void onFailure(com.selvomex.bbcommunity.model.Error e) {
        // A failed request keeps any rows already shown but still shows the placeholder image.
        stopRefresh();
        tvOrderNull.setVisibility(View.VISIBLE);
      }
    });
  }
  
  
  @Override
  public void onResume() {
    super.onResume();
    // Reloading on every resume refreshes the first page after returning from the details screen.
    getOrderList(0);
  }
  private void stopRefresh() {
    pullToRefreshView.onFooterRefreshComplete();
    pullToRefreshView.onHeaderRefreshComplete();
  }

  @Override
  public void onSelectedCategory(Integer category) {
    getOrderList(0);
  }
  @Override
  public void onFooterRefresh(PullToRefreshView view) {
    // With no rows loaded there is no offset to continue from, so no request is made.
    if (listOrder.size() > 0) {
      getOrderList(listOrder.size());
    }
  }

  @Override
  public void onHeaderRefresh(PullToRefreshView view) {
    getOrderList(0);
  }
}

/*
 * Lists experts who offer a given service near a postcode. The list starts without data;
 * getServantData asks UserCtl for experts matching the postcode and the service type given at
 * construction, and hands a non-empty answer to the adapter. The select listener goes to
 * ServantAdapter; this view's own onItemClick does nothing and is not registered on the list.
 */
package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.PetInfoModel;
import com.selvomex.bbcommunity.model.Servant;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.ServantAdapter;
import com.selvomex.bbcommunity.ui.listener.OnSelectServantListener;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.List;

public class SelectServantView extends ExtendLinearLayout implements
        AdapterView.OnItemClickListener {

    private View view;
    private BaseActivity activity;
    private YListView listView;
    private ServantAdapter adapter;
    private PetInfoModel addPet;
    private OnSelectServantListener listener;
    private ExtendLinearLayout parentLayout;
    /**
     * Null when the view is inflated from XML, since only the four-argument constructor sets it;
     * it is sent as-is with each expert request.
     */
    private String serviceType;

    public SelectServantView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelectServantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a BaseActivity, as the cast fails otherwise.
        activity = (BaseActivity) context;
        initView(context);
    }

    public SelectServantView(Context context, String serviceType,
                             OnSelectServantListener listener, ExtendLinearLayout parentLayout) {
        super(context);
        activity = (BaseActivity) context;
        this.listener = listener;
        this.serviceType = serviceType;
        this.serviceType = serviceType;
        this.parentLayout = parentLayout;
        initView(context);
    }

    private void initView(Context context) {
        view = inflate(context, R.layout.view_servant, null);
        listView = (YListView) view.findViewById(R.id.lv_view_servant);
        // Created with null data; update replaces it after the first non-empty response.
        adapter = new ServantAdapter(activity, null, listener);
        listView.setAdapter(adapter);
        addView(view);
    }

    public void getServantData(String postcode) {
        // An empty postcode sends no request and leaves the current list as it is.
        if (!ValidateHelper.isEmptyString(postcode))
            UserCtl.getInstance().getFreelanceExperts(postcode, serviceType,
                    new ResponseArrayListener<Servant>() {

                        @Override
                        public void onSuccess(List<Servant> data) {
                            // An empty result or a failure keeps whatever the list showed before;
                            // the height is set again after update so it follows the new rows.
                            if (ValidateHelper.isNotEmptyCollection(data)) {
                                adapter.update(data);
                                SelvomexHelper.setListViewHeightBasedOnChildren(listView);
                            }
                        }

                        @Override
                        public void onFailure(com.selvomex.bbcommunity.model.Error error) {

                        }
                    });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }
}

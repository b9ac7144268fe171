/*
 * Shows the user's pets as a single horizontally scrolled row of cells ending in an add cell. It
 * starts with just the add cell, asks UserCtl for the user's pets and inserts them before it when
 * they arrive; updatePetInfo does the same for one pet. Tapping the add cell opens AddPetActivity
 * for a result; tapping a pet marks it selected, tells the listener and saves its index through
 * UserCtl. The constructor's context must be a SubscribeActivity, since it is cast to one.
 */
package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.PetInfoModel;
import com.selvomex.bbcommunity.ui.activitys.AddPetActivity;
import com.selvomex.bbcommunity.ui.activitys.SubscribeActivity;
import com.selvomex.bbcommunity.ui.adapter.PetInfoViewAdapter;
import com.selvomex.bbcommunity.ui.listener.OnSelectPetListener;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

public class PetInfoView extends ExtendLinearLayout implements
        AdapterView.OnItemClickListener {

    private View view;
    private SubscribeActivity activity;
    private OVGridView gridView;
    private PetInfoViewAdapter adapter;
    /**
     * Pets in display order with the add placeholder always last; every insert goes to index
     * size() - 1 to keep that order.
     */
    private List<PetInfoModel> pets = new ArrayList<PetInfoModel>();
    private PetInfoModel addPet;
    private OnSelectPetListener listener;
    private ExtendLinearLayout parentLayout;
    private SyncHorizontalScrollView scrollView;

    public PetInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PetInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // activity must be set before initView, which builds the grid, adapters and display
        // metrics lookup from it.
        activity = (SubscribeActivity) context;
        initView(context);
    }

    public PetInfoView(Context context, OnSelectPetListener listener,
                       ExtendLinearLayout parentLayout) {
        super(context);
        activity = (SubscribeActivity) context;
        this.listener = listener;
        this.parentLayout = parentLayout;
        initView(context);
    }

    private void initView(Context context) {
        view = inflate(context, R.layout.view_petinfo, null);
        scrollView = (SyncHorizontalScrollView) view
                .findViewById(R.id.gv_view_HorizontalScrollView);
        LinearLayout linearLayout = new LinearLayout(activity);
        gridView = new OVGridView(activity);
        gridView.setSelector(new ColorDrawable(0));
        linearLayout.addView(gridView);
        scrollView.addView(linearLayout);
        // This placeholder, with an empty image, fills the last cell, which onItemClick treats as
        // the add action.
        addPet = new PetInfoModel();
        addPet.setImage("");
        pets.add(addPet);
        int lastIndex = UserCtl.getInstance().getLastTimeSelectPetIndex();
        // Here the list holds only the placeholder, so any saved index other than 0 is out of
        // range and is reset and saved as 0.
        if (lastIndex >= pets.size()) {
            lastIndex = 0;
            UserCtl.getInstance().saveSelectPetIndex(0);
        }
        adapter = new PetInfoViewAdapter(activity, pets, lastIndex);
        gridView.setAdapter(adapter);
        adapter = new PetInfoViewAdapter(activity, pets, 0);
        gridView.setAdapter(adapter);
        setGridParams(pets);
        getPetInfoData();
        addView(view);
    }

    /**
     * 拿宠物信息列表
     */
    private void getPetInfoData() {
        UserCtl.getInstance().getUserPetInfo(
                UserCtl.getInstance().getUserId(),
                new ResponseArrayListener<PetInfoModel>() {
                    @Override
                    public void onSuccess(List<PetInfoModel> data) {
                        // An empty result or a failure leaves just the add cell; the grid is
                        // resized before the adapter update so the column count matches the new
                        // items.
                        if (ValidateHelper.isNotEmptyCollection(data)) {
                            // Inserted at size-1 so the add cell stays last.
                            pets.addAll(pets.size() - 1, data);
                            setGridParams(pets);
                            adapter.update(pets);
                        }
                    }

                    @Override
                    public void onFailure(com.selvomex.bbcommunity.model.Error error) {
                    }
                });
    }

    /**
     * 设置GridView的参数
     *
     * @param petArray 宠物信息 list
     */
    private void setGridParams(List<PetInfoModel> petArray) {
        int count = petArray.size();
        final int COLUMN_WIDTH = 130;
        final int HORIZONTAL_SPACING = 20;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Widths are raw pixels with no density scaling: each cell takes 130 plus 20 spacing, so
        // two pets and the add cell give a grid 450 px wide.
        int gridviewWidth = (int) (petArray.size() * (COLUMN_WIDTH)
                + (petArray.size()) * (HORIZONTAL_SPACING));
        LayoutParams params = new LayoutParams(gridviewWidth,
                LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(COLUMN_WIDTH);
        gridView.setHorizontalSpacing(HORIZONTAL_SPACING);
        gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per item keeps every cell on a single row, scrolled horizontally.
        gridView.setNumColumns(count);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int count = adapter.getCount();
        // The last adapter position is the add cell; 4663 is the request code the activity gets
        // back with the result.
        if (position == count - 1) {
            Intent intent = new Intent(activity, AddPetActivity.class);
            intent.putExtra("userid", UserCtl.getInstance().getUserId());
            intent.putExtra("isSubscribe", true);
            activity.startActivityForResult(intent, 4663);
        } else {
            adapter.chanageSelectPetIndex(position);
            if (listener != null) {
                listener.onSelectPet((PetInfoModel) adapter.getItem(position));
            }
            UserCtl.getInstance().saveSelectPetIndex(position);
        }

    }

    public void updatePetInfo(PetInfoModel pet) {
        if (pet != null) {
            pets.add(pets.size() - 1, pet);
            setGridParams(pets);
            adapter.update(pets);
        }
    }
}

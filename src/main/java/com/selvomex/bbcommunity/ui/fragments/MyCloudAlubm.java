/*
 * Shows the user's cloud album pictures in a grid and reloads the whole set from UserCtl each time
 * the fragment resumes. There is no paging; a footer update only shows a "no more" toast. A
 * non-empty result replaces the pictures list and an empty one clears it. When no pictures remain,
 * a placeholder image is shown instead of the grid.
 */
package com.selvomex.bbcommunity.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.Picture;
import com.selvomex.bbcommunity.ui.activitys.HomeActivity;
import com.selvomex.bbcommunity.ui.adapter.MyselfAlbumAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.views.OVGridView;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 云相册.
 */
public class MyCloudAlubm extends BaseFragment {

    private HomeActivity activity;
    /**
     * Held per instance. Any previous view is detached from its parent in onCreateView before a
     * new one is inflated.
     */
    private View view;
    private OVGridView gridView;
    private MyselfAlbumAdapter adapter;
    private ImageView ivNotPhoto;
    /**
     * Package-private. On a non-empty load the field is replaced by the returned list object.
     */
    List<Picture> pictures = new ArrayList<Picture>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HomeActivity or the cast throws ClassCastException.
        this.activity = (HomeActivity) activity;
        YLog.D("bbcommunity", "onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        YLog.D("bbcommunity", "onCreateView");
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = inflater.inflate(R.layout.fragment_cloud_album, container, false);
        ivNotPhoto = (ImageView) view.findViewById(R.id.tv_no_about_album);
        gridView = (OVGridView) view.findViewById(R.id.lv_myself_Album);
        // The adapter starts with no data until the first load calls update.
        adapter = new MyselfAlbumAdapter(activity, null);
        gridView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getCloudAlbum();
    }

    public void footderUpdate() {
        // The activity is null until onAttach, so this check skips the toast in that case.
        if (activity != null) {
            activity.showToast("没有更多啦~");
        }
    }

    private void getCloudAlbum() {
        UserCtl.getInstance().getCloudAlbum(new ResponseArrayListener<Picture>() {
            @Override
            public void onSuccess(List<Picture> list) {
                // Unlike the topic list, an empty response clears the shown pictures, so the grid
                // always mirrors the latest server answer.
                if (ValidateHelper.isNotEmptyCollection(list)) {
                    pictures = list;
                    YLog.E("pictures=" + pictures.toString());
                } else {
                    pictures.clear();
                }
                adapter.update(pictures);
                // Switches between the placeholder and the grid based on what remains after the
                // update.
                if (ValidateHelper.isEmptyCollection(pictures)) {
                    ivNotPhoto.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                } else {
                    ivNotPhoto.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }
            }

            // A failed load leaves the grid, the placeholder and the pictures list unchanged.
            @Override
            public void onFailure(Error error) {

            }
        });
    }
}

/*
 * Shows crop and rotate icons and forwards each click to an optional OnToolsListener, one callback
 * per icon. The inherited onSelect position is ignored.
 */
package com.selvomex.bbcommunity.ui.views.beautify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvomex.bbcommunity.R;

public class ToolsView extends BeautifyView {
    private ImageView ivCrop;
    private ImageView ivRotate;
    private OnToolsListener listener;

    public ToolsView(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, R.layout.view_tools);
    }

    @Override
    public void init() {
        ivCrop = (ImageView) findViewById(R.id.iv_crop);
        ivRotate = (ImageView) findViewById(R.id.iv_rotate);
        ivCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no listener set does nothing.
                if(listener!=null) listener.onCrop();
            }
        });
        ivRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) listener.onRotate();
            }
        });
    }

    @Override
    public void onSelect(int position) {
    }

    /**
     * The listener can be set or replaced after init, because the click handlers read this field
     * each time they run.
     */
    public void setListener(OnToolsListener listener) {
        this.listener = listener;
    }

    public interface OnToolsListener {
        void onCrop();
        void onRotate();
    }
}

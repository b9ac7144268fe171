/*
 * Shows a horizontal bar of three originality icons in the inherited layout. Tapping the first
 * icon passes fifteen looked-up resource ids to showThirdBar. Tapping the second or third reports
 * to an optional OnOperationListener instead. The tapped index is kept, so a later onSelect call
 * builds its resource name from that index and the chosen position.
 */
package com.selvomex.bbcommunity.ui.views.beautify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.adapter.FaceSTAdapter;
import com.selvomex.bbcommunity.ui.views.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class OriginalityView extends BeautifyView {
    private FaceSTAdapter adapter;
    private HorizontalListView hlv;
    private List<Integer> facesData1;
    private List<Integer> icons;
    /**
     * Index of the last tapped bar item, 0 before any tap. Taps on 1 or 2 also set it, so onSelect
     * reads whichever was tapped last.
     */
    private int currSecondIndex;
    private OnOperationListener listener;

    public OriginalityView(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, R.layout.view_face);
    }

    @Override
    public void init() {
        initDatas();
        // The order of these icons fixes the click indexes handled below: 0 opens the third bar, 1
        // means scrawl, 2 means mosaic.
        icons = new ArrayList<Integer>();
        icons.add(R.drawable.second_bar_originality1);
        icons.add(R.drawable.second_bar_originality3);
        icons.add(R.drawable.second_bar_originality4);
        hlv = (HorizontalListView) findViewById(R.id.hlv_second_bar);
        adapter = new FaceSTAdapter(context,icons);
        hlv.setAdapter(adapter);
        hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                currSecondIndex = i;
                if(currSecondIndex==0){
                    showThirdBar(facesData1,0);
                }else if(currSecondIndex==1){
                    // With no listener set, the tap only updates currSecondIndex.
                    if(listener!=null) listener.onScrawl();
                }else if(currSecondIndex==2){
                    if(listener!=null) listener.onMosaic();
                }
            }
        });
    }

    private void initDatas() {
        facesData1 = new ArrayList<>();
        
        // Names run from originality1_s_01 to originality1_s_15. An index below 9 gets a leading
        // zero, so i=8 gives 09 and i=9 gives 10.
        for (int i = 0; i < 15; i++) {
            facesData1.add(getResByName("originality1_s_"+((i < 9) ? ("0" + (i + 1)): ((i + 1)))));
        }
    }

    @Override
    public void onSelect(int position) {
        if(onSelectedListener!=null){
            // This name has no _s_ part. For example, currSecondIndex 0 and position 4 give
            // originality1_05. Nothing is sent when no listener is set.
            onSelectedListener.onSelected(getResByName("originality"+(currSecondIndex+1)+"_"+((position < 9) ? ("0" + (position + 1)): ((position + 1)))));
        }
    }
    
    /**
     * Null clears the listener, and the scrawl and mosaic taps then do nothing.
     */
    public void setListener(OnOperationListener listener) {
        this.listener = listener;
    }
    
    public interface OnOperationListener {
        void onMosaic();
        void onScrawl();
    }
}

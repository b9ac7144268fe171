/*
 * Shows a horizontal bar of three paster groups in the inherited layout. Each tap stores the group
 * index and passes that group's resource-id list, with the same index, to showThirdBar. A later
 * onSelect joins the stored group number and the chosen position into a resource name for the
 * inherited onSelectedListener. The three lists are filled once, in init, before the bar is wired.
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

public class PasterView extends BeautifyView {
    private FaceSTAdapter adapter;
    private HorizontalListView hlv;
    /**
     * The three lists hold 15, 11 and 12 resource ids, one list for each bar icon in the same
     * order.
     */
    private List<Integer> facesData1;
    private List<Integer> facesData2;
    private List<Integer> facesData3;
    private List<Integer> icons;
    /**
     * Starts at 0, so onSelect uses group 1 until a tap changes it.
     */
    private int currSecondIndex;

    public PasterView(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, R.layout.view_face);
    }

    @Override
    public void init() {
        initDatas();
        icons = new ArrayList<Integer>();
        icons.add(R.drawable.second_bar_paster1);
        icons.add(R.drawable.second_bar_paster2);
        icons.add(R.drawable.second_bar_paster3);
        hlv = (HorizontalListView) findViewById(R.id.hlv_second_bar);
        adapter = new FaceSTAdapter(context,icons);
        hlv.setAdapter(adapter);
        hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                currSecondIndex = i;
                // Any index other than 0, 1 or 2 is ignored, but it is still stored in
                // currSecondIndex.
                if(currSecondIndex==0){
                    showThirdBar(facesData1,0);
                }else if(currSecondIndex==1){
                    showThirdBar(facesData2,1);
                }else if(currSecondIndex==2){
                    showThirdBar(facesData3,2);
                }
            }
        });
    }

    private void initDatas() {
        facesData1 = new ArrayList<>();
        facesData2 = new ArrayList<>();
        facesData3 = new ArrayList<>();
        // One loop fills all three lists. The i<11 and i<12 guards shorten the second and third,
        // so facesData2 ends at paster2_s_11 (i=10). Numbers below 10 are zero-padded, so i=0
        // gives 01.
        for (int i = 0; i < 15; i++) {
            facesData1.add(getResByName("paster1_s_" + ((i < 9) ? ("0" + (i + 1)) : ((i + 1)))));
            if(i<11) facesData2.add(getResByName("paster2_s_" + ((i < 9) ? ("0" + (i + 1)) : ((i + 1)))));
            if(i<12) facesData3.add(getResByName("paster3_s_" + ((i < 9) ? ("0" + (i + 1)) : ((i + 1)))));
        }
    }

    @Override
    public void onSelect(int position) {
        if(onSelectedListener!=null){
            // For example, group index 2 and position 9 give paster3_10. The _s_ part of the list
            // names is absent here.
            onSelectedListener.onSelected(getResByName("paster"+(currSecondIndex+1)+"_"+((position < 9) ? ("0" + (position + 1)): ((position + 1)))));
        }
    }
}

/*
 * Shows a city picker built from a string-array resource, sorted by pinyin, with four hot cities
 * pinned on top. A letter side bar jumps within the list, and a header text is filled by a Tencent
 * location lookup. However the user leaves, selectBack returns the chosen or located city in the
 * "city" extra with result code 4386 and finishes. The located city starts as a placeholder text,
 * and the location listener replaces it on the first successful fix and then stops updates.
 * selectBack turns a still-pending placeholder into an empty string.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.common.CharacterParser;
import com.selvomex.bbcommunity.common.PinyinComparator;
import com.selvomex.bbcommunity.model.SortModel;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.SortAdapter;
import com.selvomex.bbcommunity.ui.views.SideBar;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectActivity extends BaseActivity implements TencentLocationListener {

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;

    private TextView tvGPSCity;
    /**
     * Placeholder until a fix arrives; the same literal is compared in onClickListener and
     * selectBack, so all three must match.
     */
    private String city = "定位中...";

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    private List<SortModel> SourceDateList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackButton(backListener);
        setTopicName(R.string.select_city);
        setBaseContentView(R.layout.act_select_city);

        init();

        // Location starts after init because onLocationChanged writes to tvGPSCity, which init
        // looks up.
        initGPS();
    }

    private void initGPS() {
        gpsRequest = TencentLocationRequest.create();
        // 请求级别：包含城市等行政区划信息
        gpsRequest.setRequestLevel(3);
        gpsManager = TencentLocationManager.getInstance(this);
        gpsManager.requestLocationUpdates(gpsRequest, this);
    }

    private TencentLocationManager gpsManager;
    private TencentLocationRequest gpsRequest;

    /**
     * The back key and the top back button both hand back the current city, which is empty if no
     * fix has arrived yet.
     */
    @Override
    public void onBackPressed() {
        // selectBack 会在设置结果后关闭界面
        selectBack(city);
    }

    // 侦听返回键
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectBack(city);
        }
    };

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Only a successful fix is used; any other error leaves the placeholder in place, and
        // updates continue until one succeeds or the activity is destroyed.
        if (error == TencentLocation.ERROR_OK) {
            YLog.D("bbcommunity", tencentLocation.toString());

            city = tencentLocation.getCity();

            // Every occurrence of "市" is removed, so a name ending in that suffix is shown and
            // returned without it.
            if (ValidateHelper.isNotEmptyString(city) && city.contains("市")) {
                city = city.replace("市", "");
            }
            tvGPSCity.setText(city);

            // Updates stop after the first successful fix, so the header no longer changes.
            stopGPS();
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    private void stopGPS() {
        gpsManager.removeUpdates(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing updates again here covers the case where no fix ever succeeded.
        stopGPS();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the header while location is still pending does nothing.
            if (!"定位中...".equals(city)) {
                selectBack(city);
            }
        }
    };

    private void selectBack(String city) {
        if ("定位中...".equals(city))
            city = "";

        Intent intent = new Intent();
        intent.putExtra("city", city);
        // Callers must match result code 4386 and read the "city" extra.
        setResult(4386, intent);
        finish();
    }

    private void init() {
        tvGPSCity = (TextView) findViewById(R.id.tv_gps_city);
        tvGPSCity.setOnClickListener(onClickListener);
        
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                String scity = ((SortModel) adapter.getItem(position)).getName();
                // Stripping the suffix the same way as for the located city keeps both paths
                // returning names in one form.
                if (scity.contains("市")) {
                    scity = scity.replace("市", "");
                }
                selectBack(scity);
            }
        });

        SourceDateList = filledData(getResources().getStringArray(R.array.city_description_list));

        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        
        SortModel sm = new SortModel();
        sm.setName("北京市");
        sm.setSortLetters("热门");
        SourceDateList.add(0, sm);
        SortModel sm1 = new SortModel();
        sm1.setName("上海市");
        sm1.setSortLetters("热门");
        SourceDateList.add(1, sm1);
        SortModel sm2 = new SortModel();
        sm2.setName("广州市");
        sm2.setSortLetters("热门");
        SourceDateList.add(2, sm2);
        SortModel sm3 = new SortModel();
        sm3.setName("深圳市");
        sm3.setSortLetters("热门");
        SourceDateList.add(3, sm3);
        
        
        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]);
            // Only the first pinyin character is used, uppercased; an empty pinyin string would
            // make substring throw, so every entry must convert to at least one character.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;
    }
}

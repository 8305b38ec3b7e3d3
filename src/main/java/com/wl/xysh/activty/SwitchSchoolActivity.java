package com.wl.xysh.activty;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wl.xysh.R;
import com.wl.xysh.adapter.SortAdapter;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.entity.SortModel;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.SPUtil;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the schools near the stored location, grouped by initial (pinyin for Chinese names).
 * A tap stores the school under KEY_SCHOOL and closes, so MainActivity.onResume shows it.
 */
public class SwitchSchoolActivity extends BaseActivity implements CallBackInterface {

    private SortAdapter mAdapter;
    private ArrayList<SortModel> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_school);
        initView();
        loadLocalschool();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("切换学校");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        RecyclerView rv_school = findViewById(R.id.rv_school);
        rv_school.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SortAdapter(this, mDataList);
        // Set before any row is bound: SortAdapter attaches the listener while binding.
        mAdapter.setOnItemClickListener((view, position) -> {
            SPUtil.putString(SpKey.KEY_SCHOOL, mDataList.get(position).getName());
            finish();
        });
        rv_school.setAdapter(mAdapter);
    }

    /**
     * Same request as RegActivity's school list: the stored coordinates, CURL_LOCALSCHOOL.
     */
    private void loadLocalschool() {
        mLoading.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("longitude", SPUtil.getString(SpKey.KEY_LONGITUDE));
            jsonObject.put("latitude", SPUtil.getString(SpKey.KEY_LATITUDE));
            new HttpUtils(this, RequestConstant.CURL_LOCALSCHOOL, Util.getModelUrl("localschool"), jsonObject.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doneSuccess(int requestCode, String response) {
        mLoading.dismiss();
        if (requestCode == RequestConstant.CURL_LOCALSCHOOL) {
            mDataList.clear();
            try {
                JSONArray list = new JSONObject(response).getJSONObject("data").getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    SortModel model = new SortModel();
                    model.setName(list.getString(i));
                    model.setLetters(getLetter(list.getString(i)));
                    mDataList.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A to Z, then "#"; the sort is stable, so names keep the server's order within a letter.
            Collections.sort(mDataList, (a, b) -> {
                if (a.getLetters().equals(b.getLetters())) {
                    return 0;
                } else if (a.getLetters().equals("#")) {
                    return 1;
                } else if (b.getLetters().equals("#")) {
                    return -1;
                }
                return a.getLetters().compareTo(b.getLetters());
            });
            mAdapter.updateList(mDataList);
        }
    }

    /**
     * Upper-case initial of the name: of its pinyin for a Chinese character, "#" when the first
     * character is no letter.
     */
    private String getLetter(String name) {
        char first = name.charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        String letter = pinyin != null && pinyin.length > 0
                ? pinyin[0].substring(0, 1).toUpperCase()
                : String.valueOf(first).toUpperCase();
        if (letter.matches("[A-Z]")) {
            return letter;
        }
        return "#";
    }

    @Override
    public void doneFailed(int requestCode, String message) {
        mLoading.dismiss();
        T.showShort(message);
    }
}

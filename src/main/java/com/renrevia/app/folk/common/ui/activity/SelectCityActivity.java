/*
 * Shows a searchable list of cities and returns the one the user picks to the calling screen.
 * onCreate labels the located-city row from the city extra and requests the city list from the
 * server. On success, each city gets an initial letter and is stored in cityMap by id; the list is
 * then sorted and bound, and the recent-city row is built. Typing in the search box refilters the
 * shown list from allCity. Picking a city from the list or the recent row saves its id among the
 * recent ids in preferences and finishes with that city as the "city" result extra; tapping the
 * located row returns the locatedCity extra instead.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SelectCityAdapter;
import com.renrevia.app.folk.common.bean.CityBean;
import com.renrevia.app.folk.common.bean.CityData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.CityResult;
import com.renrevia.app.folk.common.utils.CharacterParser;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

@EActivity
public class SelectCityActivity extends BaseActivity {
    private static final String TAG = SelectCityActivity.class.getSimpleName();
    @ViewById(resName = "et_search")
    EditText et_search;
    @ViewById(resName = "ll_recentCity")
    LinearLayout ll_recentCity;
    @ViewById(resName = "ll_recentArea")
    LinearLayout ll_recentArea;
    @ViewById(resName = "tv_loc_city")
    TextView mTvCity;
    /**
     * Name of the located city, passed in by the caller; if it is empty or missing, the label
     * shows the failure text.
     */
    @Extra
    String city;
    SelectCityAdapter adapter;
    @ViewById(resName = "lv_scity")
    ListView lv_scity;
    /**
     * City returned when the located-city row is tapped; when it is null, no result is set.
     */
    @Extra
    CityBean locatedCity;
    private GeoCoder mGeocoder;
    private CityBean mCityBean;
    /**
     * Cities by id, filled from the server list; the recent-city row shows only the ids found
     * here.
     */
    HashMap<Integer, CityBean> cityMap;

    /**
     * Recent city ids, newest first, capped at three by saveRecentCity and stored in preferences
     * as a comma-joined string.
     */
    private List<Integer> cityId = new ArrayList<>();
    /**
     * Backing list of the adapter, holding the filtered cities currently shown; it is changed in
     * place so the adapter sees every update.
     */
    private List<CityBean> cityBeen = new ArrayList<>();
    /**
     * Full sorted city list that every filter starts from.
     */
    private List<CityBean> allCity = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        setStatuBarColor(R.color.white);
        // The label is the current-position text followed by either the city name or the failure
        // text.
        if (TextUtils.isEmpty(city)) {
            mTvCity.setText(getResources().getString(R.string.current_position) + getResources().getString(R.string.fail));
        } else {
            mTvCity.setText(getResources().getString(R.string.current_position) + city);
        }
        cityMap = new HashMap<>();

        // The adapter, the search listener and the recent row are set up only after this request
        // succeeds.
        getCityList();

    }

    private void initGeoCoder() {
        mGeocoder = GeoCoder.newInstance();
        mGeocoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                Log.e(TAG, "onGetGeoCodeResult");
                if (null != mCityBean && null != geoCodeResult) {
                    LatLng resultLatLng = geoCodeResult.getLocation();
                    mCityBean.setLatitude(String.valueOf(resultLatLng.latitude));
                    mCityBean.setLongitude(String.valueOf(resultLatLng.longitude));
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                Log.e(TAG, "onGetGeoCodeResult");
            }
        });
    }

    /**
     * Parses a stored value such as "12,5," into [12, 5], since split drops the trailing empty
     * piece. With no ids, the recent area is hidden; otherwise its row is rebuilt. This must run
     * after cityMap is filled, because ids missing from the map are skipped.
     */
    private void setRecentCity() {
        String chine = myPrefs.recentCity().get();

        if (!(chine == null || chine.length() == 0)) {
            String[] ci = chine.split(",");
            for (int i = 0; i < ci.length; i++) {
                cityId.add(Integer.parseInt(ci[i]));
            }
        }
        if (cityId.size() != 0) {
            ll_recentArea.setVisibility(View.VISIBLE);
            ll_recentCity.removeAllViews();
            addCityToRecentArea();
        } else {
            ll_recentArea.setVisibility(View.GONE);
        }

    }

    /**
     * Moves the chosen id to the front and keeps at most three ids. For example, [12, 5, 9] with
     * choice 7 drops the last id and gives [7, 12, 5], saved as "7,12,5,". With choice 5 it gives
     * [5, 12, 9].
     */
    private void saveRecentCity(int ci) {
        for (int i = 0; i < cityId.size(); i++) {
            if (ci == cityId.get(i)) {
                cityId.remove(i);
            }
        }
        if (cityId.size() != 3) {
            cityId.add(0, ci);
        } else {
            cityId.remove(2);
            cityId.add(0, ci);
        }
        String b = "";
        for (int i = 0; i < cityId.size(); i++) {
            b = b + String.valueOf(cityId.get(i)) + ",";
        }
        Log.e(TAG, " Recent cityIds==> " + b);
        myPrefs.recentCity().put(b);
    }

    /**
     * Adds one fixed-size text button for each recent id that cityMap knows, in cityId order;
     * tapping a button selects that city just as a list tap does.
     */
    private void addCityToRecentArea() {
        for (int i = 0; i < cityId.size(); i++) {
            int id = cityId.get(i);
            if (cityMap.containsKey(id)) {
                TextView tv = new TextView(SelectCityActivity.this);
                tv.setTextSize(14);
                // 设置文字居中显示
                tv.setGravity(Gravity.CENTER);
                // 设置文字背景颜色
                tv.setBackgroundColor(getResources().getColor(R.color.white));
                // 设置文字的颜色
                tv.setTextColor(getResources().getColor(R.color.c666666));
                tv.setText(cityMap.get(cityId.get(i)).getName());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        SystemInfoUtils.dpToPx(getResources(), 100), SystemInfoUtils.dpToPx(getResources(), 34));
                param.setMargins(10, 0, 10, 0);
                tv.setLayoutParams(param);
                ll_recentCity.addView(tv);
                // The index is copied into a final local so each click handler reads the id at its
                // own position when the row was built.
                final int finalI = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        queryCity(cityMap.get(cityId.get(finalI)));
                    }
                });
            }
        }
    }

    private void initAdapter() {
        adapter = new SelectCityAdapter(cityBeen, SelectCityActivity.this);
        lv_scity.setAdapter(adapter);
        lv_scity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index cityBeen, the filtered list the adapter shows, not allCity.
                queryCity(cityBeen.get(position));
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every text change, including deleting back to empty, which restores
                // the full list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Click(resName = {"tv_cancel", "tv_loc_city"})
    void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_loc_city) {
            callbackLocatedCity();
        }
    }

    /**
     * Stores the chosen city in mCityBean, then saves and returns it through callback.
     */
    void queryCity(CityBean cb) {
        mCityBean = cb;

        callback(mCityBean);
    }

    /**
     * Saves the id among the recent cities, then returns the same intent that started this screen,
     * with the city under "city" and RESULT_OK.
     */
    private void callback(CityBean cb) {
        saveRecentCity(cb.getId());
        Intent intent = getIntent();
        intent.putExtra("city", cb);
        setResult(RESULT_OK, intent);
        finish();
    }

    void getLocalCitys() {
        String jsondata = "";
        try {
            InputStream is = getResources().openRawResource(R.raw.cities);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuffer = new StringBuilder();
            String str;
            while ((str = br.readLine()) != null) {
                stringBuffer.append(str);
            }
            jsondata = stringBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (jsondata.length() != 0) {
            StringBuilder stringBuffer = new StringBuilder();
            try {
                JSONObject jo = new JSONObject(jsondata);
                JSONArray ja = jo.getJSONArray("cities");
                for (int i = 0; i < ja.length(); i++) {
                    CityBean cb = new CityBean();
                    JSONObject city = (JSONObject) ja.get(i);
                    cb.setName(city.getString("name"));
                    cb.setId(city.optInt("id"));
                    cb.setLatitude(city.getString("latitude"));
                    cb.setLongitude(city.getString("longitude"));
                    cb.setCityCode(city.optInt("cityCode"));
                    allCity.add(cb);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < allCity.size(); i++) {
            allCity.get(i).setInitialLetter(CommonUtil.getInitialLetter(allCity.get(i).getName()));
            cityMap.put(allCity.get(i).getId(), allCity.get(i));
        }
        Collections.sort(allCity, new Comparator<CityBean>() {
            @Override
            public int compare(CityBean lhs, CityBean rhs) {
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return lhs.getName().compareTo(rhs.getName());
                } else {
                    if ("#".equals(lhs.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(rhs.getInitialLetter())) {
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }
            }
        });
        cityBeen.addAll(allCity);
    }

    /**
     * Shows a progress dialog and requests the city list with the session id. A null reply, a
     * status other than 1, or missing or empty data returns early, leaving the list empty and the
     * adapter unset.
     */
    private void getCityList() {
        showMyDialog("");
        Call<CityResult> call = userBiz.cityList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<CityResult>(this, call) {
            @Override
            public void onSuccessRequest(final CityResult result) {
                if (result == null) {
                    return;
                }
                if (result.getStatus() != 1) {
                    return;
                }
                if (result.getData() == null) {
                    return;
                }
                List<CityBean> city = result.getData().getCity();
                if (city == null || city.size() <= 0) {
                    return;
                }
                // Each city gets its initial letter before sorting, because the comparator below
                // reads it; each is also stored by id for the recent row.
                for (int i = 0; i < city.size(); i++) {
                    CityBean cb = city.get(i);
                    cb.setInitialLetter(CommonUtil.getInitialLetter(cb.getName()));
                    cityMap.put(cb.getId(), cb);
                }
                // Orders cities by initial letter with "#" last, then by name. For example,
                // initials A, #, B sort as A, B, #, and two cities that both start with B are
                // ordered by String.compareTo on their names.
                Collections.sort(city, new Comparator<CityBean>() {
                    @Override
                    public int compare(CityBean lhs, CityBean rhs) {
                        if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                            return lhs.getName().compareTo(rhs.getName());
                        } else {
                            if ("#".equals(lhs.getInitialLetter())) {
                                return 1;
                            } else if ("#".equals(rhs.getInitialLetter())) {
                                return -1;
                            }
                            return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                        }
                    }
                });
                // Both lists get the same sorted cities: cityBeen is what is shown, and allCity is
                // what filters start from.
                cityBeen.addAll(city);
                allCity.addAll(city);
                // initAdapter must run before any filtering, because filterData notifies the
                // adapter, and the text watcher that calls filterData is attached only there.
                initAdapter();
                setRecentCity();
            }

            @Override
            public void afterRequest() {
                // The dialog is hidden here when the request completes, and also in the failure
                // handler.
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<CityResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    // 按城市名包含关键字或拼音以关键字开头过滤城市列表，然后刷新界面
    private void filterData(String filterStr) {
        CharacterParser characterParser = CharacterParser.getInstance();
        List<CityBean> filterDateList = new ArrayList<>();
        // An empty filter shows every city. Otherwise, for example, typing "sh" keeps any city
        // whose upper-cased getSelling result begins with "SH".
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = allCity;
        } else {
            filterDateList.clear();
            for (CityBean sortModel : allCity) {
                String name = sortModel.getName();
                if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1
                    || characterParser.getSelling(name).toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // cityBeen is refilled in place rather than reassigned, because the adapter holds that
        // list object.
        cityBeen.clear();
        cityBeen.addAll(filterDateList);
        adapter.notifyDataSetChanged();
    }

    private void callbackLocatedCity() {
        callbackLocatedCity(locatedCity);
    }

    /**
     * A null city still finishes the screen but sets no result, so the caller receives the
     * activity's default cancelled result.
     */
    private void callbackLocatedCity(CityBean cb) {
        if (null != cb) {
            Intent intent = getIntent();
            intent.putExtra("city", cb);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}

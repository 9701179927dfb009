/*
 * Lets the user search articles by keyword and keeps a list of recent searches on disk. initView
 * sets up two lists: a history list with a delete-all header, and a result list. It then loads the
 * stored history through getdata. The keyboard's search action runs search, which sends the
 * keyword to the server and records it in the history at once; the reply fills the result list,
 * and changeLV decides which of the two lists is visible. setJsonData writes the history back when
 * it is cleared, on cancel and on back, to the same file that getdata reads.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.NoticesAdapter;
import com.renrevia.app.folk.common.adapter.SearchHistoryAdapter;
import com.renrevia.app.folk.common.bean.HistoryBean;
import com.renrevia.app.folk.common.bean.SearchInfoBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SearchInfoParam;
import com.renrevia.app.folk.common.net.result.SearchInfoResult;
import com.renrevia.app.folk.common.utils.FileHelper;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

@EActivity
public class SearchMagazineActivity extends BaseActivity {
    @ViewById
    EditText et_search;
    /**
     * Backing list of the result adapter; it is cleared and refilled in place, so the adapter and
     * the item clicks always see the same entries.
     */
    List<ArticlesBean> data;
    @ViewById(resName = "iv_clear")
    ImageView ivClear;
    NoticesAdapter adapter;
    @ViewById(resName = "lv_histroy")
    ListView lv_histroy;
    SearchHistoryAdapter historyAdapter;
    @ViewById(resName = "lv_search")
    ListView lv_search;
    /**
     * Backing list of the history adapter, newest first; getdata and filterData keep it near 20
     * entries.
     */
    private List<HistoryBean> historyBeens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_magazine);
    }

    @AfterViews
    void initView() {
        historyBeens = new ArrayList<>(20);
        historyAdapter = new SearchHistoryAdapter(SearchMagazineActivity.this, historyBeens);

        View headview = View.inflate(this, R.layout.headview_searchistory, null);
        ImageView iv = (ImageView) headview.findViewById(R.id.iv_delete);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing empties the in-memory list and saves the now empty array right away, so
                // the history stays gone even if the screen is left some other way.
                historyBeens.clear();
                setJsonData();
                historyAdapter.notifyDataSetChanged();
            }
        });
        lv_histroy.addHeaderView(headview);
        lv_histroy.setAdapter(historyAdapter);
        lv_histroy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header view added above, so list item i maps to historyBeens
                // entry i - 1; a tap only fills the search box and does not start a search.
                if (i != 0) {
                    et_search.setText(historyBeens.get(i - 1).getName());
                }
            }
        });
        data = new ArrayList<>();
        adapter = new NoticesAdapter<>(SearchMagazineActivity.this, data);
        lv_search.setAdapter(adapter);
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // This list has no header, so result positions map directly onto data.
                WebViewArticleActivity_.intent(SearchMagazineActivity.this)
                        .articlesBean(data.get(i))
                        .start();
            }
        });
        //当  8 的时候隐藏清除button  0 的时候显示
        ivClear.setVisibility(et_search.getText().length() > 0 ? View.VISIBLE : View.GONE);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 当输入框长度大于0时显示清除button
                ivClear.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Moving the cursor to the end keeps it after the text when setText fills the box
                // from a history tap.
                et_search.setSelection(et_search.getText().length());
            }

        });
        //监听自带的软键盘回调 button
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and returning true consumes it;
                // other actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //进行搜索操作的方法
                    search();
                    return true;
                }
                return false;
            }
        });
        // Stored history is loaded after the adapter is bound, so the notify below makes the
        // loaded entries appear.
        getdata();
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Trims the keyword first, so input of only spaces shows the toast and sends no request.
     */
    private void search() {
        String key = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            MyToastUtils.showToast("输入框为空，请输入");
        } else {
            filterData(key);
        }

    }

    private void filterData(String key) {

        // The request carries the stored session id, the keyword and a fixed 0. The reply arrives
        // later on the callback, while the history update below runs immediately.
        Call<SearchInfoResult> call = userBiz.searchInfo(new SearchInfoParam(myPrefs.sessionId().get(), key, 0));
        call.enqueue(new MyCallback<SearchInfoResult>(this, call) {
            @Override
            public void onSuccessRequest(final SearchInfoResult result) {
                // Results replace earlier ones rather than adding to them; with zero articles,
                // changeLV(false) shows the history list again.
                data.clear();
                data.addAll(result.getData().getArticles());
                adapter.refresh(data);
                changeLV(false);
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<SearchInfoResult> call, Throwable t) {
            }
        });
        // The keyword is put at the front only if no entry has the same name; an existing match
        // keeps its current place.
        boolean ischong = false;
        for (int i = 0; i < historyBeens.size(); i++) {
            if (historyBeens.get(i).getName().equals(key)) {
                ischong = true;
                break;
            }
        }

        if (!ischong) {
            historyBeens.add(0, new HistoryBean(key));
        }
        if (historyBeens.size() > 20) {
            historyBeens.remove(19);
        }
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the visible list from whether data holds results; passing true also empties the search
     * box first. For example, 0 results shows the history list and 3 results shows the result
     * list.
     */
    private void changeLV(boolean isNull) {
        if (isNull) {
            et_search.setText("");
        }
        if (data.size() != 0) {
            lv_search.setVisibility(View.VISIBLE);
            lv_histroy.setVisibility(View.GONE);
        } else {
            lv_search.setVisibility(View.GONE);
            lv_histroy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the history, in list order, as an array of objects with a "name" key. The file path
     * is the downloader's default root path with "/cache" replaced by "/searchHistory.txt".
     */
    void setJsonData() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < historyBeens.size(); i++) {
            JSONObject pobj = new JSONObject();
            try {
                pobj.put("name", historyBeens.get(i).getName());
                array.put(pobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e("aaa", "setJsonData   " + array.toString());
        FileHelper.save(FileDownloadUtils.getDefaultSaveRootPath().replace("/cache", "/searchHistory.txt"), array.toString(), this);
    }

    /**
     * Reads the history file and appends the parsed names in file order, adding none once 20 are
     * held; a JSON error keeps the entries added before it.
     */
    void getdata() {

        String jsondata = FileHelper.read(FileDownloadUtils.getDefaultSaveRootPath().replace("/cache", "/searchHistory.txt"), this);
        Log.e("aaa", jsondata + "  getdata");
        if (jsondata.length() != 0) {
            StringBuilder stringBuffer = new StringBuilder();
            try {
                JSONArray ja = new JSONArray(jsondata);

                for (int i = 0; i < ja.length(); i++) {
                    HistoryBean hb = new HistoryBean();
                    JSONObject jo = (JSONObject) ja.get(i);
                    hb.setName(jo.getString("name"));
                    if (historyBeens.size() < 20) {
                        historyBeens.add(hb);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Cancel saves the history before closing. The clear icon empties the results and the search
     * box, and changeLV then brings the history list back.
     */
    @Click(resName = {"tv_cancel", "iv_clear"})
    void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            setJsonData();
            finish();
        } else if (id == R.id.iv_clear) {
            data.clear();
            adapter.refresh(data);
            changeLV(true);
            ivClear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Saving before the default back handling closes the screen keeps the searches added
        // during this visit.
        setJsonData();
        super.onBackPressed();
    }
}

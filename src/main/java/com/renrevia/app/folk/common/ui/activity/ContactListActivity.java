/*
 * Shows which of the device's contacts the server returns, as an alphabetic list with a letter
 * side bar and a search box. After the contacts permission is confirmed, initData reads phone and
 * SIM contacts into number maps. It compares the numbers with the set saved in preferences from
 * the last sync and posts the differences through syncContact. The server's list is named from
 * local contacts, sorted and indexed by initial letter on a background executor. The display is
 * then handed to the UI thread, and the returned numbers become the new saved set.
 * closeAllViewVisiable and the show* methods switch between the list, search, empty and
 * no-permission states.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendAdapter;
import com.renrevia.app.folk.common.adapter.GroupListAdapter;
import com.renrevia.app.folk.common.bean.ContactListBeanDetail;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ContactSyncParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.ContactListResult;
import com.renrevia.app.folk.common.net.result.user.FriendResult;
import com.renrevia.app.folk.common.ui.view.quicksidebar.DividerDecoration;
import com.renrevia.app.folk.common.ui.view.quicksidebar.QuickSideBarTipsView;
import com.renrevia.app.folk.common.ui.view.quicksidebar.QuickSideBarView;
import com.renrevia.app.folk.common.ui.view.quicksidebar.adapter.CityListWithHeadersAdapter;
import com.renrevia.app.folk.common.ui.view.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PinyinComparator;
import com.renrevia.app.folk.common.utils.ThreadTask;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_contact_list")
public class ContactListActivity extends BaseActivity implements OnQuickSideBarTouchListener {
    @ViewById(resName = "recyclerView")
    RecyclerView recyclerView;

    @ViewById(resName = "recyclerViewSearch")
    RecyclerView recyclerViewSearch;

    @ViewById(resName = "quickSideBarView")
    QuickSideBarView quickSideBarView;

    @ViewById(resName = "quickSideBarTipsView")
    QuickSideBarTipsView quickSideBarTipsView;

    @ViewById(resName = "iv_clear")
    ImageView mIvClear;

    @ViewById(resName = "et_search")
    EditText mEtSearch;

    @ViewById(resName = "emptyView")
    View mEmptyView;

    @ViewById(resName = "ll_search")
    LinearLayout ll_search;

    @ViewById(resName = "ll_no_permission")
    LinearLayout ll_no_permission;

    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();
    private List<FrindListBean.ListBean> friendData = new ArrayList<>();
    private ArrayList<GroupListBean.ListBean> mSelectedGroupData = new ArrayList<>();
    private ArrayList<ContactListBeanDetail> mSelectedContactData = new ArrayList<>();
    private GroupListAdapter mGroupAdapter;
    private FriendAdapter friendAdapter;
    private CityListWithHeadersAdapter adapter;
    private CityListWithHeadersAdapter adapterSearch;
    private boolean[] mHasMore = {true, true};
    private int[] mOffset = {0, 0};
    private int mCurrentIndex;
    private LoadingDialog mLoadingDialog;
    /**
     * Maps each initial letter to the index of its first row in mContactfinalList; upDateViews
     * fills it and onLetterChanged reads it to scroll the main list.
     */
    HashMap<String, Integer> letters = new HashMap<>();
    Context mContext = null;
    /**
     * Keyed by display name, so two numbers under one name leave a single entry here.
     */
    private HashMap<String, String> mContactsName = new HashMap<String, String>();
    /**
     * Holds every normalized, valid number from phone and SIM contacts as both key and value; only
     * its key set matters, and initData compares it against the saved set.
     */
    private HashMap<String, String> mContactsNumber = new HashMap<String, String>();
    /**
     * Filled only by getPhoneContacts, one bitmap per accepted phone row, in cursor order.
     */
    private ArrayList<Bitmap> mContactsImg = new ArrayList<Bitmap>();
    /**
     * The column order here fixes the indices below; PHONES_DISPLAY_NAME to PHONES_CONTACT_ID must
     * stay 0 to 3 in this order, and the SIM query reuses the same projection.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
    private static final int PHONES_DISPLAY_NAME = 0;
    private static final int PHONES_NUMBER = 1;
    private static final int PHONES_PHOTO_ID = 2;
    private static final int PHONES_CONTACT_ID = 3;

    /**
     * Normalized number to display name, used by upDataContact to name server rows; SIM contacts
     * are read after phone contacts, so a SIM name replaces a phone name for the same number.
     */
    HashMap<String, String> numberAndName = new HashMap<>();

    /**
     * 用来存储联系人变化列表
     **/
    private ArrayList<ContactSyncParam.ListBean> mContactsAdd = new ArrayList<>();
    /**
     * mContactsAdd holds device numbers missing from the saved set (flag 1); this list holds saved
     * numbers no longer on the device (flag 0); paramList is the combined payload syncContact
     * sends.
     */
    private ArrayList<ContactSyncParam.ListBean> mContactsReduce = new ArrayList<>();
    private ArrayList<ContactSyncParam.ListBean> paramList = new ArrayList<>();

    /**
     * Server-returned contacts with local names applied, sorted by PinyinComparator; both the main
     * list and searchContact work from this list.
     */
    private ArrayList<ContactListBeanDetail> mContactfinalList = new ArrayList<>();


    /**
     * Numbers from the last successful sync response, stored as key and value and persisted under
     * "contact_data" through serialize and deSerialization.
     */
    private HashMap<String, String> mContactCachSet = new HashMap<>();
    /**
     * mCurrentInputMode is compared with inputText (0) and inputNumber (1) to choose the search
     * field's keyboard type.
     */
    private int mCurrentInputMode = 0;
    private int inputText = 0;
    private int inputNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the contact readers, which query through mContext's
        // resolver, have a context once views are injected.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void onInItView() {
        setTitleText("手机联系人");
        new LinearLayoutListener();
        mLoadingDialog = new LoadingDialog(this);
        // initAdapter must run before checkPermissions, because initData attaches the adapters
        // created there.
        initAdapter();
        initLinstener();
        initSearch();
        checkPermissions();
    }

    /**
     * Both branches show the no-permission layout when the permission is missing, but only API 23
     * and above request it at runtime (code 9999, answered in onRequestPermissionsResult); below
     * 23 the layout simply stays.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            boolean sign = hasPermission(this, FriendApplyActivityParent.PERMISSION_CONTACTS);
            if (!sign) {
                closeAllViewVisiable();
                ll_no_permission.setVisibility(View.VISIBLE);
                requestPermissions(FriendApplyActivityParent.PERMISSION_CONTACTS, 9999);
            } else {
                initData();
            }
        } else {
            boolean sign = hasPermission(this, FriendApplyActivityParent.PERMISSION_CONTACTS);
            if (!sign) {
                closeAllViewVisiable();
                ll_no_permission.setVisibility(View.VISIBLE);
            } else {
                initData();
            }
        }
    }

    /**
     * Both branches finish by calling syncContact with paramList filled; the loading dialog opened
     * here is closed by loadComplete in the sync callbacks or in upDateViews.
     */
    private void initData() {
        recyclerView.setAdapter(adapter);
        recyclerViewSearch.setAdapter(adapterSearch);
        // One header decoration built from the main adapter is added to both lists, so the search
        // list's sticky headers are computed from the main adapter's data.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
        recyclerViewSearch.addItemDecoration(headersDecor);
        // paddingLeft and paddingRight are static, so these values are shared by every
        // DividerDecoration instance.
        DividerDecoration.paddingLeft = 30;
        DividerDecoration.paddingRight = 30;
        DividerDecoration dividerDecoration = new DividerDecoration(this);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerViewSearch.addItemDecoration(dividerDecoration);

        String contactCachStr = null;
        // A failed read is only printed, leaving contactCachStr null, which sends control to the
        // first-sync branch below.
        try {
            contactCachStr = PreferencesUtils.getString(BesafeApplication.applicationContext, "contact_data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLoading("");
        if (!TextUtils.isEmpty(contactCachStr)) {
            try {
                // If deSerialization throws, mContactCachSet stays the map just cleared, so every
                // device number is later sent as an addition.
                mContactCachSet.clear();
                mContactfinalList.clear();
                mContactCachSet = deSerialization(contactCachStr);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            getPhoneContacts();
            getSIMContacts();
            //遍历缓存，如果不在当前联系人列表，则移除列表=0；
            paramList.clear();
            mContactsReduce.clear();
            mContactsAdd.clear();
            // Example: saved {A, B} and device {B, C} give reduce [A:0] and add [C:1], and
            // paramList becomes [C:1, A:0], with additions placed before removals.
            for (String bumber : mContactCachSet.keySet()) {
                boolean currentSign = mContactsNumber.containsKey(bumber);
                if (!currentSign) {
                    ContactSyncParam.ListBean listBean = new ContactSyncParam.ListBean(bumber, 0);
                    mContactsReduce.add(listBean);
                }
            }
            for (String numberKey : mContactsNumber.keySet()) {
                boolean cachSign = mContactCachSet.containsKey(numberKey);
                if (!cachSign) {
                    ContactSyncParam.ListBean listBean = new ContactSyncParam.ListBean(numberKey, 1);
                    mContactsAdd.add(listBean);
                }
            }
            if (mContactsAdd != null && mContactsAdd.size() > 0) {
                paramList.addAll(mContactsAdd);
            }
            if (mContactsReduce != null && mContactsReduce.size() > 0) {
                paramList.addAll(mContactsReduce);
            }
            syncContact();
        } else {
            getPhoneContacts();
            getSIMContacts();
            paramList.clear();
            for (String numberKey : mContactsNumber.keySet()) {
                ContactSyncParam.ListBean listBean = new ContactSyncParam.ListBean(numberKey, 1);
                paramList.add(listBean);
            }
            syncContact();
        }
    }

    /**
     * 缓存联系人至本地；
     */
    private void upDateContactCach() {
        if (null != mContactCachSet) {
            try {
                String contactListData = serialize(mContactCachSet);
                PreferencesUtils.putString(BesafeApplication.applicationContext, "contact_data", contactListData);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initAdapter() {
        // Each RecyclerView gets its own LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        final LinearLayoutManager layoutManagerSearch = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerViewSearch.setLayoutManager(layoutManagerSearch);
        // Adapters are created only when null, so repeated calls keep the existing instances.
        if (adapter == null) {
            adapter = new CityListWithHeadersAdapter(this);
        }
        if (adapterSearch == null) {
            adapterSearch = new CityListWithHeadersAdapter(this);
        }
    }

    private void initLinstener() {
        quickSideBarView.setOnQuickSideBarTouchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideInputMethod();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContactfinalList = null;
        mContactsReduce = null;
        mContactsAdd = null;
        mContactsNumber = null;
        mContactCachSet = null;
        mContactsImg = null;
        mContactsName = null;
    }

    private void initSearch() {
        // Every edit, including the clear button's setText(""), reruns searchContact, and an empty
        // query restores the main list.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchContact(s.toString().trim());
            }
        });
        mEtSearch.setSingleLine(true);
        mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action is consumed (returns true) even when the field is empty,
                // in which case only a prompt toast is shown.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (isEmptyText(mEtSearch)) {
                        MyToastUtils.showToast("请输入关键字");
                    } else {
                        searchContact(mEtSearch.getText().toString().trim());
                        hideInputMethod();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Filters mContactfinalList by case-sensitive substring on name, getDc and getAc; each pair is
     * null-checked because && binds tighter than ||. Example: "138" matches any number containing
     * 138 and switches the field to a numeric keyboard, while text without digits keeps
     * TYPE_CLASS_TEXT. When nothing matches, a toast is shown and the visible views are left as
     * they were. Focus is requested on the field in every case.
     */
    private void searchContact(String s) {
        if (s.length() < 1) {
            showContactListView();
        } else {
            mIvClear.setVisibility(View.VISIBLE);
            mSelectedContactData.clear();
            String contentTrim = s.trim();
            for (int i = 0; i < mContactfinalList.size(); i++) {
                ContactListBeanDetail bean = mContactfinalList.get(i);
                String mContactName = bean.getName();
                String number = bean.getAc();
                String mAppName = bean.getDc();
                //搜索联系人
                if (mContactName!= null && mContactName.contains(contentTrim) ||
                        mAppName!= null &&  mAppName.contains(contentTrim) ||
                        number!= null && number.contains(contentTrim)) {
                    mSelectedContactData.add(bean);
                }
            }
            // 切换输入模式
            if (!Utils.isContainNumber(contentTrim)) {
                mCurrentInputMode = inputText;
            } else {
                mCurrentInputMode = inputNumber;
            }
            if (mSelectedContactData != null && mSelectedContactData.size() > 0) {
                if (adapterSearch != null) {
                    adapterSearch.addAll(mSelectedContactData);
                    showSearchResult();
                }
            } else {
                MyToastUtils.showToast("抱歉该用户不存在～");
            }
            if (mCurrentInputMode == inputText) {
                mEtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                mEtSearch.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.requestFocus();
    }

    /**
     * Hides every state view; each show* method calls this first, so one state is visible at a
     * time.
     */
    private void closeAllViewVisiable() {
        ll_no_permission.setVisibility(View.GONE);
        mIvClear.setVisibility(View.GONE);
        recyclerViewSearch.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        quickSideBarView.setVisibility(View.GONE);
        quickSideBarTipsView.setVisibility(View.GONE);
        ll_search.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Main list state: search bar, contact list and letter side bar.
     */
    private void showContactListView() {
        closeAllViewVisiable();
        ll_search.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        quickSideBarView.setVisibility(View.VISIBLE);
        quickSideBarTipsView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        closeAllViewVisiable();
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Search state: search bar and result list; the side bar is hidden because it scrolls only the
     * main list.
     */
    private void showSearchResult() {
        closeAllViewVisiable();
        ll_search.setVisibility(View.VISIBLE);
        recyclerViewSearch.setVisibility(View.VISIBLE);

    }

    /**
     * Records the tab index; only index 0 triggers a request, through getFriends.
     */
    private void loadData(boolean isRefresh, int index) {
        mCurrentIndex = index;
        switch (index) {
            case 0:
                getFriends();
                break;
        }
    }

    /**
     * The tip is updated for every letter, but the list scrolls only when letters holds that
     * letter, such as the first row whose initial is B.
     */
    @Override
    public void onLetterChanged(String letter, int position, float y) {
        if (quickSideBarTipsView != null) {
            quickSideBarTipsView.setText(letter, position, y);
        }
        if (letters != null && letters.containsKey(letter)) {
            recyclerView.scrollToPosition(letters.get(letter));
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        //可以自己加入动画效果渐显渐隐
        if (quickSideBarTipsView != null) {
            quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 拉取好友列表
     */
    void getFriends() {
        Call<FriendResult> call = userBiz.friendList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<FriendResult>(this, call) {
            @Override
            public void onSuccessRequest(FriendResult response) {
                if (response != null && response.getStatus() == 1) {
                    if (response.getData() != null) {
                        response.getData().getList();
                    }
                }
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<FriendResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * 通讯录更新至服务器，并得到App注册用户
     */
    void syncContact() {
        ContactSyncParam contactSyncParam = new ContactSyncParam(myPrefs.sessionId().get());
        contactSyncParam.setList(paramList);
        String deviceId = myPrefs.deviceId().get();
        contactSyncParam.setDeviceId(deviceId);
        Call<ContactListResult> call = userBiz.contactSync(contactSyncParam);
        call.enqueue(new MyCallback<ContactListResult>(this, call) {
            @Override
            public void onSuccessRequest(ContactListResult response) {
                if (response != null && response.getStatus() == 1) {
                    List<ContactListBeanDetail> list = null;
                    if (response.getData() != null) {
                        list = response.getData().getList();
                    }
                    // A null list becomes empty, so upDataContact empties the saved set and the
                    // list is shown with no rows.
                    final List<ContactListBeanDetail> finalList = list != null ? list : new ArrayList<ContactListBeanDetail>();
                    // 子线程 写入数据完毕 进行UI处理
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Exceptions in the background work are only printed, so they never
                            // reach the executor thread.
                            try {
                                mContactfinalList.clear();
                                upDataContact(finalList);
                                PinyinComparator pinyinComparator = new PinyinComparator();
                                Collections.sort(mContactfinalList, pinyinComparator);//按拼音排序
                                upDateViews();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    ThreadTask.getInstance().executorDBThread(runnable, 80);
                } else {
                    loadComplete();
                    showEmptyView();
                }
            }

            @Override
            public void afterRequest() {
                paramList.clear();
            }

            @Override
            public void onFailureRequest(Call<ContactListResult> call, Throwable t) {
                loadComplete();
                showEmptyView();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Runs on the executor thread. Example: sorted initials A, A, B, D give letters {A:0, B:2,
     * D:3} and side-bar letters [A, B, D]. The view changes are posted with runOnUiThread because
     * views may only be touched on the main thread.
     */
    private void upDateViews() {
        if (null != mContactfinalList) {
            int position = 0;
            final ArrayList<String> customLetters = new ArrayList<>();
            for (ContactListBeanDetail bean : mContactfinalList) {
                String letter = bean.getInitialLetter();
                // A letter already in the map keeps its first position, so each letter points at
                // the first row with that initial.
                if (!letters.containsKey(letter)) {
                    letters.put(letter, position);
                    customLetters.add(letter);
                }
                position++;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    quickSideBarView.setLetters(customLetters);
                    adapter.addAll(mContactfinalList);
                    showContactListView();
                    loadComplete();
                }
            });
        }
    }

    /**
     * Rebuilds the saved set from the server's numbers only, so device numbers the server does not
     * return are sent again as additions on the next launch. Each server row is named by scanning
     * numberAndName for its number and setting the name and the initial letter derived from it.
     * The nameFound value stays 5 when no local name matched, and such numbers are logged. The
     * saved set is then written to preferences.
     */
    private void upDataContact(List<ContactListBeanDetail> list) {
        mContactCachSet.clear();
        for (int i = 0; i < list.size(); i++) {
            int nameFound = 5;
            ContactListBeanDetail listBeanFromServer = list.get(i);
            String number = listBeanFromServer.getAc();
            //添加至缓存
            mContactCachSet.put(number, number);
            for(Map.Entry<String,String> entry:numberAndName.entrySet()){
                if (number.equals(entry.getKey())){
                    nameFound = 7;
                    String name = entry.getValue();
                    listBeanFromServer.setName(name);
                    listBeanFromServer.setInitialLetter(CommonUtil.getInitialLetter(name));
                }
            }
            if (nameFound ==5){
                Log.e(">>>",""+listBeanFromServer.getAc());
            }
            mContactfinalList.add(listBeanFromServer);
        }
        upDateContactCach();
    }


    @Override
    public void ivBack() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void back() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The three ids share one handler; iv_clear empties the field, and the text watcher then
     * restores the main list.
     */
    @Click(resName = {"ll_search", "iv_clear", "ll_friend"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.ll_search) {
            updateSearchView();
            requestInputFocus(this, mEtSearch);
        } else if (id == R.id.iv_clear) {
            mEtSearch.setText("");
        } else if (id == R.id.ll_friend) {
            showFriendApply();
        }
    }

    /**
     * A width of 0 with weight 1 makes the field take the remaining width of its LinearLayout
     * parent; the cast requires that parent to be a LinearLayout.
     */
    private void updateSearchView() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = 0;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        mEtSearch.setLayoutParams(lp);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
    }

    private void showFriendApply() {
        FriendApplyListActivity_.intent(this).start();
    }

    private void initRefresh() {
    }

    /**
     * The phone data table has one row per number, so a contact with two numbers is read twice. A
     * photo is decoded only when the row's photo id is above 0, using the contact id; otherwise
     * the default avatar is used. The bitmap is decoded before the number is checked, and rows
     * whose number fails checkPhoneNumber are skipped.
     */
    private void getPhoneContacts() {
        ContentResolver resolver = mContext.getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER);
                // 当手机通讯录号码为空或者为空字符时，不做处理
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME);
                //得到联系人ID
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID);

                Bitmap bitmap;

                //得到联系人头像ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID);

                if (photoid > 0) {
                    //得到联系人头像Bitamp
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    // decodeStream returns null when the stream is null or cannot be decoded, so a
                    // null bitmap can be added to mContactsImg.
                    bitmap = BitmapFactory.decodeStream(input);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar);
                }
                String availablePhoneNumber = checkPhoneNumber(phoneNumber);
                //判断手机号是否合法
                if (!TextUtils.isEmpty(availablePhoneNumber)) {
                    mContactsNumber.put(availablePhoneNumber, availablePhoneNumber);
                    mContactsName.put(contactName, contactName);
                    Log.i("info", "contactName---" + contactName);
                    numberAndName.put(availablePhoneNumber,contactName);
                    mContactsImg.add(bitmap);
                }
            }
            phoneCursor.close();
        }
    }

    /**
     * Queries the SIM contacts provider with the same projection and reads columns by the same
     * indices; SIM rows carry no photos, so only the name and number maps are filled.
     */
    private void getSIMContacts() {
        ContentResolver resolver = mContext.getContentResolver();
        // 获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER);
                // 当手机通讯录号码为空或者为空字符时，不做处理
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                // 得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME);
                //判断手机号是否合法
                String availablePhoneNumber = checkPhoneNumber(phoneNumber);
                if (!TextUtils.isEmpty(availablePhoneNumber)) {
                    // Sim卡中没有联系人头像
                    mContactsName.put(contactName, contactName);
                    mContactsNumber.put(availablePhoneNumber, availablePhoneNumber);
                    numberAndName.put(availablePhoneNumber,contactName);
                }
            }

            phoneCursor.close();
        }
    }

    /**
     * serialize to string //序列化
     */
    private String serialize(HashMap<String, String> set) throws IOException {
        long startTime = System.currentTimeMillis();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                byteArrayOutputStream);
        objectOutputStream.writeObject(set);
        String serStr = byteArrayOutputStream.toString("ISO-8859-1");
        serStr = java.net.URLEncoder.encode(serStr, "UTF-8");
        objectOutputStream.close();
        byteArrayOutputStream.close();
        android.util.Log.d("serial", "serialize str =" + serStr);
        long endTime = System.currentTimeMillis();
        android.util.Log.d("serial", "序列化耗时为:" + (endTime - startTime));
        return serStr;
    }


    /**
     * deserialization //反序列化
     */
    private HashMap<String, String> deSerialization(String str) throws IOException,
            ClassNotFoundException {
        long startTime = System.currentTimeMillis();
        String redStr = java.net.URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                redStr.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        HashMap<String, String> set = (HashMap<String, String>) objectInputStream
                .readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        long endTime = System.currentTimeMillis();
        android.util.Log.d("serial", "反序列化耗时为:" + (endTime - startTime));
        return set;
    }


    /**
     * Returns "" below API 23 and whenever READ_PHONE_STATE is missing; the 9995 request result is
     * not acted on by onRequestPermissionsResult, which handles only 9999.
     */
    public String getDeviceID() {
        String DEVICE_ID = "";
        final TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 9995);
            } else {
                DEVICE_ID = TelephonyMgr.getDeviceId();
            }
        }
        return DEVICE_ID;
    }

    /**
     * The only completion step is dismissing the loading dialog, which onStop also does so the
     * dialog does not outlive the visible screen.
     */
    private void loadComplete() {
        closeLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        closeLoading();
    }

    /**
     * onClick opens DivisionActivity for ll_jiagou, does nothing for ll_group, and logs in every
     * case.
     */
    class LinearLayoutListener implements View.OnClickListener, View.OnTouchListener {
        public void onClick(View v) {

            if (v.getId() == R.id.ll_group) {
            } else if (v.getId() == R.id.ll_jiagou) {
                DivisionActivity_.intent(ContactListActivity.this).start();
            }
            Log.e("test", "cansal button ---> click");
        }

        /**
         * Only logs down and up events; returning false leaves the touch unconsumed, so click
         * handling still runs.
         */
        public boolean onTouch(View v, MotionEvent event) {

            if (v.getId() == R.id.ll_group) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.e("test", "cansal button ---> cancel");
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("test", "cansal button ---> down");
                }

            } else if (v.getId() == R.id.ll_jiagou) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.e("test", "cansal button ---> cancel");
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("test", "cansal button ---> down");
                }
            }
            return false;
        }
    }

    /**
     * Extracts an 11-character candidate, then validates it with area code "0"; a rejected number
     * comes back as "", which both contact readers skip.
     */
    private String checkPhoneNumber(String phoneNumber) {
        String number = phoneNumber;
        String areaCode = "0";

        number = getPhoneNumberByRegex(number);
        //判断手机号是否合法
        boolean availablePhoneNumber = CommonUtil.isValidPhoneNumber(areaCode, number);
        if (!availablePhoneNumber) {
            number = "";
        }
        return number;
    }

    /**
     * 从第一个"1"开始截取11位手机号码，不符合时返回空字符串
     */
    public String getPhoneNumberByRegex(String number) {
        String tmp = number.replaceAll("\\s*", "");
        tmp = tmp.replaceAll("\\-", "");
        tmp = tmp.replaceAll("\\(", "");
        tmp = tmp.replaceAll("\\)", "");
        StringBuffer sBuffer = new StringBuffer(tmp);
        sBuffer.trimToSize();

        int index = sBuffer.indexOf("1");

        if (index == -1) {
            tmp = "";
        } else {
            char tail = 0;
            try {
                tail = sBuffer.charAt(index + 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tail == 0) {
                tmp = "";
            } else {
                tmp = sBuffer.substring(index, index + 11);
                boolean sign = false;
                char nextNumber = 0;
                try {
                    nextNumber = sBuffer.charAt(index + 11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //如果第11位之后还是数字则为非手机号码
                if (nextNumber != 0) {
                    // nextNumber stays 0 when the number ends exactly after 11 characters, and the
                    // candidate is then kept.
                    sign = Character.isDigit(nextNumber);
                }
                if (sign) {
                    tmp = "";
                }
            }
        }
        return tmp;
    }

    /**
     * A grant for code 9999 runs initData, whose display step later hides the no-permission
     * layout; a denial shows a toast and leaves that layout visible. super is called for every
     * request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 9999) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initData();
            } else {
                Toast.makeText(this, "获取联系人的权限申请失败", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

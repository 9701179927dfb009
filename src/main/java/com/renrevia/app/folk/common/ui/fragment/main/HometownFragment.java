package com.renrevia.app.folk.common.ui.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.HometownTopGridviewAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedDotChanged;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.village.VillageEntryBean;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.village.VillageImageUploadParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.village.VillageEntryResult;
import com.renrevia.app.folk.common.ui.activity.ConversationActivityEx_;
import com.renrevia.app.folk.common.ui.activity.LawAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.MoralModelActivity_;
import com.renrevia.app.folk.common.ui.activity.MyAddressActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentsActivity2dot2_;
import com.renrevia.app.folk.common.ui.activity.VillageRegulationsActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageSelfGovernanceActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EFragment(resName = "fragment_hometown")
public class HometownFragment extends BaseFragment {
	public static final String TAG = HometownFragment.class.getSimpleName();
	@ViewById(resName = "iv_red_ball_hometown")
	ImageView iv_red_ball_hometown;

	@ViewById(resName = "gridView")
	GridView gridView;
	@ViewById(resName = "gridView2")
	GridView gridView2;

	HometownTopGridviewAdapter adapter;
	HometownTopGridviewAdapter adapter_bottom;

	VillageEntryData villageEntryData;
	private Call<VillageEntryResult> call;
	@ViewById(resName = "iv_hometown")
	ImageView mIvHometown;
	@ViewById(resName = "iv_upload")
	ImageView mIvUpload;
	@ViewById(resName = "tv_hometown")
	TextView mTvHometown;

	@ViewById(resName = "tv_msg_count")
	TextView mTvMsgCount;

	@ViewById(resName = "tv_title")
	TextView mTvTitle;

	private List<CivilTabBean> mDataSet = new ArrayList<>();
	private List<CivilTabBean> mDataSet_bottom = new ArrayList<>();
	private HttpUtils httpUtils;
	private List<FileBean> mImageList = new ArrayList<FileBean>();
	private Map<Integer, List<String>> mCarouseMap = new HashMap<Integer, List<String>>();

	@AfterViews
	void onInit() {
		mTvTitle.setText(myPrefs.touristRegion().get());
		updateCarouse(getView(), 0);

		adapter = new HometownTopGridviewAdapter(getContext(), mDataSet);
		gridView.setAdapter(adapter);

		adapter_bottom = new HometownTopGridviewAdapter(getContext(), mDataSet_bottom);
		adapter_bottom.viewType = 2;
		gridView2.setAdapter(adapter_bottom);
	}

	@Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setRedBall();
        mTvTitle.setText(myPrefs.touristRegion().get());
        fetch();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (call != null) {
			call.cancel();
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
            setRedBall();
            if (mTvMsgCount != null) {
                if (mTvTitle != null) {
                    mTvTitle.setText(myPrefs.touristRegion().get());
                }
                fetch();
            }
			if (Utils.getAppIsTestMode()) {
				int unread_civil_square = PreferencesUtils.getInt(BesafeApplication.applicationContext, "100");
				int unread_village_square = PreferencesUtils.getInt(BesafeApplication.applicationContext, "101");
				int unread_village_activity = PreferencesUtils.getInt(BesafeApplication.applicationContext, "102");
				int unread_inphormation_announcements = PreferencesUtils.getInt(BesafeApplication.applicationContext, "103");
				int unread_red_column = PreferencesUtils.getInt(BesafeApplication.applicationContext, "104");
				int unread_civil_police = PreferencesUtils.getInt(BesafeApplication.applicationContext, "105");
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN, priority = 80)
    public void onMessageReceiveEvent(DataBeanRedDotChanged data) {
        data.getTime();
        int type = data.getType();
        data.getUserID();

        switch (type) {
            case 18:
            case 27:
            case 64:
            case 101:
	            adapter.notifyDataSetChanged();
                break;
			case 19:
			case 28:
			case 10004:
				adapter_bottom.notifyDataSetChanged();
				break;
			case 102:
				Utils.setRedBallVisibility(iv_red_ball_hometown, 102);
				break;
			default:
				break;
		}
	}

	@Click(resName = {"iv_hometown", "iv_upload", "v_msg", "tv_title", "iv_title"})
	void onClickView(View v) {
		final int id = v.getId();
		if (id == R.id.iv_hometown) {
			// 显示我家乡
			showMyHometown();
		} else if (id == R.id.v_msg) {
			ConversationActivityEx_.intent(getActivity()).start();
		} else if (id == R.id.tv_title) {
			modifyTouristAddress();
		} else if (id == R.id.iv_title) {
			modifyTouristAddress();
		}
	}

	private void modifyTouristAddress() {
		MyAddressActivity_.intent(this).isTourist(true).start();
	}

	private long getModuleId(int viewId) {
		return -1L;
	}

	private void showMyHometown() {
		int unread_my_hometown = PreferencesUtils.getInt(BesafeApplication.applicationContext, "102");
		Utils.clearRedBallDate(102);
		int unread_all = PreferencesUtils.getInt(BesafeApplication.applicationContext, "100");
		int total = unread_all - unread_my_hometown;
		PreferencesUtils.putInt(BesafeApplication.applicationContext, "100", total);

		DataBeanRedDotChanged event = new DataBeanRedDotChanged();
		event.setType(100);
		EventBus.getDefault().postSticky(event);

		VillageMomentsActivity2dot2_.intent(this).editable(villageEntryData != null && villageEntryData.village != null ? villageEntryData.village.params.editable : 0).start();
	}

	private void showVillageRegulations(long moduleId) {
		int unread_village_dance = PreferencesUtils.getInt(BesafeApplication.applicationContext, "19");
		Utils.clearRedBallDate(19);
		int unread_all = PreferencesUtils.getInt(BesafeApplication.applicationContext, "100");
		int total = unread_all - unread_village_dance;
		PreferencesUtils.putInt(BesafeApplication.applicationContext, "100", total);

		DataBeanRedDotChanged event = new DataBeanRedDotChanged();
		event.setType(100);
		EventBus.getDefault().postSticky(event);

		int city_id = Utils.getApp();
		if (city_id == 2) {
			VillageRegulationsActivity_.intent(this).moduleId(moduleId).start();
		} else if (city_id == 0) {
			VillageSelfGovernanceActivity_.intent(this).moduleId(moduleId).start();
		} else if (city_id == 1) {
			VillageSelfGovernanceActivity_.intent(this).moduleId(moduleId).start();
		} else if (city_id == 3) {
			VillageSelfGovernanceActivity_.intent(this).moduleId(moduleId).start();
		} else {
			VillageRegulationsActivity_.intent(this).moduleId(moduleId).start();
		}
	}

	private void showMoralModel(long moduleId) {
		if (-1 == moduleId) {
			return;
		}
		int unread_moral_model = PreferencesUtils.getInt(BesafeApplication.applicationContext, "28");
		Utils.clearRedBallDate(28);
		int unread_all = PreferencesUtils.getInt(BesafeApplication.applicationContext, "100");
		int total = unread_all - unread_moral_model;
		PreferencesUtils.putInt(BesafeApplication.applicationContext, "100", total);

		DataBeanRedDotChanged event = new DataBeanRedDotChanged();
		event.setType(100);
		EventBus.getDefault().postSticky(event);

		MoralModelActivity_.intent(this).moduleId(moduleId).start();
	}

	private void showLawAdvice(long moduleId) {
		Utils.clearRedBallDate(105);
		Utils.resetAllUrendRedBall(105);
		DataBeanRedDotChanged event = new DataBeanRedDotChanged();
		event.setType(100);
		EventBus.getDefault().postSticky(event);
		LawAdviceActivity_.intent(this).moduleId(moduleId).start();
	}

	private void fetch() {

		call = userBiz.villageEntry2(new SessionParam(myPrefs.sessionId().get()));
		call.enqueue(new MyCallback<VillageEntryResult>(this, call) {
			@Override
			public void onSuccessRequest(VillageEntryResult result) {
				villageEntryData = result.getData();
				if (villageEntryData == null) {
					return;
				}
				mDataSet.clear();
				mDataSet_bottom.clear();
				mDataSet.addAll(villageEntryData.topEntries);
				gridView.setNumColumns(mDataSet.size());
				adapter.notifyDataSetChanged();

				mDataSet_bottom.addAll(villageEntryData.bottomEntries);
				gridView2.setNumColumns(mDataSet_bottom.size());
				adapter_bottom.notifyDataSetChanged();

				updateData();
			}

			@Override
			public void afterRequest() {

			}

			@Override
			public void onFailureRequest(Call<VillageEntryResult> call, Throwable t) {

			}
		});

	}

	private void updateData() {
		List<VillageEntryBean.ImagesEntry> iamgesList = villageEntryData.village != null ? villageEntryData.village.params.images : null;
		List<String> listImagesUrl = new ArrayList<String>();
		if (iamgesList != null && iamgesList.size() > 0) {
			for (int i = 0; i < iamgesList.size(); i++) {
				VillageEntryBean.ImagesEntry imagesEntry = iamgesList.get(i);
				String url = imagesEntry.url;
				listImagesUrl.add(url);
			}
			mCarouseMap.put(0, listImagesUrl);
		}
		mIvUpload.setVisibility(View.GONE);
		updateCarouse(getView(), 0);
	}

	private void toggleOptions() {
		DialogService dialogService = new DialogService();
		String[] options = getResources().getStringArray(R.array.pick_picture);
		dialogService.showOptionDialog(getActivity(), Arrays.asList(options), new DialogService.OptionCallback() {

			@Override
			public void onCallback(int position) {
				if (position == 0) {
					openCamera();
				} else if (position == 1) {
					openGallery(null);
				}
			}
		});
	}

	private void updateImage(Intent data) {
		mImageList.clear();
		List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
		for (int i = 0; i < imageModels.size(); i++) {
			ImageModel image = imageModels.get(i);
			String originPath = image.getImagePath();
			String compressPath = CompressImageUtil.scal(originPath).getPath();
			FileBean f = new FileBean(originPath);
			f.setCompressPath(compressPath);
			f.category = FileInfo.FileCategory.Picture;
			syncUploadFileData(mImageList, f, 1);
		}
		checkAndUpload();
	}

	private void checkAndUpload() {
		if (mImageList.size() > 0) {
			String localFile = mImageList.get(0).getFilePath();
			if (!TextUtils.isEmpty(localFile) && new File(localFile).exists()) {
				upLoadFile(localFile);
			}
		}
	}

	private void updateCameraImage(Intent data) {
		mImageList.clear();
		if (file.getPath() != null && file.length() > 5L) {
			FileBean filebean = new FileBean(file.getPath());
			filebean.setFilePath(file.getPath());
			filebean.category = FileInfo.FileCategory.Picture;
			String compressPath = CompressImageUtil.scal(file.getPath()).getPath();
			filebean.setFilePath(compressPath);
			String path = filebean.getFilePath();
			filebean.setUpload(false);
			syncUploadFileData(mImageList, filebean, 1);
		}
		checkAndUpload();
	}

	protected void syncUploadFileData(List<FileBean> list, FileBean o, int max) {
		if (list == null || o == null) {
			return;
		}

		if (max < 1) {
			max = 1;
		}
		if (list.size() >= max) {
			MyToastUtils.showToast(getResources().getString(R.string.max_upload_hint_1, max));
		} else {
			if (!list.contains(o)) {
				list.add(o);
			}
		}
	}

	private void upLoadFile(String filePath) {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		RequestParams params = new RequestParams();
		File file = new File(filePath);
		params.addBodyParameter(file.getName(), file);
		String url = "http://upload.example:8080/backend/util/upload";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				MyToastUtils.showToast(msg.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
				if (bean.getStatus() == 1) {
					String icon = bean.getData().getFileNames().get(0);
					updateImageToCloud(icon);
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}

	private void updateImageToCloud(String icon) {
		VillageImageUploadParam param = new VillageImageUploadParam(myPrefs.sessionId().get());
		param.setImage(icon);
		Call<EmptyResult> call = userBiz.villageImageUpload(param);
		call.enqueue(new MyCallback<EmptyResult>(this, call) {
			@Override
			public void onSuccessRequest(EmptyResult result) {
				fetch();
			}

			@Override
			public void afterRequest() {

			}

			@Override
			public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

			}
		});
	}

	private List<String> getCarousesAt(int position) {
		if (mCarouseMap.containsKey(position)) {
			return mCarouseMap.get(position);
		}
		return null;
	}

	private void updateCarouse(View view, int position) {
		List<String> listImage = getCarousesAt(position);
		View carouselContainer = view.findViewById(R.id.rl_carousel);
		if (carouselContainer != null) {
			boolean needCarouse = true;
			boolean hasData = listImage != null && listImage.size() > 0;
			if (needCarouse && hasData) {
				ConvenientBanner carouselView = (ConvenientBanner) view.findViewById(R.id.vp_carousel);
				TextView descView = (TextView) view.findViewById(R.id.tv_carousel);
				LinearLayout indicatorParent = (LinearLayout) view.findViewById(R.id.ll_indicator);
				carouselContainer.setVisibility(View.VISIBLE);
				onCarouseUpdate(indicatorParent, carouselView, descView, listImage);
			} else {
				// no images yet: show a single placeholder page
				List<String> list = new ArrayList<>();
				list.add("defaulturlxxxx");
				ConvenientBanner carouselView = (ConvenientBanner) view.findViewById(R.id.vp_carousel);
				TextView descView = (TextView) view.findViewById(R.id.tv_carousel);
				LinearLayout indicatorParent = (LinearLayout) view.findViewById(R.id.ll_indicator);
				carouselContainer.setVisibility(View.VISIBLE);
				onCarouseUpdate(indicatorParent, carouselView, descView, list);
			}
		}

	}

	private void onCarouseUpdate(final LinearLayout indicatorParent, ConvenientBanner cb, final TextView tv, final List<String> list) {

		ViewParent parent = cb.getParent();

		indicatorParent.removeAllViews();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				View v = LayoutInflater.from(getActivity()).inflate(R.layout.news_indicator_item_rect, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.news_indicator_item_margin_left);
				v.setLayoutParams(lp);
				if (i == 0) {
					v.setSelected(true);
				}
				indicatorParent.addView(v);
			}
		}

		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).setVisibility(View.VISIBLE);

			cb.setPages(new CBViewHolderCreator<NewsListFragment.NetworkImageHolderView>() {
				@Override
				public NewsListFragment.NetworkImageHolderView createHolder() {
					return new NewsListFragment.NetworkImageHolderView();
				}
			}, list).setCanLoop(true);
			cb.startTurning(7000);
			cb.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int pos) {
					if (list.size() > pos) {
					}
					for (int i = 0; i < indicatorParent.getChildCount(); i++) {
						View child = indicatorParent.getChildAt(i);
						if (i == pos) {
							child.setSelected(true);
						} else {
							child.setSelected(false);
						}
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			cb.setPointViewVisible(true);
			cb.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					if (list != null && list.size() > position) {
						showMyHometown();
					}
				}
			});
		}
		if (list != null && list.size() > 1) {
			indicatorParent.setVisibility(View.VISIBLE);
			cb.setCanLoop(true);
		} else {
			indicatorParent.setVisibility(View.GONE);
			cb.setCanLoop(false);
		}
	}

	private List<String> getCarouselUrl(List<ArticlesBean> imageLinks) {
		List<String> list = null;
		if (imageLinks != null) {
			list = new ArrayList<>();
			for (ArticlesBean b : imageLinks) {
				list.add(b.getResourcePath());
			}
		}
		return list;
	}

    private void setRedBall() {
        Utils.setRedBallVisibility(iv_red_ball_hometown, 102);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 5:
				updateCameraImage(data);
				break;

			default:
				break;
			}
		} else if (resultCode == 2) {
			if (requestCode == 2) {
				updateImage(data);
			}
		}
	}

}

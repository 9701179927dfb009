/*
 * Shows the epidemic-prevention screen. Once the views are bound, it sets the title and requests
 * the disaster entry data. It then builds a SariInfoFragment from the result. setData copies the
 * module id, the content type and the first advert image into fields, and init packs those into
 * the fragment arguments, so the request must finish before the fragment exists. A failed request
 * only shows an error toast and adds no fragment.
 */
package com.renrevia.app.folk.common.sari.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.sari.bean.DisasterEntryData;
import com.renrevia.app.folk.common.sari.bean.DisasterEntryResult;
import com.renrevia.app.folk.common.sari.fragment.SariInfoFragment;
import com.renrevia.app.folk.common.sari.fragment.SariInfoFragment_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 描述： 疫情防控 Activity
 */
@EActivity(resName = "activity_village_regulations")
public class SariActivity extends BaseActivity
{
    @ViewById(resName = "tv_title")
    TextView mTvTitle;

    /**
     * Filled by setData. Both stay 0 when the response has no data and are passed to the fragment
     * as they are.
     */
    long moduleId, contentType;

    String img;

    SariInfoFragment mFragment;

    @AfterViews
    void onInit()
    {
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("疫情防控");
        fetch();
    }

    void init()
    {
        // Each call adds a new fragment to contentContainer with add rather than replace; it is
        // reached once per successful fetch.
        mFragment = SariInfoFragment_.builder().build();
        mFragment.setArguments(makeArgument());
        getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, mFragment).commit();
    }

    private Bundle makeArgument()
    {
        // img is null when no advert has been received yet, and putString stores it that way.
        Bundle bundle = new Bundle();
        bundle.putLong("moduleId",moduleId);
        bundle.putString("img",img);
        bundle.putLong("contentType",contentType);
        return bundle;
    }

    /**
     * Only the PersistableBundle overload is overridden here; the single-Bundle
     * onRestoreInstanceState is left to the base class.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState)
    {
        // Intentionally does not restore state.
    }

    public void fetch()
    {
        // The stored session id goes with the request, and the answer arrives asynchronously
        // through MyCallback.
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<DisasterEntryResult> call = userBiz.disaster_entry(param);
        call.enqueue(new MyCallback<DisasterEntryResult>(this, call)
        {
            @Override
            public void onSuccessRequest(DisasterEntryResult result)
            {
                setData(result);
                LogUtils.e("+++", "走了 Fetch() 刷新:");
            }

            @Override
            public void afterRequest()
            {
            }

            @Override
            public void onFailureRequest(Call<DisasterEntryResult> call, Throwable t)
            {
                Utils.showErrorToast(t);
            }
        });
    }

    private void setData(DisasterEntryResult result)
    {
        if (result.getData() != null)
        {
            List<AdversInfo> adverts = result.getData().adverts;
            // Only the first advert's image is used; a null or empty list leaves img at its
            // previous value, which is null on the first load.
            if (adverts != null && adverts.size() > 0)
            {
                img = adverts.get(0).img;
            }
            moduleId = result.getData().moduleId;
            contentType = result.getData().contentType;
        }
        // init runs even when getData() is null, so the fragment is still added with ids of 0 and
        // a null image.
        init();
    }


}

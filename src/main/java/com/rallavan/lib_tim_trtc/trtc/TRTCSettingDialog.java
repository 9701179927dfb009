/*
 * Lets the user set call quality options and keeps them between calls in the private
 * SharedPreferences file trtc_setting. The constructor loads the stored values, so the getters and
 * the public fields hold them before the dialog is ever shown. onCreate builds the whole form in
 * code, with no layout resource. The confirm button copies the form back into the fields, saves
 * them, dismisses the dialog and only then calls the listener, so the listener reads the new
 * values.
 */
package com.rallavan.lib_tim_trtc.trtc;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Call quality settings: who controls the network adaptation (client or server), what it keeps
 * when the network is poor (smoothness or clarity), whether a small second stream is sent and
 * whether remote small streams are preferred. The values are kept between calls; confirming tells
 * the ISettingListener, which applies them.
 */
public class TRTCSettingDialog extends Dialog {
    /** Values of TRTCNetworkQosParam.controlMode. */
    public static final int QOS_MODE_CLIENT = 0;
    public static final int QOS_MODE_SERVER = 1;
    /** Values of TRTCNetworkQosParam.preference. */
    public static final int QOS_PREFERENCE_SMOOTH = 1;
    public static final int QOS_PREFERENCE_CLEAR = 2;

    /**
     * Name of the preferences file that the constructor reads and the confirm button writes; both
     * use the same keys.
     */
    private static final String PREFS = "trtc_setting";

    private final ISettingListener mListener;
    private final SharedPreferences mPrefs;
    /**
     * Holds a QOS_MODE_* value; mQosPreference holds a QOS_PREFERENCE_* value. Both change only
     * when the user confirms.
     */
    private int mQosMode;
    private int mQosPreference;
    /** Send a small second video stream as well. */
    public boolean enableSmall;
    /** Prefer the small stream of remote users. */
    public boolean priorSmall;

    /**
     * The stored values are loaded here and not in onCreate, so a caller can read them without
     * showing the dialog.
     */
    public TRTCSettingDialog(Context context, ISettingListener listener) {
        super(context);
        mListener = listener;
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // When nothing is stored yet, the defaults are server control, smoothness first, and both
        // small-stream options off.
        mQosMode = mPrefs.getInt("qosMode", QOS_MODE_SERVER);
        mQosPreference = mPrefs.getInt("qosPreference", QOS_PREFERENCE_SMOOTH);
        enableSmall = mPrefs.getBoolean("enableSmall", false);
        priorSmall = mPrefs.getBoolean("priorSmall", false);
    }

    public int getQosMode() {
        return mQosMode;
    }

    public int getQosPreference() {
        return mQosPreference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("通话设置");
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 20, 40, 20);

        // Each group shows the value loaded in the constructor, so reopening the dialog shows the
        // last confirmed choice.
        final RadioGroup mode = radioGroup(root, "流控方案", "客户端控制", QOS_MODE_CLIENT, "服务端控制", QOS_MODE_SERVER, mQosMode);
        final RadioGroup preference = radioGroup(root, "画面偏好", "流畅优先", QOS_PREFERENCE_SMOOTH, "清晰优先", QOS_PREFERENCE_CLEAR, mQosPreference);
        final CheckBox small = new CheckBox(context);
        small.setText("开启双路编码（小画面）");
        small.setChecked(enableSmall);
        root.addView(small);
        final CheckBox prior = new CheckBox(context);
        prior.setText("默认观看小画面");
        prior.setChecked(priorSmall);
        root.addView(prior);

        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked button's tag holds the Integer value set in radioGroup. radioGroup
                // always checks one of the two buttons, so there is a checked id to look up here.
                mQosMode = (Integer) mode.findViewById(mode.getCheckedRadioButtonId()).getTag();
                mQosPreference = (Integer) preference.findViewById(preference.getCheckedRadioButtonId()).getTag();
                enableSmall = small.isChecked();
                priorSmall = prior.isChecked();
                // apply writes to disk in the background. The fields above are already set, so the
                // getters return the new values at once.
                mPrefs.edit().putInt("qosMode", mQosMode).putInt("qosPreference", mQosPreference)
                        .putBoolean("enableSmall", enableSmall).putBoolean("priorSmall", priorSmall).apply();
                dismiss();
                if (mListener != null) {
                    mListener.onComplete();
                }
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    /**
     * Adds a label and a horizontal pair of radio buttons to root. Each button carries its int
     * value as its tag, so the caller reads a value and not a view id.
     */
    private RadioGroup radioGroup(LinearLayout root, String label, String first, int firstValue,
                                  String second, int secondValue, int checked) {
        TextView title = new TextView(getContext());
        title.setText(label);
        root.addView(title);
        RadioGroup group = new RadioGroup(getContext());
        group.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton a = new RadioButton(getContext());
        // RadioGroup tracks its checked button by view id, so each button needs its own id for
        // check and getCheckedRadioButtonId to work.
        a.setId(View.generateViewId());
        a.setText(first);
        a.setTag(firstValue);
        RadioButton b = new RadioButton(getContext());
        b.setId(View.generateViewId());
        b.setText(second);
        b.setTag(secondValue);
        group.addView(a);
        group.addView(b);
        // Any value other than secondValue checks the first button. For example, a stored qosMode
        // of 0 checks the client button, and 1 checks the server button.
        group.check(checked == secondValue ? b.getId() : a.getId());
        root.addView(group);
        return group;
    }

    /**
     * Called after the dialog has saved and closed. The implementer reads getQosMode,
     * getQosPreference, enableSmall and priorSmall.
     */
    public interface ISettingListener {
        void onComplete();
    }
}

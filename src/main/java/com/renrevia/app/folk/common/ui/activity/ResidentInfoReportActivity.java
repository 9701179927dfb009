/*
 * A menu screen with two entries: one opens the resident report list, the other asks for
 * confirmation before sending a community-visit invitation. Confirming dismisses the dialog, shows
 * progress and runs doInvite, which enqueues residentInvite with the stored session id. Only a
 * reply whose data reports success shows a toast and closes the screen. The progress dialog is
 * hidden in afterRequest and on failure.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.SuccessResult;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

import retrofit2.Call;

@EActivity(resName = "activity_info_report")
public class ResidentInfoReportActivity extends BaseActivity {

    @AfterViews
    void init() {
        setTitleText( getResources().getString( R.string.info_report ) );
    }

    /**
     * Both entries share one handler, and the view id chooses the action.
     */
    @Click(resName = {"ll_report", "ll_invite"})
    void onViewClick( View v ) {
        int i = v.getId();
        if( i == R.id.ll_report ) {
            ResidentInfoListActivity_.intent( this ).start();
        } else if( i == R.id.ll_invite ) {

            showInviteDialog();

        }
    }

    private void showInviteDialog(){
        String title = getResources().getString( R.string.send_invitation );
        String content = getResources().getString( R.string.inviting_community_hint );

        // Declared final so the button listeners below can dismiss it.
        final DialogManager dialogManager = new DialogManager( this );
        dialogManager.setTitle( title );
        dialogManager.setTitleTextSize( getResources().getDimension( R.dimen.dialog_title_text_size ) );
        dialogManager.setContent( content );
        dialogManager.setLeftLabel( getResources().getString( R.string.send ) );
        dialogManager.setLeftTextColor( getResources().getColor( R.color.colorPrimary ) );
        // The confirmation dialog is dismissed before progress is shown, so the two dialogs never
        // overlap.
        dialogManager.setLeftListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                dialogManager.dismiss();
                showMyDialog( "" );
                doInvite();
            }
        } );

        dialogManager.setRightTextColor( getResources().getColor( R.color.textColorBlue ) );
        dialogManager.setRightLabel( getResources().getString( R.string.cancel ) );
        // Cancel only closes the dialog and sends nothing.
        dialogManager.setRightListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                dialogManager.dismiss();
            }
        } );

        dialogManager.show();
    }

    @Background
    void doInvite(){
        Call<SuccessResult> call = userBiz.residentInvite( new SessionParam( myPrefs.sessionId().get() ) );
        call.enqueue( new MyCallback<SuccessResult>( this,call ) {
            @Override
            public void onSuccessRequest( SuccessResult result ) {
                // Any other reply leaves the screen open, and this callback shows no message.
                if( result != null && result.getData() != null && result.getData().isSuccess() ){
                    MyToastUtils.showToast(
                            getResources().getString( R.string.invite_success ) );
                    finish();
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest( Call<SuccessResult> call, Throwable t ) {
                hideDialog();
            }
        } );
    }
}

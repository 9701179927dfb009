/*
 * Handles the text decoded from a QR code in the community contacts scanner. The text must contain
 * "userId" or "groupId". Pairs after '?' are collected into a map. A groupId is looked up on the
 * server and opens the group detail screen, and a userId opens the contact detail screen directly.
 * Empty text, text with neither key, codes where no pair carries either key, and unparsable
 * numbers show the same error toast. Navigating away sets RESULT_OK and finishes the scanner.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.zbardemo.ScanQrActivity;

import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.sharedpreferences.Pref;

import retrofit2.Call;

/**
 * 功能：社区通讯录 - 扫一扫 - 显示扫描二维码的结果
 */
@EActivity
public class ScanActivity extends ScanQrActivity {

    /**
     * Created in initViews, shown while a group is looked up and dismissed by that request's
     * callbacks.
     */
    private LoadingDialog dialog;

    /**
     * Supplies the session id for the group lookup.
     */
    @Pref
    public LoginUserPrefs_ myPrefs;

    @AfterViews
    void initViews() {
        dialog = new LoadingDialog(this);
    }

    /**
     * 识别二维码结果
     *
     * @param result 扫描二维码的结果
     */
    @Override
    public void handleQRCodeResult( String result ) {
        vibrate();

        updateQrCode( result );
    }


    /**
     * 根据返回的 result 判断 二维码类型。
     *
     * @param result
     */
    private void updateQrCode( String result ) {
        if( TextUtils.isEmpty( result ) ) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        } else {
            // This is a plain substring test, so text that has "userId" anywhere passes it even
            // when no such pair can be parsed.
            if( ! result.contains( "userId" ) && ! result.toString().contains( "groupId" ) ) {
                MyToastUtils.showToast("二维码错误，请核对后重试。");
            } else {
                //解析返回数据，确认二维码类型： 联系人或者群组
                Map<String, String> map = new HashMap<String, String>();

                // Text without '?' takes no branch here, and no toast is shown.
                if( result.indexOf( "?" ) != -1 ) {
                    String[] parts = result.split( "\\?" );
                    // split drops trailing empty strings, so "abc?" gives one piece and nothing is
                    // parsed.
                    if( parts.length > 1 ) {
                        for( String part : parts ) {
                            if( part.contains( "&" ) ) {
                                String[] params = part.split( "&" );
                                // A piece such as "userId=5&" splits into a single item, so none
                                // of its pairs are read.
                                if( params.length > 1 ) {
                                    for( String param : params ) {
                                        if( param.contains( "=" ) ) {
                                            String[] pair = param.split( "=" );
                                            if( pair != null ) {
                                                // "a=b=c" and "a=" are skipped; a key seen again
                                                // overwrites the earlier value.
                                                if( pair.length == 2 ) {
                                                    map.put( pair[0], pair[1] );
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                if( part.contains( "=" ) ) {
                                    String[] pair = part.split( "=" );
                                    if( pair != null ) {
                                        if( pair.length == 2 ) {
                                            map.put( pair[0], pair[1] );
                                        }
                                    }
                                }
                            }
                        }
                    }

                    String keyUserId = "userId";
                    // groupId is checked first, so a code with both keys opens the group.
                    if( map.containsKey( "groupId" ) ) {
                        String groupId = map.get( "groupId" );
                        if( ! TextUtils.isEmpty( groupId ) ) {
                            getGroupDetails( groupId );
                        }
                    } else if( map.containsKey( keyUserId ) ) {
                        String userId = map.get( keyUserId );
                        if( ! TextUtils.isEmpty( userId ) ) {
                            showContactDetails( userId );
                        }
                    } else {
                        MyToastUtils.showToast("二维码错误，请核对后重试。");
                    }
                }
            }
        }
    }

    private void getGroupDetails( String groupId ) {
        try {
            dialog.show();
            // parseLong throws NumberFormatException on a value that is not a number, and the
            // catch below shows the error toast.
            Call<GroupDetailResult> call = BaseActivity.userBiz.groupDetail( new SessionAndIdParam( Long.parseLong( groupId ),
                    myPrefs.sessionId().get() ) );
            call.enqueue( new MyCallback<GroupDetailResult>( this, call ) {


                @Override
                public void onSuccessRequest( GroupDetailResult result ) {
                    GroupDetailBean.ObjectBean obj = null;
                    if( result.getData() != null ) {
                        obj = result.getData().getObject();
                    }
                    if( obj != null ) {
                        // The group screen receives the group's third-party id and its own numeric
                        // id as a string.
                        GroupMyDetailsActivity_.intent( ScanActivity.this ).
                                groupId( obj.getThirdParty() ).myGroupId(
                                String.valueOf( obj.getId() ) ).start();
                        // RESULT_OK tells the caller that the scan led somewhere, and finishing
                        // removes the scanner from the back stack.
                        ScanActivity.this.setResult( Activity.RESULT_OK );
                        ScanActivity.this.finish();
                    }
                }


                @Override
                public void onFailureRequest( Call<GroupDetailResult> call, Throwable t ) {
                    dialog.dismiss();
                }

                @Override
                public void afterRequest() {
                    dialog.dismiss();
                }
            } );
        } catch( NumberFormatException e ) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    private void showContactDetails( String userId ) {
        try {
            ContactDetailActivity_.intent( this ).
                    contactUserID( Integer.parseInt( userId ) ).start();
            setResult( Activity.RESULT_OK );
            ScanActivity.this.finish();
        } catch( NumberFormatException e ) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

}

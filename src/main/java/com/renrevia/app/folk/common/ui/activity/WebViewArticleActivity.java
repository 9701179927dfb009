/*
 * Shows one article and keeps its like, comment, share and read-aloud controls working against the
 * server. onInit sets the starting visibility, configures the WebView and calls loadOutline. When
 * that request succeeds it fills mInfo, and updateLike, toggleLike and toggleSpeech read from
 * mInfo. Liking, commenting and sharing each enqueue one request through MyCallback, keyed by
 * articleId and the stored session id. Read-aloud state lives in mSpeaking and a TextToSpeech
 * engine that is created on first use and shut down in onDestroy.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoOutlineData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.CommentParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.ShareResult;
import com.renrevia.app.folk.common.net.result.news.InfoOutlineResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.Locale;

import retrofit2.Call;

/**
 * An info article (news, notice, FAQ): the page in a WebView, with a bottom bar to like it,
 * comment on it and share it, and a read-aloud control that speaks the article's plain text.
 * Opened with the article (articlesBean) or only its id (push messages, web pages). FAQ
 * articles and showController == false show the page without the bar. Views, clicks and the
 * extras are bound by WebViewArticleActivity_, which calls onInit once the views are bound.
 */
public class WebViewArticleActivity extends BaseActivity {
    /**
     * Values for articleType; ARTICLE_TYPE_FAQ hides the bottom bar even when showController is
     * true.
     */
    public static final int ARTICLE_TYPE_NEWS = 0;
    public static final int ARTICLE_TYPE_FAQ = 1;

    ArticlesBean articlesBean;
    /**
     * Set from articlesBean in onInit when an article came, so every request below uses that
     * article's id.
     */
    long articleId;
    int articleType = ARTICLE_TYPE_NEWS;
    boolean showController = true;

    TextView mTitle;
    EditText et_comment;
    LinearLayout activityRootView;
    LinearLayout ll_pic_parent;
    TextView tv_comment;
    CheckBox iv_zan;
    View empty;
    ImageView mIvPlay;
    ImageView mIvPlayFrame;
    View mBottomToolBar;
    View mLlPlay;
    TextView tv_num;
    ImageView iv_speek_gif;
    ImageView iv_speek;

    private WebView mWebView;
    /**
     * Stays null until loadOutline succeeds; the like and speech code check for null before using
     * it.
     */
    private InfoOutlineData.Info mInfo;
    private TextToSpeech mSpeech;
    /**
     * True from speak() until stopSpeech(); toggleSpeech uses it to decide between starting and
     * stopping.
     */
    private boolean mSpeaking;

    void onInit() {
        // Once the WebView is set, a repeated call returns at once, so the views are not reset and
        // the page is not loaded twice.
        if (mWebView != null) {
            return;
        }
        if (articlesBean != null) {
            articleId = articlesBean.getId();
        }
        setTitleText(articlesBean != null && !TextUtils.isEmpty(articlesBean.getTitle())
                ? articlesBean.getTitle() : getString(R.string.details));
        // For example, showController true with articleType FAQ gives false, so the bar is GONE.
        boolean withBar = showController && articleType != ARTICLE_TYPE_FAQ;
        mBottomToolBar.setVisibility(withBar ? View.VISIBLE : View.GONE);
        // Starting state: no comment box, no playing animation and no empty view until a request
        // says otherwise.
        et_comment.setVisibility(View.GONE);
        iv_speek_gif.setVisibility(View.GONE);
        mIvPlayFrame.setVisibility(View.GONE);
        mIvPlay.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);

        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps links that the user taps inside this WebView instead of
        // opening a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Without a URL the WebView stays blank until loadOutline supplies the content.
        if (articlesBean != null && !TextUtils.isEmpty(articlesBean.getUrl())) {
            mWebView.loadUrl(articlesBean.getUrl());
        }

        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL also covers the Enter key of a hardware keyboard, so both paths send
                // the comment.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
                    sendComment();
                    return true;
                }
                return false;
            }
        });
        loadOutline();
    }

    /** Like state, like count and plain text of the article; the page itself when no URL came. */
    private void loadOutline() {
        // The loading indicator is closed in afterRequest, which runs after both success and
        // failure.
        showLoading("");
        Call<InfoOutlineResult> call = userBiz.infoOutline(new SessionAndIdParam(articleId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<InfoOutlineResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoOutlineResult result) {
                // All three must hold; otherwise the else branch shows the server's message and
                // the empty view.
                if (result.getStatus() == 1 && result.getData() != null && result.getData().getInfo() != null) {
                    empty.setVisibility(View.GONE);
                    mInfo = result.getData().getInfo();
                    updateLike();
                    // The HTML from the outline becomes the page only when no URL was loaded in
                    // onInit.
                    if (articlesBean == null || TextUtils.isEmpty(articlesBean.getUrl())) {
                        mWebView.loadDataWithBaseURL(null, mInfo.getPlainContent(), "text/html", "utf-8", null);
                    }
                    InfoOutlineData.BonusExchange bonus = result.getData().getBonusExchange();
                    if (bonus != null && !TextUtils.isEmpty(bonus.getTip())) {
                        MyToastUtils.showToast(bonus.getTip());
                    }
                } else {
                    // Status 1100: the article was withdrawn.
                    MyToastUtils.showToast(result.getMsg());
                    // Tapping the empty view calls loadOutline again, so this is also the retry
                    // path.
                    empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailureRequest(Call<InfoOutlineResult> call, Throwable t) {
                empty.setVisibility(View.VISIBLE);
                showError(t);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    private void updateLike() {
        // A likeit of 1 means the current user has liked the article.
        iv_zan.setChecked(mInfo.getLikeit() == 1);
        tv_num.setText(String.valueOf(mInfo.getLikeitCount()));
    }

    void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            back();
        } else if (id == R.id.tv_title) {
            // Tapping the title scrolls the page back to the top.
            mWebView.scrollTo(0, 0);
        } else if (id == R.id.tv_comment) {
            // Only shows and focuses the box; the comment is sent by the keyboard's send action.
            et_comment.setVisibility(View.VISIBLE);
            et_comment.requestFocus();
        } else if (id == R.id.iv_share) {
            share();
        } else if (id == R.id.iv_zan) {
            toggleLike();
        } else if (id == R.id.empty) {
            loadOutline();
        } else {
            // iv_speek, iv_speek_gif, ll_play: read the article aloud / stop.
            toggleSpeech();
        }
    }

    /**
     * The like state is not changed before the request. It flips only after the server answers
     * with status 1: liked with a count of 5 becomes not liked with 4.
     */
    private void toggleLike() {
        Call<EmptyResult> call = userBiz.infoLikeIt(new SessionAndIdParam(articleId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1 && mInfo != null) {
                    boolean liked = mInfo.getLikeit() == 1;
                    mInfo.setLikeit(liked ? 0 : 1);
                    mInfo.setLikeitCount(mInfo.getLikeitCount() + (liked ? -1 : 1));
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
                // A CheckBox toggles itself when tapped, so reapplying mInfo undoes that toggle
                // whenever the server refused the change.
                if (mInfo != null) {
                    updateLike();
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // On a network failure the checkbox is likewise reset to the last known state.
                if (mInfo != null) {
                    updateLike();
                }
                showError(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void sendComment() {
        // When the box is judged empty, a toast is shown and no request is made.
        if (isEmptyText(et_comment)) {
            MyToastUtils.showToast(R.string.please_enter_comment_content);
            return;
        }
        CommentParam param = new CommentParam(myPrefs.sessionId().get());
        param.setInfoId(articleId);
        param.setContent(et_comment.getText().toString());
        Call<EmptyResult> call = userBiz.infoComment(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast(result.getStatus() == 1 ? "评论成功" : result.getMsg());
                // On success the box is cleared, the keyboard and box are hidden, and the page is
                // reloaded.
                if (result.getStatus() == 1) {
                    et_comment.setText("");
                    hideSoftKeyBoard(et_comment);
                    et_comment.setVisibility(View.GONE);
                    mWebView.reload();
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /** Asks the server for the share text and link and hands them to the system share sheet. */
    private void share() {
        Call<ShareResult> call = userBiz.infoShare(new SessionAndIdParam(articleId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<ShareResult>(this, call) {
            @Override
            public void onSuccessRequest(ShareResult result) {
                ShareBean shareBean = result.getData();
                // A bad status or missing data only shows the server's message; no share sheet
                // opens.
                if (result.getStatus() != 1 || shareBean == null) {
                    MyToastUtils.showToast(result.getMsg());
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, shareBean.getTitle());
                // The shared text is the title, a space, then the link.
                send.putExtra(Intent.EXTRA_TEXT, shareBean.getTitle() + " " + shareBean.getUrl());
                startActivity(Intent.createChooser(send, "分享"));
            }

            @Override
            public void onFailureRequest(Call<ShareResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void toggleSpeech() {
        // A second tap while reading stops it instead of starting over.
        if (mSpeaking) {
            stopSpeech();
            return;
        }
        if (mInfo == null || TextUtils.isEmpty(mInfo.getPlainContent())) {
            MyToastUtils.showToast("暂无可朗读的内容");
            return;
        }
        // Html.fromHtml drops the markup, so the engine speaks text rather than tags.
        final String text = Html.fromHtml(mInfo.getPlainContent()).toString();
        // The engine can speak only after its OnInitListener reports SUCCESS, so on first use
        // speak() runs inside that callback.
        if (mSpeech == null) {
            mSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        // The voice is set to Chinese once, when the engine is created.
                        mSpeech.setLanguage(Locale.CHINESE);
                        mSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            private final Runnable ended = new Runnable() {
                                @Override
                                public void run() {
                                    stopSpeech();
                                }
                            };

                            @Override
                            public void onStart(String utteranceId) {
                            }

                            // The last piece carries the article's id: when it is spoken, reading ends.
                            @Override
                            public void onDone(String utteranceId) {
                                // Earlier pieces carry articleId + "_" + start as their id, so
                                // only the final piece ends reading.
                                if (String.valueOf(articleId).equals(utteranceId)) {
                                    // stopSpeech changes views, and this listener is not called on
                                    // the UI thread, so the work is posted to it.
                                    runOnUiThread(ended);
                                }
                            }

                            @Override
                            public void onError(String utteranceId) {
                                // An error on any piece ends reading and restores the play icon.
                                runOnUiThread(ended);
                            }
                        });
                        speak(text);
                    } else {
                        MyToastUtils.showToast("朗读不可用");
                    }
                }
            });
        } else {
            // Later taps reuse the engine that is already initialised.
            speak(text);
        }
    }

    private void speak(String text) {
        mSpeaking = true;
        iv_speek.setVisibility(View.GONE);
        iv_speek_gif.setVisibility(View.VISIBLE);
        mIvPlayFrame.setVisibility(View.VISIBLE);
        // The engine takes at most getMaxSpeechInputLength() characters a call, so a longer text
        // is queued in pieces; the last one carries the article's id.
        int max = TextToSpeech.getMaxSpeechInputLength();
        // With max 4000 and 9000 characters, the pieces are 0–4000 with QUEUE_FLUSH and id "42_0",
        // 4000–8000 with id "42_4000", and 8000–9000 with id "42" when articleId is 42.
        for (int start = 0; start < text.length(); start += max) {
            int end = Math.min(text.length(), start + max);
            // QUEUE_FLUSH on the first piece drops anything still queued from an earlier read, and
            // QUEUE_ADD appends the rest in order.
            mSpeech.speak(text.substring(start, end), start == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD,
                    null, end == text.length() ? String.valueOf(articleId) : articleId + "_" + start);
        }
    }

    private void stopSpeech() {
        mSpeaking = false;
        if (mSpeech != null) {
            // stop() halts the current utterance and discards the queued pieces.
            mSpeech.stop();
        }
        iv_speek.setVisibility(View.VISIBLE);
        iv_speek_gif.setVisibility(View.GONE);
        mIvPlayFrame.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Releases the engine if one was created; later speak calls would need a new one.
        if (mSpeech != null) {
            mSpeech.shutdown();
        }
        super.onDestroy();
    }
}

/*
 * Shows the user's board posts from the server in a ListView and lets each row be published,
 * unpublished or deleted. Row buttons reach the activity through the adapter's OnViewClick
 * callbacks. Each callback shows a progress dialog and sends one request with the stored session
 * id. Any action that succeeds with status 1 reloads the whole list through getBoardList. The
 * adapter and getBoardList share the same data list, which is refilled in place.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.BoardListAdpter;
import com.renrevia.app.folk.common.bean.board.BoardListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.result.BoardListResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class BoardListActivity extends BaseActivity {

    @ViewById(resName = "lv_board")
    ListView lv_board;

    /**
     * Built over the data list itself, so it sees changes made to that list once
     * notifyDataSetChanged is called.
     */
    BoardListAdpter adpter;
    private List<BoardListBean.ListBean> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_list);
        setTitleText("发布列表");
        data = new ArrayList<>();
        adpter = new BoardListAdpter(data,BoardListActivity.this);
        adpter.setOnViewClick(new BoardListAdpter.OnViewClick() {
            @Override
            public void onEditClick(int position) {
            }

            @Override
            public void onChangeState(int position) {
                // Status 0 is treated as unpublished, so the toggle publishes the row; any other
                // status unpublishes it. For example, a row with status 0 and id 7 calls
                // boardPublic(7).
                if(data.get(position).getStatus() ==0){
                    showMyDialog("正在发布");
                    boardPublic(data.get(position).getId());
                }else{
                    showMyDialog("正在取消发布");
                    boardUnPblic(data.get(position).getId());
                }
            }

            @Override
            public void onDelete(int position) {
                showMyDialog("正在删除");
                deletePublic(data.get(position).getId());
            }
        });
        lv_board.setAdapter(adpter);
        // The first load runs without a dialog having been shown; afterRequest still calls
        // hideDialog.
        getBoardList();
    }


    //取消发布
    void boardUnPblic(Long id){
        // Sends the post id together with the session id; on status 1 the list is reloaded,
        // otherwise the server's message is shown.
        Call<EmptyResult> call = userBiz.boardUnPblic(new SessionAndIdParam(id,myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(BoardListActivity.this,call){
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1) {
                    getBoardList();
                } else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            // Hides the dialog opened by the toggle in onChangeState.
            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    //公布发布
    void boardPublic(Long id){
        // Same flow as boardUnPblic, but for the publish endpoint.
        Call<EmptyResult> call = userBiz.boardPublic(new SessionAndIdParam(id,myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(BoardListActivity.this,call){
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1) {
                    getBoardList();
                } else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    //获取通告列表
    void getBoardList(){
        Call<BoardListResult> call = userBiz.boardList(new SessionIdParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<BoardListResult>(BoardListActivity.this,call){
            @Override
            public void onSuccessRequest(BoardListResult result) {
                if (result != null && result.getStatus() == 1) {
                    // Cleared and refilled rather than replaced, because the adapter holds a
                    // reference to this same list; a status other than 1 leaves the current rows
                    // unchanged.
                    data.clear();
                    data.addAll(result.getData().getList());
                    adpter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<BoardListResult> call, Throwable t) {

            }
        });
    }

    //删除发布
    void deletePublic(Long id){
        Call<EmptyResult> call = userBiz.deletePublic(new SessionAndIdParam(id,myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(BoardListActivity.this,call){
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Only success gives feedback here, as a toast and a reload; any other status
                // closes the dialog in afterRequest without a message.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(getResources().getString(R.string.delete_successful));
                    getBoardList();
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }
}

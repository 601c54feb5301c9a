package com.common.walker.modules.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.walker.BaseActivity;
import com.common.walker.R;
import com.common.walker.common.RefreshTaskEvent;
import com.common.walker.modules.earn.TaskId;
import com.common.walker.modules.earn.TaskType;
import com.common.walker.request.BaseCallback;
import com.common.walker.request.ResultData;
import com.common.walker.request.UserRequestHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends an invite code for the logged-in user (SignInterceptor adds the token). The screen closes
 * only when the server accepts the code.
 */
public class InviteCodeActivity extends BaseActivity implements View.OnClickListener {

    public ImageView goBackView;
    public EditText inviteCodeEdit;
    public RelativeLayout ensureLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_page_layout);
        initView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.ensure:
                // Empty input is rejected locally with a toast. Whitespace-only input is still
                // sent.
                if (TextUtils.isEmpty(String.valueOf(inviteCodeEdit.getText()))){
                    Toast.makeText(this, "请填写邀请码", Toast.LENGTH_LONG ).show();
                    return;
                }
                submitInviteCode();
                break;
            case R.id.go_back:
                finish();
                break;
        }
    }

    public void showToast(String content){
        Toast.makeText(this,content,Toast.LENGTH_LONG).show();
    }

    public final void  submitInviteCode(){

        // The code is sent for the invite-code task of the daily list.
        UserRequestHelper.request.sendInviteCode(TaskId.INPUT_INVITE_CODE.getValue(), TaskType.EVERY_DAY.getValue(), String.valueOf(inviteCodeEdit.getText())).enqueue(new BaseCallback() {
            @Override
            public void onResponseFailed() {

            }

            @Override
            public void onResponseSucceed(final ResultData inputInviteCodeResponse) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 closes the screen and reloads the task lists. Any other code shows
                        // the server's message and keeps the input so the user can correct it. A
                        // failed request gives no feedback, because onResponseFailed is empty.
                        if (inputInviteCodeResponse.getCode() == 0){
                            EventBus.getDefault().post(new RefreshTaskEvent());
                            finish();
                        }else{
                            //提示错误信息
                            showToast(inputInviteCodeResponse.getMsg());
                        }
                    }
                });

            }
        });
    }

    public final void initView(){
        goBackView = (ImageView)findViewById(R.id.go_back);
        inviteCodeEdit = (EditText)findViewById(R.id.edit_invite_code);
        ensureLayout = (RelativeLayout)findViewById(R.id.ensure);

        ensureLayout.setOnClickListener(this);
        goBackView.setOnClickListener(this);

    }
}

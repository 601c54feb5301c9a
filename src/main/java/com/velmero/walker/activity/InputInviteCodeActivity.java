package com.velmero.walker.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velmero.walker.data.reponse.InputInviteCodeResponse;
import com.velmero.walker.net.InviteCodeRequest;
import com.velmero.walker.utils.StyleUtil;
import com.welratia.runner.R;

/**
 * Sends an invite code for the stored login token. The screen closes only when the server accepts
 * the code.
 */
public class InputInviteCodeActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView goBackView;
    public EditText inviteCodeEdit;
    public RelativeLayout ensureLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StyleUtil.applyMode(this,false);
        StyleUtil.apply(this);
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

        // The token is read from the "bubaobao" preferences on every submit. If nobody is logged
        // in, the empty string is sent anyway.
        String token = getSharedPreferences("bubaobao", MODE_PRIVATE).getString("token","");
        InviteCodeRequest.request(token, String.valueOf(inviteCodeEdit.getText()), new InviteCodeRequest.Callback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onResponse(final InputInviteCodeResponse inputInviteCodeResponse) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code "0" closes the screen. Any other code shows the server's message
                        // and keeps the input so the user can correct it. A failed request gives
                        // no feedback, because onFailure is empty.
                        if ("0".equals(inputInviteCodeResponse.getCode())){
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

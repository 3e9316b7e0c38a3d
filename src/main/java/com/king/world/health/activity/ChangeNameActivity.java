/*
 * Edits the user's nickname. The edit box is prefilled from the "name" extra, and its clear icon
 * shows only while there is text. Saving sends the nickname to the server through UserController.
 * A success stores it locally and closes the screen, and a failure shows the server's message and
 * stays open.
 */
package com.king.world.health.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.health.R;
import com.king.world.health.controller.UserController;
import com.king.world.health.utils.SharedPreferencesUtils;

public class ChangeNameActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_back,iv_clear ;
    private Button btn_save;
    private EditText ed_name ;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_change_name);
    }

    @Override
    protected void findViews() {

        iv_back = (ImageView) findViewById(R.id.iv_left);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_title.setText(getString(R.string.change_nickname));
        btn_save = (Button) findViewById(R.id.btn_right);
        ed_name = (EditText) findViewById(R.id.ed_name);
        // Without extras the box starts empty. With a missing "name" key, getString returns null
        // and the clear icon is hidden.
        if (getIntent().getExtras() != null){
            String name = getIntent().getExtras().getString("name") ;
            ed_name.setText(name);
            if (TextUtils.isEmpty(name)){
                iv_clear.setVisibility(View.GONE);
            }else {
                // Moves the cursor after the last character of the prefilled nickname.
                ed_name.setSelection(name.length());
                iv_clear.setVisibility(View.VISIBLE);
            }
        }


        iv_clear.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        ed_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Re-checks the text after every edit so the clear icon matches, including after
                // iv_clear empties it.
                if(TextUtils.isEmpty(ed_name.getText().toString())){
                    iv_clear.setVisibility(View.GONE);
                }else{
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                String nickName = ed_name.getText().toString();
                // An empty nickname is rejected locally with a toast and no request is made.
                if (TextUtils.isEmpty(nickName)) {
                    Toast.makeText(this,getString(R.string.nickname_not_null),Toast.LENGTH_SHORT).show();
                }else{
                    // Only the nickname is passed. The other profile fields are given as null.
                    new UserController().changeUserInfo(null, nickName, null, null,
                            null, null, null, new UserController.UserCallbackListener() {
                                @Override
                                public void onSuccess(Object data) {

                                    // The local nickname is updated only after the server reports
                                    // success.
                                    SharedPreferencesUtils.setNickname(nickName);
                                    finish() ;

                                }

                                @Override
                                public void onFail(String message) {
                                    // The screen stays open with the typed nickname, so the user
                                    // can retry.
                                    Toast.makeText(ChangeNameActivity.this,message,Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                break;
            case R.id.iv_clear:
                // Clearing the text triggers the watcher, which hides the clear icon.
                ed_name.setText("");
                break;
            case R.id.iv_left:

                finish();
                break;
            default:
                break;
        }
    }
}

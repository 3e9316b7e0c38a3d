/*
 * Renames the connected wearable. The edit box is prefilled from the "name" extra, and a clear
 * icon shows only while the text is non-empty. Saving hands the name to WearableManager, and
 * nothing is stored until DeviceNameListenerImpl reports back. When it does, the change is
 * broadcast, the name is saved to preferences and the screen closes.
 */
package com.king.world.health.activity;

import android.content.Intent;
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
import com.king.world.health.utils.SharedPreferencesUtils;
import com.mediatek.wearable.DeviceNameListener;
import com.mediatek.wearable.WearableManager;

public class ChangeDeviceNameActivity extends BaseFragmentActivity implements View.OnClickListener {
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

        tv_title.setText(getString(R.string.change_device_name));
        btn_save = (Button) findViewById(R.id.btn_right);
        ed_name = (EditText) findViewById(R.id.ed_name);
        // Bundle.getString returns null for a missing key. setText(null) leaves the box empty and
        // the clear icon hidden.
        if (getIntent().getExtras() != null){
            String name = getIntent().getExtras().getString("name") ;
            ed_name.setText(name);
            if (TextUtils.isEmpty(name)){
                iv_clear.setVisibility(View.GONE);
            }else {
                // Places the cursor at the end of the prefilled name.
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

                // Keeps the clear icon in step with the text, including after iv_clear empties it.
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
                String device_name= ed_name.getText().toString();
                // An empty name is rejected with the nickname toast and nothing is sent.
                if (TextUtils.isEmpty(device_name)) {
                    Toast.makeText(this,getString(R.string.nickname_not_null),Toast.LENGTH_SHORT).show();
                }else{
                    DeviceNameListenerImpl listner = new DeviceNameListenerImpl();
                    // Only requests the change. Saving and finishing wait for the listener
                    // callback.
                    WearableManager.getInstance().modifyDeviceName(device_name, listner);
                }

                break;
            case R.id.iv_clear:
                // Emptying the text fires the watcher above, which hides the clear icon.
                ed_name.setText("");
                
                break;
            case R.id.iv_left:

                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Ignores an empty reported name, leaving the screen open and preferences unchanged.
     */
    private class DeviceNameListenerImpl implements DeviceNameListener {

        @Override
        public void notifyDeviceName(String name) {
            if (!TextUtils.isEmpty(name)  ) {
                Intent intent = new Intent();
                // Tells listeners of this action that the device name changed, then stores the
                // reported name rather than the typed one.
                intent.setAction("com.jalrarel.bluetoothle.action.DEVICE_NAME_CHANGED_ACTION");
                sendBroadcast(intent);
                SharedPreferencesUtils.setDeviceName(name);
                finish() ;

            }
        }
    }

}

/*
 * Shows and updates the superior's mobile number for the saved user token. onCreate reads the
 * token, requests the current superior through Api.getSuper and fills the input with the returned
 * mobile. save sends the token with whatever was typed through Api.setSuper and toasts the reply.
 * onCreate must set the token before save can send it.
 */
package com.peltatix.live.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.peltatix.live.R;
import com.peltatix.live.core.BaseSiSiEditActivity;
import com.peltatix.live.intf.OnRequestDataListener;
import com.peltatix.live.utils.Api;
import com.smart.androidutils.utils.SharePrefsUtils;
import com.smart.androidutils.utils.StringUtils;

public class SuperActivity extends BaseSiSiEditActivity {

    @Bind(R.id.text_top_title)
    TextView mTextTopTitle;
    @Bind(R.id.edit_input_old_password)
    EditText mEditInputMobile;
    
    /**
     * Read from shared preferences in onCreate and sent with both requests.
     */
    String token;

    @OnClick(R.id.image_top_back)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.btn_save)
    public void save() {
        final String mobile_num = mEditInputMobile.getText().toString();
        // An empty input only shows a prompt toast and sends no request.
        if (StringUtils.isEmpty(mobile_num)){
            toast("请填写上级手机号");
        }else {
            JSONObject params = new JSONObject();
            params.put("token",token);
            params.put("mobile_num",mobile_num);

            Api.setSuper(SuperActivity.this, params, new OnRequestDataListener() {
                @Override
                public void requestSuccess(int requestCode, JSONObject response) {
                    // The input keeps what was typed; only the response's "descrp" text is shown.
                    toast(response.getString("descrp"));
                }

                @Override
                public void requestFailure(int requestCode, String responseString) {
                    toast(responseString);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the "user" preferences under key "token", defaulting to "" when none is saved.
        token =  (String) SharePrefsUtils.get(SuperActivity.this,"user","token","");
        // Uses the bound title view, so binding must already have happened during super.onCreate.
        mTextTopTitle.setText("我的上级");
        JSONObject params = new JSONObject();
        params.put("token", token);
        Api.getSuper( SuperActivity.this,params, new OnRequestDataListener() {
            @Override
            public void requestSuccess(int requestCode, JSONObject response) {
                // Expects the response shaped as {"data":{"mobile":...}}; the fetched number
                // replaces the input text, which the user can then edit and save.
                mEditInputMobile.setText(response.getJSONObject("data").getString("mobile"));
            }

            @Override
            public void requestFailure(int requestCode, String responseString) {
                toast(responseString);
            }
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_super;
    }
}

/*
 * Final step of password recovery: the user types a new password, with a toggle to reveal it, and
 * it is posted to the step-two endpoint together with the phone and code carried in the launching
 * intent. init wires the back, submit and toggle controls, onCommit checks the length, and
 * findBackPwd sends the request and acts on the returned status. The activity closes on success;
 * on other outcomes it stays open for another try.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.RHYBaseActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RHYResetPwdActivity extends RHYBaseActivity implements
        View.OnClickListener
{
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    @ViewInject(R.id.show_ps_tb)
    private ToggleButton show_ps_tb;

    @ViewInject(R.id.new_ps_et)
    private EditText new_ps_et;

    @ViewInject(R.id.commit_bt)
    private Button commit_bt;

    @Override
    public void setContentView()
    {
        setContentView(R.layout.activity_reset_pwd);
    }

    @Override
    public void init()
    {
        back_ll.setOnClickListener(this);
        commit_bt.setOnClickListener(this);
        show_ps_tb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked)
                    {
                        // Unchecked hides the text with the password variation; checked switches
                        // to plain text so the user can read what was typed.
                        if (!isChecked)
                        {
                            new_ps_et.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        } else
                        {
                            new_ps_et.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v)
    {
        if (v == back_ll)
        {
            finish();
        } else if (v == commit_bt)
        {
            onCommit();
        }
    }

    private void onCommit()
    {
        String new_ps = new_ps_et.getText().toString().trim();
        // Length is measured after trimming, e.g. "  abc12 " becomes "abc12", which has 5
        // characters and is rejected, while "abc123" passes.
        if (new_ps.length() < 6)
        {
            showToast("密码长度少于6位");
        } else
        {
            // Phone and code are expected as extras from the previous step; they are not checked
            // here and go straight into the request.
            String phone = getIntent().getStringExtra("phone");
            String code = getIntent().getStringExtra("code");
            findBackPwd(phone, new_ps, code);
        }
    }

    private void findBackPwd(final String phone, String password,
            final String code)
    {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("password", password);
        // The code from step one is sent under the key "forgetStepOne".
        map.put("forgetStepOne", code);

        HttpUtil.doPostRequest(UrlsConstant.forget_password_STEP_TWO_URL, map,
                new RequestCallBack<String>()
                {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        showProgressBar(false);
                        LogUtil.e("ME", "重设密码返回信息"
                                + responseInfo.result);
                        try
                        {
                            JSONObject info_json = new JSONObject(
                                    responseInfo.result);
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg",
                                    "无法连接，请检查网络设置");

                            // A status of 1 closes the screen after a toast; -91 shows the message
                            // and starts a re-login; anything else, including a missing status
                            // read as 0, only shows the message.
                            if (status == 1)
                            {
                                showToast("找回成功,请牢记新密码");
                                finish();
                            } else if (status == -91)
                            {
                                showToast(msg);
                                PublicUtils.reLogin(RHYResetPwdActivity.this);
                            } else
                            {
                                showToast(msg);
                            }
                        } catch (JSONException e)
                        {
                            // A response that is not valid JSON is only logged; the progress bar
                            // was already hidden above.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String message)
                    {
                        // Network failures hide the progress bar and show a generic message,
                        // leaving the entered password in place.
                        showProgressBar(false);
                        showToast("无法连接，请检查网络设置");
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                });
    }
}

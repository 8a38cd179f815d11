/*
 * Logs a user in with Bmob from a username and password form. A click checks the inputs, passes
 * them to BmobUser.loginByAccount, and LoginResultListener either shows success and closes the
 * host activity or shows the error code and message.
 */
package com.sytalor.bydongmu.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;

import com.sytalor.bydongmu.Bmob.User;
import com.sytalor.bydongmu.BmobApplication;
import com.sytalor.bydongmu.R;

public class Fragment_login extends Fragment {
    private EditText usernameEditText,passwordEditText;
    private Button loginButton;
    private BmobApplication myApplication;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fr_login, container, false);
        myApplication= (BmobApplication) getActivity().getApplication();
        usernameEditText=(EditText)v.findViewById(R.id.fragmentmainEditText1);
        passwordEditText=(EditText)v.findViewById(R.id.fragmentmainEditText2);
        loginButton=(Button)v.findViewById(R.id.activityloginButton1);
        loginButton.setOnClickListener(new LoginClickListener());
        return v;
    }

    //登录
    class LoginClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // The prompt only shows when both fields are empty; an empty username alone fails the
            // length check below instead.
            if(usernameEditText.getText().toString().equals("")&&passwordEditText.getText().toString().equals("")){
                myApplication.showToast("请输入内容");
            }else if(isCharacter(usernameEditText.getText().toString().length(),2, 6)){
                loginByAccount(usernameEditText.getText().toString(),passwordEditText.getText().toString());
            }else {
                myApplication.showToast("输入格式有误！");
            }
        }
    }
    /**
     * Inclusive range test on a length: true for minLength <= input <= maxLength, so with 2 and 6
     * the values 2 through 6 pass.
     */
    public boolean isCharacter(int input, int minLength, int maxLength) {
        if (input >= minLength && input <= maxLength) {
            //这里可以添加是否符合自己想要的条件语句
            return true;
        }else {
            return false;
        }
    }
    //账号登录
    private void loginByAccount(String account, String password) {
        // The result comes back through LoginResultListener rather than as a return value.
        BmobUser.loginByAccount(account, password, new LoginResultListener());
    }
    class LoginResultListener extends LogInListener<User> {
        @Override
        public void done(User bu, BmobException e) {
            // A non-null user means the login worked; else the exception is read for its code and
            // message.
            if (bu != null) {
                myApplication.showToast("登录成功！");
                // Closes the activity holding this fragment, returning to the previous screen.
                getActivity().finish();
            } else {
                myApplication.showToast("错误码：" + e.getErrorCode() + ",错误原因：" + e.getLocalizedMessage());
            }
        }
    }
}

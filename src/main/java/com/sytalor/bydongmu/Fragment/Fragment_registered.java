/*
 * Registers a new Bmob user from a username, password and QQ form, then logs the same account in.
 * A click validates the form and calls signUp, which fills default profile values and sends the
 * record. On success, RegisterResultListener calls loginByAccount with the username and password
 * it kept, and AutoLoginResultListener closes the host activity once the login succeeds. Each
 * failure shows the Bmob error code and message.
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
import cn.bmob.v3.listener.SaveListener;

import com.sytalor.bydongmu.Bmob.User;
import com.sytalor.bydongmu.BmobApplication;
import com.sytalor.bydongmu.R;

public class Fragment_registered extends Fragment {
    private EditText usernameEditText,passwordEditText,qqEditText;
    private Button registerButton;
    private BmobApplication myApplication;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fr_registered, container, false);
        myApplication= (BmobApplication)getActivity().getApplication();
        usernameEditText=(EditText)v.findViewById(R.id.fragmentmainEditText1);
        passwordEditText=(EditText)v.findViewById(R.id.fragmentmainEditText2);
        qqEditText=(EditText)v.findViewById(R.id.fragmentmainEditText3);
        registerButton=(Button)v.findViewById(R.id.activityloginButton1);
        registerButton.setOnClickListener(new RegisterClickListener());
        return v;
    }
    //注册
    class RegisterClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // The prompt only shows when all three fields are empty; otherwise the username length
            // decides the path.
            if(usernameEditText.getText().toString().equals("")&&passwordEditText.getText().toString().equals("")&&qqEditText.getText().toString().equals("")){
                myApplication.showToast("请输入内容");
            }else if(isCharacter(usernameEditText.getText().toString().length(),2, 6)){
                signUp(usernameEditText.getText().toString(),passwordEditText.getText().toString(),qqEditText.getText().toString());
            }else {
                myApplication.showToast("输入格式有误:昵称在2-6字符之间。");
            }
        }
    }
    /**
     * Inclusive range test, the same as the login form: with 2 and 6, lengths 2 through 6 pass.
     */
    public boolean isCharacter(int input, int minLength, int maxLength) {
        if (input >= minLength && input <= maxLength) {
            //这里可以添加是否符合自己想要的条件语句
            return true;
        }else {
            return false;
        }
    }
    /**
     * Builds the full record before sending: a password, the username and the QQ from the form,
     * plus fixed defaults for the other profile fields.
     */
    public void signUp(String user0,String pass0,String qq0){

        User user=new User();
        user.setPassword(pass0);//设置密码
        user.setUsername(user0);
        // Every new account starts with age 18, gender 男, a placeholder signature and the 普通用户
        // title, which the post list later reads as ch.
        user.setAge(18);
        user.setXb("男");
        user.setQq(qq0);
        user.setQm("这个人很懒还没有签名。");
        user.setCh("普通用户");
        // The username and password are handed to the listener because the automatic login needs
        // them after sign-up returns.
        user.signUp(new RegisterResultListener(user0,pass0));
    }
    /**
     * Holds the credentials from one sign-up attempt so a success can log straight in with the
     * same pair.
     */
    class RegisterResultListener extends SaveListener<User>{
        private  final String userName;
        private  final String password;
        RegisterResultListener(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }
        @Override
        public void done(User u, BmobException e) {
            if(e==null){
                // Success is judged by a null exception, then the kept credentials are used for
                // the follow-up login.
                myApplication.showToast("注册成功，正在登录...");
                //注册成功则自动登录
                loginByAccount(userName, password);
            }else{
                myApplication.showToast("错误码：" + e.getErrorCode() + ",错误原因：" + e.getLocalizedMessage());
            }
        }
    }
    //注册后自动登录
    private void loginByAccount(String account, String password) {
        // A second network call; its outcome comes back through AutoLoginResultListener.
        BmobUser.loginByAccount(account, password, new AutoLoginResultListener());
    }
    class AutoLoginResultListener extends LogInListener<User> {
        @Override
        public void done(User bu, BmobException e) {
            // A non-null user means the login worked; the exception is only read in the else
            // branch.
            if (bu != null) {
                myApplication.showToast("登录成功！");
                // Closes the activity holding this fragment once the new account is logged in.
                getActivity().finish();
            } else {
                myApplication.showToast("错误码：" + e.getErrorCode() + ",错误原因：" + e.getLocalizedMessage());
            }
        }
    }
}

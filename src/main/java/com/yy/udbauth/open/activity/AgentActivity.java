/*
 * Forwards a login request from another app to a login screen in this package and passes the
 * answer back. onCreate checks the action, and handleLoginRequest adds the caller's package name
 * and signing-certificate MD5 to the bundle. getTargetComponent reads the screen from this
 * activity's meta-data, and onActivityResult returns that screen's result. A saved-state flag
 * stops a recreated instance from sending the request again.
 */
package com.yy.udbauth.open.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.yy.udbauth.log.ALog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 代理登录界面Activity<br>
 * 转发登录请求和响应消息
 **/
public class AgentActivity extends Activity {

    /**
     * Set in onSaveInstanceState and checked in onCreate, so only the first creation forwards the
     * request; a recreated instance just waits for the pending result.
     */
    private static final String FLAG_RESTART = "isRestart";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置Activity透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Without a launch intent there is nothing to forward, so the caller gets a dedicated
        // result code at once.
        if(getIntent() == null){
            this.setResult(444222000);
            this.finish();
            return;
        }

        ALog.d(this,"onCreate");

        /** 处理登录请求*/
        if(savedInstanceState == null || !savedInstanceState.getBoolean(FLAG_RESTART)){
            // 获取Action
            String action = getIntent().getStringExtra("action");

            // 获取请求码
            int requestCode = getIntent().getIntExtra("request_code",0);

            // 获取Bundle对象
            Bundle bundle = getIntent().getBundleExtra("bundle");

            if ("action_login".equals(action)) {
                this.handleLoginRequest(bundle, requestCode);
            }else{
                // Any action other than action_login is refused with its own result code, so the
                // caller still gets an answer.
                this.setResult(444222001);
                this.finish();
            }
        }
    }

    /** 处理登录请求*/
    private void handleLoginRequest(Bundle bundle, int requestCode){
        // 获取调用该Activity的包信息
        String pkgName = getCallingPackage();

        // 获得pkgName的MD5签名
        String md5Sign = getAppSignatureMD5(pkgName);

        // 将pkgName及其MD5签名放进bundle中
        bundle.putString("calling_package", pkgName);
        // The caller's identity travels inside the forwarded bundle under calling_package and
        // calling_sign; the sign is an empty string when the lookup fails.
        bundle.putString("calling_sign", md5Sign);

        // 获取登录目标组件
        ComponentName comp = getTargetComponent();

        if(comp != null){
            // 跳转至登录目标组件
            Intent intent = new Intent();
            intent.setComponent(comp);
            intent.putExtra("bundle", bundle);
            // The caller's request code is reused, and onActivityResult passes the result back
            // unchanged.
            this.startActivityForResult(intent, requestCode);
        }else{
            setResult(444222104);
            this.finish();
        }
    }

    /** 获取组件名 */
    private ComponentName getTargetComponent(){
        ComponentName component = null;

        try {
            ActivityInfo actInfo = this.getPackageManager().getActivityInfo(
                    this.getComponentName(), PackageManager.GET_META_DATA);
            // 从meta-data中读取目标Activity
            if(actInfo.metaData != null){
                // The class name comes from the meta-data key target and is always paired with
                // this app's own package, so only screens in this package can be started.
                String targetClass = actInfo.metaData.getString("target");
                String targetPkg = this.getPackageName();
                component = new ComponentName(targetPkg, targetClass);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null when the activity has no meta-data or its own info cannot be found;
        // handleLoginRequest then finishes with an error code.
        return component;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        ALog.d(this,"onActivityResult");
        // 将结果返回至调用该Acivity的App
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Set before super, which finishes the activity, so backing out reports this code.
        setResult(444111002);
        super.onBackPressed();
        ALog.d(this,"onBackPressed");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(FLAG_RESTART,true);
        super.onSaveInstanceState(outState);
        ALog.d(this,"onSaveInstanceState");
    }

    /**
     * 获取调用App签署证书的MD5值
     */

    private String getAppSignatureMD5(String packageName) {

        ByteArrayOutputStream output = null;

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName,64);
            Signature[] sigs = packageInfo.signatures;
            output = new ByteArrayOutputStream();

            // Every non-null certificate is appended in array order, and one digest is taken over
            // the joined bytes.
            for (Signature sig : sigs) {
                if(sig != null){
                    output.write(sig.toByteArray());
                }
            }
            output.flush();

            String md5 = getMD5(output.toByteArray());

            output.close();
            return md5;

        } catch (Exception e) {
            e.printStackTrace();

        }
        finally {
            if(output != null){
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only after an exception, so any failure yields an empty string.
        return "";
    }

    private String getMD5(byte[] bytes) {
        String result = "";
        char[] hex = new char[]{'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] md5 = md.digest();
            char[] temp = new char[md5.length * 2];
            int k = 0;

            for (byte bt : md5) {
                // The >>> operator binds before &, and & 0xf drops the sign bits added by
                // promotion to int. For byte 0xA7 this picks 'A' and then '7', giving 32 uppercase
                // hex characters for the 16-byte digest.
                temp[k++] = hex[bt >>> 4 & 0xf];
                temp[k++] = hex[bt & 0xf];
            }
            result = new String(temp);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}

/*
 * Runs the start-up splash screen. On first launch it asks the user to accept a privacy policy. It
 * then requests a welcome picture from the server and, after a one-second timer, opens the main
 * screen if a user id is stored, or the login screen if not. A preference flag records acceptance,
 * so the dialog keeps appearing until the user agrees, and declining just closes the activity.
 * commonJump starts the picture request and the timer together, so the picture replaces the
 * placeholder only if it arrives before the activity finishes. scaleImage fits a bitmap to the
 * screen width and crops it to a view's height.
 */
package com.weldalia.maxlinkparents.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldalia.maxlinkparents.R;
import com.weldalia.maxlinkparents.common.SpUtil;
import com.weldalia.maxlinkparents.common.StatusBarUtil;
import com.weldalia.maxlinkparents.common.StringUtils;
import com.weldalia.maxlinkparents.common.http.CallBackUtil;
import com.weldalia.maxlinkparents.common.http.OkhttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {
    private Context mContext;
    private ImageView mIVWelcome;
    /**
     * Splash length in milliseconds, used as the timer's total duration.
     */
    private long picCloseTime = 1 * 1000;
    /**
     * Kept in a field so onDestroy can cancel the pending navigation.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mContext = WelcomeActivity.this;
        mIVWelcome = (ImageView) findViewById(R.id.iv_welcome);

        StatusBarUtil statusBarUtil = new StatusBarUtil(mContext);
        statusBarUtil.setStatusBarFullTransparent();
        // Query parameters for the picture request, built once and handed to commonJump on both
        // branches.
        Map<String, String> param = new HashMap<>(2);
        param.put("type", "1");
        param.put("from", "2");
        SharedPreferences sharePerference = SpUtil.getSharePerference(mContext, "ISFIRSTENTR");
        String firstEnterFlag = SpUtil.getString(sharePerference, "ISFIRSTENTR");
        // The flag stays empty until true is stored after acceptance, so an empty value means the
        // policy has not been accepted yet.
        if (StringUtils.isEmpty(firstEnterFlag)) {
            //第一次进入提示隐私政策，同意操作
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(Html.fromHtml("<font text-align=center>" + "&nbsp;&nbsp;&nbsp;云帆学苑家长端用户隐私协议" + "</font>"));
            builder.setMessage(Html.fromHtml("<span>" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎您使用云帆学苑家长端APP!" +
                    "在您注册成为云帆学苑家长端用户过程中,您需要阅读隐私政策并点击下方同意按钮完成注册流程。\n请您务必仔细阅读、充分理解并同意协议中的全部条款内容后再点击同意\n" +
                    ",请您知悉，为了向您提供平台服务,\n平台需要获取您设备的部分权限及部分个人信息，具体请详见平台隐私政策。" + "</span>" +
                    "<font color=\"#1d66d7\"><a style=\"text-decoration:none;color:#000;\" href=\"http://www.school-portal.example/common/privacyPolicy?type=1\">" + "《隐私政策》" + "</a></font>"));
            builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The flag is stored before navigating, so later launches go straight to
                    // commonJump.
                    SpUtil.setStringSharedPerference(SpUtil.getSharePerference(mContext, "ISFIRSTENTR"), "ISFIRSTENTR", "true");
                    commonJump(param);
                }
            });
            builder.setNegativeButton(Html.fromHtml("<font color=" + "\"#" + "FF0000" + "\"" + ">" + "不同意" + "</font>"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Declining stores nothing, so the dialog appears again on the next launch.
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            // A non-cancelable dialog also ignores the Back key, so only the two buttons can close
            // it; the key listener below additionally swallows the search key.
            dialog.setCancelable(false);//触摸手机外部不能关闭弹出的Dialog
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {//屏蔽系统默认搜索键
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            dialog.show();
            // Looked up only after show(), when the message view exists. LinkMovementMethod makes
            // the policy link in the HTML message respond to taps.
            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            commonJump(param);
        }
    }

    public void commonJump(Map<String, String> param) {
        // The request is asynchronous, so the timer below starts at once and does not wait for the
        // response.
        OkhttpUtil.okHttpGet("http://www.school-portal.example/app/queryPics.action", param, new CallBackUtil.CallBackString() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resCode = jsonObject.getString("resCode");
                    // The image only changes when resCode is 1 and rows is non-empty. Any other
                    // response leaves the placeholder, and malformed JSON is only logged.
                    if ("1".equals(resCode)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("rows");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The first row is a server-relative path; it gets the base address
                            // and has its backslashes turned into slashes, as on the other
                            // screens.
                            String path = "http://www.school-portal.example/" + jsonArray.getString(0);
                            path = path.replaceAll("\\\\", "/");
                            // Skips the load if the activity was destroyed before the response
                            // arrived, because Glide.with rejects a destroyed activity.
                            if (!((Activity) mContext).isDestroyed())
                                Glide.with(mContext)
                                        .load(path)
                                        .placeholder(R.mipmap.welcome)
                                        .crossFade()
                                        .into(mIVWelcome);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored: the placeholder stays and the timer still navigates.
            public void onFailure(Call call, Exception error) {
            }
        });

        // With a 1000 ms total and a 1000 ms interval, onTick does no work and onFinish fires
        // about one second after commonJump.
        timer = new CountDownTimer(picCloseTime, 1 * 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                SharedPreferences sharedPreferences = SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo");
                String userid = SpUtil.getString(sharedPreferences, "userid");
                // A non-empty stored user id counts as logged in. Both branches finish this
                // activity, so Back from the next screen does not return to the splash.
                if (!StringUtils.isEmpty(userid)) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // leaving during the splash opens nothing afterwards
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 按屏幕宽度缩放图片，裁剪至控件高度后设为控件背景
     */
    private void scaleImage(final Activity activity, final View view, Bitmap bitmap) {
        Point outSize = new Point();
        activity.getWindow().getWindowManager().getDefaultDisplay().getSize(outSize);

        // A null bitmap leaves the view unchanged.
        if (bitmap == null)
            return;
        // The height scaled to the screen width, e.g. 1000x2000 on a 1080-wide screen gives 2160.
        final int scaledHeight = Math.round(bitmap.getHeight() * outSize.x * 1.0f / bitmap.getWidth());
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, outSize.x, scaledHeight, false);
        // Cropping waits for a pre-draw pass, when the view's measured height is known. The
        // listener stays registered and runs before every draw.
        view.getViewTreeObserver().
                addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Once an earlier pass has recycled the scaled bitmap, this returns early,
                        // so the crop normally happens only once.
                        if (scaledBitmap.isRecycled()) {
                            return true;
                        }
                        int measuredHeight = view.getMeasuredHeight();
                        // Half the extra height is cut from the top and half from the bottom. For
                        // example, a 2160-high bitmap on a 1920-high view gives dif 120 and keeps
                        // rows 120 to 2039.
                        int dif = (scaledBitmap.getHeight() - measuredHeight) / 2;
                        Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, 0, dif, scaledBitmap.getWidth(), scaledBitmap.getHeight() - dif * 2);
                        // createBitmap can return the source itself when the whole bitmap is kept.
                        // Recycling only when the two differ keeps the bitmap that becomes the
                        // background from being recycled.
                        if (!croppedBitmap.equals(scaledBitmap)) {
                            scaledBitmap.recycle();
                            System.gc();
                        }

                        view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), croppedBitmap));

                        return true;
                    }
                });

    }
}

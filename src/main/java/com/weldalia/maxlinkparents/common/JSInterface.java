/*
 * Bridges JavaScript running in the app's WebViews to native Android features: login state in
 * shared preferences, push aliases, navigation among activities and stacked web fragments, media
 * picking and upload, WeChat and Alipay payments, video, PDF, image preview and cached image
 * loading. WebView calls each @JavascriptInterface method on a background thread, so work that
 * touches views or a WebView is posted to the UI thread with runOnUiThread, post or a Handler.
 * Results reach the page by loading javascript: URLs that call page functions such as setCache,
 * commentCallBack, initList or loadLocalImage. Many methods cast the context to MainActivity and
 * act on the last entry of its common fragment list, so they assume the calling page sits in a
 * fragment stacked over MainActivity. User and order data pass between calls through the
 * preference files maxlink_parents_userinfo and maxlink_parents_orderinfo.
 */
package com.weldalia.maxlinkparents.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alipay.sdk.app.PayTask;
import com.weldalia.maxlinkparents.R;
import com.weldalia.maxlinkparents.activity.CommonWebViewActivity;
import com.weldalia.maxlinkparents.activity.ImageLookActivity;
import com.weldalia.maxlinkparents.activity.LoginActivity;
import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.activity.PdfViewerActivity;
import com.weldalia.maxlinkparents.activity.PlayVideoActivity;
import com.weldalia.maxlinkparents.activity.takeFacePhoto.TakeFacePhotoActivity;
import com.weldalia.maxlinkparents.common.http.CallBackUtil;
import com.weldalia.maxlinkparents.common.http.OkGoUpdateHttpUtil;
import com.weldalia.maxlinkparents.common.http.OkhttpUtil;
import com.weldalia.maxlinkparents.fragment.CommonWebFragment;
import com.weldalia.maxlinkparents.fragment.FragmentClassCircle;
import com.weldalia.maxlinkparents.fragment.TrainVideoFragment;
import com.weldalia.maxlinkparents.pojo.AliAuthResult;
import com.weldalia.maxlinkparents.pojo.AliPayResult;
import com.weldalia.maxlinkparents.widget.MyPopupWindow;
import com.guoxiaoxing.phoenix.compress.picture.internal.PictureCompressor;
import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class JSInterface {
    //添加图片或者视频请求码
    public final static int REQUESTCODE_PICK_MEDIA = 1;
    /**
     * Log tag built from the runtime class, used by jsontohtml and the version-change callback.
     */
    private String TAG = LogUtil.makeAppLogTag(getClass());
    /**
     * Many methods cast this to Activity or MainActivity, so the bridge must be built with the
     * hosting activity; an application context would make those casts fail.
     */
    private Context mContext;
    /**
     * The WebView this bridge was attached to; getCacheSize, clearCache, getVersion,
     * getVersionChange and loadImage answer on it, while other methods answer on the top
     * fragment's WebView instead.
     */
    private WebView mWebView;
    /**
     * WeChat API handle created once in the constructor and used by wechatPay to check the
     * installed app and send pay requests.
     */
    private IWXAPI wxApi;
    /**
     * Holds the popup most recently shown by showPopupCommnet so its submit handler can dismiss
     * it; each call replaces the previous one.
     */
    private MyPopupWindow popupWindow;

    /**
     * Creates the WeChat API handle and registers the app id at construction, so wechatPay can
     * send a request without further setup.
     */
    public JSInterface(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
        //微信支付
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Shows a message dialog with no dismiss listener by delegating to the three-argument
     * overload.
     */
    private static void showAlert(Context context, String message) {
        showAlert(context, message, null);
    }

    /**
     * Builds a dialog with the message and a single confirm button whose click only closes it; the
     * optional listener runs when the dialog goes away, and null means nothing runs.
     */
    private static void showAlert(Context context, String message, DialogInterface.OnDismissListener onDismissListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .setOnDismissListener(onDismissListener)
                .show();
    }

    @JavascriptInterface
    public void showToast(String toast) {
        // Shows the page's text as a native toast in the hosting context.
        ToastUtils.showMessage(mContext, toast);
    }

    @JavascriptInterface
    public String jsontohtml() {
        // Returns a fixed JSON array as a string; the page receives text and must parse it itself.
        Log.d(TAG, "jsontohtml");

        // Built fresh on every call; a JSONException while filling it is only printed, and entries
        // already added are still returned.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject obj = new JSONObject();
            obj.put("name", "aaron");
            obj.put("age", 25);
            obj.put("address", "中国上海");
            jsonArray.put(obj);

            JSONObject obj1 = new JSONObject();
            obj1.put("name", "jacky");
            obj1.put("age", 22);
            obj1.put("address", "中国北京");
            jsonArray.put(obj1);

            JSONObject obj2 = new JSONObject();
            obj2.put("name", "vans");
            obj2.put("age", 26);
            obj2.put("address", "中国深圳");
            // Only the third entry carries a phone key, so code reading it must allow it to be
            // absent in the other two.
            obj2.put("phone", "13888888888");
            jsonArray.put(obj2);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray.toString();
    }

    @JavascriptInterface
    public void login(String userId, String kindergartenId, String kindergartenName, String role) {
        // Identity is saved before MainActivity starts, then the current activity is finished so
        // Back does not return to the login page.
        saveUserId(userId, kindergartenId, kindergartenName, role);
        Intent intent = new Intent(mContext, MainActivity.class);
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
    }

    /**
     * 注销
     */
    @JavascriptInterface
    public void logoff() {
        //清除用户信息
        clearUserinfo();
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
        ActivityStack.getInstance().popAllActivity();
    }

    @JavascriptInterface
    public void saveUserId(String userId, String kindergartenId, String kindergartenName, String role) {
        // Writes four values under the keys other methods read back: userid,
        // USERINFO_KINDERGARTENID, USERINFO_KINDERGARTEN_NAME and USERINFO_ROLE.
        SpUtil.setStringSharedPerference(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "userid", userId);
        SpUtil.setStringSharedPerference(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_KINDERGARTENID", kindergartenId);
        SpUtil.setStringSharedPerference(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_KINDERGARTEN_NAME", kindergartenName);
        SpUtil.setStringSharedPerference(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_ROLE", role);
        //PUSH add alias
        PushServiceFactory.getCloudPushService().addAlias(userId, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailed(String s, String s1) {
            }
        });
    }

    @JavascriptInterface
    public void changeKindergarten(String kindergartenId, String kindergartenName) {
        // Only the kindergarten keys change; user id and role keep their stored values.
        // MainActivity's reload is posted to the UI thread, and the top stacked page is then
        // removed.
        SpUtil.setStringSharedPerference(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_KINDERGARTENID", kindergartenId);
        SpUtil.setStringSharedPerference(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_KINDERGARTEN_NAME", kindergartenName);
        //切换孩子幼儿园后，刷新首页数据
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) mContext).reloadData();
            }
        });
        //关闭刚才加载的页面
        ((MainActivity) mContext).removeLastCommonFragment();

    }


    /**
     * 清除用户信息
     */
    @JavascriptInterface
    public void clearUserinfo() {
        // The user id must be read before the preference file is cleared, because the alias
        // removal below needs it and it would be gone after clearSP.
        String userId = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "userid");
        PushServiceFactory.getCloudPushService().removeAlias(userId, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailed(String s, String s1) {
            }
        });
        // Clears the whole userinfo file, so kindergarten and role are removed as well; the order
        // file is left unchanged.
        SpUtil.clearSP(mContext, "maxlink_parents_userinfo");
    }

    @JavascriptInterface
    public void clearHistory() {
        // WebView.clearHistory has to run on the UI thread, so it is posted to the view and runs
        // 500 ms after this call instead of at once.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.clearHistory();
            }
        }, 500);

    }

    @JavascriptInterface
    public void goBack(String goBackCount, String functionName, String functionParam) {
        // Closes goBackCount pages, default 1, then may call a function on the page now on top. A
        // non-numeric count throws NumberFormatException from parseInt; zero or a negative count
        // closes nothing.
        int goBackNum = 1;
        if (!StringUtils.isEmpty(goBackCount)) {
            goBackNum = Integer.parseInt(goBackCount);
        }
        for (int i = 0; i < goBackNum; i++) {
            // Each pass removes the top fragment when hosted by MainActivity, or pops the current
            // activity from ActivityStack when hosted by CommonWebViewActivity; any other host
            // does nothing here.
            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).removeLastCommonFragment();
            } else if (mContext instanceof CommonWebViewActivity) {
                Activity activity = ActivityStack.getInstance().currentActivity();
                ActivityStack.getInstance().popActivity(activity);
            }
        }

        // the function runs on a page over MainActivity's tabs: from a CommonWebViewActivity none is called
        if (StringUtils.isEmpty(functionName) || !(mContext instanceof MainActivity)) {
            return;
        }
        //java 调用js前面的页面刷新数据
        List<Fragment> list = ((MainActivity) mContext).getCommonFragments();
        // After the removals the last fragment is the page that sat below the closed ones; with
        // three stacked fragments and a count of 1, the second one is targeted. No stacked
        // fragment means no call.
        if (list == null || list.size() <= 0) {
            return;
        }
        final CommonWebFragment commonWebFragment = (CommonWebFragment) list.get(list.size() - 1);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parameter is spliced in as raw script: functionName refresh with
                // functionParam 'a' gives javascript:refresh('a'); so string arguments must arrive
                // already quoted.
                commonWebFragment.getWebView().loadUrl("javascript:" + functionName + "(" + functionParam + ");");
            }
        });


    }

    /**
     * 打开新的activity
     */
    @JavascriptInterface
    public void openActivity(String url, String type, String enableSlideClose) {
        // Pushes a new CommonWebFragment onto MainActivity's stack rather than starting an
        // activity; url, type and enableSlideClose are handed over as string arguments for the
        // fragment to read.
        CommonWebFragment commonWebFragment = new CommonWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("type", type);

        bundle.putString("enableSlideClose", enableSlideClose);
        commonWebFragment.setArguments(bundle);
        ((MainActivity) mContext).addCommonFragment(commonWebFragment);


    }


    @JavascriptInterface
    public void openWebViewActivity(String url, String type) {
        // Opens the page in its own CommonWebViewActivity instead of a fragment; pages there are
        // closed through goBack's activity branch or goBackActivity.
        Intent i = new Intent(mContext, CommonWebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra("type", type);
        mContext.startActivity(i);

    }

    @JavascriptInterface
    public void openWebPage(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it; if none does, startActivity
        // throws ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }


    @JavascriptInterface
    public void goBackActivity(String goBackCount) {
        // Pops the current activity goBackCount times, default 1, ignoring stacked fragments;
        // ActivityStack is asked afresh for its current activity on each pass.
        int goBackNum = 1;
        if (!StringUtils.isEmpty(goBackCount)) {
            goBackNum = Integer.parseInt(goBackCount);
        }
        for (int i = 0; i < goBackNum; i++) {
            Activity activity = ActivityStack.getInstance().currentActivity();
            ActivityStack.getInstance().popActivity(activity);
        }
    }


    /**
     * 设置缓存大小
     */
    @JavascriptInterface
    public void getCacheSize() {
        // The size is computed on the bridge thread, and only the WebView call is posted to the UI
        // thread; the page's setCache receives it as a single-quoted string.
        final String cacheSize = DataCleanManager.getTotalCacheSize(mContext);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:setCache('" + cacheSize + "');");
            }
        });

    }

    /**
     * 清除缓存大小
     */
    @JavascriptInterface
    public void clearCache() {
        // The size is read again after clearing, so the page receives what actually remains rather
        // than an assumed zero.
        DataCleanManager.clearAllCache(mContext);
        final String cacheSize = DataCleanManager.getTotalCacheSize(mContext);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:setCache('" + cacheSize + "');");
            }
        });
    }

    /**
     * 获取版本号
     */
    @JavascriptInterface
    public void getVersion() {
        // Version name is read natively and passed to the page's setVersion as a single-quoted
        // string on the UI thread.
        final String versionName = UpdateAppUtil.getVersionName(mContext);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:setVersion('" + versionName + "');");
            }
        });
    }

    @JavascriptInterface
    public void checkUpgrade() {
        // Runs the version check with true passed to VersionManage, with no result returned to the
        // page.
        VersionManage versionManage = new VersionManage(mContext);
        versionManage.checkVersion(true);
    }

    /*判断当前版本是否需要升级时候，通知HTML,状态有变化*/
    @JavascriptInterface
    public void getVersionChange() {
        // Only message code 1 from VersionManage leads to setVersionChange on the page; other
        // codes are ignored.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "versionChange");

                            mWebView.loadUrl("javascript:setVersionChange();");

                        }
                    });
                }
            }
        };
        VersionManage versionManage = new VersionManage(mContext);
        versionManage.checkVersion(handler);
    }

    @JavascriptInterface
    @SuppressLint("WrongConstant")
    public void showPopupCommnet() {
        // The keyboard listener is attached with empty callbacks, so keyboard show and hide events
        // trigger nothing here.
        SoftKeyBoardListener.setListener((Activity) mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // The layout is inflated without a parent, so the popup itself supplies the size given
        // below.
        View popupWindowView = layoutInflater.inflate(R.layout.comment_popupwindow, null);
        //获取控件
        final EditText inputComment = (EditText) popupWindowView.findViewById(R.id.comment);
        Button submitComment = (Button) popupWindowView.findViewById(R.id.submit_comment);
        submitComment.setText("评论");
        inputComment.setHint("请输入评论");

        // Full width and content height; the final true makes the popup focusable so its EditText
        // can take input.
        popupWindow = new MyPopupWindow(popupWindowView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Placed at the bottom of the window with no offset.
        popupWindow.showAtLocation(popupWindowView, Gravity.BOTTOM, 0, 0);
        //透明背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        //设置  出入动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 刷新状态   必不可少吼  否则无法显示之前设置好的pop
        popupWindow.update();
        //调用输入法
        popupInputMethodWindow(inputComment);


        // The keyboard is hidden from the before-dismiss callback, using the EditText's window
        // token.
        popupWindow.setOnBeforeDismissListener(new MyPopupWindow.OnBeforeDismissListener() {

            @Override
            public void onBeforeDismiss() {


                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(inputComment.getWindowToken(), 0);
            }
        });

        submitComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text is trimmed first, so input of only spaces counts as empty; the
                // 100-character limit also applies after trimming, so 101 letters shows the limit
                // toast and the popup stays open.
                final String finalComment = inputComment.getText().toString().trim();
                if (finalComment.length() <= 0) {
                    ToastUtils.showMessage(mContext, "评论内容不能为空");
                } else if (finalComment.length() > 100) {
                    ToastUtils.showMessage(mContext, "评论内容不能超过100字");
                } else {
                    //转义后放入js字符串
                    final String escapedComment = finalComment.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    //检测是父页面还是HTML
                    List<Fragment> list = ((MainActivity) mContext).getCommonFragments();
                    // The comment was escaped above for a single-quoted script string, backslashes
                    // first so added ones are not doubled again: it's becomes it\'s. With no
                    // stacked fragments the result goes to tab 1's FragmentClassCircle page,
                    // otherwise to the top CommonWebFragment; both call commentCallBack.
                    if (list == null || list.size() == 0) {
                        //消息界面
                        final WebView webView = ((FragmentClassCircle) ((MainActivity) mContext).getFragment(1)).getWebView();
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:commentCallBack('" + escapedComment + "');");
                            }
                        });
                    } else {
                        //幼儿成长页面
                        final CommonWebFragment commonWebFragment = (CommonWebFragment) list.get(list.size() - 1);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commonWebFragment.getWebView().loadUrl("javascript:commentCallBack('" + escapedComment + "');");
                            }
                        });
                    }

                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(inputComment.getWindowToken(), 0);
                    // The popup closes only after a valid submit; invalid input leaves it open for
                    // editing.
                    popupWindow.dismiss();
                }
            }
        });

    }

    /**
     * 显示软键盘
     */
    private void popupInputMethodWindow(final View view) {
        // Keyboard request runs 200 ms after the popup is shown rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }, 200);
    }

    /**
     * 打开相册，拍视频
     */
    @JavascriptInterface
    public void openGallery(final String type, int maxPickNumber) {
        //----无权限
        if (!PermissionManage.checkCameraPermission(mContext) || !PermissionManage.checkSDCardPermission(mContext)) {
            //是否拥有相机的调用权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Camera and both storage permissions are needed; if any is missing, Android M and
                // later request all three and return, so the page must call openGallery again once
                // granted. Below M nothing is requested and the call simply returns.
                PermissionManage.requestPermission(((Activity) mContext), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionManage.PERMISSION_REQUEST_CODE);
            }
            return;
        }
        int mimeType = MimeType.ofImage();
        // Any type other than image, including null, selects video.
        if ("image".equals(type)) {
            //图片
            mimeType = MimeType.ofImage();
        } else {
            //视频
            mimeType = MimeType.ofVideo();
        }
        List<Fragment> list = ((MainActivity) mContext).getCommonFragments();
        // The picker is started from the top CommonWebFragment and seeded with its current
        // selection, so the result under REQUESTCODE_PICK_MEDIA goes to that fragment; at least
        // one stacked fragment is required.
        final CommonWebFragment commonWebFragment = (CommonWebFragment) list.get(list.size() - 1);
        Phoenix.with()
                .theme(PhoenixOption.THEME_DEFAULT)// 主题
                .fileType(mimeType) //显示的文件类型图片、视频、图片+视频
                .maxPickNumber(maxPickNumber)   // 最大选择数量
                .minPickNumber(0)   // 最小选择数量
                .spanCount(4)   // 每行显示个数
                .enablePreview(true)    // 是否开启预览
                .enableCamera(true)     // 是否开启拍照
                .enableAnimation(true)  // 选择界面图片点击效果
                //是否压缩图片
                .enableCompress(true)
                //压缩图片质量
                .compressPictureFilterSize(1024)
                //压缩文件质量
                .compressVideoFilterSize(2018)  //Kb
                //手机像素较大，设置最小值
                .thumbnailHeight(160)
                .thumbnailWidth(160)
                .enableClickSound(false)
                //该分类下用户已选文件，选择界面按照用户之前已选择的排序展示
                .pickedMediaList(commonWebFragment.getMediaSelectList())  //需要传入用户之前已选的列表数据，没有可不传
                .videoFilterTime(0)  //显示多少秒以内的视频or音频也可适用
                .mediaFilterSize(500000)  //显示小于500MB的
                .start(commonWebFragment, 1, JSInterface.REQUESTCODE_PICK_MEDIA);//启动Phoenix


    }


    //删除一张图
    @JavascriptInterface
    public void deleteSelectedMedia(int position) {
        // Removes the entry at position from the top fragment's selection, the same list
        // openGallery passes to the picker; at least one stacked fragment is required.
        List<Fragment> list = ((MainActivity) mContext).getCommonFragments();
        final CommonWebFragment commonWebFragment = (CommonWebFragment) list.get(list.size() - 1);
        commonWebFragment.deleteMedia(position);

    }

    /**
     * 班级圈发表
     */
    @JavascriptInterface
    public void releaseClassCircle(String content, String isComments, String classIds, String type, String filePaths) {

        // Form fields come from the arguments plus the stored user and kindergarten ids; appType
        // is always parents.
        String userId = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "userid");
        final String kindergartenIds = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_KINDERGARTENID");
        Map<String, String> map = new HashMap<>(16);
        //获取userid
        map.put("userId", userId);
        map.put("kindergartenIds", kindergartenIds);
        map.put("classIds", classIds);
        map.put("content", content);
        map.put("isComments", isComments);
        map.put("type", type);
        map.put("appType", "parents");

        // filePaths is separated by *: a.jpg*b.jpg gives two paths, and an empty string gives one
        // empty path.
        final String[] files = filePaths.split("\\*");
        // Type 2 allows a single video; more paths show a toast and nothing is uploaded.
        if ("2".equals(type)) {
            //视频
            if (files.length > 1) {
                ToastUtils.showMessage(mContext, "只能上传一个视频");
                return;
            }
        }
        final CallBackUtil.CallBackString callback = new CallBackUtil.CallBackString() {


            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showMessage(mContext, "上传失败");
            }

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject result = new JSONObject(response);
                    // Success is resCode 1: the form page is removed and the class circle tab's
                    // page reloads through initList. Other codes show resMsg, and unparsable JSON
                    // is only printed.
                    if ("1".equals(result.getString("resCode"))) {
                        ((MainActivity) mContext).removeLastCommonFragment();

                        final WebView webView = ((FragmentClassCircle) ((MainActivity) mContext).getFragment(1)).getWebView();
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                webView.loadUrl("javascript:initList();");
                            }
                        });
                    } else {
                        ToastUtils.showMessage(mContext, result.getString("resMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Type 1 uploads images; every other type, not only 2, takes the video branch.
        if ("1".equals(type)) {
            //图片
            List<File> fileList = new ArrayList<>();
            for (String path : files) {
                File file = new File(path);

                //压缩图片
                File tempFile = null;
                try {
                    // Each image is compressed into the app cache directory before upload; if
                    // compression throws or yields null, that image is dropped and the rest are
                    // still sent.
                    tempFile = PictureCompressor.with(mContext).savePath(mContext.getCacheDir().getAbsolutePath()).load(file).get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (tempFile != null) {
                    fileList.add(tempFile);
                }
            }

            OkhttpUtil.okHttpUploadListFile("http://www.school-app.example/app/classCircle/publish", map, fileList, "files", "image", callback);

        } else {
            //视频
            Map<String, File> fileMap = new HashMap<>(2);
            // Only the first path is used; a frame from it is saved as an image and uploaded under
            // thumbnails beside the video under files.
            String path = files[0];
            File videoFile = new File(path);
            fileMap.put("files", videoFile);


            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(path);
            Bitmap bitmap = media.getFrameAtTime();
            try {
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            //截取视频第一帧
            String thumbnail = FileUtil.bitmap2File(bitmap, System.currentTimeMillis() + "");
            fileMap.put("thumbnails", new File(thumbnail));
            OkhttpUtil.okHttpUploadMapFile("http://www.school-app.example/app/classCircle/publish", fileMap, "", map, callback);

        }
    }

    @JavascriptInterface
    public void wechatPay(String appId, String partnerId, String prepayId, String nonceStr, String timestamp, String packageValue, String sign, String signType, String orderId) {
        // Requires WeChat installed and new enough for payment; otherwise only a toast appears and
        // no order id is stored.
        if (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            //存储orderid
            SpUtil.setStringSharedPerference(SpUtil.getSharePerference(mContext, "maxlink_parents_orderinfo"), "orderid", orderId);
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.nonceStr = nonceStr;
            req.timeStamp = timestamp;
            req.packageValue = packageValue;
            req.sign = sign;
            req.signType = signType;
            // Every request field comes from the page as given, including the signature; sendReq
            // returns before payment ends, so no result comes back to this method.
            wxApi.sendReq(req);

        } else {
            ToastUtils.showMessage(mContext, "微信版本不支持,请升级微信");
        }
    }

    /**
     * Message codes that mAliHandler switches on to tell a payment result from an authorization
     * result.
     */
    private static final int ALI_SDK_PAY_FLAG = 1;
    private static final int ALI_SDK_AUTH_FLAG = 2;

    @JavascriptInterface
    public void aliPay(final String orderInfo, String orderId) {
        //存储orderid
        SpUtil.setStringSharedPerference(SpUtil.getSharePerference(mContext, "maxlink_parents_orderinfo"), "orderid", orderId);
        /**
         * 注意：支付方法不可以在主线程调用
         */
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // Runs on the worker thread started below; payV2 blocks until the Alipay flow ends
                // and returns its result map, and true asks the SDK to show its loading indicator.
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = ALI_SDK_PAY_FLAG;
                msg.obj = result;
                // Handing the map to mAliHandler moves result handling from the worker thread to
                // the handler's thread.
                mAliHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressWarnings("unused")
    private Handler mAliHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // Identity and order values are read back from preferences, the order id being
                    // the one aliPay stored before paying.
                    String userId = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "userid");
                    final String kindergartenId = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_KINDERGARTENID");
                    String role = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_ROLE");
                    String orderNo = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_orderinfo"), "orderid");
                    // An empty order number becomes an empty string, so the paid URL ends with
                    // orderId= and no value.
                    if (StringUtils.isEmpty(orderNo)) {
                        orderNo = "";
                    }
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //跳转付款成功界面
                        CommonWebFragment commonWebFragment = new CommonWebFragment();
                        Bundle bundle = new Bundle();
                        // Local page URL; with user u1, kindergarten k1, role r and order o9 it is
                        // page/home/bill/mljy_paid.html?userId=u1&kindergartenId=k1&role=r&orderId=o9.
                        String url = "page/home/bill/mljy_paid.html?userId=" + userId + "&kindergartenId=" + kindergartenId + "&role=" + role + "&orderId=" + orderNo;
                        bundle.putString("url", url);
                        bundle.putString("type", "local");
                        commonWebFragment.setArguments(bundle);
                        ((MainActivity) mContext).addCommonFragment(commonWebFragment);
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        //跳转付款失败界面
                        CommonWebFragment commonWebFragment = new CommonWebFragment();
                        Bundle bundle = new Bundle();
                        // The failed page is opened for every status other than 9000, including
                        // cancellation, and receives no order id.
                        String url = "page/home/bill/mljy_pay_failed.html?userId=" + userId + "&kindergartenId=" + kindergartenId + "&role=" + role;
                        bundle.putString("url", url);
                        bundle.putString("type", "local");
                        commonWebFragment.setArguments(bundle);
                        ((MainActivity) mContext).addCommonFragment(commonWebFragment);
                    }
                    break;
                }
                case ALI_SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliAuthResult authResult = new AliAuthResult((Map<String, String>) msg.obj, true);
                    // Both outcomes of the authorization check take no action.
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 获取alipay_open_id，调支付时作为参数extern_token 的value
                        // 传入，则支付账户为该授权账户
                    } else {
                        // 其他状态值则为授权失败
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 播放视频
     *
     * @param videoPath
     */
    @JavascriptInterface
    public void playVideo(String videoPath, String thumbnail) {
        // The thumbnail argument travels under the extra key thumbnailPath, and the video under
        // videoPath.
        Intent intent = new Intent(mContext, PlayVideoActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("thumbnailPath", thumbnail);
        mContext.startActivity(intent);
    }

    /**
     * 打开培训视频页面
     */
    @JavascriptInterface
    public void openTrainVideoActivity(String url, String title, String videoPath) {
        // Stacks a TrainVideoFragment in MainActivity's common fragment list, the same list
        // changeTrainVideo later inspects.
        TrainVideoFragment trainVideoFragment = new TrainVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("videoPath", videoPath);
        trainVideoFragment.setArguments(bundle);
        ((MainActivity) mContext).addCommonFragment(trainVideoFragment);
    }

    /**
     * 切换视频
     */
    @JavascriptInterface
    public void changeTrainVideo(String url, String title) {
        List<Fragment> trainVideoFragmentList = ((MainActivity) mContext).getCommonFragments();
        if (trainVideoFragmentList != null && trainVideoFragmentList.size() > 0) {
            // Requires the top fragment to be a TrainVideoFragment; with an empty list nothing
            // happens.
            TrainVideoFragment trainVideoFragment = (TrainVideoFragment) trainVideoFragmentList.get(trainVideoFragmentList.size() - 1);
            trainVideoFragment.changeVideo(url, title);
        }

    }

    /**
     * 预览PDF
     */
    @JavascriptInterface
    public void openPdf(String url, String title) {
        // The url argument is passed under the path extra, with the title alongside.
        Intent intent = new Intent(mContext, PdfViewerActivity.class);
        intent.putExtra("path", url);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    /**
     * 浏览图片
     */
    @JavascriptInterface
    public void openPic(String url, String index) {
        // index defaults to 0 when empty; a non-numeric value throws NumberFormatException.
        int currentIndex = 0;
        if (!StringUtils.isEmpty(index)) {
            currentIndex = Integer.parseInt(index);
        }
        // The preview loader is initialised on every call, before the list is built.
        ZoomMediaLoader.getInstance().init(new ImageLoader());
        ArrayList<ThumbViewInfo> list = new ArrayList<>();
        String[] imageUrls = url.split(",");
        for (String str : imageUrls) {
            // Each comma-separated entry is a server-relative path; backslashes become slashes
            // before the fixed host prefix is added, so img\a.jpg becomes img/a.jpg under that
            // host.
            str = "http://www.school-app.example/" + str.replaceAll("\\\\", "/");
            ThumbViewInfo info = new ThumbViewInfo(str);
            // Every item gets an empty Rect as its bounds.
            info.setBounds(new Rect());
            list.add(info);
        }
        GPreviewBuilder.from((Activity) mContext)
                .to(ImageLookActivity.class)  //指定跳转的Activity
                .setData(list)     //集合 需要跳转的图片的url地址
                .setCurrentIndex(currentIndex)   //第一个需要显示的view的位置
                .setSingleFling(true)   //是否在黑色区域下拉返回
                .setType(GPreviewBuilder.IndicatorType.Number)  //指示器类型，点/数字
                .start();  //启动


    }

    /**
     * 拍摄人脸照片
     *
     * @param personId
     */
    @JavascriptInterface
    @AfterPermissionGranted(1001)
    public void takeFacePhoto(String personId) {
        String[] perms = {Manifest.permission.CAMERA};
        // Without camera permission it asks EasyPermissions under request code 1001 and returns
        // without opening the camera.
        if (!EasyPermissions.hasPermissions(mContext, perms)) {
            EasyPermissions.requestPermissions(mContext, "需要以下权限:\n\n1.摄像头权限", 1001, perms);
            return;
        }
        // Started for result with request code 1000, so the outcome arrives in the hosting
        // activity's onActivityResult.
        Intent intent = new Intent(mContext, TakeFacePhotoActivity.class);
        intent.putExtra("personId", personId);
        ((Activity) mContext).startActivityForResult(intent, 1000);
    }


    /**
     * 从首页跳转到最新底部菜单界面
     */
    @JavascriptInterface
    public void goBackToHome() {
        //查询有多少个模块的界面，如果有则循环删除
        List<Fragment> list = ((MainActivity) mContext).getCommonFragments();
        // The count is taken once before removing, so the loop runs that many times whatever
        // removals do to the list; with three stacked pages all three go, leaving MainActivity's
        // tabs.
        int moduleCount = list.size();
        if (moduleCount <= 0) return;
        //删除模块内的所有页面(包括首页)
        for (int i = 0; i < moduleCount; i++) {
            ((MainActivity) mContext).removeLastCommonFragment();
        }
    }

    /**
     * 跳转到各个模块的首页
     */
    @JavascriptInterface
    public void goBackToModuleHome() {
        //查询有多少个模块的界面，如果有则循环删除
        List<Fragment> list = ((MainActivity) mContext).getCommonFragments();
        // Starting at 1 keeps the bottom stacked page: with three pages two are removed, and a
        // single page is left as it is.
        int moduleCount = list.size();
        if (moduleCount <= 0) return;
        //删除除首页外的模块内所有页面
        for (int i = 1; i < moduleCount; i++) {
            ((MainActivity) mContext).removeLastCommonFragment();
        }
    }

    /**
     * 关闭模块内的 html 的同时，通知模块内的其他页面刷新
     *
     * @param goBackCount
     * @param functionName
     * @param functionParam
     */
    //java 调用函数，并使用当前js的参数
    @JavascriptInterface
    public void goBackFunction(String goBackCount, final String functionName, final String functionParam) {
        // Closes no pages itself; it only picks the page goBackCount + 1 from the top and calls
        // functionName(functionParam) there. A non-numeric count throws NumberFormatException.
        int goBackNum = 1;
        if (!StringUtils.isEmpty(goBackCount)) {
            goBackNum = Integer.parseInt(goBackCount);
        }

        //define final
        final int finalGoBackNum = goBackNum + 1;


        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //java 调用js前面的页面刷新数据
                List<Fragment> list = ((MainActivity) mContext).getCommonFragments();
                // With goBackCount 1 the limit is 2 and the second-from-top fragment is targeted;
                // fewer fragments than that means no call.
                if (list == null || list.size() < finalGoBackNum) {
                    return;
                }
                // Activity.runOnUiThread runs at once when already on the UI thread, so the inner
                // post executes immediately inside the outer one.
                final CommonWebFragment commonWebFragment = (CommonWebFragment) list.get(list.size() - finalGoBackNum);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        commonWebFragment.getWebView().loadUrl("javascript:" + functionName + "(" + functionParam + ");");
                    }
                });

            }
        });


    }

    //设置js后退时的执行函数以及后退时父窗口的参数
    // 解决带参数执行后退，并刷新父页面的问题

    /**
     * @param goBackFunctionName 当前功能后退时调用的方法
     * @param goBackParams       当前页面后退时，传递给父页面的值
     */
    @JavascriptInterface
    public void setGoBackFunction(String goBackFunctionName, String goBackParams) {
        //获取前一个的fragment
        Fragment lastCommonFragment = ((MainActivity) mContext).getLastCommonFragment();
        // Stores the name and params on the top fragment, which must be a CommonWebFragment; with
        // no stacked fragment nothing is stored.
        if (lastCommonFragment == null) {
            return;
        }
        ((CommonWebFragment) lastCommonFragment).setGoBackFunctionName(goBackFunctionName);
        ((CommonWebFragment) lastCommonFragment).setGoBackFunctionParams(goBackParams);
    }

    @JavascriptInterface
    public void submitParentChildTask(String count, String processId, String description, String resType, String selectedPictures) {
        // Posts to its own endpoint; unlike releaseClassCircle it sends no kindergarten id, skips
        // empty files, limits video size and closes the page's loading state on some failures.
        String userId = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "userid");
        String kindergartenId = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_KINDERGARTENID");
        Map<String, String> map = new HashMap<>(16);
        //获取userid
        map.put("description", description);
        map.put("count", count);
        map.put("type", resType);
        map.put("processId", processId);
        map.put("userId", userId);
        map.put("appType", "parents");
        // selectedPictures is separated by * like filePaths in releaseClassCircle.
        final String[] files = selectedPictures.split("\\*");
        //视频为单选上传
        if ("2".equals(resType)) {
            if (files.length > 1) {
                ToastUtils.showMessage(mContext, "只能上传一个视频");
                return;
            }
        }

        final CallBackUtil.CallBackString callback = new CallBackUtil.CallBackString() {


            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showMessage(mContext, "上传失败");
                // On network failure the bridge WebView's closeLoading is called so the page can
                // drop its loading state.
                mWebView.loadUrl("javascript:closeLoading('');");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // Success calls Jump on the top fragment's page, which need not be mWebView.
                    if ("1".equals(result.getString("resCode"))) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<Fragment> list = ((MainActivity) mContext).getCommonFragments();
                                if (list == null || list.size() <= 0) {
                                    return;
                                }
                                final CommonWebFragment commonWebFragment = (CommonWebFragment) list.get(list.size() - 1);
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        commonWebFragment.getWebView().loadUrl("javascript:Jump('');");
                                    }
                                });
                            }
                        });

                    } else {
                        ToastUtils.showMessage(mContext, result.getString("resMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Type 1 uploads images; every other type takes the video branch.
        if ("1".equals(resType)) {
            //图片
            List<File> fileList = new ArrayList<>();
            for (String path : files) {
                // File.length returns 0 for missing files too, so only existing, non-empty images
                // are compressed and sent.
                File file = new File(path);
                //压缩图片
                if (file.length() > 0) {
                    File tempFile = null;
                    try {
                        tempFile = PictureCompressor.with(mContext).savePath(mContext.getCacheDir().getAbsolutePath()).load(file).get();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (tempFile != null) {
                        fileList.add(tempFile);
                    }
                }
            }
            OkhttpUtil.okHttpUploadListFile("http://www.school-app.example/app/parents/parenting/publish", map, fileList, "files", "image", callback);

        } else {
            //视频
            Map<String, File> fileMap = new HashMap<>(2);
            String path = files[0];
            File videoFile = new File(path);
            //最大500MB
            if (videoFile.length() > 524288000L) {
                // 524288000 bytes is 500 × 1024 × 1024; a larger file shows this toast, closes the
                // top page's loading state and uploads nothing.
                ToastUtils.showMessage(mContext, "最大上传500MB");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<Fragment> list = ((MainActivity) mContext).getCommonFragments();
                        if (list == null || list.size() <= 0) {
                            return;
                        }
                        final CommonWebFragment commonWebFragment = (CommonWebFragment) list.get(list.size() - 1);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commonWebFragment.getWebView().loadUrl("javascript:closeLoading('');");
                            }
                        });
                    }
                });
                return;
            }
            // A zero-length or missing video is left out of files, yet the form fields are still
            // posted.
            if (videoFile.length() > 0) {
                fileMap.put("files", videoFile);
            }


            MediaMetadataRetriever media = new MediaMetadataRetriever();
            // setDataSource is skipped for an empty path, and thumbnails is added only when a
            // frame was returned.
            if (!StringUtils.isEmpty(path)) {
                media.setDataSource(path);
            }
            Bitmap bitmap = media.getFrameAtTime();
            try {
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            //截取视频第一帧
            if (bitmap != null) {
                String thumbnail = FileUtil.bitmap2File(bitmap, System.currentTimeMillis() + "");
                fileMap.put("thumbnails", new File(thumbnail));
            }

            OkhttpUtil.okHttpUploadMapFile("http://www.school-app.example/app/parents/parenting/publish", fileMap, "", map, callback);

        }

    }

    @JavascriptInterface
    public void loadImage(final String id, final String path) {
        // The name is the part after the last / and then after the last backslash: a/b\c.png gives
        // c.png. Paths ending in the same name share one cache file.
        final String imgName = path.substring(path.lastIndexOf("/") + 1);
        final String finalImgName;
        if (imgName.indexOf("\\") > -1) {
            finalImgName = imgName.substring(imgName.lastIndexOf("\\") + 1);
        } else {
            finalImgName = imgName;
        }
        String filePath = GlobalConstant.CACHE_PATH + finalImgName;
        //判断是否存在图片
        File file = new File(filePath);
        final String localPath = "file://" + filePath;
        if (!file.exists()) {
            //图片不存在时下载到缓存目录
            HttpManager downloadManager = new OkGoUpdateHttpUtil();

            // Downloads into the cache directory under the derived name; the page is told only
            // after the file arrives.
            downloadManager.download(path, GlobalConstant.CACHE_PATH, finalImgName, new HttpManager.FileCallback() {

                @Override
                public void onBefore() {


                }

                @Override
                public void onProgress(float progress, long total) {

                }

                // Download errors are ignored, so the page gets no callback for that id.
                @Override
                public void onError(String error) {
                }

                @Override
                public void onResponse(File file) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both id and local path are passed as single-quoted strings to the
                            // page's loadLocalImage on the UI thread.
                            mWebView.loadUrl("javascript:loadLocalImage('" + id + "', '" + localPath + "');");
                        }
                    });
                }

            });

        } else {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:loadLocalImage('" + id + "', '" + localPath + "');");
                }
            });
        }

    }
}

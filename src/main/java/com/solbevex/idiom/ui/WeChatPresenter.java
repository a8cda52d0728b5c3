/*
 * Gives the image picker WeChat-style behaviour: Glide loading for grid thumbnails and full
 * previews, a dark themed UI configuration, toast and progress-dialog feedback, and hooks that
 * decide which picker actions the app handles itself. Each intercept method returns true when it
 * has handled the action and false to leave it to the picker's own flow. The cancel and camera
 * hooks return false at once when the activity can no longer be used.
 */
package com.solbevex.idiom.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ICameraExecutor;
import com.ypx.imagepicker.data.IReloadExecutor;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.PViewSizeUtils;
import com.ypx.imagepicker.views.PickerUiConfig;
import com.ypx.imagepicker.views.PickerUiProvider;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.PreviewControllerView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;
import com.ypx.imagepicker.views.wx.WXItemView;

import java.util.ArrayList;

public class WeChatPresenter implements IPickerPresenter {

    @Override
    public void displayImage(View imageView, ImageItem imageItem, int w, boolean isThumbnail) {
        Object source=imageItem.getUri()!=null? imageItem.getUri():imageItem.path;//加载时优先使用图片已解析好的uri
        // Thumbnails decode as RGB_565 at w pixels a side to save memory, so w=200 asks for
        // 200x200; full images use ARGB_8888 at their original size.
        RequestBuilder requestBuilder = Glide
                .with(imageView.getContext())
                .load(source)
                .apply(new RequestOptions().format(isThumbnail? DecodeFormat.PREFER_RGB_565: DecodeFormat.PREFER_ARGB_8888))
                .override(isThumbnail? w:Target.SIZE_ORIGINAL);
        // imageView must really be an ImageView, or this cast throws.
        requestBuilder.into((ImageView)imageView);
    }

    @Override
    public PickerUiConfig getUiConfig(Context context) {
        PickerUiConfig config = new PickerUiConfig();

        config.setThemeColor(Color.parseColor("#09C768"));
        config.setShowStatusBar(true);
        config.setStatusBarColor(Color.parseColor("#F5F5F5"));
        config.setPickerBackgroundColor(Color.BLACK);
        config.setSingleCropBackgroundColor(Color.BLACK);
        config.setPreviewBackgroundColor(Color.BLACK);

        config.setFolderListOpenDirection(2);
        // The margin stays 0 unless a context is available to turn 100dp into pixels.
        config.setFolderListOpenMaxMargin(0);
        config.setCropViewBackgroundColor(Color.BLACK);
        if (context != null) {
            config.setFolderListOpenMaxMargin(PViewSizeUtils.dp(context, 100));
        }
        // Every hook except getItemView returns the provider's default view.
        config.setPickerUiProvider(new PickerUiProvider() {
            public PickerControllerView getTitleBar(Context context) {
                return super.getTitleBar(context);
            }
            public PickerControllerView getBottomBar(Context context) {
                return super.getBottomBar(context);
            }

            public PickerItemView getItemView(Context context) {
                // Relies on the default provider returning a WXItemView; any other item view type
                // would fail this cast.
                WXItemView pickerItemView = (WXItemView)super.getItemView(context);
                pickerItemView.setBackgroundColor(Color.parseColor("#303030"));
                return pickerItemView;
            }

            public PickerFolderItemView getFolderItemView(Context context) {
                return super.getFolderItemView(context);
            }
            public PreviewControllerView getPreviewControllerView(Context context) {
                return super.getPreviewControllerView(context);
            }
            public SingleCropControllerView getSingleCropControllerView(Context context) {
                return super.getSingleCropControllerView(context);
            }
        });
        return config;
    }

    @Override
    public void tip(final Context context, String text) {
        // Without a context no toast is shown; prefixing "" turns a null text into the word null
        // before it is shown.
        if(context==null)return;
        ToastUtils.showShort("" + text);
    }

    @Override
    public void overMaxCountTip(Context context, int maxCount) {
        // For example, maxCount 9 produces the toast 最多选择9个文件.
        tip(context,"最多选择"+ maxCount + "个文件");
    }

    @Override
    public DialogInterface showProgressDialog(final Activity context, ProgressSceneEnum scene) {
        // The crop scene gets the cropping message and every other scene the loading one; the
        // dialog has no title and is returned so the picker can dismiss it.
        return ProgressDialog.show(context, null, scene== ProgressSceneEnum.crop ?"正在剪裁...":"正在加载...");
    }

    @Override
    public boolean interceptPickerCancel(final Activity context, ArrayList<ImageItem> selectList) {
        // A finishing or destroyed activity is left to the picker's own cancel handling; otherwise
        // the activity is closed here and selectList is not used.
        if(context == null || context.isFinishing() || context.isDestroyed()){
            return false;
        }
        context.finish();
        return true;
    }

    @Override
    public boolean interceptPickerCompleteClick(Activity context, ArrayList<ImageItem> selectList, BaseSelectConfig config) {
        // Returning false lets the picker run its own completion step.
        return false;
    }

    @Override
    public boolean interceptCameraClick(final Activity context, final ICameraExecutor cameraExecutor) {
        // Unlike the cancel hook, this checks only isDestroyed; while the activity is usable, the
        // photo is taken straight through cameraExecutor.
        if(context == null || context.isDestroyed()){
            return false;
        }
        cameraExecutor.takePhoto();
        //返回true表示拦截成功
        return true;
    }



    @Override
    public boolean interceptItemClick(Activity context, ImageItem imageItem, ArrayList<ImageItem> selectList, ArrayList<ImageItem> selectImageList, BaseSelectConfig config, PickerItemAdapter adapter, boolean isAddSelectList, IReloadExecutor executor) {
        // Returning false leaves item clicks to the picker's own handling.
        return false;
    }
}

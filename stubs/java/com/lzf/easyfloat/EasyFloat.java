/*
 * Stands in for the EasyFloat library (a replacement written from RewardTask.kt): a float is the layout
 * inflated into a FrameLayout laid over the activity's android.R.id.content at the gravity, moved by the
 * offsets, and found again by its tag ("easyfloat:" + tag). A new float replaces one with the same tag.
 */
package com.lzf.easyfloat;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;

public final class EasyFloat {

    private final Activity activity;
    private String tag;
    private int gravity = Gravity.TOP | Gravity.START, offsetX, offsetY, layoutId;
    private OnInvokeView invokeView;

    private EasyFloat(Activity activity) {
        this.activity = activity;
    }

    public static EasyFloat with(Activity activity) {
        return new EasyFloat(activity);
    }

    public EasyFloat setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public EasyFloat setGravity(int gravity, int offsetX, int offsetY) {
        this.gravity = gravity;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    // 无动画
    public EasyFloat setAnimator(Object animator) {
        return this;
    }

    // 只有 CURRENT_ACTIVITY
    public EasyFloat setShowPattern(ShowPattern showPattern) {
        return this;
    }

    public EasyFloat setLayout(int layoutId) {
        return setLayout(layoutId, null);
    }

    public EasyFloat setLayout(int layoutId, OnInvokeView invokeView) {
        this.layoutId = layoutId;
        this.invokeView = invokeView;
        return this;
    }

    // 没有回调
    public EasyFloat registerCallback(Runnable callbacks) {
        return this;
    }

    public void show() {
        // An existing float with the same tag is removed and replaced here, whereas EasyFloat
        // refuses to create a second float with a tag already in use.
        dismiss(activity, tag);
        FrameLayout frame = new FrameLayout(activity);
        frame.setTag(key(tag));
        View view = LayoutInflater.from(activity).inflate(layoutId, frame, false);
        frame.addView(view);
        frame.setTranslationX(offsetX);
        frame.setTranslationY(offsetY);
        // The float is added as a child of the activity's content view, not as a separate window
        // through WindowManager as EasyFloat does, so it lays out and draws within that view tree.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(frame, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        if (invokeView != null) invokeView.invoke(view);
    }

    private static String key(String tag) {
        return "easyfloat:" + (tag == null ? "default" : tag);
    }

    private static View find(Activity activity, String tag) {
        View content = activity == null ? null : activity.findViewById(android.R.id.content);
        return content == null ? null : content.findViewWithTag(key(tag));
    }

    public static View getFloatView(Activity activity, String tag) {
        View frame = find(activity, tag);
        return frame == null ? null : ((ViewGroup) frame).getChildAt(0);
    }

    public static void show(Activity activity, String tag) {
        View frame = find(activity, tag);
        if (frame != null) frame.setVisibility(View.VISIBLE);
    }

    public static void hide(Activity activity, String tag) {
        View frame = find(activity, tag);
        if (frame != null) frame.setVisibility(View.GONE);
    }

    public static Boolean isShow(Activity activity, String tag) {
        View frame = find(activity, tag);
        return frame == null ? null : frame.getVisibility() == View.VISIBLE;
    }

    public static void dismiss(Activity activity, String tag) {
        View frame = find(activity, tag);
        if (frame != null) ((ViewGroup) frame.getParent()).removeView(frame);
    }
}

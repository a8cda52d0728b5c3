/*
 * Stands in for YPXImagePicker's MultiPickerBuilder (a replacement written from FeedbackActivity/PersonalActivity).
 * pick() opens the system picker (ACTION_GET_CONTENT, image/*) through the activity's ActivityResultRegistry;
 * each picked uri is copied to the cache dir (ImageItem.path). The answer is the last image list followed by the
 * new picks, which are limited to what maxCount leaves. cropAsCircle() also writes the centred square of each new
 * image as a PNG (ImageItem.cropUrl). The other setters only store values.
 * A cancel goes to presenter.interceptPickerCancel(null, ...): the picker page (the system one) is already
 * closed, so there is no activity to hand over; unless intercepted the listener hears onPickFailed.
 */
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;

public class MultiPickerBuilder {

    private static int requests;

    private final IPickerPresenter presenter;
    private int maxCount = 9, columnCount, selectMode, cropRectMinMargin;
    private long maxVideoDuration, minVideoDuration;
    private boolean original, defaultOriginal, previewVideo, showCamera, showCameraOnlyInAllMediaSet, preview,
            videoSinglePick, singlePickWithAutoComplete, singlePickImageOrVideoType, singleCropCutNeedTop, crop;
    private Set<MimeType> mimeTypes;
    private ArrayList<ImageItem> lastImageList = new ArrayList<>();
    private ActivityResultLauncher<Intent> launcher;

    public MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public MultiPickerBuilder setMaxCount(int maxCount) { this.maxCount = maxCount; return this; }

    public MultiPickerBuilder setColumnCount(int columnCount) { this.columnCount = columnCount; return this; }

    public MultiPickerBuilder setOriginal(boolean original) { this.original = original; return this; }

    public MultiPickerBuilder mimeTypes(Set<MimeType> mimeTypes) { this.mimeTypes = mimeTypes; return this; }

    public MultiPickerBuilder setSelectMode(int selectMode) { this.selectMode = selectMode; return this; }

    public MultiPickerBuilder setDefaultOriginal(boolean defaultOriginal) { this.defaultOriginal = defaultOriginal; return this; }

    public MultiPickerBuilder setPreviewVideo(boolean previewVideo) { this.previewVideo = previewVideo; return this; }

    public MultiPickerBuilder showCamera(boolean showCamera) { this.showCamera = showCamera; return this; }

    public MultiPickerBuilder showCameraOnlyInAllMediaSet(boolean only) { this.showCameraOnlyInAllMediaSet = only; return this; }

    public MultiPickerBuilder setPreview(boolean preview) { this.preview = preview; return this; }

    public MultiPickerBuilder setVideoSinglePick(boolean videoSinglePick) { this.videoSinglePick = videoSinglePick; return this; }

    public MultiPickerBuilder setSinglePickWithAutoComplete(boolean auto) { this.singlePickWithAutoComplete = auto; return this; }

    public MultiPickerBuilder setSinglePickImageOrVideoType(boolean type) { this.singlePickImageOrVideoType = type; return this; }

    public MultiPickerBuilder setMaxVideoDuration(long duration) { this.maxVideoDuration = duration; return this; }

    public MultiPickerBuilder setMinVideoDuration(long duration) { this.minVideoDuration = duration; return this; }

    public MultiPickerBuilder setSingleCropCutNeedTop(boolean needTop) { this.singleCropCutNeedTop = needTop; return this; }

    public MultiPickerBuilder cropRectMinMargin(int margin) { this.cropRectMinMargin = margin; return this; }

    public MultiPickerBuilder setLastImageList(ArrayList<ImageItem> list) { this.lastImageList = list; return this; }

    public MultiPickerBuilder cropAsCircle() { this.crop = true; return this; }

    public void pick(Activity activity, OnImagePickCompleteListener2 listener) {
        if (!(activity instanceof ComponentActivity)) {
            listener.onPickFailed(new PickerError("无法打开相册"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (maxCount > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        launcher = ((ComponentActivity) activity).getActivityResultRegistry().register("image-picker-" + (++requests),
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher.unregister();
                    onResult(activity, result, listener);
                });
        launcher.launch(intent);
    }

    private void onResult(Activity activity, ActivityResult result, OnImagePickCompleteListener2 listener) {
        if (result.getResultCode() == Activity.RESULT_CANCELED) {
            if (!presenter.interceptPickerCancel(null, lastImageList)) listener.onPickFailed(new PickerError("取消选择"));
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        Intent data = result.getData();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        // The system picker cannot cap the count, so extra picks are cut here afterwards. For
        // example, with maxCount 9 and 7 images in lastImageList, room is 2; if 5 come back, the
        // tip is shown once and only the first 2 are kept. The library's own grid instead refuses
        // a selection past the limit and shows the tip at that moment.
        int room = Math.max(0, maxCount - lastImageList.size());
        if (uris.size() > room) {
            presenter.overMaxCountTip(activity, maxCount);
            uris.subList(room, uris.size()).clear();
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        for (Uri uri : uris) {
            ImageItem item = copy(activity, uri);
            if (item != null) items.add(item);
        }
        if (items.isEmpty()) {
            listener.onPickFailed(new PickerError("无法读取图片"));
            return;
        }
        if (crop) {
            DialogInterface dialog = presenter.showProgressDialog(activity, ProgressSceneEnum.crop);
            for (ImageItem item : items) item.cropUrl = cropSquare(activity, item.path);
            if (dialog != null) dialog.dismiss();
        }
        ArrayList<ImageItem> all = new ArrayList<>(lastImageList);
        all.addAll(items);
        listener.onImagePickComplete(all);
    }

    private static ImageItem copy(Activity activity, Uri uri) {
        ContentResolver resolver = activity.getContentResolver();
        File file = new File(activity.getCacheDir(), "pick_" + System.nanoTime());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            file.delete();
            return null;
        }
        ImageItem item = new ImageItem();
        String type = resolver.getType(uri);
        item.mimeType = type != null ? type : "image/png";
        item.path = file.getAbsolutePath();
        item.setUri(uri);
        return item;
    }

    private static String cropSquare(Activity activity, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / options.inSampleSize > 1080) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight(), s = Math.min(w, h);
        Bitmap square = Bitmap.createBitmap(bitmap, (w - s) / 2, (h - s) / 2, s, s);
        File file = new File(activity.getCacheDir(), "crop_" + System.nanoTime() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}

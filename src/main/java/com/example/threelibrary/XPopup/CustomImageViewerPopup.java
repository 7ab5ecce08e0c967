package com.example.threelibrary.XPopup;

import android.content.Context;

import com.example.threelibrary.model.Photo;
import com.lxj.xpopup.core.ImageViewerPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * The big-picture viewer of a post's photos. Its listener hears when the viewer moves to another
 * photo.
 */
public class CustomImageViewerPopup extends ImageViewerPopupView {
    public interface OnUpdateBackViewListener {
        void updatePosition(ImageViewerPopupView popupView, int position);

        void delPhoto(Photo photo, int position);
    }

    private OnUpdateBackViewListener onUpdateBackViewListener;

    public CustomImageViewerPopup(Context context) {
        super(context);
    }

    public CustomImageViewerPopup setImage(List<Photo> photos) {
        List<Object> urls = new ArrayList<>();
        for (Photo photo : photos) urls.add(photo.getImgUrl());
        setImageUrls(urls);
        return this;
    }

    public void setOnUpdateBackViewListener(OnUpdateBackViewListener listener) {
        onUpdateBackViewListener = listener;
    }

    /**
     * The viewer shows the photo at position now.
     */
    public void updateData(ImageViewerPopupView popupView, int position) {
        if (onUpdateBackViewListener != null) onUpdateBackViewListener.updatePosition(popupView, position);
    }
}

// Stand-in for XPopup (com.lxj.xpopup, not served here): a full-screen image viewer. It pages
// through a list of images (loaded by the given XPopupImageLoader), starts at the given position,
// can show a "2/5" indicator and a save button, tells the OnSrcViewUpdateListener on each page
// change, and closes when an image is tapped. The source view (the tapped thumbnail) is only
// remembered: this stand-in has no open/close animation.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageViewerPopupView extends BasePopupView {
    protected final ViewPager pager;
    protected final List<Object> urls = new ArrayList<>();
    protected int position;
    protected ImageView srcView;
    protected XPopupImageLoader imageLoader;
    protected OnSrcViewUpdateListener srcViewUpdateListener;
    protected boolean isShowIndicator = true;
    protected boolean isShowSaveButton = true;
    private final TextView indicatorView;
    private final TextView saveButton;

    public ImageViewerPopupView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int selected) {
                if (selected == position) {
                    return;
                }
                position = selected;
                updateIndicator();
                if (srcViewUpdateListener != null) {
                    srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, selected);
                }
            }
        });
        addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        indicatorView = new TextView(context);
        indicatorView.setTextColor(Color.WHITE);
        indicatorView.setTextSize(16);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(24);
        addView(indicatorView, indicatorParams);

        saveButton = new TextView(context);
        saveButton.setText("保存");
        saveButton.setTextColor(Color.WHITE);
        saveButton.setTextSize(16);
        saveButton.setPadding(dp(16), dp(8), dp(16), dp(8));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrentImage();
            }
        });
        FrameLayout.LayoutParams saveParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        saveParams.bottomMargin = dp(16);
        addView(saveButton, saveParams);
    }

    public ImageViewerPopupView setImageUrls(List<Object> urls) {
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls);
        }
        pager.getAdapter().notifyDataSetChanged();
        return this;
    }

    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        this.srcView = srcView;
        this.position = position;
        return this;
    }

    public void updateSrcView(ImageView srcView) {
        this.srcView = srcView;
    }

    public ImageViewerPopupView setXPopupImageLoader(XPopupImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public ImageViewerPopupView setSrcViewUpdateListener(OnSrcViewUpdateListener listener) {
        this.srcViewUpdateListener = listener;
        return this;
    }

    public ImageViewerPopupView isShowIndicator(boolean show) {
        this.isShowIndicator = show;
        return this;
    }

    public ImageViewerPopupView isShowSaveButton(boolean show) {
        this.isShowSaveButton = show;
        return this;
    }

    @Override
    public BasePopupView show() {
        pager.getAdapter().notifyDataSetChanged();
        if (position >= 0 && position < urls.size()) {
            pager.setCurrentItem(position, false);
        }
        updateIndicator();
        saveButton.setVisibility(isShowSaveButton ? View.VISIBLE : View.GONE);
        return super.show();
    }

    @Override
    protected void setupWindow(Window window) {
        super.setupWindow(window);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void updateIndicator() {
        indicatorView.setText((position + 1) + "/" + urls.size());
        indicatorView.setVisibility(isShowIndicator && urls.size() > 1 ? View.VISIBLE : View.GONE);
    }

    // Copies the current image's file into the app's Pictures folder, off the main thread.
    private void saveCurrentImage() {
        if (imageLoader == null || position < 0 || position >= urls.size()) {
            return;
        }
        final Context context = getContext();
        final Object uri = urls.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    File source = imageLoader.getImageFile(context, uri);
                    File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    if (source != null && dir != null && (dir.exists() || dir.mkdirs())) {
                        // The copy goes into this app's own external Pictures folder and is named
                        // by the current time with a .jpg ending whatever the source format,
                        // whereas the library saves the image into the shared photo album.
                        File target = new File(dir, System.currentTimeMillis() + ".jpg");
                        InputStream in = new FileInputStream(source);
                        OutputStream out = new FileOutputStream(target);
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        in.close();
                        out.close();
                        saved = true;
                    }
                } catch (Exception e) {
                    saved = false;
                }
                final String message = saved ? "已保存到相册" : "保存失败";
                post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pagePosition) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            if (imageLoader != null) {
                imageLoader.loadImage(pagePosition, urls.get(pagePosition), imageView);
            }
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int pagePosition, Object object) {
            container.removeView((View) object);
        }

        // Pages are rebuilt after the list changes (for example when a photo is removed).
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}

/*
 * Loads one banner asset file into a FrameLayout and picks the renderer from the file path: PNG
 * and JPG go through Picasso into the imageView made in the constructor, GIF through a GifView
 * inside a new child container, and WebP through a WebView added behind the other children. A
 * placeholder drawable sits as imageView's background until a renderer reports success, and the
 * loaded flag records the result. Static helpers give FileLoader and LoadCompleteCallback access
 * to that state. clearContent and the lifecycle overrides pause or release the GIF player and
 * WebView so that a new load or a detach does not keep earlier content.
 */
package ads.banner;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.logging.SdkLog;
import app.logging.ViewUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import gif.view.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows one banner asset from a file: PNG/JPG through an image request into imageView, GIF through
 * a GifView in its own container, WebP through a WebView.
 */
public class BannerImageView extends FrameLayout {

    /**
     * Kept across every load; its background holds the placeholder drawable, and PNG/JPG images
     * are drawn into it.
     */
    public ImageView       imageView;
    /**
     * WebView of the last WebP load; each WebP load destroys and replaces it, and detach sets it
     * to null.
     */
    public NonTouchWebView webView;

    /**
     * Created for each GIF load to hold the GifView; null when no GIF content is shown.
     */
    public FrameLayout     placeholderContainer;
    /**
     * GifView of the current GIF load, paused and released by clearContent; null when there is
     * none.
     */
    public GifView         imageRequest;

    /**
     * Reset to false at the start of each load and set to true only when a renderer succeeds.
     */
    public boolean         loaded;

    public ArrayList<Transformation> transformations = new ArrayList<>();

    protected BannerImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface LoadListener {
        void onLoadFinished(boolean success);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    public void load(final File file, LoadListener listener) {
        load(file, null, listener);
    }

    public void load(final File file, final Drawable placeholder, final LoadListener listener) {
        loaded = false;
        if(placeholder != null) {
            setAssetBackgroundDrawable(placeholder);
        }
        // A null or missing file ends here: the placeholder stays and the listener gets false.
        if(file == null || !file.exists()) {
            loaded = false;
            if(file != null) {
                setAssetBackgroundDrawable(placeholder);
            }
            if(listener != null) {
                listener.onLoadFinished(loaded);
            }
            return;
        }

        String path = file.getPath();

        // The type is chosen by substring and in this order, not by suffix; for example
        // /ads/a.png.gif contains .png and goes to Picasso, while /ads/a.Png matches no branch and
        // falls through to the placeholder with a false result.
        if(path.contains(".png") || path.contains(".PNG") || path.contains(".jpg") || path.contains(".JPG")) {

            RequestCreator request = Picasso.with(getContext()).load(file);

            // Resize to the view's size, only scaling down
            if(imageView.getWidth() != 0 && imageView.getHeight() != 0) {
                // Before layout the size is 0 and the image loads at full size; with a 300x250
                // view, a 600x500 image fits inside 300x250, while a 200x100 image stays 200x100.
                request.resize(imageView.getWidth(), imageView.getHeight()).onlyScaleDown().centerInside();
            }
            request.transform(transformations);
            // LoadCompleteCallback clears the placeholder and sets loaded on success; this branch
            // returns before the listener call at the end of the method.
            request.into(imageView, new LoadCompleteCallback(this));
            return;

        } else if(path.contains(".gif") || path.contains(".GIF")) {

            // FileLoader does its work in its constructor and the GIF result arrives later through
            // its GifView callbacks; this branch also returns before the listener call.
            new FileLoader(file, placeholder, path);
            return;

        } else if(path.contains(".webp") || path.contains(".WEBP") || path.contains(".webP")) {
            int SDK_INT = Build.VERSION.SDK_INT;
            // When canUseWebView is false, loaded stays false and the end of the method shows the
            // placeholder and reports false.
            if (ViewUtils.canUseWebView()) {

                // A WebView from an earlier WebP load is removed and destroyed before a new one
                // replaces it.
                if (webView != null) {
                    removeView(webView);
                    webView.destroy();
                }
                WebSettings webSettings;
                webView = new NonTouchWebView(getContext());
                webView.setBackgroundColor(0x00000000);
                webView.setClipToPadding(false);
                webView.setDrawingCacheBackgroundColor(0);
                webSettings = webView.getSettings();
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

                webView.setScrollbarFadingEnabled(true);
                // Caching is disabled; the cache is also cleared in onDetachedFromWindow
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setAllowContentAccess(true);
                webView.getSettings().setAllowFileAccess(true);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setSupportMultipleWindows(false);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setScrollContainer(false);
                webView.setPadding(0, 0, 0, 0);
                webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                // Index 0 puts the WebView beneath imageView and any GIF container, which are
                // drawn after it.
                addView(webView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                String url = "file://"+path;

                if (webView != null) {
                    String customHTML = "<html><head><style type='text/css'> img {max-width: 100%;height:initial;} margin: 0; padding: 0 </style></head><body style='margin:0;padding:0;' ><img src=\"" + url + "\"/></body></html>";
                    webView.loadDataWithBaseURL("", customHTML, "text/html", "utf-8", null);
                }
                // Set as soon as the page load is started, not when the WebView finishes drawing
                // it.
                loaded = true;
            }
        }
        if(!loaded) {
            setAssetBackgroundDrawable(placeholder);
        }
        if(listener != null) {
            listener.onLoadFinished(loaded);
        }
    }

    /**
     * Listener for the GIF view; the constructor clears earlier GIF content, adds a fresh
     * container, then opens the file. A GIF that decodes is shown and played; one that does not
     * leaves the placeholder.
     */
    public class FileLoader implements GifView.Listener {

        public File file;
        public Drawable placeholder;
        public String path;

        public FileLoader(File file, Drawable placeholder, String path) {
            this.file = file;
            this.placeholder = placeholder;
            this.path = path;
            try {
                clearContent();

                createContainer();

                // The stream is handed to GifView and not closed here.
                FileInputStream inputStream = new FileInputStream(file);
                imageRequest = new GifView(getContext(), inputStream, this);

            } catch (IOException e) {
                // A file that cannot be opened is logged with its path and leaves the placeholder;
                // the empty container just added stays in place.
                SdkLog.error(e.getMessage() + "   path: " + path);
                loaded = false;
                if(placeholder != null) {
                    setAssetBackgroundDrawable(placeholder);
                }
            }
        }

        @Override
        public void onGifReady(GifView gifView) {
            // The GifView goes into the current container, and the placeholder is cleared only
            // here, so a GIF that fails to decode keeps it.
            getPlaceholderContainer(BannerImageView.this).addView(gifView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setLoaded(BannerImageView.this, true);
            applyPlaceholder(BannerImageView.this, null);
            gifView.play();
        }

        @Override
        public void onGifError(GifView gifView) {
            setLoaded(BannerImageView.this, false);
        }
    }

    /**
     * These static accessors let FileLoader and LoadCompleteCallback read and write this view's
     * fields; setLoaded and setImageRequest return the value they store.
     */
    public static GifView setImageRequest(BannerImageView view, GifView request) {
        view.imageRequest = request;
        return request;
    }

    public static void releaseContent(BannerImageView view) {
        view.clearContent();
    }

    public static void applyPlaceholder(BannerImageView view, Drawable drawable) {
        view.setAssetBackgroundDrawable(drawable);
    }

    public static boolean setLoaded(BannerImageView view, boolean loaded) {
        view.loaded = loaded;
        return loaded;
    }

    public static void addContainer(BannerImageView view) {
        view.createContainer();
    }

    public static GifView getImageRequest(BannerImageView view) {
        return view.imageRequest;
    }

    public static FrameLayout getPlaceholderContainer(BannerImageView view) {
        return view.placeholderContainer;
    }

    /**
     * The placeholder lives as imageView's background, so passing null removes it without touching
     * the drawn image.
     */
    private void setAssetBackgroundDrawable(Drawable drawable) {
        int SDK_INT = Build.VERSION.SDK_INT;
        imageView.setBackground(drawable);
    }

    public final void createContainer() {
        placeholderContainer = new FrameLayout(getContext());
        // Added last, so the container is drawn above imageView and any WebView.
        addView(placeholderContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The GIF player and container are released, and a WebView is removed and destroyed;
        // imageView content stays.
        clearContent();
        if(webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            // onPause pauses this WebView alone; pauseTimers would pause every WebView in the
            // process.
            webView.onPause();
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    public final void clearContent() {
        // Both fields are set to null, so a repeated call does nothing.
        if(imageRequest != null) {
            imageRequest.pause();
            imageRequest.release();
            imageRequest = null;
        }
        // The container is detached from its parent and dropped, so the next GIF load creates a
        // new one.
        if(placeholderContainer != null) {
            ((ViewGroup)placeholderContainer.getParent()).removeView(placeholderContainer);
            placeholderContainer = null;
        }
    }

    public void pause() {
        if(imageRequest != null) {
            imageRequest.pause();
        }
    }

    public boolean getIsAssetLoaded() {
        return loaded;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(gainFocus) {
            // Regaining focus restarts a GIF that is ready but stopped.
            if(imageRequest != null && imageRequest.isReady() && !imageRequest.isPlaying()) {
                imageRequest.play();
            }
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(imageRequest != null) {
            // Playback follows visibility: VISIBLE restarts a stopped GIF, INVISIBLE or GONE
            // pauses it.
            if(visibility == VISIBLE) {
                if(!imageRequest.isPlaying()) {
                    imageRequest.play();
                }
            } else {
                imageRequest.pause();
            }
        }
    }

    /**
     * Both overrides return false, so this WebView never consumes a touch and events go on to
     * BannerImageView and its parents.
     */
    class NonTouchWebView extends WebView {

        public NonTouchWebView(Context context) {
            super(context);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }
    }

}

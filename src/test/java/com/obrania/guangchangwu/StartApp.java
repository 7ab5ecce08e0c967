/*
 * Runs the app once as a JUnit test, with native graphics at 360x720 dp and xhdpi. It builds the
 * home screen from the package's launch intent and polls until the category list is visible and
 * the two lists and the pager have content. For three more seconds of wall-clock time it keeps
 * laying out and idling the main looper, so that late images can land. It then walks the decor
 * view, splits the non-empty shown text views into those with a visible rectangle and those off
 * screen, and prints both groups. Last, it draws the root into a bitmap saved as a PNG.
 */
package com.obrania.guangchangwu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.util.TrStatic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not one of the tests: starts the stand-in backend and the
 * launcher as the system does, waits for the first screen to fill, prints the texts it shows and
 * saves a screenshot of it as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        // Printed so the output shows which base URL the app's requests use.
        System.out.println("Backend: " + TrStatic.API_URL);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // All four conditions must hold together, because each list and the pager fill from their
        // own requests, in any order.
        waitFor(() -> home.findViewById(R.id.categoryRecyclerView).getVisibility() == View.VISIBLE
                && ((RecyclerView) home.findViewById(R.id.gcwRecyclerView)).getAdapter().getItemCount() > 0
                && ((RecyclerView) home.findViewById(R.id.topRecyclerView)).getAdapter().getItemCount() > 0
                && ((ViewPager) home.findViewById(R.id.newfragment_main_pager)).getChildCount() > 0);
        // Give the pictures a moment to arrive.
        View root = home.getWindow().getDecorView();
        // Wall-clock time rather than looper time, since Thread.sleep lets work off the main
        // thread progress. Each 50 ms pass lays out, then runs whatever the main looper has
        // queued.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            layout(root);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final layout, so that the tree reflects anything the last idle posted.
        layout(root);

        List<String> shown = new ArrayList<>();
        List<String> below = new ArrayList<>();
        // Runs after layout because getGlobalVisibleRect depends on laid-out bounds.
        collectTexts(root, shown, below);
        System.out.println("The first screen shows:");
        for (String text : shown) System.out.println("  " + text);
        System.out.println("Further down the Home tab (scrolling):");
        for (String text : below) System.out.println("  " + text);

        // The bitmap takes the laid-out root's size, which is the display in pixels: at xhdpi's
        // factor of 2 that is 720 by 1440.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the directory the test runs in.
        File png = new File("target/home.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Measures and lays out the whole tree at exactly the display's pixel size, as a window would.
     */
    private static void layout(View root) {
        DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    /** The texts of the shown text views, in drawing order: those on the screen, and those below it. */
    private static void collectTexts(View view, List<String> shown, List<String> below) {
        // isShown is false if this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) return;
        // getGlobalVisibleRect returns false for a view clipped entirely out of its parents, so
        // content scrolled past the screen goes to the below list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            (view.getGlobalVisibleRect(new Rect()) ? shown : below).add(((TextView) view).getText().toString());
        }
        // Children are visited in index order, which is the default drawing order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), shown, below);
        }
    }
}

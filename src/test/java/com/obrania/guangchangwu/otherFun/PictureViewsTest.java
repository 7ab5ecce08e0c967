/*
 * Two Robolectric checks on picture views. The first adds each of two fragments to a bare
 * FragmentActivity, with the same ImgBean as argument, and checks that its img view is a
 * PhotoView. The second puts RecyclerAdapter in a RecyclerView and clicks the first holder's
 * change button sixty times, laying the list out again after each click. It then checks that the
 * item count stayed one and that at some point the single item held a picture numbered above nine.
 */
package com.obrania.guangchangwu.otherFun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.library.PhotoView;
import com.example.threelibrary.model.ImgBean;
import com.obrania.guangchangwu.AppTestCase;
import com.obrania.guangchangwu.R;
import com.obrania.guangchangwu.fragment.BigImgFragment;
import com.obrania.guangchangwu.fragment.ThreeFragement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class PictureViewsTest extends AppTestCase {

    @Test
    public void bothPictureFragmentsShowTheirPictureInAPhotoView() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImgBean imgBean = new ImgBean();
        imgBean.imgUrl = "http://127.0.0.1:18080/file/big.png";
        // Both fragments read the same "imgBean" argument key.
        for (Fragment fragment : new Fragment[]{new BigImgFragment(), new ThreeFragement()}) {
            Bundle args = new Bundle();
            args.putSerializable("imgBean", imgBean);
            fragment.setArguments(args);
            // commitNow creates the view at once; the idle then runs anything the fragment posted.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fragment.getView().findViewById(R.id.img) instanceof PhotoView);
        }
    }

    // the change button picks from all 39 pictures, not only the first nine
    @Test
    public void changeButtonPicksFromAllPictures() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> pictures = new ArrayList<>();
        pictures.add("http://127.0.0.1:18080/file/a.png");
        RecyclerAdapter adapter = new RecyclerAdapter(activity, pictures);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new FrameLayout.LayoutParams(1080, 1920));
        // These raw ints are MeasureSpecs with mode bits zero, so 1080 and 1920 pass as
        // UNSPECIFIED with those sizes.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        Set<String> picked = new HashSet<>();
        // Sixty rounds give the button many picks in which to reach a picture numbered above nine.
        for (int i = 0; i < 60; i++) {
            // Looked up again on each round because the click can rebind the row.
            RecyclerAdapter.MyHolder holder = (RecyclerAdapter.MyHolder) list.findViewHolderForAdapterPosition(0);
            holder.mChange.performClick();
            picked.add(adapter.getmDatas().get(0));
            // Laid out again so the changed item is bound before the next lookup.
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
        }
        assertEquals(1, adapter.getItemCount());
        // The regex keeps the digits just before a trailing ".jpg", so ".../12.jpg" becomes 12.
        assertTrue(picked.stream().anyMatch(url -> Integer.parseInt(url.replaceAll("\\D*(\\d+)\\.jpg$", "$1")) > 9));
    }
}

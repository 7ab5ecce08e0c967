/*
 * Builds the tabbed pager of one category. It requests the tab list from /getMainVideoCategory and
 * puts the result in categories. CategoryPagerAdapter then turns each entry into a tab label and a
 * child fragment chosen from the words in its name. Child pages can switch tabs by posting an
 * EventUtil message, which onEvent applies to indicatorViewPager. The fragment must live in
 * VideoCategoryActivity, because the adapter casts getActivity() to read categoryMId and
 * categoryName.
 */
package com.obrania.guangchangwu.video;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrania.guangchangwu.R;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.circle.GcwDamaQuanziFragment;
import com.example.threelibrary.model.MenuCategory;
import com.example.threelibrary.util.DensityUtil;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.util.StringUtils;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoCategoryWrapFragment extends DLazyFragment {
    private LayoutInflater inflater;
    public IndicatorViewPager indicatorViewPager;
    List<MenuCategory> categories = new ArrayList<MenuCategory>();
    CategoryPagerAdapter pagerAdapter;
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Set before super.onCreateViewLazy so the base call already sees it; onDestroyViewLazy
        // does the matching unregister.
        hasEvenBus = true;
        setContentView(R.layout.fragment_videocategory_wrap);
        super.onCreateViewLazy(savedInstanceState);

        ViewPager viewPager = findViewById(R.id.fragment_tabmain_viewPager);
        Indicator indicator = findViewById(R.id.fragment_tabmain_indicator);

        // Selected tabs use color 0xFF2196F3 at size 15.6 and the others are gray at 12; the bar
        // under the selected tab has the same color and is 4 high.
        indicator.setOnTransitionListener(new com.shizhefei.view.indicator.transition.OnTransitionTextListener().setColor(0xFF2196F3, Color.GRAY).setSize(15.599999f, 12));
        indicator.setScrollBar(new com.shizhefei.view.indicator.slidebar.ColorBar(getContext(), 0xFF2196F3, 4));

        // Keeps up to four pages on each side of the current one alive, so their lists survive tab
        // switches.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires many times during a single swipe, so message 10016 is sent repeatedly with
                // the index of the leftmost visible page.
                sendMsg(10016, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflater = LayoutInflater.from(getApplicationContext());

        // The adapter gets the same list instance, so filling categories in the callback and
        // notifying is enough to add the tabs.
        pagerAdapter=new CategoryPagerAdapter(getChildFragmentManager(),categories);
        indicatorViewPager.setAdapter(pagerAdapter);


        RequestParams params = TrStatic.getParams(TrStatic.baseUrl+"/getMainVideoCategory");
        TrStatic.XCallBack xCallBack=new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int requestCode) {
                // Only the first non-empty reply fills the tabs. If a cached reply already added,
                // say, 3 categories, a later network reply is dropped even if it differs.
                if(categories!=null && categories.size()>0) {
                    return;
                }
                List<MenuCategory> menuCategory=ResultUtil.getDataList(result,MenuCategory.class).getDataList();
                categories.clear();
                categories.addAll(menuCategory);
                pagerAdapter.notifyDataSetChanged();
                Logger.d("成功");
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.d("onError");
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        };
        TrStatic.getWebData(params, xCallBack);
    }

    @Override
    @Subscribe
    public void onEvent(EventUtil event) {
        String msgId=event.getMsg();
        if(msgId.indexOf("VideoItem")>-1){
            // Expects messages like "VideoItem_1". The text after the first underscore is the tab
            // index, here 1, and that tab is selected without animation.
            int position=Integer.parseInt(msgId.split("_")[1]);
            indicatorViewPager.setCurrentItem(position,false);
        }
    }
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        Log.d("cccc", "Fragment View将被销毁 " + this);
        // Stops event delivery to onEvent once the view, and indicatorViewPager with it, are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        Log.d("cccc", "Fragment 显示 " + this);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        Log.d("cccc", "Fragment 掩藏 " + this);
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        Log.d("cccc", "Fragment所在的Activity onPause, onPauseLazy " + this);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        Log.d("cccc", "Fragment所在的Activity onResume, onResumeLazy " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("cccc", "Fragment 所在的Activity onDestroy " + this);
    }

    /**
     * Adapter over the fragment's own categories list; tabs are text views and pages are fragments
     * picked by the tab name.
     */
    private class CategoryPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        List<MenuCategory> categories;
        private List<Fragment> fragments = new ArrayList<>();

        public CategoryPagerAdapter(FragmentManager fragmentManager, List<MenuCategory> categories) {
            super(fragmentManager);
            this.categories = categories;
        }
        @Override
        public int getItemPosition(Object object) {
            // Reports every page as unchanged, so notifyDataSetChanged adds tabs for new entries
            // without recreating pages that already exist.
            return PagerAdapter.POSITION_UNCHANGED;
        }
        @Override
        public int getCount() {
            return categories.size();
        }
        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment=null;
            Bundle bundle=new Bundle();
            // The "社区" test below runs after this one, so it wins when a name contains both words.
            if(categories.get(position).getName().indexOf("视频")>-1){
                // The latest videos ("最新") are the horizontal list, the others the category's list.
                fragment=categories.get(position).getName().indexOf("最新")>-1?new VideoItemHengFragment():new VideoItemFragment();
            }
            if(categories.get(position).getName().indexOf("社区")>-1){
                fragment=new GcwDamaQuanziFragment();
                // This page gets the activity's categoryMId under the key mId.
                bundle.putString("mId",((VideoCategoryActivity)getActivity()).categoryMId);
            }
            bundle.putInt("CategoryId",categories.get(position).getId());
            bundle.putInt("position",position);
            // Position 1 uses the activity's category name instead of the tab name, so that tab
            // queries by the category this screen was opened with.
            if(position==1){
                bundle.putString("category",((VideoCategoryActivity)getActivity()).categoryName);
            }else{
                bundle.putString("category",categories.get(position).getName());
            }
            bundle.putInt("remenType", 1002);
            // An empty ad id only shows a toast; the value is still put in the bundle.
            if(StringUtils.isEmpty( BaseApplication.appConfig.videoAdItemFragmentHaokanId )){
                TrStatic.showToast("缺少videoAdItemFragmentHaokanId");
            }
            bundle.putString("haokanAdId", BaseApplication.appConfig.videoAdItemFragmentHaokanId);

            fragment.setArguments(bundle);
            return fragment;
        }
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView =inflater.inflate(com.example.threelibrary.R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(categories.get(position).getName());
            // Width is the measured text width times 1.3 plus 8 dp. For example, 100 px of text at
            // a density of 2 gives 130 + 16 = 146 px.
            textView.setWidth((int) (TrStatic.getTextWidth(textView)*1.3f)+DensityUtil.dp2px(getApplicationContext(),8));
            return convertView;
        }
    }
}

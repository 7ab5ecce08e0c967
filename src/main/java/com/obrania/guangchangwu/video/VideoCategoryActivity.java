/*
 * Hosts one video category. onCreate reads the "categoryMId" and "name" extras, titles the toolbar
 * with the name, adds a help menu and places a VideoCategoryWrapFragment in fragment_container.
 * The child fragments cast getActivity() to this class to read categoryMId and categoryName, so
 * they work only inside this activity. A permission check is scheduled 200 ms after creation and
 * runs through message 2004 in doHandler.
 */
package com.obrania.guangchangwu.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;

import com.obrania.guangchangwu.MActivity;
import com.obrania.guangchangwu.R;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.util.TrStatic;

import org.xutils.x;

public class VideoCategoryActivity extends MActivity{
    public VideoCategoryWrapFragment wrapFragment;
    /**
     * Public so child fragments can read it; null if the launching intent has no such extra.
     */
    public String categoryMId=null;
    /**
     * Used as the toolbar title and as the category argument of the tab at position 1.
     */
    public String categoryName=null;
    @Override
    public void doHandler(Message msg) {

        switch (msg.what) {
            case 2004:
                //这里检查权限并获取权限。
                checkAndRequestPermission();
                break;
            default:
                break;
        }
        // Every message, 2004 included, still reaches the base handler after the switch.
        super.doHandler(msg);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_category);
        Minit(VideoCategoryActivity.this);

        Intent intent = getIntent();
        categoryMId = intent.getStringExtra("categoryMId");
        categoryName = intent.getStringExtra("name");
        TrStatic.initToolbar(thisActivity,R.id.toolbar,true,categoryName).inflateMenu(com.example.threelibrary.R.menu.menu);

        wrapFragment=new VideoCategoryWrapFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, wrapFragment).commit();

        // The delayed task sends message 2004 only when getReviewed() returns 1 and the SDK
        // version is above 30, so the permission request runs from doHandler rather than from
        // onCreate.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(BaseApplication.instance.getReviewed()==1 && TrStatic.getSdkVersion()>30) {
                    sendMsg(2004);
                }
            }
        }, 200);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void dobusiness(Context mContext, int starttype) {


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Only ic_why opens the help page, and every item still goes on to the base handling
        // below.
        if (id == com.example.threelibrary.R.id.ic_why) {
            Intent intent = new Intent();
            intent.setClass(thisActivity, SuperDetailActivity.class);

            Bundle bundle = new Bundle();
            bundle.putInt("fun", 3);
            bundle.putString("webTitle","使用介绍");
            bundle.putString("mId","1_shiyong");
            bundle.putString("webUrl", TrStatic.webBaseUrl+"/videoExplain");
            intent.putExtras(bundle);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}

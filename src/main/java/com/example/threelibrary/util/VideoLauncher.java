/*
 * Turns a RemenBean into an explicit launch of one of two player activities, flagged
 * FLAG_ACTIVITY_NEW_TASK and started from BaseApplication.instance. Every launching branch builds
 * the same core extras (url, parentMId, vIndex, from, title, status, detailType, fun) and attaches
 * the whole bean as "remenBean"; branches differ in which bean fields fill title, status and
 * parentMId. Because these static methods share signatures with ActivityLauncher's, they hide its
 * versions: VideoLauncher.openRemenItem runs the code here, while ActivityLauncher.openRemenItem
 * forwards to remenHandler. A null bean throws NullPointerException at its first getter call.
 */
package com.example.threelibrary.util;

import android.content.Intent;
import android.os.Bundle;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.video.VideoHaokanActivity;
import com.example.threelibrary.video.VideoYouKuActivity;
import com.example.threelibrary.model.RemenBean;

/**
 * Builds player launches from a RemenBean: openRemenItem opens VideoYouKuActivity, openRemenVideo
 * and openRemenPage (which send videoUrl) open VideoHaokanActivity. The branch order matters: "from" is checked
 * for the first two sources before status, so an offline "cctv" item takes the offline branch. An
 * item matching no branch opens nothing.
 */
public abstract class VideoLauncher extends ActivityLauncher {
    /**
     * Delegates straight to launchVideoWithCheck, so both names launch the same way.
     */
    public static void openRemenItem(RemenBean remenBean) {
        launchVideoWithCheck(remenBean);
    }

    /**
     * Each test puts the constant first in equals, so a null from or status just fails that test
     * instead of throwing, and the chain moves on to the next branch.
     */
    public static void launchVideoWithCheck(RemenBean remenBean) {

        // A missing parentMId only warns, and only in debug builds; launching continues and sends
        // the empty or null value.
        if (StringUtils.isEmpty(remenBean.getParentMId())) {
            if (BaseApplication.debug) TrStatic.showToast("缺少parentMId");
        }
        if ("优酷".equals(remenBean.getFrom())) {
            Intent intent = new Intent();
            intent.setClass(BaseApplication.instance, VideoYouKuActivity.class);
            Bundle bundle = new Bundle();
            // The detail URL is built from the bean's mId, e.g. mId "42" gives TrStatic.baseUrl +
            // "/xiquDetail/42"; a null mId yields ".../xiquDetail/null".
            bundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            bundle.putString("parentMId", remenBean.getParentMId());
            // vIndex and fun go in with putInt, so the player must read them with getInt.
            bundle.putInt("vIndex", remenBean.getvIndex());
            bundle.putString("from", remenBean.getFrom());
            // Only this branch takes the title from getTitle and keeps the bean's own status; the
            // other branches use getName and a fixed status.
            bundle.putString("title", remenBean.getTitle());
            bundle.putString("status", remenBean.getStatus());
            bundle.putString("detailType", remenBean.getDetailType() );
            bundle.putInt("fun", remenBean.getFun());
            intent.putExtras(bundle);
            // putExtras merges the bundle into the extras and the bean sits under its own key, so
            // the order of these two calls does not matter.
            intent.putExtra("remenBean", remenBean);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            BaseApplication.instance.startActivity(intent);
        } else if ("戏缘".equals(remenBean.getFrom())) {
            Intent intent = new Intent();
            intent.setClass(BaseApplication.instance, VideoYouKuActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            bundle.putString("parentMId", remenBean.getParentMId());
            bundle.putInt("vIndex", remenBean.getvIndex());
            bundle.putString("from", remenBean.getFrom());
            bundle.putString("title", remenBean.getName());
            bundle.putString("status", "在线");
            bundle.putString("detailType", remenBean.getDetailType()  );
            bundle.putInt("fun", remenBean.getFun());
            intent.putExtras(bundle);
            intent.putExtra("remenBean", remenBean);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            BaseApplication.instance.startActivity(intent);
        } else if ("离线".equals(remenBean.getStatus())) {
            Intent intent = new Intent();
            intent.setClass(BaseApplication.instance, VideoYouKuActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            bundle.putString("parentMId", remenBean.getParentMId());
            bundle.putInt("vIndex", remenBean.getvIndex());
            bundle.putString("from", remenBean.getFrom());
            bundle.putString("title", remenBean.getName());
            bundle.putString("mId", remenBean.getmId());
            bundle.putString("status", "离线");
            bundle.putString("detailType", remenBean.getDetailType() );
            intent.putExtra("remenBean", remenBean);
            bundle.putString("detailType", remenBean.getDetailType() );
            bundle.putInt("fun", remenBean.getFun());
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            BaseApplication.instance.startActivity(intent);
        }
            else if ("cctv".equals(remenBean.getFrom())) {
                Intent intent = new Intent();
                intent.setClass(BaseApplication.instance, VideoYouKuActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
                bundle.putString("parentMId", remenBean.getParentMId());
                bundle.putInt("vIndex", remenBean.getvIndex());
                bundle.putString("from", remenBean.getFrom());
                bundle.putString("title", remenBean.getName());
                bundle.putString("status", "在线");
                bundle.putString("detailType", remenBean.getDetailType() );
                bundle.putInt("fun", remenBean.getFun());
                intent.putExtra("remenBean", remenBean);
                intent.putExtras(bundle);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.instance.startActivity(intent);
            }else if ("优酷原生".equals(remenBean.getFrom())) {

            }
    }


    /**
     * Same branch order as launchVideoWithCheck but without the parentMId warning. Only the 优酷
     * branch sends getParentMId as parentMId; the 戏缘, 离线 and cctv branches send the bean's own mId
     * under that key, so the parentMId a player reads depends on the source.
     */
    public static void openRemenVideo(RemenBean remenBean) {
        if ("优酷".equals(remenBean.getFrom())) {
            Intent intent = new Intent();
            intent.setClass(BaseApplication.instance, VideoHaokanActivity.class);
            Bundle bundle = new Bundle();
            // The one branch here that sends getParentMId and the bean's own status, matching
            // launchVideoWithCheck's 优酷 branch plus videoUrl.
            bundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            bundle.putString("parentMId", remenBean.getParentMId());
            bundle.putInt("vIndex", remenBean.getvIndex());
            bundle.putString("from", remenBean.getFrom());
            bundle.putString("videoUrl", remenBean.getVideoUrl());
            bundle.putString("title", remenBean.getTitle());
            bundle.putString("status", remenBean.getStatus());
            bundle.putString("detailType", remenBean.getDetailType()   );
            bundle.putInt("fun", remenBean.getFun());
            intent.putExtras(bundle);
            intent.putExtra("remenBean", remenBean);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            BaseApplication.instance.startActivity(intent);
        } else if ("戏缘".equals(remenBean.getFrom())) {
            Intent intent = new Intent();
            intent.setClass(BaseApplication.instance, VideoHaokanActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            // parentMId is filled from mId: a bean with mId "42" and parentMId "7" sends parentMId
            // "42".
            bundle.putString("parentMId", remenBean.getmId());
            bundle.putInt("vIndex", remenBean.getvIndex());
            bundle.putString("from", remenBean.getFrom());
            bundle.putString("videoUrl", remenBean.getVideoUrl());

            bundle.putString("title", remenBean.getName());
            bundle.putString("status", "在线");
            bundle.putString("detailType", remenBean.getDetailType() );
            bundle.putInt("fun", remenBean.getFun());
            intent.putExtras(bundle);
            intent.putExtra("remenBean", remenBean);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            BaseApplication.instance.startActivity(intent);
        } else if ("离线".equals(remenBean.getStatus())) {
            Intent intent = new Intent();
            intent.setClass(BaseApplication.instance, VideoHaokanActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            bundle.putString("parentMId", remenBean.getmId());
            bundle.putInt("vIndex", remenBean.getvIndex());
            bundle.putString("from", remenBean.getFrom());
            bundle.putString("videoUrl", remenBean.getVideoUrl());

            bundle.putString("title", remenBean.getName());
            bundle.putString("mId", remenBean.getmId());
            bundle.putString("status", "离线");
            bundle.putString("detailType", remenBean.getDetailType() );
            intent.putExtra("remenBean", remenBean);
            bundle.putString("detailType", remenBean.getDetailType() );
            bundle.putInt("fun", remenBean.getFun());
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            BaseApplication.instance.startActivity(intent);
        }
        else if ("cctv".equals(remenBean.getFrom())) {
            Intent intent = new Intent();
            intent.setClass(BaseApplication.instance, VideoHaokanActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            // Same extras as the 戏缘 branch, with parentMId from mId and status fixed to "在线".
            bundle.putString("parentMId", remenBean.getmId());
            bundle.putInt("vIndex", remenBean.getvIndex());
            bundle.putString("from", remenBean.getFrom());
            bundle.putString("videoUrl", remenBean.getVideoUrl());
            bundle.putString("title", remenBean.getName());
            bundle.putString("status", "在线");
            bundle.putString("detailType", remenBean.getDetailType() );
            bundle.putInt("fun", remenBean.getFun());
            intent.putExtra("remenBean", remenBean);
            intent.putExtras(bundle);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.instance.startActivity(intent);
        }
        else if ("优酷原生".equals(remenBean.getFrom())) {
            TrStatic.showToast("没有设置视频From");
        }
    }

    /**
     * Mirrors openRemenVideo branch for branch, extras included, down to the mId-as-parentMId
     * rule; the only difference is that a "优酷原生" bean gets no toast and nothing happens.
     */
    public static void openRemenPage(RemenBean remenBean) {
        if ("优酷".equals(remenBean.getFrom())) {
            Intent intent = new Intent();
            intent.setClass(BaseApplication.instance, VideoHaokanActivity.class);
            Bundle bundle = new Bundle();
            // Built like openRemenVideo's 优酷 branch: parentMId, title and status all come straight
            // from the bean.
            bundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            bundle.putString("parentMId", remenBean.getParentMId());
            bundle.putInt("vIndex", remenBean.getvIndex());
            bundle.putString("from", remenBean.getFrom());
            bundle.putString("videoUrl", remenBean.getVideoUrl());
            bundle.putString("title", remenBean.getTitle());
            bundle.putString("status", remenBean.getStatus());
            bundle.putString("detailType", remenBean.getDetailType()   );
            bundle.putInt("fun", remenBean.getFun());
            intent.putExtras(bundle);
            intent.putExtra("remenBean", remenBean);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            BaseApplication.instance.startActivity(intent);
        } else if ("戏缘".equals(remenBean.getFrom())) {
            Intent intent = new Intent();
            intent.setClass(BaseApplication.instance, VideoHaokanActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            // parentMId again comes from mId, matching openRemenVideo.
            bundle.putString("parentMId", remenBean.getmId());
            bundle.putInt("vIndex", remenBean.getvIndex());
            bundle.putString("from", remenBean.getFrom());
            bundle.putString("videoUrl", remenBean.getVideoUrl());

            bundle.putString("title", remenBean.getName());
            bundle.putString("status", "在线");
            bundle.putString("detailType", remenBean.getDetailType() );
            bundle.putInt("fun", remenBean.getFun());
            intent.putExtras(bundle);
            intent.putExtra("remenBean", remenBean);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            BaseApplication.instance.startActivity(intent);
        } else if ("离线".equals(remenBean.getStatus())) {
            Intent intent = new Intent();
            intent.setClass(BaseApplication.instance, VideoHaokanActivity.class);
            Bundle bundle = new Bundle();
            // Offline page launches send mId under both mId and parentMId, as openRemenVideo does.
            bundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            bundle.putString("parentMId", remenBean.getmId());
            bundle.putInt("vIndex", remenBean.getvIndex());
            bundle.putString("from", remenBean.getFrom());
            bundle.putString("videoUrl", remenBean.getVideoUrl());

            bundle.putString("title", remenBean.getName());
            bundle.putString("mId", remenBean.getmId());
            bundle.putString("status", "离线");
            bundle.putString("detailType", remenBean.getDetailType() );
            intent.putExtra("remenBean", remenBean);
            bundle.putString("detailType", remenBean.getDetailType() );
            bundle.putInt("fun", remenBean.getFun());
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            BaseApplication.instance.startActivity(intent);
        }
        else if ("cctv".equals(remenBean.getFrom())) {
            Intent intent = new Intent();
            intent.setClass(BaseApplication.instance, VideoHaokanActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", TrStatic.baseUrl + "/xiquDetail/" + remenBean.getmId());
            bundle.putString("parentMId", remenBean.getmId());
            bundle.putInt("vIndex", remenBean.getvIndex());
            bundle.putString("from", remenBean.getFrom());
            bundle.putString("videoUrl", remenBean.getVideoUrl());
            bundle.putString("title", remenBean.getName());
            bundle.putString("status", "在线");
            bundle.putString("detailType", remenBean.getDetailType()  );

            bundle.putInt("fun", remenBean.getFun());
            intent.putExtra("remenBean", remenBean);
            intent.putExtras(bundle);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.instance.startActivity(intent);
        }
        else if ("优酷原生".equals(remenBean.getFrom())) {

        }
    }
}

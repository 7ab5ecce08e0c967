package com.obrania.guangchangwu;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obrania.guangchangwu.space.SpaceFragment;

/**
 * A screen that shows one fragment, chosen by the int extra "Frame_Key" (2011 a user's space,
 * 2012 a village's page), with the intent's extras as the fragment's arguments. With
 * showFrameTitle "true" the extra "title" shows above it. A key with no fragment closes the screen.
 */
public class ForFrameActivity extends MActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_frame);
        Minit(this);
        if ("true".equals(paramBundle.getString("showFrameTitle"))) {
            title_text.setText(paramBundle.getString("title"));
            title_text.setVisibility(View.VISIBLE);
        }
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        switch (paramBundle.getInt("Frame_Key")) {
            case 2011:
                fragment = new SpaceFragment();
                break;
            case 2012:
                fragment = new CunDetailFragment();
                break;
            default:
                finish();
                return;
        }
        fragment.setArguments(paramBundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
    }
}

package com.obrania.guangchangwu.Music;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.TrStatic;
import com.obrania.guangchangwu.AppTestCase;
import com.obrania.guangchangwu.R;
import com.obrania.guangchangwu.ServiceMethod;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Mp3SmokeTest extends AppTestCase {
    @Test
    public void opens() {
        BaseApplication.baseMethod = new ServiceMethod();
        List<XimaMp3> list = new ArrayList<>();
        XimaMp3 m = new XimaMp3();
        m.setmId("a1");
        m.setTitle("t1");
        m.setPlayUrl64("http://127.0.0.1:18080/music/a1.wav");
        list.add(m);
        TrStatic.putMusicList(list);
        TrStatic.putMusicPosition(0);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.obrania.guangchangwu.service.MusicService service = Robolectric.buildService(com.obrania.guangchangwu.service.MusicService.class).create().get();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.obrania.guangchangwu.service.MusicService.class), service.onBind(null));
        Mp3Activity a = Robolectric.buildActivity(Mp3Activity.class).setup().get();
        assertEquals("t1", ((TextView) a.findViewById(R.id.xiqu_name)).getText().toString());
    }
}

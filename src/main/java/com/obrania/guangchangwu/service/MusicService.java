package com.obrania.guangchangwu.service;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.service.BaseMusicService;
import com.example.threelibrary.util.TrStatic;

import org.xutils.ex.DbException;

/**
 * The app's music service: the library's player, which also keeps each track it starts in the
 * play history (hType 4, yuliu2 "4", yuliu1 "normal": the rows the music history list reads).
 */
public class MusicService extends BaseMusicService {

    @Override
    protected void onTrackStart(XimaMp3 ximaMp3) {
        History history = new History();
        history.setmId(ximaMp3.getmId());
        history.setUuid(TrStatic.getUuid());
        history.setTitle(ximaMp3.getTitle());
        history.setCoverImg(ximaMp3.getCoverMiddle());
        history.setUrl(ximaMp3.getPlayUrl64());
        history.setDuration(ximaMp3.getDuration() + "");
        history.setCateGory(ximaMp3.getMp3Type() + "");
        history.setFromWhere(ximaMp3.getFromWhere());
        history.sethType(4);
        history.setYuliu1("normal");
        history.setYuliu2("4");
        history.setUpdated_at(System.currentTimeMillis());
        history.setStatus(1);
        try {
            BaseApplication.dbHistory.deleteById(History.class, history.getmId());
            BaseApplication.dbHistory.save(history);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}

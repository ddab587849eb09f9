/*
 * Lists song names in the shared bottom list; a tap closes the dialog and reports the row index
 * with the name at that index in the stored list.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.fentezo.uilibs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部音乐列表：标题“音乐列表”，每行一首歌名；点一项关闭弹窗并报告位置与歌名。
 * 它也是 DialogInterface：PopViewHelper 在它关闭时把它交给 OnDismissListener。
 */
public class BottomMusicListDialog extends BottomListDialog implements DialogInterface {

    public interface OnMusicClickListener {
        void onMusicClick(int position, String name);
    }

    private List<String> musicList = new ArrayList<>();
    private OnMusicClickListener musicClickListener;

    public BottomMusicListDialog(Context context) {
        super(context);
        setHeader(context.getString(R.string.dialog_music_list));
    }

    public BottomMusicListDialog setMusicList(List<String> names) {
        this.musicList = names;
        setRows(names);
        return this;
    }

    public BottomMusicListDialog setOnMusicClickListener(OnMusicClickListener listener) {
        this.musicClickListener = listener;
        return this;
    }

    @Override
    protected void onRowClick(int position) {
        // dismiss runs before the callback, so a listener that opens another popup does so after
        // this one starts closing.
        dismiss();
        if (musicClickListener != null) {
            musicClickListener.onMusicClick(position, musicList.get(position));
        }
    }

    /**
     * DialogInterface asks for cancel, which here does the same as dismiss; the popup's own public
     * dismiss serves as the interface's dismiss.
     */
    @Override
    public void cancel() {
        dismiss();
    }
}

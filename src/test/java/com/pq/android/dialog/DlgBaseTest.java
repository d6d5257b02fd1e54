/*
 * Shows dialogs through DlgUtil and DlgBase in a Plugin-driven activity, reads the current
 * dialog's views by id, and taps buttons by their text. Each test checks labels, which buttons are
 * visible, that a tap dismisses the dialog, and which listener hears which button.
 */
package com.pq.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.pq.android.httpService.Plugin;
import com.pq.android.util.DlgUtil;
import com.pq.apk.anjianju.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DlgBaseTest {

    private Plugin app;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void start() throws Exception {
        app = new Plugin();
    }

    private DialogInterface.OnClickListener listener(final String name) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which carries the id of the tapped button, so the record shows yes for btn_n2
                // and no for btn_n3, and notes when the listener got no dialog.
                clicks.add(name + ":" + (which == R.id.btn_n2 ? "yes" : which == R.id.btn_n3 ? "no" : "?")
                        + (dialog == null ? " without its dialog" : ""));
            }
        };
    }

    private String text(int id) {
        return ((TextView) app.dialog().getView().findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return app.dialog().getView().findViewById(id).getVisibility();
    }

    @Test
    public void aMessageDialogShowsTitleMessageAndOneButton() throws Exception {
        DlgUtil.showDialog(app.activity, "标题", "消息");
        // The dialog is only read after idle, because showing it is queued work.
        app.idle();
        assertEquals("标题", text(R.id.tv_n1));
        assertEquals("消息", text(R.id.tv_n2));
        assertEquals("关闭", text(R.id.btn_n2));
        // A plain message dialog hides btn_n1, btn_n3 and the view v_n1, leaving only btn_n2.
        assertEquals(View.GONE, visibility(R.id.btn_n1));
        assertEquals(View.GONE, visibility(R.id.btn_n3));
        assertEquals(View.GONE, visibility(R.id.v_n1));
        app.tap("关闭");
        assertNull(app.dialog());

        // A bare DlgBase with showClose shows the default title and both the first and third
        // buttons.
        new DlgBase().showClose().show(app.activity.getFragmentManager());
        app.idle();
        assertEquals("系统提示", text(R.id.tv_n1));
        assertEquals(View.VISIBLE, visibility(R.id.btn_n1));
        assertEquals(View.VISIBLE, visibility(R.id.btn_n3));
        app.tap("关闭");
        assertNull(app.dialog());

        // The boolean decides whether the third button shows: false keeps it visible, and true
        // hides it.
        DlgUtil.showDialog(app.activity, "标题", "消息", "下载", false, null);
        app.idle();
        assertEquals(View.VISIBLE, visibility(R.id.btn_n3));
        app.tap("下载");
        DlgUtil.showDialog(app.activity, "标题", "消息", "下载", true, null);
        app.idle();
        assertEquals(View.GONE, visibility(R.id.btn_n3));
    }

    @Test
    public void eachButtonCallsItsListenerOrTheSharedOneAndDismisses() throws Exception {
        // Separate listeners for the two buttons; each tap must also dismiss the dialog.
        DlgUtil.showDialog(app.activity, "删除?", "确定", listener("yes"), listener("no"));
        app.idle();
        app.tap("确定");
        assertNull(app.dialog());
        DlgUtil.showDialog(app.activity, "删除?", "确定", listener("yes"), listener("no"));
        app.idle();
        app.tap("取消");
        assertNull(app.dialog());

        // One shared listener serves both buttons and tells them apart by which.
        DlgUtil.showDialog(app.activity, 0, "保存?", "是", "否", listener("shared"));
        app.idle();
        app.tap("是");
        DlgUtil.showDialog(app.activity, 0, "保存?", "是", "否", listener("shared"));
        app.idle();
        app.tap("否");
        assertNull(app.dialog());
        // Each tap reached exactly one listener, with its dialog, in tap order.
        assertEquals("[yes:yes, no:no, shared:yes, shared:no]", clicks.toString());
    }
}

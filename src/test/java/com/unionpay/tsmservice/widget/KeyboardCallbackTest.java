package com.unionpay.tsmservice.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardCallbackTest {

    @Test
    public void shownHiddenAndChangedMessagesReachTheListeners() {
        List<String> heard = new ArrayList<>();
        UPSaftyKeyboard keyboard = new UPSaftyKeyboard();
        keyboard.handler.sendMessage(keyboard.handler.obtainMessage(2, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no listener: the state is dropped", 0, keyboard.editorState);

        keyboard.setOnShowListener(() -> heard.add("show"));
        keyboard.setOnHideListener(() -> heard.add("hide:" + keyboard.editorState));
        keyboard.setOnEditorChangeListener(state -> heard.add("editor:" + state));
        keyboard.handler.sendEmptyMessage(0);
        keyboard.handler.sendMessage(keyboard.handler.obtainMessage(2, 7, 0));
        keyboard.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("show", "editor:7", "hide:7"), heard);
        assertEquals(0, keyboard.editorState);
    }

    @Test
    public void anUnknownMessageIsLeftToTheHandler() {
        assertFalse(new UPSaftyKeyboardCallback(new UPSaftyKeyboard()).handleMessage(Message.obtain(null, 9)));
    }
}

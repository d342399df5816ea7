/*
 * Hides the soft keyboard when a touch lands outside the focused EditText. hideKeyboardOnTouch
 * reads the focused view and tests the touch with isTouchOutsideEditText. If the touch is outside,
 * it hides the keyboard using the decor view's window token.
 */
package com.pingan.gamecenter.helper;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
    /**
     * 如果控件有焦点就隐藏软键盘
     *
     * @param event 当前事件
     */
    public static void hideKeyboardOnTouch(Activity activity,MotionEvent event){
        //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        View v = activity.getCurrentFocus();
        if (isTouchOutsideEditText(v, event)) {
            hideKeyboard(activity, activity.getWindow().getDecorView().getWindowToken());
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Context context, IBinder windowToken) {
        // A null token or a missing input method service makes this a no-op.
        if (null != windowToken) {
            InputMethodManager mIMM = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != mIMM) {
                mIMM.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    /**
     * 是否需要隐藏键盘（点击的区域不在输入框内）
     */
    public static boolean isTouchOutsideEditText(View v, MotionEvent event){
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            // Bounds come from the view's position in the window. The comparisons are strict, so a
            // touch exactly on an edge counts as outside: with left 100 and width 200, right is
            // 300, and x 300 is outside.
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // When the focused view is not an EditText, or nothing has focus, the keyboard is never
        // hidden.
        return false;
    }
}

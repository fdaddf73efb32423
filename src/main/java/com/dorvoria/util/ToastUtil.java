/*
 * Shows short text toasts through one shared Toast, so a new message replaces the text of the
 * toast already shown instead of queuing another.
 */
package com.dorvoria.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static Toast toast = null;

    public static int LENGTH_LONG = Toast.LENGTH_LONG;

    private static int LENGTH_SHORT = Toast.LENGTH_SHORT;

    private static Context context = null;

    public static void TextToast(Context context,CharSequence text){
        // After the first call the toast is reused and its duration is reset to short; the context
        // argument is then ignored.
        if (toast != null){
            toast.setText(text);
            toast.setDuration(LENGTH_SHORT);
        }else {
            // The application context is kept, so no activity outlives its screen here.
            ToastUtil.context = context.getApplicationContext();
            toast = Toast.makeText(ToastUtil.context, text, LENGTH_SHORT);
        }
        toast.show();
    }

}

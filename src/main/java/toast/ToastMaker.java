/*
 * Captures a context, message and duration. show posts a TaskRunner of kind 7 to a main-looper
 * Handler, so the message is displayed on the UI thread whichever thread calls show. Every factory
 * method ends in make(Context, CharSequence, int), which turns a null message into empty text.
 */
package toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.tasks.TaskRunner;

/**
 * A short message shown as a popup above the bottom edge (TaskRunner kind 7), or as a plain Toast
 * when the window is not showing.
 */
public final class ToastMaker {
    public final Context context;
    public final String message;
    public final int duration;

    public ToastMaker(Context context, String message, int duration) {
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    public static ToastMaker make(Context context, CharSequence message, int duration) {
        return new ToastMaker(context, message == null ? "" : message.toString(), duration);
    }

    public static ToastMaker make(Context context, int resId, int duration) {
        // getText throws Resources.NotFoundException for an unknown resource id.
        return make(context, context.getResources().getText(resId), duration);
    }

    public static ToastMaker makeText(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static ToastMaker makeText(Context context, int resId, int duration) {
        return make(context, resId, duration);
    }

    public static ToastMaker makeFromResource(Context context, int resId, int duration) {
        return make(context, resId, duration);
    }

    public void show() {
        // A new Handler is created on each call and also handed to the runner.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new TaskRunner(7, handler, this));
    }
}

/*
 * Text field that lets a lock screen take the back key before the soft keyboard does;
 * setOnKeyPreImeListener installs the listener that onKeyPreIme routes back presses through.
 */
package dev.soldavo.android.applocker.ui.widget;

import app.locker.ui.LockScreenBaseView;

import app.tasks.RefreshListener;

import input.KeyPreImeListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class OpenEditText extends EditText {

   public KeyPreImeListener keyPreImeListener;

   public OpenEditText(Context context,
      AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   public final boolean onKeyPreIme(int keyCode, KeyEvent event) {

      if (keyCode == KeyEvent.KEYCODE_BACK) {

         // The listener must be a RefreshListener whose view is a LockScreenBaseView; without a
         // listener, false lets normal handling run.
         if (keyPreImeListener != null) {
            ((LockScreenBaseView) ((RefreshListener) keyPreImeListener).view).handleBackPressed();
            return true;
         }
      }
      return false;
   }

   public void setOnKeyPreImeListener(KeyPreImeListener keyPreImeListener) {
      this.keyPreImeListener = keyPreImeListener;
   }
}

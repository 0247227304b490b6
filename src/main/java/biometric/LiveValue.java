/*
 * postValue passes the value to the main thread, and of quick successive posts only the last one
 * is delivered.
 */
package biometric;

import androidx.lifecycle.MutableLiveData;

/**
 * Copy of androidx.biometric BiometricViewModel field: a live value posted from any
 * thread.
 */
public final class LiveValue extends MutableLiveData {

    public void post(Object value) {
        postValue(value);
    }
}

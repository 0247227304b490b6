/*
 * Adapts the platform MeasurementManager to Kotlin suspend-style calls: each method takes a
 * Continuation, wraps its intercepted form in a CancellableStep, and hands the manager a
 * ContinuationCallback around it plus a SwitchableExecutor in mode 0, which runs the callback on
 * the thread that calls execute. getResult then returns COROUTINE_SUSPENDED until the callback
 * resumes the step, or the value if it already finished. The deletion, web source and web trigger
 * methods call ActivityOptionsHelper instead of the manager.
 */
package measurement;

import callbacks.ContinuationCallback;

import support.ActivityOptionsHelper;

import kotlin.Unit;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;
import android.net.Uri;
import android.view.InputEvent;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import jobs.CancellableStep;

public final class MeasurementWrapper {
    public final MeasurementManager measurementManager;

    public MeasurementWrapper(Context context) {
        // The manager is fetched once here and shared by every call.
        Object systemService = context.getSystemService(MeasurementManager.class);
        MeasurementManager mgr = (MeasurementManager)systemService;
        this.measurementManager = mgr;
    }

    public Object deleteRegistrations(DeletionRequest request, Continuation continuation) {
        new CancellableStep(IntrinsicsKt.intercepted(continuation)).initCancellability();
        ActivityOptionsHelper.deletionUnsupported();
        throw null;
    }

    public Object getMeasurementApiStatus(Continuation continuation) {
        CancellableStep cont = new CancellableStep(IntrinsicsKt.intercepted(continuation));
        cont.initCancellability();
        this.measurementManager.getMeasurementApiStatus(new SwitchableExecutor(0), new ContinuationCallback(cont));
        // Returns whatever getResult yields, the suspended marker or the status value, without
        // mapping.
        return cont.getResult();
    }

    public Object registerSource(Uri uri, InputEvent data, Continuation continuation) {
        CancellableStep cont = new CancellableStep(IntrinsicsKt.intercepted(continuation));
        cont.initCancellability();
        this.measurementManager.registerSource(uri, data, new SwitchableExecutor(0), new ContinuationCallback(cont));
        Object result = cont.getResult();
        // The suspended marker passes through so the caller suspends; any completed result is
        // replaced by Unit.
        if(result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }  else {
            return Unit.INSTANCE;
        }
    }

    public Object registerTrigger(Uri uri, Continuation continuation) {
        CancellableStep cont = new CancellableStep(IntrinsicsKt.intercepted(continuation));
        cont.initCancellability();
        this.measurementManager.registerTrigger(uri, new SwitchableExecutor(0), new ContinuationCallback(cont));
        Object result = cont.getResult();
        if(result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        } else {
            return Unit.INSTANCE;
        }
    }

    public Object registerWebSource(WebSourceRequest request, Continuation continuation) {
        new CancellableStep(IntrinsicsKt.intercepted(continuation)).initCancellability();
        ActivityOptionsHelper.webSourceUnsupported();
        throw null;
    }

    public Object registerWebTrigger(WebTriggerRequest request, Continuation continuation) {
        new CancellableStep(IntrinsicsKt.intercepted(continuation)).initCancellability();
        ActivityOptionsHelper.webTriggerUnsupported();
        throw null;
    }
}

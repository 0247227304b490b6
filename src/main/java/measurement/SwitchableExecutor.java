package measurement;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

public final class SwitchableExecutor implements Executor {
    public final int mode;

    public SwitchableExecutor(int mode) {
        this.mode = mode;
    }

    // mode 0 runs on the calling thread, any other mode uses the shared executor
    @Override
    public final void execute(Runnable operation) {
        switch (this.mode) {
            case 0:
                operation.run();
                return;
            default:
                // Every non-zero mode uses the same shared executor, so the exact non-zero value
                // makes no difference.
                ArchTaskExecutor.getInstance().executeOnDiskIO(operation);
                return;
        }
    }
}

package app.helper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread between onPreExecute (on the caller's thread) and
 * onPostExecute (on the main thread).
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {
    public enum TaskStatus { PENDING, RUNNING, FINISHED }

    /** One worker, so tasks run in the order they were started. */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public volatile TaskStatus status = TaskStatus.PENDING;

    public TaskStatus getStatus() {
        return status;
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        status = TaskStatus.RUNNING;
        onPreExecute();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                        status = TaskStatus.FINISHED;
                    }
                });
            }
        });
    }

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onProgressUpdate(Progress... values) {
    }

    public void onPostExecute(Result result) {
    }
}

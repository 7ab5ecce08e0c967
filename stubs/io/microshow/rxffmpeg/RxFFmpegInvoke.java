// Stand-in for RxFFmpeg (io.microshow.rxffmpeg, not served here). It runs no codec: a command's
// input (-i) is copied unchanged to its output (the last argument) on a background thread, with
// progress reported by the bytes copied; onProgress, onFinish, onError and onCancel arrive on the
// main thread. exit() stops the running command, which then reports onCancel and leaves no
// output.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class RxFFmpegInvoke {
    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private volatile boolean cancelled;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void runCommandAsync(final String[] command, final IFFmpegListener listener) {
        cancelled = false;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long start = System.currentTimeMillis();
                // Only the first -i is read and every other option is ignored; FFmpeg itself
                // treats each -i as one more input and applies the codec, filter and format
                // options, which a plain copy here never does.
                int in = Arrays.asList(command).indexOf("-i");
                File input = new File(in < 0 || in + 1 >= command.length ? "" : command[in + 1]);
                File output = new File(command[command.length - 1]);
                try (InputStream from = new FileInputStream(input); OutputStream to = new FileOutputStream(output)) {
                    long total = Math.max(1, input.length());
                    long done = 0;
                    byte[] buffer = new byte[64 * 1024];
                    for (int n; (n = from.read(buffer)) > 0 && !cancelled; ) {
                        to.write(buffer, 0, n);
                        done += n;
                        final int progress = (int) (done * 100 / total);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress, System.currentTimeMillis() - start);
                            }
                        });
                    }
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(String.valueOf(e.getMessage()));
                        }
                    });
                    return;
                }
                if (cancelled) output.delete();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) listener.onCancel();
                        else listener.onFinish();
                    }
                });
            }
        }, "rxffmpeg").start();
    }

    public void exit() {
        cancelled = true;
    }
}

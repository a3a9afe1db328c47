/*
 * Provides one process-wide thread pool, created when the class loads. Callers hand it Runnables
 * through submit and get back a Future.
 */
package cn.ixmelia.phone.app.util;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class ThreadManager {
	
    private static final ThreadManager instance = new ThreadManager();

    public final ArrayList<WeakReference<Future<?>>> futures = new ArrayList<WeakReference<Future<?>>>();
    private ThreadPoolExecutor executor;

    private ThreadManager() {
        int core = countCpuCores();
        // Sizing example with 4 cores: 4 core threads, then 3 queued tasks, then up to 12 extra
        // threads. The 20th concurrent task runs on the submitting thread under CallerRunsPolicy,
        // so submit can block its caller.
        executor = new ThreadPoolExecutor(
                core,
                core * 4,
                0,
                TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(3),
                new ThreadPoolExecutor.CallerRunsPolicy()
        );
    }
    
    private int countCpuCores() {
        // 获取CPU核数
        int cores;
        try {
        	// Counts entries named "cpu" plus one digit. If the listing fails, for example when
        	// listFiles returns null, the exception path uses 1 core.
        	cores = new File("/sys/devices/system/cpu/").listFiles(new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    return Pattern.matches("cpu[0-9]", filename);
                }
            }).length;
        } catch (Exception e) {
            cores = 1;
            e.printStackTrace();
        }
        return cores;
    }

    public static ThreadManager getInstance() {
        return instance;
    }

    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }
    
}

/*
 * Runs background tasks for the HTTP DNS code on one shared Executor, built on the first execute
 * from executorProvider when one is set, otherwise a plain cached pool. Also offers endsWithAny, a
 * suffix test against a collection of strings.
 */
package com.meituan.android.httpdns;

import java.util.Collection;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/*
 * This class provide a internal thread pool
 */
public final class ThreadPoolHolder {
    public static Executor executor;
    public static volatile ExecutorProvider executorProvider;


    public interface ExecutorProvider {
        Executor createExecutor();
    }


    public static void execute(Runnable task){
        if(executor==null) {
            if(executorProvider!=null){
                executor=executorProvider.createExecutor();
                System.out.println("httpdns 使用自定义线程池");
            }

            // Falls back to the default pool when no provider is set or the provider returned
            // null.
            if(executor==null) {
                executor = Executors.newCachedThreadPool();
                System.out.println("httpdns 使用默认线程池");
            }
        }
        executor.execute(task);
    }


    /**
     * Returns false for a null domain or null or empty values; otherwise true if any value is a
     * suffix. Matching is plain text, so both 'img.cdn.example' and 'xcdn.example' end with
     * 'cdn.example'.
     */
    public static boolean endsWithAny(String domain, Collection<String>values){
        if(domain==null||values==null||values.size()<=0){
            return false;
        }else{
            for(String p:values){
                if(domain.endsWith(p)){
                    return true;
                }
            }
            return false;
        }
    }

}

/*
 * Installs a process-wide handler for uncaught throwables that reports the crash through Umeng,
 * writes the stack trace to a file in the disk cache directory, shows a toast, marks the crash in
 * preferences and then shuts the app down. getInstance creates the instance on its first call, and
 * init must run with a Context before any crash, because both handling and shutdown use mContext.
 * init also keeps the previously installed default handler as a fallback. After handling, the
 * thread waits two seconds so the toast can appear, then kills any recorded forked process, exits
 * the activities, clears notifications and ends its own process.
 */
package com.yy.util.exception;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.umeng.analytics.MobclickAgent;
import com.yy.BaseApplication;
import com.yy.BasePreferences;
import com.yy.R;
import com.yy.util.BaseTools;
import com.yy.util.ExitUtils;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class GlobalExceptionHandling implements Thread.UncaughtExceptionHandler {
  
    public static final String TAG = "CrashHandler";  
    /**
     * Each crash file is named by the current time in milliseconds plus this extension, for
     * example "<millis>.cr".
     */
    private static final String CRASH_REPORTER_EXTENSION = ".cr";  
    private static GlobalExceptionHandling instance;  
    private Context mContext;  
    //系统默认的UncaughtException处理类   
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;  
    //构造方法私有，防止外部构造多个实例，即采用单例模式   
    private GlobalExceptionHandling(){}  
  
  
    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static GlobalExceptionHandling getInstance(){  
        if(instance==null) {
        	instance = new GlobalExceptionHandling();  
        }
        return instance;  
    }  
  
    /**
     * Saves whatever default handler was set before this one, then replaces it, so later uncaught
     * throwables on any thread arrive in uncaughtException.
     */
    public void init(Context context){  
        mContext = context;  
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();  
        Thread.setDefaultUncaughtExceptionHandler(this);  
    }   
   
    @Override  
    public void uncaughtException(Thread thread, Throwable exception) {
        //打印出当前的异常信息
        if(LogUtils.DEBUG){
        	exception.printStackTrace();  
        }
        // 如果自定义的没有处理则让系统默认的异常处理器来处理   
        if(!handleException(exception)&&defaultExceptionHandler!=null){  
            defaultExceptionHandler.uncaughtException(thread, exception);  
        }else{
            try {  
                // The pause gives the toast thread time to display before CloseApplication kills
                // the process.
                Thread.sleep(2000);  
            } catch (InterruptedException e) {  
            	if(LogUtils.DEBUG){
                	e.printStackTrace();  
                }
            }  
            CloseApplication();  
        }  
   
    }  
  
  
    /** 
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成. 
     * @param ex 
     * @return 始终返回true
     */  
    private boolean handleException(Throwable ex) {  
        if(ex!=null){  
            String msg = ex.getLocalizedMessage();  
            if(LogUtils.DEBUG){
            	LogUtils.e("exception >>>>>>>"+msg); 
            }
            //上报错误信息  
            MobclickAgent.reportError(mContext, ex);  
            //保存日志文件   
            saveCrashInfoToFile(ex);
            // The crashing thread may have no Looper, so a new thread prepares its own to let the
            // toast show; Looper.loop() keeps that thread alive until the process ends.
            new Thread(){  
                @Override  
                public void run() {  
                    try{  
                        Looper.prepare();  
                        BaseTools.showToast(R.string.str_application_error);
                        Looper.loop();  
                    }catch(Exception e){
                    	e.printStackTrace();
                    }catch(java.lang.NoSuchMethodError e){
                    	e.printStackTrace();
                    }
                }  
            }.start();
            //标记应用发生过崩溃
            BasePreferences.getInstance().setAppCrash(true);
        }  
        return true;  
    }  
      
    private String saveCrashInfoToFile(Throwable ex) {  
        Writer info = new StringWriter();  
        PrintWriter printWriter = new PrintWriter(info);  
        ex.printStackTrace(printWriter);  
        Throwable cause = ex.getCause();  
        // Walks the cause chain from the direct cause outward and appends each trace to the same
        // writer, so the file holds them in order.
        while (cause != null) {  
            cause.printStackTrace(printWriter);  
            cause = cause.getCause();  
        }  
        String result = info.toString();  
        // The final false argument is passed through to FileUtils.writeStringToFile; the path is
        // the disk cache directory plus the millisecond-stamped ".cr" name.
        FileUtils.writeStringToFile(result, FileUtils.getDiskCacheDir(mContext)+"/"+System.currentTimeMillis()+CRASH_REPORTER_EXTENSION, false);
        return null;  
    }  
  
     
    private void CloseApplication(){
    	BasePreferences pref = BasePreferences.getInstance();
    	if(LogUtils.DEBUG){
        	LogUtils.e("fork子进程id："+pref.getForkProcessPid()+",myPid "+Process.myPid());
        }
    	// A stored pid of -1 or lower means no forked process was recorded, so nothing extra is
    	// killed.
    	if(pref.getForkProcessPid() > -1){
    		Process.killProcess(pref.getForkProcessPid());
    	}
    	// Exit is delegated to ExitUtils using the root activity name that the application
    	// supplies.
    	ExitUtils exitUtils = new ExitUtils(mContext);
    	exitUtils.exit(BaseApplication.getInstance().getExitRootActivityName());
    	NotificationManager mn = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    	mn.cancelAll();
    	//正常退出
    	Process.killProcess(Process.myPid());
    	System.exit(0);
    }
}

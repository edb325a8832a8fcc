/*
 * Client side of an ad service in another package, reached through a bound service and Messenger
 * IPC. A request from require or requireDialog is stamped with this process's pid, process name,
 * task id and orientation, then queued; if no service is bound, a receiver waits for the service's
 * connectable broadcast and then binds. On connect the client registers with replyMessenger, and
 * replies arrive in ReplyHandler on the main looper, which flushes the queue on code 4 and passes
 * other codes to the single AdInteractionListener. Activity start and stop counts drive the
 * foreground flag and the IAppForegroundListener callbacks.
 */
package com.selvavia.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameSpaceSdk {
    private Messenger serviceMessenger;
    private boolean serviceBound;
    private String processName;
    /**
     * Fair ArrayBlockingQueue of capacity 10; when it is full, offer in enqueueMessage returns
     * false and that request is not queued.
     */
    private Queue<Message> pendingMessages;
    private Context appContext;
    private AdInteractionListener adListener;
    // 当前进程的pid和任务id
    private int pid;
    private int taskId;
    private ActivityManager activityManager;
    private CopyOnWriteArrayList<IAppForegroundListener> foregroundListeners;
    private boolean foreground;
    /**
     * Started minus stopped activities; above zero means foreground. Example: A starts (1), B
     * starts (2), A stops (1), so the app stays in the foreground.
     */
    private int foregroundCount =0;

    /**
     * Sent as replyTo at registration so the service's answers reach handler.
     */
    final Messenger replyMessenger;
    final Handler handler = new ReplyHandler(Looper.getMainLooper());
    private ServiceConnection serviceConnection;
    private StartupRegistrar startupRegistrar;
    private BroadcastReceiver connectableReceiver;

    /**
     * The holder class loads only on the first getInstance call, which builds INSTANCE once under
     * the JVM's class initialization lock.
     */
    public static class SingletonHolder {
        public static final GameSpaceSdk INSTANCE = new GameSpaceSdk();

        private SingletonHolder() {}
    }
    public static GameSpaceSdk getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static void debug(boolean isDebug) {
        Logger.setDebug(isDebug);
    }

    private GameSpaceSdk() {
        this.pendingMessages = new ArrayBlockingQueue<>(10,true);
        this.foreground = false;
        foregroundListeners = new CopyOnWriteArrayList<>();
        this.serviceBound = false;
        replyMessenger = new Messenger(handler);
        startupRegistrar = new StartupRegistrar();
        //服务连接回调
        serviceConnection  = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder iBinder) {
                // serviceMessenger is replaced on each connect; registration follows at once, and
                // queued requests wait until a code 4 reply.
                serviceBound = true;
                serviceMessenger = new Messenger(iBinder);
                sendClientRegistration();
            }
            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // Only the flag changes; the next enqueueMessage sees it false and waits for a new
                // broadcast before binding again.
                serviceBound = false;
                Logger.log("AD_SDK","空间被杀了");
            }
        };
    }

    /**
     * Must run before require or requireDialog, because appContext is set in hookActivityLifecycle
     * and enqueueMessage reads its resources.
     */
    public static void init(Context context) {
        AppContextHolder.setContext(context);
        getInstance().hookActivityLifecycle();
    }

    // 带对话框参数的奖励广告请求
    public static void requireDialog(String rewardProtocol, String dialogTitle, String dialogReasonConfirm, AdInteractionListener adListener) {
        // There is only one listener and each request replaces it, so callbacks from an earlier
        // request go to whichever listener was set last.
        getInstance().setListener(adListener);
        getInstance().enqueueMessage(new MessageBuilder()
                .setProtocol(rewardProtocol)
                .setClientVideoType("reward")
                .setShowDialog(true)
                .setDialogTitle(dialogTitle)
                .setDialogReasonConfirm(dialogReasonConfirm)
        );
    }

    public static void require(String rewardProtocol, AdInteractionListener adListener) {
        getInstance().setListener(adListener);
        getInstance().enqueueMessage(new MessageBuilder().setProtocol(rewardProtocol).setClientVideoType("reward"));
    }

    public class ReplyHandler extends Handler {
        public ReplyHandler(Looper looper) {super(looper);}
        //处理广告完成信息的代码
        @Override
        public void handleMessage(Message msg) {
            // Code 4 flushes the queue; the other known codes map to listener callbacks and are
            // ignored while no listener is set; unknown codes go to Handler's default handling.
            switch (msg.what) {
                case 10:
                    if (adListener != null) {
                        String rewardProtocal = msg.getData().getString("adprotocal");
                        adListener.onRewardArrived(rewardProtocal);
                    }
                    break;
                case 7:
                    if (adListener != null) {
                        adListener.onAdClose();
                    }
                    break;
                case 9:
                    if (adListener != null) {
                        adListener.onVideoComplete();
                    }
                    break;
                case 5:
                    if (adListener != null) {
                        adListener.onVideoError();
                    }
                    break;
                case 8:
                    if (adListener != null) {
                        adListener.onVideoSkipped();
                    }
                    break;
                case 6:
                    if (adListener != null) {
                        adListener.onAdShow();
                    }
                    break;
                case 4:
                    sendPendingMessages();
                    break;
                case 3:
                    if (adListener != null) {
                        adListener.onAdCancel();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    //监听Activity生命周期并获取进程信息
    private void hookActivityLifecycle() {
        // appContext is assigned here from AppContextHolder, and the cast fails unless that
        // context is an Application.
        Application application = (Application) (appContext = AppContextHolder.getContext());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
            @Override
            public void onActivityStarted(Activity activity) {
                // Counting on start and stop rather than resume and pause means moving between two
                // activities of this app never drops the count to zero.
                foregroundCount++;
            }
            @Override
            public void onActivityResumed(Activity activity) {
                // The state is rechecked on resume, so the change to foreground is reported once
                // an activity resumes, not when it starts.
                updateForegroundState();
            }
            @Override
            public void onActivityPaused(Activity activity) {
            }
            @Override
            public void onActivityStopped(Activity activity) {
                foregroundCount--;
                updateForegroundState();
            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
            @Override
            public void onActivityDestroyed(Activity activity) {

            }

        });

        pid = android.os.Process.myPid();
        activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // The process name is matched by pid; it stays null if no entry matches, and it is sent as
        // the client package name in every request.
        List<ActivityManager.RunningAppProcessInfo> running = activityManager.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo processInfo:running) {
            if (processInfo.pid == pid) {
                processName = processInfo.processName;
                break;
            }
        }

        try {
            // Any exception here is swallowed, leaving taskId at 0; if several tasks match, the
            // last one in the list wins.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
                //是进入本模块的那个进程
                if (processName != null) {
                    if (processName.equals(taskInfo.baseActivity.getPackageName())) {
                        taskId = taskInfo.id;
                    }
                }
            }
        } catch (Exception exception) {

        }
        // Waits for the connectable broadcast from init onward, so binding can happen before the
        // first request.
        registerConnectableReceiver();
    }

    public boolean isAppForeground() {
        return foreground;
    }

    // 将事件分派给实例的方法
    private void updateForegroundState() {
        // Listeners hear only of a change of state, so repeated resumes while in the foreground
        // cause no second onForeground.
        if (foregroundCount > 0) {
            if(!foreground) {
                foreground = true;
                // Iterating the CopyOnWriteArrayList walks a snapshot, so a listener added or
                // removed during these callbacks does not change this pass.
                foregroundListeners.forEach(IAppForegroundListener::onForeground);
            }
        } else {
            if(foreground){
                foreground = false;
                foregroundListeners.forEach(IAppForegroundListener::onBackground);
            }
        }

    }

    private int getPid() {
        return pid;
    }

    private int getTaskId() {
        return taskId;
    }

    //绑定服务代码
    private void bindAdService() {
        Intent intent = new Intent();
        String packagePath = "com.selvavia.gamespace";
        String adServiceClassName = packagePath+".ad.service.AdService";
        intent.setPackage( packagePath );
        intent.setAction(adServiceClassName);
        intent.setComponent(new ComponentName( packagePath, adServiceClassName));
        // BIND_AUTO_CREATE starts the service if needed; the outcome arrives later in
        // serviceConnection.
        appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    //客户端注册
    private void sendClientRegistration() {
        try {
            // what 1 marks registration and arg1 carries the pid; a later code 4 on replyMessenger
            // flushes the queue.
            Message msg = Message.obtain(null, 1, getPid(), 0);
            msg.replyTo = replyMessenger;
            Bundle messageData = new Bundle();
            messageData.putString("client_pkg_name",getClientPackageName());
            messageData.putString("client_ad_sdk_version", "1.1.0");
            msg.setData(messageData);
            serviceMessenger.send(msg);
        } catch (RemoteException err) {
            Logger.log("AD_SDK", "客户端注册失败");
        }
    }

    //刷新未发送的消息
    private void sendPendingMessages() {
        // poll gives null only if the queue emptied between isEmpty and poll, and that case is
        // skipped.
        while (!pendingMessages.isEmpty()) {
            Message message = pendingMessages.poll();
            if (message == null) continue;
            try {
                Logger.log("AD_SDK", "客户端发送请求,adProtocal=" + message.getData().getString("ad_protocal"));
                // A message whose send throws RemoteException is dropped, not requeued, and the
                // listener hears of it as a video error.
                serviceMessenger.send(message);
            } catch (RemoteException err) {
                if (adListener != null) {
                    adListener.onVideoError();
                }
            }
        }
    }

    public void enqueueMessage(MessageBuilder messageBuilder) {

        // Each request is stamped at enqueue time, not at send time, so it carries the orientation
        // from the moment it was made.
        Message msg = messageBuilder.setClientPid(getPid())
                .setClientPkg(getClientPackageName())
                .setClientTaskId(getTaskId())
                .setClientOrient(appContext.getResources().getConfiguration().orientation)
                .toMessage();
        pendingMessages.offer(msg);
        // When bound, the whole queue, older entries included, is sent now; otherwise the request
        // waits for the broadcast, the binding and a code 4 reply.
        if(serviceBound){
            sendPendingMessages();
        }else{
            registerConnectableReceiver();
        }
    }

    private void registerConnectableReceiver()
    {
        // One receiver waits at a time, however many requests come in before the broadcast.
        if (!serviceBound && connectableReceiver == null) {
            connectableReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Binds, then unregisters itself and clears the field, so a later disconnect
                    // can register a fresh receiver.
                    bindAdService();
                    appContext.unregisterReceiver(this);
                    connectableReceiver = null;
                }
            };
            // From Android 14 a receiver must say whether other apps reach it. This one is
            // exported, because the broadcast comes from the ad service's app.
            ContextCompat.registerReceiver(appContext, connectableReceiver,
                    new IntentFilter("com.selvavia.gamespace.service.connectable"), ContextCompat.RECEIVER_EXPORTED);

            startupRegistrar.start();
        }
    }

    //设置回调函数
    public void setListener(AdInteractionListener listener) {
        adListener = listener;
    }

    private String getClientPackageName() {
        return processName;
    }

    public void setOnForegroundListener(IAppForegroundListener listener) {
        // Null and duplicates are ignored, so ForegroundTimer.start can call this on every restart
        // without stacking listeners.
        if (listener != null && !foregroundListeners.contains(listener)) {
            foregroundListeners.add(listener);
        }
    }

    public void removeForegroundListener(IAppForegroundListener listener) {
        // Null is ignored, and removing a listener that is not present changes nothing.
        if (listener != null) {
            foregroundListeners.remove(listener);
        }
    }
}

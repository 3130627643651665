/*
 * Keeps a stack of activities that callers push when they start and remove when they end, shared
 * through a lazily created instance. Index 0 is the earliest pushed activity and size minus one
 * the latest. pop and finishActivity both take an activity off the stack and finish it, while
 * removeActivity only takes it off. The start helpers launch an activity with optional intent
 * flags and can finish the caller afterwards.
 */
package weldabex.com.quokka.module.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Stack;

import weldabex.com.quokka.common.TLShowDialogActivity;

/**
 * @desc Activity的管理类
 */
public final class TLViewManager
{
    public static final String TAG = "ViewManager";
    public static final int NO_FLAG = -1;

    /**
     * Created on the first getInstance call.
     */
    private static TLViewManager instance;

    private Stack<Activity> activityStack= null;

    public TLViewManager()
    {
        activityStack = new Stack<Activity>();
    }

    public static TLViewManager getInstance()
    {
        if (instance == null)
        {
            instance = new TLViewManager();
        }
        return instance;
    }

    /**
     * 返回activityStack大小
     * */
    public int getStackSize()
    {
        return activityStack.size();
    }

    /**
     * 返回activityStack中指定位置的Activity实例
     * @param idx - 层级
     * */
    public Activity getActivity(int idx)
    {
        Activity activity = null;

        if(activityStack == null)
        {
            return activity;
        }

        int len = activityStack.size();
        // Any index outside 0..size-1 yields null, including every index when the stack is empty;
        // with three entries, idx 3 gives null.
        if(idx >= 0 && idx < len)
        {
            activity = activityStack.get(idx);
        }

        return activity;
    }

    public Activity getBottomActivity()
    {

        if(activityStack == null)
        {
            return null;
        }
        return getActivity(0);
    }

    /**
     * 返回activityStack中最顶层的Activity实例
     * */
    public Activity getTopActivity()
    {

        if(activityStack == null)
        {
            return null;
        }
        int len = activityStack.size();
        // On an empty stack len - 1 is -1, so getActivity returns null instead of throwing.
        return getActivity(len - 1);
    }

    /**
     * 将参数Activity对象入栈
     * */
    public void push(Activity activity)
    {
        // Nulls are never pushed, which is why pop's null check does not trigger for pushed
        // entries.
        if(activity == null)
        {
            return;
        }
        activityStack.push(activity);
    }

    /**
     * 使当前Activity出栈，并销毁它
     * */
    public void pop()
    {
        // Popping an empty stack is a no-op rather than an EmptyStackException.
        if(activityStack.isEmpty())
        {
            return;
        }
        Activity activity = activityStack.pop();
        if(activity != null)
        {
            activity.finish();
            if(activity instanceof TLShowDialogActivity)
            {
            }
        }
    }

    /**
     * 销毁指定的Activity
     * */
    public void finishActivity(Activity activity)
    {

        if(activity == null)
        {
            return;
        }

        // Removed from the stack before finishing, so the stack no longer lists it while it is
        // being destroyed.
        removeActivity(activity);

        activity.finish();
        if(activity instanceof TLShowDialogActivity)
        {
        }
    }

    /**
     * 从堆栈中删除Activity信息，该方法不销毁Activity
     * */
    public void removeActivity(Activity activity)
    {
        if(activity == null)
        {
            return;
        }
        // Removes only the first matching entry, and does nothing if the activity is not on the
        // stack.
        activityStack.remove(activity);
    }

    /**
     * 启动Activity
     * @param packageContext - 当前Activity
     * @param cls - 即将启动的Activity
     * @param flags - 启动Activity的启动状态
     */
    public void startActivity(Context packageContext, Class<?> cls, int flags)
    {
        Intent intent = new Intent(packageContext, cls);
        // NO_FLAG (-1) means no flags are added; any other value, including 0, is passed to
        // addFlags.
        if(NO_FLAG != flags)
        {
            intent.addFlags(flags);
        }
        packageContext.startActivity(intent);
    }

    /**
     * 进行页面跳转
     * @param activity - 当前Activity
     * @param cls - 即将跳转过去的类
     * @param isFinish - 是否销毁当前Activity
     * @param flags - 启动Activity的启动状态
     */
    public void startActivityAndFinish(Activity activity, Class<?> cls,
                                       boolean isFinish, int flags)
    {

        // The new activity is started before the current one is finished.
        startActivity(activity, cls, flags);

        if(isFinish)
        {
            activity.finish();
        }

    }
}

/*
 * Sends launcher broadcasts that add or remove a home-screen shortcut to this app, and reads a
 * "hasShortCut" flag from the private "shortcut" preferences file. Both broadcasts carry an inner
 * ACTION_MAIN, CATEGORY_LAUNCHER intent that the shortcut opens. The flag is only read here; this
 * class never writes it, so it stays false unless other code sets it.
 */
package com.allebex.xiuren.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcelable;

import com.allebex.xiuren.R;

/**
 *         功能：在手机的系统桌面创建或删除应用的快捷方式。
 *         注意：
 * <p/>
 *         此类无通用性，属于专用类
 */
public class ShortCutUtil {

    /**
     * Reassigned by every hasShortCut call, so it holds the preferences from the last call.
     */
    private static SharedPreferences sp = null;

    /**
     * 创建快捷方式
     *
     * @param ctx 上下文
     */
    public static void createShortCut(Context ctx) {
        // 创建快捷方式的Intent
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getResources().getString(R.string.app_name));
        // The logo resource is passed under both icon extras.
        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(ctx, R.drawable.logo);
        // 快捷方式图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);

        // 是否允许重复创建
        shortcut.putExtra("duplicate", false);
        // 快捷键的图标

        Parcelable parcelable = Intent.ShortcutIconResource.fromContext(ctx, R.drawable.logo);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, parcelable);
        // 快捷键
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Targets the runtime class of the passed context, so calling from an activity makes that
		// activity what the shortcut opens.
		shortcutIntent.setClass(ctx, ctx.getClass());
		
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        // 发出广播
        ctx.sendBroadcast(shortcut);
    }

    /**
     * 读取名为shortcut的配置文件，其中放置一些关于创建快捷方式的信息，如是否已经创建过shortcut这样的信息
     */
    public static boolean hasShortCut(Context activity) {

        // With no stored value the default false is returned, so a first run reports no shortcut.
        boolean result = false; // 默认是没有创建过快捷方式的
        sp = activity.getSharedPreferences("shortcut", Context.MODE_PRIVATE);
        // 从此文件中的hasShortCut字段来得到信息
        result = sp.getBoolean("hasShortCut", false);
        return result;
    }

    
    //删除快捷方式
    public static void delShortcut(Context cx){
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        //快捷方式名称
        String title = null;
         // If the name lookup throws, title stays null and the broadcast is still sent with a null
         // name.
         try {
                cx.getPackageManager();
                title = cx.getResources().getString(R.string.app_name);
               
         } catch (Exception e) {}
        
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // Action, category and component as createShortCut installed them: the launcher matches
        // the shortcut to remove by these.
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The component comes from the package's launch intent, as resolved by the package
        // manager.
        shortcutIntent.setComponent(cx.getPackageManager().getLaunchIntentForPackage(cx.getPackageName()).getComponent());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        cx.sendBroadcast(shortcut);
   }
   private int getSystemVersion() {
           return Build.VERSION.SDK_INT;
   }
	
}

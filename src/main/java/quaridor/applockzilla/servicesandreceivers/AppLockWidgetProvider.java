package quaridor.applockzilla.servicesandreceivers;

import quaridor.applockzilla.R;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

/**
 * The home-screen widget: one button that shows whether protection is on. A tap while it is on
 * opens the unlock screen of the stored lock type in its widget mode, which turns protection off;
 * a tap while it is off turns protection on. Utils.updateWidgetButton keeps the button's state in step.
 */
public class AppLockWidgetProvider extends AppWidgetProvider {

	public static final String ACTION_WIDGET_BUTTON = "quaridor.applockzilla.action.WIDGET_BUTTON";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		views.setInt(R.id.widgetButton, "setBackgroundResource",
				isServiceEnabled(context) ? R.drawable.on_button : R.drawable.off_button);
		Intent click = new Intent(context, AppLockWidgetProvider.class).setAction(ACTION_WIDGET_BUTTON);
		views.setOnClickPendingIntent(R.id.widgetButton, PendingIntent.getBroadcast(context, 0, click, 0));
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (ACTION_WIDGET_BUTTON.equals(intent.getAction())) {
			if (isServiceEnabled(context)) {
				Utils.launchLockActivityBeforeSelfApplication(context, Constants.PASSWORD_SCREEN_TYPE_WIDGET);
			} else {
				context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE).edit()
						.putBoolean(Constants.SETTINGS_SERVICE_ENABLED, true).commit();
				Utils.startChecking(context);
				Utils.updateWidgetButton(context, true);
			}
		}
	}

	private static boolean isServiceEnabled(Context context) {
		SharedPreferences sharedPrefSettings = context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS,
				Context.MODE_PRIVATE);
		return sharedPrefSettings.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false);
	}
}

/*
 * Schedules and shows the parking-time reminders. SetAlarm reads getEndZeit from the
 * Global_DataSave application object as milliseconds remaining from now and sets up to three
 * RTC_WAKEUP broadcasts to this receiver: 10 minutes before, 5 minutes before and at the end.
 * These are told apart by request codes 1, 2 and 0 and by the boolean extras "10minutes" and
 * "5minutes". onReceive reads those extras and posts one notification that opens ParkUhr with a
 * matching flag. CancelAlarm cancels the three broadcasts by the same request codes.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

public class OnTimeAlarmReciever extends BroadcastReceiver {

	Notification notification10;
	Notification notification5;
	Notification notificationEnd;
	NotificationManager nm;
	Intent intentTL;
	Global_DataSave dataSave;
	Intent intentAlarm;

	@Override
	public void onReceive(Context context, Intent intent) {

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The wake lock is held while the notification is built and is released at the end of
		// onReceive.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"YOUT TAG");
		wl.acquire();

		Bundle bundle = intent.getExtras();
		nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (bundle.getBoolean("10minutes")==true) {

			notification10 = new Notification(R.drawable.icon_park,"Parkzeit in 10 Minuten abgelaufen",System.currentTimeMillis());
			intentTL = new Intent(context, ParkUhr.class); 
			intentTL.putExtra("notification", true);
			intentTL.putExtra("10Minuten", true);

			// FLAG_CANCEL_CURRENT replaces an earlier pending intent with the same request code,
			// so ParkUhr gets this call's extras.
			notification10.setLatestEventInfo(context, "Parkzeit in 10 Minuten abgelaufen", "Ihre Parkzeit ist in 10 Minuten abgelaufen.",PendingIntent.getActivity(context, 1, intentTL, PendingIntent.FLAG_CANCEL_CURRENT));
			notification10.flags = Notification.FLAG_AUTO_CANCEL;
			notification10.defaults = Notification.DEFAULT_VIBRATE;
			// The vibration pattern is 0 ms delay, 100 ms on, 200 ms off, 300 ms on.
			notification10.vibrate = new long[]{0,100,200,300};			
			nm.notify(1,notification10);
		}


		// The 5-minute alarm sets "10minutes" to false explicitly, so it reaches this branch and
		// not the first.
		if (bundle.getBoolean("5minutes")==true && !(bundle.getBoolean("10minutes")==true)) {

			notification5 = new Notification(R.drawable.icon_park,"Parkzeit in 5 Minuten abgelaufen",System.currentTimeMillis());
			intentTL = new Intent(context,ParkUhr.class); 
			intentTL.putExtra("notification", true);
			intentTL.putExtra("5Minuten", true);

			notification5.setLatestEventInfo(context, "Parkzeit in 5 Minuten abgelaufen", "Ihre Parkzeit ist in 5 Minuten abgelaufen.", PendingIntent.getActivity(context, 2, intentTL, PendingIntent.FLAG_CANCEL_CURRENT));
			notification5.flags = Notification.FLAG_AUTO_CANCEL;
			notification5.defaults=Notification.DEFAULT_VIBRATE;
			notification5.vibrate = new long[]{0,100,200,300};			
			nm.notify(2,notification5);
		}


		// The end alarm carries both extras as false and posts notification id 3.
		if (bundle.getBoolean("5minutes")==false && bundle .getBoolean("10minutes")==false){

			notificationEnd = new Notification(R.drawable.icon_park,"Parkzeit ist abgelaufen",System.currentTimeMillis());
			intentTL = new Intent(context, ParkUhr.class); 
			intentTL.putExtra("notification", true);
			intentTL.putExtra("end", true);

			notificationEnd.setLatestEventInfo(context, "Parkzeit ist abgelaufen", "Ihre Parkzeit ist abgelaufen.", PendingIntent.getActivity(context, 3, intentTL, PendingIntent.FLAG_CANCEL_CURRENT));
			notificationEnd.flags = Notification.FLAG_AUTO_CANCEL;
			notificationEnd.defaults=Notification.DEFAULT_VIBRATE;
			notificationEnd.vibrate = new long[]{0,100,200,300};			
			nm.notify(3,notificationEnd);
		}

		wl.release();
	}


	public void SetAlarm(Context context)
	{	
		dataSave = ((Global_DataSave )context.getApplicationContext());
		nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// 10 Minuten notification
		if(((dataSave.getEndZeit()- 10*60*1000)>0)){
			AlarmManager am=( AlarmManager ) context.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(context, OnTimeAlarmReciever. class );
			i.putExtra("10minutes", true);
			PendingIntent pi = PendingIntent.getBroadcast( context, 1, i, 0 );
			// set with a PendingIntent that matches an existing one replaces that alarm, so
			// calling SetAlarm again reschedules it instead of adding another.
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+dataSave.getEndZeit()-  10*60*1000, pi);
		}

		// 5 Minuten notification
		if(((dataSave.getEndZeit()- 5*60*1000)>0)){
			AlarmManager am=( AlarmManager ) context.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(context, OnTimeAlarmReciever. class );
			i.putExtra("5minutes", true);
			i.putExtra("10minutes", false);
			PendingIntent pi = PendingIntent.getBroadcast( context, 2, i, 0 );
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+dataSave.getEndZeit()-  5*60*1000, pi);
		}

		//Ende notification
		{
			AlarmManager am=( AlarmManager ) context.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(context, OnTimeAlarmReciever. class );
			i.putExtra("5minutes", false);
			i.putExtra("10minutes", false);
			PendingIntent pi = PendingIntent.getBroadcast( context, 0, i, 0 );
			// The end alarm is always scheduled, even when less than 5 minutes remain.
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+dataSave.getEndZeit(), pi);

		}



	}

	public void CancelAlarm(Context context)
	{
		// Extras are not part of PendingIntent matching, so a plain intent with request codes 0, 1
		// and 2 matches the three alarms set in SetAlarm.
		Intent intent = new Intent(context, OnTimeAlarmReciever. class );
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

		PendingIntent sender1 = PendingIntent.getBroadcast(context, 1, intent, 0);

		PendingIntent sender2 = PendingIntent.getBroadcast(context, 2, intent, 0);

		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
		alarmManager.cancel(sender1);
		alarmManager.cancel(sender2);
	}

}

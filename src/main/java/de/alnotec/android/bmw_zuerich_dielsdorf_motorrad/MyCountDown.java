/*
 * A service that counts down the remaining parking time. Each start builds a CountDownTimer from
 * the end time kept in Global_DataSave, and every one-second tick writes the remaining
 * milliseconds back there and broadcasts a formatted text under "myaction". onCreate arms an alarm
 * once per service instance. onDestroy cancels that alarm only when Global_DataSave's stop flag is
 * set, a flag that onStart clears. The running timer is also stored in Global_DataSave.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.Calendar;
import java.util.Date;

public class MyCountDown extends Service{
	
	NotificationManager nm;
	private CountDownTimer cdt;
	private String zeit,second,minute,hour;
	public PowerManager.WakeLock wl;
	Intent broadcastIntent;
	OnTimeAlarmReciever alarmReciever=new OnTimeAlarmReciever();
	public static final String BROADCAST_ACTION = "myaction";
	PowerManager pm;
	Global_DataSave global_DataSave;
	

	@Override
	public IBinder onBind(Intent intent) {
			return null;
	}

	@Override
	public void onCreate() {

		broadcastIntent = new Intent(BROADCAST_ACTION);
		global_DataSave=(Global_DataSave) getApplicationContext();
		alarmReciever.SetAlarm(this);
	}
	@Override
	public void onStart(final Intent intent, int startId) {//wichtig f\u00fcr das mehrmalige Starten eines Services
		super.onStart(intent, startId);	
		
		// getEndZeit is used as the duration in milliseconds from now.
		cdt=new CountDownTimer(global_DataSave.getEndZeit(),1000){

			public void onTick(long millisUntilFinished) {
				System.out.println("von Service Sekunden : "+millisUntilFinished/1000);
				Calendar time=Calendar.getInstance();
				time.setTimeInMillis(millisUntilFinished);
				
				Date date=time.getTime();
				global_DataSave.setMillisUntilFinished(millisUntilFinished);
				
				// Any remaining time below 2000 ms gives a quotient of at most 1, so the expired
				// text is shown.
				if(millisUntilFinished/1000<=1){
					zeit="Parkzeit abgelaufen";
				}
					
				else { 
					/*Stunden und Minuten aus der verbleibenden Zeit, unabh\u00e4ngig von der Ortszeit*/
					/*Format nur einstellig, dann die 0 vorstellen*/
					if(millisUntilFinished/3600000<10){
						// Hours are not capped: 3,725,000 ms gives hour 01 and minute 62 % 60 =
						// 02.
						hour="0"+millisUntilFinished/3600000;
					}
					else hour=""+millisUntilFinished/3600000;
					
					if(millisUntilFinished/60000%60<10){
						minute="0"+millisUntilFinished/60000%60;
					}
					else minute=""+millisUntilFinished/60000%60;
					
					if(date.getSeconds()<10){
						second="0"+date.getSeconds();
					}
					else second=""+date.getSeconds();
					
					zeit="verbl. Parkzeit: "+hour+":"+minute+":"+second;
				}	
				/*Broadcast wird gesendet*/
				broadcastIntent.putExtra("verbleibeneZeit", zeit);
				sendBroadcast(broadcastIntent);
			}
			public void onFinish() {
			}
		}.start();
		global_DataSave.setServiceStop(false);
		global_DataSave.setMyCount(cdt);	
	}
	@Override
	public void onDestroy() {
		
		// A destroy without the flag set keeps the alarm armed.
		if(global_DataSave.isServiceStop()){//nur wenn der Service endg\u00fcltig gestoppt werden soll
			System.out.println("all notifications gel\u00f6scht");
			alarmReciever.CancelAlarm(this);
		}
	}
}

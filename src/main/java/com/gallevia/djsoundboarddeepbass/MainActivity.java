/*
 * Runs a 12-pad soundboard in which each pad index owns a SoundPool sample for one-shot playback
 * and a looping MediaPlayer for the same raw resource. The loop button toggles modes: with loop
 * off, pressing a pad plays its sample once at the shared volume and that pad's own pitch; with
 * loop on, pressing a pad starts or pauses its looping player. The volume and pitch bars feed
 * onProgressChanged, with pitch written into the slot of the last pad pressed. Lifecycle callbacks
 * forward to MopubIntegrationUtils, pause and restart active loops, and release all players on
 * destroy.
 */
package com.gallevia.djsoundboarddeepbass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class MainActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener, SoundPool.OnLoadCompleteListener {

	
	SoundPool sp;
	final String LOG_TAG = "myLogs";
    /**
     * True between ACTION_DOWN and ACTION_UP on a pad in one-shot mode, so a second down before
     * the up does not play again.
     */
    boolean [] FLAG_ONESHOT_IS_PRESSED = new boolean [NUMBER_OF_SOUNDS];
    boolean FLAG_LOOP_IS_PRESSED = false;
	int[] soundId = new int[NUMBER_OF_SOUNDS];
	ImageView[] ivBtn = new ImageView [NUMBER_OF_SOUNDS];
	MediaPlayer[] mp = new MediaPlayer[NUMBER_OF_SOUNDS];
	/**
	 * Pads whose loop is on; kept through onPause so that onResume can restart exactly those
	 * players.
	 */
	boolean [] pressedButtonIdWhenLoopIsPressed = new boolean [NUMBER_OF_SOUNDS];
	/**
	 * Per-pad playback rate, starting at 1.0 (normal speed).
	 */
	float[] pitch = new float[NUMBER_OF_SOUNDS]; 

	SeekBar seekBarVolume, seekBarPitch;
	ImageView loopBtn;
	ImageView shareBtn;
	float volume;

	
	int savedProgressForVolume;
	int savedProgressForPitch;
	/**
	 * Pitch slot written by the pitch bar; stays 0 until a pad is first pressed in one-shot mode.
	 */
	int lastPressedButtonId;
	
	static final int NUMBER_OF_SOUNDS = 12;
	/**
	 * At most 5 SoundPool samples sound at the same time.
	 */
	static final int MAX_STREAMS = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, and add_banner and init both
		// look up views, so they run after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);



		add_banner();

		init();
		MopubIntegrationUtils.onCreate(this);
	    
	}
	
    /**
     * Views and sounds are found by name, "imageView0" to "imageView11" and raw "s0" to "s11";
     * each name must exist, because getIdentifier returns 0 for a missing one and the later calls
     * dereference the result.
     */
    public void init(){
    	
    	 volume = 0.5f;
         
         
         // SoundPool.load is asynchronous and onLoadComplete only logs, so nothing waits for the
         // samples to finish loading.
         sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
         sp.setOnLoadCompleteListener(this);
         
        
          
         seekBarVolume = findViewById(R.id.seekBarVolume);
         seekBarPitch = findViewById(R.id.seekBarPitch);
         seekBarVolume.setOnSeekBarChangeListener(this);
         seekBarPitch.setOnSeekBarChangeListener(this);
     	 
     	 loopBtn = findViewById(R.id.loopBtn);
     	 loopBtn.setOnTouchListener(this);
    	 
    	 
 
    	 
    	 for (int i = 0;i<NUMBER_OF_SOUNDS;i++)FLAG_ONESHOT_IS_PRESSED[i] = false;
    	   		
       	 
    	      
    	     	            
    	        
    	 // получаем идентификаторы ImageView и присваиваем массиву
           for (int i=0;i<NUMBER_OF_SOUNDS;i++) ivBtn[i] = findViewById(getResources().getIdentifier("imageView"+Integer.toString(i), "id", getPackageName()));
           for(int i=0;i<NUMBER_OF_SOUNDS;i++) ivBtn[i].setOnTouchListener(this);
    	 //получаем идентификаторы sound и загружаем массив       
           for (int i=0;i<NUMBER_OF_SOUNDS;i++) soundId[i] = sp.load(this, getResources().getIdentifier("s"+Integer.toString(i), "raw", getPackageName()), 1);  
        for (int i=0;i<NUMBER_OF_SOUNDS;i++) pitch[i] = 1.0f;  
           
       
           
    for (int i=0;i<NUMBER_OF_SOUNDS;i++) pressedButtonIdWhenLoopIsPressed[i] = false;   	
    
// Еще массив со стартанутыми потоками loop
    	     	
  for (int i=0;i<NUMBER_OF_SOUNDS;i++) mp[i] = MediaPlayer.create(getApplicationContext(), getResources().getIdentifier("s"+Integer.toString(i), "raw", getPackageName()));
  for (int i=0;i<NUMBER_OF_SOUNDS;i++) mp[i].setLooping(true);
    	
    	
    } 

    	
	
    /**
     * Returning true consumes the touch, which keeps ACTION_UP coming to the same view after
     * ACTION_DOWN.
     */
    public boolean onTouch(View v, MotionEvent event ) {
    	
    	switch (event.getAction()) {
    	
    	
    	case MotionEvent.ACTION_DOWN:
    	   		
    		// если нажатие произошло на loopBtn:
    	    		
    		
    			if(v.getId() == loopBtn.getId()){
    				// Entering loop mode saves both bar positions, centers the bars and disables
    				// them; leaving it restores the saved positions.
    				if (FLAG_LOOP_IS_PRESSED == false) {
    				    				
    				savedProgressForVolume = seekBarVolume.getProgress();
    				seekBarVolume.setProgress(seekBarVolume.getMax()/2);
    				
    				savedProgressForPitch = seekBarPitch.getProgress();
    				seekBarPitch.setProgress(seekBarVolume.getMax()/2);
    				
    				seekBarVolume.setEnabled(false);
    				seekBarPitch.setEnabled(false);
    				
    				FLAG_LOOP_IS_PRESSED = true;
    				
    				((ImageView)v).setImageResource(R.drawable.s_loop_a);
    				       				
    				}
    				else {
    				
    				seekBarVolume.setProgress(savedProgressForVolume);
    				seekBarPitch.setProgress(savedProgressForPitch);
    				
    				seekBarVolume.setEnabled(true);
    				seekBarPitch.setEnabled(true);
    				
    				FLAG_LOOP_IS_PRESSED = false;
    				((ImageView)v).setImageResource(R.drawable.s_loop);
    				
    					// стопаем все функции mp для одной нажатой кнопки
    					for (int i=0;i<NUMBER_OF_SOUNDS;i++){
    						ivBtn[i].setBackgroundResource(R.drawable.btn_1_1);
        					if (pressedButtonIdWhenLoopIsPressed[i]==true)pressedButtonIdWhenLoopIsPressed[i]=false;
       						if (mp[i].isPlaying()==true) mp[i].pause();
       					
    					}
    			       							   				  					
    				}
    				
    			}
;    		
    			// Finds which pad was touched; a touch on loopBtn matches no pad, so nothing
    			// further happens for it.
    			for (int i=0;i<NUMBER_OF_SOUNDS;i++){
        			if(v.getId() == ivBtn[i].getId()){
        				// если Активеын лоцп
        				if (FLAG_LOOP_IS_PRESSED == true){
        					// Для смены окраски кнопки
        					if(pressedButtonIdWhenLoopIsPressed[i]==false){
        						v.setBackgroundResource(R.drawable.btn_1_2);
        						mp[i].start();
        						pressedButtonIdWhenLoopIsPressed[i]=true;
        					
        					}
        					else {
        						v.setBackgroundResource(R.drawable.btn_1_1);
        						if (mp[i].isPlaying()==true) {
        							mp[i].pause();
        							pressedButtonIdWhenLoopIsPressed[i]=false;
        						}
        					}
        					
        				};
        				         			
        				// если неактивен лоцп
        				//если данная кнопка не нажата
        				if(FLAG_LOOP_IS_PRESSED == false){
        				
        				if(FLAG_ONESHOT_IS_PRESSED[i] == false){
        					// Priority 0 and loop count 0 play the sample once; pitch[i] is the
        					// rate, 0.5 to 1.5 as onProgressChanged computes it.
        					sp.play(soundId[i], volume, volume, 0, 0, pitch[i]); //проигрываем
        					v.setBackgroundResource(R.drawable.btn_1_2);//поднимаем флаг
        					FLAG_ONESHOT_IS_PRESSED[i] = true;
        					
        					lastPressedButtonId = i;
        					// lastPressedButtonId is set first because this setProgress fires
        					// onProgressChanged, which writes the pitch back into that same slot.
        					// This line undoes the mapping in onProgressChanged only when the
        					// pitch bar's max is 100: pitch 1.2 gives progress 70, and 70/100 +
        					// 0.5 gives 1.2 again. Rounding keeps float error from dropping a step.
        					seekBarPitch.setProgress(Math.round(100*(pitch[i] - 0.5f)));
        				}
        				
        				
        				
        				}
        				
        			}
        	 }
             // Ends the case so that a down event does not also run the release handling.
             break;
    	
    	// Only one-shot presses set the flag, so in loop mode releasing a pad leaves its lit
    	// background as the marker of a running loop.
    	case MotionEvent.ACTION_UP:   // если отпущена
    		
    		for (int i=0;i<NUMBER_OF_SOUNDS;i++){
        			if(v.getId() == ivBtn[i].getId())
        				if (FLAG_ONESHOT_IS_PRESSED[i]==true){
        					v.setBackgroundResource(R.drawable.btn_1_1);
        					FLAG_ONESHOT_IS_PRESSED[i] = false;
            					}
    		}
    		
    	}
    	
    	
		return true;
	}

    /**
     * Called both for user drags and for setProgress calls in onTouch. Volume is progress over
     * max, so 50 of 100 gives 0.5, and pitch is that ratio plus 0.5.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	if(seekBar.getId() == seekBarVolume.getId()){
    	volume = (float) progress/seekBar.getMax();
    	}
    	
    	if(seekBar.getId() == seekBarPitch.getId()){
        	pitch[lastPressedButtonId] = (float) progress/seekBar.getMax()+0.5f;
        }
	}
    public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	
	  
    /**
     * Banner height is 50 pixels for every 320 of the shorter screen side: on 1080x1920 it is
     * 1080/320*50 = 168.75, cut to 168, leaving 1752. Both numbers go in as layout weights with a
     * height of 0, so the two frames split the vertical space in that ratio.
     */
    public void add_banner() {
    	DisplayMetrics dm = new DisplayMetrics();    	
           getWindowManager().getDefaultDisplay().getMetrics(dm);
           int width = dm.widthPixels;
           int height = dm.heightPixels;
           if(height < width) width = height;
           int bHeight = (int) (width/320f*50);
    	
        int mainHeight = height-bHeight;
            
        FrameLayout mainLayout = findViewById(R.id.main_layout);
        FrameLayout bannerLayout = findViewById(R.id.banner_layout);
        
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, mainHeight));
        bannerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, bHeight));                    
    }
  
    
    /**
     * Hands a plain-text link to the app's store page to whichever app the user picks for
     * ACTION_SEND.
     */
    public void share(View v) {
    	String msg = "https://play.google.com/store/apps/details?id=" + getPackageName();
    	
      Intent sendIntent = new Intent();
      sendIntent.setAction(Intent.ACTION_SEND);
      sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
      sendIntent.setType("text/plain");
      startActivity(sendIntent);

    }
    /**
     * Back opens a confirmation first; "no" has no listener and just closes the dialog, while
     * "yes" runs the normal back behavior, which finishes the activity.
     */
    @Override
	public void onBackPressed(){
    	new AlertDialog.Builder(this)
        .setTitle(R.string.dialog_exit_title)
        .setMessage(R.string.dialog_exit_message)        
        .setNegativeButton(R.string.dialog_no, null)
        .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener()      
        {
			public void onClick(DialogInterface dialog, int which)
	        {
	        	 MainActivity.super.onBackPressed();
	        	  
	        	
	        }}).create().show();
        
    	
    	}
    @Override
    protected void onPause(){
    	super.onPause();
    	MopubIntegrationUtils.onPause(this);
		// Loops pause with the activity, including when share() hands off to another app, and
		// onResume starts them again.
		for (int i=0;i<NUMBER_OF_SOUNDS;i++) if (mp[i].isPlaying()==true) mp[i].pause();
    }
    @Override
    protected void onDestroy(){
    	// After release neither the pool nor any player can be used again, so nothing may touch
    	// them later.
    	super.onDestroy();
    	MopubIntegrationUtils.onDestroy(this);
    	sp.release();
    	for (int i=0;i<NUMBER_OF_SOUNDS;i++) mp[i].release();
    }
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		
		// A status of 0 means the sample loaded; nothing else reacts to this callback.
		Log.d(LOG_TAG, "onLoadComplete, sampleId = " + sampleId + ", status = " + status);
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		MopubIntegrationUtils.onStart(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MopubIntegrationUtils.onResume(this);
		// Restarts only the loops flagged on, pairing with the pause loop in onPause.
		for (int i=0;i<NUMBER_OF_SOUNDS;i++) if (pressedButtonIdWhenLoopIsPressed[i]==true) mp[i].start();
	}
}

/*
 * Lifecycle and configuration callbacks that an ads component receives, each taking an opaque
 * argument, plus its name.
 */
package ads.admob;

import java.util.Map;

public interface AdsComponent {
	
	void configure(Map<String,Object> settings);
	void onCreate(Object arg);
	void onDestroy(Object arg);
	void onStart(Object arg);
	void onStop(Object arg);
	void onRestart(Object arg);
	void onSaveInstanceState(Object arg);
	void onResume(Object arg);
	void onPause(Object arg);
	
	String getName();

}

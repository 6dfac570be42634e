/*
 * Wraps one named audio asset, loaded as looping Music when type is 1 and as a Sound for any other
 * type. Playback and loop changes are gated by AudioManager.instance: they proceed only when the
 * matching music or sound volume value there is exactly 1. The playing flag records calls to play
 * and stop, not the asset's real state. pause and resume use wasPlaying so that only looping music
 * stopped by pause is restarted.
 */
package app.audio;

import CalmeVo.GDX;
import CalmeVo.loader.LoaderGDX;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import screens.Popup;
import screens.HomeScreen;

public class AudioClip {

	int       				type = 0;
	public String      		name;
	private Music     		music;
	private Sound       		sound;
	private float     		volume    = 0.7f;
	private long      		soundId    = 0;
	private boolean   		looping    = false;
	private boolean   		playing    = false;
	boolean  		wasPlaying    = false;

	/**
	 * If loading throws, the error is reported through GDX.Show and both asset fields stay null,
	 * so later calls skip the asset.
	 */
	public AudioClip(String name, int type){
		this.type = type;
		this.name = name;
		try{
			if(type == 1){
				music =  LoaderGDX.getMusic(name);
				music.setLooping(true);
			}else{
				sound = LoaderGDX.getSound(name);
			}
		}catch(Exception e){
			GDX.Show("loiAudio :"+e+"  "+name+" >> "+this.type);
		}
	}


	/**
	 * Music is started only when it is not already playing, while every sound call starts a new
	 * instance and keeps its id. If the category value is not 1 (for example, sound volume 0), the
	 * method returns before setPlaying, so the flag stays unchanged.
	 */
	public void play() 
	{
		if(music!=null && !music.isPlaying()){

			int mu = AudioManager.instance.getMusicVolume();
			int s = AudioManager.instance.getSoundVolume();

			if(type==1&&mu!=1) return;
			if(type!=1&&s!=1)return;			

			music.play();
		}

		if(sound!=null){

			int mu = AudioManager.instance.getMusicVolume();
			int s = AudioManager.instance.getSoundVolume();

			if(type==1&&mu!=1) return;
			if(type!=1&&s!=1)return;			

			soundId = sound.play(volume);
		}

		setPlaying(true);
	}

	/**
	 * The playing flag is cleared even if stopping throws. Sound.stop() stops every instance of
	 * that sound, not just the last soundId.
	 */
	public void stop() 
	{
		try{ 
			if(music!=null) music.stop(); 
			if(sound!=null){
				sound.stop();
			}

		}catch(Exception e){
			GDX.Show("loiMusicAudio :"+e);

		}
		setPlaying(false);
	}


	public void dispose() {
		if(music!=null) music.dispose();
		if(sound!=null) sound.dispose();
	}

	public boolean isPlaying() 
	{
		return playing;
	}
	/**
	 * Only music that is flagged playing and set to loop is stopped and remembered; one-shot music
	 * and sounds are left running.
	 */
	public void pause() 
	{
		if(music!=null){
			if(isPlaying()&& music.isLooping()){
				stop();
				wasPlaying = true;
			}
		}
	}

	public void resume() 
	{
		if( music!=null && wasPlaying){
			play();
			wasPlaying = false;
		}
	}

	/**
	 * When the category is muted, both the asset's looping and the stored flag are left unchanged.
	 */
	public void setLoop(boolean b) 
	{
		int mu = AudioManager.instance.getMusicVolume();
		int s = AudioManager.instance.getSoundVolume();

		if(type==1&&mu!=1) return;
		if(type!=1&&s!=1)return;			

		if(music!=null) music.setLooping(b);
		setLooping(b);
	}
	public void setLooping(boolean b) 
	{
		looping = b;
	}
	public void setPlaying(boolean playing2) 
	{
		playing = playing2;
	}
	/**
	 * Sounds use the stored volume on their next play, while music takes it at once. At exactly 1,
	 * an active HomeScreen popup makes the "Menu" clip ask the manager to play "Menu" again.
	 */
	public void setVolume(float value) 
	{
		volume = value;
		if( music!=null){
			music.setVolume(value);
			if(value==1){
				Popup popup = HomeScreen.instance;
				if(popup!=null&&popup.isActive()&&name.equals("Menu")){ 
					AudioManager.instance.play("Menu");
				}
			}
		}

	}
}

/*
 * Holds every AudioClip by asset name and exposes itself through the static instance field, which
 * AudioClip reads to gate playback. loadAll registers each loader music name as type 1 and each
 * sound name as type 2, then applies the volumes saved in GameProgress. Lookups use typeByName to
 * choose the music or effects list and then scan that list. The integer volumes work as on/off
 * switches, because clips play only when the value is 1. gpTracks holds music whose name contains
 * "gp" so those clips can be stopped together.
 */
package app.audio;

import CalmeVo.GDX;
import CalmeVo.data.GData;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import app.prefs.GameProgress;

public class AudioManager {

	public static AudioManager instance;
	HashMap<String, Integer>    typeByName;
	private int musicVolume = 0;
	private int soundVolume = 0;

	/**
	 * Must be constructed before any AudioClip plays or changes volume, because those methods
	 * dereference instance.
	 */
	public AudioManager(){
		super();
		instance = this;
		typeByName = new HashMap<String, Integer>();
		musicTracks =new Array<AudioClip>();
		soundEffects =new Array<AudioClip>();
		gpTracks =new Array<AudioClip>();	
	}

	/**
	 * A name already present is skipped, so the first type registered for a name is kept. A music
	 * name containing "gp" is added to both gpTracks and musicTracks.
	 */
	private void register(String str , int type){
		if(typeByName.containsKey(str)) return;
		typeByName.put(str, type);
		AudioClip tr = new AudioClip(str ,type);
		if(type == 1){
			if(type == 1){
				if(str.contains("gp"))gpTracks.add(tr);	

			}
			musicTracks.add(tr);	
		}else{
			soundEffects.add(tr);	
		}
	}

	private AudioClip findTrack(String name) 
	{
		if(typeByName.containsKey(name)){
			return findTrackOfType(typeByName.get(name),name);
		} 
		return null;
	}

	/**
	 * Scans the list linearly and returns the first clip whose name matches, or null if none does.
	 */
	private AudioClip findTrackOfType(int type,String name) 
	{
		Array<AudioClip>  list;

		if(type == 1){
			list = musicTracks;
		}else{
			list = soundEffects;
		}
		for(int i = 0 ; i < list.size ; i++){
			if(list.get(i).name.equals(name)) return list.get(i);
		}

		return null;
	}

	/**
	 * The name is first mapped through GData.ins.getNameNode, and unknown names are ignored
	 * silently.
	 */
	public void play(String name){
		name= GData.ins.getNameNode(name); ;
		AudioClip mt = findTrack(name);
		if(mt!=null) mt.play();
	}

	/**
	 * Appends a random integer to the base name, so "hit" with RandomInt returning 2 plays "hit2".
	 */
	public void playRandom(int start,int end,String name){
		name = name+(GDX.RandomInt(start, end));
		play(name);
	}

	public void stop(String name){
		name= GData.ins. getNameNode(name); ;
		AudioClip mt = findTrack(name);
		if(mt!=null) mt.stop();
	}

	Array<AudioClip>  musicTracks;
	Array<AudioClip>  soundEffects;
	Array<AudioClip>  gpTracks;

	/**
	 * refreshVolumes has to come last, after registration, so the saved volumes reach the clips
	 * just created.
	 */
	public void loadAll() {

		for(int i = 0 ; i < LoaderGDX.getListDataMusic().size() ; i++){
			String obj = LoaderGDX.getListDataMusic().get(i);
			register(obj,1);
		}

		for(int i = 0 ; i < LoaderGDX.getListDataSound().size() ; i++){
			String obj = LoaderGDX.getListDataSound().get(i);
			register(obj,2);
		}
		refreshVolumes();
	}
	/**
	 * Clearing typeByName along with the lists lets a later loadAll register the same names again.
	 */
	public void disposeAll() {
		for(int i = 0 ; i < musicTracks.size ; i++){
			musicTracks.get(i).dispose();
		}

		for(int i = 0 ; i < soundEffects.size ; i++){
			soundEffects.get(i).dispose();
		}
		musicTracks.clear();
		soundEffects.clear();
		gpTracks.clear();
		typeByName.clear();
	}
	/**
	 * Unlike play and stop, this lookup does not map the name through getNameNode.
	 */
	public AudioClip getTrack(String name) 
	{
		return findTrack(name);
	}
	public int getMusicVolume() {
		return musicVolume;
	}
	public int getSoundVolume() {
		return soundVolume;
	}

	public void pauseMusic(){
		if(musicTracks.size > 0){
			for(int i = 0 ; i < musicTracks.size; i++){
				musicTracks.get(i).pause();
			}
		}
	}
	public void resumeMusic(){
		if(musicTracks.size > 0){
			for(int i = 0 ; i < musicTracks.size; i++){
				musicTracks.get(i).resume();
			}
		}
	}

	public void setLooping(String string, boolean b) {
		AudioClip mt= findTrack(string);
		if(mt!=null) mt.setLoop(b);
	}
	public void setMusicVolume(int i) {
		musicVolume=i;
	}
	public void setSoundVolume(int i) {
		soundVolume=i;
	}
	/**
	 * Saves the value to GameProgress and sets it on every music clip, but it does not change
	 * musicVolume, which AudioClip.play checks; refreshVolumes sets both.
	 */
	public void applyMusicVolume(int i){
		GameProgress.instance.setMusicVolume( i);

		for(int k = 0 ; k < musicTracks.size ; k++){
			AudioClip mt= musicTracks.get(k);
			mt.setVolume(i);
		}
	}
	public void applySoundVolume(int i){

		GameProgress.instance.setSoundVolume(i);
		for(int k = 0 ; k < soundEffects.size ; k++){
			AudioClip mt= soundEffects.get(k);
			mt.setVolume(i);				
		}
	}

	/**
	 * The fields are set before they are applied, so the gate values and the clip volumes match
	 * the saved settings.
	 */
	public void refreshVolumes() {
		setMusicVolume(GameProgress.instance.getMusicVolume());
		setSoundVolume(GameProgress.instance.getSoundVolume());
		applyMusicVolume(getMusicVolume());
		applySoundVolume(getSoundVolume());

	}
	public void stopGpTracks() {
		if(gpTracks.size > 0){
			for(int i = 0 ; i < gpTracks.size; i++){
				gpTracks.get(i).stop();
			}
		}
	}
}

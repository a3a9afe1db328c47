/*
 * Speaks queued text by playing cached WAV files one at a time through a single shared
 * MediaPlayer. enqueue adds text to a FIFO queue unless it is already waiting, then ensurePlaying
 * starts the next item only if nothing is playing. playNextPending takes the head of the queue,
 * turns some punctuation into spaces and looks for a file named after the text's hash in the app
 * files directory. If the file exists it is played, and a Timer polls for the end, which calls
 * stopPlayback to release the player and start the next item. If the file is missing, the text and
 * a server URL go to VoiceDownloader and the queue moves on.
 */
package cn.ixmelia.phone.app.tool;

import android.media.AudioManager;
import android.media.MediaPlayer;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.config.UrlConfig;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放声音 注意发音有空格
 */
public class SpeechPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener
{

	/**
	 * The one player for all calls; null while idle, recreated by initPlayer for each clip.
	 */
	static MediaPlayer player;
	static SpeechPlayer instance;
	static ArrayList<String> pendingTexts;

	/**
	 * The latest polling timer; a task clears it only if it still holds that task's own timer.
	 */
	static Timer timer;

	/**
	 * Creates the instance and its queue together on the first call.
	 */
	public static SpeechPlayer getInstance()
	{
		if (instance == null)
		{
			instance = new SpeechPlayer();
			pendingTexts = new ArrayList<String>();
		}
		return instance;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Releases the player and moves on to the next queued text.
		stopPlayback();
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		if (player != null) {
			player.start();
		}
	}

	/**
	 * Returning true marks the error as handled; the queue still advances.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopPlayback();
		return true;

	}

	/**
	 * Builds a player only when none exists, and registers only the error listener, so the end of
	 * a clip is found by the Timer in playNextPending.
	 */
	private void initPlayer() {
		synchronized(this) {
			if (player == null) {
				player = new MediaPlayer();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setVolume(1, 1);
				player.setOnErrorListener(this);
			}
		}
	}

	private void stopPlayback()
	{
		synchronized(this) {
			releasePlayer();
			ensurePlaying();
		}
	}

	private void releasePlayer()
	{
		synchronized(this) {
			if (player != null) {
				player.release();
				player = null;
			}
		}
	}


	/**
	 * Stops, resets and releases; if stop throws IllegalStateException it only releases. The
	 * player is null afterwards either way.
	 */
	private void resetPlayer() {
		synchronized(this) {
			if (player != null) {
				try {
					if (player.isPlaying()) {
						player.stop();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
					player.release();
					player = null;
					return;
				}
				player.reset();
				player.release();
				player = null;
			}
		}
	}

	/**
	 * 将Text添加到声音播放的队列中
	 * */
	public void enqueue(String text)
	{
		synchronized(pendingTexts) {
			if (pendingTexts == null) {
				pendingTexts = new ArrayList<String>();
			}
			// A text already waiting is not added again, so enqueuing "A" twice before it plays
			// leaves one entry.
			if (!pendingTexts.contains(text))
				pendingTexts.add(text);
		}
		ensurePlaying();
	}

	/**
	 * 确保正播放状态
	 * */
	private void ensurePlaying()
	{
		synchronized(this) {
			if (player == null) {
				initPlayer();
			}
			try {
				// The current clip keeps playing; new text waits until stopPlayback calls back in.
				if (player.isPlaying()) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				initPlayer();
			}
			playNextPending();
		}
	}
	
	/**
	 * 播放队列中下一个
	 * */
	private void playNextPending()
	{
		synchronized(this) {
			// With nothing queued, the player is torn down so none is held while idle.
			if (pendingTexts == null || pendingTexts.size() <= 0) {
				resetPlayer();
				return;
			}

			String text = pendingTexts.get(0);
			 synchronized (pendingTexts)
			 {
				 if (pendingTexts != null && pendingTexts.size() > 0)
					 pendingTexts.remove(0);
			 }

			// Empty text is skipped, and the call recurses to play the next item.
			if (StringUtils.isEmpty(text))
			{
				ensurePlaying();
				return;
			}

			if (player == null) {
				initPlayer();
			} else {
				resetPlayer();
				initPlayer();
			}
			// "你好，再见" and "你好,再见" both become "你好 再见", so they hash to the same file.
			text = text.replace(",", " ").replace("，", " ").replace("。", " ").replace("！", " ");
			if (MyApplication.getApplication() == null) {
				resetPlayer();
				return;
			}
			// The path uses the text's hash, e.g. "a" hashes to 97 and gives filesDir/97.wav.
			String fPath = MyApplication.getApplication().getFilesDir()
					.getAbsolutePath()
					+ "/"
					+ text.hashCode()
					+ ".wav";
			File file = new File(fPath);
			if (file.exists()) {
				try {
					player.reset();
					FileInputStream fis = new FileInputStream(file);
					try {
						player.setDataSource(fis.getFD());
					} finally {
						fis.close();
					}
					if (player.isLooping()) {
						player.setLooping(false);
					} else {
						player.setLooping(false);
					}
					// prepare is synchronous, so start can follow at once.
					player.prepare();
					player.start();
					final Timer taskTimer = new Timer();
					timer = taskTimer;
					TimerTask timerTask = new TimerTask() {

						public void run() {
							try {
								if (player != null) {
									// Runs every 100 ms and ends the clip within 50 ms of its end,
									// e.g. duration 3000 and position 2960.
									if (player.getCurrentPosition() + 50 >= player.getDuration()) {
										taskTimer.cancel();
										if (timer == taskTimer) {
											timer = null;
										}
										stopPlayback();
									}
								} else {
									taskTimer.cancel();
									if (timer == taskTimer) {
										timer = null;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					taskTimer.schedule(timerTask, 0, 100);
				} catch (Exception e) {
					// The file is deleted after any failure to read or prepare it, and the queue
					// advances.
					e.printStackTrace();
					try {
						resetPlayer();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					try {
						file.delete();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					stopPlayback();
				}
			} else {
				String url = UrlConfig.baseUrl
						+ "/bus/interface/transformationvoice";
				try {
					// Plays the next queued text before the download request; this text has
					// already left the queue.
					stopPlayback();
					VoiceDownloader vd = VoiceDownloader
							.getInstance(MyApplication.getApplication());
					vd.downloadVoice(url, text);
				} catch (Exception e) {
					// Shows the exception message as a toast.
					MyApplication.showToast(e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}
}

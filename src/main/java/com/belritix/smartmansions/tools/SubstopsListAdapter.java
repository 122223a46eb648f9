/*
 * Binds a list of substops to rows that show a thumbnail, a numbered title, an audio toggle with a
 * seek bar and time labels, a transcript button and an optional enlarge button. Audio comes from
 * one MusicService at a time, and one PlayerProgressRunnable draws its progress onto the views of
 * the row at mPlayingPosition. Tapping another row's toggle stops and destroys the current service
 * and starts a new one for that row. Tapping the playing row's toggle sends a pause request.
 * Because rows are recycled, every bind either points the runnable at the playing row's current
 * views or takes it off views that now show another row. onDestroy hands the service to the
 * SubstopActivity's audio manager, and resumeMusicView takes it back when the playing row is bound
 * again.
 */
package com.belritix.smartmansions.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belritix.smartmansions.AppConstants;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.SubstopActivity;
import com.belritix.smartmansions.TranscriptPopupActivity;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.TMansionSubstop;
import com.belritix.smartmansions.displayingbitmaps.glide.GlideHelper;
import com.belritix.smartmansions.musicplayer.MusicPlayerListener;
import com.belritix.smartmansions.musicplayer.MusicService;
import com.belritix.smartmansions.musicplayer.PlayerProgressRunnable;
import com.belritix.smartmansions.ui.gui.activities.MediaPlayerActivity;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Substops info and icons list adapter.
 */
public class SubstopsListAdapter extends ArrayAdapter<TMansionSubstop> implements
        View.OnClickListener, MusicPlayerListener,
        SeekBar.OnSeekBarChangeListener{
    public static final String TAG = "SubstopsListAdapter :-";
    /**
     * Created on the thread that builds the adapter; status callbacks are posted through it before
     * they touch any views.
     */
    private final Handler mHandler = new Handler();
    /**
     * The service of the row playing now, or null. This adapter is always registered as its
     * listener while it is set.
     */
    public MusicService mMusicService;
    /**
     * Index of the row whose audio is loaded, or -1 for none. It is reset to -1 when playback
     * stops or a video is opened, so the next tap on that row starts a new playback instead of a
     * pause.
     */
    private int mPlayingPosition = -1;
    private ArrayList<TMansionSubstop> mListData;
    /**
     * Thumbnail target size in pixels, worked out once from the display in initGlid.
     */
    private int mExpectedHeight;
    private int mExpectedWidth;
    private GlideHelper mGlideHelper;
    /**
     * The item for the row being bound; getView sets it so that setupView and the zoom check read
     * the same substop.
     */
    private TMansionSubstop mListItem;
    private TMansionSubstop mSelectedSubstop;
    /**
     * Holder of the row bound last; setupView and enableImageZoomFeatureIfNeeded work on this
     * field, not on a parameter.
     */
    private ViewHolder mViewHolder;
    private Activity activity;
    /**
     * Number and name of the substop started last, sent with each play state update to the
     * activity.
     */
    private String selectedSubStopName = "";
    /**
     * Last playback position reported by the service; when a recycled view is bound to the playing
     * row, its bar is restored to this value.
     */
    private int mCurrentPosition;
    /**
     * Draws progress onto one row's views. It is null when no audio row is active, and its view
     * fields are cleared when they no longer show the playing row.
     */
    private PlayerProgressRunnable mPlayerProgressRunnable;

    /**
     * The list is kept as mListData and is also given to the ArrayAdapter, so both read the same
     * data.
     */
    public SubstopsListAdapter(Activity a_Activity, int a_Id, ArrayList<TMansionSubstop> a_ArrayList) {
        super(a_Activity, a_Id, a_ArrayList);
        activity = a_Activity;
        mListData = a_ArrayList;
        initGlid();
    }

    @Override
    public View getView(int a_Position, View a_ConvertView, ViewGroup a_Parent) {
        
        // A new holder is built for each call, but in the recycled branch it is replaced by the
        // one stored in the view's tag.
        mListItem = mListData.get(a_Position);
        mViewHolder = new ViewHolder();
        if (a_ConvertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            a_ConvertView = layoutInflater.inflate(R.layout.substops_list_item, a_Parent, false);

            mViewHolder.mSubstopIcon = a_ConvertView
                    .findViewById(R.id.substop_image_view);
            mViewHolder.mSubstopIconLoader = a_ConvertView.findViewById(R.id.loading);
            mViewHolder.mTooglePlaybackButton = a_ConvertView
                    .findViewById(R.id.substop_audio_toggle);
            mViewHolder.mMoreIconButton = a_ConvertView
                    .findViewById(R.id.substop_more_menu_button);
            mViewHolder.mMusicProgressBar = a_ConvertView
                    .findViewById(R.id.substop_audio_progress_bar);
            mViewHolder.mSubstopTitle = a_ConvertView.findViewById(R.id.substop_title);
            mViewHolder.mEnlargeIcon = a_ConvertView.findViewById(R.id.substop_enlarge_button);

            mViewHolder.mTooglePlaybackButton.setOnClickListener(this);
            mViewHolder.mMoreIconButton.setOnClickListener(this);

            //set total time and current time
            mViewHolder.lblCurrentPosition = a_ConvertView.findViewById(R.id.lblCurrentPosition);
            mViewHolder.lblTotalLength = a_ConvertView.findViewById(R.id.lblTotalLength);

            // Runs before setTag, but it works through mViewHolder, which already holds this row's
            // views.
            enableImageZoomFeatureIfNeeded(a_ConvertView, mListItem);

            a_ConvertView.setTag(mViewHolder);

            //keep current position label reference so it can be updated through the seek bar
            mViewHolder.mMusicProgressBar.setTag(mViewHolder.lblCurrentPosition);
            FileLog.d(TAG, "Progress bar initialized mMusicProgressBar :" + mViewHolder.mMusicProgressBar.getId());
        } else {
            mViewHolder = (ViewHolder) a_ConvertView.getTag();
            // the reused row may have shown a video or an image
            enableImageZoomFeatureIfNeeded(a_ConvertView, mListItem);
        }

        // Runs on every bind, fresh or recycled, so each tag and playback state below matches this
        // position.
        setupView(mViewHolder, a_Position);

        return a_ConvertView;
    }

    /**
     * This will check enable_image_zoom_feature is on or off and if true then just
     * show listener and zoom icon on images or else dont show zoom icon and don't show any listener.
     *
     * @param convertView
     * @param substop
     */
    private void enableImageZoomFeatureIfNeeded(final View convertView, final TMansionSubstop substop) {
        // The icon and the enlarge button are clickable only when the resource flag is on and the
        // row is not a video; otherwise the button is hidden and the icon's listener is removed,
        // so a recycled row keeps no old zoom handler.
        if (convertView.getResources().getBoolean(R.bool.enable_image_zoom_feature) && !isVideoPath(substop)) {
            mViewHolder.mEnlargeIcon.setOnClickListener(this);
            mViewHolder.mEnlargeIcon.setVisibility(View.VISIBLE);
            mViewHolder.mSubstopIcon.setOnClickListener(this);
        } else {
            mViewHolder.mEnlargeIcon.setVisibility(View.GONE);
            mViewHolder.mSubstopIcon.setOnClickListener(null);
        }
    }
    /**
     * checks whether path points to a video or not by looking thru substring contents
     *
     * @param substop
     * @return
     */
    private boolean isVideoPath(final TMansionSubstop substop) {
        // A null substop counts as audio, not video.
        if (substop == null) {
            return false;
        }

        String audioPath = substop.getAudioPath();
        // Any path that contains "mp4" anywhere counts as video, for example "tour/room.mp4"; an
        // empty or null path never does.
        return (!TextUtils.isEmpty(audioPath) && audioPath.contains("mp4")) ? true : false;
    }

    /**
     * Determines audio length of the supplied audio.
     *
     * @param substop
     * @return length of the audio in MilliSecond
     */
    private int getAudioDuration(final TMansionSubstop substop) {
        // Video rows and rows without a path get 0, which the label shows as the time text for
        // zero. Other rows are read synchronously on every bind.
        if (isVideoPath(substop) || TextUtils.isEmpty(substop.getAudioPath())) {
            return 0;
        }

        // The stored path is parsed as a Uri and read through the activity's content resolver, so
        // it must be something MediaMetadataRetriever can open.
        Uri uri = Uri.parse(substop.getAudioPath());
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(activity, uri);
        String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mmr.release();
        } catch (IOException e) {
            // nothing to do if it cannot be released
        }
        // a file without the length in its metadata counts as 0
        return TextUtils.isEmpty(durationStr) ? 0 : Integer.parseInt(durationStr);
    }

    /**
     * a_ViewHolder is the same object as mViewHolder, and mListItem is the item at a_Position,
     * both set in getView just before.
     */
    private void setupView(ViewHolder a_ViewHolder, int a_Position) {
        loadImageIntoView(mListItem.getImagePath(), a_ViewHolder.mSubstopIcon,
                mExpectedWidth, mExpectedHeight, a_ViewHolder.mSubstopIconLoader);

        // A keyed tag is used for the icon so that onClick can tell it apart from the enlarge
        // button, which uses the plain tag.
        mViewHolder.mSubstopIcon.setTag(R.id.substop_image_view, a_Position);

        a_ViewHolder.mEnlargeIcon.setTag(a_Position);

        a_ViewHolder.mSubstopTitle.setText(mListItem.getSubstopNumber() + " "
                + mListItem.getSubstopName());
        TypefaceUtils.setTypeFace(mViewHolder.mSubstopTitle, Typeface.NORMAL);

        FileLog.d(TAG, "Passing Progress bar to pause button mMusicProgressBar :" + mViewHolder.mMusicProgressBar.getId());

        // The playing row with no runnable: this happens after the adapter has been recreated
        // while a stored service still plays. resumeMusicView rebuilds the runnable on these
        // views.
        if (a_Position == mPlayingPosition && mPlayerProgressRunnable == null) {
            FileLog.e(TAG, "playing position :" + mPlayingPosition + "a_Position :" + a_Position);
            resumeMusicView(mViewHolder.mMusicProgressBar, mViewHolder.mTooglePlaybackButton,
                    mViewHolder.lblTotalLength, mViewHolder.lblCurrentPosition);
        } else if (a_Position == mPlayingPosition && mPlayerProgressRunnable != null) {
            FileLog.e(TAG, "playing position :" + mPlayingPosition + "a_Position :" + a_Position);
            // The playing row with a live runnable: a video row keeps its views as they are. An
            // audio row takes over the runnable, gets the last reported position and shows the
            // pause icon.
            if (isVideoPath(mListItem)) {
                FileLog.e(TAG, "playing position :" + mPlayingPosition + " is of video item");
            } else {
                // Retargeting is needed because the playing row may now be drawn by a different
                // recycled view than the one the runnable last updated.
                mPlayerProgressRunnable.mBarToUpdate = mViewHolder.mMusicProgressBar;
                mPlayerProgressRunnable.mImageToUpdate = mViewHolder.mTooglePlaybackButton;
                mPlayerProgressRunnable.lblTotalLength = mViewHolder.lblTotalLength;
                mPlayerProgressRunnable.lblCurrentPosition = mViewHolder.lblCurrentPosition;
                mViewHolder.mMusicProgressBar.setProgress(mCurrentPosition);
                mViewHolder.mTooglePlaybackButton.setBackgroundResource(R.drawable.icon_pause);

            }
        } else if (mPlayerProgressRunnable != null && a_Position != mPlayingPosition) {
            FileLog.e(TAG, "playing position :" + mPlayingPosition + "a_Position :" + a_Position);
            // Any other row while audio is active is reset to zero and the play icon. The runnable
            // is taken off these views only if it still points at them, as it does when this
            // recycled view last showed the playing row.
            mViewHolder.mMusicProgressBar.setProgress(0);
            mViewHolder.mTooglePlaybackButton.setBackgroundResource(R.drawable.icon_play);
            if (mPlayerProgressRunnable.mBarToUpdate == mViewHolder.mMusicProgressBar) {
                mPlayerProgressRunnable.mBarToUpdate = null;
            }
            if (mPlayerProgressRunnable.mImageToUpdate == mViewHolder.mTooglePlaybackButton) {
                mPlayerProgressRunnable.mImageToUpdate = null;
            }
        }

        //set total length if its audio
        if (!isVideoPath(mListItem)) {
            // The total is set on every audio bind from the file's metadata, no matter which row
            // is playing.
            mViewHolder.lblTotalLength.setText(PlayerProgressRunnable.
                    getTimeTextFromMS(getAudioDuration(mListItem)));
        }

        // The toggle's tag bundles this row's position and views, so a later click can start
        // playback on exactly these views.
        mViewHolder.mTooglePlaybackButton.setTag(new ViewTag(a_Position, mViewHolder.mMusicProgressBar,
                mViewHolder.mTooglePlaybackButton, mViewHolder.lblCurrentPosition,
                mViewHolder.lblTotalLength));
        // The transcript button and the enlarge button carry only the position as an Integer.
        mViewHolder.mMoreIconButton.setTag(a_Position);
    }

    @Override
    public int getCount() {

        // Counts the same list that getView indexes into.
        return mListData.size();
    }

    /**
     * Reattaches the stored substop music service to the views of the playing row.
     */
    private void resumeMusicView(SeekBar progressBar,
                                 ImageView togglePlayback,
                                 TextView totalTimeLbl,
                                 TextView currentPosition) {
        FileLog.d(TAG, "resumeMusicView progressBar - " + progressBar + " and togglePlayback -" + togglePlayback);
        // Resets the bar first, so it is blank until the runnable draws the service's stored
        // duration and position.
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(this);

            progressBar.setProgress(0);
            progressBar.setMax(0);
            // The stored service can only be found through a SubstopActivity; in any other
            // activity nothing past the reset happens.
            if (activity instanceof SubstopActivity) {
                //keep reference to MusicService
                MusicService musicService = ((SubstopActivity) activity).getAudioManager()
                        .getService("substop_playback");
                // Registers this adapter as the service's listener, so status and progress
                // callbacks reach it again.
                setMusicService(musicService, progressBar, togglePlayback);
                //let it know what stop it belongs
                ((SubstopActivity) activity).getAudioManager().setSubstopIndex(mPlayingPosition);
                // Built with null image and labels, then every view is assigned directly, so the
                // runnable points at this row's current views.
                mPlayerProgressRunnable = new PlayerProgressRunnable(progressBar,
                        null, null, null);
                mPlayerProgressRunnable.mBarToUpdate = progressBar;
                mPlayerProgressRunnable.mImageToUpdate = togglePlayback;
                mPlayerProgressRunnable.lblCurrentPosition = currentPosition;
                mPlayerProgressRunnable.lblTotalLength = totalTimeLbl;

                //set current position and total playback duration
                mPlayerProgressRunnable.setParams(musicService.getProperDuration(),
                        musicService.getCurrentPlayPosition());

                //resume UI Thread
                activity.runOnUiThread(mPlayerProgressRunnable);
                // Runs once on the UI thread to draw the stored duration and position, then sets
                // the toggle icon from the service state.
                updatePlayPauseMusicPlayerButton(mPlayerProgressRunnable.mBarToUpdate, mPlayerProgressRunnable.mImageToUpdate);
            }
        }
    }

    /**
     * Creates a new MusicService for a freshly chosen audio row and a runnable bound to that row's
     * views. The old service must already be released by the caller.
     */
    private void initMusicView(SeekBar a_ProgressBar, ImageView a_TogglePlayback,
                               TextView lblCurrentPosition, TextView totalTimeLbl) {
        FileLog.d(TAG, "initMusicView a_ProgressBar - " + a_ProgressBar + " and a_TogglePlayback -" + a_TogglePlayback);
        if (a_ProgressBar != null) {
            a_ProgressBar.setOnSeekBarChangeListener(this);

            a_ProgressBar.setProgress(0);
            a_ProgressBar.setMax(0);
            // Each new playback gets its own service instance; manageAudioPlaybackForPosition
            // destroys the previous one before this call.
            MusicService musicService = new MusicService(activity);
            setMusicService(musicService, a_ProgressBar, a_TogglePlayback);

            // The runnable starts without setParams; it gets duration and position from the first
            // progress callback.
            mPlayerProgressRunnable = new PlayerProgressRunnable(a_ProgressBar,
                    a_TogglePlayback, lblCurrentPosition, totalTimeLbl);
        }
    }

    /**
     * Dispatches on the view id, and each branch reads the kind of tag that setupView set for that
     * view.
     */
    @Override
    public void onClick(View a_View) {
        int view_id = a_View.getId();
        FileLog.d(TAG, "onClick called" + view_id);
        if (view_id == R.id.substop_audio_toggle) {
            // The activity's own handler runs before the row's playback logic.
            ViewTag viewInfo = (ViewTag) a_View.getTag();
            if (activity instanceof SubstopActivity) {
                ((SubstopActivity) activity).manageAudioPlaybackForStop();
            }
            manageAudioPlaybackForPosition(viewInfo);
        } else if (view_id == R.id.substop_more_menu_button) {
            // The more button's tag is a plain Integer position; mSelectedSubstop keeps the last
            // selection.
            Integer index = (Integer) a_View.getTag();
            if (index != null) {
                mSelectedSubstop = null;
                mSelectedSubstop = mListData.get(index);
            }
            showTranscript(mSelectedSubstop.getTranscript(), mSelectedSubstop);
        } else if (view_id == R.id.substop_image_view) {
            // The substop icon stores its position under a keyed tag, unlike the enlarge button.
            enlargeImage(a_View, (Integer) a_View.getTag(R.id.substop_image_view));
        } else if (view_id == R.id.substop_enlarge_button) {
            // The enlarge button's position is its plain tag.
            enlargeImage(a_View, (Integer) a_View.getTag());
        }
    }

    /**
     * Update Toggle playback button based on audio status.
     *
     * @param a_ProgressBar
     * @param a_TogglePlayback
     */
    private void updatePlayPauseMusicPlayerButton(final SeekBar a_ProgressBar, final ImageView a_TogglePlayback) {
        FileLog.d(TAG, "updatePlayPauseMusicPlayerButton a_ProgressBar - " + a_ProgressBar + " and a_TogglePlayback -" + a_TogglePlayback);
        if (a_TogglePlayback == null || mMusicService == null) {
            return;
        }
        // Preparing counts as playing, so the pause icon shows before the audio is audible.
        if (mMusicService.getState() == State.Preparing
                || mMusicService.getState() == State.Playing) {
            a_TogglePlayback.setBackgroundResource(R.drawable.icon_pause);
        } else {
            // Only Stopped clears the bar and the time label it carries in its tag; Paused keeps
            // its position and only changes the icon.
            if ((mMusicService.getState() == State.Stopped) && a_ProgressBar != null) {
                a_ProgressBar.setProgress(0);
                a_ProgressBar.setMax(0);
                if (a_ProgressBar.getTag() != null) {
                    TextView lblCurrentPos = (TextView) a_ProgressBar.getTag();
                    if (lblCurrentPos != null) {
                        lblCurrentPos.setText(PlayerProgressRunnable.getTimeTextFromMS(0L));
                    }
                }
            }
            //Play
            a_TogglePlayback.setBackgroundResource(R.drawable.icon_play);
        }
    }

    /**
     * Swaps the active service and moves this adapter's listener registration from the old one to
     * the new one.
     */
    private void setMusicService(MusicService a_MusicService,
                                 SeekBar a_ProgressBar,
                                 ImageView a_TogglePlayback) {
        // Removing the old listener first stops the old service from sending callbacks that would
        // move the new row's views.
        if (mMusicService != null) {
            mMusicService.removeMusicPlayerListener(this);
        }
        mMusicService = null;
        mMusicService = a_MusicService;
        if (mMusicService != null) {
            mMusicService.addMusicPlayerListener(this);
            updatePlayPauseMusicPlayerButton(a_ProgressBar, a_TogglePlayback);
        }
    }

    /*
     * MusicPlayerListener methods.
     */
    @Override
    public void onMusicPlayerStatusChanged(final State a_Status) {
        // Posted through mHandler, because the service may report its state from another thread
        // and the work below touches views.
        mHandler.post(() -> {
            // Preparing and any other state are ignored here; only these three change the visible
            // row and notify the activity.
            if ((a_Status == State.Playing)
                    || (a_Status == State.Paused)
                    || (a_Status == State.Stopped)) {
                if (mPlayerProgressRunnable == null) {
                    return;
                }
                // After a stop, no row counts as loaded, so the next tap on the same row goes down
                // the new playback path.
                if (a_Status == State.Stopped) {
                    setPlayingPosition(-1);
                }
                if (activity instanceof SubstopActivity) {
                    ((SubstopActivity) activity).notifyMediaStateUpdate((a_Status == State.Playing), selectedSubStopName);
                }
                // Updates whichever views the runnable points at, which may be null if the playing
                // row is off screen.
                updatePlayPauseMusicPlayerButton(mPlayerProgressRunnable.mBarToUpdate,
                        mPlayerProgressRunnable.mImageToUpdate);
            }
        });
    }

    @Override
    public void onMusicPlayerProgressChanged(String a_PlayNowDescriptionItem,
                                             int a_Duration, int a_CurrentPosition) {
        // Stored before the null check, so a later rebind can restore the bar even when no
        // runnable is active now.
        mCurrentPosition = a_CurrentPosition;
        if (mPlayerProgressRunnable == null) {
            return;
        }
        // The runnable is reused: each callback overwrites its values and posts it to the UI
        // thread to redraw.
        mPlayerProgressRunnable.setParams(a_Duration, a_CurrentPosition);
        activity.runOnUiThread(mPlayerProgressRunnable);
    }

    /**
     * Progress is applied only when the touch ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, final boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks the playback to where the user released the seek bar.
     *
     * @param seekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releases lock; a video opened since has let the runnable go
        if (mPlayerProgressRunnable != null) {
            // Clears the runnable's tracking flag so its updates are drawn on the bar again.
            mPlayerProgressRunnable.mTrackingTouchFlag = false;
        }

        if (mMusicService != null) {
            // Seeks to the bar's value, which is in the scale the runnable set on the bar.
            mMusicService.processSeekRequest(seekBar.getProgress());
            // The tag set in getView gives the current time label; it is refreshed right away from
            // the service instead of waiting for the next progress callback.
            if (seekBar.getTag() != null) {
                TextView lblCurrentPos = (TextView) seekBar.getTag();
                if (lblCurrentPos != null) {
                    lblCurrentPos.setText(PlayerProgressRunnable.
                            getTimeTextFromMS(mMusicService.getCurrentPlayPosition()));
                }
            }
        }
    }

    /**
     * The callback is required by MusicPlayerListener; this adapter does nothing on it.
     */
    @Override
    public void scrollToCurrentPlayingSong(String a_PlayNowDescriptionItem) {
    }

    /**
     * Hands the music service over to the activity and releases held views and data.
     */
    public void onDestroy() {
        // The live service is saved in the activity's audio manager under "substop_playback" with
        // the playing index, the same key resumeMusicView reads, so playback can outlive this
        // adapter.
        if (mMusicService != null) {
            if (activity instanceof SubstopActivity) {
                //keep hold on MusicService
                ((SubstopActivity) activity).getAudioManager().
                        addService("substop_playback", mMusicService);
                //let it know what stop it belongs
                ((SubstopActivity) activity).getAudioManager().setSubstopIndex(mPlayingPosition);
            }
            // The listener is removed after handing over, so the service no longer calls back into
            // this adapter.
            mMusicService.removeMusicPlayerListener(this);
            mMusicService = null;
        }
        // The held references are dropped; getView and getCount must not be called after this.
        if (mViewHolder != null && mViewHolder.mSubstopIcon != null) {
            mViewHolder.mSubstopIcon.setImageDrawable(null);
            mViewHolder = null;
        }
        if (mListItem != null) {
            mListItem = null;
        }
        if (mListData != null) {
            mListData = null;
        }

    }

    /**
     * Callers outside the adapter use this to mark which row a stored service belongs to before
     * the list is bound again.
     */
    public void setPlayingPosition(int a_Position) {
        FileLog.d(TAG, "playing position  " + a_Position);
        mPlayingPosition = a_Position;
    }

    /**
     * Decides between starting playback for the tapped row and pausing the row that is loaded.
     * Example: row 2 plays and row 5 is tapped, so 5 ≠ 2. Row 2's service is stopped and
     * destroyed, row 2's views are reset, and a new service starts row 5. A second tap on row 5
     * finds 5 == 5 and only sends a pause request.
     */
    private void manageAudioPlaybackForPosition(ViewTag viewInfo) {
        if (viewInfo == null) {
            return;
        }
        int clickPosition = viewInfo.position;
        // The position from the tag picks the item and the tracking details before any state
        // changes.
        TMansionSubstop substop = mListData.get(viewInfo.position);
        sendClickEventTracking("Toggle Substop Audio", substop.getSubstopNumber());
        FileLog.d(TAG, "clickPosition " + clickPosition + " and mPlayingPosition:" + mPlayingPosition);
        // A different row, or any row after a stop has reset the index to -1, takes the new
        // playback path.
        if (clickPosition != mPlayingPosition) {
            setPlayingPosition(clickPosition);
            if (mMusicService != null) {
                mMusicService.removeMusicPlayerListener(this);
                // The listener is removed before the stop, so the stop's status callback does not
                // reach this adapter.
                mMusicService.processStopRequest();

                //since it will be destroyed so stop Player Progress runnable as well
                if (mPlayerProgressRunnable != null) {
                    // The old service still answers getState here, so the old row's bar and icon
                    // are reset while the runnable still points at them; after that the runnable
                    // is cleared.
                    updatePlayPauseMusicPlayerButton(mPlayerProgressRunnable.mBarToUpdate,
                            mPlayerProgressRunnable.mImageToUpdate);
                    mPlayerProgressRunnable.mBarToUpdate = null;
                    mPlayerProgressRunnable.mImageToUpdate = null;
                    mPlayerProgressRunnable.lblCurrentPosition = null;
                    mPlayerProgressRunnable.lblTotalLength = null;
                    mPlayerProgressRunnable = null;
                }

                // The old service is destroyed, not kept, because every new audio row gets its own
                // instance.
                mMusicService.destroy();
                mMusicService = null;
            }

            // Video rows never keep a playing index; the full screen player handles them, and no
            // service or runnable remains active.
            if (isVideoPath(substop)) {
                setPlayingPosition(-1);
                openFullScreenVideoPlayer(substop);
            } else {
                // mMusicService is set inside initMusicView, through setMusicService, before the
                // toggle request below uses it.
                FileLog.d(TAG, "calling initMusicView " + viewInfo.position);
                initMusicView(viewInfo.progress, viewInfo.togglePlayback,
                        viewInfo.lblCurrentPosition, viewInfo.lblTotalLength);

                //remember the name of the substop being played
                selectedSubStopName = String.format("%s %s", substop.getSubstopNumber(),
                        substop.getSubstopName());
                // The toggle request is given the same path string that getAudioDuration reads.
                mMusicService.processTogglePlaybackRequest(substop.getAudioPath());
            }
        } else {
            // Tapping the loaded row only sends a pause request; starting again after a stop takes
            // the branch above, because the index is then -1.
            if (mMusicService != null) {
                mMusicService.processPauseRequest();
            }
        }
    }

    /**
     * Show the transcript for an interesting substop of the room.
     *
     * @param a_Path Path to the transcript of the substop.
     */
    private void showTranscript(final String a_Path, final TMansionSubstop substop) {
        FileLog.d(TAG, "showTranscript for room : " + a_Path);
        // The tap is tracked even when no popup opens.
        sendClickEventTracking("View Substop Transcript", substop.getSubstopNumber());

        if (activity instanceof SubstopActivity) {
            boolean lIsVisitTranscript = ((SubstopActivity) activity).isVisitTranscript();

            // The popup opens only with a non-null path while the activity's visit flag is true.
            // The flag is cleared first, so further taps open nothing until the activity sets it
            // to true again.
            if ((null != a_Path) && (lIsVisitTranscript)) {
                ((SubstopActivity) activity).setVisitTranscript(false);
                // The popup is launched for a result with the app's transcript request code, so
                // the activity gets the answer back.
                TranscriptPopupActivity.launchPopupForResult(activity, a_Path, AppConstants.REQUEST_CODE_TRANSCRIPT);
            }
        }
    }

    /**
     * Show the Image for an interesting substop of the room.
     */
    private void enlargeImage(final View a_View, final int a_Position) {
        // -1 means no position; any other value must be a valid index into mListData.
        if (a_Position != -1) {
            mSelectedSubstop = null;
            // The item and its image path are read from the list, not from the tapped view.
            TMansionSubstop substop = mListData.get(a_Position);
            sendClickEventTracking("Enlarge Substop Image", substop.getSubstopNumber());

            if (activity instanceof SubstopActivity) {
                ((SubstopActivity) activity).zoomImageFromThumb(a_View, substop.getImagePath());
            }

        }
    }

    /**
     * Reusable method to send the tracking information to the system.
     */
    private void sendClickEventTracking(final String a_Event, final String a_Details) {
        ((SmartMansionApplication) activity.getApplicationContext())
                .getInstrumentation().buttonClick(a_Event, a_Details);
    }

    /**
     * sets up resources which will be used for glide loading image
     */
    private void initGlid() {
        // The helper is created once per adapter and is reused for every row's thumbnail.
        mGlideHelper = new GlideHelper(activity);

        // Reads the default display's size in pixels to set the thumbnail size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The first value read is the display's height, despite the variable's name. A quarter of
        // it becomes the expected height; for example, 1920 gives 480.
        int widthPixels = displayMetrics.heightPixels;
        //divide by 4
        mExpectedHeight = (widthPixels / 4);
        // The same variable then holds the width, and a third of it becomes the expected width;
        // for example, 1080 gives 360.
        widthPixels = displayMetrics.widthPixels;
        //divide by 3
        mExpectedWidth = (widthPixels / 3);
    }

    /**
     * The loader spinner is hidden once Glide finishes, whether the load worked or failed.
     */
    private void loadImageIntoView(final String url, final ImageView a_View, final int a_Width,
                                   final int a_Height, final ProgressBar progress) {
        // The nothumb drawable is given to Glide for this row's thumbnail.
        mGlideHelper.loadLocalThumbnailBitmap(url, a_View, a_Width, a_Height,
                R.drawable.default_picture_nothumb, new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target,
                                                boolean isFirstResource) {
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                        // Returning false lets Glide go on with its own failure handling for the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                        // Returning false lets Glide set the loaded image into the view itself.
                        return false;
                    }
                }, false, false);

    }

    /**
     * Opens a video substop in MediaPlayerActivity for a result with request code 100.
     */
    private void openFullScreenVideoPlayer(final TMansionSubstop substop) {
        // The orientation is fixed before the path check, so it applies even when nothing is
        // launched.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        //dont start if path is empty
        if (substop == null || TextUtils.isEmpty(substop.getAudioPath())) {
            return;
        }

        // The substop's audio path is sent as the media URL, and the player is told to start
        // playing.
        Intent mediaPlayerIntent = new Intent(activity, MediaPlayerActivity.class);
        mediaPlayerIntent.putExtra("extra_media_url", substop.getAudioPath());
        mediaPlayerIntent.putExtra("extra_media_is_playing", true);
        activity.startActivityForResult(mediaPlayerIntent, 100);
    }

    /**
     * Sends a pause request to the current substop audio, if any.
     */
    public void toggleSubStopAudio() {
        // Sends only a pause request, and only when a service is active.
        if (mMusicService != null) {
            mMusicService.processPauseRequest();
        }
    }

    /**
     * Cached views of one row, stored as the row view's tag and reused when the view is recycled.
     */
    public static class ViewHolder {
        ImageView mEnlargeIcon;
        ImageView mSubstopIcon;
        ImageView mTooglePlaybackButton;
        ImageView mMoreIconButton;

        SeekBar mMusicProgressBar;
        ProgressBar mSubstopIconLoader;
        TextView mSubstopTitle;
        TextView lblCurrentPosition;
        TextView lblTotalLength;
    }

    /**
     * A snapshot of one row's position and views taken at bind time, stored on the toggle button.
     * A click uses it to start playback on exactly those views.
     */
    public static class ViewTag {
        int position;
        SeekBar progress;
        ImageView togglePlayback;
        TextView lblCurrentPosition;
        TextView lblTotalLength;

        ViewTag(final int a_Position, final SeekBar a_Progress,
                final ImageView a_TogglePlayback, final TextView lblCurrentPosition,
                final TextView lblTotalLength) {
            // Both the bar and the toggle must be non-null, because their ids are read for the
            // log.
            FileLog.d(TAG, "Initializing Progress bar inside ViewTag :" + a_Progress.getId() + " a_TogglePlayback:" + a_TogglePlayback.getId());
            position = a_Position;
            progress = a_Progress;
            togglePlayback = a_TogglePlayback;
            this.lblCurrentPosition = lblCurrentPosition;
            this.lblTotalLength = lblTotalLength;
        }
    }
}

/*
 * Shows one step of a mansion, language and tour selection flow as a list of cards, and on tour
 * cards handles purchase, download, deletion and opening of tour content. The argument bundle read
 * in onCreate picks the step and the mansion or language. onViewCreated builds the list through
 * initTourList or initTourListForAllMansions, and ContentAdapter binds each card and sends clicks
 * back to the fragment's navigation or download methods. A download runs through
 * checkPermissionAndStartFileDownload and startActualFileDownload, which starts DownloadService
 * with a DownloadResultReceiver; onReceiveResult then feeds DownloadProgressRunnable on the UI
 * thread. mTourDownloading is shared by back handling, card binding and button enabling; it is set
 * when a download starts and cleared on the finished and error results.
 */
package com.belritix.smartmansions.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belritix.smartmansions.AppConstants;
import com.belritix.smartmansions.MansionSelectionActivity;
import com.belritix.smartmansions.PopupActivity;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.app.SmartMansion;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.configuration.FeatureConfiguration;
import com.belritix.smartmansions.configuration.FeatureConfigurationImpl;
import com.belritix.smartmansions.data.TMansion;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.iap.InAppPurchaseCallback;
import com.belritix.smartmansions.iap.InAppPurchaseHandler;
import com.belritix.smartmansions.service.DownloadResultReceiver;
import com.belritix.smartmansions.service.DownloadService;
import com.belritix.smartmansions.tools.TourState;
import com.belritix.smartmansions.ui.SwipeController;
import com.belritix.smartmansions.ui.SwipeControllerActions;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.DialogFactory;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.IconResourceHelper;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the download result receiver, as the tour state source for SwipeController, as the
 * progress dialog's cancel listener and as the purchase callback, so one instance holds the state
 * of at most one running download.
 */
public class TourSelectionFragment extends Fragment implements DownloadResultReceiver.Receiver, SwipeController.TourAvailableCallback,
		DialogInterface.OnCancelListener, InAppPurchaseCallback {

	/**
	 * Argument key for one of the FRAGMENT_TYPE_* values; an absent key reads as 0, which is
	 * FRAGMENT_TYPE_MANSIONS.
	 */
	public static final String FRAGMENT_TYPE = "fragment_type";

	public static final String MANSION_ID = "mansion_id";

	/**
	 * Argument key for a boolean; when true the list merges tours from every mansion instead of
	 * one mansion's tours.
	 */
	public static final String ALL_MANSION_ID = "show_all_mansions";

	public static final String LANGUAGE_ID = "language_id";

	public static final String TAG = "TourSelectionView";

	public static final int FRAGMENT_TYPE_MANSIONS = 0;

	public static final int FRAGMENT_TYPE_LANGUAGES = 1;

	public static final int FRAGMENT_TYPE_TOURS = 2;

	/**
	 * Current step; initTourList can change it from languages to tours when a mansion has a single
	 * language.
	 */
	private int mFragmentType;

	private RecyclerView recyclerView;

	private ContentAdapter mAdapter;

	private TextView mNavigationHeader;

	private DialogFactory mDialogFactory;

	private View mHeaderDivider;

	private IconResourceHelper mIconResourceHelper;

	private Activity mContext;

	private TMansion mMansion;

	private String mMansionId;

	private String mLanguageId;

	/**
	 * Backing list shared by reference with ContentAdapter, so indexes from adapter positions and
	 * from the download service both point into it.
	 */
	private List<TTour> tourList;

	private SwipeController swipeController = null;

	/**
	 * Set by onCancelPressed so that the error result caused by a user-requested stop does not
	 * open the failure popup; each new download clears it again.
	 */
	private boolean mSilentFailure = false;

	/**
	 * True from startActualFileDownload until the finished or error result; while true the back
	 * key and back arrow do nothing and card buttons are drawn disabled.
	 */
	private boolean mTourDownloading = false;

	/**
	 * Created per download around the progress views of the card being downloaded; updateProgress
	 * needs it to exist.
	 */
	private DownloadProgressRunnable mDownloadProgressRunnable;

	private TextView mNavigationTitle;

	private DownloadResultReceiver mReceiver;

	private ImageView mBackArrow;

	private FeatureConfiguration mFeatures;

	/**
	 * Card and mansion saved while the storage permission request is pending, so
	 * onRequestPermissionsResult can resume the same download.
	 */
	private TourCardViewHolder mDownloadViewHolder;

	private String mDownloadMansionId;

	private InAppPurchaseHandler inAppPurchaseHandler;

	private boolean mShowAllMansionTours;

	/**
	 * Card and tour saved by onBindViewHolder for a tour marked for automatic download, read later
	 * by mStartAutoDownload.
	 */
	private TourCardViewHolder mAutoDownloadViewHolder;

	private TTour mAutoDownloadTour;


	/**
	 * Factory to use in place of the constructor so the purchase handler is attached; onCreate
	 * falls back to the activity when the system recreates the fragment without it.
	 */
	public static TourSelectionFragment newInstance(final InAppPurchaseHandler inAppPurchaseHandler) {
		TourSelectionFragment tourSelectionFragment = new TourSelectionFragment();
		tourSelectionFragment.setInAppPurchaseHandler(inAppPurchaseHandler);
		return tourSelectionFragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tour_selection_fragment, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// recreated by the system without newInstance: the activity is the handler
		if (inAppPurchaseHandler == null && mContext instanceof InAppPurchaseHandler) {
			inAppPurchaseHandler = (InAppPurchaseHandler) mContext;
		}
		// Only reads arguments here; the list itself is built after the view exists, in
		// onViewCreated.
		if (getArguments() != null) {
			mFragmentType = getArguments().getInt(FRAGMENT_TYPE);
			mMansionId = getArguments().getString(MANSION_ID);
			mLanguageId = getArguments().getString(LANGUAGE_ID);
			mShowAllMansionTours = getArguments().getBoolean(ALL_MANSION_ID);


		}
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!TextUtils.isEmpty(mMansionId)) {
			mMansion = ((SmartMansionApplication) mContext.getApplicationContext()).getSmartMansionApp().getMansion(mMansionId);
		}else {
			mMansion =null;
		}

		mContext = getActivity();

		mMansion =  ((SmartMansionApplication) mContext.getApplicationContext()).getSmartMansionApp().getMansion(mMansionId);
		recyclerView = view.findViewById(R.id.recycler_view);
		mNavigationHeader = view.findViewById(R.id.screen_navigation_header);
		mHeaderDivider = view.findViewById(R.id.header_divider);
		mNavigationTitle = view.findViewById(R.id.navigation_title);
		mBackArrow = view.findViewById(R.id.back_arrow);
		setBackArrowVisibility(view);
		initScreen();
	}

	/**
	 * Hides the back arrow on whichever step the resource marks as the landing screen, so the
	 * first screen offers no way back inside the flow.
	 */
	private void setBackArrowVisibility(View view) {
		if (null != mBackArrow) {
			int deviceRoleIndex = getResources().getInteger(R.integer.mansion_selection_landing_screen);
			// Landing screen 2 starts at language selection, landing screen 1 starts at tour selection
			if ((2 == deviceRoleIndex)
					&& mFragmentType == FRAGMENT_TYPE_LANGUAGES) {
				mBackArrow.setVisibility(View.GONE);
			} else if (1 == deviceRoleIndex
					&& mFragmentType == FRAGMENT_TYPE_TOURS) {
				mBackArrow.setVisibility(View.GONE);
			} else {
				mBackArrow.setVisibility(View.VISIBLE);
				mBackArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Navigation is ignored while a download runs, so the fragment and its
						// receiver stay in place until a result arrives.
						if (!mTourDownloading) {
							mContext.onBackPressed();
						}
					}
				});
			}
		}


		// The root view takes focus so its key listener sees the back key; returning true consumes
		// back only while a download is running.
		if (view != null) {
			view.setFocusableInTouchMode(true);
			view.requestFocus();
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int i, KeyEvent keyEvent) {
					return i == KeyEvent.KEYCODE_BACK && mTourDownloading;
				}
			});
		}
	}


	public void setInAppPurchaseHandler(final InAppPurchaseHandler inAppPurchaseHandler) {
		this.inAppPurchaseHandler = inAppPurchaseHandler;
	}

	/**
	 * Rebuilds tourList after a purchase and swaps it into the adapter, so license changes alter
	 * the shown buttons and the sub tour filter.
	 */
	private void updateUi() {
		FileLog.d(TAG," update UI");
		if (mShowAllMansionTours) {
			initTourListForAllMansions();
		} else {
			initTourList();
		}
		// If initScreen found an empty list no adapter was set, and this refresh then has nothing
		// to update.
		if (recyclerView != null && recyclerView.getAdapter() != null) {
			((ContentAdapter) recyclerView.getAdapter()).updateTourList(tourList);
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}


	/**
	 * Uses mDialogFactory, which exists only after initTourSelectionView, so this is called only
	 * from card binding and the auto-download runnable.
	 */
	private void showProgress(boolean show) {
		String progressMessage = getResources().getString(R.string.please_wait);
		mDialogFactory.showProgressDialog(progressMessage, show, mContext,this);
	}

	public void initScreen() {

		mIconResourceHelper = new IconResourceHelper(getResources(), mContext.getPackageName());
		mFeatures = new FeatureConfigurationImpl(getResources());

		// Builds tourList before the view; an empty or null list leaves the RecyclerView without
		// an adapter.
		if (mShowAllMansionTours) {
			initTourListForAllMansions();
		} else {
			initTourList();
		}


		if (tourList != null && !tourList.isEmpty()) {
			initTourSelectionView(tourList);
		}

		// Checked after the list is built, so a single-language mansion switched to the tours step
		// here also registers for purchase results; the cast requires MansionSelectionActivity as
		// host.
		if (mFragmentType == FRAGMENT_TYPE_TOURS) {
			((MansionSelectionActivity) (mContext)).setInAppPurchaseCallback(this);
		}
	}



	private void initTourSelectionView(final List<TTour> tourList) {
		// The adapter keeps the fragment type it was given, while binding of download buttons
		// reads the fragment's own mFragmentType.
		mAdapter = new ContentAdapter(recyclerView.getContext(), tourList, mFragmentType);
		recyclerView.setAdapter(mAdapter);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		// Created here because showProgress depends on it and is reached only through binding of
		// this adapter.
		mDialogFactory = new DialogFactory();
		if (FRAGMENT_TYPE_LANGUAGES == mFragmentType) {
			mNavigationHeader.setText(R.string.language_select_header_text);
			mNavigationHeader.setVisibility(View.VISIBLE);
			mNavigationTitle.setText(mMansionId);
			mNavigationTitle.setVisibility(View.VISIBLE);
		} else if (FRAGMENT_TYPE_TOURS == mFragmentType) {
			if (mShowAllMansionTours) {
				mNavigationHeader.setText(R.string.type_select_header_text);
				mNavigationHeader.setVisibility(View.VISIBLE);
				mHeaderDivider.setVisibility(View.VISIBLE);
				mNavigationTitle.setVisibility(View.GONE);
			} else {
				mNavigationHeader.setText(R.string.type_select_header_text);
				mNavigationHeader.setVisibility(View.VISIBLE);

				if (getResources().getBoolean(R.bool.enable_full_title_for_tour_screen)) {
					mNavigationTitle.setText(getResources().
							getString(R.string.type_select_header_full_title, mMansionId, mLanguageId));
				} else {
					mNavigationTitle.setText(getResources().
							getString(R.string.type_select_header_title, mMansionId));
				}

				mNavigationTitle.setVisibility(View.VISIBLE);
			}
			// Only the tours step gets swipe actions.
			initSwipeMenuItems();
		}
	}

	private void initSwipeMenuItems() {
		// A swipe button on an available tour offers deletion and on a downloading tour offers
		// cancellation; other states get no action.
		swipeController = new SwipeController(mContext, new SwipeControllerActions() {
			@Override
			public void onRightClicked(final int position, final TourState tourState) {
				if (tourState == TourState.AVAILABLE) {
					showDeleteConfirmationPopup(position);
				} else if (tourState == TourState.DOWNLOADING) {
					showCancelConfirmationPopup(position);
				}
			}
		}, TourSelectionFragment.this, false);
		ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
		itemTouchhelper.attachToRecyclerView(recyclerView);

		// The decoration lets SwipeController draw its buttons on each RecyclerView draw pass.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
				swipeController.onDraw(c);
			}
		});
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d(TAG, TAG + "onCancel called for progress dialog");
		dialog.dismiss();
		dialog.cancel();
	}

	/**
	 * Language cards open the tour step and mansion cards open the language step; tour cards act
	 * only through their download button.
	 */
	public void onCardItemSelected(int adapterPosition) {

		FileLog.d(TAG, "onCardItemSelected :" + adapterPosition + "mFragmentType " + mFragmentType);
		if (FRAGMENT_TYPE_LANGUAGES == mFragmentType) {
			goToSelectTours(adapterPosition);
		} else if (mFragmentType == FRAGMENT_TYPE_MANSIONS) {
			goToSelectLanguages(adapterPosition);
		}
	}

	private void goToSelectLanguages(final int adapterPosition) {

		// The card position is used directly as an index into the application's mansion array, so
		// the list shown must keep that array's order.
		List<TMansion> mansionArray = ((SmartMansionApplication) mContext.getApplicationContext()).getSmartMansionApp()
				.getMansionArray();

		if (mansionArray != null && MansionSelectionActivity.class.isInstance(mContext)
				&& mansionArray.get(adapterPosition) != null) {
			((MansionSelectionActivity) mContext).goToSelectLanguages(mansionArray.get(adapterPosition).getMansionId(), false);
		}
	}


	public void onDownloadItemSelected(TourCardViewHolder viewHolder, String mansionId) {
		FileLog.d(TAG, "onDownloadItemSelected :");
		if (FRAGMENT_TYPE_TOURS == mFragmentType) {
			checkPermissionAndStartFileDownload(viewHolder, mansionId);
		}
	}

	/**
	 * Collects missing permissions first; if any are missing the download waits for
	 * onRequestPermissionsResult, otherwise it starts at once.
	 */
	public void checkPermissionAndStartFileDownload(TourCardViewHolder holder, String mansionId) {

		ArrayList<String> pendingPermissions = getPendingPermissions();

		if (!pendingPermissions.isEmpty()) {
			String[] permissions = new String[pendingPermissions.size()];
			permissions = pendingPermissions.toArray(permissions);
			mDownloadViewHolder = holder;
			mDownloadMansionId = mansionId;
			requestPermissions(permissions, AppConstants.APP_PERMISSIONS_REQUEST);
		} else {
			startActualFileDownload(holder, mansionId);
		}
	}

	private void goToSelectTours(final int adapterPosition) {

		if (mContext != null && mContext instanceof MansionSelectionActivity) {
			((MansionSelectionActivity) mContext).goToSelectTour(mMansionId, tourList.get(adapterPosition).getLanguage(), false);
		}
	}

	/**
	 * Resets the shared flag and the tour's own downloading flag, then redraws every card so
	 * buttons are enabled again.
	 */
	private void handleDownloadFailure(final int position) {
		mTourDownloading = false;
		TTour tour = tourList.get(position);
		if (null != tour) {
			tour.setDownloading(false);
		}
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void goToDowloadedTour(final int fileNameIndex) {
		TTour tour = tourList.get(fileNameIndex);
		// Opens the tour only if its content now exists at its content path; otherwise the list
		// just stays shown.
		if (mContext != null && MansionSelectionActivity.class.isInstance(mContext) && null != tour
				&& isContentAvailable(tour.getContentPath())) {
			tour.setDownloading(false);
			((MansionSelectionActivity) mContext).goToSelectTours(tour.getMansionId(), tour.getName(), tour.isDemoTour());
		}
	}

	/**
	 * Uses the card's current adapter position as the index into tourList and sends it to the
	 * service; onReceiveResult reads the same key back from the result to find the tour.
	 */
	public void startActualFileDownload(TourCardViewHolder viewHolder, String mansionId) {
		final int fileNameIndex = viewHolder.getAdapterPosition();
		// Tours without a download path do nothing, and no state is changed.
		if (tourList.get(fileNameIndex) != null && !TextUtils.isEmpty(tourList.get(fileNameIndex).getDownloadPath())) {
			// The runnable must exist before updateProgress is called on the next lines.
			mDownloadProgressRunnable = new DownloadProgressRunnable(
					viewHolder.downloadProgressBar, viewHolder.downloadProgressText);
			updateProgress(0, 0, null);
			TTour tour = tourList.get(fileNameIndex);
			tour.setDownloading(true);
			mTourDownloading = true;
			mSilentFailure = false;
			// Redraws all cards so that mTourDownloading disables every download button and this
			// tour's card shows its progress bar.
			mAdapter.notifyDataSetChanged();
			String fileURL = tourList.get(fileNameIndex).getDownloadPath();
			// Archives go into a shared download folder and are extracted into a folder named
			// after the mansion.
			String filePath = SmartMansion.getContentStoragePath() + "/" + "download";
			String extractPath = SmartMansion.getContentStoragePath() + "/" + mansionId;
			File f = new File(filePath);
			if (!f.exists()) {
				f.mkdirs();
			}
			// Keeps the URL's last segment as the file name; for a URL ending in /tours/east.zip
			// the local file is east.zip in the download folder.
			File downloadedFile = new File(
					f.getAbsolutePath() + "/" + fileURL.substring(fileURL.lastIndexOf("/")));
			// The Handler binds the receiver to the main thread, so results arrive on the UI
			// thread.
			mReceiver = new DownloadResultReceiver(new Handler());
			mReceiver.setReceiver(this);
			Intent intent = new Intent(mContext, DownloadService.class);
			intent.putExtra("fileftpurl", fileURL);
			intent.putExtra("receiver", mReceiver);
			intent.putExtra("filepath", downloadedFile.getAbsolutePath());
			intent.putExtra("filepositioninlist", fileNameIndex);
			intent.putExtra("savepath", extractPath);
			// Uses the activity as context, so the service outlives this fragment's view.
			mContext.startService(intent);
		}
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		switch (resultCode) {
			case DownloadService.STATUS_RUNNING:
				String[] progress = resultData.getStringArray("progress");
				String process = resultData.getString("process");
				if (!TextUtils.isEmpty(process) && progress != null) {
					updateProgress(Integer.parseInt(progress[0]), Integer.parseInt(progress[1]), process);
				} else if (progress != null && progress[0] != null && progress[1] != null) {
					updateProgress(Integer.parseInt(progress[0]), Integer.parseInt(progress[1]), null);
				}
				break;
			case DownloadService.STATUS_FINISHED:
				if (resultData != null) {
					int i = resultData.getInt("filepositioninlist");
					// Navigates away first if the content exists, then clears the download flag
					// and redraws the cards.
					goToDowloadedTour(i);
					if (null != mAdapter) {
						mTourDownloading = false;
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case DownloadService.STATUS_ERROR:
				// Stays silent after a stop asked for through onCancelPressed.
				if (!mSilentFailure) {
					showFailurePopup();
				}
				// Resets the bar to zero before the card is redrawn without its progress view.
				updateProgress(0, 0, null);
				if (resultData != null) {
					int position = resultData.getInt("filepositioninlist");
					handleDownloadFailure(position);
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Takes current before total, while setParams takes total first.
	 */
	public void updateProgress(int current, int total, String process) {
		mDownloadProgressRunnable.setParams(total, current, process);
		mContext.runOnUiThread(mDownloadProgressRunnable);
	}


	/**
	 * Content counts as present only if AssetManagerUtil finds the path; the list buttons, swipe
	 * state and navigation all rely on this check.
	 */
	public boolean isContentAvailable(String path) {
		return new AssetManagerUtil(mContext.getApplicationContext()).exists(path);
	}

	private void showDeleteConfirmationPopup(final int position) {

		// The layout reuses the switch_on and switch_off ids for the delete and cancel buttons.
		ViewGroup v = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_delete_tour_popup, null);
		TextView title = v.findViewById(R.id.popup_title);
		Button deleteButton = v.findViewById(R.id.switch_on);
		Button cancelButton = v.findViewById(R.id.switch_off);

		String tourName = tourList.get(position).getDisplayName();
		if (!TextUtils.isEmpty(tourName)) {
			title.setText(getResources().getString(R.string.popup_delete_tour_tittle_text, tourName));
		} else {
			title.setText(getResources().getString(R.string.popup_delete_tour_tittle_text, ""));
		}
		AlertDialog.Builder deleteContentPopuupBuilder = new AlertDialog.Builder(mContext);
		deleteContentPopuupBuilder.setView(v);
		final Dialog deleteTourAlert = deleteContentPopuupBuilder.create();
		deleteTourAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileLog.d(TAG, "On Click Delete Tour");
				// Reads the tour by the position captured when the popup opened, so the list must
				// not have changed in between.
				deleteContent(tourList.get(position), position);
				deleteTourAlert.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileLog.d(TAG, "On Click cancel delete tour");
				deleteTourAlert.dismiss();
			}
		});
		// Returning true consumes every key while the dialog shows; back closes it and other keys
		// are dropped.
		deleteTourAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)) {
					deleteTourAlert.dismiss();
				}
				return true;
			}
		});
		deleteTourAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				deleteTourAlert.dismiss();
			}
		});


		// On older API levels the dialog window gets a transparent background so only the inflated
		// layout is seen.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH && null != deleteTourAlert.getWindow()) {
			deleteTourAlert.getWindow().setBackgroundDrawable(new ColorDrawable(
					ContextCompat.getColor(mContext, android.R.color.transparent)));
		}

		deleteTourAlert.show();
	}

	/**
	 * Same layout and key handling as the delete popup; confirming clears the tour's downloading
	 * flag and stops the service.
	 */
	private void showCancelConfirmationPopup(final int position) {

		ViewGroup v = (ViewGroup) LayoutInflater.from(mContext)
				.inflate(R.layout.layout_cancel_download_popup, null);

		Button yesButton = v.findViewById(R.id.switch_on);
		Button noButton = v.findViewById(R.id.switch_off);
		AlertDialog.Builder unplugPopuupBuilder = new AlertDialog.Builder(mContext);
		unplugPopuupBuilder.setView(v);
		final Dialog cancelDownloadAlert = unplugPopuupBuilder.create();
		cancelDownloadAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileLog.d(TAG, "On Click OK to cancel download of tour");
				if (tourList != null && tourList.get(position) != null) {
					tourList.get(position).setDownloading(false);
				}
				onCancelPressed();
				cancelDownloadAlert.dismiss();
			}
		});
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileLog.d(TAG, "On Click cancel to cancel download of tour");
				cancelDownloadAlert.dismiss();
			}
		});

		cancelDownloadAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)) {
					cancelDownloadAlert.dismiss();
				}
				return true;
			}
		});

		cancelDownloadAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelDownloadAlert.dismiss();
			}
		});
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH && null != cancelDownloadAlert.getWindow()) {
			cancelDownloadAlert.getWindow().setBackgroundDrawable(new ColorDrawable(

					ContextCompat.getColor(mContext, android.R.color.transparent)));
		}

		cancelDownloadAlert.show();
	}

	/**
	 * Deletes the tour's content and redraws only that card, so its button falls back to the
	 * download state.
	 */
	public void deleteContent(TTour tour, int adapterPosition) {
		if (tour == null) {
			return;
		}

		// A failed delete leaves the card unchanged.
		boolean isDeleted = new AssetManagerUtil(mContext.getApplicationContext()).deleteFile(tour.getContentPath());

		if (mAdapter != null && isDeleted) {
			mAdapter.notifyItemChanged(adapterPosition);
		}
	}

	@Override
	public TourState getTourAvailableStatus(final int adapterPosition) {
		if (tourList != null && !tourList.isEmpty() && tourList.get(adapterPosition) != null) {
			TTour tour = tourList.get(adapterPosition);
			if (tour.isDemoTour()) {
				return TourState.NOT_AVAILABLE;
			}
			if (isContentAvailable(tour.getContentPath())) {
				return TourState.AVAILABLE;
			} else if (tour.isDownloading()) {
				return TourState.DOWNLOADING;
			} else {
				return TourState.NOT_AVAILABLE;
			}
		} else {
			return TourState.NOT_AVAILABLE;
		}
	}

	/**
	 * Sends a broadcast with the action stop; the running download is expected to end with an
	 * error result, which mSilentFailure keeps quiet.
	 */
	public void onCancelPressed() {
		mSilentFailure = true;
		Intent allClose = new Intent();
		allClose.setAction("stop");
		mContext.sendBroadcast(allClose);
	}

	private void showFailurePopup() {
		FileLog.d(TAG, "showFailurePopup ");
		// isAdded guards getResources, which fails once the fragment is detached.
		if (mContext != null && isAdded()) {
			PopupActivity.launchPopup(mContext,
					getResources().getString(R.string.popup_download_tour_content_status_text), true,
					R.string.popup_download_tour_content_message_text, 0, R.string.popup_button_ok,
					PopupActivity.REQUEST_CODE_MESSAGE);
		}
	}

	/**
	 * Only the external storage write permission is checked, since downloads are saved to the
	 * content storage path.
	 */
	private ArrayList<String> getPendingPermissions() {
		ArrayList<String> list = new ArrayList<>();

		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		return list;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == AppConstants.APP_PERMISSIONS_REQUEST) {
			boolean allGranted = isAllPermissionsGranted(grantResults);
			if (allGranted) {
				startActualFileDownload(mDownloadViewHolder, mDownloadMansionId);
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.permission_denial_message), Toast.LENGTH_LONG).show();
			}
		}
	}

	private boolean isAllPermissionsGranted(final int[] grantResults) {
		boolean equals = false;
		for (int i : grantResults) {
			equals = i == PackageManager.PERMISSION_GRANTED;
		}
		return equals;
	}

	/**
	 * Requires mMansion to be set; without a language id it lists languages, unless the mansion
	 * has only one.
	 */
	private void initTourList() {
		if (TextUtils.isEmpty(mLanguageId)) {
			List<String> tourLanguagesList = mMansion.getTourLanguagesList();
			// With a single language the language screen is skipped and tours are shown directly
			if (tourLanguagesList != null && !tourLanguagesList.isEmpty() && tourLanguagesList.size() == 1) {
				mFragmentType = FRAGMENT_TYPE_TOURS;
				mLanguageId = tourLanguagesList.get(0);
				List<TTour> tours = mMansion.findToursByLanguage(mLanguageId);
				tourList = new ArrayList<>();
				for (TTour tour : tours) {
					String mainTourName = tour.getMainTourName();
					if (TextUtils.isEmpty(mainTourName)) {
						tourList.add(tour);
						continue;
					}
					// Sub tours are listed only while their main tour is not licensed
					if (mMansion.getTourByName(mainTourName) != null
							&& !mMansion.getTourByName(mainTourName).isLicenceAvailable()) {
						tourList.add(tour);
					}
				}
			} else {
				// The language step lists one TTour per language, whose language fields fill the
				// cards.
				tourList = mMansion.getTourLanguageList();
			}
		} else {
			// A language was chosen: top-level tours are listed, and sub tours only under the same
			// license rule as in the single-language branch.
			List<TTour> tours = mMansion.findToursByLanguage(mLanguageId);
			tourList = new ArrayList<>();
			for (TTour tour : tours) {
				String mainTourName = tour.getMainTourName();
				if (TextUtils.isEmpty(mainTourName)) {
					tourList.add(tour);
					continue;
				}
				if (mMansion.getTourByName(mainTourName) != null
						&& !mMansion.getTourByName(mainTourName).isLicenceAvailable()) {
					tourList.add(tour);
				}
			}
		}
	}

	/**
	 * Concatenates every mansion's tours in mansion order; with no mansions, tourList keeps its
	 * previous value.
	 */
	private void initTourListForAllMansions() {
		ArrayList<TMansion> mansionArray = ((SmartMansionApplication) mContext.getApplication()).getSmartMansionApp()
				.getMansionArray();
		if (mansionArray != null && !mansionArray.isEmpty()) {
			tourList = new ArrayList<>();
			for (TMansion mansion : mansionArray) {
				tourList.addAll(mansion.getTourList());
			}
		}
	}


	/**
	 * Binds TTour items to cards for all three steps; the download button logic runs only on the
	 * tours step.
	 */
	public class ContentAdapter extends RecyclerView.Adapter<TourCardViewHolder> {
		List<TTour> list;
		private Context mContext;
		private int fragmentType;

		private ContentAdapter(Context mContext, List<TTour> mansionList, int fragmentType) {
			this.mContext = mContext;
			this.list = mansionList;
			this.fragmentType = fragmentType;
		}

		/**
		 * Replaces the reference only; the caller must notify the adapter afterwards.
		 */
		private void updateTourList(List<TTour> tourList) {
			this.list = tourList;
		}

		@Override
		public TourCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new TourCardViewHolder(LayoutInflater.from(parent.getContext()), parent, fragmentType);
		}

		@Override
		public void onBindViewHolder(final TourCardViewHolder holder, final int position) {
			// Marks binding as in progress; mStartAutoDownload waits until it is set back to true
			// at the end of the tours branch.
			onBind = false;
			// Reads the holder's adapter position rather than the position argument to index the
			// list.
			final int adapterPosition = holder.getAdapterPosition();
			TTour currentTour = null;
			if (list != null && !list.isEmpty()) {
				currentTour = list.get(adapterPosition);
			}

			if (currentTour == null) {
				return;
			}

			if (!TextUtils.isEmpty(currentTour.getDisplayName())) {
				holder.title.setText(currentTour.getDisplayName());
				holder.title.setVisibility(View.VISIBLE);
			} else {
				holder.title.setVisibility(View.GONE);
			}

			if (FRAGMENT_TYPE_LANGUAGES == fragmentType) {
				holder.image.setImageResource(mIconResourceHelper.getDrawableIdentifier(currentTour.getLanguageIconName()));
				holder.languageImage.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(currentTour.getLanguageDescription())) {
					holder.description.setText(currentTour.getLanguageDescription());
					holder.description.setVisibility(View.VISIBLE);
				} else {
					holder.description.setVisibility(View.GONE);
				}
			} else if (FRAGMENT_TYPE_TOURS == fragmentType) {
				holder.image.setImageResource(mIconResourceHelper.getDrawableIdentifier(currentTour.getIcon()));

				if (!TextUtils.isEmpty(currentTour.getIntroduction())) {
					holder.description.setText(currentTour.getIntroduction());
					holder.description.setVisibility(View.VISIBLE);
				} else {
					holder.description.setVisibility(View.GONE);
				}
			}

			// Cards of a downloading tour get no new click listener, so they don't navigate while
			// it runs.
			if (!currentTour.isDownloading()) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onCardItemSelected(holder.getAdapterPosition());
					}
				});
			}

			if (FRAGMENT_TYPE_TOURS == mFragmentType) {
				// Picks the button state: licensed tours with content show select, licensed tours
				// without content show download, and unlicensed tours show their fee icon; icons
				// are disabled while any download runs.
				if (currentTour.isLicenceAvailable()) {
					if (isContentAvailable(currentTour.getContentPath())) {
						if (mTourDownloading) {
							holder.download.setBackgroundResource(R.drawable.icon_select_disabled);
						} else {
							holder.download.setBackgroundResource(R.drawable.icon_select);
						}

						// The content description is also the button's state marker: the click
						// handler below compares it with these three strings.
						holder.download.setContentDescription(getResources().getString(R.string.downloaded_button_text));
					} else {
						if (mTourDownloading) {
							holder.download.setBackgroundResource(R.drawable.icon_download_disabled);
						} else {
							holder.download.setBackgroundResource(R.drawable.icon_download);
						}
						holder.download.setContentDescription(getResources().getString(R.string.download_button_text));
					}
				} else {
					holder.download.setBackgroundResource(mIconResourceHelper.getDrawableIdentifier(currentTour.getLicenseFeesIcon()));
					holder.download.setContentDescription(getResources().getString(R.string.purchase_button_text));
				}
				// the button's face is a plain shape: its action is written on it
				holder.download.setText(holder.download.getContentDescription());
				boolean buttonEnable = !mTourDownloading;
				final TTour tour = currentTour;

				// A tour marked for automatic download shows the progress dialog and starts its
				// download one second later through mStartAutoDownload.
				if (currentTour.isAutoDownloadNow()) {
					showProgress(true);
					mAutoDownloadViewHolder = holder;
					mAutoDownloadTour = currentTour;
					// the card may be bound again before the download starts: one start, with the holder bound last
					mHandler.removeCallbacks(mStartAutoDownload);
					mHandler.postDelayed(mStartAutoDownload, 1000);
				}

				// Downloading tours swap the button for the progress area; the enabled state
				// follows mTourDownloading either way.
				if (currentTour.isDownloading()) {
					holder.download.setVisibility(View.GONE);
					holder.download.setEnabled(buttonEnable);
					holder.downloadProgress.setVisibility(View.VISIBLE);
				} else {
					holder.download.setVisibility(View.VISIBLE);
					holder.download.setEnabled(buttonEnable);
					holder.downloadProgress.setVisibility(View.GONE);
				}

				holder.download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// Dispatches by the content description set above: downloaded opens the
						// tour, purchase starts buying, any other value starts a download.
						if (TextUtils.equals(getResources().getString(R.string.downloaded_button_text), holder.download.getContentDescription())) {

							((MansionSelectionActivity) mContext).goToSelectTours(tour.getMansionId(), tour.getName(), tour.isDemoTour());

						} else if (TextUtils.equals(getResources().getString(R.string.purchase_button_text), holder.download.getContentDescription())) {
							inAppPurchaseHandler.buyTour(tour.getMansionId(), tour.getName(), TourSelectionFragment.this);
						} else
							onDownloadItemSelected(holder, tour.getMansionId());
					}
				});
				onBind = true;

			}
		}

		@Override
		public int getItemCount() {
			return list != null ? list.size() : 0;
		}

		public List<TTour> getData() {
			return list;
		}
	}


	/**
	 * Rebuilds the list so a bought tour shows its download button and its sub tours drop out.
	 */
	@Override
	public void onPurchaseFinished() {
		updateUi();
	}

	private final Handler mHandler = new Handler();

	/**
	 * False while a card is being bound, so the auto download does not start during binding.
	 */
	private boolean onBind = true;

	/**
	 * Starts the saved auto download once binding has finished, retrying every 500 ms otherwise,
	 * then clears the tour's auto flag so later binds don't start it again.
	 */
	private final Runnable mStartAutoDownload = new Runnable() {
		@Override
		public void run() {
			FileLog.d(TAG, " mStartAutoDownload.run()");
			if (onBind) {
				showProgress(false);
				onDownloadItemSelected(mAutoDownloadViewHolder, mAutoDownloadTour.getMansionId());
				mAutoDownloadTour.setDownloading(true);
				mAutoDownloadTour.setAutoDownloadNow(false);
			} else {
				mHandler.postDelayed(mStartAutoDownload, 500);
			}
		}
	};


	/**
	 * Holds the views of one card; the constructor shows the views the step needs and hides the
	 * download progress area on the tours step.
	 */
	private class TourCardViewHolder extends RecyclerView.ViewHolder {
		private TextView title;
		private TextView description;
		private ImageView image;
		private Button download;
		private LinearLayout downloadProgress;
		private SeekBar downloadProgressBar;
		private TextView downloadProgressText;
		private ImageView languageImage;

		private TourCardViewHolder(LayoutInflater inflater, ViewGroup container, int fragmentType) {
			super(inflater.inflate(R.layout.card_items, container, false));
			title = itemView.findViewById(R.id.card_title);
			TypefaceUtils.setTypeFace(title, Typeface.NORMAL);
			description = itemView.findViewById(R.id.card_description);
			TypefaceUtils.setTypeFace(description, Typeface.NORMAL);
			image = itemView.findViewById(R.id.card_image);
			languageImage = itemView.findViewById(R.id.card_language_image);
			download = itemView.findViewById(R.id.item_download_button);
			TypefaceUtils.setTypeFace(download, Typeface.NORMAL);
			downloadProgress = itemView.findViewById(R.id.item_downloading_progress);
			downloadProgressBar = itemView.findViewById(R.id.download_progress_bar);
			if (downloadProgressBar != null) {
				// Consumes all touches so the progress bar can't be dragged by the user.
				downloadProgressBar.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						return true;
					}
				});
			}
			downloadProgressText = itemView.findViewById(R.id.progress_bar_progress_text);
			TypefaceUtils.setTypeFace(downloadProgressText, Typeface.NORMAL);

			if (fragmentType == FRAGMENT_TYPE_MANSIONS) {
				title.setVisibility(View.VISIBLE);
				image.setVisibility(View.VISIBLE);
			} else if (FRAGMENT_TYPE_LANGUAGES == fragmentType) {
				languageImage.setVisibility(View.VISIBLE);
			} else if (FRAGMENT_TYPE_TOURS == fragmentType) {
				download.setVisibility(View.VISIBLE);
				downloadProgress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Carries the latest progress values from the receiver to the card's bar and text; it runs on
	 * the UI thread through runOnUiThread.
	 */
	private class DownloadProgressRunnable implements Runnable {
		private long mTotalSize;

		private long mProgressPercentage;

		private String mProcessString;

		private SeekBar mProgressUpdater;

		private long mCurrentProgress;

		private TextView mCurrentProgressUpdate;

		/**
		 * Keeps the last positive total from the download phase, so the size shown in MB stays the
		 * same during the second phase.
		 */
		private long totalFileSize;

		private DownloadProgressRunnable(SeekBar progressUpdater, TextView currentProgressUpdater) {
			mProgressUpdater = progressUpdater;
			mCurrentProgressUpdate = currentProgressUpdater;
		}


		private void setParams(long total, long current, String process) {
			this.mTotalSize = total;
			this.mCurrentProgress = current;
			this.mProcessString = process;
		}


		@Override
		public void run() {
			if (mProgressUpdater != null) {
				mProgressUpdater.setMax(100);
				mProgressUpdater.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(mProcessString)) {
					// A total of zero, as in the reset call, leaves the previous percentage and
					// size in place.
					if (mTotalSize > 0) {
						totalFileSize = mTotalSize;
						mProgressPercentage = getCurrentProgressPercentage(true);
					}
				} else {
					mProgressPercentage = getCurrentProgressPercentage(false);
				}
				mCurrentProgressUpdate.setText(mContext
						.getResources()
						.getString(R.string.download_screen_progress_text,
								mProgressPercentage,
								getTotalSizeInMB()));
				mProgressUpdater.setProgress((int) mProgressPercentage);
			}
		}

		/**
		 * Integer division rounds down; 52,428,800 bytes gives 50, and 10,485,759 bytes gives 9.
		 */
		private long getTotalSizeInMB() {
			return totalFileSize / (1024 * 1024);
		}


		/**
		 * Maps the download phase to 0 to 50 percent and the second phase to 50 to 100; for
		 * example 30 of 60 gives 25 while downloading and 75 in the second phase.
		 */
		private long getCurrentProgressPercentage(boolean isDownload) {
			long progressPercentage;

			if (isDownload) {
				progressPercentage = (mCurrentProgress * 50) / mTotalSize;
			} else {
				progressPercentage = ((mCurrentProgress * 50) / mTotalSize) + 50;
			}

			FileLog.d(TAG, "mProgressPercentage :" + progressPercentage
					+ " Current Progress :" + mCurrentProgress
					+ " Total Size :" + mTotalSize);
			return progressPercentage;
		}
	}
}

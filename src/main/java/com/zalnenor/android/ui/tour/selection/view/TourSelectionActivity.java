/*
 * Drives the tour picker screen: after a short delay it loads the signed-in user's tours on a
 * background task, keeps only tours whose expiry date is still ahead, and lists them in a
 * swipeable card list. If no tour survives, it either logs the user out or retries a few times.
 * Each card's button opens a tour whose content is already on disk, or starts a download. The
 * download path asks for a storage permission first and then shows a download dialog fragment,
 * which reports back through the download callbacks. One view holder, stored when a card is
 * tapped, carries the row through the permission, registration and download steps. Adapter
 * positions index the same tour list that all other methods read, because the adapter is given
 * that list itself.
 */
package com.zalnenor.android.ui.tour.selection.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belritix.smartmansions.AppConstants;
import com.belritix.smartmansions.AuthActivity;
import com.belritix.smartmansions.BaseActivity;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.TourActivity;
import com.belritix.smartmansions.app.SmartMansion;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.ride.TRide;
import com.belritix.smartmansions.data.ride.TUser;
import com.belritix.smartmansions.fragments.MainMenuFragment;
import com.belritix.smartmansions.tools.TourState;
import com.belritix.smartmansions.ui.SwipeController;
import com.belritix.smartmansions.ui.SwipeControllerActions;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.DialogFactory;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zalnenor.android.database.tour.Tour;
import com.zalnenor.android.ui.selection.download.DownloadFileCallback;
import com.zalnenor.android.ui.selection.download.FileDownloadDialogFragment;
import com.zalnenor.android.ui.tour.selection.model.TourModel;
import com.zalnenor.android.ui.tour.selection.model.UserModel;
import com.priretra.smartmansions.registration.api.RegistrationApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Acts as its own progress-dialog cancel listener, as the load task's result callback, as the
 * swipe controller's source of tour states, and as the download dialog's result callback.
 */
public class TourSelectionActivity extends BaseActivity implements DialogInterface.OnCancelListener,
    SimpleGuiCallback, SwipeController.TourAvailableCallback, DownloadFileCallback {
  private static final String LOG_TAG = TourSelectionActivity.class.getName();

  /**
   * The first load plus up to three retries gives at most four load tasks before the progress
   * dialog is hidden with an empty list.
   */
  private static final int MAX_RETRY_COUNT = 3;

  private TextView selectTourTitle;
  private RecyclerView recyclerView;
  private ContentAdapter mAdapter;
  private TUser user;
  private SwipeController swipeController = null;
  private TRide currentTour;

  /**
   * Set per tour in validateAndAddTours, so it ends up holding the result for the last tour
   * checked. For example, three expired tours leave it true and the list empty.
   */
  private boolean isPasswordValidationFailed;

  /**
   * Written by the background load and read on the main thread in onTaskSuccess and by every
   * position-based lookup below.
   */
  private List<TRide> userTourList;
  private TourModel tourModel;
  private MainMenuFragment mainMenuFragment;

  private boolean mTourDownloading = false;
  @Inject
  protected DialogFactory dialogFactory;
  @Inject
  protected AssetManagerUtil assetManagerUtil;
  @Inject
  protected RegistrationApi registrationApi;


  /**
   * The row a download was started for; the permission result and both download callbacks read it
   * to find the tour.
   */
  private TourSelectionCardViewHolder mDownloadViewHolder;
  /**
   * Always the most recently started load task, so onCancel can stop only that one.
   */
  private InitializeTourScreenTask mInitTask;
  private final Handler handler = new Handler();
  /**
   * Counts reruns after an empty load; it is never reset, so the limit covers the whole life of
   * this screen.
   */
  private int retryCount = 0;

  /**
   * Posted once with a delay from onCreate; it only hands off to initializeTours, which retries
   * reuse directly without the delay.
   */
  private final  Runnable fetchTours  = new Runnable() {
    @Override
    public void run() {
      handler.post(initializeTours);
    }
  };

  /**
   * Each run builds a new task, because an AsyncTask can execute only once.
   */
  private final  Runnable initializeTours  = new Runnable() {
    @Override
    public void run() {
      FileLog.d(LOG_TAG, "initializeTours called");
      mInitTask = new InitializeTourScreenTask( TourSelectionActivity.this);
      mInitTask.execute();
    }
  };

  /**
   * The card whose button was tapped last, kept so the action can resume after the registration
   * screen returns.
   */
  private TourSelectionCardViewHolder tourSelectionCardViewHolder;

  /**
   * Injection happens before super.onCreate so the injected fields are set before any later step
   * uses them.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    ((SmartMansionApplication) getApplicationContext()).applicationComponent.inject(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tour_selection);
    ImageButton menuButton = findViewById(R.id.action_bar_menu_button);
    menuButton.setOnClickListener(view -> getSlidingMenu().toggle());
    selectTourTitle = findViewById(R.id.select_tour_title);
    recyclerView = findViewById(R.id.recycler_view);

    // The tour database model exists only when this flag is on. Without it, the database fallback
    // in loadTourFromDatabase returns null.
    if (getResources().getBoolean(R.bool.enable_aws_authentication)) {
      tourModel = new TourModel(getApplication());
    }

    // Called after the views are found and before the sliding menu is set up.
    initializeBaseView();

    setBehindContentView(R.layout.menu_frame);
    mainMenuFragment = new MainMenuFragment();
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.menu_frame, mainMenuFragment, "mainMenuFragment").commit();
    // full-screen touch mode for the sliding menu
    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    // The user may still be null here; loadTours, run later on the background task, reads it
    // without a check.
    if (getApplication() instanceof SmartMansionApplication) {
      user = ((SmartMansionApplication) getApplication()).getCurrentUser();
    }

    // Both showing and hiding pass the same message, and the dialog stays up until onTaskSuccess
    // hides it or the user cancels it.
    showProgress(true, R.string.message_password_expiry_validation_in_progress);
    // The 2000 ms delay applies only to the first load; retries are posted without any delay.
    handler.postDelayed(fetchTours, 2000);

  }


  /**
   * Runs on the main thread after every load, whether or not tours were found. An empty result has
   * three outcomes: log out when the last checked tour had expired, retry while retryCount is
   * below 3, or hide the progress dialog and leave the list empty.
   */
  @Override
  public void onTaskSuccess() {
    FileLog.d(LOG_TAG, "onTaskSuccess() called");
    if(userTourList == null || userTourList.isEmpty()){
      FileLog.d(LOG_TAG, "No tours available, do retry if applicable");
      if(isPasswordValidationFailed){
        FileLog.d(LOG_TAG, "No valid tours available, do logout");
        Toast.makeText(this,getResources().getText(R.string.tour_validation_result_failure), Toast.LENGTH_SHORT).show();
        doLogout();

      }else if (retryCount < MAX_RETRY_COUNT) {
        // For example, three empty loads raise retryCount through 1, 2 and 3, and the fourth empty
        // load reaches the final branch.
        retryCount = retryCount + 1;
        handler.post(initializeTours);
      } else {
        FileLog.d(LOG_TAG, "No valid tours available, we failed to fetch tour from the database");
        showProgress(false, R.string.message_password_expiry_validation_in_progress);
      }
    }else{
      FileLog.d(LOG_TAG, "onTaskSuccess() called with tours");
      initTourSelectionView(userTourList);
      updateUserDetails();
      showProgress(false, R.string.message_password_expiry_validation_in_progress);
    }
  }

  /**
   * Removes stored users and tours, deletes the downloaded content folder, opens the sign-in
   * screen, then closes this activity together with those below it in the same affinity.
   */
  private void doLogout() {
    FileLog.d(LOG_TAG, "do logout");
    UserModel userModel = new UserModel(getApplication ());
    userModel.deleteUsers();
    if (tourModel != null) {
      tourModel.deleteAllTours();
    }
    assetManagerUtil.deleteFile(SmartMansion.getContentStoragePath());
    goToAuthScreen();
    // finishAffinity exists on the Activity class only from API 16; the compat call covers older
    // releases.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      finishAffinity();
    } else {
      ActivityCompat.finishAffinity(this);
    }
  }

  private void goToAuthScreen() {
    FileLog.d(LOG_TAG, "goToAuthScreen ");
    Intent intent = new Intent(this, AuthActivity.class);
    startActivity(intent);
  }

  @Override
  public void onTaskFailure() {
    FileLog.d(LOG_TAG, "onTaskFailure");
  }

  /**
   * Runs on the background thread. It prefers the user's in-memory tours and reads the database
   * only when that list is null or empty. It returns false only when both sources give nothing,
   * and then userTourList keeps its previous value.
   */
  private boolean loadTours(){
    List<TRide> tourList = user.getTourList();
    if(tourList == null || tourList.isEmpty()){
      FileLog.d(LOG_TAG, "tours null when loaded in application class");
      tourList = loadTourFromDatabase();
    }
    return tourList != null ? validateAndAddTours(tourList): false;
  }

  /**
   * Maps each stored tour row to a ride with name, link, start page, id and expiry date. It
   * returns null when there is no tour model or the model returns null, and an empty list when the
   * database holds no rows.
   */
  private List<TRide> loadTourFromDatabase() {
    FileLog.d(LOG_TAG, "loadTourFromDatabase");
    List<Tour>  tours = tourModel != null ? tourModel.getTours() : null;
    if(tours != null) {
      List <TRide> tourList = new ArrayList <>( tours.size () );
      for (Tour tour : tours) {
        FileLog.d ( LOG_TAG,"Tour Details : " + tour );
        TRide currentTour = new TRide ( tour.getTourName (), tour.getTourLink (), tour.getAppStartPage () );
        currentTour.setTourId ( tour.getTourId () );
        currentTour.setExpiryDate ( tour.getTourExpiryDate () );
        tourList.add ( currentTour );
      }
      return tourList;
    }else{
      FileLog.d(LOG_TAG, "Tour Details are null");
      return null;
    }
    }

  /**
   * Rebuilds userTourList from scratch with only the unexpired tours and deletes the content
   * folder of each expired tour. When at least one tour is kept, it also pushes the kept list into
   * the application's mansion data. It returns true whenever it runs.
   */
  private boolean validateAndAddTours(final List <TRide> tours) {
    userTourList = new ArrayList <>( tours.size () );
    for (TRide tour : tours) {
      FileLog.d ( LOG_TAG,"Tour Details : " + tour );
      if (isPasswordValid(tour.getExpiryDate())) {
        isPasswordValidationFailed = false;
        userTourList.add ( tour );
      }else{
        isPasswordValidationFailed = true;
        assetManagerUtil.deleteFile(tour.getContentPath());
      }
    }

    if (getApplication () instanceof SmartMansionApplication) {
      if (((SmartMansionApplication) getApplication ()).getSmartMansionApp () != null && !userTourList.isEmpty () ) {
        ((SmartMansionApplication) getApplication ()).getSmartMansionApp ().getUser ().setTourMap ( userTourList );
        ((SmartMansionApplication) getApplication ()).getSmartMansionApp ().updateMansionData ();
      }
    }
    // The caller passes this value to onPostExecute, but onPostExecute ignores it, so
    // onTaskSuccess decides using only userTourList.
    return true;
    }

  /**
   * A tour counts as valid only when its expiry date parses as year-month-day and falls strictly
   * after the current date. An empty expiry, a parse failure or a null parse result all count as
   * expired.
   */
  private boolean isPasswordValid(String passwordExpiry) {
    if(!TextUtils.isEmpty(passwordExpiry)){
      // The application may supply the date to check against; when it gives null, the real current
      // time is used instead.
      Date currentTimeInMillis = ((SmartMansionApplication) getApplication()).getCurrentDate();
      // A new formatter is created on each call, which keeps this background-thread use free of
      // any shared formatter state.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
     try {
         Date parsedExpiry = sdf.parse(passwordExpiry);
         if(parsedExpiry != null) {
           FileLog.d ( LOG_TAG, "Expiry Date for current password is " + parsedExpiry.toString () );
           if(null == currentTimeInMillis) {
             currentTimeInMillis = new Date ();
           }
           FileLog.d ( LOG_TAG, "Current Date is " + currentTimeInMillis.toString () );
           FileLog.d ( LOG_TAG, "Current Date is validation return " + parsedExpiry.compareTo ( currentTimeInMillis ) );

           // The parsed date is midnight at the start of the expiry day. So on the expiry day
           // itself, once the current time has passed midnight, the tour already counts as
           // expired.
           return parsedExpiry.compareTo ( currentTimeInMillis ) > 0;
         }else{
           return false;
         }
     }catch (ParseException e){
       FileLog.d(LOG_TAG,"ParseException while parsing expiry date" + e);
     }
     return false;
    }else{
      FileLog.d ( LOG_TAG, "Expiry Date is null from the api, validate against password to get tour download path" );
     return false;
    }
  }

  /**
   * Called only with userTourList, so the adapter and the position lookups elsewhere share one
   * list.
   */
  private void initTourSelectionView(final List<TRide> tourList) {
    mAdapter = new ContentAdapter (tourList);
    recyclerView.setAdapter (mAdapter);
    recyclerView.setHasFixedSize (true);
    recyclerView.setLayoutManager (new LinearLayoutManager (this));
    initSwipeMenuItems();
  }

  /**
   * The swipe action opens a delete prompt only for tours whose content is on disk. Rows that are
   * downloading or not yet downloaded ignore it.
   */
  private void initSwipeMenuItems(){
    swipeController = new SwipeController (this, new SwipeControllerActions () {
      @Override
      public void onRightClicked(int position, TourState tourState) {
        if (tourState == TourState.AVAILABLE){
          showDeleteConfirmationPopup(position);
        }
      }
    }, this, true);

    // The touch helper passes swipe gestures to the controller, and the decoration below lets the
    // controller paint its swipe buttons on each redraw of the list.
    ItemTouchHelper itemTouchhelper = new ItemTouchHelper (swipeController);
    itemTouchhelper.attachToRecyclerView (recyclerView);
    recyclerView.addItemDecoration (new RecyclerView.ItemDecoration () {
      @Override
      public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        swipeController.onDraw (c);
      }
    });
  }

  /**
   * Shows the user's name in the title view. If the user was not known at creation, it asks the
   * application again.
   */
  private void updateUserDetails() {
    if(user == null && getApplication() instanceof SmartMansionApplication){
      user = ((SmartMansionApplication) getApplication()).getCurrentUser();
    }
    if(user != null && selectTourTitle != null) {
     selectTourTitle.setText ( user.getUserName() );
    }else {
      FileLog.d(LOG_TAG, "updateUserDetails failed as username or selectTourTitle is null");
    }
  }

  /**
   * When the registration feature is on for this screen and the registration screen is due, the
   * card action is put off until onActivityResult.
   */
  private void onTourActionButtonClicked(final TourSelectionCardViewHolder tourCardViewHolder) {
    if (registrationApi.isRegistrationFeatureEnabled(RegistrationApi.SCREEN_ID_TOUR_SELECTION_FULL)
            && registrationApi.shouldDisplayRegistrationScreen()) {
      registrationApi.displayRegistrationScreen(this, AppConstants.REQUEST_CODE_SN_LOGIN);
    } else {
      executeAction(tourCardViewHolder);
    }
  }

  /**
   * The button's content description, set in onBindViewHolder, serves as the row's state marker.
   * The downloaded text means the content exists, so the tour opens by the title shown on the
   * card; any other text starts a download.
   */
  private void executeAction(final TourSelectionCardViewHolder tourCardViewHolder) {
    if (TextUtils.equals(getResources()
        .getString(R.string.downloaded_button_text), tourCardViewHolder.download.getContentDescription())) {
      String tourName = tourCardViewHolder.cardTitle.getText().toString();
      Log.d(LOG_TAG, "executeAction calling goToSelectTours for tourName=" + tourName);
      goToSelectTours(tourName);
    } else {
      onDownloadItemSelected(tourCardViewHolder);
    }
  }

    public void goToSelectTours(final String tourName) {
        goToTour(tourName, mFeatureConfiguration.isAutoPlayAudioEnabled());
    }

    /**
     * TourActivity receives the tour name and the autoplay flag as extras, using these two keys.
     */
    private void goToTour(final String tourName, final boolean autoplayAudio) {
        Intent toursDetailsIntent = new Intent(this, TourActivity.class);
        toursDetailsIntent.putExtra("extra_mansion_tour_name",tourName);
        toursDetailsIntent.putExtra("extra_autoplay_audio", autoplayAudio);
        startActivity(toursDetailsIntent);
    }

    /**
     * A tour counts as downloaded only if something exists at its content path.
     */
    public boolean isContentAvailable(String contentPath) {
        return assetManagerUtil.exists(contentPath);
  }

    public void onDownloadItemSelected(TourSelectionCardViewHolder viewHolder) {
        FileLog.d(LOG_TAG, "onDownloadItemSelected :");
        checkPermissionAndStartFileDownload(viewHolder);
    }

    /**
     * The holder is stored before any permission request, so that onRequestPermissionsResult can
     * continue with the same row.
     */
    public void checkPermissionAndStartFileDownload(TourSelectionCardViewHolder tourCardViewHolder) {
        mDownloadViewHolder = tourCardViewHolder;
        ArrayList<String> permissionsToRequest = getPendingPermissions();

        // The download dialog opens right away only when no permission is missing; otherwise it
        // waits for the permission result.
        if (!permissionsToRequest.isEmpty()) {
            String[] permissions = new String[permissionsToRequest.size()];

            ActivityCompat.requestPermissions(
                    this, permissionsToRequest.toArray(permissions),
                    AppConstants.APP_PERMISSIONS_REQUEST);
        } else {
            showDownloadTourMessage(tourCardViewHolder);
        }
    }

    /**
     * Only write access to external storage is checked, so the returned list holds zero or one
     * entry.
     */
    private ArrayList<String> getPendingPermissions(){
        ArrayList<String> permissionsToRequest = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissionsToRequest;
    }

  /**
   * Opens the tour only when its content is now present on disk, and clears the row's downloading
   * flag first.
   */
  private void goToDownloadedTour(int position) {
    TRide tRide = userTourList.get(position);
    if(tRide != null && isContentAvailable(tRide.getContentPath())) {
      tRide.setDownloading(false);
      goToSelectTours(tRide.getName());
    }
  }

  /**
   * Clears the downloading flag of the tour in the stored row and redraws the list, then forgets
   * the row. It stops early when no row is stored or the tour has no download path.
   */
  @Override
  public void onDownloadFailure() {
    FileLog.d(LOG_TAG, "onDownloadFailure");
    mTourDownloading = false;

    if (mDownloadViewHolder == null) {
      return;
    }
    int position = mDownloadViewHolder.getAdapterPosition();
    if (userTourList.get(position) == null ||
            TextUtils.isEmpty(userTourList.get(position).getDownloadPath())) {
      return;
    }

    TRide tRide = userTourList.get(position);
    if(tRide != null) {
      tRide.setDownloading(false);
    }
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
    mDownloadViewHolder = null;
  }

  /**
   * Unlike the failure path, this keeps mDownloadViewHolder set after opening the tour.
   */
  @Override
  public void onDownloadComplete() {
    FileLog.d(LOG_TAG, "onDownloadComplete");
    mTourDownloading = false;
    if (mDownloadViewHolder == null) {
      return;
    }
    goToDownloadedTour(mDownloadViewHolder.getAdapterPosition());
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Only this screen's request code is handled. A grant goes on to the download dialog for the
   * stored row, and a denial shows a message.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == AppConstants.APP_PERMISSIONS_REQUEST) {
      if (isAllPermissionsGranted(grantResults)) {
        showDownloadTourMessage(mDownloadViewHolder);
      } else {
        Toast.makeText(this, getResources().getString(R.string.permission_denial_message), Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * The flag is overwritten for each entry, so it ends up matching the last result. An empty array
   * returns false.
   */
  private boolean isAllPermissionsGranted(int[] grantResults) {
    boolean isAllPermissionGranted = false;
    for (int grantResult : grantResults) {
      isAllPermissionGranted = grantResult == PackageManager.PERMISSION_GRANTED;
    }
    return isAllPermissionGranted;
  }

  /**
   * This activity is passed as both the dialog's context and its cancel listener, so cancelling
   * the dialog runs onCancel.
   */
  private void showProgress(final boolean show, int message) {
    String msg = getResources().getString(message);
    dialogFactory.showProgressDialog(msg,show, this, this);
  }

  /**
   * Cancelling the progress dialog leaves the screen. Any running load task is cancelled first, so
   * its onPostExecute does not run.
   */
  @Override
  public void onCancel(final DialogInterface dialog) {
    FileLog.d(LOG_TAG, "onCancel called for progress dialog");
    dialog.dismiss();
    dialog.cancel();
    if(mInitTask != null && !mInitTask.isCancelled()){
      mInitTask.cancel(true);
    }
    finish();
  }

  /**
   * Inner task that loads and filters tours off the main thread, then reports back on the main
   * thread. Its result flag is not passed on.
   */
  class InitializeTourScreenTask extends AsyncTask<Void, Integer, Boolean> {
    SimpleGuiCallback initializationCallback;

    InitializeTourScreenTask(final SimpleGuiCallback initializationCallback) {
      this.initializationCallback = initializationCallback;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
      return loadTours();
    }


    @Override
    protected void onPostExecute(Boolean validToursLoaded) {
    if(initializationCallback != null){
      initializationCallback.onTaskSuccess();
    }
    }
  }

  /**
   * Builds a title-less custom dialog for the swiped row. The confirm button deletes that tour's
   * content, and cancel, back or outside cancel all just close the dialog.
   */
  private void showDeleteConfirmationPopup(int position) {
    LayoutInflater inflater = LayoutInflater.from(this);
    ViewGroup customLayout = (ViewGroup) inflater.inflate(R.layout.layout_delete_tour_popup, null);

    TextView tvTittle = customLayout.findViewById(R.id.popup_title);
    Button switch_on = customLayout.findViewById(R.id.switch_on);
    Button switch_off = customLayout.findViewById(R.id.switch_off);
    // A null name from the list would throw here; an empty name fills the title with an empty
    // string.
    String tourName = userTourList.get(position).getName();
    if(!TextUtils.isEmpty(tourName)) {
      tvTittle.setText(getResources().getString(R.string.popup_delete_tour_tittle_text, tourName));
    }else{
      tvTittle.setText(getResources().getString(R.string.popup_delete_tour_tittle_text, ""));
    }

    AlertDialog.Builder builder
            = new AlertDialog.Builder(this);

    // set the custom layout
    builder.setView(customLayout);


    final Dialog alertDialog = builder.create();
    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    switch_on.setOnClickListener(v -> {
      FileLog.d(LOG_TAG,"On Click Delete Tour");
      deleteContent(userTourList.get(position), position);
      alertDialog.dismiss();
    });

    switch_off.setOnClickListener(v -> {
      FileLog.d(LOG_TAG,"On Click cancel delete tour");
      alertDialog.dismiss();
    });

    alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        alertDialog.dismiss();
        return true;
      }
      return false;
    });

    alertDialog.setOnCancelListener(dialogInterface -> alertDialog.dismiss());
    alertDialog.show();
  }

  /**
   * Redraws only the affected row, and only when the file delete reports success. A null tour does
   * nothing.
   */
  public void deleteContent(final TRide cardItem, int position) {
    if (cardItem == null) {
      return;
    }
    final boolean isDeleted = assetManagerUtil.deleteFile(cardItem.getContentPath());
    if (mAdapter != null && isDeleted) {
      mAdapter.notifyItemChanged(position);
    }
  }

  /**
   * Checks if a Tours is available at specified path or not,
   * or whether it is currently being downloaded.
   *
   * @param adapterPosition
   * @return TourState
   */
  @Override
  public TourState getTourAvailableStatus(final int adapterPosition) {
    // Content on disk takes priority over the downloading flag. So a tour still marked as
    // downloading reports AVAILABLE once its files exist, and it reports DOWNLOADING only while
    // they are absent.
    if (userTourList == null || userTourList.isEmpty() || userTourList.get(adapterPosition) == null) {
      return TourState.NOT_AVAILABLE;
    }
    TRide tRide = userTourList.get(adapterPosition);
    if (isContentAvailable(tRide.getContentPath())) {
      return TourState.AVAILABLE;
    } else {
      if (tRide.isDownloading()) {
        return TourState.DOWNLOADING;
      } else {
        return TourState.NOT_AVAILABLE;
      }
    }
  }

  /**
   * Skips tours without a download URL. It removes any earlier download dialog by its tag before
   * showing a new one, so only one is on screen.
   */
  private void showDownloadTourMessage(final TourSelectionCardViewHolder tourCardViewHolder) {
    int position = tourCardViewHolder.getAdapterPosition();
    if (userTourList.get(position) == null ||
        TextUtils.isEmpty(userTourList.get(position).getDownloadPath())) {
      return;
    }

    FragmentManager fm = getSupportFragmentManager();
    Fragment fileDownloadDialogFragment = fm.findFragmentByTag("fragment_download_message");
    if (fileDownloadDialogFragment != null) {
      fm.beginTransaction().remove(fileDownloadDialogFragment).commit();
    }

    createDownloadProgressFragment(userTourList.get(position)).show(fm, "fragment_download_message");
  }

  /**
   * The dialog fragment gets this activity as its callback target and the tour's URL under the
   * download_url argument.
   */
  private FileDownloadDialogFragment createDownloadProgressFragment(final TRide cardItem) {
    FileDownloadDialogFragment df = FileDownloadDialogFragment.newInstance(this);
    Bundle bundle = new Bundle();
    bundle.putString("download_url", cardItem.getDownloadPath());
    df.setArguments(bundle);
    return df;
  }

  /**
   * After the registration screen closes, the stored card action always runs, whether sign-in
   * succeeded, was cancelled or was skipped. Only success also refreshes the side menu.
   */
  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == AppConstants.REQUEST_CODE_SN_LOGIN) {
      if (resultCode == RESULT_CANCELED) {
        FileLog.d(LOG_TAG, "Log in operation result login cancelled or skipped");
      } else if (resultCode == RESULT_OK) {
        FileLog.d(LOG_TAG, "Log in operation result login success");
        if (mainMenuFragment != null) {
          mainMenuFragment.updateAndRefreshSideMenu();
        }
      }
      if (tourSelectionCardViewHolder != null) {
        executeAction(tourSelectionCardViewHolder);
      }
    }
  }


  /**
   * Holds the same list object it was given, and getData returns that same object.
   */
  public class ContentAdapter extends RecyclerView.Adapter<TourSelectionCardViewHolder> {
    List<TRide> tourList;

    private ContentAdapter(final List<TRide> data) {
      tourList = data;
    }

    @Override
    public TourSelectionCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      return new TourSelectionCardViewHolder(layoutInflater, parent);
    }

    /**
     * The row is looked up by the holder's current adapter position, not by the position argument.
     * Binding also sets the button face, the label, visibility and the click handler.
     */
    @Override
    public void onBindViewHolder(final TourSelectionCardViewHolder holder, int listPosition) {
      int itemPositionInList = holder.getAdapterPosition();

      TRide item = tourList != null && !tourList.isEmpty()? tourList.get(itemPositionInList): null;
      if (item == null) {
        return;
      }
      // Each bind overwrites the shared currentTour field, so after a scroll it holds whichever
      // row was bound last.
      currentTour = item;

      if (!TextUtils.isEmpty(currentTour.getName())) {
        holder.cardTitle.setText(currentTour.getName());
        holder.cardTitle.setVisibility(View.VISIBLE);
      } else {
        holder.cardTitle.setVisibility(View.GONE);
      }


      if(isContentAvailable(currentTour.getContentPath())) {
        if (mTourDownloading) {
          holder.download.setBackgroundResource(R.drawable.icon_start_tour);
        } else {
          holder.download.setBackgroundResource(R.drawable.icon_start_tour);
        }
        holder.download.setContentDescription(getResources().getString(R.string.downloaded_button_text));
      } else {
        if (mTourDownloading) {
          holder.download.setBackgroundResource(R.drawable.icon_download_tour);
        } else {
          holder.download.setBackgroundResource(R.drawable.icon_download_tour);
        }
        holder.download.setContentDescription(getResources().getString(R.string.download_button_text));
      }
      // the button's face is a plain shape: its action is written on it
      holder.download.setText(holder.download.getContentDescription());

      // A row that is downloading hides its button, while the global flag only enables or disables
      // it.
      boolean enabled = !mTourDownloading;
      if(currentTour.isDownloading()) {
        holder.download.setVisibility(View.GONE);
      } else {
        holder.download.setVisibility(View.VISIBLE);
      }
      holder.download.setEnabled(enabled);
      // Stores the tapped holder before acting, so a deferred registration round trip can resume
      // with this row.
      holder.download.setOnClickListener(view -> {
        TourSelectionActivity.this.tourSelectionCardViewHolder = holder;
        onTourActionButtonClicked(holder);
      });
    }

    @Override
    public int getItemCount() {
      return tourList != null? tourList.size():0;
    }

    public List<TRide> getData() {
      return tourList;
    }
  }

  /**
   * Inflates one card, applies the app typeface to the title and the button, and shows the title,
   * image and button.
   */
  private static class TourSelectionCardViewHolder extends RecyclerView.ViewHolder {

    private final TextView cardTitle;
    private final Button download;

    private TourSelectionCardViewHolder(final LayoutInflater inflater, final ViewGroup container) {
      super(inflater.inflate(R.layout.tour_selection_card_item, container, false));
      cardTitle = itemView.findViewById(R.id.card_title);
      TypefaceUtils.setTypeFace(cardTitle, Typeface.NORMAL);
      ImageView cardImage = itemView.findViewById(R.id.card_image);
      download = itemView.findViewById(R.id.item_download_button);
      TypefaceUtils.setTypeFace(download, Typeface.NORMAL);
      download.setVisibility(View.VISIBLE);
      cardTitle.setVisibility(View.VISIBLE);
      cardImage.setVisibility(View.VISIBLE);
    }
  }
}

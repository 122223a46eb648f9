/*
 * Shows a list of selection cards for tours, languages or other screens in a RecyclerView, with
 * the presenter supplying the items and header text from the fragment arguments. onCreate keeps
 * the arguments and builds the presenter. onViewCreated looks up the views and then asks the
 * presenter to initialize, and displaySelectionView then sets the header, the back button and the
 * adapter. On the tour screen a swipe handler offers delete only for rows whose content exists on
 * the device; confirming deletes the file and rebinds that row. Card clicks go to the hosting
 * SelectionHomeActivity, and a finished purchase reloads the data.
 */
package com.zalnenor.android.ui.selection.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belritix.smartmansions.R;
import com.belritix.smartmansions.iap.InAppPurchaseCallback;
import com.belritix.smartmansions.tools.AbstractGuiCallback;
import com.belritix.smartmansions.tools.TourState;
import com.belritix.smartmansions.ui.SwipeController;
import com.belritix.smartmansions.ui.SwipeControllerActions;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.DialogFactory;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;
import com.zalnenor.android.ui.selection.SelectionConstants;
import com.zalnenor.android.ui.selection.model.SelectionCardItem;
import com.zalnenor.android.ui.selection.presenter.SelectCardPresentable;
import com.zalnenor.android.ui.selection.presenter.SelectCardPresenter;
import com.zalnenor.android.ui.selection.utils.CardOnClickListener;
import com.zalnenor.android.ui.selection.utils.CardSelectionAdapter;

import java.util.List;

/**
 * Acts as the presenter's view, the adapter's click listener, the swipe controller's availability
 * source and the purchase callback; SCREEN_* constants come in through SelectionConstants.
 */
public class SelectionFragment extends Fragment implements SelectionViewable, SelectionConstants, CardOnClickListener,
		SwipeController.TourAvailableCallback, InAppPurchaseCallback {

	private static final String TAG = "SelectionFragment";
	private RecyclerView recyclerView;
	private TextView headerText;
	private TextView backButton;
	private SelectCardPresentable selectCardPresentable;
	private Activity activity;
	/**
	 * Stays null when the fragment has no arguments, and that null is what the presenter calls
	 * receive.
	 */
	private Bundle arguments;
	private CardSelectionAdapter adapter;
	private SwipeController swipeController;
	private DialogFactory dialogFactory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.layout_select_mansion, container, false);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			arguments = getArguments();
		}
		this.activity = getActivity();
		this.dialogFactory = new DialogFactory();
		// The presenter gets the application context when an activity is attached, otherwise the
		// fragment's own context.
		Context context = null;
		if (activity != null) {
			context = activity.getApplicationContext();
		}else {
			context = getContext();
		}
		this.selectCardPresentable = new SelectCardPresenter(context, this);

	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		headerText = view.findViewById(R.id.screen_header);
		if (headerText != null) {
			TypefaceUtils.setTypeFace(headerText, Typeface.NORMAL);
		}
		backButton = view.findViewById(R.id.back_button);
		if (backButton != null) {
			TypefaceUtils.setTypeFace(backButton, Typeface.BOLD);
		}
		recyclerView = view.findViewById(R.id.recycler_view);
		// Must run after the view lookups above, because displaySelectionView and
		// updateSelectionView use recyclerView, headerText and backButton.
		selectCardPresentable.initializeSelectionView(arguments);

	}

	@Override
	public void displaySelectionView(final List<SelectionCardItem> items, final int type) {
		// The header runs first, so on the tour screen the swipe handler is attached to
		// recyclerView before the adapter is set.
		initScreenHeader(type);
		initRecyclerView(items, type);
	}

	@Override
	public void updateSelectionView(final List<SelectionCardItem> items, final int type) {
		// Data that arrives before displaySelectionView has created an adapter is dropped.
		if (adapter != null) {
			adapter.updateAdapterData(items);
		}
		// Uses the "fragment_type" argument rather than the type parameter; on the tour screen the
		// decorations are invalidated so the swipe drawing is redone after the data changes.
		if (arguments != null && SCREEN_TOUR_SELECTION == arguments.getInt("fragment_type")) {
			recyclerView.invalidateItemDecorations();
		}

	}

	/**
	 * Method to refresh the selection view
	 */
	public void refreshFragment() {
		selectCardPresentable.updateSelectionView(arguments);
	}

	/**
	 * Method to setup adapter and recycler view
	 */
	private void initRecyclerView(final List<SelectionCardItem> items, final int fragmentType) {
		// Each call builds a new adapter that replaces any previous one.
		adapter = new CardSelectionAdapter(activity, this, fragmentType, items);
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

	}

	/**
	 * Method to swipe menu for recycler view
	 */
	private void initSwipeMenuItems() {
		// The fragment is passed as the availability callback, so the controller can ask
		// getTourAvailableStatus for each row. A right click acts only for AVAILABLE rows, and it
		// needs an adapter and a non-null item before the popup opens.
		swipeController = new SwipeController(activity, new SwipeControllerActions() {
			@Override
			public void onRightClicked(final int position, final TourState state) {
				if (state == TourState.AVAILABLE) {
					SelectionCardItem item = null;
					if (adapter != null) {
						item = adapter.getSelectionCardItemForPosition(position);
					}
					if (item != null) {
						showDeleteConfirmationPopup(item, position);
					}
				}
			}
		}, this, true);
		ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
		itemTouchhelper.attachToRecyclerView(recyclerView);
		// ItemDecoration.onDraw runs before the item views are drawn, so whatever swipeController
		// paints appears beneath the rows on every redraw.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
				swipeController.onDraw(c);
			}
		});
	}

	/**
	 * Method to initialize the screen header
	 */
	private void initScreenHeader(final int type) {
		// For example, a tour screen whose type differs from the landing-screen integer shows the
		// back button and gets swipe support. In the two named cases a landing screen leaves the
		// button as the layout defines it, while the default case always hides it.
		switch (type) {
		case SCREEN_TOUR_SELECTION:
			setHeaderText();
			if (isBackButtonEnabled(SCREEN_TOUR_SELECTION)) {
				setBackButtonVisibility(View.VISIBLE);
			}
			initSwipeMenuItems();
			break;
		case SCREEN_LANGUAGE_SELECTION:
			setHeaderText();
			if (isBackButtonEnabled(SCREEN_LANGUAGE_SELECTION)) {
				setBackButtonVisibility(View.VISIBLE);
			}
			break;
		default:
			setHeaderText();
			setBackButtonVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Method used to check whether the back button should be visible or not
	 */
	private boolean isBackButtonEnabled(final int type) {
		// With no activity the button is treated as enabled.
		if (activity == null) {
			return true;
		}
		// A type equal to the mansion_selection_landing_screen resource marks this screen as the
		// landing screen, which gets no back button.
		return type != activity.getResources().getInteger(R.integer.mansion_selection_landing_screen);
	}

	/**
	 * Method used to set the header title text
	 */
	private void setHeaderText() {
		final String headerTitle = selectCardPresentable.getHeaderText(arguments);
		// A null or empty title leaves the text from the layout.
		if (headerText != null && !TextUtils.isEmpty(headerTitle)) {
			headerText.setText(headerTitle);
		}
	}

	/**
	 * Method used to enable/disable back button
	 */
	private void setBackButtonVisibility(final int visibility) {
		if (backButton != null) {
			backButton.setVisibility(visibility);
			if (visibility == View.VISIBLE) {
				// The click listener is attached only when the button is made visible.
				backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onBackButtonClick();
					}
				});
			}
		}
	}

	/**
	 * Method to handle back button click
	 */
	private void onBackButtonClick() {
		if (activity != null) {
			activity.onBackPressed();
		}
	}

	/**
	 * Handles a click on the card by passing it to the hosting activity
	 */
	@Override
	public void onCardItemClick(final SelectionCardItem item, final int type) {

		// The cast throws ClassCastException if the host is not a SelectionHomeActivity.
		if (activity != null) {
			((SelectionHomeActivity) activity).onCardItemClick(item, type);
		}

	}

	/**
	 * Handles a click on a card action item by passing it to the hosting activity
	 */
	@Override
	public void onCardActionItemClick(final SelectionCardItem item, final int optionType) {

		// The fragment itself is handed along with the item and option type.
		if (activity != null) {
			((SelectionHomeActivity) activity).onCardActionItemClick(item, optionType, this);
		}

	}

	/**
	 * Method to be called for showing the delete confirmation popup
	 */
	private void showDeleteConfirmationPopup(final SelectionCardItem item, final int position) {
		// Inflating with a null parent drops the root's layout params; the dialog sizes the view
		// itself.
		final ViewGroup alertLayout = (ViewGroup) LayoutInflater.from(activity)
				.inflate(R.layout.layout_delete_tour_popup, null);

		TextView alertTitle = alertLayout.findViewById(R.id.popup_title);
		final Button switchOnButton = alertLayout.findViewById(R.id.switch_on);
		final Button switchOffButton = alertLayout.findViewById(R.id.switch_off);
		String displayName = item.getTourDisplayName();
		// An empty name still fills the format placeholder, with an empty string.
		if (!TextUtils.isEmpty(displayName)) {
			alertTitle.setText(getResources().getString(R.string.popup_delete_tour_tittle_text, displayName));
		} else {
			alertTitle.setText(getResources().getString(R.string.popup_delete_tour_tittle_text, ""));
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setView(alertLayout);

		final Dialog deleteTourAlert = alert.create();
		// requestWindowFeature has to be called before show, which happens at the end of this
		// method.
		deleteTourAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);// to hide the title window of the dialog
		switchOnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				FileLog.d(TAG, "On Click " + "Delete Tour");
				deleteTourAlert.dismiss();
				// The dialog closes before the delete starts, so the progress dialog is not hidden
				// behind it.
				deleteContent(item.getContentPath(), position);
			}
		});
		switchOffButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				FileLog.d(TAG, "On Click " + "cancel delete tour");
				deleteTourAlert.dismiss();
			}
		});
		// The back key closes the dialog and consumes the event, so it is not passed on; onCancel
		// below also dismisses.
		deleteTourAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					deleteTourAlert.dismiss();
					return true;
				}
				return false;
			}
		});
		deleteTourAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				deleteTourAlert.dismiss();
			}
		});
		// On API 20 and lower the window background is made transparent so only the custom layout
		// shows.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
			if (deleteTourAlert.getWindow() != null) {
				deleteTourAlert.getWindow()
						.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, android.R.color.transparent)));
			}
		}
		deleteTourAlert.show();
	}

	/**
	 * Method to be called to delete the content from device file system
	 */
	private void deleteContent(final String path, final int position) {
		// An empty path returns before any progress dialog is shown.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		showProgressDialog(true);
		final AssetManagerUtil assetManagerUtil = new AssetManagerUtil(activity.getApplicationContext());
		assetManagerUtil.deleteFile(path, new AbstractGuiCallback<Boolean>() {
			@Override
			public void onSuccess(final Boolean result) {
				showProgressDialog(false);
				// The Boolean result is unboxed, and on true the row at the position captured at
				// swipe time is rebound, so its availability state is checked again.
				if (adapter != null && result) {
					adapter.notifyItemChanged(position);
				}
			}

			@Override
			public void onProgress(final Object currentState, final Object finalState) {
			}
		});
	}

	/**
	 * Checks whether the content at the given path exists on the device
	 */
	public boolean isContentAvailable(final String filePath) {
		// A new AssetManagerUtil is built on every call, and this runs for each row the swipe
		// controller checks.
		AssetManagerUtil assetManagerUtil = new AssetManagerUtil(activity.getApplicationContext());
		return assetManagerUtil.exists(filePath);
	}

	@Override
	public TourState getTourAvailableStatus(final int position) {
		// A missing adapter or a missing item at the position yields NOT_AVAILABLE, so the swipe
		// delete does nothing for that row.
		SelectionCardItem selectionCardItem = null;
		if (adapter != null) {
			selectionCardItem = adapter.getSelectionCardItemForPosition(position);
		}
		if (selectionCardItem != null) {
			if (isContentAvailable(selectionCardItem.getContentPath())) {
				return TourState.AVAILABLE;
			} else {
				return TourState.NOT_AVAILABLE;
			}
		}
		return TourState.NOT_AVAILABLE;
	}

	@Override
	public void onPurchaseFinished() {
		// Reloads the list through the presenter, so cards reflect the completed purchase.
		refreshFragment();
	}

	private void showProgressDialog(final boolean show) {
		if(dialogFactory != null){
			// The same call shows or hides the shared progress dialog depending on show, always
			// with the please_wait text.
			dialogFactory.showProgressDialog(getResources().getString(R.string.please_wait), show, activity, null);
		}

	}
}

/*
 * Turns the application's mansion data into selection cards and header text for a selection
 * fragment, steered by Bundle arguments. The "fragment_type" argument picks mansion, language or
 * tour mode, and "mansion_id", "language_id", "mansion_name" and "language_name" narrow or label
 * the result. The Mansions object is fetched once in the constructor and reused by every call.
 * IconResourceHelper turns icon names from the data into drawable identifiers, and each card
 * builder returns a new list of SelectionCardItem objects.
 */
package com.zalnenor.android.ui.selection.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belritix.smartmansions.AppConstants;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.TMansion;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.data.json.Mansions;
import com.belritix.smartmansions.utils.IconResourceHelper;
import com.zalnenor.android.ui.selection.SelectionConstants;

import java.util.ArrayList;
import java.util.List;

public class SelectionModelImpl implements SelectionModel, SelectionConstants {
    private static final String LOG_TAG = SelectionModelImpl.class.getSimpleName();
    private Context context;
    private Mansions mansions;

    private IconResourceHelper iconResourceHelper;

    public SelectionModelImpl(final Context context) {
        this.context = context;
        this.iconResourceHelper = new IconResourceHelper(context.getResources(),
                context.getPackageName());
        // Captured only once, so if it is null here, getSelectionCardItems returns null for the
        // life of this object.
        this.mansions = ((SmartMansionApplication) context.getApplicationContext())
                .getSmartMansionApp().getMansions();
    }

    @Override
    public List<SelectionCardItem> getSelectionCardItems(final Bundle arguments) {
        // Returns null, not an empty list, when there are no mansions or no arguments; callers
        // must handle both null and empty results.
        if (mansions == null || mansions.getMansionMap() == null ||
                mansions.getMansionMap().size() == 0 || arguments == null) {
            return null;
        }

        List<SelectionCardItem> cardItems = null;
        // A missing "fragment_type" key reads as 0 through Bundle.getInt; any value that matches
        // no screen constant also leaves the result null.
        switch (arguments.getInt("fragment_type")) {
            case SCREEN_MANSION_SELECTION:
                cardItems = getMansionCardItems();
                break;
            case SCREEN_LANGUAGE_SELECTION:
                cardItems = getLanguageCardItems(arguments);
                break;
            case SCREEN_TOUR_SELECTION:
                cardItems = getTourCardItems(arguments);
                break;
            default:
                break;
        }

        return cardItems;
    }

    @Override
    public String getSelectionHeaderText(Bundle arguments) {
        if (arguments == null) {
            return null;
        }

        String headerText;
        switch (arguments.getInt("fragment_type")) {
            case SCREEN_LANGUAGE_SELECTION:
                // The mansion name is used instead of the generic prompt whenever it is non-empty.
                headerText = arguments.getString("mansion_name");
                if (TextUtils.isEmpty(headerText)) {
                    headerText = context.getResources().getString(R.string.select_language);
                }
                break;
            case SCREEN_TOUR_SELECTION:
                headerText = arguments.getString("mansion_name");
                if (TextUtils.isEmpty(headerText)) {
                    headerText = context.getResources().getString(R.string.select_tour);
                } else if (context.getResources().getBoolean(
                        R.bool.enable_language_text_in_tour_screen_header)) {
                    // Reached only when the mansion name is non-empty and
                    // enable_language_text_in_tour_screen_header is true; "Castle" with "English"
                    // gives "Castle English", and the language is never added to the generic
                    // prompt.
                    String languageName = arguments.getString("language_name");
                    if (!TextUtils.isEmpty(languageName)) {
                        headerText = headerText.concat(" ").concat(languageName);
                    }
                }
                break;
            case SCREEN_MANSION_SELECTION:
            default:
                // Unknown screen types also land here and get the mansion prompt, whereas
                // getSelectionCardItems returns null for them.
                headerText = context.getResources().getString(R.string.select_mansion);
                break;
        }

        return headerText;
    }

    private List<SelectionCardItem> getMansionCardItems() {
        List<SelectionCardItem> cardItems = new ArrayList<>();
        // Makes one card per mansion, in the iteration order of the mansion map's values.
        for (TMansion mansionItem : mansions.getMansionMap().values()) {
            SelectionCardItem cardItem = new SelectionCardItem();
            cardItem.setMansionId(mansionItem.getMansionId());
            cardItem.setCardTitle(mansionItem.getName());
            cardItem.setCardDescription(mansionItem.getIntroduction());
            cardItem.setCardImageResId(iconResourceHelper
                    .getDrawableIdentifier(mansionItem.getImageId()));
            cardItem.setLink(mansionItem.getLink());

            cardItems.add(cardItem);
        }
        return cardItems;
    }

    private List<SelectionCardItem> getLanguageCardItems(final Bundle arguments) {
        List<SelectionCardItem> cardItems = new ArrayList<>();
        String mansionId = arguments.getString("mansion_id");
        TMansion mansion = null;
        if (!TextUtils.isEmpty(mansionId)) {
            // A missing or empty id and an unknown mansion both yield an empty list, not null.
            mansion = mansions.find(mansionId);
        }
        if (mansion == null) {
            return cardItems;
        }

        // Only neighbouring tours are compared, so one card per language needs the tour list
        // grouped by language: languages A, A, B give two cards, but A, B, A give three.
        String previousLanguage = "";
        for (TTour tourItem : mansion.getTourList()) {
            if (!TextUtils.equals(tourItem.getLanguage(), previousLanguage)) {
                SelectionCardItem cardItem = new SelectionCardItem();
                cardItem.setMansionId(tourItem.getMansionId());
                // The language id serves as the title, while the display name goes in its own
                // field.
                cardItem.setCardTitle(tourItem.getLanguage());
                cardItem.setLanguageId(tourItem.getLanguage());
                cardItem.setLanguageDisplayName(tourItem.getLanguageDisplayName());
                cardItem.setLanguageDescription(tourItem.getLanguageDescription());
                cardItem.setCardDescription(tourItem.getLanguageDescription());
                cardItem.setCardImageResId(iconResourceHelper
                        .getDrawableIdentifier(tourItem.getLanguageIconName()));
                cardItem.setLink(tourItem.getLink());
                cardItems.add(cardItem);
            }
            previousLanguage = tourItem.getLanguage();
        }
        return cardItems;
    }

    private List<SelectionCardItem> getTourCardItems(final Bundle arguments) {
        List<SelectionCardItem> cardItems = new ArrayList<>();

        String mansionId = arguments.getString("mansion_id");
        String languageId = arguments.getString("language_id");
        TMansion mansion = null;
        if (!TextUtils.isEmpty(mansionId)) {
            mansion = mansions.find(mansionId);
        }
        if (mansion == null) {
            return cardItems;
        }

        // Each tour in the requested language is listed unless it names a main tour. For tour B
        // with main tour A, B appears only if A is found in this mansion and A's licence is not
        // available, so an A with its licence available hides B.
        for (TTour tourItem : mansion.findToursByLanguage(languageId)) {
            String mainTour = tourItem.getMainTourName();
            if (TextUtils.isEmpty(mainTour)) {
                // Tours without a main tour are always listed.
                cardItems.add(createTourCardItem(tourItem));
            } else {
                // Add the tour only if its main tour exists and is not licensed.
                if (mansion.getTourByName(mainTour) != null &&
                        !mansion.getTourByName(mainTour).isLicenceAvailable()) {
                    cardItems.add(createTourCardItem(tourItem));
                }
            }
        }
        return cardItems;
    }

    private SelectionCardItem createTourCardItem(final TTour tourItem) {
        SelectionCardItem cardItem = new SelectionCardItem();
        cardItem.setMansionId(tourItem.getMansionId());
        cardItem.setCardTitle(tourItem.getName());
        cardItem.setLanguageId(tourItem.getLanguage());
        cardItem.setLanguageDescription(tourItem.getLanguageDescription());
        cardItem.setTourDescription(tourItem.getIntroduction());
        cardItem.setTourDisplayName(tourItem.getDisplayName());
        // The tour name serves as both the card's tour id and its title.
        cardItem.setTourId(tourItem.getName());
        // Defaults to paid; only a tour type equal to "demo" ignoring case, such as "Demo",
        // becomes TOUR_DEMO, and a null type stays paid.
        int tourType = AppConstants.TOUR_PAID;
        if ("demo".equalsIgnoreCase(tourItem.getTourType())) {
            tourType = AppConstants.TOUR_DEMO;
        }
        cardItem.setTourType(tourType);
        cardItem.setLicenceAvailable(tourItem.isLicenceAvailable());
        cardItem.setTourSkuName(tourItem.getTourSkuName());
        cardItem.setLicenceFeeIcon(iconResourceHelper
                .getDrawableIdentifier(tourItem.getLicenseFeesIcon()));
        // The introduction fills both the tour description and the generic card description.
        cardItem.setCardDescription(tourItem.getIntroduction());
        cardItem.setCardImageResId(iconResourceHelper.getDrawableIdentifier(tourItem.getIcon()));
        cardItem.setContentPath(tourItem.getContentPath());
        cardItem.setDownloadPath(tourItem.getDownloadPath());
        cardItem.setLink(tourItem.getLink());
        return cardItem;
    }
}

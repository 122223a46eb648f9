/*
 * Holds the data shown on one selection card as plain mutable fields, each with a getter and
 * setter and no validation. SelectionModelImpl fills a different subset for each kind of card.
 * Mansion cards get an id, title, description, image and link. Language cards add the language id,
 * display name and description. Tour cards carry the tour fields, paths, type, licence state, SKU
 * and fee icon. Fields a card kind never sets stay at Java defaults (null, 0, false), except link,
 * which starts as an empty string.
 */
package com.zalnenor.android.ui.selection.model;

/**
 * Model object describing a single selection card.
 */
public class SelectionCardItem {
    /**
     * Text shown as the card heading; language cards put the language id here and tour cards put
     * the tour name, not a display name.
     */
    private String cardTitle;
    private String cardDescription;
    /**
     * Drawable identifier that IconResourceHelper resolves from an icon name; it stays 0 when
     * never set.
     */
    private int cardImageResId;
    /**
     * Content and download paths are copied from the tour and are filled only on tour cards.
     */
    private String contentPath;
    private String downloadPath;
    private String mansionId;
    /**
     * SelectionModelImpl fills this with the tour name, so on tour cards it matches cardTitle.
     */
    private String tourId;
    private String languageId;
    private String tourDisplayName;
    private String tourDescription;
    private String languageDisplayName;
    private String languageDescription;
    /**
     * Tour cards get AppConstants.TOUR_DEMO when the tour type text is "demo" in any letter case,
     * otherwise TOUR_PAID; other card kinds leave it at 0.
     */
    private int tourType;
    private boolean licenceAvailable;
    /**
     * The full constructor does not take this, so it stays null until setTourSkuName is called.
     */
    private String tourSkuName;
    // resource Id of license fee icon.
    private int licenceFeeIcon;
    //Field for saving url link of the item
    private String link = "";

    /**
     * SelectionModelImpl builds every card through this constructor and then fills it with
     * setters.
     */
    public SelectionCardItem() {
    }

    /**
     * Assigns every field except tourSkuName; link takes the argument as given, so passing null
     * replaces the empty-string default.
     */
    public SelectionCardItem(String cardTitle, String cardDescription, int cardImageResId,
                             String contentPath, String downloadPath,
                             String mansionId, String tourId, String tourDisplayName,
                             int tourType, boolean licenceAvailable, String tourDescription,
                             String languageId, String languageDisplayName, String languageDescription,
                             int licenceFeeIconId, String link) {
        this.cardTitle = cardTitle;
        this.cardDescription = cardDescription;
        this.cardImageResId = cardImageResId;
        this.contentPath = contentPath;
        this.downloadPath = downloadPath;
        this.mansionId = mansionId;
        this.tourId = tourId;
        this.tourDisplayName = tourDisplayName;
        this.tourType = tourType;
        this.licenceAvailable = licenceAvailable;
        this.licenceFeeIcon = licenceFeeIconId;
        this.tourDescription = tourDescription;
        this.languageId = languageId;
        this.languageDisplayName = languageDisplayName;
        this.languageDescription = languageDescription;
        this.link = link;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardDescription() {
        return cardDescription;
    }

    public void setCardDescription(String cardDescription) {
        this.cardDescription = cardDescription;
    }

    public int getCardImageResId() {
        return cardImageResId;
    }

    public void setCardImageResId(int cardImageResId) {
        this.cardImageResId = cardImageResId;
    }

    public String getContentPath() {
        return contentPath;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getMansionId() {
        return mansionId;
    }

    public void setMansionId(String mansionId) {
        this.mansionId = mansionId;
    }

    public String getTourId() {
        return tourId;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getTourDisplayName() {
        return tourDisplayName;
    }

    public void setTourDisplayName(String tourDisplayName) {
        this.tourDisplayName = tourDisplayName;
    }

    public String getTourDescription() {
        return tourDescription;
    }

    public void setTourDescription(String tourDescription) {
        this.tourDescription = tourDescription;
    }

    public String getLanguageDescription() {
        return languageDescription;
    }

    public void setLanguageDescription(String languageDescription) {
        this.languageDescription = languageDescription;
    }

    public String getLanguageDisplayName() {
        return languageDisplayName;
    }

    public void setLanguageDisplayName(String languageDisplayName) {
        this.languageDisplayName = languageDisplayName;
    }

    public int getTourType() {
        return tourType;
    }

    public void setTourType(int tourType) {
        this.tourType = tourType;
    }

    public boolean isLicenceAvailable() {
        return licenceAvailable;
    }

    public void setLicenceAvailable(boolean licenceAvailable){
        this.licenceAvailable = licenceAvailable;
    }

    public void setTourSkuName(String skuName) {
        this.tourSkuName = skuName;
    }

    public String getTourSkuName() {
        return this.tourSkuName;
    }

    public void setLicenceFeeIcon(int licenceFeeIconId) {
        this.licenceFeeIcon = licenceFeeIconId;
    }

    /**
     * Returns the value stored by setLicenceFeeIcon, even though the getter and setter names
     * differ.
     */
    public int getLicenceFeeIconId() {
        return this.licenceFeeIcon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public String toString() {
        // Lists the fields for debugging output; tourSkuName and link are not included.
        return "SelectionCardItem{" +
                "cardTitle='" + cardTitle + '\'' +
                ", cardDescription='" + cardDescription + '\'' +
                ", cardImageResId=" + cardImageResId +
                ", contentPath='" + contentPath + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                ", mansionId='" + mansionId + '\'' +
                ", tourId='" + tourId + '\'' +
                ", tourDisplayName='" + tourDisplayName + '\'' +
                ", tourType=" + tourType +
                ", licenceFeeIcon=" + licenceFeeIcon +
                ", licenceAvailable=" + licenceAvailable +
                ", tourDescription='" + tourDescription + '\'' +
                ", languageId='" + languageId + '\'' +
                ", languageDisplayName='" + languageDisplayName + '\'' +
                ", languageDescription='" + languageDescription + '\'' +
                '}';
    }
}

/*
 * Holds one store's display details: an icon resource id plus name, status, address and phone
 * strings. The fields are set through the full constructor or the setters and read back unchanged.
 * clear() returns the object to the no-argument constructor's state.
 */
package com.belritix.smartmansions.data;

/*
 *  Store details
 */
public class TStoreDetails {
    /**
     * -1 marks "no icon set", since a real resource id is never negative.
     */
    int mIconResId = -1;
    String mStoreName = null;
    String mOperatingStatus = null;
    String mStoreAddress = null;
    String mStorePhone = null;

    public TStoreDetails() {
        mIconResId = -1;
        mStoreName = null;
        mOperatingStatus = null;
        mStoreAddress = null;
        mStorePhone = null;
    }
    public TStoreDetails(int a_IconResId, String a_StoreName,
                         String a_OperatingStatus, String a_StoreAddress, String a_StorePhone) {
        mIconResId = a_IconResId;
        mStoreName = a_StoreName;
        mOperatingStatus = a_OperatingStatus;
        mStoreAddress = a_StoreAddress;
        mStorePhone = a_StorePhone;
    }
    public String getStoreName() {
        return mStoreName;
    }

    public void setStoreName(String a_StoreName) {
        this.mStoreName = a_StoreName;
    }

    public String getOperatingStatus() {
        return mOperatingStatus;
    }

    public void setOperatingStatus(String a_OperatingStatus) {
        this.mOperatingStatus = a_OperatingStatus;
    }

    public String getStoreAddress() {
        return mStoreAddress;
    }

    public void setStoreAddress(String a_StoreAddress) {
        this.mStoreAddress = a_StoreAddress;
    }

    public String getStorePhone() {
        return mStorePhone;
    }

    public void setStorePhone(String a_StorePhone) {
        this.mStorePhone = a_StorePhone;
    }

    /**
     * Callers should check for -1 before passing this to an image view, because the default
     * constructor and clear() both leave it at -1.
     */
    public int getStoreIcon() {
        return mIconResId;
    }

    public void setStoreIcon(int a_IconResId) {
        this.mIconResId = a_IconResId;
    }

    //release memory
    public void clear() {
        // Reset to -1 rather than 0, so the cleared object matches a newly built one.
        mIconResId = -1;
        mStoreName = null;
        mOperatingStatus = null;
        mStoreAddress = null;
        mStorePhone = null;
    }
}

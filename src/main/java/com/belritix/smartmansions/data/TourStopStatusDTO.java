/*
 * Records a tour stop's status for one session and booking, stamping its creation time in UTC.
 * getJsonString turns the object into JSON through Gson, with its public field names as the JSON
 * keys.
 */
package com.belritix.smartmansions.data;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TourStopStatusDTO {

     public  String       appKey;
     public  String       sessionId;
     public  Integer      bookingId;
     public  Integer      customerId;
     public  String       customerEmail;
     public  String       tourId;
     public  String       stopDetails;
     public  Integer      stopIndex;
     public  Integer      totalStopCount;
     public  Integer      status;
     /**
      * Filled only by the constructor, never by the caller.
      */
     public  String       entryDatetime;
     public  Integer      recordId;

/**
 * The last two parameters are status then totalStopCount, the reverse of the field order, so
 * callers must pass them in this order.
 */
public TourStopStatusDTO(String appKey,
                         String sessionId,
                         Integer bookingId,
                         Integer customerId,
                         String customerEmail,
                         String tourId,
                         String stopDetails,
                         Integer stopIndex,
                         Integer status,
                         Integer totalStopCount) {
    this.appKey = appKey;
    this.sessionId = sessionId;
    this.bookingId = bookingId;
    this.customerId = customerId;
    this.customerEmail = customerEmail;
    this.tourId = tourId;
    this.stopDetails = stopDetails;
    this.stopIndex = stopIndex;
    this.status = status;
    this.totalStopCount = totalStopCount;

    Date utilDate = new Date(System.currentTimeMillis());
    // The pattern gives a 23-character time with milliseconds. The time zone is set to UTC so the
    // stamp does not depend on the device's zone.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

    entryDatetime = sdf.format(utilDate);

}

    public String getJsonString() {
        Gson gson = new Gson();
        // Gson serialises every field under its Java name. Under default settings, null Integer or
        // String fields are left out of the output instead of being written as null.
        return gson.toJson(this);
    }
}

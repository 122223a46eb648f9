// Stand-in for android-maps-utils' KmlLayer (its library needs the real Google Maps SDK): reads the KML's LineString coordinates and draws them as polylines.
package com.google.maps.android.data.kml;

import android.content.Context;
import android.util.Xml;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads only the coordinates inside each LineString and adds them to the map as polylines at the
 * given z-index. Unlike the android-maps-utils KmlLayer, which also draws placemark points,
 * polygons and styles, this stub drops every other element and ignores the Context.
 */
public class KmlLayer
{
    private final GoogleMap mMap;
    private final float mZIndex;
    private final List<List<LatLng>> mLines = new ArrayList<>();

    public KmlLayer(GoogleMap map, InputStream stream, Context context, int zIndex) throws XmlPullParserException, IOException
    {
        mMap = map;
        mZIndex = zIndex;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(stream, null);
        boolean inLineString = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
        {
            if (event == XmlPullParser.START_TAG && "LineString".equals(parser.getName()))
            {
                inLineString = true;
            }
            else if (event == XmlPullParser.END_TAG && "LineString".equals(parser.getName()))
            {
                inLineString = false;
            }
            else if (inLineString && event == XmlPullParser.START_TAG && "coordinates".equals(parser.getName()))
            {
                mLines.add(readCoordinates(parser.nextText()));
            }
        }
    }

    // KML writes "longitude,latitude[,altitude]" tuples separated by white space.
    private static List<LatLng> readCoordinates(String text)
    {
        List<LatLng> points = new ArrayList<>();
        for (String tuple : text.trim().split("\\s+"))
        {
            String[] values = tuple.split(",");
            points.add(new LatLng(Double.parseDouble(values[1]), Double.parseDouble(values[0])));
        }
        return points;
    }

    public void addLayerToMap()
    {
        for (List<LatLng> line : mLines)
        {
            mMap.addPolyline(new PolylineOptions().addAll(line).zIndex(mZIndex));
        }
    }
}

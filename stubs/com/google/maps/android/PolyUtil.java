// Stand-in for android-maps-utils' PolyUtil (its library needs the real Google Maps SDK): distance of a point to a path on the sphere, and the encoded polyline format.
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Works out, on a sphere of radius 6371009 metres, whether a point lies within a tolerance of a
 * path, and turns paths into and out of the encoded polyline format. Unlike the library's
 * PolyUtil, this stub has only these three public methods and lacks others such as
 * containsLocation and simplify.
 */
public final class PolyUtil
{
    private static final double EARTH_RADIUS = 6371009;

    // True when the point lies within tolerance metres of the path: great circles if geodesic, else straight lines on the Mercator projection.
    public static boolean isLocationOnPath(LatLng point, List<LatLng> path, boolean geodesic, double tolerance)
    {
        for (int i = 0; i < path.size(); i++)
        {
            LatLng start = path.get(i);
            LatLng end = path.get(Math.min(i + 1, path.size() - 1));
            double angle = geodesic ? greatCircleAngle(point, start, end) : rhumbAngle(point, start, end);
            if (angle * EARTH_RADIUS <= tolerance)
            {
                return true;
            }
        }
        return false;
    }

    private static double greatCircleAngle(LatLng point, LatLng start, LatLng end)
    {
        double[] p = vector(point);
        double[] a = vector(start);
        double[] b = vector(end);
        double[] normal = cross(a, b);
        double length = Math.sqrt(dot(normal, normal));
        if (length < 1e-15)
        {
            return angle(p, a);
        }
        for (int i = 0; i < 3; i++)
        {
            normal[i] /= length;
        }
        double sinDistance = dot(p, normal);
        double[] foot = {p[0] - sinDistance * normal[0], p[1] - sinDistance * normal[1], p[2] - sinDistance * normal[2]};
        if (dot(cross(a, foot), normal) >= 0 && dot(cross(foot, b), normal) >= 0)
        {
            return Math.asin(Math.min(1, Math.abs(sinDistance)));
        }
        return Math.min(angle(p, a), angle(p, b));
    }

    private static double rhumbAngle(LatLng point, LatLng start, LatLng end)
    {
        double y1 = mercator(start.latitude);
        double x2 = wrap(end.longitude - start.longitude);
        double y2 = mercator(end.latitude) - y1;
        double x3 = wrap(point.longitude - start.longitude);
        double y3 = mercator(point.latitude) - y1;
        double lengthSquared = x2 * x2 + y2 * y2;
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, (x3 * x2 + y3 * y2) / lengthSquared));
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(y1 + t * y2)) - Math.PI / 2);
        return angle(vector(point), vector(new LatLng(latitude, start.longitude + Math.toDegrees(t * x2))));
    }

    // Mercator y of a latitude, in radians like the longitudes beside it.
    private static double mercator(double latitude)
    {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double wrap(double degrees)
    {
        return Math.toRadians(((degrees + 540) % 360) - 180);
    }

    private static double[] vector(LatLng point)
    {
        double lat = Math.toRadians(point.latitude);
        double lng = Math.toRadians(point.longitude);
        return new double[] {Math.cos(lat) * Math.cos(lng), Math.cos(lat) * Math.sin(lng), Math.sin(lat)};
    }

    private static double[] cross(double[] u, double[] v)
    {
        return new double[] {u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0]};
    }

    private static double dot(double[] u, double[] v)
    {
        return u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
    }

    private static double angle(double[] u, double[] v)
    {
        double[] c = cross(u, v);
        return Math.atan2(Math.sqrt(dot(c, c)), dot(u, v));
    }

    // Encoded polyline format: each coordinate as the difference to the previous one, in 1e-5 degrees, written in 5-bit chunks.
    public static String encode(List<LatLng> path)
    {
        StringBuilder result = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (LatLng point : path)
        {
            long lat = Math.round(point.latitude * 1e5);
            long lng = Math.round(point.longitude * 1e5);
            encodeValue(lat - lastLat, result);
            encodeValue(lng - lastLng, result);
            lastLat = lat;
            lastLng = lng;
        }
        return result.toString();
    }

    private static void encodeValue(long value, StringBuilder result)
    {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20)
        {
            result.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        result.append((char) (value + 63));
    }

    public static List<LatLng> decode(String encoded)
    {
        List<LatLng> path = new ArrayList<>();
        int[] index = {0};
        long lat = 0;
        long lng = 0;
        while (index[0] < encoded.length())
        {
            lat += decodeValue(encoded, index);
            lng += decodeValue(encoded, index);
            path.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return path;
    }

    private static long decodeValue(String encoded, int[] index)
    {
        long value = 0;
        int shift = 0;
        int chunk;
        do
        {
            chunk = encoded.charAt(index[0]++) - 63;
            value |= (long) (chunk & 0x1f) << shift;
            shift += 5;
        }
        while (chunk >= 0x20);
        return (value & 1) != 0 ? ~(value >> 1) : value >> 1;
    }
}

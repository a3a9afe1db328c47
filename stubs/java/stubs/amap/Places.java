// Stand-in internals for the AMap search and location stand-ins (com.amap.api.services.*, AMapLocationClient):
// the small place list in stubs/resources/server/places.tsv (on the class path as /server/places.tsv), searched by
// keyword and city, or for the place nearest a point; distances are great-circle.
package stubs.amap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {
    public static final class Place {
        public final String name, address, province, city, citycode, adcode, district;
        public final double lat, lng;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            province = f[2];
            city = f[3];
            citycode = f[4];
            adcode = f[5];
            district = f[6];
            lat = Double.parseDouble(f[7]);
            lng = Double.parseDouble(f[8]);
        }

        /** The city-centre row of its city. */
        public boolean isCityCentre() {
            return name.equals(city);
        }

        boolean inCity(String c) {
            return c == null || c.isEmpty() || city.startsWith(c) || c.startsWith(strip(city)) || citycode.equals(c) || adcode.equals(c);
        }
    }

    private static List<Place> all;

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (all != null) return all;
        List<Place> list = new ArrayList<>();
        try (InputStream in = Places.class.getResourceAsStream("/server/places.tsv")) {
            if (in == null) throw new IllegalStateException("/server/places.tsv is not on the class path");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                list.add(new Place(line.split("\t", -1)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        all = Collections.unmodifiableList(list);
        return all;
    }

    /**
     * Places in the city (name, citycode or adcode; empty = any) whose name or address contains the keyword, then
     * those whose name or address the keyword contains (the longest first; a city centre only for its own name).
     */
    public static List<Place> search(String keyword, final String city) {
        final String k = keyword == null ? "" : keyword.trim();
        List<Place> found = new ArrayList<>();
        if (k.isEmpty()) return found;
        for (Place p : all()) {
            if (p.inCity(city) && rank(p, k) < Integer.MAX_VALUE) found.add(p);
        }
        Collections.sort(found, new java.util.Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Integer.compare(rank(a, k), rank(b, k));
            }
        });
        return found;
    }

    private static int rank(Place p, String k) {
        if (p.name.equals(k) || p.address.equals(k)) return 0;
        if (p.name.contains(k) || p.address.contains(k)) return 1;
        if (p.isCityCentre()) return k.equals(strip(p.city)) ? 0 : Integer.MAX_VALUE;
        if (k.contains(p.address) || k.contains(p.name)) return 1000 - Math.max(p.name.length(), p.address.length());
        return Integer.MAX_VALUE;
    }

    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : all()) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static String strip(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}

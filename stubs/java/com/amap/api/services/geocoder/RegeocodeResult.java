// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeResult): the type of the reverse
// geocoding callback the app implements (it never asks for one).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private RegeocodeResult() {
    }
}

// Stand-in for the AMap search SDK (com.amap.api.services.route.RideRouteResult): the type of a route callback the
// app implements but never asks for.
package com.amap.api.services.route;

public class RideRouteResult {
    private RideRouteResult() {
    }
}

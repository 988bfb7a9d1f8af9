// Stand-in for the AMap search SDK (com.amap.api.services: AMap's servers, not reachable here).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

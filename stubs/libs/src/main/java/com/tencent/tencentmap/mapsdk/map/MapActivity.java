// Stand-in for the old Tencent raster map SDK's MapActivity (not served by any registry): the app uses only Activity's own members.
package com.tencent.tencentmap.mapsdk.map;

public class MapActivity extends android.app.Activity {
}

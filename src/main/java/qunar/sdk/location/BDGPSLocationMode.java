/*
 * Mirrors LocationClientOption.LocationMode one to one, converting each constant to the SDK mode
 * of the same name.
 */
package qunar.sdk.location;

import com.baidu.location.LocationClientOption;

public enum BDGPSLocationMode {
    Battery_Saving,
    Device_Sensors,
    Hight_Accuracy;

    public static LocationClientOption.LocationMode convert2BDMode(BDGPSLocationMode mode){
        // Stays null only when no case matches; a null mode throws NullPointerException at the
        // switch rather than returning null.
        LocationClientOption.LocationMode locationMode = null;
        switch (mode){
            case Battery_Saving:
                locationMode = LocationClientOption.LocationMode.Battery_Saving;
                break;
            case Device_Sensors:
                locationMode = LocationClientOption.LocationMode.Device_Sensors;
                break;
            case Hight_Accuracy:
                locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
                break;
        }
        return locationMode;
    }

}

// Stand-in for the map vendor's location SDK option class, with only what this app uses: its location modes.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }
}

/*
 * Maps each coordinate type constant to a coordinate-system name string.
 */
package qunar.sdk.location;

public enum BDGPSCoorType {

    GCJTYPE, MKTTYPE, JWDTYPE;


    public static String convert2BDCoorType(BDGPSCoorType coorType){
        // This default is kept only when no case matches; a null argument throws
        // NullPointerException at the switch.
        String tempType = "gcj02";
        switch (coorType){
            case GCJTYPE:
                tempType = "gcj02";
                break;
            case MKTTYPE:
                tempType = "bd09";
                break;
            case JWDTYPE:
                tempType = "bd09ll";
                break;
        }

        return tempType;
    }


}

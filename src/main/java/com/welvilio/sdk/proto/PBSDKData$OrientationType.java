/*
 * Maps the two screen orientations to fixed numbers, Portrait to 1 and Landscape to 2, and back,
 * and ties each constant to its entry in PBSDKData's descriptor. Number lookups go through
 * valueOf(int), which the internal value map also calls, while descriptor lookups use VALUES,
 * indexed by declaration position.
 */
package com.welvilio.sdk.proto;

import welvilio.k.aW;
import welvilio.k.an;
import welvilio.k.ao;
import welvilio.k.bg;

public enum PBSDKData$OrientationType implements bg
{
    /**
     * The first argument is the declaration position used for descriptor lookups and the second is
     * the number getNumber returns; they differ by one, so a new constant needs both set
     * consistently.
     */
    Portrait(0, 1),
    Landscape(1, 2);

    private static aW internalValueMap = new aW() {
        public final PBSDKData$OrientationType findValueByNumber(final int n) {
            return PBSDKData$OrientationType.valueOf(n);
        }
    };
    private static final PBSDKData$OrientationType[] VALUES;
    private final int index;
    private final int value;
    
    static {
        VALUES = values();
    }
    
    private PBSDKData$OrientationType(final int index, final int value) {
        this.index = index;
        this.value = value;
    }
    
    public static final an getDescriptor() {
        return (an) PBSDKData.getDescriptor().e().get(1);
    }
    
    public static aW internalGetValueMap() {
        return PBSDKData$OrientationType.internalValueMap;
    }
    
    /**
     * Unknown numbers give null rather than an exception: valueOf(0) returns null even though
     * Portrait sits at position 0, and valueOf(2) returns Landscape.
     */
    public static PBSDKData$OrientationType valueOf(final int n) {
        switch (n) {
            default: {
                return null;
            }
            case 1: {
                return PBSDKData$OrientationType.Portrait;
            }
            case 2: {
                return PBSDKData$OrientationType.Landscape;
            }
        }
    }
    
    public static PBSDKData$OrientationType valueOf(final ao valueDescriptor) {
        if (valueDescriptor.e() != getDescriptor()) {
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        }
        return PBSDKData$OrientationType.VALUES[valueDescriptor.d()];
    }
    
    public final an getDescriptorForType() {
        return getDescriptor();
    }
    
    @Override
    public final int getNumber() {
        return this.value;
    }
    
    public final ao getValueDescriptor() {
        return (ao) getDescriptor().d().get(this.index);
    }
}

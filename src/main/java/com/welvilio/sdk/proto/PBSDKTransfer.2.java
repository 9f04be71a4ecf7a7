/*
 * Holds the static state for this message file: the file-level N in fileDescriptor, plus an ai and
 * aM pair per message. The static initializer hands N.a the PBSDKData descriptor and a
 * DescriptorAssigner, whose method sets every one of these fields.
 */
package com.welvilio.sdk.proto;

import welvilio.k.N;
import welvilio.k.aM;
import welvilio.k.ai;
import welvilio.k.ay;

public final class PBSDKTransfer
{
    /**
     * Private and empty, so the class is never instantiated and only its static members are used.
     */
    private PBSDKTransfer()
    {
    }

    /**
     * The body is empty, so calling this registers nothing.
     */
    public static void registerAllExtensions(ay paramay)
    {
    }

    /**
     * Returns null until DescriptorAssigner has stored a value, since nothing else in this class
     * assigns fileDescriptor.
     */
    public static N getDescriptor()
    {
        return fileDescriptor;
    }

    /**
     * These fields are package-private so that DescriptorAssigner, in the same package, can assign
     * them.
     */
    static ai sdkProtoHeaderDescriptor;
    static aM sdkProtoHeaderAccessorTable;
    static ai sdkRequestDescriptor;
    static aM sdkRequestAccessorTable;
    static ai sdkResponseDescriptor;
    static aM sdkResponseAccessorTable;
    static ai configRequestDescriptor;
    static aM configRequestAccessorTable;
    static ai configResponseDescriptor;
    static aM configResponseAccessorTable;
    static ai uploadDataRequestDescriptor;
    static aM uploadDataRequestAccessorTable;
    static ai uploadDataDescriptor;
    static aM uploadDataAccessorTable;
    static ai uploadDataResponseDescriptor;
    static aM uploadDataResponseAccessorTable;

    static N fileDescriptor;
    // Builds the file descriptor from its serialized parts, depending on PBSDKData
    static
    {
        String[] arrayOfString2 = { "", "", "", "", "" };
        // PBSDKData.getDescriptor() is evaluated here, so PBSDKData's own static setup runs before
        // this class's initializer finishes.
        N.a(arrayOfString2, new N[] {
                PBSDKData.getDescriptor() }, new DescriptorAssigner());
    }
}

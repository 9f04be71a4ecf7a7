/*
 * Fills the static descriptor and table fields of PBSDKTransfer once a file-level object is handed
 * in. assignDescriptors$30fb4f52 first stores that object in PBSDKTransfer.fileDescriptor, then
 * reads it back through getDescriptor() and takes eight entries by index 0 to 7. For each entry it
 * builds an aM from the entry, a list of field names, the message class and its builder class.
 */
package com.welvilio.sdk.proto;

import welvilio.k.N;
import welvilio.k.aM;
import welvilio.k.ai;
import welvilio.k.as;
import welvilio.k.ay;

/**
 * Package-private and final, so only code in this package can create one, as PBSDKTransfer's
 * static initializer does.
 */
final class DescriptorAssigner implements as {

    @Override
    public final ay assignDescriptors$30fb4f52(N paramN) {

        // getDescriptor() returns this field, so this store must come first. The field starts out
        // null, so every getDescriptor().d() call below would throw NullPointerException if this
        // line moved after them.
        PBSDKTransfer.fileDescriptor = paramN;

        // Entries are picked only by position: index 0 pairs with the SDKProtoHeader classes. Each
        // index up to 7 below must line up with the class pair passed beside it, or a table is
        // built over the wrong entry.
        PBSDKTransfer.sdkProtoHeaderDescriptor = (ai) PBSDKTransfer.getDescriptor().d().get(0);

        // Each name matches a has/get pair in PBSDKTransfer$SDKProtoHeaderOrBuilder, in the order
        // the interface declares them; for example, "Appid" matches hasAppid and getAppid.
        PBSDKTransfer.sdkProtoHeaderAccessorTable = new aM(PBSDKTransfer.sdkProtoHeaderDescriptor, new String[]{"Appid", "AppVersion", "DeviceId", "DeviceIp", "SdkVersion"}, PBSDKTransfer$SDKProtoHeader.class, PBSDKTransfer$SDKProtoHeader$Builder.class);

        PBSDKTransfer.sdkRequestDescriptor = (ai) PBSDKTransfer.getDescriptor().d().get(1);

        PBSDKTransfer.sdkRequestAccessorTable = new aM(PBSDKTransfer.sdkRequestDescriptor, new String[]{"Header", "ConfigRequest", "UploadDataRequest"}, PBSDKTransfer$SDKRequest.class, PBSDKTransfer$SDKRequest$Builder.class);

        PBSDKTransfer.sdkResponseDescriptor = (ai) PBSDKTransfer.getDescriptor().d().get(2);

        PBSDKTransfer.sdkResponseAccessorTable = new aM(PBSDKTransfer.sdkResponseDescriptor, new String[]{"DeviceId", "ConfigResponse", "UploadDataResponse"}, PBSDKTransfer$SDKResponse.class, PBSDKTransfer$SDKResponse$Builder.class);

        PBSDKTransfer.configRequestDescriptor = (ai) PBSDKTransfer.getDescriptor().d().get(3);

        PBSDKTransfer.configRequestAccessorTable = new aM(PBSDKTransfer.configRequestDescriptor, new String[]{"DevInfo", "DevState", "Retry", "SdkVersion", "CrashInfos", "ExMonitorTime", "Outofdate"}, PBSDKTransfer$ConfigRequest.class, PBSDKTransfer$ConfigRequest$Builder.class);

        PBSDKTransfer.configResponseDescriptor = (ai) PBSDKTransfer.getDescriptor().d().get(4);

        PBSDKTransfer.configResponseAccessorTable = new aM(PBSDKTransfer.configResponseDescriptor, new String[]{"ResponseCode", "Statmainid", "MonitorTime", "ResultAddress", "RecoveryCycle", "NeedTrace", "DeviceIp", "PingAddress", "Devicekey", "ActionAddress", "NeedActionTrace", "ErrorStreamSize", "InteractThreshold", "IosLagThreshold", "NextConInterval"}, PBSDKTransfer$ConfigResponse.class, PBSDKTransfer$ConfigResponse$Builder.class);

        PBSDKTransfer.uploadDataRequestDescriptor = (ai) PBSDKTransfer.getDescriptor().d().get(5);

        PBSDKTransfer.uploadDataRequestAccessorTable = new aM(PBSDKTransfer.uploadDataRequestDescriptor, new String[]{"Datas", "IsActionTrace", "TrafficUsage"}, PBSDKTransfer$UploadDataRequest.class, PBSDKTransfer$UploadDataRequest$Builder.class);

        PBSDKTransfer.uploadDataDescriptor = (ai) PBSDKTransfer.getDescriptor().d().get(6);

        PBSDKTransfer.uploadDataAccessorTable = new aM(PBSDKTransfer.uploadDataDescriptor, new String[]{"Statmainid", "MonitorTime", "DevInfo", "ActivityResults", "ActionResults", "NetResults", "CrashInfos", "Sessions", "ActionActivityResult", "ConMonitorTime", "Interact", "", "", ""}, PBSDKTransfer$UploadData.class, PBSDKTransfer$UploadData$Builder.class);

        PBSDKTransfer.uploadDataResponseDescriptor = (ai) PBSDKTransfer.getDescriptor().d().get(7);

        PBSDKTransfer.uploadDataResponseAccessorTable = new aM(PBSDKTransfer.uploadDataResponseDescriptor, new String[]{"ResponseCode", "NeedTrace"}, PBSDKTransfer$UploadDataResponse.class, PBSDKTransfer$UploadDataResponse$Builder.class);

        // Returns null once fileDescriptor and all sixteen descriptor and table fields are set.
        return null;
    }
}

/*
 * Holds package-level static state for a message set: one value returned by getDescriptor and two
 * groups of twenty-one fields, none of which this class's own code assigns. The static initializer
 * passes a string array, an empty N array and a PBSDKData$1 instance to N.a, once per class load.
 */
package com.welvilio.sdk.proto;

import welvilio.k.N;
import welvilio.k.aM;
import welvilio.k.ai;
import welvilio.k.ay;

public final class PBSDKData {
  // File descriptor and the per-message descriptors and accessor tables, filled in by PBSDKData$1
  static N fileDescriptor;
  static aM table1;
  static aM table2;
  static aM table3;
  static aM table4;
  static aM table5;
  static aM table6;
  static aM table7;
  static aM table8;
  static aM table9;
  static aM table10;
  static aM table11;
  static aM table12;
  static aM table13;
  static aM table14;
  static aM table15;
  static aM table16;
  static aM table17;
  static aM table18;
  static aM table19;
  static aM table20;
  static aM table21;
  
  static ai descriptor1;
  static ai descriptor2;
  static ai descriptor3;
  static ai descriptor4;
  static ai descriptor5;
  static ai descriptor6;
  static ai descriptor7;
  static ai descriptor8;
  static ai descriptor9;
  static ai descriptor10;
  static ai descriptor11;
  static ai descriptor12;
  static ai descriptor13;
  static ai descriptor14;
  static ai descriptor15;
  static ai descriptor16;
  static ai descriptor17;
  static ai descriptor18;
  static ai descriptor19;
  static ai descriptor20;
  static ai descriptor21;
  
  /**
   * Private and empty, so the class cannot be instantiated; it is used only through its static
   * members.
   */
  private PBSDKData() {
  }
  
  /**
   * The body is empty, so the registry argument is left unchanged.
   */
  public static void registerAllExtensions(ay registry) {
  }
  
  /**
   * Class initialization runs the static block before this method first executes.
   */
  public static N getDescriptor() {
    return fileDescriptor;
  }
  
  static {
    String[] descriptorData = {
      "",  "",  "",  "",  "",  "",  "", 
      "",  "",  "",  ""};
    // The assigner is handed to N.a rather than the fields being set directly here.
    PBSDKData$1 assigner = new PBSDKData$1();
    // The second argument is an empty N array.
    N.a(descriptorData, new N[0], assigner);
  }
}

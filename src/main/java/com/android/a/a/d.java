/*
 * Read-only view over a Bundle that exposes one referrer string and two second-based timestamps,
 * each under a fixed key.
 */
package com.android.a.a;

import android.os.Bundle;

public class d { 
	
 private static final String bcc = "install_referrer";
 private static final String bcd = "referrer_click_timestamp_seconds";
 private static final String bce = "install_begin_timestamp_seconds";
 
 /**
  * Held by reference, so later changes to the Bundle show through the getters.
  */
 private final Bundle bcb;
 
 public d(Bundle bundle) {
     this.bcb = bundle;
 }
 
 public String zh() {
     return bcb.getString(bcc);
 }
 
 public long zi() {
     // Bundle.getLong returns 0 when the key is absent, so zero can mean missing.
     return bcb.getLong(bcd);
 }
 
 public long zj() {
     return bcb.getLong(bce);
 }
}

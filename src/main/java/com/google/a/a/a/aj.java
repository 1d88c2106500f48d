package com.google.a.a.a;

import android.text.TextUtils;

import java.util.Map;

/**
 * Fills in missing hit parameters and passes the hit on for sending.
 */
class aj implements Runnable {
  final ai b;
  final Map a;

  aj(ai tracker, Map hitParams) {
    this.b = tracker;
    this.a = hitParams;
  }

  @Override
  public void run() {
    // A blank or missing "&cid" is filled from b.f before the early returns, so the caller's map
    // is changed even when no hit goes out.
    if (TextUtils.isEmpty((CharSequence) a.get("&cid"))) {
      a.put("&cid", b.f);
    }
    if (ao.a(b.i_2).c()) {
      return;
    }
    if (b.c(a)) {
      return;
    }

    // Merge the parameters parsed from the pending string once, then clear it.
    if (!TextUtils.isEmpty(b.e)) {
      am.a().a(true);
      a.putAll(new au().a(b.e).a());
      am.a().a(false);
      b.e = null;
    }

    b.d(a);

    Map wireParams = aq.a(a);
    b.h.a(wireParams, Long.valueOf((String) a.get("&ht")),
        ai.access$3500(b, a), b.d);
  }
}

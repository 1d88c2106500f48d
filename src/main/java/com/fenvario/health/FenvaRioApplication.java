/*
 * Installs a process-wide handler for uncaught exceptions at startup and provides reportCrash,
 * which prints the stack trace, opens the log-sending screen through an implicit intent and then
 * ends the process with exit code 1.
 */
package com.fenvario.health;

import android.app.Application;
import android.content.Intent;

public class FenvaRioApplication extends Application {

  public void reportCrash(final Thread t, final Throwable e) {
    e.printStackTrace();
    final Intent intent = new Intent();
    intent.setAction("com.fenvario.health.log.SEND_LOG");
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.startActivity(intent);
    System.exit(1);
  }

  @Override
  public void onCreate() {
    Thread.setDefaultUncaughtExceptionHandler(
        new FenvaRioUncaughtExceptionHandler(this));
  }
}

/*
 * Thin wrappers around Android's Trace begin and end section calls.
 */
package tracing;

import android.os.Trace;

public abstract class Traces {
  public static void endTrace() {
    Trace.endSection();
  }

  public static void beginTrace(String traceLabel) {
    Trace.beginSection(traceLabel);
  }
}

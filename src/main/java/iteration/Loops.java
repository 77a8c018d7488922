package iteration;

import java.io.IOException;

public abstract class Loops {
  public static Object applyRepeatedly(int n, Object value, IoFunction function, RepeatPolicy policy) throws IOException {
    // A count below one still applies the function exactly once and never consults the policy.
    if (n < 1) {
      return function.apply(value);
    }
    Object result = null;
    do {
      result = function.apply(value);
      // the policy yields the next input, or null to stop
      value = policy.next(value, result);
      if (value == null) {
        return result;
      }
      // With n of 3 and no stop, the function runs three times and the last result is returned.
      n--;
    } while (n >= 1);
    return result;
  }
}

package iteration;

/**
 * Decides, after each application in Loops.applyRepeatedly, what the next input is.
 */
public interface RepeatPolicy {
  /** Returns the input for the next application, or null to stop with this result. */
  Object next(Object input, Object result);
}

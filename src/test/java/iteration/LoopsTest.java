/*
 * Tests Loops.applyRepeatedly with a counting increment function. The RepeatPolicy ends the loop
 * by returning null, and a count below one applies the function once without consulting the
 * policy.
 */
package iteration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoopsTest {

  /**
   * A one-element array lets the lambda change the count; JUnit builds a fresh instance per test,
   * so each test starts at 0.
   */
  private final int[] calls = {0};
  private final IoFunction increment = o -> {
    calls[0]++;
    return (Integer) o + 1;
  };

  @Test
  public void stopsWhenPolicyReturnsNull() throws Exception {
    RepeatPolicy untilFive = (input, result) -> (Integer) result >= 5 ? null : result;
    // From 0, five increments reach 5, where the policy returns null, long before the limit of 10.
    assertEquals(5, Loops.applyRepeatedly(10, 0, increment, untilFive));
    assertEquals(5, calls[0]);
  }

  @Test
  public void countBelowOneAppliesOnceWithoutPolicy() throws Exception {
    RepeatPolicy never = (input, result) -> {
      throw new AssertionError("policy consulted");
    };
    // A count of 0 still applies the function once: 7 becomes 8.
    assertEquals(8, Loops.applyRepeatedly(0, 7, increment, never));
    assertEquals(1, calls[0]);
  }
}

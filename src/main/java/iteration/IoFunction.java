/*
 * One-argument function over Objects that may throw IOException.
 */
package iteration;

import java.io.IOException;

public interface IoFunction {
  Object apply(Object object) throws IOException;
}

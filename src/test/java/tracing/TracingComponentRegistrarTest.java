/*
 * Checks that TracingComponentRegistrar wraps the factory of a named component so it runs inside a
 * trace section carrying that name, and that the section is closed afterwards. Unnamed components
 * are passed through as the very same objects, in their original order.
 */
package tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class TracingComponentRegistrarTest {

  @Test
  public void wrapsNamedFactoriesInATraceAndKeepsUnnamedComponents() {
    // The named factory returns the trace section open while it runs.
    Component<String> named = Component.builder(String.class).name("x")
        .factory(c -> ShadowTrace.getCurrentSections().peek()).build();
    // This component has no name, so it is expected back unchanged.
    Component<Integer> unnamed = Component.builder(Integer.class).factory(c -> 1).build();
    ComponentRegistrar registrar = () -> List.of(named, unnamed);

    List processed = new TracingComponentRegistrar().processRegistrar(registrar);

    assertEquals(2, processed.size());
    // create(null) is enough because neither factory uses its container argument. The result "x"
    // shows that the section open while the factory ran was named after the component.
    assertEquals("x", ((Component) processed.get(0)).getFactory().create(null));
    // The section is closed again once the factory returns.
    assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    assertSame(unnamed, processed.get(1));
  }
}

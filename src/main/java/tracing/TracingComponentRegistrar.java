/*
 * Rewraps each named Firebase component of a registrar so that its factory runs inside an Android
 * trace section named after the component. processRegistrar only builds the list; tracing happens
 * later, whenever a wrapped factory creates an instance.
 */
package tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor {
  /**
   * The finally block ends the section even when the factory throws, keeping begin and end calls
   * paired.
   */
  private static Object runTraced(final String traceName, final Component component, final ComponentContainer container) {
    try {
      Traces.beginTrace(traceName);
      return component.getFactory().create(container);
    } finally {
      Traces.endTrace();
    }
  }

  @Override
  public List processRegistrar(ComponentRegistrar registrar) {
    List components;
    components = new ArrayList();
    for (Component registrarComponent : registrar.getComponents()) {
      String name = registrarComponent.getName();
      // The copy is taken before registrarComponent is reassigned, so the lambda calls the
      // unwrapped component.
      final Component original = registrarComponent;
      // Components whose getName() is null are kept unchanged; the others are replaced through
      // withFactory with the traced factory.
      registrarComponent = name == null ? registrarComponent : registrarComponent.withFactory(container -> runTraced(name, original, container));
      components.add(registrarComponent);
    }
    return components;
  }
}

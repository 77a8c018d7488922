package tracing;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import y3.c_2;
import y3.e_2;
import y3.j_2;

public class TracingComponentRegistrar implements j_2 {
  /**
   * Runs the original component's factory inside a trace section named after the component.
   */
  private static Object runTraced(final String traceName, final c_2 component, final e_2 container) {
    try {
      Traces.beginTrace(traceName);
      return component.h().a(container);
    } finally {
      Traces.endTrace();
    }
  }

  @Override
  public List a(ComponentRegistrar registrar) {
    List components;
    components = new ArrayList();
    for (c_2 registrarComponent : (List<c_2>)registrar.getComponents()) {
      String name = registrarComponent.i();
      final c_2 original = registrarComponent;
      // Components whose i() is null are kept unchanged; the others are replaced through t with
      // the traced factory.
      registrarComponent = name == null ? registrarComponent : registrarComponent.t(container -> runTraced(name, original, container));
      components.add(registrarComponent);
    }
    return components;
  }
}

/*
 * Writes an ExtendableSavedState holding two bundles to a Parcel, reads it back through CREATOR,
 * and checks that both keys and their values survive.
 */
package savedstate;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import androidx.customview.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

  @Test
  public void statesSurviveAParcel() {
    ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
    Bundle first = new Bundle();
    first.putInt("count", 3);
    Bundle second = new Bundle();
    second.putString("name", "Papier");
    state.states.put("first", first);
    state.states.put("second", second);

    Parcel parcel = Parcel.obtain();
    state.writeToParcel(parcel, 0);
    // Writing left the position at the end of the data, so it is set back to 0 before reading.
    parcel.setDataPosition(0);
    ExtendableSavedState read = ExtendableSavedState.CREATOR.createFromParcel(parcel);
    parcel.recycle();

    assertEquals(2, read.states.size());
    assertEquals(3, ((Bundle) read.states.get("first")).getInt("count"));
    assertEquals("Papier", ((Bundle) read.states.get("second")).getString("name"));
  }
}

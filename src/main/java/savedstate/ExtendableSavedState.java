/*
 * Saved view state that carries a map from String keys to Bundles through a Parcel, in addition to
 * the superclass state. writeToParcel writes the count, then all keys, then all bundles, and the
 * private Parcel constructor reads them back in that same order, pairing keys and bundles by
 * index.
 */
package savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
  /**
   * Keys must be Strings and values Bundles, or writeToParcel fails on its casts.
   */
  public final SimpleArrayMap states;

  public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
      new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel) {
          return new ExtendableSavedState(parcel, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
          return new ExtendableSavedState(parcel, classLoader);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
          return new ExtendableSavedState[size];
        }
      };

  @Override
  public String toString() {
    return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) +
        " states=" + states + "}";
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);

    int size = states.size();
    // The count goes first because the reader needs it to size both arrays before reading them;
    // with two entries the parcel holds 2, then a two-key array, then a two-bundle array.
    out.writeInt(size);
    Bundle[] bundles;
    String[] keys = new String[size];
    bundles = new Bundle[size];
    for (int i = 0; i < size; i++) {
      keys[i] = (String) states.keyAt(i);
      bundles[i] = (Bundle) states.valueAt(i);
    }
    out.writeStringArray(keys);
    out.writeTypedArray(bundles, 0);
  }

  public ExtendableSavedState(Parcelable parcelable) {
    super(parcelable);
    this.states = new SimpleArrayMap();
  }

  private ExtendableSavedState(Parcel parcel, ClassLoader loader) {
    super(parcel, loader);
    final int n = parcel.readInt();
    String[] keys = new String[n];
    parcel.readStringArray(keys);
    Bundle[] bundles = new Bundle[n];
    parcel.readTypedArray(bundles, Bundle.CREATOR);
    this.states = new SimpleArrayMap(n);
    for (int i = 0; i < n; i++) {
      states.put(keys[i], bundles[i]);
    }
  }
}

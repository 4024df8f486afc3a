/*
 * Declares an empty Fragment subclass that overrides nothing from androidx Fragment.
 */
package app.fenrelin.fragment;

import androidx.fragment.app.Fragment;
import androidx.media3.common.util.UnstableApi;

@UnstableApi
public final class TapStoreFragment extends Fragment {
}

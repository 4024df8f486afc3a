/*
 * Empty Fragment subclass; every behaviour comes from the androidx Fragment defaults.
 */
package app.fenrelin.fragment;

import androidx.fragment.app.Fragment;
import androidx.media3.common.util.UnstableApi;

@UnstableApi
public final class PlayerFragment extends Fragment {
}
